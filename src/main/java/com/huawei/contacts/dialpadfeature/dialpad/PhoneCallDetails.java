/*
 * Holds one call log entry, mostly as public fields that callers fill directly, plus accessors for
 * the rest. Five public constructors end in one private constructor: the no-arg, 10-argument and
 * 15-argument forms chain down to the 17-argument form, which, like the read-state form, passes
 * fixed defaults for the remaining fields and derives cachedContactUriString from contactUri. Many
 * values have an unprefixed field, which the constructors set and the getters read, and an
 * m-prefixed twin such as mPresentation, mHdType or mCallsTypeFeatures, which no method here reads
 * or writes. List getters return copies and list setters copy their input.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.net.Uri;

import com.huawei.contacts.dialpadfeature.dialpad.numbermark.NumberMarkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The translated view of a call history item.
 */
public class PhoneCallDetails {

    private static final long DEFAULT_CALLS_FEATURES_VALUE = 0L;

    private static final int DEFAULT_PRESENTATION = 0;

    public String id;

    /**
     * Every public constructor leaves this at 0; callers set it directly.
     */
    public int hdType = 0;

    public CharSequence number;

    public String geocode;

    public CharSequence formattedNumber;

    public String countryIso;

    public int[] callTypes;

    /**
     * isEmpty treats -1 as no date, while the no-arg constructor sets 0.
     */
    public long date;

    public long duration;

    public CharSequence name;

    public int numberType;

    public CharSequence numberLabel;

    /**
     * contactUri and photoUri are final, so only a constructor can set them; the no-arg and
     * 10-argument forms pass null for both.
     */
    public final Uri contactUri;

    public final Uri photoUri;

    /**
     * Seeded with contactUri.toString(), or null when contactUri is null; unlike contactUri it is
     * not final and can be reassigned later.
     */
    public String cachedContactUriString;

    public int ringTimes;

    public String numberMarkInfo;

    public NumberMarkInfo numberMark;

    public String normalizedNumber;

    /**
     * Is -1 whenever a constructor without a subscriptionID argument is used.
     */
    public int subscriptionID;

    /**
     * Is -1 unless the read-state constructor supplies it.
     */
    public int readState;

    public long contactUserType;

    /**
     * Every public constructor leaves this as an empty string rather than null.
     */
    public String postDialDigits;

    public String subject = null;

    public String postCallText = null;

    public boolean isEncryptCall;

    public boolean isEmergencyNumber;

    public int callType;

    public String callDate;

    public String transcription;

    public double latitude;

    public double longitude;

    public long callsTypeFeatures;

    public boolean isContainInCallData = false;

    /**
     * Every public constructor leaves presentation and callsTypeFeatures at 0; setPresentation and
     * setCallsTypeFeatures change them afterwards.
     */
    public int presentation;

    private int mOrdinal;

    /**
     * Null until a setter first supplies a list; the getters treat null as an empty list.
     */
    private List<String> mNumberList;

    private List<String> mDeviceComIdList;

    private String mDeviceRemarkName;

    private String mAliasName;

    /**
     * Created with the object, and getEncryptCallStatus hands out this same instance, so changes
     * made through it persist; it is separate from the isEncryptCall and mIsEncryptCall fields.
     */
    private EncryptPhoneCallDetails mEncryptPhoneCallDetails = new EncryptPhoneCallDetails();

    public String mOutgoingNum;

    /**
     * An empty call for a reader that fills the fields from a call log row: no number, no call
     * types, subscription -1.
     */
    public PhoneCallDetails() {
        // Delegates to the 17-argument constructor with ringTime 0 and date 0, so isEmpty returns
        // false until date is set to -1.
        this(null, null, null, null, new int[0], 0L, 0L, null, 0, null, null, null, -1, 0, null, null, "");
    }

    public PhoneCallDetails(CharSequence number, CharSequence formattedNumber, String countryIso,
                            String geocode, int[] callTypes, long date, long duration,
                            String numberMarkInfo, NumberMarkInfo numberMark, String outgoingNum) {
        // Fills name and numberLabel with empty strings and numberType with 0, leaves both Uris
        // null, and chains on to the 15-argument constructor.
        this(number, formattedNumber, countryIso, geocode, callTypes, date, duration, "", 0, "",
                null, null, numberMarkInfo, numberMark, outgoingNum);
    }

    public PhoneCallDetails(CharSequence number, CharSequence formattedNumber, String countryIso,
                            String geocode, int[] callTypes, long date, long duration, CharSequence name,
                            int numberType, CharSequence numberLabel, Uri contactUri, Uri photoUri,
                            String numberMarkInfo, NumberMarkInfo numberMark, String outgoingNum) {
        // Supplies subscriptionID -1 and ringTime 0, then defers to the 17-argument form.
        this(number, formattedNumber, countryIso, geocode, callTypes, date, duration, name,
                numberType, numberLabel, contactUri, photoUri, -1, 0, numberMarkInfo, numberMark, outgoingNum);
    }

    public PhoneCallDetails(CharSequence number, CharSequence formattedNumber, String countryIso,
                            String geocode, int[] callTypes, long date, long duration, CharSequence name,
                            int numberType, CharSequence numberLabel, Uri contactUri, Uri photoUri,
                            int subscriptionID, int ringTime, int readType, String outgoingNum) {
        // Passes no mark info (both null) and the caller's readType as readState; postDialDigits
        // becomes an empty string, and hdType, presentation and callsTypeFeatures become 0.
        this(number, formattedNumber, countryIso, geocode, callTypes, date, duration, name,
                numberType, numberLabel, contactUri, photoUri, subscriptionID, true,
                contactUri != null ? contactUri.toString() : null, ringTime, null, null, readType, 0,
                "", false, 0, false, 0, 0, outgoingNum);
    }

    public PhoneCallDetails(CharSequence number, CharSequence formattedNumber, String countryIso,
                            String geocode, int[] callTypes, long date, long duration, CharSequence name,
                            int numberType, CharSequence numberLabel, Uri contactUri, Uri photoUri,
                            int subscriptionID, int ringTime, String numberMarkInfo, NumberMarkInfo numberMark,
                            String outgoingNum) {
        // Uses the same defaults as the read-state constructor, except that it keeps the mark info
        // and sets readState to -1.
        this(number, formattedNumber, countryIso, geocode, callTypes, date, duration, name,
                numberType, numberLabel, contactUri, photoUri, subscriptionID, true,
                contactUri != null ? contactUri.toString() : null, ringTime, numberMarkInfo,
                numberMark, -1, 0, "", false, 0, false, 0, 0, outgoingNum);
    }

    /**
     * Assigns each argument to its matching field as given, with no null checks or copying; the
     * callTypes array is stored by reference.
     */
    private PhoneCallDetails(CharSequence number, CharSequence formattedNumber, String countryIso,
                             String geocode, int[] callTypes, long date, long duration, CharSequence name,
                             int numberType, CharSequence numberLabel, Uri contactUri, Uri photoUri,
                             int subscriptionID, boolean isRealCtorCall, String cachedContactUriString,
                             int ringTime, String numberMarkInfo, NumberMarkInfo numberMark, int readState,
                             long contactUserType, String postDialDigits, boolean isEncryptCall,
                             int hdType, boolean isEmergencyNumber, int presentation,
                             long callsTypeFeatures, String outgoingNum) {
        this.number = number;
        this.geocode = geocode;
        this.formattedNumber = formattedNumber;
        this.countryIso = countryIso;
        this.callTypes = callTypes;
        this.name = name;
        this.date = date;
        this.duration = duration;
        this.numberType = numberType;
        this.numberLabel = numberLabel;
        this.subscriptionID = subscriptionID;
        this.contactUri = contactUri;
        this.photoUri = photoUri;
        this.cachedContactUriString = cachedContactUriString;
        this.ringTimes = ringTime;
        this.numberMarkInfo = numberMarkInfo;
        this.numberMark = numberMark;
        this.readState = readState;
        this.contactUserType = contactUserType;
        this.postDialDigits = postDialDigits;
        this.isEncryptCall = isEncryptCall;
        this.hdType = hdType;
        this.isEmergencyNumber = isEmergencyNumber;
        this.presentation = presentation;
        this.callsTypeFeatures = callsTypeFeatures;
        mOutgoingNum = outgoingNum;
    }

    public boolean isEmpty() {
        // All six conditions must hold. For example, a call built by the 10-argument constructor
        // has name "" and numberLabel "", so it never counts as empty.
        return date == -1 && number == null && name == null && numberLabel == null
                && contactUri == null && cachedContactUriString == null;
    }

    @Override
    public String toString() {
        // Prints a subset of the fields; the number, name and formatted number are not included.
        StringBuffer val = new StringBuffer();
        val.append("postDialDigits:")
                .append(postDialDigits).append(";numberlabel:")
                .append(numberLabel);
        val.append(";mCachedContactUriString:").append(cachedContactUriString)
                .append(";mRingTimesTextView:").append(ringTimes)
                .append(";numberMarkInfo:").append(numberMarkInfo)
                .append(";numberType:").append(numberType)
                .append(";subscriptionID:").append(subscriptionID)
                .append(";contactUri:").append(contactUri);
        val.append(";Presentation:").append(getPresentation());
        return val.toString();
    }

    public int getPresentation() {
        return presentation;
    }

    public void setPresentation(int presentationValue) {
        presentation = presentationValue;
    }

    public int getOrdinal() {
        return mOrdinal;
    }

    public void setOrdinal(int ordinal) {
        mOrdinal = ordinal;
    }

    /**
     * Returns a fresh copy, or a new empty list when none was set, so callers can modify the
     * result without touching this object.
     */
    public List<String> getNumberList() {
        if (null == mNumberList) {
            return new ArrayList<String>(0);
        }
        return new ArrayList<String>(mNumberList);
    }

    /**
     * A null argument is ignored and keeps the current list; any other list, including an empty
     * one, replaces the contents with a copy, so later changes to the caller's list do not show
     * here.
     */
    public void setNumberList(List<String> numberList) {
        if (null == numberList) {
            return;
        }
        if (null == mNumberList) {
            mNumberList = new ArrayList<String>(numberList);
        } else {
            mNumberList.clear();
            mNumberList.addAll(numberList);
        }
    }

    public List<String> getDeviceComIdList() {
        if (null == mDeviceComIdList) {
            return new ArrayList<String>(0);
        }
        return new ArrayList<String>(mDeviceComIdList);
    }

    /**
     * Follows the same rules as setNumberList: null is ignored, and any other list replaces the
     * contents with a copy.
     */
    public void setDeviceComIdList(List<String> deviceComIDList) {
        if (deviceComIDList == null) {
            return;
        }
        if (null == mDeviceComIdList) {
            mDeviceComIdList = new ArrayList<String>(deviceComIDList);
        } else {
            mDeviceComIdList.clear();
            mDeviceComIdList.addAll(deviceComIDList);
        }
    }

    /**
     * Returns the first device component id, or null if there is none.
     */
    public String getDevComId() {
        String firstDeviceCompId;
        if (mDeviceComIdList == null || mDeviceComIdList.size() <= 0) {
            firstDeviceCompId = null;
        } else {
            firstDeviceCompId = mDeviceComIdList.get(0);
        }
        return firstDeviceCompId;
    }

    /**
     * Replaces the whole id list with a single entry, so a list of [a, b] becomes [c] and
     * getDevComId then returns c; null is ignored and leaves the list as it was.
     */
    public void setDevComId(String devComID) {
        if (devComID == null) {
            return;
        }
        if (null == mDeviceComIdList) {
            mDeviceComIdList = new ArrayList<String>(1);
        } else {
            mDeviceComIdList.clear();
        }
        mDeviceComIdList.add(devComID);
    }

    public String getDeviceRemarkName() {
        return mDeviceRemarkName;
    }

    public void setDeviceRemarkName(String deviceRemarkName) {
        mDeviceRemarkName = deviceRemarkName;
    }

    public String getAliasName() {
        return mAliasName;
    }

    public void setAliasName(String aliasName) {
        mAliasName = aliasName;
    }

    public EncryptPhoneCallDetails getEncryptCallStatus() {
        return mEncryptPhoneCallDetails;
    }

    public static class EncryptPhoneCallDetails {
        private boolean mIsEncryptCall;

        public boolean isEncryptCall() {
            return mIsEncryptCall;
        }

        public void setEncryptCall(boolean isEncryptCall) {
            this.mIsEncryptCall = isEncryptCall;
        }
    }

    /** The HUAWEI ID account of a MeeTime call, as the call log row stores it. */
    public String getHwAccountId() {
        // No constructor sets mHwAccountId; it stays null until a caller assigns the public field.
        return mHwAccountId;
    }

    public String getOutgoingNum() {
        return mOutgoingNum;
    }

    public void setOutgoingNum(String outgoingNum) {
        this.mOutgoingNum = outgoingNum;
    }

    public String getNumber() {
        // Converts the CharSequence to a String and passes null through; getFormattedNumberStr and
        // getName do the same.
        return number == null ? null : number.toString();
    }

    public String getFormattedNumberStr() {
        return formattedNumber == null ? null : formattedNumber.toString();
    }

    public String getName() {
        return name == null ? null : name.toString();
    }

    public long getCallsTypeFeatures() {
        return callsTypeFeatures;
    }

    public void setCallsTypeFeatures(long featureType) {
        this.callsTypeFeatures = featureType;
    }

    // ---- Fields of a call log row as the call log list and the call details read them. ----

    /** The call's row id in the call log. */
    public long mRowId;

    /** The call's id as text, as the detail screen passes it on. */
    public String mCallId;

    /** The call's id as the delete path reads it. */
    public String mId;

    /** Position of the row in the list cursor. */
    public int mPos;

    /**
     * No constructor sets any of the fields from here on, so they start at Java defaults (0, false
     * or null) until callers assign them.
     */
    public int mCallType;

    public int mPresentation;

    public int mReadState;

    public int mRingTimes;

    public int mHdType;

    public int mFeature;

    public long mCallsTypeFeatures;

    public int mDeviceType;

    public boolean mIsNew;

    public boolean mIsPresetContact;

    public boolean mIsSpecialNumber;

    public boolean mIsNumberEmpty;

    /** Whether the call was an encrypted call (the call log reader sets it from its column). */
    public boolean mIsEncryptCall;

    /** Whether the row's number still has to be checked for being an emergency number. */
    public boolean isNeedQueryEmergency;

    public boolean mIsEmergencyNumber;

    public String mCallLookupUriStr;

    /**
     * mCallLookupUri and mCallLookupUriStr are independent fields, and nothing here keeps them in
     * step.
     */
    public Uri mCallLookupUri;

    public String mCachedContactUriString;

    public String mNormalizedNumber;

    public String mMatchedNum;

    public String mMarkType;

    public String mOriginMarkInfo;

    public String mHwAccountId;

    public String mAccountId;

    public String mAccountComponentName;

    /**
     * Reached both directly and through getGroupId and setGroupId.
     */
    public String mGroupId;

    public String mCallDate;

    /** The recordings made during the call. */
    public com.huawei.hicontacts.calllog.CallRecord.CallRecordItem[] mCallRecordItems;

    /** The slot of the SIM that carried the call. */
    public int subscriptionId;

    /** Whether the multi-party call's room still exists. */
    public boolean isRoomValid;

    /** The third-party app of a call placed through MeeTime by another app, or null. */
    public com.huawei.hicontacts.meetime.model.ThirdCallInfo thirdCallInfo;

    /**
     * The room, group, participant and extra-info fields below are private and reached only
     * through their accessors.
     */
    private String mRoomId;

    private String mGroupName;

    private String mParticipantsDigest;

    private String mParticipantsName;

    private String mMeetimeExtInfo;

    private boolean mIsMeetimePrivateDeviceAbility;

    public com.huawei.hicontacts.meetime.model.ThirdCallInfo getThirdCallInfo() {
        return thirdCallInfo;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    /** The MeeTime device type of the call (phone, pad, watch...), set by the device call log. */
    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public void setRoomId(String roomId) {
        mRoomId = roomId;
    }

    public boolean isRoomValid() {
        // Returns the public isRoomValid field, which has no setter here and defaults to false.
        return isRoomValid;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public void setGroupName(String groupName) {
        mGroupName = groupName;
    }

    public String getParticipantsDigest() {
        return mParticipantsDigest;
    }

    public void setParticipantsDigest(String participantsDigest) {
        mParticipantsDigest = participantsDigest;
    }

    public String getParticipantsName() {
        return mParticipantsName;
    }

    public void setParticipantsName(String participantsName) {
        mParticipantsName = participantsName;
    }

    public String getmMeetimeExtInfo() {
        return mMeetimeExtInfo;
    }

    public void setmMeetimeExtInfo(String meetimeExtInfo) {
        mMeetimeExtInfo = meetimeExtInfo;
    }

    public boolean isMeetimePrivateDeviceAbility() {
        return mIsMeetimePrivateDeviceAbility;
    }

    public void setMeetimePrivateDeviceAbility(boolean hasAbility) {
        mIsMeetimePrivateDeviceAbility = hasAbility;
    }
}
