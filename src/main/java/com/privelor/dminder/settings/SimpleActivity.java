package com.privelor.dminder.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.privelor.dminder.R;
import com.privelor.dminder.help.AboutFragment;
import com.privelor.dminder.help.FrequentlyAskedQuestionsFragment;

/**
 * Shows one drawer entry's fragment. The extra "DrawerSelectedItem" holds the entry's ordinal.
 */
public class SimpleActivity extends AppCompatActivity {

    public static final String DRAWER_SELECTED_ITEM = "DrawerSelectedItem";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState == null) {
            Fragment fragment = createFragment(getIntent().getIntExtra(DRAWER_SELECTED_ITEM, -1));
            if (fragment == null) {
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Ordinals 5 to 9 are the same in both drawers. FAQs is 13 in DMinderBaseActivity's list and
     * 14 in DrawerActivity's, About 16 and 17; the other value of each pair is never sent here.
     */
    static Fragment createFragment(int item) {
        switch (item) {
            case 5:
                return new ProfileFragment();
            case 6:
                return new SkinTypeFragment();
            case 7:
                return new FoodAndSupplementsFragment();
            case 8:
                return new WeeklyDTargetFragment();
            case 9:
                return new BloodTestResultFragment();
            case 13:
            case 14:
                return new FrequentlyAskedQuestionsFragment();
            case 16:
            case 17:
                return new AboutFragment();
            default:
                return null;
        }
    }
}
