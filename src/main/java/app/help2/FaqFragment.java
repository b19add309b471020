/*
 * Builds the FAQ screen by pairing two string-array resources index by index into FaqItem objects,
 * handing them to FaqAdapter, and wrapping that adapter in a fade-in animation adapter before
 * attaching it to the list view.
 */
package app.help2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.nhaarman.listviewanimations.itemmanipulation.ExpandableListItemAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;

import com.privelor.dminder.R;

import java.util.ArrayList;
import java.util.List;

public class FaqFragment extends Fragment {

   @Override
   public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_frequently_asked_questions, container, false);

      ListView faqsListView = view.findViewById(R.id.faqsListView);
      // Removes the divider lines between the cards.
      faqsListView.setDivider(null);

      FragmentActivity activity = getActivity();

      List<FaqItem> questionsList = new ArrayList<>();

      String[] questionsListArray = getResources().getStringArray(R.array.faqs_questions);
      String[] answersListArray = getResources().getStringArray(R.array.faqs_answers);

      // The answers array needs at least as many entries as the questions array: entry i of each
      // forms one item, a shorter answers array makes this loop throw
      // ArrayIndexOutOfBoundsException, and extra answers are ignored.
      for (int i = 0; i < questionsListArray.length; i++) {
         String question = questionsListArray[i];
         String answer = answersListArray[i];
         questionsList.add(new FaqItem(question, answer));
      }

      ExpandableListItemAdapter<FaqItem> dataAdapter = new FaqAdapter(activity, questionsList);

      // At most one card is open at a time.
      dataAdapter.setLimit(1);

      AlphaInAnimationAdapter wrapperAdapter = new AlphaInAnimationAdapter(dataAdapter);
      // The wrapper needs the list view to run its animations, and the first fade-in waits 500 ms.
      wrapperAdapter.setAbsListView(faqsListView);
      wrapperAdapter.setInitialDelayMillis(500L);
      // Set the adapter
      faqsListView.setAdapter(wrapperAdapter);

      return view;
   }
}
