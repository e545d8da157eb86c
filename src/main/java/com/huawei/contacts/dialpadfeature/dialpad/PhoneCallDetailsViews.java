package com.huawei.contacts.dialpadfeature.dialpad;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of a dialpad search row that show a call's details: name, number, date, location,
 * the SIM card and outgoing icons, the call counts and the enterprise (WeLink) label. A view the
 * row's layout lacks stays null.
 */
public final class PhoneCallDetailsViews {
    public final TextView nameTextView;
    public final TextView numberTextView;
    public final TextView dateTextView;
    public final TextView locationView;
    public final ImageView cardTypeImageView;
    public final TextView callCountTextView;
    public final TextView missedCallCountTextView;
    public final ImageView outgoingIcon;
    public final TextView espaceTextView;

    private PhoneCallDetailsViews(View view) {
        nameTextView = view.findViewById(R.id.name);
        numberTextView = view.findViewById(R.id.number);
        dateTextView = view.findViewById(R.id.call_date);
        locationView = view.findViewById(R.id.location);
        cardTypeImageView = view.findViewById(R.id.card_type_image);
        callCountTextView = view.findViewById(R.id.call_count);
        missedCallCountTextView = view.findViewById(R.id.missed_call_count);
        outgoingIcon = view.findViewById(R.id.outgoing_icon);
        espaceTextView = view.findViewById(R.id.espace_text);
    }

    /**
     * The detail views of the row.
     */
    public static PhoneCallDetailsViews fromView(View view) {
        return new PhoneCallDetailsViews(view);
    }
}
