/*
 * Keeps a singleton that drives a search service on a background HandlerThread: it checks whether
 * the index form or card data need updating, connects, installs the version 1 index form, and
 * passes the outcome to the registered card helpers. initFusionSearch starts the thread and posts
 * message 4 (or 0 when unsupported). FusionSearchHandler then runs startConnectService, which arms
 * a timeout and hands a ServiceConnectCallback to the service. The callback posts 1 or 2, leading
 * to onServiceConnect or onServiceDisconnect. Failures flow through onHandleFinished into onRetry,
 * which allows one delayed reconnect before disconnecting. The handler thread, isServiceConnect,
 * mSearchCardHelper, mErrInfo and mRetryTimes are shared across these steps.
 */
package com.huawei.search.fusionsearch;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.nb.searchmanager.client.connect.ServiceConnectCallback;
import com.huawei.nb.searchmanager.client.model.IndexForm;
import com.huawei.search.utils.FusionSearchUtils;
import com.huawei.searchabilitymanager.client.SearchServiceAbility;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import satesearch.SateSearchDialog;

/**
 * Manages the connection to the fusion search service and the setup of the index form.
 */
public class FusionSearchManager {
    private static final String TAG = "FusionSearchManager";
    /**
     * Milliseconds that message 3 is delayed; if neither callback removes it within 3000 ms, the
     * handler treats the attempt as a timeout via onServiceDisconnect(true).
     */
    private static final long CONNECT_SERVICE_TIMEOUT = 3000;
    /**
     * Delay in milliseconds before message 5 re-runs startConnectService after the first failure.
     */
    private static final long RETRY_TIME_INTERVAL = 5000;
    /**
     * onRetry schedules a retry while mRetryTimes is below this value and disconnects once it
     * reaches it.
     */
    private static final int MAX_RETRY_TIMES = 1;
    /**
     * Volatile so the double-checked locking in getInstance sees a fully constructed instance.
     */
    private static volatile FusionSearchManager sInstance;
    /**
     * Serialises thread and handler creation in initFusionSearch against their teardown in
     * stopHandlerThread.
     */
    private final Object mLock = new Object();
    private int mRetryTimes;
    /**
     * Card name to helper, in insertion order; once it becomes empty, disconnectService releases
     * the service and stops the thread.
     */
    private LinkedHashMap<String, FusionSearchCardBaseHelper> mSearchCardHelper = new LinkedHashMap<>();
    // Record error info for reporter
    private LinkedHashMap<String, String> mErrInfo = new LinkedHashMap<>();
    private Context mContext;
    private String mPkgName;
    private FusionSearchHandler mHandler;
    private HandlerThread mHandlerThread;
    private SearchServiceAbility mSearchService;
    /**
     * Set by the connect callback, cleared on disconnect, timeout and disconnectService; callers
     * read it through isServiceConnect(), which adds further checks.
     */
    private boolean isServiceConnect;

    /**
     * Without a context, mPkgName stays null, so isServiceConnect() can never be true; the
     * params-error path disconnects at once.
     */
    private FusionSearchManager() {
        mContext = AppHolder.getInstance().getContext();
        if (mContext != null) {
            mPkgName = mContext.getPackageName();
        } else {
            onHandleFinished(FusionSearchUtils.FinishState.FINISH_PARAMS_ERROR);
        }
    }

    /**
     * Returns 0 when not connected; callers accept only 1 as success, so a missing connection
     * counts as a failed clear.
     */
    private int clearIndexForm() {
        int result = 0;
        if (isServiceConnect()) {
            mSearchService.deleteByGroupId(mPkgName, "defaultGroup");
            result = mSearchService.clearIndexForm(mContext.getPackageName());
        }
        return result;
    }

    public static FusionSearchManager getInstance() {
        if (sInstance == null) {
            synchronized (FusionSearchManager.class) {
                if (sInstance == null) {
                    sInstance = new FusionSearchManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Decides without the service: a locally saved form version other than 1 forces an update.
     * Otherwise each freshly built helper is asked, and any non-empty string from
     * isNeedUpdateIndexData means an update. A throwaway map is used so mSearchCardHelper is left
     * untouched.
     */
    private boolean isNeedUpdate() {
        int oldIndexFormVersion = FusionSearchUtils.getSavedIndexFormVersion(mContext);
        if (oldIndexFormVersion != 1) {
            return true;
        }
        LinkedHashMap<String, FusionSearchCardBaseHelper> helper = new LinkedHashMap<>();
        resetAndInitSearchCardHelper(helper);
        Iterator<String> it = helper.keySet().iterator();
        while (it.hasNext()) {
            FusionSearchCardBaseHelper item = helper.get(it.next());
            if (item != null && !TextUtils.isEmpty(item.isNeedUpdateIndexData())) {
                return true;
            }
        }
        return false;
    }

    private void onDeviceNotSupport() {
        LogUtils.info(TAG, "onDeviceNotSupport.");
        stopHandlerThread();
    }

    /**
     * Error states go to onRetry with no card name, a params error disconnects every card, and any
     * other state (such as FINISH_NO_UPDATE) is forwarded to each helper.
     */
    private void onHandleFinished(FusionSearchUtils.FinishState finishState) {
        LogUtils.info(TAG, "onHandleFinished state = " + finishState);
        switch (finishState) {
            case FINISH_SET_FORM_ERROR:
            case FINISH_CLEAR_FORM_ERROR:
            case UNKNOW_ERROR:
            case FINISH_SERVICE_DISCONNECT:
                // onRetry returns early unless isServiceConnect() is true, so these states lead to
                // a retry only while the connection flag is still set.
                onRetry(TAG, String.valueOf(finishState), null);
                break;
            case FINISH_PARAMS_ERROR:
                LogUtils.error(TAG, "context null.");
                disconnectService(null);
                break;
            default:
                for (String cardName : mSearchCardHelper.keySet()) {
                    FusionSearchCardBaseHelper helper = mSearchCardHelper.get(cardName);
                    if (helper != null) {
                        helper.onHandleFinished(finishState);
                    }
                }
                break;
        }
    }

    /**
     * Runs on the handler thread after message 1.
     */
    private void onServiceConnect() {
        if (!isServiceConnect()) {
            LogUtils.info(TAG, "onServiceConnect service not connect");
            return;
        }
        // Error info and helpers are rebuilt on every connection, so a reconnect starts from a
        // clean state.
        mErrInfo.clear();
        resetAndInitSearchCardHelper(mSearchCardHelper);
        int oldIndexFormVersion = mSearchService.getIndexFormVersion(mPkgName);
        LogUtils.info(TAG, "onServiceConnect old = " + oldIndexFormVersion + ", new = 1");
        // A version of -4 sets the form directly. Any other version except 1 clears first and sets
        // only if the clear returns 1. A version of 1 means the form is current.
        if (oldIndexFormVersion == -4) {
            setMeeTimeIndexForm();
        } else if (oldIndexFormVersion != 1) {
            int clearResult = clearIndexForm();
            if (clearResult == 1) {
                setMeeTimeIndexForm();
            } else {
                // fail clear
                mErrInfo.put("clearForm", String.valueOf(clearResult));
                onHandleFinished(FusionSearchUtils.FinishState.FINISH_CLEAR_FORM_ERROR);
            }
        } else {
            LogUtils.info(TAG, "onServiceConnect no update version");
            onHandleFinished(FusionSearchUtils.FinishState.FINISH_NO_UPDATE);
            // Stores the version locally so the next isNeedUpdate skips the version check and
            // consults only the helpers.
            if (FusionSearchUtils.getSavedIndexFormVersion(mContext) != 1) {
                FusionSearchUtils.saveIndexFormVersion(mContext);
            }
        }
    }

    /**
     * isTimeout is true only when message 3 fired, meaning no callback arrived, so the flag is
     * cleared here before recording the cause and stopping the thread.
     */
    private void onServiceDisconnect(boolean isTimeout) {
        LogUtils.info(TAG, "onServiceDisconnect isTimeout = " + isTimeout);
        if (isTimeout) {
            isServiceConnect = false;
            mSearchService.d();
        }
        mErrInfo.put("isTimeout", String.valueOf(isTimeout));
        onHandleFinished(FusionSearchUtils.FinishState.FINISH_SERVICE_DISCONNECT);
        stopHandlerThread();
    }

    /**
     * Fans the success out to every helper, which then handles its own index data.
     */
    private void onSetIndexFormSuccess() {
        if (!isServiceConnect()) {
            LogUtils.info(TAG, "onSetIndexFormSuccess service not connect");
            return;
        }
        for (String cardName : mSearchCardHelper.keySet()) {
            FusionSearchCardBaseHelper helper = mSearchCardHelper.get(cardName);
            if (helper != null) {
                helper.onSetIndexFormSuccess();
            }
        }
    }

    /**
     * Reads mHandler once into a local, so a concurrent stopHandlerThread setting it to null
     * cannot fail between the check and the call.
     */
    private void removeMessages(int message) {
        Handler handler = mHandler;
        if (handler != null) {
            handler.removeMessages(message);
        }
    }

    /**
     * Clearing first keeps repeated calls from accumulating entries; exactly one card helper is
     * registered.
     */
    private void resetAndInitSearchCardHelper(LinkedHashMap<String, FusionSearchCardBaseHelper> data) {
        if (data == null) {
            return;
        }
        data.clear();
        data.put("com.huawei.meetime.fusionsearch_smc_beidou_msg_card", new FusionSearchBeiDouMsgCardHelper(mContext));
    }

    /**
     * Same single-read pattern as removeMessages; once the thread is stopped, posts become no-ops.
     */
    private void sendMessage(int message) {
        Handler handler = mHandler;
        if (handler != null) {
            handler.sendEmptyMessage(message);
        }
    }

    /**
     * A negative interval is ignored rather than posted.
     */
    private void sendMessage(int message, long interval) {
        if (mHandler != null && interval >= 0) {
            mHandler.sendEmptyMessageDelayed(message, interval);
        }
    }

    /**
     * Result 1 is success. Result -3 or -1 triggers a clear and one resubmission. Any other value
     * is recorded under "setForm" in mErrInfo and reported as FINISH_SET_FORM_ERROR.
     */
    private void setMeeTimeIndexForm() {
        if (!isServiceConnect()) {
            LogUtils.info(TAG, "setMeeTimeIndexForm service not connect");
            return;
        }
        List<IndexForm> meettimeFormList = FusionSearchUtils.getMeeTimeIndexForm();
        int setResult = mSearchService.setIndexForm(mPkgName, 1, meettimeFormList);
        LogUtils.info(TAG, "setMeeTimeIndexForm result = " + setResult);
        if (setResult != -3
            && setResult != -1) {
            if (setResult != 1) {
                // fail setting
                mErrInfo.put("setForm", String.valueOf(setResult));
                onHandleFinished(FusionSearchUtils.FinishState.FINISH_SET_FORM_ERROR);
            } else {
                onSetIndexFormSuccess();
            }
        } else {
            // clear the old form and set it again
            int clearResult = clearIndexForm();
            // Resubmits whatever the clear returned; success requires both results to be 1, e.g.
            // clear 1 and set 0 still fails and records both codes.
            int retrySetResult = mSearchService.setIndexForm(mPkgName, 1,
                meettimeFormList);
            LogUtils.info(TAG, "setMeeTimeIndexForm clearResult = " + clearResult + ", setResult = " + retrySetResult);
            if (clearResult == 1
                && retrySetResult == 1) {
                onSetIndexFormSuccess();
            } else {
                mErrInfo.put("clearForm", String.valueOf(clearResult));
                mErrInfo.put("setForm", String.valueOf(retrySetResult));
                onHandleFinished(FusionSearchUtils.FinishState.FINISH_SET_FORM_ERROR);
            }
        }
    }

    /**
     * Order matters: guards come first, an existing connection short-cuts to message 1, a pending
     * timeout blocks duplicate attempts, and the service object is created lazily and reused
     * across retries.
     */
    private void startConnectService() {
        if (mContext == null || mHandler == null) {
            LogUtils.info(TAG, "startConnectService context or handler is null.");
            stopHandlerThread();
            return;
        }
        if (isServiceConnect()) {
            LogUtils.info(TAG, "startConnectService already connected");
            sendMessage(1);
            return;
        }
        // a pending timeout message means a connection is in progress
        if (mHandler.hasMessages(3)) {
            LogUtils.info(TAG, "startConnectService is connecting.");
            return;
        }
        if (mSearchService == null) {
            mSearchService = new SearchServiceAbility(mContext);
        }
        // Posted before the callback is handed over, so removeMessages(3) in either callback finds
        // it and cancels the timeout.
        sendMessage(3, CONNECT_SERVICE_TIMEOUT);
        mSearchService.b(new ServiceConnectCallback() {
            @Override
            public void onConnect() {
                // The callbacks only update the flag and post a message, so the actual handling
                // runs on the handler thread.
                isServiceConnect = true;
                removeMessages(3);
                sendMessage(1);
            }

            @Override
            public void onDisconnect() {
                isServiceConnect = false;
                removeMessages(3);
                sendMessage(2);
            }
        });
    }

    /**
     * quitSafely lets messages already due run but drops later delayed ones; nulling mHandler
     * turns later sendMessage calls into no-ops until initFusionSearch creates a new thread.
     */
    private void stopHandlerThread() {
        synchronized (mLock) {
            if (mHandlerThread != null && mHandlerThread.isAlive()) {
                LogUtils.info(TAG, "stopHandlerThread");
                mHandlerThread.quitSafely();
                mHandlerThread = null;
                mHandler = null;
            }
        }
    }

    /**
     * A null or empty name drops every card; otherwise only that card is removed. The service is
     * released and the thread stopped only when no cards remain.
     */
    public void disconnectService(String cardName) {
        LogUtils.info(TAG, "disconnectService searchCardName = " + cardName +
                ", mSearchCardHelper.size = " + mSearchCardHelper.size());
        if (TextUtils.isEmpty(cardName)) {
            mSearchCardHelper.clear();
        } else {
            mSearchCardHelper.remove(cardName);
        }
        if (mSearchService != null && mSearchCardHelper.isEmpty()) {
            mSearchService.d();
            isServiceConnect = false;
            LogUtils.info(TAG, "disconnectService done");
            stopHandlerThread();
        }
    }

    public SearchServiceAbility getSearchService() {
        return mSearchService;
    }

    /**
     * Runs under mLock. A new thread resets mRetryTimes, and a new handler is built whenever the
     * current one is bound to a different looper, e.g. after the thread was replaced.
     */
    public void initFusionSearch(String from) {
        synchronized (mLock) {
            LogUtils.info(TAG, "initFusionSearch tag = " + from);
            if (mContext == null) {
                LogUtils.info(TAG, "initFusionSearch context is null.");
                return;
            }
            if (!isNeedUpdate()) {
                LogUtils.info(TAG, "startConnectService no need start service, no update.");
                return;
            }
            if (mHandlerThread == null || !mHandlerThread.isAlive()) {
                LogUtils.info(TAG, "initFusionSearch new mHandlerThread");
                mHandlerThread = new HandlerThread(TAG);
                mHandlerThread.start();
                mRetryTimes = 0;
            }
            if (mHandler == null || mHandlerThread.getLooper() != mHandler.getLooper()) {
                LogUtils.info(TAG, "initFusionSearch new handler");
                mHandler = new FusionSearchHandler(mHandlerThread.getLooper());
            }
            // Message 0 leads to onDeviceNotSupport, which only stops the thread.
            if (!isSupportHwSearchService()) {
                LogUtils.info(TAG, "initFusionSearch not support fusion search.");
                sendMessage(0);
            } else if (!FusionSearchUtils.isMeetimeSupport()) {
                LogUtils.info(TAG, "initFusionSearch meetime not support.");
                sendMessage(0);
            } else {
                sendMessage(4);
            }
        }
    }

    /**
     * True when any registered card needs an update by time or language; false when there is no
     * context or when the service or the app is unsupported.
     */
    public boolean isNeedUpdateDataForLanguageChanged() {
        if (mContext != null && isSupportHwSearchService() && FusionSearchUtils.isMeetimeSupport()) {
            LinkedHashMap<String, FusionSearchCardBaseHelper> helper = new LinkedHashMap<>();
            resetAndInitSearchCardHelper(helper);
            Iterator<String> it = helper.keySet().iterator();
            while (it.hasNext()) {
                if (FusionSearchUtils.isNeedUpdateByTimeOrLanguage(mContext, it.next())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isServiceConnect() {
        // All four conditions must hold; the flag alone is not enough, because the service or
        // package name may be missing.
        return isServiceConnect && mSearchService != null && mContext != null && !TextUtils.isEmpty(mPkgName);
    }

    public boolean isSupportHwSearchService() {
        return mContext != null && SateSearchDialog.isSearchServiceSupported(mContext);
    }

    /**
     * Does nothing while disconnected. With MAX_RETRY_TIMES = 1, the first failure schedules one
     * reconnect 5000 ms later. A second failure reports an event, unless the card succeeded
     * before, and then disconnects. mRetryTimes is reset when a new handler thread starts, so each
     * session gets its own retry.
     */
    public void onRetry(String tag, String reason, String cardName) {
        if (!isServiceConnect()) {
            return;
        }
        LogUtils.info(TAG, "onRetry tag = " + tag + ", reason = " + reason + ", mRetryTimes = " + mRetryTimes +
            ", errorInfo = " + mErrInfo.toString() + ", cardName = " + cardName);
        if (mRetryTimes == MAX_RETRY_TIMES && !FusionSearchUtils.isSuccessBefore(mContext, cardName)) {
            mErrInfo.put("errorState", reason);
            if (!TextUtils.isEmpty(cardName)) {
                mErrInfo.put("cardName", cardName);
            }
            FusionSearchUtils.reportEvent("80302000", mErrInfo);
        }
        // From onHandleFinished the card name is null, so the disconnect here drops every card and
        // releases the service.
        if (mRetryTimes >= MAX_RETRY_TIMES) {
            disconnectService(cardName);
        } else {
            mRetryTimes++;
            sendMessage(5, RETRY_TIME_INTERVAL);
        }
    }

    public interface FusionSearchCallback {
        void onHandleFinished(FusionSearchUtils.FinishState finishState);

        void onNeedUpdateIndexData(String from);

        void onSetIndexDataSuccess();

        void onSetIndexFormSuccess();

        void setIndexData(boolean to);
    }

    /**
     * Static and holding no manager reference; each message is dispatched through getInstance().
     */
    public static class FusionSearchHandler extends Handler {
        public FusionSearchHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Returns without dispatching when there is no message.
            if (msg == null) {
                return;
            }
            LogUtils.info(TAG, "handleMessage " + msg.what);
            switch (msg.what) {
                // 4: start service, 5: retry
                case 4:
                case 5:
                    getInstance().startConnectService();
                    break;
                // connection failed
                case 2:
                    getInstance().onServiceDisconnect(false);
                    break;
                // connection timed out
                case 3:
                    getInstance().onServiceDisconnect(true);
                    break;
                // connected
                case 1:
                    getInstance().onServiceConnect();
                    break;
                // handling finished
                case 6:
                    // Falls back to UNKNOW_ERROR when obj is null or not a FinishState, which
                    // routes to onRetry.
                    FusionSearchUtils.FinishState finishState = FusionSearchUtils.FinishState.UNKNOW_ERROR;
                    if (msg.obj instanceof FusionSearchUtils.FinishState) {
                        finishState = (FusionSearchUtils.FinishState) msg.obj;
                    }
                    getInstance().onHandleFinished(finishState);
                    break;
                // device not supported
                case 0:
                    getInstance().onDeviceNotSupport();
                    break;
                default:
                    break;
            }
        }
    }
}
