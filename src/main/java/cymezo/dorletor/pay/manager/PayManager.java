/*
 * Loads payment plugins by reflection from a list of names and keeps them in load order. mNames
 * and mPays are parallel lists. A plugin goes into both only after its constructor succeeds, so
 * index i names and holds the same plugin. Lookup by index or name, the priority channel and
 * destroy all read these lists.
 */
package cymezo.dorletor.pay.manager;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import cymezo.dorletor.pay.OnPayListener;
import cymezo.dorletor.pay.Pay;

/**
 * 功能：按名称加载支付插件，Google 即 com.dorletor.pay.libgoogle.GooglePay
 */
public class PayManager {

    private static PayManager mPayManager;
    private final ArrayList<String> mNames = new ArrayList<String>();
    private final ArrayList<Pay> mPays = new ArrayList<Pay>();

    public static PayManager getInstance() {
        if (mPayManager == null) {
            mPayManager = new PayManager();
        }
        return mPayManager;
    }

    /**
     * Loads, in list order, each plugin whose class is present; absent ones are skipped.
     */
    public void init(Context context, String[] names, OnPayListener listener) {
        for (String name : names) {
            // For example, "Foo" becomes com.dorletor.pay.libfoo.FooPay.
            String pClassName = "com.dorletor.pay.lib" + name.toLowerCase() + "." + name + "Pay";
            try {
                Class<?> pClass = Class.forName(pClassName);
                Pay pPay = (Pay) pClass.getConstructor(Context.class, OnPayListener.class)
                        .newInstance(context, listener);
                mNames.add(name);
                mPays.add(pPay);
                Log.i("CymeZo", "加载支付插件：" + name);
            } catch (ClassNotFoundException e) {
                Log.i("CymeZo", "未找到支付插件：" + name);
            } catch (ReflectiveOperationException e) {
                Log.e("CymeZo", "支付插件无法加载：" + name, e);
            }
        }
    }

    public int getPayCount() {
        return mPays.size();
    }

    public Pay getPayAtIndex(int index) {
        // Throws IndexOutOfBoundsException for any index outside 0 to getPayCount() - 1.
        return mPays.get(index);
    }

    /**
     * Returns null when no plugin of that name is loaded.
     */
    public Pay getPayAtName(String name) {
        int pIndex = mNames.indexOf(name);
        // When repeated init calls load a name twice, indexOf returns the first copy.
        return pIndex < 0 ? null : mPays.get(pIndex);
    }

    /**
     * The first loaded plugin's name, null when none is loaded.
     */
    public String getPriorityPayChannel() {
        return mNames.isEmpty() ? null : mNames.get(0);
    }

    public void destroy() {
        for (Pay pPay : mPays) {
            pPay.destroy();
        }
        // Clearing both lists lets a later init start from empty.
        mPays.clear();
        mNames.clear();
    }
}
