/*
 * Builds spoken-announcement accessibility events and sends them through the system
 * AccessibilityManager. Every helper first looks up the manager from the given Context. When the
 * context or the manager is null, the checks return false and the send methods do nothing.
 * sendViewAccessibilityEvent ties these together: it validates its inputs, resolves the text from
 * a string resource, and sends the event only when accessibility is on.
 */
package com.huawei.hicallmanager.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.huawei.hicallmanager.Log;

import java.util.Optional;

public class AccessibilityUtil {
    private static final String TAG = AccessibilityUtil.class.getSimpleName();

    private AccessibilityUtil() {
    }

    /**
     * Fills a pooled event of type TYPE_ANNOUNCEMENT so accessibility services read the given text
     * aloud, using the view as the source. The text is added to the event's text list, so value
     * becomes the spoken words.
     */
    public static AccessibilityEvent createAccessibilityEvent(View view, String clazz, String pkg,
                                                              String value) {
        AccessibilityEvent accessibilityEvent = AccessibilityEvent.obtain();
        accessibilityEvent.setSource(view);
        accessibilityEvent.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        accessibilityEvent.setClassName(clazz);
        accessibilityEvent.setPackageName(pkg);
        accessibilityEvent.getText().add(value);
        return accessibilityEvent;
    }

    /**
     * Returns null instead of throwing when the context is null or the system has no
     * AccessibilityManager service, so callers only need a single null check.
     */
    private static AccessibilityManager getAccessibilityManager(Context context) {
        return Optional.ofNullable(context)
                .flatMap(tmpContext -> {
                    return Optional.ofNullable(
                            tmpContext
                                    .getSystemService(AccessibilityManager.class));
                })
                .orElse(null);
    }

    public static boolean isEnabled(Context context) {
        AccessibilityManager accessibilityManager = getAccessibilityManager(context);
        return null != accessibilityManager && accessibilityManager.isEnabled();
    }

    /**
     * Touch exploration is the mode screen readers switch on, so this can be false while isEnabled
     * is true.
     */
    public static boolean isTalkBackEnabled(Context context) {
        AccessibilityManager accessibilityManager = getAccessibilityManager(context);
        return null != accessibilityManager && accessibilityManager.isTouchExplorationEnabled();
    }

    public static void sendAccessibilityEvent(Context context, AccessibilityEvent event) {
        AccessibilityManager accessibilityManager = getAccessibilityManager(context);
        if (null != accessibilityManager) {
            accessibilityManager.sendAccessibilityEvent(event);
        }
    }

    /**
     * Both guards return before any resource lookup, so a null context, null resources or a null
     * view never produces an event.
     */
    public static void sendViewAccessibilityEvent(Context context, View view, int resId,
                                                  String className) {
        if (null == context || null == context.getResources()) {
            Log.error(TAG, "sendViewAccessibilityEvent context null or invalid");
            return;
        }
        if (null == view) {
            Log.error(TAG, "sendViewAccessibilityEvent view null");
            return;
        }

        // Starts empty so that a missing resource id still sends an announcement, just with empty
        // text.
        String value = "";
        try {
            value = context.getResources().getString(resId);
        } catch (Resources.NotFoundException exception) {
            Log.debug(TAG, "maybeSendAccessibilityEvent error ");
        }
        if (isEnabled(context)) {
            sendAccessibilityEvent(context,
                    createAccessibilityEvent(view, className, context.getPackageName(), value));
        }
    }
}
