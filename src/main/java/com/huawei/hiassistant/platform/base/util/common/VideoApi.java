/*
 * Sends a JSON-string request to the local device's video app over a bound Messenger service and
 * hands the answer to a VideoResultCallBack. sendMessenger first checks the API level the app
 * declares, then binds, waiting up to BINDER_TIME_OUT ms for onServiceConnected to release a
 * CountDownLatch. It then posts a MSG_SERVICE message whose replyTo points at MessengerHandler,
 * which runs on a private HandlerThread. That handler receives either the reply or a MSG_TIMEOUT
 * posted MESSAGE_TIME_OUT ms after sending. The constructor starts the thread and destroy unbinds
 * and stops it; mBinder, mIsBound and the latch are shared by the caller, the connection callbacks
 * and the handler.
 */
package com.huawei.hiassistant.platform.base.util.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.Utils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 影音服务调用Api
 *
 */
public class VideoApi {
    /**
     * Negative result codes given to the callback: SEND_ERROR for bind, missing-reply or parse
     * failures, SEND_TIME_OUT when no reply arrives in time, and VIDEO_NO_SUPPORT when the API
     * level check fails. Otherwise the reply's own errorCode is passed on.
     */
    public static final int SEND_ERROR = -1;

    private static final String TAG = "VideoApi";

    private static final String CALL_PARAMS = "callParams";

    private static final String VIDEO_PACKAGE_NAME = "com.huawei.himovie";

    private static final String VIDEO_TV_PACKAGE_NAME = "com.huawei.himovie.tv";

    private static final String VIDEO_ACTION = "com.huawei.himovie.handleVoice";

    private static final String VIDEO_TV_ACTION = "com.huawei.hivoice.action.VoicePlayService";

    /**
     * Message what-codes. MSG_SERVICE labels both the outgoing request and the reply expected
     * back, while MSG_TIMEOUT is only ever posted locally.
     */
    private static final int MSG_SERVICE = 272;

    private static final int MSG_TIMEOUT = 282;

    private static final int MESSAGE_TIME_OUT = 5000;

    private static final int VIDEO_NO_SUPPORT = -3;

    private static final int SUPPORT_API_LEVEL = 1;

    private static final int SUPPORT_TV_API_LEVEL = 2;

    private static final int SEND_TIME_OUT = -2;

    private static final int BINDER_TIME_OUT = 1000;

    //新建一个CountDownLatch,用来保证call之前，context.bindService之后
    private CountDownLatch mCountDownLatch = new CountDownLatch(1);

    private Handler mMessengerHandler;

    private IBinder mBinder;

    private boolean mIsBound;

    private HandlerThread mHandlerThread;

    private VideoResultCallBack mVideoResultCallBack;
    /**
     * onServiceConnected publishes the binder and releases whoever is blocked in waitToBinder.
     * onServiceDisconnected clears only mBinder and leaves mIsBound true, so unBinderService still
     * unbinds.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        /**
         * 连接AIDL
         *
         * @param name 组件名称
         * @param service IBinder
         * @return none
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            KitLog.info(TAG, "onServiceConnected");
            mBinder = service;
            mCountDownLatch.countDown();
        }

        /**
         * 断开AIDL
         *
         * @param name 组件名称
         * @return none
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            KitLog.info(TAG, "onServiceDisconnected");
            mBinder = null;
        }
    };

    /**
     * VideoApi初始化
     */
    public VideoApi() {
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mMessengerHandler = new MessengerHandler(mHandlerThread.getLooper());
    }

    /**
     * 绑定影音服务
     *
     * @param packageName 包名
     * @param actionName VIDEO_ACTION 或 VIDEO_TV_ACTION
     * @return 绑定结果
     */
    private boolean binderService(String packageName, String actionName) {
        KitLog.debug(TAG, "binderService package is {} action is {}", packageName, actionName);
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            KitLog.warn(TAG, "context is null");
            return false;
        }

        // Without this permission no bind is attempted, and sendMessenger ends up reporting
        // SEND_ERROR because mBinder stays null.
        int permissionCheck = context.checkSelfPermission("huawei.android.permission.ABILITY_FOR_HIVOICE");
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            KitLog.warn(TAG, "no hivoice ability permission.");
            return false;
        }

        Intent intent = new Intent(actionName);
        intent.setPackage(packageName);
        boolean result = context.bindService(intent, mServiceConnection,
                Context.BIND_AUTO_CREATE);
        KitLog.info(TAG, "binder video " + result);
        // mIsBound records an accepted bind request even before onServiceConnected arrives, so
        // unBinderService also releases a connection that never completed.
        if (result) {
            mIsBound = true;
        }
        return result;
    }

    /**
     * 影音通知接口
     *
     * @param pushInfo 推送的数据
     * @return 接口返回的所需数据
     */
    public static JSONObject getPushVideoInfo(JSONObject pushInfo) {
        // pushInfo must be non-null. Only these five fields are copied; a missing int becomes 0
        // and a missing string becomes empty, following the optInt and optString defaults.
        JSONObject json = new JSONObject();
        try {
            json.put("playTime", pushInfo.optInt("playTime"));
            json.put("vodName", pushInfo.optString("vodName"));
            json.put("vodid", pushInfo.optString("vodid"));
            json.put("volumeId", pushInfo.optString("volumeId"));
            json.put("volumeOffset", pushInfo.optInt("volumeOffset"));
        } catch (JSONException e) {
            KitLog.warn(TAG, "getPushVideoInfo json error");
        }
        return json;
    }

    /**
     * 检查api level
     *
     * @return 是否匹配
     */
    public static boolean isSupportVideoApiLevel() {
        if (IAssistantConfig.getInstance().getAppContext() == null) {
            return false;
        }
        int apiLevel = 0;
        try {
            // getInt returns 0 when the key is absent, and 0 never matches. The level must match
            // exactly: on a TV the app must declare 2, elsewhere 1, so a TV app declaring 1 is
            // rejected. If the app is not installed, NameNotFoundException is thrown and reported
            // as unsupported.
            Bundle metaData = IAssistantConfig.getInstance().getAppContext().getPackageManager()
                    .getApplicationInfo(localDeviceVideoPackage(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                apiLevel = metaData.getInt("whole-scene-play-api-level");
                if (apiLevel == localDeviceSupportLevel()) {
                    return true;
                }
                KitLog.info(TAG, "video api level is " + apiLevel);
            }
        } catch (PackageManager.NameNotFoundException e) {
            KitLog.error(TAG, "video api level error");
        }
        return false;
    }

    /**
     * 获取本端分类所需接口等级
     *
     * @return 所需接口等级
     */
    private static int localDeviceSupportLevel() {
        return Utils.isTv() ? SUPPORT_TV_API_LEVEL : SUPPORT_API_LEVEL;
    }

    /**
     * 获取影音接口的Action
     *
     * @return 影音接口的Action
     */
    private String localDeviceVideoAction() {
        return Utils.isTv() ? VIDEO_TV_ACTION : VIDEO_ACTION;
    }

    /**
     * 获取影音接口的Packagename
     *
     * @return 影音接口的Packagename
     */
    private static String localDeviceVideoPackage() {
        return Utils.isTv() ? VIDEO_TV_PACKAGE_NAME : VIDEO_PACKAGE_NAME;
    }

    /**
     * 处理结果
     *
     * @param result 影音回复的数据
     * @return none
     */
    private void processReplyResult(String result) {
        JSONObject replyJson;
        try {
            replyJson = new JSONObject(result);
            // A reply without errorCode yields 0 from optInt, and the callback receives the parsed
            // object in either case.
            int errCode = replyJson.optInt("errorCode");
            KitLog.info(TAG, "error code is " + errCode);
            mVideoResultCallBack.onResult(errCode, replyJson);
        } catch (JSONException e) {
            KitLog.error(TAG, "processReplyResult json error");
            mVideoResultCallBack.onResult(SEND_ERROR, null);
        }
    }

    /**
     * 解绑定影音服务
     *
     * @return none
     */
    private void unBinderService() {
        // Unbinding is skipped when no bind request was accepted.
        if (mBinder != null || mIsBound) {
            try {
                if (IAssistantConfig.getInstance().getAppContext() != null) {
                    IAssistantConfig.getInstance().getAppContext().unbindService(mServiceConnection);
                }
            } catch (IllegalArgumentException e) {
                KitLog.error(TAG, "no need unbinder service");
            }
            mBinder = null;
            mIsBound = false;
        }
    }

    /**
     * 等待绑定成功
     *
     * @param packageName 包名
     * @param action VIDEO_ACTION 或 VIDEO_TV_ACTION
     * @return 绑定结果
     */
    private boolean waitToBinder(String packageName, String action) {
        if (mBinder != null) {
            KitLog.info(TAG, "the service is already connect");
            return true;
        }

        // A fresh latch is made for each attempt, before bindService, so the connection callback
        // for this bind counts down the latch that is about to be awaited rather than one already
        // used up.
        mCountDownLatch = new CountDownLatch(1);
        if (!binderService(packageName, action)) {
            KitLog.error(TAG, "binder error");
            return false;
        }
        boolean result = false;
        try {
            KitLog.info(TAG, "begin to wait");
            // await returns false after BINDER_TIME_OUT ms. The connection may still arrive later,
            // and the next call then reuses it through the mBinder check above.
            result = mCountDownLatch.await(BINDER_TIME_OUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            KitLog.error(TAG, "CountDownLatch InterruptedException");
        }
        KitLog.info(TAG, "end binder resule is " + result);
        return result;
    }

    /**
     * 销毁VideoApi
     */
    public void destroy() {
        KitLog.info(TAG, "destroy");
        unBinderService();
        // Quitting the looper drops any pending MSG_TIMEOUT, so a callback still waiting on it is
        // never called.
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
    }

    /**
     * 向影音发送数据
     *
     * @param callParams 待发送的数据
     * @param videoResultCallBack callBack接口
     * @return none
     */
    public void sendMessenger(String callParams, VideoResultCallBack videoResultCallBack) {
        KitLog.debug(TAG, "sendMessenger callParams {}", callParams);
        if (videoResultCallBack == null) {
            KitLog.info(TAG, "videoResultCallBack is null");
            return;
        }

        if (!isSupportVideoApiLevel()) {
            videoResultCallBack.onResult(VIDEO_NO_SUPPORT, null);
            return;
        }

        mVideoResultCallBack = videoResultCallBack;
        // A failed or timed-out wait is only logged, and the mBinder check that follows decides
        // the outcome. A connection that landed just after the latch timed out is therefore still
        // used.
        if (!waitToBinder(localDeviceVideoPackage(), localDeviceVideoAction())) {
            KitLog.error(TAG, "binder fail");
        }
        if (mBinder == null) {
            KitLog.error(TAG, "binder data error");
            mVideoResultCallBack.onResult(SEND_ERROR, null);
            return;
        }
        Messenger sendMessenger = new Messenger(mBinder);
        // Removing first leaves at most one pending timeout. The timeout is armed before the send
        // so that a quick reply can cancel it.
        mMessengerHandler.removeMessages(MSG_TIMEOUT);
        mMessengerHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, MESSAGE_TIME_OUT);
        Message sendMessage = Message.obtain(null, MSG_SERVICE, 0, 1);
        Bundle bundle = new Bundle();
        bundle.putString(CALL_PARAMS, callParams);
        sendMessage.setData(bundle);
        // The service answers through this Messenger, so the reply is handled on mHandlerThread
        // and must carry MSG_SERVICE as its what-code to be processed.
        sendMessage.replyTo = new Messenger(mMessengerHandler);
        try {
            // A RemoteException is only logged. The armed MSG_TIMEOUT then reports SEND_TIME_OUT
            // after MESSAGE_TIME_OUT ms.
            sendMessenger.send(sendMessage);
        } catch (RemoteException e) {
            KitLog.error(TAG, "remote exception");
        }
        KitLog.info(TAG, "send message");
    }

    /**
     * 影音结果接口
     */
    public interface VideoResultCallBack {
        void onResult(int errorCode, JSONObject dataJson);
    }

    /**
     * Runs on mHandlerThread and reports to the callback stored by the most recent sendMessenger
     * call.
     */
    public class MessengerHandler extends Handler {
        public MessengerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SERVICE:
                    KitLog.info(TAG, "get messenger reply");
                    // Cancelling the pending timeout keeps MSG_TIMEOUT from also reporting for a
                    // request that has been answered.
                    if (mMessengerHandler.hasMessages(MSG_TIMEOUT)) {
                        mMessengerHandler.removeMessages(MSG_TIMEOUT);
                    }

                    Bundle replyBundle = msg.getData();
                    if (replyBundle != null) {
                        // The reply must carry its JSON text under serviceReply. A missing or
                        // empty value, like a missing bundle, is reported as SEND_ERROR.
                        String replyString = replyBundle.getString("serviceReply");
                        if (!TextUtils.isEmpty(replyString)) {
                            processReplyResult(replyString);
                            return;
                        }
                        KitLog.error(TAG, "error, replyString is null");
                        mVideoResultCallBack.onResult(SEND_ERROR, null);
                        return;
                    }
                    KitLog.error(TAG, "bundle is null");
                    mVideoResultCallBack.onResult(SEND_ERROR, null);
                    break;
                case MSG_TIMEOUT:
                    KitLog.info(TAG, "get messenger time out");
                    mVideoResultCallBack.onResult(SEND_TIME_OUT, null);
                    break;
                default:
                    break;
            }
        }
    }
}
