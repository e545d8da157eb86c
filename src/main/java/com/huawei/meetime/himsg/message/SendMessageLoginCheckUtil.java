/*
 * Checks off the calling thread whether a user can send a message. checkLoginBeforeSendingMessage
 * queues the work on the ThreadExecutor's serial executor. That work gives up when there is no
 * network, fetches local caller info when none is cached, and then starts a LoginManager login if
 * the user is not logged in. Each step only logs its outcome, so callers get nothing back. The
 * login result arrives in LoginCallbackImpl, which removes itself after its first login callback.
 */
package com.huawei.meetime.himsg.message;

import android.os.Looper;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.meetime.application.HiCallApplication;
import com.huawei.meetime.login.LocalInfo;
import com.huawei.meetime.login.LoginManager;

import java.util.Locale;
import java.util.concurrent.RejectedExecutionException;

public class SendMessageLoginCheckUtil {
    private static final String TAG = SendMessageLoginCheckUtil.class.getSimpleName();

    private SendMessageLoginCheckUtil() {
    }

    public static String getTag() {
        return TAG;
    }

    public static void checkLocalCallerInfoForTag(String methodTag) {
        checkLocalCallerInfo(methodTag);
    }

    /**
     * A fresh callback is registered before login() so the result of this attempt is caught, and
     * onLoginCallback unregisters it.
     */
    private static void checkHiDscaLogin() {
        LoginManager loginManager = LoginManager.getInstance();
        if (!loginManager.isLogin()) {
            LogUtils.info(TAG, "Sending message: not login. Try login first.");
            LoginCallbackImpl loginCallback = new LoginCallbackImpl();
            loginManager.addInnerLoginCallback(loginCallback);
            loginManager.login(0, null, TAG + "_checkHiDscaLogin");
        } else {
            LogUtils.info(TAG, "Sending message: login succeeded.");
        }
    }

    /**
     * The network check comes first, so with no connectivity neither the caller info fetch nor the
     * login runs. When no local info is cached, it is requested asynchronously, and the login
     * check runs only inside that callback once the info arrives. The return after the request
     * keeps the login check from also running at once.
     */
    private static void checkLocalCallerInfo(String methodTag) {
        LoginManager loginManager = LoginManager.getInstance();
        LocalInfo localInfo = loginManager.getLocalInfo();
        if (!NetworkUtil.checkConnectivityStatus(HiCallApplication.getAppContext())) {
            LogUtils.info(TAG, "Sending message: no network.");
            return;
        }
        if (localInfo == null) {
            LogUtils.info(TAG, "Sending message: no local caller info.");
            loginManager.getLocalInfo(null, 0, localCallerInfo -> {
                if (localCallerInfo == null) {
                    LogUtils.warn(TAG, "Sending message: cannot get local caller info.");
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        LogUtils.error(TAG, "User Login failed.");
                        return;
                    }
                } else {
                    checkHiDscaLogin();
                }
            }, methodTag);
            return;
        }
        checkHiDscaLogin();
    }

    /**
     * The check runs on the serial executor rather than inline. If the executor rejects the task,
     * the error is logged and the check is dropped.
     */
    public static void checkLoginBeforeSendingMessage(final String methodTag) {
        try {
            ThreadExecutor.getInstance().serialExecute(new Runnable() {
                @Override
                public void run() {
                    checkLocalCallerInfoForTag(methodTag);
                }
            });
        } catch (RejectedExecutionException e) {
            LogUtils.error(TAG, "Thread rejects execution");
        }
    }

    public static class LoginCallbackImpl implements LoginManager.IInnerLoginCallback {
        @Override
        public void onLoginCallback(int result, int resultCode, String extra) {
            LogUtils.info(getTag(), "Sending message: onLogin result: " + result);
            // A result of 0 counts as success, and any other value is logged as a failed login.
            if (result != 0) {
                LogUtils.error(getTag(), "User not login. Login failed.");
            } else {
                LogUtils.info(getTag(), "Sending message: try login succeeded.");
            }
            // Removing itself after the first result stops each login attempt from leaving a
            // callback registered on LoginManager.
            LoginManager.getInstance().removeInnerLoginCallback(this);
        }

        @Override
        public void onLogoutCallback(int result, int resultCode, String extra) {
            LogUtils.info(getTag(), "Sending message: onLogout result: " + result);
        }

        @Override
        public void onLoginStateChange(int newState, int oldState, int reason) {
            LogUtils.info(getTag(), String.format(Locale.ENGLISH,
                    "Sending message: onLoginStateChange - newState: %s, oldState: %s, reason: %s",
                newState, oldState, reason));
        }
    }
}
