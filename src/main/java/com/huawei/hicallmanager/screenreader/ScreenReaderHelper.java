/*
 * Static helpers that give in-call controls their TalkBack wording, either as a content
 * description or as a spoken accessibility event. Each helper reads current state from one source:
 * the camera manager, the media effect client, the bottom sheet panel, the view's selected flag or
 * the screen orientation. It then maps that state to one of two string resources.
 * setViewAccessibilityEvent and setViewContentDescription route by view id to the private helpers.
 * Most entry points return early and log on a null context or view.
 */
package com.huawei.hicallmanager.screenreader;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.huawei.hicallmanager.InCallCameraManager;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.utils.CallPartyUtils;
import com.huawei.hicallmanager.utils.AccessibilityUtil;
import com.huawei.hicallmanager.utils.ViewUtils;
import com.huawei.hicallmanager.view.panel.BottomSheetPanelManager;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi;

public class ScreenReaderHelper {
    private static final String TAG = "ScreenReaderHelper";

    /**
     * Reads the camera state at call time, so the announcement describes whatever the manager
     * reports then: on gives opened, off gives closed.
     */
    public static void setCameraOnOrOffAccessibilityEvent(Context context, View menuItemView,
                                                          String underlineText) {
        if (context == null) {
            Log.error(TAG, "setCameraOnOrOffAccessibilityEvent context null");
            return;
        }
        if (menuItemView == null) {
            Log.error(TAG, "setCameraOnOrOffAccessibilityEvent menuItemView null");
            return;
        }
        boolean isCameraOn = InCallCameraManager.getInstance().isCameraOn();
        Log.info(TAG, "setCameraOnOrOffAccessibilityEvent isCameraOn:" + isCameraOn);
        int announcementResId = isCameraOn ? R.string.opened_camera : R.string.closed_camera;
        AccessibilityUtil.sendViewAccessibilityEvent(context, menuItemView, announcementResId,
                underlineText);
    }

    /**
     * true gives the expand label and false the shrink label. Only the context is checked here;
     * the view goes straight to ViewUtils.
     */
    public static void setEnlargeShrinkImageViewContentDescription(Context context,
                                                                   View enlargeShrinkImageView,
                                                                   boolean isEnlarge) {
        if (context == null || context.getResources() == null) {
            return;
        }
        int descriptionId = isEnlarge ? R.string.expand_image : R.string.shrink_image;
        ViewUtils.setContentDescription(enlargeShrinkImageView,
                context.getResources().getString(descriptionId));
    }

    /**
     * Has no null checks of its own: context and view go straight to AccessibilityUtil. A selected
     * unlock button announces unfixed, otherwise fixed.
     */
    public static void setLockUnlockViewAccessibilityEvent(Context context, View menuItemView,
                                                           String underlineText,
                                                           boolean isUnlockButtonSelected) {
        int announcementResId = isUnlockButtonSelected ? R.string.image_unfixed
                : R.string.image_fixed;
        AccessibilityUtil.sendViewAccessibilityEvent(context, menuItemView, announcementResId,
                underlineText);
    }

    /**
     * The label names the action the button performs: selected gives unfix, otherwise fix.
     */
    public static void setLockUnlockViewContentDescription(Context context, View lockUnlockView,
                                                           boolean isUnlockButtonSelected) {
        if (context == null || context.getResources() == null) {
            return;
        }
        int descriptionId = isUnlockButtonSelected ? R.string.unfix_image : R.string.fix_image;
        ViewUtils.setContentDescription(lockUnlockView,
                context.getResources().getString(descriptionId));
    }

    /**
     * Reached only through setViewContentDescription for menu_control_button. An expanded sheet
     * gets the fold label and a collapsed one gets the expand label.
     */
    private static void setMenuControlViewContentDescription(Context context, View menuControlView) {
        if (context == null || context.getResources() == null) {
            Log.error(TAG, "setMenuControlViewContentDescription context or getResources null");
            return;
        }
        boolean isBottomMenuExpand = BottomSheetPanelManager.getInstance().isSheetExpand();
        Log.info(TAG, "setMenuControlViewContentDescription: isBottomMenuExpand:"
                + isBottomMenuExpand);
        int descriptionId =
                isBottomMenuExpand ? R.string.fold_menu_panel : R.string.expand_menu_panel;
        ViewUtils.setContentDescription(menuControlView,
                context.getResources().getString(descriptionId));
    }

    public static void setMultiPartySurfaceViewContentDescription(Context context,
                                                                  View multiPartySurfaceView,
                                                                  CallParty callParty) {
        if (context == null || context.getResources() == null) {
            return;
        }
        if (callParty == null) {
            Log.error(TAG, "setMultiPartySurfaceViewContentDescription: callParty null");
            return;
        }
        // The resource is a format string that receives the party's display name as its single
        // argument.
        String tempStr = context.getResources().getString(R.string.member_call_image);
        String name = CallPartyUtils.getDisplayName(callParty);
        String callerIndicatorContent = String.format(tempStr, name);
        ViewUtils.setContentDescription(multiPartySurfaceView, callerIndicatorContent);
    }

    public static void setSwitchCameraAccessibilityEvent(Context context, View menuItemView,
                                                         String underlineText) {
        if (context == null) {
            Log.error(TAG, "setSwitchCameraAccessibilityEvent context null");
            return;
        }
        if (menuItemView == null) {
            Log.error(TAG, "setSwitchCameraAccessibilityEvent menuItemView null");
            return;
        }
        // Creates a client on every call and reads the camera after the switch: front gives the
        // front-facing message, otherwise rear.
        boolean isFrontCamera = MediaEffectClientApi.create().isFrontCamera();
        Log.info(TAG, "setSwitchCameraAccessibilityEvent isFrontCamera:" + isFrontCamera);
        int announcementResId = isFrontCamera ? R.string.font_facing_camera_switched
                : R.string.rear_facing_camera_switched;
        AccessibilityUtil.sendViewAccessibilityEvent(context, menuItemView, announcementResId,
                underlineText);
    }

    /**
     * Handles three view ids. Any other id is only logged, and no event is sent.
     */
    public static void setViewAccessibilityEvent(Context context, View view, String underlineText) {
        if (context == null) {
            Log.error(TAG, "setViewAccessibilityEvent context null");
            return;
        }
        if (view == null) {
            Log.error(TAG, "setViewAccessibilityEvent view null");
            return;
        }
        int resId = view.getId();
        if (resId == R.id.btn_night_enhance) {
            setVoipNightButtonAccessibilityEvent(context, view, underlineText);
        } else if (resId == R.id.zoom_bar_layout) {
            setZoomBarLayoutAccessibilityEvent(context, view, underlineText);
        } else if (resId == R.id.enlarge_frame_layout) {
            AccessibilityUtil.sendViewAccessibilityEvent(context, view,
                    R.string.image_expanded, underlineText);
        } else {
            Log.info(TAG, "setViewAccessibilityEvent unknown view id");
        }
    }

    /**
     * Handles four view ids, including rotation and menu control, which have no event counterpart
     * above; other ids are only logged.
     */
    public static void setViewContentDescription(Context context, View view) {
        if (context == null) {
            Log.error(TAG, "setViewContentDescription context null");
            return;
        }
        if (view == null) {
            Log.error(TAG, "setViewContentDescription view null");
            return;
        }
        int resId = view.getId();
        if (resId == R.id.btn_night_enhance) {
            setVoipNightButtonContentDescription(context, view);
        } else if (resId == R.id.switch_rotation) {
            setVoipSwitchRotationButtonContentDescription(context, view);
        } else if (resId == R.id.zoom_bar_layout) {
            setZoomBarLayoutContentDescription(context, view);
        } else if (resId == R.id.menu_control_button) {
            setMenuControlViewContentDescription(context, view);
        } else {
            Log.info(TAG, "setViewContentDescription Unknown view id");
        }
    }

    /**
     * The selected state is read through ViewUtils; selected announces turned on, otherwise turned
     * off.
     */
    private static void setVoipNightButtonAccessibilityEvent(Context context, View voipNightButton,
                                                             String underlineText) {
        boolean isVoipNightButtonSelected = ViewUtils.isViewSelected(voipNightButton);
        int resId = isVoipNightButtonSelected
                ? R.string.dark_light_enhance_turned_on
                : R.string.dark_light_enhance_turned_off;
        AccessibilityUtil.sendViewAccessibilityEvent(context, voipNightButton, resId,
                underlineText);
    }

    /**
     * Does nothing while the button is not visible. Selected gives the turned-on text and
     * unselected the plain feature name.
     */
    private static void setVoipNightButtonContentDescription(Context context,
                                                             View voipNightButton) {
        if (context == null) {
            return;
        }
        if (!ViewUtils.isViewVisible(voipNightButton)) {
            return;
        }
        boolean isVoipNightButtonSelected = voipNightButton.isSelected();
        int descriptionId = isVoipNightButtonSelected ? R.string.dark_light_enhance_turned_on
                : R.string.dark_light_enhance;
        ViewUtils.setContentDescription(voipNightButton,
                context.getResources().getString(descriptionId));
    }

    /**
     * The label names the target orientation, so landscape offers portrait. An undefined
     * orientation leaves the description unchanged.
     */
    private static void setVoipSwitchRotationButtonContentDescription(Context context,
                                                                      View switchRotationButton) {
        if (context == null
                || context.getResources() == null
                || context.getResources().getConfiguration() == null) {
            return;
        }
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewUtils.setContentDescription(switchRotationButton,
                    context.getResources().getString(R.string.switch_to_portrait));
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewUtils.setContentDescription(switchRotationButton,
                    context.getResources().getString(R.string.switch_to_landscape));
        } else {
            Log.info(TAG, "setVoipSwitchRotationButtonContentDescription unknown orientation");
        }
    }

    private static void setZoomBarLayoutAccessibilityEvent(Context context, View menuItemView,
                                                           String underlineText) {
        // Compared exactly: only 1.0F counts as off, and any other value, such as 1.5F or 0.6F,
        // counts as on.
        float zoomValue = MediaEffectClientApi.create().getWideAngleValue();
        int resId = zoomValue == 1.0F
                ? R.string.turn_off_wide_angle : R.string.turn_on_wide_angle;
        AccessibilityUtil.sendViewAccessibilityEvent(context, menuItemView, resId, underlineText);
    }

    private static void setZoomBarLayoutContentDescription(Context context, View zoomBarLayout) {
        if (context == null || context.getResources() == null) {
            return;
        }
        // Same exact 1.0F test as the event; here it picks the turned-off or turned-on
        // description.
        float zoomValue = MediaEffectClientApi.create().getWideAngleValue();
        int descriptionId = zoomValue == 1.0F
                ? R.string.wide_angle_turned_off
                : R.string.wide_angle_turned_on;
        ViewUtils.setContentDescription(zoomBarLayout,
                context.getResources().getString(descriptionId));
    }
}
