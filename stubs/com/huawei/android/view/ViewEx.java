/*
 * Stand-in for the system extension's view helpers on a plain Android view: haptic feedback and
 * accessibility focus are Android's; plain Android draws no blur behind views, so the blur
 * settings leave the view as it is.
 */
package com.huawei.android.view;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public class ViewEx {
    protected ViewEx() {
    }

    /** The status bar flags that go with a system UI visibility: on plain Android, the same bits. */
    public static int getStatusBarFlag(int visibility) {
        return visibility;
    }

    public static void performHwHapticFeedback(View view, int type, int flag) {
        if (view != null) {
            view.performHapticFeedback(type, flag);
        }
    }

    public static void requestAccessibilityFocus(View view) {
        if (view != null) {
            view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        }
    }

    public static void setBlurCornerRadius(View view, int leftTopRadius, int rightTopRadius) {
    }

    public static void setBlurEnabled(View view, boolean isEnabled) {
    }

    public static void setShadowClip(View view, boolean isClip) {
        if (view != null) {
            view.setClipToOutline(isClip);
        }
    }
}
