/*
 * Scales a value through TypedValue.applyDimension with unit code 1 and the context's display
 * metrics. A null context returns the value unchanged.
 */
package geo.util;

import android.content.Context;
import android.util.TypedValue;

public class DimensionUtils
{
    public static float dpToPx(final float n, final Context context) {
        if (context == null) {
            return n;
        }
        return TypedValue.applyDimension(1, n, context.getResources().getDisplayMetrics());
    }
}
