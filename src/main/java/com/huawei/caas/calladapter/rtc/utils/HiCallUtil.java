/*
 * Translates call-ending codes between disconnect causes and the reason values named Q850 and
 * sublayer, and builds the request for querying remote device info. Both switch methods are plain
 * table lookups that return unlisted codes unchanged. getRemoteDevInfoReq reads the account id and
 * device id from UspCfg for the initial instance and fills a GetRemoteDevInfoEntityV3 for either
 * an account-id or a phone-number lookup.
 */
package com.huawei.caas.calladapter.rtc.utils;

import android.text.TextUtils;

import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.voipmgr.common.GetRemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.QueryTypeEnum;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

import java.util.ArrayList;
import java.util.List;

public class HiCallUtil {
    private static final String TAG = HiCallUtil.class.getSimpleName();

    /**
     * HiCall constructor
     */
    private HiCallUtil() {

    }

    /**
     * Unlisted causes come back unchanged, e.g. 3 stays 3 while 6 gives 21. For several listed
     * values sublayerReasonToDisconnectCause maps the result back, e.g. 21 to 6 and 996 to 17, but
     * not for all: 21 gives 26, which maps back to 7.
     */
    public static int disconnectCauseToQ850Reason(int disconnectCause) {
        int q850Reason = disconnectCause;
        switch (disconnectCause) {
            case 6:
                q850Reason = 21;
                break;
            case 7:
                q850Reason = 17;
                break;
            case 17:
                q850Reason = 996;
                break;
            case 18:
                q850Reason = 997;
                break;
            case 20:
                q850Reason = 120;
                break;
            case 21:
                q850Reason = 26;
                break;
            case 22:
                q850Reason = 65;
                break;
            default:
                break;
        }
        return q850Reason;
    }

    public static GetRemoteDevInfoEntityV3 getRemoteDevInfoReq(List<String> phoneNumber,
            List<String> remoteAccountId, QueryTypeEnum queryType) {
        // A null queryType returns null before any config is read; null or empty id lists do not
        // stop the request, they just leave it without ids.
        if (queryType == null) {
            HwLogUtil.e(TAG, "getReqEntityV3 params is null.");
            return null;
        }

        // If the account id configured for the initial instance is null or empty, the whole
        // request is null.
        String accountId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 1);
        if (TextUtils.isEmpty(accountId)) {
            HwLogUtil.e(TAG, "getReqEntityV3 hwAccountId is null.");
            return null;
        }

        GetRemoteDevInfoEntityV3 req = new GetRemoteDevInfoEntityV3();
        req.setAccountId(accountId);
        // Only the list matching queryType is used: ACCOUNT_ID takes remoteAccountId, every other
        // type takes phoneNumber, and the other list is ignored.
        int remoteNumSize = 0;
        // 设置phoneNumbers或remoteAccountIds
        if (queryType == QueryTypeEnum.ACCOUNT_ID) {
            if (remoteAccountId != null && !remoteAccountId.isEmpty()) {
                req.setRemoteAccountIds(remoteAccountId);
                remoteNumSize = remoteAccountId.size();
            }
        } else {
            if (phoneNumber != null && !phoneNumber.isEmpty()) {
                req.setPhoneNumbers(phoneNumber);
                remoteNumSize = phoneNumber.size();
            }
        }
        // 设置comVersions默认值-1
        List<Integer> comVersions = new ArrayList<>(remoteNumSize);
        // comVersions gets one -1 per id sent, e.g. three phone numbers give [-1, -1, -1]; with no
        // ids it is an empty list, never null.
        for (int i = 0; i < remoteNumSize; i++) {
            comVersions.add(-1);
        }
        req.setComVersions(comVersions);

        String queryTypeName = queryType.getName();
        req.setQueryType(queryTypeName);

        // 触发场景
        req.setTriggeredScenario((short) 3);

        // deviceType is set only when DeviceTypeEnum recognises the configured id; otherwise the
        // request carries no device type.
        int deviceId = UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12);
        if (DeviceTypeEnum.getDeviceTypeEnum(deviceId) != DeviceTypeEnum.UNKNOWN) {
            req.setDeviceType(deviceId);
        }
        return req;
    }

    /**
     * Several reasons share one cause, e.g. 38 and 41 both give 1, and 17 and 26 both give 7; any
     * unlisted reason comes back unchanged, e.g. 65 stays 65.
     */
    public static int sublayerReasonToDisconnectCause(int subReason) {
        int disconnectCause = subReason;
        switch (subReason) {
            case 38:
            case 41:
                disconnectCause = 1;
                break;
            case 16:
            case 31:
                disconnectCause = 3;
                break;
            case 20:
            case 102:
                disconnectCause = 5;
                break;
            case 21:
                disconnectCause = 6;
                break;
            case 17:
            case 26:
                disconnectCause = 7;
                break;
            case 125:
                disconnectCause = 9;
                break;
            case 18:
            case 19:
                disconnectCause = 10;
                break;
            case 996:
                disconnectCause = 17;
                break;
            case 997:
                disconnectCause = 18;
                break;
            case 1000:
                disconnectCause = 19;
                break;
            case 120:
                disconnectCause = 20;
                break;
            default:
                break;
        }
        return disconnectCause;
    }

}
