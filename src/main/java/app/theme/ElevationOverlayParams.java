/*
 * Reads the theme's elevation overlay flag, overlay color and surface color, plus the display
 * density, once from a Context; missing attributes fall back to false and color 0.
 */
package app.theme;

import android.content.Context;

import com.privelor.dminder.R;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public class ElevationOverlayParams {

    public final boolean elevationOverlayEnabled;
    public final int elevationOverlayColor;
    public final int colorSurface;
    public final float density;

    public ElevationOverlayParams(Context context) {
        this.elevationOverlayEnabled = MaterialAttributes.resolveBoolean(
                context, R.attr.elevationOverlayEnabled, false);
        this.elevationOverlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        this.colorSurface = MaterialColors.getColor(context, R.attr.colorSurface, 0);
        // The display metrics' scale from dp to pixels, for example 2.0 on a 320 dpi screen.
        this.density = context.getResources().getDisplayMetrics().density;
    }

}
