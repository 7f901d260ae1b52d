/*
 * Shows a self-promotion ad in two phases. init downloads the ad for the screen size and caches
 * its "data" object in the "selfAd" SharedPreferences. show reads that cache and, if there is an
 * entry, shows a dialog whose positive button opens the jump URL. show makes no request, so it has
 * nothing to show until an init reply has been stored. The _context and _url fields are static;
 * show overwrites them and the click handler reads them when pressed.
 */
package cymezo.dorletor.agent.taskhandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cymezo.dorletor.agent.util.Utils;
import cymezo.dorletor.general.API;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfAdTaskHandler {
	private static Context _context;
	private static String _url;
	
	/**
	 * 初始化自售广告
	 * @param context：上下文
	 * 
	 */
	public static void init(Context context){
		_context = context;  
		AsyncHttpClient client = new AsyncHttpClient();
		DisplayMetrics metric = new DisplayMetrics(); 
		((Activity)_context).getWindowManager().getDefaultDisplay().getMetrics(metric);   
		int width = metric.widthPixels;  
		int height = metric.heightPixels;    
        String URL = API.getClientURL(client, "getCustomAd");
        if (OnlineTaskHandler.isCanDebug()) {
        	Log.i("CymeZo", "初始化自售广告");    
        }
        if (URL.equals("error")) {
    		Log.e("CymeZo", "自售广告请求无效，AndroidManfest配置信息不完整");
    		Utils.showLongToast(_context, "AndroidManfest配置信息不完整");   	
        } else {
        	// Sizes are raw pixels; for example, 1080 by 1920 appends "&width=1080&height=1920".
        	URL += "&width=" + width + "&height=" + height;
        	client.get(URL, new JsonHttpResponseHandler(){  
         	   	@Override
         	   	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                  if (statusCode == 200) {  
                	    if (OnlineTaskHandler.isCanDebug()) {
                	    	Log.i("CymeZo", "自售广告初始化成功" + response.toString());
                	    }
                	    
                	    // Stays null when the reply has no "data" object. Storing null then
                	    // removes the key, so show returns false.
                	    JSONObject pObject = null;
    					try {
    						pObject = response.getJSONObject("data");
    					} catch (JSONException e) {  
    						e.printStackTrace();
    					}
    					  					
              			SharedPreferences settings = _context.getSharedPreferences("selfAd", Context.MODE_PRIVATE);
              			SharedPreferences.Editor editor = settings.edit();
              			editor.putString("selfAd", pObject!=null?pObject.toString():null);
              			// commit writes synchronously, so the entry is readable as soon as this
              			// returns.
              			editor.commit();
        	
                   } else {  
                	   // A status other than 200 leaves any earlier cached ad in place.
                	   Log.e("CymeZo", "自售广告初始化失败，原因：格式错误");  
                   }
         		}  
            	@Override
            	public void onFailure(int statusCode, Header[] headers,  String responseString, Throwable throwable){
            		Log.e("CymeZo", "自售广告初始化失败");   
            	}  
            });  
        }
	}
	
	
	/**
	 * 展示自售广告
	 * @param context:上下文
	 * 
	 */
	public static Boolean show(Context context) throws JSONException {
		if (OnlineTaskHandler.isCanDebug()) {
			Log.i("CymeZo", "自售广告展示开始");
		}
		_context = context;
	    SharedPreferences settings = _context.getSharedPreferences("selfAd", Context.MODE_PRIVATE);
	    String pData = settings.getString("selfAd", null); 
	   
	  	if (pData != null) {
	  	    if (OnlineTaskHandler.isCanDebug()) {
	  	    	Log.i("CymeZo", "自售广告展示" + pData);
	  	    }
	  		// A cached entry that is not JSON, or that lacks jumpUrl, title or content, throws
	  		// JSONException to the caller before any dialog appears.
	  		JSONObject pJsonObject = new JSONObject(pData); 
	  		// Kept in a static field because the click handler reads it later; a later show call
	  		// replaces it.
	  		_url = pJsonObject.getString("jumpUrl");

	  		DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
					@Override 
					public void onClick(DialogInterface dialog, int which) {
						Utils.openUrl(_context, _url);	
					}
			};  
			new AlertDialog.Builder(context).setTitle(pJsonObject.getString("title")).setMessage(pJsonObject.getString("content"))
			.setPositiveButton("查看", onClick).setNegativeButton("不，谢谢", null).show();
	  		// true means only that the dialog was shown, not that the user chose to view; "不，谢谢"
	  		// just dismisses it.
	  		return true;
	  	} else {
	  		if (OnlineTaskHandler.isCanDebug()) {
	  	    	Log.i("CymeZo", "自售广告内容为空");
	  		}
	  		// false when nothing is cached, either because init never stored a reply or because
	  		// the stored reply had no "data" object.
	  		return false;
	  	}
	}
}
