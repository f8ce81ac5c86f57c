/*
 * Stand-in for Inventory of Google's in-app billing helper (the TrivialDrive sample's util package):
 * the purchases the user owns. The stand-in's inventory holds none.
 */
package cvu.development.kiss.ThirdParty.inappbilling.util;

public class Inventory {

    public Purchase getPurchase(String sku) {
        return null;
    }
}
