/*
 * Shows a table of foods beside their amounts, pre-fills two number fields from the stored owner
 * user, and on save writes them back through the DAOs from DatabaseManager. onCreateView builds
 * the table and fields, and the save button's handler calls saveDoses, then shows a toast and
 * opens CurrentConditionsActivity. The food amount is kept as a single value on the owner's
 * VitaminDSources. Supplement amounts are kept as dated DailySupplementDose records, where a
 * change closes the current record and opens a new one. The fragment shares the activity-scoped
 * MeasureViewModel, and in setup mode the save button is hidden.
 */
package app.bloodtest;

import android.view.WindowManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.click.DispatchingObserver;
import app.conditions.MeasureViewModel;
import app.solar.IntHolder;

import com.privelor.dminder.R;
import com.privelor.dminder.database.DailySupplementDoseDAO;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.database.UserDAO;
import com.privelor.dminder.database.VitaminDSourcesDAO;
import com.privelor.dminder.home.CurrentConditionsActivity;
import com.privelor.dminder.model.DailySupplementDose;
import com.privelor.dminder.model.User;
import com.privelor.dminder.model.VitaminDSources;

import java.util.Date;

public class FoodSupplementsFragment extends Fragment {
    public static final int NONE = 0;
    public EditText foodInput;
    public EditText supplementsInput;
    public MeasureViewModel measureViewModel;
    public DispatchingObserver statusObserver;

    /**
     * Returns true on every path that doesn't throw, including when no owner exists; a non-numeric
     * field throws NumberFormatException, which the save handler catches.
     */
    public final boolean saveDoses() {
        DailySupplementDoseDAO dailySupplementDoseDAO = DatabaseManager.getInstance().getDailySupplementDoseDAO();
        VitaminDSourcesDAO vitaminDSourcesDAO = DatabaseManager.getInstance().getVitaminDSourcesDAO();
        UserDAO userDAO = DatabaseManager.getInstance().getUserDAO();
        User owner = userDAO.getOwner();
        DailySupplementDose dailySupplementDose = null;
        if (owner == null) {
            Log.e("Food_Supplments", "There is no owner...");
            return true;
        } else {
            VitaminDSources otherDSources = owner.getOtherDSources();
            // Without stored sources a fresh VitaminDSources is made and no current dose is looked
            // up, so any positive supplement amount becomes the first dose record.
            if (otherDSources == null) {
                otherDSources = new VitaminDSources();
            } else {
                dailySupplementDose = dailySupplementDoseDAO.getCurrentSupplementDose(otherDSources);
            }
            int amountTakenInFood = 0;
            if (foodInput.getText().toString().length() > 0) {
                // Fractional input is rounded, e.g. "2.6" gives 3; an empty field counts as 0.
                amountTakenInFood = Math.round(Float.parseFloat(foodInput.getText().toString()));
            }
            otherDSources.setAmountTakenInFood(new IntHolder(amountTakenInFood));
            // The food amount is written before the supplement field is parsed, so if that field
            // holds non-numeric text the food amount stays saved and no dose changes.
            vitaminDSourcesDAO.save(otherDSources);
            // Only for newly created sources: the owner is linked to them, saved and refreshed.
            if (owner.getOtherDSources() == null) {
                owner.setOtherDSources(otherDSources);
                userDAO.save(owner);
                userDAO.refreshUser(owner);
            }
            // The same variable is reused here for the supplement amount.
            amountTakenInFood = 0;
            if (supplementsInput.getText().toString().length() > 0) {
                amountTakenInFood = Math.round(Float.parseFloat(supplementsInput.getText().toString()));
            }
            // With no current dose, a record starting now is created only for a positive amount.
            if (dailySupplementDose == null) {
                if (amountTakenInFood > 0) {
                    dailySupplementDoseDAO.save(new com.privelor.dminder.model.DailySupplementDose.Builder().amount(new IntHolder(amountTakenInFood)).fromDate(new Date()).vitaminDSources(otherDSources).build());
                }
            } else if (dailySupplementDose.getAmount().value != amountTakenInFood) {
                // A changed amount closes the current dose at now; e.g. current 1000 and typed
                // 2000 closes it and opens a 2000 record from now, while an emptied field closes
                // it and opens none. An unchanged amount leaves the records as they are.
                dailySupplementDose.setToDate(new Date());
                dailySupplementDoseDAO.save(dailySupplementDose);
                if (amountTakenInFood != 0) {
                    dailySupplementDoseDAO.save(new com.privelor.dminder.model.DailySupplementDose.Builder().amount(new IntHolder(amountTakenInFood)).fromDate(new Date()).vitaminDSources(otherDSources).build());
                }
            }
            return true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = layoutInflater.inflate(R.layout.fragment_food_supplements, viewGroup, false);
        // The keyboard is kept hidden when the window opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ViewModelProvider viewModelProvider = new ViewModelProvider(requireActivity());
        // Activity scope shares this model instance with the other fragments of the same activity.
        measureViewModel = (MeasureViewModel) viewModelProvider.get(MeasureViewModel.class);
        boolean isSetup = measureViewModel.initialized;
        statusObserver = new DispatchingObserver(this);
        // Observed with the activity as lifecycle owner, so the observer outlives this view and is
        // removed in onDestroyView.
        measureViewModel.status.observe(requireActivity(), statusObserver);
        TableLayout tableLayout = (TableLayout) inflate.findViewById(R.id.foods_table);
        // The two arrays are paired by index; foods_ius needs at least as many entries as foods or
        // building the rows throws ArrayIndexOutOfBoundsException.
        String[] stringArray = getResources().getStringArray(R.array.foods);
        String[] stringArray2 = getResources().getStringArray(R.array.foods_ius);
        for (int i= 0; i < stringArray.length; i++) {
            TableRow tableRow = new TableRow(getActivity());
            TextView textView = new TextView(getActivity());
            textView.setText(stringArray[i]);
            textView.setTextAppearance(getActivity().getApplicationContext(), R.style.SmallText);
            // Only the first row gets top padding on its name cell and only the last row gets
            // bottom padding on its amount cell, which frames the table.
            textView.setPadding(20, i == 0 ? 20 : 0, 0, 0);
            TextView textView2 = new TextView(getActivity());
            textView2.setText(stringArray2[i]);
            textView2.setTextAppearance(getActivity().getApplicationContext(), R.style.SmallText);
            textView2.setPadding(0, 0, 20, i == stringArray.length - 1 ? 20 : 0);
            tableRow.addView(textView);
            tableRow.addView(textView2);
            tableLayout.addView(tableRow);
        }
        foodInput = (EditText) inflate.findViewById(R.id.food);
        supplementsInput = (EditText) inflate.findViewById(R.id.supplements);
        User user = DatabaseManager.getInstance().getUserDAO().getOwner();
        // Pre-filling needs both a stored owner and its sources; stored zero amounts show as an
        // empty field rather than "0".
        if (!(user == null || user.getOtherDSources() == null)) {
            int amount;
            EditText editText;
            String str;
            if (user.getOtherDSources().getAmountTakenInFood() != null) {
                amount = user.getOtherDSources().getAmountTakenInFood().value;
                editText = this.foodInput;
                if (amount > 0) {
                    str = "" + amount;
                } else {
                    str = "";
                }
                editText.setText(str);
            }
            // The supplement field shows the amount of the dose the DAO returns as current, the
            // same record saveDoses compares against.
            DailySupplementDose currentSupplementDose = DatabaseManager.getInstance().getDailySupplementDoseDAO().getCurrentSupplementDose(user.getOtherDSources());
            if (currentSupplementDose != null) {
                amount = currentSupplementDose.getAmount().value;
                editText = this.supplementsInput;
                if (amount > 0) {
                    str = "" + amount;
                } else {
                    str = "";
                }
                editText.setText(str);
            }
        }
        inflate.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    saveDoses();
                } catch (NumberFormatException e) {
                    Log.e("Food_Supplments", "Amount is not a number", e);
                    return;
                }
                Toast.makeText(getActivity(), getString(R.string.data_saved), Toast.LENGTH_LONG).show();
                FoodSupplementsFragment.this.startActivity(new Intent(FoodSupplementsFragment.this.getActivity(), CurrentConditionsActivity.class));
            }
        });
        // Setup mode hides the button with INVISIBLE, so it keeps its layout space.
        if (isSetup) {
            inflate.findViewById(R.id.save).setVisibility(View.INVISIBLE);
        }
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Needed because the status observer was registered against the activity's lifecycle, not
        // the view's.
        measureViewModel.status.removeObserver(statusObserver);
    }
}
