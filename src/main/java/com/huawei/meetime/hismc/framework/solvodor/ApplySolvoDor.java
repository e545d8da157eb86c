/*
 * Sends crowd-test apply and query requests to a cloud endpoint and turns the replies into stored
 * status and events. solvoDorApply builds an ApplySolvoDorReq from the account id, device id,
 * device type and scenario, and sends it as JSON through the CaaS register service with a
 * SolvoDorCallback. The callback branches on scenario. Scenario 3 replies are posted as a
 * SolvoDorApplyEvent with the raw code. Query (0) replies update the text and voice statuses held
 * by SmcSpHelperApi. Other scenarios store an apply outcome and post an event. Local failures and
 * error replies post an event carrying APPLY_FAIL (2).
 */
package com.huawei.meetime.hismc.framework.solvodor;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.platformapi.message.smc.SmcSpHelperApi;
import com.huawei.meetime.util.TelephonyUtil;

import org.greenrobot.eventbus.EventBus;

import app.smc2.HidscaPreferences;

/**
 * 和云侧交互，申请众测权益和查询场景
 */
public class ApplySolvoDor {
    private static final String TAG = "ApplySolvoDor";

    private static final String URL_APPLY = "/dsc-beidouProxy-service/v1/apply";

    private static final String STATUS_NEED_APPLY = "need_apply";
    private static final String STATUS_APPLYING = "applying";
    private static final String STATUS_ENABLE = "enabled";
    private static final String VOICE_STATUS_NEED_APPLY = "voice_need_apply";
    private static final String VOICE_STATUS_ENABLE = "voice_enabled";

    /**
     * applyStatus values from the cloud. APPLY_FAIL is also the status posted for every error
     * path.
     */
    private static final int APPLY_SUCCESS = 1;
    private static final int APPLY_FAIL = 2;
    /**
     * Multiplier applied to the reply's time before it is stored; for example, a time of 60 is
     * saved as 60000.
     */
    private static final long SECOND_TIME = 1000;
    private static final int REQUEST_SUCCESS_CODE = 0;

    /**
     * The only result codes accepted for voice apply replies; any other code in that scenario is
     * reported as an error.
     */
    public static final int CROWD_TEST_APPLY_SUCCESS = 0;
    public static final int CROWD_TEST_APPLY_LIMIT = 20001;
    public static final int CROWD_TEST_APPLY_FINISH = 20002;
    public static final int CROWD_TEST_APPLY_PAUSE = 20003;

    /**
     * Scenario values sent to the server. CROWD_TEST_QUERY selects the query branch in the
     * callback, and VOICE_CROWD_TEST_APPLY selects the event-only branch.
     */
    public static final int CROWD_TEST_APPLY = 1;
    public static final int VOICE_CROWD_TEST_APPLY = 3;
    private static final int CROWD_TEST_QUERY = 0;

    /**
     * Values of queryResult and voiQueryResult. Any other value is logged and leaves that stored
     * status unchanged.
     */
    private static final int QUERY_DISABLE = 1;
    private static final int QUERY_ENABLE = 2;
    private static final int QUERY_APPLYING = 3;
    private static final int VOICE_QUERY_DISABLE = 1;
    private static final int VOICE_QUERY_ENABLE = 2;


    /* 内部类，请求回调 */
    public static class SolvoDorCallback extends IHwResponseCallback.Stub {

        /* 成员变量 */
        private int mScenario;

        /**
         * May be null. Every use is null-checked, so a request with no listener still stores
         * results and posts events.
         */
        private SolvoDorCloudCallback mCallback;

        /* 构造函数 */
        private SolvoDorCallback(int scenario, SolvoDorCloudCallback callback) {
            // The reply itself carries no scenario, so the scenario given at send time is kept
            // here to route it.
            this.mScenario = scenario;
            this.mCallback = callback;
        }

        @Override
        public void onRequestCallback(int resultCode, String operationCode, Bundle result) {
            LogUtils.info(TAG, "solvoDorApply mScenario:" + mScenario + ", resultCode:" + resultCode);
            // Voice apply replies skip body parsing. Codes 0, 20001, 20002 and 20003 are posted
            // directly as the event status (for example, a limit reply posts 20001), and the
            // listener is not called.
            if (this.mScenario == VOICE_CROWD_TEST_APPLY) {
                if (resultCode == REQUEST_SUCCESS_CODE || resultCode == CROWD_TEST_APPLY_LIMIT
                        || resultCode == CROWD_TEST_APPLY_FINISH || resultCode == CROWD_TEST_APPLY_PAUSE) {
                    EventBus.getDefault().post(new SolvoDorApplyEvent(this.mScenario, resultCode));
                } else {
                    reportErrorRequest(this.mScenario);
                }
            } else {
                // In other scenarios, a non-zero code fails before the bundle is read, and both
                // the error event and onFailure are fired.
                if (resultCode != REQUEST_SUCCESS_CODE) {
                    LogUtils.error(TAG, "solvoDorApply failed: " + resultCode);
                    reportErrorRequest(this.mScenario);
                    if (this.mCallback != null) {
                        this.mCallback.onFailure(resultCode, "SolvoDorFail");
                    }
                    return;
                }
                if (result != null) {
                    LogUtils.info(TAG, "solvoDorApply success");
                    // The JSON body is read from the bundle key result. A null parse result is
                    // handled the same way as a failed request.
                    ApplySolvoDorResp resp = GsonUtils.parseObject(result.getString("result"),
                            ApplySolvoDorResp.class);
                    if (resp == null) {
                        LogUtils.error(TAG, "solvoDorApply resp null");
                        if (this.mCallback != null) {
                            this.mCallback.onFailure(resultCode, "SolvoDorFail");
                        }
                        reportErrorRequest(this.mScenario);
                        return;
                    }
                    // Query replies update stored statuses and may notify the listener. Any other
                    // scenario here, such as 1, is treated as an apply reply.
                    if (this.mScenario == CROWD_TEST_QUERY) {
                        processQueryResult(resp, mCallback);
                    } else {
                        processApplyResult(this.mScenario, resp);
                    }
                } else {
                    LogUtils.error(TAG, "solvoDorApply resp no data");
                    if (this.mCallback != null) {
                        this.mCallback.onFailure(resultCode, "SolvoDorFail");
                    }
                    reportErrorRequest(this.mScenario);
                }
            }
        }

        private void processApplyResult(int scenario, ApplySolvoDorResp resp) {
            int applyStatus = resp.getApplyStatus();
            long applyTime = resp.getTime();
            LogUtils.info(TAG, "applyStatus: " + applyStatus + ", applyTime: " + applyTime);
            // The raw applyStatus is posted for every apply reply that reaches this point,
            // whatever its value.
            EventBus.getDefault().post(new SolvoDorApplyEvent(scenario, applyStatus));
            // Only status 1 sets the stored state to applying, together with the current time and
            // a delay; for example, time 30 stores a delay of 30000. Any other status, including
            // 2, resets the state to need_apply.
            if (applyStatus == APPLY_SUCCESS) {
                SmcSpHelperApi.create().setSmcStatus(STATUS_APPLYING);
                SmcSpHelperApi.create().setSmcStatusApplyTime();
                SmcSpHelperApi.create().setSmcStatusApplyDelayTime(applyTime * SECOND_TIME);
            } else {
                SmcSpHelperApi.create().setSmcStatus(STATUS_NEED_APPLY);
            }
        }

        private void processQueryResult(ApplySolvoDorResp resp, SolvoDorCloudCallback callback) {
            int queryStatus = resp.getQueryResult();
            int voiQueryStatus = resp.getVoiQueryResult();
            LogUtils.info(TAG, "queryStatus: " + queryStatus + ", voiQueryStatus: " + voiQueryStatus);
            SmcSpHelperApi api = SmcSpHelperApi.create();
            if (queryStatus == QUERY_ENABLE) {
                // The listener is told only when the stored status was applying before this reply,
                // that is, on the switch from applying to enabled. It receives result code 0 with
                // the value APPLY_FAIL (2).
                if (callback != null && TextUtils.equals(api.getSmcStatus(),
                        STATUS_APPLYING)) {
                    callback.onSuccess(CROWD_TEST_APPLY_SUCCESS, APPLY_FAIL);
                }
                // Written after the comparison above, because that check needs the previous value.
                api.setSmcStatus(STATUS_ENABLE);
            } else if (queryStatus == QUERY_DISABLE) {
                api.setSmcStatus(STATUS_NEED_APPLY);
            } else if (queryStatus == QUERY_APPLYING) {
                api.setSmcStatus(STATUS_APPLYING);
                api.setSmcStatusApplyTime();
                api.setSmcStatusApplyDelayTime(resp.getTime() * SECOND_TIME);
            } else {
                LogUtils.error(TAG, "query status is error: " + queryStatus);
            }
            // The voice status is handled separately from the text status, so one can update even
            // when the other value is not recognised.
            if (voiQueryStatus == VOICE_QUERY_DISABLE) {
                api.setVoiceSmcStatus(VOICE_STATUS_NEED_APPLY);
            } else if (voiQueryStatus == VOICE_QUERY_ENABLE) {
                api.setVoiceSmcStatus(VOICE_STATUS_ENABLE);
            } else {
                LogUtils.error(TAG, "query voice crow test status is error: " + voiQueryStatus);
            }
        }
    }

    /**
     * Public entry to the same failure path used internally. It only posts APPLY_FAIL for the
     * scenario and does not touch stored status.
     */
    public static void reportErrorRequest(int scenario) {
        processErrorRequest(scenario);
    }

    /**
     * 申请请求
     */
    public static void solvoDorApply(int scenario, SolvoDorCloudCallback callback) {
        // Without an application context nothing is sent and no event is posted, so listeners get
        // no reply at all.
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            LogUtils.error(TAG, "context is null");
            return;
        }
        LogUtils.info(TAG, "solvoDorApply from cloud, scenario: " + scenario);
        ApplySolvoDorReq req = new ApplySolvoDorReq();
        req.setAccountId(HidscaPreferences.getHwAccountId(context));
        req.setDeviceId(TelephonyUtil.getDeviceId());
        req.setDeviceType(VendorUtils.LOCAL_DEVICE_TYPE);
        req.setScenario(scenario);
        ICaasRegisterService caasService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (caasService != null) {
            try {
                // URL_APPLY is passed as both the request path and the third argument. The reply
                // arrives later through the callback's onRequestCallback.
                caasService.userCommonRequest(URL_APPLY, GsonUtils.parseJsonString(req), URL_APPLY,
                        new SolvoDorCallback(scenario, callback));
            } catch (RemoteException e) {
                LogUtils.error(TAG, "local query remote exception");
                // A remote exception here, or a missing service, posts the fail event but does not
                // call the listener's onFailure.
                processErrorRequest(scenario);
            }
        } else {
            LogUtils.error(TAG, "caasService get failed");
            processErrorRequest(scenario);
        }
    }

    private static void processErrorRequest(int scenario) {
        EventBus.getDefault().post(new SolvoDorApplyEvent(scenario, APPLY_FAIL));
        LogUtils.error(TAG, "processErrorRequest scenario Invalid");
    }

    /**
     * Fixes the listener's result type to Integer and makes subclasses implement both the success
     * and failure methods.
     */
    public abstract static class SolvoDorCloudCallback extends MsgRequestCallback<Integer> {
        @Override
        public abstract void onFailure(int errorCode, String errorMsg);

        @Override
        public abstract void onSuccess(int resultCode, Integer result);
    }
}
