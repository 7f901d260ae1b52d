/*
 * Holds the context given to init in a static field; each later call replaces it.
 */
package cymezo.dorletor.ad.factory;

import android.content.Context;

/**
 * 功能：广告类映射，CymeZo启动时保存上下文
 */
public class AdClassMapControler {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }
}
