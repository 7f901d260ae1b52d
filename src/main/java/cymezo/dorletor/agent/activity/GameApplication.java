/*
 * init runs Application.onCreate and then ShareManager.init, so the stored context and preferences
 * exist before any screen starts.
 */
package cymezo.dorletor.agent.activity;

import android.app.Application;

import cymezo.dorletor.general.ShareManager;

/**
 * 功能：游戏应用基类，子类设定规则后调用init()代替super.onCreate()
 */
public class GameApplication extends Application {

    protected void init() {
        super.onCreate();
        ShareManager.init(this);
    }
}
