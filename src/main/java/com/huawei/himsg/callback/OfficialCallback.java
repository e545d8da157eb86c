package com.huawei.himsg.callback;

import android.os.Bundle;

import com.huawei.hicaas.aidl.HwResponseCallback;

/**
 * 北斗公众号开发套件接口回调
 */
public abstract class OfficialCallback extends HwResponseCallback {

    /**
     * 操作成功
     *
     * @param code 返回结果码
     * @param msg 操作成功返回信息
     * @param data 返回数据
     */
    public abstract void success(int code, String msg, Bundle data);

    /**
     * 操作失败
     *
     * @param code 返回结果码
     * @param msg 操作失败返回信息
     */
    public abstract void error(int code, String msg);

    /**
     * Code 0 is the only success value; any other code goes to error, and its bundle is dropped.
     */
    @Override
    public void processCallback(int code, String msg, Bundle data) {
        if (code == 0) {
            success(code, msg, data);
        } else {
            error(code, msg);
        }
    }
}
