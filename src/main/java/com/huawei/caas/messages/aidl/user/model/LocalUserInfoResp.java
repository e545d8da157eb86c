/*
 * Holds a user's locally stored profile and settings, and carries them across process boundaries
 * as an Android Parcelable. writeToParcel and the Parcel constructor walk the fields in one fixed
 * order, with writeToParcelInternal and the tail of the constructor covering the last four flags,
 * so the two sides must change together. After file downloads, updateDownloadStatus copies path,
 * status code and media tag from a result list onto the profile photo and background image
 * responses. filterDownloadStatus strips output file info and AES keys from those same two
 * objects. Both methods change this instance and return it for chaining.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.List;

/**
 * Application user information obtained locally
 *
 */
public class LocalUserInfoResp implements UserOutputData, Parcelable {
    /**
     * Smallest list size that holds a profile photo entry at index 0; updateDownloadStatus makes
     * no change at all when the list is shorter.
     */
    private static final int SIZE_CONTAINS_PROFILEIMG = 1;

    /**
     * Smallest list size that also holds a background image entry at index 1.
     */
    private static final int SIZE_CONTAINS_BACKIMG = 2;

    private static final int FAIL_INT_PARAM = -1;

    private static final String TAG = "LocalUserInfoResp";

    private String nickName;

    private String personalSignature;

    /**
     * Boxed so that an absent value differs from zero. Each boxed number in this class is written
     * as a 0 byte when null, or as a 1 byte followed by its value, and is read back by testing
     * that byte.
     */
    private Long birthday;

    private Integer gender;

    private UserStatus status;

    /**
     * The profile photo and the background image share the ProfilePhotoRsp type, and
     * updateDownloadStatus fills them from index 0 and index 1 of the download result list.
     */
    private ProfilePhotoRsp profilePhotoRsp;

    private ProfilePhotoRsp backgroundImageRsp;

    private UserCapacity userCapacity;

    private Integer askBeforeAddToGroup;

    /**
     * Parceled as a typed list through BlockCapacity.CREATOR rather than with a presence byte.
     */
    private List<BlockCapacity> capacityList;

    private Integer requireReadAck;

    private String version;

    private Integer redPacket;

    private Integer rcmdContactsToMe;

    private Integer rcmdMeToContacts;

    private Integer notReceiveStrangerMsg;

    private Integer playVideoRingtone;

    public LocalUserInfoResp() {
    }

    /**
     * Clears output file info and the AES key on each image response that is present and skips
     * null ones. The returned object is this same instance, so the caller's copy loses those
     * values too and nothing restores them.
     */
    @Override
    public LocalUserInfoResp filterDownloadStatus() {
        if (profilePhotoRsp != null) {
            profilePhotoRsp.setOutputFileInfo(null);
            profilePhotoRsp.setAesKey(null);
        }
        if (backgroundImageRsp != null) {
            backgroundImageRsp.setOutputFileInfo(null);
            backgroundImageRsp.setAesKey(null);
        }
        return this;
    }

    /**
     * Writes the last four flags after redPacket, and the Parcel constructor reads them in the
     * same order at its end, so a field added here must be read there at the same position.
     * Example: rcmdContactsToMe null and rcmdMeToContacts 1 produce byte 0, then byte 1 followed
     * by int 1.
     */
    private void writeToParcelInternal(Parcel parcel) {
        if (rcmdContactsToMe == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(rcmdContactsToMe);
        }
        if (rcmdMeToContacts == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(rcmdMeToContacts);
        }
        if (notReceiveStrangerMsg == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(notReceiveStrangerMsg);
        }
        if (playVideoRingtone == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(playVideoRingtone);
        }
    }

    /**
     * No file descriptors are written, so the content description flags are zero.
     */
    public int describeContents() {
        return 0;
    }

    public Integer getAskBeforeAddToGroup() {
        return askBeforeAddToGroup;
    }

    public ProfilePhotoRsp getBackgroundImageRsp() {
        return backgroundImageRsp;
    }

    public Long getBirthday() {
        return birthday;
    }

    public List<BlockCapacity> getCapacityList() {
        return capacityList;
    }

    public Integer getGender() {
        return gender;
    }

    public String getNickName() {
        return nickName;
    }

    public Integer getNotReceiveStrangerMsg() {
        return notReceiveStrangerMsg;
    }

    public String getPersonalSignature() {
        return personalSignature;
    }

    public Integer getPlayVideoRingtone() {
        return playVideoRingtone;
    }

    public ProfilePhotoRsp getProfilePhotoRsp() {
        return profilePhotoRsp;
    }

    public Integer getRcmdContactsToMe() {
        return rcmdContactsToMe;
    }

    public Integer getRcmdMeToContacts() {
        return rcmdMeToContacts;
    }

    public Integer getRedPacket() {
        return redPacket;
    }

    public Integer getRequireReadAck() {
        return requireReadAck;
    }

    public UserStatus getStatus() {
        return status;
    }

    public UserCapacity getUserCapacity() {
        return userCapacity;
    }

    public String getVersion() {
        return version;
    }

    public void setAskBeforeAddToGroup(Integer askBeforeAddToGroup) {
        this.askBeforeAddToGroup = askBeforeAddToGroup;
    }

    public void setBackgroundImageRsp(ProfilePhotoRsp backgroundImageRsp) {
        this.backgroundImageRsp = backgroundImageRsp;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNotReceiveStrangerMsg(Integer notReceiveStrangerMsg) {
        this.notReceiveStrangerMsg = notReceiveStrangerMsg;
    }

    public void setPersonalSignature(String personalSignature) {
        this.personalSignature = personalSignature;
    }

    public void setPlayVideoRingtone(Integer playVideoRingtone) {
        this.playVideoRingtone = playVideoRingtone;
    }

    public void setProfilePhotoRsp(ProfilePhotoRsp profilePhotoRsp) {
        this.profilePhotoRsp = profilePhotoRsp;
    }

    public void setRcmdContactsToMe(Integer rcmdContactsToMe) {
        this.rcmdContactsToMe = rcmdContactsToMe;
    }

    public void setRcmdMeToContacts(Integer rcmdMeToContacts) {
        this.rcmdMeToContacts = rcmdMeToContacts;
    }

    public void setRedPacket(Integer redPacket) {
        this.redPacket = redPacket;
    }

    public void setRequireReadAck(Integer requireReadAck) {
        this.requireReadAck = requireReadAck;
    }

    public void setStatus(UserStatus status) {
        this.status = status;
    }

    public void setUserCapacity(UserCapacity userCapacity) {
        this.userCapacity = userCapacity;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * nickName is reported only by its length, 0 when null, and personalSignature is not reported
     * at all. A null birthday or gender becomes -1 before passing through
     * MoreStrings.toSafeString, and nested objects print through their own toString.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LocalUserInfoResp{");
        sb.append(", nickName length = ");
        sb.append(nickName != null ? nickName.length() : 0);
        sb.append(", birthday = ");
        sb.append(MoreStrings.toSafeString(birthday != null ? birthday.longValue() : -1L));
        sb.append(", gender = ");
        Integer num = gender;
        sb.append(MoreStrings.toSafeString(num != null ? num.intValue() : -1));
        sb.append(", status = ");
        sb.append(status);
        sb.append(", profilePhotoRsp = ");
        sb.append(profilePhotoRsp);
        sb.append(", backgroundImageRsp = ");
        sb.append(backgroundImageRsp);
        sb.append(", userCapacity = ");
        sb.append(userCapacity);
        sb.append(", askBeforeAddToGroup = ");
        sb.append(askBeforeAddToGroup);
        sb.append(", capacityList = ");
        sb.append(capacityList);
        sb.append(", requireReadAck = ");
        sb.append(requireReadAck);
        sb.append(", version = ");
        sb.append(version);
        sb.append(", redPacket = ");
        sb.append(redPacket);
        sb.append(", rcmdContactsToMe = ");
        sb.append(rcmdContactsToMe);
        sb.append(", rcmdMeToContacts = ");
        sb.append(rcmdMeToContacts);
        sb.append(", notReceiveStrangerMsg = ");
        sb.append(notReceiveStrangerMsg);
        sb.append(", playVideoRingtone = ");
        sb.append(playVideoRingtone);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Applies download results in place only when isSuccess is true and the list has at least one
     * entry; otherwise it returns this unchanged. Index 0 feeds the profile photo and index 1 the
     * background image, and each is skipped when its response or its entry is null. Example: a
     * successful list of size 1 updates only the profile photo, even when backgroundImageRsp is
     * set.
     */
    @Override
    public UserOutputData updateDownloadStatus(boolean isSuccess, List<UserFileEntity> list) {
        UserFileEntity profileEntity;
        Log.i(TAG, "updateDownloadStatus");
        if (isSuccess && list != null && list.size() >= SIZE_CONTAINS_PROFILEIMG) {
            // profileEntity is assigned inside the condition, and only after profilePhotoRsp has
            // been found non-null.
            if (!(profilePhotoRsp == null || (profileEntity = list.get(0)) == null)) {
                profilePhotoRsp.setFilePath(profileEntity.getFilePath());
                profilePhotoRsp.setStatusCode(profileEntity.getStatusCode());
                profilePhotoRsp.setMediaTag(profileEntity.getMediaTag());
            }
            if (list.size() >= SIZE_CONTAINS_BACKIMG && backgroundImageRsp != null) {
                UserFileEntity backgroundEntity = list.get(1);
                if (backgroundEntity != null) {
                    backgroundImageRsp.setFilePath(backgroundEntity.getFilePath());
                    backgroundImageRsp.setStatusCode(backgroundEntity.getStatusCode());
                    backgroundImageRsp.setMediaTag(backgroundEntity.getMediaTag());
                }
            }
        }
        return this;
    }

    /**
     * The field order here must match the Parcel constructor exactly, because a Parcel holds no
     * field names and one mismatch shifts every later read. Nested objects go through
     * writeParcelable, which lets the reader get null back without a separate flag.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(nickName);
        parcel.writeString(personalSignature);
        if (birthday == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(birthday.longValue());
        }
        if (gender == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(gender.intValue());
        }
        // flags are passed on unchanged to the nested Parcelables.
        parcel.writeParcelable(profilePhotoRsp, flags);
        parcel.writeParcelable(backgroundImageRsp, flags);
        parcel.writeParcelable(userCapacity, flags);
        if (askBeforeAddToGroup == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(askBeforeAddToGroup.intValue());
        }
        parcel.writeTypedList(capacityList);
        if (requireReadAck == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(requireReadAck.intValue());
        }
        parcel.writeString(version);
        if (redPacket == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(redPacket.intValue());
        }
        // Appends the four trailing flags, and must stay the last write so it lines up with the
        // end of the constructor.
        writeToParcelInternal(parcel);
    }

    /**
     * Rebuilds instances through the Parcel constructor; newArray only allocates an array of the
     * given size.
     */
    public static final Creator<LocalUserInfoResp> CREATOR = new Creator<LocalUserInfoResp>() {
        public LocalUserInfoResp createFromParcel(Parcel parcel) {
            return new LocalUserInfoResp(parcel);
        }

        public LocalUserInfoResp[] newArray(int size) {
            return new LocalUserInfoResp[size];
        }
    };

    /**
     * Reads in the order writeToParcel writes. A 0 presence byte yields null and consumes no
     * value, and any other byte is followed by the value itself.
     */
    public LocalUserInfoResp(Parcel parcel) {
        nickName = parcel.readString();
        personalSignature = parcel.readString();
        if (parcel.readByte() == 0) {
            birthday = null;
        } else {
            birthday = Long.valueOf(parcel.readLong());
        }
        if (parcel.readByte() == 0) {
            gender = null;
        } else {
            gender = Integer.valueOf(parcel.readInt());
        }
        // Each nested type is read with its own class's loader so readParcelable can resolve it.
        profilePhotoRsp = (ProfilePhotoRsp) parcel.readParcelable(ProfilePhotoRsp.class.getClassLoader());
        backgroundImageRsp = (ProfilePhotoRsp) parcel.readParcelable(ProfilePhotoRsp.class.getClassLoader());
        userCapacity = (UserCapacity) parcel.readParcelable(UserCapacity.class.getClassLoader());
        if (parcel.readByte() == 0) {
            askBeforeAddToGroup = null;
        } else {
            askBeforeAddToGroup = Integer.valueOf(parcel.readInt());
        }
        // createTypedArrayList builds a new list with BlockCapacity.CREATOR, and a list written as
        // null comes back as null.
        capacityList = parcel.createTypedArrayList(BlockCapacity.CREATOR);
        if (parcel.readByte() == 0) {
            requireReadAck = null;
        } else {
            requireReadAck = Integer.valueOf(parcel.readInt());
        }
        version = parcel.readString();
        if (parcel.readByte() == 0) {
            redPacket = null;
        } else {
            redPacket = Integer.valueOf(parcel.readInt());
        }
        // From here on the reads mirror writeToParcelInternal, field for field.
        if (parcel.readByte() == 0) {
            rcmdContactsToMe = null;
        } else {
            rcmdContactsToMe = Integer.valueOf(parcel.readInt());
        }
        if (parcel.readByte() == 0) {
            rcmdMeToContacts = null;
        } else {
            rcmdMeToContacts = Integer.valueOf(parcel.readInt());
        }
        if (parcel.readByte() == 0) {
            notReceiveStrangerMsg = null;
        } else {
            notReceiveStrangerMsg = Integer.valueOf(parcel.readInt());
        }
        if (parcel.readByte() == 0) {
            playVideoRingtone = null;
        } else {
            playVideoRingtone = Integer.valueOf(parcel.readInt());
        }
    }
}
