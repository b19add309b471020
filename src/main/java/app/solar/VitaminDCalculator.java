/*
 * Estimates a vitamin D dose for a user at a latitude on a date. calculateDose first builds a
 * sunlight baseline percentage from the last six months. It then takes a dose from a latitude
 * lookup table, scaled by the dose range, the age and the skin type factor. That dose is capped by
 * an age-based target and scaled by the baseline.
 */
package app.solar;

import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.database.SupplementDoseDAO;
import com.privelor.dminder.model.User;

import com.privelor.util.LatitudeLookup;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VitaminDCalculator {

    public static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(VitaminDCalculator.class);

    public final User user;
    public final double latitude;
    public final List<DoseRange> doseRanges;
    public Date date;
    public final SupplementDoseDAO supplementDoseDAO;

    public VitaminDCalculator(VitaminDCalculatorBuilder builder) {
        this.user = builder.user;
        this.latitude = builder.latitude;
        this.doseRanges = builder.doseRanges;
        this.supplementDoseDAO = DatabaseManager.getInstance().getSupplementDoseDAO();


        // Starts at now but stays writable, so the date can be moved before calling calculateDose.
        this.date = new Date();
    }

    public final double calculateDose(DoseRange doseRange){

        LOG.error("Age {}, SkinType {}", user.getAge(), skinTypeFactor());

        // The baseline starts at no more than 100: latitude 50 gives 60, and latitude 5 gives 100.
        double baseline = Math.min(1.0 * 100, 110 - Math.abs(latitude));

        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTime(date);
        // Stepping back five months makes the loop cover that month through the current one, six
        // months in all; a June date starts in January.
        calendar.add(Calendar.MONTH, -5);
        int monthOfYear = calendar.get(Calendar.MONTH) + 1;

        // Walk the last six months: warm months raise the baseline, the others lower it.
        for(int i =0; i < 6; i++){
            if(isWarmMonth(monthOfYear)){
                baseline += 30;
            }else{
                baseline = baseline * 0.8;
            }

            // At latitude 50, starting in January, the baseline goes 60 to 48 and then 38.4, rises
            // to 68.4 and 98.4, and stays at 100 after the cap in May and June.
            baseline = Math.min(1.0 * 100, baseline);
            LOG.error("month {}, is warm {}", monthOfYear, isWarmMonth(monthOfYear));
            monthOfYear++;
            if(monthOfYear == 13){
                monthOfYear = 1;
            }
        }

        // Dose table row for the latitude band, in 5 degree steps.
        int doseRangeId = (int) Math.abs(((Math.abs(latitude) + 2.5) / 5));
        // Latitude 52.4 gives (52.4 + 2.5) / 5 = 10.98, which truncates to 10, so the table is
        // read at 50 degrees.
        double baseDose = LatitudeLookup.minimumDForLatitude(doseRangeId * 5);

        // Age 30 gives 90; ages below 20 are capped at 100, and ages above 120 turn the value
        // negative.
        double remainingSkinThirds = Math.min(120 - user.getAge(), 100);

        // skinTypeFactor is a divisor, so a larger factor lowers the dose.
        double currentDose = doseRange.startMonth * doseRange.endMonth * 0.01 * 0.6 * (baseDose * remainingSkinThirds) / 100 / 7 / skinTypeFactor();
        double targetDose = remainingSkinThirds * 10000 / 100 * doseRange.endMonth * 0.01;

        // The smaller of the exposure-based dose and the age-based target is kept; the baseline
        // percentage then scales it, so a baseline of 60 keeps 60 percent.
        double recalculatedDose = Math.min(currentDose, targetDose);

        recalculatedDose = recalculatedDose * baseline / 100;

        return recalculatedDose;
    }

    /**
     * Latitude 0 counts as southern; in the north the warm months are March to August, and in the
     * south they are January, February and September to December.
     */
    public final boolean isWarmMonth(int month){
        if(latitude > 0){
            // Northern hemisphere
            return month > 2 && month < 9;
        }else {
            // Southern hemisphere
            return month < 3 || month > 8;
        }
    }

    /**
     * Switches on the skin type's ordinal: ordinal 0 or any unlisted value gives 1, ordinal 5
     * gives 10, and the others grow linearly with pigment, so ordinal 2 with pigment 4 gives 2.4.
     */
    public final double skinTypeFactor(){
        switch (user.getSkinType().ordinal()){
            case 1:
                return user.getPigment() * 0.05 + 1.5;
            case 2:
                return user.getPigment() * 0.1 + 2;
            case 3:
                return user.getPigment() * 0.2 + 3;
            case 4:
                return user.getPigment() * 0.25 + 5;
            case 5:
                return 10;
            default:
                return 1;
        }
    }


    public static class VitaminDCalculatorBuilder {
        public User user;
        public double latitude;

        public List<DoseRange> doseRanges;

    }

    /**
     * Both months multiply into currentDose, while only endMonth scales the target.
     */
    public static class DoseRange {

        public final int startMonth;
        public final int endMonth;

        public DoseRange(int startMonth, int endMonth) {
            this.startMonth = startMonth;
            this.endMonth = endMonth;
        }
    }
}
