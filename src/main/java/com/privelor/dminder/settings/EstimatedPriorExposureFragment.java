package com.privelor.dminder.settings;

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

    public static final int NO_ROWS = 0;
    public EstimationViewModel viewModel;
    public TableLayout table;
    public int shownRowCount;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_estimated_prior_exposure, container, false);
        table = root.findViewById(R.id.estimatedWeeklyExposureTable);
        viewModel = new ViewModelProvider(requireActivity()).get(EstimationViewModel.class);
        viewModel.entries.observe(requireActivity(), ListObserver.INSTANCE);
        return root;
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
        shownRowCount = entryCount;
        if (entryCount > 0) {
            viewModel.setComplete(true);
        }
    }

    public final void addRow(EstimationViewModel.ExposureEntry entry, int row) {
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
        skinPercentColumn.setText(String.format(Locale.ENGLISH, "", entry.skinPercent));
        skinPercentColumn.setTextAppearance(requireActivity().getApplicationContext(), R.style.SmallText);
        tr.addView(skinPercentColumn);

        table.addView(tr, row);
    }
}
