/*
 * Stand-in for Purchase of Google's in-app billing helper (the TrivialDrive sample's util package):
 * a bought item, its sku and the developer payload given when the purchase flow started.
 */
package cvu.development.kiss.ThirdParty.inappbilling.util;

public class Purchase {

    private final String mItemType;
    private final String mSku;
    private final String mDeveloperPayload;

    Purchase(String itemType, String sku, String developerPayload) {
        mItemType = itemType;
        mSku = sku;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String toString() {
        return "PurchaseInfo(type:" + mItemType + "):" + mSku;
    }
}
