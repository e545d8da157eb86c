/*
 * Represents one participant of a multi-party call. It ties a call ID to a CallPartyInfo, a
 * CAAS-update flag, video state, a slot, number-mark data and a priority bit mask. addPriority and
 * removePriority change that mask, and isLocked, isShared, isZoomed, isDragged and isNewMember
 * read it back. updateCallMemberShareState keeps the sharing flag in CallPartyInfo and the
 * SHARE_PRI bit in step. Identity rests on the call ID alone, and match links the participant to a
 * CaasCallPartyInfo by account and device. Parceling carries only the call ID, stream ID, replaced
 * call ID and video publish list.
 */
package com.huawei.hicallmanager.multipartycall.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.server.telecom.common.NumberMarkInfo;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.multipartycall.rankengine.data.Slot;
import com.huawei.hwvoipservice.mpc.ParcelVideoPublishInfo;

import java.util.List;
import java.util.Objects;

/**
 * 通话参与人
 */
public class CallParty implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor, so only the four parceled fields come
     * across.
     */
    public static final Creator<CallParty> CREATOR = new Creator<CallParty>() {
        @Override
        public CallParty createFromParcel(Parcel in) {
            return new CallParty(in);
        }

        @Override
        public CallParty[] newArray(int size) {
            return new CallParty[size];
        }
    };

    private static final String TAG = "CallParty";

    private boolean mIsInviter;

    private String mCallId;

    /**
     * Defaults to 1; isEverInvite counts only types 2 and 3 as having been invited.
     */
    private int mInviteType = 1;

    /**
     * 呼叫成员的呼叫信息
     */
    private CallPartyInfo mCallPartyInfo;

    /**
     * 标识该成员是否已被CAAS信息更新
     */
    private boolean mIsUpdatedByCaasInfo;

    /**
     * CAAS呼叫成员通信ID列表
     */
    private List<String> mCommunicationIdsList;

    /**
     * 视频状态信息
     */
    private VideoStatusInfo mVideoStatusInfo;

    private List<ParcelVideoPublishInfo> mParcelVideoPublishInfo;

    /**
     * 将要被替换的CallId
     */
    private String mWillReplacedCallId ;

    /**
     * 会议的streamId
     */
    private String mStreamId;

    /**
     * 成员所在槽位
     */
    private Slot slot = Slot.NULL;

    /**
     * 号码标记信息
     */
    private NumberMarkInfo mNumberMarkInfo;

    /**
     * 优先级
     */
    private int mPriority = Priority.NOTHING_PRI.getPriority();

    /**
     * 是否需要提醒
     */
    private boolean mIsNeedRemind = false;

    private boolean isMuted = false;

    /**
     * Starts with an empty CallPartyInfo rather than null, so match and the update methods have an
     * info object to work on.
     */
    public CallParty() {
        mCallPartyInfo = new CallPartyInfo();
        mWillReplacedCallId = "";
    }

    /**
     * Clears the given bits and keeps the rest: the AND selects the bits set in both values, and
     * the XOR switches exactly those off. For mPriority 0b0110 and priority 0b0011, the AND gives
     * 0b0010 and the result is 0b0100. Bits that were not set stay unset.
     */
    public void removePriority(int priority) {
        mPriority = mPriority ^ (mPriority & priority);
    }

    public void removePriority(Priority priority) {
        removePriority(priority.getPriority());
    }

    /**
     * {@link CallParty} constructor
     * @param callId call serial number
     * @param callPartyInfo call party information
     */
    public CallParty(String callId, CallPartyInfo callPartyInfo) {
        // The info object is stored as given; if it is null, match returns false and both update
        // methods do nothing.
        mCallId = callId;
        mCallPartyInfo = callPartyInfo;
        mWillReplacedCallId = "";
    }

    /**
     * Reads fields in the same order that writeToParcel writes them. mCallPartyInfo stays null, so
     * for an unparceled party match returns false and the update methods return early. Other
     * fields keep their declared defaults, such as invite type 1 and Slot.NULL.
     */
    public CallParty(Parcel in) {
        mCallId = in.readString();
        mStreamId = in.readString();
        mWillReplacedCallId = in.readString();
        mParcelVideoPublishInfo = in.createTypedArrayList(ParcelVideoPublishInfo.CREATOR);
    }

    public void addPriority(Priority priority) {
        // ORs the flag into the mask, so adding a flag that is already set changes nothing.
        mPriority |= priority.getPriority();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CallParty)) {
            return false;
        }
        // Equality uses only mCallId, matching hashCode: two parties with the same call ID but
        // different info or priorities are equal, and two null IDs are equal too.
        CallParty callParty = (CallParty) obj;
        return Objects.equals(mCallId, callParty.mCallId);
    }

    /**
     * get call serial number
     *
     * @return call serial number
     */
    public String getCallId() {
        return mCallId;
    }

    public CallPartyInfo getCallPartyInfo() {
        return mCallPartyInfo;
    }

    public List<String> getCommunicationIdsList() {
        return mCommunicationIdsList;
    }

    public int getInviteType() {
        return mInviteType;
    }

    /**
     * get the numberMarkInfo
     * @return the numberMarkInfo
     */
    public final NumberMarkInfo getNumberMarkInfo() {
        return mNumberMarkInfo;
    }

    public List<ParcelVideoPublishInfo> getParcelVideoPublishInfo() {
        return mParcelVideoPublishInfo;
    }

    public int getPriority() {
        return mPriority;
    }

    public Slot getSlot() {
        return slot;
    }

    public String getStreamId() {
        return mStreamId;
    }

    public VideoStatusInfo getVideoStatusInfo() {
        return mVideoStatusInfo;
    }

    public String getWillReplacedCallId() {
        return mWillReplacedCallId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mCallId);
    }

    /**
     * Each of these flag checks asks Priority whether its own flag is contained in the current
     * mask, so several flags can be true at once.
     */
    public boolean isDragged() {
        return Priority.DRAG_PRI.isIncludedPriority(getPriority());
    }

    public boolean isEverInvite() {
        return getInviteType() == 2
               || getInviteType() == 3;
    }

    public boolean isInviter() {
        return mIsInviter;
    }

    public boolean isLocked() {
        return Priority.LOCK_PRI.isIncludedPriority(getPriority());
    }

    public boolean isMuted() {
        return isMuted;
    }

    /**
     *  get the isNeedRemind
     * @return the isNeedRemind
     */
    public final boolean isNeedRemind() {
        return mIsNeedRemind;
    }

    public boolean isNewMember() {
        return Priority.NEW_MEMBER_PRI.isIncludedPriority(getPriority());
    }

    public boolean isShared() {
        return Priority.SHARE_PRI.isIncludedPriority(getPriority());
    }

    public boolean isUpdated() {
        return mIsUpdatedByCaasInfo;
    }

    public boolean isZoomed() {
        return Priority.ZOOM_PRI.isIncludedPriority(getPriority());
    }

    /**
     * 通话成员是否匹配CAAS通话成员
     * @param caasCallMemberInfo CAAS通话成员
     * @return 匹配true 否则false
     */
    public boolean match(CaasCallPartyInfo caasCallMemberInfo) {
        // A missing member or a missing local info object never matches.
        if (caasCallMemberInfo == null || getCallPartyInfo() == null) {
            return false;
        }

        // 共享设备匹配
        if (caasCallMemberInfo.isSharedDeviceCallParty()) {
            // A shared-device member matches when the account IDs are equal and this party's
            // communication ID is among the member's device IDs; for example, account A with
            // devices [d1, d2] matches a party of account A whose ID is d2.
            return TextUtils.equals(getCallPartyInfo().getCallMemberAccountId(), caasCallMemberInfo.getAccountId())
                   && caasCallMemberInfo.getAllDevicesComId().contains(getCallPartyInfo().getCommunicationId());
        }

        // 其他设备匹配
        return TextUtils.equals(getCallPartyInfo().getCallMemberAccountId(), caasCallMemberInfo.getAccountId())
               && getCallPartyInfo().getDeviceCategory() == 1;
    }

    /**
     * Drops every flag at once by resetting to the NOTHING_PRI value.
     */
    public void removeAllPriority() {
        mPriority = Priority.NOTHING_PRI.getPriority();
    }

    /**
     * set call serial number
     *
     * @param callId call serial number
     */
    public void setCallId(String callId) {
        mCallId = callId;
    }

    public void setCommunicationIdsList(List<String> communicationIdsList) {
        mCommunicationIdsList = communicationIdsList;
    }

    public void setInviteType(int inviteType) {
        mInviteType = inviteType;
    }

    public void setInviter(boolean isInviter) {
        mIsInviter = isInviter;
    }

    public void setMuted(boolean isMute) {
        Log.debug(TAG, "setMuted, isMute: " + isMute);
        isMuted = isMute;
    }

    public void setNeedRemind(boolean needRemind) {
        mIsNeedRemind = needRemind;
    }

    /**
     * set the numberMarkInfo
     * @param numberMarkInfo numberMarkInfo
     */
    public void setNumberMarkInfo(NumberMarkInfo numberMarkInfo) {
        Log.info(TAG, "setNumberMarkInfo");
        mNumberMarkInfo = numberMarkInfo;
    }

    public void setParcelVideoPublishInfo(List<ParcelVideoPublishInfo> parcelVideoPublishInfo) {
        mParcelVideoPublishInfo = parcelVideoPublishInfo;
    }

    public void setSlot(Slot slot) {
        this.slot = slot;
    }

    /**
     * set streamId
     *
     * @param streamId String
     */
    public void setStreamId(String streamId) {
        mStreamId = streamId;
    }

    public void setUpdated(boolean isUpdated) {
        mIsUpdatedByCaasInfo = isUpdated;
    }

    public void setVideoStatusInfo(VideoStatusInfo videoStatusInfo) {
        mVideoStatusInfo = videoStatusInfo;
    }

    public void setWillReplacedCallId(String willReplacedCallId) {
        mWillReplacedCallId = willReplacedCallId;
    }

    /**
     * toString
     * @return String
     */
    @Override
    public String toString() {
        return "CallParty{" + "CallId='" + mCallId + '\'' + ", StreamId='" + mStreamId + '\'' + ", isInviter="
               + mIsInviter + ", inviteType=" + mInviteType + ", CallPartyInfo='" + mCallPartyInfo + '\'' + '}';
    }

    /**
     * updateCallMemberShareState
     *
     * @param isSharing isSharing
     */
    public void updateCallMemberShareState(boolean isSharing) {
        // Without an info object, neither the sharing flag nor SHARE_PRI is changed.
        if (mCallPartyInfo == null) {
            Log.info("updateCallMemberShareState", "mCallPartyInfo NULL: ");
            return;
        }
        Log.info("updateCallMemberShareState", "mCallPartyInfo: " + isSharing);
        mCallPartyInfo.setSharingScreen(isSharing);
        // The SHARE_PRI bit follows the sharing flag, so isShared reflects the latest call to this
        // method.
        if (isSharing) {
            addPriority(Priority.SHARE_PRI);
        } else {
            removePriority(Priority.SHARE_PRI);
        }
    }

    /**
     * updateCallMemberVideoState
     *
     * @param isVideoOn isVideoOn
     */
    public void updateCallMemberVideoState(boolean isVideoOn) {
        if (mCallPartyInfo == null) {
            return;
        }
        mCallPartyInfo.setVideoOn(isVideoOn);
    }

    /**
     * Make this class object can be written into the Parcel
     * @param dest Parcel
     * @param flags flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order; a new field has to be
        // added at the same position in both.
        dest.writeString(mCallId);
        dest.writeString(mStreamId);
        dest.writeString(mWillReplacedCallId);
        dest.writeTypedList(mParcelVideoPublishInfo);
    }
}
