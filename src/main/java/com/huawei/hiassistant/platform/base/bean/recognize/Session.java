/*
 * Holds the identifiers and device details that travel with one recognition message, and moves
 * them between processes through Android's Parcel mechanism. Callers build it with chained
 * setters, each returning this, or copy one with the copy constructor. writeToParcel and the
 * Parcel constructor must stay in step, because fields are read back strictly in the order
 * written. equals and hashCode rest on a fixed subset of fields, so two sessions that differ only
 * in, say, wakeUpType or audioStreamId compare equal. getSecureInfo and toString give two
 * different text forms, and the nested Duration list lives only in memory and is never parcelled.
 */
package com.huawei.hiassistant.platform.base.bean.recognize;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.List;
import java.util.Locale;

/**
 * Session
 */
public class Session implements Parcelable {
    /**
     * Android needs this to rebuild parcelled instances: createFromParcel hands the whole Parcel
     * to the Parcel constructor, and newArray only allocates an empty array of the requested size
     * for the framework to fill.
     */
    public static final Parcelable.Creator<Session> CREATOR = new Parcelable.Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel source) {
            return new Session(source);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };

    /**
     * a duration instance
     */
    public static class Duration {
        /**
         * Plain holder pairing a long duration with a hop string; instances sit in
         * Session.durations and take no part in parcelling, equals or hashCode.
         */
        private long duration;

        private String hop;

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public String getHop() {
            return hop;
        }

        public void setHop(String hop) {
            this.hop = hop;
        }

        @Override
        public String toString() {
            return "{\"duration\":" + duration + ",\"hop\":" + hop + "}";
        }
    }

    private String messageName;

    private String sender;

    private String receiver;

    private String sessionId;

    private String messageId;

    /**
     * Stored as short, but the Parcel carries it as an int and the read casts it back, so any
     * short value, e.g. -3, round-trips unchanged.
     */
    private short interactionId;

    private long dialogId;

    private String appId;

    private String deviceId;

    private boolean isExperiencePlan;

    private String deviceModel;

    private String vtId;

    private String oaid;

    private String hwUid;

    private String improveUuid;

    private String deviceCategory;

    private String huaweiAT;

    private String wakeUpType;

    private boolean isOmt;

    private String audioStreamId;

    private boolean fullDuplexMode;

    private String devF;

    /**
     * Kept only in memory: the copy constructor, the Parcel path, equals and hashCode never touch
     * this list, and it stays null until setDurations is called.
     */
    private List<Duration> durations;

    public Session() {
    }

    /**
     * Session copy constructor
     *
     * @param src param
     */
    public Session(Session src) {
        // Copies field references one by one, and Strings are immutable, so the copy's string
        // fields are independent of the source. deviceId, devF, isExperiencePlan and durations are
        // not copied and keep their defaults (null or false) in the new object.
        this.messageName = src.messageName;
        this.messageId = src.messageId;
        this.sender = src.sender;
        this.receiver = src.receiver;
        this.appId = src.appId;
        this.sessionId = src.sessionId;
        this.interactionId = src.interactionId;
        this.dialogId = src.dialogId;
        this.deviceModel = src.deviceModel;
        this.hwUid = src.hwUid;
        this.vtId = src.vtId;
        this.oaid = src.oaid;
        this.improveUuid = src.improveUuid;
        this.isOmt = src.isOmt;
        this.wakeUpType = src.wakeUpType;
        this.fullDuplexMode = src.fullDuplexMode;
        this.audioStreamId = src.audioStreamId;
        this.deviceCategory = src.deviceCategory;
        this.huaweiAT = src.huaweiAT;
    }

    public Session(Parcel in) {
        // Each read must match writeToParcel in order and kind, one for one: a string read where
        // an int was written would shift every later field. Booleans come back from a byte, where
        // any non-zero value means true.
        this.messageName = in.readString();
        this.sender = in.readString();
        this.receiver = in.readString();
        this.sessionId = in.readString();
        this.interactionId = ((short) in.readInt());
        this.dialogId = in.readLong();
        this.appId = in.readString();
        this.deviceId = in.readString();
        this.devF = in.readString();
        this.isExperiencePlan = in.readByte() != 0;
        this.messageId = in.readString();
        this.deviceModel = in.readString();
        this.hwUid = in.readString();
        this.vtId = in.readString();
        this.oaid = in.readString();
        this.improveUuid = in.readString();
        this.isOmt = in.readByte() != 0;
        this.wakeUpType = in.readString();
        this.fullDuplexMode = in.readByte() != 0;
        this.audioStreamId = in.readString();
        this.deviceCategory = in.readString();
        this.huaweiAT = in.readString();
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no special contents such as file descriptors.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // When getTargetInstance yields no Session for obj, equals returns false at once.
        Session session = BaseUtils.getTargetInstance(obj, Session.class).orElse(null);
        if (null == session) {
            return false;
        }
        // TextUtils.equals treats two nulls as equal, so fields left unset on both sides match.
        // messageId, hwUid, deviceId, wakeUpType, isOmt and fullDuplexMode play no part here, and
        // hashCode hashes this same set.
        return TextUtils.equals(messageName, session.messageName) && TextUtils.equals(sender, session.sender)
                && TextUtils.equals(receiver, session.receiver) && TextUtils.equals(appId, session.appId)
                && TextUtils.equals(sessionId, session.sessionId) && TextUtils.equals(deviceModel, session.deviceModel)
                && TextUtils.equals(vtId, session.vtId) && TextUtils.equals(oaid, session.oaid)
                && TextUtils.equals(improveUuid, session.improveUuid)
                && interactionId == session.interactionId && dialogId == session.dialogId
                && TextUtils.equals(deviceCategory, session.deviceCategory)
                && TextUtils.equals(huaweiAT, session.huaweiAT);
    }

    /**
     * get appId
     *
     * @return appId
     */
    public String getAppId() {
        return appId;
    }

    public String getAudioStreamId() {
        return audioStreamId;
    }

    public String getDevF() {
        return devF;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getDialogId() {
        return dialogId;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this session's list.
     */
    public List<Duration> getDurations() {
        return durations;
    }

    public String getHuaweiAT() {
        return huaweiAT;
    }

    public String getHwUid() {
        return hwUid;
    }

    public String getImproveUuid() {
        return improveUuid;
    }

    public short getInteractionId() {
        return interactionId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageName() {
        return messageName;
    }

    public String getOaid() {
        return oaid;
    }

    public String getReceiver() {
        return receiver;
    }

    /**
     * get secure info
     *
     * @return secure info
     */
    public String getSecureInfo() {
        // Emits seven values in a fixed order, separated by single spaces. sessionId and messageId
        // pass through KitLog.getSecurityString first, while the two numeric ids, sender, receiver
        // and messageName appear as they are, and a null string prints as "null".
        return String.format(Locale.ROOT, "%s %s %s %s %s %s %s",
                KitLog.getSecurityString(sessionId), interactionId, dialogId,
                KitLog.getSecurityString(messageId), sender, receiver, messageName);
    }

    public String getSender() {
        return sender;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getVtId() {
        return vtId;
    }

    public String getWakeUpType() {
        return wakeUpType;
    }

    /**
     * Example: messageName "a", interactionId 2, dialogId 5 and every other hashed field null give
     * the string "anullnullnullnull25nullnullnullnullnullnull" before hashing.
     */
    @Override
    public int hashCode() {
        // Hash comes from concatenating fields, with null shown as "null". Only fields compared
        // by equals are hashed.
        return (messageName + sender + receiver + appId + sessionId + interactionId + dialogId
                + deviceModel + vtId + oaid + improveUuid + deviceCategory + huaweiAT).hashCode();
    }

    public boolean isExperiencePlan() {
        return isExperiencePlan;
    }

    public boolean isFullDuplexMode() {
        return fullDuplexMode;
    }

    public boolean isOmt() {
        return isOmt;
    }

    /**
     * Every setter in this class except setDurations returns this, so calls can be chained, e.g.
     * new Session().setSessionId(id).setDialogId(1L).
     */
    public Session setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public Session setAudioStreamId(String audioStreamId) {
        this.audioStreamId = audioStreamId;
        return this;
    }

    public Session setDevF(String devF) {
        this.devF = devF;
        return this;
    }

    public Session setDeviceCategory(String deviceCategory) {
        this.deviceCategory = deviceCategory;
        return this;
    }

    public Session setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public Session setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }

    public Session setDialogId(long dialogId) {
        this.dialogId = dialogId;
        return this;
    }

    /**
     * Stores the caller's list reference without copying it. It returns void, so it cannot be part
     * of a setter chain.
     */
    public void setDurations(List<Duration> durations) {
        this.durations = durations;
    }

    public Session setExperiencePlan(boolean experiencePlan) {
        isExperiencePlan = experiencePlan;
        return this;
    }

    public Session setFullDuplexMode(boolean fullDuplexMode) {
        this.fullDuplexMode = fullDuplexMode;
        return this;
    }

    public Session setHuaweiAT(String huaweiAt) {
        this.huaweiAT = huaweiAt;
        return this;
    }

    public Session setHwUid(String hwUid) {
        this.hwUid = hwUid;
        return this;
    }

    public Session setImproveUuid(String improveUuid) {
        this.improveUuid = improveUuid;
        return this;
    }

    public Session setInteractionId(short interactionId) {
        this.interactionId = interactionId;
        return this;
    }

    public Session setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public Session setMessageName(String messageName) {
        this.messageName = messageName;
        return this;
    }

    public Session setOaid(String oaid) {
        this.oaid = oaid;
        return this;
    }

    public Session setOmt(boolean omt) {
        isOmt = omt;
        return this;
    }

    public Session setReceiver(String receiver) {
        this.receiver = receiver;
        return this;
    }

    public Session setSender(String sender) {
        this.sender = sender;
        return this;
    }

    public Session setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public Session setWakeupType(String wakeUpType) {
        this.wakeUpType = wakeUpType;
        return this;
    }

    public Session setvtId(String vtId) {
        this.vtId = vtId;
        return this;
    }

    @Override
    public String toString() {
        // Prints fourteen fields as name=value pairs. appId, messageId, hwUid, deviceId, devF,
        // wakeUpType, isExperiencePlan, isOmt and durations are not shown.
        return "Session "
                + "messageName=" + messageName
                + " sender=" + sender
                + " receiver=" + receiver
                + " sessionId=" + sessionId
                + " interactionId=" + interactionId
                + " dialogId=" + dialogId
                + " deviceModel=" + deviceModel
                + " vtId=" + vtId
                + " oaid=" + oaid
                + " improveUuid=" + improveUuid
                + " fullDuplexMode=" + fullDuplexMode
                + " audioStreamId=" + audioStreamId
                + " deviceCategory=" + deviceCategory
                + " huaweiAT=" + huaweiAT;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 22 values in the exact order the Parcel constructor reads them, so a new field
        // must go at the same position in both. Each boolean becomes one byte, 1 or 0, and
        // interactionId widens to an int.
        dest.writeString(this.messageName);
        dest.writeString(this.sender);
        dest.writeString(this.receiver);
        dest.writeString(this.sessionId);
        dest.writeInt(this.interactionId);
        dest.writeLong(this.dialogId);
        dest.writeString(this.appId);
        dest.writeString(this.deviceId);
        dest.writeString(this.devF);
        dest.writeByte((byte) (this.isExperiencePlan ? 1 : 0));
        dest.writeString(this.messageId);
        dest.writeString(this.deviceModel);
        dest.writeString(this.hwUid);
        dest.writeString(this.vtId);
        dest.writeString(this.oaid);
        dest.writeString(this.improveUuid);
        dest.writeByte((byte) (this.isOmt ? 1 : 0));
        dest.writeString(this.wakeUpType);
        dest.writeByte((byte) (this.fullDuplexMode ? 1 : 0));
        dest.writeString(this.audioStreamId);
        dest.writeString(this.deviceCategory);
        dest.writeString(this.huaweiAT);
    }
}
