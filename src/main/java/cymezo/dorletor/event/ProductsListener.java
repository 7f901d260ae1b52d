/*
 * Redeem callbacks: onFinish gets the products, and onFailure gets a code and a message.
 */
package cymezo.dorletor.event;

import org.json.JSONObject;

/**
 * 功能：兑换结果
 */
public interface ProductsListener {

    void onFinish(int code, JSONObject products);

    void onFailure(int code, String msg);
}
