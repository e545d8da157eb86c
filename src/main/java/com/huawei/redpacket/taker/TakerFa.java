/*
 * Turns the final result code of a take into updates of the open-packet FA page. onCompleted maps
 * each code to a packet status or an action. A success response fills the packet and sends it with
 * the request code itself as sub code. Status codes go through showDataWithFa, which picks the sub
 * code from the status. A wallet that is not registered leads to registration and then 90009 back
 * to the Taker, and request code 107 picks the video page throughout.
 */
package com.huawei.redpacket.taker;

import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.redpacket.bean.RedPktData;
import com.huawei.redpacket.hwwallet.HwWallet;
import com.huawei.redpacket.model.OpenRedPacketResp;
import com.huawei.redpacket.utils.RedPktUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class TakerFa extends TakerPhase {
    private static final String EMPTY_STR = "";

    private static final String RED_TYPE_COMMON_STR = "RED_TYPE_COMMON";

    public TakerFa() {}

    private void forceCloseFa(boolean isVideoType) {
        RedPktUtil.sendRequestStrToFa(
            isVideoType ? "pages/open_pkt/open_pkt_video" : "pages/open_pkt/open_pkt", "RED_TYPE_COMMON",
            115);
    }

    /**
     * Registers only when the wallet version is supported. Either way the listener gets 90009: at
     * once when unsupported, after onRegistered otherwise.
     */
    private void handleNotRegisterWallet(final TakerBag takerBag) {
        boolean isSupport = HwWallet.getInstance().checkWalletVersion(takerBag.getContext());
        String pagePath =
            takerBag.isVideoType() ? "pages/open_pkt/open_pkt_video" : "pages/open_pkt/open_pkt";
        if (isSupport) {
            HwWallet.getInstance().registerWallet(takerBag.getContext(), pagePath, false,
                new HwWallet.WalletRegisterListener() {
                    @Override
                    public void onRegistered(String recomUserId) {
                        takerBag.getStateListener()
                            .ifPresent(listener -> listener
                                .onDone(90009, null));
                    }
                });
        } else {
            LogUtils.error("not supported wallet, cant work");
            takerBag.getStateListener().ifPresent(listener -> listener
                .onDone(90009, null));
        }
    }

    /**
     * With a response, the packet gets status 1 and first-open, is filled from its message item,
     * and takes the amount and grab result. Its message is removed, and it is sent as a one-item
     * JSON list whose sub code is the request code, so 107 sends 107 to the video page. Without a
     * response it falls back to status 0.
     */
    private void handleReqSuccess(RedPktData redPktData, TakerBag takerBag, OpenRedPacketResp openRedPacketResp) {
        int requestCode = takerBag.getRequestCode();
        if (openRedPacketResp != null) {
            redPktData.setRpStatus(1);
            redPktData.setFirstOpen(true);
            RedPktUtil.getMessageItemForId(redPktData.getMessageId())
                .ifPresent(
                    item -> RedPktUtil.fillAndRequestRedPktInfo(redPktData, item, requestCode == 107));
            redPktData.setAmount(openRedPacketResp.getAmount());
            redPktData.setGradSucc(openRedPacketResp.isGradSucc());
            RedPktUtil.removeMessageForId(redPktData.getMessageId());
            List<RedPktData> list = Arrays.asList(redPktData);
            String redPktDataStr = GsonUtils.parseJsonString(list);
            sendOrStartOpenFa(requestCode, redPktDataStr, requestCode);
        } else {
            showDataWithFa(0, redPktData, requestCode);
        }
    }

    /**
     * Static so that Taker can reset the video page without an instance. It sends an empty payload
     * with 90008.
     */
    public static void initFa() {
        RedPktUtil.sendRequestStrToFa("pages/open_pkt/open_pkt_video", EMPTY_STR, 90008);
    }

    private void sendOrStartOpenFa(int requestCode, String redPktDataStr, int subReqCode) {
        LogUtils.info("redPktDataStr requestCode" + requestCode + " subReqCode" + subReqCode);
        if (requestCode == 107) {
            RedPktUtil.sendRequestStrToFa(
                "pages/open_pkt/open_pkt_video", redPktDataStr, subReqCode);
        } else {
            RedPktUtil.sendRequestStrToFa(
                "pages/open_pkt/open_pkt", redPktDataStr, subReqCode);
        }
    }

    private void showDataWithFa(int rpStatus, RedPktData redPktData, int requestCode) {
        redPktData.setUpdateData(true);
        redPktData.setRpStatus(rpStatus);
        LogUtils.info("handleNoMoney, rpStatus: " + rpStatus);
        RedPktUtil.getMessageItemForId(redPktData.getMessageId())
                .ifPresent(
                        item -> RedPktUtil.fillAndRequestRedPktInfo(redPktData, item, requestCode == 107));
        List<RedPktData> list = new ArrayList<>();
        list.add(redPktData);
        int subDataId;
        // The status picks the sub code: 0 gives 120 and 4 gives 121. Any other status, such as 2
        // from 90011, removes the packet's message and gives 109.
        switch (rpStatus) {
            case 0:
                subDataId = 120;
                break;
            case 4:
                subDataId = 121;
                break;
            default:
                RedPktUtil.removeMessageForId(redPktData.getMessageId());
                subDataId = 109;
                break;
        }
        sendOrStartOpenFa(requestCode, GsonUtils.parseJsonString(list), subDataId);
    }

    public void onCompleted(int hwCallbackCode, TakerBag takerBag, OpenRedPacketResp openRedPacketResp) {
        if (takerBag == null) {
            LogUtils.error("takerBag is null ");
            return;
        }
        RedPktData redPktData = takerBag.getRedPktData();
        int requestCode = takerBag.getRequestCode();
        // Every result marks the packet data as updated before the code is examined.
        redPktData.setUpdateData(true);
        LogUtils.info("onCompleted, code : " + hwCallbackCode);
        // Network codes 50010 and 50011 map to status 4, and the codes 90011, 90012 and 90013 map
        // to statuses 2, 3 and 1. 50004 and 90020 do nothing here, and unlisted codes fall back to
        // status 0.
        switch (hwCallbackCode) {
            case 10003:
                handleNotRegisterWallet(takerBag);
                break;
            case 50010:
            case 50011:
                showDataWithFa(4, redPktData, requestCode);
                break;
            case 90011:
                showDataWithFa(2, redPktData, requestCode);
                break;
            case 90012:
                showDataWithFa(3, redPktData, requestCode);
                break;
            case 90013:
                showDataWithFa(1, redPktData, requestCode);
                break;
            case 90007:
                forceCloseFa(takerBag.isVideoType());
                break;
            case 90008:
                TakerFa.initFa();
                break;
            case 50004:
            case 90020:
                break;
            case 0:
                handleReqSuccess(redPktData, takerBag, openRedPacketResp);
                break;
            default:
                showDataWithFa(0, redPktData, requestCode);
                break;
        }
    }
}
