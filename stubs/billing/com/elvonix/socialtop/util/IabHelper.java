/*
 * Stand-in for the store's in-app billing helper; the store itself is not rebuilt. It answers
 * unpaid: every purchase flow ends in a failure, unless a test has called approveNextPurchase().
 * An approved purchase is owned (the inventory holds it) until it is consumed.
 */
package com.elvonix.socialtop.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    private static boolean approveNext;
    private static final Inventory owned = new Inventory();

    private boolean asyncInProgress;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * The key and context are ignored, so no purchase signature is ever checked here. The sample
     * billing helper keeps the key to verify each purchase's signature.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /** Test hook: the next purchase flow goes through as paid. Nothing in the app calls it. */
    public static void approveNextPurchase() {
        approveNext = true;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // Setup succeeds at once and calls back before returning, without binding to the Play
        // billing service as the sample helper does.
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        flagStartAsync();
        boolean paid = approveNext;
        approveNext = false;
        flagEndAsync();
        if (!paid) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not paid"), null);
            return;
        }
        String orderId = "GPA." + UUID.randomUUID();
        String token = UUID.randomUUID().toString();
        String json = "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token
                + "\",\"developerPayload\":\"" + extraData + "\"}";
        Purchase purchase = new Purchase(sku, extraData, orderId, token, json, "stand-in-signature");
        owned.addPurchase(purchase);
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Purchases finish inside launchPurchaseFlow; no store screen returns a result here.
        return false;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        flagStartAsync();
        flagEndAsync();
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), owned);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        flagStartAsync();
        boolean wasOwned = purchase != null && owned.erasePurchase(purchase.getSku());
        flagEndAsync();
        listener.onConsumeFinished(purchase, wasOwned
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume")
                : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned"));
    }

    public void flagEndAsync() {
        asyncInProgress = false;
    }

    public void dispose() {
        asyncInProgress = false;
    }

    private void flagStartAsync() {
        if (asyncInProgress) {
            throw new IllegalStateException("Another billing operation is in progress");
        }
        asyncInProgress = true;
    }
}
