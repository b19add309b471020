/*
 * Holds final references to a solar position layout's views: title, value, unit, angle label and
 * time TextViews, plus a SolarPositionView. A subclass such as SolarPositionBinding passes these
 * with a LinearLayout in one constructor call, so each argument's position alone decides which
 * field a view lands in.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.privelor.dminder.views.SolarPositionView;

public abstract class SolarPositionBaseBinding extends ViewDataBinding {

    public static final int LOCAL_FIELD_COUNT;

    static {
        LOCAL_FIELD_COUNT = 0;
    }

    public final TextView titleText;
    public final TextView valueText;
    public final TextView unitText;
    public final TextView angleLabel;
    public final TextView timeText;
    public final SolarPositionView solarPositionView;

    /**
     * A subclass must pass views in exactly this order. A different widget type at any position
     * fails at the cast in the subclass's super call.
     */
    public SolarPositionBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView titleText, TextView valueText, TextView unitText, LinearLayout solarNoonLayout
        , TextView angleLabel, TextView timeText, SolarPositionView solarPositionView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.valueText = valueText;
        this.unitText = unitText;
        this.angleLabel = angleLabel;
        this.timeText = timeText;
        this.solarPositionView = solarPositionView;
    }

}
