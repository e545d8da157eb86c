/*
 * Receives USP system messages for MTS requests, unpacks the response fields, and hands them to
 * RestfulRspCallback for response-code handling, fault reporting and the callback for the message
 * type.
 */
package com.huawei.caas.messages.rcsmts;

import com.huawei.caas.common.RestfulRspCallback;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

import java.util.Locale;

/**
 * Mts usp callback trigger
 *
 */
public class MtsUspCallBack implements UspSysCb {
    private static final String LOG_TAG = "MtsUspCallBack";

    private static final long EXPIRE_ADVANCE_TIME = 3600 * 1000L;

    @Override
    public int onRecvMsg(UspMessage uspMessage) {
        // Returned as is when the message is null or its content is too long; otherwise the value
        // from doCallbackByType is returned.
        int callbackFlag = 1;
        if (uspMessage == null) {
            HwLogUtil.e(LOG_TAG, "received uspMsg is null");
            return callbackFlag;
        }
        // Fields are read by index: 0 is the state code (default 0), 1 the response code (default
        // -1), 2 the report description and 3 the content. The destination resource id selects the
        // callback type.
        int rspCode = uspMessage.getUint(1, -1);
        String reportDesc = uspMessage.getString(2);
        int stateCode = uspMessage.getUint(0, 0);
        String content = uspMessage.getString(3);
        int type = uspMessage.getDstResId();
        HwLogUtil.d(LOG_TAG, String.format(Locale.ROOT, "recMsg: [%d] , rspCode: %d, stateCode: %d",
                uspMessage.getMsg(), rspCode, stateCode));
        RestfulRspCallback.processResponseCode(type, uspMessage.getSrcPid(), uspMessage.getMsg(),
                rspCode, stateCode);
        RestfulRspCallback.processReportFault(type, rspCode, stateCode, reportDesc, content);
        // Response-code handling and fault reporting still run for over-long content; only the
        // typed callback is skipped.
        if (RestfulRspCallback.isTooManyChar(content)) {
            return callbackFlag;
        }

        return RestfulRspCallback.doCallbackByType(type, rspCode, stateCode, content,
                callbackFlag);
    }
}
