/*
 * Parcelable profile of a contact: account id, nickname, gender, signature, profile photo, status,
 * media tag, picture url and version. writeToParcel and the Parcel constructor visit the fields in
 * the same order. The two nullable Integers use a presence byte, and the nested ProfilePhotoRsp
 * and UserStatus are written with writeParcelable and read with readParcelable.
 * filterDownloadStatus, from DownloadStatusFilter, clears the photo's output file info and AES key
 * in place and returns this same object. toString masks the account id and prints only the lengths
 * of the nickname and picture url.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class ContactsUser implements DownloadStatusFilter, Parcelable {
    public static final Parcelable.Creator<ContactsUser> CREATOR = new Parcelable.Creator<ContactsUser>() {
        public ContactsUser createFromParcel(Parcel parcel) {
            return new ContactsUser(parcel);
        }

        public ContactsUser[] newArray(int size) {
            return new ContactsUser[size];
        }
    };
    private String accountId;
    private Integer gender;
    private Integer mediaTag;
    private String nickName;
    private String personalSignature;
    private String pictureUrl;
    private ProfilePhotoRsp profilePhotoRsp;
    private UserStatus status;
    private String version;

    public int describeContents() {
        return 0;
    }

    public ContactsUser() {
    }

    public String getAccountId() {
        return this.accountId;
    }

    public Integer getGender() {
        return this.gender;
    }

    public Integer getMediaTag() {
        return this.mediaTag;
    }

    public String getNickName() {
        return this.nickName;
    }

    public String getPersonalSignature() {
        return this.personalSignature;
    }

    public String getPictureUrl() {
        return this.pictureUrl;
    }

    public ProfilePhotoRsp getProfilePhotoRsp() {
        return this.profilePhotoRsp;
    }

    public UserStatus getStatus() {
        return this.status;
    }

    public String getVersion() {
        return this.version;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setGender(Integer num) {
        this.gender = num;
    }

    public void setMediaTag(Integer num) {
        this.mediaTag = num;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPersonalSignature(String personalSignature) {
        this.personalSignature = personalSignature;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setProfilePhotoRsp(ProfilePhotoRsp profilePhotoRsp) {
        this.profilePhotoRsp = profilePhotoRsp;
    }

    public void setStatus(UserStatus userStatus) {
        this.status = userStatus;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Prints lengths instead of nickname and pictureUrl, and a null value counts as length 0.
     * accountId is masked, while profilePhotoRsp and status use their own toString.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ContactsUser{");
        sb.append(", accountId = ");
        sb.append(MoreStrings.maskPhoneNumber(this.accountId));
        sb.append(", nickName length = ");
        String nickName = this.nickName;
        int pictureUrlLength = 0;
        sb.append(nickName != null ? nickName.length() : 0);
        sb.append(", profilePhotoRsp = ");
        sb.append(this.profilePhotoRsp);
        sb.append(", status = ");
        sb.append(this.status);
        sb.append(", pictureUrl length = ");
        String pictureUrl = this.pictureUrl;
        if (pictureUrl != null) {
            pictureUrlLength = pictureUrl.length();
        }
        sb.append(pictureUrlLength);
        sb.append(", version = ");
        sb.append(this.version);
        sb.append('}');
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.accountId);
        parcel.writeString(this.nickName);
        // Presence byte: 0 means null with no int after it, and 1 means an int follows. For
        // example, gender 2 writes byte 1 then int 2, while null writes only byte 0.
        if (this.gender == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(this.gender.intValue());
        }
        parcel.writeString(this.personalSignature);
        // writeParcelable also handles null, and readParcelable then gives back null.
        parcel.writeParcelable(this.profilePhotoRsp, flags);
        parcel.writeParcelable(this.status, flags);
        // Uses the same presence-byte scheme as gender.
        if (this.mediaTag == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(this.mediaTag.intValue());
        }
        parcel.writeString(this.pictureUrl);
        parcel.writeString(this.version);
    }

    public ContactsUser(Parcel parcel) {
        this.accountId = parcel.readString();
        this.nickName = parcel.readString();
        // Reads the presence byte first, so the following int is consumed only when it was
        // written.
        if (parcel.readByte() == 0) {
            this.gender = null;
        } else {
            this.gender = Integer.valueOf(parcel.readInt());
        }
        this.personalSignature = parcel.readString();
        // The class loader lets the nested type be found by name. The cast holds only if the
        // writer stored this type at this position.
        this.profilePhotoRsp = (ProfilePhotoRsp) parcel.readParcelable(ProfilePhotoRsp.class.getClassLoader());
        this.status = (UserStatus) parcel.readParcelable(UserStatus.class.getClassLoader());
        if (parcel.readByte() == 0) {
            this.mediaTag = null;
        } else {
            this.mediaTag = Integer.valueOf(parcel.readInt());
        }
        this.pictureUrl = parcel.readString();
        this.version = parcel.readString();
    }

    @Override // com.huawei.caas.messages.aidl.user.model.DownloadStatusFilter
    public ContactsUser filterDownloadStatus() {
        ProfilePhotoRsp photoRsp = this.profilePhotoRsp;
        if (photoRsp != null) {
            photoRsp.setOutputFileInfo(null);
            this.profilePhotoRsp.setAesKey(null);
        }
        return this;
    }
}
