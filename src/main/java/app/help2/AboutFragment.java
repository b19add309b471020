/*
 * Inflates the about screen, keeps references to its two website text views and its version label,
 * makes both website views follow taps on links in their text, and fills the version label from a
 * formatted string resource.
 */
package app.help2;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.privelor.dminder.R;

public class AboutFragment extends Fragment {

   public TextView companyWebsite;
   public TextView dminderWebsite;
   public TextView appVersionText;

   @Override
   public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_about_us, container, false);

      companyWebsite = view.findViewById(R.id.privelorWebsite);
      TextView companyText = view.findViewById(R.id.AboutPrivelor);

      dminderWebsite = view.findViewById(R.id.dminderWebsite);
      TextView dminderTxt = view.findViewById(R.id.AboutDminder);

      appVersionText = view.findViewById(R.id.appVersionTextField);

      // LinkMovementMethod lets links inside the text be clicked; without it any links would show
      // but not respond to taps.
      companyWebsite.setMovementMethod(LinkMovementMethod.getInstance());
      appVersionText.setText(getResources().getString(R.string.app_version, "4.1.0"));

      dminderWebsite.setMovementMethod(LinkMovementMethod.getInstance());

      return view;
   }
}
