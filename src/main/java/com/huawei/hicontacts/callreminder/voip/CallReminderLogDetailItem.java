/*
 * Shows one call reminder log row: an icon and label for the call type, and a relative or absolute
 * time for the call. The constructor inflates one of two layouts, picked by the system font scale,
 * and binds the three child views. setViews then fills them from an entry. setCallType picks a
 * video or voice label. setDateText chooses a time form by how far the call time is from now.
 * format24HourDate formats dates with either the platform formatter or a vendor formatter.
 */
package com.huawei.hicontacts.callreminder.voip;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.DensityUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.meetime.vendor.api.text.format.HwDateUtilsApi;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * layout of call reminder log detail list item
 */
class CallReminderLogDetailItem extends FrameLayout {
    private static final String TAG = "CallReminderLogDetailItem";

    /**
     * Date.getYear() counts years from 1900, so this offset turns it back into a calendar year
     * that can be compared with Calendar.YEAR.
     */
    private static final int START_YEAR = 1900;

    private static final long DATE_IN_ONE_MINUTE = 60 * 1000L;

    private static final long DATE_IN_ONE_HOUR = 60 * DATE_IN_ONE_MINUTE;

    /**
     * A system font scale above this value selects the layout variant meant for large text.
     */
    private static final float DEFAULT_MAXIMUM_FONT = 1.45f;

    private Context mContext;

    private ImageView mCallTypeIcon;

    private TextView mCallTypeTextView;

    private TextView mCallTime;

    public CallReminderLogDetailItem(@NonNull Context context) {
        super(context, null);
        this.mContext = context;
        initView();
    }

    /**
     * Both layouts must define the same three view ids. Otherwise findViewById returns null and
     * later calls in setCallType or setDateText would fail.
     */
    private void initView() {
        float fontSizeScale = DensityUtils.getFontSizeScale();
        if (fontSizeScale > DEFAULT_MAXIMUM_FONT) {
            LayoutInflater.from(mContext).inflate(
                    R.layout.call_reminder_log_detail_suitable_aging_list_item, this);
        } else {
            LayoutInflater.from(mContext).inflate(R.layout.call_reminder_log_detail_list_item, this);
        }
        mCallTypeIcon = findViewById(R.id.call_reminder_icon);
        mCallTypeTextView = findViewById(R.id.call_reminder_type);
        mCallTime = findViewById(R.id.call_reminder_time);
    }

    /**
     * A null entry leaves whatever the views already show unchanged.
     */
    public void setViews(CallReminderEntry entry) {
        if (entry == null) {
            Log.warn(TAG, "setViews entry is null");
            return;
        }
        setCallType(entry);
        setDateText(entry);
    }

    private void setCallType(CallReminderEntry entry) {
        // call types 1 and 3 are shown as video calls
        if (entry.getCallType() == 1 || entry.getCallType() == 3) {
            mCallTypeIcon.setImageDrawable(mContext.getDrawable(
                    R.drawable.ic_video_call_incoming_missed_second_line));
            // An empty room id gives the plain video label. A non-empty one gives the same full
            // label that the voice branch uses.
            mCallTypeTextView.setText(mContext.getString(
                    TextUtils.isEmpty(entry.getRoomId()) ? R.string.hicall_calllog_video : R.string.mpc_call_type_full));
        } else {
            mCallTypeIcon.setImageDrawable(mContext.getDrawable(
                    R.drawable.ic_call_incoming_missed_second_line));
            mCallTypeTextView.setText(mContext.getString(
                    TextUtils.isEmpty(entry.getRoomId()) ? R.string.hicall_calllog_voice : R.string.mpc_call_type_full));
        }
    }

    /**
     * Picks the first tier that matches: within a minute either way, then up to an hour in the
     * past, then a different year, then today, then yesterday, and otherwise a date without the
     * year.
     */
    private void setDateText(CallReminderEntry entry) {
        long date = entry.getCallTime();
        Calendar now = Calendar.getInstance();
        long dateDiff = now.getTimeInMillis() - date;
        String text;
        // abs() means a call time up to one minute in the future also counts as "within one
        // minute".
        if (Math.abs(dateDiff) <= DATE_IN_ONE_MINUTE) {
            text = mContext.getResources().getString(R.string.call_log_date_in_one_minute);
        } else if (dateDiff > DATE_IN_ONE_MINUTE && dateDiff <= DATE_IN_ONE_HOUR) {
            // The cast applies before the division, which is safe because dateDiff is at most one
            // hour here. For example, 150,000 ms / 60,000 gives 2 minutes, since the fraction is
            // dropped.
            int diff = (int) dateDiff / (int) DATE_IN_ONE_MINUTE;
            text = String.format(Locale.getDefault(), mContext.getResources()
                    .getQuantityText(R.plurals.call_log_date_in_one_hour, diff).toString(), diff);
        } else {
            int day = now.get(Calendar.DAY_OF_MONTH);
            int month = now.get(Calendar.MONTH) + 1;
            int year = now.get(Calendar.YEAR);
            Date date_date = new Date(date);
            int display_date = date_date.getDate();
            int display_month = date_date.getMonth() + 1;
            // Any year mismatch, including a future call time past the first minute, uses the full
            // form with the year.
            if (year != date_date.getYear() + START_YEAR) {
                text = format24HourDate(date, getFormat(true));
            } else if (day - display_date == 0 && month == display_month) {
                int hourTimeFormat = getHourTimeFormat();
                text = format24HourDate(date, hourTimeFormat);
            } else if (day - display_date == 1 && month == display_month) {
                int hourTimeFormat = getHourTimeFormat();
                String yesterday_date_str = format24HourDate(date, hourTimeFormat);
                String yesterDay_str = mContext.getResources().getString(R.string.str_yesterday);
                text = appendYesterdayDateTime(yesterDay_str, yesterday_date_str);
            } else {
                text = format24HourDate(date, getFormat(false));
            }
        }
        mCallTime.setText(text);
    }

    /**
     * Time only. The NO_NOON and NO_MIDNIGHT flags keep those words out of the formatted text.
     */
    private int getHourTimeFormat() {
        return DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT;
    }

    /**
     * create a string: the yesterday label followed by the time
     *
     * @param ymdTime yesterday label
     * @param dateStr formatted time
     * @return String
     */
    private String appendYesterdayDateTime(String ymdTime, String dateStr) {
        // Joins the label and the formatted time with a single space, in that order.
        StringBuilder builder = new StringBuilder();
        builder.append(ymdTime).append(" ").append(dateStr);
        return builder.toString();
    }

    /**
     * get different format
     *
     * @param showYear whether the year is shown
     * @return flag
     */
    private int getFormat(boolean showYear) {
        // Both variants show the date, an abbreviated month and the time without noon or midnight
        // words. They differ only in whether the year appears.
        int flag;
        if (showYear) {
            flag = DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH
                    | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT
                    | DateUtils.FORMAT_SHOW_DATE;
        } else {
            flag = DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH
                    | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT
                    | DateUtils.FORMAT_SHOW_DATE;
        }
        return flag;
    }

    private String format24HourDate(long milis, int flag) {
        // The platform formatter is used in 24-hour mode or when the language is not Chinese. Only
        // the case of 12-hour mode with Chinese goes through the vendor formatter.
        if (DateFormat.is24HourFormat(mContext) || !CommonUtilMethods.isChineseLanguage(mContext)) {
            return DateUtils.formatDateTime(mContext, milis, flag);
        }
        return HwDateUtilsApi.create().formatChinaDateTime(mContext, milis, flag);
    }
}
