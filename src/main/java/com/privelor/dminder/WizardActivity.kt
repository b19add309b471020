/*
 * Hosts a multi-step wizard whose steps come from a view model that each subclass supplies through
 * createViewModel. The Next and Previous buttons call the view model. The activity observes the
 * current step to swap in that step's fragment and to set the buttons' visibility, enablement and
 * label, and it finishes with RESULT_OK once the step becomes null. A separate step-completed
 * LiveData turns Next on or off. The back key pops the fragment back stack and steps back, or
 * finishes without a result on a step that has no previous one.
 */
package com.privelor.dminder

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

abstract class WizardActivity<Step: WizardStep<Step>>: AppCompatActivity() {

    private lateinit var viewModel: WizardViewModel<Step>

    companion object {
        const val TAG = "WizardActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_wizard)

        setSupportActionBar(findViewById(R.id.toolbar))

        // This must run before the click listeners and observers below, since they all read
        // viewModel.
        viewModel = createViewModel()
        viewModel.wizardMode = true

        findViewById<Button>(R.id.nextButton)!!.setOnClickListener {
            viewModel.next()
        }

        findViewById<Button>(R.id.previousButton)!!.setOnClickListener {
            viewModel.previous()
        }

        viewModel.getCurrentStep().observe(this, Observer {
            // A null step means next() or previous() went past the end of the chain, and both
            // cases are treated as completion.
            if (it != null) {
                updateTo(it)
            } else {
                Log.i("Wizard", "Wizard Completed...")
                setResult(Activity.RESULT_OK, Intent())
                finish()
            }
        })

        viewModel.getStepCompleted().observe(this, Observer {
            println("observer on step completed fired with $it")
            // Next is enabled only on an explicit true; null or false disables it.
            findViewById<Button>(R.id.nextButton)!!.isEnabled = it == true
        })

    }

    private fun updateTo(step: Step) {
        supportFragmentManager.beginTransaction().apply {
            val currentFragment = supportFragmentManager.findFragmentById(R.id.container)
            replace(R.id.container, step.createFragment())
            // The first step has no earlier fragment to go back to, so nothing is pushed onto the
            // back stack for it.
            if (currentFragment != null) {
                addToBackStack(currentFragment::class.java.simpleName)
            }
            commitAllowingStateLoss()
        }

        findViewById<Button>(R.id.previousButton)!!.apply {
            visibility = if (step.hasPrevious) View.VISIBLE else View.INVISIBLE
        }

        //when the step is required we don't want to have a way to navigate away from it.
        findViewById<Button>(R.id.nextButton)!!.apply {
            // Non-required steps start with Next enabled; required ones wait until
            // getStepCompleted emits true.
            isEnabled = !step.isRequired
        }

        findViewById<Button>(R.id.nextButton)!!.apply {
            text = getString(if (step.hasNext) R.string.next else R.string.finish)
        }
    }

    abstract fun createViewModel() : WizardViewModel<Step>

    /**
     * Always returns true, so super.onBackPressed never runs. On a step without a previous one
     * the activity finishes without setting a result.
     */
    private fun onBackKeyPressed(): Boolean {
        if (viewModel.getCurrentStep().value?.hasPrevious == true) {
            try {
                supportFragmentManager.popBackStackImmediate()
            } catch (e: Exception) {
                Log.e(TAG, "onBackPressed", e)
            }
            viewModel.previous()

        } else {
            finish()
        }
        return true
    }

    override fun onBackPressed() {
        if (!onBackKeyPressed()) {
            super.onBackPressed()
        }
    }
}
