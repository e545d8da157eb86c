/*
 * Receives downstream USP messages and reads response and state codes and descriptions from fixed
 * fields. It hands them to RestfulRspCallback in a set order: first response-code handling, then
 * fault reporting, and last a callback chosen by client type. A return of 1 stands for the error
 * cases.
 */
package com.huawei.caas.messages.mts;

import com.huawei.caas.common.RestfulRspCallback;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

/**
 * 消息下行回调
 *
 */
public class MtsUspCallBack implements UspSysCb {
    private static final String LOG_TAG = MtsUspCallBack.class.getSimpleName();

    /**
     * 60 * 60 * 1000 gives 3,600,000 milliseconds, one hour.
     */
    private static final long EXPIRE_ADVANCE_TIME = 60 * 60 * 1000;

    /**
     * 收到的信息
     *
     * @param recvMsg 消息序列
     * @return int 错误码
     */
    @Override
    public int onRecvMsg(UspMessage recvMsg) {
        if (recvMsg == null) {
            HwLogUtil.e(LOG_TAG, "received message is null");
            return 1;
        }
        // The response code is read with -1 as its fallback and the state code with 0. The
        // destination resource id picks the client type that the later calls dispatch on.
        int rspCode = recvMsg.getUint(1, -1);
        String rspDesc = recvMsg.getString(2);
        int stateCode = recvMsg.getUint(0, 0);
        String stateDesc = recvMsg.getString(3);
        int clientType = recvMsg.getDstResId();
        HwLogUtil.i(LOG_TAG, "recMsg[" + recvMsg.getMsg() + "] rspCode :" + rspCode + ", stateCode :" + stateCode);
        // Code handling and fault reporting run before the length check, so even an oversized
        // state description is still counted and reported.
        RestfulRspCallback.processResponseCode(clientType, recvMsg.getSrcPid(), recvMsg.getMsg(), rspCode,
              stateCode);
        RestfulRspCallback.processReportFault(clientType, rspCode, stateCode, rspDesc, stateDesc);
        // Returns 1, the same value as a null message, and skips doCallbackByType, so the client
        // type's callback never sees this message.
        if (RestfulRspCallback.isTooManyChar(stateDesc)) {
            // 状态描述过长时不再回调
            return 1;
        }
        return RestfulRspCallback.doCallbackByType(clientType, rspCode, stateCode, stateDesc, 1);
    }
}
