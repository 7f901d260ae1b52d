/*
 * Stand-in for the Google Play in-app billing helper's inventory: the purchases owned, by sku.
 */
package com.example.android.trivialdrivesample.util;

import java.util.HashMap;

public class Inventory {

    private final HashMap<String, Purchase> mPurchases = new HashMap<String, Purchase>();

    void addPurchase(Purchase purchase) {
        mPurchases.put(purchase.getSku(), purchase);
    }

    public boolean hasPurchase(String sku) {
        return mPurchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }
}
