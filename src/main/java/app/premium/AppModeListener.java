/*
 * Declares callbacks, each taking a Context, for entering and for exiting an app mode.
 */
package app.premium;

import android.content.Context;

public interface AppModeListener {
    void onModeEnter(Context context);
    void onModeExit(Context context);
}
