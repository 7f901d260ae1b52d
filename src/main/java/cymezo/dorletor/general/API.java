/*
 * Builds game-server request URLs from manifest meta-data. It reads the context stored by
 * ShareManager.init, so that call must run first.
 */
package cymezo.dorletor.general;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

import cymezo.dorletor.agent.util.Utils;

/**
 * 功能：游戏服务器地址，KENG_URL?action=..&appid=..&channel=..
 */
public class API {

    /**
     * Returns "error" when the manifest lacks KENG_URL or KENG_APPID.
     */
    public static String getClientURL(AsyncHttpClient client, String action) {
        Context pContext = ShareManager.getContext();
        String pUrl = RUtils.getMetaDataKey(pContext, "KENG_URL");
        String pAppId = RUtils.getMetaDataKey(pContext, "KENG_APPID");
        if (pUrl == null || pAppId == null) {
            return "error";
        }
        // With base U, appid A, channel C and action getIP, this gives
        // U?action=getIP&appid=A&channel=C.
        return pUrl + "?action=" + action + "&appid=" + pAppId + "&channel="
                + Utils.getChannel(pContext);
    }

    public static String getIPUrl() {
        return getClientURL(null, "getIP");
    }

    public static String getProvincesUrl(String ip) {
        // Adds the address to look up to the getProvince URL.
        return getClientURL(null, "getProvince") + "&ip=" + ip;
    }
}
