/*
 * Turns values from CurrentConditionsActivity's view model into screen changes, with one class
 * serving three observers chosen by mode. Mode 0 takes each value as a ConditionsState and routes
 * it: onboarding, the estimation wizard or a restarted initialization task when something is
 * missing, a dialog for a prompt, and a one-time location permission request once ready. Mode 1
 * takes SolarConditions and sets UV index views, backgrounds, and the sunscreen and session
 * buttons from the time period and whether the exposure window is open. Any other mode shows or
 * hides the upcoming-event fragment depending on whether the SolarEvent is null. All work goes
 * through the activity's binding, drawer fragment, dialog field and view model, so the binding
 * must be set before mode 1 values arrive.
 */
package app.conditions;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.privelor.dminder.NavigationDrawerFragment;
import com.privelor.dminder.R;
import com.privelor.dminder.home.CurrentConditionsActivity;
import com.privelor.dminder.home.OnboardingActivity;
import com.privelor.dminder.settings.DLevelEstimationActivity;
import com.privelor.dminder.settings.studies.StudiesActivity;
import com.privelor.dminder.studies.VitaminDStudy;
import com.privelor.dminder.status.InitializationStatusActivity;
import com.privelor.solar.UvIndexLevel;

import java.util.Arrays;

import app.premium.AppSettings;
import app.conditions.CurrentConditionsViewModel.ConditionsState;
import pub.devrel.easypermissions.EasyPermissions;
import app.solar.SolarConditions;
import app.solar.SolarEvent;
import util.PrefsUtils;
import kotlin.jvm.internal.Intrinsics;

/**
 * Observers for {@link CurrentConditionsActivity}'s view model. {@link #mode} selects whether
 * this observes the state (0), the displayed conditions (1) or the upcoming solar event.
 */
public final class CurrentConditionsObserver implements Observer<Object> {
  /**
   * Decides how onChanged casts and handles each value: 0 for ConditionsState, 1 for
   * SolarConditions, anything else for SolarEvent; it is fixed at construction.
   */
  public final int mode;

  /**
   * Activity whose binding, drawer fragment, dialog field and view model the handling reads and
   * writes.
   */
  public final CurrentConditionsActivity activity;

  public CurrentConditionsObserver(CurrentConditionsActivity currentConditionsActivity, int mode) {
    this.mode = mode;
    this.activity = currentConditionsActivity;
  }

  /**
   * The value is cast according to mode before use, so an observer registered with a LiveData of
   * another type throws ClassCastException on its first value.
   */
  @Override
  public final void onChanged(Object obj) {
    switch (this.mode) {
      case 0:
        CurrentConditionsActivity currentConditionsActivity = this.activity;
        ConditionsState conditionsState = (ConditionsState) obj;
        final String TAG = CurrentConditionsActivity.TAG;

        Log.d(TAG, "Current state " + conditionsState);
        // Each non-prompt state is a singleton INSTANCE and areEqual tolerates null, so a null
        // state matches no branch and is only logged.
        if (Intrinsics.areEqual(conditionsState, ConditionsState.NoUser.INSTANCE)) {
          // Request code 100 tells the onboarding result apart from the wizard's 200 and the
          // permission request's 300 when results return to the activity.
          currentConditionsActivity.startActivityForResult(
              new Intent(currentConditionsActivity, OnboardingActivity.class), 100);
        } else if (Intrinsics.areEqual(conditionsState, ConditionsState.EstimationWizardNeeded.INSTANCE)) {
          currentConditionsActivity.startActivityForResult(
              new Intent(currentConditionsActivity, DLevelEstimationActivity.class), 200);
        } else if (Intrinsics.areEqual(conditionsState, ConditionsState.NoLocation.INSTANCE)) {
          // makeRestartActivityTask clears the current task and starts
          // InitializationStatusActivity as its new root, so this screen is not left underneath it
          // while no location is stored.
          currentConditionsActivity.startActivity(
              Intent.makeRestartActivityTask(
                  new Intent(currentConditionsActivity, InitializationStatusActivity.class)
                      .getComponent()));
        } else if (conditionsState instanceof ConditionsState.ConditionsPrompt) {
          final ConditionsState.ConditionsPrompt conditionsPrompt =
              (ConditionsState.ConditionsPrompt) conditionsState;

          // The drawer is closed with animation before the dialog is built so the prompt does not
          // appear over an open drawer; a null drawerLayout skips the close.
          if (currentConditionsActivity.drawerFragment.isDrawerOpen()) {
            final NavigationDrawerFragment navigationDrawerFragment =
                currentConditionsActivity.drawerFragment;
            final DrawerLayout drawerLayout = navigationDrawerFragment.drawerLayout;

            if (drawerLayout != null) {
              drawerLayout.closeDrawer(navigationDrawerFragment.fragmentContainerView, true);
            }
          }

          // The action is only handed to the dialog buttons below: either button marks the
          // prompt shown.
          final MarkPandemicPromptShownAction action =
              new MarkPandemicPromptShownAction(currentConditionsActivity, conditionsPrompt);

          if (Intrinsics.areEqual(
              conditionsPrompt, ConditionsState.ConditionsPrompt.FreeDuringPandemicPrompt.INSTANCE)) {
            // The dialog is kept on the activity, and MarkPandemicPromptShownAction sets that
            // field back to null when the button fires; the single OK button is a negative button
            // wired to that action.
            currentConditionsActivity.dialog = new AlertDialog.Builder(currentConditionsActivity)
                .setTitle(currentConditionsActivity.getString(R.string.free_during_pandemic_title))
                .setMessage(currentConditionsActivity.getString(R.string.free_during_pandemic_message))
                .setIcon(R.drawable.sun_icon_small)
                .setNegativeButton(R.string.ok, new ConditionsDialogClickListener(action))
                .show();
          } else if (Intrinsics.areEqual(
              conditionsPrompt, ConditionsState.ConditionsPrompt.JoinStudyPrompt.INSTANCE)) {
            // Joining opens the study's information in the studies screen.
            currentConditionsActivity.dialog = new AlertDialog.Builder(currentConditionsActivity)
                .setTitle(currentConditionsActivity.getString(R.string.join_study_prompt_title))
                .setMessage(currentConditionsActivity.getString(R.string.grh_study_info))
                .setIcon(R.drawable.sun_icon_small)
                .setPositiveButton(R.string.join_study, (dialog, which) -> {
                  // The prompt is recorded first: with userAskedToJoinStudy now true and the
                  // pandemic prompt not due, updateState moves on to Ready while StudiesActivity
                  // opens on the study's info.
                  action.invoke();
                  currentConditionsActivity.startActivity(
                      new Intent(currentConditionsActivity, StudiesActivity.class)
                          .putExtra("displayStudyInfo", true)
                          .putExtra("study", VitaminDStudy.GrassrootsHealthStudy.name()));
                })
                .setNegativeButton(R.string.dialog_no, new ConditionsDialogClickListener(action))
                .show();
          }
        } else if (Intrinsics.areEqual(conditionsState, ConditionsState.Ready.INSTANCE)) {
          // The permission is requested only when the settings say to use the detected location;
          // otherwise the Ready state triggers nothing here.
          if (AppSettings.isUseDetectedLocation(currentConditionsActivity)) {
            Log.d(TAG, "Get Location Permission Called");

            final String[] permissions = {
                "android.permission.ACCESS_FINE_LOCATION"
            };

            // Arrays.copyOf hands EasyPermissions a fresh one-element array for its varargs
            // parameter.
            if (EasyPermissions.hasPermissions(
                currentConditionsActivity, Arrays.copyOf(permissions, 1))) {
              Log.d(TAG, "App already has the location permission");
            } else {
              // LiveData delivers the latest state again to each new observer, for example after
              // the activity is recreated, so the flag kept in the view model's SavedStateHandle
              // limits the request to once per saved state; an absent flag reads as null and
              // counts as not yet asked.
              final Boolean bool =
                  (Boolean) currentConditionsActivity.getViewModel().stateHandle.get("lppd");
              if (bool == null || !bool) {
                currentConditionsActivity.getViewModel().stateHandle.set("lppd", Boolean.TRUE);
                // EasyPermissions gets the rationale string to show the user, and the outcome
                // reaches the activity under request code 300.
                EasyPermissions.requestPermissions(
                    currentConditionsActivity,
                    currentConditionsActivity.getString(R.string.location_rationale),
                    300, Arrays.copyOf(permissions, 1));
              }
            }
          }
        }
        return;

      case 1:
        CurrentConditionsActivity currentConditionsActivity_2 =
            this.activity;
        SolarConditions solarConditions = (SolarConditions) obj;

        if (solarConditions != null) {
          // The ordinal of the enum returned by PrefsUtils.getTimePeriod picks one of three
          // layouts: 0, 1, or any other value.
          final int timePeriod = PrefsUtils.getTimePeriod(solarConditions).ordinal();

          // Ordinal 0 shows the current UV index, wires its click listener, hides the
          // next-opportunity text and lets the dose check choose between the session button and
          // the maximum-reached text.
          if (timePeriod == 0) {
            currentConditionsActivity_2.applyConditionsBackground(solarConditions);
            final ViewDataBinding binding =
                currentConditionsActivity_2.binding;
            if (binding != null) {
              binding.getRoot().findViewById(R.id.uviNow).setVisibility(View.VISIBLE);
              final ViewDataBinding binding_2 =
                  currentConditionsActivity_2.binding;
              if (binding_2 != null) {
                binding_2.getRoot().findViewById(R.id.uviNowLabel).setVisibility(View.VISIBLE);
                final UvIndexLevel uvIndex = solarConditions.getUvIndex();

                if (uvIndex != null) {
                  final ViewDataBinding binding_3 =
                      currentConditionsActivity_2.binding;

                  // %d needs an integral uvIndex field and formats with the default locale, so the
                  // digits follow the device's language; a null UvIndexLevel leaves the previous
                  // text in place.
                  if (binding_3 != null) {
                    ((TextView) binding_3.getRoot().findViewById(R.id.uviNow)).
                        setText(String.format("%d", Arrays.copyOf(new Object[]{uvIndex.uvIndex}, 1)));
                  } else {
                    // Each null-binding branch ends like this: the Kotlin runtime throws
                    // UninitializedPropertyAccessException naming binding, so throw null is never
                    // reached.
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                  }
                }
                final ViewDataBinding binding_4 =
                    currentConditionsActivity_2.binding;
                if (binding_4 != null) {
                  ((TextView) binding_4.getRoot().findViewById(R.id.uviNow)).setOnClickListener(
                      currentConditionsActivity_2.clickListener);
                  final ViewDataBinding binding_5 = currentConditionsActivity_2.binding;
                  if (binding_5 != null) {
                    ((TextView) binding_5.getRoot().findViewById(R.id.nextOpportunityTextview)).
                        setVisibility(View.GONE);
                    final View findViewById =
                        currentConditionsActivity_2.findViewById(R.id.maximum_d_reached_text);
                    // isMaxDoseReached compares the D amount the session DAO reports for the owner
                    // with 20000; INVISIBLE rather than GONE keeps the text's space in the layout
                    // while it is hidden.
                    if (currentConditionsActivity_2.getViewModel().isMaxDoseReached()) {
                      currentConditionsActivity_2.updateSessionButton(View.GONE);
                      findViewById.setVisibility(View.VISIBLE);
                    } else {
                      currentConditionsActivity_2.updateSessionButton(View.VISIBLE);
                      findViewById.setVisibility(View.INVISIBLE);
                    }
                  } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                  }
                } else {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
                }
              } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
              }
            } else {
              Intrinsics.throwUninitializedPropertyAccessException("binding");
              throw null;
            }
          } else if (timePeriod == 1) {
            // Ordinal 1 keeps the conditions background but hides the session button, the
            // maximum-reached text and both UV index views.
            currentConditionsActivity_2.applyConditionsBackground(solarConditions);
            currentConditionsActivity_2.updateSessionButton(View.GONE);
            final ViewDataBinding binding_6 = currentConditionsActivity_2.binding;

            if (binding_6 != null) {
              binding_6.getRoot().findViewById(R.id.maximum_d_reached_text).setVisibility(View.GONE);
              final ViewDataBinding binding_7 = currentConditionsActivity_2.binding;
              if (binding_7 != null) {
                binding_7.getRoot().findViewById(R.id.uviNow).setVisibility(View.GONE);

                final ViewDataBinding binding_8 = currentConditionsActivity_2.binding;
                if (binding_8 != null) {
                  binding_8.getRoot().findViewById(R.id.uviNowLabel).setVisibility(View.GONE);
                } else {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
                }
              } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
              }
            } else {
              Intrinsics.throwUninitializedPropertyAccessException("binding");
              throw null;
            }
          } else {
            // Any other ordinal switches to the night layout: card fragments toggled on, UV views
            // gone, the conditions panel invisible, white location text and a star background.
            currentConditionsActivity_2.toggleCardFragments(true);
            final ViewDataBinding binding_9 = currentConditionsActivity_2.binding;

            if (binding_9 != null) {
              binding_9.getRoot().findViewById(R.id.uviNowLabel).setVisibility(View.GONE);
              final ViewDataBinding binding_10 = currentConditionsActivity_2.binding;

              if (binding_10 != null) {
                binding_10.getRoot().findViewById(R.id.uviNow).setVisibility(View.GONE);
                final ViewDataBinding binding_11 = currentConditionsActivity_2.binding;

                if (binding_11 != null) {
                  binding_11.getRoot().findViewById(R.id.conditionsPanel).setVisibility(View.INVISIBLE);
                  final ViewDataBinding binding_12 = currentConditionsActivity_2.binding;
                  if (binding_12 != null) {
                    ((TextView) binding_12.getRoot().findViewById(R.id.currentLocation)).
                        setTextColor(ContextCompat.getColor(currentConditionsActivity_2, R.color.white));
                    final ViewDataBinding binding_13 =
                        currentConditionsActivity_2.binding;
                    if (binding_13 != null) {
                      ((ScrollView) binding_13.getRoot().findViewById(R.id.currentConditionsLayout)).
                          setBackgroundResource(R.drawable.background_night_sky_stars);
                      final ViewDataBinding binding_14 =
                          currentConditionsActivity_2.binding;
                      if (binding_14 != null) {
                        ((ScrollView) binding_14.getRoot().findViewById(R.id.currentConditionsLayout)).
                            getBackground().setAlpha(150);
                      } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                      }
                    } else {
                      Intrinsics.throwUninitializedPropertyAccessException("binding");
                      throw null;
                    }
                  } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                  }
                } else {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
                }
              } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
              }
            } else {
              Intrinsics.throwUninitializedPropertyAccessException("binding");
              throw null;
            }
          }
        }
        // Null conditions skip every time-period branch above; here the UV views are hidden and
        // the card fragments shown instead.
        if (solarConditions == null) {
          final ViewDataBinding binding_15 = currentConditionsActivity_2.binding;

          if (binding_15 != null) {
            binding_15.getRoot().findViewById(R.id.uviNow).setVisibility(View.GONE);
            final ViewDataBinding binding_16 = currentConditionsActivity_2.binding;

            if (binding_16 != null) {
              binding_16.getRoot().findViewById(R.id.uviNowLabel).setVisibility(View.GONE);
              currentConditionsActivity_2.toggleCardFragments(true);
            } else {
              Intrinsics.throwUninitializedPropertyAccessException("binding");
              throw null;
            }
          } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
          }
        }
        // With no conditions inWindow is false, so both the sunscreen button and the session
        // button end up hidden below.
        final boolean inWindow = solarConditions != null && solarConditions.isInWindow();
        // Below API 21 the sunscreen button keeps whatever state the layout gave it.
        if (Build.VERSION.SDK_INT >= 21) {
          final View viewById = currentConditionsActivity_2.findViewById(R.id.addSunscreenButton);
          final int visibility;

          if (inWindow) {
            visibility = View.VISIBLE;
          } else {
            visibility = View.INVISIBLE;
          }
          viewById.setVisibility(visibility);
          // Enabled state follows visibility, so the button is active only inside the window.
          viewById.setEnabled(inWindow);
        }
        final int sessionButtonVisibility;

        // This last call overrides the session-button visibility set in the branches above: for
        // ordinal 0 with the dose under 20000 but outside the window, the earlier call sets
        // VISIBLE and this one then sets GONE.
        if (!inWindow || currentConditionsActivity_2.getViewModel().isMaxDoseReached()) {
          sessionButtonVisibility = View.GONE;
        } else {
          sessionButtonVisibility = View.VISIBLE;
        }
        currentConditionsActivity_2.updateSessionButton(sessionButtonVisibility);
        return;

      // Any mode other than 0 or 1 receives a SolarEvent; the upcoming-event fragment is shown
      // only when the event is non-null.
      default:
        CurrentConditionsActivity currentConditionsActivity_3 = this.activity;
        SolarEvent solarEvent = (SolarEvent) obj;

        final Fragment fragmentE =
            currentConditionsActivity_3.getSupportFragmentManager().findFragmentById(R.id.upcoming_event);
        // checkNotNull throws NullPointerException if the layout holds no upcoming_event fragment.
        Intrinsics.checkNotNull(fragmentE);
        currentConditionsActivity_3.setFragmentVisible(fragmentE, solarEvent != null);
        return;

    }
  }

}
