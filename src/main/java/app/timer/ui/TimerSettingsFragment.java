/*
 * Settings panel for a running session that shows exposed skin, overcast and how long ago the
 * session started, read from the host's TimerController. Taps on skin and overcast go to the
 * host's settings screens, while a tap on the start time opens a 0 to 30 minute picker whose value
 * is written to the controller as startOffset and announced as a StartOffset event. onResume
 * refreshes all three labels from the controller, so changes made elsewhere show when the fragment
 * returns.
 */
package app.timer.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import com.privelor.dminder.R;
import com.privelor.dminder.database.DatabaseManager;

import app.click.NumberPickerDialogFragment;
import app.melvato.TimerController;
import com.privelor.solar.timer.TimerEvent;

public class TimerSettingsFragment extends Fragment {

    /**
     * Set in onAttach; the click listeners use it unchecked, while onResume guards against null.
     */
    public TimerHandler handler;

    public TextView skinText;
    public TextView overcastText;
    public TextView sessionStartedText;

    public View.OnClickListener skinClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handler.openSkinSettings(TimerSettingsFragment.this);
        }
    };

    public View.OnClickListener overcastClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handler.openOvercastSettings(TimerSettingsFragment.this);
        }
    };

    public View.OnClickListener sessionStartedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The picker's context, title, unit text, listener and 0 to 30 range are
                    // assigned as fields before it is added as a dialog fragment under the tag
                    // SessionOffsetDialog.
                    NumberPickerDialogFragment picker = new NumberPickerDialogFragment();
                    picker.context = getActivity();
                    picker.title = getResources().getString(R.string.sessionStartedLabel);
                    NumberPickerDialogFragment.OnNumberSetListener listener = new NumberPickerDialogFragment.OnNumberSetListener() {
                        @Override
                        public void onNumberSet(int value) {

                            //Set the minutes offset ...
                            TimerController solarState = handler.getSolarState();
                            // The picked offset is stored in startOffset, and onResume reads it back
                            // from there to redraw the label.
                            solarState.startOffset = value;
                            // Raised after startOffset is assigned, so anything reading the
                            // controller for this event sees the new offset.
                            solarState.handleTimerEvent(TimerEvent.StartOffset);

                            updateSessionStartedText(value);
                        }
                    };
                    picker.listener = listener;
                    picker.message = getResources().getString(R.string.minutes);
                    picker.minValue = 0;
                    picker.maxValue = 30;

                    FragmentManager manager = getActivity().getSupportFragmentManager();
                    FragmentTransaction trans = manager.beginTransaction();
                    trans.add(picker, "SessionOffsetDialog");
                    trans.commit();
                }
            });
        }
    };

    /**
     * Zero or a negative value shows the just-now text, 1 the singular text, and larger values the
     * number plus the abbreviation, so 5 gives "5 " followed by the minutes-ago abbreviation.
     */
    public final void updateSessionStartedText(int value) {
        String text = getResources().getString(R.string.just_now);
        if (value == 1) {
            text = getResources().getString(R.string.a_minute_ago);
        } else if (value > 1) {
            text = value + " " + getResources().getString(R.string.minutes_ago_abbreviation);
        }

        sessionStartedText.setText(text);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Throws a ClassCastException naming the activity when it does not implement
            // TimerHandler; unlike TimerFragment, no display listener is registered here.
            handler = (TimerHandler) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement TimerHandler");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_timer_settings, container, false);

        skinText = (TextView) view.findViewById(R.id.settings_skin_pct);
        // Skin and overcast taps only forward to the host, which chooses the screen to open.
        skinText.setOnClickListener(skinClickListener);

        overcastText = (TextView) view.findViewById(R.id.overcast_pct);
        overcastText.setOnClickListener(overcastClickListener);

        DatabaseManager.getInstance().getUserDAO().getOwner();

        sessionStartedText  = (TextView) view.findViewById(R.id.session_started_time);

        final View timeFrame = view.findViewById(R.id.session_started_time_frame);
        timeFrame.setOnClickListener(sessionStartedClickListener);

        // The label starts at the zero-offset text until onResume restores the stored offset.
        updateSessionStartedText(0);


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while there is no handler or controller, leaving the labels as onCreateView set
        // them.
        if (handler != null && handler.getSolarState() != null) {
            skinText.setText(new StringBuilder().append(handler.getSolarState().exposedSkin).append("%").toString());
            overcastText.setText(new StringBuilder().append(handler.getSolarState().overcast).append("%").toString());
            updateSessionStartedText(handler.getSolarState().startOffset);
        }
        DatabaseManager.getInstance().getUserDAO().getOwner();

    }
}
