/*
 * Stand-in for Inventory of Google's in-app billing helper (the TrivialDrive sample's util package):
 * the purchases the user owns. The stand-in's inventory holds the purchases it approved in this process.
 */
package cvu.development.kiss.ThirdParty.inappbilling.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private static Inventory sOwned;

    final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

    static Inventory owned() {
        if (sOwned == null)
            sOwned = new Inventory();
        return sOwned;
    }

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }
}
