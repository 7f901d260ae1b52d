/*
 * Implemented by plugins that report the amount charged for an item id as text.
 */
package cymezo.dorletor.pay;

/**
 * 功能：能给出计费金额的支付插件
 */
public interface PayFormatted {

    String getPayAmount(int id);
}
