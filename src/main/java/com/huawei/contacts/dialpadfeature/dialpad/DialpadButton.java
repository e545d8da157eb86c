package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageButton;

/**
 * A dialpad key drawn as one image (digit and letters in the picture), used by the Huawei style
 * keypad. Like DialpadKeyButton it reports presses to its owner and offers a long-press
 * description (speed dial on keys 1 to 9 when enabled, else "+", "," or ";").
 */
public class DialpadButton extends ImageButton implements ContentDescription {
    private OnPressedListener mOnPressedListener;
    private CharSequence mLongHoverContentDesc;
    private CharSequence mSpeedDialContentDesc;
    private boolean mIsSpeedDialEnabled;

    public DialpadButton(Context context) {
        super(context);
    }

    public DialpadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialpadButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnPressedListener(OnPressedListener listener) {
        mOnPressedListener = listener;
    }

    @Override
    public void setLongHoverContentDescription(CharSequence desc) {
        mLongHoverContentDesc = desc;
    }

    @Override
    public void setSpeedDialContentDescription(String speedDialDesc) {
        mSpeedDialContentDesc = speedDialDesc;
    }

    /** Whether the speed-dial description is offered as this key's long-press action. */
    public void setSpeedDialEnable(boolean isEnable) {
        mIsSpeedDialEnabled = isEnable;
    }

    @Override
    public void setPressed(boolean isPressed) {
        super.setPressed(isPressed);
        if (mOnPressedListener != null) {
            mOnPressedListener.onPressed(this, isPressed);
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        CharSequence longDesc = mIsSpeedDialEnabled && !TextUtils.isEmpty(mSpeedDialContentDesc)
                ? mSpeedDialContentDesc : mLongHoverContentDesc;
        if (!TextUtils.isEmpty(longDesc)) {
            info.addAction(new AccessibilityNodeInfo.AccessibilityAction(
                    AccessibilityNodeInfo.ACTION_LONG_CLICK, longDesc));
        }
    }
}
