/*
 * Asks HwKitAssistant whether an app uid holds the share-message and multiwindow permissions, and
 * reports the answer to every registered listener. startPermission checks its input, creates and
 * initialises the assistant, then starts a worker thread whose looper hosts a handler that posts a
 * three-second timeout. Success flows from onInitFinish to appBindHms to onAppBindFinish, and
 * failure and timeout both end in notifyPermissionResult. That method, under LOCK, cancels the
 * timeout, stops the worker looper, notifies the listeners and releases the assistant. The
 * listener set and LOCK are static and shared by all instances, while the assistant and handler
 * belong to one request.
 */
package com.huawei.message.permission;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.hwkitassistant.HwKitAssistant;
import com.huawei.message.utils.HiShareUtils;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

public class HmsPermission implements HwKitAssistant.IInitListener {
    private static final String TAG = "HmsPermission";

    /**
     * Shared by every instance; it guards listener registration, handler creation on the worker
     * thread and result dispatch.
     */
    private static final Object LOCK = new Object();

    private static final int MSG_TIMEOUT = 0;

    private static final int MSG_THREAD_STOP = 1;

    /**
     * In milliseconds, since it is passed to sendEmptyMessageDelayed.
     */
    private static final int HMS_PERMISSION_TIMEOUT = 3000;

    private static final int INIT_CAPCITY = 8;

    private static final float INIT_FACTOR = 0.9F;

    private static final String HW_PERMISSION_SHARE = "com.huawei.meetime.permission.sharemessage";

    private static final String HW_PERMISSION_MULTIWINDOW = "com.huawei.meetime.permission.multiwindow";

    private static final String PACKAGE_CATEGORY = "com.huawei.meetime.permission";

    /**
     * A set backed by a ConcurrentHashMap, so adding a listener twice keeps one entry.
     */
    private static Set<PermissionListener> sPermissionListener =
            Collections.newSetFromMap(new ConcurrentHashMap<PermissionListener, Boolean>(INIT_CAPCITY,
                    INIT_FACTOR, 1));

    /**
     * Key 0 is read by hasPermission and key 1 by hasMultiPermission.
     */
    private static Map<Integer, String> sPermissionList = new ConcurrentHashMap<>();

    static {
        sPermissionList.put(0, HW_PERMISSION_SHARE);
        sPermissionList.put(1, HW_PERMISSION_MULTIWINDOW);
    }

    /**
     * Set in initHwKitAssistant and cleared in releaseHwKitAssistant; null means no request is in
     * progress or the last one has finished.
     */
    private AtomicReference<HwKitAssistant> mAssistant = new AtomicReference<>();

    /**
     * Created on the worker thread, so it stays null until the runnable has started.
     */
    private Handler mHandler;

    private String mAppId;

    private int mAppUid;

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.info(TAG, "thread start.");
            // The runnable runs on its own thread, so its looper is never one quit by an earlier
            // request; prepare is called only when it has none.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            synchronized (LOCK) {
                mHandler = new PermissionHandler(HmsPermission.this);
                // A result delivered before the handler existed has already released the assistant.
                if (mAssistant.get() == null) {
                    mHandler.sendEmptyMessage(MSG_THREAD_STOP);
                } else {
                    mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, HMS_PERMISSION_TIMEOUT);
                }
            }
            // Blocks this thread until MSG_THREAD_STOP quits the looper.
            Looper.loop();
            LogUtils.info(TAG, "thread stop.");
        }
    };

    /**
     * Holds the instance weakly so a pending delayed timeout does not keep it reachable; once it
     * is collected, messages are only logged.
     */
    public static class PermissionHandler extends Handler {
        private WeakReference<HmsPermission> mWeakRender;

        public PermissionHandler(HmsPermission permission) {
            // Binds to the looper of the constructing thread, so it must be built on the worker
            // after Looper.prepare.
            super(Looper.myLooper());
            mWeakRender = new WeakReference<>(permission);
        }

        @Override
        public void handleMessage(Message msg) {
            int eventId = msg.what;
            HmsPermission permission = mWeakRender.get();
            if (permission == null) {
                LogUtils.error(TAG, "handler is null.");
                return;
            }
            LogUtils.info(TAG, "handleMessage:" + eventId);

            switch (eventId) {
                case MSG_TIMEOUT:
                    LogUtils.error(TAG, "time out.");
                    // The timeout reports the uid as the app id with both flags false, and through
                    // notifyPermissionResult it also stops the looper and releases the assistant.
                    dispatchPermissionResult(permission, getAppUid(permission), false, false);
                    break;
                case MSG_THREAD_STOP:
                    // Ends Looper.loop in the runnable, which lets the worker thread finish.
                    Looper.myLooper().quit();
                    break;
                default:
                    LogUtils.error(TAG, "msg is error.");
                    break;
            }
        }
    }

    /**
     * appId is the uid on the failure and timeout paths and the id given by the bind callback on
     * the success path.
     */
    public interface PermissionListener {
        void notifyPermissionResult(int appId, boolean hasPermission, boolean hasMultiPermission);
    }

    /**
     * Null is ignored; listeners stay registered until removePermissionListener is called.
     */
    public static void addPermissionListener(PermissionListener lis) {
        synchronized (LOCK) {
            if (lis != null) {
                sPermissionListener.add(lis);
            }
        }
    }

    /**
     * On an empty id or a zero uid this only logs and reports nothing, so the pending timeout
     * delivers the false result.
     */
    private void appBindHms() {
        if (TextUtils.isEmpty(mAppId) || mAppUid == 0) {
            LogUtils.error(TAG, "appBindHms para is null");
            return;
        }
        if (mAssistant.get() != null) {
            mAssistant.get().onAppBind(mAppId, mAppUid);
        }
    }

    private static int getAppUid(HmsPermission permission) {
        return permission.mAppUid;
    }

    private static void dispatchPermissionResult(HmsPermission permission, int appId, boolean hasPermission,
            boolean hasMultiPermission) {
        permission.notifyPermissionResult(appId, hasPermission, hasMultiPermission);
    }

    /**
     * Returns false once the assistant is released, so a late call cannot grant the permission.
     */
    private boolean hasMultiPermission(int appId) {
        if (mAssistant.get() == null) {
            return false;
        }
        return mAssistant.get().hasPermission(appId, sPermissionList.get(1));
    }

    private boolean hasPermission(int appId) {
        if (mAssistant.get() == null) {
            return false;
        }
        return mAssistant.get().hasPermission(appId, sPermissionList.get(0));
    }

    private void initHwKitAssistant(Context context) {
        LogUtils.info(TAG, "initHwKitAssistant.");
        mAssistant.set(new HwKitAssistant(context, null, PACKAGE_CATEGORY));
        // Routes the bind callback to onAppBindFinish; init(this) routes the init result to
        // onInitFinish.
        mAssistant.get().setAppBindListener(((appId, retCode) -> onAppBindFinish(appId, retCode)));
        mAssistant.get().init(this);
    }

    private void notifyPermissionResult(int appId, boolean hasPermission, boolean hasMultiPermission) {
        LogUtils.info(TAG, "hasPermission: " + hasPermission);
        // Listeners run while LOCK is held, so add or remove calls from other threads wait until
        // the dispatch ends.
        synchronized (LOCK) {
            // mHandler is set on the worker thread under LOCK; if it does not exist yet, the worker
            // sees the released assistant and stops its looper without a timeout.
            if (mHandler != null) {
                mHandler.removeMessages(MSG_TIMEOUT);
                mHandler.sendEmptyMessage(MSG_THREAD_STOP);
            }
            for (PermissionListener permission : sPermissionListener) {
                permission.notifyPermissionResult(appId, hasPermission, hasMultiPermission);
            }
            // Releasing after dispatch leaves the assistant null, which the worker treats as an
            // already finished request.
            releaseHwKitAssistant();
        }
    }

    /**
     * Only retCode 0 queries the permissions; for example, 0 with share granted and multiwindow
     * refused reports (appId, true, false), and any other code reports (appId, false, false).
     */
    private void onAppBindFinish(int appId, int retCode) {
        boolean isPermission = false;
        boolean hasMultiPermission = false;
        LogUtils.info(TAG, "onAppBindFinish: " + appId + " retCode: " + retCode);
        if (retCode == 0) {
            isPermission = hasPermission(appId);
            hasMultiPermission = hasMultiPermission(appId);
            LogUtils.info(TAG, "isPermission hicall: " + isPermission);
        }
        notifyPermissionResult(appId, isPermission, hasMultiPermission);
    }

    /**
     * Unbinds before releasing, then clears the reference, so a second call does nothing.
     */
    private void releaseHwKitAssistant() {
        LogUtils.info(TAG, "releaseHwKitAssistant: ");
        if (mAssistant.get() != null) {
            mAssistant.get().onAppUnbind();
            mAssistant.get().release();
            mAssistant.set(null);
        }
    }

    public static void removePermissionListener(PermissionListener lis) {
        synchronized (LOCK) {
            if (lis != null) {
                sPermissionListener.remove(lis);
            }
        }
    }

    @Override
    public void onInitFinish(int result) {
        LogUtils.info(TAG, "onInitFinish result: " + result);
        if (result == 0) {
            appBindHms();
        } else {
            // A non-zero init result reports the uid with both flags false.
            notifyPermissionResult(mAppUid, false, false);
        }
    }

    @Override
    public void onLoadCompatibleDataFinish(int result) {
        LogUtils.info(TAG, "onLoadCompatibleDataFinish.");
    }

    /**
     * Bad input is reported to the listeners on the caller's thread without creating the assistant
     * or the thread; for example, appUid 0 gives (0, false, false).
     */
    public void startPermission(Context context, String appId, int appUid) {
        LogUtils.info(TAG, "getPermissionResult.");
        if (context == null || appUid == 0 || !HiShareUtils.isNumeric(appId)) {
            notifyPermissionResult(appUid, false, false);
            return;
        }
        mAppId = appId;
        mAppUid = appUid;
        initHwKitAssistant(context);
        // The thread starts after the assistant is set, so the runnable's null check can tell an
        // already finished request from a pending one.
        new Thread(mRunnable, TAG).start();
    }
}
