/*
 * Provides a RelativeLayout header whose title child shows a string resource in upper case. All
 * three constructors keep the context, which setTitleText uses to resolve the string. The text is
 * upper-cased with the default locale. It is set only when the string is non-empty and a view with
 * the sub_header_title id exists among the children. Otherwise the call logs or silently does
 * nothing.
 */
package com.huawei.hicontacts.callreminder.voip;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.R;

import java.util.Locale;

/**
 * Sub header view showing an upper-cased title
 */
public class SubHeaderView extends RelativeLayout {
    private static final String TAG = SubHeaderView.class.getSimpleName();

    private Context mContext;

    public SubHeaderView(Context context) {
        super(context);
        this.mContext = context;
    }

    public SubHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public SubHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * Sets the title from a string resource, upper-cased.
     *
     * @param resId string resource id of the title
     */
    public void setTitleText(int resId) {
        if (mContext == null) {
            Log.warn(TAG, "setTitleText input parameter invalid");
            return;
        }
        // An empty resolved string is logged and leaves the current title unchanged.
        String title = mContext.getString(resId);
        if (TextUtils.isEmpty(title)) {
            Log.warn(TAG, "setTitleText title is invalid");
            return;
        }
        // The view is looked up on each call, so the title child must already be attached before
        // setTitleText is used.
        TextView textView = findViewById(R.id.sub_header_title);
        if (textView != null) {
            textView.setText(title.toUpperCase(Locale.getDefault()));
        }
    }
}
