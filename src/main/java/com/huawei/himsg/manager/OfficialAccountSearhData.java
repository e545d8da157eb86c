package com.huawei.himsg.manager;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.base.utils.LogUtils;

import java.util.ArrayList;

/**
 * official account search data
 */
public class OfficialAccountSearhData implements Parcelable {
    private static final String TAG = OfficialAccountSearhData.class.getSimpleName();

    /**
     * is the list of the official account
     */
    private ArrayList<OfficialAccountData> officialAccountList;

    /**
     * basic constructor
     *
     * @param in the data of parcelable
     */
    private OfficialAccountSearhData(Parcel in) {
        // A null parcel leaves the list null, so getOfficialAccountList can return null.
        if (in == null) {
            return;
        }
        // Each element is rebuilt through OfficialAccountData.CREATOR, the counterpart of
        // writeTypedList in writeToParcel.
        officialAccountList = in.createTypedArrayList(OfficialAccountData.CREATOR);
    }

    /**
     * 独立计数
     *
     * @return identity of the data
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * get one official account list
     **/
    public ArrayList<OfficialAccountData> getOfficialAccountList() {
        return officialAccountList;
    }

    /**
     * set official account list
     **/
    public void setOfficialAccountList(ArrayList<OfficialAccountData> officialAccountList) {
        this.officialAccountList = officialAccountList;
    }

    /**
     * official account search data creator
     */
    public static final Creator<OfficialAccountSearhData> CREATOR = new Creator<OfficialAccountSearhData>() {
        @Override
        public OfficialAccountSearhData createFromParcel(Parcel in) {
            return new OfficialAccountSearhData(in);
        }

        @Override
        public OfficialAccountSearhData[] newArray(int size) {
            return new OfficialAccountSearhData[size];
        }
    };

    /**
     * write data set to parcelable object
     *
     * @param dest destination parcel
     * @param flags write flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            LogUtils.error(TAG, "dest is null");
        }
        // A null dest is logged but not returned from, so this line still runs with it.
        dest.writeTypedList(officialAccountList);
    }
}
