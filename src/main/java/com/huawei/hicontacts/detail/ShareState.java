/*
 * Holds the state of a contact detail screen: where it was launched from, how the number is
 * presented, no-name and call-log flags, photo URI, colour and extra text. It implements
 * Parcelable so this state can be passed between Android components. writeToParcel and the private
 * Parcel constructor handle the same eleven values in the same order. mIsShowAllEntries and
 * mContactListener are not parceled, so after unparceling they are false and null. The launch
 * predicates compare mLaunchState with the class constants.
 */
package com.huawei.hicontacts.detail;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareState implements Parcelable {
    /**
     * Possible values of mLaunchState; setLaunchState accepts any int, and each predicate below
     * matches one constant.
     */
    public static final int LAUNCH_FROM_CONTACT = 2;
    public static final int LAUNCH_FROM_DIALER = 1;
    public static final int LAUNCH_FROM_PROFILE_CARD = 3;
    public static final int FROM_LAUNCHER = 5;
    public static final int LAUNCH_UNKNOWN = 0;
    public static final int LAUNCH_FROM_THIRD_PART = 4;
    public static final int STRANGER_FROM_GROUP = 6;
    public static final int STRANGER_FROM_REQUEST = 7;
    /**
     * Parcelable requires this static creator; it hands reading to the private constructor, which
     * expects the layout written by writeToParcel.
     */
    public static final Creator<ShareState> CREATOR = new Creator<ShareState>() {
        public ShareState createFromParcel(Parcel parcel) {
            return new ShareState(parcel);
        }

        public ShareState[] newArray(int size) {
            return new ShareState[size];
        }
    };
    public String mPhotoUri;
    public int mContactsColor;
    /**
     * Instances built with the public constructor start as launched from contacts, so
     * launchFromContact() is true until setLaunchState changes it.
     */
    private int mLaunchState = LAUNCH_FROM_CONTACT;
    private int mPresentation = 1;
    private boolean mIsShowAllEntries = false;
    private boolean mIsShowRecommendTips = false;
    private boolean mIsplitScreenFragment;
    private boolean mIsNoNamedContact;
    private boolean mIsNoNamedContactFromMMS;
    private boolean mHasCalllogConInfo;
    private String mExtraInfo = null;
    /**
     * Raw presentation value of the call, kept apart from mPresentation; isUnknownNumberCall
     * checks it against a fixed set of values.
     */
    private int unknownNumberCallPresentation;
    /**
     * Not written to the parcel, so a restored instance has no listener until setContactListener
     * is called again.
     */
    private IContactInfoPresenter.ContactListener mContactListener;

    public ShareState() {
    }

    /**
     * A null parcel leaves the defaults in place: launch from contact, presentation 1, false
     * flags, 0 ints and null strings. Reads must follow the order of writeToParcel; moving one
     * read shifts every later value into the wrong field.
     */
    private ShareState(Parcel parcel) {
        boolean trueValue = true;
        if (parcel == null) {
            return;
        }
        mLaunchState = parcel.readInt();
        mPresentation = parcel.readInt();
        unknownNumberCallPresentation = parcel.readInt();
        // Booleans are stored as ints, and any non-zero int reads as true.
        mIsNoNamedContact = parcel.readInt() != 0;
        mIsNoNamedContactFromMMS = parcel.readInt() != 0;
        mHasCalllogConInfo = parcel.readInt() != 0;
        mIsplitScreenFragment = parcel.readInt() != 0;
        mContactsColor = parcel.readInt();
        mPhotoUri = parcel.readString();
        mExtraInfo = parcel.readString();
        mIsShowRecommendTips = parcel.readInt() == 0 ? false : trueValue;
    }

    public int getLaunchState() {
        return mLaunchState;
    }

    public void setLaunchState(int launchState) {
        mLaunchState = launchState;
    }

    public int getPresentation() {
        return mPresentation;
    }

    /**
     * Returns true only for the values 2, 3 or 4, so the default 0 gives false.
     */
    public boolean isUnknownNumberCall() {
        if (unknownNumberCallPresentation == 3 ||
                unknownNumberCallPresentation == 2 ||
                unknownNumberCallPresentation == 4) {
            return true;
        }
        return false;
    }

    public int getUnknownNumberCallPresentation() {
        return unknownNumberCallPresentation;
    }

    public void setPresentation(int presentation) {
        mPresentation = presentation;
    }

    public boolean getShowAllEntries() {
        return mIsShowAllEntries;
    }

    public void setShowAllEntries(boolean isShowAllEntries) {
        mIsShowAllEntries = isShowAllEntries;
    }

    public void setExtraInfo(String extraInfo) {
        mExtraInfo = extraInfo;
    }

    public String getExtraInfo() {
        return mExtraInfo;
    }

    public void setShowRecommendTips(boolean isShowRecommendTips) {
        mIsShowRecommendTips = isShowRecommendTips;
    }

    public boolean getShowRecommendState() {
        return mIsShowRecommendTips;
    }

    /**
     * True only for a no-name contact that was opened from the dialer or flagged as coming from
     * MMS. For example, launch state LAUNCH_FROM_CONTACT with the MMS flag and the no-name flag
     * set gives true, while a named contact opened from the dialer gives false.
     */
    public boolean needShowDetailEntry() {
        if ((mLaunchState == LAUNCH_FROM_DIALER || mIsNoNamedContactFromMMS) && mIsNoNamedContact) {
            return true;
        }
        return false;
    }

    public IContactInfoPresenter.ContactListener getContactListener() {
        return mContactListener;
    }

    public void setContactListener(IContactInfoPresenter.ContactListener contactListener) {
        mContactListener = contactListener;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Lists only the launch, presentation and contact-type flags; colour, photo URI, extra info
     * and recommend tips are left out.
     */
    public String toString() {
        return "ShareState: " +
                "mLaunchState=" + mLaunchState +
                ", mPresentation=" + mPresentation +
                ", unknownNumberCallPresentation=" + unknownNumberCallPresentation +
                ", mIsNoNamedContact=" + mIsNoNamedContact +
                ", mIsNoNamedContactFromMMS=" + mIsNoNamedContactFromMMS +
                ", mIsplitScreenFragment=" + mIsplitScreenFragment;
    }

    public boolean isNoNameContact() {
        return mIsNoNamedContact;
    }

    public void setNoNameContact(boolean isNoNamedContact) {
        mIsNoNamedContact = isNoNamedContact;
    }

    public boolean hasCalllogConInfo() {
        return mHasCalllogConInfo;
    }

    public void setHasCalllogConInfo(boolean hasCalllogConInfo) {
        mHasCalllogConInfo = hasCalllogConInfo;
    }

    public boolean isStrangerFromGroup() {
        return mLaunchState == STRANGER_FROM_GROUP;
    }

    public boolean isStrangerFromRequest() {
        return mLaunchState == STRANGER_FROM_REQUEST;
    }

    public boolean launchFromDialer() {
        return mLaunchState == LAUNCH_FROM_DIALER;
    }

    public boolean launchFromContact() {
        return mLaunchState == LAUNCH_FROM_CONTACT;
    }

    public boolean launchFromProfileCard() {
        return mLaunchState == LAUNCH_FROM_PROFILE_CARD;
    }

    /**
     * A null parcel writes nothing, and flags is not used. The write order here must stay
     * identical to the read order in the private constructor.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        if (parcel == null) {
            return;
        }
        parcel.writeInt(mLaunchState);
        parcel.writeInt(mPresentation);
        parcel.writeInt(unknownNumberCallPresentation);
        parcel.writeInt(mIsNoNamedContact ? 1 : 0);
        parcel.writeInt(mIsNoNamedContactFromMMS ? 1 : 0);
        parcel.writeInt(mHasCalllogConInfo ? 1 : 0);
        parcel.writeInt(mIsplitScreenFragment ? 1 : 0);
        parcel.writeInt(mContactsColor);
        parcel.writeString(mPhotoUri);
        parcel.writeString(mExtraInfo);
        parcel.writeInt(mIsShowRecommendTips ? 1 : 0);
    }

    public boolean isNoNamedContactFromMMS() {
        return mIsNoNamedContactFromMMS;
    }

    public void setNoNamedContactFromMMS(boolean isNoNamedContactFromMMS) {
        mIsNoNamedContactFromMMS = isNoNamedContactFromMMS;
    }

    public boolean isSplitScreenFragment() {
        return mIsplitScreenFragment;
    }

    public void setSplitScreenFragment(boolean isSplitScreenFragment) {
        mIsplitScreenFragment = isSplitScreenFragment;
    }

    public void setUnknownNumberCallPresentation(int unknownNumberCallPresentation) {
        this.unknownNumberCallPresentation = unknownNumberCallPresentation;
    }
}
