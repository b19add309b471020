package app.billing

import android.widget.Toast
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.querySkuDetails
import com.privelor.dminder.billing.UpgradeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun UpgradeActivity.querySkuDetailsCoroutine(params: SkuDetailsParams.Builder) {
    try {
        val client = billingClient
        val skuDetails = client.querySkuDetails(params.build()).skuDetailsList

        // A null or empty list both mean the product is missing, so loading is turned off.
        if (!skuDetails.isNullOrEmpty()) {
            // Only one id was requested, so the first entry is used.
            val skuDetail = skuDetails[0]
            val flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetail)
                .build()
            client.launchBillingFlow(activity!!, flowParams)
        } else withContext(Dispatchers.Main) { // views and toasts only on the main thread
            showLoading(show = false)
            Toast.makeText(applicationContext, "Purchase item not found", Toast.LENGTH_LONG).show()
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            showLoading(show = false)
            Toast.makeText(
                applicationContext,
                "Error occurred: " + e.localizedMessage,
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
