/*
 * Stand-in for the Google Play in-app billing helper's purchase: the sku bought.
 */
package com.example.android.trivialdrivesample.util;

public class Purchase {

    private final String mSku;

    Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }

    @Override
    public String toString() {
        return "Purchase: " + mSku;
    }
}
