/*
 * Gives the host the RCS feature's utilities through ICommonUtilsProvider, as a lazily created
 * singleton. Most methods hand off to static helpers, RcsMsgUtils or RcsUceUtils. The two transfer
 * methods store host callbacks in CommonUtilsCallBack and ConfigCallBack, and static helpers such
 * as RcsFeatureManager read them later. CommonUtilsCallBack logs and falls back while it has no
 * callback stored.
 */
package com.android.contacts.appfeature.rcs.util;

import android.content.Context;

import com.android.contacts.appfeature.rcs.ConfigCallBack;
import com.android.contacts.appfeature.rcs.RcsApplication;
import com.android.contacts.appfeature.rcs.callback.ICommonUtilsCallBack;
import com.android.contacts.appfeature.rcs.callback.IConfigCallBack;
import com.android.contacts.appfeature.rcs.provider.ICommonUtilsProvider;
import com.android.contacts.appfeature.rcs.util.uce.RcsUceUtils;

public class CommonUtilsProvider implements ICommonUtilsProvider {
    private static final String TAG = "CommonUtilsProvider";
    private static CommonUtilsProvider sCommonUtilsProvider = null;

    /**
     * The method is already synchronized on the class, so the inner block takes the same lock
     * again. The first call creates the single instance, and every later call returns that same
     * object.
     */
    public static synchronized CommonUtilsProvider getInstance() {
        CommonUtilsProvider commonUtilsProvider;
        synchronized (CommonUtilsProvider.class) {
            if (sCommonUtilsProvider == null) {
                sCommonUtilsProvider = new CommonUtilsProvider();
            }
            commonUtilsProvider = sCommonUtilsProvider;
        }
        return commonUtilsProvider;
    }

    @Override
    public boolean isFetchUceCabalityRequired(Context context) {
        return RcsUceUtils.isFetchUceCabalityRequired(context);
    }

    @Override
    public boolean getLoginState() {
        // Returns false when RcsMsgUtils.getInstance yields null, so a missing messaging helper
        // reads as logged out.
        RcsMsgUtils rcsMsgUtils = RcsMsgUtils.getInstance(RcsApplication.getApplication());
        if (rcsMsgUtils != null) {
            return rcsMsgUtils.getLoginState();
        }
        return false;
    }

    @Override
    public String getValueFormService(String fileName) {
        // Returns null rather than an empty string when no RcsMsgUtils instance is available, so
        // callers must check for null.
        RcsMsgUtils rcsMsgUtils = RcsMsgUtils.getInstance(RcsApplication.getApplication());
        if (rcsMsgUtils != null) {
            return rcsMsgUtils.getValueByNameFromXml(fileName);
        }
        return null;
    }

    @Override
    public void deleteRcsCache(Context context, String str) {
        RcsUtilMethods.deleteRcsCache(context, str);
    }

    @Override
    public void deleteRcsCache(Context context, String[] strArr) {
        RcsUtilMethods.deleteRcsCache(context, strArr);
    }

    @Override
    public void startPictureView(Context context, String filePath) {
        CommonUtilMethods.startPictureView(context, filePath);
    }

    @Override
    public void transferCommonUtilsInstance(ICommonUtilsCallBack iCommonUtilsCallBack) {
        CommonUtilsCallBack.setInstance(iCommonUtilsCallBack);
    }

    @Override
    public void transferConfigCallBackInstance(IConfigCallBack iConfigCallBack) {
        ConfigCallBack.setInstance(iConfigCallBack);
    }
}
