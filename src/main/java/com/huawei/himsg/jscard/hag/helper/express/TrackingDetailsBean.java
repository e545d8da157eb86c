/*
 * Holds one step of a shipment's tracking history as three strings (detail text, state and a raw
 * timestamp) and carries it across Android Parcels. The Parcel constructor and writeToParcel move
 * the strings in the same order, context, state, time, so the two must change together.
 * getChangedTime turns the stored UTC timestamp into a short local-time label for display.
 */
package com.huawei.himsg.jscard.hag.helper.express;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TrackingDetailsBean implements Parcelable {
    private static final String TAG = TrackingDetailsBean.class.getSimpleName();

    public static final Creator<TrackingDetailsBean> CREATOR = new Creator<TrackingDetailsBean>() {
        @Override
        public TrackingDetailsBean createFromParcel(Parcel in) {
            return new TrackingDetailsBean(in);
        }

        @Override
        public TrackingDetailsBean[] newArray(int size) {
            return new TrackingDetailsBean[size];
        }
    };

    // 物流轨迹详情
    private String context;

    // 状态
    private String state;

    // 时间
    private String time;

    public TrackingDetailsBean() {

    }


    /**
     * A null parcel returns early and leaves all three fields null. Otherwise the reads follow the
     * order that writeToParcel writes.
     */
    public TrackingDetailsBean(Parcel in) {
        if (in == null) {
            LogUtils.info(TAG, "in is null");
            return;
        }
        this.context = in.readString();
        this.state = in.readString();
        this.time = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gets changed time.
     *
     * @return the changed time
     */
    public String getChangedTime() {
        // Parses time as a 14-digit yyyyMMddHHmmss value and reformats it in the device's default
        // zone with the year dropped. For example, a time of day of 083000 on a UTC+8 device
        // becomes 16:30:00, and the month and day shift when the hour crosses midnight. Empty,
        // null or unparsable input yields an empty string, never null.
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        Date date = null;
        SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");
        // Pinning the parser to UTC makes the digits read as UTC whatever the device zone is.
        // Without it, the value would be treated as local time and the later conversion would
        // apply no shift.
        sd.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            date = sd.parse(time);
        } catch (ParseException e) {
            LogUtils.error("parse error");
        }
        if (date == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(date.getTime());
    }

    public String getContext() {
        return context;
    }

    public String getState() {
        return state;
    }

    public String getTime() {
        return time;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            LogUtils.info(TAG, "dest is null");
            return;
        }
        dest.writeString(this.context);
        dest.writeString(this.state);
        dest.writeString(this.time);
    }
}
