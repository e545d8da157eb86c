/*
 * Exposes the instant-messaging service to other processes through an AIDL binder and forwards
 * each remote call to the CaasImServiceImpl singleton. Most calls capture the caller's UID on the
 * binder thread and then post the real work to a Handler on the main looper, so they return to the
 * caller at once and their effects run later, one at a time, in arrival order. A few getters and
 * setSyncMessageMode run directly on the binder thread and return their value synchronously.
 * Registering a callback with isQueue set also schedules HiImCallback to flush its queue 3 seconds
 * later on the same handler, after the registration has run.
 */
package com.huawei.caas.messages.im;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.login.HwLoginApi;
import com.huawei.caas.messages.aidl.im.ICaasImCallback;
import com.huawei.caas.messages.aidl.im.ICaasImService;
import com.huawei.caas.messages.aidl.im.model.MessageParams;

import java.util.Map;

/**
 * im service
 *
 */
public class CaasImService {
    private static final String TAG = CaasImService.class.getSimpleName();

    /**
     * Delay in milliseconds before registerCallback triggers the HiImCallback queue, so the flush
     * runs 3000 ms after the callback registration was posted.
     */
    private static final int DELAY_TIME_TRIGGER_MSG = 3000;

    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed instance published by another thread.
     */
    private static volatile CaasImService sInstance = null;

    /**
     * Every posted handle call runs on the main thread through this one handler, so the calls
     * never overlap each other and run in the order they were posted, across all binders returned
     * by getBinder.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private CaasImService() {
    }

    /**
     * getInstance
     *
     * @return CaasImService
     */
    public static CaasImService getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (CaasImService.class) {
                if (sInstance == null) {
                    sInstance = new CaasImService();
                }
            }
        }
        return sInstance;
    }

    /**
     * getBinder
     *
     * @return binder
     */
    public IBinder getBinder() {
        // A new stub is built on each call, but each one posts to the same handler and delegates
        // to the same CaasImServiceImpl singleton, so they share all state.
        return new ICaasImService.Stub() {
            @Override
            public void init(int requestDataType) {
                HwLogUtil.d(TAG, "remote call init");
                // Binder.getCallingUid is only meaningful on the binder thread during this
                // transaction, so it is read here; inside the posted lambda on the main thread it
                // would return this process's own UID.
                final int pid = Binder.getCallingUid();
                // Posting makes the remote call return before initialization happens; the caller
                // gets no result or error from handleInit.
                mHandler.post(() -> CaasImServiceImpl.getInstance().handleInit(pid, requestDataType));
            }

            @Override
            public void setRequestDeliveryStatus(int requestStatus) {
                HwLogUtil.d(TAG, "remote call setRequestDeliveryStatus");
                final int pid = Binder.getCallingUid();
                mHandler.post(() ->
                    CaasImServiceImpl.getInstance().handleSetRequestDeliveryStatus(pid, requestStatus));
            }

            @Override
            public void setRequestDisplayStatus(int requestStatus) {
                HwLogUtil.d(TAG, "remote call setRequestDisplayStatus");
                final int pid = Binder.getCallingUid();
                mHandler.post(() ->
                    CaasImServiceImpl.getInstance().handleSetRequestDisplayStatus(pid, requestStatus));
            }

            @Override
            public void sendMessage(
                long localId, String conversationId, MessageParams paramsInfo) {
                HwLogUtil.d(TAG, "remote call sendMessage");
                final int pid = Binder.getCallingUid();
                // The MessageParams object and ids are captured as they are at the time of the
                // call and handed to handleSendMessage later on the main thread.
                mHandler.post(() ->
                    CaasImServiceImpl.getInstance()
                        .handleSendMessage(pid, localId, conversationId, paramsInfo));
            }

            @Override
            public void sendNotifyToCloud(MessageParams paramsInfo) {
                HwLogUtil.d(TAG, "remote call sendNotifyToCloud");
                // No caller UID is passed here; handleSendNotifyToCloud receives only the
                // parameters.
                mHandler.post(() -> CaasImServiceImpl.getInstance().handleSendNotifyToCloud(paramsInfo));
            }

            @Override
            public void notifyMsgInsertDb(long localId) {
                HwLogUtil.d(TAG, "remote call notifyMsgInsertDb");
                final int pid = Binder.getCallingUid();
                // Only the local id reaches the impl; the caller's identity is not passed on.
                mHandler.post(() -> CaasImServiceImpl.getInstance().notifyMsgInsertDb(localId));
            }

            @Override
            public void sendVoice(
                long localId, String conversationId, MessageParams paramsInfo) {
                HwLogUtil.d(TAG, "remote call sendVoice");
                final int pid = Binder.getCallingUid();
                mHandler.post(() ->
                    CaasImServiceImpl.getInstance()
                        .handleSendVoice(pid, localId, conversationId, paramsInfo));
            }

            @Override
            public void revokeMessage(
                long localId, String conversationId, MessageParams paramsInfo) {
                HwLogUtil.d(TAG, "remote call revokeMessage");
                final int pid = Binder.getCallingUid();
                mHandler.post(() ->
                    CaasImServiceImpl.getInstance()
                        .handleRevokeMessage(pid, localId, conversationId, paramsInfo));
            }

            @Override
            public void sendComposingState(
                String chatTypeId, int chatType, int composingState, boolean isComposing) {
                HwLogUtil.d(TAG, "remote call sendComposingState");
                final int pid = Binder.getCallingUid();
                mHandler.post(() ->
                    CaasImServiceImpl.getInstance()
                        .handleSendComposingState(
                            pid, chatTypeId, chatType, composingState, isComposing));
            }

            @Override
            public void setMessageRead(
                long localId, String conversationId, MessageParams paramsInfo) {
                HwLogUtil.d(TAG, "remote call setMessageRead");
                final int pid = Binder.getCallingUid();
                mHandler.post(() ->
                    CaasImServiceImpl.getInstance()
                        .handleSetMessageRead(pid, localId, conversationId, paramsInfo));
            }

            @Override
            public void setMessageDisplayed(
                long localId, String conversationId, MessageParams paramsInfo) {
                HwLogUtil.d(TAG, "remote call setMessageDisplayed.");
                final int pid = Binder.getCallingUid();
                mHandler.post(() ->
                    CaasImServiceImpl.getInstance()
                        .handleSetMessageDisplayed(pid, localId, conversationId, paramsInfo));
            }

            @Override
            public void setMessageDelivered(
                long localId, String conversationId, MessageParams paramsInfo) {
                HwLogUtil.d(TAG, "remote call setMessageDelivered");
                final int pid = Binder.getCallingUid();
                mHandler.post(() ->
                    CaasImServiceImpl.getInstance()
                        .handleSetMessageDelivered(pid, localId, conversationId, paramsInfo));
            }

            @Override
            public void registerCallback(ICaasImCallback callback, boolean isQueue) {
                final int pid = Binder.getCallingUid();
                // Registration is posted before the delayed queue trigger below, so the callback
                // is already registered when the trigger fires 3 seconds later.
                mHandler.post(
                    () -> {
                        CaasImServiceImpl.getInstance().handleRegistCallback(pid, callback);
                    });
                HwLogUtil.d(TAG, "remote call registerCallback triggerQueue " + isQueue);
                // When isQueue is false no flush is scheduled, and anything HiImCallback has
                // queued stays queued until something else triggers it.
                if (isQueue) {
                    mHandler.postDelayed(
                        () -> {
                            HwLogUtil.i(TAG, "remote call registerCallback triggerQueue delay 3s", true);
                            // HiImCallback is obtained with the engine context on the main thread
                            // when the delay expires, not at registration time.
                            HiImCallback.getInstance(HwCaasEngine.getContext()).triggerQueue();
                        },
                        DELAY_TIME_TRIGGER_MSG);
                }
            }

            @Override
            public void unRegisterCallback(ICaasImCallback callback) {
                HwLogUtil.d(TAG, "remote call unRegisterCallback");
                final int pid = Binder.getCallingUid();
                mHandler.post(() -> CaasImServiceImpl.getInstance().handleUnRegistCallback(pid, callback));
            }

            @Override
            public void registerBoardMsgCallback(ICaasImCallback callback) {
                HwLogUtil.d(TAG, "remote call registerBoardMsgCallback");
                final int pid = Binder.getCallingUid();
                mHandler.post(() -> CaasImServiceImpl.getInstance().handleRegistBoardMsgCallback(pid, callback));
            }

            @Override
            public void unRegisterBoardMsgCallback(ICaasImCallback callback) {
                HwLogUtil.d(TAG, "remote call unRegisterBoardMsgCallback");
                final int pid = Binder.getCallingUid();
                mHandler.post(() -> CaasImServiceImpl.getInstance().handleUnRegistBoardMsgCallback(pid, callback));
            }

            @Override
            public void syncMessage() {
                HwLogUtil.d(TAG, "remote call syncMessage");
                final int pid = Binder.getCallingUid();
                mHandler.post(() -> CaasImServiceImpl.getInstance().handleSyncMessage(pid));
            }

            @Override
            public String getMessageConfig() {
                HwLogUtil.d(TAG, "remote call getMessageConfig");
                final int pid = Binder.getCallingUid();
                // Runs synchronously on the binder thread and reads the stored config straight
                // from shared preferences, without going through the main-thread handler.
                String messageConfig =
                    SharedPreferencesUtils.getMeetimeMessageConfig(HwCaasEngine.getContext());
                HwLogUtil.d(TAG, "message config: " + messageConfig);
                return messageConfig;
            }

            @Override
            public boolean setSyncMessageMode(int mode) {
                HwLogUtil.i(TAG, "remote call setSyncMessageMode");
                // Unlike most calls this is not posted; it runs on the binder thread and its
                // boolean result from handleSetSyncMessageMode is returned straight to the remote
                // caller.
                return CaasImServiceImpl.getInstance().handleSetSyncMessageMode(mode);
            }

            @Override
            public void revokeMessage1(
                long localId, String conversationId, int requestType, String requestId) {
                HwLogUtil.d(TAG, "remote call revokeMessage.");
                final int pid = Binder.getCallingUid();
                // Overload of revokeMessage that identifies the request by type and id instead of
                // MessageParams; it maps to a different handleRevokeMessage overload.
                mHandler.post(() ->
                    CaasImServiceImpl.getInstance()
                        .handleRevokeMessage(pid, localId, conversationId, requestType, requestId));
            }

            @Override
            public void setMessageDisplayed1(
                long localId,
                String conversationId,
                int composingState,
                String requestId,
                long displayTime) {
                HwLogUtil.d(TAG, "remote call setMessageDisplayed");
                final int pid = Binder.getCallingUid();
                // Passes the display time through unchanged with the request id to the
                // five-argument handleSetMessageDisplayed overload.
                mHandler.post(() ->
                    CaasImServiceImpl.getInstance()
                        .handleSetMessageDisplayed(
                            pid, localId, conversationId, composingState, requestId, displayTime));
            }

            @Override
            public void sendComposingState1(
                String composingState, boolean isGroup, MessageParams messageParams) {
                HwLogUtil.d(TAG, "remote call sendComposingState with message param");
                final int pid = Binder.getCallingUid();
                // Takes the composing state as a string and a group flag, routing to a different
                // handleSendComposingState overload than sendComposingState.
                mHandler.post(() ->
                    CaasImServiceImpl.getInstance()
                        .handleSendComposingState(pid, composingState, isGroup, messageParams));
            }

            @Override
            public void enableMessageController(boolean isForceOff) {
                HwLogUtil.d(TAG, "remote call enableMessageController");
                // No caller UID is passed, so the impl's handleEnableMessageController sees only
                // the isForceOff flag.
                mHandler.post(() ->
                    CaasImServiceImpl.getInstance()
                        .handleEnableMessageController(isForceOff));
            }

            @Override
            public void sendUserChoice(int localId, int choice, MessageParams messageParams) {
                HwLogUtil.d(TAG, "remote call sendUserChoice");
                final int pid = Binder.getCallingUid();
                // Only the local id, choice and parameters are forwarded to handleSendUserChoice;
                // the caller's UID is not among them.
                mHandler.post(()
                    -> CaasImServiceImpl.getInstance()
                    .handleSendUserChoice(localId, choice, messageParams));
            }
            @Override
            public void setCfgStorageRootDir(String rootDir) {
                HwLogUtil.d(TAG, "remote call setCfgStorageRootDir");
                final int pid = Binder.getCallingUid();
                // The root directory string is passed to the impl on the main thread together with
                // the caller's UID.
                mHandler.post(()
                    -> CaasImServiceImpl.getInstance()
                    .handleSetCfgStorageRootDir(pid, rootDir));
            }

            @Override
            public String[] getClientKeyGroup() {
                HwLogUtil.i(TAG, "remote call getClientKeyGroup");
                // Synchronous: the key group array from the impl is returned directly over the
                // binder on the calling thread.
                return CaasImServiceImpl.getInstance().getClientKeyGroup();
            }

            @Override
            public Map<Integer, String> getCloudPubKeyMap(boolean useDefalut) {
                HwLogUtil.i(TAG, "remote call getCloudPubKeyMap");
                // Also synchronous; the useDefalut flag is forwarded as is, and the impl's map is
                // returned to the remote caller.
                return CaasImServiceImpl.getInstance().getCloudPubKeyMap(useDefalut);
            }

            @Override
            public void setCfgClientMsgSeq(long seqNum) {
                HwLogUtil.d(TAG, "remote call registerCallback");
                final int pid = Binder.getCallingUid();
                // The sequence number is applied later on the main thread, so a read made right
                // after this call returns may not yet see it.
                mHandler.post(() -> CaasImServiceImpl.getInstance()
                    .handleSetCfgClientMsgSeq(pid, seqNum));
            }

            @Override
            public long getServerCurrentTime() {
                HwLogUtil.d(TAG, "get current server time.");
                // Reads the server time from HwLoginApi on the binder thread and returns it to the
                // caller without posting to the handler.
                long time = HwLoginApi.getServerNowTime();
                HwLogUtil.d(TAG, "server current time is " + time);
                return time;
            }
        };
    }
}
