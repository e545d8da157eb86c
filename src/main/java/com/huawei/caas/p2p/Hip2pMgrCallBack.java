/*
 * Receives every native P2P message, branches on its message ID, and either calls Hip2pManager's
 * static handlers or packs message fields into Bundles for the event handler given at
 * construction. Session messages (traversal result, ready, closed, RTT) go to Hip2pManager. Error
 * and statistics messages become onError or onStaticsEvent calls with fixed event codes. The
 * numeric field IDs read from each message are kept exactly as they are, and a missing field falls
 * back to the default given to getUint or getUllong.
 */
package com.huawei.caas.p2p;

import android.os.Bundle;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

public class Hip2pMgrCallBack implements UspSysCb {
    /**
     * reportTransferResult emits event 103 only when field 548 equals this value.
     */
    private static final int P2P_REPORT_RESULT = 1;
    private static final String LOG_TAG = "Hip2pMgrCallBack";
    private static final int P2P_INVALID_OBJID = -1;
    private static final int RSP_CODE_ERROR = -1;
    private static final int QOS_RTT_ERROR = -1;
    /**
     * If this is null, onRecvMsg returns 1 for every message and forwards nothing.
     */
    private IHiP2pMgrEventHandler hiP2pMgrEventHandler;

    public Hip2pMgrCallBack(IHiP2pMgrEventHandler hiP2pMgrEventHandler) {
        this.hiP2pMgrEventHandler = hiP2pMgrEventHandler;
    }

    /**
     * Any unparsable input gives 0. Example: "46001" gives 46001 and "00101" gives 101, while
     * "abc" or null gives 0, because Integer.parseInt throws NumberFormatException for null as
     * well.
     */
    private int convertMccMnc(String mccMnc) {
        try {
            return Integer.parseInt(mccMnc);
        } catch (NumberFormatException e) {
            HwLogUtil.e(LOG_TAG, "Numberformat exception.");
        }
        return 0;
    }

    /**
     * Field 256 is stored as reasonCode and is also the errCode that onRecvMsg passes next to this
     * bundle. Every field defaults to 0.
     */
    private Bundle getErrBundleFromUspMsg(UspMessage up) {
        Bundle data = new Bundle();
        data.putLong("traceId", up.getUllong(263, 0L));
        data.putInt("reasonCode", up.getUint(256, 0));
        data.putLong("transferDate", up.getUllong(264, 0L));
        data.putInt("timeCost", up.getUint(258, 0));
        data.putInt("algorithm", up.getUint(260, 0));
        data.putInt("localNATType", up.getUint(261, 0));
        data.putInt("networkConsume", up.getUint(259, 0));
        data.putInt("remoteNATType", up.getUint(262, 0));
        return data;
    }

    /**
     * Field 768 holds a JSON string. A null is returned when parsing fails or when transferDate or
     * traceId is not a decimal long, including null, and onRecvMsg then sends no event.
     */
    private Bundle getNtppBigDataBundleFromUspMsg(UspMessage up) {
        Bundle data = new Bundle();
        String jsonString = up.getString(768);
        Hip2pNtppStatisticsBean bean = Hip2pNtppStatisticsBean.objectFromData(jsonString);
        if (bean == null) {
            HwLogUtil.e(LOG_TAG, "Invalid json : " + jsonString);
            return null;
        }
        try {
            data.putLong("transferDate", Long.parseLong(bean.getTransferDate()));
            data.putLong("traceId", Long.parseLong(bean.getTraceId()));
        } catch (NumberFormatException e) {
            HwLogUtil.e(LOG_TAG, "Numberformat exception.");
            return null;
        }

        // The remaining values are copied straight from the bean's int getters, with no parsing
        // that could fail.
        data.putInt("getParamResult", bean.getGetParamResult());
        data.putInt("getParamRetry", bean.getGetParamRetry());
        data.putInt("networkConsistent", bean.getNetworkConsistent());
        data.putInt("assistSurvey", bean.getAssistSurvey());
        data.putInt("packageLoss", bean.getPackageLoss());
        data.putInt("paramCalculate", bean.getParamCalculate());
        data.putInt("errCode", bean.getErrCode());
        data.putInt("mappingExist", bean.getMappingExist());
        data.putInt("percentage", bean.getPercentage());
        data.putInt("packageNum", bean.getPackageNum());
        return data;
    }

    private Bundle getTransferResultBundleFromUspMsg(int result) {
        Bundle data = new Bundle();
        data.putInt("result", result);
        return data;
    }

    /**
     * Numeric fields default to 0. Only srcNetworkOperation goes through convertMccMnc;
     * desNetworkOperation is read as a uint.
     */
    private Bundle getTraversalRstBundleFromUspMsg(UspMessage up) {
        Bundle data = new Bundle();
        data.putLong("traceId", up.getUllong(546, 0L));
        data.putLong("transferDate", up.getUllong(543, 0L));
        data.putInt("algorithm", up.getUint(542, 0));
        data.putInt("localNATType", up.getUint(541, 0));
        data.putInt("remoteNATType", up.getUint(544, 0));
        data.putInt("result", up.getUint(512, 0));
        data.putInt("srcNetworkType", up.getUint(540, 0));

        // the operator code arrives as a string and is reported as an int
        data.putInt("srcNetworkOperation", convertMccMnc(up.getString(513)));
        data.putInt("srcWLANType", up.getUint(514, 0));
        data.putInt("srcDataType", up.getUint(515, 0));
        data.putInt("srcSupportUPnP", up.getUint(516, 0));
        data.putInt("srcSupportIPv6", up.getUint(517, 0));
        data.putInt("srcInWhitelist", up.getUint(537, 0));
        data.putInt("desNetworkType", up.getUint(518, 0));
        data.putInt("desNetworkOperation", up.getUint(519, 0));
        data.putInt("desWLANType", up.getUint(520, 0));
        data.putInt("desDataType", up.getUint(521, 0));
        data.putInt("desSupportIPv6", up.getUint(523, 0));
        data.putInt("flowControl", up.getUint(524, 0));
        data.putInt("transferRoute", up.getUint(525, 0));
        data.putInt("TTL", up.getUint(526, 0));
        data.putInt("delayTime", up.getUint(527, 0));
        data.putInt("trsTimeCost", up.getUint(528, 0));
        data.putInt("natTimeCost", up.getUint(529, 0));
        data.putInt("handshakeTimeCost", up.getUint(530, 0));
        data.putInt("bindTimeCost", up.getUint(531, 0));
        data.putInt("p2pTimeCost", up.getUint(532, 0));
        data.putInt("allTimeCost", up.getUint(533, 0));
        data.putInt("NATIP", up.getUint(534, 0));
        data.putInt("tunnelPrio", up.getUint(535, 0));
        data.putInt("networkSpeed", up.getUint(536, 0));
        data.putInt("srcTTLModified", up.getUint(538, 0));
        data.putInt("natIpChanged", up.getUint(539, 0));
        data.putString("roomId", up.getString(549, 0));
        data.putInt("localIpv6Segment", up.getUint(550, 0));
        data.putInt("remoteIpv6Segment", up.getUint(551, 0));
        data.putString("detectNatPorts", up.getString(552, 0));
        data.putInt("natSubtype", up.getUint(553, 0));
        data.putInt("remoteNatIp", up.getUint(554, 0));
        data.putString("packetStatics", up.getString(547));
        return data;
    }

    /**
     * Packs TURN statistics fields 769 to 780; each missing field becomes 0.
     */
    private Bundle getTurnRstBundleFromUspMsg(UspMessage up) {
        Bundle data = new Bundle();
        data.putLong("traceId", up.getUllong(780, 0L));
        data.putInt("turnResult", up.getUint(771, 0));
        data.putInt("reasonCode", up.getUint(769, 0));
        data.putInt("rfcReasonCode", up.getUint(770, 0));
        data.putLong("turnStartDate", up.getUllong(772, 0L));
        data.putInt("turnConnectTimeCost", up.getUint(773, 0));
        data.putInt("turnNetworkConsume", up.getUint(777, 0));
        data.putInt("turnSendType", up.getUint(778, 0));
        data.putInt("allocationTimeCost", up.getUint(774, 0));
        data.putInt("permissionTimeCost", up.getUint(775, 0));
        data.putInt("channelBindTimeCost", up.getUint(776, 0));
        data.putInt("turnNetworkSpeed", up.getUint(779, 0));
        return data;
    }

    /**
     * Reads field 512, the same one stored as "result" in the traversal bundle. Example: result 0
     * with flag 1 emits event 103 carrying result 0; with flag 0 it is only logged.
     */
    private void reportTransferResult(UspMessage up) {
        int result = up.getUint(512, 0);
        int reportFlag = up.getUint(548, 0);

        HwLogUtil.i(LOG_TAG, "result: " + result + " reportFlag: " + reportFlag);
        if (reportFlag == P2P_REPORT_RESULT) {
            hiP2pMgrEventHandler.onStaticsEvent(103, getTransferResultBundleFromUspMsg(result));
        }
    }

    /**
     * Called when the application receives messages
     *
     * @param message UspMessage 消息内容
     */
    @Override
    public int onRecvMsg(UspMessage message) {
        // Returns 1 only for a null message or a missing handler; every other message, including
        // an unknown one, returns 0.
        if (message == null) {
            HwLogUtil.e(LOG_TAG, "Received message is null.");
            return 1;
        }

        if (hiP2pMgrEventHandler == null) {
            HwLogUtil.e(LOG_TAG, "HiP2pMgrEventHandler is null! no need to notify!");
            return 1;
        }
        switch (message.getMsg()) {
            // traversal result
            case 4: {
                String remoteId = message.getString(101);
                int objId = message.getUint(117, P2P_INVALID_OBJID);
                int rspCode = message.getUint(7, RSP_CODE_ERROR);
                // A missing response field yields -1, which falls into the unknown branch. A
                // failure is still dropped later by Hip2pManager unless objId matches its current
                // object.
                if (rspCode == 1) {
                    Hip2pManager.onTraversalFailed(objId, remoteId, "traversal failed.");
                } else if (rspCode == 0) {
                    Hip2pManager.initDataTransfer(objId);
                } else {
                    HwLogUtil.e(LOG_TAG, "P2P traversal unknown result : " + rspCode);
                }
                break;
            }

            // error notification
            case 65280: {
                // Field 256 supplies the code and field 257 the description.
                int errCode = message.getUint(256, 0);
                String codeDesc = message.getString(257);
                hiP2pMgrEventHandler.onError(errCode, codeDesc, getErrBundleFromUspMsg(message));
                break;
            }

            // traversal statistics
            case 65281: {
                // Event 102 is always sent; event 103 may follow from the same message.
                hiP2pMgrEventHandler.onStaticsEvent(102, getTraversalRstBundleFromUspMsg(message));
                reportTransferResult(message);
                break;
            }

            // turn statistics
            case 65284: {
                HwLogUtil.i(LOG_TAG, "P2P traversal JEN_UHIP2P_NTY_TURN_STATS");
                Bundle eventBundle = getTurnRstBundleFromUspMsg(message);
                hiP2pMgrEventHandler.onStaticsEvent(114, eventBundle);
                break;
            }

            // ntpp big data statistics
            case 65282: {
                Bundle ntppEventBundle = getNtppBigDataBundleFromUspMsg(message);
                // No statistics event is sent when the JSON or its fields could not be parsed.
                if (ntppEventBundle != null) {
                    hiP2pMgrEventHandler.onStaticsEvent(105, ntppEventBundle);
                }
                break;
            }

            // rtt measurement finished
            case 31: {
                int objId = message.getUint(117, P2P_INVALID_OBJID);
                String remoteId = message.getString(101);
                // A missing rtt becomes -1 here, while a failed start in Hip2pManager.queryRtt
                // reports 0.
                int rtt = message.getUint(300, QOS_RTT_ERROR);
                if (objId != P2P_INVALID_OBJID) {
                    Hip2pManager.onQueryRtt(remoteId, objId, rtt);
                } else {
                    HwLogUtil.e(LOG_TAG, "P2P query rtt fail, invalid p2p id.");
                }
                break;
            }

            // p2p ready
            case 300: {
                int objId = message.getUint(117, P2P_INVALID_OBJID);
                String remoteId = message.getString(101);
                // Ready events without an objId are logged and dropped, since
                // Hip2pManager.onP2pReady would otherwise forward them for any ID.
                if (objId != P2P_INVALID_OBJID) {
                    Hip2pManager.onP2pReady(remoteId, objId);
                } else {
                    HwLogUtil.e(LOG_TAG, "P2P set data receiver fail, invalid p2p id.");
                }
                break;
            }

            // p2p closed
            case 5: {
                // objId is not checked here. A missing ID gives -1, which Hip2pManager forwards
                // only when it has no current object.
                int objId = message.getUint(117, -1);
                String remoteId = message.getString(101);
                Hip2pManager.onDisconnected(objId, remoteId);
                break;
            }

            default:
                HwLogUtil.e(LOG_TAG, "Unknown message : " + message.getMsg());
                break;
        }
        return 0;
    }
}
