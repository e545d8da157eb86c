/*
 * Open phase of a take, which builds the open request from the account, device and packet in the
 * TakerBag. It marks the packet's message as opening and sends the request through the CaaS
 * register service. The service answers on a callback that first translates the result code for
 * the bag's state listener, then reports timing or the failure. The bag is kept from nextStep so
 * that these later callbacks can reach the listener and the packet.
 */
package com.huawei.redpacket.taker;

import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.himsg.manager.MessageDbHelper;
import com.huawei.himsg.model.User;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.redpacket.RedPktMgr;
import com.huawei.redpacket.model.OpenRedPacketReq;
import com.huawei.redpacket.model.OpenRedPacketResp;
import com.huawei.redpacket.utils.RedPktUtil;

public class TakerOpen extends TakerState {
    private static final String CURRENT_PHASE = "TAKE_P8_OPEN";

    private static final String TAG = "TakerOpen";

    private TakerBag mTakerBag;

    /**
     * Static accessors used by the anonymous service callback, which passes this instance in.
     */
    public static TakerBag getTakerBag(TakerOpen takerOpen) {
        return takerOpen.mTakerBag;
    }

    public static void relayNetSucceed(TakerOpen takerOpen, String str, int i, String str2, Bundle bundle) {
        takerOpen.netSucceed(str, i, str2, bundle);
    }

    /**
     * A present bundle's result JSON becomes the response for 0, and a missing bundle gives -1.
     * 50009 becomes 90011 and 50014 becomes 90012. Every other code, 10003, 50010 and 50012
     * included, is passed on unchanged.
     */
    private void handleNetOpen(int code, Bundle data) {
        switch (code) {
            case 0:
                if (data != null) {
                    OpenRedPacketResp response = JsonUtils.fromJson(data.getString("result"),
                        OpenRedPacketResp.class);
                    LogUtils.info("netSucceed, open success: ");
                    mTakerBag.getStateListener().ifPresent(listener -> listener.onDone(0,
                            response));
                    // 已领取自己这条红包,去除未读红包
                    ThreadExecutor.getInstance().execute(() -> MessageDbHelper
                            .markMsgIdUnreadMessagesAsRead(mTakerBag.getRedPktData().getMessageId()));
                } else {
                    LogUtils.info("netSucceed bundle is null");
                    mTakerBag.getStateListener().ifPresent(listener -> listener
                        .onDone(-1, null));
                }
                break;
            case 10003:
            case 50012:
            case 50010:
                mTakerBag.getStateListener()
                    .ifPresent(listener -> listener.onDone(code, null));
                break;
            case 50014:
                mTakerBag.getStateListener()
                    .ifPresent(listener -> listener.onDone(90012, null));
                break;
            case 50009:
                mTakerBag.getStateListener().ifPresent(listener -> listener
                    .onDone(90011, null));
                break;
            default:
                mTakerBag.getStateListener()
                    .ifPresent(listener -> listener.onDone(code, null));
                break;

        }
    }

    /**
     * A missing service and a RemoteException both end in -1, which Taker treats as a return to
     * idle.
     */
    private void netFailed(String str) {
        LogUtils.warn("netFailed, phase: " + str);
        mTakerBag.getStateListener()
            .ifPresent(listener -> listener.onDone(-1, null));
    }

    private void netRequest(final String reqUrl, final String reqBody, final String str) {
        LogUtils.info("netRequest.");
        ICaasRegisterService iCaasRegisterService =
            CaasServicePoolAdapter.getInstance().getRegisterService();
        if (iCaasRegisterService == null) {
            LogUtils.info("netRequest. caasRegisterService is null ");
            netFailed(str);
            return;
        }
        try {
            final long startTime = System.currentTimeMillis();
            iCaasRegisterService.userCommonRequest(reqUrl, reqBody, str, new IHwResponseCallback.Stub() {
                @Override
                public void onRequestCallback(int i, String str2, Bundle bundle) throws RemoteException {
                    // The result is relayed before the elapsed time is taken, so the reported
                    // duration includes the listener's handling of the result. Code 0 reports a
                    // duration event, and any other code reports an exception with the packet id.
                    TakerOpen.relayNetSucceed(TakerOpen.this, str, i, str2, bundle);
                    long endTime = System.currentTimeMillis() - startTime;
                    if (i == 0) {
                        RedPktUtil.haReportEventDuration("5545", endTime);
                    } else {
                        RedPktUtil.haReportExcpWithRedPktId("1465",
                                i, str2, getTakerBag(TakerOpen.this).getRedPktData().getRedPacketId(), endTime);
                    }
                }
            });
        } catch (RemoteException e) {
            LogUtils.error("userCommonRequest failed for remote service is null");
            netFailed(str);
        }
    }

    private void netSucceed(String str, int i, String str2, Bundle bundle) {
        LogUtils.info("netSucceed yes, phase: " + str + " code " + i + " description: " + str2);
        handleNetOpen(i, bundle);
    }

    @Override
    public String getState() {
        return CURRENT_PHASE;
    }

    @Override
    public void nextStep(@NonNull TakerBag takerBag) {
        mTakerBag = takerBag;
        // The terminal block is serialised to a JSON string and nested inside the request as a
        // field of its own.
        OpenRedPacketReq.Terminal terminal = new OpenRedPacketReq.Terminal("APP",
            String.valueOf(AccountUtils.getDeviceType()),
            TelephonyUtil.getUdidIfAvailable(), ((User) AccountUtils.getCurrentUser().get()).getComId());
        OpenRedPacketReq openRedPacketReq = new OpenRedPacketReq(AccountUtils.getAccountId(mTakerBag.getContext()),
                mTakerBag.getUid(), TelephonyUtil.getDeviceId(), AccountUtils.getDeviceType(),
                "OpenRedPacketReq", mTakerBag.getRedPktData().getRedPacketId(),
                JsonUtils.toJson(terminal));
        String jsonData = JsonUtils.toJson(openRedPacketReq);
        // A message already marked as opening sends nothing and calls no listener. Otherwise it is
        // marked before the request, and Taker.handleCallback clears the mark when any result
        // arrives.
        boolean openStatue = RedPktMgr.getInstance().getOpenStatue(mTakerBag.getRedPktData().getMessageId());
        if (!openStatue) {
            RedPktMgr.getInstance().addOpeningRedPkt(mTakerBag.getRedPktData().getMessageId());
            netRequest("/dsc-rpms-service/v2/openRedPacket", jsonData, CURRENT_PHASE);
        } else {
            LogUtils.warn("The redPkt is opening");
        }
    }
}
