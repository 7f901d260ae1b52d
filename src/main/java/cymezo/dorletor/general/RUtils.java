/*
 * Reads application meta-data from the manifest and shows long toasts.
 */
package cymezo.dorletor.general;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

/**
 * 功能：清单配置与提示
 */
public class RUtils {

    /**
     * The meta-data value as text, null when the manifest lacks it.
     */
    public static String getMetaDataKey(Context context, String key) {
        try {
            Bundle pData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            Object pValue = pData == null ? null : pData.get(key);
            // toString turns a numeric manifest value such as 123 into "123". metaData is null
            // when the manifest declares none.
            return pValue == null ? null : pValue.toString();
        } catch (PackageManager.NameNotFoundException e) {
            // A package that the package manager cannot find counts as an absent key.
            return null;
        }
    }

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
