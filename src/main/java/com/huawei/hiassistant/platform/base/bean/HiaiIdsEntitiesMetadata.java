/*
 * Describes one entities record: uid, owner id, calling uid, request id, a device id and an entity
 * type. The nested Builder collects the values and its build method passes itself to the public
 * constructor, which copies every field. The builder defaults the owner to
 * ENTITIY_CONTACTS_OWNERID_PHONE and the type to ENTITIY_TYPE_CONTACTS (1001), so new
 * Builder().build() yields a contacts entry owned by PHONE with null ids. The outer object has
 * only getters, so its values are fixed once built.
 */
package com.huawei.hiassistant.platform.base.bean;

public class HiaiIdsEntitiesMetadata {

    /**
     * Type of contacts in phone.
     */
    public static final int ENTITIY_TYPE_CONTACTS = 1001;

    /**
     * Default owner id of contacts entities.
     */
    public static final String ENTITIY_CONTACTS_OWNERID_PHONE = "PHONE";

    private String mUid;
    private String mOwnerId;
    private String mCallingUid;
    private String mRequestId;
    private String mDevFakeId;
    private int mType;

    /**
     * A null builder is tolerated: every field then keeps its Java default, so the strings are
     * null and the type is 0 rather than the contacts type 1001.
     */
    public HiaiIdsEntitiesMetadata(Builder build) {
        if (build != null) {
            this.mUid = build.mUid;
            this.mOwnerId = build.mOwnerId;
            this.mCallingUid = build.mCallingUid;
            this.mRequestId = build.mRequestId;
            this.mDevFakeId = build.mDevFakeId;
            this.mType = build.mType;
        }
    }

    public String getCallingUid() {
        return mCallingUid;
    }

    public String getDevFakeId() {
        return mDevFakeId;
    }

    public String getOwnerId() {
        return mOwnerId;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public int getType() {
        return mType;
    }

    public String getUid() {
        return mUid;
    }

    /**
     * Each setter returns the builder for chaining; build can be called more than once and each
     * call copies the current values into a new instance.
     */
    public static class Builder {
        private String mUid;
        private String mOwnerId = ENTITIY_CONTACTS_OWNERID_PHONE;
        private String mCallingUid;
        private String mRequestId;
        private String mDevFakeId;
        private int mType = ENTITIY_TYPE_CONTACTS;

        public HiaiIdsEntitiesMetadata build() {
            return new HiaiIdsEntitiesMetadata(this);
        }

        public Builder setCallingUid(String callingUid) {
            this.mCallingUid = callingUid;
            return this;
        }

        public Builder setDevFakeId(String devFakeId) {
            this.mDevFakeId = devFakeId;
            return this;
        }

        public Builder setOwnerId(String ownerId) {
            this.mOwnerId = ownerId;
            return this;
        }

        public Builder setRequestId(String requestId) {
            this.mRequestId = requestId;
            return this;
        }

        public Builder setType(int type) {
            this.mType = type;
            return this;
        }

        public Builder setUid(String uid) {
            this.mUid = uid;
            return this;
        }
    }
}
