/*
 * Fetches RTX tokens for a call channel on behalf of the RTC layer. getRtxToken checks the
 * feedback entity and builds a GetRtxTokenEntity from the local account id, device id and device
 * type plus the entity's channel and user fields. While doing so it stores the user ids on the
 * session whose room id matches the channel. It records a BEGIN trace point, sends the request
 * through RtxTokenUtil, and receives the reply in an IResponseCallback. That callback passes
 * failures straight to the entity's IGetRtxTokenCallback, turns successes into parallel user-id
 * and token lists through handleRequestSuccess, and then records an END trace point. The other
 * overrides return engine ids and a config flag.
 */
package com.huawei.caas.calladapter.rtc;

import android.content.Context;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.rtc.utils.RtxTokenUtil;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.config.CaasConfig;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.rtx.IRtxFeedbackContainer;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;
import com.huawei.caas.voipmgr.common.GetRtxTokenEntity;
import com.huawei.caas.voipmgr.common.RtxTokenEntity;
import com.huawei.caas.voipmgr.common.RtxTokenInfo;

import java.util.ArrayList;
import java.util.List;

public class RtxFeedbackContainerImpl implements IRtxFeedbackContainer {
    private static final String LOG_TAG = "RtxFeedbackContainer";

    /**
     * Used only to read the device type; when null, getRtxToken returns 1 before any request is
     * made.
     */
    private Context mContext;

    public RtxFeedbackContainerImpl(Context context) {
        mContext = context;
    }

    /**
     * Parses in two stages: the String response into a ParsedResponse, then its JSON data into a
     * RtxTokenEntity. Each failed stage reports -1 with a message and stops. The lists are
     * parallel, so entries {u1,t1},{u2,t2} give userIdList [u1,u2] and tokenList [t1,t2]. An empty
     * token list still reports success, with two empty lists.
     */
    private void handleRequestSuccess(Object response, IGetRtxTokenCallback callback) {
        if (!(response instanceof String)) {
            HwLogUtil.e(LOG_TAG, "handleRequestSuccess - response is not string.");
            callback.onRequestFailure(-1, "Response is not String.");
            return;
        }
        ParsedResponse parsedResponse = GsonUtils.parseObject((String) response, ParsedResponse.class);
        if (parsedResponse == null) {
            HwLogUtil.e(LOG_TAG, "handleRequestSuccess - response is null.");
            callback.onRequestFailure(-1, "ParsedResponse is null.");
            return;
        }

        RtxTokenEntity rtxTokenEntity = GsonUtils.parseObject(GsonUtils.parseJsonString(parsedResponse.getJsonData()),
                RtxTokenEntity.class);
        if (rtxTokenEntity == null || rtxTokenEntity.getRtxTokenList() == null) {
            HwLogUtil.e(LOG_TAG, "handleRequestSuccess - rtxTokenEntity is invalid");
            callback.onRequestFailure(-1, "RtxTokenEntity is invalid.");
            return;
        }
        List<String> userIdList = new ArrayList<>();
        List<String> tokenList = new ArrayList<>();
        for (RtxTokenInfo item : rtxTokenEntity.getRtxTokenList()) {
            userIdList.add(item.getUserId());
            tokenList.add(item.getToken());
        }
        callback.onRequestSuccess(rtxTokenEntity.getAppId(), userIdList, tokenList);
    }

    /**
     * Does nothing on null arguments. The channel name doubles as the room id for the session
     * lookup. If no session matches, the request parameters are still filled, with generate type
     * fixed at 1.
     */
    private void setRtxTokenEntity(GetRtxTokenEntity param, RtxTokenFeedbackEntity entity) {
        if (param == null || entity == null) {
            return;
        }
        String roomId = entity.getChannelName();
        HwCallSession session = CallManager.getInstance().getCallSessionByRoomId(roomId);
        if (session != null) {
            session.setRtnUserIdList(entity.getUserIds());
        }

        param.setChannelName(roomId);
        param.setGenerateType(1);
        param.setUserIdList(entity.getUserIds());
        param.setRtxType(entity.getRtxType());
        param.setValueType(entity.getValueType());
    }

    @Override
    public int getInitialInstanceId() {
        return HwCaasEngine.getInitialInstanceId();
    }

    @Override
    public int getRtxToken(final RtxTokenFeedbackEntity entity) {
        if (entity == null || !entity.isValid() || mContext == null) {
            HwLogUtil.e(LOG_TAG, "getRtxToken - illegal args.");
            return 1;
        }
        GetRtxTokenEntity param = new GetRtxTokenEntity();
        param.setAccountId(HwCaasUtil.getLocalAccounid());
        param.setDeviceId(HwCaasUtil.getLocalDeviceid());
        param.setDeviceType(SharedPreferencesUtils.getDeviceType(mContext));
        // Must run before the trace loop below, which reads the user id list this call fills in.
        setRtxTokenEntity(param, entity);

        final IGetRtxTokenCallback callback = entity.getCallback();

        CaasTracePoint beginPoint = CaasTracePoint.build(CaasTracePoint.TypeEnum.BEGIN, "getRtxToken");
        beginPoint.setFuncName("RtxFeedbackContainer#getRtxToken")
            .putValue("ChannelName", param.getChannelName())
            .putValue("RtxType", param.getRtxType());
        for (int index = 0; index < param.getUserIdList().size(); index++) {
            // Trace keys are numbered from 1, so three users give UserId1, UserId2 and UserId3.
            beginPoint.putValue("UserId" + (index + 1),
                param.getUserIdList().get(index));
        }
        CaasTraceManager.getInstance().pointOnTraceTag(
            CaasTrace.TagEnum.CALL, beginPoint);

        // On both paths the caller's callback is invoked before the END trace point is recorded.
        IResponseCallback requestCallback = new IResponseCallback() {
            @Override
            public void onRequestFailure(int statusCode, Object other) {
                HwLogUtil.e(LOG_TAG, "getRtxToken - failed, statusCode: " + statusCode);
                callback.onRequestFailure(statusCode, "onRequestFailure");
                CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL,
                    CaasTracePoint
                        .build(CaasTracePoint.TypeEnum.END, "getRtxToken")
                        .setFuncName("RtxFeedbackContainer#getRtxToken onRequestFailure")
                        .putValue("statusCode", statusCode));
            }

            @Override
            public void onRequestSuccess(int statusCode, Object response) {
                HwLogUtil.i(LOG_TAG, "getRtxToken - sucess, statusCode: " + statusCode);
                handleRequestSuccess(response, callback);
                CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL,
                    CaasTracePoint
                        .build(CaasTracePoint.TypeEnum.END, "getRtxToken")
                        .setFuncName("RtxFeedbackContainer#getRtxToken onRequestSuccess")
                        .putValue("statusCode", statusCode));
            }
        };
        int ret = RtxTokenUtil.getRtxToken(param, requestCallback, entity.getChannelType());
        // Only a return of 1 is acted on here; CallManager gets the same parameters and response
        // callback so it can report the failure.
        if (ret == 1) {
            CallManager.getInstance().notifyGetRtxTokenFail(param, requestCallback);
        }
        return 0;
    }

    @Override
    public int getSolutionId() {
        return HwCaasEngine.getSolutionId();
    }

    @Override
    public boolean isHighPriorityAudioEnable() {
        // True only when CaasConfig reports 0 for call feature flag 256.
        return CaasConfig.getCfgCallFeatureFlag(256) == 0;
    }
}
