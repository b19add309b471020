/*
 * Mutable countdown data shared with CountdownTask: the target label, the count and its unit, the
 * message resource, and a one-time first delay.
 */
package countdown.text;

import android.widget.TextView;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class CountdownState {
    public TextView textView;
    public int remaining;
    public TimeUnit unit = TimeUnit.HOURS;
    public int messageRes;
    public Date date;

    public long initialDelay;
    public boolean useInitialDelay;
}
