/*
 * Holds final references to a skin type layout's views: a SeekBar with its LinearLayout container,
 * a label, a suggestions TableLayout, a title LinearLayout and six TableRows. A subclass such as
 * SkinTypeBinding supplies them in one constructor call, in a fixed parameter order taken from its
 * mapped view array. LOCAL_FIELD_COUNT is 0, matching subclasses that track no observable fields.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class SkinTypeBaseBinding extends ViewDataBinding {

    public static final int LOCAL_FIELD_COUNT;

    static {
        LOCAL_FIELD_COUNT = 0;
    }

    public final SeekBar angleSeekBar;
    public final LinearLayout seekBarContainer;
    public final TextView skinTypeLabel;
    public final TableLayout suggestionsTable;
    /**
     * Set from the constructor argument named titleView.
     */
    public final LinearLayout titleContainer;
    /**
     * The row fields keep their numbers: the nth row parameter goes to the nth field, so type1Row
     * is the first TableRow argument.
     */
    public final TableRow type1Row;
    public final TableRow type2Row;
    public final TableRow type3Row;
    public final TableRow type4Row;
    public final TableRow type5Row;
    public final TableRow type6Row;

    /**
     * Parameter order is the contract with the subclass's super call. Reordering or inserting a
     * parameter shifts every later view into the wrong field, or throws ClassCastException when
     * the types differ.
     */
    public SkinTypeBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , SeekBar angleSeekBar, LinearLayout seekBarContainer, TextView skinTypeLabel
        , TextView skinTypeValue, TableLayout suggestionsTable, TextView textNote, TextView title
        , LinearLayout titleView, TableRow type1Row, TableRow type2Row, TableRow type3Row
        , TableRow type4Row, TableRow type5Row, TableRow type6Row) {
        super(_bindingComponent, _root, _localFieldCount);
        this.angleSeekBar = angleSeekBar;
        this.seekBarContainer = seekBarContainer;
        this.skinTypeLabel = skinTypeValue;
        this.suggestionsTable = suggestionsTable;
        this.titleContainer = titleView;
        this.type1Row = type1Row;
        this.type2Row = type2Row;
        this.type3Row = type3Row;
        this.type4Row = type4Row;
        this.type5Row = type5Row;
        this.type6Row = type6Row;
    }

}
