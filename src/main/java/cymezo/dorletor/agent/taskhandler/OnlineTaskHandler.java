/*
 * Fetches online parameters and an audit switch from a server at startup, then opens the activity
 * named by the KENG_ACTIVITY meta-data once the parameter fetch settles or a timer gives up
 * waiting. loadOnlineData starts a province lookup whose callback requests the parameters,
 * schedules a repeating 2-second timer, and requests the audit switch. The parameter request
 * always ends in goActivity, which sets _canLaunch so that a later timer tick performs the launch.
 * All state is static; received parameters live in _data and are copied into ShareManager, which
 * the getters fall back on when no fresh data exists.
 */
package cymezo.dorletor.agent.taskhandler;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.Timer;
import java.util.TimerTask;

import cymezo.dorletor.agent.activity.StartActivity;
import cymezo.dorletor.agent.other.BaiDuPropaganda;
import cymezo.dorletor.agent.util.Utils;
import cymezo.dorletor.general.API;
import cymezo.dorletor.general.ShareManager;
import cymezo.dorletor.listener.ProvincesCallListener;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineTaskHandler {
	
	/**
	 * Cast to StartActivity whenever a launch happens, so the context given to the first
	 * loadOnlineData call must be that activity.
	 */
	private static Context mContext;
	private static Timer timer;
	private static Boolean isTimedOut = false;
	private static JSONObject _data = null;
	private static Boolean _canLaunch = false;
	private static Boolean _isReview = true;
	private static Boolean _isOver = false;
	private static Boolean _isDebug = false;
	
	public static void loadOnlineData(Context pContext) {
		ShareManager.init(pContext);
		// A repeat call never refetches. If the launch already happened it relaunches at once,
		// using the stored context rather than pContext. Otherwise it returns and leaves the
		// pending timer tick to launch.
		if (timer != null) {
			if (_isOver) {
				String pActivity = Utils.getMetaDataKey(mContext, "KENG_ACTIVITY");
				((StartActivity)mContext).runActivity(pActivity);
			}
			return;
		}
		mContext = pContext;
		
		Provinces.init(new ProvincesCallListener() {
			@Override
			public void call(int code, String msg) {
				Log.i("CymeZo", "状态" + code + " " + msg);
				// Code 1 sends the literal text "null" as the province; any other code passes msg
				// as the province.
				if (code == 1) {
					initOnlineData("null");
				} else {
					initOnlineData(msg);
				}
			}
		});
		
		// Launch happens on the first tick after _canLaunch is true. With no reply, the tick at 2
		// s forces _canLaunch and the tick at 4 s launches, so startup waits at most about 4 s. A
		// reply at 1 s lets the 2 s tick launch.
		TimerTask task = new TimerTask(){
			@Override
			public void run() {
				// True only when the previous tick forced the launch flag and no reply reset it
				// since.
				if (isTimedOut) {
					Log.e("CymeZo", "在线参数初始化超时");
				}
				if (!_canLaunch) {
					isTimedOut = true;
					_canLaunch = true;
				} else {
					timer.cancel();
					_isOver = true;
					String pActivity = Utils.getMetaDataKey(mContext, "KENG_ACTIVITY");
					((StartActivity)mContext).runActivity(pActivity);
				}
			}
		};
		timer = new Timer();
		timer.schedule(task, 2000, 2000);
		// Runs alongside the parameter request; its result never gates the launch.
		initReview();
	}
	
	/**
	 * Every outcome, including a bad manifest URL, ends in goActivity, so the launch never waits
	 * for the timeout when the server answers or fails.
	 */
	private static void initOnlineData(String province) {
		AsyncHttpClient client = new AsyncHttpClient();
		String URL = API.getClientURL(client, "getParameters");
		if (URL.equals("error")) {
			Log.e("CymeZo","AndroidManfest配置信息不完整");
			Utils.showLongToast(mContext, "AndroidManfest配置信息不完整");
			goActivity();
			return;
		}
		URL += "&province=" + province;
		client.get(URL, new JsonHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            	Log.e("CymeZo", "在线参数请求失败，原因：无法请求网络");
            	goActivity();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            	// A non-200 JSON reply still releases the launch, but _data keeps its previous
            	// value.
            	if (statusCode == 200) {
            		saveJsonData(response);
            		if (isCanDebug())
            			Log.i("CymeZo", "在线参数请求完毕");
            		if (isCanDebug())
            			Log.i("CymeZo", "在线参数：" + response.toString());
            		goActivity();
            	} else {
            		Log.e("CymeZo","在线参数请求失败，原因：格式错误");
            		goActivity();
            	}
            }
        });
	}
	
	/**
	 * Each array entry must hold "name" and "value"; each pair is persisted to ShareManager. A
	 * JSONException stops the loop, and pairs already stored stay stored.
	 */
	private static void saveJsonData(JSONObject data){
		_data = data;
		try {
			JSONArray parr = _data.getJSONArray("data");
			for (int i = 0; i < parr.length(); i++) {
				JSONObject pdata = parr.getJSONObject(i);
				ShareManager.updateKey(pdata.getString("name"), pdata.getString("value"));
				
				// Only this key is forwarded to PayTaskHandler as an integer priority.
				if (pdata.getString("name").equals("pay_use_priority")) {
					Log.i("CymeZo", "设置支付优先级：" + pdata.getString("value"));
					PayTaskHandler.setMobilePriority(Integer.parseInt(pdata.getString("value")));
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private static void goActivity() {
		_canLaunch = true;
		// Clearing the flag stops the next tick from logging a timeout after a reply arrived.
		isTimedOut = false;
		// Read here, after saveJsonData, so the server's "debug" value is already visible.
		_isDebug = "true".equals(getOnlineString("debug"));
		Log.i("CymeZo", "LogDebug:" + isCanDebug());
	}
	
	public static JSONObject getOnlineData() {
		return _data;
	}

	private static void initReview() {
		AsyncHttpClient client = new AsyncHttpClient();
		String URL = API.getClientURL(client, "getAuditSwitch");
		if (URL.equals("error")) {
			Log.e("CymeZo","AndroidManfest配置信息不完整");
			Utils.showLongToast(mContext, "AndroidManfest配置信息不完整");
			return;
		}
		client.get(URL, new JsonHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            	Log.e("CymeZo", "Review初始化失败");
            	_isReview = true;
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            	boolean inReview = true;
            	if (statusCode == 200) {
            		if (isCanDebug()) {
            			Log.i("CymeZo", "Review初始化成功" + response.toString());
            		}
            		int reviewTag = 1;
					try {
						reviewTag = response.getJSONObject("data").getInt("isInReviewing");
					} catch (JSONException e) {
						Log.w("CymeZo", "Review格式出错");
					}
            		// reviewTag starts at 1, so a missing or malformed field keeps review mode on;
            		// any other integer turns it off.
            		_isReview = (reviewTag == 1 ? inReview : false);
            		BaiDuPropaganda.getInstance().setAvailable(_isReview);
            	} else {
            		Log.e("CymeZo", "Review初始化失败，原因：格式错误");
            		_isReview = true;
            	}
            }
        });
	}
	
	public static Boolean isReview() {
		return _isReview;
	}
	
	public static Boolean isCanDebug() {
		// A debuggable build always enables logging, whatever the server sends.
		return isApkDebugable() ? true : _isDebug;
	}
	
	/**
	 * Any exception during the package lookup yields false.
	 */
	public static boolean isApkDebugable() { 
	    try { 
	        PackageInfo pkginfo = mContext.getPackageManager().getPackageInfo( 
	        		mContext.getPackageName(), PackageManager.GET_ACTIVITIES); 
	        if (pkginfo != null) { 
	            ApplicationInfo info = pkginfo.applicationInfo; 
	            if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) { 
	                return true; 
	            } else {
	            	return false;
	            }
	        } 
	    } catch (Exception e) { 
	    } 
	    return false; 
	}
	
	
	/**
	 * Without fresh data containing "data", returns the value persisted by an earlier run.
	 */
	public static String getOnlineString(String key) {
		JSONObject pObject = getOnlineData();
		if (pObject != null && pObject.has("data")) {
			return Utils.getJSONStringConfig(pObject, key);
		} else {
			return ShareManager.getString(key);
		}
	}
	
	/**
	 * Gives 0 when no online data has been received.
	 */
	public static int getOnlineInteger(String key) {
		JSONObject pObject = getOnlineData();
		if (pObject != null && pObject.has("data")) {
			return Utils.getJSONIntConfig(pObject, key);
		} else {
			return 0;
		}
	}
	
	public static String getString() {
		JSONObject pObject = getOnlineData();
		if (pObject != null && pObject.has("data")) {
			return pObject.toString();
		} else {
			return "";
		}
	}
	
	// Joins the first three segments of the package name.
	public static String getPkgName() {
		// Example: "com.example.game.demo" gives "com.example.game". With fewer than three
		// segments a trailing dot remains: "a.b" gives "a.b.".
		String[] pkgArr = mContext.getPackageName().split("\\.");
		String pkg = "";
		for (int i = 0; i < pkgArr.length; i++) {
			pkg += pkgArr[i] + (i != 2 ? "." : "");
			if (i == 2) {
				break;
			}
		}
		return pkg;
	}
}
