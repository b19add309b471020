/*
 * Hosts the studies settings screens in one container and swaps fragments as the user browses
 * studies, reads study details, links a GRH account or registers. On first creation the starting
 * fragment is chosen from intent extras; on recreation it is read back from the container.
 * Fragments call the StudySettingsListener methods, which replace the container through navigateTo
 * and record the new currentFragment. The register and done menu items depend on currentFragment's
 * type, so each navigation asks for the menu to be rebuilt. Joining, linking and quitting call
 * StudiesManager off the main thread, then return to it to finish, show a dialog or show a toast.
 */
package com.privelor.dminder.settings.studies

import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.privelor.dminder.DrawerActivity
import com.privelor.dminder.R
import com.privelor.dminder.studies.StudyParticipationType
import com.privelor.dminder.studies.VitaminDStudy
import org.jetbrains.anko.async
import org.jetbrains.anko.toast
import org.jetbrains.anko.uiThread

class StudiesActivity : DrawerActivity(), StudySettingsListener {
    /**
     * Mirrors the fragment in R.id.container. It is reassigned after every navigation and
     * back-stack pop, because the menu visibility getters read it.
     */
    private var currentFragment: Fragment? = null
    /**
     * Computed on every read, so the menu only reflects currentFragment when onPrepareOptionsMenu
     * runs again.
     */
    private val doneVisible: Boolean get() = currentFragment is GRHRegistrationFragment

    private val registerVisible: Boolean get() = currentFragment is GRHWelcomeFragment
    private val TAG: String = "StudiesActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_simple)
        // The manager reads the stored participations and needs a context for its preferences.
        StudiesManager.instance.registerStudies(applicationContext)

        // A null bundle means a fresh start. Otherwise the fragment manager has already restored
        // the container, and adding a fragment again would stack a second one.
        if (savedInstanceState == null) {

            if (intent != null && intent.getBooleanExtra("displayStudyInfo", false)) {
                // When displayStudyInfo is true, a "study" extra is required and must name a
                // VitaminDStudy constant; otherwise the !! or valueOf throws.
                val study = intent.extras!!.getString("study")!!

                val theStudy = VitaminDStudy.valueOf(study)

                Log.d(TAG, "displaying study info for ${theStudy.name}")

                currentFragment = StudyInfoFragment()
            } else {
                currentFragment = StudiesFragment()
            }

            // The first fragment is added without a back-stack entry, so it sits at the bottom and
            // pressing back from it finishes the activity.
            supportFragmentManager.beginTransaction().add(R.id.container, currentFragment!!).commit()
        } else {
            currentFragment = supportFragmentManager.findFragmentById(R.id.container)
        }
        setUpDrawer(DrawerActivity.DrawerListItems.Studies)
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.studies, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Items are addressed by position, so the register item must come first and the done item
        // second in R.menu.studies.
        menu.getItem(0).isVisible = registerVisible
        menu.getItem(1).isVisible = doneVisible
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        when (id) {
            R.id.action_register -> {
                displayGRHRegistration()
                return true
            }
            R.id.action_done -> {

                // go back once more unless the account page is now shown
                onBackKeyPressed()
                // Done pops once, then pops again unless that revealed the account page. With a
                // stack of Account, Welcome and Registration, the first pop shows Welcome, so a
                // second pop reaches Account.
                if (supportFragmentManager.findFragmentById(R.id.container) !is GRHAccountFragment) {
                    onBackKeyPressed()
                }

                return true
            }
            android.R.id.home -> {
                // onBackKeyPressed always returns true, so the up button is always consumed here.
                if (onBackKeyPressed()) {
                    return true
                }
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Pops one back-stack entry and re-reads the container, or finishes the activity when the
     * stack is empty. It always returns true, so onBackPressed never falls through to the default
     * behaviour.
     */
    private fun onBackKeyPressed(): Boolean {
        invalidateOptionsMenu()
        val fm = this.supportFragmentManager

        if (fm.backStackEntryCount != 0) {
            try {
                // The pop runs synchronously, so the lookup below already sees the revealed
                // fragment.
                fm.popBackStackImmediate()

                currentFragment = fm.findFragmentById(R.id.container)
            } catch (e: Exception) {
                Log.e(TAG, "onBackPressed", e)
            }

        } else {
            this.finish()
        }

        return true
    }

    override fun onBackPressed() {
        if (!onBackKeyPressed()) {
            super.onBackPressed()
        }
    }

    override fun userAsksToQuitStudy(study: VitaminDStudy) {
        AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
            .setMessage(getString(R.string.quit_study_confirmation))
            .setPositiveButton(getString(R.string.dialog_yes)) { _, _ ->
                quit(study)
            }
            .setNegativeButton(getString(R.string.dialog_no)) { _, _ ->
                if (currentFragment is StudyViewListener) {
                    (currentFragment as StudyViewListener).studiesUpdated()
                }
            }
            .show()
    }

    override fun displayStudyInfo(study: VitaminDStudy) {
        val fragment: Fragment = StudyInfoFragment()
        navigateTo(fragment, currentFragment)
        currentFragment = fragment
    }

    /**
     * Shows the account link page for full participation, otherwise signs the user
     * into the given study in the background and closes the activity.
     * @param study the study to sign up for
     * @param participation participation type
     */
    override fun userAsksToJoinStudy(study: VitaminDStudy, participation: StudyParticipationType) {

        if (participation == StudyParticipationType.FullParticipation) {
            displayLinkAccountPage()
        } else {

            // The anko async block runs the sign-in off the main thread; finish must be posted
            // back through uiThread.
            async {
                StudiesManager.instance.signInStudy(study, participation)
                uiThread {
                    finish()
                }
            }
        }
    }

    /**
     * Signs the user into the GRH study with an existing account and confirms it in a dialog.
     * @param identifier the GRH account identifier
     */
    override fun linkExistingGRHAccount(identifier: String) {
        async {
            // Passes the account identifier along with full participation, unlike the sign-in in
            // userAsksToJoinStudy.
            StudiesManager.instance.signInStudy(
                VitaminDStudy.GrassrootsHealthStudy,
                StudyParticipationType.FullParticipation,
                identifier
            )

            uiThread {
                val builder = AlertDialog.Builder(this@StudiesActivity)
                builder.setMessage(this@StudiesActivity.getString(R.string.userSignedInStudySuccessfully))
                builder.setIcon(R.drawable.sun_icon_small)
                builder.setPositiveButton(R.string.ok) { _, _ ->
                    finish()
                }
                builder.create().show()
            }
        }
    }

    override fun userAsksToCreateNewAccount() {
        val fragment: Fragment = GRHWelcomeFragment()
        navigateTo(fragment, currentFragment)
        currentFragment = fragment
    }

    override fun userAsksToLoginToGRHAccount() {
        val fragment = GRHRegistrationFragment()
        // Login and registration share GRHRegistrationFragment and differ only in the URL, so both
        // make the done item visible.
        fragment.url = getString(R.string.grh_login_url)
        navigateTo(fragment, currentFragment)
        currentFragment = fragment
    }

    override fun displayGRHStudyInformationDetails() {
        val fragment: Fragment = GRHStudyDetailsFragment()
        navigateTo(fragment, currentFragment)
        currentFragment = fragment
    }

    override fun displayGRHRegistration() {
        val fragment = GRHRegistrationFragment()
        fragment.url = getString(R.string.grh_registration_url)
        navigateTo(fragment, currentFragment)
        currentFragment = fragment
    }

    private fun displayLinkAccountPage() {
        val fragment: Fragment = GRHAccountFragment()
        navigateTo(fragment, currentFragment)
        currentFragment = fragment
    }

    /**
     * Navigates from the back fragment to the new fragment
     * @param newFragment the fragment to show
     * @param backFragment the fragment put on the back stack, if any
     */
    private fun navigateTo(newFragment: Fragment, backFragment: Fragment?) {
        Log.d(TAG, "navigate to ${newFragment.javaClass}")
        val transaction = supportFragmentManager.beginTransaction()

        // replace removes the current fragment. The back-stack name below only labels the entry
        // with the previous fragment's class name.
        transaction.replace(R.id.container, newFragment)

        // With no previous fragment, no entry is pushed, so back then finishes the activity
        // instead of returning.
        if (backFragment != null) {
            transaction.addToBackStack(backFragment.javaClass.simpleName)
        }

        // Lets the commit go through even after the state has been saved, for example when a
        // callback arrives late; the change can then be lost if the activity is recreated.
        transaction.commitAllowingStateLoss()

        invalidateOptionsMenu()
    }


    /**
     * Called from the confirmation dialog's positive button; the toast appears only after
     * signOutFromStudy returns on the background thread.
     */
    fun quit(study: VitaminDStudy) {
        Log.d(TAG, "Quitting ${study.name} ...")
        async {
            StudiesManager.instance.signOutFromStudy(study)

            uiThread {
                toast(R.string.userSignedOutFromStudySuccessfully)
            }
        }
    }
}
