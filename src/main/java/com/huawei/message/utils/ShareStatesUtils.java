/*
 * Keeps a lazily created singleton that forwards send results to one registered callback. A caller
 * registers a listener with setStatesCallBack, and setStates then maps a success or cancel result
 * to the matching callback method. Each registration replaces the previous listener.
 */
package com.huawei.message.utils;

public class ShareStatesUtils {
    /**
     *sShareStatesUtils
     */
    private static ShareStatesUtils sShareStatesUtils;

    /**
     * LOCK
     */
    private static final Object LOCK = new Object();

    /**
     * 发送结果回调
     */
    public interface SendStatesCallBack {
        /**
         * 发送成功
         */
        void sendSuccess();

        /**
         * 发送取消
         */
        void sendCancel();
    }

    /**
     * 发送结果
     */
    public enum SendResultEnum {
        /**
         * 成功
         */
        SEND_SUCCESS,

        /**
         * 取消
         */
        SEND_CANCEL,

        /**
         * 失败
         */
        SEND_FAIL
    }

    /**
     * 回调监听
     */
    private SendStatesCallBack mCallBack;

    /**
     * 返回INSTANCE
     *
     * @return ShareStatesUtils
     */
    public static ShareStatesUtils getInstance() {
        // Creation and return both happen under LOCK, so concurrent first calls share one
        // instance.
        synchronized (LOCK) {
            if (sShareStatesUtils == null) {
                sShareStatesUtils = new ShareStatesUtils();
            }
            return sShareStatesUtils;
        }
    }

    /**
     * setStates
     *
     * @param sendResult sendResult
     */
    public void setStates(SendResultEnum sendResult) {
        // Results reported while no listener is registered are dropped.
        if (mCallBack == null) {
            return;
        }
        // SEND_FAIL matches no case, so it triggers no callback.
        switch (sendResult) {
            case SEND_SUCCESS:
                mCallBack.sendSuccess();
                break;
            case SEND_CANCEL:
                mCallBack.sendCancel();
                break;
        }
    }

    /**
     * setStatesCallBack
     *
     * @param callBack callBack
     */
    public void setStatesCallBack(SendStatesCallBack callBack) {
        // Passing null removes the listener, after which setStates does nothing.
        mCallBack = callBack;
    }
}
