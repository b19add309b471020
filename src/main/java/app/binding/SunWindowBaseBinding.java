/*
 * Holds final references to a sun window diagram's views: duration lines and text, solar noon
 * texts, sunrise and sunset texts, window open, close and angle texts, a title, and the sunOpen
 * and sunClose images. The constructor's parameters are in alphabetical order of name.
 * SunWindowBinding passes its mapped slots in that order, so argument position alone decides which
 * field receives each view.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class SunWindowBaseBinding extends ViewDataBinding {

    public static final int LOCAL_FIELD_COUNT;

    static {
        LOCAL_FIELD_COUNT = 0;
    }

    /**
     * The three duration line fields are typed only as View, so callers get no widget-specific
     * methods on them without a cast.
     */
    public final View durationHLineView;
    public final TextView durationText;
    public final View durationVLLineView;
    public final View durationVRLineView;
    public final TextView solarNoonAngleText;
    public final TextView solarNoonText;
    public final TextView solarNoonTimeText;
    public final ImageView sunClose;
    public final ImageView sunOpen;
    public final TextView sunriseText;
    public final TextView sunsetText;
    public final TextView titleText;
    public final TextView windowAngleText;
    public final TextView windowCloseText;
    public final TextView windowOpenText;

    /**
     * Every argument after a changed position shifts. This signature and SunWindowBinding's super
     * call therefore have to change together.
     */
    public SunWindowBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView dottedLineView, View durationHLineView, TextView durationText, View durationVLLineView
        , View durationVRLineView, TextView solarNoonAngleText, TextView solarNoonText
        , TextView solarNoonTimeText, ImageView sunClose, ImageView sunNoon, ImageView sunOpen
        , ImageView sunriseSun, TextView sunriseText, ImageView sunsetSun, TextView sunsetText
        , TextView titleText, TextView windowAngleText, TextView windowCloseText
        , TextView windowOpenText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.durationHLineView = durationHLineView;
        this.durationText = durationText;
        this.durationVLLineView = durationVLLineView;
        this.durationVRLineView = durationVRLineView;
        this.solarNoonAngleText = solarNoonAngleText;
        this.solarNoonText = solarNoonText;
        this.solarNoonTimeText = solarNoonTimeText;
        this.sunClose = sunClose;
        this.sunOpen = sunOpen;
        this.sunriseText = sunriseText;
        this.sunsetText = sunsetText;
        this.titleText = titleText;
        this.windowAngleText = windowAngleText;
        this.windowCloseText = windowCloseText;
        this.windowOpenText = windowOpenText;
    }

}
