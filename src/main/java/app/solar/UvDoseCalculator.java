/*
 * Turns a fixed starting rate of 1000 into a UV dose rate for one user at one site. computeDose
 * rebuilds a list of nine correction factors, multiplies the running rate by one plus each factor
 * in turn, then scales by doseScale and rounds to an int. The factor classes are inner classes
 * reading either the context passed to factor or the calculator's own context; these are the same
 * object, because computeDose passes its own. A factor of -1 zeroes the rate for good, since every
 * later step only multiplies.
 */
package app.solar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class UvDoseCalculator {

    public final static Logger log = LoggerFactory.getLogger(UvDoseCalculator.class);
    /**
     * Static and mutable, so a change affects every calculator; with all factors at zero the rate
     * 1000 becomes 670.
     */
    public static double doseScale = 0.67;

    public final UvContext context;
    /**
     * Refilled on each computeDose call, so between calls it holds the factors of the last run.
     */
    public final List<CorrectionFactor> factors = new ArrayList<>();
    public final GenerationRate initialDose = new GenerationRate(1000);

    public UvDoseCalculator(final UvContext context) {
        this.context = context;
    }

    public class OzoneFactor extends CorrectionFactor {
        public double factor(final UvContext context) {
            double factor = 0;
            // Ozone below 350 raises the rate linearly: 280 gives (70/350)*5 = 1.0, doubling it;
            // at 350 or above the factor is 0.
            if (value() < 350) {
                factor = (350 - value()) / 350d;
                factor *= 5;
            }
            return factor;
        }

        public double value() {
            return context.site.getCurrentOzone();
        }

        public String label() {
            return "ozone";
        }
    }

    public class AgeFactor extends CorrectionFactor {
        public double factor(final UvContext context) {
            double factor = 0d;
            final int age = context.user.getAge();
            // Ages 21 to 50 give -age/100, e.g. 40 gives -0.4; above 50 it is fixed at -0.5, and
            // 20 or under leaves the rate unchanged.
            if (age > 20 && age <= 50) {
                factor = (age / 50d * 0.5) * -1;
            } else if (age > 50) {
                factor = -0.5d;
            }
            return factor;
        }

        public double value() {
            return context.user.getAge();
        }

        public String label() {
            return "age";
        }
    }

    public class AltitudeFactor extends CorrectionFactor {
        public double factor(final UvContext context) {
            // Adds 0.11 per 1000 of altitude: 2000 gives 0.22.
            return value()/ 1000d * 0.11;
        }

        public double value() {
            return context.site.getAltitude();
        }

        public String label() {
            return "altitude";
        }
    }

    public class BmiFactor extends CorrectionFactor {
        public double factor(final UvContext context) {
            // Starts at a tiny 0.0001 increase, which stays for BMI of 20 or less and for 50 or
            // more; between them, 30 gives -(10/20)*0.4 = -0.2.
            double factor = 0.0001;
            if (value() < 50) {
                final double bmi = value() - 20;
                if (bmi > 0) {
                    factor = (bmi / 20) * -1;
                    factor *= 0.40;
                }
            }
            return factor;
        }

        public double value() {
            return context.user.getBMI();
        }

        public String label() {
            return "BMI";
        }
    }

    public class PigmentFactor extends CorrectionFactor {
        public double factor(final UvContext context) {
            // Each step in skin type ordinal lowers the rate by 0.18: ordinal 0 gives 0, ordinal 4
            // gives -0.72.
            return (UvDoseCalculator.this.context.user.getSkinType().ordinal() * 0.18) * - 1;
        }

        public double value() {
            return context.user.getSkinType().ordinal();
        }

        public String label() {
            return "pigment";
        }
    }

    public class ElevationFactor extends CorrectionFactor {
        public double factor(final UvContext context) {
            final double elevationAngle = UvDoseCalculator.this.context.site.getCurrentElevationAngle();
            // Below 30 degrees the factor is -1, which zeroes the dose. At 30 degrees top is 0.9
            // and bottom 0.85, so 1 - 10^-1.059 is about 0.913; at 90 degrees top is 0 and the
            // factor is 0.
            if (elevationAngle >= 30) {
                final double top = 1.8 * (1 - Math.sin(Math.toRadians(elevationAngle)));
                final double bottom = 1.7 * Math.sin(Math.toRadians(elevationAngle));
                double factor = 1 - Math.pow(10, -top / bottom);
                // CEILING to two significant digits rounds the positive value up before it is
                // negated, so 0.913 becomes 0.92 and the factor -0.92.
                factor = -1 * new BigDecimal(factor, new MathContext(2, RoundingMode.CEILING)).doubleValue();
                return factor;
            } else {
                return -1;
            }
        }

        public double value() {
            return context.site.getCurrentElevationAngle();
        }

        public String label() {
            return "elevation angle of the sun";
        }
    }

    /**
     * Uses the same 0.11 per 1000 as the altitude factor, as a whole percent: 2000 gives 22.
     */
    public int altitudePercent() {
        return Math.round(100 * (((float) (1d + ((context.site.getAltitude() / 1000d) * 0.11d))) - 1f));
    }

    public class SkinExposureFactor extends CorrectionFactor {
        public double factor(final UvContext context) {
          double factor = 0;
            // At 100 percent or more the factor is 0; 40 percent gives -0.6, and 0 percent gives
            // -1, zeroing the rate.
            double percentExposed = UvDoseCalculator.this.context.skinExposurePercent / 100;
            if (percentExposed < 1) {
                factor = (1d - percentExposed) * -1;
            }
            return factor;
        }

        public double value() {
            return context.skinExposurePercent / 100;
        }

        public String label() {
            return "% of skin exposed";
        }
    }

    public class SunlightFactor extends CorrectionFactor {
      
      public double factor(final UvContext context) {
        double factor = 0.0;
        double p = context.site.currentOvercastLevel;
        // Overcast bands: 0 or less gives no change, up to 30 gives -0.11, under 70 gives -0.27,
        // under 95 gives -0.69, and 95 or more gives -1, zeroing the rate.
        if (p > 0 && p <= 30) {
          factor = -0.11;
        } else if (p > 30 && p < 70) {
          factor = -0.27;
        } else if (p >= 70 && p < 95) {
          factor = -0.69;
        } else if (p >= 95) {
          factor = -1.0;
        }
        return factor;

      }

      public double value() {
        return context.site.currentOvercastLevel;
      }
      
      public String label() {
        return "percentage of sunlight reaching earth";
      }
    }
    
    public class UviFactor extends CorrectionFactor {
      
      public double factor(final UvContext context) {
        double factor = 0.0;
        log.trace("inside computed amount of UVICorrection..");
        // Can only raise the rate. Without a sample it stays 0, and the computed index is read
        // only when a sample exists.
        if (context.site.getCurrentUVIndexSample() != null) {
          double uviSampled = context.site.getCurrentUVIndexSample().getValue();
          double uviComputed = context.site.getUvIndexComputed().getValue().doubleValue();
          double diff = uviSampled - uviComputed;
          log.info("UVI sampled: {} computed: {} difference: {}", uviSampled, uviComputed, diff);
          // The relative excess applies only when both values are positive and the sample is
          // higher: sampled 6 against computed 4 gives 0.5.
          if (uviComputed > 0 && uviSampled > 0 && uviSampled > uviComputed) {
            factor = diff / uviComputed;
          }
        }
       
        return factor;
      }

      public double value() {
        // note: factor method does not depends on this method anyway, so only for logging
        return context.site.getCurrentUVIndexSample() != null? context.site.getCurrentUVIndexSample().getValue(): 0d;
      }
      
      public String label() {
        return "UVI";
      }
    }

    
    public GenerationRate computeDose() {
        
        double currentRate = this.initialDose.amount;
        // Clearing first keeps repeated calls from applying earlier runs' factors a second time.
        this.factors.clear();
        this.factors.add(new BmiFactor());
        this.factors.add(new AgeFactor());
        this.factors.add(new PigmentFactor());
        this.factors.add(new AltitudeFactor());
        this.factors.add(new SkinExposureFactor());
        this.factors.add(new ElevationFactor());
        this.factors.add(new OzoneFactor());
        this.factors.add(new UviFactor());
        this.factors.add(new SunlightFactor());
        
        // Multiplication makes the order irrelevant to the result; it only changes the
        // intermediate rates that get logged.
        for (CorrectionFactor factor : this.factors) {
            double correctionFactor = factor.factor(context);
            // For example, BMI 30 and age 40 turn 1000 into 800 and then 480.
            currentRate = currentRate * (1 + correctionFactor);
            log.info("after applying: {} of {} got factor: {} rate: {}", factor.label(), factor.value(), correctionFactor, currentRate);
        }
        currentRate = currentRate *  UvDoseCalculator.doseScale;
        // Rounded to the nearest int after scaling, e.g. 480 times 0.67 is 321.6, giving 322.
        return new GenerationRate((int) Math.round(currentRate));
    }
}
