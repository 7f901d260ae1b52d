/*
 * Launcher screen that hands itself to OnlineTaskHandler to fetch the online parameters. Through
 * runActivity it then opens the named game screen and closes itself.
 */
package cymezo.dorletor.agent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cymezo.dorletor.agent.taskhandler.OnlineTaskHandler;

/**
 * 功能：启动界面，等待在线参数后进入游戏界面
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OnlineTaskHandler.loadOnlineData(this);
    }

    /**
     * Called from the launch timer's thread: starts the named activity on the UI thread.
     */
    public void runActivity(final String className) {
        // startActivity must run on the main thread, not on the timer's thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent().setClassName(StartActivity.this, className));
                // Finishing removes the launcher, so Back leaves the game screen instead of
                // returning here.
                finish();
            }
        });
    }
}
