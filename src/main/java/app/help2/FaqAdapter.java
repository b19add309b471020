package app.help2;

import android.content.Context;

import com.privelor.dminder.R;

import java.util.List;

/**
 * Passes the card layout, the faq_title and faq_content view ids and the items to the base
 * adapter.
 */
public class FaqAdapter extends u7.a_2<FaqItem> {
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
}
