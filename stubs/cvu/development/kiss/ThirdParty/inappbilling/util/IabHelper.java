/*
 * Stand-in for IabHelper of Google's in-app billing helper (the TrivialDrive sample's util package),
 * which no package registry serves; only the members the app calls. It answers unpaid: setup succeeds,
 * the inventory holds no purchase, and a purchase flow answers its listener with a failure result.
 * Only a test's own call to approveNextPurchase() makes the next purchase flow succeed: its listener
 * then gets a Purchase of the sku asked for, carrying the developer payload the app gave, and the
 * inventory holds that purchase from then on.
 */
package cvu.development.kiss.ThirdParty.inappbilling.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    private static boolean sApproveNextPurchase;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        // The key is ignored, while the real helper checks purchase signatures with it. Each new
        // helper also clears a pending approval.
        sApproveNextPurchase = false;
    }

    /** For tests only: the next purchase flow is paid. */
    public static void approveNextPurchase() {
        sApproveNextPurchase = true;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public boolean subscriptionsSupported() {
        return true;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), Inventory.owned());
    }

    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        if (!sApproveNextPurchase) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Purchase not paid."), null);
            return;
        }
        sApproveNextPurchase = false;
        Inventory.owned().mPurchases.put(sku, new Purchase(itemType, sku, extraData));
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), Inventory.owned().getPurchase(sku));
    }

    /** Purchases answer their listener directly, so no activity result is ever the helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void flagEndAsync() {
    }

    public void dispose() {
    }
}
