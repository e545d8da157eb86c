package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * Parcelable carrier for a group QR code and its optional expiry time. The parcel layout is the
 * code string, a presence byte, then the expiry long only when the byte is 1.
 */
public class GroupQrCodeEntity implements Parcelable {
    public static final Creator<GroupQrCodeEntity> CREATOR = new Creator<GroupQrCodeEntity>() {
        /**
         * Restore the GroupQrCodeEntity object from Parcel
         *
         * @param in Parcel object
         * @return GroupQrCodeEntity
         */
        @Override
        public GroupQrCodeEntity createFromParcel(Parcel in) {
            return new GroupQrCodeEntity(in);
        }

        /**
         * create a GroupQrCodeEntity array, which can hold size elements
         *
         * @param size array size
         * @return GroupQrCodeEntity array
         */
        @Override
        public GroupQrCodeEntity[] newArray(int size) {
            return new GroupQrCodeEntity[size];
        }
    };
    private static final String TAG = "GroupQrCodeEntity";

    // Group QRCode
    private String qrCode;

    // Group QRCode expire time, may be null.
    private Long qrExpireTime;

    public GroupQrCodeEntity() {
    }

    /**
     * Constructor,  init the qrCode and qrExpireTime from parcel.
     *
     * @param in Parcel
     */
    public GroupQrCodeEntity(Parcel in) {
        // A null parcel leaves both fields null instead of throwing, so the creator still returns
        // an object.
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }
        this.qrCode = in.readString();
        // Maybe qrExpireTime is null, so verify it before reading.
        byte tag = in.readByte();
        // Any byte other than 0 is taken as present. This mirrors writeToParcel, which writes 0
        // for a null expiry and 1 before the long.
        if (tag == 0) {
            qrExpireTime = null;
        } else {
            qrExpireTime = in.readLong();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get group qr code
     *
     * @return qrCode
     */
    public String getQrCode() {
        return qrCode;
    }

    /**
     * Get group QRCode expire time
     *
     * @return qrExpireTime
     */
    public Long getQrExpireTime() {
        return qrExpireTime;
    }

    /**
     * Set group qr code
     *
     * @param qrCode qrCode
     */
    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    /**
     * Set group QRCode expire time
     *
     * @param qrExpireTime qrExpireTime
     */
    public void setQrExpireTime(Long qrExpireTime) {
        this.qrExpireTime = qrExpireTime;
    }

    @Override
    public String toString() {
        // Only the length of the QR code is logged, never its content. A null code prints as
        // length 0.
        return "GroupQrCodeEntity{" +
            "qrCode length= " + (this.qrCode != null ? this.qrCode.length() : 0) +
            ", qrExpireTime = " + qrExpireTime;
    }

    /**
     * Save group qr code, expire time to paracel
     *
     * @param dest Parcel
     * @param flags Parcelable's flag
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing nothing to a null parcel keeps the caller from crashing, but a reader of that
        // parcel would find no data to read.
        if (dest == null) {
            Log.e(TAG, "dest is null");
            return;
        }
        dest.writeString(this.qrCode);
        // The marker byte is needed because a boxed Long can be null and writeLong cannot carry
        // null. Dropping it would shift every later read.
        if (this.qrExpireTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.qrExpireTime);
        }
    }
}
