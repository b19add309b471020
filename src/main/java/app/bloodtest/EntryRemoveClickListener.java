package app.bloodtest;

import android.view.View;
import android.widget.TableRow;

import com.privelor.dminder.settings.EstimatedPriorExposureFragment;
import com.privelor.dminder.settings.EstimationViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes one exposure entry from the view model and its row from the table.
 */
public final class EntryRemoveClickListener implements View.OnClickListener {

    public final EstimatedPriorExposureFragment client;
    public final EstimationViewModel.ExposureEntry entry;
    public final TableRow row;

    @Override
    public final void onClick(View view) {
        EstimatedPriorExposureFragment self = this.client;
        EstimationViewModel.ExposureEntry entry = this.entry;
        TableRow row = this.row;
        EstimationViewModel viewModel = self.viewModel;
        // A copy of the entries is edited and then set back as the new entries value.
        List entries = new ArrayList<>(viewModel.getEntries());
        ((ArrayList) entries).remove(entry);
        viewModel.entries.setValue(entries);
        // This runs after the entries update, so the estimate uses the shortened list.
        viewModel.calculateEstimate();
        // The step turns incomplete only when shownRowCount reaches exactly zero, so the count must
        // match the rows shown.
        if (--self.shownRowCount == 0) {
            self.viewModel.setComplete(false);
        }
        self.table.removeView(row);
    }

    public EntryRemoveClickListener(EstimatedPriorExposureFragment client, EstimationViewModel.ExposureEntry entry, TableRow row) {
        this.client = client;
        this.entry = entry;
        this.row = row;
    }
}
