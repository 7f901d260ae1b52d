/*
 * Lazy, process-wide single instance. init creates it once and returns it, and any later context
 * is ignored. getInstance returns null before init, and destroy only clears the static, so the
 * next init builds a new instance.
 */
package cymezo.dorletor.agent.taskhandler;

import android.content.Context;

/**
 * 功能：广告任务，CymeZo启动时创建
 */
public class AdTaskHandler {

    private static AdTaskHandler mSingleAdTask;
    private final Context mContext;

    private AdTaskHandler(Context context) {
        mContext = context;
    }

    public static AdTaskHandler init(Context context) {
        if (mSingleAdTask == null) {
            mSingleAdTask = new AdTaskHandler(context);
        }
        return mSingleAdTask;
    }

    public static AdTaskHandler getInstance() {
        return mSingleAdTask;
    }

    public void destroy() {
        mSingleAdTask = null;
    }
}
