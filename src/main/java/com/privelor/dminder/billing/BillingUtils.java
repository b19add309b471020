/*
 * Billing helpers: comparing a purchase's developer payload, reading the product id from
 * resources, and a cached root-user check that ApplicationSettings.getApplicationMode uses to
 * force Premium.
 */
package com.privelor.dminder.billing;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.privelor.dminder.R;
import com.privelor.dminder.utils.GoogleAccountInfoProvider;

import java.util.Set;

public class BillingUtils {

    public static final String PAYLOAD = "AndroidPurchase";
    /**
     * Null until the first isRootUser call, then holds its cached answer for the rest of the
     * process.
     */
    public static Boolean ROOT_USER;


    /**
     * Verifies the payload of the string. The payload is used as an extra security measure to make
     * sure the purchase was unique.
     */
    public static boolean verifyDeveloperPayload(Purchase p, String payload) {
        p.getDeveloperPayload();
        final String firstPayload = payload;
        // payload must be non-null; a purchase with a null payload gives false.
        return firstPayload.equals(p.getDeveloperPayload());
    }

    public static String getProductId(Context ctx) {
        return ctx.getString(R.string.product_id);
    }

    public static boolean isRootUser(Context ctx) {
        // Account emails are resolved once and matched against two fixed addresses. Later calls
        // return the cached answer even if the device accounts change.
        if (ROOT_USER == null) {
            Set<String> emails = GoogleAccountInfoProvider.resolveEmailsByAccount(ctx);
            ROOT_USER = emails.contains("owner@mail.example") || emails.contains("owner@company.example");
        }
        return ROOT_USER;
    }

    public static String getPayload(Context ctx) {
        return PAYLOAD;
    }
}
