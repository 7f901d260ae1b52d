/*
 * Adapts Google Play in-app billing, through an IabHelper, to the Pay interface. onInit starts the
 * helper asynchronously, and pay() refuses purchases until setup has reported success. A finished
 * purchase goes through mPurchaseFinishedListener, which either reports success at once for items
 * flagged "onec" or consumes the purchase so that mConsumeFinishedListener reports it. query()
 * walks the inventory the same way to restore owned items. Results reach the host only through
 * mOnPayListener's onPostPay and onPostQuery, and the activity must forward activity results to
 * result() because the helper completes the purchase flow there.
 */
package com.dorletor.pay.libgoogle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;

import java.util.Iterator;

import cymezo.dorletor.general.RUtils;
import cymezo.dorletor.pay.OnPayListener;
import cymezo.dorletor.pay.Pay;
import cymezo.dorletor.pay.PayActivityExtraFeatures;
import cymezo.dorletor.pay.PayCodeManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：谷歌支付
 */
@SuppressWarnings("deprecation")
public class GooglePay extends Pay implements PayActivityExtraFeatures {

    /**
     * Created in onInit and nulled by destroy; query and result dereference it, and pay reaches it
     * only after a successful setup, so these calls assume onInit ran and destroy has not.
     */
    private IabHelper mHelper;
    /**
     * Pay id of the purchase in flight, kept so that a callback with no Purchase can still report
     * which id failed; a second pay() before the first finishes overwrites it.
     */
    private int _id;
    /**
     * Only a successful setup callback sets this to true; after a failed setup it stays false, so
     * every later pay() reports failure immediately.
     */
    private Boolean _isSetUp = false;

    public GooglePay(Context context, OnPayListener onPayListener) {
        super(context, onPayListener);
    }

    @Override
    protected void onInit() {
        Log.i("CymeZo", "初始化谷歌支付");
        // The billing key is read from the "GOOGLE_CODE" meta-data key through RUtils.
        mHelper = new IabHelper(mContext,
                RUtils.getMetaDataKey(mContext, "GOOGLE_CODE"));
        mHelper.enableDebugLogging(false);
        // Setup finishes asynchronously, and any pay() that runs before this callback succeeds is
        // rejected.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d("CymeZo", "Setup finished.");
                if (!result.isSuccess()) {
                    Log.e("CymeZo", "Google支付服务错误：" + result);
                    return;
                } else {
                    _isSetUp = true;
                    Log.i("CymeZo", "Google支付服务启动");
                }
            }
        });
    }

    @Override
    public int getPayChannel() {
        return 9;
    }

    @Override
    public void pay(int id) {
        if (!_isSetUp) {
            Log.e("CymeZo", "抱歉，GooglePlay无法进行支付");
            mOnPayListener.onPostPay(false, id);
            return;
        }
        // Stored before launching so mPurchaseFinishedListener can report this id if the flow ends
        // without a Purchase.
        _id = id;
        // Looks up the "Google" pay-code entry for this id; its "alias" is the SKU passed to the
        // billing flow and later mapped back to the id with getObjectPayID.
        JSONObject pObject = PayCodeManager.getObjectPayCode("Google", id);
        if (pObject == null) {
            Log.e("CymeZo", "Google支付代码不存在");
        } else {
            try {
                Activity pActivity = (Activity) mContext;
                Log.i("CymeZo", "购买:" + pObject.getString("alias"));
                // 10001 is the request code for this flow; the matching activity result has to
                // come back through result() for the listener to fire.
                mHelper.launchPurchaseFlow(pActivity, pObject.getString("alias"), 10001,
                        mPurchaseFinishedListener);
            } catch (JSONException e) {
                Log.e("CymeZo", "Google支付代码不存在");
                e.printStackTrace();
            }
        }
    }

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // Without a Purchase there is no SKU to map back, so the stored _id is reported as
            // failed.
            if (purchase == null) {
                mOnPayListener.onPostPay(false, _id);
                return;
            }
            int pPayID = PayCodeManager.getObjectPayID("Google", purchase.getSku());
            if (result.isFailure()) {
                // Response 7 is treated as already owned, as the log text says; instead of
                // failing, query(0) reruns the inventory restore, which reports through
                // onPostQuery or a consume.
                if (result.getResponse() == 7) {
                    String msg = "已拥有该物品或者服务，Recovering items information...";
                    Log.i("CymeZo", msg);
                    RUtils.showLongToast(mContext, "Recovering items information...");
                    query(0);
                } else {
                    Log.e("CymeZo", "Google支付失败" + result);
                    mOnPayListener.onPostPay(false, pPayID);
                }
            } else {
                // The "onec" flag picks the path. When it is true, success is reported now and the
                // purchase is kept. When it is false or unreadable (a missing entry or a JSON
                // error leaves it false), the purchase is consumed first and success is reported
                // only from mConsumeFinishedListener.
                Boolean pBoolean = false;
                JSONObject pObject = PayCodeManager.getObjectPayCode("Google", pPayID);
                if (pObject != null) {
                    try {
                        pBoolean = pObject.getBoolean("onec");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (!pBoolean) {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } else {
                    mOnPayListener.onPostPay(true, pPayID);
                }
            }
        }
    };

    // Listener that's called when we finish querying the items and
    // subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (result.isFailure()) {
                Log.i("CymeZo", "恢复购买查询失败");
                mOnPayListener.onPostQuery(false, 0);
                return;
            } else {
                Log.d("CymeZo", "Query inventory was successful.");
                // Every configured Google pay code is checked against the inventory by its alias.
                JSONObject pData = PayCodeManager.getObjectPayData("Google");
                Boolean pIsBuy = false;
                for (Iterator<?> it = pData.keys(); it.hasNext();) {
                    String key = (String) it.next();
                    JSONObject pValue = null;
                    try {
                        pValue = pData.getJSONObject(key);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // These defaults stand if reading fails: an empty alias and "onec" set to
                    // false.
                    String pAlias = "";
                    Boolean pIsOnec = false;
                    try {
                        pAlias = pValue.getString("alias");
                        pIsOnec = pValue.getBoolean("onec");
                    } catch (JSONException e) {
                    }
                    if (inventory.hasPurchase(pAlias)) {
                        Log.i("CymeZo", "已拥有" + pAlias + "，进行处理");
                        Purchase pPurchase = inventory.getPurchase(pAlias);
                        if (pPurchase != null) {
                            // Each owned "onec" item gets its own onPostQuery(true, id), while
                            // owned items without the flag are consumed and surface later via
                            // onPostPay.
                            if (pIsOnec) {
                                pIsBuy = true;
                                Log.i("CymeZo", "激活：" + pAlias);
                                mOnPayListener.onPostQuery(true, PayCodeManager.getObjectPayID(
                                        "Google", pPurchase.getSku()));
                            } else {
                                Log.i("CymeZo", "恢复丢失物品：" + pAlias);
                                mHelper.consumeAsync(pPurchase, mConsumeFinishedListener);
                            }
                        } else {
                            // 无效购买
                            Log.e("CymeZo", "无效支付ID：" + pAlias);
                        }
                    }
                }
                // A final onPostQuery with id 0 always follows, true if any "onec" item was found.
                // Example: one owned "onec" code plus one owned consumable give onPostQuery(true,
                // its id), then onPostQuery(true, 0), plus an onPostPay when the consume finishes.
                mOnPayListener.onPostQuery(pIsBuy, 0);
                return;
            }
        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.i("CymeZo", "Consumption finished. Purchase: " + purchase + ", result: " + result);
            // The pay id comes from the consumed purchase's SKU, not from _id, so consumes started
            // by query() are reported under their own id.
            if (result.isSuccess()) {
                mOnPayListener.onPostPay(true, PayCodeManager.getObjectPayID(
                        "Google", purchase.getSku()));
            } else {
                // handle error
                Log.e("CymeZo",
                        "购买失败"
                                + PayCodeManager.getObjectPayID("Google",
                                        purchase.getSku()));
                mOnPayListener.onPostPay(false,
                        PayCodeManager.getObjectPayID("Google", purchase.getSku()));
            }
        }
    };

    @Override
    public void query(int id) {
        // The id argument is unused; the whole inventory is queried and the results arrive in
        // mGotInventoryListener.
        mHelper.queryInventoryAsync(mGotInventoryListener);
    }

    @Override
    public void destroy() {
        // Disposing releases the helper's billing service connection, and nulling mHelper means
        // calls after destroy need onInit to run again.
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = null;
    }

    @Override
    public void result(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
            Log.i("CymeZo", "onActivityResult handled by IABUtil.");
        }
    }
}
