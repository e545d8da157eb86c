/*
 * Sends data-upload and cloud-delete requests over HTTP and turns each reply into a boolean.
 * uploadData builds a multipart form from a JSON "meta" part describing the batch and a zip part
 * holding the file bytes, adds a bearer token header, and posts it. deleteCloudData posts a plain
 * JSON body without any token header. Both rely on isUploadSuccess, which counts a reply as
 * successful only when its JSON body has a "code" of "200", and both close the response in a
 * finally block.
 */
package com.huawei.hiai.pdk.dataupload;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiai.pdk.dataupload.bean.DataDeleteBean;
import com.huawei.hiai.pdk.dataupload.bean.DataUploadBean;
import com.huawei.hiai.pdk.unifiedaccess.HttpUtil;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理DataUpload的网络请求
 *
 */
public class DataUploadRequest {
    private static final String TAG = "DataUploadRequest";
    private static final String IMAGE_NAME = "images";
    private static final String MULTIPART_FILE_NAME = "; filename=\"images.zip\"";
    private static final String META_NAME = "meta";
    private static final String TOKEN_PREFIX = "Bearer ";
    private static final String KEY_RESULT_CODE = "code";
    private static final String VALUE_RESULT_CODE_SUCCESS = "200";

    private DataUploadRequest() {}

    /**
     * Reads the body once as a string, after which it cannot be read again. The HTTP status is not
     * checked, so a missing code, a non-JSON body or a read error all give false.
     * JSONObject.getString converts a numeric 200 to "200", so either form counts.
     */
    private static boolean isUploadSuccess(Response response) {
        if (response == null || response.body() == null) {
            HiAILog.e(TAG, "response is invalid");
            return false;
        }

        String resultCode = null;
        try {
            String responseString = response.body().string();
            HiAILog.i(TAG, "response body is:" + responseString);
            JSONObject responseObj = new JSONObject(responseString);
            resultCode = responseObj.getString(KEY_RESULT_CODE);
        } catch (IOException e) {
            HiAILog.e(TAG, "isUploadSuccess occur IOException");
        } catch (JSONException e) {
            HiAILog.e(TAG, "isUploadSuccess occur JSONException");
        }
        return VALUE_RESULT_CODE_SUCCESS.equals(resultCode);
    }

    /**
     * 调用网络上传接口上传图片
     *
     * @param context 子应用Context
     * @param requestUrl 上传请求路由地址
     * @param accessToken AS鉴权令牌
     * @param dataUploadBean 数据上传实体类
     * @return 上传结果
     */
    public static boolean uploadData(Context context, String requestUrl, String accessToken,
            DataUploadBean dataUploadBean) {
        HiAILog.i(TAG, "uploadData");
        if (context == null || TextUtils.isEmpty(requestUrl) || TextUtils.isEmpty(accessToken)) {
            HiAILog.e(TAG, "input params is invalid");
            return false;
        }

        // An empty zip payload is refused before any network work.
        if (dataUploadBean == null || dataUploadBean.getDataValue().length == 0) {
            HiAILog.e(TAG, "dataUploadBean or dataValue is invalid");
            return false;
        }

        // Uses a fixed boundary string instead of a generated one; multipart parsing requires that
        // it not occur inside either part.
        MultipartBody.Builder builder = new MultipartBody.Builder("hivoice-boundary").setType(MultipartBody.FORM);

        String uploadDataString;
        // Builds without Gson hit NoClassDefFoundError at first use; catching it makes the upload
        // return false instead of crashing.
        try {
            uploadDataString = GsonUtil.getExposeGson().toJson(dataUploadBean);
        } catch (NoClassDefFoundError e) {
            HiAILog.e(TAG, "NoClassDefFoundError, you need implementation gson");
            return false;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), uploadDataString);
        // The meta part has no filename and carries the serialised bean; the zip part follows
        // under the fixed filename images.zip.
        builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + META_NAME + "\""), body);
        body = RequestBody.create(MediaType.parse("application/x-zip-compressed"), dataUploadBean.getDataValue());
        builder.addPart(
                Headers.of("Content-Disposition", "form-data; name=\"" + IMAGE_NAME + "\"" + MULTIPART_FILE_NAME),
                body);

        // request http port
        Map<String, String> headersMap = new HashMap<>();
        // The token travels in a header named token with the "Bearer " prefix, not in the standard
        // Authorization header.
        headersMap.put("token", TOKEN_PREFIX + accessToken);
        Response response = null;
        boolean uploadResult = false;
        try {
            // A network failure surfaces as IOException and yields false; the finally block closes
            // any response so its connection is released.
            response = HttpUtil.getInstance(context).post(requestUrl, builder.build(), headersMap);
            uploadResult = isUploadSuccess(response);
        } catch (IOException e) {
            HiAILog.e(TAG, "uploadData occur IOException");
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return uploadResult;
    }

    /**
     * 调用网络删除接口删除图片
     *
     * @param context 子应用Context
     * @param requestUrl 删除请求路由地址
     * @param dataDeleteBean 请求删除的图片实体类
     * @return 删除结果
     */
    public static boolean deleteCloudData(Context context, String requestUrl, DataDeleteBean dataDeleteBean) {
        HiAILog.i(TAG, "deleteCloudData");
        // No access token is taken or sent here; only the context, URL and bean are required.
        if (context == null || TextUtils.isEmpty(requestUrl) || dataDeleteBean == null) {
            HiAILog.e(TAG, "input params is invalid");
            return false;
        }
        String deleteDataString;
        try {
            // Uses the plain Gson instance rather than the expose-based one used for uploads.
            deleteDataString = GsonUtil.getGson().toJson(dataDeleteBean);
        } catch (NoClassDefFoundError e) {
            HiAILog.e(TAG, "NoClassDefFoundError, you need implementation gson");
            return false;
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), deleteDataString);
        Response response = null;
        boolean deleteResult = false;
        try {
            response = HttpUtil.getInstance(context).post(requestUrl, body, new HashMap<>());
            // The delete reply is judged by the same body code check as uploads.
            deleteResult = isUploadSuccess(response);
        } catch (IOException e) {
            HiAILog.e(TAG, "deleteCloudData occur IOException");
        } finally {
            if (response != null) {
                response.close();
            }
        }

        return deleteResult;
    }
}
