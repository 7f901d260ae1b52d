/*
 * Fetches the recommend-wall data and passes the JSON reply to the listener. When getClientURL
 * returns the "error" sentinel, it shows a toast and calls onFailure without sending a request.
 * The context and listener are static, and each call replaces them.
 */
package cymezo.dorletor.agent.taskhandler;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cymezo.dorletor.agent.util.Utils;
import cymezo.dorletor.event.RecommendListener;
import cymezo.dorletor.general.API;

import org.apache.http.Header;
import org.json.JSONObject;

public class RecommendTaskHandler {

	private static Context _context;
	private static RecommendListener _listener;
	
	
	public static void init(Context context, final RecommendListener pListener) {
		_context = context;
    	_listener = pListener;
    	AsyncHttpClient client = new AsyncHttpClient();
    	String URL = API.getClientURL(client, "getRecommends");
    	if (URL.equals("error")) {
    		Log.e("CymeZo", "AndroidManfest配置信息不完整");
    		Utils.showLongToast(_context, "AndroidManfest配置信息不完整");
    		_listener.onFailure("AndroidManfest配置信息不完整");
    	} else {
    		client.get(URL, 
    	    		new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					// Only status 200 is passed on as finished; any other success status becomes a
					// format failure.
					if (statusCode == 200) {
						if (OnlineTaskHandler.isCanDebug()) {
							Log.i("CymeZo", "推荐墙初始化成功");   
						}
						// The whole reply object is handed over unchanged, and statusCode is
						// always 200 here.
						_listener.onFinish(statusCode, response);
					} else {
						_listener.onFailure("推荐墙初始格式出错");
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
					Log.e("CymeZo", "推荐墙初始化失败");
					_listener.onFailure("推荐墙初始化失败");
				}	
    	    });
    	}  	    	
	}
	
	
}
