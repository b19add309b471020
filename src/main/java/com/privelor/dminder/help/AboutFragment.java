/*
 * Inflates the about screen, looks up its text views, makes the two website views respond to link
 * taps, and fills the version view from a formatted string resource. onCreateView must call
 * initViews before setAboutUsTextViews, because the latter uses the fields the former assigns.
 */
package com.privelor.dminder.help;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.privelor.dminder.R;

public class AboutFragment extends Fragment {

    private TextView privelorWebsite;
    private TextView aboutPrivelor;
    private TextView dminderWebsite;
    private TextView aboutDminder;
    private TextView appVersion;

    public AboutFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about_us, container, false);
        
        initViews(rootView);

        setAboutUsTextViews();

        return rootView;
    }

    private void initViews(View rootView) {
        privelorWebsite = (TextView) rootView.findViewById(R.id.privelorWebsite);
        aboutPrivelor = (TextView) rootView.findViewById(R.id.AboutPrivelor);
        dminderWebsite = (TextView) rootView.findViewById(R.id.dminderWebsite);
        aboutDminder = (TextView) rootView.findViewById(R.id.AboutDminder);
        appVersion = (TextView) rootView.findViewById(R.id.appVersionTextField);
    }

    private void setAboutUsTextViews() {
        // For webpage links
        privelorWebsite.setMovementMethod(LinkMovementMethod.getInstance());

        // The version is passed as a format argument to the app_version string resource, so the
        // resource's placeholder decides where the number appears in the text.
        appVersion.setText(getResources().getString(R.string.app_version, "3.21.6"));

        // LinkMovementMethod makes links inside the text tappable; without it they are drawn but
        // do nothing when touched.
        dminderWebsite.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
