/*
 * Estimates a generation rate for one sunbather: the base rate's amount is multiplied by one plus
 * each factor's computed amount, then by a fixed conversion rate, and rounded to an int. Each
 * factor is a non-static inner SolarRateFactor that reads the user or site of the enclosing
 * instance's sunbather. An amount of -1 zeroes the product, negative amounts shrink it and
 * positive ones grow it.
 */
package com.privelor.solar;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SolarRateComputer {
    private static Logger log = LoggerFactory.getLogger(SolarRateComputer.class);

    /**
     * Static and not final, so code in this package or a subclass can reassign it and change the
     * result of every instance.
     */
    protected static double DoseConversionRate =  0.67; 

    private List<SolarRateFactor> factors = new ArrayList<>();
    private GenerationRate baseRate = new GenerationRate(1000);
    /**
     * getCurrentRate passes this same object to every factor, so reading it directly or through
     * the parameter gives the same sunbather.
     */
    private SunBather sunBather;

    public SolarRateComputer(SunBather sunBather) {
        this.sunBather = sunBather;
    }

    public SunBather getSunBather() {
        return sunBather;
    }

    public GenerationRate getBaseRate() { return baseRate; }

    public GenerationRate getCurrentRate() {

        double compositeFactor = baseRate.getAmount();
        // The list is rebuilt on every call, so a new factor must be added here; the product does
        // not depend on the order, only the debug log lines do.
        factors.clear();
        factors.add(new BMIFactor());
        factors.add(new AgeFactor());
        factors.add(new PigmentFactor());
        factors.add(new AltitudeFactor());
        factors.add(new ExposedSkinFactor());
        factors.add(new ElevationAngleFactor());
        factors.add(new OzoneFactor());
        factors.add(new UVICorrectionFactor());
        factors.add(new OvercastFactor());
        for (SolarRateFactor factor : factors) {
            double factorAmount = factor.computedAmount(sunBather);
            // An amount of -0.2 multiplies the running value by 0.8 and 0.5 by 1.5; once -1 makes
            // it zero, no later factor can raise it.
            compositeFactor = compositeFactor * (1.0d + factorAmount);
            log.debug("after applying: {} of {} got factor: {} rate: {}", factor.getName(), factor.getCurrentValue(), factorAmount, compositeFactor);
        }

        // A composite of 1000 becomes 670 after this step and the rounding below.
        compositeFactor = compositeFactor * DoseConversionRate;

        //todo: catch, and report unusual result cases!
        return new GenerationRate((int) Math.round(compositeFactor));
    }

    private class AltitudeFactor extends SolarRateFactor {

        @Override
        public double computedAmount(SunBather sunBather) {
            // getCurrentValue returns a double, so the division keeps fractions: an altitude of
            // 2000 gives 2 * 0.11 = 0.22.
            return (getCurrentValue() / 1000) * 0.11;
        }

        @Override
        public double getCurrentValue() {
            return SolarRateComputer.this.getSunBather().getSite().getAltitude();
        }

        @Override
        public String getName() {
            return "altitude";
        }
    }

    /**
     * An altitude of 2000 gives a multiplier of 1.22, so 0.22 * 100 rounds to 22.
     */
    public int calculateAltitudeEffectPercentage() {
        return Math.round(((float) getAltitudeFactor() - 1) * 100);
    }

    private class ElevationAngleFactor extends SolarRateFactor {

        @Override
        public double computedAmount(SunBather sunBather) {
            double elevationAngle = getCurrentValue();
            // Kept when the angle is below 30 degrees, which zeroes the rate.
            double elevAngleComputedAmount = -1.0d;

            if(elevationAngle >= 30){
                // At 90 degrees the sine is 1, the exponent 0 and the result 0; at 30 degrees the
                // exponent is -0.9 / 0.85, about -1.059, giving about 0.913.
                double markelsIntensity = 1.0d - Math.pow(10, -((1.0d - Math.sin(Math.toRadians(elevationAngle))) * 1.8d) / (Math.sin(Math.toRadians(elevationAngle)) * 1.7d));
                // Rounds up to two significant digits before negating, so 0.913 becomes 0.92 and
                // the amount -0.92.
                elevAngleComputedAmount = new BigDecimal(markelsIntensity, new MathContext(2, RoundingMode.CEILING)).doubleValue() * -1.0d;
            }
            return elevAngleComputedAmount;
        }

        @Override
        public double getCurrentValue() {
            return SolarRateComputer.this.getSunBather().getSite().getCurrentElevationAngle();
        }

        @Override
        public String getName() {
            return "elevation angle of the sun";
        }
    }

    private class OzoneFactor extends SolarRateFactor {

        private double NormalOzoneLevel = 350;

        @Override
        public double computedAmount(SunBather sunBather) {
            double ozoneFactor = 0.0d;
            double currentOzoneLevel = getCurrentValue();
            // Only ozone below 350 raises the rate: 280 gives (70 / 350) * 5 = 1.0, doubling it.
            if(currentOzoneLevel < NormalOzoneLevel){
                ozoneFactor = ((NormalOzoneLevel - getCurrentValue())/NormalOzoneLevel) * 5;
            }
            return ozoneFactor;
        }

        @Override
        public double getCurrentValue() {
            return SolarRateComputer.this.getSunBather().getSite().getCurrentOzone();
        }

        @Override
        public String getName() {
            return "ozone";
        }
    }

    private class ExposedSkinFactor extends SolarRateFactor {
        @Override
        public double computedAmount(SunBather sunBather) {
            double exposedSkinFactor = 0.0d;
            double exposedSkinPercentage = getCurrentValue();
            // 25% exposed gives -0.75 and keeps a quarter of the rate; 0% gives -1 and a zero
            // rate, and 100% or more changes nothing.
            if(exposedSkinPercentage < 1.0d) {
                exposedSkinFactor = (1.0d - exposedSkinPercentage) * -1.0d;
            }
            return exposedSkinFactor;
        }

        @Override
        public double getCurrentValue() {
            return SolarRateComputer.this.getSunBather().getPercentageSkinExposed()/100.0d;
        }

        @Override
        public String getName() {
            return "% of skin exposed";
        }
    }

    private class BMIFactor extends SolarRateFactor{

        @Override
        public double computedAmount(SunBather sunBather) {
            // A BMI of 20 or less, or 50 and above, keeps this small positive default; between
            // them, BMI 30 gives (10 / 20) * -0.4 = -0.2.
            double bmiFactor = 0.0001d;
            if(getCurrentValue() < 50){
                double bmiDelta = getCurrentValue() - 20.0d;
                if(bmiDelta > 0) {
                    bmiFactor = (bmiDelta/20.0d) * -1.0d * 0.4d;
                }
            }
            return bmiFactor;
        }

        @Override
        public double getCurrentValue() {
            return SolarRateComputer.this.sunBather.getUser().getBMI();
        }

        @Override
        public String getName() {
            return "BMI";
        }
    }

    private class AgeFactor extends SolarRateFactor{

        @Override
        public double computedAmount(final SunBather sunBather) {
            int age = sunBather.getUser().getAge();
            double ageFactor = 0.0d;
            // Age 40 gives (40 / 50) * 0.5, a reduction of 0.4; above 50 the reduction is fixed at
            // 0.5, and 20 or less changes nothing.
            if (age > 20 && age <= 50) {
                ageFactor = (age / 50.0d) * 0.5 * -1.0d;
            } else if (age > 50) {
                ageFactor = -0.5;
            }
            return ageFactor;
        }

        @Override
        public double getCurrentValue() {
            return SolarRateComputer.this.sunBather.getUser().getAge();
        }

        @Override
        public String getName() {
            return "age";
        }
    }

    private class PigmentFactor extends SolarRateFactor{
        @Override
        public double computedAmount(final SunBather sunBather) {
            // Ordinal 3 gives -0.54, so reordering the skin type constants changes the result.
            return getCurrentValue()*0.18d * -1.0d;
        }

        @Override
        public double getCurrentValue() {
            return SolarRateComputer.this.sunBather.getUser().getSkinType().ordinal();
        }

        @Override
        public String getName() {
            return "pigment";
        }
    }

    /**
     * Must stay in step with AltitudeFactor, since it returns one plus that factor's amount.
     */
    private double getAltitudeFactor() {
        return (getSunBather().getSite().getAltitude() / 1000.0d) * 0.11d + 1.0d;
    }

    private class UVICorrectionFactor extends SolarRateFactor{

        @Override
        public double getCurrentValue() {
            return SolarRateComputer.this.getSunBather().getSite().getCurrentUVIndexSample() != null
                    ? SolarRateComputer.this.getSunBather().getSite().getCurrentUVIndexSample().getValue()
                    : 0.0d;
        }

        @Override
        public String getName() {
            return "UVI";
        }

        @Override
        public double computedAmount(SunBather sunBather) {
            log.debug("inside computed amount of UVICorrection..");
            UVIndexSample sample = sunBather.getSite().getCurrentUVIndexSample();
            if(sample != null){
                //compute a correction for errors in our UV index model...
                double uviSampled = sunBather.getSite().getCurrentUVIndexSample().getValue();
                double uvIndexComputed = sunBather.getSite().getUvIndexComputed().getValue().doubleValue();
                double uvDifference = uviSampled - uvIndexComputed;
                log.debug("UVI sampled: {} computed: {} difference: {}", uviSampled, uvIndexComputed, uvDifference);
                // Only a positive sample above a positive computed index counts, so this factor
                // never lowers the rate: sampled 6 against computed 4 gives 2 / 4 = 0.5.
                if(uvIndexComputed > 0.0d && uviSampled > 0.0d && uviSampled > uvIndexComputed) {
                    return uvDifference / uvIndexComputed;
                }
            }
            return 0.0d;
        }
    }

    /**
     * compute factor based on given intensity of overcast sky
     */
    private class OvercastFactor extends SolarRateFactor{

        public OvercastFactor(){}

        @Override
        public double computedAmount(SunBather sunBather) {
            double computedAmount = 0.0d;
            double percentSunlight = sunBather.getSite().currentOvercastLevel;
            // Higher levels remove more: 0 or below removes nothing, up to and including 30
            // removes 11%, below 70 removes 27%, from 70 to below 95 removes 69%, and 95 or more
            // zeroes the rate.
            if(percentSunlight > 0 && percentSunlight <= 30d){
                computedAmount = -0.11d;
            }
            else if(percentSunlight > 30 && percentSunlight < 70){
                computedAmount = -0.27;
            }
            else if(percentSunlight >= 70 && percentSunlight < 95){
                computedAmount = -0.69;
            }
            else if(percentSunlight >= 95){
                computedAmount = -1d;
            }

            return computedAmount;
        }

        @Override
        public double getCurrentValue() {
            return SolarRateComputer.this.getSunBather().getSite().currentOvercastLevel;
        }

        @Override
        public String getName() {
            return "percentage of sunlight reaching earth";
        }
    }

}
