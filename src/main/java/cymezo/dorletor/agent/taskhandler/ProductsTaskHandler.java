/*
 * Redeems a code in two requests: it fetches the item list for the code, and when that reply holds
 * a "data" array it sends the exchange request and reports the first reply's JSON to the listener.
 * All state is static and shared between calls. The busy flag stops a second call while one is in
 * flight, and only finish or error clear it, so every path through the two requests ends in one of
 * them. show makes no request and hands the listener to ExchangeActivity.
 */
package cymezo.dorletor.agent.taskhandler;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cymezo.dorletor.agent.activity.ExchangeActivity;
import cymezo.dorletor.agent.util.Utils;
import cymezo.dorletor.event.ProductsListener;
import cymezo.dorletor.general.API;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换管理
 */
public class ProductsTaskHandler {    
	/**
	 * Set when products starts and cleared by finish or error. While it is true, further products
	 * calls are only logged and dropped, and their listener is never called.
	 */
	private static Boolean _isGet = false;
	private static Context _context;
	private static String _code;
	private static ProductsListener _listener;
	/**
	 * Holds the parsed item list from the first request. finish passes this to the listener, not
	 * the exchange reply.
	 */
	private static JSONObject _productsJson;
	

	
    /**
     * 获取兑换物品
     * @param context:上下文
     * @param code:兑换的code
     * @param pListener:监听事件
     */
    public static void products(Context context, String code, final ProductsListener pListener) {
        // A duplicate call returns without any callback, so its listener waits forever.
        if (_isGet) {
            Log.w("CymeZo", "正在兑换中...");
            return;
        } 
        // The flag is set before the config check so that the 505 path below clears it again
        // through error.
        _isGet = true;
        _context = context;
        _code = code;
        _listener = pListener;
    	//配置检查：
        AsyncHttpClient client = new AsyncHttpClient();
        // API.getClientURL returns the literal "error" when the manifest settings are incomplete.
        // In that case no request is sent.
        String URL = API.getClientURL(client, "getProducts");
        if (URL.equals("error")) {
        	Log.e("CymeZo", "AndroidManfest配置信息不完整");
    		Utils.showLongToast(_context, "AndroidManfest配置信息不完整");
    		error(505, "AndroidManfest配置信息不完整");
    		return;
        }
       	//获取兑换
        if (OnlineTaskHandler.isCanDebug()) {
        	Log.i("CymeZo", "GET " + URL + "&code=" + _code);
        }
        // The code is joined with "&", so the URL from getClientURL must already carry a query
        // string.
        client.get(URL + "&code=" + _code, 
        		new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// Reset first so that a failed parse leaves null here, and the null check
					// below turns it into 504.
					_productsJson = null;
					String data = new String(responseBody);
					if (OnlineTaskHandler.isCanDebug()) {
						Log.i("CymeZo", "兑换数据：" + data);
					}
					try {
    					_productsJson = new JSONObject(data);
    				} catch (JSONException e) {
    				}  
					if (_productsJson == null) {
						error(504, "不存在可兑换物品");
					} else {
						try {
			    			// getJSONArray throws when "data" is missing or is not an array. That
			    			// case is caught and also reported as 504, so only a reply with a real
			    			// array reaches the exchange step.
			    			if (_productsJson.getJSONArray("data") == null) {
			    				error(504, "不存在可兑换物品");
								return;
			    			}
						} catch (JSONException e) {
							error(504, "不存在可兑换物品");
							return;
						}
						// The second request reads _code and _productsJson from the static fields
						// set above.
						confirmExchange();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Log.e("CymeZo", "兑换失败");
					error(508, "网络请求失败");
				}
        });
    }
    
    /**
     * 确认兑换
     * 
     */
    private static void confirmExchange() {
    	AsyncHttpClient client = new AsyncHttpClient();
        String URL = API.getClientURL(client, "exchange");
        if (OnlineTaskHandler.isCanDebug()) {
        	Log.i("CymeZo", "确定兑换完成");
        }
        if (URL.equals("error")) {
        	Log.e("CymeZo", "AndroidManfest配置信息不完整");
    		Utils.showLongToast(_context, "AndroidManfest配置信息不完整");
    		error(505, "AndroidManfest配置信息不完整");
        } else {
        	if (OnlineTaskHandler.isCanDebug()) {
            	Log.i("CymeZo", "GET " + URL + "&code=" + _code);
            }
            client.get(URL + "&code=" + _code, new AsyncHttpResponseHandler() {

    			@Override
    			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    				Log.e("CymeZo", "兑换失败");
    				error(508, "网络请求失败");
    			}

    			@Override
    			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    				// Only status 200 counts as done; any other success status is reported as 508.
    				if (statusCode == 200) {
    					if (OnlineTaskHandler.isCanDebug()) {
    						Log.i("CymeZo", "确认兑换");
    					}	
    					// Reports the item list saved from the first request; this reply's body is
    					// ignored.
    					finish(200, _productsJson);
    				} else {
    					Log.e("CymeZo", "兑换失败");
    					error(508, "无效兑换操作");
    				}
    			}
            });
        }
    }
    
    private static void finish(int code, JSONObject productsJson) {
    	_listener.onFinish(code, productsJson);
    	// The listener runs before the flag is cleared, so a products call made from inside
    	// onFinish is dropped as busy.
    	_isGet = false;
    } 
    
    /**
     * This is the single failure exit. It also releases the busy flag.
     */
    private static void error(int code, String msg) {
    	// Same order as finish: a retry started from onFailure is also dropped.
    	_listener.onFailure(code, msg);
    	_isGet = false;
    }

    
	/*************************************展示相关***********************************************/
	
    /**
     * 展示兑换界面
     * 
     * @param context:上下文
     * @param pListener:监听事件
     */
    public static void show(Context context, final ProductsListener pListener) {
    	// Only opens the exchange screen; any requests happen there.
    	ExchangeActivity.show(context, pListener);
    }


	
}
