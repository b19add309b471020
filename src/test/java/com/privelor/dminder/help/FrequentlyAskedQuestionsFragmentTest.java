/*
 * Hosts FrequentlyAskedQuestionsFragment in a plain FragmentActivity. It checks that the list
 * holds one card per entry of the faqs_questions array, and that tapping the first card reveals
 * the matching entry of faqs_answers. commitNow adds the fragment at once, and idling the looper
 * lets the list build its rows before they are read.
 */
package com.privelor.dminder.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.privelor.dminder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrequentlyAskedQuestionsFragmentTest {
  @Test
  public void listsTheQuestionsAndExpandsAnAnswer() {
    FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
    activity.getSupportFragmentManager().beginTransaction()
        .add(android.R.id.content, new FrequentlyAskedQuestionsFragment()).commitNow();
    shadowOf(Looper.getMainLooper()).idle();

    String[] questions = activity.getResources().getStringArray(R.array.faqs_questions);
    String[] answers = activity.getResources().getStringArray(R.array.faqs_answers);
    ListView list = activity.findViewById(R.id.faqsListView);
    assertTrue(questions.length > 0);
    // The adapter has exactly one row per question.
    assertEquals(questions.length, list.getAdapter().getCount());

    View card = list.getChildAt(0);
    // The question text is the first child view of the faq_title group.
    TextView title = (TextView) ((android.view.ViewGroup) card.findViewById(R.id.faq_title)).getChildAt(0);
    assertEquals(questions[0], title.getText().toString());
    View content = card.findViewById(R.id.faq_content);
    // Answers start hidden. A click on the card shows faq_content holding answers[0].
    assertEquals(View.GONE, content.getVisibility());

    card.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.VISIBLE, content.getVisibility());
    TextView answer = content.findViewById(R.id.answerText);
    assertEquals(answers[0], answer.getText().toString());
  }
}
