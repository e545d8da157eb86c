/*
 * Singleton that connects the messaging engine's callbacks to the app's modules. It routes each
 * event to UI or data modules through named Handlers kept in mReceiverHandlers. Incoming messages
 * go through handleMsgReceived, an ordered chain of checks in which each step may consume the
 * message; only messages no step consumes reach startSendNotification. Send results from the text
 * and media engines end in sendSuccessMsg or sendFailedMsg, and story events are fanned out by
 * MyStoryEventListener. Offline mode uses a count-down timer and a delayed Handler message to
 * limit system notifications, and one static reference-counted wake lock keeps the CPU awake while
 * locked-screen events are handled. registerMsgListenerToCaasKit must run before any engine event
 * reaches this class.
 */
package com.huawei.himsg.receiver;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.audiodevicekit.aamsdk.manager.AAMClientManager;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.caas.messages.aidl.story.model.CommentDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.CommentsPublishEntity;
import com.huawei.caas.messages.aidl.story.model.ContactsDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.GetStoryRespEntity;
import com.huawei.caas.messages.aidl.story.model.StoryDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.StoryMakePrivateEntity;
import com.huawei.caas.messages.aidl.story.model.StoryPublishEntity;
import com.huawei.caas.messages.aidl.story.model.ViewTimesEntity;
import com.huawei.caas.messages.aidl.user.model.LocalUserInfoResp;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.msn.HwMsnManager;
import com.huawei.caas.messages.engine.mts.HwMtsManager;
import com.huawei.caas.messages.engine.mts.ProgressInfo;
import com.huawei.caas.messages.engine.mts.StatusInfo;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.provider.MessageData;
import com.huawei.caas.messages.engine.story.HwStoryManager;
import com.huawei.caas.messages.engine.story.IStoryEventListener;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.himsg.cache.AccountDataCache;
import com.huawei.himsg.datasource.groupsinfo.receiver.ClientGroupEventListener;
import com.huawei.himsg.device.utils.DeviceMsgTextUtil;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.manager.MessageDbHelper;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.model.BurningSystemNotificationData;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.RiskControlMomentEntity;
import com.huawei.himsg.model.SystemMessageBody;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.CommentConfig;
import com.huawei.himsg.model.story.StoryResourcesInfo;
import com.huawei.himsg.notification.IntercomNotificationHelper;
import com.huawei.himsg.notification.NotificationChannelManager;
import com.huawei.himsg.notification.NotificationResendManager;
import com.huawei.himsg.notification.NotificationUtils;
import com.huawei.himsg.notification.SendNotificationHelper;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.himsg.official.AndroidJsListenerHelper;
import com.huawei.himsg.processor.NewGroupProcessor;
import com.huawei.himsg.smcmodel.BeidouSendResponse;
import com.huawei.himsg.smcmodel.SmcMapLocationData;
import com.huawei.himsg.smcmodel.SmcReplyMsg;
import com.huawei.himsg.smcmodel.TextContent;
import com.huawei.himsg.story.storylist.ui.StoryResourceDownloader;
import com.huawei.himsg.story.util.StoryConstant;
import com.huawei.himsg.story.util.StoryResourceEventUtils;
import com.huawei.himsg.story.util.comments.StoryLikeUnLikeUtil;
import com.huawei.himsg.tips.ContactNumberTipUtils;
import com.huawei.himsg.tips.model.GroupTip;
import com.huawei.himsg.tips.model.SystemNotifyInfo;
import com.huawei.himsg.utils.AccountNameUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.ContactSyncNotificationUtils;
import com.huawei.himsg.utils.MessageDeliveryHelper;
import com.huawei.himsg.utils.MsgAndMtUtils;
import com.huawei.himsg.utils.StoryCommonDbHelper;
import com.huawei.himsg.utils.StoryOfficialPushHelper;
import com.huawei.himsg.utils.SystemNotifyUtils;
import com.huawei.himsg.utils.ThreadUtils;
import com.huawei.himsg.utils.UserMsgSettingHelper;
import com.huawei.himsg.utils.threadutils.ThreadProcessUtils;
import com.huawei.himsg.videoringtone.VideoRingtoneDispatcher;
import com.huawei.meetime.contacts.capabilityquery.CapabilityQueryMsgHandler;
import com.huawei.meetime.contacts.capabilityquery.CapabilityQueryMsgInfo;
import com.huawei.meetime.h5pro.utils.H5ProConstant;
import com.huawei.meetime.h5pro.utils.PreloadUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hiblacklist.model.SystemNoticeBlackListEntity;
import com.huawei.meetime.login.MsgRetryLoginHelper;
import com.huawei.meetime.login.RegisterModeUtils;
import com.huawei.meetime.platformapi.message.smc.SmcFrameworkHelperApi;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.provider.ResendMsgDatabaseHelper;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.BaseCodeConstants;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtilsHelper;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.manager.HiUserManager;
import com.huawei.user.model.NotifyUserInfoEntity;
import com.huawei.user.model.StrangerMsgUserInfoEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CaasKitMsgDispatcher
 */
public class CaasKitMsgDispatcher {
    /**
     * Shared-preferences key for the pinch-chat contact's number. notifyMsg reads it, removes its
     * spaces and compares the result with the sender number of 1:1 voice messages.
     */
    public static final String PINCH_CHAT_CONTACT_NUMBER = "pinch_chat_contact_number";

    /**
     * One of the send error codes that sendFailedMsg writes to the message row. It also triggers
     * handleSendFailedMsg, like 604.
     */
    public static final int MESSAGE_BINDED_BY_OTHER_NUMBER_ERROR_CODE = 613;
    /**
     * Local broadcast action sent 300 ms after the pinch-chat service is started. The broadcast
     * carries the received message id under PINCH_CHAT_ACTION_MESSAGEID.
     */
    public static final String PINCH_CHAT_BROADCAST_ACTION = "com.message.pinchat";

    /**
     * Another send error code that sendFailedMsg persists to the database on a background thread.
     */
    public static final int MESSAGE_BIND_NUMBER_CHANGED_ERROR_CODE = 612;
    public static final String PINCH_CHAT_ACTION_MESSAGEID = "message_id";
    /**
     * Capability id passed to AAMClientManager.isCapabilitySupport before the pinch-chat service
     * may be started.
     */
    public static final int PINCH_CHAT_CAPABILITIES = 98;
    /**
     * Preference keys read as ints with default -1 in notifyMsg. A stored 0 in either key makes a
     * normal notification appear for the pinch-chat contact.
     */
    private static final String PINCH_CHAT_SUPPORT_KEY_NEW = "pinch_chat_support_key_new";
    private static final String PINCH_CHAT_IS_WEAR_ON_KEY_NEW = "pinch_chat_is_wear_on_key_new";

    /**
     * 发送成功
     */
    public static final int MESSAGE_ERROR_CODE = 200;
    /**
     * 发送失败 号码已修改
     */
    public static final int MESSAGE_NUMBER_CHANGE_ERROR_CODE = 603;
    /**
     * 号码已经被踢出
     */
    public static final int MESSAGE_NUMBER_KICKED_ERROR_CODE = 604;
    /**
     * Written as the message error code by updateErrorCode. It is also used as the suffix of the
     * preference key "<threadId>,6004" that holds the id of the message to mark.
     */
    public static final int MESSAGE_NUMBER_KICKED_ERROR_CODE_TIPS = 6004;
    /**
     * 605 and 606 are in the group of codes that sendFailedMsg stores on the failed message.
     */
    public static final int MESSAGE_NUMBER_NOT_SUPPORTED_ERROR_CODE = 605;
    public static final int MESSAGE_NO_NUMBER_ERROR_CODE = 606;
    /**
     * Passed as the code argument to BaseCodeConstants.logLogin when a device login, logout or
     * delete event is logged.
     */
    private static final int INVALID_INT_VALUE = -1;
    public static final int MEDIA_CAPABILITY_NO_SUPPORTED_ERROR_CODE = 608;
    /**
     * Settings.System key that addFirstUsageStateSettings sets to 1 after the first send or
     * receive. The key is rewritten only while it holds another value.
     */
    private static final String HIMESSAGE_USAGE_STATE = "himessage_usage_state";
    private static final int HIMESSAGE_USAGE_STATE_USED = 1;
    /**
     * Timeout in ms for the timed wake-lock acquires. Paths that do not call releaseWakeLock
     * depend on this timeout to let the CPU sleep again.
     */
    private static final long ACQUIRE_WAKE_LOCK_TIMEOUT = 3000L;

    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile CaasKitMsgDispatcher sInstance = null;
    private static final Object LOCK = new Object();
    private static final String TAG = CaasKitMsgDispatcher.class.getSimpleName();

    /**
     * Non-null while an offline-mode notification window is open. initOfflineTime treats null as
     * the start of a new window, and OfflineMessageHandler sets it back to null when the window
     * ends.
     */
    private CountDownTimer mNoCountDownTimer = null;
    /**
     * Both broadcast receiver fields are replaced on each registration call, so the unregister
     * methods reach only the latest receivers.
     */
    private MsgResendFailBroadcastReceiver mMsgResendFailBroadcastReceiver;
    private TransferToSessionBroadcastReceiver mTransferToSessionBroadcastReceiver;
    private SendStatusCallback mSendStatusCallback = new SendStatusCallback();
    private DownloadStatusCallBack mDownloadStatusCallBack = new DownloadStatusCallBack();
    /**
     * Bound to the main looper. FINISH_OFFLINE_MODE sets it to null, and initExitOfflineTimer
     * creates a new one for the next offline message.
     */
    private Handler mOfflineMessageHandler = new OfflineMessageHandler();
    /**
     * Set true by the count-down timer every 2 s during an offline window. isOffLineModeNotified
     * reads it and clears it when it lets one notification through.
     */
    private boolean mOfflineMsgShow = false;
    /**
     * Last extInfo stored for error 20011. It starts at 0 and only prevents rewriting the same
     * value to shared preferences.
     */
    private int mExtInfo = 0;
    /**
     * 2000 ms, used both as the offline idle limit and as the count-down timer's length and tick.
     */
    private static final long TWO_SECOND_COUNT = 2000L;
    /**
     * Default for the preference read in updateErrorCode. Negative message ids return before that
     * read, so -1 cannot match a message id there.
     */
    private static final long INVALID_VALUE = -1L;
    /**
     * what value of the delayed message that ends an offline window.
     */
    private static final int FINISH_OFFLINE_MODE = 1001;
    /**
     * Service type that handleMsgReceived sends to systemMessageQuery and then stops.
     */
    private static final int CLOUD_SYS_NOTIFY = 13;
    private static final String RED_PACKET_OPEN = "RED_PACKET_OPEN";
    private static final String RED_PACKET_GRAB = "RED_PACKET_GRAB";
    private static final String RED_PACKET_RISK_CTRL = "RED_PACKET_RISK_CTRL";
    private static final String RED_PACKET_ACTIVATED_DIFFUSION_TYPE = "RED_PACKET_ACTIVATED";
    /**
     * Compared with getRead() and assigned by setRead(). A message whose read value equals 0 is
     * marked read in isStartLoggedFromContent.
     */
    private static final int MESSAGE_READ_STATUS = 0;
    private static final String EVENT_TYPE = "eventType";
    /**
     * Group type 9 with service type 9 makes isIntercomGroupSysNotify drop the message. Op type 20
     * with content type 2 selects the intercom paths in both file callbacks.
     */
    private static final int INTERCOM_GROUP_TYPE = 9;
    private static final int INTERCOM_OPT_TYPE = 20;
    private static final String KEY_DEVICE_TYPE = "device_type";
    /**
     * Vector gives synchronized add, remove and contains. handleMsgWithoutReturnValue iterates it
     * on an executor thread.
     */
    private List<MessageReceiveListener> messageReceiveListenerList = new Vector<>();
    /**
     * Maps a module name to the Handler that receives its messages. A second registration under
     * the same name replaces the first Handler, and ConcurrentHashMap rejects null keys and
     * values.
     */
    private ConcurrentHashMap<String, Handler> mReceiverHandlers = new ConcurrentHashMap<>();

    /**
     * eventType that onStoryEvent handles. Every other value is only logged.
     */
    private static final String EVENT_TYPE_STORY_RESOURCES = "STORY_RESOURCE_UPDATE_V1";

    private static final String URL_READ_MAILBOX_REPORT =
        "/dsc-beidouProxy-service/v1/readMailboxReport";
    /**
     * Title in the capability content that starts a capability query. Any other title is ignored.
     */
    private static final String CAPBILITY_CHANGED = "contactsCapabilityChanged";
    private static final String LOCK_NAME_STATIC = "com.huawei.himsg.receiver.CaasKitMsgDispatcher";
    private static final int ENABLE_VALUE = 1;
    /**
     * Delay in ms for the conversation view's copy of a comment fan-out message, see notify.
     */
    private static final int BADGE_NOTIFY_DELAY_TIME = 1000;
    /**
     * Created lazily in getLock under the class lock and shared by every acquire in this class.
     */
    private static PowerManager.WakeLock lockStatic = null;
    private static final int PINCH_CHAT_MESSAGE_BROADCAST_DELAY = 300;

    /**
     * Flag string passed to SendNotificationHelper with each new-message notification sent from
     * here.
     */
    public final static String NEED_DELAY = "NEED_DELAY_TO_SYNC_WITH_UNREAD_NUM_UPDATE";

    public final static String MESSAGE_PINCH_CHAT_SELTSTART = "selfStarting";

    /**
     * Double-checked locking. The unsynchronized first check avoids the lock after creation, and
     * the second check inside the lock stops two threads from each creating an instance.
     */
    public static CaasKitMsgDispatcher getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new CaasKitMsgDispatcher();
                }
            }
        }
        return sInstance;
    }

    private CaasKitMsgDispatcher() {

    }

    /**
     * MessageReceiveListener
     */
    public interface MessageReceiveListener {
        /**
         * 接受消息回调
         *
         * @param message 消息
         */
        void onReceive(MessageObj message);
    }

    /**
     * HiStoryEventListener
     */
    public interface HiStoryEventListener {
        /**
         * 朋友圈消息回调
         *
         * @param msgType 消息类型
         * @param object 消息对象
         * @param <T> <T>
         */
        <T> void onStoryEventChange(int msgType, T object);
    }

    /**
     * FileStatusMessage
     */
    public static class FileStatusMessage {
        /**
         * A progress instance leaves fileStatus null, and a status instance leaves percentage at
         * 0. Readers must use the getter that matches the message code (1011 for progress, 1012
         * for status).
         */
        long msgId;
        int percentage;
        FileStatus fileStatus;

        public FileStatusMessage(long id, int per) {
            this.msgId = id;
            this.percentage = per;
        }

        public FileStatusMessage(long id, FileStatus status) {
            this.msgId = id;
            this.fileStatus = status;
        }

        public FileStatus getFileStatus() {
            return fileStatus;
        }

        public long getMsgId() {
            return msgId;
        }

        public int getPercentage() {
            return this.percentage;
        }
    }

    /**
     * 初始化、注册消息监听器
     */
    public void registerMsgListenerToCaasKit() {
        // The notification channel is created before any listener is installed, so the first
        // received message already has a channel to post to. The calls that follow install engine
        // listeners and then the local broadcast receivers.
        NotificationChannelManager.getInstance()
            .createAppNotificationChannel(AppHolder.getInstance().getContext());
        LogUtils.info(TAG, "register msg listener");
        setOnMessageManager();
        initOnMessageSentListener();
        HwMsgManager.setOnMessageCleanListener(() -> LogUtils.info(TAG, "message cleaned"));
        registerMediaMessageListener();
        registerStoryEventListener();
        HwMsnManager.addGroupEventListener(new ClientGroupEventListener());
        registerTransferToSessionBroadcastReceiver();
        registerMsgResendFailBroadcastReceiver();
    }

    private void registerMediaMessageListener() {
        // HwMtsManager.getInstance may return null, and then nothing is registered. Each callback
        // is removed before it is set, so a repeated call installs the same two instances held in
        // fields again.
        Optional.ofNullable(HwMtsManager.getInstance()).ifPresent(mtsManager -> {
            mtsManager.removeSendStatusCallback(mSendStatusCallback);
            mtsManager.removeDownloadStatusCallback(mDownloadStatusCallBack);
            mtsManager.setDownloadStatusCallback(mDownloadStatusCallBack);
            mtsManager.setSendStatusCallback(mSendStatusCallback);
        });
    }

    /**
     * 注册Receiver
     *
     * @param name 模块名称
     * @param receiverHandler handler
     */
    public void registerReceiver(String name, Handler receiverHandler) {
        // Handlers are looked up by name on each notify, so a module that registers late misses
        // earlier events instead of queueing them.
        mReceiverHandlers.put(name, receiverHandler);
    }

    /**
     * 取消注册
     *
     * @param name 模块名称
     */
    public void unregisterReceiver(String name) {
        mReceiverHandlers.remove(name);
    }

    /**
     * 注册消息接收监听
     *
     * @param listener 私有监听类
     */
    public void registerMessageReceiveListener(MessageReceiveListener listener) {
        // null listeners and duplicates are ignored, so one listener is called at most once per
        // message.
        if (listener != null && !messageReceiveListenerList.contains(listener)) {
            messageReceiveListenerList.add(listener);
        }
    }

    /**
     * 反注册
     *
     * @param listener 私有监听类
     */
    public void unRegisterMessageReceiveListener(MessageReceiveListener listener) {
        if (listener != null && messageReceiveListenerList.contains(listener)) {
            messageReceiveListenerList.remove(listener);
        }
    }

    /**
     * notifyMsgReceiverHandler
     *
     * @param <T> 消息类型
     * @param receiverName 模块名称
     * @param msgType 消息类型
     * @param object 消息对象
     */
    public <T> void notify(String receiverName, int msgType, T object) {
        // Codes 1006, 1029 and 1009 ignore receiverName and go to every registered name in
        // COMMENT_NOTIFY_UI_ARRAY. This is why the story callbacks can pass a null name: the
        // broadcast returns before mReceiverHandlers.get, and ConcurrentHashMap would throw on a
        // null key.
        if (msgType == 1006
                || msgType == 1029
                || msgType == 1009) {
            for (int i = 0; i < COMMENT_NOTIFY_UI_COUNTS; i++) {
                Handler handler = mReceiverHandlers.get(COMMENT_NOTIFY_UI_ARRAY[i]);
                if (handler != null) {
                    // The conversation view gets its copy 1000 ms later than the other views.
                    if (TextUtils.equals(COMMENT_NOTIFY_UI_ARRAY[i], "receiver_conversation_view")) {
                        handler.sendMessageDelayed(handler.obtainMessage(msgType, object),
                                BADGE_NOTIFY_DELAY_TIME);
                    } else {
                        handler.sendMessage(handler.obtainMessage(msgType, object));
                    }
                }
            }
            return;
        }
        // Other codes reach only the named module. If no Handler is registered the event is logged
        // and dropped.
        Handler handler = mReceiverHandlers.get(receiverName);
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(msgType, object));
        } else {
            LogUtils.info(TAG, "no receiver, key:" + receiverName + " what:" + msgType);
        }
    }

    /**
     * notifyMineComment
     *
     * @param msgType 消息类型
     * @param config comment config
     * @param object model
     * @param <T> 评论 model
     */
    public <T> void notifyMineComment(int msgType, CommentConfig config, T object) {
        // Fan-out like notify, limited to 1006 and 1009. The page named by config.getReceiveView
        // is skipped, and the conversation view is not delayed here. Example: a comment from the
        // story detail page reaches the other six names.
        if (config == null) {
            return;
        }
        LogUtils.info(TAG, "Notify other pages to update comments, except this page:" + config.getReceiveView());
        if (msgType != 1006
                && msgType != 1009) {
            return;
        }
        for (int i = 0; i < COMMENT_NOTIFY_UI_COUNTS; i++) {
            if (COMMENT_NOTIFY_UI_ARRAY[i].equals(config.getReceiveView())) {
                continue;
            }
            Handler handler = mReceiverHandlers.get(COMMENT_NOTIFY_UI_ARRAY[i]);
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(msgType, object));
            }
        }

    }

    private void systemMessageQuery(MessageObj message) {
        if (message == null || TextUtils.isEmpty(message.getBody())) {
            LogUtils.info(TAG, "body is null,do nothing,return");
            return;
        }
        // The body nests JSON three levels deep: body, then messageDetail, then content parsed as
        // CapabilityContent. An empty or unparsable level ends processing without a log.
        SystemMessageBody body = JsonUtils.fromJson(message.getBody(), SystemMessageBody.class);
        if (body == null || TextUtils.isEmpty(body.getMessageDetail())) {
            return;
        }
        SystemMessageBody.MsgDetail msgDetail =
                JsonUtils.fromJson(body.getMessageDetail(), SystemMessageBody.MsgDetail.class);
        if (msgDetail == null || TextUtils.isEmpty(msgDetail.getContent())) {
            return;
        }
        SystemMessageBody.CapabilityContent capabilityContent =
                JsonUtils.fromJson(msgDetail.getContent(), SystemMessageBody.CapabilityContent.class);
        if (capabilityContent == null) {
            return;
        }
        String title = capabilityContent.getTitle();
        String content = capabilityContent.getContent1();
        if (CAPBILITY_CHANGED.equals(title)) {
            LogUtils.info(TAG, "startCapabilityQuery");
            startCapabilityQuery(content);
        }
    }

    private static void startCapabilityQuery(String content) {
        if (TextUtils.isEmpty(content)) {
            LogUtils.info(TAG, "content is null,do nothing,return");
            return;
        }
        // content1 is a comma-separated list. "a,b" gives two numbers, entries are not trimmed,
        // and trailing empty parts are dropped by String.split.
        ArrayList<String> list = new ArrayList<>(Arrays.asList(content.split(",")));
        CapabilityQueryMsgInfo info = new CapabilityQueryMsgInfo();
        info.setNumberList(list);
        CapabilityQueryMsgHandler.getInstance().addCapabilityQueryMsg(info);
    }

    private static void queryIsNoBother(long threadId, MessageObj message) {
        // Thread id 0 stands for no thread. The service starts only for an unmuted thread whose
        // sender isStranger does not flag.
        if (threadId == 0) {
            return;
        }
        MessageDbManager.getInstance().queryThreadById(threadId).ifPresent(thread -> {
            if (!ThreadUtils.getMute(thread.getGroupTag())) {
                if (isStranger(message.getSenderAccountId())) {
                    return;
                }
                startPinchChatService(message);
            }
        });
    }

    private static void startPinchChatService(MessageObj message) {
        boolean isCapabilityOn = false;
        // Three gates in order: the AAM client is installed, it supports capability 98, and a
        // Bluetooth headset is connected. The service start and the delayed broadcast follow only
        // when all three pass.
        boolean isInstall = AAMClientManager.getInstance()
            .isAAMInstalled(AppHolder.getInstance().getContext());
        if (isInstall && AAMClientManager
            .isCapabilitySupport(AppHolder.getInstance().getContext(), PINCH_CHAT_CAPABILITIES)) {
            isCapabilityOn = true;
        }
        if (!isCapabilityOn) {
            return;
        }
        if (!isBluetoothHeadsetConnected()) {
            return;
        }
        long messageId = message.getId();
        Intent intent = new Intent();
        intent.setComponent(
            new ComponentName("com.huawei.meetime", "com.huawei.message.service.AamService"));
        AppHolder.getInstance().getContext().startService(intent);
        // A new java.util.Timer is created for each message, and the broadcast runs on its thread
        // 300 ms later, after the service has been asked to start.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                Intent i = new Intent();
                i.setAction(PINCH_CHAT_BROADCAST_ACTION);
                i.putExtra(PINCH_CHAT_ACTION_MESSAGEID, messageId);
                LocalBroadcastManager.getInstance(AppHolder.getInstance().getContext())
                    .sendBroadcast(i);
            }
        }, PINCH_CHAT_MESSAGE_BROADCAST_DELAY);
    }

    /**
     * Names the comment fan-outs in notify and notifyMineComment go to. Adding a view here makes
     * it receive 1006 and 1009 from both, and 1029 from notify.
     */
    private static final String[] COMMENT_NOTIFY_UI_ARRAY = new String[]{
            "receiver_story_view",
            "receiver_user_view",
            "receiver_discover_view",
            "receiver_conversation_view",
            "receiver_story_detail_view",
            "receiver_moments_comment_view",
            "receiver_user_dynamic_view", // 近期动态都需要评论删除点赞。
    };

    private static final int COMMENT_NOTIFY_UI_COUNTS
            = COMMENT_NOTIFY_UI_ARRAY.length;

    /**
     * 北斗请求回调
     */
    public static class BeidouInfoCallBack extends IHwResponseCallback.Stub {
        @Override
        public void onRequestCallback(int code, String msg, Bundle bundle) {
            LogUtils.info(TAG, "onRequestCallback " + code + "message = " + msg);
        }
    }

    /**
     * 发送成功的回调
     *
     * @param sendId
     *            信息ID
     * @param extra
     *            extra
     */
    public void onSendSuccess(long sendId, Bundle extra) {
        // Sent-message bookkeeping runs first. Marking first usage and reporting the task outcome
        // to the JS listener follow.
        sendSuccessMsg(sendId, extra);
        addFirstUsageStateSettings();
        setOnTaskStatusChange(true);
    }

    /**
     * 发送失败的回调方法
     *
     * @param sendId
     *            信息ID
     * @param errorCode
     *            错误码
     * @param extra
     *            extra
     */
    public void onSendFailed(long sendId, int errorCode, Bundle extra) {
        // STATUS_NULL with isPipeline false tells sendFailedMsg this came from the text engine. A
        // message with an invalid op type then stops before the kicked-number handling.
        sendFailedMsg(sendId, errorCode, extra, FileStatus.STATUS_NULL, false);
        addFirstUsageStateSettings();
        setOnTaskStatusChange(false);
    }

    private void setOnTaskStatusChange(boolean statusValue) {
        // The task id is read with 3 as the second argument, and the JS listener hears success or
        // failure only when the stored id equals 3.
        int statusId = HiSharedPreferencesUtils
            .getTaskId(AppHolder.getInstance().getContext(), 3);
        if (statusId == 3) {
            AndroidJsListenerHelper.getInstance()
                .onTaskStatusChange(3, statusValue);
        }
    }

    private void initOnMessageSentListener() {
        HwMsgManager.setOnMessageSentListener(new HwMsgManager.OnMessageSentListener() {
            @Override
            public void onMessageSendFailed(long sendId, int errorCode, Bundle extra) {
                onSendFailed(sendId, errorCode, extra);
            }

            @Override
            public void onMessageSent(long sendId, Bundle extra) {
                onSendSuccess(sendId, extra);
            }
        });
    }

    private boolean initOfflineTime() {
        // The 2 s exit timer is restarted on every offline message. Only the first message of a
        // window, when no count-down exists, resets the show flag, starts the count-down and
        // returns true.
        initExitOfflineTimer();
        if (mNoCountDownTimer != null) {
            return false;
        }
        mOfflineMsgShow = false;
        initShowNotificationTimer();
        return true;
    }

    private void initExitOfflineTimer() {
        // The handler is null after a previous window ended. It is rebuilt here so the next window
        // can be closed.
        if (mOfflineMessageHandler == null) {
            mOfflineMessageHandler = new OfflineMessageHandler();
        }
        // Removing the pending finish before posting a new one makes the window slide. Messages at
        // 0 s, 1.5 s and 3 s keep it open until 5 s.
        if (mOfflineMessageHandler != null && mOfflineMessageHandler
            .hasMessages(FINISH_OFFLINE_MODE)) {
            LogUtils.info(TAG, "remove FINISH_OFFLINE_MODE temp");
            mOfflineMessageHandler.removeMessages(FINISH_OFFLINE_MODE);
        }
        mOfflineMessageHandler.sendEmptyMessageDelayed(FINISH_OFFLINE_MODE, TWO_SECOND_COUNT);
    }

    private void initShowNotificationTimer() {
        // Length and interval are both 2000 ms, so onTick has no work. onFinish sets the flag and
        // restarts the same timer, so the flag turns true every 2 s until FINISH_OFFLINE_MODE
        // cancels it.
        mNoCountDownTimer = new CountDownTimer(TWO_SECOND_COUNT, TWO_SECOND_COUNT) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                LogUtils.info(TAG, "initShowNotificationTimer, show msg notification");
                mOfflineMsgShow = true;
                if (mNoCountDownTimer != null) {
                    mNoCountDownTimer.start();
                }
            }
        }.start();
    }

    /**
     * 媒体消息发送状态回调
     */
    public class SendStatusCallback implements HwMtsManager.SendStatusCallback {
        @Override
        public void onUploadProgress(ProgressInfo progressInfo) {
            if (progressInfo == null) {
                LogUtils.error(TAG, "upload progress para error");
                return;
            }
            LogUtils.info(TAG, "media message send progress msgId = " + progressInfo.getMessageId()
                + ", percentage = " + progressInfo.getPercentage());
            getInstance().notify("message_file_model", 1011,
                new FileStatusMessage(progressInfo.getMessageId(), progressInfo
                        .getPercentage()));
        }

        @Override
        public void onFileProcessStatusChange(StatusInfo statusInfo) {
            if (statusInfo == null || statusInfo.getMsgData() == null) {
                LogUtils.error(TAG, "file progress status para error");
                return;
            }
            FileStatus fileStatus = statusInfo.getFileStatus();
            MessageData msgData = statusInfo.getMsgData();
            LogUtils.info(TAG, "media message sending, msgId = " + msgData.getId() + ", fileStatus = "
                + fileStatus);
            // Statuses with no value or with a non-positive message id are logged but not
            // forwarded.
            if (fileStatus == null || msgData.getId() <= 0) {
                return;
            }
            // Send errors of intercom voice messages (content 2, op 20) are handled separately.
            // Status 10000001 queues the message for a retry after login, and any other error
            // deletes it. Every other failed upload goes through sendFailedMsg with the status
            // code as its error code.
            if (FileStatus.isFileTransStateSendError(fileStatus)) {
                Bundle bundle = new Bundle();
                bundle.putString("global_msgid", msgData.getGlobalMsgId());
                bundle.putLong("threadId", msgData.getThreadId());
                bundle.putInt("message_operation_ype", msgData.getMsgOpType());
                if (msgData.getContentType() == 2
                        && msgData.getMsgOpType() == INTERCOM_OPT_TYPE) {
                    if (statusInfo.getStatusCode() == 10000001) {
                        bundle.putLong("msgId", msgData.getId());
                        MsgRetryLoginHelper.getInstance().addToSendFailList(bundle, fileStatus);
                    } else {
                        IntercomNotificationHelper.deleteIntercomMessage(msgData.getId());
                    }
                } else {
                    sendFailedMsg(msgData.getId(), statusInfo.getStatusCode(), bundle, fileStatus, false);
                }
                setOnTaskStatusChange(false);
            } else {
                // Only a successful MTS send is reported to the resend manager, and only while it
                // holds pending resend messages.
                if (fileStatus == FileStatus.STATUS_SEND_MTS_MSG_SUCCESS) {
                    if (NotificationResendManager.getInstance().getResendMessages().size() != 0) {
                        MessageObj messageObj = new MessageObj();
                        messageObj.setId(msgData.getId());
                        messageObj.setGlobalMsgId(msgData.getGlobalMsgId());
                        NotificationResendManager.getInstance().getSentSuccessListener()
                            .onMessageSentSuccess(messageObj);
                    }
                }
                setOnTaskStatusChange(true);
            }

            // Each valid status, failed or not, reaches the file module as 1012 and the personify
            // chat as 1001.
            getInstance().notify("message_file_model", 1012,
                new FileStatusMessage(msgData.getId(), fileStatus));
            MessageObj message = new MessageObj();
            message.setId(msgData.getId());
            message.setGlobalMsgId(msgData.getGlobalMsgId());
            getInstance()
                .notify("receiver_personify_chat", 1001,
                    message);
        }
    }

    private void setOnMessageManager() {
        HwMsgManager.setOnMessageReceivedListener((msgId, extra) -> {
            // Messages without extras are dropped, which lets the handlers down the chain treat
            // the bundle as non-null.
            if (extra == null) {
                LogUtils.error(TAG, "invalid message msgId:" + msgId);
                return;
            }
            LogUtils.info(TAG, "receive new message: " + msgId);
            Context context = AppHolder.getInstance().getContext();
            // Only a locked screen with a positive id takes a timed wake lock. No release follows
            // here, so the 3 s timeout ends it.
            if (CaasUtil.isScreenLocked() && msgId > 0) {
                PowerManager.WakeLock lock = getLock(context);
                lock.acquire(ACQUIRE_WAKE_LOCK_TIMEOUT);
                handleMsgReceived(msgId, extra);
                return;
            }
            handleMsgReceived(msgId, extra);
        });
    }

    private boolean handleTvToPhoneVideoMigrate(@NonNull Bundle bundle) {
        // Any content 33, op 9 message with a body is consumed here even when it is not a
        // call-transfer text. This check runs before handleComposingState, which would otherwise
        // treat op 9 as a composing stop.
        final int operationType = BundleHelper.getInt(bundle, "message_operation_ype", 0);
        final int contentType = BundleHelper.getInt(bundle, "message_content_type", 0);
        final String body = BundleHelper.getString(bundle, "message_content", "");
        if (contentType == 33 && operationType == 9 && !TextUtils.isEmpty(body)) {
            LogUtils.info(TAG, "handleTvToPhoneVideoMigrate, body = " + body);
            if (DeviceMsgTextUtil.isCallTransferMsg(body)) {
                Handler receiver = mReceiverHandlers.get("receiver_personify_command");
                if (receiver != null) {
                    Message message = receiver.obtainMessage(1004);
                    message.obj = body;
                    receiver.sendMessage(message);
                }
            }
            return true;
        }
        return false;
    }

    private boolean handleComposingState(@NonNull Bundle bundle) {
        final int operationType = BundleHelper.getInt(bundle, "message_operation_ype", 0);
        // Op 8 gives arg1 1 and op 9 gives arg1 0; the thread id goes in obj and the content type
        // in arg2. The message is consumed even when no composing view is registered.
        if (operationType == 8 || operationType == 9) {
            Handler receiver = mReceiverHandlers.get("receiver_composing_view");
            if (receiver != null) {
                final long threadId = BundleHelper.getLong(bundle, "threadId", 0);
                int isComposing = operationType == 8 ? 1 : 0;
                final int composingContentType = BundleHelper
                    .getInt(bundle, "message_content_type", 0);
                Message message = receiver.obtainMessage(1008);
                message.obj = threadId;
                message.arg1 = isComposing;
                message.arg2 = composingContentType;
                LogUtils.info(TAG, "handleComposingState: contentType is " + composingContentType);
                receiver.sendMessage(message);
            }
            LogUtils.info(TAG, "OnMessageReceived for Composing State.");
            return true;
        }
        return false;
    }

    private void addFirstUsageStateSettings() {
        ContentResolver cr = AppHolder.getInstance().getContext().getContentResolver();
        int defaultValue = 0;
        // Reading before writing avoids a settings write when the value is already 1.
        int state = Settings.System.getInt(cr, HIMESSAGE_USAGE_STATE, defaultValue);
        if (state != HIMESSAGE_USAGE_STATE_USED) {
            Settings.System
                .putInt(cr, HIMESSAGE_USAGE_STATE, HIMESSAGE_USAGE_STATE_USED);
        }
    }

    private static boolean isFileMsgReceived(FileStatus status) {
        // Both download-notification outcomes count as a received file, so a failed download still
        // produces a notification.
        return status == FileStatus.STATUS_DOWNLOAD_NOTIFICATION_SUCCESS
            || status == FileStatus.STATUS_DOWNLOAD_NOTIFICATION_FAIL;
    }

    private static boolean isMessageDeliveryAble(@NonNull MessageObj msg) {
        int servicetype = msg.getServiceType();
        // A delivery or display report is sent only when deliveryStatus is 1 and the service type
        // is 5, 11 or 8.
        return msg.getDeliveryStatus() == 1
                && (servicetype == 5
                || servicetype == 11
                || servicetype == 8);
    }

    private boolean handleMomentRiskControlMessage(@NonNull MessageObj message) {
        final int serviceType = message.getServiceType();
        final String body = message.getBody();
        // Only service type 9 bodies that parse as RiskControlMomentEntity are handled. Unknown
        // event types return false so later steps still see the message.
        if (serviceType != 9) {
            return false;
        }
        final RiskControlMomentEntity riskControlMomentEntity = JsonUtils
            .fromJson(body, RiskControlMomentEntity.class);
        if (riskControlMomentEntity == null) {
            return false;
        }
        final String accountId = SharedPreferencesUtils
            .getHmsInfo(AppHolder.getInstance().getContext());
        LogUtils.info(TAG, "handleMomentRiskControlMessage, eventType :" + riskControlMomentEntity
                .getEventType());
        switch (riskControlMomentEntity.getEventType()) {
            case "RISK_DELETE_POSTS":
            case "POSTS_RISK_REGAIN":
                // Events about the user's own account are consumed without notifying anyone. Post
                // events go to the db and cache handlers as 1039 and 1040, and comment events only
                // to the db handler as 1041.
                if (TextUtils.equals(riskControlMomentEntity.getAccountId(), accountId)) {
                    LogUtils.info(TAG, "RiskControlPosts: owner risk control, no processing is required");
                    return true;
                }
                notifyMomentUpdated(message, "risk_control_moment_db_handler", 1039);
                notifyMomentUpdated(message, "risk_control_moment_cache_handler", 1040);
                return true;
            case "RISK_DELETE_POSTS_COMMENTS":
                if (TextUtils.equals(riskControlMomentEntity.getAccountId(), accountId)) {
                    LogUtils.info(TAG, "RiskControlPosts: owner risk control, no processing is required");
                    return true;
                }
                notifyMomentUpdated(message, "risk_control_moment_db_handler", 1041);
                return true;
            default:
                LogUtils.info(TAG, "can not match moment risk control type");
                return false;
        }
    }

    private void notifyMomentUpdated(@NonNull MessageObj message, String receiverName, int msgType) {
        // Delivers the whole MessageObj as obj. A missing handler is logged and the event is lost.
        Handler handler = mReceiverHandlers.get(receiverName);
        if (handler != null) {
            Message msg = handler.obtainMessage(msgType);
            msg.obj = message;
            handler.sendMessage(msg);
        } else {
            LogUtils.error(TAG, "notifyMomentUpdated, handler is null");
        }
    }

    private boolean isStoryMsg(Bundle bundle, MessageObj message) {
        // 设备联系人删除
        if (StoryCommonDbHelper.isDeviceContactsDelete(message,
            AppHolder.getInstance().getContext())) {
            return true;
        }

        // 陌生人推荐
        if (StoryCommonDbHelper.isStrangerRecommendEvent(message, bundle)) {
            return true;
        }

        // 官方账号push的动态消息
        StoryOfficialPushHelper.initOfficialPushStory(message);

        // 处理拉黑、取关的动态推荐信息
        StoryCommonDbHelper.handleBlockListEvent(
            bundle, AppHolder.getInstance().getContext());

        // 风控
        if (handleMomentRiskControlMessage(message)) {
            return true;
        }
        return false;
    }

    private boolean handleBlockListUpdate(@NonNull MessageObj message) {
        final int serviceType = message.getServiceType();
        final String body = message.getBody();
        // Both block-list event types go to three handlers (1030, 1037, 1038) and consume the
        // message. Other service 9 bodies fall through.
        if (serviceType == 9) {
            final SystemNoticeBlackListEntity systemNoticeBlackListEntity = JsonUtils
                .fromJson(body, SystemNoticeBlackListEntity.class);
            if (systemNoticeBlackListEntity != null) {
                LogUtils.info(TAG, "eventType:" + systemNoticeBlackListEntity.getEventType());
                if (TextUtils.equals(systemNoticeBlackListEntity.getEventType(),
                        "BLOCK_LIST_UPDATE")
                        || TextUtils
                        .equals(systemNoticeBlackListEntity.getEventType(),
                            "BE_BLOCKED_LIST_UPDATE")) {
                    notifyMomentUpdated(message, "block_list_handler", 1030);
                    notifyMomentUpdated(message, "block_story_db_handler", 1037);
                    notifyMomentUpdated(message, "block_story_cache_handler", 1038);
                    LogUtils.info(TAG,
                        "OnMessageReceived for handleBlockListUpdate and handleBlockPostsUpdate.");
                    return true;
                }
            }
        }

        return false;
    }

    private static boolean isNeedUpdateGroupFirst(MessageObj messageObj) {
        // Both branches have side effects. A message with the invalid-group tag is queued in
        // NewGroupProcessor and consumed; any other message clears its thread from the processor.
        if (messageObj.getMsgTag() == MessageObj.MessageTag.INVALID_GROUP_MSG) {
            NewGroupProcessor.getInstance().pushNewMsg(messageObj);
            return true;
        }
        NewGroupProcessor.getInstance().removeThread(messageObj.getThreadId());
        return false;

    }

    private static boolean isIntercomGroupSysNotify(MessageObj messageObj) {
        if (TextUtils.isEmpty(messageObj.getBody())) {
            return false;
        }
        // The body is parsed as a GroupTip even for non-group messages. Only group type 9 together
        // with service type 9 is dropped.
        GroupTip groupTip = JsonUtils.fromJson(messageObj.getBody(), GroupTip.class);
        if (groupTip == null) {
            return false;
        }
        if (groupTip.getGroupType() == INTERCOM_GROUP_TYPE
            && messageObj.getServiceType() == 9) {
            LogUtils.info(TAG, "intercom group notify, do nothing");
            return true;
        }
        return false;
    }

    private static boolean checkStrangerMsg(MessageObj message) {
        LogUtils.info(TAG, "message.getServiceType(): "
                + message.getServiceType() + " message.getMsgCtrl() = "
                + message.getMsgCtrl() + " read is:"
                + message.getRead() + " opttype:" + message.getOperationType());
        // A service 5 message with a valid op type and an accepted msgCtrl counts as a stranger
        // message when ChatUtils finds no user for the sender id and number.
        if (message.getServiceType() == 5
                && NotificationUtils.isValidOptType(message.getOperationType())
                && SystemNotifyUtils.checkMsgCtrl(message.getMsgCtrl())) {
            User user = ChatUtils.getUser(message.getSenderAccountId(),
                    message.getSenderPhoneNumber(),false,false).orElse(null);
            LogUtils.info(TAG, "user is: " + (user == null));
            return user == null;
        }
        return false;
    }

    private static boolean checkSingleMsgDeliveryOrDisplay(MessageObj message) {
        LogUtils.info(TAG, "serviceType: " + message.getServiceType() + " optType:"
            + message.getOperationType());
        // True only for service type 5 with op type 2 or 3.
        return message.getServiceType() == 5
            && (message.getOperationType() == 2
            || message.getOperationType() == 3);
    }

    private void updateReviewFailMsg(MessageObj msg) {
        if (checkSingleMsgDeliveryOrDisplay(msg)) {
            // Runs for every message that gets this far in handleMsgReceived, before the stranger
            // and system-notify checks.
            SystemNotifyUtils
                    .updateReviewFailMsg(msg.getGlobalMsgId(), msg.getDate());
        }
    }

    private boolean isInvalidContactNotified(MessageObj message) {
        // 联系人同步失败提示
        if (!HiUserManager.isUserInfoValidWithPhotoVersion()
            && message.getMsgTag() == MessageObj.MessageTag.SINGLE_MSG) {
            SendNotificationHelper.sendNewMessageNotification(message, true, NEED_DELAY);
            getInstance().notify("receiver_new_message", 1004, message);
            getInstance().notify("receiver_personify_chat", 1004, message);
            return true;
        }
        return false;
    }

    private boolean handleMsgWithReturnValue(MessageObj messageObj) {
        if (isInvalidContactNotified(messageObj)) {
            return true;
        }
        // isOffLineModeNotified returns true when the message may be shown. The result is inverted
        // here because true from this method means stop.
        return !isOffLineModeNotified(messageObj);
    }

    private boolean isOffLineModeNotified(MessageObj messageObj) {

        // Offline throttling applies to every message except content 22 with op 13 and any op 10
        // message. Outside offline mode every message is shown.
        if (HwMsgManager.isOfflineMode()
            && (messageObj.getContentType() != 22
            || messageObj.getOperationType() != 13)
            && messageObj.getOperationType() != 10) {

            // These receivers get 1004 for every offline message, whether or not a system
            // notification follows.
            getInstance().notify("receiver_new_message", 1004, messageObj);
            getInstance().notify("receiver_personify_chat", 1004, messageObj);
            // Example: the first message opens a window and is shown. A message 0.5 s later is
            // held back. A message at 2.1 s finds the flag set by the 2 s tick, is shown and
            // clears the flag.
            if (initOfflineTime()) {
                LogUtils.info(TAG, "initOfflineTime");
                return true;
            }
            if (mOfflineMsgShow) {
                LogUtils.info(TAG, "offline mode show notification");
                mOfflineMsgShow = false;
                return true;
            }
            LogUtils.info(TAG, "offline mode not show notification");
            return mOfflineMsgShow;
        }
        return true;
    }

    private void handleMsgWithoutReturnValue(MessageObj messageObj) {
        // receiver handler
        if (messageObj.getContentType() == 35 && AppConfig
            .getInstance().getSupportRedPkt()) {
            LogUtils.info(TAG, "notify received new red pkt msg.");
            getInstance().notify("red_pkt_msg", 1004, messageObj);
        }
        // Listeners run on an executor thread, so onReceive may be called concurrently with later
        // messages.
        ThreadExecutor.getInstance().execute(() -> {
            LogUtils.info(TAG, "pinchat receive message");
            Optional.ofNullable(messageReceiveListenerList).ifPresent(
                listeners -> listeners.forEach(
                    messageReceiveListener -> messageReceiveListener.onReceive(messageObj)));
        });
    }

    private void startSendNotification(MessageObj messageObj) {
        // Pinning, analytics and the usage flag run for every message that reaches here, even
        // those whose notification is then held back.
        handleBeidouSatelliteMsg(messageObj);
        sendHaReceiveMsg(messageObj);
        addFirstUsageStateSettings();

        if (handleMsgWithReturnValue(messageObj)) {
            return;
        }
        handleMsgWithoutReturnValue(messageObj);
        sendNotification(messageObj);
    }

    /**
     * 判断当前账号是否是北斗服务号
     *
     * @param message
     *            信息实体
     * @return 是否已处理置顶
     */
    private boolean handleBeidouSatelliteMsg(MessageObj message) {
        LogUtils.info(TAG, "handleBeidouSatelliteMsg enter");
        // 判断消息群聊类型
        if (message.getThreadType() != 40) {
            LogUtils.info(TAG, "handleBeidouSatelliteMsg not a2p");
            return false;
        }

        // 判断是否是北斗服务号
        final OfficialAccountData account =
            AccountDataCache.getInstance().getAccountDataById(message.getSenderAccountId())
                .orElse(null);
        if (!OfficialAccountDbManager.isBeidouSatelliteServiceAccount(account)) {
            LogUtils.info(TAG, "handleBeidouSatelliteMsg not beidou");
            return false;
        }

        if (!message.isAddThread()) {
            LogUtils.info(TAG, "handleBeidouSatelliteMsg not new thread");
            return false;
        }

        if (!SmcHelperApi.create().isSmcSwitchEnabled()) {
            LogUtils.info(TAG, "handleBeidouSatelliteMsg no support");
            return false;
        }

        // 用户是否取消
        if (SharedPreferencesUtilsHelper
            .getCancelPinnedTopStatus(AppHolder.getInstance().getContext())) {
            LogUtils.info(TAG, "handleBeidouSatelliteMsg user cancel");
            return false;
        }

        // 用默认数据填充置顶数据库
        ThreadProcessUtils
            .processDefaultPinnedTopThreadItem(MessageDbManager.getOrCreateThreadId(AppHolder.getInstance()
                .getContext(), account.getComId(), "", account.getOfficialAccountId(),
                40));

        return true;
    }

    /**
     * 上报接收消息打点
     *
     * @param messageObj 消息
     */
    private void sendHaReceiveMsg(MessageObj messageObj) {
        final LinkedHashMap<String, String> maps = new LinkedHashMap<>();

        // Messages from the SMC assistant identity report event 1806 with content type and global
        // id. All other messages report 1366 with a messageType, where content type 21 is sent as
        // 4. Example: 21 gives "4" and 2 gives "2".
        if (messageObj.getAccountIdentity() == OfficialAccountDbManager.OfficialMeeTimeIdentity
            .TYPE_MEETIME_SMC_ASSISTANTS.getValue()) {
            maps.put("contentType",
                String.valueOf(messageObj.getContentType()));
            maps.put("globalMsgId",
                String.valueOf(messageObj.getGlobalMsgId()));
            HaHelper.onEvent("1806", maps);
        } else {
            if (messageObj.getContentType() == 21) {
                maps.put("messageType", String.valueOf(4));
            } else {
                maps.put("messageType", String.valueOf(messageObj.getContentType()));
            }
            HaHelper.onEvent("1366",
                    maps);
        }
    }

    private void sendNotification(MessageObj messageObj) {
        // The system notification goes first, then the new-message list and the personify chat
        // each get 1004.
        SendNotificationHelper.sendNewMessageNotification(messageObj, NEED_DELAY);
        getInstance()
            .notify("receiver_new_message", 1004,
                messageObj);
        getInstance()
            .notify("receiver_personify_chat", 1004,
                messageObj);
    }

    private String riskNotificationUpdate(MessageObj message) {
        // Returns the id of the stored message that was updated, or "". A non-empty result makes
        // handleMsgReceived reload that message from the database and skip the SMC and story
        // steps.
        String eventType = getEventType(message.getBody());
        final int serviceType = message.getServiceType();
        if (serviceType == 9
                && eventType.equals("BEIDOU_SCAS_SYS_NOTIFY_MSG")) {
            SmcRiskNotify smcRiskNotify = GsonUtils.toBean(message.getBody(), SmcRiskNotify.class);
            if (smcRiskNotify == null) {
                LogUtils.error(TAG, "smcRiskNotify is null");
                return "";
            }
            if (NotificationUtils.updateRiskSmc(smcRiskNotify.getMeeTimeMsgId(), smcRiskNotify)) {
                return smcRiskNotify.getMeeTimeMsgId();

            }
        }
        return "";
    }

    private void updateSmcStatusOrigin(SmcSysNotify smcReportStatusNotify, String quoteGlobalId) {
        LogUtils.info(TAG, "updateSmcStatusOrigin");
        // The quoted global id links a reply to the message it answers. Without it, or without a
        // matching stored message, nothing is updated.
        if (smcReportStatusNotify == null || TextUtils.isEmpty(quoteGlobalId)) {
            return;
        }

        MessageDbManager messageDbManager = MessageDbManager.getInstance();
        MessageItem messageItem = messageDbManager.queryBeidouMessageByGlobalMsgId(quoteGlobalId,
            AccountUtils.getAccountId(AppHolder.getInstance().getContext())).orElse(null);

        if (messageItem == null) {
            return;
        }
        boolean replyMsgNoUpdate = false;

        // The reply number and time are written only when replyMsgNo parses to a value of 0 or
        // more, and the DB update is told so. "3" gives 3 and true; "" gives -1 and leaves them as
        // stored. Status and id are always written.
        if (NumericUtils.parseInt(smcReportStatusNotify.getReplyMsgNo(),
                -1) >= 0) {
            messageItem.setReplyMsgNo(NumericUtils.parseInt(smcReportStatusNotify.getReplyMsgNo(),
                -1));

            // 本次回执接收时间
            messageItem.setReplyTime(
                NumericUtils.parseLong(smcReportStatusNotify.getReplyTime(), -1L));
            replyMsgNoUpdate = true;
        }

        messageItem.setBeidouReplyMsgStatus(smcReportStatusNotify.getReplyResult());
        messageItem.setBeidouMsgid(NumericUtils.parseInt(smcReportStatusNotify.getBeidouMsgId(),
            -1));
        messageDbManager.updateSmcMessageStatus(messageItem, replyMsgNoUpdate);
    }

    private void updateSmcStatus(MessageObj message) {
        SmcSysNotify smcReportStatusNotify = GsonUtils.toBean(message.getBody(), SmcSysNotify.class);
        if (smcReportStatusNotify == null) {
            return;
        }

        MessageDbManager messageDbManager = MessageDbManager.getInstance();
        MessageItem messageItem = messageDbManager.queryMessageByMsgId(smcReportStatusNotify.getMsgId(),
            AccountUtils.getAccountId(AppHolder.getInstance().getContext()), false).orElse(null);

        if (messageItem == null) {
            return;
        }
        long beidouReplyTime = messageItem.getReplyTime();
        LogUtils.info(TAG, "updateSmcStatus beidouReplyTime = " + beidouReplyTime);
        // A non-zero reply time means a receipt was already recorded, so only the first receipt
        // updates the message and reports analytics.
        if (beidouReplyTime != 0L) {
            return;
        }

        messageItem.setBeidouReplyMsgStatus(smcReportStatusNotify.getReplyResult());
        messageItem.setReplyMsgNo(NumericUtils.parseInt(smcReportStatusNotify.getReplyMsgNo(),
            -1));
        LogUtils.info(TAG, "updateSmcStatus " + smcReportStatusNotify.getReplyMsgNo());
        // 本次回执接收时间
        messageItem.setReplyTime(NumericUtils.parseLong(smcReportStatusNotify.getReplyTime(),
            -1L));
        messageItem.setBeidouMsgid(NumericUtils.parseInt(smcReportStatusNotify.getBeidouMsgId(),
            -1));
        messageDbManager.updateSmcMessageStatus(messageItem, true);

        // The report carries the global id and reply result. Template code and version are added
        // only when the stored body parses as pipeline content and its text parses as a reply.
        final LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("globalMsgId", smcReportStatusNotify.getMsgId());
        map.put("errorCode",
            String.valueOf(smcReportStatusNotify.getReplyResult()));

        NewPipelineMsgContent messageItemBody = JsonUtils.fromJson(messageItem.getBody(), NewPipelineMsgContent.class);
        // A body that does not parse gives no text content.
        TextContent textContent = messageItemBody == null ? null
            : GsonUtils.toBean(messageItemBody.getTextContent(), TextContent.class);
        if (textContent != null) {
            SmcReplyMsg smcReplyMsg = JsonUtils.fromJson(textContent.getContent(), SmcReplyMsg.class);
            if (smcReplyMsg != null) {
                map.put("resourceCode",
                    String.valueOf(smcReplyMsg.getTemplateCode()));
                map.put("resourceVersion",
                    String.valueOf(smcReplyMsg.getTemplateVersion()));
            }
        }
        LogUtils.info(TAG, "HA reported EVENT_REPLY_SEND_STATUS");
        HaHelper.onEvent("9020", map);
        HaHelper.onReportException("80203000", map);

        // After the reply message is updated, the message it quotes receives the same receipt
        // fields.
        updateSmcStatusOrigin(smcReportStatusNotify, messageItem.getQuotedGlobalMsgId());
    }

    private void updateSendFailAndSendNotification(MessageObj message) {
        SystemNotifyInfo notifyInfo = JsonUtils.fromJson(message.getBody(), SystemNotifyInfo.class);
        if (notifyInfo != null && TextUtils.equals(notifyInfo.getEventType(),
            "EVENT_STRANGER_MSG_ERROR_SHOW")) {
            final MessageItem messageItem = MessageDbHelper.queryRelateMsgItem(notifyInfo.getMsgId());
            // Missing messages, non-positive ids and type 4 items stop here. The type 4 check
            // below therefore sees no type 4 item.
            if (messageItem == null || messageItem.getId() <= 0
                    || messageItem.getType() == 4) {
                LogUtils.info(TAG, "send fail the message does not exist. message id:"
                    + notifyInfo.getMsgId());
                return;
            }
            final int dbErrorCode = messageItem.getErrorCode();
            LogUtils.info(TAG, "send fail message id:" + notifyInfo.getMsgId() + " system errorCode:"
                + notifyInfo.getErrorCode() + " errorCode:" + dbErrorCode);
            if (messageItem.getType() == 4
                    && (dbErrorCode == 20010
                    || dbErrorCode == 20011
                    || dbErrorCode == 20012)) {
                return;
            }
            // The failure is written to the resend table first. sendFailedMsg then receives code
            // 64, an MTS send-fail status and isPipeline true.
            final ResendMsgDatabaseHelper.ResendMsg pipelineMessage = new ResendMsgDatabaseHelper.ResendMsg();
            pipelineMessage.setMsgId(messageItem.getId());
            ResendMsgDatabaseHelper.getInstance()
                .updateFailMessageToTable(pipelineMessage, notifyInfo.getErrorCode());

            final Bundle extra = new Bundle();
            extra.putString("global_msgid",
                messageItem.getGlobalMsgId());
            extra.putLong("threadId", messageItem.getThreadId());
            sendFailedMsg(messageItem.getId(), 64,
                extra, FileStatus.STATUS_SEND_MTS_MSG_FAIL, true);
            final int extInfo = notifyInfo.getExtInfo1();
            // The preference is written only when the value changes. mExtInfo starts at 0, so a
            // first extInfo of 5 is written and a repeat of 5 is not.
            if (notifyInfo.getErrorCode() == 20011
                && mExtInfo != extInfo) {
                mExtInfo = extInfo;
                SharedPreferencesHelper.put(AppHolder.getInstance().getContext(),
                    "EVENT_STRANGER_MSG_ERROR_SHOW", extInfo);
            }
        }
    }

    private void updateMsgCtrlAndSendNotification(MessageObj message) {
        SystemNotifyInfo systemNotifyInfo = JsonUtils.fromJson(message.getBody(), SystemNotifyInfo.class);
        if (systemNotifyInfo != null && TextUtils.equals(systemNotifyInfo.getEventType(),
            "EVENT_STRANGER_MSG_CHECK_RESULT")) {
            LogUtils.info(TAG, "relateMsg is:"
                + systemNotifyInfo.getMsgId());
            final MessageItem messageItem = MessageDbHelper.queryRelateMsgItem(systemNotifyInfo.getMsgId());
            if (messageItem != null && messageItem.getId() > 0) {
                // Clears bit 2 of msgCtrl. Example: 3 becomes 1. Verification counts as successful
                // when the message's read value is not 1.
                final int msgCtrl = messageItem.getMsgCtrl() & ~2;
                final int readStatus = messageItem.getRead();
                final boolean verificatationSuccess = readStatus != 1;
                MessageDbHelper.updateMsgCtrl(messageItem.getGlobalMsgId(), msgCtrl, verificatationSuccess);

                MessageDbManager.getInstance().queryThreadById(messageItem.getThreadId())
                    .ifPresent(thread -> {
                        // A thread whose type is set and non-zero is reset to type 0 so the
                        // conversation is listed as a normal chat.
                        if (thread.getType() != null && thread.getType() != 0) {
                            MessageDbHelper
                                .updateMessageThreadType(messageItem.getThreadId(), 0);
                        }
                    });

                LogUtils.info(TAG, "update msg id:" + messageItem.getId() + " thread type is:"
                    + messageItem.getThreadType() + " read is:" + messageItem.getRead()
                    + " msgCtrl is:" + msgCtrl
                    + " verificationSucceed:" + verificatationSuccess);
                // The stored item is rebuilt as a MessageObj, forced to read value 0 and
                // single-chat tag, and then notified like a new message.
                final MessageObj messageObj = NotificationUtils.buildMessageObj(messageItem);
                NotificationUtils.sendMsgDeliveryOrDisplay(messageObj);
                messageObj.setRead(MESSAGE_READ_STATUS);
                messageObj.setMsgTag(MessageObj.MessageTag.SINGLE_MSG);
                sendNotification(messageObj);
            } else {
                LogUtils.info(TAG, "update failed because the message does not exist..");
            }
        }
    }

    /**
     * 判断账号是否为陌生人
     *
     * @param accountNumber 发送方账号
     * @return true 为陌生人
     */
    private static boolean isStranger(String accountNumber) {
        Optional<IGroupManager> groupManager = HiMsgManagerFactory.getGroupInstance();
        // An absent group manager also makes the account a stranger, as does an unknown id.
        return !groupManager.flatMap(groups -> groups.getUserById(accountNumber))
                .isPresent();
    }

    private void updateErrorCode(long messageId, Bundle extra) {
        if (messageId < 0 || extra == null) {
            return;
        }
        final long threadId = BundleHelper.getLong(extra, "threadId", 0);

        // The key joins thread id and code. Thread 12 reads "12,6004", and only the message whose
        // id is stored there gets 6004 as its error code.
        long pinchChatMessageId = SharedPreferencesHelper.getLong(
            AppHolder.getInstance().getContext(), threadId + "," + MESSAGE_NUMBER_KICKED_ERROR_CODE_TIPS, INVALID_VALUE);
        if (pinchChatMessageId == messageId) {
            ThreadExecutor.getInstance().execute(() -> MessageDbManager.getInstance()
                .updateMessageErrorCode(MESSAGE_NUMBER_KICKED_ERROR_CODE_TIPS, messageId));
        }
    }

    private void sendSuccessMsg(long msgId, Bundle extra) {
        // Builds a MessageObj from the send extras only, with "" and 0 as defaults, without
        // reading the database.
        final MessageObj message = new MessageObj();
        message.setId(msgId);
        message.setGlobalMsgId(BundleHelper.getString(extra, "global_msgid", ""));
        message.setContentType(BundleHelper.getInt(extra, "message_content_type", 0));
        message.setRecipientComId(BundleHelper.getString(extra, "recipient", ""));
        message.setSenderComId(BundleHelper.getString(extra, "sender", ""));
        message.setOperationType(BundleHelper.getInt(extra, "message_operation_ype", 0));
        message.setDeviceType(BundleHelper.getInt(extra, KEY_DEVICE_TYPE, 0));
        // The resend manager hears about the success only while it holds pending resend messages.
        if (NotificationResendManager.getInstance().getResendMessages().size() != 0) {
            NotificationResendManager.getInstance().getSentSuccessListener()
                .onMessageSentSuccess(message);
        }
        updateErrorCode(msgId, extra);
        LogUtils.info(TAG, "send message success: " + msgId);
        // Content types 33 and 29 also notify the personify chat with 1001.
        if (message.getContentType() == 33
            || message.getContentType() == 29) {
            getInstance()
                .notify("receiver_personify_chat", 1001,
                    message);
        }
    }

    private boolean isUpdateUserInfo(SysNotifyNotify notifyNotify, MessageObj message) {
        // Only these two event types are handled. Any other returns false so isMessageSpecially
        // checks further event types.
        if (TextUtils.equals(notifyNotify.getEventType(), "USER_INFO_NOTIFY")) {
            return checkUserInfoNotify(message.getBody());
        } else if (TextUtils.equals(notifyNotify.getEventType(),
                "EVENT_TSTRANGER_MSG_NOT_RECEIVE")) {
            return updateStrangerMsgReceiveSwitch(message.getBody());
        }
        return false;
    }

    private boolean updateStrangerMsgReceiveSwitch(String message) {
        // Returns true whenever the body parses, even when its own eventType differs. The switch
        // is enabled only when the field equals 1.
        StrangerMsgUserInfoEntity strangerMsgEntity = JsonUtils.fromJson(message, StrangerMsgUserInfoEntity.class);
        if (strangerMsgEntity == null) {
            return false;
        }
        LogUtils.info(TAG, "updateStrangerMsgReceiveSwitch()");
        if (TextUtils.equals(strangerMsgEntity.getEventType(), "EVENT_TSTRANGER_MSG_NOT_RECEIVE")) {
            MessageDeliveryHelper.getInstance()
                .setStrangerMessageReceiveEnable(strangerMsgEntity.getNotReceiveStrangerMsg() == ENABLE_VALUE);
        }
        return true;
    }

    /**
     * 处理个人资料更新事件
     *
     * @return true:事件已处理 false:不处理
     */
    private boolean checkUserInfoNotify(String body) {
        // Returns true whenever the body parses. The profile query runs on an executor, and its
        // result is cached only on success.
        NotifyUserInfoEntity notifyEntity = JsonUtils.fromJson(body, NotifyUserInfoEntity.class);
        if (notifyEntity == null) {
            return false;
        }
        LogUtils.info(TAG, "onUserInfoNotify");
        if (TextUtils.equals(notifyEntity.getEventType(), "USER_INFO_NOTIFY")) {
            ThreadExecutor.getInstance().execute(() ->
                UserMsgSettingHelper.getInstance().queryUserInfoSetting(TAG, new IRequestCallback<LocalUserInfoResp>() {
                    @Override
                    public void onRequestSuccess(int code, LocalUserInfoResp data) {
                        LogUtils.info(TAG, "query user show display profile success");
                        UserMsgSettingHelper.getInstance().cacheUserInfo(data);
                    }

                    @Override
                    public void onRequestFailure(int code, String message) {
                        LogUtils.info(TAG, "query user profile failed ");
                    }
                }));
        }
        return true;
    }

    private String getEventType(String body) {
        if (TextUtils.isEmpty(body)) {
            LogUtils.info(TAG, "getEventType content is isEmpty");
            return "";
        }
        String beidouEventType = "";
        // JSONObject.getString throws when the key is missing, so bodies without eventType or that
        // are not JSON both give "". Example: {"eventType":"X"} gives "X".
        try {
            JSONObject jsonContent = new JSONObject(body);
            beidouEventType = jsonContent.getString(EVENT_TYPE);
        } catch (JSONException e) {
            LogUtils.error(TAG, "JSONException");
        }
        return beidouEventType;
    }

    /**
     * Each step that returns true or is followed by return consumes the message. The order decides
     * which handler wins when a message matches several, so new steps must go in at the right
     * place.
     */
    private void handleMsgReceived(long msgId, Bundle extra) {
        // 电视到手机视频迁移
        if (handleTvToPhoneVideoMigrate(extra)) {
            return;
        }
        // 输入状态
        if (handleComposingState(extra)) {
            return;
        }
        MessageObj messageObj = NotificationUtils.buildMessageObj(msgId, extra);
        // 风控消息更新
        String messageId = riskNotificationUpdate(messageObj);
        if (!TextUtils.isEmpty(messageId)) {
            // The message rebuilt from the database replaces the engine's copy and is flagged so
            // its notification is sent again.
            messageObj = NotificationUtils.buildMessageObjFromDb(messageId);
            messageObj.setResendNotification(true);
        }
        // 对讲机更新群组信息
        if (CaasKitMsgDispatcher.isIntercomGroupSysNotify(messageObj)) {
            return;
        }
        // 接收smc信息
        if (TextUtils.isEmpty(messageId)) {
            updateReciveSmcMsg(extra);
        }
        // 群信息先更新的流程，
        if (isNeedUpdateGroupFirst(messageObj)) {
            return;
        }
        // 能力查询
        if (messageObj.getServiceType() == CLOUD_SYS_NOTIFY) {
            systemMessageQuery(messageObj);
            return;
        }
        // 更新被拒状态
        updateReviewFailMsg(messageObj);

        // 是否為陌生人
        if (checkStrangerMsg(messageObj)) {
            reviceStrangeMsg(messageObj);
            return;
        }
        // deliver消息，updateread
        if (isMessageDeliveryAble(messageObj)) {
            NotificationUtils.sendMsgDeliveryOrDisplay(messageObj);
        }
        // 系统消息
        if (isMessageSpecially(messageObj)) {
            return;
        }
        // 联系人同步事件
        if (ContactSyncNotificationUtils.handleContactSyncMessage(messageObj, mReceiverHandlers)) {
            return;
        }
        // ringtone
        if (VideoRingtoneDispatcher.handleRingtone(messageObj)) {
            return;
        }
        // 动态处理
        if (TextUtils.isEmpty(messageId) && isStoryMsg(extra, messageObj)) {
            return;
        }
        // 黑名单更新
        if (handleBlockListUpdate(messageObj)) {
            return;
        }
        // 会话接收消息
        startSendNotification(messageObj);
    }

    private boolean isMessageSpecially(MessageObj messageObj) {
        final int serviceType = messageObj.getServiceType();
        final Context context = AppHolder.getInstance().getContext();
        final String content = messageObj.getBody();
        final String eventType = getEventType(content);
        // 处理手机号码变化消息
        if (serviceType == 9 && (ContactNumberTipUtils
                .handlePhoneNumberChange(context, messageObj) || isStartLoggedFromContent(messageObj))) {
            return true;
        }

        // 重置个人信息表示名
        if (AccountNameUtils.isResetUserInfo(context, messageObj)) {
            SendNotificationHelper.resetUserInfo(context, messageObj);
            return true;
        }

        //处理风控事件
        if (messageObj.getServiceType() == 9
            && messageObj.getContentType() == 22) {
            SendNotificationHelper.getReportNotificationBody(context, messageObj);
            LogUtils.info(TAG, "Risk control reset p2p info.");
            return true;
        }

        // An unparsable service 9 body returns false at once, which also skips the red packet and
        // burning checks at the end.
        if (serviceType == 9) {
            final SysNotifyNotify sysNotifyNotify = JsonUtils.fromJson(content, SysNotifyNotify.class);
            if (sysNotifyNotify == null) {
                return false;
            }
            // 处理USER_INFO_NOTIFY & EVENT_TSTRANGER_MSG_NOT_RECEIVE消息
            if (isUpdateUserInfo(sysNotifyNotify, messageObj)) {
                return true;
            }
            // BLOCK events are forwarded with the raw body but not consumed, so they also reach
            // the text-type check and the later steps of handleMsgReceived.
            if (TextUtils.equals(sysNotifyNotify.getEventType(), "BLOCK")) {
                getInstance()
                    .notify("receiver_official_account_setting_message",
                        1004, messageObj.getBody());
            } else if (TextUtils.equals(sysNotifyNotify.getEventType(),
                    "EVENT_STRANGER_MSG_CHECK_RESULT")) {
                updateMsgCtrlAndSendNotification(messageObj);
                return true;
            } else if (TextUtils.equals(sysNotifyNotify.getEventType(),
                    "EVENT_STRANGER_MSG_ERROR_SHOW")) {
                updateSendFailAndSendNotification(messageObj);
                return true;
            } else if (TextUtils.equals(eventType, "BEIDOU_REPLY_MSG_ACK")) {
                updateSmcStatus(messageObj);
                return true;
            } else {
                LogUtils.info(TAG, "unknown sys notify");
            }
        }

        if (parsesTextTypeSystemNotify(messageObj, eventType)) {
            return true;
        }
        return false;
    }

    private boolean parsesTextTypeSystemNotify(MessageObj messageObj, String eventType) {
        // Applies only to service 9, content 1 messages. Red-packet events go to the red packet
        // system module, and burning event 18 deletes the referenced message data.
        if (messageObj.getServiceType() == 9
            && messageObj.getContentType() == 1) {
            // 收到红包消息体
            if (isRedPktNotify(eventType)) {
                getInstance()
                    .notify("red_pkt_system_msg",
                        1004, messageObj);
                return true;
            }
            final BurningSystemNotificationData data = JsonUtils
                .fromJson(messageObj.getBody(), BurningSystemNotificationData.class);
            if (data != null && data.getEventType() == 18) {
                LogUtils.info(TAG, "isMessageSpecially,message is burning sys notify.");
                MsgAndMtUtils.removeBurningDataFromDbAndLocal(data.getGlobalMsgId());
                return true;
            }
        }
        return false;
    }

    /**
     * isRedPktNotify
     *
     * @param eventType 事件类型
     * @return boolean
     */
    private boolean isRedPktNotify(String eventType) {
        return TextUtils.equals(eventType, RED_PACKET_OPEN)
                || TextUtils.equals(eventType, RED_PACKET_GRAB)
                || TextUtils.equals(eventType, RED_PACKET_RISK_CTRL)
                || TextUtils.equals(eventType, RED_PACKET_ACTIVATED_DIFFUSION_TYPE);
    }

    private static boolean isBluetoothHeadsetConnected() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Checks that Bluetooth is enabled and a headset is actually connected.
        // getDefaultAdapter returns null on devices without Bluetooth.
        // Without the BLUETOOTH_CONNECT grant the state read throws; no headset is then assumed.
        try {
            return bluetoothAdapter != null && bluetoothAdapter.isEnabled()
                && bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)
                == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            return false;
        }
    }

    private static boolean isStartLoggedFromContent(MessageObj messageObj) {
        final String content = messageObj.getBody();
        final SystemMessageBody.DeviceStatusContent entity =
            JsonUtils.fromJson(content, SystemMessageBody.DeviceStatusContent.class);
        if (entity == null) {
            LogUtils.warn(TAG, "Device status content is null.");
            return false;
        }

        final String eventType = entity.getEventType();
        LogUtils.info(TAG, "Content is " + eventType);
        // All three device events are consumed. Only a message whose read value equals 0 is marked
        // read and refreshes the login devices, so a repeat of a handled event does no work.
        if ((TextUtils.equals(eventType, "DEVICE_LOGIN"))
                || (TextUtils.equals(eventType, "DEVICE_LOGOUT"))
                || (TextUtils.equals(eventType, "DEVICE_DELETE"))) {
            BaseCodeConstants.logLogin(TAG, INVALID_INT_VALUE, "isStartLoggedFromContent",
                    "eventType: " + eventType + ", isRead: " + messageObj.getRead());
            // 处理完，设置为已读
            if (messageObj.getRead() == MESSAGE_READ_STATUS) {
                ContactNumberTipUtils.setMessageRead(AppHolder.getInstance().getContext(), messageObj);
                RegisterModeUtils.refreshMultiLoginDevice(eventType);
            }
            return true;
        }

        return false;
    }

    /**
     * 文件下载状态回调
     */
    public static class DownloadStatusCallBack implements HwMtsManager.DownloadStatusCallback {
        @Override
        public void onDownloadProgress(ProgressInfo progressInfo) {
            // 暂不上报到上层展示进度
        }

        @Override
        public void onDownloadStatusChange(StatusInfo statusInfo) {
            if (statusInfo == null) {
                LogUtils.info(TAG, "onDownloadStatusChange statusInfo null");
                return;
            }
            FileStatus fileStatus = statusInfo.getFileStatus();
            MessageData responseFile = statusInfo.getMsgData();
            if (responseFile == null) {
                LogUtils.info(TAG, "invalid messageData");
                return;
            }
            LogUtils.info(TAG, "receive file message: "
                + responseFile.getId() + " fileStatus:" + fileStatus);
            // This acquire is timed, and the early-return paths below release it only when it
            // was acquired here. Because the lock is reference counted, each release pairs with one acquire.
            boolean isLockAcquired = false;
            if (responseFile.getId() > 0 && CaasUtil.isScreenLocked()) {
                PowerManager.WakeLock lock = getLock(AppHolder.getInstance().getContext());
                lock.acquire(ACQUIRE_WAKE_LOCK_TIMEOUT);
                isLockAcquired = true;
            }
            if (isFileMsgReceived(fileStatus)) {
                // Files flagged for auto-download are downloaded again before the notification is
                // built.
                if (NotificationUtils.isAutoDownloadFile(responseFile)) {
                    LogUtils.info(TAG, "beidou OfflineMode, retry download");
                    HwMtsManager.downloadFileByUser(responseFile.getId(), "",
                        "mt_msg_download_file");
                }
                final MessageObj messageObj = NotificationUtils.buildMediaMessageObj(responseFile);
                if (isNeedUpdateGroupFirst(messageObj)) {
                    if (isLockAcquired) {
                        releaseWakeLock();
                    }
                    return;
                }

                if (messageObj.getContentType() == 2
                    && messageObj.getOperationType() == INTERCOM_OPT_TYPE) {
                    messageObj.setRecipientComId(responseFile.getRecipient());
                    IntercomNotificationHelper.showIntercomPlayNotification(messageObj);
                    if (isLockAcquired) {
                        releaseWakeLock();
                    }
                    return;
                }

                if (checkStrangerMsg(messageObj)) {
                    reviceStrangeMsg(messageObj);
                    if (isLockAcquired) {
                        releaseWakeLock();
                    }
                    return;
                }

                if (isMessageDeliveryAble(messageObj)) {
                    // The delivery report is built from the engine's MessageData rather than the
                    // MessageObj.
                    NotificationUtils.sendMsgDeliveryOrDisplay(responseFile);
                }

                // A content 38 message preloads the H5 package when the SMC feature may be shown.
                if (SmcHelperApi.create().isAllowSmcFeatureDisplay() && messageObj.getContentType() ==
                    38) {
                    PreloadUtils.directPreloadH5(H5ProConstant.BEIDOU_PACKAGE_NAME);
                }

                notifyMsg(messageObj);
            }
        }

        private void notifyMsg(MessageObj messageObj) {
            getInstance().sendHaReceiveMsg(messageObj);
            // Example: a stored number "1 2 3" becomes "123". Only a 1:1 voice message (content 2,
            // no group id) from exactly that number takes the pinch-chat path.
            String number = SharedPreferencesHelper.getString(
                AppHolder.getInstance().getContext(),
                PINCH_CHAT_CONTACT_NUMBER, "");
            number = number.replace(" ", "");
            if (messageObj.getContentType() == 2
                    && messageObj.getSenderPhoneNumber().equals(number) && TextUtils
                    .isEmpty(messageObj.getGlobalGroupId())) {
                // May start the pinch-chat service. A normal notification still follows when
                // either preference is 0 or no headset is connected.
                queryIsNoBother(messageObj.getThreadId(), messageObj);
                Context context = AppHolder.getInstance().getContext();
                int def = -1;
                int isSupportPinchChat = SharedPreferencesHelper
                    .getInt(context, PINCH_CHAT_SUPPORT_KEY_NEW, def);
                int isWearOn = SharedPreferencesHelper.getInt(AppHolder.getInstance().getContext(),
                    PINCH_CHAT_IS_WEAR_ON_KEY_NEW, def);
                LogUtils.info(TAG,
                    "isSupportPinchChat:" + isSupportPinchChat + ", isWearOn:" + isWearOn);
                // A pinch-chat contact's 1:1 voice message still gets a normal notification when
                // support or wear is explicitly 0, or no Bluetooth headset is connected. The unknown default -1
                // does not trigger the fallback.
                if (isSupportPinchChat == 0 || isWearOn == 0
                        || !isBluetoothHeadsetConnected()) {
                    SendNotificationHelper
                        .sendNewMessageNotification(messageObj, NEED_DELAY);
                }
            } else {
                SendNotificationHelper.sendNewMessageNotification(messageObj, NEED_DELAY);
            }
            //向消息发送方通知红包事件
            if (messageObj.getContentType() == 35 && AppConfig
                    .getInstance().getSupportRedPkt()) {
                LogUtils.info(TAG, "notify received new red pkt msg.");
                getInstance().notify("red_pkt_msg", 1004, messageObj);
            }
            getInstance().notify("receiver_new_message", 1004, messageObj);
            getInstance().notify("receiver_personify_chat", 1004, messageObj);

        }

    }

    private static void reviceStrangeMsg(MessageObj msg) {
        int msgCtrl = msg.getMsgCtrl();
        // Bit 2 marks a message already sent for review, which is then left as is. Otherwise bit 1
        // is cleared and bit 2 set. Example: 1 becomes 2 and 5 becomes 6.
        if ((msgCtrl & 2) != 0) {
            LogUtils.info(TAG, "approved msgCtrl:" + msgCtrl);
            return;
        }
        String globalMsgId = msg.getGlobalMsgId();
        int adjustMsgCtrl = msgCtrl;
        adjustMsgCtrl &= ~1;
        adjustMsgCtrl |= 2;
        MessageDbHelper.updateMsgCtrl(globalMsgId,
            adjustMsgCtrl, false);
        SystemNotifyUtils.reviewStrangeMessages(msg);
        LogUtils.info(TAG, "reviceStrangeMsg: " + globalMsgId + " msgCtrl:" + adjustMsgCtrl);
    }

    /**
     * sendFailedMsg
     *
     * @param sendId 消息id
     * @param errorCode 错误码
     * @param extra 附加信息
     * @param fileStatus 文件状态
     * @param isPipeline 是否为pipeline消息
     */
    private void sendFailedMsg(long sendId, int errorCode, Bundle extra, FileStatus fileStatus, boolean isPipeline) {
        // Negative ids and missing extras are ignored. Content 33 and 35 failures also reach the
        // personify chat and the red packet module with 1002.
        if (sendId < 0 || extra == null) {
            return;
        }
        int contentType = BundleHelper.getInt(extra, "message_content_type", 0);
        if (contentType == 33) {
            final MessageObj message = new MessageObj();
            message.setRecipientComId(BundleHelper.getString(extra, "recipient", ""));
            message.setContentType(contentType);
            getInstance().notify("receiver_personify_chat", 1002, message);
        }

        if (contentType == 35) {
            final MessageObj message = new MessageObj();
            message.setId(sendId);
            getInstance().notify("red_pkt_msg", 1002, message);
        }

        final MessageObj message = new MessageObj();
        message.setThreadId(BundleHelper.getLong(extra, "threadId", 0L));
        message.setGlobalMsgId(BundleHelper.getString(extra, "global_msgid", ""));
        message.setId(sendId);
        message.setErrorCode(errorCode);
        message.setOperationType(BundleHelper.getInt(extra, "message_operation_ype", 0));
        message.setContentType(BundleHelper.getInt(extra, "message_content_type", 0));
        message.setDeviceType(BundleHelper.getInt(extra, KEY_DEVICE_TYPE, 0));
        // The resend manager hears about every failure that gets past the guard above, before any
        // error-code handling.
        NotificationResendManager.getInstance().getSentFailedListener()
            .onMessageSentFailed(message, fileStatus, isPipeline);
        // These seven codes are written to the message row on a background thread.
        if (errorCode == MESSAGE_NUMBER_CHANGE_ERROR_CODE || errorCode == MESSAGE_NUMBER_NOT_SUPPORTED_ERROR_CODE
            || errorCode == MESSAGE_NO_NUMBER_ERROR_CODE || errorCode == MESSAGE_NUMBER_KICKED_ERROR_CODE
            || errorCode == MEDIA_CAPABILITY_NO_SUPPORTED_ERROR_CODE
            || errorCode == MESSAGE_BIND_NUMBER_CHANGED_ERROR_CODE
            || errorCode == MESSAGE_BINDED_BY_OTHER_NUMBER_ERROR_CODE) {
            ThreadExecutor.getInstance().execute(() -> MessageDbManager.getInstance()
                .updateMessageErrorCode(errorCode, sendId));
        }
        // Login-related failures store the id in the caller's bundle and join the
        // retry-after-login list, then stop.
        if (errorCode == 10000001) {
            extra.putLong("msgId", sendId);
            MsgRetryLoginHelper.getInstance().addToSendFailList(extra, fileStatus);
            return;
        }

        int optionType = BundleHelper.getInt(extra, "message_operation_ype", 0);
        LogUtils.info(TAG, "send message failed, msgId: " + sendId + " what: " + errorCode + " optType:"
            + optionType);
        // STATUS_NULL marks a text-engine failure. Such a failure with an invalid op type stops
        // before the kicked-number handling.
        if (fileStatus == FileStatus.STATUS_NULL && !NotificationUtils.isValidOptType(optionType)) {
            return;
        }
        // Only 604 and 613 tell the chat views through handleSendFailedMsg.
        if (errorCode == MESSAGE_NUMBER_KICKED_ERROR_CODE
            || errorCode == MESSAGE_BINDED_BY_OTHER_NUMBER_ERROR_CODE) {
            handleSendFailedMsg(message);
        }
    }

    /**
     * 发送失败消息
     *
     * @param message 消息
     */
    public void handleSendFailedMsg(MessageObj message) {
        // The single-chat view gets 1023 and the group-chat view 1002 with the same message.
        getInstance()
            .notify("receiver_single_chat_view", 1023,
                message);
        getInstance()
            .notify("receiver_group_chat_view", 1002,
                message);
    }

    private void readMailboxReport(SmcReplyMsg replyMsg) {
        ICaasRegisterService service = CaasServicePoolAdapter.getInstance()
            .getRegisterService();
        // No request is sent until the register service is bound. The callback only logs the
        // result code.
        if (service == null) {
            LogUtils.error(TAG, "readMailboxReport fail for unbind service ");
            return;
        }
        LogUtils.info(TAG, "readMailboxReport");

        BeidouSendResponse beidouSendResponse = new BeidouSendResponse();
        beidouSendResponse
            .setAccountId(AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
        beidouSendResponse.setDeviceType(AccountUtils.getDeviceType());
        beidouSendResponse.setDeviceId(TelephonyUtil.getDeviceId());
        beidouSendResponse.setReplyPhoneNumber(replyMsg.getReplyPhoneNumber());
        beidouSendResponse.setSenderPhone(replyMsg.getSenderPhoneNumber());
        beidouSendResponse.setBeidouMsgId(replyMsg.getBeidouMsgId());
        beidouSendResponse.setReplyTime(String.valueOf(replyMsg.getReplyTime()));
        beidouSendResponse.setBillId(replyMsg.getBillId());
        beidouSendResponse.setDeviceNo(replyMsg.getDeviceNo());
        beidouSendResponse.setReplyMsgNo(replyMsg.getReplyMsgNo());
        beidouSendResponse.setMsgId(replyMsg.getMsgId());

        // The response fields are copied from the reply message and the local account and device,
        // serialized to JSON and posted to the read-report path.
        String request = JsonUtils.toJson(beidouSendResponse);
        try {
            service.userCommonRequest(
                URL_READ_MAILBOX_REPORT,
                request, TAG, new BeidouInfoCallBack());
        } catch (RemoteException e) {
            LogUtils.error(TAG, "readMailboxReport RemoteException!");
        }
    }

    private void updateReciveSmc(Bundle extra) {
        int contentType = BundleHelper.getInt(extra, "message_content_type", 0);
        String global = BundleHelper.getString(extra, "global_msgid", "");

        MessageDbManager messageDbManager = MessageDbManager.getInstance();
        // Only content type 40 is handled here. updateReciveSmcOrigin handles 37, 43 and 44, so at
        // most one of the pair updates a given message.
        if (contentType != 40) {
            return;
        }
        MessageItem messageItem = messageDbManager.queryMessageByMsgId(global,
            AccountUtils.getAccountId(AppHolder.getInstance().getContext()), false).orElse(null);

        if (messageItem == null) {
            return;
        }
        SmcReplyMsg replyMsg = JsonUtils.fromJson(messageItem.getBody(), SmcReplyMsg.class);
        if (replyMsg == null) {
            return;
        }
        // The reply template is resolved for "zh-cn" and stored in the body after the read report
        // is sent.
        String templateString = SmcFrameworkHelperApi.create().getReplyMsgResource(replyMsg.getTemplateVersion(),
            "zh-cn", replyMsg.getTemplateCode());
        // The msgId is set before the report so that the report carries the received message's
        // global id.
        replyMsg.setMsgId(global);
        readMailboxReport(replyMsg);

        replyMsg.setTemplateString(templateString);
        messageItem.setBody(JsonUtils.toJson(replyMsg));
        String beidouMsgid = replyMsg.getBeidouMsgId();
        messageItem.setBeidouHash(getSmcMsgHash(replyMsg));
        messageItem.setReplyTime(replyMsg.getReplyTime());
        messageItem.setBeidouMsgid(NumericUtils.parseInt(beidouMsgid, -1));
        final MessageItem sendMessageItem = messageDbManager
            .querySendMessageByBeidouMsgId(beidouMsgid, AccountUtils
                .getAccountId(AppHolder.getInstance().getContext()), false).orElse(null);
        // A reply is linked to the sent message with the same beidou id. With no match the quote
        // is cleared to "".
        if (sendMessageItem != null) {
            messageItem.setQuotedGlobalMsgId(sendMessageItem.getGlobalMsgId());
        } else {
            messageItem.setQuotedGlobalMsgId("");
        }
        messageDbManager.updateSmcMessageBody(messageItem);
    }

    private void updateReciveSmcMsg(Bundle extra) {
        updateReciveSmc(extra);
        updateReciveSmcOrigin(extra);
    }

    private void updateReciveSmcOrigin(Bundle extra) {
        LogUtils.info(TAG, "updateReciveSmcOrigin");
        int contentType = BundleHelper.getInt(extra, "message_content_type", 0);
        String global = BundleHelper.getString(extra, "global_msgid", "");

        MessageDbManager messageDbManager = MessageDbManager.getInstance();
        if (contentType != 37
                && contentType != 43
                && contentType != 44) {
            LogUtils.info(TAG, "updateReciveSmcOrigin contentType error ");
            return;
        }
        MessageItem messageItem = messageDbManager
            .queryMessageByMsgId(global, AccountUtils.getAccountId(AppHolder.getInstance().getContext()),
                false).orElse(null);

        if (messageItem == null) {
            LogUtils.info(TAG, "updateReciveSmcOrigin contentType msg == null ");
            return;
        }

        // 兼容老模板和新模板
        SmcMapLocationData map;
        // Content 37 bodies hold the location data directly. 43 and 44 nest it in the pipeline
        // content's textContent.
        if (contentType == 37) {
            map = JsonUtils.fromJson(messageItem.getBody(), SmcMapLocationData.class);
        } else {
            NewPipelineMsgContent newPipelineMsgContent = JsonUtils.fromJson(messageItem.getBody(),
                NewPipelineMsgContent.class);
            map = newPipelineMsgContent == null ? null
                : JsonUtils.fromJson(newPipelineMsgContent.getTextContent(), SmcMapLocationData.class);
        }
        if (map == null) {
            LogUtils.info(TAG, "updateReciveSmcOrigin body parse error ");
            return;
        }

        // A missing or non-numeric beidou id is stored as -1.
        messageItem.setBeidouMsgid(NumericUtils.parseInt(map.getBeidouMsgId(), -1));
        LogUtils.info(TAG, "updateReciveSmcOrigin: beidouMsgId= " + map.getBeidouMsgId());
        messageDbManager.updateSmcMessageBody(messageItem);
    }

    private int getSmcMsgHash(SmcReplyMsg replyMsg) {
        if (replyMsg == null) {
            return 0;
        }
        // The fields are concatenated without separators before hashing, so "1" + "23" and "12" +
        // "3" give the same hash. A null field adds "null".
        return (replyMsg.getBeidouMsgId() + replyMsg.getReplyMsgNo() + replyMsg.getTemplateCode()
            + replyMsg.getTemplateVersion() + replyMsg.getReplySource() + replyMsg.getReplyPhoneNumber()).hashCode();
    }

    /**
     * 离线模式结束处理
     */
    public class OfflineMessageHandler extends Handler {
        /**
         * 构造函数
         */
        public OfflineMessageHandler() {
            // Main looper, so the timer fields are cleared on the main thread.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Ending the window cancels the count-down and drops this handler with all its pending
            // messages. The next offline message then opens a new window.
            if (msg.what == FINISH_OFFLINE_MODE) {
                LogUtils.info(TAG, "FINISH_OFFLINE_MODE");
                if (mNoCountDownTimer != null) {
                    mNoCountDownTimer.cancel();
                    mNoCountDownTimer = null;
                }
                if (mOfflineMessageHandler != null) {
                    mOfflineMessageHandler.removeCallbacksAndMessages(null);
                    mOfflineMessageHandler = null;
                }
            }
        }
    }

    private void registerMsgResendFailBroadcastReceiver() {
        mMsgResendFailBroadcastReceiver = new MsgResendFailBroadcastReceiver();
        // Listens only on the local broadcast manager, so only in-process senders reach this
        // receiver.
        LocalBroadcastManager.getInstance(AppHolder.getInstance().getContext())
            .registerReceiver(mMsgResendFailBroadcastReceiver,
                new IntentFilter("com.huawei.action.MSG_RESEND_FAIL"));

    }

    public void unregisterMsgResendFailBroadcastReceiver() {
        // Does nothing when registration never ran.
        if (mMsgResendFailBroadcastReceiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(AppHolder.getInstance().getContext())
            .unregisterReceiver(mMsgResendFailBroadcastReceiver);
    }

    private void registerTransferToSessionBroadcastReceiver() {
        mTransferToSessionBroadcastReceiver = new TransferToSessionBroadcastReceiver();
        LocalBroadcastManager.getInstance(AppHolder.getInstance().getContext())
            .registerReceiver(mTransferToSessionBroadcastReceiver,
                new IntentFilter("com.huawei.action.APPLY_TRANSFER_TO_SESSION"));
    }

    public void unregisterTransferToSessionBroadcastReceiver() {
        if (mTransferToSessionBroadcastReceiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(AppHolder.getInstance().getContext())
            .unregisterReceiver(mTransferToSessionBroadcastReceiver);
    }

    private void registerStoryEventListener() {
        // Each call adds a new listener instance to the story manager.
        HwStoryManager.addStoryEventListener(new MyStoryEventListener());
    }

    /**
     * my story event listener
     */
    public static class MyStoryEventListener implements IStoryEventListener {
        @Override
        public void onCommentPublish(CommentsPublishEntity commentsPublishEntity) {
            if (commentsPublishEntity == null) {
                return;
            }

            String commentsId = commentsPublishEntity.getCommentsId();
            // Comments the user published are tracked in StoryLikeUnLikeUtil. Their echo is
            // removed from the set once and ignored.
            if (StoryLikeUnLikeUtil.getInstance().containsCommentsId(commentsId)) {
                StoryLikeUnLikeUtil.getInstance().removeMyPublishCommentsId(commentsId);
                return;
            }

            String myAccountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
            String entityAccountId = commentsPublishEntity.getAccountId();
            // Avatars of other commenters are loaded before the views are told, so the views can
            // show the commenter's photo.
            if (!TextUtils.equals(myAccountId, entityAccountId)) {
                AvatarLoader.getInstance(AppHolder.getInstance().getContext()).syncLoadAccountPhoto(
                    Collections.singletonList(entityAccountId), null, TAG);
            }

            // Only publishType 0 comments go to all comment views as 1006, through the null-name
            // broadcast in notify.
            if (commentsPublishEntity.getPublishType() == 0) {
                LogUtils.info(TAG, "receive notify, on new comments, publish commentId: " + commentsId
                    + " .publish topicId:" + commentsPublishEntity.getTopicId());
                getInstance()
                    .notify(null, 1006, commentsPublishEntity);
            }

        }

        @Override
        public void onCommentDelete(CommentDeleteEntity commentDeleteEntity) {
            if (commentDeleteEntity == null) {
                return;
            }

            String commentId = commentDeleteEntity.getCommentsId();
            // Same echo rule as onCommentPublish. Deletions with publishType 0 fan out as 1009.
            if (StoryLikeUnLikeUtil.getInstance().containsCommentsId(commentId)) {
                StoryLikeUnLikeUtil.getInstance().removeMyPublishCommentsId(commentId);
                return;
            }

            LogUtils.info(TAG,
                "receive notify, on comments delete, commentID: " + commentId + " .publish topicId:"
                    + commentDeleteEntity.getTopicId());
            if (commentDeleteEntity.getPublishType() == 0) {
                getInstance().notify(null,
                    1009, commentDeleteEntity);
            }

        }

        @Override
        public void onStoryPublish(StoryPublishEntity storyPublishEntity) {
            if (storyPublishEntity == null) {
                return;
            }
            String entityAccountId = storyPublishEntity.getAccountId();
            boolean isOwnStory = Objects.equals(
                    AccountUtils.getAccountId(AppHolder.getInstance().getContext()), entityAccountId);
            // publishType 1 stories and the user's own stories are ignored. A contacts-only story
            // from an account with no known user is ignored too.
            if (storyPublishEntity.getPublishType() == 1) {
                return;
            }
            if (isOwnStory) {
                LogUtils.info(TAG, "the story published by myself, topicId: " + storyPublishEntity.getTopicId());
                return;
            }

            AvatarLoader.getInstance(AppHolder.getInstance().getContext()).syncLoadAccountPhoto(
                Collections.singletonList(entityAccountId), null, TAG);

            LogUtils.info(TAG,
                "receive notify, on story publish, publish topicId: " + storyPublishEntity.getTopicId());
            User user = HiMsgManagerFactory.getGroupInstance()
                .flatMap(groups -> groups.getUserById(entityAccountId)).orElse(null);
            if (StoryConstant.isPostsPolicyContact(storyPublishEntity.getPrivatePolicy()) && user == null) {
                LogUtils.info(TAG, "the story is stranger contact published");
                return;
            }
            // Four story views get 1007. The topic id is then added to the new-story list on an
            // executor thread.
            getInstance()
                    .notify("receiver_story_view", 1007, storyPublishEntity);
            getInstance().notify(
                    "receiver_discover_view", 1007, storyPublishEntity);
            getInstance().notify(
                    "receiver_group_chat_circle_view", 1007,
                    storyPublishEntity);
            getInstance().notify(
                "receiver_group_chat_setting_circle_view", 1007,
                storyPublishEntity);

            ThreadExecutor.getInstance().execute(() -> SharedPreferencesUtils.addNewStoryTopic(
                AppHolder.getInstance().getContext(), storyPublishEntity.getTopicId()));
        }

        @Override
        public void onStoryEvent(String eventType, String storyResponse) {
            if (TextUtils.isEmpty(eventType) || TextUtils.isEmpty(storyResponse)) {
                LogUtils.error(TAG, "receive story notify, empty param");
                return;
            }
            LogUtils.info(TAG, "receive notify, on story event: " + eventType);
            switch (eventType) {
                case EVENT_TYPE_STORY_RESOURCES:
                    LogUtils.info(TAG, "receive icon download notify");
                    StoryResourcesInfo storyResourcesInfo = JsonUtils.fromJson(storyResponse,
                            StoryResourcesInfo.class);
                    if (storyResourcesInfo == null || storyResourcesInfo.getIconLogo() == null) {
                        LogUtils.error(TAG, "storyResourcesInfo is null");
                        return;
                    }
                    // The old resource file is deleted before the new icon info is saved. A
                    // download starts only when the network is available.
                    StoryResourceEventUtils.deleteResourceFile();
                    StoryResourceEventUtils.putStoryIconInfoInPreference(storyResourcesInfo.getIconLogo());
                    if (NetworkStatusManager.getInstance().isNetworkAvailable()) {
                        int result = StoryResourceEventUtils.createDownloadUserResourceFileReq(
                                new StoryResourceDownloader());
                        LogUtils.info(TAG, "Download stated " + result);
                    }
                    break;
                default:
                    LogUtils.error(TAG, "story event type is invalid.");
                    break;
            }
        }

        @Override
        public void onStoryDelete(StoryDeleteEntity storyDeleteEntity) {
            if (storyDeleteEntity == null) {
                return;
            }
            // A publishType 1 deletion with the status-story feature on reaches only the story
            // list and archive, and its topic ids are removed.
            if (storyDeleteEntity.getPublishType() == 1
                    && AppConfig.getInstance().isSupportStatusStoryFeature()) {
                getInstance().notify("receiver_story_list", 1010,
                    storyDeleteEntity);
                getInstance().notify("receiver_archive_list", 1010,
                    storyDeleteEntity);
                SharedPreferencesUtils.removeStoryListTopicIds(AppHolder.getInstance().getContext(),
                        Collections.singletonList(storyDeleteEntity.getTopicId()));
                return;
            }
            LogUtils.info(TAG,
                "receive notify, on story delete, publish topicId: " + storyDeleteEntity.getTopicId());
            getInstance().notify(
                    "receiver_story_view", 1010, storyDeleteEntity);
            getInstance()
                    .notify("receiver_conversation_view", 1010,
                            storyDeleteEntity);
            // Delete type 0 also refreshes the discover and group-circle views. Every other type
            // updates only the story and conversation views.
            if (storyDeleteEntity.getDeleteType() == 0) {
                getInstance().notify(
                        "receiver_discover_view", 1010, storyDeleteEntity);
                getInstance().notify(
                        "receiver_group_chat_circle_view", 1010,
                        storyDeleteEntity);
                getInstance().notify(
                    "receiver_group_chat_setting_circle_view", 1010,
                    storyDeleteEntity);
            }
            ThreadExecutor.getInstance().execute(() -> SharedPreferencesUtils
                 .removeNewStoryTopic(AppHolder.getInstance().getContext(), storyDeleteEntity.getTopicId()));
        }

        @Override
        public void onContactDelete(ContactsDeleteEntity contactsDeleteEntity) {
            if (contactsDeleteEntity == null) {
                LogUtils.error(TAG, "receive notify, empty param");
                return;
            }
            LogUtils.info(TAG, "receive notify, onContactDelete");
            // Four views get the entity with 1026. The conversation view gets 1026 with a null
            // payload and only reloads.
            getInstance()
                    .notify("receiver_story_list",
                            1026, contactsDeleteEntity);
            getInstance()
                    .notify("receiver_discover_view", 1026,
                            contactsDeleteEntity);
            getInstance()
                    .notify("receiver_user_view",
                            1026, contactsDeleteEntity);
            getInstance()
                    .notify("receiver_story_detail_view", 1026,
                            contactsDeleteEntity);
            // 刷新moments conversation加载
            getInstance()
                    .notify("receiver_conversation_view", 1026,
                            null);
        }

        @Override
        public void onOfficialStoryPublish(GetStoryRespEntity getStoryRepsEntity) {
            if (getStoryRepsEntity == null) {
                LogUtils.error(TAG, "receive notify, empty param");
                return;
            }
            LogUtils.info(TAG, "receive notify, on official story publish");
            // Official stories reach only the story list, as 1027.
            getInstance()
                    .notify("receiver_story_list", 1027,
                            getStoryRepsEntity);
        }

        @Override
        public void onUpdateStoryViewTimes(ViewTimesEntity viewTimesEntity) {
            if (viewTimesEntity == null) {
                LogUtils.error(TAG, "receive viewTimesEntity notify, empty param");
                return;
            }
            LogUtils.info(TAG, "receive notify, view count update");
        }

        @Override
        public void onStoryMakePrivate(StoryMakePrivateEntity storyMakePrivateEntity) {
            if (storyMakePrivateEntity == null) {
                return;
            }
            // Only publishType 1 stories are removed from the list and archive views and their
            // stored topic ids.
            if (storyMakePrivateEntity.getPublishType() == 1) {
                getInstance().notify("receiver_story_list", 1025,
                    storyMakePrivateEntity);
                getInstance().notify("receiver_archive_list", 1025,
                    storyMakePrivateEntity);

                SharedPreferencesUtils.removeStoryListTopicIds(AppHolder.getInstance().getContext(),
                        Collections.singletonList(storyMakePrivateEntity.getTopicId()));
            }
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    private static synchronized PowerManager.WakeLock getLock(Context context) {
        // Synchronized with releaseWakeLock on the class lock. The lock uses the application
        // context and reference counting, so each acquire needs a release or its timeout.
        LogUtils.info(TAG, "getLock lockStatic:" + lockStatic);
        if (lockStatic == null) {
            PowerManager powerManager = context.getApplicationContext().getSystemService(PowerManager.class);
            lockStatic = powerManager
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_NAME_STATIC);
            lockStatic.setReferenceCounted(true);
        }
        return lockStatic;
    }

    /**
     * 释放wakelock 锁
     */
    public static synchronized void releaseWakeLock() {
        // Each call drops one reference, and the check skips locks that are not held.
        if (lockStatic != null && lockStatic.isHeld()) {
            lockStatic.release();
            LogUtils.i(TAG, "WakeLock has been released");
        }
    }
}
