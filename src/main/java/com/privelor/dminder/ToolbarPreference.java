/*
 * A preference whose row is a toolbar showing the preference title and a back arrow; tapping the
 * arrow dismisses the dialog of the PreferenceScreen that is registered under this preference's
 * own key.
 */
package com.privelor.dminder;

import android.app.Dialog;
import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

public class ToolbarPreference extends Preference {

  public ToolbarPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public View onCreateView(ViewGroup parent) {
    // Clearing the parent's padding lets the inflated toolbar reach the edges of the row.
    parent.setPadding(0, 0, 0, 0);
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View layout = inflater.inflate(R.layout.toolbar, parent, false);
    Toolbar bar = (Toolbar) layout.findViewById(R.id.toolbar);
    bar.setTitle(getTitle());
    bar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
    bar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The key must name a PreferenceScreen that is showing as a dialog; dismissing that dialog
        // is how the back arrow leaves the screen.
        PreferenceScreen screen = (PreferenceScreen) getPreferenceManager().findPreference(getKey());
        Dialog dialog = screen.getDialog();
        dialog.dismiss();
      }
    });
    return layout;
  }
}
