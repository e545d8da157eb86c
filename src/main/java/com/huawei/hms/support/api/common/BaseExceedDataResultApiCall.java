/*
 * Completes an IM service task whose success payload arrives out of band rather than in the
 * response body. On a zero error code, the Intent in the ResponseErrorCode carries a "data"
 * Parcelable. ExceedDataHelper reads that handle into a JSON string, which fills a fresh instance
 * of the entity class. A nonzero code becomes a ResolvableApiException when it has a resolution,
 * and an ApiException carrying the code and reason otherwise. Every outcome is first reported to
 * analytics under the transaction id given at construction.
 */
package com.huawei.hms.support.api.common;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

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
public class BaseExceedDataResultApiCall<T extends IMessageEntity> extends TaskApiCall<ImHmsClient, T> {

    private static final String TAG = "BaseExceedDataResultApiCall";

    /**
     * API level handed back through getApiLevel.
     */
    private final int version;

    private final Context context;

    private final String uri;

    /**
     * Entity class instantiated once per response; it needs an accessible no-argument constructor,
     * or the task completes with null.
     */
    private final Class<T> clazz;

    public BaseExceedDataResultApiCall(int apiLevel, String uri, String request,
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
        // Runs before any branch, so success and failure are both reported with the same
        // transaction id as the entry report.
        Report.biReportExit(context, uri, this.getTransactionId(), errorCode);
        if (errorCode.getErrorCode() == 0) {
            // Only an Intent parcelable is read; instanceof is false for null as well.
            if (errorCode.getParcelable() != null && errorCode.getParcelable() instanceof Intent) {
                Parcelable parcelable = ((Intent)errorCode.getParcelable()).getParcelableExtra("data");
                T response = createCommonInstance(clazz);
                if (response != null && parcelable != null) {
                    // ExceedDataHelper chooses the SharedMemory or file-descriptor reader by API
                    // level, so the handle must match the kind the sender produced.
                    String parameter = ExceedDataHelper.getParameterForMemory(parcelable);
                    response = (T) JsonUtil.jsonToEntity(parameter, response);
                    taskCompletionSource.setResult(response);
                } else {
                    HMSLog.e(TAG, "body is null. ");
                    // A missing "data" extra or a failed instantiation completes the task with a
                    // null result rather than an exception.
                    taskCompletionSource.setResult(null);
                }
            } else {
                HMSLog.e(TAG, "body is null. ");
                taskCompletionSource.setResult(null);
            }
        } else if (errorCode.hasResolution()) {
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
     * The method's own type parameter shadows the class's T; reflection failures map to null,
     * which the caller treats like a missing payload.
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
