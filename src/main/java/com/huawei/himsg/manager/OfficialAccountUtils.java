/*
 * Classifies official accounts from their stored type and identity values.
 */
package com.huawei.himsg.manager;

import com.huawei.base.utils.LogUtils;

/**
 * official account util
 */
public class OfficialAccountUtils {
    private static final String TAG = OfficialAccountUtils.class.getSimpleName();

    /**
     * 是否是付费服务号
     *
     * @param data 官方账号数据
     * @return 官方账号信息是否是付费服务号
     **/
    public static boolean isPayServiceAccount(OfficialAccountData data) {
        LogUtils.info(TAG, "check whether is pay service account");
        if (data == null) {
            return false;
        }
        // True only when the type equals the TYPE_MEETIME_ASSISTANTS_ACCOUNT value and the
        // identity equals the TYPE_MEETIME_ACCOUNT_DEFAULT value; null data returns false after
        // the log line.
        return data.getOfficialAccountType()
            == OfficialAccountDbManager.OfficialAccountType.TYPE_MEETIME_ASSISTANTS_ACCOUNT.getValue()
            && data.getOfficialAccountIentity()
            == OfficialAccountDbManager.OfficialMeeTimeIdentity.TYPE_MEETIME_ACCOUNT_DEFAULT.getValue();
    }
}
