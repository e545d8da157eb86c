/*
 * Implements IMessageManager by handing each call to application-wide helpers: foreground state
 * and activity lookup go to the HiCallApplication singleton, the current user comes from
 * AccountUtils, and contact change observers go through ObserverMgrProxyApi. The three login
 * methods first queue an asynchronous login check through SendMessageLoginCheckUtil. They then
 * decide on the calling thread whether a phone number must be bound before a message may go out.
 */
package com.huawei.meetime.himsg.message;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.inf.IMessageManager;
import com.huawei.himsg.model.User;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.meetime.application.HiCallApplication;
import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;
import com.huawei.meetime.util.CaasUtil;

import java.util.Optional;

public final class MessageManagerImpl implements IMessageManager {
    private static final int ALL_THREADS = -1;

    private static final String EQUAL_TO = "= ?";

    private static final String INVALID_ADDRESS = "SystemNotify";

    private static final int MESSAGE_SYSTEM_OPTION_TYPE = 10;

    private static final String SORTED_ORDER = "cast(stick_time as int) desc, cast(date as int) desc";

    private static final int THREAD_LIST_EMPTY = 0;

    private static final int THREAD_TYPE_GROUP = 10;

    private static final String TAG = MessageManagerImpl.class.getSimpleName();

    public static final int ZERO_VALUE = 0;

    private Context mContext;

    /**
     * Takes its context from AppHolder, so AppHolder must already hold a context when an instance
     * is created this way.
     */
    public MessageManagerImpl() {
        this(AppHolder.getInstance().getContext());
    }

    public MessageManagerImpl(@NonNull Context context) {
        mContext = context;
    }

    @Override
    public boolean isAppInForeground() {
        return HiCallApplication.getInstance().isAppInForeground();
    }

    @Override
    public Optional<Activity> getActivityByComponentName(String componentName) {
        return HiCallApplication.getInstance().getActivityByComponentName(componentName);
    }

    @Override
    public Optional<User> getCurrentUser() {
        return AccountUtils.getCurrentUser();
    }

    @Override
    public void tryLogin() {
        SendMessageLoginCheckUtil.checkLoginBeforeSendingMessage(TAG + "_tryLogin");
    }

    /**
     * Returns true when CaasUtil reports no phone number binding to start. Otherwise it starts
     * binding from the stored context and returns false so the caller holds back the send. The
     * login check is only queued, so a true result does not mean the user is logged in yet.
     */
    @Override
    public boolean tryLoginBeforeSendingMessage() {
        SendMessageLoginCheckUtil.checkLoginBeforeSendingMessage(TAG + "_tryLoginBeforeSendingMessage");
        if (!CaasUtil.isStartBindPhoneNumber(mContext)) {
            return true;
        }
        CaasUtil.startBindPhoneNumber(mContext);
        return false;
    }

    /**
     * Makes the same decision as tryLoginBeforeSendingMessage, but starts binding from the given
     * activity with requestCode, so the binding result comes back to that activity.
     */
    @Override
    public boolean tryLoginBeforeSendingMessageForResult(Activity activity, int requestCode) {
        SendMessageLoginCheckUtil.checkLoginBeforeSendingMessage(TAG + "_tryLoginBeforeSendingMessageForResult");
        if (!CaasUtil.isStartBindPhoneNumber(mContext)) {
            return true;
        }
        CaasUtil.startBindPhoneNumberForResult(activity, requestCode);
        return false;
    }

    /**
     * A null observer is ignored. A SecurityException from the proxy is only logged, so the caller
     * gets no sign that registration failed.
     */
    @Override
    public void registerContactContentObserver(BaseObserver baseObserver) {
        if (baseObserver == null) {
            return;
        }
        try {
            ObserverMgrProxyApi.create().addContactDataDbChangeListener(baseObserver);
        } catch (SecurityException e) {
            LogUtils.error(TAG, "fail to register contact list observer");
        }
    }

    @Override
    public void unregisterContactContentObserver(BaseObserver baseObserver) {
        if (baseObserver == null) {
            return;
        }
        try {
            ObserverMgrProxyApi.create().removeContactDataDbChangeListener(baseObserver);
        } catch (SecurityException e) {
            LogUtils.error(TAG, "fail to register thread list observer");
        }
    }
}
