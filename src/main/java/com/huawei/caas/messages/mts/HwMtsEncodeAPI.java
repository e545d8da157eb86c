/*
 * Static bridge to the native UspHiMts encoder. createEncoder starts the encoder with a lambda
 * that sends each encoded frame to whatever callback setEncodeCB stored last. encode pushes input
 * bytes, and deleteEncode tears the encoder down. The one static callback field is shared by every
 * caller, and frames that arrive while it is unset are dropped.
 */
package com.huawei.caas.messages.mts;

import android.os.RemoteException;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.messages.aidl.mts.ICaasEncodeDataCallback;
import com.huawei.usp.UspHiMts;

/**
 * 编码接口处理类
 *
 */
public class HwMtsEncodeAPI {
    private static final String LOG_TAG = HwMtsEncodeAPI.class.getSimpleName();

    private static ICaasEncodeDataCallback sDataCallback;

    /**
     * Reads the field once into a local, so a concurrent setEncodeCB cannot swap it between the
     * null check and the call. A RemoteException from the receiving side is only logged, so the
     * native side never sees the failure.
     */
    private static void callBack(byte[] data, int frameMark) {
        ICaasEncodeDataCallback callback = sDataCallback;
        if (callback != null) {
            try {
                callback.onDataCallback(data, frameMark);
            } catch (RemoteException e) {
                HwLogUtil.e(LOG_TAG, "createEncoder RemoteException");
            }
        }
    }
    public static int createEncoder(String sps) {
        HwLogUtil.d(LOG_TAG, "HwMtsEncodeAPI to JNI: createEncoder");
        return UspHiMts.createEncoder(sps, (data, frameMark) -> callBack(data, frameMark));
    }

    public static  void deleteEncode() {
        HwLogUtil.d(LOG_TAG, "HwMtsEncodeAPI to JNI: deleteEncode");
        UspHiMts.deleteEncode();
    }

    public static void encode(byte[] data) {
        UspHiMts.encode(data);
    }

    public static void setEncodeCB(ICaasEncodeDataCallback callback) {
        HwLogUtil.i(LOG_TAG, "setEncodeCB enter");
        // Null is rejected, so the stored callback can be replaced but never cleared once set.
        if (callback == null) {
            HwLogUtil.e(LOG_TAG, "setEncodeCB - invalid callback!");
            return;
        }
        sDataCallback = callback;
    }
}
