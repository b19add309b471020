/*
 * Builds the FAQ screen. It pairs the question and answer string arrays into FaqItem objects,
 * feeds them to the expandable adapter, and wraps that adapter in a fade-in animation adapter
 * bound to the list view. The list reads its rows only through the wrapper, so the wrapper, not
 * the inner adapter, is the list's adapter.
 */
package com.privelor.dminder.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;
import com.privelor.dminder.R;

import app.help2.FaqItem;

import java.util.ArrayList;
import java.util.List;

public class FrequentlyAskedQuestionsFragment extends Fragment {

    private ListView faqsListView;
    private FrequentlyAskedQuestionAdapter expandableListItemAdapter;

    public FrequentlyAskedQuestionsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_frequently_asked_questions, container, false);

        faqsListView = (ListView) rootView.findViewById(R.id.faqsListView);

        // No separator lines are drawn between the FAQ cards.
        faqsListView.setDivider(null);

        expandableListItemAdapter = new FrequentlyAskedQuestionAdapter(getActivity(), getFAQs());
        // Caps the number of items expanded at once at one, so opening a question closes the
        // previous one.
        expandableListItemAdapter.setLimit(1);

        AlphaInAnimationAdapter animAdapter = new AlphaInAnimationAdapter(expandableListItemAdapter);
        // The animation adapter needs the list view to time its per-row fade-ins.
        animAdapter.setAbsListView(faqsListView);

        // The first row starts fading in after 500 ms.
        animAdapter.setInitialDelayMillis(500);

        faqsListView.setAdapter(animAdapter);

        return rootView;
    }

    private List<FaqItem> getFAQs() {
        List<FaqItem> faqsList = new ArrayList<>();
        String[] faqsQuestions = getResources().getStringArray(R.array.faqs_questions);
        String[] faqsAnswers = getResources().getStringArray(R.array.faqs_answers);

        // Questions and answers are paired by index. The answers array needs at least as many
        // entries as the questions array, or the loop throws ArrayIndexOutOfBoundsException; extra
        // answers are ignored.
        for (int i = 0; i < faqsQuestions.length; i++) {
            faqsList.add(new FaqItem(faqsQuestions[i], faqsAnswers[i]));
        }

        return faqsList;
    }
}
