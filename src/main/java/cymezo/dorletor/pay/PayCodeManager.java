/*
 * Loads assets/paycode.json once into a static JSONObject. It then answers lookups by channel, by
 * item id, and by alias back to id. When the file is missing or malformed, the object stays null,
 * so every getter returns null and getObjectPayID returns -1.
 */
package cymezo.dorletor.pay;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：计费代码，读取 assets/paycode.json，{"渠道": {"id": {"alias": .., "onec": ..}}}
 */
public class PayCodeManager {

    private static JSONObject mPayCode;

    public static void init(Context context) {
        try {
            InputStream pInput = context.getAssets().open("paycode.json");
            ByteArrayOutputStream pOutput = new ByteArrayOutputStream();
            byte[] pBuffer = new byte[4096];
            // Reads until read returns -1 (or 0), copying only the n bytes filled each time.
            for (int n; (n = pInput.read(pBuffer)) > 0;) {
                pOutput.write(pBuffer, 0, n);
            }
            pInput.close();
            // Decoding only after the whole file is buffered keeps multibyte UTF-8 characters from
            // being split across reads.
            mPayCode = new JSONObject(pOutput.toString("UTF-8"));
        } catch (IOException e) {
            Log.e("CymeZo", "计费代码文件无法读取");
        } catch (JSONException e) {
            Log.e("CymeZo", "计费代码格式错误");
        }
    }

    public static JSONObject getObjectPayData(String pay) {
        return mPayCode == null ? null : mPayCode.optJSONObject(pay);
    }

    public static JSONObject getObjectPayCode(String pay, int id) {
        JSONObject pData = getObjectPayData(pay);
        // Ids are stored as string keys, so id 3 looks up "3".
        return pData == null ? null : pData.optJSONObject(String.valueOf(id));
    }

    /**
     * Returns -1 when no item of that channel has the alias.
     */
    public static int getObjectPayID(String pay, String alias) {
        JSONObject pData = getObjectPayData(pay);
        if (pData != null) {
            for (Iterator<String> it = pData.keys(); it.hasNext();) {
                String pKey = it.next();
                JSONObject pItem = pData.optJSONObject(pKey);
                if (pItem != null && pItem.optString("alias").equals(alias)) {
                    // The first match in key order wins; a non-numeric key here throws
                    // NumberFormatException.
                    return Integer.parseInt(pKey);
                }
            }
        }
        return -1;
    }
}
