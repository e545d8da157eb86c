package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.huawei.openalliance.ad.views.interfaces.OnClickActionListener;

/**
 * Stand-in for the ad SDK's download button of an app ad: a Button with a text. No app can be
 * downloaded here (no ad service), so a click tells the click action listener that the action
 * failed, and the button keeps its normal state.
 */
public class AppDownloadButton extends Button {
    private AppDownloadButtonStyle style;

    private OnClickActionListener clickActionListener;

    public AppDownloadButton(Context context) {
        this(context, null);
    }

    public AppDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(view -> {
            OnClickActionListener listener = clickActionListener;
            if (listener != null) {
                listener.onClickActionFailed(this);
            }
        });
    }

    /**
     * Sets the look of the button's states and shows the current (normal) one.
     *
     * @param style the look
     */
    public void setAppDownloadButtonStyle(AppDownloadButtonStyle style) {
        this.style = style;
        refreshStatus();
    }

    public void setClickActionListener(OnClickActionListener listener) {
        this.clickActionListener = listener;
    }

    /**
     * Shows the current download state; with no download running that is the normal state.
     */
    public void refreshStatus() {
        if (style == null) {
            return;
        }
        AppDownloadButtonStyle.Style normal = style.getNormalStyle();
        if (normal.getTextSize() > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, normal.getTextSize());
        }
        if (normal.getTextColor() != 0) {
            setTextColor(normal.getTextColor());
        }
        if (normal.getBackground() != null) {
            setBackground(normal.getBackground());
        }
    }
}
