/*
 * Supplies FAQ rows to an expandable list. Each item's question fills a title view and its answer
 * fills a content view shown when the row is expanded. The superclass is given the card layout and
 * the title and content ids, and it calls getTitleView and getContentView with an item position to
 * fill those two parts.
 */
package com.privelor.dminder.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nhaarman.listviewanimations.itemmanipulation.ExpandableListItemAdapter;
import com.privelor.dminder.R;

import app.help2.FaqItem;

import java.util.List;

public class FrequentlyAskedQuestionAdapter
        extends ExpandableListItemAdapter<FaqItem> {

    private final Context context;

    public FrequentlyAskedQuestionAdapter(Context context, List<FaqItem> questions) {
        super(context, R.layout.frequently_asked_question_card, R.id.faq_title, R.id.faq_content, questions);
        this.context = context;
    }

    @Override
    public View getTitleView(int position, View convertView, ViewGroup parent) {
        // A recycled title view is reused when one is passed in; otherwise a plain TextView is
        // built. The style is reapplied every time so reused views look the same.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
        }
        FaqItem item = getItem(position);
        view.setText(item.question);
        view.setTextAppearance(context, R.style.QuestionHeader);
        return view;
    }

    @Override
    public View getContentView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new answer row is inflated on every call; convertView is not reused here.
        View rowView = layoutInflater.inflate(R.layout.faqs_item, parent, false);

        FaqItem item = getItem(position);

        TextView textView = (TextView) rowView.findViewById(R.id.answerText);
        textView.setText(item.answer);

        return rowView;
    }
}
