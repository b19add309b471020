/*
 * Abstract holder for the views of the main screen layouts, built on the data binding library's
 * ViewDataBinding. Each concrete binding finds its views, casts them and hands all eleven to the
 * constructor in a fixed parameter order. The constructor forwards the binding component, root and
 * observable-field count to ViewDataBinding. It keeps four of the views as public final fields for
 * callers.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

public abstract class MainBaseBinding extends ViewDataBinding {
    public final LinearLayout adContainer;
    public final TextView nextOpportunityLabel;
    public final View rootView;
    public final View startSolarSessionView;
    /**
     * Subclasses pass views by position, so reordering these parameters without changing every
     * subclass call would bind the wrong views.
     */
    public MainBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FloatingActionButton addSessionButton
        , FloatingActionButton addSupplementDoseButton
        , LinearLayout adContainer
        , FloatingActionButton addSunscreenButton
        , ScrollView currentConditionsLayout
        , DrawerLayout drawerLayout
        , View rootView
        , TextView maximumDReachedText
        , FloatingActionsMenu multipleActions
        , TextView nextOpportunityLabel
        , View startSolarSessionView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adContainer = adContainer;
        this.rootView = rootView;
        this.nextOpportunityLabel = nextOpportunityLabel;
        this.startSolarSessionView = startSolarSessionView;
    }
    public static final int LAYOUT_ID = 0;
}
