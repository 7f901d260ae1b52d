/*
 * Callbacks a Pay plugin makes with each pay or query outcome and its item id.
 */
package cymezo.dorletor.pay;

/**
 * 功能：支付与查询结果
 */
public interface OnPayListener {

    void onPostPay(boolean success, int id);

    void onPostQuery(boolean success, int id);
}
