package com.huawei.hicontacts.utils;

import android.content.Context;
import android.provider.CallLog.Calls;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of small icons, one per call of a call log entry: incoming, outgoing or missed (and a
 * video mark for video calls).
 */
public class CallTypeIconsView extends LinearLayout {
    public CallTypeIconsView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public CallTypeIconsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Removes all icons.
     */
    public void clear() {
        removeAllViews();
    }

    /**
     * Adds the icon of one call.
     *
     * @param callType  the call log type (incoming, outgoing, missed...)
     * @param features  the call log features (video...)
     * @param readState whether a missed call was seen (1) or not (0)
     */
    public void add(int callType, long features, int readState) {
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(getIconResource(callType));
        // A missed call the user has already seen is drawn lighter than a new one.
        if (callType == Calls.MISSED_TYPE && readState != 0) {
            icon.setAlpha(0.6f);
        }
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if ((features & Calls.FEATURES_VIDEO) == Calls.FEATURES_VIDEO) {
            ImageView video = new ImageView(getContext());
            video.setImageResource(android.R.drawable.presence_video_online);
            addView(video, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private static int getIconResource(int callType) {
        switch (callType) {
            case Calls.OUTGOING_TYPE:
                return android.R.drawable.sym_call_outgoing;
            case Calls.MISSED_TYPE:
            case Calls.REJECTED_TYPE:
                return android.R.drawable.sym_call_missed;
            default:
                return android.R.drawable.sym_call_incoming;
        }
    }
}
