/*
 * Caches one access token for one auth request and refreshes it on a background executor. A caller
 * registers a listener, then updateAccessToken either answers at once from a still-valid token or
 * starts an UpdateTokenTask. Concurrent refreshes collapse into one because tokenStatus is checked
 * and set to updating under atLock. The task builds a request bundle, sends it through
 * HttpReqSender with an AccessTokenRspCallBack, and retries after a network outage or an error
 * response. Its single final result goes to updateResult, which stores it, notifies and clears
 * every queued listener, then asks the manager to persist the token list.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.at;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.report.fault.DefaultFaultReporter;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.AuthRequest;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpReqSender;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * accessToken 缓存管理
 */
public class AccessTokenItem {
    private static final String TAG = "AccessTokenItem";

    /**
     * 强制刷新的最小时间间隔，单位毫秒
     */
    private static final int INVALID_ERROR_INTERVAL = 15 * 1000;
    /**
     * A token counts as valid only while more than this one-minute margin remains before
     * atExpireTime; with 59 s left, isTokenValid already returns false and a refresh is started.
     */
    private static final long EXPIRE_THRESHOLD_MILLIS = 60 * 1000L;
    /**
     * The initial tokenStatus of -1 equals STATUS_INVALID, so a newly constructed item is not
     * valid until a fetch succeeds.
     */
    private static final int STATUS_INVALID = -1;
    private static final int STATUS_UPDATING = 0;
    private static final int STATUS_VALID = 1;
    /**
     * Package-visible so the response callback can turn the server's expiry in seconds into an
     * absolute epoch-millisecond expiry.
     */
    static final long SECONDS_TO_MILLIS = 1000L;

    /**
     * Both fields are transient, so Gson skips them by default; lastForceUpdateTime uses the
     * elapsedRealtime clock, while lastAccessTime uses wall-clock millis.
     */
    private transient long lastForceUpdateTime;
    private transient long lastAccessTime;

    /**
     * Written only while atLock is held.
     */
    private volatile int tokenStatus = -1;

    /**
     * access token
     */
    private String accessToken;

    /**
     * auth 参数
     */
    private AuthRequest authRequest;

    /**
     * access token 过期时间，单位毫秒
     */
    private long atExpireTime;

    /**
     * 多线程处理 accessToken 锁
     */
    private final transient Object atLock = new Object();

    /**
     * Listeners waiting for the next result; each notify call empties the list, so one
     * registration hears at most one outcome.
     */
    private transient List<AccessTokenListener> accessTokenListeners = new ArrayList<>();

    /**
     * The in-flight task. It is replaced on each refresh, and the previous one is cancelled so its
     * late result is dropped.
     */
    private transient UpdateTokenTask currentTask;

    public AccessTokenItem() {
        this(null);
    }

    public AccessTokenItem(AuthRequest authRequest) {
        this.authRequest = authRequest;
    }

    public void updateAccessToken() {
        updateAccessToken(false);
    }

    /**
     * Forced refreshes are throttled to one per 15 s window on elapsedRealtime. A forced call at
     * 10 000 ms after a forced call at 0 ms is rejected, since 10 000 <= 15 000. The first forced
     * call passes, because lastForceUpdateTime starts at 0 and the time since boot is normally
     * larger. A non-forced call returns early when the token is still valid.
     */
    public void updateAccessToken(boolean isForced) {
        if (isForced) {
            long elapsedMillis = SystemClock.elapsedRealtime();
            if (elapsedMillis - lastForceUpdateTime <= INVALID_ERROR_INTERVAL) {
                KitLog.error(TAG, this + "#updateAccessToken forced less than interval");
                return;
            }
            KitLog.info(TAG, this + "#updateAccessToken forced, atExpireTime = "
                    + getReadableTime(atExpireTime));
            lastForceUpdateTime = SystemClock.elapsedRealtime();
        } else if (isTokenValid()) {
            KitLog.info(TAG, this + "#updateAccessToken isTokenValid");
            synchronized (atLock) {
                // Hands the cached token to any listeners already queued and empties the queue.
                notifyCallbackSuccess(accessToken);
            }
            return;
        }
        startUpdateToken();
    }

    /**
     * Formats epoch milliseconds in the default locale and time zone for logs, using a new
     * formatter on each call. A value the formatter rejects yields a placeholder string instead of
     * an exception.
     */
    public static String getReadableTime(long time) {
        Format sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            return sdf.format(time);
        } catch (IllegalArgumentException e) {
            return "[Time Illegal]";
        }
    }

    /**
     * Runs with atLock held by its caller. Null entries are skipped, and the list is cleared
     * afterwards so the same listeners are not notified again on a later refresh.
     */
    private void notifyCallbackFailed(ErrorInfo errorInfo) {
        for (AccessTokenListener listener: accessTokenListeners) {
            if (listener == null) {
                continue;
            }
            listener.onFailed(errorInfo);
        }
        accessTokenListeners.clear();
    }

    private void notifyCallbackSuccess(String accessToken) {
        for (AccessTokenListener listener: accessTokenListeners) {
            if (listener == null) {
                continue;
            }
            listener.onSuccess(accessToken);
        }
        accessTokenListeners.clear();
    }

    private void startUpdateToken() {
        synchronized (atLock) {
            // A refresh that is already running absorbs this call; listeners registered in the
            // meantime receive that running task's result.
            if (tokenStatus == STATUS_UPDATING) {
                KitLog.info(TAG, this + "#startUpdateToken skip for STATUS_UPDATING");
                return;
            }
            KitLog.info(TAG, this + "#startUpdateToken");
            tokenStatus = STATUS_UPDATING;
            // Cancelling only sets a flag: the old task may still send requests, but its
            // callOnResult returns early.
            if (currentTask != null) {
                currentTask.cancel();
            }
            // onResult is overridden to route the task's single final result back into this item.
            currentTask = new UpdateTokenTask() {
                @Override
                public void onResult(String accessToken, long expire, ErrorInfo errorInfo) {
                    updateResult(accessToken, expire, errorInfo);
                }
            };
            AccessTokenManager.EXECUTOR_SERVICE.execute(currentTask);
        }
    }

    /**
     * A non-zero error code clears the token and marks it invalid. A null errorInfo, which is how
     * a successful response arrives, takes the success branch. Persistence is requested after
     * either outcome, outside atLock.
     */
    private void updateResult(String accessToken, long atExpireTime, ErrorInfo errorInfo) {
        synchronized (atLock) {
            if (errorInfo != null && errorInfo.getErrorCode() != 0) {
                KitLog.info(TAG, this + "#updateResult STATUS_INVALID");
                this.accessToken = null;
                tokenStatus = STATUS_INVALID;
                notifyCallbackFailed(errorInfo);
            } else {
                KitLog.info(TAG, this + "#updateResult STATUS_VALID "
                        + "atExpireTime = " + AccessTokenItem.getReadableTime(atExpireTime));
                this.accessToken = accessToken;
                tokenStatus = STATUS_VALID;
                this.atExpireTime = atExpireTime;
                notifyCallbackSuccess(accessToken);
            }
        }
        AccessTokenManager.getInstance().notifyAccessTokenChange();
    }

    /**
     * 获取 token
     *
     * @return access token
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * get auth request
     *
     * @return AuthRequest
     */
    public AuthRequest getAuthRequest() {
        return authRequest;
    }

    /**
     * 获取 accessToken 最近访问时间，持久化时用来排序
     *
     * @return accessTokenItem 获取时间 ms
     */
    public long getLastAccessTime() {
        return lastAccessTime;
    }

    /**
     * 更新时间戳
     */
    public void updateLastAccessTime() {
        lastAccessTime = System.currentTimeMillis();
    }

    /**
     * 判断 token 有效性
     *
     * @return boolean true-有效
     */
    public boolean isTokenValid() {
        synchronized (atLock) {
            if (tokenStatus != STATUS_VALID) {
                return false;
            }
            if (TextUtils.isEmpty(accessToken)) {
                return false;
            }
            // If expiry is at now + 90 000 ms, then 90 000 > 60 000 and the token is valid; at now
            // + 60 000 ms it is already invalid.
            long expireMillis = atExpireTime - System.currentTimeMillis();
            return expireMillis > EXPIRE_THRESHOLD_MILLIS;
        }
    }

    /**
     * Listeners are added under atLock, the same lock held while they are notified and cleared.
     */
    public void registerChangeListener(AccessTokenListener listener) {
        synchronized (atLock) {
            accessTokenListeners.add(listener);
        }
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String toString() {
        // Uses only the identity hash, giving a short per-instance tag for log lines.
        return "AT@" + Integer.toHexString(hashCode());
    }

    /**
     * One refresh run. start sends a request, and each failure calls retry, which re-runs start
     * until retryTimes exceeds MAX_CONNECT_FAIL_TIME. That allows four sends in total: the first
     * plus three retries, with no delay between them.
     */
    public class UpdateTokenTask implements Runnable {
        /**
         * 请求 token 最大重试次数
         */
        private static final int MAX_CONNECT_FAIL_TIME = 3;
        private volatile boolean isCanceled;
        private volatile boolean isResultSend;
        private int retryTimes = 0;
        private ErrorInfo lastErrorInfo;

        /**
         * Fires onResult at most once and never after cancel.
         */
        private void callOnResult(String token, long expire, ErrorInfo errorInfo) {
            if (isCanceled || isResultSend) {
                return;
            }
            isResultSend = true;
            onResult(token, expire, errorInfo);
        }

        public void cancel() {
            isCanceled = true;
        }

        /**
         * Empty hook, overridden in startUpdateToken.
         */
        public void onResult(String token, long expire, ErrorInfo errorInfo) {
        }

        public void retry() {
            retryTimes++;
            if (retryTimes > MAX_CONNECT_FAIL_TIME) {
                KitLog.warn(TAG, AccessTokenItem.this + "#retry failed");
                // Reports the error from the last attempt, for example 801009 if the network was
                // down on the final try.
                callOnResult(null, 0, lastErrorInfo);
                return;
            }
            KitLog.warn(TAG, AccessTokenItem.this + "#retry " + retryTimes);
            start();
        }

        @Override
        public void run() {
            start();
        }

        public void start() {
            // With no network, the attempt counts as a failure and retry is called immediately, on
            // the same thread.
            if (!NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext())) {
                lastErrorInfo = new ErrorInfo(801009, "network not available");
                KitLog.warn(TAG, AccessTokenItem.this + "#network unavailable, retry");
                retry();
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("requestEvent", "eventAccessToken");
            bundle.putString("sessionId", BusinessFlowId.getInstance().getSessionId());
            bundle.putString("interactionId", String.valueOf(BusinessFlowId.getInstance().getInteractionId()));
            bundle.putString("dialogId", String.valueOf(BusinessFlowId.getInstance().getDialogId()));
            bundle.putString("messageId", UuidUtils.getUuid());
            if (authRequest != null) {
                bundle.putString("requestBody", authRequest.createHttpParams());
                bundle.putString("recognizeUrl", authRequest.getConnectAddress());
            }
            AccessTokenRspCallBack accessTokenRspCallBack = new AccessTokenRspCallBack() {
                @Override
                public void onResultError(ErrorInfo errorInfo) {
                    // Kept so that retry can report this error if the attempts run out.
                    lastErrorInfo = errorInfo;
                    KitLog.error(TAG, "AccessTokenRspCallBack onResultError");
                    DefaultFaultReporter.getInstance().getFaultRecord()
                            .setErrorCode(errorInfo.getErrorCode())
                            .setDescription(errorInfo.getErrorMsg());
                    DefaultFaultReporter.getInstance().reportFault(941002005);
                    retry();
                }

                @Override
                public void onResultOk(String accessToken, long atExpireTime) {
                    // lastErrorInfo is nulled so updateResult takes its success branch.
                    lastErrorInfo = null;
                    callOnResult(accessToken, atExpireTime, lastErrorInfo);
                }
            };
            HttpReqSender httpReqSender = new HttpReqSender();
            httpReqSender.doRegAsync(accessTokenRspCallBack, bundle);
        }
    }
}
