package com.huawei.capture;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.huawei.base.utils.LogUtils;
import com.huawei.capture.opengl.widget.CameraView;
import com.huawei.capture.widget.CaptureButton;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.R;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi;

import java.util.LinkedHashMap;
import java.util.Optional;

/**
 * Utility class.
 *
 */

public class CaptureHelper {
    /**
     * Log tag shared by every helper method in this class.
     */
    private static final String TAG = "CaptureHelper";
    /**
     * Holds the last toast shown, so a new media effect hint cancels the previous one instead of
     * queuing behind it.
     */
    private static Toast sToast;
    /**
     *  config capture manager
     * @param context context
     * @param captureManager captureManager
     * @param captureListener captureListener
     * @param focusView  focusView
     */
    public static void configCaptureManager(Context context, CaptureManager captureManager,
            CaptureManager.CaptureListener captureListener, ImageView focusView) {
        // Any missing argument aborts the whole setup, so no listener, focus view or orientation
        // is set.
        if (context == null || captureManager == null || captureListener == null || focusView == null) {
            LogUtils.info(TAG, "configCaptureManager context is null");
            return;
        }
        captureManager.setCaptureListener(captureListener);
        // set focus view and focus manager
        captureManager.setFocusView(focusView);
        // get device overall orientation
        if (UiUtils.isInMagicWindow(context)) {
            // Only in magic window mode is the orientation derived from the device; otherwise the
            // first default rotation is used.
            captureManager.setDeviceOrientation(getCurrentDeviceOrientation(context));
        } else {
            captureManager.setDeviceOrientation(CaptureConstant.DEFAULT_ROTAIIONS.get(0));
        }
    }

    /**
     * get Current DeviceOrientation
     * @param context context
     * @return orientation
     */
    public static int getCurrentDeviceOrientation(Context context) {
        // A null context yields 0, the same value as a device whose default orientation is zero
        // quarter turns.
        if (context == null) {
            return 0;
        }
        // default orientation is counted in quarter turns
        return (360 - UiUtils.getDeviceDefaultOrientation(context) * 90) % 360;
    }

    /**
     * get screen height real size
     * @param context context
     * @return height
     */
    public static int getScreenHeightRealSize(Context context) {
        if (context == null) {
            return 0;
        }
        // Returns 0 when no window manager is available, because the point stays at its default of
        // (0, 0).
        WindowManager wm = context.getSystemService(WindowManager.class);
        Point point = new Point();
        if (Optional.ofNullable(wm).isPresent()) {
            wm.getDefaultDisplay().getRealSize(point);
        }

        return point.y;
    }

    /**
     * get screen width real size
     * @param context context
     * @return width
     */
    public static int getScreenWidthSize(Context context) {
        if (context == null) {
            return 0;
        }
        // Same as the height lookup, but returns the real width; 0 when the window manager is
        // unavailable.
        WindowManager wm = context.getSystemService(WindowManager.class);
        Point point = new Point();
        if (Optional.ofNullable(wm).isPresent()) {
            wm.getDefaultDisplay().getRealSize(point);
        }
        return point.x;
    }

    /**
     * get switch camera image rotation
     * @param context context
     * @param value value
     * @return rotation
     */
    public static int getSwitchImgRotation(Context context, int value) {
        if (context == null) {
            LogUtils.info(TAG, "getSwitchImgRotation context is null");
            return 0;
        }
        // On teton products or tablets shown in a flexible layout the switch icon is not rotated,
        // so the caller's value is ignored.
        boolean isAllFlexiblePort = isNeedRotation(UiUtils.isTetonProduct(), context);
        // judge this rotate is all flexible teton rotate,isAllFlexiblePort is true need set 0 rotate angle
        if (isAllFlexiblePort) {
            return 0;
        }
        return value;
    }

    /**
     * is need beauty light
     * @param hasBeautyValue hasBeauty value
     * @return boolean value
     */
    public static boolean isNeedBeautyLight(boolean hasBeautyValue) {
        // Beauty light is needed when a beauty value exists, or otherwise when media effect
        // recording is not running.
        boolean needLight = false;
        if (hasBeautyValue) {
            // needLight is true,need Start beauty light
            needLight = true;
        } else {
            // A new client is created on every call; only its recording state is read.
            MediaEffectClientApi mediaEffectClientApi = MediaEffectClientApi.create();
            // is Recording
            boolean isRecording = mediaEffectClientApi.isRecording();
            needLight = !isRecording;
        }
        return needLight;
    }

    /**
     * is Need Rotation
     * @param isTeton teton value
     * @param context context
     * @return boolean
     */
    private static boolean isNeedRotation(boolean isTeton, Context context) {
        // Flexible means magic window, unfolded or multi-window; it counts only on teton products
        // or tablets.
        if (context == null) {
            return false;
        }
        boolean isAllFlexiblePort = false;
        // is current device is tablet that isTablet is true
        boolean isTablet = MessageColumnUtils.IS_TABLET;
        // judge this rotate is all flexible foldable rotate
        boolean flexible = UiUtils.isInMagicWindow(context)
            || UiUtils.isUnfoldedState(context)
            || UiUtils.isInMultiWindowMode(context);
        isAllFlexiblePort = (isTeton || isTablet) && flexible;
        return isAllFlexiblePort;
    }

    /**
     * Story support is read from the same flag that controls the capture text.
     */
    private static boolean isSupportStoryFeature(CaptureConfig config) {
        if (config == null) {
            return false;
        }
        return config.isShowCameraCaptureText();
    }

    /**
     * make media effect Toast
     * @param hintTextId hint text id
     * @param context context
     */
    public static void makeMediaEffectToast(int hintTextId, Context context) {
        // Cancel any showing toast first so rapid hints replace each other.
        if (context == null) {
            return;
        }
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
        // beauty Btn height
        int beautyBtnHeight = context.getResources().getDimensionPixelOffset(
            R.dimen.ms_vt_more_button_layout_height);
        // beauty level item bottom margin
        int horizontalSeekBarMargin = context.getResources().getDimensionPixelOffset(
            R.dimen.ms_beauty_level_item_bottom_margin);
        // The toast sits above the beauty button and seek bar: its y offset is the button height
        // plus the seek bar bottom margin, for example 48 + 16 = 64 px.
        int toastYOffset = beautyBtnHeight + horizontalSeekBarMargin;
        sToast = HiToast.makeHiText(context, hintTextId, Toast.LENGTH_SHORT);
        sToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, toastYOffset);
        sToast.show();
    }

    /**
     * prepare blur view
     * @param activity activity
     * @param hasBackGroundDrawable hasBackGroundDrawable
     * @param captureAnimationHelper captureAnimationHelper
     * @param cameraView cameraView
     * @param currentPageState currentPageState
     */
    public static void prepareBlurView(Activity activity, boolean hasBackGroundDrawable,
                CameraSwitchAnimationHelper captureAnimationHelper, CameraView cameraView,
                Optional<Boolean> currentPageState) {

        // Any missing argument skips blur preparation entirely.
        if (activity == null || captureAnimationHelper == null || cameraView == null
            || currentPageState == null) {
            LogUtils.info(TAG, "activity ,cameraView or currentPageState is null");
            return;
        }
        if (hasBackGroundDrawable) {
            captureAnimationHelper.prepareBlurViewBySharedDrawable();
        } else {
            // An empty page state counts as not in video prepare state.
            boolean isVideoPrepareState = currentPageState.isPresent() && currentPageState.get();
            captureAnimationHelper.prepareBlurView(cameraView, activity, isVideoPrepareState);
        }
    }

    /**
     * ha info
     * @param operateType operateType
     * @param captureConfig captureConfig
     */
    public static void sendHaInfo(String operateType, CaptureConfig captureConfig) {
        // Keys are added only when non-empty, so the event may be sent with no parameters.
        LinkedHashMap<String, String> prams = new LinkedHashMap<>();
        if (captureConfig != null && !TextUtils.isEmpty(captureConfig.getSourceType())) {
            prams.put("sourceType", captureConfig.getSourceType());
        }
        if (!TextUtils.isEmpty(operateType)) {
            prams.put("operateType", operateType);
        }
        HaHelper.onEvent("1029", prams);
    }

    /**
     * set background and beauty image
     * @param selectReverse selectReverse
     * @param hasBackGroundDrawable hasBackGroundDrawable
     * @param isSelect isSelect
     * @param beautyIcon beautyIcon
     */
    public static void setBackgroundBeautyImage(boolean selectReverse, boolean hasBackGroundDrawable,
            boolean isSelect, ImageView beautyIcon) {
        if (beautyIcon == null) {
            return;
        }
        // Nothing changes unless selectReverse is set; with no background and no selection the
        // selected icon image is forced instead.
        if (selectReverse) {
            // second start take photo or video
            if (hasBackGroundDrawable || isSelect) {
                beautyIcon.setSelected(selectReverse);
            } else {
                // start camera and not has Beauty ,show unSelect,no beauty
                beautyIcon.setImageResource(R.drawable.ic_ms_button_camera_beauty_selected);
            }
        }
    }

    /**
     * set textView visible
     * @param view textView
     * @param showFlagVideoPreview showFlagVideoPreview
     */
    public static void setViewVisibility(View view, int showFlagVideoPreview) {
        if (view == null) {
            return;
        }
        // Expects one of the View visibility constants.
        view.setVisibility(showFlagVideoPreview);
    }

    /**
     * set visible for anim
     * @param captureConfig captureConfig
     * @param launchPhotoTip launchPhotoTip
     * @param isClickTakePhoto isClickTakePhoto
     * @param captureTypeSwitch captureTypeSwitch
     * @param captureButton captureButton
     */
    public static void setVisibilityForAnimation(CaptureConfig captureConfig, View launchPhotoTip,
                boolean isClickTakePhoto, ImageView captureTypeSwitch, CaptureButton captureButton) {
        if (captureConfig == null || launchPhotoTip == null || captureTypeSwitch == null
            || captureButton == null) {
            return;
        }
        // Without capture text, none of the three views are made visible.
        if (!captureConfig.isShowCameraCaptureText()) {
            return;
        }
        launchPhotoTip.setVisibility(View.VISIBLE);
        // The type switch is hidden only when story is supported and the photo was taken by click.
        if (!isSupportStoryFeature(captureConfig) || !isClickTakePhoto) {
            captureTypeSwitch.setVisibility(View.VISIBLE);
        }
        captureButton.setVisibility(View.VISIBLE);
    }
}
