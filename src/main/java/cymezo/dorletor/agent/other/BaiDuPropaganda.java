package cymezo.dorletor.agent.other;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in: this is where the Baidu promotion (ad) SDK would be called; that service is not
 * rebuilt here. It keeps the switch and logs what it would do while available.
 */
public class BaiDuPropaganda {

    private static BaiDuPropaganda mInstance;
    private boolean mAvailable;

    public static BaiDuPropaganda getInstance() {
        if (mInstance == null) {
            mInstance = new BaiDuPropaganda();
        }
        return mInstance;
    }

    public void setAvailable(boolean available) {
        mAvailable = available;
    }

    public void initSplashActivity(Activity activity) {
        log("initSplashActivity", activity);
    }

    public void onResume(Activity activity) {
        log("onResume", activity);
    }

    public void onPause(Activity activity) {
        log("onPause", activity);
    }

    private void log(String call, Activity activity) {
        if (mAvailable) {
            Log.i("CymeZo", "BaiDuPropaganda " + call + " " + activity.getLocalClassName());
        }
    }
}
