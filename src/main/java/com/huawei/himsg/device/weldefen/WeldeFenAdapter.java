/*
 * Keeps the WeldeFen service alive while the app is in use and tears it down after a delay once
 * the app goes to the background. checkAndInitWeldeFen registers this singleton on EventBus,
 * cancels any pending destroy message on the main-looper handler, then hands initialisation to
 * WeldeFenCore. An IsApplicationBackgroundEvent, or a direct call to destroyWeldeFenWithDelay,
 * arms a single CMD_DESTROY_WELDEFEN message. When that message fires, the handler calls
 * WeldeFenCore.destroy on the main thread. Destroy callbacks are passed straight through to
 * WeldeFenCore.
 */
package com.huawei.himsg.device.weldefen;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.events.IsApplicationBackgroundEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 功能描述: HiLink适配类
 *
 */
public class WeldeFenAdapter {
    private static final String TAG = "WeldeFenAdapter";
    private static final int CMD_DESTROY_WELDEFEN = 0;
    /**
     * 1000 * 60 ms is 60,000 ms, so WeldeFen is destroyed one minute after a background event
     * unless checkAndInitWeldeFen runs first.
     */
    public static final long BACKGROUND_DESTROY_DELAY = 1000 * 60;
    private static WeldeFenAdapter sInstance;

    /**
     * Bound to the main looper, so the destroy runs on the main thread whatever thread armed the
     * timer; message codes other than CMD_DESTROY_WELDEFEN are only logged.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message message) {
            super.handleMessage(message);
            LogUtils.info(getTag(), "handleMessage:" + message.what);
            switch (message.what) {
                case CMD_DESTROY_WELDEFEN:
                    WeldeFenCore.getInstance().destroy();
                    break;
                default:
                    LogUtils.info(getTag(), "invalid type");
                    break;
            }
        }
    };

    private WeldeFenAdapter() {
    }

    public static String getTag() {
        return TAG;
    }

    /*
     * 功能描述: 获取HiLinkAdapter单例
     */
    public static synchronized WeldeFenAdapter getInstance(){
        // The synchronized method makes the lazy creation happen once even when several threads
        // ask at the same time.
        if (sInstance == null) {
            sInstance = new WeldeFenAdapter();
        }
        return sInstance;
    }

    /*
     * 功能描述: 检查并初始化HiLink，通过initDoneCallback回调初始化结果。
     * @param initDoneCallback HiLink初始化完成回调
     */
    public void checkAndInitWeldeFen(@Nullable WeldeFenCore.WeldeFenInitDoneCallback initDoneCallback) {
        LogUtils.info(TAG, "checkAndInitWeldeFen");
        // The isRegistered check stops repeated init calls from registering twice; this
        // registration is what lets background events arm the destroy timer.
        if (!EventBus.getDefault().isRegistered(this)) {
            LogUtils.info(TAG, "register event bus");
            EventUtils.eventBusRegister(this);
        }
        // Cancels any pending delayed destroy; otherwise a timer armed before this call could tear
        // WeldeFen down right after it is initialised.
        if (mHandler.hasMessages(CMD_DESTROY_WELDEFEN)) {
            LogUtils.info(TAG, "remove destroy timer");
            mHandler.removeMessages(CMD_DESTROY_WELDEFEN);
        }
        WeldeFenCore.getInstance().checkAndInitWeldeFen(initDoneCallback);
    }

    /*
     * 功能描述: 延时销毁HiLink，延时时间由入参destroyDelay控制。
     * @param unregisterEventBus 是否注销EventBus
     * @param destroyDelay 延时时间
     */
    public void destroyWeldeFenWithDelay(boolean unregisterEventBus, long destroyDelay) {
        LogUtils.info(TAG, "destroyWeldeFenWithDelay, delay:" + destroyDelay);
        // When unregisterEventBus is false, as in the background handler, the subscription stays,
        // so later background events can arm the timer again.
        if (unregisterEventBus && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Removing the older message first keeps at most one pending destroy; for example, a call
        // with 60,000 ms followed by one with 5,000 ms destroys 5 s after the second call.
        if (mHandler.hasMessages(CMD_DESTROY_WELDEFEN)) {
            LogUtils.info(TAG, "remove older destroy timer");
            mHandler.removeMessages(CMD_DESTROY_WELDEFEN);
        }
        Message delayDestroyMsg = mHandler.obtainMessage();
        delayDestroyMsg.what = CMD_DESTROY_WELDEFEN;
        // Android's Handler treats a negative delay as 0, so such a value posts the destroy for
        // the next pass of the main loop rather than running it inline.
        mHandler.sendMessageDelayed(delayDestroyMsg, destroyDelay);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, the same thread the handler uses, so
     * arming and cancelling the timer do not race.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIsApplicationBackgroundEvent(IsApplicationBackgroundEvent event) {
        LogUtils.info(TAG, "onIsApplicationBackgroundEvent");
        // Passing false keeps the EventBus registration, so each background event restarts the
        // one-minute countdown.
        destroyWeldeFenWithDelay(false, BACKGROUND_DESTROY_DELAY);
    }

    public void registerWeldeFenDestroyCallback(@NonNull WeldeFenCore.BeforeWeldeFenDestroyCallback callback) {
        WeldeFenCore.getInstance().registerWeldeFenDestroyCallback(callback);
    }

    public void unregisterWeldeFenDestroyCallback(@NonNull WeldeFenCore.BeforeWeldeFenDestroyCallback callback) {
        WeldeFenCore.getInstance().unregisterWeldeFenDestroyCallback(callback);
    }
}
