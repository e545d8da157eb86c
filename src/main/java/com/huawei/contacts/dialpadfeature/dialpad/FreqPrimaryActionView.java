package com.huawei.contacts.dialpadfeature.dialpad;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The tappable main part of a dialpad search row: it knows the row's text content, its shadow and
 * divider, keeps the content within the row's width, and shows or hides the divider.
 */
public class FreqPrimaryActionView extends LinearLayout {
    private View mChildContent;
    private View mShadow;
    private View mDivider;
    private Activity mActivity;

    public FreqPrimaryActionView(Context context) {
        super(context);
    }

    public FreqPrimaryActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FreqPrimaryActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Binds the row's views.
     */
    public void bindViews(SmartSearchListItemView.AllContactListItemViews views, View childContent, View shadow,
            View divider) {
        mChildContent = childContent;
        mShadow = shadow;
        mDivider = divider;
    }

    /**
     * Keeps the text content within the row once the row's width is known.
     */
    public void bindWidth() {
        post(() -> {
            if (mChildContent != null && getWidth() > 0) {
                mChildContent.setMinimumWidth(0);
                mChildContent.getLayoutParams().width = LayoutParams.MATCH_PARENT;
                mChildContent.requestLayout();
            }
        });
    }

    /**
     * The activity the row's menus and dialogs open over.
     */
    public void setActivityContext(Activity activity) {
        mActivity = activity;
    }

    /**
     * Shows or hides the divider under the row (and its shadow with it).
     */
    public void setDividerisVisible(boolean isVisible) {
        if (mDivider != null) {
            mDivider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        if (mShadow != null) {
            mShadow.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
