/*
 * Stand-in for the store billing's inventory: the purchases owned and not yet consumed (see
 * IabHelper).
 */
package com.elvonix.socialtop.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    boolean erasePurchase(String sku) {
        return purchases.remove(sku) != null;
    }
}
