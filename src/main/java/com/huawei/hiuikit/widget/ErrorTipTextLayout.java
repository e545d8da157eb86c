/*
 * Lets the vendor MeeTime edit-text wrappers sit inside an HwErrorTipTextLayout. When such a
 * wrapper is added, its inner delegate edit text is passed to setEditText, a hidden error TextView
 * is created below the wrapper and added, and the wrapper itself is inserted first with margins
 * from updateEditTextMargin. Any other child is added unchanged.
 */
package com.huawei.hiuikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.TextViewCompat;

import com.huawei.meetime.vendor.widget.MeeTimeEditText;
import com.huawei.meetime.vendor.widget.MeeTimeUrlEditText;
import com.huawei.uikit.hwedittext.R;
import com.huawei.uikit.hwedittext.widget.HwErrorTipTextLayout;

/**
 * Defining EditText viewgroup
 */
public class ErrorTipTextLayout extends HwErrorTipTextLayout {
    /**
     * Parameterized constructor
     *
     * @param context Context object
     */
    public ErrorTipTextLayout(@NonNull Context context) {
        super(context);
    }

    /**
     * Parameterized constructor
     *
     * @param context Context object
     * @param attrs A set of attributes
     */
    public ErrorTipTextLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Parameterized constructor
     *
     * @param context Context object
     * @param attrs A set of attributes
     * @param defStyleAttr defStyleAttr
     */
    public ErrorTipTextLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(@NonNull View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof MeeTimeEditText || child instanceof MeeTimeUrlEditText) {
            if (child instanceof MeeTimeEditText) {
                setEditText(((MeeTimeEditText) child).getDelegateEditText());
            }
            if (child instanceof MeeTimeUrlEditText) {
                setEditText(((MeeTimeUrlEditText) child).getDelegateEditText());
            }
            // Hidden until an error is shown; its horizontal padding copies mEditText so the error
            // text lines up with the text above it.
            mErrorView = new TextView(getContext());
            mErrorView.setVisibility(GONE);
            int topMargin = getResources().getDimensionPixelSize(R.dimen.hwedittext_dimens_text_margin_fifth);
            mErrorView.setPaddingRelative(
                    mEditText.getPaddingLeft(),
                    topMargin,
                    mEditText.getPaddingRight(),
                    0);
            TextViewCompat.setTextAppearance(mErrorView, mErrorTextAppearance);
            final RelativeLayout.LayoutParams lp =
                    new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            // Anchors the error text under the wrapper by the wrapper's id.
            lp.addRule(RelativeLayout.BELOW, child.getId());
            mErrorView.setLayoutParams(lp);
            // This nested call takes the plain branch, since a TextView is neither wrapper type.
            addView(mErrorView);
            params = updateEditTextMargin(params);
            // Index 0 puts the wrapper before the error view in child order, whatever index the
            // caller asked for.
            super.addView(child, 0, params);
        } else {
            super.addView(child, index, params);
        }
    }
}
