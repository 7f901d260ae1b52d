/*
 * Implemented by plugins that receive onActivityResult arguments through result.
 */
package cymezo.dorletor.pay;

import android.content.Intent;

/**
 * 功能：需要活动结果的支付插件
 */
public interface PayActivityExtraFeatures {

    void result(int requestCode, int resultCode, Intent data);
}
