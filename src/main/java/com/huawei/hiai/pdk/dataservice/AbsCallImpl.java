/*
 * Base for requests sent to a content provider through ContentResolver.call. Subclasses implement
 * call. callProvider sends a bundle under the method name held in mMethod and unpacks the
 * provider's reply. checkBasicInfo verifies that the context, the four request fields in
 * mIdsCommonData and the method are all set. mMethod must be assigned through setMethod before
 * callProvider, because it is the method argument of the provider call.
 */
package com.huawei.hiai.pdk.dataservice;

import android.content.Context;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiai.pdk.dataservice.util.GenerateResponse;
import com.huawei.hiai.pdk.dataservice.util.SecurityUtil;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.Optional;

public abstract class AbsCallImpl {
    private static final String TAG = "AbsCallImpl";
    protected IdsCommonData mIdsCommonData;
    protected String mMethod;

    public abstract Optional<IdsCommonResponseData> call(Context context);

    /**
     * Returns an empty Optional only when the provider returns a null bundle. A rejected URI, an
     * IllegalArgumentException, a BadParcelableException or a reply without the expected
     * parcelable all yield paramInvalidResponse.
     */
    public Optional<IdsCommonResponseData> callProvider(Context context, Bundle bundle) {
        Uri uri = Uri.parse("content://com.huawei.provider.hiaiengine");
        if (!SecurityUtil.isUriValid(uri, context)) {
            HiAILog.e(TAG, "check url failed");
            return Optional.of(GenerateResponse.paramInvalidResponse());
        }
        Bundle responseBundle;
        try {
            // Passes the fixed arg string "local" with the caller's bundle.
            responseBundle = context.getContentResolver().call(uri, this.mMethod, "local", bundle);
        } catch (IllegalArgumentException e) {
            HiAILog.e(TAG, "IllegalArgumentException");
            return Optional.of(GenerateResponse.paramInvalidResponse());
        } catch (BadParcelableException e2) {
            HiAILog.e(TAG, "BadParcelableException");
            return Optional.of(GenerateResponse.paramInvalidResponse());
        }
        if (responseBundle == null) {
            HiAILog.e(TAG, "Ids Response bundle is null");
            return Optional.empty();
        }
        // Sets the class loader so that unparceling IdsCommonResponseData resolves the class
        // through this library's loader.
        responseBundle.setClassLoader(getClass().getClassLoader());
        IdsCommonResponseData response = (IdsCommonResponseData) responseBundle.getParcelable("idscommonresponsedata");
        // A reply bundle that lacks the "idscommonresponsedata" key is reported as an
        // invalid-parameter response rather than as an empty Optional.
        if (response == null) {
            response = GenerateResponse.paramInvalidResponse();
        }
        return Optional.of(response);
    }

    /**
     * Empty means null or "", so, for example, a request with the caller set but the table name ""
     * fails. A null mIdsCommonData also fails before any getter is reached.
     */
    public boolean checkBasicInfo(Context context) {
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return false;
        } else if (this.mIdsCommonData == null || TextUtils.isEmpty(this.mIdsCommonData.getRequestId()) || TextUtils.isEmpty(this.mIdsCommonData.getTableName()) || TextUtils.isEmpty(this.mIdsCommonData.getCaller()) || TextUtils.isEmpty(this.mIdsCommonData.getPackageName()) || TextUtils.isEmpty(this.mMethod)) {
            HiAILog.e(TAG, "param invalid");
            return false;
        } else {
            return true;
        }
    }

    public void setMethod(String method) {
        this.mMethod = method;
    }
}
