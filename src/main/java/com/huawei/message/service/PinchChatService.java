/*
 * Bound service that gives callers passing CheckApkSignaturesUtil.isFromAamOrSmarthome a
 * ContactBean built from contact values kept in shared preferences, and tells a registered
 * callback when a contact database change alters the stored contact name. getContactData reads the
 * preferences and blanks the nickname for strangers or blocked accounts. registerCallback stores
 * the callback and adds ContactObserver as a listener. ContactObserver.onChange updates the stored
 * name on a ThreadExecutor thread and calls onContractChange. onUnbind drops the callback and
 * removes the listener.
 */
package com.huawei.message.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.model.User;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;
import com.huawei.meetime.util.CheckApkSignaturesUtil;
import com.huawei.message.chat.utils.blocklist.BlockType;
import com.huawei.message.chat.utils.blocklist.BlocklistHelper;
import com.huawei.message.pinchchat.ContactBean;
import com.huawei.message.pinchchat.HwContactServiceCallback;
import com.huawei.message.pinchchat.IPinchChatService;

/**
 * PinchChatService
 */
public class PinchChatService extends Service {
    private static final String TAG = "PinchChatService";

    /**
     * Every binder method runs the signature check on the service before touching any state.
     */
    private final IPinchChatService.Stub pinchChatService = new IPinchChatService.Stub() {
        @Override
        public ContactBean getContactData() throws RemoteException {
            if (!CheckApkSignaturesUtil.isFromAamOrSmarthome(PinchChatService.this)) {
                LogUtils.error(TAG, "getContactData: caller not allowed");
                return null;
            }
            // The nickname is kept in a field so that ContactObserver can compare new names
            // against the last value served.
            nickname = SharedPreferencesHelper.getString(PinchChatService.this, "pinch_chat_contact_name",
                    "");
            contactBean.setNumber(number);
            String accountId = SharedPreferencesHelper
                    .getString(PinchChatService.this, "pinch_chat_contact_accountId", "");
            // An account unknown to the group manager gets an empty nickname.
            if (isStranger(accountId)) {
                contactBean.setNickname("");
            } else {
                contactBean.setNickname(nickname);
            }
            // The block check runs after the stranger check, so a blocked account's nickname is
            // emptied even when it is a known user.
            if (BlocklistHelper.queryBlackListByBlock(AccountUtils.getAccountId(getApplicationContext()), accountId)
                    .equals(BlockType.BLOCK)) {
                contactBean.setNickname("");
            }
            LogUtils.error(TAG, "nickname:" + nickname);
            return contactBean;
        }

        @Override
        public void registerCallback(HwContactServiceCallback callback) throws RemoteException {
            if (!CheckApkSignaturesUtil.isFromAamOrSmarthome(PinchChatService.this)) {
                LogUtils.error(TAG, "registerCallback: caller not allowed");
                return;
            }
            // Only one callback is held, so a new registration replaces the previous one, and the
            // observer is added again on each call.
            hwCaasServiceCallback = callback;
            registerObserver();
        }
    };

    /**
     * Written from binder calls and onUnbind, and read by observer tasks on ThreadExecutor
     * threads.
     */
    private HwContactServiceCallback hwCaasServiceCallback;

    /**
     * Created only in onCreate, and only when the signature check passes.
     */
    private ContactBean contactBean;

    private String nickname;

    private String number;

    private ContactObserver mContactObserver;

    @Override
    public void onCreate() {
        super.onCreate();
        if (!CheckApkSignaturesUtil.isFromAamOrSmarthome(this)) {
            LogUtils.debug(TAG, "can not launch PinchChatService");
            return;
        }

        mContactObserver = new ContactObserver();
        contactBean = new ContactBean();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return pinchChatService;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Clearing the callback first makes observer tasks that are still queued skip
        // notification, because they read this field when they run.
        hwCaasServiceCallback = null;
        if (intent == null || getContentResolver() == null) {
            return false;
        }
        ObserverMgrProxyApi.create().removeContactDataDbChangeListener(mContactObserver);
        return super.onUnbind(intent);
    }

    /**
     * observer register
     */
    public void registerObserver() {
        try {
            if (mContactObserver != null) {
                ObserverMgrProxyApi.create().addContactDataDbChangeListener(mContactObserver);
            }
        } catch (SecurityException e) {
            LogUtils.error(TAG, "fail to register observers");
        }
    }

    /**
     * A missing group manager or an unknown user id both count as a stranger.
     */
    private static boolean isStranger(String accountId) {
        IGroupManager iGroupManager = HiMsgManagerFactory.getGroupInstance().orElse(null);
        if (iGroupManager == null) {
            return true;
        }
        return iGroupManager.getUserById(accountId).orElse(null) == null;
    }

    public class ContactObserver implements BaseObserver {
        private ContactObserver() {
        }

        @Override
        public void onChange(boolean selfChange) {
            // The account id is read on the calling thread before the work is handed to
            // ThreadExecutor.
            String accountId = SharedPreferencesHelper.getString(PinchChatService.this,
                    "pinch_chat_contact_accountId", "");
            ThreadExecutor.getInstance().execute(() -> {
                // A local copy keeps the null check and the later onContractChange call on the
                // same reference, even if onUnbind clears the field meanwhile.
                HwContactServiceCallback callback = hwCaasServiceCallback;
                if (callback != null) {
                    HiMsgManagerFactory.getGroupInstance().ifPresent(iGroupManager -> {
                        if (isStranger(accountId)) {
                            SharedPreferencesHelper
                                    .put(PinchChatService.this, "pinch_chat_contact_name", "");
                            return;
                        }
                        User user = iGroupManager.getUserById(accountId).orElse(null);
                        if (user == null) {
                            SharedPreferencesHelper
                                    .put(PinchChatService.this, "pinch_chat_contact_name", "");
                            return;
                        }
                        String name = user.getName();
                        // The name is compared with the nickname last served by getContactData. If
                        // it is unchanged, neither the preference write nor the callback happens.
                        if (name.equals(nickname)) {
                            return;
                        }
                        SharedPreferencesHelper.put(PinchChatService.this,
                                "pinch_chat_contact_name", name);
                        try {
                            callback.onContractChange();
                        } catch (RemoteException e) {
                            LogUtils.error(TAG, "fail to onContractChange");
                        }
                    });
                }
            });
        }
    }
}
