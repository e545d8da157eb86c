/*
 * Compound view for one quick action on the contact detail screen: an icon above a label inside an
 * action layout. Construction inflates one of two layouts, depending on whether the car screen is
 * active. It keeps references to the layout, image and text, and sizes the layout width from the
 * column system. Callers then set the label, the image and an enabled or disabled look through the
 * public setters.
 */
package com.huawei.hicontacts.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.base.utils.DensityUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.widget.HwColumnSystemUtil;

public class ContactDetailFastActionView extends LinearLayout {

    private static final String TAG = "ContactDetailFastActionView";

    private Context mContext = null;
    private TextView mTextView = null;
    private ImageView mImageView = null;
    private LinearLayout mActionLayout = null;

    private static final float NORMAL_ALPHA = 1.0f;
    private static final float DISABLE_ALPHA = 0.38f;

    private static final float DEFAULT_MAXIMUM_FONT = 1.45f;

    /**
     * Every constructor stores the context before initView, because initView checks the car screen
     * through mContext.
     */
    public ContactDetailFastActionView(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public ContactDetailFastActionView(Context context, AttributeSet attr, int number) {
        super(context, attr, number);
        mContext = context;
        initView(context);
    }

    public ContactDetailFastActionView(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        if (context == null) {
            return;
        }
        View view = null;
        if (!HiCarUtils.isInHiCarScreen(mContext)) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.hi_call_contact_detail_action_view, this, true);
        } else {
            view = LayoutInflater.from(context).inflate(
                    R.layout.hicar_hi_call_contact_detail_action_view, this, true);
        }
        mActionLayout = (LinearLayout) view.findViewById(R.id.action_layout);
        mImageView = (ImageView) view.findViewById(R.id.action_img);
        mTextView = (TextView) view.findViewById(R.id.action_text);
        updateFastActionLayoutWidth(context);
    }

    /**
     * At a font scale above 1.45 the label is fixed at 12 × 1.45 = 17.4 dip, a unit that ignores
     * the font scale. So a scale of 2.0 still shows 17.4 dip. At 1.45 or below, the layout's own
     * size is left unchanged. An empty string leaves the current text in place.
     */
    public void setActionText(String str) {
        if (TextUtils.isEmpty(str) || mTextView == null || mContext == null) {
            Log.error(TAG, "set fast view text param is null!");
            return;
        }
        final float fontSizeScale = DensityUtils.getFontSizeScale();
        if (fontSizeScale > DEFAULT_MAXIMUM_FONT) {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12 * 1.45f);
        }
        mTextView.setText(str);
    }

    /**
     * True gives full opacity and the normal icon background selector. False gives 0.38 opacity on
     * both label and icon, plus the alternate selector.
     */
    public void setFastViewAlpha(boolean alpha) {
        if (mTextView == null || mImageView == null || mContext == null) {
            Log.error(TAG, "set fast view alpha param is null!");
            return;
        }
        if (alpha) {
            mTextView.setAlpha(NORMAL_ALPHA);
            mImageView.setBackground(getResources().getDrawable(
                    R.drawable.contact_detail_action_icon_selector, mContext.getTheme()));
            mImageView.setAlpha(NORMAL_ALPHA);
        } else {
            mTextView.setAlpha(DISABLE_ALPHA);
            mImageView.setBackground(getResources().getDrawable(
                    R.drawable.contact_detail_action_icon_normal_selector, mContext.getTheme()));
            mImageView.setAlpha(DISABLE_ALPHA);
        }
    }

    public void setImageSrc(int res) {
        if (mImageView != null) {
            mImageView.setImageResource(res);
            // The icon is enlarged after every new image on the car screen, matching the car
            // layout chosen in initView.
            if (HiCarUtils.isInHiCarScreen(mContext)) {
                CommonUtilMethods.zoomInImg(mImageView);
            }
        }
    }

    /**
     * Overwrites only the width of the existing layout params with the column-system width,
     * truncated to int. It can be called again whenever the available width changes.
     */
    public void updateFastActionLayoutWidth(Context context) {
        if (context == null || mActionLayout == null) {
            Log.error(TAG, "set fast view layout width param is null!");
            return;
        }
        ViewGroup.LayoutParams layoutParams = mActionLayout.getLayoutParams();
        layoutParams.width = (int)HwColumnSystemUtil.getFastActionViewWidth(context);
        mActionLayout.setLayoutParams(layoutParams);
    }
}
