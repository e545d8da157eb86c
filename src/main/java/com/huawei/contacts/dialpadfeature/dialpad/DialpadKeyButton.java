package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;

/**
 * One key of the dialpad (digit, letters and the extra digit as child text views). It reports
 * presses to its owner, and under accessibility it offers a long-press description (such as "+"
 * for 0) or the speed-dial description for keys 1 to 9 when speed dial is on.
 */
public class DialpadKeyButton extends FrameLayout implements ContentDescription {
    private OnPressedListener mOnPressedListener;
    private CharSequence mLongHoverContentDesc;
    private CharSequence mSpeedDialContentDesc;
    private boolean mIsSpeedDialEnabled;

    public DialpadKeyButton(Context context) {
        super(context);
    }

    public DialpadKeyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialpadKeyButton(Context context, AttributeSet attrs, int defStyle) {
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
        CharSequence longDesc = longPressDescription();
        if (!TextUtils.isEmpty(longDesc)) {
            info.addAction(new AccessibilityNodeInfo.AccessibilityAction(
                    AccessibilityNodeInfo.ACTION_LONG_CLICK, longDesc));
        }
    }

    /** The long-press description: speed dial on keys that have it, else the long-hover text. */
    CharSequence longPressDescription() {
        if (mIsSpeedDialEnabled && !TextUtils.isEmpty(mSpeedDialContentDesc)) {
            return mSpeedDialContentDesc;
        }
        return mLongHoverContentDesc;
    }

    /**
     * What the dialpad's owner tells a key about the current press: whether it is the first key
     * pressed since the dialpad showed with no digits (the digit is then entered on key up).
     */
    public interface KeyTimes {
        boolean isFirstPress();
    }
}
