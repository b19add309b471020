/*
 * Touch listener that can also report whether it has handled a touch.
 */
package touch;

import android.view.View;

public interface TouchHandler extends View.OnTouchListener {

    boolean isTouchHandled();

}
