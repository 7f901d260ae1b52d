/*
 * Holds the context given to init in a static field; each later call replaces it.
 */
package cymezo.dorletor.extension;

import android.content.Context;

/**
 * 功能：扩展功能，CymeZo在主线程上启动
 */
public class ExtensionHandler {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }
}
