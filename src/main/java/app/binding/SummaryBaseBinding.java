/*
 * Holds final references to a summary panel's views: primary and secondary labels, a LinearLayout
 * container, a value text and a footer text. A subclass such as ConditionsPanelBinding passes nine
 * views in one fixed-order constructor call, and argument position decides which field each view
 * fills.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class SummaryBaseBinding extends ViewDataBinding {

    public static final int LOCAL_FIELD_COUNT;

    static {
        LOCAL_FIELD_COUNT = 0;
    }

    public final TextView primaryLabel;
    public final TextView secondaryLabel;
    public final LinearLayout container;
    public final TextView valueText;
    public final TextView footerText;

    public SummaryBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView headingText, TextView primaryLabel, RelativeLayout panel, TextView secondaryLabel
        , LinearLayout container, TextView valueText, TextView subtitleText, TextView footer
        , TextView unitText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryLabel = primaryLabel;
        this.secondaryLabel = secondaryLabel;
        // The container is assigned here, before a subclass constructor body runs.
        // ConditionsPanelBinding relies on this when it clears the container's tag right after
        // super returns.
        this.container = container;
        this.valueText = valueText;
        this.footerText = footer;
    }

}
