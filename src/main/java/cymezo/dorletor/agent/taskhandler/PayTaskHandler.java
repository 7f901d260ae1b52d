/*
 * Singleton that chooses which payment SDK channels to load and routes pay, query, login, amount
 * and activity lifecycle calls to PayManager. init must run before getInstance, pay or query,
 * because it creates both the instance and the shared Handler. initPay picks the channel list from
 * the online "pay_use" parameter before falling back to the given list. getPayChannelString turns
 * "default" into a concrete channel from the phone's carrier status and the priority that
 * OnlineTaskHandler pushes in.
 */
package cymezo.dorletor.agent.taskhandler;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import cymezo.dorletor.agent.util.Utils;
import cymezo.dorletor.pay.OnPayListener;
import cymezo.dorletor.pay.Pay;
import cymezo.dorletor.pay.PayActivityExtraFeatures;
import cymezo.dorletor.pay.PayExtraFeatures;
import cymezo.dorletor.pay.PayFormatted;
import cymezo.dorletor.pay.PaySupport;
import cymezo.dorletor.pay.manager.PayManager;
import cymezo.dorletor.vector.ActivityLifeCycle;

import org.json.JSONArray;
import org.json.JSONException;

public class PayTaskHandler implements ActivityLifeCycle{

	private static PayTaskHandler mSinglePayTask;
	private Context mContext;
	private OnPayListener mPayListener;
	/**
	 * new Handler() binds to the Looper of the thread that calls init, so posted pay and query
	 * work runs on that thread.
	 */
	private static Handler _handler;
	/**
	 * 0 or 1 prefers AndGame over MM on mobile; any other value prefers MM.
	 */
	private static int _mobilePriority = 0;
	private String[] _payUse;
	

	/**
	 * Later calls return the existing instance and ignore the new context.
	 */
	public static PayTaskHandler init(Context context) {
		if (mSinglePayTask == null) {
			mSinglePayTask = new PayTaskHandler(context);
			_handler = new Handler();
		}
		return mSinglePayTask;
	}
	
	public static PayTaskHandler getInstance() {
		return mSinglePayTask;
	}
	
	private PayTaskHandler(Context context) {
		mContext = context;
		
	}
	
	/**
	 * Does nothing when the singleton has no context; otherwise the eleven built-in names are the
	 * default list.
	 */
	public void initPay(OnPayListener pListener) {
		if (mContext != null) {
			String[] pPayList = {
				"AndGame", 
				"Telecom", 
				"Unicom",
				"Telecom3",
				"Qihoo360",
				"MM",
				"XiaoMi",
				"UC",
				"Google",
				"NPay",
				"alpha"};
			initPay(pListener, pPayList);
		}
	}
	
	public void initPay(OnPayListener pListener, String[] pPayList) {
		mPayListener = pListener;
		_payUse = pPayList;
		// First pass: reads "pay_use" from fresh data or from the ShareManager copy. If it parses,
		// it replaces pPayList as the fallback list.
		String pShareData = OnlineTaskHandler.getOnlineString("pay_use");
		if (pShareData != null) {
			try {
				JSONArray pArray = new JSONArray(pShareData);
				String[] pPay = new String[pArray.length()];
				for (int i = 0; i < pPay.length; i++) {
					pPay[i] = pArray.getString(i);
				}
				_payUse = pPay;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Second pass: with fresh data the list is reparsed from it, and a parse failure falls
		// back to _payUse. Without fresh data _payUse is used, which may already be the persisted
		// list.
		if (OnlineTaskHandler.getOnlineData() != null) {
			String pPayConfig = Utils.getJSONStringConfig(OnlineTaskHandler.getOnlineData(), "pay_use");
			try {
				JSONArray pArray = new JSONArray(pPayConfig);
				String[] pPay = new String[pArray.length()];
				for (int i = 0; i < pPay.length; i++) {
					pPay[i] = pArray.getString(i);
				}
				if (OnlineTaskHandler.isCanDebug())
					Log.i("CymeZo", "初始化在线支付组合");
				doInit(pPay);
			} catch (JSONException e) {
				doInit(_payUse);
				Log.e("CymeZo", "在线支付组合参数不正确，将初始化默认支付组合");
			}
		} else {
			if (OnlineTaskHandler.isCanDebug())
				Log.i("CymeZo", "初始化默认支付组合");
			doInit(_payUse);
		}
	}
	
	private void doInit(String[] pList) {
		PayManager.getInstance().init(mContext, pList, mPayListener);
	}
	
	/**
	 * Tries channels in PayManager order and stops at the first whose login returns TRUE; a null
	 * result counts as failure.
	 */
	public Boolean login() {
		int length = PayManager.getInstance().getPayCount();
		for (int i = 0; i < length; i++) {
			Pay pPay = PayManager.getInstance().getPayAtIndex(i);
			if (pPay != null && pPay instanceof PayExtraFeatures) {
				Boolean pBool = ((PayExtraFeatures)pPay).login();
				if (pBool != null && pBool) {
					return true;
				}
			}
		}
		return false;
	}
	
	public Boolean login(String pPayName) {
		Pay pPay = PayManager.getInstance().getPayAtName(pPayName);
		if (pPay != null && pPay instanceof PayExtraFeatures) {
			Boolean pBool = ((PayExtraFeatures)pPay).login();
			if (pBool != null && pBool) {
				return true;
			}
		}
		return false;
	}
	
	public void pay(int pay) {
		pay(pay, "default");
	}
	
	public void query(int pay) {
		query(pay, "default");
	}
	
	/**
	 * Work is posted to _handler, so init must have run. A missing channel shows a toast and
	 * reports code 404 to the listener.
	 */
	public void query(final int pay, final String pPayChannel) {
		Runnable pRun = new Runnable() {
			
			@Override
			public void run() {
				System.out.println("购买id = " + pay);
				String payName = getPayChannelString(pPayChannel);
				if (OnlineTaskHandler.isCanDebug())
					Log.i("CymeZo", "支付渠道" + payName);
				Pay pPay = PayManager.getInstance().getPayAtName(payName);
				if (pPay != null) {
					pPay.query(pay);
				} else {
					Utils.showToast(mContext, "抱歉，暂时不支持支付");
					if (mPayListener != null)
						mPayListener.onPostQuery(false, 404);
				}
			}
		};
		_handler.post(pRun);
	}
	
	/**
	 * Same flow as query, but an unavailable channel is reported through onPostPay with code 404.
	 */
	public void pay(final int pay, final String pPayChannel) {
		Runnable pRun = new Runnable() {
			
			@Override
			public void run() {
				System.out.println("购买id = " + pay);
				String payName = getPayChannelString(pPayChannel);
				if (OnlineTaskHandler.isCanDebug())
					Log.i("CymeZo", "支付渠道" + payName);
				Pay pPay = PayManager.getInstance().getPayAtName(payName);
				if (pPay != null) {
					pPay.pay(pay);
				} else {
					Utils.showToast(mContext, "抱歉，暂时不支持支付");
					if (mPayListener != null)
						mPayListener.onPostPay(false, 404);
				}
			}
		};
		_handler.post(pRun);
	}
	
	/**
	 * Returns null when the channel is missing or does not format amounts.
	 */
	public String getPayAmount(int id, String pPayChannel) {
		String payName = getPayChannelString(pPayChannel);
		Pay pPay = PayManager.getInstance().getPayAtName(payName);
		if (pPay instanceof PayFormatted) {
			return ((PayFormatted)pPay).getPayAmount(id);
		} else {
			return null;
		}
	}
	
	public String getPayAmount(int id) {
		return getPayAmount(id, "default");
	}
	
	@Override
	public void resume() {
		PayManager pManager = PayManager.getInstance();
		if (pManager instanceof ActivityLifeCycle)
			((ActivityLifeCycle)pManager).resume();
	}
	
	@Override
	public void pause() {
		PayManager pManager = PayManager.getInstance();
		if (pManager instanceof ActivityLifeCycle)
			((ActivityLifeCycle)pManager).pause();
	}
	
	/**
	 * Clears the singleton, so the next init builds a fresh instance and Handler. The static
	 * priority is kept.
	 */
	public void destroy() {
		PayManager.getInstance().destroy();
		mSinglePayTask = null;
	}
	
	@Override
	public void activityResult(int requestCode, int resultCode, Intent data) {
		// Results are routed only to the channel that "default" resolves to now.
		String payName = getPayChannelString("default");
		Pay pPay = PayManager.getInstance().getPayAtName(payName);
		if (pPay instanceof PayActivityExtraFeatures) {
			((PayActivityExtraFeatures)pPay).result(requestCode, resultCode, data);
		}
	}
	@Override public void tickling(Object... ret) {}
	
	public static void setMobilePriority(int priority) {
		_mobilePriority = priority;
	}
	
	/**
	 * Names other than "default" are returned unchanged. Example: on MOBILE with priority 2, MM
	 * not loaded and AndGame loaded, the result is "AndGame". When no carrier-specific channel is
	 * loaded, PayManager's priority channel is used.
	 */
	public String getPayChannelString(String pChannel) {
		if (pChannel.equals("default")) {
			String pPaySupport = Utils.getPaySupport(mContext);
			if (OnlineTaskHandler.isCanDebug())
				Log.i("CymeZo", "支付的手机状态:" + pPaySupport);
			if (pPaySupport.equals(PaySupport.MOBILE)) {
				if (_mobilePriority == 0 || _mobilePriority == 1) {
					if (PayManager.getInstance().getPayAtName("AndGame") != null) {
						return "AndGame";
					} else if (PayManager.getInstance().getPayAtName("MM") != null) {
						return "MM";
					}
				} else {
					if (PayManager.getInstance().getPayAtName("MM") != null) {
						return "MM";
					} else if (PayManager.getInstance().getPayAtName("AndGame") != null) {
						return "AndGame";
					}
				}
				
			} else if (pPaySupport.equals(PaySupport.TELECOM)) {
				if (PayManager.getInstance().getPayAtName("Telecom3") != null) {
					return "Telecom3";
				} else if (PayManager.getInstance().getPayAtName("Telecom") != null) {
					return "Telecom";
				}
			} else if (pPaySupport.equals(PaySupport.UNICOM)) {
				if (PayManager.getInstance().getPayAtName("Unicom") != null) {
					return "Unicom";
				}
			} else if (pPaySupport.equals(PaySupport.NONE)) {
				if (PayManager.getInstance().getPayAtName("Qihoo360") != null) {
					return "Qihoo360";
				}
			}
			if (OnlineTaskHandler.isCanDebug())
				Log.i("CymeZo", "无法使用最优先的SDK，则使用：" + PayManager.getInstance().getPriorityPayChannel());
			pChannel = PayManager.getInstance().getPriorityPayChannel();
		} 
		return pChannel;
	}
}
