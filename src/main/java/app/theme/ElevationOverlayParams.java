package app.theme;

import android.content.Context;

import com.privelor.dminder.R;

import text.appearance.b_2;

import x.g_2;

public class ElevationOverlayParams {

    /**
     * Values are read once from the context's theme and display metrics; the fields are final, so
     * later theme changes are not seen.
     */
    public final boolean elevationOverlayEnabled;
    public final int elevationOverlayColor;
    public final int colorSurface;
    public final float density;

    public ElevationOverlayParams(Context context) {
        this.elevationOverlayEnabled = b_2.b(
                context, R.attr.elevationOverlayEnabled, false);
        this.elevationOverlayColor = g_2.a(context, R.attr.elevationOverlayColor, 0);
        this.colorSurface = g_2.a(context, R.attr.colorSurface, 0);
        this.density = context.getResources().getDisplayMetrics().density;
    }

}
