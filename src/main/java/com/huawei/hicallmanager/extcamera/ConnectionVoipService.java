/*
 * Keeps a single process-wide link to a remote service in the CaaS package for the screen-sharing
 * call. bindRemoteService requests the binding; once it is connected, a binder callback is
 * registered whose events are posted to a handler, so listener notification, call disconnects and
 * share-control call events run on the handler's thread. Callers set the call with setCurrentCall
 * before binding, since only then are disconnect and state listeners registered. Those listeners
 * send ACTIVE_CALL on activation and, when the shared call ends, send STOP_CALL and unbind.
 */
package com.huawei.hicallmanager.extcamera;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.huawei.caasservice.incallui.HwCaasServiceCallback;
import com.huawei.caasservice.incallui.HwCaasServiceForInCallUi;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.InCallListenerDispatcher;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.TelecomAdapter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 音视频互动服务
 */
public class ConnectionVoipService implements InCallListenerDispatcher.CallStateListener, InCallListenerDispatcher.DisconnectCallListener {
    private static final String TAG = "ConnectionVoipService";
    /**
     * These codes share one message space with the view types and share controls below: the
     * handler switches on 2, 3, 4, 5 and 101, whether the value came from sendEventToClient or
     * setFloatViewLocation; 102 to 104 are only sent out.
     */
    private static final int STOP = 101;
    private static final int STOP_CALL = 102;
    private static final int START_CALL = 103;
    private static final int ACTIVE_CALL = 104;
    private static final int SCREEN_SHARE_PAUSE = 4;
    private static final int SCREEN_SHARE_RESUME = 5;
    /**
     * 画面共享时通话界面view的位置
     */
    public static final int CALL_VIEW = 2;
    /**
     * 画面共享时视频界面view的位置
     */
    private static final int VIDEO_VIEW = 3;
    private static final String REMOTE_SERVICE_NAME = "com.huawei.caasservice.service.ConnectionInCallUi";
    private static final String EVENT_CONTROL_SHARE = "huawei.voip.event.EVENT_CONTROL_SHARE";
    private static final String EXTRA_SHARE_ACTION = "share_action";

    /**
     * Set as soon as a bind is requested, not when the connection arrives, and cleared only in
     * unbindRemoteService, so it means a binding is held rather than that mService is usable.
     */
    private boolean mIsBind = false;
    /**
     * Non-null only between onServiceConnected and the next unbind; every remote call checks it
     * first.
     */
    private HwCaasServiceForInCallUi mService;
    /**
     * Last points reported by the remote service, written on the binder thread and read by the
     * handler when the matching view type arrives.
     */
    private Point mCallViewLocation;
    private Point mVideoViewLocation;
    private Call mCurrentScreenSharingCall;
    /**
     * Copy-on-write, so the handler can iterate while listeners are added or removed from other
     * threads; duplicates are kept, so a listener added twice is notified twice.
     */
    private final List<EventFromVoipServiceListener> mEventFromVoipServiceListeners = new CopyOnWriteArrayList<>();
    private static ConnectionVoipService sConnectionVoipService;

    /**
     * 服务绑定连接
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.debug(TAG, "onServiceConnected success.");
            mService = HwCaasServiceForInCallUi.Stub.asInterface(service);
            registerCallback();
            // A call that was set before the connection arrived is announced to the service only
            // here.
            if (getCurrentScreenSharingCall(ConnectionVoipService.this) != null) {
                sendEventToCaasService(START_CALL);
            }
            // Already set when the bind was requested; the connection keeps it set.
            mIsBind = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.debug(TAG, "onServiceDisconnected.");
            // A lost connection is handled like an explicit unbind, so the call listeners are
            // dropped and a later bindRemoteService starts a new binding.
            unbindRemoteService();
        }
    };

    /**
     * The no-argument Handler constructor takes the looper of the thread that first calls
     * getInstance, so all dispatch below runs there; a cleared weak reference drops the message.
     */
    public static class MainThreadHandler extends Handler {
        private final WeakReference<ConnectionVoipService> mRef;

        public MainThreadHandler(ConnectionVoipService service) {
            super();
            mRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            ConnectionVoipService service = mRef.get();
            if (service == null) {
                Log.error(TAG, "handleMessage return for invalid ref");
                return;
            }
            switch (msg.what) {
                case VIDEO_VIEW:
                    for (EventFromVoipServiceListener l
                            : (List<EventFromVoipServiceListener>) getEventFromVoipServiceListeners(service)) {
                        l.setFloatViewLocation(msg.what, getVideoViewLocation(service));
                    }
                    break;
                case CALL_VIEW:
                    for (EventFromVoipServiceListener l
                            : (List<EventFromVoipServiceListener>) getEventFromVoipServiceListeners(service)) {
                        l.setFloatViewLocation(msg.what, getCallViewLocation(service));
                    }
                    break;
                case STOP:
                    for (EventFromVoipServiceListener l
                            : (List<EventFromVoipServiceListener>) getEventFromVoipServiceListeners(service)) {
                        l.sendEventToClient(msg.what);
                    }
                    // Listeners hear STOP before the sharing call, if there is one, is
                    // disconnected through telecom.
                    if (getCurrentScreenSharingCall(service) != null) {
                        TelecomAdapter.getInstance().disconnectCall(
                                getCurrentScreenSharingCall(service).getId());
                    }
                    break;
                case SCREEN_SHARE_PAUSE:
                case SCREEN_SHARE_RESUME:
                    // Pause and resume reach telecom as a call event whose share_action extra is
                    // the received code, and are dropped unless the sharing call is active.
                    Bundle bundle = new Bundle();
                    bundle.putInt(EXTRA_SHARE_ACTION, msg.what);
                    dispatchShareEvent(service, EVENT_CONTROL_SHARE, bundle);
                    break;
                default:
                    Log.error(TAG, "Unknown msg.what=" + msg.what);
            }
        }
    }

    private final MainThreadHandler mHandler = new MainThreadHandler(this);

    /**
     * 服务回调
     */
    private final HwCaasServiceCallback mCallback = new HwCaasServiceCallback.Stub() {
        @Override
        public void sendEventToClient(int action) throws RemoteException {
            Log.debug(TAG, "receive event: " + action);
            // 接收到自定义的事件，返回对应的指令。
            getHandler(ConnectionVoipService.this).sendEmptyMessage(action);
        }

        @Override
        public void setFloatViewLocation(int viewType, int x, int y) throws RemoteException {
            Log.debug(TAG, "viewType: " + viewType + " x: " + x + " y: " + y);
            // Any viewType other than CALL_VIEW is stored as the video location. The point is
            // stored before posting: for example, viewType 2 at (40, 80) sets the call view point,
            // and listeners then get type 2 with that point.
            if (viewType == CALL_VIEW) {
                setCallViewLocation(ConnectionVoipService.this, new Point(x, y));
            } else {
                setVideoViewLocation(ConnectionVoipService.this, new Point(x, y));
            }
            // 接收到View的坐标，返回给上一层。
            getHandler(ConnectionVoipService.this).sendEmptyMessage(viewType);
        }
    };

    private ConnectionVoipService() {
    }

    /**
     * 音视频互动服务的实例
     *
     * @return 连接音视频互动服务单例
     */
    public synchronized static ConnectionVoipService getInstance() {
        if (sConnectionVoipService == null) {
            sConnectionVoipService = new ConnectionVoipService();
        }
        return sConnectionVoipService;
    }

    /**
     * 解绑服务
     */
    public void unbindRemoteService() {
        // Guarded by mIsBind, so repeated calls and calls before a bind request do nothing.
        // A pending bind whose connection has not arrived yet is also released here.
        if (mIsBind) {
            // Runs before mService is cleared, since removeCallback returns early on null.
            removeCallback();
            mService = null;
            InCallApp.getContext().unbindService(mConnection);
            InCallListenerDispatcher.getInstance().removeDisconnectCallListener(this);
            InCallListenerDispatcher.getInstance().removeCallStateListener(this);
            mIsBind = false;
        }
    }

    /**
     * 绑定服务
     */
    public void bindRemoteService() {
        Log.debug(TAG, "bindRemoteService start.");
        if (mIsBind) {
            Log.debug(TAG, "has bindRemoteService");
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(CallUtils.getCaasPackageName(), REMOTE_SERVICE_NAME));
        InCallApp.getContext().bindService(intent, mConnection, Service.BIND_AUTO_CREATE);
        // Set right after the request, so a repeated call returns early while the connection is
        // still pending.
        mIsBind = true;
        // Disconnect and state listeners are added only when setCurrentCall ran before this bind;
        // otherwise this binding never reacts to call changes.
        if (mCurrentScreenSharingCall != null) {
            InCallListenerDispatcher.getInstance().addDisconnectCallListener(this);
            InCallListenerDispatcher.getInstance().addCallStateListener(this);
        }
    }

    /**
     * 注册服务回调
     */
    private void registerCallback() {
        if (mService == null) {
            return;
        }
        try {
            Log.debug(TAG, "registerCallback ok.");
            mService.registerCallback(mCallback);
        } catch (RemoteException e) {
            Log.error(TAG, "remove service exception.");
        }
    }

    /**
     * 取消服务回调
     */
    private void removeCallback() {
        if (mService == null) {
            return;
        }
        try {
            Log.debug(TAG, "removeCallback ok.");
            mService.removeCallback();
        } catch (RemoteException e) {
            Log.error(TAG, "remove service exception.");
        }
    }

    /**
     * 发送消息指令给CS。
     *
     * @param action type 消息类型
     */
    public void sendEventToCaasService(int action) {
        Log.debug(TAG, "send event: " + action);
        // Before the connection arrives or after unbind, the event is only logged and is lost.
        if (mService != null) {
            try {
                mService.sendEventToCaasService(action);
            } catch (RemoteException e) {
                Log.error(TAG, "sendEvent To CaasService exception.");
            }
        } else {
            Log.error(TAG, "mService is null.");
        }
    }

    /**
     * 设置当前屏幕共享的通话
     *
     * @param call 三方通话call
     */
    public void setCurrentCall(Call call) {
        Log.debug(TAG, "setCurrentCall.");
        // Listener registration reads this field only in bindRemoteService, so this must be called
        // first; passing null clears it.
        mCurrentScreenSharingCall = call;
    }

    /**
     * 添加音视频互动服务监听接口，用于在收到消息时做出相应的业务处理
     *
     * @param l 监听
     */
    public void addEventFromVoipServiceListener(EventFromVoipServiceListener l) {
        if (l != null) {
            mEventFromVoipServiceListeners.add(l);
        }
    }

    /**
     * 移除音视频互动服务监听接口
     *
     * @param l 监听
     */
    public void removeEventFromVoipServiceListener(EventFromVoipServiceListener l) {
        if (l != null) {
            // Removes a single occurrence of a listener that was added more than once.
            mEventFromVoipServiceListeners.remove(l);
        }
    }

    private void sendShareEvent(String action, Bundle extra) {
        // 3: 通话处于激活状态
        if (mCurrentScreenSharingCall == null
                || mCurrentScreenSharingCall.getState() != 3) {
            Log.debug(TAG, "sendShareEvent: call is null or call state not is active");
            return;
        }
        TelecomAdapter.getInstance().sendCallEvent(mCurrentScreenSharingCall.getId(), action, extra);
    }

    /**
     * 音视频互动服务监听接口
     */
    public interface EventFromVoipServiceListener {
        /**
         * 语音界面及视频界面位置信息的接口
         *
         * @param type 消息类型
         * @param p    坐标
         */
        void setFloatViewLocation(int type, Point p);

        /**
         * 发送事件给上层的接口
         *
         * @param type 消息类型
         */
        void sendEventToClient(int type);
    }

    @Override
    public void onCallDisconnect(Call call) {
        Log.debug(TAG, "onCallDisconnect.");
        // Only a call with an id can match; a sharing call whose id is null never matches.
        if (call == null || mCurrentScreenSharingCall == null || call.getId() == null) {
            return;
        }
        boolean isCurrentScreenSharingCall = call.getId().equals(mCurrentScreenSharingCall.getId());
        Log.debug(TAG, "onCallDisconnect : call is current screen sharing call = " + isCurrentScreenSharingCall);
        // STOP_CALL is sent before unbinding, because unbind clears mService and a later send
        // would only be logged.
        if (isCurrentScreenSharingCall && call.isThirdPartyCallByType(1)) {
            getInstance().sendEventToCaasService(STOP_CALL);
            getInstance().setCurrentCall(null);
            getInstance().unbindRemoteService();
        }

    }

    @Override
    public void onCallStateChanged(int oldState, int newState, Call call) {
        Log.debug(TAG, "onCallStateChanged oldState:" + oldState + " newState:" + newState);
        // Reacts to any call of this third-party type reaching state 3, not only the sharing call,
        // and has effect only while connected.
        if (newState == 3 && call != null
                && call.isThirdPartyCallByType(1)) {
            getInstance().sendEventToCaasService(ACTIVE_CALL);
        }
    }

    public static Point getVideoViewLocation(ConnectionVoipService c) {
        return c.mVideoViewLocation;
    }

    public static Point getCallViewLocation(ConnectionVoipService c) {
        return c.mCallViewLocation;
    }

    public static MainThreadHandler getHandler(ConnectionVoipService c) {
        return c.mHandler;
    }

    /**
     * Returns the live listener list, raw-typed, which the handler casts back for iteration.
     */
    public static List getEventFromVoipServiceListeners(ConnectionVoipService c) {
        return c.mEventFromVoipServiceListeners;
    }

    public static Call getCurrentScreenSharingCall(ConnectionVoipService c) {
        return c.mCurrentScreenSharingCall;
    }

    public static void setCallViewLocation(ConnectionVoipService c, Point location) {
        c.mCallViewLocation = location;
    }

    public static void setVideoViewLocation(ConnectionVoipService c, Point location) {
        c.mVideoViewLocation = location;
    }

    public static void dispatchShareEvent(ConnectionVoipService c, String action, Bundle extra) {
        c.sendShareEvent(action, extra);
    }
}
