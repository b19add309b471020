/*
 * Shows a history list of doses in a RecyclerView, with removal that waits behind a timed undo.
 * pendingRemoval marks a dose, redraws its row in undo state and posts a delayed call to remove.
 * Tapping undo cancels that runnable, unmarks the dose and redraws the row normally. remove takes
 * the dose out of the list, hands it to the listener's performDelete and notifies the view.
 * itemsPendingRemoval and pendingRunnables carry this state between binding, undo and the delayed
 * removals, and both match entries by Dose equality.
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
import com.privelor.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class DosesListAdapter extends RecyclerView.Adapter {
    /**
     * Delay in milliseconds before a row left in undo state is actually removed.
     */
    private static final int PENDING_REMOVAL_TIMEOUT = 3000; // 3sec
    Context context;
    List<Dose> doses;
    List<Dose> itemsPendingRemoval;
    boolean undoOn = true; // is undo on

    /**
     * new Handler() binds to the Looper of the thread that constructs the adapter, so the delayed
     * removals run on that thread.
     */
    private Handler handler = new Handler(); // handler for running delayed runnables
    HashMap<Dose, Runnable> pendingRunnables = new HashMap<>(); // map of items to pending runnables, so we can cancel a removal if need be
    private ListActionsListener actionsListener;

    public DosesListAdapter(Context context, List<Dose> doses) {
        this.context = context;
        this.doses = doses;
        // A null list becomes an empty one, so getItemCount and binding never dereference null.
        if (this.doses == null) {
            this.doses = new ArrayList<>();
        }
        itemsPendingRemoval = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DoseViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DoseViewHolder viewHolder = (DoseViewHolder)holder;
        final Dose dose = doses.get(position);

        if (itemsPendingRemoval.contains(dose)) {
            // we need to show the "undo" state of the row
            setUpRowInUndoState(viewHolder, dose);
        } else {
            setUpRowInNormalState(viewHolder, dose);
        }
    }

    private void setUpRowInUndoState(DoseViewHolder holder, final Dose dose) {
        // we need to show the "undo" state of the row
        holder.front.setVisibility(View.GONE);
        holder.undo.setVisibility(View.VISIBLE);
        // The listener captures the dose rather than the position, because other removals may
        // shift rows before the tap.
        holder.undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // user wants to undo the removal, let's cancel the pending task
                Runnable pendingRemovalRunnable = pendingRunnables.get(dose);
                pendingRunnables.remove(dose);
                // Null when no removal was scheduled for this dose; then only the undo mark is
                // cleared.
                if (pendingRemovalRunnable != null)
                    handler.removeCallbacks(pendingRemovalRunnable);
                itemsPendingRemoval.remove(dose);
                // this will rebind the row in "normal" state
                notifyItemChanged(doses.indexOf(dose));
            }
        });
    }

    private void setUpRowInNormalState(DoseViewHolder holder, final Dose dose) {
        holder.front.setVisibility(View.VISIBLE);
        holder.undo.setVisibility(View.GONE);

        // Pattern MMM gives an abbreviated month that is upper-cased for display, e.g. Jan becomes
        // JAN in English; the null check keeps a null result from being upper-cased.
        String month = DateUtils.stringForDate("MMM", dose.getDate());

        if (month != null) {
            month = month.toUpperCase();
        }

        holder.dateMonthTextView.setText(month);
        String day = DateUtils.stringForDate("dd", dose.getDate());
        holder.dateDayTextView.setText(day);

        // Example: an amount of 1000 gives "1000 " followed by the international_units string.
        String doseAmount = dose.getAmount().getAmount() + " "
                + context.getResources().getString(R.string.international_units);

        holder.generatedDTextView.setText(doseAmount);

        String details;
        if (dose.getType() == Dose.DoseType.SUN) {
            // SUN doses are cast to SolarSession; a SUN-typed dose of another class would throw
            // ClassCastException here.
            final SolarSession session = ((SolarSession) dose);
            details = session.getSummaryInfo();
            holder.detailsTextView.setText(details);
        } else {
            // Cleared explicitly because a recycled holder may still show details from an earlier
            // sun dose.
            holder.detailsTextView.setText("");
        }

        int icon = dose.getType() == Dose.DoseType.SUN ? R.drawable.sun_icon_small : R.drawable.pill;
        holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, icon));

        //No details available for supplements
        if (dose.getType() == Dose.DoseType.SUN) {
            // The info icon appears only for sun sessions, matching the rows that have details
            // text.
            holder.infoImage.setVisibility(View.VISIBLE);
        } else {
            holder.infoImage.setVisibility(View.GONE);
        }

        // The click listener is attached only if a listener exists at bind time; rows bound before
        // setActionsListener get no handler until they are rebound.
        if (actionsListener != null) {
            holder.front.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionsListener.onItemSelected(dose);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return doses.size();
    }

    /**
     * Does nothing if the dose is already pending, so repeated calls never schedule a second
     * removal for the same dose.
     */
    public void pendingRemoval(int position) {
        final Dose item = doses.get(position);
        if (!itemsPendingRemoval.contains(item)) {
            itemsPendingRemoval.add(item);
            notifyItemChanged(position);
            // this will redraw row in "undo" state
            Runnable pendingRemovalRunnable = new Runnable() {
                @Override
                public void run() {
                    // The index is looked up when the runnable fires, because earlier removals may
                    // have shifted the dose's position since it was scheduled.
                    remove(doses.indexOf(item));
                }
            };
            handler.postDelayed(pendingRemovalRunnable, PENDING_REMOVAL_TIMEOUT);
            pendingRunnables.put(item, pendingRemovalRunnable);
        }
    }

    /**
     * Takes a position that must be valid, or doses.get throws IndexOutOfBoundsException. It
     * clears the dose's pending mark, removes the dose, passes it to performDelete when a listener
     * is set, and notifies the RecyclerView so the row animates out.
     */
    public void remove(int position) {
        Dose item = doses.get(position);
        if (itemsPendingRemoval.contains(item)) {
            itemsPendingRemoval.remove(item);
        }
        if (doses.contains(item)) {
            Dose removedDose = doses.remove(position);
            if (actionsListener!=null) {
                actionsListener.performDelete(removedDose);
            }
            notifyItemRemoved(position);
        }
    }

    /**
     * True when the dose at this position is currently shown in undo state.
     */
    public boolean isPendingRemoval(int position) {
        Dose item = doses.get(position);
        return itemsPendingRemoval.contains(item);
    }

    public void setUndoOn(boolean undoOn) {
        this.undoOn = undoOn;
    }

    public boolean isUndoOn() {
        return undoOn;
    }

    /**
     * Holds the views of one inflated sessions_list_item; undo and front are found by view tag,
     * the rest by id.
     */
    static class DoseViewHolder extends RecyclerView.ViewHolder{
        View undo;
        View front;
        Button undoButton;
        TextView dateMonthTextView;
        TextView dateDayTextView;
        TextView generatedDTextView;
        TextView detailsTextView;
        ImageView imageView;
        ImageView infoImage;

        public DoseViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sessions_list_item, parent, false));
            undo = itemView.findViewWithTag("undo");
            front = itemView.findViewWithTag("front");
            undoButton = (Button) itemView.findViewById(R.id.undo_button);
            dateMonthTextView = (TextView) itemView.findViewById(R.id.dateMonthText);
            dateDayTextView = (TextView) itemView.findViewById(R.id.dateDayText);
            generatedDTextView = (TextView) itemView.findViewById(R.id.generatedDText);
            detailsTextView = (TextView) itemView.findViewById(R.id.historySessionDetailsText);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            infoImage = (ImageView) itemView.findViewById(R.id.infoImage);
        }
    }

    /**
     * Callbacks to the owner: performDelete after a dose leaves the list, and onItemSelected when
     * the front of a normal row is tapped.
     */
    interface ListActionsListener{
        void performDelete(Dose dose);
        void onItemSelected(Dose dose);
    }

    /**
     * May be null; rows are then still removed, but no delete or selection callback is made.
     */
    public void setActionsListener(ListActionsListener actionsListener) {
        this.actionsListener = actionsListener;
    }
}
