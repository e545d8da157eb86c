/*
 * Drives sending a satellite message and requesting replies through one shared singleton. A send
 * flows from sendSmcMsg to startSearchSate and the search manager's calibration, then to
 * combineAndSend once both a location fix and an enabled system exist. After that come
 * sendSmcMessage and a database save on the message thread pool. The reply path runs from
 * sendSmcMsg4Reply through replyHandler and calibrateProcessListener to sendReplyMessageAsync.
 * Timers, listeners and the two main-looper handlers all read and write the same public flags
 * (isSendMessage, isResend, isSendReceiver, isReceiveReply), so a step's effect depends on which
 * flow last set them. Callers set the context, search manager and service callback before a send,
 * and finishGetReply or finishSendActivity undo them.
 */
package com.huawei.meetime.hismc.message.utils;

import app.geometry.PositionMetrics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.himsg.R;
import com.huawei.himsg.manager.MessageDbHelper;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.smcmodel.SmcMapLocationData;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.utils.SmcUtils;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hismc.framework.rewardconfig.RewardInfoManager;
import com.huawei.meetime.hismc.framework.rewardconfig.RewardTipEnum;
import com.huawei.meetime.hismc.framework.service.SmcServiceManager;
import com.huawei.meetime.hismc.message.calibrate.CalibrateProcessListener;
import com.huawei.meetime.hismc.message.chat.ApplicationMessageItem;
import com.huawei.meetime.hismc.message.chat.SmcQuickHelpDataBuilder;
import com.huawei.meetime.hismc.message.dialog.SmcResendMsgActivity;
import com.huawei.meetime.hismc.message.location.LocationService;
import com.huawei.meetime.hismc.message.searchsatellite.SearchSateManager;
import com.huawei.meetime.location.tool.LocationPrivacyCheckApi;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.rsmc.IHwSmcCallBack;

import im.smc.SmcResendManager;

import java.util.LinkedHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.smc2.EncryptUtils;
import app.smc2.SmcUtils2;

import im.smc.BitArray;
import letters.DownloadLettersMessageItem;
import letters.LettersUtils;

public class SmcSendUtils {
    private static final String TAG = "SmcSendUtils";

    /**
     * Length of both system-enable timers: a send or reply gives up if the satellite system is
     * still disabled 5000 ms after calibration.
     */
    private static final int TIME_INTERVAL = 5000;

    /**
     * 卫星计毫秒数
     */
    private static final int MILLIS_IN_FUTURE = 31000;

    /**
     * 倒计时间隔毫秒数
     */
    private static final int MILLIS_INTERVAL = 1000;

    /**
     * 发送消息的超时时间，默认50s
     */
    public long sendTimeoutSeconds = 50;

    /**
     * The timeout timers call getString on this without a null check, so it must be set through
     * setContext, prepare, resetState or startSync before any timer can fire.
     */
    public Context context;

    /**
     * Created lazily by prepare, startSearchSate or sendSmcMsg4Reply; initSearchSateManager always
     * replaces it. Most callbacks dereference it directly, so it must exist before a search
     * starts.
     */
    public SearchSateManager searchSateManager;

    /**
     * Payload of the current send, set by sendSmcMsg. It is refreshed with time and position
     * before signing and stored as JSON in the message row.
     */
    public SmcMapLocationData mapLocationData;

    /**
     * Copied from mapLocationData in sendSmcMsg. Resend status updates locate the existing row by
     * this id.
     */
    public String globalMsgId;

    /**
     * Thread of the message. saveSendMessage replaces it only when getOrCreateThreadId returns a
     * nonzero id. At 0, openMessageChatActivity builds a fresh ThreadItem instead of querying.
     */
    public long threadId;

    /**
     * True only after startSearchSate starts a real search. replyHandler's start message,
     * finishSendActivity and resetState clear it. pauseOrResumeSearch and SendCountDownTimer use
     * it to tell a send from a reply.
     */
    public boolean isSendMessage;

    /**
     * Selects update-existing-row paths (status by globalMsgId, time-only refresh) instead of
     * insert paths throughout the send flow.
     */
    public boolean isResend;

    /**
     * Conversation address used when inserting the message row and when creating or building the
     * chat thread.
     */
    public String address;

    public String accountId;

    /**
     * Short message number, loaded from preferences in sendSmcMsg and advanced by
     * updateSmcMessageNumber, which keeps it in 0..15.
     */
    public int smcMessageNumber = 0;

    /**
     * 是否在30分钟内
     */
    public boolean isInThirtyMinutes = true;

    /**
     * Volatile so the unlocked first read in getInstance sees a fully built instance.
     */
    public static volatile SmcSendUtils instance;

    /**
     * Set only after a message has actually been handed to the service.
     * SendCountDownTimer.onFinish does nothing while it is false.
     */
    public boolean needTimer = false;

    /**
     * 卫星消息发送超时倒计时
     */
    public SendCountDownTimer sendCountDownTimer;

    /**
     * Double-checked locking: the common path returns without locking, and the second null check
     * inside the lock stops two racing threads from each creating an instance.
     */
    public static SmcSendUtils getInstance() {
        if (instance != null) {
            return instance;
        } else {
            synchronized (SmcResendManager.class) {
                if (instance == null) {
                    instance = new SmcSendUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 卫星状态监听
     */
    public CopyOnWriteArrayList<ISystemStatusListener> systemStatusListeners = new CopyOnWriteArrayList<>();

    /**
     * Main-looper handler for send-side service callbacks posted by postSendStatus. Only what == 1
     * (system status) is acted on here; other types reach default.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.info(TAG, "handleMessage");
            // Messages without a Bundle, including empty ones, are dropped before reading the
            // status.
            if (!(msg.obj instanceof Bundle)) {
                return;
            }
            Bundle bd = (Bundle) msg.obj;
            switch (msg.what) {
                case 1:
                    int status = bd.getInt("status");
                    LogUtils.info(TAG, "system status: " + status);
                    // Every status except 2 wakes the system-status listeners. Status 8 also
                    // decrements a reward on the message thread pool, so with 8 both happen and
                    // with 2 neither does.
                    if (status != 2) {
                        notifySystemEnable();
                    }
                    if (status == 8) {
                        MsgThreadExecutor.getInstance().execute(() ->
                            minusOneReward());
                    }
                    break;
                default:
                    break;
            }
        }

        // Runs on MsgThreadExecutor, off the main thread that delivered the status.
        private void minusOneReward() {
            RewardInfoManager.getInstance().minusOneReward(0);
        }
    };

    /**
     * 定位超时倒计时
     */
    public final CountDownTimer locateTimeoutTimer = new CountDownTimer(MILLIS_IN_FUTURE, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        // Fires 31000 ms after calibration if no fix arrived. It toasts, reports status 64 with
        // cause 9, and on a resend records status 64 and closes the send. It then cancels the
        // system timer and removes both listeners so a late fix or enable cannot still trigger
        // combineAndSend.
        @Override
        public void onFinish() {
            LogUtils.info(TAG, "locate timeout");
            HiToast.toastOnUiThreadLong(context,
                context.getString(com.huawei.meetime.hismc.message.R.string.smc_locate_timeout));
            SmcUtils.onSendStatusToHa(64, 9, globalMsgId, mapLocationData);
            if (isResend) {
                handleSendResult(64, 0);
                finishSendActivity();
            }
            // Without this the sibling timer could fire later and toast and report a second time.
            systemEnableTimer.cancel();
            removeSystemStatusListener(systemStatusListener);
            LocationService.getInstance().removeLocationListener(locationListener);
            searchSateManager.onDisable();
        }
    };

    /**
     * 卫星系统可用超时倒计时
     */
    public final CountDownTimer systemEnableTimer = new CountDownTimer(TIME_INTERVAL, MILLIS_INTERVAL) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        // The send gave up waiting for the system to enable within 5000 ms. Same cleanup as the
        // locate timeout but reported with cause 8, and here the locate timer is the one
        // cancelled.
        @Override
        public void onFinish() {
            LogUtils.info(TAG, "system enable timeout");
            HiToast.toastOnUiThreadLong(context,
                context.getString(com.huawei.meetime.hismc.message.R.string.smc_locate_timeout));
            SmcUtils.onSendStatusToHa(64, 8, globalMsgId, mapLocationData);
            if (isResend) {
                handleSendResult(64, 0);
                finishSendActivity();
            }
            locateTimeoutTimer.cancel();
            removeSystemStatusListener(systemStatusListener);
            LocationService.getInstance().removeLocationListener(locationListener);
            searchSateManager.onDisable();
        }
    };

    /**
     * 回复时定位超时倒计时
     */
    public final CountDownTimer replyCountDownTimer = new CountDownTimer(MILLIS_IN_FUTURE, MILLIS_INTERVAL) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        // Reply-side locate timeout: toasts, stops the sibling reply timer, and tears the reply
        // flow down through finishGetReply.
        @Override
        public void onFinish() {
            LogUtils.info(TAG, "ReplyCountDownTimer timeout");
            HiToast.toastOnUiThreadLong(context,
                context.getString(com.huawei.meetime.hismc.message.R.string.smc_locate_timeout));
            replySystemEnableTimer.cancel();
            finishGetReply();
        }
    };

    /**
     * 回复时卫星系统可用超时倒计时
     */
    public final CountDownTimer replySystemEnableTimer = new CountDownTimer(TIME_INTERVAL, MILLIS_INTERVAL) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        // Reply-side system-enable timeout, mirroring replyCountDownTimer.onFinish with the roles
        // of the two timers swapped.
        @Override
        public void onFinish() {
            LogUtils.info(TAG, "reply system enable timeout");
            HiToast.toastOnUiThreadLong(context,
                context.getString(com.huawei.meetime.hismc.message.R.string.smc_locate_timeout));
            replyCountDownTimer.cancel();
            finishGetReply();
        }
    };

    /**
     * 定位监听回调
     */
    public final LocationService.ILocationListener locationListener = new LocationService.ILocationListener() {
        // The fix arrived after calibration. The timer is cancelled and the listener removed so it
        // runs once. The message is sent now only if the system is enabled. Otherwise
        // systemStatusListener, registered at the same time, sends on enable because the fix is
        // now valid. Whichever of the two conditions comes last triggers combineAndSend.
        @Override
        public void onSuccess() {
            LogUtils.info(TAG, "mLocationListener onSuccess");
            locateTimeoutTimer.cancel();
            LocationService.getInstance().removeLocationListener(locationListener);
            searchSateManager.setLocating(true);
            boolean isSystemDisable = SmcServiceManager.getInstance().isServiceDisabled();
            if (!isSystemDisable) {
                combineAndSend();
            } else {
                LogUtils.info(TAG, "system is unenable");
            }
        }
    };

    /**
     * True while the reply flow owns the search (set by replyHandler's start message). It makes
     * handleSendResult skip database updates and makes pauseOrResumeSearch stop the reply timers
     * instead of the send ones.
     */
    public boolean isSendReceiver;

    /**
     * 回复时定位监听回调
     */
    public final LocationService.ILocationListener replyLocationListener = new LocationService.ILocationListener() {

        // Reply counterpart of locationListener: sends the get-reply request once the fix arrives,
        // or leaves it to replySystemStatusListener if the system is still disabled.
        @Override
        public void onSuccess() {
            LogUtils.info(TAG, "mReplyLocationListener onSuccess");
            replyCountDownTimer.cancel();
            LocationService.getInstance().removeLocationListener(replyLocationListener);
            searchSateManager.setLocating(true);
            boolean isSystemDisable = SmcServiceManager.getInstance().isServiceDisabled();
            if (!isSystemDisable) {
                sendReplySmcMessage();
            } else {
                LogUtils.info(TAG, "reply system is unable");
            }
        }
    };

    /**
     * While true, postSendStatus discards every send-side status, and finishSendActivity returns
     * before stopping the service.
     */
    public boolean isReceiveReply;

    /**
     * A resend always clears reply mode, so send statuses are processed again.
     */
    public void setResend(boolean resend) {
        LogUtils.info(TAG, "setIsResend :" + resend);
        this.isResend = resend;
        setReceiveReply(false);
    }

    /**
     * Removes itself before checking the fix, so one enable event triggers at most one
     * combineAndSend. If the fix is not valid yet, locationListener sends later.
     */
    public final ISystemStatusListener systemStatusListener = new ISystemStatusListener() {
        @Override
        public void onEnable() {
            LogUtils.info(TAG, "system onEnable");
            systemEnableTimer.cancel();
            removeSystemStatusListener(systemStatusListener);
            boolean isLocationSuccess = LocationService.getInstance().isLocationValid();
            if (isLocationSuccess) {
                combineAndSend();
            } else {
                LogUtils.info(TAG, "location is not success");
            }
        }
    };

    public void setSendListener(SendListener listener) {
        this.sendListener = listener;
    }

    /**
     * 发送监听
     */
    public SendListener sendListener;

    /**
     * Reply counterpart of searchCalibrateListener. The three checks are independent: both
     * conditions met sends at once, and each unmet condition starts only its own timer and
     * listener pair.
     */
    public final CalibrateProcessListener calibrateProcessListener = new CalibrateProcessListener() {
        @Override
        public void finish() {
            // 判断定位状态是否成功
            boolean isLocationSuccess = LocationService.getInstance().isLocationValid();
            boolean isSystemDisable = SmcServiceManager.getInstance().isServiceDisabled();
            LogUtils.info(TAG, "reply isLocationSuccess = " + isLocationSuccess);
            LogUtils.info(TAG, "reply isSystemDisable = " + isSystemDisable);
            if (isLocationSuccess && !isSystemDisable) {
                searchSateManager.setLocating(true);
                sendReplySmcMessage();
            }

            if (isSystemDisable) {
                replySystemEnableTimer.start();
                addSystemStatusListener(replySystemStatusListener);
            }
            if (!isLocationSuccess) {
                replyCountDownTimer.start();
                LocationService.getInstance().addLocationListener(replyLocationListener);
            }
        }

        @Override
        public void failed() {
            // Nothing is started on failure, so the reply flow stops here until finishGetReply or
            // a timer elsewhere resets it.
            LogUtils.info(TAG, "reply calibrate process failed.");
        }
    };

    /**
     * Reply-side system enable: stops the reply enable timer, unregisters itself, and sends only
     * if a fix is already valid.
     */
    public final ISystemStatusListener replySystemStatusListener = new ISystemStatusListener() {

        @Override
        public void onEnable() {
            LogUtils.info(TAG, "reply system onEnable");
            replySystemEnableTimer.cancel();
            removeSystemStatusListener(replySystemStatusListener);
            boolean isLocationSuccess = LocationService.getInstance().isLocationValid();
            if (isLocationSuccess) {
                sendReplySmcMessage();
            } else {
                LogUtils.info(TAG, "reply location is not success");
            }
        }
    };

    /**
     * Main-looper handler for the reply flow. It receives the delayed start message from
     * sendSmcMsg4Reply and system statuses from replyCallBack.
     */
    public final Handler replyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // The start message carries no Bundle, so it is handled before the Bundle guard. It
            // switches the flags from send to reply mode before the reply search starts.
            if (msg.what == 40) {
                isSendMessage = false;
                isSendReceiver = true;
                searchSateManager.startSearchSatellite4Reply(calibrateProcessListener);
                return;
            }
            LogUtils.info(TAG, "replyhandleMessage");
            if (!(msg.obj instanceof Bundle)) {
                return;
            }
            Bundle bd = (Bundle) msg.obj;
            switch (msg.what) {
                case 1:
                    int status = bd.getInt("status");
                    LogUtils.info(TAG, "reply handle system status: " + status);
                    // Same wake rule as the send handler (any status except 2), but with no reward
                    // decrement for status 8.
                    if (status != 2) {
                        notifySystemEnable();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Guard so only one get-reply request goes out per reply flow. sendSmcMsg4Reply,
     * finishGetReply and resetState clear it.
     */
    public boolean isSendingReply = false;

    /**
     * Iterating a CopyOnWriteArrayList walks a snapshot, so listeners that remove themselves
     * inside onEnable neither throw nor skip others.
     */
    public void notifySystemEnable() {
        for (ISystemStatusListener listener : systemStatusListeners) {
            listener.onEnable();
        }
    }

    /**
     * Service callback for sends. Every event except service status is forwarded to the main
     * handler with its own type code, 0 to 4, so processing happens on the main thread.
     */
    public final IHwSmcCallBack smcCallBack = new IHwSmcCallBack.Stub() {
        @Override
        public void notifySendStatus(Bundle bd) {
            postSendStatus(0, bd);
        }

        @Override
        public void receiveSmcMessage(Bundle bd) {
            postSendStatus(2, bd);
        }

        @Override
        public void notifySysStatus(Bundle bd) {
            postSendStatus(1, bd);
        }

        @Override
        public void notifySateInfo(Bundle bd) {
            postSendStatus(3, bd);
        }

        @Override
        public void notifyCaliInfo(Bundle bd) {
            postSendStatus(4, bd);
        }

        @Override
        public void notifyServiceStatus(Bundle bd) {

        }
    };

    /**
     * 回复时的卫星消息回调
     */
    public final IHwSmcCallBack replyCallBack = new IHwSmcCallBack.Stub() {
        @Override
        public void notifySendStatus(Bundle bd) {

        }

        @Override
        public void receiveSmcMessage(Bundle bd) {

        }

        // Only system status is forwarded during replies. The other reply events are ignored.
        @Override
        public void notifySysStatus(Bundle bd) {
            postReplyStatus(1, bd);
        }

        @Override
        public void notifySateInfo(Bundle bd) {

        }

        @Override
        public void notifyCaliInfo(Bundle bd) {

        }

        @Override
        public void notifyServiceStatus(Bundle bd) {

        }
    };

    /**
     * Tracks whether smcCallBack is registered, so registration happens once and finishGetReply
     * knows whether to restore it.
     */
    public boolean isRegister;

    /**
     * Tracks whether replyCallBack is registered; unregisterSmcCallBack clears it.
     */
    public boolean isReplyRegister;

    /**
     * Swaps the send callback for the reply callback. isRegister is left true, so finishGetReply
     * later re-registers smcCallBack.
     */
    public void registerReplySmcCallBack() {
        LogUtils.info(TAG, "registerReplySmcCallBack isRegister = " + isReplyRegister);
        if (isReplyRegister) {
            return;
        }
        isReplyRegister = true;
        SmcServiceManager.getInstance().unregisterCallBack(smcCallBack);
        SmcServiceManager.getInstance().registerCallBack(replyCallBack);
    }

    /**
     * 注册卫星消息回调
     */
    public void registerSmcCallBack() {
        LogUtils.info(TAG, "registerSmcCallBack isRegister = " + isRegister);
        // Repeated calls return here, so the callback is registered at most once until
        // unregisterSmcCallBack.
        if (isRegister) {
            return;
        }
        isRegister = true;
        // 注册监听回调函数接口
        SmcServiceManager.getInstance().registerCallBack(smcCallBack);
    }

    /**
     * 注销卫星消息回调
     */
    public void unregisterSmcCallBack() {
        LogUtils.info(TAG, "unregisterSmcCallBack isRegister = " + isRegister + " isReplyRegister " + isReplyRegister);
        // The search manager is disabled even when no callback is registered.
        if (searchSateManager != null) {
            searchSateManager.onDisable();
        }
        if (isRegister) {
            isRegister = false;
            SmcServiceManager.getInstance().unregisterCallBack(smcCallBack);
        }

        if (isReplyRegister) {
            isReplyRegister = false;
            SmcServiceManager.getInstance().unregisterCallBack(replyCallBack);
        }
    }

    /**
     * Returns false for a null activity or a missing location permission. In the second case it
     * shows the privacy dialog and returns at once, without waiting for the user's choice; the
     * dialog's callback only logs.
     */
    public static boolean checkLocationPrivacy(Activity activity) {
        if (activity == null) {
            return false;
        }
        boolean isLocationEnable = PermissionManager.getInstance(activity).
            checkRelationPermission(PermissionContactsUtil.LOCATION_REQUEST_PERMISSIONS);
        if (!isLocationEnable) {
            LocationPrivacyCheckApi.create().showPrivacyCheckDialog(activity, SmcSendUtils::logLocationDisabled);
            return false;
        }
        return true;
    }

    public static void logLocationDisabled() {
        LogUtils.info(TAG, "isLocationEnabled:false");
    }

    /**
     * Builds an acknowledgement bundle (idx 1, sender number without the +86 prefix, bit length,
     * payload) and sends it with the letter's stage as the message type. The metrics come first
     * because both the signature and the payload are derived from them.
     */
    public void sendReplyLetterMessage(DownloadLettersMessageItem letterItem) {
        Bundle bd = new Bundle();
        bd.putInt("idx", 1);
        String phone = SharedPreferencesUtils.getPhoneNumber(AppHolder.getInstance().getContext());
        // 去掉区号
        phone = phone.replace("+86", "");
        bd.putString("senderNumber", phone);
        // 根据报文内容组装成 Bundle 报文
        PositionMetrics metrics = buildReplyData(letterItem);
        ApplicationMessageItem messageData = buildReplyItem(metrics);
        int len = messageData.getAckLength(metrics);
        bd.putInt("bitLen", len);
        byte[] data = messageData.buildAckMessage(metrics);
        bd.putByteArray("message", data);
        // 调用服务接口发送短消息
        SmcServiceManager.getInstance().sendSmcMessageToService(letterItem.getStage(), bd);
    }

    /**
     * The width code is always 0; the letter's reply number and status fill the other two codes.
     */
    public final PositionMetrics buildReplyData(DownloadLettersMessageItem letterItem) {
        PositionMetrics metrics = new PositionMetrics();
        metrics.setWidthCode(0);
        metrics.setHeightCode(letterItem.getReplyMsgNo());
        metrics.setDepthCode(letterItem.getStatus());
        return metrics;
    }

    /**
     * 判断是否接收回复的消息
     */
    public void setReceiveReply(boolean isReceiveReply) {
        // Read by postSendStatus and finishSendActivity; setResend and finishGetReply reset it.
        this.isReceiveReply = isReceiveReply;
    }

    public boolean isReceiveReply() {
        return isReceiveReply;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    /**
     * 开始发送时间戳
     */
    public long sendStartTime;

    /**
     * 调用发送接口时间戳
     */
    public long sendEndTime;

    /**
     * Always replaces any existing manager, unlike prepare, which creates one only when none
     * exists.
     */
    public void initSearchSateManager(Context context) {
        LogUtils.info(TAG, "initialSearchSateManager");
        searchSateManager = new SearchSateManager(context);
    }

    /**
     * Only detaches the send listeners; timers keep running. The chat opens only for a new send in
     * progress that has a stored row or that the caller reports as new.
     */
    public void stopSendMessage(boolean newMsg) {
        LogUtils.info(TAG, "stopSendMessage");
        removeSystemStatusListener(systemStatusListener);
        LocationService.getInstance().removeLocationListener(locationListener);
        if (!isResend && isSendMessage && (isMessageInserted || newMsg)) {
            LogUtils.info(TAG, "stopSendMessage startMessageChatActivity");
            // 如果是非重发，返回到chat
            openMessageChatAsync();
        }
    }

    /**
     * Targets the current message row by globalMsgId without touching its stored location data.
     */
    public final void updateMessageStatusByOrigin(int status, int originStatus) {
        MessageDbHelper.updateSmcMessageStatus(status, globalMsgId, originStatus, null);
    }

    /**
     * Runs on the message thread pool. It stores the message (status 64 on a resend, a new row
     * otherwise), pushes a status 64 bundle with the cause to the search manager and through
     * postSendStatus, then records which reward tip to show.
     */
    public final void dealCanNotSendByReward(int cause, RewardTipEnum rewardTip) {
        LogUtils.info(TAG, "dealCanNotSendByRewardCheck");
        mapLocationData.setSend(true);
        saveSmcMessage();
        Bundle bd = new Bundle();
        bd.putInt("status", 64);
        bd.putInt("cause", cause);
        searchSateManager.sendHandleMessage(0, bd);
        postSendStatus(0, bd);
        RewardInfoManager.getInstance().setRewardTip(rewardTip);
        RewardInfoManager.getInstance().setRewardTipStatus(0);
    }

    /**
     * Same as dealCanNotSendByReward without the reward tip.
     */
    public final void dealNotSendByContact(int cause) {
        LogUtils.info(TAG, "dealNotSendByContactCheck");
        mapLocationData.setSend(true);
        saveSmcMessage();
        Bundle bd = new Bundle();
        bd.putInt("status", 64);
        bd.putInt("cause", cause);
        searchSateManager.sendHandleMessage(0, bd);
        postSendStatus(0, bd);
    }

    /**
     * Set when a new message row is inserted and cleared by handleSendResult, so a row gets its
     * final status at most once from pauseOrResumeSearch or stopSendMessage.
     */
    public boolean isMessageInserted;

    public boolean isSearchRunning() {
        return searchSateManager != null && searchSateManager.isDialogShowing();
    }

    /**
     * True only for causes 100 to 103 inclusive; for example 99 and 104 both give false.
     */
    public static boolean isRewardFailureCode(int cause) {
        return cause == 100
            || cause == 101
            || cause == 102
            || cause == 103;
    }

    /**
     * Unlike updateMessageStatusByOrigin it passes an empty id instead of globalMsgId.
     * handleSendResult uses it for non-resend messages.
     */
    public static void updateMessageStatus(int status, int originStatus) {
        MessageDbHelper.updateSmcMessageStatus(status, "", originStatus, null);
    }

    public void removeSystemStatusListener(ISystemStatusListener listener) {
        systemStatusListeners.remove(listener);
    }

    /**
     * Search mode 2 skips searching and calibration and sends at once, leaving isSendMessage as it
     * was. Any other mode sets the send flags and starts the search, whose calibration result
     * reaches searchCalibrateListener.
     */
    public final void startSearchSate() {
        int searchType = SmcUtils2.getSearchMode();
        LogUtils.debug(TAG, "startSearchSate, searchMode: " + searchType);
        if (searchType == 2) {
            LogUtils.debug(TAG, "direct send search mode.");
            combineAndSend();
            return;
        }
        if (searchSateManager == null) {
            searchSateManager = new SearchSateManager(context);
        }
        isSendMessage = true;
        isSendReceiver = false;
        searchSateManager.startSearchSatellite(searchCalibrateListener);
    }

    public final CalibrateProcessListener searchCalibrateListener = new CalibrateProcessListener() {

        // Send-side handler for the calibration result. Example: fix valid but system disabled
        // starts only the 5000 ms system timer and systemStatusListener. If onEnable arrives in
        // time it sends; otherwise systemEnableTimer aborts the send.
        @Override
        public void finish() {
            // 判断定位状态是否成功
            boolean isLocationSuccess = LocationService.getInstance().isLocationValid();
            boolean isSystemDisable = SmcServiceManager.getInstance().isServiceDisabled();
            LogUtils.info(TAG, "isLocationSuccess = " + isLocationSuccess);
            LogUtils.info(TAG, "isSystemDisable = " + isSystemDisable);
            if (isLocationSuccess && !isSystemDisable) {
                searchSateManager.setLocating(true);
                combineAndSend();
            }
            if (isSystemDisable) {
                systemEnableTimer.start();
                addSystemStatusListener(systemStatusListener);
            }
            if (!isLocationSuccess) {
                locateTimeoutTimer.start();
                LocationService.getInstance().addLocationListener(locationListener);
            }
        }

        // A failed calibration only logs and starts no timer, so the send does not proceed from
        // here.
        @Override
        public void failed() {
            LogUtils.info(TAG, "calibrate process failed.");
        }
    };

    /**
     * Moved onto the message thread pool because dealCanNotSendByReward writes to the database.
     */
    public final void handleRewardCheck(int cause, RewardTipEnum rewardTip) {
        MsgThreadExecutor.getInstance().execute(() -> dealCanNotSendByReward(cause, rewardTip));
    }

    public final void handleContactCheck(int cause) {
        MsgThreadExecutor.getInstance().execute(() -> dealNotSendByContact(cause));
    }

    /**
     * Builds, signs and checks a send. A null payload aborts.
     */
    public final void combineAndSend() {
        if (mapLocationData == null) {
            LogUtils.info(TAG, "combineMessage resend fail");
            return;
        }

        LogUtils.info(TAG, "combineMessage: beidouMsgId = " + mapLocationData.getBeidouMsgId());

        // A resend keeps its original coordinates and refreshes only the time; a new send
        // refreshes both when a fix is valid.
        if (isResend) {
            refreshUtcTime();
        } else {
            refreshLocationAndTime();
        }

        ApplicationMessageItem messageData = new ApplicationMessageItem(AppHolder.getInstance().getContext(),
            mapLocationData);

        // These bits are only the signature input. Empty output aborts through the contact path
        // with cause 100002.
        byte[] data = ApplicationMessageItem.toByteArray(messageData.buildReplyBits());
        if (data.length == 0) {
            LogUtils.info(TAG, "messageData is empty");
            handleContactCheck(100002);
            return;
        }
        // The signature covers the bytes and the UTC time, which is why the time is refreshed
        // above first.
        messageData.setVerificationCode(
            EncryptUtils.computeSignature(AppHolder.getInstance().getContext(), data, mapLocationData.getUtcTime()));

        String phoneNumber = SharedPreferencesUtils.getPhoneNumber(AppHolder.getInstance().getContext());
        phoneNumber = phoneNumber.replace("+86", "");

        long utcLong = mapLocationData.getUtcTime();
        // 已免费时长已用尽
        if (RewardInfoManager.getInstance().isFreeTimeExpired(utcLong)) {
            handleRewardCheck(100000, RewardTipEnum.EXPIRED_FREE_END_TIME);
            return;
        }
        // 判断是否有赏金可用。
        if (!RewardInfoManager.getInstance().isRewardAvailable(utcLong)) {
            handleRewardCheck(100001, RewardTipEnum.NO_REWARD_TO_SEND);
            return;
        }
        sendSmcMessage(phoneNumber, messageData);
    }

    /**
     * Hands a service callback to the main handler. Null bundles are dropped, and so is everything
     * while reply mode is on. removeMessages keeps only the newest pending message per type: two
     * status bundles queued before the handler runs deliver only the second.
     */
    public final void postSendStatus(int type, Bundle bd) {
        LogUtils.info(TAG, "sendHandleMessage.");
        if (bd == null) {
            LogUtils.info(TAG, "sendHandleMessage bundle is null.");
            return;
        }
        if (isReceiveReply) {
            LogUtils.info(TAG, "current is receiver reply, don't deal with send messge");
            return;
        }

        LogUtils.info(TAG, "type: " + type);
        Message msg = Message.obtain();
        msg.what = type;
        msg.obj = bd;
        handler.removeMessages(type);
        handler.sendMessage(msg);
    }

    /**
     * Sends the encrypted payload. sendEndTime is taken just before the service call, so the
     * reported interval runs from sendSmcMsg to this call. A 50 s timeout (50 * 1000 = 50000 ms)
     * starts and needTimer is set, the listener gets 100, and the row is saved on the message
     * thread pool.
     */
    public final void sendSmcMessage(String phoneNumber, ApplicationMessageItem messageData) {
        LogUtils.info(TAG, "sendSmcMessage");
        byte[] data = messageData.buildEncryptedMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("idx", 1);
        bundle.putString("senderNumber", phoneNumber);
        bundle.putInt("bitLen", messageData.getMessageLen());
        bundle.putByteArray("message", data);
        sendEndTime = System.currentTimeMillis();
        SmcServiceManager.getInstance().sendSmcMessageToService(messageData.getSmcMessageType(), bundle);
        startSendCountDown(sendTimeoutSeconds * 1000, 0);
        needTimer = true;
        if (sendListener != null) {
            sendListener.onSend(100);
        }
        reportTimeInterval();
        MsgThreadExecutor.getInstance().execute(this::saveSendMessage);
    }

    /**
     * The first argument is in milliseconds: callers pass sendTimeoutSeconds * 1000. sysStatus is
     * only logged. Any earlier timer is cancelled first, so one send timer runs at a time.
     */
    public final void startSendCountDown(long timeoutSecond, int sysStatus) {
        LogUtils.info(TAG,
            "enter mSendCountDownTimer millisInFuture:" + timeoutSecond + " sysStatusType:" + sysStatus);
        clearSendCountDown();
        sendCountDownTimer = new SendCountDownTimer(timeoutSecond, 1000);
        sendCountDownTimer.start();
    }

    /**
     * Reports the difference as a string, for example sendStartTime 1000 and sendEndTime 4500 give
     * "3500".
     */
    public final void reportTimeInterval() {
        LogUtils.info(TAG, "reportTimeInterval = " + (sendEndTime - sendStartTime));
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("smcTimeInterval", String.valueOf(sendEndTime - sendStartTime));
        HaHelper.onEvent("1783", param);
    }

    /**
     * Nulling the field makes repeated calls do nothing and lets a new timer replace it.
     */
    public final void clearSendCountDown() {
        LogUtils.info(TAG, "enter mSendCountDownTimer cancelCountDown");
        if (sendCountDownTimer != null) {
            sendCountDownTimer.cancel();
            sendCountDownTimer = null;
        }
    }

    /**
     * Numbers 0 to 15 advance with wraparound and are saved, for example 7 becomes 8 and 15
     * becomes 0. Out-of-range values such as -1 or 16 reset it to 0 in memory only.
     */
    public final void updateSmcMessageNumber(int number) {
        //超出范围
        if (number < 0 || number >= 16) {
            smcMessageNumber = 0;
        } else {
            smcMessageNumber = (number + 1) % 16;
            SharedPreferencesUtils.setSmcMessageNumber(AppHolder.getInstance().getContext(), smcMessageNumber);
        }
    }

    /**
     * The send timeout starts on the calling thread. Building and sending the request runs on
     * ThreadExecutor.
     */
    public void sendReplySmcMessage() {
        if (isSendingReply) {
            LogUtils.info(TAG, "sendReplySmcMessage, has send request, return");
            return;
        }
        isSendingReply = true;
        startSendCountDown(sendTimeoutSeconds * 1000, 0);
        ThreadExecutor.getInstance().execute(this::sendReplyMessageAsync);
    }

    /**
     * Without a valid fix the timestamp and anchor stay 0. They are saved with the current
     * elapsed-realtime sync point so buildReplyItem can later derive the time.
     */
    public final void sendReplyMessageAsync() {
        Context context = AppHolder.getInstance().getContext();
        Bundle bd = new Bundle();
        bd.putInt("idx", 1);
        String phone = SharedPreferencesUtils.getPhoneNumber(context);
        phone = phone.replace("+86", "");
        bd.putString("senderNumber", phone);

        long timeStamp = 0;
        long timeAnchor = 0;
        LocationService locationService = LocationService.getInstance();
        if (locationService.isLocationValid()) {
            timeStamp = locationService.getUtcTimeMillis();
            timeAnchor = locationService.getTimeAnchor();
        }
        LettersUtils.setReplyTimeStamp(timeStamp);
        LettersUtils.setReplyTimeAnchor(timeAnchor);
        LettersUtils.setLastSyncTime(LettersUtils.getElapsedRealtime());
        LogUtils.info(TAG, "sendReplySmcMessage utcTime:" + timeStamp);

        // Reward problems send no request and are reported to the search manager as types 331
        // (free time expired) and 330 (no reward).
        if (RewardInfoManager.getInstance().isFreeTimeExpired(timeStamp)) {
            // 已免费时长已用尽
            Bundle error = new Bundle();
            error.putInt("type", 331);
            searchSateManager.sendHandleReplyMessage(0, error);
        } else if (!RewardInfoManager.getInstance().isRewardAvailable(timeStamp)) {
            // 判断是否有赏金可用。
            Bundle error = new Bundle();
            error.putInt("type", 330);
            searchSateManager.sendHandleReplyMessage(0, error);
        } else {
            needTimer = true;
            ApplicationMessageItem messageData = buildMessageItem(timeStamp);
            int len = messageData.getContentLength(timeStamp);
            bd.putInt("bitLen", len);
            byte[] data = messageData.buildGetReplyMessage(timeStamp);
            bd.putByteArray("message", data);
            // 调用服务接口发送短消息
            int sendStatus = SmcServiceManager.getInstance().sendSmcMessageToService(3, bd);
            // A nonzero result from the service tears the reply flow down at once rather than
            // waiting for the timeout.
            if (sendStatus != 0) {
                finishGetReply();
            }
            LogUtils.info(TAG, "sendReplySmcMessage sendStatus: " + sendStatus);
        }
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * When the content is empty the item is returned unsigned, and callers still use it.
     */
    public final ApplicationMessageItem buildMessageItem(long utcTime) {
        ApplicationMessageItem messageData = new ApplicationMessageItem(AppHolder.getInstance().getContext());
        // 获取组合后 Int
        BitArray bits = messageData.buildContent(utcTime);
        // 转成字节报文。
        byte[] data = ApplicationMessageItem.toByteArray(bits);
        if (data.length == 0) {
            LogUtils.info(TAG, "messageData is empty");
            return messageData;
        }
        // 添加签名
        messageData.setVerificationCode(EncryptUtils.computeSignature(AppHolder.getInstance()
            .getContext(), data, utcTime));
        return messageData;
    }

    /**
     * Current time = saved reply timestamp plus the elapsed time since sync, rounded down to whole
     * minutes. Example: stamp 1,000,000 and 150,000 ms elapsed give 150,000 / 60,000 = 2 minutes,
     * so 1,120,000.
     */
    public final ApplicationMessageItem buildReplyItem(PositionMetrics metrics) {
        long utcTime = LettersUtils.getReplyTimeStamp()
            + (LettersUtils.getElapsedRealtime() - LettersUtils.getLastSyncTime()) / 60_000 * 60_000;
        LogUtils.info(TAG, "getReplyLettersData utcTime:" + utcTime);
        ApplicationMessageItem messageData = new ApplicationMessageItem(AppHolder.getInstance().getContext());
        // 获取组合后 Int
        BitArray bits = metrics.toCombinedValue();
        // 转成字节报文。
        byte[] data = ApplicationMessageItem.toByteArray(bits);
        if (data.length == 0) {
            LogUtils.info(TAG, "messageData is empty");
            return messageData;
        }

        // 添加签名
        messageData.setVerificationCode(EncryptUtils.computeSignature(AppHolder.getInstance()
            .getContext(), data, utcTime));
        return messageData;
    }

    /**
     * Unlike postSendStatus, earlier messages of the same type are kept and reply mode is not
     * checked, so every bundle is queued.
     */
    public final void postReplyStatus(int type, Bundle bd) {
        LogUtils.info(TAG, "sendReplyHandleMessage.");
        if (bd == null) {
            LogUtils.info(TAG, "sendReplyHandleMessage bundle is null.");
            return;
        }
        LogUtils.info(TAG, "sendReply type: " + type);
        Message msg = Message.obtain();
        msg.what = type;
        msg.obj = bd;
        replyHandler.sendMessage(msg);
    }

    /**
     * The list keeps duplicates; each remove call drops one occurrence.
     */
    public void addSystemStatusListener(ISystemStatusListener listener) {
        systemStatusListeners.add(listener);
    }

    /**
     * Entry point for a send or resend. It stops early when the helper is occupied or the data is
     * null, and records the start time used by reportTimeInterval.
     */
    public void sendSmcMsg(SmcMapLocationData locationData) {
        LogUtils.info(TAG, "sendSmcMsg");
        if (SmcHelperApi.create().isOccupied()) {
            LogUtils.error(TAG, "isOccupied");
            return;
        }
        if (locationData == null) {
            LogUtils.info(TAG, "sendSmcMsg smcMapLocationData is null");
            return;
        }
        sendStartTime = System.currentTimeMillis();
        mapLocationData = locationData;
        smcMessageNumber = SharedPreferencesUtils.getSmcMessageNumber(AppHolder.getInstance().getContext());
        globalMsgId = mapLocationData.getGlobalMsgId();
        long sendTime = mapLocationData.getSendTime();
        isInThirtyMinutes = true;
        // 重发超过30分钟的消息使用新的短编号
        if (isResend && CaasUtil.getCurServerTime() - sendTime > 1800000L) {
            isInThirtyMinutes = false;
            mapLocationData.setSmcMessageNumber(smcMessageNumber);
        }
        LogUtils.info(TAG, "sendSmcMsg:isResend = " + isResend + ", isInThirtyMinutes = " + isInThirtyMinutes);
        startSearchSate();
    }

    /**
     * 接收回复的消息
     * @param context context
     */
    public void sendSmcMsg4Reply(Context context) {
        // Reply mode is set first so send statuses already in flight are dropped by
        // postSendStatus.
        LogUtils.info(TAG, "sendSmcMsg4Reply");
        // 标识发送回复信息
        setReceiveReply(true);
        SmcServiceManager.getInstance().unregisterCallBack(smcCallBack);
        if (searchSateManager == null) {
            searchSateManager = new SearchSateManager(context);
        }
        // 重置标志位
        isSendingReply = false;
        // The reply search starts 150 ms later through replyHandler, which switches the flags to
        // the reply flow.
        replyHandler.sendEmptyMessageDelayed(40, 150);
    }

    /**
     * Ends the reply flow. Flags are cleared even when no search manager exists.
     */
    public void finishGetReply() {
        LogUtils.info(TAG, "finishGetReply");
        isSendingReply = false;
        isSendReceiver = false;
        isReceiveReply = false;
        if (searchSateManager == null) {
            LogUtils.info(TAG, "finishGetReply return");
            return;
        }
        // The dialog is updated only while the context is still active.
        if (ActivityHelper.isContextActive(context)) {
            searchSateManager.updateDialogLocating(true);
        }
        SmcServiceManager.getInstance().stopSmcService();
        searchSateManager.onDisable();
        removeSystemStatusListener(replySystemStatusListener);
        LocationService.getInstance().removeLocationListener(replyLocationListener);
        SmcHelperApi.create().unregisterLocationService();
        // Unregistering first keeps smcCallBack from being registered twice when restored for
        // later sends.
        if (isRegister) {
            SmcServiceManager.getInstance().unregisterCallBack(smcCallBack);
            SmcServiceManager.getInstance().registerCallBack(smcCallBack);
        }
    }

    /**
     * Only stops; nothing here resumes. The reply flow is checked before the send flow, and a send
     * with a stored row is given status 64.
     */
    public void pauseOrResumeSearch() {
        if (searchSateManager == null) {
            LogUtils.info(TAG, "mSearchSateManager is null");
            return;
        }
        if (isSendReceiver) {
            replyCountDownTimer.cancel();
            replySystemEnableTimer.cancel();
            searchSateManager.stopSearch(false);
        } else if (isSendMessage) {
            locateTimeoutTimer.cancel();
            systemEnableTimer.cancel();
            searchSateManager.stopSearch(true);
            if (isMessageInserted) {
                // 更新当前这次发送失败状态
                handleSendResult(64, 0);
            }
        } else {
            LogUtils.info(TAG, "do nothing");
        }
    }

    /**
     * 发送结果
     *
     * @param status       发送结果
     * @param originStatus status and origin
     */
    public void handleSendResult(int status, int originStatus) {
        // Replies never write send results.
        LogUtils.info(TAG, "handleSendResult isSendReceiver = " + isSendReceiver);
        if (isSendReceiver) {
            return;
        }
        isMessageInserted = false;
        if (isResend) {
            MsgThreadExecutor.getInstance().execute(() ->
                updateMessageStatusByOrigin(status, originStatus));
            // On a resend the number advances only for status 0 or 128, and only if the message
            // was older than 30 minutes and took a new number. New sends advance on 0 or 128 every
            // time.
            if ((status == 0 || status == 128)
                && !isInThirtyMinutes) {
                updateSmcMessageNumber(smcMessageNumber);
            }
        } else {
            MsgThreadExecutor.getInstance().execute(() -> updateMessageStatus(status, originStatus));
            if (status == 0 || status == 128) {
                updateSmcMessageNumber(smcMessageNumber);
            }
        }
    }

    /**
     * Stores a message that was not sent: a resend sets status 64 on its row with the current
     * data, and a new message is inserted and marked as stored.
     */
    public final void saveSmcMessage() {
        if (isResend) {
            MessageDbHelper.updateSmcMessageStatus(64, globalMsgId, 0, mapLocationData);
        } else {
            MessageDbHelper.insertSmcMessage(threadId, smcMessageNumber, JsonUtils.toJson(mapLocationData), accountId,
                    address);
            isMessageInserted = true;
        }
    }

    /**
     * Runs on the message thread pool. It prefers the stored thread and, when none is found,
     * builds one of type 40 with any official account details. It then starts the chat and
     * finishes the current context.
     */
    public final void openMessageChatActivity() {
        ThreadItem threadItem = null;
        if (threadId != 0) {
            threadItem =
                MessageDbManager.getInstance().queryThreadById(threadId).orElse(null);
            if (threadItem != null) {
                threadItem.setSendSmc(true);
            }
        }
        if (threadItem == null) {
            threadItem = new ThreadItem();
            threadItem.setId(threadId);
            threadItem.setAccountId(accountId);
            threadItem.setAddress(address);
            threadItem.setType(40);
            threadItem.setSendSmc(true);
            OfficialAccountData officialAccountData = OfficialAccountDbManager.queryOfficialAccountById(accountId)
                    .orElse(null);
            if (officialAccountData != null) {
                int accountType = officialAccountData.getOfficialAccountType();
                threadItem.setAccountType(accountType);
                int identity = officialAccountData.getOfficialAccountIentity();
                threadItem.setAccountIdentity(identity);
                String name = officialAccountData.getOfficialAccountName();
                threadItem.setContactName(name);
            }
        }
        ActivityStartUtils.startMessageChatActivity(AppHolder.getInstance().getContext(), threadItem);
        ActivityHelper.finishActivity(context);
    }

    public final void openMessageChatAsync() {
        MsgThreadExecutor.getInstance().execute(() -> openMessageChatActivity());
    }

    /**
     * 更新定位信息
     */
    public final void refreshLocationAndTime() {
        // Without a valid fix nothing changes. Coordinates are written, as both int and string
        // forms, only when the message carries a location; the time is always refreshed.
        LogUtils.info(TAG, "refreshLocationAndTime");
        LocationService locationService = LocationService.getInstance();
        if (locationService.isLocationValid()) {
            LogUtils.info(TAG, "refreshLocationAndTime isLocationSuccess = true");
            long utcTime = locationService.getUtcTimeMillis();
            int latitude = locationService.getLatitude();
            int latitudeFlag = locationService.getLatitudeDirection();
            int longitude = locationService.getLongitude();
            int longitudeFlag = locationService.getLongitudeDirection();
            mapLocationData.setUtcTime(utcTime);
            if (mapLocationData.isCarryLocation()) {
                mapLocationData.setIntLatitude(latitude);
                mapLocationData.setLatitude(latitude + "");
                mapLocationData.setLatitudeFlag(latitudeFlag);
                mapLocationData.setIntLongitude(longitude);
                mapLocationData.setLongitude(longitude + "");
                mapLocationData.setLongitudeFlag(longitudeFlag);
            }
        }
    }

    /**
     * 更新时间
     */
    public final void refreshUtcTime() {
        // Used for resends so the stored coordinates are kept while the signed time stays current.
        LogUtils.info(TAG, "refreshUtcTime");
        LocationService locationService = LocationService.getInstance();
        if (locationService.isLocationValid()) {
            LogUtils.info(TAG, "refreshUtcTime isLocationSuccess = true");
            long utcTime = locationService.getUtcTimeMillis();
            mapLocationData.setUtcTime(utcTime);
        }
    }

    /**
     * A resend sets status 32 on its row. A new send finds or creates the thread, stamps status 32
     * and the server send time, inserts the row and marks it stored. Both pass the message id on
     * for reward tips.
     */
    public final void saveSendMessage() {
        if (isResend) {
            MessageDbHelper.updateSmcMessageStatus(32, globalMsgId, 0, mapLocationData);
            RewardInfoManager.getInstance().setRewardTipMsgId(globalMsgId);
        } else {
            long tempThreadId = MessageDbManager.getOrCreateThreadId(AppHolder.getInstance().getContext(), address,
                    "", accountId, 40);
            if (tempThreadId != 0) {
                threadId = tempThreadId;
            }
            mapLocationData.setSend(true);
            mapLocationData.setStatus(32);
            mapLocationData.setSendTime(CaasUtil.getCurServerTime());
            String mapLocationJson = JsonUtils.toJson(mapLocationData);
            LogUtils.info(TAG, "is quickHelp: "
                + (mapLocationData instanceof SmcQuickHelpDataBuilder.QuickHelpTransmitData));
            String messageId = MessageDbHelper.insertSmcMessage(threadId, smcMessageNumber, mapLocationJson, accountId,
                address);
            isMessageInserted = true;
            RewardInfoManager.getInstance().setRewardTipMsgId(messageId);
        }
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Called from notifySystemEnable on the main thread when a status other than 2 arrives.
     */
    public interface ISystemStatusListener {
        void onEnable();
    }

    /**
     * sendSmcMessage calls this with 100 once the message has been handed to the service.
     */
    public interface SendListener {
        void onSend(int result);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Makes the singleton ready for a send: the send callback is registered with the service
     * (once; later calls do nothing).
     */
    public static void prepareSend() {
        // Registers the send callback on the shared instance; calling it again has no effect.
        getInstance().registerSmcCallBack();
    }

    /**
     * Gives the singleton its context and search manager.
     *
     * @param context the context
     */
    public void prepare(Context context) {
        setContext(context);
        // An existing manager is kept, so repeated prepare calls don't discard a running search.
        if (searchSateManager == null) {
            initSearchSateManager(context);
        }
    }

    /**
     * Leaves any send, resend or reply state behind.
     *
     * @param context the context
     */
    public void resetState(Context context) {
        // Only flags and the context change; timers and queued messages stay, and resetPending
        // clears those.
        LogUtils.info(TAG, "resetState");
        isSendMessage = false;
        isResend = false;
        isSendReceiver = false;
        isSendingReply = false;
        needTimer = false;
        setReceiveReply(false);
        setContext(context);
    }

    /**
     * Drops every pending timer and queued status message.
     */
    public void resetPending() {
        // Removing everything from both handlers also drops the delayed reply start posted by
        // sendSmcMsg4Reply.
        cancelAllTimers();
        handler.removeCallbacksAndMessages(null);
        replyHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Syncs the reply time with the current location fix, as sendReplyMessageAsync does: the fix's
     * UTC time and anchor are saved with the elapsed-realtime sync point. Without a fix the values
     * stay as they are.
     *
     * @param context the context
     */
    public void startSync(Context context) {
        // Same sync as sendReplyMessageAsync, but without a fix the saved values stay as they are
        // instead of becoming 0.
        LogUtils.info(TAG, "startSync");
        setContext(context);
        LocationService locationService = LocationService.getInstance();
        if (locationService.isLocationValid()) {
            LettersUtils.setReplyTimeStamp(locationService.getUtcTimeMillis());
            LettersUtils.setReplyTimeAnchor(locationService.getTimeAnchor());
            LettersUtils.setLastSyncTime(LettersUtils.getElapsedRealtime());
        }
    }

    /**
     * The permission check from checkLocationPrivacy without the privacy dialog.
     */
    public static boolean hasLocationPermission(Activity context) {
        if (context == null) {
            return false;
        }
        return PermissionManager.getInstance(context).
            checkRelationPermission(PermissionContactsUtil.LOCATION_REQUEST_PERMISSIONS);
    }

    /**
     * A positive wait count shows a plural toast with that count (for example 3) and returns
     * false; zero or less allows receiving.
     */
    public static boolean checkAllowReceiveAndShowToast() {
        int nextAllowedTime = SmcServiceManager.getInstance().getNextAllowedReceiveTime();
        LogUtils.info(TAG, " nextAllowedSendTime:" + nextAllowedTime);
        if (nextAllowedTime > 0) {
            String tip = AppHolder.getInstance().getContext().getResources()
                .getQuantityString(com.huawei.meetime.hismc.message.R.plurals.im_message_smc_receive_interval,
                    nextAllowedTime, nextAllowedTime);
            HiToast.makeHiText(AppHolder.getInstance().getContext(), tip, 1).show();
            return false;
        }
        return true;
    }

    /**
     * Same rule as the receive check, using the send wait time and the send message.
     */
    public static boolean checkAllowSendAndShowToast() {
        int nextAllowedTime = SmcServiceManager.getInstance().getNextAllowedSendTime();
        LogUtils.info(TAG, " nextAllowedSendTime:" + nextAllowedTime);
        if (nextAllowedTime > 0) {
            LogUtils.info(TAG, "checkAllowSendAndShowToast:" + nextAllowedTime);
            HiToast.makeHiText(AppHolder.getInstance().getContext(),
                AppHolder.getInstance().getContext().getResources()
                    .getQuantityString(R.plurals.im_message_smc_send_interval, nextAllowedTime, nextAllowedTime),
                1).show();
            return false;
        }
        return true;
    }

    /**
     * Shows a toast only; callers get no result and must check airplane mode themselves if they
     * need to block.
     */
    public static void showAirplaneModeToast() {
        if (SmcUtils.isAirplaneModeOn(AppHolder.getInstance().getContext())) {
            HiToast.makeHiText(AppHolder.getInstance().getContext(),
                com.huawei.message.R.string.im_message_smc_aircraft_are_prohibited_toast, 1).show();
        }
    }

    /**
     * Cancels all five timers; queued handler messages are left to resetPending.
     */
    public void cancelAllTimers() {
        locateTimeoutTimer.cancel();
        systemEnableTimer.cancel();
        replyCountDownTimer.cancel();
        replySystemEnableTimer.cancel();
        clearSendCountDown();
    }

    /**
     * The send flag and timer are cleared first. In reply mode it stops there so the reply flow
     * keeps the service. Otherwise it stops the service and search, then opens the chat for a new
     * send or closes the resend activity when that is the context.
     */
    public void finishSendActivity() {
        LogUtils.info(TAG, "finishSendActivity, isReceiveReply :" + isReceiveReply);
        isSendMessage = false;
        clearSendCountDown();
        if (isReceiveReply) {
            return;
        }
        SmcServiceManager.getInstance().unregisterCallBack(replyCallBack);
        SmcServiceManager.getInstance().stopSmcService();
        SmcHelperApi.create().unregisterLocationService();
        searchSateManager.onDisable();
        if (!isResend) {
            // 如果是非重发，返回到chat
            openMessageChatAsync();
        } else if (context instanceof SmcResendMsgActivity) {
            SmcResendMsgActivity resendActivity = (SmcResendMsgActivity) context;
            if (ActivityHelper.isActivityActive(resendActivity)) {
                ActivityHelper.finishActivityWithoutAnim(resendActivity);
            }
        }
    }

    /**
     * 卫星消息发送超时倒计时
     */
    public class SendCountDownTimer extends CountDownTimer {
        /**
         * 卫星等待毫秒数
         *
         * @param millisInFuture millisInFuture
         * @param countDownInterval countDownInterval
         */
        public SendCountDownTimer(long millisInFuture, long countDownInterval) {
            // Counts down with a 1000 ms tick; sendSmcMessage and sendReplySmcMessage create it
            // through startSendCountDown.
            super(millisInFuture, countDownInterval);
            LogUtils.info(TAG, "SendCountDownTimer onCreate " + SmcServiceManager.getInstance().getSystemStatus());
        }

        /**
         * Once the system reports status 4 or 8 on a tick, the timer is cancelled, so onFinish
         * never runs for this send.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            int sysStatus = SmcServiceManager.getInstance().getSystemStatus();
            LogUtils.info(TAG, "SendCountDownTimer onTick sysStatus " + sysStatus
                    + " isNeedTimer " + needTimer
                    + " isSendMessage " + isSendMessage);
            if (sysStatus == 4
                || sysStatus == 8) {
                clearSendCountDown();
            }
        }

        /**
         * Acts only after a message was handed to the service. With system status 7 or 2 the
         * search stops, and a send (not a reply) records status 64 through handleSendResult.
         */
        @Override
        public void onFinish() {
            int sysStatus = SmcServiceManager.getInstance().getSystemStatus();
            LogUtils.info(TAG, "SendCountDownTimer onFinish sysStatus " + sysStatus
                    + " isNeedTimer " + needTimer
                    + " isSendMessage " + isSendMessage);
            if (!needTimer) {
                return;
            }
            if (sysStatus == 7 || sysStatus == 2) {
                // 停止搜星，并且更新错误状态
                searchSateManager.stopSearch(isSendMessage);
                if (isSendMessage) {
                    // The singleton is the outer instance, so this reaches the same state as the
                    // surrounding fields.
                    getInstance().handleSendResult(64, 0);
                }
            }
        }
    }
}
