/*
 * Sends cloud data requests for upload, delete and query through the AccessHelper singleton and
 * turns the server's answer into a callback or a return value. Each of the four operations follows
 * the same order: check the ICloudDataInfo, build its request body with an operation code, reject
 * an empty body, log the request, then post the body under the message name for that same code.
 * Upload and delete answer only through the callback, passing on the raw response string, or an
 * access-server error when it is empty. queryData returns the raw response, while queryPublicData
 * parses it through GsonUtil into a QueryCloudPublicDataResponse carrying retCode, description and
 * namespaces.
 */
package com.huawei.ids.pdk.dao;

import android.text.TextUtils;

import com.huawei.ids.pdk.databean.cloud.CloudDataResponse;
import com.huawei.ids.pdk.databean.cloud.CloudPublicDataInfoResponse;
import com.huawei.ids.pdk.databean.cloud.common.ResponseNameSpace;
import com.huawei.ids.pdk.db.cloud.AccessHelper;
import com.huawei.ids.pdk.operator.ICloudDataCallback;
import com.huawei.ids.pdk.operator.QueryCloudPublicDataResponse;
import com.huawei.ids.pdk.service.ICloudDataInfo;
import com.huawei.ids.pdk.util.GenerateResponseUtil;
import com.huawei.ids.pdk.util.GsonUtil;
import com.huawei.ids.pdk.util.IdsLog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class CloudDataDao extends CloudBaseDao {
    private static final String TAG = "CloudDataDao";

    /**
     * Private so the only instance is the one held by SingletonHolder.
     */
    private CloudDataDao() {
    }

    /**
     * The instance is created when this holder class is first initialized, which happens on the
     * first getInstance call; JVM class initialization runs once even with concurrent callers.
     */
    public static class SingletonHolder {
        private static final CloudDataDao INSTANCE = new CloudDataDao();

        private SingletonHolder() {
        }
    }

    /**
     * Guard for upload and delete. A null callback only logs and returns false, since nothing
     * could receive an error; a null data info reports PARAM_INVALID_RESPONSE's code and
     * description to the callback before returning false.
     */
    private boolean checkCloudData(ICloudDataInfo iCloudData, ICloudDataCallback iCloudDataCallback) {
        if (iCloudDataCallback == null) {
            IdsLog.e(TAG, "cloudServerCallback is null");
            return false;
        } else if (iCloudData != null) {
            return true;
        } else {
            IdsLog.e(TAG, "cloudDataInfo is null");
            CloudDataResponse cloudDataResponse = CloudDataResponse.PARAM_INVALID_RESPONSE;
            iCloudDataCallback.onResult(cloudDataResponse.getRetCode(), cloudDataResponse.getDescription());
            return false;
        }
    }

    /**
     * Rejects a null or empty body; the callback, if given, receives PARAM_INVALID_RESPONSE
     * through GenerateResponseUtil. The query methods pass null, so for them this only logs.
     */
    private boolean checkRequestBody(String str, ICloudDataCallback iCloudDataCallback) {
        if (!TextUtils.isEmpty(str)) {
            return true;
        }
        IdsLog.e(TAG, "requestBody error");
        if (iCloudDataCallback != null) {
            GenerateResponseUtil.dataServiceResponse(iCloudDataCallback, CloudDataResponse.PARAM_INVALID_RESPONSE);
        }
        return false;
    }

    public static CloudDataDao getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * An empty string, which includes an absent server response mapped through orElse(""), becomes
     * ACCESS_SERVER_EXCEPTION_RESPONSE; any other text is handed to the callback as is, without
     * parsing.
     */
    private void handleResponse(String str, ICloudDataCallback iCloudDataCallback) {
        if (TextUtils.isEmpty(str)) {
            IdsLog.e(TAG, "access server post is error");
            GenerateResponseUtil.dataServiceResponse(iCloudDataCallback, CloudDataResponse.ACCESS_SERVER_EXCEPTION_RESPONSE);
            return;
        }
        GenerateResponseUtil.dataServiceResponse(iCloudDataCallback, str);
    }

    /**
     * Copies retCode, description and namespaces from the parsed json into the given response
     * object and returns true only for retCode 0. If the text cannot be parsed, the object gets
     * retCode -10, "access server error" and an empty list.
     */
    private boolean parseResponse(String str, QueryCloudPublicDataResponse queryCloudPublicDataResponse) {
        Optional<CloudPublicDataInfoResponse> strToObject = GsonUtil.parseStrToObject(str, CloudPublicDataInfoResponse.class);
        if (!strToObject.isPresent()) {
            queryCloudPublicDataResponse.setRetCode(-10);
            queryCloudPublicDataResponse.setDescription("access server error");
            queryCloudPublicDataResponse.setNameSpaces(Collections.emptyList());
            return false;
        }
        int retCode = strToObject.get().getRetCode();
        String description = strToObject.get().getDescription();
        queryCloudPublicDataResponse.setRetCode(retCode);
        queryCloudPublicDataResponse.setDescription(description);
        List<ResponseNameSpace> nameSpaces = strToObject.get().getNamespaces();
        // A missing namespaces field is turned into an empty list, so the response never carries
        // null namespaces.
        if (nameSpaces == null) {
            nameSpaces = Collections.emptyList();
        }
        queryCloudPublicDataResponse.setNameSpaces(nameSpaces);
        // A non-zero server code still leaves the copied values in the response; only the return
        // value and the log mark it as an error.
        if (retCode != 0) {
            IdsLog.e(TAG, String.format(Locale.ENGLISH, "query response error, retCode:{%d}, description:{%s}", Integer.valueOf(retCode), description));
            return false;
        }
        return true;
    }

    /**
     * Operation code 1 is passed to both buildRequestBody and getMessageName, so body and message
     * name must use the same code.
     */
    public void deleteData(ICloudDataInfo iCloudData, ICloudDataCallback iCloudDataCallback) {
        if (!checkCloudData(iCloudData, iCloudDataCallback)) {
            return;
        }
        String buildRequestBody = iCloudData.buildRequestBody(1);
        if (!checkRequestBody(buildRequestBody, iCloudDataCallback)) {
            return;
        }
        iCloudData.logRequestInfo();
        handleResponse(AccessHelper.getInstance().postJsonResult(buildRequestBody, iCloudData.getMessageName(1)).orElse(""), iCloudDataCallback);
    }

    /**
     * Unlike upload and delete, also requires isDataInfoValid(2); there is no callback here, so
     * invalid input and an absent server answer both show up as an empty Optional.
     */
    public Optional<String> queryData(ICloudDataInfo iCloudData) {
        if (iCloudData == null || !iCloudData.isDataInfoValid(2)) {
            IdsLog.e(TAG, "cloudDataInfo is null or invalid");
            return Optional.empty();
        }
        String buildRequestBody = iCloudData.buildRequestBody(2);
        if (!checkRequestBody(buildRequestBody, null)) {
            return Optional.empty();
        }
        iCloudData.logRequestInfo();
        return AccessHelper.getInstance().postJsonResult(buildRequestBody, iCloudData.getMessageName(2));
    }

    /**
     * Always returns a response object: PARAM_INVALID_RESPONSE for null data or an empty body,
     * ACCESS_SERVER_EXCEPTION_RESPONSE for an absent or empty answer, otherwise whatever
     * parseResponse filled in.
     */
    public QueryCloudPublicDataResponse queryPublicData(ICloudDataInfo iCloudData) {
        if (iCloudData == null) {
            IdsLog.e(TAG, "generalDataInfo is null");
            return new QueryCloudPublicDataResponse(CloudDataResponse.PARAM_INVALID_RESPONSE);
        }
        String buildRequestBody = iCloudData.buildRequestBody(2);
        if (!checkRequestBody(buildRequestBody, null)) {
            return new QueryCloudPublicDataResponse(CloudDataResponse.PARAM_INVALID_RESPONSE);
        }
        iCloudData.logRequestInfo();
        Optional<String> postJsonResult = AccessHelper.getInstance().postJsonResult(buildRequestBody, iCloudData.getMessageName(2));
        if (!postJsonResult.isPresent() || TextUtils.isEmpty(postJsonResult.get())) {
            IdsLog.e(TAG, "response is empty");
            return new QueryCloudPublicDataResponse(CloudDataResponse.ACCESS_SERVER_EXCEPTION_RESPONSE);
        }
        // Starts at retCode 0; parseResponse overwrites code, description and namespaces in both
        // its outcomes.
        QueryCloudPublicDataResponse queryCloudPublicDataResponse = new QueryCloudPublicDataResponse(0);
        // The result only controls logging; callers read the outcome from the returned retCode.
        if (!parseResponse(postJsonResult.get(), queryCloudPublicDataResponse)) {
            IdsLog.e(TAG, "parse response failed");
        }
        return queryCloudPublicDataResponse;
    }

    /**
     * Same flow as deleteData, with operation code 0.
     */
    public void uploadData(ICloudDataInfo iCloudData, ICloudDataCallback iCloudDataCallback) {
        if (!checkCloudData(iCloudData, iCloudDataCallback)) {
            return;
        }
        String buildRequestBody = iCloudData.buildRequestBody(0);
        if (!checkRequestBody(buildRequestBody, iCloudDataCallback)) {
            return;
        }
        iCloudData.logRequestInfo();
        handleResponse(AccessHelper.getInstance().postJsonResult(buildRequestBody, iCloudData.getMessageName(0)).orElse(""), iCloudDataCallback);
    }
}
