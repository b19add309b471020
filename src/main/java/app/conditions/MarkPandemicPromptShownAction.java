/*
 * Runs when a prompt dialog button is pressed: it clears the activity's dialog reference, sets the
 * prompt's preference key to true and asks the view model to recompute its state, which sends the
 * next ConditionsState to the observers.
 */
package app.conditions;

import android.content.Context;

import com.privelor.dminder.home.CurrentConditionsActivity;

import app.conditions.CurrentConditionsViewModel.ConditionsState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import util.PrefsUtils;

/**
 * Drops the shown prompt dialog, records the prompt as shown and re-evaluates the view model
 * state.
 */
public final class MarkPandemicPromptShownAction extends Lambda<Unit> implements Function0<Unit> {
    public final CurrentConditionsActivity activity;
    public final ConditionsState.ConditionsPrompt prompt;

    public MarkPandemicPromptShownAction(CurrentConditionsActivity currentConditionsActivity, ConditionsState.ConditionsPrompt prompt) {
        // The 0 passed to Lambda is the arity, matching Function0's parameterless invoke.
        super(0);
        this.activity = currentConditionsActivity;
        this.prompt = prompt;
    }

    @Override
    public Unit invoke() {
        this.activity.dialog = null;
        Context applicationContext = this.activity.getApplicationContext();
        // The flag is written before updateState runs, and updateState re-reads both prompt keys
        // when it picks the next state.
        PrefsUtils.getPreferences(applicationContext).edit().
                putBoolean(prompt.getPrefKey(), true).apply();
        this.activity.getViewModel().updateState();
        return Unit.INSTANCE;
    }
}
