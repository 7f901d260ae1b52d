/*
 * Helpers built on RUtils. They read the channel name from manifest meta-data, check whether a
 * class is present, show toasts and look up values in the online data's name/value array. They
 * also map the SIM operator to a PaySupport constant and open a link in another app.
 */
package cymezo.dorletor.agent.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cymezo.dorletor.general.RUtils;
import cymezo.dorletor.pay.PaySupport;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：工具
 */
public class Utils extends RUtils {

    public static String getChannel(Context context) {
        // Null when the manifest has no such entry, as getMetaDataKey returns.
        return getMetaDataKey(context, "KENG_CHANNEL");
    }

    public static boolean foundClass(String className) {
        try {
            // Loading the class also runs its static initializers.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The value of {"name": key, "value": v} in the online data's "data" array, "" when absent.
     */
    public static String getJSONStringConfig(JSONObject data, String key) {
        JSONArray pArray = data.optJSONArray("data");
        // A missing array ends the loop at once. The first matching item wins, so any duplicates
        // after it are never read.
        for (int i = 0; pArray != null && i < pArray.length(); i++) {
            JSONObject pItem = pArray.optJSONObject(i);
            if (pItem != null && key.equals(pItem.optString("name"))) {
                // optString gives "" when the item has no value.
                return pItem.optString("value");
            }
        }
        return "";
    }

    /**
     * As getJSONStringConfig, 0 when absent or not a number.
     */
    public static int getJSONIntConfig(JSONObject data, String key) {
        try {
            // For example, "5" gives 5, while "" or "5.0" throw and give 0.
            return Integer.parseInt(getJSONStringConfig(data, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The SIM operator's pay support: China Mobile, Unicom, Telecom, else NONE.
     */
    public static String getPaySupport(Context context) {
        TelephonyManager pManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String pOperator = pManager == null ? null : pManager.getSimOperator();
        // Covers a device with no telephony service; an empty operator string falls through to the
        // default case.
        if (pOperator == null) {
            return PaySupport.NONE;
        }
        switch (pOperator) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return PaySupport.MOBILE;
            case "46001": case "46006": case "46009":
                return PaySupport.UNICOM;
            case "46003": case "46005": case "46011":
                return PaySupport.TELECOM;
            default:
                return PaySupport.NONE;
        }
    }

    public static void openUrl(Context context, String url) {
        Intent pIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Lets a non-activity context start the intent. When no app can handle the link,
        // startActivity throws ActivityNotFoundException.
        pIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(pIntent);
    }
}
