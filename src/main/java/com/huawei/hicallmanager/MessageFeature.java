/*
 * Decides whether a text message can be sent to a phone number and answers through
 * SupportMessageCallback. queryIsSupportMessageFeature rejects null numbers, unsupported local
 * devices and local numbers at once. Otherwise the number is cached, and a contact bean is looked
 * up first in local contacts on a ThreadExecutor worker, then through a device query started by
 * ThreadsDbHelper. Results arrive as messages to UiHandler, which stores the bean, answers false
 * on timeout, or reads the device list. mPhoneNumber, mToMessageContactBean and the latest
 * callback are shared state, so a pending reply always goes to the most recent caller.
 */
package com.huawei.hicallmanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.HiCarUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicallmanager.contacts.ContactsUtils;
import com.huawei.hicallmanager.utils.ToMessageContactBean;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.ThreadsDbHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Optional;

/**
 * this class is used to query if remote support message feature
 *
 */
public class MessageFeature {
    private static final String TAG = "MessageFeatureModel";

    private static final String KEY_DEVICE_LIST = "device_list";

    private static final String KEY_RECIPIENT_ID = "communication_id";

    private static final String KEY_DEVICE_TYPE = "device_type";

    private static final String KEY_SUPPORT_MESSAGE_SERVICE = "support_message_service";

    private static final String KEY_ACCOUNT_ID = "account_id";

    private static final int MESSAGE_QUERY_TIME_OUT = 1001;

    private static final int CONTRACT_INFO_QUERY = 1002;

    private static final int MSG_RESULT_GET_DEVICE_LIST = 6002;

    /**
     * Built with the instance, so it runs on the looper of the constructing thread; the background
     * lookup posts here instead of touching shared state itself.
     */
    private final UiHandler mHandler = new UiHandler(this);

    /**
     * Cached result for mPhoneNumber; when it is non-null, a later query for the same number
     * answers true without any lookup.
     */
    private ToMessageContactBean mToMessageContactBean = null;

    private String mPhoneNumber = null;

    private SupportMessageCallback mSupportMessageCallback;

    private boolean isLocalDeviceSupportMessage(int deviceType) {
        // All three must hold: the feature is enabled in AppConfig, isMirrorLink reports false,
        // and the given device type supports messages.
        boolean isSupportFeature = AppConfig.getInstance().isSupportMessageFeature()
            && !HiCarUtils.isMirrorLink()
            && CallUtils.isDeviceSupportMessage(deviceType);
        Log.info(TAG, "isLocalDeviceSupportMessageFeature = " + isSupportFeature);
        return isSupportFeature;
    }

    /**
     * get remote device whether support message feature.
     */
    private void queryIsRemoteDeviceSupportMessage(Context context, @NonNull final String phoneNumber,
        SupportMessageCallback supportMessageCallback) {
        // Any null argument ends the query without calling back at all.
        if (context == null || phoneNumber == null || supportMessageCallback == null) {
            return;
        }
        // Replaces any earlier callback, so whichever reply is still pending answers this caller.
        mSupportMessageCallback = supportMessageCallback;
        // A new or changed number drops the cached bean and starts a fresh lookup; the same number
        // skips the contact lookup and goes straight to updateContractInfoQuery.
        if (mPhoneNumber == null) {
            mPhoneNumber = phoneNumber;
            mToMessageContactBean = null;
        } else if (!mPhoneNumber.equals(phoneNumber)) {
            mPhoneNumber = phoneNumber;
            mToMessageContactBean = null;
        } else {
            updateContractInfoQuery();
            return;
        }

        // The contact lookup runs off the calling thread; its result, or null when absent, is
        // posted as CONTRACT_INFO_QUERY so state changes happen on the handler thread.
        ThreadExecutor.getInstance().execute(() -> {
            Context appContext = InCallApp.getContext();
            Optional<ToMessageContactBean> res = ContactsUtils.getLocalContactInfo(appContext, mPhoneNumber);
            Message msg = Message.obtain();
            msg.what = CONTRACT_INFO_QUERY;
            msg.obj = res.orElse(null);
            mHandler.sendMessage(msg);
        });
    }

    public void queryIsSupportMessageFeature(Context context, String phoneNumber,
        SupportMessageCallback supportMessageCallback) {
        // Every rejection answers false synchronously on the calling thread, unlike the remote
        // path, which answers later from the handler.
        if (phoneNumber == null) {
            supportMessageCallback.handleSupportMessageResult(false);
            return;
        }

        int localDeviceType = CallUtils.getLocalDeviceType();
        if (!isLocalDeviceSupportMessage(localDeviceType)) {
            supportMessageCallback.handleSupportMessageResult(false);
        } else {
            if (CallUtils.isLocalNumber(phoneNumber)) {
                supportMessageCallback.handleSupportMessageResult(false);
            } else {
                queryIsRemoteDeviceSupportMessage(context, phoneNumber, supportMessageCallback);
            }
        }
    }

    private void updateContractInfoQuery() {
        // A cached or just-found contact answers true at once; otherwise a device query is started
        // with this handler and the timeout code, and the answer comes when the handler gets
        // MSG_RESULT_GET_DEVICE_LIST or MESSAGE_QUERY_TIME_OUT.
        if (mToMessageContactBean != null) {
            mSupportMessageCallback.handleSupportMessageResult(true);
        } else {
            Log.info(TAG, "ThreadsDbHelper.startQueryHiCallDevices");
            ThreadsDbHelper.startQueryHiCallDevices(InCallApp.getContext(), mPhoneNumber, mHandler,
                    MESSAGE_QUERY_TIME_OUT);
        }
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public ToMessageContactBean getToMessageContactBean() {
        return mToMessageContactBean;
    }

    // SupportMessageResult callback
    public interface SupportMessageCallback {
        void handleSupportMessageResult(boolean isSupportMessage);
    }

    public static class UiHandler extends Handler {
        private final WeakReference<MessageFeature> mRef;

        public UiHandler(MessageFeature ref) {
            mRef = new WeakReference<>(ref);
        }

        private void doOnGetDeviceList(@NonNull Message msg, MessageFeature messageFeature) {
            // Removes any queued timeout so this query is not also answered false later.
            removeMessages(MESSAGE_QUERY_TIME_OUT);
            Bundle bundle = msg.getData();
            ArrayList<Bundle> deviceList = BundleHelper.getParcelableArrayList(bundle, KEY_DEVICE_LIST);
            // An empty or missing device list means no remote device supports messages, so the
            // caller gets a false answer.
            if (deviceList == null || deviceList.size() == 0) {
                messageFeature.mSupportMessageCallback.handleSupportMessageResult(false);
                return;
            }

            // Both stay null unless some entry matches, so null afterwards means no suitable
            // device was found.
            String recipientId = null;
            String accountId = null;
            for (Bundle bun : deviceList) {
                int deviceType = BundleHelper.getInt(bun, KEY_DEVICE_TYPE, 0);
                // Takes the first entry whose type is 2 or 9 and whose support-message value
                // passes isSupportMeeTimeMessage; later entries are ignored. For example, entries
                // with types 1 then 9 (passing) use the second one.
                if ((deviceType == 2
                        || deviceType == 9)
                    && CallUtils.isSupportMeeTimeMessage(
                        BundleHelper.getLong(bun, KEY_SUPPORT_MESSAGE_SERVICE, 0L))) {
                    accountId = BundleHelper.getString(bun, KEY_ACCOUNT_ID, "");
                    recipientId = BundleHelper.getString(bun, KEY_RECIPIENT_ID, "");
                    break;
                }
            }
            if (recipientId != null && accountId != null) {
                Log.info(TAG, "support message.");
                // The bean is cached, so a repeat query for this number answers true from
                // updateContractInfoQuery without a new device query.
                messageFeature.mToMessageContactBean = new ToMessageContactBean();
                messageFeature.getToMessageContactBean().setContactAccountId(accountId);
                messageFeature.getToMessageContactBean().setRecipientId(recipientId);
                messageFeature.mSupportMessageCallback.handleSupportMessageResult(true);
            } else {
                messageFeature.mSupportMessageCallback.handleSupportMessageResult(false);
            }
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            MessageFeature messageFeature = mRef.get();
            // With the owner gone the message is dropped and no callback is answered.
            if (messageFeature == null) {
                Log.error(TAG, "handleMessage return for invalid reference");
                return;
            }
            switch (msg.what) {
                case MESSAGE_QUERY_TIME_OUT:
                    // A timeout logs and answers the callback with false.
                    Log.info(TAG, "query call devices time out");
                    messageFeature.mSupportMessageCallback.handleSupportMessageResult(false);
                    break;
                case CONTRACT_INFO_QUERY:
                    // A null result leaves the bean as it is; for a new number it was cleared
                    // earlier, so updateContractInfoQuery falls back to the device query.
                    if (msg.obj instanceof ToMessageContactBean) {
                        messageFeature.mToMessageContactBean = (ToMessageContactBean) msg.obj;
                    }
                    messageFeature.updateContractInfoQuery();
                    break;
                case MSG_RESULT_GET_DEVICE_LIST:
                    doOnGetDeviceList(msg, messageFeature);
                    break;
                default:
                    break;
            }
        }
    }
}
