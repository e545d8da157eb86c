package com.huawei.meetime.login.settings;

import android.os.Bundle;

import com.huawei.hicaas.aidl.HwResponseCallback;

/**
 * 通用设置回调
 */
public abstract class CommonSettingCallback extends HwResponseCallback {
    /**
     * 成功
     *
     * @param resultCode 结果码
     * @param message 结果信息
     * @param responseData 响应数据
     */
    public abstract void success(int resultCode, String message, Bundle responseData);

    /**
     * 异常
     *
     * @param resultCode 结果码
     * @param message 结果信息
     */
    public abstract void error(int resultCode, String message);

    /**
     * 回调
     *
     * @param resultCode 结果码
     * @param message 结果信息
     * @param responseData 响应数据
     */
    @Override
    public void processCallback(int resultCode, String message, Bundle responseData) {
        // Only result code 0 counts as success; any other code, negative included, goes to error
        // without response data.
        if (resultCode == 0) {
            success(resultCode, message, responseData);
        } else {
            error(resultCode, message);
        }
    }
}
