/*
 * Describes a forwarded message: text, caller and callee accounts, service and content type, file
 * content, share info, signatures and split preference. Because mForwardMessageInfo and
 * mForwardMessageInfoList hold the same type, messages can nest, and parceling recurses through
 * them. The parcel constructor reads fields in the same sequence writeToParcel writes them.
 * isSplitMedia combines mSplitMediaTag, the file list size and the content type into one decision.
 * setMsgServiceType keeps only a fixed set of service types.
 */
package com.huawei.caas.messages.aidl.im.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.List;

/**
 * Information about a forwarded message.
 */
public class ForwardMessageInfo implements Parcelable {
    protected String mTextContent = null;

    protected AccountInfo mCallerAccountInfo = null;

    protected AccountInfo mCalleeAccountInfo = null;

    /**
     * Default 5 is in the set setMsgServiceType accepts. The Parcel constructor stores whatever
     * int it reads without that check.
     */
    protected int mServiceType = 5;

    /**
     * Read by isSplitMedia. Content types 15, 16, 17, 18 and 21 prevent splitting when the tag is
     * 0.
     */
    protected int mContentType = 1;

    protected MessageFileContent mFileContent = null;

    /**
     * null and empty differ. writeTypedList records null as a -1 length, and createTypedArrayList
     * turns that back into null, so null survives a round trip.
     */
    protected List<MessageFileContent> mFileContentList = null;

    /**
     * A nested message of the same type. writeParcelable and readParcelable recurse into it and
     * accept null.
     */
    protected ForwardMessageInfo mForwardMessageInfo = null;

    protected List<ForwardMessageInfo> mForwardMessageInfoList = null;

    protected long mMsgTime = 0;

    protected ShareInfo mShareInfo = null;

    /* used for check whether the message should split */
    /* 0: decide by content type and file count, 1: not split, 2: to split */
    protected int mSplitMediaTag = 0;

    /**
     * The two signatures are stored as Base64 strings and parceled last, after mSplitMediaTag.
     */
    protected String mBase64MsgSignature;

    protected String mBase64PubKeySignature;

    private static final String TAG = ForwardMessageInfo.class.getSimpleName();

    public static final Creator<ForwardMessageInfo> CREATOR =
        new Creator<ForwardMessageInfo>() {
            @Override
            public ForwardMessageInfo createFromParcel(Parcel in) {
                return new ForwardMessageInfo(in);
            }

            @Override
            public ForwardMessageInfo[] newArray(int size) {
                return new ForwardMessageInfo[size];
            }
        };

    /**
     * default construct function
     */
    public ForwardMessageInfo() {
    }

    /**
     * On a null parcel it only logs, so the object keeps its field defaults: service type 5,
     * content type 1, split tag 0 and null references.
     */
    public ForwardMessageInfo(Parcel in) {
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }

        mTextContent = in.readString();
        // readParcelable uses the class loader to resolve the class name that writeParcelable
        // stored, and returns null if null was written.
        mCallerAccountInfo = in.readParcelable(AccountInfo.class.getClassLoader());
        mCalleeAccountInfo = in.readParcelable(AccountInfo.class.getClassLoader());
        mServiceType = in.readInt();
        mContentType = in.readInt();
        mFileContent = in.readParcelable(MessageFileContent.class.getClassLoader());
        mFileContentList = in.createTypedArrayList(MessageFileContent.CREATOR);
        mForwardMessageInfo = in.readParcelable(ForwardMessageInfo.class.getClassLoader());
        // Uses this class's own CREATOR, so each listed message is rebuilt by this same
        // constructor, including any deeper nesting.
        mForwardMessageInfoList = in.createTypedArrayList(CREATOR);
        mMsgTime = in.readLong();
        mShareInfo = in.readParcelable(ShareInfo.class.getClassLoader());
        mSplitMediaTag = in.readInt();
        mBase64MsgSignature = in.readString();
        mBase64PubKeySignature = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * get base64 msg signature
     * @return base64 msg signature
     */
    public String getBase64MsgSignature() {
        return mBase64MsgSignature;
    }

    /**
     * get base64 public key signature
     * @return base64 public key signature
     */
    public String getBase64PubKeySignature() {
        return mBase64PubKeySignature;
    }

    /**
     * get mCallee AccountInfo
     */
    public AccountInfo getCalleeAccountInfo() {
        return mCalleeAccountInfo;
    }

    /**
     * get mCaller AccountInfo
     */
    public AccountInfo getCallerAccountInfo() {
        return mCallerAccountInfo;
    }

    /**
     * get mFile Content
     */
    public MessageFileContent getFileContent() {
        return mFileContent;
    }

    /**
     * get mFile Content List
     */
    public List<MessageFileContent> getFileContentList() {
        return mFileContentList;
    }

    /**
     * get mForwardMessageInfo
     */
    public ForwardMessageInfo getForwardMessageInfo() {
        return mForwardMessageInfo;
    }

    /**
     * get mForwardMessageInfo list
     */
    public List<ForwardMessageInfo> getForwardMessageInfoList() {
        return mForwardMessageInfoList;
    }

    /**
     * get mMsg Content Type
     */
    public int getMsgContentType() {
        return mContentType;
    }

    /**
     * get mMsg ServiceType
     */
    public int getMsgServiceType() {
        return mServiceType;
    }

    /**
     * get mMsg Time
     */
    public long getMsgTime() {
        return mMsgTime;
    }

    /**
     * get mShareInfo
     */
    public ShareInfo getShareInfo() {
        return mShareInfo;
    }

    /**
     * get split media tag
     */
    public int getSplitMediaTag() {
        return mSplitMediaTag;
    }

    /**
     * get mText Content
     */
    public String getTextContent() {
        return mTextContent;
    }

    /**
     * is SplitMedia
     * @return true for split media
     */
    public boolean isSplitMedia() {
        // An explicit tag wins: 2 forces true and 1 forces false. Any other value, including the
        // default 0, falls through to the file-count and content-type rule below.
        if (mSplitMediaTag == 2) {
            return true;
        } else if (mSplitMediaTag == 1) {
            return false;
        }

        boolean singleMediaFile = true;
        // A null list or one of size 0 or 1 counts as a single media file, so only two or more
        // files allow a split.
        if (mFileContentList != null && mFileContentList.size() > 1) {
            singleMediaFile = false;
        }

        boolean voiceOrEmoticon = false;
        switch (mContentType) {
            case 15:
            case 16:
            case 17:
            case 18:
            case 21:
                voiceOrEmoticon = true;
                break;
            default:
                break;
        }

        // Example with tag 0: three files and content type 1 give true; three files and content
        // type 15 give false; one file with any type gives false.
        return !singleMediaFile && !voiceOrEmoticon;
    }

    /**
     * set Base 64 Msg Signature
     * @param msgSignature
     */
    public void setBase64MsgSignature(String msgSignature) {
        mBase64MsgSignature = msgSignature;
    }

    /**
     * set Base64 Public Key Signature
     * @param signature
     */
    public void setBase64PubKeySignature(String signature) {
        mBase64PubKeySignature = signature;
    }

    /**
     * set Callee Account Info
     * @param calleeAccount
     */
    public void setCalleeAccountInfo(AccountInfo calleeAccount) {
        mCalleeAccountInfo = calleeAccount;
    }

    /**
     * set CallerAccount Info
     * @param callerAccount
     */
    public void setCallerAccountInfo(AccountInfo callerAccount) {
        mCallerAccountInfo = callerAccount;
    }

    /**
     * set File Content
     * @param fileContent
     */
    public void setFileContent(MessageFileContent fileContent) {
        mFileContent = fileContent;
    }

    /**
     * set File Content List
     * @param fileContentList
     */
    public void setFileContentList(List<MessageFileContent> fileContentList) {
        mFileContentList = fileContentList;
    }

    /**
     * set Forward Message Info
     * @param forwardMessageInfo
     */
    public void setForwardMessageInfo(ForwardMessageInfo forwardMessageInfo) {
        mForwardMessageInfo = forwardMessageInfo;
    }

    /**
     * set Forward Message Info List
     * @param forwardMessageInfoList
     */
    public void setForwardMessageInfoList(List<ForwardMessageInfo> forwardMessageInfoList) {
        mForwardMessageInfoList = forwardMessageInfoList;
    }

    /**
     * set Msg Content Type
     * @param contentType
     */
    public void setMsgContentType(int contentType) {
        mContentType = contentType;
    }

    /**
     * set Msg Forward ServiceType; unsupported values fall back to 4
     * @param serviceType
     */
    public void setMsgServiceType(int serviceType) {
        // Only the listed values are stored; anything else becomes 4. For example,
        // setMsgServiceType(6) leaves mServiceType at 4, while setMsgServiceType(5) keeps 5.
        switch (serviceType) {
            case 4:
            case 5:
            case 7:
            case 9:
            case 11:
            case 12:
            case 14:
            case 15:
            case 17:
            case 18:
                mServiceType = serviceType;
                break;
            default:
                mServiceType = 4;
                break;
        }
    }

    /**
     * set Msg Forward time
     * @param msgTime
     */
    public void setMsgTime(long msgTime) {
        mMsgTime = msgTime;
    }

    /**
     * set ShareInfo
     * @param shareInfo
     */
    public void setShareInfo(ShareInfo shareInfo) {
        mShareInfo = shareInfo;
    }

    /**
     * set Split Media Tag
     * @param splitMediaTag
     */
    public void setSplitMediaTag(int splitMediaTag) {
        // Stores any int unchecked. In isSplitMedia, values other than 1 and 2 act like 0.
        mSplitMediaTag = splitMediaTag;
    }

    /**
     * set TextContent
     * @param textContent
     */
    public void setTextContent(String textContent) {
        mTextContent = textContent;
    }

    @Override
    public String toString() {
        // Text goes through MoreStrings.toSafeString. Nested accounts, files and messages print
        // through their own toString. The two signatures are not printed.
        return "ForwardMessageInfo{"
            + ", mTextContent = "
            + MoreStrings.toSafeString(mTextContent)
            + ", mCallerAccountInfo = "
            + mCallerAccountInfo
            + ", mCalleeAccountInfo = "
            + mCalleeAccountInfo
            + ", mServiceType = "
            + mServiceType
            + ", mContentType = "
            + mContentType
            + ", mFileContent = "
            + mFileContent
            + ", mFileContentList = "
            + mFileContentList
            + ", mForwardMessageInfo = "
            + mForwardMessageInfo
            + ", mForwardMessageInfoList = "
            + mForwardMessageInfoList
            + ", mMsgTime = "
            + mMsgTime
            + ", "
            + mShareInfo
            + ", mSplitMediaTag = "
            + mSplitMediaTag
            + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            Log.e(TAG, "dest is null");
            return;
        }

        // Each write here matches a read in the Parcel constructor in position and type. Adding,
        // removing or reordering a field must be done in both places.
        dest.writeString(mTextContent);
        dest.writeParcelable(mCallerAccountInfo, flags);
        dest.writeParcelable(mCalleeAccountInfo, flags);
        dest.writeInt(mServiceType);
        dest.writeInt(mContentType);
        dest.writeParcelable(mFileContent, flags);
        // writeTypedList takes no flags argument; it writes the size and then each element with a
        // null marker, to be rebuilt by createTypedArrayList.
        dest.writeTypedList(mFileContentList);
        dest.writeParcelable(mForwardMessageInfo, flags);
        dest.writeTypedList(mForwardMessageInfoList);
        dest.writeLong(mMsgTime);
        dest.writeParcelable(mShareInfo, flags);
        dest.writeInt(mSplitMediaTag);
        dest.writeString(mBase64MsgSignature);
        dest.writeString(mBase64PubKeySignature);
    }
}
