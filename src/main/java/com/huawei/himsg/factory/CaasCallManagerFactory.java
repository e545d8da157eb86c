/*
 * Lazily creates one IOutCallManager from OutCallManagerImpl by reflection and returns that same
 * object on every later call. The method is synchronized, so concurrent first calls cannot both
 * store an instance. If reflection fails, the error is logged and the still-unset field, null, is
 * returned, so the next call tries again.
 */
package com.huawei.himsg.factory;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.inf.IOutCallManager;
import com.huawei.meetime.himsg.message.OutCallManagerImpl;

/**
 * Call caas communication factory class
 */
public class CaasCallManagerFactory {
    private static final String TAG = CaasCallManagerFactory.class.getSimpleName();

    /**
     * Shielding default constructor
     */
    private CaasCallManagerFactory() {
    }

    private static IOutCallManager outCallManager;

    /**
     * Obtaining a Call Manager Singleton Object
     *
     * @return IOutCallManager{@link IOutCallManager}
     */
    public synchronized static IOutCallManager getMessageInstance() {
        if (null != outCallManager) {
            return outCallManager;
        }

        try {
            // The instance made for the type check is discarded; the one stored comes from a
            // second newInstance call.
            if (OutCallManagerImpl.class.newInstance() instanceof IOutCallManager) {
                outCallManager = (IOutCallManager)OutCallManagerImpl.class.newInstance();
            }
            return outCallManager;
        } catch (IllegalAccessException | InstantiationException re) {
            LogUtils.error(TAG, "Init Operator failed");
            return outCallManager;
        }
    }
}
