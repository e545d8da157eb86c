/*
 * Holds account data for one user (token, auth code, uid, encrypted uid, nickname, photo URL,
 * country code, age-range flag) and passes it between processes as a Parcelable. The shorter
 * constructors chain down to the five-argument form, which derives the encrypted uid from the
 * plain uid. The one-argument form instead stores its argument as the encrypted uid directly. Only
 * the uid and nickname cross a parcel, written and read in that order.
 */
package com.huawei.hicaas.hms.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.hicaas.base.utils.EncryptUtil;
import com.huawei.hicaas.hms.utils.HmsConstants;

public class HmsInfo implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor, so a received copy carries only uid and
     * nickname; every other field is null or zero.
     */
    public static final Parcelable.Creator<HmsInfo> CREATOR = new Parcelable.Creator<HmsInfo>() {
        @Override // android.os.Parcelable.Creator
        public HmsInfo createFromParcel(Parcel in) {
            return new HmsInfo(in);
        }

        @Override // android.os.Parcelable.Creator
        public HmsInfo[] newArray(int size) {
            return new HmsInfo[size];
        }
    };
    private static final String TAG = "HmsInfo";
    private int mAgeRangeFlag;
    private String mAccessTocken;
    private String mAuthCode;
    private String mEncryptUid;
    private String mNickName;
    private String mPhotoUrl;
    private String mRegCountryCode;
    private String mUid;

    /**
     * Leaves mUid null and skips EncryptUtil; the argument is kept as the encrypted uid exactly as
     * given.
     */
    public HmsInfo(String uid) {
        this.mEncryptUid = uid;
    }

    public HmsInfo(String accessTocken, String uid) {
        this(accessTocken, uid, null);
    }

    public HmsInfo(String accessTocken, String uid, String nickname) {
        this(null, accessTocken, uid, nickname, null);
    }

    public HmsInfo(String authCode, String accessTocken, String uid, String nickname, String photoUrl) {
        this.mAuthCode = authCode;
        this.mAccessTocken = accessTocken;
        this.mUid = uid;
        this.mNickName = nickname;
        // Derived from the plain uid, so the two stay paired unless setEncryptUid later replaces
        // this value.
        this.mEncryptUid = EncryptUtil.encrypt(uid);
        this.mPhotoUrl = photoUrl;
    }

    /**
     * With a null parcel all fields keep their defaults. The read order must mirror writeToParcel:
     * uid first, then nickname.
     */
    public HmsInfo(Parcel in) {
        if (in == null) {
            Log.e(TAG, "HmsInfo Parcel is null");
            return;
        }
        this.mUid = in.readString();
        this.mNickName = in.readString();
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public String getAccessTocken() {
        return this.mAccessTocken;
    }

    public int getAgeRangeFlag() {
        return this.mAgeRangeFlag;
    }

    public String getAuthCode() {
        return this.mAuthCode;
    }

    public String getEncryptUid() {
        return this.mEncryptUid;
    }

    public String getNickName() {
        return this.mNickName;
    }

    public String getPhotoUrl() {
        return this.mPhotoUrl;
    }

    public String getRegCountryCode() {
        return this.mRegCountryCode;
    }

    public String getUid() {
        return this.mUid;
    }

    public void setAgeRangeFlag(int ageRangeFlag) {
        // Values outside the UNKNOW..CHILD index range are dropped silently, and the previous flag
        // is kept.
        if (ageRangeFlag < HmsConstants.HmsAgeRangeFlag.UNKNOW.getIndex() || ageRangeFlag > HmsConstants.HmsAgeRangeFlag.CHILD.getIndex()) {
            return;
        }
        this.mAgeRangeFlag = ageRangeFlag;
    }

    public void setAuthCode(String authCode) {
        this.mAuthCode = authCode;
    }

    public void setEncryptUid(String encryptUid) {
        this.mEncryptUid = encryptUid;
    }

    public void setRegCountryCode(String regCountryCode) {
        // Null or empty codes are ignored, so once set, the code cannot be cleared through this
        // setter.
        if (TextUtils.isEmpty(regCountryCode)) {
            return;
        }
        this.mRegCountryCode = regCountryCode;
    }

    public String toString() {
        // Only token, uid and nickname are included, each passed through MoreStrings.toSafeString.
        return "AccessTocken-->" + MoreStrings.toSafeString(this.mAccessTocken) + ",mUid-->" + MoreStrings.toSafeString(this.mUid) + ",nickname -->" + MoreStrings.toSafeString(this.mNickName);
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination only logs, and nothing is written.
        if (dest == null) {
            Log.e(TAG, "writeToParcel Parcel is null");
        } else {
            dest.writeString(this.mUid);
            dest.writeString(this.mNickName);
        }
    }
}
