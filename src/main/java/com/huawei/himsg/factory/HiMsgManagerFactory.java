/*
 * Hands out the message, group and SMC group managers, each created by reflection from its
 * implementation class and kept in a static Optional. The no-argument getters create their object
 * on the first successful call and return the same Optional afterwards. A reflection failure, or
 * an object not of the expected interface, leaves the slot empty, so a later call tries again. The
 * Context variant is different: it builds a new MessageManagerImpl on every call and overwrites
 * sNeedContextMessageManager. All getters synchronize on the class, so they also wait on each
 * other.
 */
package com.huawei.himsg.factory;

import android.content.Context;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.inf.IMessageManager;
import com.huawei.himsg.inf.ISmcGroupManager;
import com.huawei.meetime.himsg.message.MessageManagerImpl;
import com.huawei.meetime.himsg.service.GroupManagerImpl;
import com.huawei.meetime.himsg.service.SmcGroupManagerImpl;

import java.lang.reflect.InvocationTargetException;
import java.util.Optional;

/**
 * Messaging Factory Class
 */
public final class HiMsgManagerFactory {
    private static final String TAG = "HiMsgManagerFactory";
    private static final String SMC_GROUP_MANAGER_CLASS_NAME =
            "com.huawei.meetime.himsg.service.SmcGroupManagerImpl";

    /**
     * Cached result of getMessageInstance(); it stays empty until a creation succeeds.
     */
    private static Optional<IMessageManager> sMessageManager = Optional.empty();
    /**
     * Holds the latest object from getMessageInstance(Context). It is replaced on each successful
     * call and is never returned as a cache.
     */
    private static Optional<IMessageManager> sNeedContextMessageManager = Optional.empty();
    private static Optional<IGroupManager> sGroupManager = Optional.empty();
    private static Optional<ISmcGroupManager> sSmcGroupManager = Optional.empty();

    /**
     * Obtaining a Message Manager Singleton Object
     *
     * @return IMessageManager{@link IMessageManager}
     */
    public synchronized static Optional<IMessageManager> getMessageInstance() {
        if (sMessageManager.isPresent()) {
            return sMessageManager;
        }

        try {
            Object instance = MessageManagerImpl.class.newInstance();
            // If the created object does not implement IMessageManager, the empty Optional is
            // returned and nothing is cached.
            if (instance instanceof IMessageManager) {
                sMessageManager = Optional.of((IMessageManager) instance);
            }
            return sMessageManager;
        } catch (IllegalAccessException | InstantiationException re) {
            LogUtils.error(TAG, "Init Operator failed");
            return Optional.empty();
        }
    }

    /**
     * Obtaining a Message Manager Singleton Object
     *
     * @param context Context
     * @return IMessageManager{@link IMessageManager}
     */
    public synchronized static Optional<IMessageManager> getMessageInstance(Context context) {
        try {
            // Looks up the constructor that takes a Context. A missing constructor raises
            // NoSuchMethodException, and an exception thrown inside it arrives as
            // InvocationTargetException; both end in an empty result.
            Object instance = MessageManagerImpl.class.getConstructor(Context.class).newInstance(context);
            if (instance instanceof IMessageManager) {
                sNeedContextMessageManager = Optional.of((IMessageManager) instance);
            }
            // If the type check fails, this returns the previous call's object, if any, because
            // the field is only overwritten on success.
            return sNeedContextMessageManager;
        } catch (IllegalAccessException | InstantiationException
                | NoSuchMethodException | InvocationTargetException re) {
            LogUtils.error(TAG, "Init Operator failed");
            return Optional.empty();
        }
    }

    /**
     * Shielding default constructor
     */
    private HiMsgManagerFactory() {
    }

    /**
     * Obtaining Group Manager Singleton Object
     *
     * @return IGroupManager{@link IGroupManager}
     */
    public synchronized static Optional<IGroupManager> getGroupInstance() {
        if (sGroupManager.isPresent()) {
            return sGroupManager;
        }

        try {
            Object instance = GroupManagerImpl.class.newInstance();
            if (instance instanceof IGroupManager) {
                sGroupManager = Optional.of((IGroupManager) instance);
            }
            return sGroupManager;
        } catch (IllegalAccessException | InstantiationException re) {
            LogUtils.error(TAG, "Init Operator failed");
            return Optional.empty();
        }
    }

    /**
     * Obtaining Smc Group Manager Singleton Object
     *
     * @return ISmcGroupManager{@link ISmcGroupManager}
     */
    public synchronized static Optional<ISmcGroupManager> getSmcGroupInstance() {
        if (sSmcGroupManager.isPresent()) {
            return sSmcGroupManager;
        }

        try {
            Object instance = SmcGroupManagerImpl.class.newInstance();
            if (instance instanceof ISmcGroupManager) {
                sSmcGroupManager = Optional.of((ISmcGroupManager) instance);
            }
            return sSmcGroupManager;
        } catch (IllegalAccessException | InstantiationException re) {
            LogUtils.error(TAG, "Init Operator failed");
            return Optional.empty();
        }
    }
}
