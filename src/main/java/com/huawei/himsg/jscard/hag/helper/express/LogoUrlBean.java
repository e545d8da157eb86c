/*
 * Parcelable description of one logo image, a url with its pixel width and height, used for each
 * size inside CpLogoBean. The Parcel constructor and writeToParcel share one order: height, url,
 * width. Because the two ints sit on either side of the string, a swapped order would read values
 * into the wrong fields without any error.
 */
package com.huawei.himsg.jscard.hag.helper.express;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.base.utils.LogUtils;

public class LogoUrlBean implements Parcelable {

    private static final String TAG = "LogoUrlBean";

    public static final Creator<LogoUrlBean> CREATOR = new Creator<LogoUrlBean>() {
        @Override
        public LogoUrlBean createFromParcel(Parcel in) {
            return new LogoUrlBean(in);
        }

        @Override
        public LogoUrlBean[] newArray(int size) {
            return new LogoUrlBean[size];
        }
    };

    int heightPixels;
    String url;
    int widthPixels;

    public LogoUrlBean(Parcel in) {
        // On a null Parcel the fields keep their defaults: 0 for both sizes and a null url.
        if (in == null) {
            LogUtils.info(TAG, "in is null");
            return;
        }
        heightPixels = in.readInt();
        url = in.readString();
        widthPixels = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getHeightPixels() {
        return heightPixels;
    }

    public String getUrl() {
        return url;
    }

    public int getWidthPixels() {
        return widthPixels;
    }

    public void setHeightPixels(int heightPixels) {
        this.heightPixels = heightPixels;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidthPixels(int widthPixels) {
        this.widthPixels = widthPixels;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        if (dest == null) {
            LogUtils.info(TAG, "dest is null");
            return;
        }
        dest.writeInt(heightPixels);
        dest.writeString(url);
        dest.writeInt(widthPixels);
    }

}
