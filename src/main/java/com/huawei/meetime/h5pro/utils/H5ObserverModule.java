/*
 * JS bridge module that lets an H5 page ask for a success callback whenever message data changes.
 * Each msgResendCallBack call registers a new observer through H5Observer, which replaces any
 * earlier one. onDestroy removes the registration only while this instance still owns the current
 * observer.
 */
package com.huawei.meetime.h5pro.utils;

import android.database.ContentObserver;
import android.webkit.JavascriptInterface;

import com.huawei.base.utils.LogUtils;
import com.huawei.health.h5pro.jsbridge.base.JsBaseModule;

public class H5ObserverModule extends JsBaseModule {
    private static final String TAG = H5ObserverModule.class.getSimpleName();

    /**
     * Static, so it tracks the observer most recently registered by any module instance.
     * ownObserver tracks this instance's own observer.
     */
    private static ContentObserver msgObserver = null;

    private ContentObserver ownObserver = null;

    /**
     * H5调用msgResendCallBack添加observer注册及回调
     * @param callbackId callback
     */
    @JavascriptInterface
    public void msgResendCallBack(long callbackId) {
        // Negative callback ids are rejected. Zero is accepted.
        if (callbackId < 0L) {
            LogUtils.error(TAG, "invalid callbackId");
            return;
        }
        LogUtils.info(TAG, "start msgResendCallBack");
        // Passing a null Handler to ContentObserver means onChange is not posted to any particular
        // Looper.
        msgObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                LogUtils.info(H5ObserverModule.getTag(), "msg update");
                // The same callbackId is signalled on every change, so one request can produce
                // many callbacks.
                H5ObserverModule.this.onSuccessCallback(callbackId);
            }
        };
        ownObserver = msgObserver;
        H5Observer.getInstance().registerMsgObserver(msgObserver);
    }

    /**
     * webview销毁时取消observer注册
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "destroy observer");
        // Unregisters through the shared H5Observer, which holds the last observer registered by
        // any module instance, only when that observer belongs to this instance.
        if (msgObserver == ownObserver) {
            H5Observer.getInstance().unRegisterMsgObserver();
            msgObserver = null;
        }
    }

    /**
     * getTag
     * @return TAG
     */
    public static String getTag() {
        // Lets the anonymous observer log under this module's tag.
        return TAG;
    }
}
