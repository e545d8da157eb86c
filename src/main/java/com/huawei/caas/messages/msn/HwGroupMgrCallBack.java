/*
 * Routes replies to group-management requests back to the callers that sent them. A caller
 * registers an IRequestCallback, and optionally a fault event, under a request id. When a
 * UspMessage arrives, onRecvMsg first reports and consumes the fault event. doCallback then takes
 * the callback out of the map and runs ordered checks on transport state, response code, body size
 * and the JSON status code. getData finally picks a Gson target type from the message type and
 * hands parsed data or the raw body to the callback. Both maps are static, and each entry is
 * removed when its reply is handled, so a second reply for the same id finds nothing.
 */
package com.huawei.caas.messages.msn;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.caas.common.CaasCookieManager;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.RestfulRspCallback;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.RegexUtils;
import com.huawei.caas.messages.aidl.msn.common.DeleteGroupMemberRespEntity;
import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoRespEntity;
import com.huawei.caas.messages.aidl.msn.common.InviteRespEntity;
import com.huawei.caas.messages.aidl.msn.common.SearchGroupRespEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupQrCodeEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupVersionEntity;
import com.huawei.caas.messages.aidl.msn.model.HwMsnResponse;
import com.huawei.caas.messages.aidl.msn.model.NewGroupEntity;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class HwGroupMgrCallBack implements UspSysCb {
    /**
     * Serves two roles: it is the log text when the status code is empty, and the failure message
     * when the status code is not numeric.
     */
    private static final String CODE_EMPTY = "code is empty or error value";

    /** 通信失败 */
    private static final int COMM_FAILED = -1;

    /**
     * Failure message used whenever a body cannot be parsed or the parsed response carries no
     * data.
     */
    private static final String FAILED_TO_PARSE_OBJECT = "Failed to parse object";

    /**
     * Error code reported when the body does not parse into ParsedResponse, or when its status
     * code is not numeric.
     */
    public static final int HTTP_REQUEST_FAIL = 202;

    public static final int HTTP_REQUEST_SUCESS = 20000;

    /** 消息大小超过2M */
    private static final String INFO_DATA_EXCEED_MAX_SIZE = "response data exceed 2M!";

    private static final String LOG_TAG = HwGroupMgrCallBack.class.getSimpleName();

    /**
     * Measured in characters (String.length), not bytes; only replies of types 10 and 11 longer
     * than this are split.
     */
    private static final int NEED_FRAGMENT_LENGTH = 204800;

    /** 部分成功返回码 */
    private static final String RSP_CODE_PARTIAL_SUCCESS = "20201";

    /** 成功返回码 */
    private static final String RSP_CODE_SUCCESS = "20000";

    /**
     * Callbacks waiting for a reply, keyed by request id. addCallback fills it and getCallback
     * empties it. ConcurrentHashMap allows registration and lookup from different threads without
     * extra locking.
     */
    private static ConcurrentHashMap<Integer, IRequestCallback> sGroupCallbackMap = new ConcurrentHashMap();

    /**
     * Fault events keyed by the same request id as the callbacks; processReportFault consumes each
     * one through getFaultEvent.
     */
    private static ConcurrentHashMap<Integer, RestfulRspCallback.FaultEvent> sFaultEventInfos = new ConcurrentHashMap();

    public HwGroupMgrCallBack() {
    }

    /**
     * A null callback is ignored. A duplicate id is only logged, and the new callback replaces the
     * old one, which then never receives a reply.
     */
    public static void addCallback(int requestId, IRequestCallback callback) {
        if (callback == null) {
            return;
        }
        if (sGroupCallbackMap.containsKey(requestId)) {
            HwLogUtil.d(LOG_TAG, requestId + " callback has been in map");
        }
        sGroupCallbackMap.put(requestId, callback);
    }

    /**
     * Same duplicate rule as addCallback: the existing event is logged and then overwritten.
     */
    public static void addFaultEvent(int requestId, int stateCode, int responseCode) {
        if (sFaultEventInfos.containsKey(requestId)) {
            HwLogUtil.e(LOG_TAG, requestId + " message type has been in map");
        }
        RestfulRspCallback.FaultEvent event = new RestfulRspCallback.FaultEvent(stateCode, responseCode);
        sFaultEventInfos.put(requestId, event);
    }

    /**
     * Delivers a large group list as one onRequestSuccess call per group, all under the same
     * seqId. Each slice holds one group, but its group count is the full list size. For example, a
     * list of 3 groups gives three calls, each with one group and count 3. An empty or missing
     * list becomes a single failure instead.
     */
    private static void callbackGroupInfoByFragment(int seqId, GetUserGroupInfoRespEntity entity, IRequestCallback callback) {
        if (callback == null) {
            HwLogUtil.e(LOG_TAG, "param is invalid");
            return;
        }

        if (entity == null || entity.getGroupInfoList() == null || entity.getGroupInfoList().isEmpty()) {
            HwLogUtil.e(LOG_TAG, "data or groupInfoList is null");
            callback.onRequestFailure(seqId, "data or groupInfoList is null");
            return;
        }

        List<GroupInfoEntity> groupInfoList = entity.getGroupInfoList();
        for (int i = 0; i < groupInfoList.size(); i++) {
            List<GroupInfoEntity> groupInfoEntityList = new ArrayList<>();
            groupInfoEntityList.add(groupInfoList.get(i));
            GetUserGroupInfoRespEntity sliceRespEntity = new GetUserGroupInfoRespEntity();
            sliceRespEntity.setGroupInfoList(groupInfoEntityList);
            sliceRespEntity.setGroupCount(groupInfoList.size());
            callback.onRequestSuccess(seqId, sliceRespEntity);
        }
    }

    /**
     * getData passes the request id as the first argument, so the code reported to the callback is
     * the request id, whatever the parameter name says.
     */
    private static void deleteGroupMember(int responseCode, String responseBody, int callbackType, IRequestCallback callback) {
        Type type = new TypeToken<HwMsnResponse<DeleteGroupMemberRespEntity>>() {
        }.getType();
        HwMsnResponse response = new Gson().fromJson(responseBody, type);
        rspLog(response, callbackType);
        if (callback != null) {
            if (response == null || response.getData() == null) {
                callback.onRequestFailure(responseCode, FAILED_TO_PARSE_OBJECT);
            } else {
                callback.onRequestSuccess(responseCode, response.getData());
            }
        }
    }

    /**
     * Returns 0 when the reply reached getData and 1 when it was reported as a failure; onRecvMsg
     * returns this value. The callback is taken out first, so it is removed and its cookie freed
     * even when a later check fails. Checks run in a fixed order: response code, state, empty
     * body, size limit, JSON envelope, status code. Only the typed parse in getData depends on the
     * body's content type.
     */
    private static int doCallback(int dstId, int state, int responseCode, String responseBody, int callbackType) {
        IRequestCallback callback = getCallback(dstId);
        // A response code of 0 also passes, through isDefault. Any other code that
        // RestfulRspCallback rejects is handed to the callback as the error code.
        if (!RestfulRspCallback.isSuccessful(responseCode) && !isDefault(responseCode)) {
            HwLogUtil.e(LOG_TAG, "onResponse failure, errorCode:" + responseCode);
            onRequestFailure(callback, responseCode, responseBody);
            return 1;
        }

        // Here state is the field-1 value from onRecvMsg, which defaults to -1, so a message
        // without that field fails at this check.
        if (state != 0) {
            HwLogUtil.e(LOG_TAG, "onResponse failure, rspCode:" + state);
            onRequestFailure(callback, state, responseBody);
            return 1;
        }

        if (TextUtils.isEmpty(responseBody)) {
            HwLogUtil.w(LOG_TAG, "responseBody is empty");
            onRequestFailure(callback, COMM_FAILED, "responseBody is empty");
            return 1;
        }

        if (RestfulRspCallback.isTooManyChar(responseBody)) {
            HwLogUtil.w(LOG_TAG, INFO_DATA_EXCEED_MAX_SIZE);
            onRequestFailure(callback, COMM_FAILED, INFO_DATA_EXCEED_MAX_SIZE);
            return 1;
        }

        // First parses a generic envelope, only to read the status code and message before the
        // type-specific parse.
        ParsedResponse responseMessage = GsonUtils.parseObject(responseBody, ParsedResponse.class);
        if (responseMessage == null) {
            onRequestFailure(callback, HTTP_REQUEST_FAIL, FAILED_TO_PARSE_OBJECT);
            return 1;
        }

        // For example, "20000" and "20201" continue to getData; "40001" becomes failure code 40001
        // with the server message; a non-numeric code becomes 202 with CODE_EMPTY.
        if (!isRspCodeSuccess(responseMessage.getStatusCode())) {
            if (RegexUtils.isNumeric(responseMessage.getStatusCode())) {
                // If the digits overflow an int, parseInt throws. Only a log line is written, the
                // callback is not invoked, and 1 is still returned.
                try {
                    onRequestFailure(callback, Integer.parseInt(responseMessage.getStatusCode()), responseMessage.getMessage());
                } catch (NumberFormatException e) {
                    HwLogUtil.e(LOG_TAG, "responseCode parsed error.");
                }
            } else {
                onRequestFailure(callback, HTTP_REQUEST_FAIL, CODE_EMPTY);
            }
            return 1;
        }

        getData(responseCode, dstId, responseBody, callbackType, callback);
        return 0;
    }

    /**
     * The lookup removes the entry, so each callback is used at most once. The cookie for the same
     * id is freed only when a callback was actually registered.
     */
    private static IRequestCallback getCallback(int dstRsId) {
        if (!sGroupCallbackMap.containsKey(Integer.valueOf(dstRsId))) {
            HwLogUtil.e(LOG_TAG, dstRsId + " callback not in map");
            return null;
        }
        IRequestCallback callback = sGroupCallbackMap.remove(Integer.valueOf(dstRsId));
        CaasCookieManager.freeCookie(dstRsId);
        return callback;
    }

    private static void getCreateGroupData(int dstId, String data, int callbackType, IRequestCallback callback) {
        Type type = new TypeToken<HwMsnResponse<NewGroupEntity>>() {
        }.getType();
        HwMsnResponse response = new Gson().fromJson(data, type);
        rspLog(response, callbackType);
        if (callback != null) {
            if (response == null || response.getData() == null) {
                callback.onRequestFailure(dstId, FAILED_TO_PARSE_OBJECT);
            } else {
                callback.onRequestSuccess(dstId, response.getData());
            }
        }
    }

    /**
     * Picks how to deliver the body from the message type. Type 15 is parsed as a QR code entity.
     * Types 1, 2, 6, 26 and 27 get the raw JSON string. The remaining known types each map to one
     * Gson target type. An unknown type is only logged, so the callback is never invoked even
     * though doCallback returns 0.
     */
    private static void getData(int responseCode, int dstId, String responseBody, int callbackType, IRequestCallback callback) {
        if (callbackType == 15) {
            getQrCodeData(dstId, responseBody, callbackType, callback);
            return;
        }
        // 这些类型直接返回原始响应体
        if (callbackType == 1 || callbackType == 2 || callbackType == 6 || callbackType == 26 || callbackType == 27) {
            if (callback != null) {
                callback.onRequestSuccess(dstId, responseBody);
            }
            return;
        }
        switch (callbackType) {
            case 0:
                getCreateGroupData(dstId, responseBody, callbackType, callback);
                return;
            case 3:
                inviteToJoinGroup(dstId, responseBody, callbackType, callback);
                return;
            case 4:
            case 5:
            // Types 4 and 5 share the group-info parser with 10 and 11, but needFragment only
            // splits types 10 and 11.
            case 10:
            case 11:
                getGroupInfoData(dstId, responseBody, callbackType, callback);
                return;
            case 7:
                deleteGroupMember(dstId, responseBody, callbackType, callback);
                return;
            case 8:
                getGroupVersionData(dstId, responseBody, callbackType, callback);
                return;
            case 9:
                getSearchGroupData(dstId, responseBody, callbackType, callback);
                return;
            default:
                HwLogUtil.e(LOG_TAG, "callbackType is invalid");
                return;
        }
    }

    /**
     * Removes the event while reading it, so a fault is reported at most once per request id. An
     * id with no event yields null, which is still passed to reportFaultEvent.
     */
    private static RestfulRspCallback.FaultEvent getFaultEvent(int msgType) {
        if (!sFaultEventInfos.containsKey(Integer.valueOf(msgType))) {
            HwLogUtil.e(LOG_TAG, msgType + " message type not in map");
            return null;
        }
        return sFaultEventInfos.remove(Integer.valueOf(msgType));
    }

    private static void getGroupInfoData(int dstId, String data, int callbackType, IRequestCallback callback) {
        Type type = new TypeToken<HwMsnResponse<GetUserGroupInfoRespEntity>>() {
        }.getType();
        HwMsnResponse response = new Gson().fromJson(data, type);
        rspLog(response, callbackType);
        if (callback != null) {
            if (response == null || response.getData() == null) {
                callback.onRequestFailure(dstId, FAILED_TO_PARSE_OBJECT);
                return;
            }
            // Splitting happens after a full parse, so the whole list is already in memory; it
            // only changes how many success calls the callback receives.
            if (needFragment(data, callbackType)) {
                callbackGroupInfoByFragment(dstId, (GetUserGroupInfoRespEntity) response.getData(), callback);
            } else {
                callback.onRequestSuccess(dstId, response.getData());
            }
        }
    }

    private static void getGroupVersionData(int dstId, String data, int callbackType, IRequestCallback callback) {
        Type type = new TypeToken<HwMsnResponse<GroupVersionEntity>>() {
        }.getType();
        HwMsnResponse response = new Gson().fromJson(data, type);
        rspLog(response, callbackType);
        if (callback != null) {
            if (response == null || response.getData() == null) {
                callback.onRequestFailure(dstId, FAILED_TO_PARSE_OBJECT);
            } else {
                callback.onRequestSuccess(dstId, response.getData());
            }
        }
    }

    /**
     * The only typed parser that catches JsonSyntaxException; a malformed QR body is turned into a
     * FAILED_TO_PARSE_OBJECT failure.
     */
    private static void getQrCodeData(int dstId, String data, int callbackType, IRequestCallback callback) {
        try {
            Type type = new TypeToken<HwMsnResponse<GroupQrCodeEntity>>() {
            }.getType();
            HwMsnResponse response = new Gson().fromJson(data, type);
            rspLog(response, callbackType);
            if (callback != null) {
                if (response == null || response.getData() == null) {
                    callback.onRequestFailure(dstId, FAILED_TO_PARSE_OBJECT);
                } else {
                    callback.onRequestSuccess(dstId, response.getData());
                }
            }
        } catch (JsonSyntaxException e) {
            HwLogUtil.e(LOG_TAG, "getQrCodeData responseBody is invalid");
            if (callback != null) {
                callback.onRequestFailure(dstId, FAILED_TO_PARSE_OBJECT);
            }
        }
    }

    private static void getSearchGroupData(int dstId, String data, int callbackType, IRequestCallback callback) {
        Type type = new TypeToken<HwMsnResponse<SearchGroupRespEntity>>() {
        }.getType();
        HwMsnResponse response = new Gson().fromJson(data, type);
        rspLog(response, callbackType);
        if (callback != null) {
            if (response == null || response.getData() == null) {
                callback.onRequestFailure(dstId, FAILED_TO_PARSE_OBJECT);
            } else {
                callback.onRequestSuccess(dstId, response.getData());
            }
        }
    }

    private static void inviteToJoinGroup(int dstId, String data, int callbackType, IRequestCallback callback) {
        Type type = new TypeToken<HwMsnResponse<InviteRespEntity>>() {
        }.getType();
        HwMsnResponse response = new Gson().fromJson(data, type);
        rspLog(response, callbackType);
        if (callback != null) {
            if (response == null || response.getData() == null) {
                callback.onRequestFailure(dstId, FAILED_TO_PARSE_OBJECT);
            } else {
                callback.onRequestSuccess(dstId, response.getData());
            }
        }
    }

    /**
     * Treats a response code of 0 as acceptable alongside the codes RestfulRspCallback reports as
     * successful.
     */
    private static boolean isDefault(int code) {
        return code == 0;
    }

    /**
     * Partial success "20201" counts the same as "20000". An empty or null code is logged and
     * rejected.
     */
    private static boolean isRspCodeSuccess(String code) {
        if (TextUtils.isEmpty(code)) {
            HwLogUtil.e(LOG_TAG, CODE_EMPTY);
            return false;
        }
        return RSP_CODE_SUCCESS.equals(code) || RSP_CODE_PARTIAL_SUCCESS.equals(code);
    }

    /**
     * For example, a 300000-character body with type 10 returns true; the same body with type 4,
     * or a 1000-character body with type 11, returns false.
     */
    private static boolean needFragment(String data, int callbackType) {
        if (TextUtils.isEmpty(data)) {
            HwLogUtil.e(LOG_TAG, "needFragment check responseBody is empty");
            return false;
        }
        UspLog.println(LOG_TAG, 16777220, "needFragment check callbackType is " + callbackType + ", body size is " + data.length());
        if (callbackType != 10 && callbackType != 11) {
            HwLogUtil.i(LOG_TAG, "no need Fragment by type");
            return false;
        }
        if (data.length() > NEED_FRAGMENT_LENGTH) {
            return true;
        }
        return false;
    }

    /**
     * Null-safe wrapper, because getCallback returns null for ids with no registered callback.
     */
    private static void onRequestFailure(IRequestCallback callback, int errorCode, String data) {
        if (callback != null) {
            callback.onRequestFailure(errorCode, data);
        }
    }

    /**
     * onRecvMsg calls this for every message before the reply is checked, so a fault event is
     * consumed whether the reply succeeds or fails.
     */
    public static void processReportFault(int msgType, int rspType, int stateCode, String responseCode, String data) {
        RestfulRspCallback.FaultEvent faultEvent = getFaultEvent(msgType);
        RestfulRspCallback.reportFaultEvent(faultEvent, rspType, stateCode, responseCode, data);
    }

    /**
     * Debug logging only; it reads the parsed envelope and the data's toString and has no effect
     * on dispatch.
     */
    private static void rspLog(HwMsnResponse rsp, int callbackType) {
        if (rsp == null) {
            HwLogUtil.d(LOG_TAG, "test log responseBody is null");
            return;
        }
        HwLogUtil.d(LOG_TAG, "test log rspType is " + callbackType + ", code is " + rsp.getCode() + ", desc is " + rsp.getDesc());
        if (rsp.getData() == null) {
            return;
        }
        HwLogUtil.d(LOG_TAG, "test log data is " + rsp.getData().toString());
    }

    @Override // com.huawei.usp.UspSysCb
    public int onRecvMsg(UspMessage uspMessage) {
        if (uspMessage == null) {
            HwLogUtil.e(LOG_TAG, "received message is null");
            return 1;
        }

        int state = uspMessage.getUint(1, -1);
        String responseCode = uspMessage.getString(2);
        int responseState = uspMessage.getUint(0, 0);
        String data = uspMessage.getString(3);
        int dstId = uspMessage.getDstResId();
        // Reported before dispatch, so the fault event is consumed even when doCallback later
        // finds no callback.
        processReportFault(dstId, state, responseState, responseCode, data);
        HwLogUtil.i(LOG_TAG, "recMsg[" + uspMessage.getMsg() + "] rspCode :" + state + ", stateCode :" + responseState + ", responseDesc is " + responseCode);
        return doCallback(dstId, state, responseState, data, uspMessage.getMsg());
    }
}
