package com.huawei.ids.pdk.databean.outer;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiai.cloudpdk.utils.GsonUtil;
import com.huawei.ids.pdk.databean.cloud.CloudUserDataRequest;
import com.huawei.ids.pdk.service.ICloudDataInfo;
import com.huawei.ids.pdk.util.EnvironmentUtil;
import com.huawei.ids.pdk.util.IdsLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UserData information
 */
public class UserDataInfo implements ICloudDataInfo {
    /**
     * Access server user data update message name
     */
    private static final String IDS_ACCESS_SERVER_COMMON_UPDATE_MESSAGENAME = "userDataUpdate";

    /**
     * Access server user data delete message name
     */
    private static final String IDS_ACCESS_SERVER_COMMON_DELETE_MESSAGENAME = "userDataDelete";

    private static final String TAG = "UserDataInfo";

    private String mDataType;

    private String mUid;

    private String mDataValue;

    private String mDataVersion;

    private String mCallingUid;

    private String mRequestId;

    private Map<String, String> mKeys;

    /**
     * The constructor of UserDataInfo is private
     *
     * @param builder builder
     */
    private UserDataInfo(Builder builder) {
        this.mDataType = builder.mDataType;
        this.mDataValue = builder.mDataValue;
        this.mDataVersion = builder.mDataVersion;
        this.mUid = builder.mUid;
        this.mCallingUid = builder.mCallingUid;
        this.mRequestId = builder.mRequestId;
        // The key map is shared with the builder, not copied, so later changes through the
        // builder's map appear in this instance.
        this.mKeys = builder.mKeys;
    }

    /**
     * Get sorted key value pair list
     *
     * @return sorted key value pair list
     */
    private List<Map.Entry<String, String>> getKeysList() {
        if (mKeys == null) {
            IdsLog.e(TAG, "keys is empty");
            // A null map yields an empty list, so getDataKeys then returns "{}".
            return Collections.emptyList();
        }
        List<Map.Entry<String, String>> keyMapEntryList = new ArrayList<>(mKeys.entrySet());
        // Keys are sorted so that getDataKeys gives the same text for equal maps whatever their
        // iteration order; a null key compares equal to any other key and keeps its relative
        // position, because List.sort is stable.
        keyMapEntryList.sort((entry1, entry2) -> {
            if (entry1.getKey() == null || entry2.getKey() == null) {
                return 0;
            }
            return entry1.getKey().compareTo(entry2.getKey());
        });
        return keyMapEntryList;
    }

    /**
     * Generate mRequestId if empty and transfer information to CloudUserDataRequest
     *
     * @param request CloudUserDataRequest
     */
    private void transferInfo(CloudUserDataRequest request) {
        IdsLog.d(TAG, "transferRequestInfo is called");

        request.setUid(mUid);
        if (TextUtils.isEmpty(mCallingUid)) {
            request.setCallingUid(EnvironmentUtil.getAppPackageName());
        } else {
            request.setCallingUid(mCallingUid);
        }

        if (TextUtils.isEmpty(mRequestId)) {
            // The generated id is stored back, so later builds and getRequestId reuse the same id.
            mRequestId = UUID.randomUUID().toString();
        }
        request.setRequestId(mRequestId);

        request.setDataType(mDataType);
        request.setDataValue(mDataValue);
        request.setDataVersion(mDataVersion);
        // Keys are optional here; delete requests can pass validation without any keys.
        if (mKeys == null) {
            return;
        }

        for (String key : mKeys.keySet()) {
            request.appendKeyAndValue(key, mKeys.get(key));
        }
    }

    /**
     * Build the request body in JSON format
     *
     * @param operateType the operation type of user data
     * @return request body
     */
    @Override
    public String buildRequestBody(int operateType) {
        IdsLog.i(TAG, "buildRequestBody");
        CloudUserDataRequest request = new CloudUserDataRequest();
        if (!isDataInfoValid(operateType)) {
            IdsLog.e(TAG, "data is invalid");
            return "";
        }

        // Data transferred into request
        transferInfo(request);

        return GsonUtil.getGson().toJson(request);
    }

    /**
     * Get caller's package name or PDK client AppValue
     *
     * @return caller's package name or PDK client AppValue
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
        JSONObject keys = new JSONObject();
        List<Map.Entry<String, String>> keyMap = getKeysList();
        for (Map.Entry<String, String> entry : keyMap) {
            // Entries with a null key or value are left out of the JSON instead of failing the
            // whole key string.
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            try {
                keys.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                IdsLog.e(TAG, "JSON Exception");
                // Any JSON error drops all keys and returns an empty string, not a partial object.
                return "";
            }
        }
        return keys.toString();
    }

    /**
     * Get data tag
     *
     * @return data tag
     */
    @Override
    public String getDataTag() {
        // Concatenation with no separator; a null field appears as the text "null".
        return mDataType + mUid;
    }

    /**
     * Get data type
     *
     * @return data type
     */
    public String getDataType() {
        return mDataType;
    }

    /**
     * Get the mDataValue
     *
     * @return mDataValue
     */
    public String getDataValue() {
        return mDataValue;
    }

    /**
     * Get the mDataVersion
     *
     * @return mDataVersion
     */
    public String getDataVersion() {
        return mDataVersion;
    }

    /**
     * Get expired time
     *
     * @return expired time
     */
    @Override
    public long getExpiredTime() {
        // 2505600 seconds is 29 days, assuming the caller reads this value in seconds.
        return 2505600L;
    }

    /**
     * Get map of keys
     *
     * @return map of keys
     */
    public Map<String, String> getKeys() {
        return mKeys;
    }

    /**
     * Get message name
     *
     * @param operateType the operation type of user data
     * @return message name
     */
    @Override
    public String getMessageName(int operateType) {
        String messageName;
        // Only operate type 1 is delete; every other value is treated as update.
        if (operateType == 1) {
            messageName = IDS_ACCESS_SERVER_COMMON_DELETE_MESSAGENAME;
        } else {
            messageName = IDS_ACCESS_SERVER_COMMON_UPDATE_MESSAGENAME;
        }
        return messageName;
    }

    /**
     * Get mRequestId
     *
     * @return mRequestId
     */
    public String getRequestId() {
        return mRequestId;
    }

    /**
     * Get mUid
     *
     * @return mUid
     */
    public String getUid() {
        return mUid;
    }

    /**
     * Get value hash
     *
     * @return value hash
     */
    @Override
    public String getValueHash() {
        if (mDataValue == null || mDataVersion == null) {
            IdsLog.e(TAG, "data value or version is null");
            return "";
        }
        // Concatenation can collide: value "ab" with version "c" hashes the same as "a" with "bc";
        // the result may be negative.
        return String.valueOf((mDataValue + mDataVersion).hashCode());
    }

    /**
     * Is data info valid of given operate type
     *
     * @param operateType the operation type of user data
     * @return result
     */
    @Override
    public boolean isDataInfoValid(int operateType) {
        if (TextUtils.isEmpty(mUid)) {
            IdsLog.e(TAG, "request uid is empty");
            return false;
        }

        // The update type 0 needs a value, a version and at least one key; other types only need
        // the uid and data type.
        if (operateType == 0
                && (TextUtils.isEmpty(mDataValue) || TextUtils.isEmpty(mDataVersion) ||
                (mKeys == null) || mKeys.isEmpty())) {
            IdsLog.e(TAG, "request data is empty");
            return false;
        }

        // The data type is required for every operate type, and it is checked after the type-0
        // data check.
        if (TextUtils.isEmpty(mDataType)) {
            IdsLog.e(TAG, "request data type is empty");
            return false;
        }
        return true;
    }

    /**
     * Log request information
     */
    @Override
    public void logRequestInfo() {
        // Before buildRequestBody runs the request id may be logged as null.
        IdsLog.d(TAG, "RequestId :" + getRequestId() + ", DataType :" + getDataType());
    }

    /**
     * Set caller's package name or PDK client AppValue
     *
     * @param callingUid caller's package name or PDK client AppValue
     */
    public void setCallingUid(String callingUid) {
        mCallingUid = callingUid;
    }

    /**
     * Set data type
     *
     * @param dataType data type
     */
    public void setDataType(String dataType) {
        mDataType = dataType;
    }

    /**
     * Set data value
     *
     * @param dataValue data value
     */
    public void setDataValue(String dataValue) {
        mDataValue = dataValue;
    }

    /**
     * Set data version
     *
     * @param dataVersion data version
     */
    public void setDataVersion(String dataVersion) {
        mDataVersion = dataVersion;
    }

    /**
     * set map of keys
     *
     * @param keys map of keys
     */
    public void setKeys(Map<String, String> keys) {
        mKeys = keys;
    }

    /**
     * set mRequestId
     *
     * @param requestId mRequestId
     */
    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    /**
     * Set mUid
     *
     * @param uid mUid
     */
    public void setUid(String uid) {
        mUid = uid;
    }

    /**
     * Builder for UserDataInfo class
     */
    public static class Builder {
        /**
         * data type
         */
        private String mDataType;

        /**
         * data value
         */
        private String mDataValue;

        /**
         * data version
         */
        private String mDataVersion;

        /**
         * caller's userId
         */
        private String mUid;

        /**
         * caller's package name or PDK client AppValue
         */
        private String mCallingUid;

        /**
         * request_id is a unique value indicating a request
         */
        private String mRequestId;

        /**
         * map of keys
         */
        private Map<String, String> mKeys = new ArrayMap<>();

        /**
         * build and set builder to UserDataInfo
         *
         * @return UserDataInfo
         */
        public UserDataInfo build() {
            return new UserDataInfo(this);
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
         * Set mDataType
         *
         * @param dataType mDataType
         * @return Builder
         */
        public Builder setDataType(String dataType) {
            this.mDataType = dataType;
            return this;
        }

        /**
         * Set mDataValue
         *
         * @param dataValue mDataValue
         * @return Builder
         */
        public Builder setDataValue(String dataValue) {
            this.mDataValue = dataValue;
            return this;
        }

        /**
         * set mDataVersion
         *
         * @param dataVersion mDataVersion
         * @return Builder
         */
        public Builder setDataVersion(String dataVersion) {
            this.mDataVersion = dataVersion;
            return this;
        }

        /**
         * Set mKeys
         *
         * @param keys mKeys
         * @return Builder
         */
        public Builder setKeys(Map<String, String> keys) {
            // Passing null replaces the default empty map, so getKeysList and transferInfo then
            // take their null branches.
            this.mKeys = keys;
            return this;
        }

        /**
         * set mRequestId
         *
         * @param requestId mRequestId
         * @return Builder
         */
        public Builder setRequestId(String requestId) {
            this.mRequestId = requestId;
            return this;
        }

        /**
         * set mUid
         *
         * @param uid mUid
         * @return Builder
         */
        public Builder setUid(String uid) {
            this.mUid = uid;
            return this;
        }
    }
}
