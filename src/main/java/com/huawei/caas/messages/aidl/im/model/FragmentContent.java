package com.huawei.caas.messages.aidl.im.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * Contains information about the fragmented content
 */
public class FragmentContent implements Parcelable {
    /**
     * Tag for logging a null Parcel argument.
     */
    private static final String TAG = FragmentContent.class.getSimpleName();

    // The message Id of the message before fragmentation
    private String sourceMsgId;

    // The original message is fragmented into n messages, and the value of this parameter is n.
    private int fragmentSum;

    // The value of this parameter indicates which part (which message) is currently being sent during message fragmentation.
    private int fragmentOffset;

    // indicates the fragment size
    private int fragmentSize;

    // is merge forward message or not
    private boolean isMtsMergeFwd;

    public static final Creator<FragmentContent> CREATOR =
            new Creator<FragmentContent>() {
                @Override
                public FragmentContent createFromParcel(Parcel in) {
                    return new FragmentContent(in);
                }

                @Override
                public FragmentContent[] newArray(int size) {
                    return new FragmentContent[size];
                }
            };

    /**
     * A null parcel is logged and returns with all fields at their defaults (null, zero, false).
     */
    public FragmentContent(Parcel in) {
        super();
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }
        // Read order must match writeToParcel: id, sum, offset, size, then the flag byte.
        sourceMsgId = in.readString();
        fragmentSum = in.readInt();
        fragmentOffset = in.readInt();
        fragmentSize = in.readInt();
        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
        isMtsMergeFwd = in.readByte() != 0;
    }

    /**
     * Constructor of FragmentContent
     *
     * @param sourceMsgId message id before fragmentation
     * @param fragmentSum count of fragmented messages.
     * @param fragmentOffset offset of each fragmented content.
     * @param fragmentSize size of each fragmented content.
     * @param isMtsMergeFwd whether the fragmented messages belong to merge forward messages or not
     */
    public FragmentContent(
            String sourceMsgId,
            int fragmentSum,
            int fragmentOffset,
            int fragmentSize,
            boolean isMtsMergeFwd) {
        super();
        this.sourceMsgId = sourceMsgId;
        this.fragmentSum = fragmentSum;
        this.fragmentOffset = fragmentOffset;
        this.fragmentSize = fragmentSize;
        this.isMtsMergeFwd = isMtsMergeFwd;
    }

    /**
     * Constructor of FragmentContent
     *
     * @param sourceMsgId message id before fragmentation
     * @param fragmentOffset offset of each fragmented content.
     */
    public FragmentContent(String sourceMsgId, int fragmentOffset) {
        super();
        this.sourceMsgId = sourceMsgId;
        this.fragmentOffset = fragmentOffset;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * get the value of fragmentOffset
     * @return  the value of fragmentOffset
     */
    public int getFragmentOffset() {
        return fragmentOffset;
    }

    /**
     * get the value of fragmentSize
     * @return the value of fragmentSize
     */
    public int getFragmentSize() {
        return fragmentSize;
    }

    /**
     * get the value of fragmentSum
     * @return the value of fragmentSum
     */
    public int getFragmentSum() {
        return fragmentSum;
    }

    /**
     * get the value of sourceMsgId
     * @return the value of sourceMsgId
     */
    public String getSourceMsgId() {
        return sourceMsgId;
    }

    /**
     * check isMtsMergeFwd
     * @return true for MtsMergeFwd
     */
    public boolean isMtsMergeFwd() {
        return isMtsMergeFwd;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination is logged and nothing is written.
        if (dest == null) {
            Log.e(TAG, "dest is null");
            return;
        }

        dest.writeString(sourceMsgId);
        dest.writeInt(fragmentSum);
        dest.writeInt(fragmentOffset);
        dest.writeInt(fragmentSize);
        // Parcel here has no boolean writer in use, so the flag is written as byte 1 or 0.
        dest.writeByte((byte) (isMtsMergeFwd ? 1 : 0));
    }
}
