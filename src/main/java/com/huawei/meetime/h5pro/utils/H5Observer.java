/*
 * Singleton that keeps at most one ContentObserver registered on the message file view URI. Each
 * new registration unregisters the stored observer first.
 */
package com.huawei.meetime.h5pro.utils;

import android.database.ContentObserver;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.engine.provider.MessageTable;

public class H5Observer {
    private static final String TAG = H5Observer.class.getSimpleName();

    /**
     * Static, and so shared process-wide together with the singleton. H5ObserverModule compares
     * against its own static copy of the same observer.
     */
    private static ContentObserver mMsgObserver = null;

    public static class SingletonHolder {
        private static final H5Observer INSTANCE = new H5Observer();

        private SingletonHolder() {
        }

        public static H5Observer getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 获取H5Observer实例对象
     * @return H5Observer单实例对象
     */
    public static H5Observer getInstance() {
        return H5Observer.SingletonHolder.getInstance();
    }

    /**
     * 注册消息Observer观察者
     * @param msgObserver 消息Observer
     */
    public void registerMsgObserver(ContentObserver msgObserver) {
        // A null observer is rejected before unregistering, so the current registration stays in
        // place.
        if (msgObserver == null) {
            LogUtils.error(TAG, "msgObserver is null");
            return;
        }
        LogUtils.info(TAG, "register msgObserver");
        // Unregisters the previously stored observer before replacing it, so only one is registered.
        unRegisterMsgObserver();
        mMsgObserver = msgObserver;
        // The true flag also delivers changes on URIs below MESSAGE_FILE_VIEW.
        AppHolder.getInstance().getContext().getContentResolver().registerContentObserver(
            MessageTable.Messages.MESSAGE_FILE_VIEW, true, mMsgObserver);
    }

    /**
     * 取消注册消息Observer观察者
     */
    public void unRegisterMsgObserver() {
        LogUtils.info(TAG, "unRegister msgObserver");
        // Does nothing when no observer has ever been registered.
        if (mMsgObserver != null) {
            AppHolder.getInstance().getContext().getContentResolver().unregisterContentObserver(mMsgObserver);
        }
    }
}
