/*
 * init must run before the other methods. It keeps the application context rather than the
 * caller's, and it opens the "CymeZo" preferences that getString and updateKey use.
 */
package cymezo.dorletor.general;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 功能：持久化的键值，同时为API保存应用上下文
 */
public class ShareManager {

    private static Context mContext;
    private static SharedPreferences mPreferences;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
        mPreferences = mContext.getSharedPreferences("CymeZo", Context.MODE_PRIVATE);
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Returns null when the key was never stored.
     */
    public static String getString(String key) {
        return mPreferences.getString(key, null);
    }

    public static void updateKey(String key, String value) {
        // commit writes synchronously, so the value is on disk when this method returns.
        mPreferences.edit().putString(key, value).commit();
    }
}
