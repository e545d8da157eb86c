package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;

import com.huawei.contacts.dialpadfeature.dialpad.PhoneCallDetails;
import com.huawei.contacts.dialpadfeature.dialpad.PhoneCallDetailsViews;

/**
 * Fills the detail views of a call row: the number as it is shown, when the call was, its
 * location and how many calls the row stands for.
 */
public class PhoneCallDetailsHelper {
    private final Context mContext;
    private final CallTypeHelper mCallTypeHelper;
    private final PhoneNumberHelper mPhoneNumberHelper;
    private boolean mIsTimeFormat24 = true;

    public PhoneCallDetailsHelper(Context context, CallTypeHelper callTypeHelper, PhoneNumberHelper phoneNumberHelper) {
        mContext = context;
        mCallTypeHelper = callTypeHelper;
        mPhoneNumberHelper = phoneNumberHelper;
        resetTimeFormats();
    }

    /**
     * Reads the user's 12/24 hour setting again (after it may have changed).
     */
    public void resetTimeFormats() {
        mIsTimeFormat24 = mContext != null && android.text.format.DateFormat.is24HourFormat(mContext);
    }

    /**
     * Fills the views from the call.
     *
     * @param isHighlighted whether the row is highlighted (a new missed call)
     * @param date          the call's time in milliseconds, as text
     * @param isShowCount   whether the number of calls in the row is shown
     */
    public void setPhoneCallDetails(PhoneCallDetailsViews views, PhoneCallDetails details, boolean isHighlighted,
            String date, boolean isShowCount) {
        if (views == null || details == null) {
            return;
        }
        if (views.numberTextView != null) {
            CharSequence number = mPhoneNumberHelper == null ? details.getNumber()
                    : mPhoneNumberHelper.getDisplayNumber(details.number, details.presentation,
                    details.getFormattedNumberStr(), details.postDialDigits);
            views.numberTextView.setText(number);
        }
        if (views.dateTextView != null) {
            views.dateTextView.setText(formatDate(date));
        }
        if (views.locationView != null) {
            String location = details.geocode;
            views.locationView.setText(location);
            views.locationView.setVisibility(TextUtils.isEmpty(location) ? View.GONE : View.VISIBLE);
        }
        if (views.callCountTextView != null) {
            int count = details.callTypes == null ? 0 : details.callTypes.length;
            views.callCountTextView.setText(count > 1 ? "(" + count + ")" : "");
            views.callCountTextView.setVisibility(isShowCount && count > 1 ? View.VISIBLE : View.GONE);
        }
        if (views.nameTextView != null && isHighlighted && mCallTypeHelper != null && details.callTypes != null
                && details.callTypes.length > 0) {
            Integer color = mCallTypeHelper.getHighlightedColor(details.callTypes[0]);
            if (color != null) {
                views.nameTextView.setTextColor(color);
            }
        }
    }

    private CharSequence formatDate(String date) {
        long millis;
        try {
            millis = Long.parseLong(date);
        } catch (NumberFormatException e) {
            return date;
        }
        int flags = DateUtils.FORMAT_SHOW_TIME | (mIsTimeFormat24 ? DateUtils.FORMAT_24HOUR : DateUtils.FORMAT_12HOUR);
        return DateUtils.isToday(millis) ? DateUtils.formatDateTime(mContext, millis, flags)
                : DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS);
    }
}
