/*
 * Runs the home dashboard: it inflates a data-bound layout, observes several LiveData streams of a
 * shared CurrentConditionsViewModel, and turns clicks and menu items into screens, dialogs and a
 * sunscreen alarm. User-facing actions first check stored user data (owner and skin type) or the
 * current conditions, and show a dialog or toast when these are missing. A sunscreen reminder is
 * scheduled with AlarmManager, and its start time and length are saved to shared preferences
 * before the view model is asked to refresh its progress. The broadcast receiver is registered in
 * onResume and unregistered in onPause, and onPause also closes whichever dialog is held in the
 * dialog field. Non-premium tiers also get an adaptive banner ad sized to the screen width.
 */
package com.privelor.dminder.home

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlarmManager
import android.app.AlertDialog
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.SavedStateViewModelFactory

import app.binding.MainBaseBinding
import app.click.ClickListener
import app.conditions.ClearConditionsDialogListener
import app.conditions.ConditionsDialogClickListener
import app.conditions.ConditionsLiveDataObserver
import app.conditions.CurrentConditionsObserver
import app.conditions.CurrentConditionsViewModel
import app.conditions.MobileAdsInitListener
import app.gesture.CurrentConditionsReceiver
import app.premium.AppSettings
import app.solar.SolarConditions
import app.melvato.SkinBurnTimes
import app.solar2.SunscreenReminderDialogFragment

import com.getbase.floatingactionbutton.FloatingActionButton
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.privelor.dminder.DMinderBaseActivity
import com.privelor.dminder.R
import com.privelor.dminder.application.ApplicationTier
import com.privelor.dminder.database.DatabaseManager
import com.privelor.dminder.database.SQLiteDatabaseClient
import com.privelor.dminder.solar.AddSolarSessionActivity
import com.privelor.dminder.solar.SunscreenReminderBroadcastReceiver
import com.privelor.dminder.timer.SolarSessionTimerActivity
import com.privelor.solar.timer.SkinType

import geo.util.ClockKt

import pub.devrel.easypermissions.EasyPermissions

/**
 * Dashboard screen that shows the current solar conditions, such as D level, sunrise and sunset.
 * Also allows the user to record their sun exposure and applied sun protection.
 */
class CurrentConditionsActivity : DMinderBaseActivity() {

    /**
     * Only the most recently shown AlertDialog is kept here; onPause dismisses it so it does not
     * stay open across a pause.
     */
    @JvmField
    var dialog: AlertDialog? = null

    /**
     * Created in onCreate, so it is still null if onResume or onPause run without it; both use
     * safe calls.
     */
    private var conditionsReceiver: CurrentConditionsReceiver? = null

    /**
     * Assigned only when the tier is not Premium; reading it on Premium throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdView: AdView
    lateinit var binding: MainBaseBinding

    @JvmField
    val clickListener: View.OnClickListener = ClickListener(this)
    /**
     * Created lazily on first access with a saved-state factory; CurrentUVIFragment gets this same
     * instance through ViewModelProvider(requireActivity()).
     */
    val viewModel: CurrentConditionsViewModel by viewModels {
        SavedStateViewModelFactory(application, this, null)
    }

    /**
     * The view argument is only logged, so menu handlers can pass null.
     */
    fun displayAddSessionView(view: View?) {
        Log.d(TAG, "add session view: ${view != null}")
        val currentConditions = viewModel.conditions.value
        // Missing conditions and conditions without a window both lead to the same alert instead
        // of the add-session screen.
        if (currentConditions == null || !currentConditions.hasWindow()) {
            dialog = AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.no_D_available_alert))
                .setMessage(getString(R.string.no_D_available))
                .setNegativeButton(getString(R.string.dialog_no), ConditionsDialogClickListener(this))
                .show()
        } else {
            val intent = Intent(this, AddSolarSessionActivity::class.java)
            // The conditions travel to AddSolarSessionActivity as an extra under the key
            // "currentConditions".
            intent.putExtra("currentConditions", viewModel.conditions.value)
            startActivity(intent)
        }
    }

    fun displayAddSupplementDoseView(view: View?) {
        Log.d(TAG, "add supplement dose clicked: ${view != null}")
        startActivity(Intent(this, AddSupplementDoseActivity::class.java))
    }

    fun displaySunscreenReminderDialog(view: View?) {
        Log.d(TAG, "add sunscreen reminder clicked: ${view != null}")

        // With no owner record nothing happens, not even a toast.
        DatabaseManager.getInstance().userDAO.getOwner()?.let { user ->
            if (user.skinType == SkinType.Unknown) {
                Toast.makeText(this, getString(R.string.skin_type_not_defined), Toast.LENGTH_SHORT).show()
            } else {
                (viewModel.conditions.value?.uvIndex?.uvIndex ?: 0).let { uvIndex ->
                    if (uvIndex == 0) {
                        Toast.makeText(this, getString(R.string.uvi_is_zero), Toast.LENGTH_SHORT).show()
                    } else {
                        SunscreenReminderDialogFragment().let { dialogFragment ->
                            val timeToBurnRange = SkinBurnTimes.getBurnTimeRange(user.skinType, uvIndex)
                            timeToBurnRange?.let {
                                dialogFragment.timeToBurn = it.minimum.toInt()
                            }

                            dialogFragment.listener = object : SunscreenReminderDialogFragment.ReapplyListener{
                                override fun onReminderSet(spf: Int, timeToBurn: Int) {
                                    // Minutes until the reminder: for example SPF 30 with a
                                    // 10-minute burn time gives 300 minutes.
                                    val reminderDuration = spf * timeToBurn
                                    Log.d(TAG, "Create sunscreen reminder after $reminderDuration")
                                    // The Long factor keeps the product in Long, so 300 minutes
                                    // becomes 18,000,000 ms without Int overflow;
                                    // ELAPSED_REALTIME_WAKEUP below reads this value on the
                                    // elapsed-realtime clock.
                                    val triggerTimeMs = ClockKt.elapsedRealtimeWithOffset(reminderDuration * 60_000L)


                                    // Names its receiver: since API 26 an implicit broadcast
                                    // does not reach a manifest receiver.
                                    val intent = Intent(getString(R.string.apply_sunscreen_warning_background_action))
                                        .setClass(this@CurrentConditionsActivity, SunscreenReminderBroadcastReceiver::class.java)
                                    // The fixed request code 0 and identical intent give the same
                                    // PendingIntent each time, so a new reminder replaces the
                                    // alarm set earlier; a mutability flag is required from API
                                    // 31.
                                    val pendingIntent = PendingIntent.getBroadcast(this@CurrentConditionsActivity, 0, intent, PendingIntent.FLAG_IMMUTABLE)
                                    val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
                                    // set, not setExact, so the system may deliver the alarm later
                                    // than the trigger time; it wakes the device.
                                    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTimeMs, pendingIntent)

                                    viewModel.also {
                                        it.getApplication<Application>().run {
                                            // packageName plus "_preferences" is the file name
                                            // used by the default shared preferences.
                                            getSharedPreferences(this.packageName + "_preferences", MODE_PRIVATE)
                                        }.edit()
                                            .putLong("SunscreenReminderStarted", ClockKt.currentDate().time)
                                            .putInt("SunscreenReminderDuration", reminderDuration)
                                            .apply()
                                        // apply updates the in-memory preferences at once, so the
                                        // refresh runs after the new start time and duration are
                                        // visible.
                                        it.updateSunscreenProgress()
                                    }
                                }
                            }
                            dialogFragment.show(supportFragmentManager, "SunscreenReminder")
                        }
                    }
                }
            }
        }

    }

    /**
     * A menu resource is returned only below Lollipop; from Lollipop on the value is 0.
     */
    override fun getMenuResId(): Int = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) R.menu.home else 0

    /**
     * Toggles the visibility of the solar position card and conditions card.
     * If 'showConditionsCard' is true, the conditions card is shown and the position hidden,
     * otherwise the position is shown and the conditions card hidden.
     */
    fun toggleCardFragments(showConditionsCard: Boolean) {
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        if (showConditionsCard) {
            // The !! calls throw if either card fragment is missing from the layout, and the
            // transaction is never committed.
            ft.hide(fm.findFragmentById(R.id.solarPosition)!!)
            ft.show(fm.findFragmentById(R.id.conditions_card)!!)
        } else {
            ft.show(fm.findFragmentById(R.id.solarPosition)!!)
            ft.hide(fm.findFragmentById(R.id.conditions_card)!!)
        }
        ft.commit()
    }

    fun applyConditionsBackground(conditions: SolarConditions) {

        // Every call resets the cards to show the solar position and hide the conditions card.
        toggleCardFragments(false)

        // determine whether it is sunset/sunrise time and apply custom background
        if ((conditions.sunset.after(conditions.computed) && conditions.sunset.time - conditions.computed.time < 10 * 60_000L) ||
            (conditions.computed.after(conditions.sunrise) && conditions.computed.time - conditions.sunrise.time < 10 * 60_000L)) {

            binding.root.findViewById<TextView>(R.id.currentLocation)!!.setTextColor(
                ContextCompat.getColor(this, R.color.white)
            )

            binding.root.findViewById<ScrollView>(R.id.currentConditionsLayout)!!.setBackgroundResource(
                R.drawable.background_sunrise_sunset
            )
            // Alpha 150 out of 255 leaves the background about 59% opaque; it must follow
            // setBackgroundResource, which replaces the drawable.
            binding.root.findViewById<ScrollView>(R.id.currentConditionsLayout)!!.background.alpha = 150
        } else {
            binding.root.findViewById<TextView>(R.id.currentLocation)!!.setTextColor(
                ContextCompat.getColor(this, R.color.white)
            )
            // Only this branch makes the conditions panel visible; the sunrise/sunset branch
            // leaves it as it was.
            findViewById<View>(R.id.conditionsPanel)!!.visibility = View.VISIBLE

            binding.root.findViewById<ScrollView>(R.id.currentConditionsLayout)!!.setBackgroundResource(
                R.drawable.skyclouds
            )
            binding.root.findViewById<ScrollView>(R.id.currentConditionsLayout)!!.background.alpha = 150
        }
    }

    /**
     * Updates the visibility of the start session action button.
     */
    fun updateSessionButton(visibility: Int) {
        binding.root.findViewById<FloatingActionButton>(R.id.startSolarSessionButton)!!.let {
            // Below Lollipop the value is applied as given, so GONE stays GONE.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                it.visibility = visibility
            } else {
                when(visibility) {
                    View.VISIBLE -> {
                        it.visibility = View.VISIBLE
                        it.isEnabled = true
                    }
                    else -> {
                        // From Lollipop on, any value other than VISIBLE, GONE included, becomes
                        // INVISIBLE and disables the button so it cannot be clicked.
                        it.visibility = View.INVISIBLE
                        it.isEnabled = false
                    }
                }
            }
        }
    }

    /**
     * Displays or hides the specified fragment.
     */
    fun setFragmentVisible(fragment: Fragment, visible: Boolean) {
        fragment.run {
            // Returns early when the fragment already has the requested state: visible true with
            // isHidden false gives false == false, so no transaction is made.
            if (isHidden == !visible) {
                return
            }
        }

        val fm = supportFragmentManager
        val ft: FragmentTransaction = fm.beginTransaction()
        if (visible) {
            // The bound reference calls ft.show(fragment), and ft::hide below calls
            // ft.hide(fragment).
            fragment.run(ft::show)
        } else {
            fragment.run(ft::hide)
        }
        ft.commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 100 refreshes only on RESULT_OK, while 200 refreshes whatever the result;
        // other codes go to the base class.
        when {
            (requestCode == 100 && resultCode == Activity.RESULT_OK) ||
                    (requestCode == 200) -> {
                viewModel.updateState()
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    @SuppressLint("MissingPermission", "InlinedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout is inflated without a parent and then set as the content view, so binding is
        // ready for every later method.
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.current_conditions, null, false)
        setContentView(binding.root)
        // The start button has no icon; its word is the label laid over it, which the library's
        // button shows and hides along with itself.
        findViewById<View>(R.id.startSolarSessionButton)!!.setTag(R.id.fab_label, findViewById(R.id.startSolarSessionLabel))
        // Home is drawer entry 0, code 1.
        selectNavigationItem(1)

        if (DatabaseManager.getInstance().database == null) {
            // The database client is created only when none is set, so an existing one on the
            // shared manager is reused.
            DatabaseManager.getInstance().database = SQLiteDatabaseClient(this)
        }

        // The receiver gets the view model here but is registered only in onResume.
        conditionsReceiver = CurrentConditionsReceiver(viewModel)
        setupPermissions(true)

        // Each observer is bound to this activity's lifecycle, so it gets updates only while the
        // activity is at least started.
        viewModel.state.observe(this, CurrentConditionsObserver(this, 0))
        viewModel.sunscreenProgress.observe(this, ConditionsLiveDataObserver(this, 0))
        viewModel.conditions.observe(this, CurrentConditionsObserver(this, 1))
        viewModel.nextOpportunity.observe(this, ConditionsLiveDataObserver(this, 1))
        viewModel.sunExposure.observe(this, CurrentConditionsObserver(this, 2))

        // Ads are set up only for tiers other than Premium.
        if (AppSettings.getApplicationMode(this) != ApplicationTier.Premium) {
            MobileAds.initialize(this, MobileAdsInitListener.INSTANCE)

            Log.d(TAG, "Adding ad view...")

            mAdView = AdView(this).also { view ->
                binding.adContainer.addView(view)

                view.adUnitId = getString(R.string.currentConditionsActivityAdUnitId)

                val display = windowManager.defaultDisplay
                val outMetrics = DisplayMetrics()
                display.getMetrics(outMetrics)

                val density = outMetrics.density

                // The container has width 0 until layout, which is always the case in onCreate, so
                // the screen width is used instead.
                var adWidthPixels = binding.adContainer.width.toFloat()
                if (adWidthPixels == 0f) {
                    adWidthPixels = outMetrics.widthPixels.toFloat()
                }

                // The adaptive size takes a width in dp: 1080 px at density 2.625 gives 411 dp.
                val adWidth = (adWidthPixels / density).toInt()
                view.adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)

                // Create an ad request.
                val adRequest = AdRequest.Builder().build()
                view.loadAd(adRequest)

                Log.d(TAG, "Ad Unit ID: ${view.adUnitId}")
            }

        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each item calls the same handler as its button, passing null for the view.
        return when (item.itemId) {
            R.id.action_add_session -> {
                displayAddSessionView(null)
                true
            }
            R.id.action_add_supplement_dose -> {
                displayAddSupplementDoseView(null)
                true
            }
            R.id.action_apply_sunscreen_reminder -> {
                displaySunscreenReminderDialog(null)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()

        conditionsReceiver?.run {
            // unregisterReceiver throws if the receiver is not registered; the exception is logged
            // and onPause continues to dismiss the dialog.
            try {
                Log.d(TAG,"Unregistering conditions broadcast receiver")
                unregisterReceiver(conditionsReceiver)
            } catch (e: Exception) {
                Log.d(TAG, "error unregistering receiver...$e")
            }
        }

        dialog?.dismiss()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Index 2 is touched only when the menu has at least three items; it is shown only when
        // isInWindow is true, so missing conditions hide it.
        if (menu.size() > 2) {
            menu.getItem(2).isVisible = viewModel.conditions.value?.isInWindow() == true
        }
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are also passed to EasyPermissions, which then calls this activity's permission
        // callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onResume() {
        super.onResume()

        conditionsReceiver?.run {
            Log.d(TAG, "Registering conditions broadcast receiver")
            // The receiver hears only broadcasts with this exact action string, and only between
            // onResume and onPause.
            registerReceiver(this, IntentFilter("com.privelor.dminder.CurrentSolarConditions"))
        }
    }

    fun startSolarSessionButtonClicked(view: View?) {
        Log.d(TAG, "Start button clicked for Solar Session on view: ${view != null}")

        // A missing owner is handled like an unknown skin type and shows the skin-type dialog,
        // unlike displaySunscreenReminderDialog, which does nothing when the owner is missing.
        DatabaseManager.getInstance().userDAO.getOwner().let { user ->
            if (user != null && user.skinType != SkinType.Unknown) {
                startActivity(Intent(this, SolarSessionTimerActivity::class.java))
            } else {
                Log.d(TAG, "Notify user to setup SkinType")
                dialog = AlertDialog.Builder(this)
                    .setTitle(getString(R.string.unknown_skin_type_alert_title))
                    .setMessage("Skin type is not set, please go to Settings/Pigmentation")
                    .setIcon(R.drawable.sun_icon_small)
                    .setPositiveButton(R.string.ok, ClearConditionsDialogListener(this))
                    .show()
            }
        }
    }

    //region companion object
    companion object {
        @JvmField
        val TAG = CurrentConditionsActivity::class.simpleName
    }
    //endregion
}
