/*
 * Callback a validator uses to report that an EditText was rechecked.
 */
package geo.util;

import android.widget.EditText;

public interface ValidationListener
{
    void onValidityChanged(final EditText p0);
}
