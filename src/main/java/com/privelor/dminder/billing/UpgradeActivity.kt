/*
 * Sells and unlocks the premium tier of the app through Google Play Billing. onCreate builds the
 * BillingClient with this activity as its purchase listener, and every other method uses it, so it
 * must run first. The upgrade button either starts the purchase coroutine or opens a billing
 * connection. Purchase results come back through onPurchasesUpdated and go to handlePurchase,
 * which acknowledges each completed purchase and then calls showPremiumUnlocked. That method
 * stores the Premium tier, broadcasts it, records a check time and updates the screen.
 */
package com.privelor.dminder.billing

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.billing.BillingSetupListener
import app.billing.initiatePurchaseCoroutine
import app.click.UiCallbackDispatcher
import app.premium.AppSettings
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryPurchasesAsync
import com.privelor.dminder.DMinderBaseActivity
import com.privelor.dminder.R
import com.privelor.dminder.application.ApplicationTier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory
import java.util.Date

class UpgradeActivity : DMinderBaseActivity(), PurchasesUpdatedListener {

    private var premium: Boolean = false
    var purchasePending: Boolean = false
    internal var activity: Activity? = null

    lateinit var billingClient: BillingClient
    /**
     * OK with a non-null list handles the purchases just made. ITEM_ALREADY_OWNED asks Play for
     * the owned in-app items, so an earlier purchase still unlocks premium. A cancel shows a
     * toast. Any other code, and OK with a null list, shows "Error" plus the debug message.
     */
    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        Log.i("UpgradeActivity", "onPurchasesUpdated: result: $result, purchases: $purchases")
        val responseCode = result.responseCode
        when {
            responseCode == BillingClient.BillingResponseCode.OK && purchases != null -> {
                Log.i("UpgradeActivity", "onPurchasesUpdated: Billing OK")
                // handlePurchase suspends, so it runs in lifecycleScope, which is cancelled when
                // the activity is destroyed.
                lifecycleScope.launch {
                    handlePurchases(purchases)
                }
            }
            responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Log.i("UpgradeActivity", "onPurchasesUpdated: ITEM_ALREADY_OWNED")
                lifecycleScope.launch {
                    handlePurchases(billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP).purchasesList)
                }
            }
            responseCode == BillingClient.BillingResponseCode.USER_CANCELED -> {
                Log.i("UpgradeActivity", "onPurchasesUpdated: billing canceled")
                Toast.makeText(applicationContext, "Purchase Canceled", Toast.LENGTH_SHORT).show()
            }

            else -> Toast.makeText(applicationContext, "Error " + result.debugMessage, Toast.LENGTH_SHORT).show()
        }
    }

    fun showAlert(message: String) {
        val alertDialog = AlertDialog
            .Builder(this)
            .setMessage(message)
            .setNeutralButton("OK", null)
            .create()
        LOG.info("Showing alert dialog: {}", message)
        alertDialog.show()

    }

    /**
     * Purchases are handled one after another, and each acknowledgement finishes before the next
     * purchase starts.
     */
    private suspend fun handlePurchases(purchases: List<Purchase>) {
        purchases.forEach {
            handlePurchase(it)
        }
    }

    internal suspend fun handlePurchase(purchase: Purchase) {
        // Pending or unspecified purchases stop here, so premium unlocks only in the PURCHASED
        // state.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            Log.i("handlePurchase", "purchase not completed, state: ${purchase.purchaseState}")
            return
        }
        if (!purchase.isAcknowledged) {
            // The acknowledge call runs on the Default dispatcher, off the main thread.
            withContext(Dispatchers.Default) {
                try {
                    val token = purchase.purchaseToken
                    val acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(token)
                        .build()
                    val consumeResult =
                        billingClient.acknowledgePurchase(acknowledgeParams)
                    if (BillingClient.BillingResponseCode.OK == consumeResult.responseCode) {
                        val logger = LOG
                        // views and toasts only on the main thread
                        withContext(Dispatchers.Main) { showPremiumUnlocked() }
                    } else {
                        // A failed acknowledgement is only logged, and the screen is left as it
                        // is.
                        Log.i("handlePurchase", "consumeResult responseCode: ${consumeResult.responseCode}")
                        Log.i("handlePurchase", "consumeResult debugMessage: ${consumeResult.debugMessage}")
                    }
                }
                catch (ex: Exception) {
                    // Any exception from building the parameters or acknowledging is logged, then
                    // shown as a toast after switching to the main thread.
                    Log.i("handlePurchase", "Error occurred: ${ex.localizedMessage}")
                    withContext(Dispatchers.Main) {
                        Toast.makeText(applicationContext, "Error occurred: ${ex.localizedMessage}", Toast.LENGTH_SHORT).show()
                    }
                    }
                }

        } else {
            // already acknowledged: just switch the screen to premium mode
            showPremiumUnlocked()
        }
    }

    /**
     * Stores the tier first, then tells other screens, then saves the check time under the key
     * that the upgrade button clears.
     */
    private fun showPremiumUnlocked() {
        AppSettings.setApplicationMode(ApplicationTier.Premium, this)
        // tells the open screens (DMinderBaseActivity) that the purchase went through
        sendBroadcast(Intent("PREMIUM_PURCHASE_DONE").setPackage(packageName))
        val date = Date()
        val mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        val mEditor = mPrefs.edit();
        // The time is stored in milliseconds since the epoch.
        mEditor.putLong("APP_MODE_LAST_SUCCESS_CHECK_v2", date.time).apply();

        premium = true

        // premium was set to true just above, so this shows the premium text and hides the upgrade
        // button.
        findViewById<TextView>(R.id.free_or_premium)?.setText(if (premium) R.string.mode_is_premium else R.string.mode_is_free)
        (findViewById<View>(R.id.upgrade_button))?.apply {
            isEnabled = true
            visibility = if (premium)  GONE else VISIBLE
        }

        // Hides the wait screen that onUpgradeAppButtonClicked showed.
        showLoading(false)
    }

    /**
     * Shows either the main screen or the wait screen, never both; a view missing from the layout
     * is skipped through the null check.
     */
    fun showLoading(show: Boolean) {
        findViewById<View>(R.id.screen_main)?.visibility = if (show) GONE else VISIBLE
        findViewById<View>(R.id.screen_wait)?.visibility = if (show) View.VISIBLE else GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activity = this

        // Setting this activity as listener sends every purchase result to onPurchasesUpdated.
        this.billingClient = BillingClient
            .newBuilder(this)
            .enablePendingPurchases()
            .setListener(this)
            .build()

        setContentView(R.layout.activity_upgrade)

        selectNavigationItem(12)
    }

    override fun onDestroy() {
        super.onDestroy()
        // billingClient is set in onCreate, so it is initialised by the time onDestroy runs.
        billingClient.endConnection()
    }

    override fun onResume() {
        super.onResume()
        // Checks owned in-app purchases each time the screen comes back, with results delivered
        // through UiCallbackDispatcher.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, UiCallbackDispatcher(this))
    }

    fun onUpgradeAppButtonClicked(view: View) {
        // A click on a disabled button is ignored.
        if (!view.isEnabled)
        return
        LOG.info("Upgrade button clicked; launching purchase flow for upgrade.")
        // clear the last successful mode check so the mode is checked again
        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .remove("APP_MODE_LAST_SUCCESS_CHECK_v2")
                .apply();
        showLoading(true)
        // When already connected, the purchase starts at once; otherwise a connection is started
        // and its result goes to BillingSetupListener.
        if (billingClient.isReady) {
            lifecycleScope.launch {
                initiatePurchaseCoroutine()
                }
        } else {
            billingClient.startConnection(BillingSetupListener(this))
        }
    }

    companion object {

        val LOG = LoggerFactory.getLogger(UpgradeActivity::class.java)
    }

}
