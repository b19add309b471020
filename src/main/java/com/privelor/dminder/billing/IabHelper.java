/*
 * Turns a Play Billing response code into short readable text for messages.
 */
package com.privelor.dminder.billing;

import com.android.billingclient.api.BillingClient;

public class IabHelper {

    /**
     * Text for a Play Billing response code, e.g. "1:User canceled"; IabResult puts it into its
     * message.
     */
    public static String getResponseDesc(int code) {
        String desc;
        // Each listed BillingResponseCode gets fixed English text. Any other code becomes
        // "Unknown", so the description part is never empty.
        switch (code) {
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT: desc = "Service timeout"; break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED: desc = "Feature not supported"; break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED: desc = "Service disconnected"; break;
            case BillingClient.BillingResponseCode.OK: desc = "OK"; break;
            case BillingClient.BillingResponseCode.USER_CANCELED: desc = "User canceled"; break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE: desc = "Service unavailable"; break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE: desc = "Billing unavailable"; break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE: desc = "Item unavailable"; break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR: desc = "Developer error"; break;
            case BillingClient.BillingResponseCode.ERROR: desc = "Error"; break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED: desc = "Item already owned"; break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED: desc = "Item not owned"; break;
            case BillingClient.BillingResponseCode.NETWORK_ERROR: desc = "Network error"; break;
            default: desc = "Unknown"; break;
        }
        // The raw number stays in front of the text, so an unlisted code such as 99 still shows up
        // as "99:Unknown".
        return code + ":" + desc;
    }
}
