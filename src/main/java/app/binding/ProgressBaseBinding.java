/*
 * Holds final references to a progress layout's four views: a ConstraintLayout, a ProgressBar and
 * two TextViews. A subclass such as ProgressBinding sets them once, through the constructor, from
 * its mapped view array.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ProgressBaseBinding extends ViewDataBinding {

    public static final int LOCAL_FIELD_COUNT;

    static {
        LOCAL_FIELD_COUNT = 0;
    }

    /**
     * This holds the ConstraintLayout passed as root. It is distinct from getRoot(), which returns
     * the _root view given to ViewDataBinding.
     */
    public final ConstraintLayout root;
    public final ProgressBar progressBar;
    public final TextView progressText;
    public final TextView titleText;

    public ProgressBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout root, ProgressBar progressBar, TextView progressText, TextView titleText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
        this.progressBar = progressBar;
        this.progressText = progressText;
        this.titleText = titleText;
    }

}
