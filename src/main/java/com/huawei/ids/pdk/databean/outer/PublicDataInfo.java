package com.huawei.ids.pdk.databean.outer;

import android.text.TextUtils;

import com.huawei.hiai.cloudpdk.utils.GsonUtil;
import com.huawei.ids.pdk.databean.cloud.CloudPublicDataInfoRequest;
import com.huawei.ids.pdk.service.ICloudDataInfo;
import com.huawei.ids.pdk.util.IdsLog;

import java.util.List;
import java.util.UUID;

/**
 * Public Data Info
 */
public class PublicDataInfo implements ICloudDataInfo {
    /**
     * Tag
     */
    private static final String TAG = "PublicDataInfo";

    /**
     * Public data info
     */
    private static final String PUBLIC_DATA_INFO = "PublicDataInfo";

    private String mCallingUid;

    private String mRequestId;

    private List<NameSpace> mNameSpaces;

    /**
     * The constructor of PublicDataInfo is private
     *
     * @param builder builder
     */
    private PublicDataInfo(Builder builder) {
        // No request id is taken from the builder; the id comes from setRequestId or is generated
        // in transferInfo.
        this.mCallingUid = builder.mCallingUid;
        this.mNameSpaces = builder.mNameSpaces;
    }

    /**
     * Transfer information to CloudPublicDataInfoRequest
     *
     * @param request CloudPublicDataInfoRequest
     */
    private void transferInfo(CloudPublicDataInfoRequest request) {
        request.setCallingUid(mCallingUid);
        if (TextUtils.isEmpty(mRequestId)) {
            // The generated id is kept, so repeated builds of the same instance send the same
            // request id.
            mRequestId = UUID.randomUUID().toString();
        }
        request.setRequestId(mRequestId);
        request.setNameSpaces(mNameSpaces);
    }

    /**
     * Build public data info request body
     *
     * @param operateType the operation type of public data
     * @return public data info request body
     */
    @Override
    public String buildRequestBody(int operateType) {
        IdsLog.i(TAG, "buildRequestBody");

        CloudPublicDataInfoRequest request = new CloudPublicDataInfoRequest();
        // Validation runs before transferInfo, so an invalid instance gets no request id.
        if (!isDataInfoValid(operateType)) {
            IdsLog.e(TAG, "data is invalid");
            return "";
        }

        // Data transferred into request
        transferInfo(request);

        return GsonUtil.getGson().toJson(request);
    }

    /**
     * Get calling uid
     *
     * @return calling uid
     */
    public String getCallingUid() {
        return mCallingUid;
    }

    /**
     * Get data keys
     *
     * @return data keys
     */
    @Override
    public String getDataKeys() {
        return "";
    }

    /**
     * Get data tag
     *
     * @return data tag
     */
    @Override
    public String getDataTag() {
        if (mNameSpaces != null) {
            // The tag changes whenever the namespace list or its content changes, because
            // List.hashCode is built from each element's hashCode.
            return PUBLIC_DATA_INFO + mCallingUid + mNameSpaces.hashCode();
        } else {
            return PUBLIC_DATA_INFO + mCallingUid;
        }
    }

    /**
     * Get expired time
     *
     * @return expired time
     */
    @Override
    public long getExpiredTime() {
        // 86400 seconds is one day, assuming the caller reads this value in seconds; this is
        // shorter than the 29 days used for contacts and user data.
        return 86400L;
    }

    /**
     * Get message name
     *
     * @param operateType the operation type of public data
     * @return message name
     */
    @Override
    public String getMessageName(int operateType) {
        // Only the query type 2 has a message name; every other type yields an empty name.
        if (operateType == 2) {
            return "publicQuery";
        }
        return "";
    }

    /**
     * Get nameSpaces
     *
     * @return nameSpaces
     */
    public List<NameSpace> getNameSpaces() {
        return mNameSpaces;
    }

    /**
     * Get request id
     *
     * @return request id
     */
    public String getRequestId() {
        return mRequestId;
    }

    /**
     * Get value hash
     *
     * @return value hash
     */
    @Override
    public String getValueHash() {
        // Public data carries no value to compare, so the hash is always empty.
        return "";
    }

    /**
     * Is data info valid
     *
     * @param operateType the operation type of public data
     * @return result
     */
    @Override
    public boolean isDataInfoValid(int operateType) {
        if (TextUtils.isEmpty(mCallingUid)) {
            IdsLog.e(TAG, "calling uid is empty");
            return false;
        }
        if ((mNameSpaces == null) || (mNameSpaces.isEmpty())) {
            IdsLog.e(TAG, "name space list is null or empty");
            return false;
        }
        // whether keys is empty under nameSpace struct
        for (NameSpace nameSpace : mNameSpaces) {
            // A single bad namespace rejects the whole request, even when others are complete.
            if (nameSpace == null || (TextUtils.isEmpty(nameSpace.getDataType()))
                    || (nameSpace.getKeys() == null) || (nameSpace.getKeys().isEmpty())) {
                IdsLog.e(TAG, "name space is null or empty");
                return false;
            }
        }
        return true;
    }

    /**
     * Log request information
     */
    @Override
    public void logRequestInfo() {
        IdsLog.d(TAG, "requestId :" + getRequestId());
    }

    /**
     * Set calling uid
     *
     * @param callingUid calling uid
     */
    public void setCallingUid(String callingUid) {
        mCallingUid = callingUid;
    }

    /**
     * Set name spaces
     *
     * @param nameSpaces list of name spaces
     */
    public void setNameSpaces(List<NameSpace> nameSpaces) {
        mNameSpaces = nameSpaces;
    }

    /**
     * Set request id
     *
     * @param requestId request id
     */
    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    /**
     * Builder for PublicDataInfo class
     */
    public static class Builder {
        /**
         * Package name
         */
        private String mCallingUid;

        /**
         * Name Space
         */
        private List<NameSpace> mNameSpaces;

        /**
         * Build and set builder to PublicDataInfo
         *
         * @return PublicDataInfo
         */
        public PublicDataInfo build() {
            return new PublicDataInfo(this);
        }

        /**
         * Set mCallingUid
         *
         * @param callingUid mCallingUid
         * @return Builder
         */
        public Builder setCallingUid(String callingUid) {
            this.mCallingUid = callingUid;
            return this;
        }

        /**
         * Set mNameSpaces
         *
         * @param nameSpaces mNameSpaces
         * @return Builder
         */
        public Builder setNameSpaces(List<NameSpace> nameSpaces) {
            this.mNameSpaces = nameSpaces;
            return this;
        }
    }
}
