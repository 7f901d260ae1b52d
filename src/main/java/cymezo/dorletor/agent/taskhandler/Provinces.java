/*
 * Finds and caches the device's province name. A value cached under "provinces" in ShareManager is
 * returned at once. Otherwise it fetches the public IP, looks up the region for that IP, stores it
 * and reports it. Every result goes through the static mListener: 0 with the name on success, 1
 * with a message on failure. A later init replaces mListener, so pending requests from an earlier
 * call report to the newer listener.
 */
package cymezo.dorletor.agent.taskhandler;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import cymezo.dorletor.general.API;
import cymezo.dorletor.general.ShareManager;
import cymezo.dorletor.listener.ProvincesCallListener;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Provinces {
	static ProvincesCallListener mListener;

	/**
	 * 是否已经初始化
	 * @return
	 */
	private static boolean isInit() {
		// Any stored value, even an empty string, counts as initialised and skips the network.
		return ShareManager.getString("provinces") != null;
	}
	
	/**
	 * 获取省份名称
	 * @return
	 */
	public static String getProvincesName() {
		return ShareManager.getString("provinces");
	}
	

	/**
	 * 初始化省份数据
	 * @param event
	 */
	public static void init(final ProvincesCallListener event) {
		// Saved before branching because the async callbacks read the static field, not the
		// argument.
		mListener = event;
		if (isInit()) {
			if (mListener != null) {
				mListener.call(0, getProvincesName());
			}
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			String URL = API.getIPUrl();
			if (OnlineTaskHandler.isCanDebug()) {
				Log.i("CymeZo", "初始化IP");
			}
			client.get(URL, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Log.e("CymeZo", "IP获取失败");
					if (mListener != null) {
						mListener.call(1, "网络异常");
					}
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// The body is taken as plain IP text in the default charset and passed on as
					// it is.
					String ip = new String(responseBody);
					Log.i("CymeZo", "IP：" + ip);
					initProvinces(ip);
				}
			});
		}
	}
	
	/**
	 * 初始化 获取省份信息
	 * @param ip
	 */
	public static void initProvinces(String ip) {
		AsyncHttpClient client = new AsyncHttpClient();
		// The second lookup depends on the IP from the first; a failure at either step reports
		// code 1 with "网络异常".
		String URL = API.getProvincesUrl(ip);
		if (OnlineTaskHandler.isCanDebug()) {
			Log.i("CymeZo", "初始化省份");
		}
		client.get(URL, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.e("CymeZo", "省份获取失败");
				if (mListener != null) {
					mListener.call(1, "网络异常");
				}
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String data = new String(responseBody);
				Log.i("CymeZo", "省份：" + data);
				parse(data);
			}
		});
	}
	
	/**
	 * 解析省份数据
	 * 
	 */
	private static void parse(String data) {
		try {
			Log.i("CymeZo", "数据" + data);
			JSONObject ob = new JSONObject(data);
			// Reads data.region, encodes it to UTF-16 bytes and decodes those with the charset
			// named "Unicode". An unknown charset name is reported as a parse failure below.
			String region = new String(ob.getJSONObject("data").getString("region").getBytes("UTF-16"),"Unicode");
			Log.i("CymeZo", "省份：" + region);
			// Cached so that later init calls answer from isInit without any request.
			ShareManager.updateKey("provinces", region);
			
			if (mListener != null) {
				mListener.call(0, region);
			}
		} catch (JSONException e) {
			Log.e("CymeZo", "省份数据无法解析");
			if (mListener != null) {
				mListener.call(1, "无法解析");
			}
		} catch (UnsupportedEncodingException e) {
			Log.e("CymeZo", "转码解析错误");
			if (mListener != null) {
				mListener.call(1, "无法解析");
			}
		}
	}
}
