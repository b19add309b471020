/*
 * Stand-in for the segmented radio group of the android-segmented library (com.makeramen), which
 * is not served. It is a plain RadioGroup: the app only uses RadioGroup's own members
 * (getCheckedRadioButtonId, check, setOnCheckedChangeListener) and inflates it from layouts.
 */
package com.makeramen.segmented;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class SegmentedRadioGroup extends RadioGroup {

    public SegmentedRadioGroup(Context context) {
        super(context);
    }

    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
