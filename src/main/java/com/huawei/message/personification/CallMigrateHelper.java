/*
 * Decides whether the chat screen for a nearby device may offer to move the current video call to
 * that device, and carries out that move. A repeating timer runs near-device discovery; when the
 * device turns near, a query_call_state command is sent, and its reply comes back through
 * CommandMsgHandler as onCallStateChanged, which stores the latest CallStateInfo and tells the
 * listener to show or hide the entry. A tap (migrateCall) sends its own query tagged with a fresh
 * message id; the reply carrying that id is handled as the click answer and, if the state still
 * allows it, a video_call_migrate command is sent, also tracked by id. The click query and the
 * migrate command each arm a 3 s ack timeout on the handler, which a matching reply removes and
 * which otherwise ends in onMigrateTimeout. onCreate/onDestroy and onStart/onStop must be called
 * in pairs.
 */
package com.huawei.message.personification;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.common.GlobalMessageIdGenerator;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.himsg.device.bean.CallStateInfo;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.platformapi.message.personification.MigrateCallEvent;
import com.huawei.message.R;
import com.huawei.message.chat.ui.DeviceChatFragment;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.personification.utils.CommandMsgSendUtil;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallMigrateHelper implements NearDeviceFoundManager.NearStatusChangedListener,
        CommandMsgHandler.CallStateChangedListener {
    private static final String TAG = "CallMigrateHelper";
    private static final long TIMER_INTERVAL = 20 * 1000;
    private static final long MESSAGE_ACK_TIMEOUT = 3 * 1000;

    private static final int ROOM_MEDIA_VIDEO = 1;
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_ACTIVE = 5;
    private static final int STATUS_TRANSFERRED = 9;
    private static final int SMART_LIFE_APP = 14;

    private static final int MIGRATE_FAIL_RESULT_CODE = 1002;
    public static final String MIGRATE_FAIL_RESULT_CODE_SCREEN_SHARE = "1";
    public static final String MIGRATE_FAIL_RESULT_CODE_CALLING = "2";
    public static final String MIGRATE_FAIL_RESULT_CODE_AUDIO = "3";
    public static final String MIGRATE_FAIL_RESULT_CODE_MULTIPARTY = "4";
    public static final String MIGRATE_FAIL_RESULT_CODE_CALL_END = "5";
    public static final String MIGRATE_FAIL_RESULT_CODE_ACK_TIMEOUT = "6";

    /**
     * Serializes onCallStateChanged, onNearStatusChanged and onNearTimeout, which update mIsNear
     * and mCallStateInfo and then recompute the entry state.
     */
    private final Object mLock = new Object();
    private CommandMsgHandler mCommandHandler;
    private NearDeviceFoundManager mNearDeviceFoundManager;
    private WeakReference<DeviceChatFragment> mFragmentRef;
    /**
     * Id of the query sent on tap; a reply with this id goes to processMigrateClick instead of
     * only refreshing the entry. Cleared when matched or on timeout.
     */
    private String mClickSceneQueryMsgId;
    /**
     * Id of the last migrate command; onMigrateResponse ignores replies that carry any other id.
     */
    private String mMigrateMsgId;
    private TimerTask mTimeTask;
    private Timer mTimer;
    /**
     * Set once in the constructor and may stay null; when empty, doMigrateCall sends nothing and
     * peerIsCurrentDevice returns false.
     */
    private String mCurrentUserComId;
    private boolean mIsNear;
    private CallMigrateListener mCallMigrateListener;
    private CallStateInfo mCallStateInfo;

    public interface CallMigrateListener {
        /**
         * onMigrateStatusChanged
         *
         * @param isEnable true: show migrate call entry.  false: not show.
         * @param callStateInfo call state data
         */
        void onMigrateStatusChanged(boolean isEnable, CallStateInfo callStateInfo);

        /**
         * called when the migration is rejected or the ack times out
         */
        void onMigrateFailed();

        void onMigrateBarReset();

        void onMigrateFinished();
    }

    /**
     * The fragment is held weakly, so every path re-reads it and stops when it is gone; the
     * handler and discovery manager are built from the same fragment and its comId.
     */
    public CallMigrateHelper(DeviceChatFragment fragment) {
        mFragmentRef = new WeakReference<>(fragment);
        mNearDeviceFoundManager = new NearDeviceFoundManager(fragment.getComId());
        mCommandHandler = new CommandMsgHandler(fragment);
        HiMsgManagerFactory.getGroupInstance()
            .flatMap(bean -> bean.getCurrentUser())
            .ifPresent(user -> mCurrentUserComId = user.getComId());
    }

    public static NearDeviceFoundManager getNearDeviceFoundManager(CallMigrateHelper instance) {
        return instance.mNearDeviceFoundManager;
    }

    private void checkCallStateBeforeMigrateCall() {
        DeviceChatFragment fragment = mFragmentRef.get();
        if (fragment == null) {
            return;
        }
        // The fresh id is what later lets notifyMigrateStatusChanged tell this reply apart from
        // replies to the untracked near-status query.
        mClickSceneQueryMsgId = GlobalMessageIdGenerator.generateRandomMsgId(20);
        LogUtils.info(TAG, "checkCallStateBeforeMigrateCall, mClickSceneQueryMsgId = " + mClickSceneQueryMsgId);
        CommandMsgSendUtil.sendCommonCommandMsg(fragment, "query_call_state",
                mClickSceneQueryMsgId);
        // If no reply with the same id removes this message within 3 s, the handler calls
        // onMigrateTimeout.
        mCommandHandler.sendEmptyMessageDelayed(CommandMsgHandler.MIGRATE_MESSAGE_ACK_TIMEOUT_MSG, MESSAGE_ACK_TIMEOUT);
    }

    private void doMigrateCall() {
        LogUtils.info(TAG, "doMigrateCall");
        DeviceChatFragment fragment = mFragmentRef.get();
        if (fragment == null) {
            return;
        }
        // Without the current user's comId no command is sent and no timeout is armed, so no
        // failure callback follows.
        if (!TextUtils.isEmpty(mCurrentUserComId)) {
            mMigrateMsgId = GlobalMessageIdGenerator.generateRandomMsgId(20);
            CommandMsgSendUtil.sendCallTransferCommandMsg(fragment, "video_call_migrate",
                    mCurrentUserComId, VendorUtils.LOCAL_DEVICE_TYPE, mMigrateMsgId);
            mCommandHandler.sendEmptyMessageDelayed(CommandMsgHandler.MIGRATE_MESSAGE_ACK_TIMEOUT_MSG,
                    MESSAGE_ACK_TIMEOUT);
        }
    }

    /**
     * Rejects peers whose device type is WATCH, SMART_TV_APP or SMART_LIFE_APP; any other type is
     * accepted.
     */
    private boolean isValidDeviceType(int deviceType) {
        return deviceType != DeviceTypeEnum.WATCH.value()
                && deviceType != DeviceTypeEnum.SMART_TV_APP.value()
                && deviceType != SMART_LIFE_APP;
    }

    /**
     * ACTIVE counts only when the call's remote side is not this user and its device type is
     * allowed; TRANSFERRED counts only when the call went to a device other than this chat's
     * device; every other state is rejected.
     */
    private boolean isValidMigrateState(@NonNull CallStateInfo callStateInfo) {
        if (callStateInfo.getState() == STATUS_ACTIVE) {
            if (!peerIsCurrentDevice(callStateInfo.getActiveRemoteCommId())
                    && isValidDeviceType(callStateInfo.getPeerDeviceType())) {
                return true;
            } else {
                LogUtils.info(TAG, "isValidMigrateState, peer is self, not show entry");
                return false;
            }
        } else if (callStateInfo.getState() == STATUS_TRANSFERRED) {
            MessageChatFragment fragment = mFragmentRef.get();
            // Example: state 9 with transferTo equal to this chat's comId returns false, since the
            // call already sits on this device.
            if (fragment != null && !fragment.getComId().equals(callStateInfo.getTransferToCommId())) {
                LogUtils.info(TAG, "isValidMigrateState, tv is not transferred to device, show entry");
                return true;
            }
        } else {
            LogUtils.info(TAG, "isValidMigrateState, other case");
        }
        return false;
    }

    /**
     * Three outcomes: a reply to the click query runs processMigrateClick; otherwise the entry is
     * shown only when the device is near and the call is single-party, valid and of video type 1,
     * and hidden in every other case.
     */
    private void notifyMigrateStatusChanged(@Nullable String msgId) {
        LogUtils.info(TAG, "notifyMigrateStatusChanged, mIsNear = " + mIsNear + ", msgId = " + msgId);
        if (mCallMigrateListener == null) {
            return;
        }
        // The near-status and timeout paths pass null, so only the tagged click reply can take
        // this branch, and it does so even when mIsNear is false.
        if (msgId != null && TextUtils.equals(mClickSceneQueryMsgId, msgId)) {
            mClickSceneQueryMsgId = null;
            // The click reply arrived, so its pending ack timeout must not fire later.
            if (mCommandHandler.hasMessages(CommandMsgHandler.MIGRATE_MESSAGE_ACK_TIMEOUT_MSG)) {
                mCommandHandler.removeMessages(CommandMsgHandler.MIGRATE_MESSAGE_ACK_TIMEOUT_MSG);
            }
            // Example: near, state 5, not multiparty, video type 1, remote side another user,
            // allowed device type, so the listener gets true with this CallStateInfo.
            processMigrateClick();
        } else if (mIsNear && mCallStateInfo != null
                && !mCallStateInfo.isMultiParty()
                && isValidMigrateState(mCallStateInfo)
                && mCallStateInfo.getVideoType() == ROOM_MEDIA_VIDEO) {
            mCallMigrateListener.onMigrateStatusChanged(true, mCallStateInfo);
        } else {
            mCallMigrateListener.onMigrateStatusChanged(false, null);
        }
    }

    private boolean peerIsCurrentDevice(String peerComId) {
        return !TextUtils.isEmpty(mCurrentUserComId) && mCurrentUserComId.equals(peerComId);
    }

    /**
     * Only the video, non-screen-share branch sends the migrate command and returns while keeping
     * the entry shown; screen share resets the bar and returns; every other outcome shows a toast
     * and falls through to hide the entry.
     */
    private void processMigrateClick() {
        DeviceChatFragment fragment = mFragmentRef.get();
        if (fragment == null || mCallMigrateListener == null) {
            return;
        }
        if (mCallStateInfo != null && isValidMigrateState(mCallStateInfo)) {
            // Multiparty is checked before media type, so a multiparty video call reports
            // MULTIPARTY, not AUDIO.
            if (mCallStateInfo.isMultiParty()) {
                showToast(fragment.getContext(), R.string.call_migrate_multiparty_not_support);
                reportMigrateFailEvent(MIGRATE_FAIL_RESULT_CODE_MULTIPARTY);
            } else if (mCallStateInfo.getVideoType() == ROOM_MEDIA_VIDEO) {
                if (mCallStateInfo.isScreenShare()) {
                    showToast(fragment.getContext(), R.string.call_migrate_screen_share_not_support);
                    mCallMigrateListener.onMigrateBarReset();
                    reportMigrateFailEvent(MIGRATE_FAIL_RESULT_CODE_SCREEN_SHARE);
                    return;
                }
                doMigrateCall();
                return;
            } else {
                showToast(fragment.getContext(), R.string.call_migrate_voice_not_support);
                reportMigrateFailEvent(MIGRATE_FAIL_RESULT_CODE_AUDIO);
            }
        } else if (mCallStateInfo != null && mCallStateInfo.getState() == STATUS_IDLE) {
            showToast(fragment.getContext(), R.string.call_migrate_call_end_not_support);
            reportMigrateFailEvent(MIGRATE_FAIL_RESULT_CODE_CALL_END);
        } else {
            if (mCallStateInfo != null && mCallStateInfo.isMultiParty()) {
                showToast(fragment.getContext(), R.string.call_migrate_multiparty_not_support);
                reportMigrateFailEvent(MIGRATE_FAIL_RESULT_CODE_MULTIPARTY);
            } else {
                LogUtils.info(TAG, "notifyMigrateStatusChanged, other invalid case");
                showToast(fragment.getContext(), R.string.call_migrate_transfer_fail);
            }
        }
        mCallMigrateListener.onMigrateStatusChanged(false, null);
    }

    /**
     * 上报迁移失败事件
     *
     * @param resultCode     迁移失败结果码
     */
    public static void reportMigrateFailEvent(String resultCode) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("resultCode", resultCode);
        HaHelper.onEvent("5048", map);
    }

    private void showToast(@NonNull Context context, int res) {
        HiToast.makeHiText(context, res, Toast.LENGTH_SHORT).show();
    }

    private void startCheck() {
        mTimeTask = new TimerTask() {
            @Override
            public void run() {
                // run is called on the Timer's background thread, so discovery starts off the main
                // thread.
                CallMigrateHelper.getNearDeviceFoundManager(CallMigrateHelper.this).startDeviceFind();
            }
        };
        // Runs device discovery immediately and then every 20 s on a new Timer thread; each
        // onStart makes its own Timer, and onStop cancels the task and that Timer.
        mTimer = new Timer();
        mTimer.schedule(mTimeTask, 0, TIMER_INTERVAL);
    }

    /**
     * Does nothing when no check was started; clearing the fields lets a later startCheck create a
     * new Timer.
     */
    private void stopCheck() {
        if (mTimeTask != null) {
            mTimeTask.cancel();
            mTimeTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Only starts the state query; the migrate command is sent later, from the matching reply, if
     * the state still allows it.
     */
    public void migrateCall() {
        checkCallStateBeforeMigrateCall();
    }

    @Override
    public void onCallStateChanged(CallStateInfo callStateInfo, String msgId) {
        LogUtils.info(TAG, "onCallStateChanged");
        synchronized (mLock) {
            if (callStateInfo != null) {
                LogUtils.info(TAG, "onCallStateChanged, callStateInfo json = " + GsonUtils.toJson(callStateInfo));
                mCallStateInfo = callStateInfo;
            }
            notifyMigrateStatusChanged(msgId);
        }
    }

    /**
     *  注册监听和命令消息接收器
     */
    public void onCreate() {
        mCommandHandler.registerListener(this);
        mNearDeviceFoundManager.registerHiComDeviceChange(this);
        CaasKitMsgDispatcher.getInstance().registerReceiver("receiver_personify_command", mCommandHandler);
        setCallMigrateListener(mFragmentRef.get());
        EventUtils.eventBusRegister(this);
    }

    /**
     * Undoes each registration made in onCreate and drops the listener so later callbacks do
     * nothing.
     */
    public void onDestroy() {
        mCommandHandler.unregisterListener();
        mNearDeviceFoundManager.unregister();
        CaasKitMsgDispatcher.getInstance().unregisterReceiver("receiver_personify_command");
        setCallMigrateListener(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收到迁移完成事件
     *
     * @param event MigrateCallEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMigrateFinished(MigrateCallEvent event) {
        if (event == null) {
            LogUtils.error(TAG, "onMigrateFinished, event is null.");
            return;
        }
        LogUtils.info(TAG, "onMigrateFinished, isSuccess = " + event.isSuccess());
        if (mCallMigrateListener != null) {
            mCallMigrateListener.onMigrateFinished();
        }
        HaHelper.onEvent("5047");
    }

    @Override
    public void onMigrateResponse(int resultCode, String msgId) {
        LogUtils.info(TAG, "onMigrateResponse, resultCode = " + resultCode);
        if (TextUtils.isEmpty(mMigrateMsgId) || !TextUtils.equals(mMigrateMsgId, msgId)) {
            LogUtils.info(TAG, "onMigrateResponse, mMigrateMsgId is null or not matched");
            return;
        }

        if (mCommandHandler.hasMessages(CommandMsgHandler.MIGRATE_MESSAGE_ACK_TIMEOUT_MSG)) {
            mCommandHandler.removeMessages(CommandMsgHandler.MIGRATE_MESSAGE_ACK_TIMEOUT_MSG);
        }
        if (resultCode == 1000) {
            LogUtils.info(TAG, "onMigrateResponse, success receive migrate ack");
        } else if (resultCode == MIGRATE_FAIL_RESULT_CODE) {
            if (mCallMigrateListener != null) {
                mCallMigrateListener.onMigrateFailed();
            }
            mMigrateMsgId = null;
        } else {
            LogUtils.info(TAG, "onMigrateResponse, other fail");
            mMigrateMsgId = null;
        }
    }

    @Override
    public void onMigrateTimeout() {
        LogUtils.info(TAG, "onMigrateTimeout");
        if (mCallMigrateListener != null) {
            mCallMigrateListener.onMigrateFailed();
        }
        mClickSceneQueryMsgId = null;
        mMigrateMsgId = null;
        reportMigrateFailEvent(MIGRATE_FAIL_RESULT_CODE_ACK_TIMEOUT);
    }

    @Override
    public void onNearStatusChanged(boolean isNear) {
        LogUtils.info(TAG, "onNearStatusChanged isNear = " + isNear);
        synchronized (mLock) {
            mIsNear = isNear;
            DeviceChatFragment fragment = mFragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (isNear) {
                // This query carries no tracked id, so its reply only refreshes the entry and
                // never starts a migration.
                CommandMsgSendUtil.sendCommonCommandMsg(fragment, "query_call_state");
            } else {
                // Leaving the near range hides the entry at once without waiting for a call-state
                // reply.
                notifyMigrateStatusChanged(null);
            }
        }
    }

    @Override
    public void onNearTimeout() {
        LogUtils.info(TAG, "onNearTimeout");
        synchronized (mLock) {
            mIsNear = false;
            notifyMigrateStatusChanged(null);
        }
    }

    public void onStart() {
        startCheck();
    }

    public void onStop() {
        stopCheck();
    }

    public void setCallMigrateListener(CallMigrateListener callMigrateListener) {
        mCallMigrateListener = callMigrateListener;
    }
}
