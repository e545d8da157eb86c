package com.huawei.hicontacts.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.contacts.dialpadfeature.dialpad.util.ImmersionUtils;
import com.huawei.hicontacts.utils.PrefixHighlighter;

import java.util.Locale;

/**
 * BaseListItemView abstract for item view.
 */
public abstract class BaseListItemView extends FrameLayout {
    /**
     * Log tag shared by every subclass.
     */
    private static final String TAG = "BaseListItemView";

    protected Context mContext;
    protected View mDividerView;
    protected View mSnippetInfoContainer;
    protected RelativeLayout mSubHeader;
    protected TextView mSubHeaderTitle;
    protected TextView mNameView;
    protected TextView mSnippetView;
    protected PrefixHighlighter mPrefixHighlighter;

    /**
     * Only set once initHighlightColor runs; until then it is 0, which showOnlineSearchText would
     * apply as the name color.
     */
    private int mHighlightColor;

    /**
     * Creates the item view.
     *
     * @param context The Context the view is running in, through which it can access the current
     *                theme, resources, etc.
     */
    public BaseListItemView(@NonNull Context context) {
        super(context, null);
        mContext = context;
    }

    /**
     * Hide snippet info and set the content to null.
     */
    public void hideSnippetInfo() {
        // The text is cleared before the container check, so a missing container still leaves the
        // snippet empty.
        if (mSnippetView == null) {
            Log.error(TAG, "hideSnippetInfo: snippetView is null");
            return;
        }
        mSnippetView.setText(null);
        if (mSnippetInfoContainer == null) {
            Log.warn(TAG, "mSnippetInfoContainer: mSnippetInfoContainer is null");
            return;
        }
        mSnippetInfoContainer.setVisibility(GONE);
    }

    /**
     * Initialize the highlight color.
     */
    public void initHighlightColor() {
        Resources res = getResources();
        mHighlightColor = ImmersionUtils.getControlColor(getResources());
        // A transparent control color counts as unset, so the theme's basic color is used instead.
        if (mHighlightColor == Color.TRANSPARENT) {
            mHighlightColor = res.getColor(R.color.basic_theme_color, getContext().getTheme());
        }
        // Built only here, so mPrefixHighlighter stays null until initHighlightColor is called.
        mPrefixHighlighter = new PrefixHighlighter(mHighlightColor);
    }

    /**
     * Set divider to visible.
     *
     * @param visible True to show the divider, otherwise hide.
     */
    public void setDividerVisible(boolean visible) {
        if (mDividerView == null) {
            return;
        }

        if (visible) {
            mDividerView.setVisibility(VISIBLE);
        } else {
            // INVISIBLE instead of GONE keeps the divider's space, so row height stays the same
            // either way.
            mDividerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Set snippet text.
     *
     * @param text snippet text
     */
    public void setSnippetText(String text) {
        if (mSnippetView == null || mSnippetInfoContainer == null) {
            Log.error(TAG, "setSnippetText: snippet view is null");
            return;
        }
        // Empty text leaves the current visibility and text alone; call hideSnippetInfo to clear
        // them.
        if (!TextUtils.isEmpty(text)) {
            mSnippetInfoContainer.setVisibility(VISIBLE);
            mSnippetView.setText(text);
        }
    }

    /**
     * Set the sub header visible.
     *
     * @param visible True to show the sub header, otherwise set it GONE.
     * @param title   Sub header title.
     */
    public void setSubHeaderVisible(boolean visible, String title) {
        if (mSubHeader == null) {
            return;
        }
        // An empty title hides the header even when visible is true.
        if (!visible || TextUtils.isEmpty(title)) {
            mSubHeader.setVisibility(GONE);
        } else {
            mSubHeader.setVisibility(VISIBLE);
            if (mSubHeaderTitle == null) {
                return;
            }
            // The header is shown before the title check, so a missing title view gives a visible
            // header with no new text.
            mSubHeaderTitle.setText(title.toUpperCase(Locale.getDefault()));
        }
    }

    /**
     * Show online search text.
     *
     * @param name Contact name.
     */
    public void showOnlineSearchText(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (mNameView == null) {
            return;
        }
        // Formats the name for mirrored layouts before it is shown.
        String formatForMirror = CommonUtilMethods.getFormatStringForMirror(name);
        mNameView.setText(formatForMirror);
        mNameView.setTextColor(mHighlightColor);
        hideSnippetInfo();
    }
}
