/*
 * Click listener for a dose row that passes its fixed dose to the adapter's
 * removalListener.onDoseClick.
 */
package com.privelor.dminder.history;

import android.view.View;

import com.privelor.dminder.model.Dose;

public class DoseClickListener implements View.OnClickListener {
    public final Dose dose;
    public final DosesAdapter adapter;

    public DoseClickListener(DosesAdapter adapter, Dose dose) {
        this.adapter = adapter;
        this.dose = dose;
    }

    @Override
    public void onClick(View v) {
        // Reads removalListener at click time; the adapter attaches this listener only when
        // removalListener was non-null during binding.
        adapter.removalListener.onDoseClick(dose);
    }
}
