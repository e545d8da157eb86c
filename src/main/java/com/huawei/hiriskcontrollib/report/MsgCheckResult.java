/*
 * Parcelable that carries a list of ReportMsgItem together with a start and an end checked id.
 * writeToParcel writes the start id, the end id, then the typed list, and the private constructor
 * reads them in that same order. The ids stay -1 until a setter or the parcel supplies values.
 */
package com.huawei.hiriskcontrollib.report;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.user.model.ReportMsgItem;

import java.util.ArrayList;

public class MsgCheckResult implements Parcelable {
    /**
     * -1 marks an id that has not been set, and a no-arg instance reports -1 for both ids.
     */
    private static final int INVALID_VALUE = -1;

    public static final Creator<MsgCheckResult> CREATOR = new Creator<MsgCheckResult>() {
        @Override
        public MsgCheckResult createFromParcel(Parcel in) {
            return new MsgCheckResult(in);
        }

        @Override
        public MsgCheckResult[] newArray(int size) {
            return new MsgCheckResult[size];
        }
    };

    private ArrayList<ReportMsgItem> mCheckedMsgs;

    private long mStartCheckedId = INVALID_VALUE;

    private long mEndCheckedId = INVALID_VALUE;

    public MsgCheckResult() {
    }

    /**
     * There is no null check here, and the read order must match writeToParcel.
     * createTypedArrayList returns null when a null list was written.
     */
    private MsgCheckResult(Parcel in) {
        mStartCheckedId = in.readLong();
        mEndCheckedId = in.readLong();
        mCheckedMsgs = in.createTypedArrayList(ReportMsgItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<ReportMsgItem> getCheckedMsgs() {
        return mCheckedMsgs;
    }

    public long getEndCheckedId() {
        return mEndCheckedId;
    }

    public long getStartCheckedId() {
        return mStartCheckedId;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up here.
     */
    public void setCheckedMsgs(ArrayList<ReportMsgItem> checkedMsgs) {
        this.mCheckedMsgs = checkedMsgs;
    }

    public void setEndCheckedId(long endCheckedId) {
        this.mEndCheckedId = endCheckedId;
    }

    public void setStartCheckedId(long startCheckedId) {
        this.mStartCheckedId = startCheckedId;
    }

    /**
     * writeToParcel
     *
     * @param dest - dest
     * @param flags - flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            return;
        }
        dest.writeLong(mStartCheckedId);
        dest.writeLong(mEndCheckedId);
        dest.writeTypedList(mCheckedMsgs);
    }
}
