/*
 * Feeds FaqItem entries to an expandable card list: each card's header is a TextView showing the
 * question in a header style, and its expandable body shows the answer in a row inflated from a
 * separate layout.
 */
package app.help2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nhaarman.listviewanimations.itemmanipulation.ExpandableListItemAdapter;
import com.privelor.dminder.R;

import java.util.List;

public class FaqAdapter extends ExpandableListItemAdapter<FaqItem> {
   /**
    * Kept so both view callbacks can create and style views with the context the adapter was built
    * with.
    */
   public final Context contextt;

   public FaqAdapter(Context context, List<FaqItem> words) {
      super(
            context,
            R.layout.frequently_asked_question_card,
            R.id.faq_title,
            R.id.faq_content,
            words);

      contextt = context;
   }

   // The question, as in FrequentlyAskedQuestionAdapter.
   @Override
   public View getTitleView(int position, View convertView, ViewGroup parent) {
      // A recycled view must be a TextView, because the title views this method creates are plain
      // TextViews.
      TextView view = (TextView) convertView;
      if (view == null) {
         view = new TextView(contextt);
      }
      view.setText(getItem(position).question);
      view.setTextAppearance(contextt, R.style.QuestionHeader);
      return view;
   }

   // The answer, as in FrequentlyAskedQuestionAdapter.
   @Override
   public View getContentView(int position, View convertView, ViewGroup parent) {
      // A new row is inflated on every call, even when a convertView is offered.
      View rowView = LayoutInflater.from(contextt).inflate(R.layout.faqs_item, parent, false);
      TextView textView = rowView.findViewById(R.id.answerText);
      textView.setText(getItem(position).answer);
      return rowView;
   }
}
