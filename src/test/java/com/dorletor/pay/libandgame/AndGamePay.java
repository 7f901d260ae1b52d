package com.dorletor.pay.libandgame;

import android.content.Context;

import cymezo.dorletor.pay.OnPayListener;
import cymezo.dorletor.pay.Pay;

/** A second pay plugin, for tests only: it answers each pay and query as paid by this channel. */
public class AndGamePay extends Pay {

    public AndGamePay(Context context, OnPayListener onPayListener) {
        super(context, onPayListener);
    }

    @Override
    protected void onInit() {
    }

    @Override
    public int getPayChannel() {
        return 1;
    }

    @Override
    public void pay(int id) {
        mOnPayListener.onPostPay(true, 1000 + id);
    }

    @Override
    public void query(int id) {
        mOnPayListener.onPostQuery(true, 1000 + id);
    }

    @Override
    public void destroy() {
    }
}
