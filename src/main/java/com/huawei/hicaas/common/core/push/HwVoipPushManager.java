/*
 * Receives push messages on its own handler thread and routes them. processPushMessage handles
 * some titles locally (chat sync, device deletion, incoming-call tracing and contacts notices) and
 * returns whether the raw message should also be forwarded. Forwarding goes to each package from
 * getPushToPackage. If a Messenger is cached for it, the message is sent directly; otherwise the
 * package's service is bound and the message waits in sRemoteMessageMap until
 * PushServiceConnection connects, drains that queue and unbinds. getInstance must run first,
 * because it creates sHandler, and without sHandler the connection callbacks do nothing.
 */
package com.huawei.hicaas.common.core.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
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
import android.util.Log;

import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;
import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.base.model.PushMessageBody;
import com.huawei.hicaas.base.trace.HiTraceWrapper;
import com.huawei.hicaas.base.utils.CaasCommonUtil;
import com.huawei.hicaas.base.utils.CaasSharedPreferencesUtil;
import com.huawei.hicaas.base.utils.CheckApkSignaturesUtil;
import com.huawei.hicaas.base.utils.CompatibleUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.common.core.utils.CommonUtils;
import com.huawei.hicaas.common.core.utils.SharedPreferencesUtils;
import com.huawei.hicaas.hicall.core.HiCallBaseService;
import com.huawei.hicaas.hms.callback.IPushMessageCallback;
import com.huawei.hicaas.hms.modemkit.ModemKitHelper;
import com.huawei.hicaas.hms.push.PushManager;
import com.huawei.hicaas.hms.push.PushUpstreamUtil;
import com.huawei.hicaas.message.api.ICaasMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.ohos.localability.AbilityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton whose static maps are keyed by target package name or by trace id string, and are
 * shared with the static PushServiceConnection callbacks.
 */
public class HwVoipPushManager {
    private static final String TAG = "HwVoipPushManager";
    private static final String MEETIME_PKG_NAME = "com.huawei.meetime";

    private static final String MEETIME_OHOS_PKG_NAME = "com.huawei.ohos.meetime";

    private static final String MEETIME_MESSAGE_ACTION = "com.huawei.meetime.PUSH_MESSAGE_EVENT";

    private static final String MEETIME_CALL_AFTER_OTA = "meetime_call_after_ota";

    private static final String MEETIME_CALL_NOT_AGREE_PRIVACY = "meetime_call_not_agree_privacy";

    private static final String ACTION_SEND_CONTACT = "com.huawei.hwvoipservice.ACTION.NEED_INSTALL_MEETIME";

    private static final String BROADCAST_TYPE = "broadcast_type";

    private static final String DEVICE_DELETE = "deviceDelete";

    private static final String TRACEID = "Tunnel_TraceId";

    /**
     * What code for the message that ends an incoming-call push trace after
     * PUSHCALL_TRACE_END_DELAY, which is 120000 ms, or two minutes.
     */
    private static final int MSG_START_PUSHCALL_TRACE_TIMER = 1000;
    private static final int PUSHCALL_TRACE_END_DELAY = 120000;
    /**
     * Assigned only inside the synchronized getInstance.
     */
    private static volatile HwVoipPushManager sInstance = null;
    /**
     * Created by the private constructor, so it stays null until getInstance has run once;
     * PushServiceConnection checks for that.
     */
    private static Handler sHandler;
    /**
     * Per-package queue of messages waiting for a bind to finish. The lists are plain ArrayLists,
     * but they are only changed from runnables posted to sHandler, which runs them one at a time.
     */
    private static Map<String, List<RemoteMessage>> sRemoteMessageMap = new ConcurrentHashMap<>();
    /**
     * One fixed connection per target package, reused for every bind and unbind of that package.
     */
    private static Map<String, ServiceConnection> sConnectionMap = new ConcurrentHashMap<>();

    /**
     * Expected signing-certificate hash per package, handed to the signature check before any
     * bind.
     */
    private static Map<String, String> sShaSignatureMap = new ConcurrentHashMap<>();

    /**
     * Messenger stored when a package's service connects, and removed again on unbind or
     * disconnect.
     */
    private static Map<String, Messenger> sMessengerMap = new ConcurrentHashMap<>();

    /**
     * Incoming-call traces keyed by the string form of the push trace id, so
     * removePushCallEndMessage can find the exact object used as the timer message payload.
     */
    private static Map<String, CaasTrace> sPushCallTraceMap = new ConcurrentHashMap<>();

    /**
     * Read once at class load, defaulting to false; it gates the after-OTA branch of
     * otaOnCallIncoming.
     */
    private static final boolean IS_MEETIME_RECOVERY_PRESET_APP =
            CompatibleUtil.getSystemProperty("hw_mc.pms.recovery_preset_app", false);

    /**
     * Broadcast target for otaOnCallIncoming; the system property overrides the default
     * com.android.contacts.
     */
    private static final String CONTACTS_PKG_NAME =
        CompatibleUtil.getSystemProperty("ro.packagename.contacts", "com.android.contacts");

    private static final int MSG_CHECK_DEVICE_STATE = 1001;

    /**
     * 2000 ms, the delay before MSG_CHECK_DEVICE_STATE runs after an incoming-call push.
     */
    private static final int CHECK_DEVICE_STATE_DELAY = 2000;

    static  {
        // Pre-creates an empty queue for both packages, so lookups normally find a list;
        // sendMessageToApps still creates one if it is missing.
        sRemoteMessageMap.put(MEETIME_PKG_NAME, new ArrayList<RemoteMessage>());
        sRemoteMessageMap.put(MEETIME_OHOS_PKG_NAME, new ArrayList<RemoteMessage>());
    }

    static {
        sConnectionMap.put(MEETIME_PKG_NAME, new PushServiceConnection(MEETIME_PKG_NAME));
        sConnectionMap.put(MEETIME_OHOS_PKG_NAME, new PushServiceConnection(MEETIME_OHOS_PKG_NAME));
    }

    static {
        sShaSignatureMap.put(MEETIME_PKG_NAME, "35DFD81CFAF2CA0126F00B6399F45FB2BBCF6630636C4660BF4C0A132EEEEE4B");
        sShaSignatureMap.put(MEETIME_OHOS_PKG_NAME, "449387A3C263ADD6A524CAAAA23ACB958247DA5E384ED99879A803283DA1DFF6");
    }

    /**
     * All push handling runs on this dedicated HandlerThread; if its looper is unavailable, work
     * falls back to the main thread.
     */
    private HwVoipPushManager() {
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        Looper looper = thread.getLooper();
        if (looper == null) {
            Log.e(TAG, "handler thread fail just use main thread");
            looper = Looper.getMainLooper();
        }
        sHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                Log.d(TAG, "handleMessage:" + msg.what);
                switch (msg.what) {
                    case MSG_START_PUSHCALL_TRACE_TIMER:
                        handlePushTraceTimeout(msg);
                        break;

                    case MSG_CHECK_DEVICE_STATE:
                        // 延迟检查设备状态
                        String traceId = (String) msg.obj;
                        Context context = ContextHolder.getInstance().getContext();
                        PushUpstreamUtil.checkNeedSendPush(context, traceId);
                        break;

                    default:
                        break;
                }
            }
        };
        // Each push is posted to sHandler, so parsing and forwarding happen in arrival order on
        // one thread rather than on the caller's thread.
        IPushMessageCallback pushMessageCallback = new IPushMessageCallback() {
            @Override
            public void onPushReceived(RemoteMessage message) {
                sHandler.post(() -> {
                    Log.i(TAG, "received push message");
                    boolean needTransfer = processPushMessage(message);
                    if (needTransfer) {
                        sendMessageToApps(message);
                    }
                });
            }
        };
        // The listener is registered once, since the constructor runs only through getInstance.
        PushManager.getInstance().addPushListener(pushMessageCallback);
    }

    private boolean bindService(String packageName, ServiceConnection connection) {
        Log.i(TAG, " bindService " + packageName);
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) {
            Log.e(TAG, "bindService failed, context is null");
            return false;
        }
        // A package missing from the map gets an empty expected signature, and binding proceeds
        // only if the check passes.
        String signature = sShaSignatureMap.getOrDefault(packageName, "");
        if (!CheckApkSignaturesUtil.checkApkSignature(context, packageName, signature)) {
            Log.e(TAG, "invalid signature for package " + packageName);
            return false;
        }
        // The OHOS package is reached through connectAbility on its HiCallPushMsgService
        // component, using the connection stored in sConnectionMap rather than the connection
        // argument.
        if (MEETIME_OHOS_PKG_NAME.equals(packageName)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, packageName + ".hiservice.HiCallPushMsgService"));
            return AbilityUtils.connectAbility(context, intent, sConnectionMap.get(packageName));
        }
        // Other packages are bound through an intent for MEETIME_MESSAGE_ACTION; a null intent
        // returns false. Binding uses the application context with BIND_AUTO_CREATE, so the
        // service is started if it is not running.
        Intent connectIntent = CommonUtils.createIntent(context, packageName, MEETIME_MESSAGE_ACTION);
        if (connectIntent != null) {
            Log.i(TAG, " bind service");
            return context.getApplicationContext().bindService(connectIntent, connection, Context.BIND_AUTO_CREATE);
        } else {
            Log.e(TAG, "bindService fail, intent is null!");
            return false;
        }
    }

    /***
     *
     * @param context context
     * @return meetime status
     */
    public static boolean checkMeeTimeInstalled(Context context) {
        Log.i(TAG, "checkMeeTimeInstalled.");
        PackageManager packageManager;
        if (context == null) {
            Log.e(TAG, "parameters exception, return false.");
            return false;
        }
        packageManager = context.getPackageManager();

        PackageInfo pkgInfo = null;
        try {
            pkgInfo = packageManager.getPackageInfo(MEETIME_PKG_NAME,
                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "com.huawei.meetime not found");
            return false;
        }
        // Only an installed and enabled application counts: a disabled package returns false even
        // though it exists. Only MEETIME_PKG_NAME is checked here.
        if (pkgInfo != null && pkgInfo.applicationInfo != null
                && pkgInfo.applicationInfo.enabled) {
            return true;
        }
        return false;
    }

    /**
     * The first call starts the handler thread and registers the push listener; later calls return
     * the same instance.
     */
    public static synchronized HwVoipPushManager getInstance() {
        if (sInstance == null) {
            sInstance = new HwVoipPushManager();
        }
        return sInstance;
    }

    /**
     * 返回包名的list
     *
     * @param msg 消息内容 现在是全发
     * @return 拼装的包名list
     */
    private String[] getPushToPackage(RemoteMessage msg) {
        // Returns both packages whatever the message says, so every forwarded push goes to both.
        return new String[] {MEETIME_PKG_NAME, MEETIME_OHOS_PKG_NAME};
    }

    /**
     * Data is cleared only when content1 equals the stored account id and content2 equals this
     * device's id. For example, a matching account with a different device id clears nothing, and
     * either field being empty returns at once.
     */
    private static void handleDeleteDevice(PushMessageBody body, Context context) {
        if (TextUtils.isEmpty(body.content1) || TextUtils.isEmpty(body.content2)) {
            return;
        }
        String accountId = CaasSharedPreferencesUtil.getAccountId(context);
        String deviceId = CaasCommonUtil.getDeviceId();
        if (body.content1.equals(accountId) && body.content2.equals(deviceId)) {
            Log.e(TAG, "we will be deleted, clear all sp");
            CaasSharedPreferencesUtil.clear(context);
            SharedPreferencesUtils.deleteSharedPreferenceFromDe(context);
            com.huawei.caas.common.utils.SharedPreferencesUtils.clear(context);
        }
    }

    /**
     * Runs two minutes after a Tunnel push unless removePushCallEndMessage cancelled it. The
     * callback is unregistered even when msg.obj is not a CaasTrace.
     */
    private void handlePushTraceTimeout(Message msg) {
        // 结束离线推送Trace并注销ModemKit回调
        CaasTrace pushTrace = null;
        if (msg.obj instanceof CaasTrace) {
            pushTrace = (CaasTrace) msg.obj;
        }
        if (pushTrace != null) {
            CaasTraceManager.getInstance().endTrace(pushTrace, CaasTracePoint
                    .buildCloseTracePoint()
                    .setFuncName("HwVoipPushManager#handlePushTraceTimeout")
                    .putValue("timeOut", true));
        }
        ModemKitHelper.getInstance().tryUnregisterCallback();
    }

    /**
     * Passes the push title to the HiCallBaseService registered in ServiceFactory, and does
     * nothing when none is registered.
     */
    private void notifyHmsPush(String title) {
        HiCallBaseService callService = ServiceFactory.get(HiCallBaseService.class);
        Log.i(TAG, "notifyHmsPush callService = " + callService);
        if (callService == null) {
            return;
        }
        callService.onNewPush(title);
    }

    /**
     * Sends one of two broadcast types, restricted to the contacts package and to receivers
     * holding the contacts permission. The after-OTA type is sent when the recovery-preset
     * property is set and the app is not installed. The not-agree-privacy type is sent when the
     * app is installed but privacy consent is missing. Otherwise nothing is sent.
     */
    private void otaOnCallIncoming(Context context) {
        Intent intent = new Intent(ACTION_SEND_CONTACT);
        // 设置包名
        intent.setPackage(CONTACTS_PKG_NAME);
        if (IS_MEETIME_RECOVERY_PRESET_APP && !checkMeeTimeInstalled(context)) {
            intent.putExtra(BROADCAST_TYPE, MEETIME_CALL_AFTER_OTA);
            context.sendBroadcast(
                    intent, "com.huawei.contacts.permission.HW_CONTACTS_ALL");
            Log.i(TAG, "send not install MeeTime call action to contact.");
        } else if (checkMeeTimeInstalled(context) && !CaasCommonUtil.getHiCallPrivacyState()) {
            intent.putExtra(BROADCAST_TYPE, MEETIME_CALL_NOT_AGREE_PRIVACY);
            context.sendBroadcast(
                    intent, "com.huawei.contacts.permission.HW_CONTACTS_ALL");
            Log.i(TAG, "send not agree privacy MeeTime call action to contact.");
        } else {
            Log.i(TAG, "otaOnCallIncoming return.");
        }
    }

    /**
     * The return value tells the caller whether to forward the raw message to the apps. It is
     * false for a null message, for the RChat title, and for Chat when no message service exists;
     * every other path returns true, including unparsable or untitled data.
     */
    private boolean processPushMessage(RemoteMessage message) {
        if (message == null) {
            Log.e(TAG, "message is null");
            return false;
        }
        String msgData = message.getData();
        if (TextUtils.isEmpty(msgData)) {
            Log.e(TAG, "msg data is null");
            return true;
        }
        // Data containing MessageNotify is forwarded without being parsed.
        if (msgData.contains("MessageNotify")) {
            Log.i(TAG, "processPushMessage kitPushMessageBody");
            return true;
        }
        PushMessageBody body = GsonUtils.parseObject(msgData, PushMessageBody.class);
        if (body == null) {
            Log.e(TAG, "onMessageReceived body is null");
            return true;
        }
        Log.i(TAG, "processPushMessage msg body: " + body.toString());
        // Reported before the title check, so every parsed body produces a push event, even one
        // without a title.
        reportPushEvent(body.title, body.traceId);
        if (TextUtils.isEmpty(body.title)) {
            return true;
        }
        if ("RChat".equals(body.title)) {
            return false;
        } else if ("Chat".equals(body.title)) {
            Log.i(TAG, "processPushMessage to chat");
            final ICaasMessageService chatService = ServiceFactory.get(ICaasMessageService.class);
            if (chatService == null) {
                return false;
            }
            chatService.pushSyncNewMessage();
            return true;
        }

        // Without a context the local handling is skipped, but the message is still forwarded.
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) {
            Log.e(TAG, "processPushMessage failed, context is null");
            return true;
        }
        notifyHmsPush(body.title);

        // Only in the host service package. The last trace id is overwritten on every push, so a
        // Tunnel push notifies contacts only when its trace id differs from the previous push, and
        // a repeated delivery of the same call does not notify twice.
        if ("com.huawei.hwvoipservice".equals(context.getPackageName())) {
            String pushTitleTraceId =
                    SharedPreferencesUtils.getString(context, TRACEID);
            String currentTraceId = body.traceId;
            SharedPreferencesUtils.put(context, TRACEID, currentTraceId);

            // 新的来电推送时通知联系人
            if ("Tunnel".equals(body.title)
                    && !pushTitleTraceId.equals(currentTraceId)) {
                otaOnCallIncoming(context);
            }
        }
        if (DEVICE_DELETE.equals(body.title)) {
            handleDeleteDevice(body, context);
        }

        long traceIdLong;
        String tag = "PUSH_CALL";
        try {
            // parse hex string
            traceIdLong = Long.parseLong(body.traceId, 16);
        } catch (NumberFormatException exception) {
            Log.w(TAG, "traceId is invalid");
            traceIdLong = 0L;
        }
        // A missed-call push is reported inside a short MISSED_CALL trace span that carries the
        // parsed trace id.
        if ("Missed call notification".equals(body.title)) {
            Log.i(TAG, "report missed call fail within trace: " + body.traceId);
            String missedCallTag = "MISSED_CALL";
            HiTraceWrapper.traceBeginWithTraceId(missedCallTag, traceIdLong);
            reportMissedCallEvent(traceIdLong);
            HiTraceWrapper.traceEnd(missedCallTag);
        }

        if ("Tunnel".equals(body.title)) {
            // An incoming-call push starts three delayed actions: after 15 s the HiTrace span ends
            // if it is still open, after 2 s the device state is checked, and after two minutes
            // the CaasTrace is closed.
            HiTraceWrapper.traceBeginWithTraceId(tag, traceIdLong);
            HiTraceWrapper.tracePoint(tag, "Receive Call Push");
            sHandler.postDelayed(() -> {
                if (HiTraceWrapper.checkTraceStarted(tag)) {
                    HiTraceWrapper.traceEnd(tag);
                    HiTraceWrapper.tracePoint(tag, "Call Push Timeout");
                }
            }, 15000);

            //使用Push推送带过来的traceId来生成输出的traceLog
            String traceIdStr = CaasTraceManager.traceId2Str(traceIdLong);
            CaasTrace trace = CaasTraceManager.getInstance().createTraceWithTraceId(traceIdStr, CaasTrace.TagEnum.PUSH,
                CaasTracePoint.buildOpenTracePoint()
                    .setFuncName("HwVoipPushManager#processPushMessage")
                    .setDesc("recv call push")
                    .putValue("pushTitle", body.title));
            // The trace and the callback registered here are released by handlePushTraceTimeout,
            // unless removePushCallEndMessage cancels that timer first.
            sPushCallTraceMap.put(traceIdStr, trace);
            ModemKitHelper.getInstance().registerCallback(context, traceIdStr);
            Message timerMsg = new Message();
            // 超时后结束推送来电Trace
            timerMsg.what = MSG_START_PUSHCALL_TRACE_TIMER;
            // The trace object itself is the payload, because removePushCallEndMessage later
            // matches the message by that same object.
            timerMsg.obj = trace;
            sHandler.sendMessageDelayed(timerMsg, PUSHCALL_TRACE_END_DELAY);

            // 延迟检查设备状态
            Message devCkMsg = new Message();
            devCkMsg.what = MSG_CHECK_DEVICE_STATE;
            devCkMsg.obj = traceIdStr;
            sHandler.sendMessageDelayed(devCkMsg, CHECK_DEVICE_STATE_DELAY);
        }
        return true;
    }

    /** 移除推送来电Trace的超时消息 */
    public static void removePushCallEndMessage(long traceId) {
        // Uses the same traceId2Str conversion as processPushMessage, so the map keys match.
        // Handler.removeMessages compares obj by identity, so only this call's timeout is
        // cancelled, and its trace is then not ended by the timer.
        String traceIdStr = CaasTraceManager.traceId2Str(traceId);
        Log.i(TAG, "removePushCallEndMessage traceId:" + traceIdStr);
        if (sPushCallTraceMap.containsKey(traceIdStr)) {
            sHandler.removeMessages(MSG_START_PUSHCALL_TRACE_TIMER, sPushCallTraceMap.get(traceIdStr));
        }
    }

    private void reportMissedCallEvent(long traceId) {
        // Reports a missed-call event with fixed codes; traceId is the parsed value, or 0 when the
        // push id was not valid hex.
        Bundle data = new Bundle();
        data.putInt("callType", 10);
        data.putBoolean("callerParty", false);
        data.putLong("traceId", traceId);
        EventEntity missedCallInfo =
                new EventEntity(153, 55, 0,
                        "missed call", data);
        EventReporter.getInstance().report(5, missedCallInfo);
    }

    private void reportPushEvent(String title, String traceId) {
        // Reports every parsed push with its raw title and trace id strings, either of which may
        // be null.
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("traceId", traceId);
        EventEntity pushCallEvent =
                new EventEntity(150, 907009006, 0, "",
                        data);
        EventReporter.getInstance().report(2, pushCallEvent);
    }

    private void sendMessageToApps(RemoteMessage msg) {
        if (msg == null) {
            return;
        }
        // Each package is handled on its own, so one package can be sent to directly while the
        // other needs a new bind.
        String[] pkgList = getPushToPackage(msg);
        for (String pkg : pkgList) {
            Messenger messenger = sMessengerMap.get(pkg);
            if (messenger != null) {
                Bundle data = new Bundle();
                // The class loader lets the receiver unpack RemoteMessage. The list is stored
                // under the key "RemoteMessage", the same key onServiceConnected uses for queued
                // batches.
                data.setClassLoader(RemoteMessage.class.getClassLoader());
                ArrayList<RemoteMessage> list = new ArrayList<>();
                list.add(msg);
                data.putParcelableArrayList(RemoteMessage.class.getSimpleName(), list);
                Message message = Message.obtain();
                message.setData(data);
                try {
                    messenger.send(message);
                } catch (RemoteException e) {
                    Log.e(TAG, "remote exception send msg");
                }
                Log.i(TAG, "sendMessageToApps to unBindServiceAndClearData");
                // After sending, the binding and cached Messenger are dropped, so the next push to
                // this package binds again.
                unBindServiceAndClearData(pkg);
                CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.PUSH,
                    CaasTracePoint.build(CaasTracePoint.TypeEnum.NORMAL, "sendMessageToApps")
                        .setFuncName("HwVoipPushManager#sendMessageToApps")
                        .setDesc("already bind")
                        .putValue("packageName", pkg));
            } else {
                try {
                    // The message is queued only if the bind call returns true; if binding fails
                    // or throws, this package does not receive the message. The queued list is
                    // delivered later by PushServiceConnection.onServiceConnected.
                    boolean bindResult = bindService(pkg, sConnectionMap.get(pkg));
                    if (bindResult) {
                        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.PUSH,
                            CaasTracePoint.build(CaasTracePoint.TypeEnum.BEGIN, "bindAppService")
                                .setFuncName("HwVoipPushManager#sendMessageToApps")
                                .setDesc("new bind")
                                .putValue("packageName", pkg));
                        List<RemoteMessage> list = sRemoteMessageMap.get(pkg);
                        if (list != null) {
                            list.add(msg);
                        } else {
                            list = new ArrayList<>();
                            list.add(msg);
                            sRemoteMessageMap.put(pkg, list);
                        }
                    }
                } catch (SecurityException e) {
                    Log.e(TAG, "bindService fail, SecurityException");
                } catch (IllegalStateException e) {
                    Log.e(TAG, "bindService fail, IllegalStateException");
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "bindService fail, IllegalArgumentException");
                }
            }
        }
    }

    private static void unBindServiceAndClearData(String packageName) {
        // Uses the package's fixed connection from sConnectionMap, which is the same object that
        // was bound.
        unbindService(sConnectionMap.get(packageName));
        sMessengerMap.remove(packageName);
    }

    private static void unbindService(ServiceConnection connection) {
        Log.i(TAG, "unbindService");
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) {
            Log.e(TAG, "unbindService and clear data failed, context is null");
            return;
        }
        try {
            // Android throws IllegalArgumentException for a connection that is not bound; catching
            // it means a second unbind only logs.
            context.getApplicationContext().unbindService(connection);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "unbindService appear exception");
        }
    }

    /**
     * Binds only to start the service and unbinds as soon as it connects. It uses its own
     * throwaway connection, so no queued messages are delivered. It is skipped when running inside
     * MEETIME_PKG_NAME itself.
     */
    public void pullMeeTimeUp() {
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) {
            Log.e(TAG, "pullMeeTimeUp failed, context is null");
            return;
        }
        if (MEETIME_PKG_NAME.equals(context.getPackageName())) {
            Log.d(TAG, "meetime integrated version no need to pull up.");
            return;
        }
        bindService(MEETIME_PKG_NAME, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.i(TAG,"pullMeeTimeUp successful, unbind service.");
                unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.w(TAG, "pullMeeTimeUp onServiceDisconnected.");
            }
        });
    }

    /**
     * Fixed per-package connection that delivers the messages queued by sendMessageToApps once the
     * bind completes.
     */
    public static class PushServiceConnection implements ServiceConnection {

        private String mPackageName;

        public PushServiceConnection(String packageName) {
            mPackageName = packageName;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A connection that arrives before getInstance has created sHandler is ignored.
            if (sHandler == null) {
                return;
            }
            // Posted to sHandler so that draining the queue cannot interleave with
            // sendMessageToApps adding to it.
            sHandler.post(() -> {
                Messenger messenger = new Messenger(service);
                sMessengerMap.put(mPackageName, messenger);
                List<RemoteMessage> messages = sRemoteMessageMap.get(mPackageName);
                boolean isMessagesEmpty = CaasCommonUtil.isCollectionEmpty(messages);
                if (!isMessagesEmpty) {
                    Message message = Message.obtain();
                    Bundle data = new Bundle();
                    data.setClassLoader(RemoteMessage.class.getClassLoader());
                    // A copy is sent so that clearing the shared queue afterwards cannot change
                    // the batch handed to the Messenger.
                    data.putParcelableArrayList(RemoteMessage.class.getSimpleName(), new ArrayList<>(messages));
                    message.setData(data);
                    try {
                        messenger.send(message);
                    } catch (RemoteException e) {
                        Log.e(TAG, "send message error");
                    }
                    messages.clear();
                }
                Log.i(TAG, "ServiceConnected to unBindServiceAndClearData");
                // Unbinds right after delivery, so each bind serves exactly one batch and the
                // cached Messenger does not outlive it.
                unBindServiceAndClearData(mPackageName);
                CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.PUSH,
                    CaasTracePoint.build(CaasTracePoint.TypeEnum.END, "bindAppService")
                        .setFuncName("PushServiceConnection#onServiceConnected")
                        .putValue("packageName", mPackageName)
                        .putValue("isMessagesEmpty", isMessagesEmpty));
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (sHandler != null) {
                // Removal is also posted to sHandler, to keep every map change on the same thread.
                sHandler.post(() -> sMessengerMap.remove(mPackageName));
            }
        }
    }
}
