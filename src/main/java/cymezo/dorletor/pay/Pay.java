/*
 * Base for payment plugins. The constructor stores the context and the listener, then calls
 * onInit.
 */
package cymezo.dorletor.pay;

import android.content.Context;

/**
 * 功能：支付插件基类，PayManager以(Context, OnPayListener)构造
 */
public abstract class Pay {

    protected Context mContext;
    protected OnPayListener mOnPayListener;

    public Pay(Context context, OnPayListener onPayListener) {
        mContext = context;
        mOnPayListener = onPayListener;
        // Runs before subclass constructor bodies and field initializers, so onInit sees only
        // these two fields set.
        onInit();
    }

    protected abstract void onInit();

    public abstract int getPayChannel();

    public abstract void pay(int id);

    public abstract void query(int id);

    public abstract void destroy();
}
