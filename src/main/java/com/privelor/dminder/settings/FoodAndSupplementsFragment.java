/*
 * Lets the owner enter daily vitamin D amounts from food and from supplements, next to a reference
 * table of foods and their IU values. On creation both fields are filled from the owner's stored
 * sources, with zero shown as empty. Input is saved by the save button, which then shows a toast
 * and opens CurrentConditionsActivity. In the onboarding wizard the button is hidden and input is
 * saved instead when the shared OnboardingViewModel signals Forward. Food intake is one value on
 * the sources record, while supplements form a dated history in which a change ends the current
 * dose and starts a new one.
 */
package com.privelor.dminder.settings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.privelor.dminder.NavigationDirection;
import app.solar.IntHolder;
import com.privelor.dminder.R;
import com.privelor.dminder.database.DailySupplementDoseDAO;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.database.UserDAO;
import com.privelor.dminder.database.VitaminDSourcesDAO;
import com.privelor.dminder.home.CurrentConditionsActivity;
import com.privelor.dminder.home.OnboardingViewModel;
import com.privelor.dminder.model.DailySupplementDose;
import com.privelor.dminder.model.User;
import com.privelor.dminder.model.VitaminDSources;

import java.util.Date;

public class FoodAndSupplementsFragment extends Fragment {

    private EditText foodText;
    private EditText supplementsText;
    private OnboardingViewModel viewModel;
    /**
     * Kept as a field so the same instance can be removed in onDestroyView.
     */
    private Observer<NavigationDirection> navigationObserver;
    private boolean wizardMode;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_food_supplements, container, false);
        // Keeps the soft keyboard hidden when the screen opens, even though it holds text fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        viewModel = ViewModelProviders.of(requireActivity()).get(OnboardingViewModel.class);
        wizardMode = viewModel.isWizardMode();

        navigationObserver = navigationDirection -> {
            // Other wizard pages receive the same signal, so isVisible limits saving to the page
            // currently shown.
            if (isVisible()) {
                if(navigationDirection != null) {
                    onNavigationChanged(navigationDirection);
                }
            }
        };
        // The activity outlives this view, so without the removal in onDestroyView each recreated
        // view would add another observer.
        viewModel.getNavigationDirection().observe(requireActivity(), navigationObserver);

        TableLayout foodsTableLayout = (TableLayout) view.findViewById(R.id.foods_table);

        configureTables(foodsTableLayout);

        foodText = (EditText) view.findViewById(R.id.food);
        supplementsText = (EditText) view.findViewById(R.id.supplements);

        User user = DatabaseManager.getInstance().getUserDAO().getOwner();
        if (user != null && user.getOtherDSources() != null) {
            if (user.getOtherDSources().getAmountTakenInFood() != null) {
                int dAmount = user.getOtherDSources().getAmountTakenInFood().value;
                // A stored 0 is shown as an empty field, which saveData reads back as 0.
                foodText.setText(dAmount > 0 ? dAmount + "" : "");
            }

            DatabaseManager instance = DatabaseManager.getInstance();
            DailySupplementDose currentSupplementDose = instance.getDailySupplementDoseDAO().getCurrentSupplementDose(user.getOtherDSources());
            if (currentSupplementDose != null) {
                int dAmount = currentSupplementDose.getAmount().value;
                supplementsText.setText(dAmount > 0 ? dAmount + "" : "");
            }
        }

        View saveButton = view.findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveData returns true on every path, so the toast and navigation follow each
                // save that does not throw.
                if (saveData()) {
                    String message = getString(R.string.data_saved);
                    final Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
                    toast.show();
                    startActivity(new Intent(getActivity(), CurrentConditionsActivity.class));
                }
            }
        });

        // In wizard mode the Forward signal saves instead; INVISIBLE keeps the button's space in
        // the layout.
        if (wizardMode) {
            saveButton.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * Builds one two-column row per food, pairing it with the IU string at the same index in
     * foods_ius, which must be at least as long as foods.
     */
    private void configureTables(TableLayout foodsTable) {
        String[] foods = getResources().getStringArray(R.array.foods);
        String[] foodsIus = getResources().getStringArray(R.array.foods_ius);

        for (int i = 0; i < foods.length; ++i) {
            TableRow tableRow = new TableRow(getActivity());
            TextView foodNameTextView = new TextView(getActivity());
            foodNameTextView.setText(foods[i]);
            foodNameTextView.setTextAppearance(getActivity().getApplicationContext(), R.style.SmallText);
            // Padding is in raw pixels; only the first row's name cell gets 20 of top padding, and
            // only the last row's amount cell gets 20 of bottom padding.
            foodNameTextView.setPadding(20, i == 0 ? 20 : 0, 0, 0);
            TextView foodAmountIusTextView = new TextView(getActivity());
            foodAmountIusTextView.setText(foodsIus[i]);
            foodAmountIusTextView.setTextAppearance(getActivity().getApplicationContext(), R.style.SmallText);
            foodAmountIusTextView.setPadding(0, 0, 20, i == foods.length - 1 ? 20 : 0);
            tableRow.addView(foodNameTextView);
            tableRow.addView(foodAmountIusTextView);
            foodsTable.addView(tableRow);
        }
    }

    private boolean saveData() {

        DailySupplementDoseDAO dailySupplementDoseDAO = DatabaseManager.getInstance().getDailySupplementDoseDAO();
        VitaminDSourcesDAO vitaminDSourcesDAO = DatabaseManager.getInstance().getVitaminDSourcesDAO();
        UserDAO userDAO = DatabaseManager.getInstance().getUserDAO();
        User user = userDAO.getOwner();
        if (user == null) {
            Log.e("Food_Supplments", "There is no owner...");
            // Returns true even without an owner, so the click handler still shows the toast and
            // navigates although nothing is stored.
            return true;
        }
        VitaminDSources vitaminDSources = user.getOtherDSources();


        DailySupplementDose currentSupplementDose = null;
        // Without stored sources a new record is created, and there is then no current dose to
        // end.
        if (vitaminDSources == null) {
                vitaminDSources = new VitaminDSources();
        } else {
            currentSupplementDose = dailySupplementDoseDAO.getCurrentSupplementDose(vitaminDSources);
        }

        // Empty text counts as 0; otherwise the text is parsed and rounded, so "12.6" gives 13.
        // Text Float.parseFloat cannot read makes it throw NumberFormatException.
        int amountFood = foodText.getText().toString().length() > 0 ? Math.round(Float.parseFloat(foodText.getText().toString())) : 0;

        vitaminDSources.setAmountTakenInFood(new IntHolder(amountFood));
        // Saved on every call, so the food amount is written whether the record is new or
        // existing.
        vitaminDSourcesDAO.save(vitaminDSources);

        // Only a newly created record needs linking to the user, who is then saved and reloaded.
        if (user.getOtherDSources() == null) {
            user.setOtherDSources(vitaminDSources);
            userDAO.save(user);
            userDAO.refreshUser(user);
        }

        int amount = supplementsText.getText().toString().length() > 0 ? Math.round(Float.parseFloat(supplementsText.getText().toString())) : 0;

        // With no dose on record, a positive amount starts the first dose now and 0 stores
        // nothing.
        if (currentSupplementDose == null) {
            if (amount > 0) {
                dailySupplementDoseDAO.save(new DailySupplementDose.Builder().amount(new IntHolder(amount)).fromDate(
                        new Date()).vitaminDSources(vitaminDSources).build());
            }
            return true;
        }

        // An unchanged amount leaves the dose history as it is.
        if (currentSupplementDose.getAmount().value == amount) {
            return true;
        }

        // A changed amount ends the current dose now. For example, with a current dose of 1000 and
        // input 2000, the 1000 dose gets a to-date and a 2000 dose starts; input 0 only ends the
        // old dose.
        currentSupplementDose.setToDate(new Date());
        dailySupplementDoseDAO.save(currentSupplementDose);

        if (amount != 0) {
            dailySupplementDoseDAO.save(new DailySupplementDose.Builder().amount(new IntHolder(amount)).fromDate(
                    new Date()).vitaminDSources(vitaminDSources).build());
        }

        return true;
    }

    /**
     * Only Forward saves; the result of saveData is ignored, and other directions do nothing.
     */
    public void onNavigationChanged(NavigationDirection navigationDirection) {
        switch (navigationDirection) {

            case Forward:
                saveData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the observe call in onCreateView, which uses the activity as lifecycle owner.
        viewModel.getNavigationDirection().removeObserver(navigationObserver);
    }
}
