/*
 * Recommend-wall callbacks: onFinish gets the response JSON, and onFailure gets only a message.
 */
package cymezo.dorletor.event;

import org.json.JSONObject;

/**
 * 功能：推荐墙结果
 */
public interface RecommendListener {

    void onFinish(int code, JSONObject response);

    void onFailure(String msg);
}
