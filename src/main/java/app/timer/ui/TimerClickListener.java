/*
 * Click listener bound to one fixed position, which it hands to the overcast fragment when
 * clicked.
 */
package app.timer.ui;

import android.view.View;
import com.privelor.dminder.timer.OvercastFragment;

public class TimerClickListener implements View.OnClickListener {
    public final OvercastFragment timer;
    public final int position;

    /**
     * The position is captured at construction, so each view needs its own listener.
     */
    public TimerClickListener(OvercastFragment timer, int p) {
        this.timer = timer;
        position = p;
    }

    @Override
    public void onClick(View view) {
        timer.setOvercast(position);
    }
}
