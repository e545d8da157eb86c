/*
 * Receives push payloads through a bound Messenger and routes them by title on a single static
 * handler that runs on the application's main looper. A message whose what is not one of the three
 * event codes has its data bundle unpacked into RemoteMessage items. Each item is either flagged
 * as an IM notification or parsed from JSON into a PushMessageBody and posted back to the same
 * handler. Tunnel, Chat and onNewToken titles start a login, either right away or once the CaaS
 * login service binds. The static isCanIgnorePushMsg flag, set by each login and cleared by a
 * delayed timeout message, suppresses every non-Tunnel login trigger while a login is pending.
 */
package com.huawei.meetime.hms.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ServiceHelper;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicontacts.meetime.synchronize.scheduler.TaskScheduler;
import com.huawei.hicontacts.missedcall.MissedCallUtil;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.meetime.application.HiCallApplication;
import com.huawei.meetime.contacts.capabilityquery.CapabilityQueryMsgHandler;
import com.huawei.meetime.contacts.capabilityquery.CapabilityQueryMsgInfo;
import com.huawei.meetime.login.DeviceDeleteNotifyIntentService;
import com.huawei.meetime.login.HiCallNoNumberDetectService;
import com.huawei.meetime.login.LoginManager;
import com.huawei.meetime.login.RegisterModeUtils;
import com.huawei.meetime.notification.push.systempushmessage.SystemPushMessageManager;
import com.huawei.meetime.platformapi.message.watchchat.KidWatchChatApi;
import com.huawei.meetime.util.BaseCodeConstants;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.TelephonyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class HiCallPushMsgService extends Service {
    private static final String TAG = "HiCallPushMsgService";

    private static final String PUSH_MSG_TITLE_TUNNEL = "Tunnel"; // 消息通道
    private static final String PUSH_MSG_TITLE_CHAT = "Chat"; // IM
    private static final String PUSH_MSG_KICKOUT = "kickOut"; // 踢下线

    private static final String PUSH_MSG_ON_NEW_TOKEN = "onNewToken"; // token刷新。

    private static final String CAPBILITY_CHANGED = "contactsCapabilityChanged";
    private static final String DEVICE_DELETE = "deviceDelete";
    private static final String MISSED_CALL_NOTIFICATION = "Missed call notification";
    private static final String PHONE_NUMBER_ADD = "PhoneNumberADD";
    private static final String PHONE_NUMBER_CHANGE = "PhoneNumberChange";
    private static final String SYSTEM_PUSH_MESSAGE = "System push message";

    private static final int EVENT_ON_PUSH_MSG = 2; // 消息通道消息，需要登录
    private static final int EVENT_ON_LOGIN_TIMEOUT = 3; // 发起登录后超过时间未收到登录结果
    private static final int EVENT_ON_IM_MSG = 4;   // SS消息推送

    private static final int DELAY_TIME_LOGIN_TIMEOUT = 20000;

    /**
     * Set true by pushLogin and reset by the EVENT_ON_LOGIN_TIMEOUT message 20 seconds later.
     * While true, handleOnPushMsg only lets Tunnel messages through. All reads and writes from the
     * handler happen on the main looper.
     */
    private static boolean isCanIgnorePushMsg = false;

    /**
     * Built during class initialization, and its constructor reads
     * HiCallApplication.getInstance(), so the application object must exist before this class is
     * first touched.
     */
    private static Handler sHandler = new PushMsgHandler();

    /**
     * Every binding shares this one Messenger. Work from all clients is therefore serialized on
     * the same handler and sees the same static flag.
     */
    private static Messenger sMessenger = new Messenger(sHandler);

    public static void setCanIgnorePushMsg(boolean canIgnorePushMsg) {
        isCanIgnorePushMsg = canIgnorePushMsg;
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return sMessenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public static void dispatchPushMessage(PushMessageBody body,
                                           LoginServiceBindListener bindListener) {
        handlePushMessageEvent(body, bindListener);
    }

    public static void dispatchRemoteMessage(Bundle messageBody) {
        handleRemoteMessage(messageBody);
    }

    public static void startLoginFromPush(PushMessageBody body) {
        pushLogin(body);
    }

    private static void handleOnPushMsg(PushMessageBody body,
                                        LoginServiceBindListener bindListener) {
        // A null body or any title other than Tunnel is dropped while the flag is set. For
        // example, with the flag true, "Chat" and "onNewToken" are ignored and "Tunnel" continues
        // to the login checks.
        if (isCanIgnorePushMsg
                && !(body != null && (TextUtils.equals(PushMessageBody.getTitle(body), PUSH_MSG_TITLE_TUNNEL)))) {
            // 登录已发起时，忽略Tunnel消息以外的消息
            LogUtils.info(TAG, "Ignore this push msg");
        } else if (CaasServicePoolAdapter.getInstance().getLoginService() == null) {
            // Removing before adding keeps the single shared listener from being registered twice.
            // Setting the body overwrites any earlier one, so only the latest pending body is used
            // when the service binds.
            CaasServicePoolAdapter.getInstance().removeServiceBindListener(bindListener);
            bindListener.setMessageBody(body);
            CaasServicePoolAdapter.getInstance().addServiceBindListener(bindListener);
        } else {
            pushLogin(body);
        }
    }

    private static void handlePushMessageEvent(PushMessageBody body,
                                           LoginServiceBindListener bindListener) {
        // A switch on a String throws NullPointerException for a null title. The handler path
        // rejects empty titles before calling here, but direct callers of dispatchPushMessage must
        // pass a titled body. Titles not listed below are silently ignored.
        String title = PushMessageBody.getTitle(body);
        switch (title) {
            case PUSH_MSG_TITLE_TUNNEL:
            case PUSH_MSG_ON_NEW_TOKEN:
            case PUSH_MSG_TITLE_CHAT:
                handleOnPushMsg(body, bindListener);
                break;
            case "deviceLogin":
            case "deviceDeleteNotify":
            case "deviceLogout":
                // The title itself is passed on, so the callee can tell login, logout and
                // delete-notify apart.
                RegisterModeUtils.refreshMultiLoginDevice(PushMessageBody.getTitle(body));
                break;
            case DEVICE_DELETE:
                startDeviceDeleteNotifyService(HiCallApplication.getInstance().getApplicationContext(), body);
                break;
            case PUSH_MSG_KICKOUT:
                onDeviceKickedOut(HiCallApplication.getInstance().getApplicationContext(), body);
                break;
            case CAPBILITY_CHANGED:
                // Here content1 is a comma-separated number list and content2 a comma-separated
                // version list.
                startCapabilityQuery(PushMessageBody.getNumbers(body), PushMessageBody.getVersions(body));
                break;
            case PHONE_NUMBER_ADD:
            case PHONE_NUMBER_CHANGE:
                startCheckHiCallNumberService(HiCallApplication.getInstance().getApplicationContext(), body,
                        PushMessageBody.getTitle(body));
                break;
            case SYSTEM_PUSH_MESSAGE:
                SystemPushMessageManager.getInstance().dealSystemPushMessage(
                        PushMessageBody.getNumbers(body), PushMessageBody.getVersions(body));
                break;
            case MISSED_CALL_NOTIFICATION:
                MissedCallUtil.startGetMissedCallService(HiCallApplication.getInstance().getApplicationContext(),
                        "push");
                break;
            default:
                break;

        }
    }

    private static void handleRemoteMessage(Bundle messageBody) {
        // Each RemoteMessage is handled on its own, so a null item or empty data skips only that
        // item.
        List<RemoteMessage> remoteMessages =
                BundleHelper.getParcelableArrayListFromRemote(messageBody, RemoteMessage.class);
        if (remoteMessages == null || remoteMessages.isEmpty()) {
            LogUtils.warn(TAG, "remote messages is empty");
            return;
        }
        for (RemoteMessage remoteMessage : remoteMessages) {
            if (remoteMessage == null) {
                LogUtils.error(TAG, "remote message is null");
                continue;
            }
            String msgData = remoteMessage.getData();
            if (TextUtils.isEmpty(msgData)) {
                LogUtils.error(TAG, "remote message msg data is null");
                continue;
            }
            // This substring test runs before JSON parsing, so any payload containing
            // "MessageNotify" is never parsed as a PushMessageBody.
            if (msgData.contains("MessageNotify")) {
                LogUtils.info(TAG, "onMessageReceived body:" + msgData);
                // Posting to the handler, instead of calling directly, defers the work to a later
                // main-looper turn after this loop ends.
                sHandler.obtainMessage(EVENT_ON_IM_MSG, msgData).sendToTarget();
                continue;
            }
            PushMessageBody body = JsonUtils.fromJson(msgData, PushMessageBody.class);
            if (body != null) {
                LogUtils.info(TAG, "onMessageReceived body:" + body.toString());
                sHandler.obtainMessage(EVENT_ON_PUSH_MSG, body).sendToTarget();
            } else {
                LogUtils.error(TAG, "onMessageReceived body is null");
            }
        }
    }

    /**
     * 接收踢下线推送，用于设置踢下线标识
     */
    private static void onDeviceKickedOut(Context context, PushMessageBody messageBody) {
        if (context == null) {
            return;
        }
        // For kickOut, content1 carries the account's phone number and content2 the device id of
        // the device being kicked out.
        String phoneNumber = PushMessageBody.getNumbers(messageBody);
        String curDeviceId = PushMessageBody.getVersions(messageBody);
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(curDeviceId)) {
            LogUtils.warn(TAG, "onDeviceKickedOut messagebody is invalid");
            return;
        }

        // The kick-out is honoured only when the pushed number matches the stored one and the
        // pushed device id matches this device. Either mismatch returns without changes.
        String currentNumber = SharedPreferencesUtils.getHmsInfo(context);
        if (!TextUtils.equals(currentNumber, phoneNumber)) {
            LogUtils.warn(TAG, "onDeviceKickedOut is not current account");
            return;
        }

        String deviceId = TelephonyUtil.getDeviceId();
        if (!TextUtils.equals(deviceId, curDeviceId)) {
            LogUtils.warn(TAG, "onDeviceKickedOut is not current device");
            return;
        }

        // A repeated kickOut for a device already marked is ignored, so the flag write and the
        // application callback run once per kick-out.
        if (RegisterModeUtils.isDeviceInKickout(context)) {
            LogUtils.warn(TAG, "kickout notify again");
            return;
        }
        RegisterModeUtils.saveSyncSelectedNumberFlag(false);
        // Storing a nonzero marker here makes pushLogin refuse every later push-triggered login.
        SharedPreferencesUtils.putKickoutCurDevice(context, 2, true);
        HiCallApplication.getInstance()
                .onDeviceKickedOut(2);
    }

    private static void pushLogin(PushMessageBody body) {
        int kickoutTag = SharedPreferencesUtils.getKickoutCurDevice(AppHolder.getInstance().getContext());
        // Any nonzero stored value blocks login, not just the value written by onDeviceKickedOut.
        if (kickoutTag != 0) {
            LogUtils.info(TAG, "pushLogin return, kickout = " + kickoutTag);
            return;
        } else {
            LogUtils.info(TAG, "pushLogin start");
        }

        // Chat gives login type 4 and every other title gives 3. For example, "onNewToken" yields
        // type 3 with trace "HiCallPushMsgService_onNewToken", while "Tunnel" yields type 3 with
        // "mt_common_push_call". The body's own traceId goes in as a separate argument.
        int loginType = PUSH_MSG_TITLE_CHAT.equals(PushMessageBody.getTitle(body))
                ? 4 : 3;
        String traceId = PUSH_MSG_TITLE_TUNNEL.equals(PushMessageBody.getTitle(body))
                ? "mt_common_push_call" :
                TAG + "_" + PushMessageBody.getTitle(body);

        LoginManager.getInstance().login(
                loginType, PushMessageBody.getTraceId(body), true, null, traceId);

        // Removing the pending timeout before scheduling a new one restarts the 20 000 ms window
        // on each login. This way an older timer cannot clear the flag early.
        sHandler.removeMessages(EVENT_ON_LOGIN_TIMEOUT);
        sHandler.sendEmptyMessageDelayed(EVENT_ON_LOGIN_TIMEOUT, DELAY_TIME_LOGIN_TIMEOUT);
        isCanIgnorePushMsg = true;
    }

    private static void startCapabilityQuery(String phoneNumber, String newNumber) {
        LogUtils.info(TAG, "startCapabilityQuery");
        if (TextUtils.isEmpty(phoneNumber)) {
            LogUtils.info(TAG, "numbers is null,do nothing,return");
            return;
        }
        // For example, "111,222" becomes [111, 222]. An empty content2 leaves versions as an empty
        // list, and the two list lengths are not compared here.
        ArrayList<String> numberList = new ArrayList<>(Arrays.asList(phoneNumber.split(",")));
        ArrayList<String> versions = new ArrayList<>();
        if (!TextUtils.isEmpty(newNumber)) {
            versions = new ArrayList<>(Arrays.asList(newNumber.split(",")));
        }
        CapabilityQueryMsgInfo queryMsgInfo = new CapabilityQueryMsgInfo();
        queryMsgInfo.setNumberList(numberList);
        queryMsgInfo.setCapabilityVersionList(versions);
        CapabilityQueryMsgHandler.getInstance().addCapabilityQueryPush(queryMsgInfo);
    }

    private static void startCheckHiCallNumberService(Context context, PushMessageBody messageBody,
                                                      String type) {
        LogUtils.info(TAG, "startCheckHiCallNumberService:");
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), HiCallNoNumberDetectService.class.getName());
        // PhoneNumberADD selects detect-and-notify; PhoneNumberChange selects notify only.
        intent.setAction(Objects.equals(type, PHONE_NUMBER_ADD)
                ? "action_detect_and_notify" : "action_notify_only");
        // Each extra is added only when its field is non-empty, so the service may receive
        // neither, one or both.
        if (!TextUtils.isEmpty(PushMessageBody.getNumbers(messageBody))) {
            intent.putExtra("extra_changed_number", PushMessageBody.getNumbers(messageBody));
        }
        if (!TextUtils.isEmpty(PushMessageBody.getVersions(messageBody))) {
            intent.putExtra("extra_new_number_auto", PushMessageBody.getVersions(messageBody));
        }
        if (!ServiceHelper.startService(context, intent)) {
            LogUtils.warn(TAG, "HiCall no number detect service can not be started.");
        }
    }

    private static void startDeviceDeleteNotifyService(Context context, PushMessageBody messageBody) {
        if (context == null) {
            return;
        }
        // 清空新流程数据。
        TaskScheduler.Companion.clearNewFlowData();
        // The clear above runs synchronously before the delete work is queued, with content1 and
        // content2 passed through unchanged.
        DeviceDeleteNotifyIntentService.enqueueWork(context, DeviceDeleteNotifyIntentService.getIntent(
                PushMessageBody.getNumbers(messageBody), PushMessageBody.getVersions(messageBody)));
    }

    /**
     * Handles one deferred login. It is registered by handleOnPushMsg when the login service is
     * not yet available, and carries the last body given to setMessageBody.
     */
    public static class LoginServiceBindListener implements CaasServicePoolAdapter.ServiceBindListener {
        private PushMessageBody messageBody;

        /**
         * The private constructor limits creation to this outer class. In practice that is the one
         * instance held by PushMsgHandler.
         */
        private LoginServiceBindListener() {}

        @Override
        public void onBind() {
            // The listener unregisters itself before starting login, so each registration fires at
            // most once. The isCanIgnorePushMsg check is not repeated at this point.
            CaasServicePoolAdapter.getInstance().removeServiceBindListener(this);
            startLoginFromPush(messageBody);
        }

        public void setMessageBody(PushMessageBody messageBody) {
            this.messageBody = messageBody;
        }
    }

    public static class PushMsgHandler extends Handler {
        private LoginServiceBindListener bindListener = new LoginServiceBindListener();

        public PushMsgHandler() {
            super(HiCallApplication.getInstance().getMainLooper());
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            // Messages without a data bundle are dropped before any event code is examined.
            if (message == null || message.getData() == null) {
                LogUtils.warn(TAG, "receive invalid msg");
                return;
            }
            // Codes 2, 3 and 4 are internal events. Any other what value is treated as a
            // remote-message bundle from a bound client.
            switch (message.what) {
                case EVENT_ON_PUSH_MSG:
                    Object object = message.obj;
                    if (object instanceof PushMessageBody) {
                        PushMessageBody body = (PushMessageBody) object;
                        String title = PushMessageBody.getTitle(body);
                        if (TextUtils.isEmpty(title)) {
                            LogUtils.error(TAG, "EVENT_ON_PUSH_MSG message body title is null or empty.");
                            return;
                        }
                        LogUtils.info(TAG, "EVENT_ON_PUSH_MSG, title = " + title);
                        // The title is logged twice, once to the general log and once through the
                        // login log helper, before dispatch.
                        BaseCodeConstants.logLogin(TAG, -1, "handleMessage_title: " + title);
                        dispatchPushMessage(body, bindListener);
                    } else {
                        LogUtils.error(TAG, "object type is error.");
                    }
                    break;
                case EVENT_ON_LOGIN_TIMEOUT:
                    // Reopens handling of non-Tunnel messages after a login gets no result within
                    // the timeout.
                    setCanIgnorePushMsg(false);
                    break;
                case EVENT_ON_IM_MSG:
                    // Only initializes the watch chat API. The message text posted in obj is not
                    // read here.
                    KidWatchChatApi.create().init(AppHolder.getInstance().getContext());
                    break;
                default:
                    // The bundle is unpacked by handleRemoteMessage, which posts each parsed item
                    // back to this handler as an internal event.
                    dispatchRemoteMessage(message.getData());
                    break;
            }
        }
    }

    /**
     * Filled from each remote message's JSON data by JsonUtils.fromJson. The private constructor
     * means instances come only from that parsing.
     */
    public static class PushMessageBody {
        private String title;

        private String content1;

        private String content2;

        private String accountId;

        private String oldDeviceId;

        private String deviceId;

        private String nickName;

        private String deviceComId;

        private String deviceType;

        private String traceId;

        private PushMessageBody() {}

        /**
         * The static getters dereference the body directly, so a null body throws. The meaning of
         * content1 and content2 depends on the title: a number list, a single phone number or a
         * changed number in content1, and a version list, a device id or a new number in content2.
         */
        public static String getNumbers(PushMessageBody body) {
            return body.content1;
        }

        public static String getVersions(PushMessageBody body) {
            return body.content2;
        }

        public static String getTitle(PushMessageBody body) {
            return body.title;
        }

        public static String getTraceId(PushMessageBody messageBody) {
            return messageBody.traceId;
        }

        @Override
        public String toString() {
            // Every field except title and traceId is masked through LogUtils before being
            // included. This is the form handleRemoteMessage writes to the log.
            return "PushMessageBody{"
                    + "title='" + title + '\''
                    + ", traceId='" + traceId + '\''
                    + ", content1= " + LogUtils.toLogSafePhoneNumber(content1)
                    + ", content2= " + LogUtils.toLogSafePhoneNumber(content2)
                    + ", accountId= " + LogUtils.toLogSafeId(accountId)
                    + ", deviceComId= " + LogUtils.toLogSafeId(deviceComId)
                    + ", deviceId= " + LogUtils.toLogSafeId(deviceId)
                    + ", deviceType= " + LogUtils.toLogSafeId(deviceType)
                    + ", oldDeviceId= " + LogUtils.toLogSafeId(oldDeviceId)
                    + ", nickName= " + LogUtils.toLogSafeName(nickName)
                    + '}';
        }
    }
}
