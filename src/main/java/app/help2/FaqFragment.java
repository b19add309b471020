package app.help2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.p_2;
import androidx.fragment.app.s_2;

import com.privelor.dminder.R;

import java.util.ArrayList;
import java.util.List;

public class FaqFragment extends p_2 {

   @Override
   public View Y(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_frequently_asked_questions, container, false);

      ListView faqsListView = view.findViewById(R.id.faqsListView);
      // Cards are drawn without divider lines between them.
      faqsListView.setDivider(null);

      s_2 activity = u();

      List<FaqItem> questionsList = new ArrayList<>();

      String[] questionsListArray = G().getStringArray(R.array.faqs_questions);
      String[] answersListArray = G().getStringArray(R.array.faqs_answers);

      // The loop follows the question count. The answers array needs at least as many entries, or
      // ArrayIndexOutOfBoundsException is thrown.
      for (int i = 0; i < questionsListArray.length; i++) {
         String question = questionsListArray[i];
         String answer = answersListArray[i];
         questionsList.add(new FaqItem(question, answer));
      }

      u7.a_2 dataAdapter = new FaqAdapter(activity, questionsList);

      dataAdapter.p = 1;

      dataAdapter.o.clear();
      dataAdapter.notifyDataSetChanged();

      // The list receives the wrapper, which holds the data adapter and is bound to the list view.
      x7.a_2 wrapperAdapter = new x7.a_2(dataAdapter);
      wrapperAdapter.e(faqsListView);
      wrapperAdapter.r = 500L;
      // Set the adapter
      faqsListView.setAdapter(wrapperAdapter);

      return view;
   }
}
