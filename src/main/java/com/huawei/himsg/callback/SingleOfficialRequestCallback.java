/*
 * Wraps another OfficialCallback for a single-account detail query, forwarding errors unchanged.
 * On success the "result" JSON in the Bundle is parsed as one OfficialAccountData and passed to
 * BeidouMsgHelper.checkAndSync. Only when that returns true is the object serialized back into the
 * same key, so the wrapped callback receives the re-serialized JSON; otherwise the Bundle is
 * forwarded as received.
 */
package com.huawei.himsg.callback;

import android.os.Bundle;

import com.huawei.base.utils.LogUtils;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.utils.BeidouMsgHelper;

/**
 * 北斗公众号信息查询回调，公众号详情的接口回调
 */
public class SingleOfficialRequestCallback extends OfficialCallback {
    private static final String TAG = SingleOfficialRequestCallback.class.getSimpleName();
    private static final String RESULT = "result";
    private OfficialCallback callback;

    public SingleOfficialRequestCallback(OfficialCallback callback) {
        this.callback = callback;
    }

    @Override
    public void error(int code, String msg) {
        if (callback == null) {
            LogUtils.info(TAG, "SingleOfficialRequestCallback callback is null when error");
            return;
        }
        callback.error(code, msg);
    }

    @Override
    public void success(int code, String msg, Bundle data) {
        LogUtils.info(TAG, "SingleOfficialRequestCallback onRequestSuccess queryOfficialAccounts");
        if (callback == null) {
            LogUtils.info(TAG, "SingleOfficialRequestCallback callback is null when success");
            return;
        }

        // A null Bundle skips parsing and is forwarded as is.
        if (data == null) {
            callback.success(code, msg, data);
            return;
        }

        String result = data.getString(RESULT);
        OfficialAccountData accountData = GsonUtils.parseObject(result, OfficialAccountData.class);
        if (BeidouMsgHelper.getInstance().checkAndSync(accountData)) {
            data.putString(RESULT, GsonUtils.parseJsonString(accountData));
        }
        callback.success(code, msg, data);
    }
}
