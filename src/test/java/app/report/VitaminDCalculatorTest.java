package app.report;

import static org.junit.Assert.assertEquals;

import app.solar.IntHolder;

import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.database.SQLiteDatabaseClient;
import com.privelor.dminder.model.SupplementDose;
import com.privelor.dminder.model.User;
import com.privelor.dminder.model.VitaminDSources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/** The rules of the estimated blood D level the Reports screen shows (VitaminDCalculator.estimateDLevel). */
@RunWith(RobolectricTestRunner.class)
public class VitaminDCalculatorTest {

    private SQLiteDatabaseClient db;
    private User user;

    @Before
    public void userWithoutHistory() {
        db = new SQLiteDatabaseClient(RuntimeEnvironment.getApplication());
        DatabaseManager.getInstance().setDatabase(db);
        user = new User.Builder().name("owner").owner(true).weight(176).build();
        db.getUserDAO().save(user);
        user.setLastEstimatedDResult(25);
    }

    private static Date daysAgo(int days) {
        return new Date(System.currentTimeMillis() - days * 86_400_000L - 3_600_000L);
    }

    private void dose(int daysAgo, int amount) {
        db.getSupplementDoseDAO().save(new SupplementDose.Builder().user(user).amount(new IntHolder(amount)).on(daysAgo(daysAgo)).build());
    }

    private void labResult(float result, int daysAgo) {
        user.setDLabResult(result);
        user.setDLabResultTakenOn(daysAgo(daysAgo));
    }

    @Test
    public void underTwoWeeksOfHistoryTheStoredResultStands() {
        assertEquals(0, VitaminDCalculator.estimateDLevel(null, false), 0);
        dose(12, 225000);
        // no lab result: the last estimate
        assertEquals(25, VitaminDCalculator.estimateDLevel(user, false), 0);
        // a dated lab result, unless the estimates are asked for
        labResult(40, 100);
        assertEquals(40, VitaminDCalculator.estimateDLevel(user, false), 0);
        assertEquals(25, VitaminDCalculator.estimateDLevel(user, true), 0);
    }

    @Test
    public void fromTwoWeeksOnTheLevelIsEstimatedFromNinetyDays() {
        dose(14, 225000); // 2500 a day over 90 days
        assertEquals(31, VitaminDCalculator.estimateDLevel(user, false), 1e-9);
        // doses before the 90 days count for the history but not for the average
        dose(120, 900000);
        assertEquals(31, VitaminDCalculator.estimateDLevel(user, false), 1e-9);
        // food counts like supplements, scaled by 176 over the weight: (2500 + 1100) / 2 lb = 1800 a day
        user.setOtherDSources(new VitaminDSources.Builder().amountTakenInFood(new IntHolder(1100)).build());
        user.setWeight(352);
        assertEquals(0.4 * 18 + 4.2 * Math.sqrt(18) + 200 / 250.0, VitaminDCalculator.estimateDLevel(user, false), 1e-9);
        user.setWeight(0);
        assertEquals(0, VitaminDCalculator.estimateDLevel(user, false), 0);
    }

    @Test
    public void aResultOfTheLastNinetyDaysIsBlendedByItsAge() {
        dose(14, 225000); // an estimate of 31
        labResult(40, 45);
        assertEquals(0.5 * 31 + 0.5 * 40, VitaminDCalculator.estimateDLevel(user, false), 1e-9);
        labResult(40, 0);
        assertEquals(40, VitaminDCalculator.estimateDLevel(user, false), 1e-9);
        labResult(40, 90);
        assertEquals(31, VitaminDCalculator.estimateDLevel(user, false), 1e-9);
        // with the estimates asked for, the last estimate takes the lab result's place
        user.setLastEstimatedDCalculatedOn(daysAgo(30));
        assertEquals(31 / 3.0 + 25 * 2 / 3.0, VitaminDCalculator.estimateDLevel(user, true), 1e-9);
    }

    @Test
    public void lowIntakeRaisesTheEstimateUpToTwoThousand() {
        // 400 a day: 0.4 * 4 + 4.2 * 2 = 10, plus (2000 - 400) / 250 = 6.4
        assertEquals(16.4, VitaminDCalculator.portland(100, 300, 0, 176), 1e-9);
        assertEquals(0.4 * 20 + 4.2 * Math.sqrt(20), VitaminDCalculator.portland(0, 2000, 0, 176), 1e-9);
    }
}
