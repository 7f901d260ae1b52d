/*
 * Lazy, process-wide single instance. init creates it once and returns it, and any later context
 * is ignored. getInstance returns null before init, and destroy only clears the static, so the
 * next init builds a new instance.
 */
package cymezo.dorletor.agent.taskhandler;

import android.content.Context;

/**
 * 功能：游戏任务，CymeZo启动时创建
 */
public class GameTaskHandler {

    private static GameTaskHandler mSingleGameTask;
    private final Context mContext;

    private GameTaskHandler(Context context) {
        mContext = context;
    }

    public static GameTaskHandler init(Context context) {
        if (mSingleGameTask == null) {
            mSingleGameTask = new GameTaskHandler(context);
        }
        return mSingleGameTask;
    }

    public static GameTaskHandler getInstance() {
        return mSingleGameTask;
    }

    public void destroy() {
        mSingleGameTask = null;
    }
}
