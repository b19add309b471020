/*
 * Lists the owner's solar sessions and supplement doses from the last 90 days, ordered by
 * DosesDateComparator. A radio filter chooses sessions, supplements or both. onCreateView wires
 * the views, the left-swipe helper and the filter, and fetches both DAOs. loadDoses then reads the
 * database, builds a fresh DosesAdapter and switches between the list and the empty view. It runs
 * on every resume, on every filter change and after each swiped removal through adapterListener.
 * The host activity must implement AddDosesClickListener, which onAttach enforces, because the two
 * add buttons forward to it.
 */
package com.privelor.dminder.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privelor.dminder.settings.studies.StudiesManager;
import com.privelor.dminder.R;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.database.SolarSessionDAO;
import com.privelor.dminder.database.SupplementDoseDAO;
import com.privelor.dminder.model.Dose;
import com.privelor.dminder.model.SupplementDose;
import com.privelor.dminder.model.User;
import com.privelor.dminder.solar.SolarSessionDetailsActivity;
import com.privelor.solar.SolarSession;

import doses.DosesDateComparator;
import doses.DosesScrollListener;
import doses.DosesSwipeCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the history of solar sessions and Vitamin D supplement doses.
 */
public class DosesListFragment extends Fragment {

    /**
     * Cached owner, filled by the first loadDoses that finds one. While it is non-null the
     * database is not asked again, so a later change of owner is not picked up.
     */
    public User user;
    public RadioGroup filterGroup;
    public RecyclerView dosesRecyclerView;
    /**
     * The adapter calls this for swipes and taps. Each removal deletes through the DAO that
     * matches the dose's type, tells StudiesManager, and then rebuilds the whole list instead of
     * dropping one row.
     */
    public final DosesAdapter.DosesAdapterListener adapterListener = new DosesAdapter.DosesAdapterListener() {
        @Override
        public void onDoseRemove(Dose dose) {
            // the swiped dose leaves the database, then the list is rebuilt
            if (dose.getType() == Dose.DoseType.SUN) {
                // The casts rely on SUN doses being SolarSession objects and every other type
                // being a SupplementDose; any other pairing throws ClassCastException.
                solarSessionDAO.remove((SolarSession) dose);
            } else {
                supplementDoseDAO.remove((SupplementDose) dose);
            }
            StudiesManager.Companion.getInstance().doseRemoved(dose);
            loadDoses();
        }

        @Override
        public void onDoseClick(Dose dose) {
            // only sun sessions have details
            if (dose.getType() == Dose.DoseType.SUN) {
                Intent intent = new Intent(getActivity(), SolarSessionDetailsActivity.class);
                intent.putExtra("DOSE", (SolarSession) dose);
                startActivity(intent);
            }
        }
    };
    /**
     * Both DAOs are set in onCreateView. loadDoses and the removal callback need them, so neither
     * may run before the view is created.
     */
    public SupplementDoseDAO supplementDoseDAO;
    public SolarSessionDAO solarSessionDAO;
    /**
     * The host activity, cast in onAttach. Both add buttons call into it.
     */
    public AddDosesClickListener addDosesListener;
    public ViewGroup featureNotSupportedContainer;
    public TextView emptyView;

    public void loadDoses() {
        // Every load first hides the not-supported panel and shows the main list container.
        featureNotSupportedContainer.setVisibility(View.GONE);
        getActivity().findViewById(R.id.doses_list_main_container).setVisibility(View.VISIBLE);
        boolean ownerSelected = true;
        List userSessions = new ArrayList<>();
        List doses = new ArrayList<>();

        FragmentActivity activity = getActivity();
        // the user is looked up only while none is known yet
        if (user == null && (user = DatabaseManager.getInstance().getUserDAO().getOwner()) == null) {
            // Without an owner nothing is queried and the adapter gets an empty list, so the empty
            // view shows.
            ownerSelected = false;
        }
        List<Dose> dosesList = new ArrayList<>();
        if (ownerSelected) {
            boolean showSessions = false;
            boolean showDoses = false;
            // If no radio button is checked, the id matches no case, both flags stay false and the
            // list comes out empty.
            switch (filterGroup.getCheckedRadioButtonId()) {
            case R.id.both:
                showSessions = true;
                showDoses = true;
                break;
            case R.id.sessions:
                showSessions = true;
                break;
            case R.id.supplements:
                showDoses = true;
                break;
            }
            // Both queries use the same 90-day window, which the DAOs count.
            int NUM_DAYS = 90;
            if (showSessions) {
                userSessions = solarSessionDAO.getUserSessionsForLastNDays(user, NUM_DAYS);
            }

            if (showDoses) {
                doses = supplementDoseDAO.getUserDosesForLastNDays(user, NUM_DAYS);
            }
            // Sessions and supplement doses are merged into one Dose list and sorted together, so
            // the two kinds interleave by the comparator instead of appearing in blocks.
            dosesList.addAll(userSessions);
            dosesList.addAll(doses);
            Collections.sort(dosesList, new DosesDateComparator(this));
        }
        // A new adapter replaces the previous one each time. The listener is attached after
        // setAdapter so that a removal leads back into loadDoses.
        DosesAdapter adapter = new DosesAdapter(activity, dosesList);
        dosesRecyclerView.setAdapter(adapter);
        adapter.removalListener = adapterListener;
        // The swipe-to-delete hint leftDelete and the empty view are opposites, keyed on the
        // adapter's item count: one is visible exactly when the other is gone.
        if (adapter.getItemCount() > 0) {
            getActivity().findViewById(R.id.leftDelete).setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            getActivity().findViewById(R.id.leftDelete).setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public interface AddDosesClickListener {
        void onAddSession();

        void onAddSupplementDose();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement the interface, this fails at once with a message
            // naming the context, since the add buttons would otherwise have no target.
            addDosesListener = (AddDosesClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement AddDosesClickListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doses_list, container, false);
        if (view != null) {
            emptyView = (TextView) view.findViewById(R.id.emptyDosesView);
            dosesRecyclerView = (RecyclerView) view.findViewById(R.id.dosesListView);
            filterGroup = (RadioGroup) view.findViewById(R.id.dosesFilter);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            dosesRecyclerView.setLayoutManager(mLayoutManager);
            dosesRecyclerView.setHasFixedSize(true);
            // items are swiped to the left
            ItemTouchHelper.Callback itemTouchHelperCallback = new DosesSwipeCallback(this,
                0, ItemTouchHelper.LEFT);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
            itemTouchHelper.attachToRecyclerView(dosesRecyclerView);
            dosesRecyclerView.addOnScrollListener(new DosesScrollListener(this));
            featureNotSupportedContainer = (ViewGroup) view.findViewById(R.id.feature_not_supported_fragment_container);
            solarSessionDAO = DatabaseManager.getInstance().getSolarSessionDAO();
            supplementDoseDAO = DatabaseManager.getInstance().getSupplementDoseDAO();
            // Changing the filter reloads from the database; the current adapter is not filtered
            // in place.
            filterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    loadDoses();
                }
            });
            view.findViewById(R.id.action_add_session).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addDosesListener.onAddSession();
                }
            });
            view.findViewById(R.id.action_add_supplement_dose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addDosesListener.onAddSupplementDose();
                }
            });
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after the user comes back from another
        // screen, such as the session details.
        loadDoses();
    }
}
