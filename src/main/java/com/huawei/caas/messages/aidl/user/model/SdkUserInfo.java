/*
 * Holds a user's profile: birthday, gender, nickname, signature, profile and background image
 * requests, status, several Integer option flags, a company ID and a diffusion setting. It is
 * carried between processes as a Parcelable, and toJsonString turns it into text through
 * GsonUtils, the form SdkUserInfoNotify stores. Each boxed number is parcelled as a presence byte
 * followed by the value only when it is non-null, so null stays distinct from zero. The Parcel
 * constructor reads the parcelled fields in the same order writeToParcel writes them, and the two
 * methods have to change together.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * 用户信息
 */
public class SdkUserInfo implements Parcelable {
    /**
     * 用户生日
     */
    private Long birthday;

    /**
     * 用户性别
     */
    private Integer gender;

    /**
     * 用户昵称
     */
    private String nickName;

    /**
     * 用户个性签名
     */
    private String personalSignature;

    /**
     * 参考 [头像]{@link SdkProfilePhotoReq}
     */
    private SdkProfilePhotoReq profilePhotoReq;

    /**
     * 参考 [背景]{@link SdkProfilePhotoReq}
     */
    private SdkProfilePhotoReq backgroundImageReq;

    /**
     * 参考 [在线状态]{@link UserStatus}
     */
    private UserStatus status;

    /**
     * 加入群组前是否需要确认
     */
    private Integer askBeforeAddToGroup;

    /**
     * 是否需要已读回执
     */
    private Integer requireReadAck;

    /**
     * 来自机构ID
     */
    private String fromComId;

    /**
     * 参考 {@link SdkDiffusion}
     */
    private SdkDiffusion diffusion;

    /**
     * 是否设置红包
     */
    private Integer redPacket;

    /**
     * 是否向我推荐联系人
     */
    private Integer rcmdContactsToMe;

    /**
     * 是否将我推荐给联系人
     */
    private Integer rcmdMeToContacts;

    /**
     * 是否不接陌生人消息
     */
    private Integer notReceiveStrangerMsg;

    /**
     * 是否播放视频铃声
     */
    private Integer playVideoRingtone;

    /**
     * 空参构造函数
     */
    public SdkUserInfo() {

    }

    /**
     * Reads the sequence that writeToParcel writes: birthday and gender with presence bytes, the
     * two strings, the two image requests, two flags, fromComId, diffusion, then five more flags.
     * Reading one field out of turn shifts every later read onto the wrong data. There is no null
     * check, so the parcel must not be null.
     */
    public SdkUserInfo(Parcel in) {
        // birthday is read with readLong to match writeLong, while the Integer fields use readInt.
        // A birthday of 0 is written as byte 1 then long 0, so it returns as 0, not null.
        if (in.readByte() == 0) {
            birthday = null;
        } else {
            birthday = in.readLong();
        }
        if (in.readByte() == 0) {
            gender = null;
        } else {
            gender = in.readInt();
        }
        this.nickName = in.readString();
        this.personalSignature = in.readString();
        // Both image requests are read with SdkProfilePhotoReq's class loader. readParcelable
        // returns null where writeParcelable wrote a null marker.
        this.profilePhotoReq = in.readParcelable(SdkProfilePhotoReq.class.getClassLoader());
        backgroundImageReq = in.readParcelable(SdkProfilePhotoReq.class.getClassLoader());
        if (in.readByte() == 0) {
            askBeforeAddToGroup = null;
        } else {
            askBeforeAddToGroup = in.readInt();
        }
        if (in.readByte() == 0) {
            requireReadAck = null;
        } else {
            requireReadAck = in.readInt();
        }
        this.fromComId = in.readString();
        // diffusion sits between fromComId and redPacket in the sequence. SdkDiffusion's class
        // loader resolves the class name that writeParcelable stored.
        this.diffusion = in.readParcelable(SdkDiffusion.class.getClassLoader());
        if (in.readByte() == 0) {
            redPacket = null;
        } else {
            redPacket = in.readInt();
        }
        if (in.readByte() == 0) {
            rcmdContactsToMe = null;
        } else {
            rcmdContactsToMe = in.readInt();
        }
        if (in.readByte() == 0) {
            rcmdMeToContacts = null;
        } else {
            rcmdMeToContacts = in.readInt();
        }
        if (in.readByte() == 0) {
            notReceiveStrangerMsg = null;
        } else {
            notReceiveStrangerMsg = in.readInt();
        }
        if (in.readByte() == 0) {
            playVideoRingtone = null;
        } else {
            playVideoRingtone = in.readInt();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getAskBeforeAddToGroup() {
        return askBeforeAddToGroup;
    }

    public SdkProfilePhotoReq getBackgroundImageReq() {
        return backgroundImageReq;
    }

    public Long getBirthday() {
        return birthday;
    }

    public SdkDiffusion getDiffusion() {
        return diffusion;
    }

    public String getFromComId() {
        return fromComId;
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

    public SdkProfilePhotoReq getProfilePhotoReq() {
        return profilePhotoReq;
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

    public void setAskBeforeAddToGroup(Integer askBeforeAddToGroup) {
        this.askBeforeAddToGroup = askBeforeAddToGroup;
    }

    public void setBackgroundImageReq(SdkProfilePhotoReq backgroundImageReq) {
        this.backgroundImageReq = backgroundImageReq;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public void setDiffusion(SdkDiffusion diffusion) {
        this.diffusion = diffusion;
    }

    public void setFromComId(String fromComId) {
        this.fromComId = fromComId;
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

    public void setProfilePhotoReq(SdkProfilePhotoReq profilePhotoReq) {
        this.profilePhotoReq = profilePhotoReq;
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

    /**
     * 转换成 JSON 字符串
     *
     * @return sdk对外开放的数据模型转换成的json字符串
     */
    public String toJsonString() {
        // Conversion is delegated to GsonUtils.parseJsonString. SdkUserInfoNotify.getUserInfoObj
        // goes the other way with GsonUtils.parseObject.
        return GsonUtils.parseJsonString(this);
    }

    @Override
    public String toString() {
        // birthday goes through MoreStrings.toSafeString only when non-null, since calling
        // longValue on null would throw. nickName also goes through toSafeString and fromComId
        // through maskPhoneNumber, while personalSignature is left out.
        return "SdkUserInfo{"
                + ", birthday = " + (birthday == null ? null : MoreStrings.toSafeString(birthday.longValue()))
                + ", " + gender
                + ", nickName = " + MoreStrings.toSafeString(nickName)
                + ", profilePhotoReq = " + profilePhotoReq
                + ", backgroundImageReq = " + backgroundImageReq
                + ", status = " + status
                + ", askBeforeAddToGroup = " + askBeforeAddToGroup
                + ", requireReadAck = " + requireReadAck
                + ", fromComId = " + MoreStrings.maskPhoneNumber(fromComId)
                + ", diffusion = " + diffusion
                + ", redPacket = " + redPacket
                + ", rcmdContactsToMe = " + rcmdContactsToMe
                + ", rcmdMeToContacts = " + rcmdMeToContacts
                + ", notReceiveStrangerMsg = " + notReceiveStrangerMsg
                + ", playVideoRingtone = " + playVideoRingtone
                + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boxed field follows one pattern: a null writes byte 0 alone, and a value writes
        // byte 1 then the number. For example, gender 2 gives byte 1 and int 2, while a null
        // requireReadAck gives byte 0, and the constructor's readByte check tells the two apart.
        if (birthday == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(birthday);
        }
        if (gender == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(gender);
        }
        dest.writeString(this.nickName);
        dest.writeString(this.personalSignature);
        // writeParcelable hands off to SdkProfilePhotoReq.writeToParcel, so the nested photo's own
        // field order becomes part of this sequence.
        dest.writeParcelable(this.profilePhotoReq, flags);
        dest.writeParcelable(this.backgroundImageReq, flags);
        if (askBeforeAddToGroup == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(askBeforeAddToGroup);
        }
        if (requireReadAck == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(requireReadAck);
        }
        dest.writeString(this.fromComId);
        // diffusion is nested the same way, through SdkDiffusion's own writeToParcel.
        dest.writeParcelable(this.diffusion, flags);
        if (redPacket == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(redPacket);
        }
        if (rcmdContactsToMe == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(rcmdContactsToMe);
        }
        if (rcmdMeToContacts == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(rcmdMeToContacts);
        }
        if (notReceiveStrangerMsg == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(notReceiveStrangerMsg);
        }
        // playVideoRingtone is the last field written and the last read. Any new field has to be
        // added in the same position in both methods.
        if (playVideoRingtone == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(playVideoRingtone);
        }
    }

    /**
     * Android looks up CREATOR when unparcelling this type. createFromParcel forwards to the
     * Parcel constructor, and newArray allocates an array of nulls.
     */
    public static final Creator<SdkUserInfo> CREATOR = new Creator<SdkUserInfo>() {
        @Override
        public SdkUserInfo createFromParcel(Parcel in) {
            return new SdkUserInfo(in);
        }

        @Override
        public SdkUserInfo[] newArray(int size) {
            return new SdkUserInfo[size];
        }
    };
}
