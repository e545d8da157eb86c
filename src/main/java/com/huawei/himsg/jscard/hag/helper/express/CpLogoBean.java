/*
 * Parcelable holder for three LogoUrlBean sizes: small, large and medium. writeToParcel and the
 * Parcel constructor must use the same order, small then large then medium, or a read would put
 * each logo in the wrong field. CREATOR builds instances through that constructor, the only one
 * here; a null Parcel yields a bean whose three fields stay null.
 */
package com.huawei.himsg.jscard.hag.helper.express;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.base.utils.LogUtils;

public class CpLogoBean implements Parcelable {

    private static final String TAG = "CpLogoBean";

    public static final Creator<CpLogoBean> CREATOR = new Creator<CpLogoBean>() {
        @Override
        public CpLogoBean createFromParcel(Parcel in) {
            return new CpLogoBean(in);
        }

        @Override
        public CpLogoBean[] newArray(int size) {
            return new CpLogoBean[size];
        }
    };

    private LogoUrlBean small;
    private LogoUrlBean large;
    private LogoUrlBean medium;

    public CpLogoBean(Parcel in) {
        if (in == null) {
            LogUtils.info(TAG, "in is null");
            return;
        }
        // The LogoUrlBean class loader lets readParcelable find LogoUrlBean.CREATOR; a logo
        // written as null reads back as null.
        small = in.readParcelable(LogoUrlBean.class.getClassLoader());
        large = in.readParcelable(LogoUrlBean.class.getClassLoader());
        medium = in.readParcelable(LogoUrlBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public LogoUrlBean getLarge() {
        return large;
    }

    public LogoUrlBean getMedium() {
        return medium;
    }

    public LogoUrlBean getSmall() {
        return small;
    }

    public void setLarge(LogoUrlBean large) {
        this.large = large;
    }

    public void setMedium(LogoUrlBean medium) {
        this.medium = medium;
    }

    public void setSmall(LogoUrlBean small) {
        this.small = small;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        if (dest == null) {
            LogUtils.info(TAG, "dest is null");
            return;
        }
        dest.writeParcelable(small, flag);
        dest.writeParcelable(large, flag);
        dest.writeParcelable(medium, flag);
    }

}
