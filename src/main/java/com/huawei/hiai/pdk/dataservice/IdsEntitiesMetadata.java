/*
 * Describes the entity a data request targets (type, owner id, uid, mDevFakeId, request id and
 * calling uid) and travels as the metadata argument of IDataService calls. The Builder defaults
 * the type to ENTITIY_TYPE_CONTACTS and the owner id to ENTITIY_CONTACTS_OWNERID_PHONE, so a
 * request that sets neither carries those two values. writeToParcel and the Parcel constructor
 * share a fixed order of five strings and one int, and the calling package is not part of it. An
 * object rebuilt from a parcel therefore has a null calling package until setCallingPackage is
 * called.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

public class IdsEntitiesMetadata implements Parcelable {
    /**
     * Default entity type and owner id that the Builder starts with.
     */
    public static final int ENTITIY_TYPE_CONTACTS = 1001;
    public static final String ENTITIY_CONTACTS_OWNERID_PHONE = "PHONE";
    public static final Parcelable.Creator<IdsEntitiesMetadata> CREATOR = new Parcelable.Creator<IdsEntitiesMetadata>() {
        @Override
        public IdsEntitiesMetadata createFromParcel(Parcel parcel) {
            return new IdsEntitiesMetadata(parcel);
        }

        @Override
        public IdsEntitiesMetadata[] newArray(int i) {
            return new IdsEntitiesMetadata[i];
        }
    };
    private String mCallingPackage;
    private String mCallingUid;
    private String mDevFakeId;
    private String mOwnerId;
    private String mRequestId;
    private int mType;
    private String mUid;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The read order (request id, calling uid, uid, owner id, mDevFakeId, type) mirrors
     * writeToParcel. mCallingPackage is not read here and stays null.
     */
    public IdsEntitiesMetadata(Parcel parcel) {
        this.mRequestId = parcel.readString();
        this.mCallingUid = parcel.readString();
        this.mUid = parcel.readString();
        this.mOwnerId = parcel.readString();
        this.mDevFakeId = parcel.readString();
        this.mType = parcel.readInt();
    }

    /**
     * A null builder leaves every string null and the type 0, unlike the Builder defaults of 1001
     * and ENTITIY_CONTACTS_OWNERID_PHONE.
     */
    public IdsEntitiesMetadata(Builder builder) {
        if (builder != null) {
            this.mUid = builder.mUid;
            this.mOwnerId = builder.mOwnerId;
            this.mCallingUid = builder.mCallingUid;
            this.mCallingPackage = builder.mCallingPackage;
            this.mRequestId = builder.mRequestId;
            this.mDevFakeId = builder.mDevFakeId;
            this.mType = builder.mType;
        }
    }

    public String getUid() {
        return this.mUid;
    }

    public String getOwnerId() {
        return this.mOwnerId;
    }

    public String getCallingUid() {
        return this.mCallingUid;
    }

    public String getCallingPackage() {
        return this.mCallingPackage;
    }

    public String getRequestId() {
        return this.mRequestId;
    }

    public String getDevFakeId() {
        return this.mDevFakeId;
    }

    public int getType() {
        return this.mType;
    }

    /**
     * This is the only setter on a built object and the only way to give a parcel-built object a
     * calling package.
     */
    public void setCallingPackage(String str) {
        this.mCallingPackage = str;
    }

    /**
     * Writes six fields and leaves out mCallingPackage. A builder with the package set therefore
     * yields null for it after createFromParcel.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.mRequestId);
        parcel.writeString(this.mCallingUid);
        parcel.writeString(this.mUid);
        parcel.writeString(this.mOwnerId);
        parcel.writeString(this.mDevFakeId);
        parcel.writeInt(this.mType);
    }

    /**
     * Unset Builder strings are null, except the owner id, which starts as
     * ENTITIY_CONTACTS_OWNERID_PHONE; the type starts at 1001.
     */
    public static class Builder {
        private String mCallingPackage;
        private String mCallingUid;
        private String mDevFakeId;
        private String mRequestId;
        private String mUid;
        private String mOwnerId = IdsEntitiesMetadata.ENTITIY_CONTACTS_OWNERID_PHONE;
        private int mType = IdsEntitiesMetadata.ENTITIY_TYPE_CONTACTS;

        public Builder setUid(String str) {
            this.mUid = str;
            return this;
        }

        public Builder setOwnerId(String str) {
            this.mOwnerId = str;
            return this;
        }

        public Builder setType(int i) {
            this.mType = i;
            return this;
        }

        public Builder setRequestId(String str) {
            this.mRequestId = str;
            return this;
        }

        public Builder setCallingUid(String str) {
            this.mCallingUid = str;
            return this;
        }

        public Builder setDevFakeId(String str) {
            this.mDevFakeId = str;
            return this;
        }

        public Builder setCallingPackage(String str) {
            this.mCallingPackage = str;
            return this;
        }

        public IdsEntitiesMetadata build() {
            return new IdsEntitiesMetadata(this);
        }
    }

    /**
     * Lists the parcelled fields; mCallingPackage is not included.
     */
    @Override // java.lang.Object
    public String toString() {
        return "IdsEntitiesMetadata{mRequestId='" + this.mRequestId + "', mCallingUid='" + this.mCallingUid + "', mUid='" + this.mUid + "', mOwnerId='" + this.mOwnerId + "', mDevFakeId='" + this.mDevFakeId + "', mType=" + this.mType + '}';
    }
}
