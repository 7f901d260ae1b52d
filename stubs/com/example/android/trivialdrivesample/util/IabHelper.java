/*
 * Stand-in for the Google Play in-app billing helper that GooglePay uses. No billing service is
 * reached: it answers unpaid, as a store with nothing bought does. Set-up succeeds, a purchase
 * comes back cancelled with no purchase, the inventory is empty. Every answer comes later through
 * the main looper, as the real service's does. Only test code may hand in another BillingService.
 */
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_ITEM_NOT_OWNED = 8;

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

    /** What the store answers; this one has sold nothing. */
    static class BillingService {
        Purchase purchase(String sku) {
            return null;
        }

        Inventory inventory() {
            return new Inventory();
        }

        /** Nothing was bought, so there is nothing to consume. */
        boolean consume(Purchase purchase) {
            return false;
        }
    }

    static BillingService sService = new BillingService();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog;
    private boolean mDisposed;
    private int mRequestCode = -1;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        answer(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
            final OnIabPurchaseFinishedListener listener) {
        mRequestCode = requestCode;
        answer(new Runnable() {
            public void run() {
                mRequestCode = -1;
                Purchase pPurchase = sService.purchase(sku);
                listener.onIabPurchaseFinished(pPurchase == null
                        ? new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.")
                        : new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), pPurchase);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        answer(new Runnable() {
            public void run() {
                listener.onConsumeFinished(purchase, sService.consume(purchase)
                        ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                        : new IabResult(BILLING_RESPONSE_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        answer(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(
                        new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), sService.inventory());
            }
        });
    }

    /**
     * True when the result belongs to a purchase flow still waiting for its answer.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode == mRequestCode;
    }

    public void dispose() {
        mDisposed = true;
    }

    private void answer(final Runnable answer) {
        mHandler.post(new Runnable() {
            public void run() {
                if (mDisposed) {
                    return;
                }
                if (mDebugLog) {
                    Log.d("IabHelper", "billing answer");
                }
                answer.run();
            }
        });
    }
}
