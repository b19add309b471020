/*
 * Binds doses to history rows in a RecyclerView. Each row shows either its normal front view or an
 * undo view, depending on whether the dose is in pendingRemovals. The undo view's button gets an
 * UndoDeleteListener, which cancels that dose's runnable on undoHandler and removes it from
 * pendingRemovals. removeAt takes a dose out of the list for good and tells removalListener. The
 * host reacts to row taps through the same listener.
 */
package com.privelor.dminder.history;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.privelor.dminder.R;
import com.privelor.dminder.model.Dose;
import com.privelor.solar.SolarSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.privelor.util.DateUtils;

/**
 * Adapter to populate the recycler view with doses of vitamin D.
 */
public class DosesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public boolean animationsEnabled = true;
    public Context context;
    public List<Dose> doses;
    /**
     * Doses in this list render in undo state instead of their normal content.
     */
    public List<Dose> pendingRemovals;
    public final Handler undoHandler = new Handler();
    /**
     * Keyed by dose; UndoDeleteListener looks up and cancels the matching runnable on undoHandler.
     */
    public HashMap<Dose, Runnable> pendingRemovalRunnables = new HashMap<Dose, Runnable>();
    /**
     * May be null; binding and removeAt both check it before use.
     */
    public DosesAdapterListener removalListener;

    public DosesAdapter(Context context, List<Dose> doses) {
        this.context = context;
        this.doses = doses;
        this.pendingRemovals = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return doses.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DoseViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DoseViewHolder doseViewHolder = (DoseViewHolder) holder;
        Dose dose = doses.get(position);
        // Both layouts get an explicit visibility on every bind, because recycled holders can
        // arrive in either state.
        if (pendingRemovals.contains(dose)) {
            doseViewHolder.frontLayout.setVisibility(View.GONE);
            doseViewHolder.undoLayout.setVisibility(View.VISIBLE);
            doseViewHolder.undoButton.setOnClickListener(new UndoDeleteListener(this, dose));
        } else {
            doseViewHolder.frontLayout.setVisibility(View.VISIBLE);
            doseViewHolder.undoLayout.setVisibility(View.GONE);
            String date = DateUtils.stringForDate("MMM", dose.getDate());
            // The month text is upper-cased only when the formatted string is non-null, for
            // example "Mar" becomes "MAR".
            doseViewHolder.monthText.setText(date != null ? date.toUpperCase() : date);
            doseViewHolder.dayText.setText(DateUtils.stringForDate("dd", dose.getDate()));
            String amountText = dose.getAmount().value + " " + context.getResources().getString(R.string.international_units);
            doseViewHolder.amountText.setText(amountText);
            if (dose.getType() == Dose.DoseType.SUN) {
                // Sun doses are SolarSession instances, which supply the time-range text for the
                // details line.
                SolarSession session = (SolarSession) dose;
                doseViewHolder.detailsText.setText(session.getTimeRangeText());
            } else {
                doseViewHolder.detailsText.setText("");
            }

            int iconId = (dose.getType() == Dose.DoseType.SUN)
              ? R.drawable.sun_icon_small
              : R.drawable.pill;

            doseViewHolder.doseIcon.setImageDrawable(ContextCompat.getDrawable(context, iconId));

            // Only sun doses show the info image.
            if (dose.getType() == Dose.DoseType.SUN) {
                doseViewHolder.infoImage.setVisibility(View.VISIBLE);
            } else {
                doseViewHolder.infoImage.setVisibility(View.GONE);
            }


            // onClick Listener
            if (removalListener != null) {
                doseViewHolder.frontLayout.setOnClickListener(new DoseClickListener(this, dose));
            }

        }
    }

    /**
     * Clears any pending-undo mark first, then removes the dose from the list, reports it to
     * removalListener, and animates the one-row removal.
     */
    public void removeAt(int position) {
        Dose dose = doses.get(position);
        if (pendingRemovals.contains(dose)) {
            pendingRemovals.remove(dose);
        }
        if (doses.contains(dose)) {
            Dose doseRemoved = doses.remove(position);

            if (removalListener != null) {
                removalListener.onDoseRemove(doseRemoved);
            }

            // A range of one at position, so only that row is animated out.
            notifyItemRangeRemoved(position, 1);
        }
    }

    /**
     * Implemented by the host to persist deletions (onDoseRemove) and react to row taps
     * (onDoseClick).
     */
    public interface DosesAdapterListener {

        void onDoseRemove(Dose dose);

        void onDoseClick(Dose dose);
    }

    public static class DoseViewHolder extends RecyclerView.ViewHolder {
        public View frontLayout;
        public View undoLayout;
        public Button undoButton;
        public TextView monthText;
        public TextView dayText;
        public TextView amountText;
        public TextView detailsText;
        public ImageView doseIcon;
        public ImageView infoImage;

        /**
         * Inflates sessions_list_item. The front and undo containers are found by view tag, and
         * the other views by id.
         */
        public DoseViewHolder(ViewGroup viewGroup) {
            super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sessions_list_item, viewGroup, false));
            undoLayout = itemView.findViewWithTag("undo");
            frontLayout = itemView.findViewWithTag("front");
            undoButton = itemView.findViewById(R.id.undo_button);
            monthText = itemView.findViewById(R.id.dateMonthText);
            dayText = itemView.findViewById(R.id.dateDayText);
            amountText = itemView.findViewById(R.id.generatedDText);
            detailsText = itemView.findViewById(R.id.historySessionDetailsText);
            doseIcon = itemView.findViewById(R.id.imageView);
            infoImage = itemView.findViewById(R.id.infoImage);
        }
    }
}
