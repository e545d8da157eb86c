package com.huawei.hiai.nlu.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hiai.nlu.model.ResponseResult;
import com.huawei.hiai.nlu.service.INLUCallback;
import com.huawei.hiai.nlu.service.INLUService;

/**
 * This class defines the interface of NLU server.
 */
public class NLUAPILocalService {
    private static final int SUCCESS_CODE = 0;
    private static final String TAG = "NLUAPILocalService";
    private static final int FAIL_CODE = -1;
    /**
     * Created eagerly. The constructor is private, so this is the only instance, and sAPIService
     * in the connection callbacks is always this same object.
     */
    private static NLUAPILocalService sAPIService = new NLUAPILocalService();
    private INLUService daService;
    private Context context = null;
    private OnResultListener<Integer> listener = null;
    private boolean isLoadModel = false;
    private boolean isBindRequested = false;
    /**
     * Android delivers these callbacks on the main thread after Context.bindService has returned,
     * so daService is never set during the bind call itself.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        // Implement onServiceConnected function of  ServiceConnection
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            LogUtil.i(TAG, "onServiceConnected...");
            // Get remote service proxy object
            daService = INLUService.Stub.asInterface(service);
            if (sAPIService != null) {
                if (sAPIService.isLoadModel) {
                    // systemInit goes through bindService, which reports SUCCESS_CODE now that
                    // daService is set, so the listener is told only there in this case.
                    systemInit();
                } else if (sAPIService.listener != null) {
                    listener.onResult(SUCCESS_CODE);
                }
            }
        }

        // Implement onServiceDisconnected function of  ServiceConnection
        @Override
        public void onServiceDisconnected(ComponentName className) {
            LogUtil.i(TAG, "onServiceDisconnected...");
            // With the proxy cleared, the next API call starts a fresh bind.
            daService = null;
        }
    };

    /**
     * Bind service
     *
     * @param con            Context
     * @param listener       listener
     * @param isLoadingModel isLoadingModel
     */
    public void bindService(Context con, OnResultListener<Integer> listener,
                            boolean isLoadingModel) {
        // The flag and listener are stored even when con is null; then no bind happens and the
        // listener is not called.
        isLoadModel = isLoadingModel;
        this.listener = listener;
        if (con != null) {
            context = con;
            bindService();
        }
    }

    /**
     * Returns whether a proxy exists now. The first call only starts the asynchronous bind and
     * returns false, so callers get null or FAIL_CODE until onServiceConnected runs. When already
     * bound, the stored listener gets SUCCESS_CODE again, which happens on every API call.
     */
    private boolean bindService() {
        if (context == null) {
            LogUtil.e(TAG, "local service not init.");
            return false;
        }
        if (daService == null) {
            try {
                LogUtil.i(TAG, "start bind NLPAPILocalService.");
                LogUtil.i(TAG, "bind service ret : " + isRet());
            } catch (SecurityException ex) {
                LogUtil.e(TAG, "bindService err SecurityException", ex);
                if (listener != null) {
                    listener.onResult(FAIL_CODE);
                }
            }
        } else {
            if (listener != null) {
                listener.onResult(SUCCESS_CODE);
            }
            LogUtil.i(TAG, "service is already binded.");
        }
        return isBind();
    }

    private NLUAPILocalService() {
    }

    /**
     * A null listener yields a null callback, which is passed to the service as is. When called
     * through binder, the callback relies on parserResult turning a null result into code 4.
     */
    private INLUCallback createINLUCallBack(final OnResultListener<ResponseResult> listenerDif) {
        INLUCallback nluCallback = null;
        if (listenerDif != null) {
            nluCallback = new INLUCallback.Stub() {
                @Override
                public void onNluResult(String result) throws RemoteException {
                    ResponseResult responseResult = ResponseResult.parserResult(result);
                    listenerDif.onResult(responseResult);
                }
            };
        }
        return nluCallback;
    }

    /**
     * getSingleService
     *
     * @return getInstance
     */
    public static final NLUAPILocalService getInstance() {
        return sAPIService;
    }

    private boolean isBind() {
        if (daService != null) {
            return true;
        }
        LogUtil.i(TAG, "NLPAPILocalService is not binded.");
        return false;
    }

    private boolean isRet() {
        // Android 5.0 and later reject implicit service intents, so the package is set explicitly.
        // BIND_AUTO_CREATE starts the service if it is not running.
        Intent intent = new Intent("com.huawei.hiai.nlu.service.INLUService");
        intent.setPackage("com.huawei.hiai");
        boolean isRet = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        isBindRequested = isBindRequested || isRet;
        // false means the service could not be bound; the listener hears FAIL_CODE and no
        // onServiceConnected follows.
        if (!isRet) {
            if (listener != null) {
                listener.onResult(FAIL_CODE);
            }
        }
        return isRet;
    }

    /**
     * Get app nlp result
     *
     * @param words    Input words
     * @param listener OnResultListener
     * @return null on failure, otherwise the service result
     */
    public String getAppNlpResult(String words, OnResultListener<ResponseResult> listener) {
        // null means either not yet bound (the first call only starts binding) or a
        // RemoteException. The same holds for every get method below.
        try {
            if (!bindService()) {
                return null;
            }
            INLUCallback cb = createINLUCallBack(listener);
            // The result comes back both as the return value and, when cb is not null, through the
            // listener. It is logged only at debug level, which LogUtil keeps off.
            String res = daService.getAppNlpResult(words, cb);
            LogUtil.d(TAG, "getAppNlpResult :" + res);
            return res;
        } catch (RemoteException e1) {
            LogUtil.e(TAG, "getAppNlpResult err:", e1);
            return null;
        }
    }

    /**
     * Get assistant intention
     *
     * @param words    Input words
     * @param listener OnResultListener
     * @return null on failure, otherwise the service result
     */
    public String getAssistantIntention(String words, OnResultListener<ResponseResult> listener) {
        try {
            if (!bindService()) {
                return null;
            }
            INLUCallback cb = createINLUCallBack(listener);
            String res = daService.getAssistantIntention(words, cb);
            LogUtil.d(TAG, "getAssistantIntention :" + res);
            return res;
        } catch (RemoteException e1) {
            LogUtil.e(TAG, "getAssistantIntention err:", e1);
            return null;
        }
    }

    /**
     * Get Category
     *
     * @param words    Input words
     * @param listener OnResultListener
     * @return null on failure, otherwise the service result
     */
    public String getCategory(String words, OnResultListener<ResponseResult> listener) {
        try {
            if (!bindService()) {
                return null;
            }
            INLUCallback cb = createINLUCallBack(listener);
            String res = daService.getCategory(words, cb);
            LogUtil.d(TAG, "getCategory :" + res);
            return res;
        } catch (RemoteException e1) {
            LogUtil.e(TAG, "getCategory err:", e1);
            return null;
        }
    }

    /**
     * Get chat intention
     *
     * @param words    Input words
     * @param listener OnResultListener
     * @return null on failure, otherwise the service result
     */
    public String getChatIntention(String words, OnResultListener<ResponseResult> listener) {
        try {
            if (!bindService()) {
                return null;
            }
            INLUCallback cb = createINLUCallBack(listener);
            String res = daService.getChatIntention(words, cb);
            LogUtil.d(TAG, "getChatIntention :" + res);
            return res;
        } catch (RemoteException e1) {
            LogUtil.e(TAG, "getChatIntention err:", e1);
            return null;
        }
    }

    /**
     * Get chat nlp result
     *
     * @param words    Input words
     * @param listener OnResultListener
     * @return null on failure, otherwise the service result
     */
    public String getChatNlpResult(String words, OnResultListener<ResponseResult> listener) {
        try {
            if (!bindService()) {
                return null;
            }
            INLUCallback cb = createINLUCallBack(listener);
            String res = daService.getChatNlpResult(words, cb);
            LogUtil.d(TAG, "getChatNlpResult :" + res);
            return res;
        } catch (RemoteException e1) {
            LogUtil.e(TAG, "getChatNlpResult err:", e1);
            return null;
        }
    }

    /**
     * Get Entity
     *
     * @param words    Input words
     * @param listener OnResultListener
     * @return null on failure, otherwise the service result
     */
    public String getEntity(String words, OnResultListener<ResponseResult> listener) {
        try {
            if (!bindService()) {
                return null;
            }
            INLUCallback cb = createINLUCallBack(listener);
            String res = daService.getEntity(words, cb);
            LogUtil.d(TAG, "getEntity :" + res);
            return res;
        } catch (RemoteException e1) {
            LogUtil.e(TAG, "getEntity err:", e1);
            return null;
        }
    }

    /**
     * Get Keywords
     *
     * @param words    Input words
     * @param listener OnResultListener
     * @return null on failure, otherwise the service result
     */
    public String getKeywords(String words, OnResultListener<ResponseResult> listener) {
        try {
            if (!bindService()) {
                return null;
            }
            INLUCallback cb = createINLUCallBack(listener);
            String res = daService.getKeywords(words, cb);
            LogUtil.d(TAG, "getKeywords :" + res);
            return res;
        } catch (RemoteException e1) {
            LogUtil.e(TAG, "getKeywords err:", e1);
            return null;
        }
    }

    /**
     * Get version info
     *
     * @return null on failure, otherwise the service result
     */
    public String getVersionInfo() {
        try {
            if (!bindService()) {
                return null;
            }
            String res = daService.getVersionInfo();
            LogUtil.i(TAG, "getVersionInfo :" + res);
            return res;
        } catch (RemoteException e1) {
            LogUtil.e(TAG, "getVersionInfo err:", e1);
            return null;
        }
    }

    /**
     * Get Word Pos
     *
     * @param words    Input words
     * @param listener OnResultListener
     * @return null on failure, otherwise the service result
     */
    public String getWordPos(String words, OnResultListener<ResponseResult> listener) {
        try {
            if (!bindService()) {
                return null;
            }
            INLUCallback cb = createINLUCallBack(listener);
            String res = daService.getWordPos(words, cb);
            LogUtil.d(TAG, "getWordPos :" + res);
            return res;
        } catch (RemoteException e1) {
            LogUtil.e(TAG, "getWordPos err:", e1);
            return null;
        }
    }

    /**
     * Get Word Segment
     *
     * @param words    Input words
     * @param listener OnResultListener
     * @return null on failure, otherwise the service result
     */
    public String getWordSegment(String words, OnResultListener<ResponseResult> listener) {
        try {
            if (!bindService()) {
                return null;
            }
            INLUCallback cb = createINLUCallBack(listener);
            String res = daService.getWordSegment(words, cb);
            LogUtil.d(TAG, "getWordSegment :" + res);
            return res;
        } catch (RemoteException e1) {
            LogUtil.e(TAG, "getWordSegment err:", e1);
            return null;
        }
    }

    /**
     * System Init
     *
     * @return -1 on failure, otherwise the service result
     */
    public int systemInit() {
        try {
            if (!bindService()) {
                LogUtil.e(TAG, "systemInit bindService err:");
                return FAIL_CODE;
            }
            // Returns the service's own code; -1 here means not bound or a RemoteException.
            int res = daService.systemInit();
            LogUtil.d(TAG, "systemInit :" + res);
            return res;
        } catch (RemoteException e1) {
            LogUtil.e(TAG, "systemInit err:", e1);
            return FAIL_CODE;
        }
    }

    /**
     * UnBind Service
     */
    public void unBindService() {
        // Returns without unbinding when no bind was requested.
        if (daService == null && !isBindRequested) {
            LogUtil.i(TAG, "daService is null ");
            return;
        }
        if (context != null) {
            context.unbindService(mConnection);
            isBindRequested = false;
        }
        // Cleared here because unbindService does not trigger onServiceDisconnected.
        daService = null;
    }
}
