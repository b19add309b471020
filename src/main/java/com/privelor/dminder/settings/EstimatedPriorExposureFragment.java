/*
 * Shows a table of weekly sun exposure entries kept in the activity-scoped EstimationViewModel,
 * and lets the user add more through WeeklyExposureEventEntryActivity. The add button starts that
 * activity for a result. onActivityResult turns the returned extras into an entry and hands it to
 * the view model, and the onResume that follows appends the matching table row. shownRowCount
 * records how many entries already have rows, so a fresh view rebuilds every row while a resume
 * after one addition appends only the newest.
 */
package com.privelor.dminder.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.bloodtest.EntryRemoveClickListener;
import app.bloodtest.ListObserver;

import androidx.core.content.ContextCompat;

import com.privelor.dminder.R;

import java.util.List;
import java.util.Locale;

public class EstimatedPriorExposureFragment extends Fragment {

    /**
     * NO_ROWS marks a table that holds only its header row. REQUEST_ADD_EXPOSURE tags the add
     * request so onActivityResult can tell its result from any other.
     */
    public static final int NO_ROWS = 0;
    public static final int REQUEST_ADD_EXPOSURE = 1;
    public EstimationViewModel viewModel;
    public TableLayout table;
    public int shownRowCount;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_estimated_prior_exposure, container, false);
        table = root.findViewById(R.id.estimatedWeeklyExposureTable);
        // A new view has an empty table, so onResume shows every entry again.
        shownRowCount = NO_ROWS;
        // The view model is scoped to the activity, so the entries outlive this view and are
        // shared with any other fragment of the same activity.
        viewModel = new ViewModelProvider(requireActivity()).get(EstimationViewModel.class);
        viewModel.entries.observe(requireActivity(), ListObserver.INSTANCE);
        root.findViewById(R.id.addExposureButton).setOnClickListener(v ->
                startActivityForResult(new Intent(getActivity(), WeeklyExposureEventEntryActivity.class), REQUEST_ADD_EXPOSURE));
        return root;
    }

    /**
     * The entry is added here; onResume, which follows, shows its row.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or data-less results add nothing. Missing extras fall back to 0, so a missing
        // time slot maps to the first TimeSlot constant, and missing minutes or percent become 0.
        if (requestCode == REQUEST_ADD_EXPOSURE && resultCode == Activity.RESULT_OK && data != null) {
            viewModel.addEntry(new EstimationViewModel.ExposureEntry(
                    WeeklyExposureEventEntryActivity.TimeSlot.values()[data.getIntExtra(WeeklyExposureEventEntryActivity.EXTRA_TIME_SLOT, 0)],
                    data.getIntExtra(WeeklyExposureEventEntryActivity.EXTRA_MINUTES_PER_WEEK, 0),
                    data.getIntExtra(WeeklyExposureEventEntryActivity.EXTRA_SKIN_PERCENT, 0)));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        List<EstimationViewModel.ExposureEntry> entries = viewModel.getEntries();
        int entryCount = entries.size();
        //When we recreate this fragment, reinitialize the entries list
        if (shownRowCount == NO_ROWS) {
            int row = 1; //Offset the header row
            for (EstimationViewModel.ExposureEntry entry : viewModel.getEntries()) {
                addRow(entry, row++);
            }
        } else if (shownRowCount != entryCount) {
            addRow(entries.get(entryCount - 1), entryCount);
        }
        // The count is recorded after drawing, so a resume with no new entry adds nothing.
        shownRowCount = entryCount;
        // Any entry at all marks the step complete; an empty list leaves the flag unchanged.
        if (entryCount > 0) {
            viewModel.setComplete(true);
        }
    }

    /**
     * Builds one row of remove button, time slot label, minutes and skin percent, and inserts it
     * at index row of the table. row must lie between 0 and the table's current child count, or
     * addView throws IndexOutOfBoundsException.
     */
    public final void addRow(EstimationViewModel.ExposureEntry entry, int row) {
        // Only the time slot column gets these params, so its weight of 1 lets it take the row's
        // spare width.
        TableRow.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        TableRow tr = new TableRow(getContext());

        ImageView removeButton = new ImageView(getContext());
        removeButton.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.x_mark));
        removeButton.setClickable(true);
        removeButton.setOnClickListener(new EntryRemoveClickListener(this, entry, tr));
        tr.addView(removeButton);

        TextView timePeriod = new TextView(getContext());
        timePeriod.setLayoutParams(params);
        timePeriod.setText(entry.timePeriod.label);
        timePeriod.setTextAppearance(requireActivity().getApplicationContext(), R.style.SmallText);
        tr.addView(timePeriod);

        TextView number = new TextView(getContext());
        number.setText(String.valueOf(entry.amount));
        number.setTextAppearance(requireActivity().getApplicationContext(), R.style.SmallText);
        tr.addView(number);

        TextView skinPercentColumn = new TextView(getContext());
        skinPercentColumn.setGravity(Gravity.END);
        // Locale.ENGLISH keeps ASCII digits in every device locale, and %% emits a literal percent
        // sign, so 30 becomes "30%".
        skinPercentColumn.setText(String.format(Locale.ENGLISH, "%d%%", entry.skinPercent));
        skinPercentColumn.setTextAppearance(requireActivity().getApplicationContext(), R.style.SmallText);
        tr.addView(skinPercentColumn);

        table.addView(tr, row);
    }
}
