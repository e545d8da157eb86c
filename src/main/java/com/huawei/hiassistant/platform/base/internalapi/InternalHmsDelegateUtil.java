package com.huawei.hiassistant.platform.base.internalapi;

import android.app.Activity;
import android.content.Context;

import com.huawei.hiassistant.platform.base.adapter.businessadapter.HmsProxyFactory;
import com.huawei.hiassistant.platform.base.util.HmsListener;

/**
 * HmsDelegateUtil for HmsUtils
 */
public class InternalHmsDelegateUtil {
    /**
     * Private so that only the holder's instance exists.
     */
    private InternalHmsDelegateUtil() {
    }

    /**
     * Singleton class
     *
     * @return HmsDelegate
     */
    public static InternalHmsDelegateUtil getInstance() {
        // Lazily created on first call through the holder idiom, with initialisation done once by
        // the class loader.
        return InternalHmsDelegateUtil.SingletonHolder.INSTANCE;
    }

    /**
     * Get hms login status.
     * @param context context
     */
    public boolean getLoginStatus(Context context) {
        // Looks up the delegate proxy on every call rather than caching it, so a proxy replaced in
        // the factory takes effect immediately.
        return HmsProxyFactory.getHmsDelegateProxy().getLoginStatus(context);
    }

    /**
     * get hms account profile
     * @param context        context
     * @param hmsListener    listener
     */
    public void requestAccessInfoAsynchronous(Context context, HmsListener hmsListener) {
        // The result is delivered through hmsListener, not returned; the call does not wait for
        // the answer.
        HmsProxyFactory.getHmsDelegateProxy().requestAccessInfoAsynchronous(context, hmsListener);
    }

    /**
     * Request hms login
     * @param activity activity instance
     * @param requestCode request code
     */
    public void requestLogin(Activity activity, int requestCode) {
        // requestCode comes back to the activity's result callback, so the caller must use a code
        // it can recognise there.
        HmsProxyFactory.getHmsDelegateProxy().requestLogin(activity, requestCode);
    }

    public static class SingletonHolder {
        private static final InternalHmsDelegateUtil INSTANCE = new InternalHmsDelegateUtil();

        private SingletonHolder() {
        }
    }
}
