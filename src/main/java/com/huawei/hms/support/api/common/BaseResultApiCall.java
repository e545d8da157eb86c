/*
 * Completes an IM service task from a JSON response body. On a zero error code, a non-empty body
 * is parsed into a fresh instance of the entity class, and an empty body yields a null result. A
 * nonzero code becomes a ResolvableApiException when it carries a resolution, and an ApiException
 * with the code and reason otherwise. Every response is reported to analytics with the transaction
 * id from construction before any branch runs.
 */
package com.huawei.hms.support.api.common;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.ResolvableApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.JsonUtil;

/**
 * a tool that call an api
 */
public class BaseResultApiCall<T extends IMessageEntity> extends TaskApiCall<ImHmsClient, T> {

    private static final String TAG = "BaseResultApiCall";

    /**
     * API level handed back through getApiLevel; IMClientApi passes 6 for clearAccount and 7 for
     * setAccount.
     */
    private final int version;

    private final Context context;

    private final String uri;

    /**
     * Entity class instantiated per response; it must have an accessible no-argument constructor.
     */
    private final Class<T> clazz;

    public BaseResultApiCall(int apiLevel, String uri, String request,
                             String transaction, Context context, Class<T> object) {
        super(uri, request, transaction);
        version = apiLevel;
        this.context = context;
        this.uri = uri;
        clazz = object;
    }

    @Override
    public void doExecute(ImHmsClient client, ResponseErrorCode errorCode, String responseBody,
                          TaskCompletionSource<T> taskCompletionSource) {
        HMSLog.d(TAG, "onResult " + responseBody);
        // Pairs with the entry report that produced the transaction id, and runs for every
        // outcome.
        Report.biReportExit(context, uri, this.getTransactionId(), errorCode);
        if (errorCode.getErrorCode() == 0) {
            if (!TextUtils.isEmpty(responseBody)) {
                T response = createCommonInstance(clazz);
                // If the entity cannot be instantiated, the task fails with an exception.
                if (response != null) {
                    // The fresh instance is the target that JsonUtil fills from the body text.
                    response = (T) JsonUtil.jsonToEntity(responseBody, response);
                    taskCompletionSource.setResult(response);
                } else {
                    HMSLog.e(TAG, "create response instance failed. ");
                    taskCompletionSource.setException(
                            new IllegalStateException("cannot instantiate response entity"));
                }
            } else {
                HMSLog.e(TAG, "body is null. ");
                // An empty or null body still counts as success, with a null value.
                taskCompletionSource.setResult(null);
            }
        } else if (errorCode.hasResolution()) {
            // Keeps the resolution data in the ResponseErrorCode so the caller can act on it.
            ResolvableApiException apiException = new ResolvableApiException(
                    errorCode);
            taskCompletionSource.setException(apiException);
        } else {
            ApiException exception = new ApiException(
                    new Status(errorCode.getErrorCode(), errorCode.getErrorReason()));
            taskCompletionSource.setException(exception);
        }

    }

    /**
     * Shadows the class's T; reflection failures return null and are handled above.
     */
    private <T extends IMessageEntity> T createCommonInstance(Class<T> c) {
        try {
            return c.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            return null;
        }
    }

    @Override
    public int getApiLevel() {
        return this.version;
    }
}
