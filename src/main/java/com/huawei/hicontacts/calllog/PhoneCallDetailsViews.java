package com.huawei.hicontacts.calllog;

import android.view.View;
import android.widget.TextView;

import com.huawei.contacts.dialpadfeature.dialpad.PhoneCallDetails;
import com.huawei.hicontacts.R;

import java.util.Locale;
import java.util.Optional;

/**
 * The text views of a call log row that show one call (name, number, location, date), and the
 * call they currently show. The row's other views live in CallLogListItemViews.
 */
public final class PhoneCallDetailsViews {
    private static final String LANGUAGE_CHINESE = "zh";

    public final TextView mNameTextView;

    public final TextView mNumberTextView;

    public final TextView mLocationView;

    /** The date sits in the row's inner view (the time axis), not in the main row. */
    public final TextView mDateTextView;

    private PhoneCallDetails mPhoneCallDetails;

    private PhoneCallDetailsViews(View rootView, View interView) {
        mNameTextView = rootView.findViewById(R.id.name);
        mNumberTextView = rootView.findViewById(R.id.number);
        mLocationView = rootView.findViewById(R.id.location);
        mDateTextView = interView == null ? null : interView.findViewById(R.id.date_right);
    }

    /**
     * The detail views of a row; empty when there is no row or the row has no name view (a
     * header or footer).
     */
    public static Optional<PhoneCallDetailsViews> fromView(View rootView, View interView) {
        if (rootView == null || rootView.findViewById(R.id.name) == null) {
            return Optional.empty();
        }
        return Optional.of(new PhoneCallDetailsViews(rootView, interView));
    }

    /** The call the row shows now; null until the row is bound. */
    public PhoneCallDetails getPhoneCallDetails() {
        return mPhoneCallDetails;
    }

    public void setPhoneCallDetails(PhoneCallDetails details) {
        mPhoneCallDetails = details;
    }

    /**
     * Whether rows and titles may wrap onto more lines: outside Chinese, translated texts are
     * longer, so names and titles are not held to one line.
     */
    public static boolean isThreeLinesDisplayMode() {
        return !LANGUAGE_CHINESE.equals(Locale.getDefault().getLanguage());
    }
}
