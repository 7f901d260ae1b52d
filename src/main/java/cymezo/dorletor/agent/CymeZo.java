/*
 * Serves as the SDK's single entry object. init() builds one shared instance, but only from an
 * ExtensionActivity. The constructor starts the share, task, pay-code, ad-map and splash parts,
 * posts extension setup to the main looper and syncs the sound setting. Lifecycle calls are
 * forwarded to PayTaskHandler and the splash helper, and destroy() clears the instance and context
 * so a later init() builds everything again.
 */
package cymezo.dorletor.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import cymezo.dorletor.ad.factory.AdClassMapControler;
import cymezo.dorletor.agent.activity.ExtensionActivity;
import cymezo.dorletor.agent.other.BaiDuPropaganda;
import cymezo.dorletor.agent.taskhandler.AdTaskHandler;
import cymezo.dorletor.agent.taskhandler.GameTaskHandler;
import cymezo.dorletor.agent.taskhandler.PayTaskHandler;
import cymezo.dorletor.agent.taskhandler.rules.RuleHandler;
import cymezo.dorletor.agent.util.Utils;
import cymezo.dorletor.extension.ExtensionHandler;
import cymezo.dorletor.general.ShareManager;
import cymezo.dorletor.pay.PayCodeManager;
import cymezo.dorletor.vector.ActivityLifeCycle;

/**
 * 功能：KengSDK对外调取入口
 */
public class CymeZo implements ActivityLifeCycle {

    /**
     * Set in init() before the constructor runs, because both the posted extension setup and
     * initActivity read it.
     */
    private static Context mContext;

    private CymeZo(Context activity) {
        ShareManager.init(activity);
        GameTaskHandler.init(activity);
        AdTaskHandler.init(activity);
        PayTaskHandler.init(activity);
        PayCodeManager.init(activity);
        AdClassMapControler.init(activity);

        BaiDuPropaganda.getInstance().initSplashActivity((Activity) activity);

        Runnable pRun = new Runnable() {
            @Override
            public void run() {
                ExtensionHandler.init(mContext);
            }
        };
       
        // Deferred to the main looper, so extension setup runs after this constructor and reads
        // mContext at the moment it executes.
        mHandler.post(pRun);
        // 同步移动游戏基地的音效开关
        initActivity();
    }

    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    
    private static CymeZo mCymeZo;

    /**
     * Repeated calls return the first instance and ignore the new context; a context that is not
     * an ExtensionActivity logs an error and gets null.
     */
    public static CymeZo init(Context activity) {
        if (activity instanceof ExtensionActivity) {
            if (mCymeZo == null) {
                mContext = activity;
                mCymeZo = new CymeZo(activity);
            }
            return mCymeZo;
        } else {
            Log.e("CymeZo", "KengSDK无法完成初始化，活动没有继承扩展ExtensionActivity类");
        }
        return null;
    }

    public static CymeZo getInstance() {
        return mCymeZo;
    }

    @Override
    public void tickling(Object... obj) {
    }

    @Override
    public void resume() {
        // The pay handler is forwarded first and the splash helper second; pause() uses the same
        // order.
        PayTaskHandler.getInstance().resume();
        BaiDuPropaganda.getInstance().onResume((Activity) mContext);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
        PayTaskHandler.getInstance().activityResult(requestCode, resultCode, data);
    }

    @Override
    public void pause() {
        PayTaskHandler.getInstance().pause();
        BaiDuPropaganda.getInstance().onPause((Activity) mContext);
    }

    /**
     * Clearing mCymeZo and mContext lets the next init() construct a fresh instance and rerun
     * every handler's init.
     */
    public void destroy() {
        GameTaskHandler.getInstance().destroy();
        AdTaskHandler.getInstance().destroy();
        PayTaskHandler.getInstance().destroy();
        mCymeZo = null;
        mContext = null;
    }

    private void initActivity() {
        // Runs only when the "isInitAndGame" rule is set and the GameOpenActivity class is
        // present; GameInterface is reached by reflection, so there is no compile-time dependency
        // on it.
        if (RuleHandler.getRule("isInitAndGame")
                && Utils.foundClass("cn.cmgame.billing.api.GameOpenActivity")) {
            // Any reflection failure below is caught and ignored, which leaves the activity's
            // sound state unchanged.
            try {
                @SuppressWarnings("rawtypes")
                Class pClass = Class.forName("cn.cmgame.billing.api.GameInterface");
                if (pClass != null) {
                    @SuppressWarnings("unchecked")
                    Method pMethod = pClass.getMethod("isMusicEnabled");
                    // isMusicEnabled is invoked as a static method with a null receiver; true maps
                    // to onSoundChangeRequest(1) and false to onSoundChangeRequest(0).
                    Boolean pBool = (Boolean) pMethod.invoke(null);
                    ExtensionActivity pActivity = (ExtensionActivity) mContext;
                    if (pActivity != null) {
                        if (pBool) {
                            pActivity.onSoundChangeRequest(1);
                        } else {
                            pActivity.onSoundChangeRequest(0);
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            } catch (InvocationTargetException e) {
            } catch (NoSuchMethodException e) {
            }
        }
    }

    public static String getVersion() {
        return "1.9.7";
    }
}
