/*
 * Wraps another OfficialCallback for account search and follow-list results, forwarding errors
 * unchanged. On success it parses the "result" JSON in the Bundle as an OfficialAccountSearhData
 * list and passes each account to BeidouMsgHelper.checkAndSync. If a check returns true, the list
 * is serialized back into the same Bundle key before forwarding. A null Bundle, or a result that
 * fails to parse or has no list, is forwarded as received.
 */
package com.huawei.himsg.callback;

import android.os.Bundle;

import com.huawei.base.utils.LogUtils;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountSearhData;
import com.huawei.himsg.utils.BeidouMsgHelper;

/**
 * 北斗公众号信息查询回调，公众号查找/全部关注的接口回调
 */
public class AllOfficialRequestCallback extends OfficialCallback {
    private static final String TAG = AllOfficialRequestCallback.class.getSimpleName();
    private static final String RESULT = "result";
    /**
     * Null is allowed; then both error and success only log and drop the result.
     */
    private OfficialCallback callback;

    public AllOfficialRequestCallback(OfficialCallback callback) {
        this.callback = callback;
    }

    @Override
    public void error(int code, String msg) {
        if (callback == null) {
            LogUtils.info(TAG, "AllOfficialRequestCallback callback is null when error");
            return;
        }
        callback.error(code, msg);
    }

    @Override
    public void success(int code, String msg, Bundle data) {
        LogUtils.info(TAG, "AllOfficialRequestCallback onRequestSuccess queryOfficialAccounts");
        if (callback == null) {
            LogUtils.info(TAG, "AllOfficialRequestCallback callback is null when success");
            return;
        }
        if (data == null) {
            callback.success(code, msg, data);
            return;
        }

        String result = data.getString(RESULT);
        OfficialAccountSearhData searhData = GsonUtils.parseObject(result, OfficialAccountSearhData.class);
        if (searhData == null || searhData.getOfficialAccountList() == null) {
            callback.success(code, msg, data);
            return;
        }

        for (OfficialAccountData accountData : searhData.getOfficialAccountList()) {
            // The loop stops at the first true, so accounts after it are not passed to
            // checkAndSync, and the whole list is serialized once.
            boolean isChanged = BeidouMsgHelper.getInstance().checkAndSync(accountData);
            if (isChanged) {
                data.putString(RESULT, GsonUtils.parseJsonString(searhData));
                break;
            }
        }

        callback.success(code, msg, data);
    }
}
