/*
 * Receives replies to the group requests sent by HwGroupManager and matches each reply to its
 * request by the cookie carried as its destination resource id. Two records per request are kept
 * in static concurrent maps: a fault label and the caller's callback. For each reply, onRecvMsg
 * first runs fault reporting, which removes the label and reports an event if the response code,
 * HTTP state or business status shows failure. It then runs doCallback, which removes the
 * callback, frees the cookie and delivers a failure or a success. Business status 20000 or 20201
 * counts as success for the callback, and some reply types are parsed before delivery.
 */
package com.huawei.caas.messages.rcsmsn;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.caas.common.CaasCookieManager;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.RestfulRspCallback;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.messages.rcsmsn.common.GetUserGroupInfoRespEntity;
import com.huawei.caas.messages.rcsmsn.model.HwRcsMsnResponse;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * HwGroupMgrCallBack
 *
 */
public class HwGroupMgrCallBack implements UspSysCb {
    /**
     * Http request fail, error code 202, http request response is finish
     */
    public static final int HTTP_REQUEST_FAIL = 202;
    /**
     * http request response success.
     */
    public static final int HTTP_REQUEST_SUCESS = 20000;
    private static final String INFO_DATA_EXCEED_MAX_SIZE = "response data exceed 2M!";
    private static final String LOG_TAG = HwGroupMgrCallBack.class.getSimpleName();
    /**
     * Code used when a failure has none of its own (unparseable, empty or oversized body, missing
     * business code); also the fallback when a reply has no field 1.
     */
    private static final int COMM_FAILED = -1;

    /**
     * RSP_CODE_SUCCESS and RSP_CODE_PARTIAL_SUCCESS are the business codes doRcsCallBack accepts,
     * while fault reporting accepts only BUSSINESS_SUCCESS.
     */
    private static final String RSP_CODE_SUCCESS = "20000";
    private static final String RSP_CODE_PARTIAL_SUCCESS = "20201";
    private static final String BUSSINESS_SUCCESS = "20000";
    private static final String INFO_NULL_BUSSINESS_CODE = "business code is null";

    /**
     * Keyed by request cookie; getCallback removes an entry when its reply arrives, so each
     * callback fires at most once.
     */
    private static ConcurrentHashMap<Integer, IRequestCallback> sGroupCallbackMap
            = new ConcurrentHashMap<>();

    /**
     * Module and event label per cookie; getFaultEvent removes the entry on the reply whether or
     * not a fault is then reported.
     */
    private static ConcurrentHashMap<Integer, FaultEvent> sFaultEventInfoMap
            = new ConcurrentHashMap<>();

    @Override
    public int onRecvMsg(UspMessage rsp) {
        if (rsp == null) {
            HwLogUtil.e(LOG_TAG, "received message is null");
            return 1;
        }
        // Field 1 is the response code (-1 if absent), field 0 the state code (0 if absent), field
        // 2 a description and field 3 the JSON body.
        int rspCode = rsp.getUint(1, COMM_FAILED);
        String desc = rsp.getString(2);
        int errorCode = rsp.getUint(0, 0);
        String body = rsp.getString(3);
        int cookie = rsp.getDstResId();
        // Fault reporting runs first and never changes the value returned to the USP layer, which
        // comes from doCallback: 0 for a delivered success and 1 otherwise.
        processReportFault(cookie, rspCode, errorCode, desc, body);
        HwLogUtil.d(LOG_TAG, String.format(Locale.ROOT, "recMsg: [%d], rspCode: %d, stateCode: %d",
                rsp.getMsg(), rspCode, errorCode));
        return doCallback(cookie, rspCode, errorCode, body, rsp.getMsg());
    }

    /**
     * addCallback
     *
     * @param cookie request cookie
     * @param callback callback to notify when the response arrives
     */
    public static void addCallback(int cookie, IRequestCallback callback) {
        if (callback == null) {
            return;
        }
        // A duplicate cookie replaces the earlier callback, which then never fires; it is only
        // logged.
        if (sGroupCallbackMap.containsKey(cookie)) {
            HwLogUtil.d(LOG_TAG,
                    String.format(Locale.ROOT, "map has callback: %d, ", cookie));
        }
        sGroupCallbackMap.put(cookie, callback);
    }

    private static FaultEvent getFaultEvent(int cookie) {
        if (!sFaultEventInfoMap.containsKey(cookie)) {
            HwLogUtil.e(LOG_TAG,
                    String.format(Locale.ROOT, "message type not in map: %d, ", cookie));
            return null;
        }
        // Removing the entry makes fault checking happen once per cookie.
        return sFaultEventInfoMap.remove(cookie);
    }

    /**
     * addFaultEvent
     *
     * @param cookie request cookie
     * @param rcsModule module reported with a fault
     * @param event event reported with a fault
     */
    public static void addFaultEvent(int cookie, int rcsModule, int event) {
        // As with callbacks, a duplicate cookie's earlier label is replaced, not kept.
        if (sFaultEventInfoMap.containsKey(cookie)) {
            HwLogUtil.e(LOG_TAG,
                    String.format(Locale.ROOT, "message type has been in map: %d, ", cookie));
        }
        FaultEvent faultEvent = new FaultEvent(rcsModule, event);
        sFaultEventInfoMap.put(cookie, faultEvent);
    }

    /**
     * processReportFault
     *
     * @param cookie request cookie
     * @param rspCode response code
     * @param errorCode state code
     * @param desc response description
     * @param body response body
     */
    public static void processReportFault(int cookie, int rspCode, int errorCode, String desc,
            String body) {
        // Checks run in a fixed order and stop at the first failure: missing body, unparseable
        // body, a state code that is neither successful nor 0, a non-zero rspCode, an oversized
        // body, a missing business code, and then any business code other than 20000. Example:
        // rspCode 0, state 0 and body status "40001" report code 40001 with the body's message.
        FaultEvent faultEvent = getFaultEvent(cookie);
        if (faultEvent == null) {
            HwLogUtil.e(LOG_TAG, "processReportFault: not find Module Msg, return.");
            return;
        }
        // With no body, the fault is reported even when rspCode is 0.
        if (body == null) {
            reportFault(faultEvent, rspCode, desc);
            return;
        }
        ParsedResponse response = GsonUtils.parseObject(body, ParsedResponse.class);
        if (response == null) {
            reportFault(faultEvent, COMM_FAILED, "response data is null");
            return;
        }
        if (!RestfulRspCallback.isSuccessful(errorCode) && !isDefault(errorCode)) {
            reportFault(faultEvent, errorCode, response.getMessage());
            return;
        }
        if (rspCode != 0) {
            reportFault(faultEvent, rspCode, response.getMessage());
            return;
        }
        if (RestfulRspCallback.isTooManyChar(body)) {
            reportFault(faultEvent, COMM_FAILED, INFO_DATA_EXCEED_MAX_SIZE);
            return;
        }
        String businessCode = response.getStatusCode();
        if (businessCode == null) {
            HwLogUtil.e(LOG_TAG, INFO_NULL_BUSSINESS_CODE);
            reportFault(faultEvent, COMM_FAILED, INFO_NULL_BUSSINESS_CODE);
            return;
        }
        // A non-numeric business code is still reported, with -1 as its code.
        int code = COMM_FAILED;
        try {
            code = Integer.parseInt(businessCode);
        } catch (NumberFormatException e) {
            HwLogUtil.e(LOG_TAG, String.format(Locale.ROOT,
                    "processReportFault: businessCode is not number format: %s", businessCode));
        }
        // Only an exact 20000 passes here, so a 20201 partial success is reported as a fault even
        // though doRcsCallBack gives it to the callback as a success.
        if (!businessCode.equals(BUSSINESS_SUCCESS)) {
            reportFault(faultEvent, code, response.getMessage());
            return;
        }
    }

    private static void reportFault(FaultEvent faultEvent, int errCode, String errDesc) {
        reportFaultEvent(faultEvent.rcsModule, faultEvent.event, errCode, errDesc);
        return;
    }

    private static void reportFaultEvent(int rcsModule, int event, int errCode, String errDesc) {
        HwLogUtil.e(LOG_TAG, String.format(Locale.ROOT,
                        "reportFaultEvent event: %d, errCode: %d,  module: %d,  errDesc: %s",
                        event, errCode, rcsModule, errDesc));
        EventEntity eventEntity = new EventEntity(rcsModule, event, errCode, errDesc);
        // Every fault from this class is reported with event type 5 and the module and label
        // recorded when the request was sent.
        EventReporter.getInstance().report(5, eventEntity);
    }

    private static IRequestCallback getCallback(int cookie) {
        if (!sGroupCallbackMap.containsKey(cookie)) {
            HwLogUtil.e(LOG_TAG, String.format(Locale.ROOT, "callback not in map: %d, ", cookie));
            return null;
        }
        // Freeing the cookie here ends the request; it happens only when a callback was registered
        // under it.
        IRequestCallback callback = sGroupCallbackMap.remove(cookie);
        CaasCookieManager.freeCookie(cookie);
        return callback;
    }

    private static void onRequestFailure(IRequestCallback callback, int errorCode, String errMsg) {
        HwLogUtil.d(LOG_TAG, "onRequestFailure");
        if (callback != null) {
            callback.onRequestFailure(errorCode, errMsg);
        }
    }

    /**
     * Checks the state code, then rspCode, then body emptiness and size, then service type and
     * business status, returning 1 at the first problem. The callback is removed before any check,
     * so a failed reply uses it up as well. Example: state 0, rspCode 0, body status "20201" and
     * service type 3 deliver the raw body as success and return 0.
     */
    private static int doCallback(int cookie, int rspCode, int errorCode,
            String body, int serviceType) {
        IRequestCallback callback = getCallback(cookie);
        // 0 is accepted alongside the codes RestfulRspCallback calls successful, because it is the
        // fallback onRecvMsg uses when the reply has no state code.
        if (!RestfulRspCallback.isSuccessful(errorCode) && errorCode != 0) {
            HwLogUtil.e(LOG_TAG,
                    String.format(Locale.ROOT, "onResponse failure, errorCode: %d", errorCode));
            onRequestFailure(callback, errorCode, body);
            return 1;
        }
        if (rspCode != 0) {
            HwLogUtil.e(LOG_TAG,
                    String.format(Locale.ROOT, "onResponse failure, rspCode: %d", rspCode));
            onRequestFailure(callback, rspCode, body);
            return 1;
        }
        if (TextUtils.isEmpty(body)) {
            HwLogUtil.w(LOG_TAG, "responseBody is empty");
            onRequestFailure(callback, COMM_FAILED, "responseBody is empty");
            return 1;
        }
        if (RestfulRspCallback.isTooManyChar(body)) {
            HwLogUtil.w(LOG_TAG, INFO_DATA_EXCEED_MAX_SIZE);
            onRequestFailure(callback, COMM_FAILED, INFO_DATA_EXCEED_MAX_SIZE);
            return 1;
        }

        // Types 0 to 9 are the operation types HwGroupManager sends; any other type returns 1
        // without calling the callback.
        if (isRcsType(serviceType)) {
            int rspCodeinfo = doRcsCallBack(callback, errorCode, body);
            if(rspCodeinfo != 0) {
                return 1;
            }
            getRcsData(cookie, errorCode, body, serviceType, callback);
            return 0;
        }else {
            HwLogUtil.e(LOG_TAG, "Wrong serviceType");
            return 1;
        }
    }

    /**
     * Parses only the envelope to read the business status. A non-numeric status falls back to 202
     * as the failure code: status "40001" fails with 40001, and status "ok" fails with 202.
     */
    private static int doRcsCallBack(IRequestCallback callback, int errorCode, String body) {
        HwLogUtil.d(LOG_TAG, "Enter doRcsCallBack");
        ParsedResponse parsedResponse = GsonUtils.parseObject(body, ParsedResponse.class);
        if (parsedResponse == null) {
            HwLogUtil.e(LOG_TAG, "parseResponse result is null");
            onRequestFailure(callback, errorCode, body);
            return 1;
        } else {
            int code = HTTP_REQUEST_FAIL;
            String bussinessStateCode = parsedResponse.getStatusCode();
            try {
                code = Integer.parseInt(bussinessStateCode);
            } catch (NumberFormatException e) {
                HwLogUtil.e(LOG_TAG, "doCallback NumberFormatException");
            }
            if (!isRspCodeSuccess(bussinessStateCode)) {
                onRequestFailure(callback, code, body);
                return 1;
            }
            HwLogUtil.d(LOG_TAG, "doRcsCallBack success");
            return 0;
        }
    }

    /**
     * Types 0, 4, 7, 8 and 9 are parsed again into HwRcsMsnResponse with
     * GetUserGroupInfoRespEntity data, and only that data object is delivered; types 1, 2, 3, 5
     * and 6 receive the raw body string.
     */
    private static void getRcsData(int cookie, int errorCode, String body, int rspType,
                                   IRequestCallback callback) {
        switch (rspType) {
            case 0:
            case 4:
            case 7:
            case 8:
            case 9: {
                java.lang.reflect.Type rcsType = new TypeToken<HwRcsMsnResponse<GetUserGroupInfoRespEntity>>() {
                }.getType();
                HwRcsMsnResponse<GetUserGroupInfoRespEntity> rspBody = new Gson().fromJson(body, rcsType);
                rspLog(rspBody, rspType);
                if (callback != null) {
                    callback.onRequestSuccess(errorCode, rspBody.getData());
                }
                break;
            }
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
                HwLogUtil.d(LOG_TAG, String.format(Locale.ROOT,
                        "test log rspType is: %d,  rsp is: %s", rspType, body));
                if (callback != null) {
                    callback.onRequestSuccess(errorCode, body);
                }
                break;
            default:
                if (callback != null) {
                    callback.onRequestSuccess(errorCode, body);
                }
                break;
        }
    }

    private static void rspLog(HwRcsMsnResponse rspBody, int rspType) {
        if (rspBody == null) {
            HwLogUtil.d(LOG_TAG, "test log responseBody is null");
            return;
        }
        HwLogUtil.d(LOG_TAG, String.format(Locale.ROOT,
                "test log rspType is: %d, code is: %s,  desc is: %s", rspType, rspBody.getCode(), rspBody.getDesc()));
        if (rspBody.getData() == null) {
            return;
        }
        HwLogUtil.d(LOG_TAG, String.format(Locale.ROOT,
                "test log data is: %s", rspBody.getData().toString()));
    }

    /**
     * A null or empty code fails; only 20000 and 20201 pass.
     */
    private static boolean isRspCodeSuccess(String businessCode) {
        if (TextUtils.isEmpty(businessCode)) {
            HwLogUtil.e(LOG_TAG, "code is empty.");
            return false;
        }
        switch (businessCode) {
            case RSP_CODE_SUCCESS:
            case RSP_CODE_PARTIAL_SUCCESS:
                return true;
            default:
                return false;
        }
    }

    /**
     * 0 is the value onRecvMsg falls back to when the reply carries no state code.
     */
    private static boolean isDefault(int errorCode) {
        return errorCode == 0;
    }

    private static boolean isRcsType(int rcsType) {
        switch (rcsType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                return true;
            default:
                return false;
        }
    }

    /**
     * Holds the module and event label captured at send time, so that a later reply can report a
     * fault against the right operation.
     */
    private static class FaultEvent {
        private int rcsModule;

        private int event;

        FaultEvent(int rcsModule, int event) {
            this.rcsModule = rcsModule;
            this.event = event;
        }
    }
}
