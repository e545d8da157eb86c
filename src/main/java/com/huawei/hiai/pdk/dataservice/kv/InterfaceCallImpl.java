/*
 * Sends one key-value request to the engine's data service content provider and returns its parsed
 * response. A Builder collects the method, scope argument, main data, caller metadata, controls
 * and an optional callback, and build copies those references into final fields, so later setter
 * calls on the Builder don't change a built call. call checks those parts, then checks that the
 * provider under the fixed uri belongs to a system app. It then packs the bundle and calls the
 * provider through an unstable client; every failure becomes an empty Optional.
 */
package com.huawei.hiai.pdk.dataservice.kv;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hiai.pdk.dataservice.DataServiceConstants;
import com.huawei.hiai.pdk.dataservice.IDataServiceCallback;
import com.huawei.hiai.pdk.dataservice.IdsControls;
import com.huawei.hiai.pdk.dataservice.IdsEntitiesMetadata;
import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.IdsRequestData;
import com.huawei.hiai.pdk.dataservice.IdsResponseData;
import com.huawei.hiai.pdk.dataservice.util.SecurityUtil;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.Optional;

/**
 * One key-value request to the AI engine's data service provider: the provider method (such as
 * "ids_kv_local_query"), its scope argument, the caller metadata, the request data (main data and
 * controls) and, for cloud requests, the callback binder. The bundle keys are the ones the
 * provider reads (DataServiceConstants); the answer is the "idsresponsedata" parcelable.
 */
public class InterfaceCallImpl {
    private static final String TAG = "InterfaceCallImpl";

    /**
     * Bundle key under which the provider reads the caller metadata; call writes it beside the
     * request data.
     */
    private static final String KEY_METADATA = "idsentitiesmetadata";

    /**
     * Bundle key for the callback binder; requests built without a callback carry no such entry.
     */
    private static final String KEY_CALLBACK = "idsrequestcallback";

    private final String mMethod;

    private final String mArgs;

    private final IdsMainData mIdsMainData;

    private final IdsEntitiesMetadata mIdsEntitiesMetadata;

    private final IdsControls mIdsControls;

    /**
     * Null unless the Builder was given a callback; call then sends its binder for the provider to
     * answer through.
     */
    private final IDataServiceCallback mCallback;

    private InterfaceCallImpl(Builder builder) {
        mMethod = builder.mMethod;
        mArgs = builder.mArgs;
        mIdsMainData = builder.mIdsMainData;
        mIdsEntitiesMetadata = builder.mIdsEntitiesMetadata;
        mIdsControls = builder.mIdsControls;
        mCallback = builder.mCallback;
    }

    public IdsMainData getIdsMainData() {
        return mIdsMainData;
    }

    public IdsEntitiesMetadata getIdsEntitiesMetadata() {
        return mIdsEntitiesMetadata;
    }

    public IDataServiceCallback getCallback() {
        return mCallback;
    }

    /**
     * Sends the request to the provider.
     *
     * @param context a context
     * @return the provider's response; empty when the request is incomplete, the provider is
     *     missing or refuses the call, or it answers without response data
     */
    public Optional<IdsResponseData> call(Context context) {
        // mArgs and mIdsControls may stay null; only the method, main data and metadata are
        // required. A Builder with only setMethod called returns empty here without touching the
        // provider.
        if (context == null || TextUtils.isEmpty(mMethod) || mIdsMainData == null || mIdsEntitiesMetadata == null) {
            HiAILog.e(TAG, "call param invalid");
            return Optional.empty();
        }
        Uri uri = Uri.parse(DataServiceConstants.HIAIENGINE_PROVIDER_URI);
        // This check runs before any data is packed, so nothing is handed to a provider that is
        // missing or not a system app.
        if (!SecurityUtil.isUriValid(uri, context)) {
            HiAILog.e(TAG, "check uri failed");
            return Optional.empty();
        }
        IdsRequestData requestData = new IdsRequestData();
        requestData.setIdsMainData(mIdsMainData);
        requestData.setIdsControls(mIdsControls);
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_METADATA, mIdsEntitiesMetadata);
        bundle.putParcelable(DataServiceConstants.IDS_REQUEST_REQUESTDATA, requestData);
        if (mCallback != null) {
            bundle.putBinder(KEY_CALLBACK, mCallback.asBinder());
        }
        ContentProviderClient client = null;
        try {
            // An unstable client means a provider process that dies doesn't take this process with
            // it; the death surfaces as a RemoteException caught below.
            client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                HiAILog.e(TAG, "data service provider not found");
                return Optional.empty();
            }
            // Blocking call; the provider picks the operation by mMethod and receives mArgs as its
            // argument.
            Bundle response = client.call(mMethod, mArgs, bundle);
            if (response == null) {
                HiAILog.e(TAG, "Ids Response bundle is null");
                return Optional.empty();
            }
            // The class loader must be set before getParcelable, or unparceling the response data
            // can fail with a BadParcelableException.
            response.setClassLoader(getClass().getClassLoader());
            // ofNullable also turns a response bundle that lacks the response data into an empty
            // result.
            return Optional.ofNullable(response.getParcelable(DataServiceConstants.IDS_RESPONSE_RESPONSEDATA));
        } catch (IllegalArgumentException | RemoteException | SecurityException | BadParcelableException e) {
            HiAILog.e(TAG, "call data service failed: " + e.getClass().getSimpleName());
            return Optional.empty();
        } finally {
            // Closing here releases the client on every path, including the early return for a
            // null response bundle.
            if (client != null) {
                client.close();
            }
        }
    }

    /**
     * Collects the parts of a request.
     */
    public static class Builder {
        private String mMethod;

        private String mArgs;

        private IdsMainData mIdsMainData;

        private IdsEntitiesMetadata mIdsEntitiesMetadata;

        private IdsControls mIdsControls;

        private IDataServiceCallback mCallback;

        public Builder setMethod(String method) {
            mMethod = method;
            return this;
        }

        public Builder setArgs(String args) {
            mArgs = args;
            return this;
        }

        public Builder setIdsMainData(IdsMainData idsMainData) {
            mIdsMainData = idsMainData;
            return this;
        }

        public Builder setIdsEntitiesMetadata(IdsEntitiesMetadata idsEntitiesMetadata) {
            mIdsEntitiesMetadata = idsEntitiesMetadata;
            return this;
        }

        public Builder setIdsControls(IdsControls idsControls) {
            mIdsControls = idsControls;
            return this;
        }

        public Builder setDataServiceCallback(IDataServiceCallback callback) {
            mCallback = callback;
            return this;
        }

        /**
         * Nothing is checked here; an incomplete request is only rejected when call runs.
         */
        public InterfaceCallImpl build() {
            return new InterfaceCallImpl(this);
        }
    }
}
