/*
 * Replaces the store answer that IabHelper reads from its static sService, so purchases succeed
 * and each sku stays in owned until consume removes it. install must come before the purchase, and
 * uninstall puts back the default BillingService, which sells nothing.
 */
package com.example.android.trivialdrivesample.util;

import java.util.HashSet;
import java.util.Set;

/** For tests only: a store that sells each item asked for and keeps it until it is consumed. */
public class PaidBilling extends IabHelper.BillingService {

    public final Set<String> owned = new HashSet<String>();

    public static PaidBilling install() {
        PaidBilling store = new PaidBilling();
        IabHelper.sService = store;
        return store;
    }

    public static void uninstall() {
        IabHelper.sService = new IabHelper.BillingService();
    }

    @Override
    Purchase purchase(String sku) {
        owned.add(sku);
        return new Purchase(sku);
    }

    @Override
    Inventory inventory() {
        Inventory inventory = new Inventory();
        for (String sku : owned) {
            inventory.addPurchase(new Purchase(sku));
        }
        return inventory;
    }

    @Override
    boolean consume(Purchase purchase) {
        // A sku that is not held gives false, which IabHelper reports as item not owned.
        return owned.remove(purchase.getSku());
    }
}
