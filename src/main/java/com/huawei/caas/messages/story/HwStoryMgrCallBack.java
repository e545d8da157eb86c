/*
 * Delivers replies from the story service to the callbacks that callers register by resource id. A
 * caller stores an IRequestCallback with addCallback. When onRecvMsg gets the matching UspMessage,
 * it reads the transport code, state code and body, and doCallback removes the callback from the
 * shared static map, so each registration answers at most one reply. The reply passes transport
 * checks, then getData's check of the body's own status code, and then
 * handleGetDataByCallbackType, which uses the message type to choose a Gson target type for the
 * body. Each reply ends in onRequestSuccess or onRequestFailure on that callback, or in a log line
 * alone.
 */
package com.huawei.caas.messages.story;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.caas.common.CaasCookieManager;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.RestfulRspCallback;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.RegexUtils;
import com.huawei.caas.messages.aidl.msn.model.HwMsnResponse;
import com.huawei.caas.messages.aidl.story.model.GetGroupCommentRespEntity;
import com.huawei.caas.messages.aidl.story.model.GetStoryRespEntity;
import com.huawei.caas.messages.aidl.story.model.GroupImageRespEntity;
import com.huawei.caas.messages.aidl.story.model.GroupStoryCountRespEntity;
import com.huawei.caas.messages.aidl.story.model.PublishCommentRespEntity;
import com.huawei.caas.messages.aidl.story.model.QueryAccountHasStoryRspEntity;
import com.huawei.caas.messages.aidl.story.model.StoryIdEntity;
import com.huawei.caas.messages.aidl.story.model.StoryVariableInfoRespEntity;
import com.huawei.caas.messages.aidl.story.model.UploadStoryFileRespEntity;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

import java.lang.reflect.Type;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements UspSysCb so the USP layer hands replies to onRecvMsg. All state is static, so any
 * instance serves every registered callback.
 */
public class HwStoryMgrCallBack implements UspSysCb {
    private static final String ERROR_RESPONSE_EMPTY_BODY = "responseBody is empty";

    private static final String FAILED_TO_PARSE_OBJECT = "Failed to parse object";

    /**
     * Status code the parsed body must carry for getData to report success. It is compared
     * case-insensitively with ParsedResponse.getStatusCode().
     */
    private static final String HTTP_REQUEST_SUCESS = "20000";

    /**
     * Failure text sent with COMM_FAILED when RestfulRspCallback.isTooManyChar rejects the body;
     * the size limit itself lives in that check.
     */
    private static final String INFO_DATA_EXCEED_MAX_SIZE = "response data exceed 2M!";

    private static final String LOG_TAG = HwStoryMgrCallBack.class.getSimpleName();

    /**
     * Default transport code when the message has no field 1, and the code for failures found
     * locally, such as an empty or oversized body.
     */
    private static final int COMM_FAILED = -1;

    /**
     * Shared by every instance and thread; keyed by the destination resource id of the expected
     * reply. Entries are removed when their reply arrives.
     */
    private static ConcurrentHashMap<Integer, IRequestCallback> mStoryCallbackMap =
            new ConcurrentHashMap<>();

    /**
     * Add callback map
     *
     * @param resId resId
     * @param callBack callBack
     */
    public static void addCallback(int resId, IRequestCallback callBack) {
        // A null callback is never stored, so a reply for that id later finds no callback and only
        // logs.
        if (callBack == null) {
            return;
        }
        // A second registration under the same id replaces the first after an error log; the
        // earlier callback is dropped and never invoked.
        if (mStoryCallbackMap.containsKey(resId)) {
            HwLogUtil.e(LOG_TAG, resId + " callback has been in map");
        }
        mStoryCallbackMap.put(resId, callBack);
    }

    /**
     * Returns 1 when no callback exists or a failure is reported here, and 0 once the body is
     * handed to getData. The checks run in order: state code, transport code, empty body, size.
     * The first failing check alone reaches the callback.
     */
    private static int doCallback(int resId, int rspCode, int stateCode, String responseBody,
            int rspType) {
        // The callback is taken out of the map before any check, so a failed reply still consumes
        // the registration.
        IRequestCallback caasCallback = getCallback(resId);
        if (caasCallback == null) {
            HwLogUtil.e(LOG_TAG, "callback is null.");
            return 1;
        } else if ((!RestfulRspCallback.isSuccessful(stateCode) && stateCode != 0)) {
            HwLogUtil.e(LOG_TAG, "onResponse failure, errorCode:" + stateCode);
            caasCallback.onRequestFailure(stateCode, responseBody);
            return 1;
        } else if (0 != rspCode) {
            HwLogUtil.e(LOG_TAG, "onResponse failure, rspCode:" + rspCode);
            caasCallback.onRequestFailure(rspCode, responseBody);
            return 1;
        } else if (TextUtils.isEmpty(responseBody)) {
            HwLogUtil.e(LOG_TAG, ERROR_RESPONSE_EMPTY_BODY);
            caasCallback.onRequestFailure(COMM_FAILED, ERROR_RESPONSE_EMPTY_BODY);
            return 1;
        } else if (RestfulRspCallback.isTooManyChar(responseBody)) {
            HwLogUtil.w(LOG_TAG, INFO_DATA_EXCEED_MAX_SIZE);
            caasCallback.onRequestFailure(COMM_FAILED, INFO_DATA_EXCEED_MAX_SIZE);
            return 1;
        } else {
            // Returns 0 even if getData later reports a failure, because the callback has then
            // been given a result.
            getData(resId, stateCode, responseBody, rspType, caasCallback);
            return 0;
        }
    }

    /**
     * Removes the callback for resId and frees the cookie for that id. Returns null, with a log,
     * when nothing was registered.
     */
    private static IRequestCallback getCallback(int resId) {
        if (!mStoryCallbackMap.containsKey(resId)) {
            HwLogUtil.e(LOG_TAG, resId + " callback not in map");
            return null;
        }
        IRequestCallback callback = mStoryCallbackMap.remove(resId);
        CaasCookieManager.freeCookie(resId);
        return callback;
    }

    /**
     * Checks the body's own status code after the transport checks. Here rspCode holds the state
     * code that doCallback passes in, and that value becomes the first argument on success.
     */
    private static void getData(
            int resId, int rspCode, String responseBody, int rspType, IRequestCallback caasCallback) {
        ParsedResponse response = GsonUtils.parseObject(responseBody, ParsedResponse.class);
        // A body that fails to parse, or whose status code is not numeric, is reported with the
        // raw body as the message.
        if (response == null || !RegexUtils.isNumeric(response.getStatusCode())) {
            HwLogUtil.e(LOG_TAG, "responseBody is null or stateCode "
                    + "returned value is not a numeral ");
            caasCallback.onRequestFailure(rspCode, responseBody);
        } else if (!HTTP_REQUEST_SUCESS.equalsIgnoreCase(response.getStatusCode())) {
            HwLogUtil.e(LOG_TAG, "responseBody statuscode is abnormal.");
            // If the numeric status code does not fit in an int, parsing throws, and only a log
            // entry is written; the callback then receives no result.
            try {
                caasCallback.onRequestFailure(Integer.parseInt(response.getStatusCode()),
                        response.getMessage());
            } catch (NumberFormatException e) {
                HwLogUtil.e(LOG_TAG, "getData NumberFormatException");
            }
        } else {
            // A successful body without a data field reports success directly, without any typed
            // parsing.
            if (response.getJsonData() == null) {
                HwLogUtil.d(LOG_TAG, "responseBody data is null.");
                // These response types report the server message when there is no data
                if (rspType == 2
                        || rspType == 7
                        || rspType == 12
                        || rspType == 14) {
                    caasCallback.onRequestSuccess(rspCode, response.getMessage());
                } else {
                    caasCallback.onRequestSuccess(rspCode, null);
                }
            } else {
                // The whole body, not only its data field, is passed on, because the typed parsers
                // read the HwMsnResponse wrapper with its code, desc and data.
                handleGetDataByCallbackType(rspCode, responseBody, rspType, caasCallback);
            }
        }
    }

    /**
     * Parses the body as HwMsnResponse of GetGroupCommentRespEntity for rspType 8. A missing
     * wrapper or null data is reported as FAILED_TO_PARSE_OBJECT; otherwise the data object itself
     * goes to onRequestSuccess. The other typed parsers below follow the same steps.
     */
    private static void getGroupCommentData(
            int resId, String data, int rspType, IRequestCallback caasCallback) {
        Gson gson = new Gson();
        Type type = new TypeToken<HwMsnResponse<GetGroupCommentRespEntity>>() {}.getType();
        HwMsnResponse msnResponse = gson.fromJson(data, type);
        rspLog(msnResponse, rspType);
        if (caasCallback != null) {
            if (msnResponse == null || msnResponse.getData() == null) {
                caasCallback.onRequestFailure(resId, FAILED_TO_PARSE_OBJECT);
            } else {
                caasCallback.onRequestSuccess(resId, msnResponse.getData());
            }
        }
    }

    /**
     * Same steps as getGroupCommentData, with GroupImageRespEntity, reached for rspType 10.
     */
    private static void getGroupImageData(
            int resId, String data, int rspType, IRequestCallback caasCallback) {
        Gson gson = new Gson();
        Type type = new TypeToken<HwMsnResponse<GroupImageRespEntity>>() {}.getType();
        HwMsnResponse msnResponse = gson.fromJson(data, type);
        rspLog(msnResponse, rspType);
        if (caasCallback != null) {
            if (msnResponse == null || msnResponse.getData() == null) {
                caasCallback.onRequestFailure(resId, FAILED_TO_PARSE_OBJECT);
            } else {
                caasCallback.onRequestSuccess(resId, msnResponse.getData());
            }
        }
    }

    /**
     * Same steps, with GroupStoryCountRespEntity, reached for rspType 17.
     */
    private static void getGroupStoryCountData(
            int resId, String data, int rspType, IRequestCallback caasCallback) {
        Gson gson = new Gson();
        Type type = new TypeToken<HwMsnResponse<GroupStoryCountRespEntity>>() {}.getType();
        HwMsnResponse msnResponse = gson.fromJson(data, type);
        rspLog(msnResponse, rspType);
        if (caasCallback != null) {
            if (msnResponse == null || msnResponse.getData() == null) {
                caasCallback.onRequestFailure(resId, FAILED_TO_PARSE_OBJECT);
            } else {
                caasCallback.onRequestSuccess(resId, msnResponse.getData());
            }
        }
    }

    /**
     * Same steps, with PublishCommentRespEntity, reached for rspType 6.
     */
    private static void getPublishCommentData(
            int resId, String data, int rspType, IRequestCallback caasCallback) {
        Gson gson = new Gson();
        Type type = new TypeToken<HwMsnResponse<PublishCommentRespEntity>>() {}.getType();
        HwMsnResponse msnResponse = gson.fromJson(data, type);
        rspLog(msnResponse, rspType);
        if (caasCallback != null) {
            if (msnResponse == null || msnResponse.getData() == null) {
                caasCallback.onRequestFailure(resId, FAILED_TO_PARSE_OBJECT);
            } else {
                caasCallback.onRequestSuccess(resId, msnResponse.getData());
            }
        }
    }

    /**
     * Same steps, with StoryIdEntity, reached for rspType 1.
     */
    private static void getPublishStoryData(
            int resId, String data, int rspType, IRequestCallback caasCallback) {
        Gson gson = new Gson();
        Type type = new TypeToken<HwMsnResponse<StoryIdEntity>>() {}.getType();
        HwMsnResponse msnResponse = gson.fromJson(data, type);
        rspLog(msnResponse, rspType);
        if (caasCallback != null) {
            if (msnResponse == null || msnResponse.getData() == null) {
                caasCallback.onRequestFailure(resId, FAILED_TO_PARSE_OBJECT);
            } else {
                caasCallback.onRequestSuccess(resId, msnResponse.getData());
            }
        }
    }

    /**
     * Same steps, with QueryAccountHasStoryRspEntity, reached for rspType 18.
     */
    private static void getQueryAccountHasStoryData(
            int resId, String data, int rspType, IRequestCallback caasCallback) {
        Gson gson = new Gson();
        Type type = new TypeToken<HwMsnResponse<QueryAccountHasStoryRspEntity>>() {}.getType();
        HwMsnResponse msnResponse = gson.fromJson(data, type);
        rspLog(msnResponse, rspType);
        if (caasCallback != null) {
            if (msnResponse == null || msnResponse.getData() == null) {
                caasCallback.onRequestFailure(resId, FAILED_TO_PARSE_OBJECT);
            } else {
                caasCallback.onRequestSuccess(resId, msnResponse.getData());
            }
        }
    }

    /**
     * Same steps, with UploadStoryFileRespEntity, shared by rspTypes 0, 11 and 13.
     */
    private static void getStoryFileData(
            int resId, String data, int rspType, IRequestCallback caasCallback) {
        Gson gson = new Gson();
        Type type = new TypeToken<HwMsnResponse<UploadStoryFileRespEntity>>() {}.getType();
        HwMsnResponse msnResponse = gson.fromJson(data, type);
        rspLog(msnResponse, rspType);
        if (caasCallback != null) {
            if (msnResponse == null || msnResponse.getData() == null) {
                caasCallback.onRequestFailure(resId, FAILED_TO_PARSE_OBJECT);
            } else {
                caasCallback.onRequestSuccess(resId, msnResponse.getData());
            }
        }
    }

    /**
     * Same steps, with StoryVariableInfoRespEntity, reached for rspType 16.
     */
    private static void getStoryVariableInfoData(
            int resId, String data, int rspType, IRequestCallback caasCallback) {
        Gson gson = new Gson();
        Type type = new TypeToken<HwMsnResponse<StoryVariableInfoRespEntity>>() {}.getType();
        HwMsnResponse msnResponse = gson.fromJson(data, type);
        rspLog(msnResponse, rspType);
        if (caasCallback != null) {
            if (msnResponse == null || msnResponse.getData() == null) {
                caasCallback.onRequestFailure(resId, FAILED_TO_PARSE_OBJECT);
            } else {
                caasCallback.onRequestSuccess(resId, msnResponse.getData());
            }
        }
    }

    /**
     * Same steps, with GetStoryRespEntity, shared by rspTypes 3, 4, 15 and 19.
     */
    private static void getUserStoryData(
            int resId, String data, int rspType, IRequestCallback caasCallback) {
        Gson gson = new Gson();
        Type type = new TypeToken<HwMsnResponse<GetStoryRespEntity>>() {}.getType();
        HwMsnResponse msnResponse = gson.fromJson(data, type);
        rspLog(msnResponse, rspType);
        if (caasCallback != null) {
            if (msnResponse == null || msnResponse.getData() == null) {
                caasCallback.onRequestFailure(resId, FAILED_TO_PARSE_OBJECT);
            } else {
                caasCallback.onRequestSuccess(resId, msnResponse.getData());
            }
        }
    }

    /**
     * Maps the message type to the entity class used for the data field. Here resId holds the code
     * passed down from getData, which is the state code. Adding a new reply type with typed data
     * needs a case here.
     */
    private static void handleGetDataByCallbackType(int resId, String responseBody, int rspType,
            IRequestCallback caasCallback) {
        HwLogUtil.d(LOG_TAG, "responseBody data is not null.");
        switch (rspType) {
            case 0:
            case 11:
            case 13:
                getStoryFileData(resId, responseBody, rspType, caasCallback);
                break;
            case 1:
                getPublishStoryData(resId, responseBody, rspType, caasCallback);
                break;
            case 3:
            case 4:
            case 15:
            case 19:
                getUserStoryData(resId, responseBody, rspType, caasCallback);
                break;
            case 6:
                getPublishCommentData(resId, responseBody, rspType, caasCallback);
                break;
            case 8:
                getGroupCommentData(resId, responseBody, rspType, caasCallback);
                break;
            case 10:
                getGroupImageData(resId, responseBody, rspType, caasCallback);
                break;
            case 16:
                getStoryVariableInfoData(resId, responseBody, rspType, caasCallback);
                break;
            case 17:
                getGroupStoryCountData(resId, responseBody, rspType, caasCallback);
                break;
            case 18:
                getQueryAccountHasStoryData(resId, responseBody, rspType, caasCallback);
                break;
            // Types without a case, such as 5 or 9, receive the raw JSON body string as their
            // success payload.
            default:
                caasCallback.onRequestSuccess(resId, responseBody);
                break;
        }
    }

    /**
     * Writes the wrapper's code and desc and, if present, the data's toString() to the debug log;
     * it returns early at the first null.
     */
    private static void rspLog(HwMsnResponse msnResponse, int rspType) {
        if (msnResponse == null) {
            HwLogUtil.d(LOG_TAG, "responseBody is null");
            return;
        } else {
            HwLogUtil.d(LOG_TAG, "rspType is " + rspType + ", code is "
                    + msnResponse.getCode() + ", desc is "
                    + msnResponse.getDesc());
        }
        if (msnResponse.getData() == null) {
            return;
        } else {
            HwLogUtil.d(LOG_TAG, "data is " + msnResponse.getData().toString());
        }
    }

    /**
     * Entry point for each reply. Returns 1 for a null message, otherwise whatever doCallback
     * returns.
     */
    @Override
    public int onRecvMsg(UspMessage message) {
        if (message == null) {
            HwLogUtil.e(LOG_TAG, "received message is null");
            return 1;
        }
        // Field 1 is the transport code. If it is absent, the value is -1, which doCallback
        // reports as a failure with code -1.
        int rspCode = message.getUint(1, COMM_FAILED);
        message.getString(2);
        // Field 0 is the state code, defaulting to 0, which passes doCallback's state check.
        int stateCode = message.getUint(0, 0);
        String responseBody = message.getString(3);
        // The destination resource id is the key under which addCallback stored the callback.
        int resId = message.getDstResId();
        HwLogUtil.i(LOG_TAG,
                "recMsg[" + message.getMsg() + "] rspCode :" + rspCode + ", stateCode :"
                        + stateCode);

        // The message type is passed as rspType and later selects how the body's data is parsed.
        return doCallback(resId, rspCode, stateCode, responseBody, message.getMsg());
    }
}
