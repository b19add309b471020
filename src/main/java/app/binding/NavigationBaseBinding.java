/*
 * Abstract holder for a navigation screen layout. Subclasses locate the views and pass them in.
 * The constructor forwards the binding component, root and observable-field count to
 * ViewDataBinding and keeps the container, the two buttons and the toolbar as public final fields.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class NavigationBaseBinding extends ViewDataBinding {
    public final FrameLayout containerLayout;
    public final Button nextButton;
    public final Button previousButton;
    public final Toolbar toolbar;
    public NavigationBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout containerLayout
        , Button nextButton
        , Button previousButton
        , Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containerLayout = containerLayout;
        this.nextButton = nextButton;
        this.previousButton = previousButton;
        this.toolbar = toolbar;
    }
    public static final int LAYOUT_ID = 0;
}
