/*
 * Receives reply messages from UspHiRich and hands them to RestfulRspCallback, returning 1 for a
 * null message. The destination resource id serves as the cookie under which requestByJSONBody
 * registered the handlers. Response-code handling, fault reporting and the caller's callback then
 * run in that order.
 */
package com.huawei.caas.contacts;

import com.huawei.caas.common.RestfulRspCallback;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

public class HwContactMgrCallBack implements UspSysCb {
    private static final String LOG_TAG = "HwContactMgrCallBack";

    @Override
    public int onRecvMsg(UspMessage msg) {
        if (msg == null) {
            HwLogUtil.e(LOG_TAG, "received message is null");
            return 1;
        }
        int statusCode = msg.getUint(1, -1);
        int subStatusCode = msg.getUint(0, 0);
        String responseInfo = msg.getString(2);
        int cookie = msg.getDstResId();
        String reportFault = msg.getString(4);
        HwLogUtil.i(LOG_TAG, "recMsg[" + msg.getMsg() + "] msgCookie :" + cookie);
        RestfulRspCallback.processResponseCode(cookie, msg.getSrcPid(), msg.getMsg(), statusCode, subStatusCode);
        RestfulRspCallback.processReportFault(cookie, statusCode, subStatusCode, reportFault, responseInfo);
        return RestfulRspCallback.doCallback(cookie, statusCode, subStatusCode, responseInfo);
    }
}
