/*
 * Holds the unit system and the owner's weight and height for a setup wizard, and converts those
 * values to kilograms and centimetres. The unit choice is kept in a MutableLiveData. The
 * constructor seeds it from the boolean "measure_system" in the app's package-named shared
 * preferences, where true means Imperial, and setUnitSystem updates both the LiveData and that
 * preference. getUser fills weight and height from the database owner once a load succeeds. The
 * conversion getters read those fields in whatever system getUnitSystem reports at that moment.
 * The wizard begins at WelcomeStep.
 */
package app.conditions;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

import com.privelor.dminder.home.MeasurementSystem;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.model.User;

import app.click.WizardViewModel;
import app.conditions.WizardStep.WelcomeStep;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class MeasureViewModel extends WizardViewModel {
    public MutableLiveData<MeasurementSystem> unitSystem;
    public User user;
    public float weight;
    public float height;

    /**
     * Loads once and caches weight and height from the loaded user; with none they stay as they
     * are. A null result is retried on the next call.
     */
    public final User getUser() {
        // A null owner leaves user null, so every later call queries the database again until an
        // owner exists. Once one is found, weight and height are overwritten a single time, and
        // later edits to those fields are kept.
        if (this.user == null) {
            User loaded = DatabaseManager.getInstance().getUserDAO().getOwner();
            this.user = loaded;
            if (loaded != null) {
                this.weight = loaded.getWeight();
                this.height = loaded.getHeight();
            }
        }

        return this.user;
    }

    public final float getWeightKg() {
        float kg;

        // The switch uses the enum's ordinal, so reordering MeasurementSystem's constants would
        // change which branch converts. Example: weight 150 in branch 0 gives 150 × 0.45359236 ≈
        // 68.04 kg. Branch 1 returns the value unchanged.
        switch (getUnitSystem().ordinal()) {
            case 0:
                // pounds to kilograms
                kg = this.weight * 0.45359236F;
                break;
            case 1:
                kg = this.weight;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return kg;
    }

    public final float getHeightCm() {
        float cm;
        switch (this.getUnitSystem().ordinal()) {
            // Example: height 70 in branch 0 gives 70 × 2.54 = 177.8 cm. Branch 1 passes the value
            // through.
            case 0:
                // inches to centimetres
                cm = this.height * 2.54F;
                break;
            case 1:
                cm = this.height;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return cm;
    }

    public final MeasurementSystem getUnitSystem() {
        MeasurementSystem system = (MeasurementSystem)this.unitSystem.getValue();
        // The constructor always sets a value, so this fallback to Metric applies only after null
        // is passed to setUnitSystem.
        return system != null ? system : MeasurementSystem.Metric;
    }

    public final void setUnitSystem(MeasurementSystem value) {
        this.unitSystem.setValue(value);
        Context context = this.getApplication();
        Intrinsics.checkNotNullExpressionValue(context, "getApplication()");
        // The file name must match the one the constructor reads, or the saved choice would not be
        // restored. apply writes the change in the background.
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(prefs, "context.getSharedPrefere…eferencesMode()\n        )");
        prefs.edit().putBoolean("measure_system", value == MeasurementSystem.Imperial).apply();
    }

    public MeasureViewModel(Application application) {
        super(application);
        this.unitSystem = new MutableLiveData<>();
        MeasurementSystem defaultSystem;
        Context context = this.getApplication();
        Intrinsics.checkNotNullExpressionValue(context, "getApplication()");
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(prefs, "context.getSharedPrefere…eferencesMode()\n        )");
        // A missing key reads as false, so with nothing saved the view model starts in Metric.
        if (prefs.getBoolean("measure_system", false)) {
            defaultSystem = MeasurementSystem.Imperial;
        } else {
            defaultSystem = MeasurementSystem.Metric;
        }

        this.unitSystem.setValue(defaultSystem);
    }

    @Override
    public app.click.WizardStep getInitialStep() {
        return WelcomeStep.INSTANCE;
    }
}
