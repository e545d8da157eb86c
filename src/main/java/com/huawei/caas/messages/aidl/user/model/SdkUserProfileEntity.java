/*
 * Holds one user's profile and settings as nullable fields and moves them across processes as an
 * Android Parcelable. CREATOR hands each incoming Parcel to the Parcel constructor. That
 * constructor reads the 24 fields back in exactly the order writeToParcel wrote them, so the two
 * methods form one wire format and must change together. Boxed numbers travel behind a one-byte
 * presence flag, while strings rely on Parcel's own null handling. The userInfo string can also be
 * read or set as an SdkUserInfo object through GsonUtils, and toString builds log text from a
 * subset of the fields.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class SdkUserProfileEntity implements Parcelable {

    /**
     * The framework uses this to rebuild instances on the receiving side. createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array of the requested size
     * filled with nulls.
     */
    public static final Parcelable.Creator<SdkUserProfileEntity> CREATOR =
        new Parcelable.Creator<SdkUserProfileEntity>() {

            @Override
            public SdkUserProfileEntity createFromParcel(Parcel in) {
                return new SdkUserProfileEntity(in);
            }

            @Override
            public SdkUserProfileEntity[] newArray(int size) {
                return new SdkUserProfileEntity[size];
            }
        };

    /**
     * Numeric fields are boxed so that null can mean "not set". Each one is written with a
     * presence byte, so null survives a round trip instead of turning into 0.
     */
    private Long birthday;

    private Integer gender;

    private String nickName;

    private String personalSignature;

    private String iconId;

    private Long duration;

    private Long startTime;

    private String statusDescription;

    private String accountId;

    private String deviceId;

    private Integer deviceType;

    private String userInfo;

    private Integer privatePolicy;

    private Integer imageType;

    private String mediaUrl;

    private Integer askBeforeAddToGroup;

    private Integer requireReadAck;

    private Integer isDiffusion;

    private String eventContent;

    private Integer redPacket;

    private Integer rcmdContactsToMe;

    private Integer rcmdMeToContacts;

    private Integer notReceiveStrangerMsg;

    private Integer playVideoRingtone;

    /**
     * Leaves every field null, so values come only from the setters.
     */
    public SdkUserProfileEntity() {}

    /**
     * Reads the fields in the same order writeToParcel writes them. A single read out of place
     * shifts every later value and mixes up fields and data types. The Parcel must not be null,
     * because readByte is called on it without a check.
     */
    public SdkUserProfileEntity(Parcel in) {
        // In the presence flag, 0 means the writer had null, and any other byte means a long
        // follows. For example, birthday null and gender 2 arrive as byte 0, byte 1, int 2, so
        // birthday becomes null and gender becomes 2.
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
        // Strings carry no presence byte, because readString returns null for a string that was
        // written as null.
        nickName = in.readString();
        personalSignature = in.readString();
        iconId = in.readString();

        if (in.readByte() == 0) {
            duration = null;
        } else {
            duration = in.readLong();
        }
        if (in.readByte() == 0) {
            startTime = null;
        } else {
            startTime = in.readLong();
        }
        statusDescription = in.readString();
        accountId = in.readString();

        deviceId = in.readString();
        if (in.readByte() == 0) {
            deviceType = null;
        } else {
            deviceType = in.readInt();
        }

        // userInfo arrives as a plain string and is only converted to SdkUserInfo when
        // getUserInfoObj is called.
        userInfo = in.readString();
        if (in.readByte() == 0) {
            privatePolicy = null;
        } else {
            privatePolicy = in.readInt();
        }

        if (in.readByte() == 0) {
            imageType = null;
        } else {
            imageType = in.readInt();
        }
        mediaUrl = in.readString();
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
        if (in.readByte() == 0) {
            isDiffusion = null;
        } else {
            isDiffusion = in.readInt();
        }

        eventContent = in.readString();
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
        // playVideoRingtone is the last value in the format. A new field must be read after it
        // here and written at the same position in writeToParcel.
        if (in.readByte() == 0) {
            playVideoRingtone = null;
        } else {
            playVideoRingtone = in.readInt();
        }
    }

    /**
     * Returns 0 because no field holds a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccountId() {
        return accountId;
    }

    public Integer getAskBeforeAddToGroup() {
        return askBeforeAddToGroup;
    }

    public Long getBirthday() {
        return birthday;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public Long getDuration() {
        return duration;
    }

    public String getEventContent() {
        return eventContent;
    }

    public Integer getGender() {
        return gender;
    }

    public String getIconId() {
        return iconId;
    }

    public Integer getImageType() {
        return imageType;
    }

    public Integer getIsDiffusion() {
        return isDiffusion;
    }

    public String getMediaUrl() {
        return mediaUrl;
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

    public Integer getPrivatePolicy() {
        return privatePolicy;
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

    public Long getStartTime() {
        return startTime;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public String getUserInfo() {
        return userInfo;
    }

    /**
     * Returns null when userInfo is null or empty; otherwise GsonUtils.parseObject builds an
     * SdkUserInfo from it. Parsing runs again on every call, and userInfo is an immutable String,
     * so edits to a returned object reach this entity only through setUserInfoObj.
     */
    public SdkUserInfo getUserInfoObj() {
        return TextUtils.isEmpty(userInfo) ? null : GsonUtils
            .parseObject(userInfo, SdkUserInfo.class);
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAskBeforeAddToGroup(Integer askBeforeAddToGroup) {
        this.askBeforeAddToGroup = askBeforeAddToGroup;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setEventContent(String eventContent) {
        this.eventContent = eventContent;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    public void setImageType(Integer imageType) {
        this.imageType = imageType;
    }

    public void setIsDiffusion(Integer isDiffusion) {
        this.isDiffusion = isDiffusion;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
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

    public void setPrivatePolicy(Integer privatePolicy) {
        this.privatePolicy = privatePolicy;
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

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    /**
     * setUserInfo and setUserInfoObj write the same field, so whichever is called last decides
     * what gets parceled.
     */
    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Converts the object to its string form with GsonUtils.parseJsonString and stores it in
     * userInfo. A null argument is ignored, so the previous userInfo stays in place rather than
     * being cleared; setUserInfo(null) is the way to clear it.
     */
    public void setUserInfoObj(SdkUserInfo userInfoObj) {
        if (userInfoObj != null) {
            this.userInfo = GsonUtils.parseJsonString(userInfoObj);
        }
    }

    /**
     * Includes only some fields: birthday, gender, nickName, personalSignature, iconId, duration,
     * startTime, statusDescription and mediaUrl are left out. accountId and deviceId pass through
     * MoreStrings helpers instead of being appended as they are. eventContent contributes only its
     * length, which is 0 when it is null.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("SdkUserProfileEntity{");
        builder.append("accountId = ").append(MoreStrings.maskPhoneNumber(accountId));
        builder.append(", playVideoRingtone = ").append(playVideoRingtone);
        builder.append(", deviceId = ").append(MoreStrings.toSafeString(deviceId));
        builder.append(", deviceType = ").append(deviceType);
        builder.append(", privatePolicy = ").append(privatePolicy);
        builder.append(", userInfo = ").append(userInfo);
        builder.append(", imageType = ").append(imageType);
        builder.append(", askBeforeAddToGroup = ").append(askBeforeAddToGroup);
        builder.append(", requireReadAck = ").append(requireReadAck);
        builder.append(", isDiffusion = ").append(isDiffusion);
        builder.append(", eventContent length = ").append(eventContent != null ? eventContent.length() : 0);
        builder.append(", rcmdContactsToMe = ").append(rcmdContactsToMe);
        builder.append(", redPacket = ").append(redPacket);
        builder.append(", rcmdMeToContacts = ").append(rcmdMeToContacts);
        builder.append(", notReceiveStrangerMsg = ").append(notReceiveStrangerMsg);
        builder.append('}');
        return builder.toString();
    }

    /**
     * Writes the 24 fields in a fixed order that the Parcel constructor reads back one for one;
     * flags is not used. Reordering, adding or removing a write without the same change in the
     * constructor corrupts every field read after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For a boxed value the flag byte comes first: 0 alone for null, or 1 followed by the
        // value. A set birthday of 1000 therefore takes one byte and then one long.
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
        // Strings are written directly, since writeString accepts null and needs no flag.
        dest.writeString(nickName);
        dest.writeString(personalSignature);
        dest.writeString(iconId);
        if (duration == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(duration);
        }
        if (startTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(startTime);
        }
        dest.writeString(statusDescription);
        dest.writeString(accountId);

        dest.writeString(deviceId);
        if (deviceType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(deviceType);
        }
        // userInfo is parceled in its string form, not as an SdkUserInfo object.
        dest.writeString(userInfo);

        if (privatePolicy == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(privatePolicy);
        }

        if (imageType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(imageType);
        }
        dest.writeString(mediaUrl);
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
        if (isDiffusion == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(isDiffusion);
        }

        dest.writeString(eventContent);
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
        if (playVideoRingtone == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(playVideoRingtone);
        }
    }

}
