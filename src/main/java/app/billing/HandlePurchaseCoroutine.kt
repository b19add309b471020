package app.billing

import com.android.billingclient.api.Purchase
import com.privelor.dminder.billing.UpgradeActivity

/**
 * Suspend wrapper only; handlePurchase does all the work.
 */
internal suspend fun UpgradeActivity.handlePurchaseCoroutine(purchase: Purchase) {
    handlePurchase(purchase)
}
