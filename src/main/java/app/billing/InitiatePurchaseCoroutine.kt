package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetailsParams
import com.privelor.dminder.R
import com.privelor.dminder.billing.UpgradeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun UpgradeActivity.initiatePurchaseCoroutine() {
    // Exactly one in-app product is queried, and its id comes from resources.
    val productId = applicationContext.getString(R.string.product_id)
    val productList: MutableList<String> = ArrayList()
    productList.add(productId)

    // Passed unbuilt; querySkuDetailsCoroutine calls build().
    val params = SkuDetailsParams.newBuilder()
        .setType(BillingClient.SkuType.INAPP)
        .setSkusList(productList)

    withContext(Dispatchers.IO) {  // Move to the Dispatchers.IO coroutine scope
        // Call the querySkuDetailsCoroutine function
        querySkuDetailsCoroutine(params)
    }
}
