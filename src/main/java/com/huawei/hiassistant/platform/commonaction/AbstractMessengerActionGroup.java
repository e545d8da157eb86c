/*
 * Binds to a remote service chosen by intent action and package, through Context.bindService or,
 * when asked for and the HarmonyOS ability class is present, through AbilityUtils. It then sends a
 * Bundle to that service through a Messenger whose replyTo wraps mMessengerHandler. sendMessage
 * calls waitToBinder, which reuses the current binder when it belongs to the requested package;
 * otherwise it binds and blocks on a CountDownLatch that the shared ServiceConnection releases.
 * BinderInfo holds the connected binder and package for both paths. mMessengerHandler must be
 * assigned before sendMessage or unBindService is called, because both post or remove its
 * messages.
 */
package com.huawei.hiassistant.platform.commonaction;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.action.BaseActionGroup;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PluginUtil;
import com.huawei.ohos.localability.AbilityUtils;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 跨进程action 公共基类
 */
public class AbstractMessengerActionGroup extends BaseActionGroup {

    public static final int DTE_MESSAGE_TIME_OUT = 8000;

    public static final int MESSAGE_TIME_OUT = 5000;

    protected static final int MSG_REPLY_SUCCESS_WHAT = 10000;

    protected static final String RET_CONTENT = "retContent";

    protected static final String CALL_PARAMS = "callParams";

    protected static final String CALL_PARAMS_TYPE = "callParamsType";

    /**
     * The what of every message sent to the remote service.
     */
    protected static final int MSG_SERVICE = 0x00000110;

    /**
     * Posted with the caller's delay on each sendMessage; a new send removes the one still
     * pending.
     */
    protected static final int MSG_TIMEOUT = 0x00000111;

    /**
     * Removed by sendMessage, so a queued unbind cannot tear down a connection that a new send has
     * just reused.
     */
    protected static final int MSG_UNBIND_SERVICE = 0x00000112;

    private static final String TAG = "AbstractMessengerActionGroup";

    /**
     * Upper bound in milliseconds that waitToBinder blocks while waiting for the connection
     * callback.
     */
    private static final int BINDER_TIME_OUT = 4000;

    /**
     * Probed by name at run time, so the HarmonyOS path is only taken when this class can be
     * loaded.
     */
    private static final String HARMONY_ABILITY_LIBS_CLASS = "com.huawei.ohos.localability.AbilityUtils";

    /**
     * Counted down by onServiceConnected; a CountDownLatch cannot be reset, so sendMessage swaps
     * in a new one after it reaches zero.
     */
    private CountDownLatch mCountDownLatch = new CountDownLatch(1);

    /**
     * Binder and package of the current connection; a null binder means nothing is bound.
     */
    private BinderInfo mBinderInfo = new BinderInfo();

    /**
     * handler 参数
     */
    protected Handler mMessengerHandler;

    /**
     * One instance serves binding and unbinding, because unbindService and disconnectAbility match
     * the connection object passed at bind time.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            KitLog.info(TAG, "[onServiceConnected]");
            // With a null name the stored package is left unchanged, which affects the package
            // match in waitToBinder.
            if (name != null) {
                String packageName = name.getPackageName();
                mBinderInfo.setPackageName(packageName);
            }
            mBinderInfo.setBinder(service);
            // Releases the thread blocked in waitToBinder.
            mCountDownLatch.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            KitLog.info(TAG, "[onServiceDisconnected]");
            // With the binder cleared, the next sendMessage binds again instead of sending to a
            // dead binder.
            mBinderInfo.clear();
        }
    };

    public boolean sendMessage(String action, String packageName, Bundle messageData, long timeout) {
        return sendMessage(action, packageName, messageData, false, timeout);
    }

    /**
     * 和服务绑定接触
     */
    public void unBindService() {
        unBindService(false);
    }

    /**
     * 给远端服务发送消息
     *
     * @param action 服务的action
     * @param packageName 服务的包名
     * @param messageData 消息内容
     * @param isHarmonyOS 是否通过鸿蒙框架访问
     * @param timeout 超时时间
     * @return 发送是否成功，不表示服务的返回结果
     */
    public boolean sendMessage(String action, String packageName, Bundle messageData,
                                  boolean isHarmonyOS, long timeout) {
        KitLog.debug(TAG, "action is " + action + " packageName is " + packageName);
        // Example: after a successful bind the count is 0, so the next call gets a fresh latch
        // with count 1 for a possible new bind. A latch still at 1 from a timed-out wait is kept.
        if (mCountDownLatch.getCount() == 0) {
            mCountDownLatch = new CountDownLatch(1);
        }
        if (!waitToBinder(action, packageName, isHarmonyOS)) {
            KitLog.error(TAG, "binder fail");
            return false;
        }
        IBinder binder = mBinderInfo.getBinder();
        // onServiceDisconnected may have cleared the binder after the wait returned.
        if (binder == null) {
            KitLog.error(TAG, "binder data error");
            return false;
        }
        // Cancels a queued unbind and the previous request's timeout, then opens a new timeout
        // window of timeout ms for this request.
        mMessengerHandler.removeMessages(MSG_UNBIND_SERVICE);
        mMessengerHandler.removeMessages(MSG_TIMEOUT);
        mMessengerHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeout);
        Message message = Message.obtain(null, MSG_SERVICE);
        message.setData(messageData);
        // The remote service answers through this Messenger, so its replies arrive on
        // mMessengerHandler.
        message.replyTo = new Messenger(mMessengerHandler);
        Messenger messenger = new Messenger(binder);
        try {
            messenger.send(message);
        } catch (RemoteException exception) {
            KitLog.error(TAG, "remote exception");
        }
        KitLog.info(TAG, "send message");
        return true;
    }

    /**
     * 和服务绑定接触
     *
     * @param isHarmonyOS 是否通过鸿蒙框架访问
     */
    public void unBindService(boolean isHarmonyOS) {
        KitLog.info(TAG, "[unBindService]");
        // Unbinds only when a binder is held, then drops every pending handler message, including
        // MSG_TIMEOUT and MSG_UNBIND_SERVICE, and forgets the connection.
        IBinder binder = mBinderInfo.getBinder();
        if (binder != null) {
            unbindConnection(isHarmonyOS);
        } else {
            KitLog.info(TAG, "binder is null, no need to release");
        }
        mMessengerHandler.removeCallbacksAndMessages(null);
        mBinderInfo.clear();
    }

    /**
     * Returns the bind call's result, or false when the action is empty, no package is found, the
     * app context is null or a SecurityException is thrown. True only means the bind started; the
     * binder arrives later through mServiceConnection.
     */
    private boolean bindService(String action, String packageName, boolean isHarmonyOS) {
        if (TextUtils.isEmpty(action)) {
            KitLog.error(TAG, "[bindService] params is error");
            return false;
        }
        Intent intent = new Intent(action);
        // Example: action "x" with an empty package takes the package of the first installed
        // service that answers "x"; if none answers, the bind is refused.
        if (TextUtils.isEmpty(packageName)) {
            packageName = getPackageNameByIntent(intent).orElse("");
        }
        if (TextUtils.isEmpty(packageName)) {
            KitLog.error(TAG, "package is error");
            return false;
        }
        intent.setPackage(packageName);
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            KitLog.error(TAG, "context is null");
            return false;
        }
        boolean binder = false;
        try {
            // The HarmonyOS path needs both the flag and the class; otherwise BIND_AUTO_CREATE
            // creates the service if it is not running.
            if (isHarmonyOS && hasHarmonyLibs()) {
                binder = AbilityUtils.connectAbility(context, intent, mServiceConnection);
            } else {
                binder = context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } catch (SecurityException e) {
            KitLog.error(TAG, "the action is not has permission");
        }
        KitLog.info(TAG, "binder return is " + binder);
        return binder;
    }

    /**
     * Resolves the action-only intent against installed services and returns the first match's
     * package, or empty when nothing matches or a level is null.
     */
    private Optional<String> getPackageNameByIntent(Intent intent) {
        if (intent == null) {
            return Optional.empty();
        }
        PackageManager packageManager = IAssistantConfig.getInstance().getAppContext().getPackageManager();
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentServices(intent, 0);
        if (resolveInfoList == null || resolveInfoList.size() == 0) {
            return Optional.empty();
        }
        ResolveInfo resolveInfo = resolveInfoList.get(0);
        if (resolveInfo == null) {
            return Optional.empty();
        }
        ServiceInfo serviceInfo = resolveInfo.serviceInfo;
        if (serviceInfo == null) {
            return Optional.empty();
        } else {
            return Optional.ofNullable(serviceInfo.packageName);
        }
    }

    private boolean hasHarmonyLibs() {
        if (PluginUtil.hasClass(HARMONY_ABILITY_LIBS_CLASS)) {
            KitLog.info(TAG, "implementation HarmonyOS");
            return true;
        }
        KitLog.info(TAG, "not implementation HarmonyOS");
        return false;
    }

    /**
     * Reuses a held binder only when its stored package equals the package string passed in.
     * Example: bound to "a", a request for "a" returns true at once, while a request for "b"
     * unbinds "a", binds "b" and waits. An empty package never equals the stored resolved one, so
     * it rebinds on every send.
     */
    private boolean waitToBinder(String action, String packageName, boolean isHarmonyOS) {
        if (mBinderInfo.getBinder() != null) {
            if (TextUtils.equals(mBinderInfo.getPackageName(), packageName)) {
                KitLog.info(TAG, "the same binder package, no need bind");
                return true;
            }
            unBindService(isHarmonyOS);
        }
        boolean isBindService = bindService(action, packageName, isHarmonyOS);
        if (!isBindService) {
            KitLog.error(TAG, "bind service failed");
            return false;
        }
        boolean isBound = false;
        try {
            KitLog.info(TAG, "begin to wait");
            // Returns false if the connection does not arrive within 4000 ms or the wait is
            // interrupted; the pending bind is then undone.
            isBound = mCountDownLatch.await(BINDER_TIME_OUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            KitLog.error(TAG, "CountDownLatch InterruptedException");
        }
        KitLog.info(TAG, "end binder result is " + isBound);
        if (!isBound) {
            unbindConnection(isHarmonyOS);
            mBinderInfo.clear();
        }
        return isBound;
    }

    /**
     * Must get the same isHarmonyOS choice that was used to bind. An IllegalArgumentException for
     * a connection that is not registered is only logged, so a repeated unbind does not throw.
     */
    private void unbindConnection(boolean isHarmonyOS) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        try {
            if (isHarmonyOS && hasHarmonyLibs()) {
                AbilityUtils.disconnectAbility(context, mServiceConnection);
            } else {
                context.unbindService(mServiceConnection);
            }
        } catch (IllegalArgumentException e) {
            KitLog.warn(TAG, "un bind service error");
        }
    }

    /**
     * 记录当前绑定的服务信息
     */
    public class BinderInfo {
        /**
         * Set only by onServiceConnected; null when not connected.
         */
        private IBinder binder;

        private String packageName;

        public IBinder getBinder() {
            return binder;
        }

        public void setBinder(IBinder binder) {
            this.binder = binder;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getPackageName() {
            return packageName;
        }

        /**
         * Resets both fields, so waitToBinder sees no connection and binds again.
         */
        public void clear() {
            this.packageName = null;
            this.binder = null;
        }
    }
}
