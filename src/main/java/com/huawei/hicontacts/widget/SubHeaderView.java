package com.huawei.hicontacts.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.base.utils.DensityUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.R;

import java.util.Locale;
import java.util.Optional;

public class SubHeaderView {
    private static final float DEFAULT_MAXIMUM_FONT = 1.45f;

    private SubHeaderView() {
    }

    /**
     * Returns empty when context or listView is null; a null title leaves the header text as
     * inflated.
     */
    public static Optional<View> getSubHeaderView(Context context, String title, ListView listView) {
        if (context == null || listView == null) {
            Log.info("SubHeaderContentView", "input parameter invalid");
            return Optional.empty();
        }
        // Passing listView as parent with attachToRoot false keeps the list's layout params
        // without adding the view.
        View subHeaderView = LayoutInflater.from(context).inflate(R.layout.hicall_contact_sub_header, listView, false);
        if (subHeaderView != null && title != null) {
            TextView titleView = (TextView) subHeaderView.findViewById(R.id.hi_contact_list_title);
            // Called before the null check on titleView, so a layout without this id throws here
            // whenever a title is given.
            initFontSize(titleView);
            if (titleView != null) {
                titleView.setText(title.toUpperCase(Locale.getDefault()));
            }
        }
        return Optional.ofNullable(subHeaderView);
    }

    private static void initFontSize(TextView title) {
        float fontSize = DensityUtils.getFontSizeScale();
        float maximumFontSize = DEFAULT_MAXIMUM_FONT;
        // Cap the text size so it does not grow beyond the maximum font scale
        if (fontSize >= maximumFontSize) {
            // getTextSize already includes the user's font scale, so dividing by it gives the
            // unscaled size and multiplying by 1.45 re-applies the cap; e.g. 58px at scale 2.0
            // becomes 29 * 1.45 = 42.05px.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (title.getTextSize() / fontSize) * maximumFontSize);
        }
    }
}
