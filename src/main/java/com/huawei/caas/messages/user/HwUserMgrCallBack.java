/*
 * Routes responses that arrive through the UspSysCb interface back to the IRequestCallback
 * registered for each request id. A caller first registers a callback with addCallback. onRecvMsg
 * then reads the codes and body from the message and passes them to doCallback. doCallback finds
 * the callback by the message's destination resource id, removes it from the shared static map,
 * frees the cookie for that id and runs a fixed series of failure checks, including a status-code
 * check inside the JSON body for most response types. getData finally turns the body into a model
 * object chosen by the message type and hands it to onRequestSuccess.
 */
package com.huawei.caas.messages.user;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.caas.common.CaasCookieManager;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.RestfulRspCallback;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.messages.aidl.user.model.AccountSearchResp;
import com.huawei.caas.messages.aidl.user.model.ContactsUserInfoResp;
import com.huawei.caas.messages.aidl.user.model.CustomEmoticonDeleteResp;
import com.huawei.caas.messages.aidl.user.model.CustomEmoticonQueryResp;
import com.huawei.caas.messages.aidl.user.model.CustomEmoticonResp;
import com.huawei.caas.messages.aidl.user.model.DeviceAccountMenuQueryResp;
import com.huawei.caas.messages.aidl.user.model.ExistPhoneNumberResp;
import com.huawei.caas.messages.aidl.user.model.HwUserResponse;
import com.huawei.caas.messages.aidl.user.model.LocalUserInfoResp;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountBindResp;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountFollowResp;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountInfoResp;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountMenuInfoResp;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountNotifyResp;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountQueryBindStatusResp;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountSearchResp;
import com.huawei.caas.messages.aidl.user.model.QueryBindPhoneResp;
import com.huawei.caas.messages.aidl.user.model.UserImageUpdateResp;
import com.huawei.caas.messages.aidl.user.model.UserInfoNotifyResp;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Instances share one static callback map, so a callback added through the static addCallback can
 * be completed by whichever instance receives the response.
 */
final class HwUserMgrCallBack implements UspSysCb {
    private static final String LOG_TAG = "HwUserMgrCallBack";
    /**
     * Success value compared with the statusCode parsed from the JSON body for the types accepted
     * by isCaseType. Any other value fails the request, including the -1 used for a missing or
     * non-numeric code.
     */
    public static final int HTTP_REQUEST_SUCESS = 20000;
    /**
     * Used both as the warning text and as the failure description passed to the callback when
     * isTooManyChar rejects the body.
     */
    private static final String INFO_DATA_EXCEED_MAX_SIZE = "response data exceed 2M!";
    /**
     * Failure code reported for an empty or oversized body, and the second argument given when
     * reading field 1 of a message.
     */
    private static final int COMM_FAILED = -1;

    /**
     * Pending callbacks keyed by request id. An entry lives from addCallback until the first
     * response for that id is handled, whatever the outcome.
     */
    private static ConcurrentHashMap<Integer, IRequestCallback> mUserCallbackMap
        = new ConcurrentHashMap<>();

    public HwUserMgrCallBack() {
    }

    @Override
    public int onRecvMsg(UspMessage message) {
        // A null message is rejected with 1 before the map is touched, so no callback is notified
        // and none is removed.
        if (message == null) {
            HwLogUtil.e(LOG_TAG, "received message is null");
            return 1;
        }
        // Field 1 becomes errorCode and field 0 becomes rspCode. The log below prints errorCode
        // after the label rspCode and rspCode after stateCode, so read those logs with that
        // mapping in mind.
        int errorCode = message.getUint(1, COMM_FAILED);
        String responseDesc = message.getString(2);
        int rspCode = message.getUint(0, 0);
        String responseBody = message.getString(3);
        // The destination resource id is the key under which addCallback stored the callback.
        int requestId = message.getDstResId();

        HwLogUtil.i(LOG_TAG, "recMsg[" + message.getMsg() + "] rspCode :" + errorCode
            + ", stateCode :" + rspCode);
        HwLogUtil.d(LOG_TAG, "recType is " + message.getMsg() + ", responseDesc is "
            + responseDesc);
        // The message type decides both whether the status code is checked and which model the
        // body is parsed into. The 0 or 1 from doCallback is returned unchanged.
        return doCallback(requestId, errorCode, rspCode, responseBody, message.getMsg());
    }

    /**
     * Null callbacks are ignored. A second registration under an id already present is logged and
     * then overwrites the first, whose callback is never called.
     */
    public static void addCallback(int requestId, IRequestCallback callback) {
        if (callback == null) {
            return;
        }

        if (mUserCallbackMap.containsKey(requestId)) {
            HwLogUtil.e(LOG_TAG, requestId + " callback has been in map");
        }
        mUserCallbackMap.put(requestId, callback);
    }

    /**
     * Returns 0 only when the body reaches getData, and 1 on every failure path. Checks run in a
     * fixed order, and the first one that fails decides the code given to onRequestFailure:
     * rspCode, then errorCode, then COMM_FAILED for an empty or oversized body, then the parsed
     * status code.
     */
    private static int doCallback(int requestId, int errorCode, int rspCode, String responseBody,
        int rspType) {
        // The lookup also removes the entry and frees the cookie, so even a failed response uses
        // up the registration. A repeated response with the same id lands in the null branch below
        // and returns 1.
        IRequestCallback callback = getCallback(requestId);

        if (callback == null) {
            HwLogUtil.e(LOG_TAG, "callback is null, onResponse failure, errorCode:" + rspCode);
            return 1;
        }

        // rspCode 0 passes this check, as do the values isSuccessful accepts. Any other value
        // fails here, with rspCode as the failure code and the raw body as the description.
        if ((!RestfulRspCallback.isSuccessful(rspCode)) && (rspCode != 0)) {
            HwLogUtil.e(LOG_TAG, "onResponse failure, errorCode:" + rspCode);
            callback.onRequestFailure(rspCode, responseBody);
            return 1;
        }

        // A non-zero errorCode fails the request even when rspCode passed the check above.
        if (errorCode != 0) {
            HwLogUtil.e(LOG_TAG, "onResponse failure, rspCode:" + errorCode);
            callback.onRequestFailure(errorCode, responseBody);
            return 1;
        }

        if (TextUtils.isEmpty(responseBody)) {
            HwLogUtil.e(LOG_TAG, "responseBody is empty");
            callback.onRequestFailure(COMM_FAILED, "responseBody is empty");
            return 1;
        }

        // The size check runs after the empty check, so an empty body is always reported as empty
        // and never as oversized.
        if (RestfulRspCallback.isTooManyChar(responseBody)) {
            HwLogUtil.w(LOG_TAG, INFO_DATA_EXCEED_MAX_SIZE);
            callback.onRequestFailure(COMM_FAILED, INFO_DATA_EXCEED_MAX_SIZE);
            return 1;
        }

        // For types 0 through 22, 24 and 25, the envelope's status code must equal
        // HTTP_REQUEST_SUCESS before getData runs. Other types skip this check.
        if (isCaseType(rspType)) {
            ParsedResponse parsedResponse = GsonUtils.parseObject(responseBody,
                ParsedResponse.class);
            if (parsedResponse == null) {
                HwLogUtil.e(LOG_TAG, "parseResponse result is null");
                callback.onRequestFailure(rspCode, responseBody);
                return 1;
            }

            String statusCodeStr = parsedResponse.getStatusCode();
            // statusCode stays -1 when the field is empty or is not an integer. For example,
            // "20000" parses to 20000 and reaches getData, while "2000O" throws, leaves -1, and
            // the callback gets onRequestFailure(-1, body).
            int statusCode = -1;
            if (!TextUtils.isEmpty(statusCodeStr)) {
                try {
                    statusCode = Integer.parseInt(statusCodeStr);
                } catch (NumberFormatException e) {
                    HwLogUtil.e(LOG_TAG, "parseResponse status code is illegal");
                }
            }
            if (statusCode == HTTP_REQUEST_SUCESS) {
                getData(requestId, rspCode, responseBody, rspType, callback);
                return 0;
            }
            // This failure reports the parsed status code rather than rspCode, together with the
            // raw body.
            callback.onRequestFailure(statusCode, responseBody);
            return 1;
        }

        // Types outside isCaseType, such as 23, match no branch in getData and so receive the raw
        // body string.
        getData(requestId, rspCode, responseBody, rspType, callback);
        return 0;
    }

    /**
     * containsKey and remove are separate calls. If another thread removes the entry between them,
     * remove returns null and doCallback treats the id as having no callback.
     */
    private static IRequestCallback getCallback(int requestId) {
        if (!mUserCallbackMap.containsKey(requestId)) {
            HwLogUtil.e(LOG_TAG, requestId + " callback not in map");
            return null;
        }

        IRequestCallback callback = mUserCallbackMap.remove(requestId);
        // The cookie is freed only when the id was found in the map. An id with no callback leaves
        // its cookie untouched here.
        CaasCookieManager.freeCookie(requestId);
        return callback;
    }

    /**
     * Returns false for 23, for negative values and for anything above 25.
     */
    private static boolean isCaseType(int rspType) {
        switch (rspType) {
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
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 24:
            case 25:
                return true;
            default:
                return false;
        }
    }

    /**
     * Each branch parses the body as a HwUserResponse envelope with a type-specific payload and
     * passes its data to onRequestSuccess, putting a new empty payload object in place of null
     * data. Types 4, 5, 10, 11, 12, 22 and 24 are accepted by isCaseType but have no branch here,
     * so they fall to default and receive the raw JSON string.
     */
    private static void getData(int requestId, int rspCode, String responseBody, int caseType,
        IRequestCallback callback) {
        // doCallback never passes null here, because it returns earlier when no callback is found.
        if (callback == null) {
            HwLogUtil.d(LOG_TAG, "callback is null, return, please check your code");
            return;
        }
        switch (caseType) {
            case 0:
                // Each call creates a new Gson and an anonymous TypeToken subclass. The TypeToken
                // keeps the generic payload type, so Gson fills data with LocalUserInfoResp
                // instead of a generic map.
                HwUserResponse<LocalUserInfoResp> localUserInfoRsp = new Gson().fromJson(
                    responseBody, new TypeToken<HwUserResponse<LocalUserInfoResp>>() {}.getType());
                rspLog(localUserInfoRsp, caseType);
                callback.onRequestSuccess(rspCode,
                    localUserInfoRsp.getData() == null ? new LocalUserInfoResp()
                        : localUserInfoRsp.getData());
                // This reads the parsed data rather than the object that was delivered, so nothing
                // is logged when the empty substitute was sent.
                if (localUserInfoRsp.getData() != null) {
                    HwLogUtil.d(LOG_TAG, "ProfilePhotoRsp: "
                        + localUserInfoRsp.getData().getProfilePhotoRsp());
                }
                break;
            case 1:
                HwUserResponse<ContactsUserInfoResp> contactsUserInfo = new Gson().fromJson(
                    responseBody,
                    new TypeToken<HwUserResponse<ContactsUserInfoResp>>() {}.getType());
                rspLog(contactsUserInfo, caseType);
                callback.onRequestSuccess(rspCode,
                    contactsUserInfo.getData() == null ? new ContactsUserInfoResp()
                        : contactsUserInfo.getData());
                break;
            case 2:
                HwUserResponse<UserInfoNotifyResp> notifyRsp = new Gson().fromJson(responseBody,
                    new TypeToken<HwUserResponse<UserInfoNotifyResp>>() {}.getType());
                rspLog(notifyRsp, caseType);
                callback.onRequestSuccess(rspCode,
                    notifyRsp.getData() == null ? new UserInfoNotifyResp() : notifyRsp.getData());
                break;
            case 3:
                HwUserResponse<UserImageUpdateResp> userImageUpdateRsp = new Gson().fromJson(
                    responseBody,
                    new TypeToken<HwUserResponse<UserImageUpdateResp>>() {}.getType());
                rspLog(userImageUpdateRsp, caseType);
                callback.onRequestSuccess(rspCode,
                    userImageUpdateRsp.getData() == null ? new UserImageUpdateResp()
                        : userImageUpdateRsp.getData());
                break;
            case 25:
                HwUserResponse<QueryBindPhoneResp> queryBindPhoneRsp = new Gson().fromJson(
                    responseBody,
                    new TypeToken<HwUserResponse<QueryBindPhoneResp>>() {}.getType());
                rspLog(queryBindPhoneRsp, caseType);
                callback.onRequestSuccess(rspCode,
                    queryBindPhoneRsp.getData() == null ? new QueryBindPhoneResp()
                        : queryBindPhoneRsp.getData());
                break;
            case 6:
                HwUserResponse<CustomEmoticonResp> addEmoticonRsp = new Gson().fromJson(responseBody,
                    new TypeToken<HwUserResponse<CustomEmoticonResp>>() {}.getType());
                rspLog(addEmoticonRsp, caseType);
                callback.onRequestSuccess(rspCode, addEmoticonRsp.getData() == null
                    ? new CustomEmoticonResp() : addEmoticonRsp.getData());
                break;
            case 7:
                HwUserResponse<CustomEmoticonQueryResp> queryEmoticonRsp=new Gson().fromJson(
                    responseBody,
                    new TypeToken<HwUserResponse<CustomEmoticonQueryResp>>() {}.getType());
                rspLog(queryEmoticonRsp, caseType);
                callback.onRequestSuccess(rspCode,
                    queryEmoticonRsp.getData() == null ? new CustomEmoticonQueryResp()
                        : queryEmoticonRsp.getData());
                break;
            case 8:
                HwUserResponse<CustomEmoticonDeleteResp> delEmoticonRsp=new Gson().fromJson(
                    responseBody,
                    new TypeToken<HwUserResponse<CustomEmoticonDeleteResp>>() {}.getType());
                rspLog(delEmoticonRsp, caseType);
                callback.onRequestSuccess(rspCode,
                    delEmoticonRsp.getData() == null ? new CustomEmoticonDeleteResp()
                        : delEmoticonRsp.getData());
                break;
            case 9:
                HwUserResponse<ExistPhoneNumberResp> existChkRsp = new Gson().fromJson(responseBody,
                    new TypeToken<HwUserResponse<ExistPhoneNumberResp>>()
                {
                }.getType());
                rspLog(existChkRsp, caseType);
                // Unlike the other branches, this one passes data unchanged, so the callback may
                // receive null for type 9.
                callback.onRequestSuccess(rspCode, existChkRsp.getData());
                break;
            case 13:
                HwUserResponse<OfficialAccountInfoResp> accountInfoResp = new Gson().fromJson(
                    responseBody,
                    new TypeToken<HwUserResponse<OfficialAccountInfoResp>>() {}.getType());
                rspLog(accountInfoResp, caseType);
                callback.onRequestSuccess(rspCode,
                    accountInfoResp.getData() == null ? new OfficialAccountInfoResp()
                        : accountInfoResp.getData());
                break;
            case 14:
                HwUserResponse<OfficialAccountMenuInfoResp> menuInfoResp = new Gson().fromJson(
                    responseBody,
                    new TypeToken<HwUserResponse<OfficialAccountMenuInfoResp>>() {}.getType());
                rspLog(menuInfoResp, caseType);
                callback.onRequestSuccess(rspCode,
                    menuInfoResp.getData() == null ? new OfficialAccountMenuInfoResp()
                        : menuInfoResp.getData());
                break;
            case 15:
                HwUserResponse<AccountSearchResp> accountSearchResp = new Gson().fromJson(
                    responseBody, new TypeToken<HwUserResponse<AccountSearchResp>>() {}.getType());
                rspLog(accountSearchResp, caseType);
                callback.onRequestSuccess(rspCode,
                    accountSearchResp.getData() == null ? new AccountSearchResp()
                        : accountSearchResp.getData());
                break;
            case 16:
                HwUserResponse<DeviceAccountMenuQueryResp> deviceAccountMenuQueryRsp
                    = new Gson().fromJson(responseBody,
                    new TypeToken<HwUserResponse<DeviceAccountMenuQueryResp>>() {}.getType());
                rspLog(deviceAccountMenuQueryRsp, caseType);
                callback.onRequestSuccess(rspCode, deviceAccountMenuQueryRsp.getData() == null
                    ? new DeviceAccountMenuQueryResp() : deviceAccountMenuQueryRsp.getData());
                break;
            case 17:
                HwUserResponse<OfficialAccountNotifyResp> accountNotifyRsp = new Gson().fromJson(
                    responseBody,
                    new TypeToken<HwUserResponse<OfficialAccountNotifyResp>>() {}.getType());
                rspLog(accountNotifyRsp, caseType);
                callback.onRequestSuccess(rspCode,
                    accountNotifyRsp.getData() == null ? new OfficialAccountNotifyResp()
                        : accountNotifyRsp.getData());
                break;
            case 18:
                HwUserResponse<OfficialAccountFollowResp> accountFollowRsp =
                    new Gson().fromJson(responseBody, new TypeToken<HwUserResponse
                    <OfficialAccountFollowResp>>() {}.getType());
                rspLog(accountFollowRsp, caseType);
                callback.onRequestSuccess(rspCode,
                    accountFollowRsp.getData() == null ? new OfficialAccountFollowResp()
                        : accountFollowRsp.getData());
                break;
            case 19:
                HwUserResponse<OfficialAccountBindResp> accountBindRsp = new Gson().fromJson(
                    responseBody,
                    new TypeToken<HwUserResponse<OfficialAccountBindResp>>() {}.getType());
                rspLog(accountBindRsp, caseType);
                callback.onRequestSuccess(rspCode,
                    accountBindRsp.getData() == null ? new OfficialAccountBindResp()
                        : accountBindRsp.getData());
                break;
            case 20:
                HwUserResponse<OfficialAccountQueryBindStatusResp> officialAccountQueryBindRsp =
                    new Gson().fromJson(responseBody,
                    new TypeToken<HwUserResponse<OfficialAccountQueryBindStatusResp>>()
                {
                }.getType());
                rspLog(officialAccountQueryBindRsp, caseType);
                callback.onRequestSuccess(rspCode, officialAccountQueryBindRsp.getData() == null
                    ? new OfficialAccountQueryBindStatusResp() : officialAccountQueryBindRsp.getData());
                break;
            case 21:
                HwUserResponse<OfficialAccountSearchResp> accountSearchReq = new Gson().fromJson(
                    responseBody,
                    new TypeToken<HwUserResponse<OfficialAccountSearchResp>>() {}.getType());
                rspLog(accountSearchReq, caseType);
                callback.onRequestSuccess(rspCode,
                    accountSearchReq.getData() == null ? new OfficialAccountSearchResp()
                        : accountSearchReq.getData());
                break;
            default:
                HwLogUtil.d(LOG_TAG, "test log default rspType is " + caseType + ", rsp is "
                    + responseBody);
                // The raw JSON string is delivered as the success payload, so callbacks for these
                // types must expect a String instead of a model object.
                callback.onRequestSuccess(rspCode, responseBody);
                break;
        }
    }

    /**
     * Logs the envelope's code and desc for debugging only. It never changes what the callback
     * receives.
     */
    private static void rspLog(HwUserResponse response, int rspType) {
        if (response == null) {
            HwLogUtil.d(LOG_TAG, "test log responseBody is null");
            return;
        }

        HwLogUtil.d(LOG_TAG, "rspType is " + rspType + ", code is " + response.getCode()
                + ", desc is " + response.getDesc());
        if (response.getData() == null) {
            return;
        }

        HwLogUtil.d(LOG_TAG, "response data is not null");
    }
}
