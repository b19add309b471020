/*
 * Exercises the supplement-dose screen. Setup saves an owner through the DatabaseManager singleton
 * and keeps its supplement-dose DAO to check what the screen stored. One test opens the screen
 * from the dashboard at 360dp wide, checks that every preset label fits its button, then saves the
 * 2000 preset. Others check that an empty amount is refused with a field error, and that a screen
 * recreated after setup can still save with the multiple-doses switch on.
 */
package com.privelor.dminder.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.privelor.dminder.R;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.database.SupplementDoseDAO;
import com.privelor.dminder.model.SupplementDose;
import com.privelor.dminder.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;
import java.util.List;

/** Adding a supplement dose: the dashboard's button opens the screen, which saves to the database. */
@RunWith(RobolectricTestRunner.class)
public class AddSupplementDoseActivityTest {

    private User owner;
    private SupplementDoseDAO doses;

    @Before
    public void addOwner() {
        // The owner whose doses for today are read back after saving.
        owner = new User.Builder().name("owner").owner(true).build();
        DatabaseManager.getInstance().getUserDAO().save(owner);
        doses = DatabaseManager.getInstance().getSupplementDoseDAO();
    }

    private AddSupplementDoseActivity openFromDashboard() {
        CurrentConditionsActivity dashboard = Robolectric.buildActivity(CurrentConditionsActivity.class).setup().get();
        dashboard.findViewById(R.id.action_add_supplement_dose).performClick();
        // Only the next started intent is read, and it must target the supplement screen.
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(AddSupplementDoseActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AddSupplementDoseActivity.class, next).setup().get();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void dashboardAddsA2000IUDoseForTodayOnA360dpWideScreen() {
        AddSupplementDoseActivity screen = openFromDashboard();
        // Each preset's inner width, its width minus its total left and right padding, must be at
        // least the measured width of its label. For example, a 100 px button with 16 px padding
        // on each side leaves room for a label of at most 68 px.
        for (int id : new int[] {R.id.dose1KIUsButton, R.id.dose2KIUsButton, R.id.dose3KIUsButton, R.id.dose5KIUsButton, R.id.dose50KIUsButton}) {
            Button preset = screen.findViewById(id);
            assertTrue("room for " + preset.getText(), preset.getWidth() - preset.getTotalPaddingLeft() - preset.getTotalPaddingRight()
                    >= preset.getPaint().measureText(preset.getText().toString()));
        }
        screen.findViewById(R.id.dose2KIUsButton).performClick();
        // The preset writes its value into the amount field.
        assertEquals("2000", ((EditText) screen.findViewById(R.id.amount)).getText().toString());
        screen.findViewById(R.id.save_button).performClick();

        // Looks up the owner's doses dated today, where the saved dose must be the only one.
        List<SupplementDose> today = doses.getUserDosesOnDate(owner, new Date());
        assertEquals(1, today.size());
        assertEquals(2000, today.get(0).getAmount().value);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anEmptyAmountIsRefused() {
        // Built directly instead of from the dashboard.
        AddSupplementDoseActivity screen = Robolectric.buildActivity(AddSupplementDoseActivity.class).setup().get();
        EditText amount = screen.findViewById(R.id.amount);
        amount.setText("");
        // This test saves through the menu item, while the others use the save button.
        shadowOf(screen).clickMenuItem(R.id.action_save);

        assertEquals(0, doses.getUserDosesOnDate(owner, new Date()).size());
        // The refusal appears as an error on the amount field.
        assertEquals(screen.getString(R.string.amount_not_valid), amount.getError().toString());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void aRecreatedScreenStillSavesADoseRange() {
        ActivityController<AddSupplementDoseActivity> controller =
                Robolectric.buildActivity(AddSupplementDoseActivity.class).setup();
        controller.recreate(); // e.g. the device turned
        AddSupplementDoseActivity screen = controller.get();
        ((CompoundButton) screen.findViewById(R.id.multipleDosesSwitch)).setChecked(true);
        screen.findViewById(R.id.save_button).performClick();
        assertTrue(screen.isFinishing());
    }
}
