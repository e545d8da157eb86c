/*
 * Caches in static fields the user's uid and the account id it was fetched for. checkUid gives the
 * callback a uid, filling an empty cache from AppHolder first. The cache is reused only when the
 * uid is non-empty and the stored account id equals the current one; otherwise HmsManager is
 * asked. The cached path calls back before checkUid returns, and the HMS path calls back when
 * getHmsInfo answers.
 */
package com.huawei.redpacket.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.meetime.hms.HmsManager;

public class NetUtils {
    private static String sUid;
    private static String sAccountId;

    /**
     * get uid
     * @return uid
     */
    public static String getUid() {
        return sUid;
    }

    /**
     * set account id
     * @param accountId account id
     */
    public static void setAccountId(String accountId) {
        NetUtils.sAccountId = accountId;
    }

    /**
     * set uid
     * @param uid uid
     */
    public static void setUid(String uid) {
        NetUtils.sUid = uid;
    }

    /**
     * check uid
     *
     * @param callback callback to onUidChecked
     */
    public static void checkUid(UidCheck callback) {
        if (callback == null) {
            LogUtils.error("callback is null.");
            return;
        }
        if (TextUtils.isEmpty(sUid)) {
            sUid = AppHolder.getInstance().getUserId();
        }
        // A uid filled only from AppHolder does not set sAccountId. It is therefore reused only if
        // the current account id equals the stored one, and two nulls count as equal; otherwise
        // HMS is queried.
        if (TextUtils.isEmpty(sUid) || !TextUtils.equals(sAccountId, AccountUtils.getAccountId(AppHolder.getInstance().getContext()))) {
            LogUtils.info("checkParam, Get uid now.");
            // Captured before the request so the callback can report how long HMS took.
            long startTime = System.currentTimeMillis();
            HmsManager.getInstance().getHmsInfo(new HmsManager.HmsCallback() {
                @Override
                public void onGetHmsInfo(int code, ParcelHmsInfoEntity hmsInfo, Intent intent) {
                    long costTime = System.currentTimeMillis() - startTime;
                    // On success the new uid and the account id current at callback time are
                    // stored together, and the duration is reported under "5523". On failure the
                    // cache is left as it was, the callback gets false and null, and the error
                    // code is reported under "1467".
                    if (code == 0 && hmsInfo != null) {
                        LogUtils.info("onGetHmsInfo success");
                        RedPktUtil.haReportEventDuration("5523", costTime);
                        setUid(hmsInfo.getUid());
                        setAccountId(AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
                        callback.onUidChecked(true, getUid());
                    } else {
                        LogUtils.warn("onGetHmsInfo failed, You may should enable Fa Ui. errorCode = " + code);
                        callback.onUidChecked(false, null);
                        RedPktUtil.haReportException("1467", code, "", costTime);
                    }
                }
            });
        } else {
            LogUtils.info("checkParam. mUid is not null");
            callback.onUidChecked(true, sUid);
        }
    }

    public interface UidCheck {
        /**
         * uid check result callback
         *
         * @param isSuccess result
         * @param uid uid
         */
        void onUidChecked(boolean isSuccess, String uid);
    }
}
