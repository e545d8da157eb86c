/*
 * Carries the two key values handed to a fa link, a tracking number and a vendor code, as strings
 * through Parcels, typically nested inside FaLinkBean. The Parcel constructor and writeToParcel
 * both use the order trackingNo then vendor.
 */
package com.huawei.himsg.jscard.hag.helper.express.cplink;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.base.utils.LogUtils;

/**
 * fa携带的关键字信息
 */
public class FaParamsBean implements Parcelable {
    private static final String TAG = FaParamsBean.class.getSimpleName();
    public static final Creator<FaParamsBean> CREATOR = new Creator<FaParamsBean>() {
        @Override
        public FaParamsBean createFromParcel(Parcel in) {
            return new FaParamsBean(in);
        }

        @Override
        public FaParamsBean[] newArray(int size) {
            return new FaParamsBean[size];
        }
    };

    //运单号
    private String trackingNo;

    //厂商code
    private String vendor;

    /**
     * A null parcel returns early and leaves both values null. Otherwise the two reads must stay
     * in write order, because both are strings and would silently swap.
     */
    public FaParamsBean(Parcel in) {
        if (in == null) {
            LogUtils.info(TAG, "in is null");
            return;
        }
        trackingNo = in.readString();
        vendor = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gets tracking no
     *
     * @return the tracking no
     */
    public String getTrackingNo() {
        return trackingNo;
    }

    /**
     * Gets vendor
     *
     * @return the vendor
     */
    public String getVendor() {
        return vendor;
    }

    public void setTrackingNo(String trackingNo) {
        this.trackingNo = trackingNo;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            LogUtils.info(TAG, "dest is null");
            return;
        }
        dest.writeString(this.trackingNo);
        dest.writeString(this.vendor);
    }
}
