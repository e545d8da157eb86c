/*
 * Holds one user's profile settings, mostly as boxed fields where null means "not set", and
 * carries them across processes as an Android Parcelable. writeToParcel and the Parcel constructor
 * must visit the fields in exactly the same order, because the stream has no field names. Each
 * boxed number is written as a presence byte (0 for null, 1 for set) followed by its value,
 * strings are written directly, and privatePolicy is a plain int. isValid checks value ranges and
 * dependencies between fields, stopping at the first failure. toString logs only the setting flags
 * and the length of eventContent, never the text fields themselves.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

import java.io.File;

/**
 * 用户个人资料
 *
 */

public class UserProfileEntity implements Parcelable {
    /**
     * Log tag for the error lines that isValid writes when a check fails.
     */
    private static final String TAG = UserProfileEntity.class.getSimpleName();

    /**
     * 通知接入层更新：头像
     */
    public static final int TYPE_AVATOR = 1;

    /**
     * 通知接入层更新：背景
     */
    public static final int TYPE_BACKGROUND = 2;

    /**
     * 通知接入层更新：状态回显
     */
    public static final int TYPE_STATUS = 3;

    /**
     * 通知接入层更新：回铃音
     */
    public static final int TYPE_RING_BACK_TONE = 4;

    /**
     * 隐私策略最小值为0
     */
    public static final int SCOPE_POLICYSTART = 0;

    /**
     * 隐私策略最大值为3
     */
    public static final int SCOPE_POLICYEND = 3;

    /**
     * 个性签名最大长度
     */
    public static final int MAX_SIGNATURELENGTH = 200;

    /**
     * Together with NOT_NEED_CONFIRM_TO_GROUP, these are the only two values, 1 and 0, that
     * isValid accepts for askBeforeAddToGroup.
     */
    public static final int NEED_CONFIRM_TO_GROUP = 1;

    /**
     * isValid compares against the literals 0 and 1 rather than these constants, so changing a
     * constant here does not change validation.
     */
    public static final int NOT_NEED_CONFIRM_TO_GROUP = 0;

    /**
     * 需要往外扩散
     */
    private static final int NEED_DIFFUSION = 1;

    /**
     * 用户生日的最大上限
     */
    private static final long BIRTH_DAY_UPPER_LIMIT = 9999999999L;

    /**
     * Parcel uses this to rebuild instances on the receiving side, and createFromParcel relies
     * entirely on the Parcel constructor's read order.
     */
    public static final Creator<UserProfileEntity> CREATOR = new Creator<UserProfileEntity>() {
        @Override
        public UserProfileEntity createFromParcel(Parcel in) {
            return new UserProfileEntity(in);
        }

        @Override
        public UserProfileEntity[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null, as the Parcelable
            // contract expects.
            return new UserProfileEntity[size];
        }
    };

    /**
     * 设备类型
     */
    private Integer deviceType;

    /**
     * 生日
     */
    private Long birthday;

    /**
     * 性别，取值0或1
     */
    private Integer gender;

    /**
     * 昵称
     * String类型，请以UTF-8 编码
     */
    private String nickName;

    /**
     * String类型，请以UTF-8 编码
     */
    private String personalSignature;

    /**
     * Must be non-empty for isValid to pass when imageType is 3.
     */
    private String iconId;

    /**
     * 当imageType为1、2时使用的本地文件路径，请以UTF-8 编码
     */
    private String mediaUrl;

    /**
     * Travels through the parcel as a nullable Long, but isValid never checks it.
     */
    private Long duration;

    /**
     * 开始显示来电回显时间
     */
    private Long startTime;

    /**
     * 来电回显的文件内容，String类型，请以UTF-8 编码
     */
    private String statusDescription;

    /**
     * 图片类型：1、2需要mediaUrl，3需要iconId
     */
    private Integer imageType;

    /**
     * 隐私策略，取值范围0~3
     */
    private int privatePolicy;

    /**
     * 是否需要用户确认才能拉进群聊
     */
    private Integer askBeforeAddToGroup;

    /**
     * 是否发送已读回执
     */
    private Integer requireReadAck;

    /**
     * 是否需要往外扩散事件信息,0：不需要扩散；1：需要扩散
     */
    private Integer isDiffusion;

    /**
     * 扩散事件则对应该字段才有值，扩散内容
     */
    private String eventContent;

    /**
     * 是否需要红包云能力，0：不需要红包云能力；1：需要红包云能力
     */
    private Integer redPacket;

    /**
     * 是否允许推荐自己的手机联系人给他，0：不允许推荐；1：允许推荐
     */
    private Integer rcmdContactsToMe;

    /**
     * 是否允许推荐亲情网给他不在亲情网中的手机联系人0：不允许推荐；1：允许推荐
     */
    private Integer rcmdMeToContacts;

    /**
     * 是否过滤不在通信录中的陌生消息，0不过滤，不在通讯录中的陌生消息也收1过滤不在通讯录中的陌生消息
     */
    private Integer notReceiveStrangerMsg;

    /**
     * 是否播放视频回铃音，0不播，1播放
     */
    private Integer playVideoRingtone;

    /**
     * Leaves every boxed field null and privatePolicy at 0, which is inside the 0..3 range that
     * isValid accepts.
     */
    public UserProfileEntity() {
    }

    /**
     * UserProfileEntity
     *
     * @param in Parcel
     */
    public UserProfileEntity(Parcel in) {
        // Each nullable number is preceded by a presence byte: 0 restores null, and any other
        // value means a value follows. If this order drifts from writeToParcel by one field, every
        // later read is misaligned.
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
        // Strings have no presence byte, because readString itself restores a null that
        // writeString wrote.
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
        if (in.readByte() == 0) {
            deviceType = null;
        } else {
            deviceType = in.readInt();
        }
        // privatePolicy is a primitive, so unlike its neighbours it is read with no presence byte
        // in front.
        privatePolicy = in.readInt();
        if (in.readByte() == 0) {
            imageType = null;
        } else {
            imageType = in.readInt();
        }
        // mediaUrl sits after imageType here, matching its position in writeToParcel.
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
        // playVideoRingtone is the last entry, so any new field must be appended after it in both
        // this constructor and writeToParcel.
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

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // For example, birthday null and gender 1 produce the bytes 0, then 1 followed by the int
        // 1, with nothing written for the missing birthday value.
        if (birthday == null) {
            out.writeByte((byte) 0);
        } else {
            out.writeByte((byte) 1);
            out.writeLong(birthday);
        }
        if (gender == null) {
            out.writeByte((byte) 0);
        } else {
            out.writeByte((byte) 1);
            out.writeInt(gender);
        }
        out.writeString(nickName);
        out.writeString(personalSignature);
        out.writeString(iconId);
        if (duration == null) {
            out.writeByte((byte) 0);
        } else {
            out.writeByte((byte) 1);
            out.writeLong(duration);
        }
        if (startTime == null) {
            out.writeByte((byte) 0);
        } else {
            out.writeByte((byte) 1);
            out.writeLong(startTime);
        }
        out.writeString(statusDescription);
        if (deviceType == null) {
            out.writeByte((byte) 0);
        } else {
            out.writeByte((byte) 1);
            out.writeInt(deviceType);
        }
        // Written without a presence byte, which matches the plain readInt in the constructor; a
        // boxed field added here would need the flag on both sides.
        out.writeInt(privatePolicy);
        if (imageType == null) {
            out.writeByte((byte) 0);
        } else {
            out.writeByte((byte) 1);
            out.writeInt(imageType);
        }
        out.writeString(mediaUrl);
        if (askBeforeAddToGroup == null) {
            out.writeByte((byte) 0);
        } else {
            out.writeByte((byte) 1);
            out.writeInt(askBeforeAddToGroup);
        }
        if (requireReadAck == null) {
            out.writeByte((byte) 0);
        } else {
            out.writeByte((byte) 1);
            out.writeInt(requireReadAck);
        }
        if (isDiffusion == null) {
            out.writeByte((byte) 0);
        } else {
            out.writeByte((byte) 1);
            out.writeInt(isDiffusion);
        }
        out.writeString(eventContent);
        if (redPacket == null) {
            out.writeByte((byte) 0);
        } else {
            out.writeByte((byte) 1);
            out.writeInt(redPacket);
        }
        if (rcmdContactsToMe == null) {
            out.writeByte((byte) 0);
        } else {
            out.writeByte((byte) 1);
            out.writeInt(rcmdContactsToMe);
        }
        if (rcmdMeToContacts == null) {
            out.writeByte((byte) 0);
        } else {
            out.writeByte((byte) 1);
            out.writeInt(rcmdMeToContacts);
        }
        if (notReceiveStrangerMsg == null) {
            out.writeByte((byte) 0);
        } else {
            out.writeByte((byte) 1);
            out.writeInt(notReceiveStrangerMsg);
        }
        // Closes the stream in the same position the constructor reads it last.
        if (playVideoRingtone == null) {
            out.writeByte((byte) 0);
        } else {
            out.writeByte((byte) 1);
            out.writeInt(playVideoRingtone);
        }
    }

    /**
     * 获取askBeforeAddToGroup
     *
     * @return Integer
     */
    public Integer getAskBeforeAddToGroup() {
        // The getters return the stored boxed value, which may be null; unboxing it into an int or
        // long at the call site would then throw NullPointerException.
        return askBeforeAddToGroup;
    }

    /**
     * 获取birthday
     *
     * @return Long
     */
    public Long getBirthday() {
        return birthday;
    }

    /**
     * 获取deviceType
     *
     * @return Integer
     */
    public Integer getDeviceType() {
        return deviceType;
    }

    /**
     * 获取duration
     *
     * @return Long
     */
    public Long getDuration() {
        return duration;
    }

    /**
     * 获取eventContent
     *
     * @return String
     */
    public String getEventContent() {
        return eventContent;
    }

    /**
     * 获取gender
     *
     * @return Integer
     */
    public Integer getGender() {
        return gender;
    }

    /**
     * 获取iconId
     *
     * @return String
     */
    public String getIconId() {
        return iconId;
    }

    /**
     * 获取imageType
     *
     * @return Integer
     */
    public Integer getImageType() {
        return imageType;
    }

    /**
     * 获取isDiffusion
     *
     * @return Integer
     */
    public Integer getIsDiffusion() {
        return isDiffusion;
    }

    /**
     * 获取mediaUrl
     *
     * @return String
     */
    public String getMediaUrl() {
        return mediaUrl;
    }

    /**
     * 获取nickName
     *
     * @return String
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * 获取notReceiveStrangerMsg
     *
     * @return Integer
     */
    public Integer getNotReceiveStrangerMsg() {
        return notReceiveStrangerMsg;
    }

    /**
     * 获取personalSignature
     *
     * @return String
     */
    public String getPersonalSignature() {
        return personalSignature;
    }

    /**
     * 获取playVideoRingtone
     *
     * @return Integer
     */
    public Integer getPlayVideoRingtone() {
        return playVideoRingtone;
    }

    /**
     * 获取privatePolicy
     *
     * @return int
     */
    public int getPrivatePolicy() {
        return privatePolicy;
    }

    /**
     * 获取rcmdContactsToMe
     *
     * @return Integer
     */
    public Integer getRcmdContactsToMe() {
        return rcmdContactsToMe;
    }

    /**
     * 获取rcmdMeToContacts
     *
     * @return Integer
     */
    public Integer getRcmdMeToContacts() {
        return rcmdMeToContacts;
    }

    /**
     * 获取redPacket
     *
     * @return Integer
     */
    public Integer getRedPacket() {
        return redPacket;
    }

    /**
     * 获取requireReadAck
     *
     * @return Integer
     */
    public Integer getRequireReadAck() {
        return requireReadAck;
    }

    /**
     * 获取startTime
     *
     * @return Long
     */
    public Long getStartTime() {
        return startTime;
    }

    /**
     * 获取statusDescription
     *
     * @return String
     */
    public String getStatusDescription() {
        return statusDescription;
    }

    /**
     * 参数合法性判断
     *
     * @return boolean
     */
    public boolean isValid() {
        // The deviceType check is the only one delegated to another class, so
        // RegexUtils.isDeviceType, called with true, decides whether a null deviceType passes.
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        }

        // A null signature passes; otherwise the length in UTF-16 chars is checked, so 200 passes
        // and 201 is rejected.
        if (personalSignature != null && personalSignature.length() > MAX_SIGNATURELENGTH) {
            Log.e(TAG, "personalSignature is invalid");
            return false;
        }

        // The range is inclusive at both ends: 0 and 3 pass, while -1 and 4 fail.
        if (privatePolicy < SCOPE_POLICYSTART || privatePolicy > SCOPE_POLICYEND) {
            Log.e(TAG, "privatePolicy is invalid");
            return false;
        }

        // A null gender is allowed; any other value must be exactly 0 or 1, so 2 fails.
        if (gender != null && (gender < 0 || gender > 1)) {
            Log.e(TAG, "gender is invalid");
            return false;
        }

        // Only an upper bound is enforced, so 9999999999 passes, 10000000000 fails, and negative
        // values pass.
        if (birthday != null && birthday > BIRTH_DAY_UPPER_LIMIT) {
            Log.e(TAG, "birthday is invalid");
            return false;
        }

        // imageType selects which companion field must be present; values other than 1, 2 and 3
        // skip both checks and pass.
        if (imageType != null) {
            if (imageType == 1 || imageType == 2) {
                // This touches the file system, so the result depends on whether the file exists
                // on this device at the moment isValid runs, not when mediaUrl was set.
                if (TextUtils.isEmpty(mediaUrl) || !new File(mediaUrl).exists()) {
                    Log.e(TAG, "mediaUrl is invalid");
                    return false;
                }

            } else if (imageType == 3) {
                // For type 3, only emptiness is checked, not the iconId format.
                if (TextUtils.isEmpty(iconId)) {
                    Log.e(TAG, "iconId is invalid");
                    return false;
                }
            }
        }

        // A null value passes; otherwise only 0 and 1 are accepted.
        if (askBeforeAddToGroup != null) {
            if (askBeforeAddToGroup < 0 || askBeforeAddToGroup > 1) {
                Log.e(TAG, "askBeforeAddToGroup is invalid");
                return false;
            }
        }

        // Only isDiffusion equal to 1 requires eventContent, so 0 or any other number passes even
        // when eventContent is empty.
        if (isDiffusion != null) {
            if (isDiffusion == 1) {
                if (TextUtils.isEmpty(eventContent)) {
                    Log.e(TAG, "isDiffusion and eventContent is invalid");
                    return false;
                }
            }
        }

        // Reached only when no earlier check returned, and at most one error is logged per call.
        // nickName, duration, startTime, statusDescription and the remaining flag fields are never
        // checked here.
        return true;
    }

    /**
     * 设置askBeforeAddToGroup
     *
     * @param askBeforeAddToGroup 设置askBeforeAddToGroup
     */
    public void setAskBeforeAddToGroup(Integer askBeforeAddToGroup) {
        // The setters store values without checking them, so callers must run isValid after
        // setting fields to catch out-of-range values.
        this.askBeforeAddToGroup = askBeforeAddToGroup;
    }

    /**
     * 设置birthday
     *
     * @param birthday 设置birthday
     */
    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    /**
     * 设置deviceType
     *
     * @param deviceType 设置deviceType
     */
    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * 设置duration
     *
     * @param duration 设置duration
     */
    public void setDuration(Long duration) {
        this.duration = duration;
    }

    /**
     * 设置eventContent
     *
     * @param eventContent 设置eventContent
     */
    public void setEventContent(String eventContent) {
        this.eventContent = eventContent;
    }

    /**
     * 设置gender
     *
     * @param gender 设置gender
     */
    public void setGender(Integer gender) {
        this.gender = gender;
    }

    /**
     * 设置iconId
     *
     * @param iconId 设置iconId
     */
    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    /**
     * 设置imageType
     *
     * @param imageType 设置imageType
     */
    public void setImageType(Integer imageType) {
        this.imageType = imageType;
    }

    /**
     * 设置isDiffusion
     *
     * @param isDiffusion 设置isDiffusion
     */
    public void setIsDiffusion(Integer isDiffusion) {
        this.isDiffusion = isDiffusion;
    }

    /**
     * 设置mediaUrl
     *
     * @param mediaUrl 设置mediaUrl
     */
    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    /**
     * 设置nickName
     *
     * @param nickName 设置nickName
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * 设置notReceiveStrangerMsg
     *
     * @param notReceiveStrangerMsg 设置notReceiveStrangerMsg
     */
    public void setNotReceiveStrangerMsg(Integer notReceiveStrangerMsg) {
        this.notReceiveStrangerMsg = notReceiveStrangerMsg;
    }

    /**
     * 设置personalSignature
     *
     * @param personalSignature 设置personalSignature
     */
    public void setPersonalSignature(String personalSignature) {
        this.personalSignature = personalSignature;
    }

    /**
     * 设置playVideoRingtone
     *
     * @param playVideoRingtone 设置playVideoRingtone
     */
    public void setPlayVideoRingtone(Integer playVideoRingtone) {
        this.playVideoRingtone = playVideoRingtone;
    }

    /**
     * 设置privatePolicy
     *
     * @param privatePolicy 设置privatePolicy
     */
    public void setPrivatePolicy(int privatePolicy) {
        // Accepts any int, including values outside 0..3; only isValid rejects them.
        this.privatePolicy = privatePolicy;
    }

    /**
     * 设置rcmdContactsToMe
     *
     * @param rcmdContactsToMe 设置rcmdContactsToMe
     */
    public void setRcmdContactsToMe(Integer rcmdContactsToMe) {
        this.rcmdContactsToMe = rcmdContactsToMe;
    }

    /**
     * 设置rcmdMeToContacts
     *
     * @param rcmdMeToContacts 设置rcmdMeToContacts
     */
    public void setRcmdMeToContacts(Integer rcmdMeToContacts) {
        this.rcmdMeToContacts = rcmdMeToContacts;
    }

    /**
     * 设置redPacket
     *
     * @param redPacket 设置redPacket
     */
    public void setRedPacket(Integer redPacket) {
        this.redPacket = redPacket;
    }

    /**
     * 设置requireReadAck
     *
     * @param requireReadAck 设置requireReadAck
     */
    public void setRequireReadAck(Integer requireReadAck) {
        this.requireReadAck = requireReadAck;
    }

    /**
     * 设置startTime
     *
     * @param startTime 设置startTime
     */
    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    /**
     * 设置statusDescription
     *
     * @param statusDescription 设置statusDescription
     */
    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    /**
     * toString
     *
     * @return String
     */
    @Override
    public String toString() {
        // The text fields and birthday are left out, and eventContent contributes only its length,
        // with 0 when it is null. Null boxed flags print as "null".
        StringBuilder strBuf = new StringBuilder("UserProfileEntity{")
                .append("deviceType = ").append(deviceType)
                .append(", privatePolicy = ").append(privatePolicy)
                .append(", imageType = ").append(imageType)
                .append(", requireReadAck = ").append(requireReadAck)
                .append(", isDiffusion = ").append(isDiffusion)
                .append(", eventContent length = ").append(eventContent == null ? 0 : eventContent.length())
                .append(", redPacket = ").append(redPacket)
                .append(", rcmdContactsToMe = ").append(rcmdContactsToMe)
                .append(", rcmdMeToContacts = ").append(rcmdMeToContacts)
                .append(", notReceiveStrangerMsg = ").append(notReceiveStrangerMsg)
                .append(", playVideoRingtone = ").append(playVideoRingtone)
                .append('}');
        // Builds a new string on every call, with no caching.
        return strBuf.toString();
    }
}
