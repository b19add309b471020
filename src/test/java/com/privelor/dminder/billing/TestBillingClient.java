/*
 * Fakes a BillingClient for the upgrade tests. It connects at once, answers a SKU query with the
 * first SKU asked for, and plays a purchase flow whose outcome the test picks through flowAnswer.
 * offeredSku records the SKU the app queried, and acknowledged records whether the app
 * acknowledged the matching token. The purchase and its token are built from offeredSku, which
 * querySkuDetailsAsync sets. Flow results are posted to the main looper, so a test must idle it to
 * see them; the other listeners are called synchronously on the calling thread.
 */
package com.privelor.dminder.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.*;

import java.util.Collections;

/**
 * Test-only Google Play billing: connects and offers the SKU asked for (unless hasProduct is false);
 * the purchase flow answers flowAnswer, and for OK a purchased, unacknowledged purchase of the SKU.
 */
class TestBillingClient extends BillingClient {
    /**
     * A shared OK result, built from the response code alone.
     */
    private static final BillingResult OK = result(BillingResponseCode.OK);
    /**
     * ready drives isReady and getConnectionState. Setting hasProduct to false makes the SKU query
     * answer with an empty list.
     */
    boolean ready, acknowledged, hasProduct = true;
    int flowAnswer = BillingResponseCode.OK;
    String offeredSku;

    static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /**
     * Setup always succeeds, and the listener is called before startConnection returns.
     */
    @Override public void startConnection(BillingClientStateListener l) { ready = true; l.onBillingSetupFinished(OK); }
    @Override public boolean isReady() { return ready; }
    @Override public void endConnection() { ready = false; }
    @Override public int getConnectionState() { return ready ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED; }

    @Override public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        // Only the first SKU is used; an empty SKU list would throw IndexOutOfBoundsException
        // here.
        offeredSku = params.getSkusList().get(0);
        if (!hasProduct) {
            // The response code stays OK but the list is empty, so the app sees a missing product
            // rather than a billing error.
            l.onSkuDetailsResponse(OK, Collections.emptyList());
            return;
        }
        try {
            // SkuDetails parses this JSON, and its constructor's checked exception is rethrown
            // unchecked.
            l.onSkuDetailsResponse(OK, Collections.singletonList(new SkuDetails(
                    "{\"productId\":\"" + offeredSku + "\",\"type\":\"" + params.getSkuType() + "\",\"price\":\"1.99\"}")));
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    @Override public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // like Play, the flow's answer reaches the listener on the main thread
        PurchasesUpdatedListener listener = (PurchasesUpdatedListener) activity;
        if (flowAnswer != BillingResponseCode.OK) {
            // A non-OK answer such as USER_CANCELED reaches the listener with a null purchase
            // list, while launchBillingFlow itself still returns OK.
            new Handler(Looper.getMainLooper()).post(() -> listener.onPurchasesUpdated(result(flowAnswer), null));
            return OK;
        }
        try {
            // purchaseState 0 with acknowledged false, so the app has to acknowledge it. The token
            // is token- plus the SKU, so SKU X gives token-X.
            Purchase purchase = new Purchase("{\"productId\":\"" + offeredSku + "\",\"purchaseState\":0,"
                    + "\"purchaseToken\":\"token-" + offeredSku + "\",\"acknowledged\":false}", "signature");
            new Handler(Looper.getMainLooper()).post(() -> listener.onPurchasesUpdated(OK, Collections.singletonList(purchase)));
        } catch (Exception e) { throw new IllegalStateException(e); }
        return OK;
    }

    @Override public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        // Only the token built for offeredSku counts as acknowledged. Any other token gets
        // ITEM_NOT_OWNED and leaves acknowledged false.
        acknowledged = params.getPurchaseToken().equals("token-" + offeredSku);
        l.onAcknowledgePurchaseResponse(acknowledged ? OK : result(BillingResponseCode.ITEM_NOT_OWNED));
    }

    /**
     * Both overloads report no owned purchases.
     */
    @Override public void queryPurchasesAsync(String skuType, PurchasesResponseListener l) { l.onQueryPurchasesResponse(OK, Collections.emptyList()); }
    @Override public void queryPurchasesAsync(QueryPurchasesParams p, PurchasesResponseListener l) { l.onQueryPurchasesResponse(OK, Collections.emptyList()); }

    // not used by the app
    @Override public BillingResult isFeatureSupported(String f) { throw new UnsupportedOperationException(); }
    @Override public BillingResult showAlternativeBillingOnlyInformationDialog(Activity a, AlternativeBillingOnlyInformationDialogListener l) { throw new UnsupportedOperationException(); }
    @Override public BillingResult showExternalOfferInformationDialog(Activity a, ExternalOfferInformationDialogListener l) { throw new UnsupportedOperationException(); }
    @Override public BillingResult showInAppMessages(Activity a, InAppMessageParams p, InAppMessageResponseListener l) { throw new UnsupportedOperationException(); }
    @Override public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) { throw new UnsupportedOperationException(); }
    @Override public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener l) { throw new UnsupportedOperationException(); }
    @Override public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener l) { throw new UnsupportedOperationException(); }
    @Override public void getBillingConfigAsync(GetBillingConfigParams p, BillingConfigResponseListener l) { throw new UnsupportedOperationException(); }
    @Override public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener l) { throw new UnsupportedOperationException(); }
    @Override public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener l) { throw new UnsupportedOperationException(); }
    @Override public void queryProductDetailsAsync(QueryProductDetailsParams p, ProductDetailsResponseListener l) { throw new UnsupportedOperationException(); }
    @Override public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams p, PurchaseHistoryResponseListener l) { throw new UnsupportedOperationException(); }
    @Override public void queryPurchaseHistoryAsync(String t, PurchaseHistoryResponseListener l) { throw new UnsupportedOperationException(); }
}
