package com.huawei.ids.pdk.databean.outer;

import android.text.TextUtils;

import com.huawei.hiai.cloudpdk.utils.GsonUtil;
import com.huawei.ids.pdk.databean.cloud.CloudContactsRequest;
import com.huawei.ids.pdk.service.ICloudDataInfo;
import com.huawei.ids.pdk.util.EnvironmentUtil;
import com.huawei.ids.pdk.util.IdsLog;

import java.util.UUID;

/**
 * Contacts data information
 */
public class ContactsInfo implements ICloudDataInfo {
    /**
     * Access server Contact Update Message Name
     */
    private static final String IDS_ACCESS_SERVER_CONTACT_UPDATE_MESSAGE_NAME = "contactUpdate";

    /**
     * Access server Contact Delete Message Name
     */
    private static final String IDS_ACCESS_SERVER_CONTACT_DELETE_MESSAGE_NAME = "contactDelete";

    /**
     * This tag is used when logcat and simplify display content
     */
    private static final String TAG = "ContactsInfo";

    /**
     * Contact
     */
    private static final String CONTACT = "Contact";
    /**
     * Caller's userId
     */
    private String mUid;

    /**
     * Owner id
     */
    private String mOwnerId;

    /**
     * Contact data
     */
    private String mContacts;

    /**
     * Contact data extension
     */
    private String mExtension;

    /**
     * Caller's package name or PDK client AppValue
     */
    private String mCallingUid;

    /**
     * Request_id is a unique value indicating a request
     */
    private String mRequestId;

    /**
     * The constructor of ContactsInfo is private
     *
     * @param builder builder
     */
    private ContactsInfo(Builder builder) {
        // The builder's values are copied by reference, so later changes to the builder do not
        // reach this instance; no field is checked here, validation waits for isDataInfoValid.
        this.mContacts = builder.mContacts;
        this.mExtension = builder.mExtension;
        this.mOwnerId = builder.mOwnerId;
        this.mUid = builder.mUid;
        this.mCallingUid = builder.mCallingUid;
        this.mRequestId = builder.mRequestId;
    }

    /**
     * Generate mRequestId if empty, transfer information to CloudContactsRequest
     *
     * @param request CloudContactsRequest
     */
    private void transferInfo(CloudContactsRequest request) {
        // Fields are copied as they stand; the only changes made are the calling uid fallback and
        // the request id generation below.
        IdsLog.d(TAG, "transferInfo is called");

        request.setOwnerId(mOwnerId);
        request.setUid(mUid);

        // Fall back to the app package name when mCallingUid is empty
        if (TextUtils.isEmpty(mCallingUid)) {
            request.setCallingUid(EnvironmentUtil.getAppPackageName());
        } else {
            request.setCallingUid(mCallingUid);
        }

        // Requestid is empty
        if (TextUtils.isEmpty(mRequestId)) {
            // The generated id is stored back into mRequestId, so later calls to buildRequestBody
            // and getRequestId reuse the same id instead of creating a new one each time.
            mRequestId = UUID.randomUUID().toString();
        }

        // The request id is set only after the empty check above, so the request always carries a
        // non-empty id.
        request.setRequestId(mRequestId);
        request.setContacts(mContacts);
        request.setExtension(mExtension);

    }

    /**
     * Build the request body in JSON format
     *
     * @param operateType the operation type of contacts
     * @return request body
     */
    @Override
    public String buildRequestBody(int operateType) {
        IdsLog.i(TAG, "buildContactsRequestJson");
        CloudContactsRequest request = new CloudContactsRequest();
        // Validation runs before transferInfo, so an invalid instance never gets a generated
        // request id.
        if (!isDataInfoValid(operateType)) {
            IdsLog.e(TAG, "data is invalid");
            // An empty string, not null, signals invalid data to the caller.
            return "";
        }

        // Data transferred into request
        transferInfo(request);
        // The JSON shape follows the fields of CloudContactsRequest, not the field names of this
        // class.
        return GsonUtil.getGson().toJson(request);
    }

    /**
     * Get caller's package name or PDK client AppValue
     *
     * @return package name or PDK client AppValue
     */
    public String getCallingUid() {
        return mCallingUid;
    }

    /**
     * Get contacts data
     *
     * @return contacts data
     */
    public String getContacts() {
        return mContacts;
    }

    /**
     * Get data keys
     *
     * @return keys
     */
    @Override
    public String getDataKeys() {
        // Contacts have no separate data keys, so an empty string is returned for every instance.
        return "";
    }

    /**
     * Get data tag
     *
     * @return data tag
     */
    @Override
    public String getDataTag() {
        // Plain concatenation with no separator, so uid "ab" with owner "c" gives the same tag as
        // uid "a" with owner "bc"; a null field appears as the text "null".
        return CONTACT + mUid + mOwnerId;
    }

    /**
     * Get expired time
     *
     * @return expired time
     */
    @Override
    public long getExpiredTime() {
        // 2505600 seconds is 29 days (29 * 86400), assuming the caller reads this value in
        // seconds.
        return 2505600L;
    }

    /**
     * Get contact data extension
     *
     * @return contact data extension
     */
    public String getExtension() {
        return mExtension;
    }

    /**
     * Get message name
     *
     * @param operateType the operation type of contacts
     * @return message name
     */
    @Override
    public String getMessageName(int operateType) {
        String messageName;
        // Only operate type 1 maps to delete; every other value, including unknown ones, maps to
        // update.
        if (operateType == 1) {
            messageName = IDS_ACCESS_SERVER_CONTACT_DELETE_MESSAGE_NAME;
        } else {
            messageName = IDS_ACCESS_SERVER_CONTACT_UPDATE_MESSAGE_NAME;
        }
        return messageName;
    }

    /**
     * Get the mOwnerId
     *
     * @return mOwnerId
     */
    public String getOwnerId() {
        return mOwnerId;
    }

    /**
     * Get the request id
     *
     * @return request id
     */
    public String getRequestId() {
        return mRequestId;
    }

    /**
     * Get the mUid
     *
     * @return mUid
     */
    public String getUid() {
        return mUid;
    }

    /**
     * Value hash
     *
     * @return Value hash
     */
    @Override
    public String getValueHash() {
        // Without contacts the hash is empty, whatever the extension holds.
        if (mContacts == null) {
            return "";
        }
        if (mExtension == null) {
            // hashcode=contact hashcode
            return String.valueOf(mContacts.hashCode());
        } else {
            // hashcode of contacts concatenated with extension
            return String.valueOf((mContacts + mExtension).hashCode());
        }
    }

    /**
     * Is data info valid of given operate type
     *
     * @param operateType the operation type of contacts
     * @return result
     */
    @Override
    public boolean isDataInfoValid(int operateType) {
        // Check that mOwnerId and mUid are not empty
        if ((TextUtils.isEmpty(mOwnerId)) || (TextUtils.isEmpty(mUid))) {
            IdsLog.e(TAG, "request info is empty");
            return false;
        }

        // Contacts are required only for operate type 0; other types such as delete need just the
        // owner id and uid.
        if ((operateType == 0) && (TextUtils.isEmpty(mContacts))) {
            IdsLog.e(TAG, "request data is empty");
            return false;
        }
        return true;
    }

    /**
     * Log request information
     */
    @Override
    public void logRequestInfo() {
        // Before buildRequestBody runs this may log a null request id, because the id is generated
        // lazily.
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
     * Set contacts
     *
     * @param contacts contacts
     */
    public void setContacts(String contacts) {
        mContacts = contacts;
    }

    /**
     * Set contact data extension
     *
     * @param extension contact data extension
     */
    public void setExtension(String extension) {
        mExtension = extension;
    }

    /**
     * Set ownerId
     *
     * @param ownerId ownerId
     */
    public void setOwnerId(String ownerId) {
        mOwnerId = ownerId;
    }

    /**
     * Set requestId
     *
     * @param requestId requestId
     */
    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    /**
     * Set uid
     *
     * @param uid uid
     */
    public void setUid(String uid) {
        mUid = uid;
    }

    /**
     * Builder for ContactsInfo class
     */
    public static class Builder {
        /**
         * Caller's UID
         */
        private String mUid;

        /**
         * Owner id
         */
        private String mOwnerId;

        /**
         * Contact data
         */
        private String mContacts;

        /**
         * extension
         */
        private String mExtension;

        /**
         * package name or PDK client AppValue
         */
        private String mCallingUid;

        /**
         * Request_id is a unique value indicating a request
         */
        private String mRequestId;

        /**
         * build and set builder to ContactsInfo
         *
         * @return ContactsInfo
         */
        public ContactsInfo build() {
            return new ContactsInfo(this);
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
         * Set mContact
         *
         * @param contact mContact
         * @return Builder
         */
        public Builder setContacts(String contact) {
            this.mContacts = contact;
            return this;
        }

        /**
         * Set extension
         *
         * @param extension extension
         * @return Builder
         */
        public Builder setExtension(String extension) {
            this.mExtension = extension;
            return this;
        }

        /**
         * Set mOwnerId
         *
         * @param ownerId mOwnerId
         * @return Builder
         */
        public Builder setOwnerId(String ownerId) {
            this.mOwnerId = ownerId;
            return this;
        }

        /**
         * Set mRequestId
         *
         * @param requestId mRequestId
         * @return Builder
         */
        public Builder setRequestId(String requestId) {
            this.mRequestId = requestId;
            return this;
        }

        /**
         * Set mUid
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
