/*
 * Holds an authorized account's identifiers, profile fields, tokens, country codes and expiry
 * time, and carries them between processes as a Parcelable. writeToParcel and the Parcel
 * constructor move the same nineteen values in the same order. That order differs from the order
 * the fields are declared in, so a new field must go at the same position in both. Callers read
 * and change the fields through plain accessors, and isExpired compares the stored expiry, in
 * seconds, with the current clock.
 */
package com.huawei.hiai.pdk.account;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 授权账号基础信息
 *
 */
public class AuthAccount implements Parcelable {
    private String uid;

    private String openId;

    private String displayName;

    private String photoUriString;

    private String serverAuthCode;

    private String accessToken;

    /**
     * status starts at 0 and gender at -1; a default-constructed account reports these values
     * until a setter or a parcel replaces them.
     */
    private int status = 0;

    private int gender = -1;

    private String serviceCountryCode;

    private String countryCode;

    private String unionId;

    private String email;

    private String idToken;

    /**
     * Absolute expiry in epoch seconds, since isExpired compares it with currentTimeMillis divided
     * by 1000; it stays 0 when never set.
     */
    private long expirationTimeSecs;

    private String givenName;

    private String familyName;

    private String ageRange;

    private int homeZone;


    private int carrierId;

    public AuthAccount() {
    }

    /**
     * Reads the values in exactly the order writeToParcel writes them. A parcel carries no field
     * names, so a mismatch shifts every later value into the wrong field.
     */
    public AuthAccount(Parcel in) {
        this.uid = in.readString();
        this.openId = in.readString();
        this.displayName = in.readString();
        this.photoUriString = in.readString();
        this.accessToken = in.readString();
        this.status = in.readInt();
        this.gender = in.readInt();
        // serverAuthCode comes after gender in the stream, not after photoUriString as in the
        // declarations.
        this.serverAuthCode = in.readString();
        this.serviceCountryCode = in.readString();
        this.countryCode = in.readString();
        this.unionId = in.readString();
        this.email = in.readString();
        this.idToken = in.readString();
        this.expirationTimeSecs = in.readLong();
        this.givenName = in.readString();
        this.familyName = in.readString();
        this.ageRange = in.readString();
        this.homeZone = in.readInt();
        this.carrierId = in.readInt();

    }

    /**
     * Required by the Parcelable contract; IAccountCore.Stub.Proxy uses it to rebuild an account
     * from a reply parcel.
     */
    public static final Parcelable.Creator<AuthAccount> CREATOR = new Parcelable.Creator<AuthAccount>() {
        public AuthAccount createFromParcel(Parcel in) {
            return new AuthAccount(in);
        }

        public AuthAccount[] newArray(int size) {
            return new AuthAccount[size];
        }
    };

    public String getAccessToken() {
        return accessToken;
    }

    public String getAgeRange() {
        return ageRange;
    }

    /**
     * Returns serverAuthCode, which has no setter, so outside of parcelling it stays null.
     */
    public String getAuthorizationCode() {
        return this.serverAuthCode;
    }

    public Uri getAvatarUri() {
        // Null is mapped to an empty string before parsing, so a missing avatar yields an empty
        // Uri rather than a NullPointerException from Uri.parse.
        String uriString = this.photoUriString == null ? "" : this.photoUriString;
        return Uri.parse(uriString);
    }

    public String getAvatarUriString() {
        return this.photoUriString;
    }

    public int getCarrierId() {
        return carrierId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * 账号显示名称
     *
     * @return String 返回昵称 返回null表示未获取昵称
     */
    public String getDisplayName() {
        return this.displayName;
    }

    /**
     * 邮箱
     */
    public String getEmail() {
        return email;
    }

    public long getExpirationTimeSecs() {
        return expirationTimeSecs;
    }

    public String getFamilyName() {
        return familyName;
    }

    /**
     * 性别
     */
    public int getGender() {
        return gender;
    }

    public String getGivenName() {
        return givenName;
    }

    public int getHomeZone() {
        return homeZone;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getOpenId() {
        return this.openId;
    }

    /**
     * 服务国家码
     */
    public String getServiceCountryCode() {
        return serviceCountryCode;
    }

    /**
     * 授权状态
     */
    public int getStatus() {
        return this.status;
    }

    public String getUid() {
        return this.uid;
    }

    /**
     * 授权用户UnionID
     */
    public String getUnionId() {
        return unionId;
    }

    /**
     * Treats the account as expired 300 seconds early. Example: with an expiry of 1000 it returns
     * true once the clock reaches 700 seconds. An expiry of 300 or less, including the default 0,
     * always returns false.
     */
    public boolean isExpired() {
        // 避免expirationTimeSecs 没设置或者设置不对
        if (expirationTimeSecs > 300L) {
            return System.currentTimeMillis() / 1000 >= (expirationTimeSecs - 300L);
        }
        return false;
    }

    public void setAccessToken(String token) {
        this.accessToken = token;
    }

    public void setAgeRange(String ageRange) {
        this.ageRange = ageRange;
    }

    public void setAvatarUriString(String uriString) {
        this.photoUriString = uriString;
    }

    public void setCarrierId(int carrierId) {
        this.carrierId = carrierId;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }


    public void setDisplayName(String name) {
        this.displayName = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExpirationTimeSecs(long expirationTimeSecs) {
        this.expirationTimeSecs = expirationTimeSecs;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setGender(int g) {
        this.gender = g;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public void setHomeZone(int homeZone) {
        this.homeZone = homeZone;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Prints only identity, profile and country fields; openId, unionId, email, the tokens and
        // the auth code are left out of the text.
        return "{" + "uid: " + uid + "," + "displayName: " + displayName + "," + "photoUriString: " + photoUriString + ","
                + "status: " + status + "," + "gender: " + gender + "," + "serviceCountryCode: " + serviceCountryCode + ","
                + "countryCode: " + countryCode + "}";
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * flags is ignored; the write order here sets the wire layout that the Parcel constructor
     * mirrors.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(uid);
        out.writeString(openId);
        out.writeString(displayName);
        out.writeString(photoUriString);
        out.writeString(accessToken);
        out.writeInt(status);
        out.writeInt(gender);
        out.writeString(serverAuthCode);
        out.writeString(serviceCountryCode);
        out.writeString(countryCode);
        out.writeString(unionId);
        out.writeString(email);
        out.writeString(idToken);
        out.writeLong(expirationTimeSecs);
        out.writeString(givenName);
        out.writeString(familyName);
        out.writeString(ageRange);
        out.writeInt(homeZone);
        out.writeInt(carrierId);
    }
}
