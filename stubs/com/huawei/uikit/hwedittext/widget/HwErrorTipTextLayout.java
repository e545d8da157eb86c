/*
 * Stand-in for com.huawei.uikit.hwedittext.widget.HwErrorTipTextLayout (maker's UI widget library), which no registry serves:
 * a plain RelativeLayout that holds an edit text and shows an error text below it.
 */
package com.huawei.uikit.hwedittext.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HwErrorTipTextLayout extends RelativeLayout {
    protected EditText mEditText;

    protected TextView mErrorView;

    protected int mErrorTextAppearance = android.R.style.TextAppearance_Small;

    private CharSequence mError;

    public HwErrorTipTextLayout(Context context) {
        super(context);
    }

    public HwErrorTipTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwErrorTipTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof EditText && mEditText == null) {
            setEditText((EditText) child);
        }
        super.addView(child, index, params);
    }

    /**
     * The edit text whose errors this layout shows.
     *
     * @param editText the edit text
     */
    public void setEditText(EditText editText) {
        mEditText = editText;
    }

    /**
     * Layout params of the edit text within this layout.
     *
     * @param params the params given
     * @return params for a RelativeLayout
     */
    protected ViewGroup.LayoutParams updateEditTextMargin(ViewGroup.LayoutParams params) {
        return params instanceof LayoutParams ? params : new LayoutParams(params);
    }

    /**
     * Shows an error under the field, or hides it for an empty text.
     *
     * @param error the error
     */
    public void setError(CharSequence error) {
        mError = error;
        if (mErrorView == null) {
            mErrorView = new TextView(getContext());
            mErrorView.setTextAppearance(mErrorTextAppearance);
            mErrorView.setTextColor(0xFFE84026);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (mEditText != null) {
                if (mEditText.getId() == View.NO_ID) {
                    mEditText.setId(View.generateViewId());
                }
                lp.addRule(BELOW, mEditText.getId());
            }
            super.addView(mErrorView, -1, lp);
        }
        mErrorView.setText(error);
        mErrorView.setVisibility(error == null || error.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public CharSequence getError() {
        return mError;
    }
}
