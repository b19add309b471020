/*
 * Holds final references to three TextViews of a values layout: a title, a value and a subtitle.
 * They are set once by a subclass's constructor call, in fixed argument order.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ValuesBaseBinding extends ViewDataBinding {

    public static final int LOCAL_FIELD_COUNT;

    static {
        LOCAL_FIELD_COUNT = 0;
    }

    public final TextView titleText;
    public final TextView valueText;
    public final TextView subtitleText;

    public ValuesBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView title, ConstraintLayout val, TextView valueText, ImageView sun
        , TextView subTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        // Each field is set by argument position: title comes first, valueText third and subTitle
        // last. A subclass's super call has to keep that order.
        this.titleText = title;
        this.valueText = valueText;
        this.subtitleText = subTitle;
    }

}
