/*
 * Runs the in-app camera screen for photos, video messages (record-only mode), story capture and
 * story video, and coordinates the camera preview, the capture manager, the media effect client
 * and the gallery entry point. onCreate reads the capture configuration from the activity intent
 * and restores the flash mode, camera ids, beauty flag and wide-angle value from saved state.
 * onCreateView then inflates the layout and runs the config steps in a fixed order, because later
 * steps use views and modes set by earlier ones. onResume starts the camera and onPause stops it.
 * The capture button reports through CaptureListenerImpl, which drives recording, sounds and
 * hints. A shared-preference flag decides whether the gallery thumbnail zoom-out animation plays
 * when the screen returns from the gallery.
 */
package com.huawei.capture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.media.MediaActionSound;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.Size;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.EmuiVersionUtil;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.capture.event.TakePictureEvent;
import com.huawei.capture.event.WideAngleAvaiableEvent;
import com.huawei.capture.listener.BackListener;
import com.huawei.capture.listener.CaptureListener;
import com.huawei.capture.listener.StoryCameraStateListener;
import com.huawei.capture.opengl.widget.CameraView;
import com.huawei.capture.widget.CaptureButton;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.FoldScreenUtil;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.mediaeffect.MsgMediaEffectFragment;
import com.huawei.mediaeffect.MsgMediaEffectSwitchCameraListener;
import com.huawei.mediaeffect.MsgMediaEffectTeleCallback;
import com.huawei.mediaeffect.util.MsgSharedPreferencesUtils;
import com.huawei.mediaselector.MediaSelector;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.bean.SelectionConfig;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi;
import com.huawei.meetime.platformapi.mediaeffect.callback.MediaEffectCameraStateCallback;
import com.huawei.meetime.vendor.api.fsm.FoldScreenManagerApi;
import com.huawei.utils.BaseConfig;
import com.huawei.utils.CaptureUtils;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.GalleryImageHelper;
import com.huawei.utils.ZoomPivotHelper;
import com.huawei.view.ZoomBar;
import com.huawei.view.zoombarutil.HandlerThreadUtil;
import com.huawei.view.zoombarutil.ZoomChoice;
import com.huawei.view.zoombarutil.ZoomUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Camera fragment that also takes the preview's touch events (pinch zoom and tap-to-focus) and
 * receives close requests from the media effect side through closeCapture. In story mode it
 * reports to a parent CaptureMainFragment and defers to it for capture permission, paging and the
 * bottom panel.
 */
public class CaptureFragment extends Fragment
    implements View.OnTouchListener, MsgMediaEffectTeleCallback {
    /**
     * Tag of the beauty child fragment, looked up in the child fragment manager so that only one
     * instance is ever added.
     */
    protected static final String FRAGMENT_TAG_BEAUTY = "video_beauty_fragment";

    private static final String TAG = "CaptureFragment";

    /**
     * Local broadcast action; a matching intent whose stateNow extra equals VIDEO_MSG_CALLING
     * closes the capture screen.
     */
    private static final String ACTION_MEDIA_EFFECT_CALLING =
            "com.huawei.mediaeffect.ACTION_MEDIA_EFFECT_CALLING";

    /**
     * Saved-state key for the flash mode, stored as the enum ordinal in onSaveInstanceState and
     * mapped back through CaptureUtils.getFlashMode in onCreate.
     */
    private static final String KEY_SAVED_FLASH_MODE = "flashMode";

    /**
     * Saved-state keys for the capture manager's and the camera view's camera ids, so the same
     * camera reopens after recreation.
     */
    private static final String KEY_SAVED_MANAGER_CAMERA_ID = "manager_cameraId";

    private static final String KEY_SAVED_VIEW_CAMERA_ID = "cameraView_cameraId";

    private static final String KEY_IS_OPEN_BEAUTY = "is_open_beauty";

    private static final String VIDEO_MSG_CALLING = "videoMsgCalling";

    private static final String EXTRA_STATE_NOW = "stateNow";

    /**
     * Handler message id that applies flash visibility on the main thread; message ids 1 and 2 are
     * handled next to it in CaptureHandler.
     */
    private static final int MSG_CONFIG_FLASH = 0;

    private static final int DOUBLE = 2;

    private static final int ZERO = 0;

    /** The maximum countdown timer duration. */
    private static final int VIDEO_MSG_MAX_DURATION = 30100;

    /**
     * Request code for the media selector when the invoke mode is not THROUGH; the result arrives
     * in onActivityResult.
     */
    private static final int MEDIA_SELECTOR_REQUEST = 1000;

    /**
     * Factor of one half, used to find the screen centre when placing the thumbnail zoom-out
     * animation.
     */
    private static final float DIVIDE = 0.5f;

    /**
     * Shortest video message, in milliseconds, given to the capture button; shorter recordings end
     * in recordShort.
     */
    private static final int VIDEO_MSG_MIN_DURATION = 3000;

    /**
     * Longest story video, in milliseconds, given to the capture button; story video has no
     * minimum duration.
     */
    private static final int VIDEO_STORY_MAX_DURATION = 59999;

    /**
     * Durations in milliseconds of the thumbnail fade-in and of the move-and-shrink of the
     * full-screen thumbnail onto the gallery button; both run together in setAndStartAnimation.
     */
    private static final int THUMBNAIL_SHOW_ANIMATION_TIME = 150;

    private static final int MOVE_TO_THUMBNAIL_ANIMATION_TIME = 350;

    private static final float SCALE_TO_ONE = 1f;

    /**
     * Blur-view times in milliseconds: 1200 when the front camera is selected and 900 for the rear
     * camera; 900 also delays the view reset after a too-short recording.
     */
    private static final int DELAY_900 = 900;

    private static final int DELAY_1200 = 1200;

    private static final String TRANSLATION_Y = "translationY";

    private static final String SCALE_Y = "scaleY";

    private static final String SCALE_X = "scaleX";

    private static final String TRANSLATION_X = "translationX";

    /**
     * Delay in milliseconds before the gallery zoom-out animation is checked in onStart after
     * returning from the gallery.
     */
    private static final int CENTRE_GALLERY_ANIMATION_DELAY = 50;

    private static final float FROM_TRANSLATION_ZERO = 0;

    private static final int SINGLE = 1;

    private static final String KEY_WIDE_ANGLE_VALUE = "wide_angle_characteristic_value";

    private static final String KEY_IS_FROM_CONTACTS = "isFormContacts";

    /**
     * Control points of the thumbnail fade-in curve, giving a PathInterpolator of (0.2, 0) to
     * (0.2, 1).
     */
    private static final float INTERPOLATOR_X = 0.2f;

    private static final float INTERPOLATOR_Y_TWO = 1f;

    private static final float INTERPOLATOR_Y_ONE = 0f;

    /**
     * Largest finger movement in pixels on either axis for which a press and release still counts
     * as a tap for focusing.
     */
    private static final int MIN_MOVE_DISTANCE = 200;

    /**
     * Retry limits for waiting on the gallery image layout: counting starts at 1 and stops at 15,
     * so at most 14 delayed retries run, 30 ms apart, about 420 ms in total.
     */
    private static final int TOTAL_RETRY_COUNT = 15;

    private static final int INITIAL_RETRY_COUNT = 1;

    private static final long WAIT_TIME_FOR_ANIMATION = 30;

    /**
     * Duration and start offset in milliseconds of the fade-in and fade-out applied to the switch,
     * gallery and capture buttons.
     */
    private static final long ANIMARTION_DURATION = 150;

    private static final long ANIMARTION_OFFSET = 100;

    /**
     * Touches with exactly this many pointers go to the pinch-to-zoom detector instead of the
     * tap-to-focus logic.
     */
    private static final int SCALE_POINT_COUNT = 2;

    /**
     * Camera id treated as the front camera when a restored id is applied.
     */
    private static final String FRONT_CAMERA_ID = "1";

    /** Image alpha of the beauty button when it is usable. */
    private static final int MEDIA_EFFECT_OPAQUE = 255;

    /** Image alpha of the beauty button when it is dimmed. */
    private static final int MEDIA_EFFECT_HALF_TRANSPARENT = 96;

    /**
     * Alpha bounds of the thumbnail fade-in; ALPHA_1 is also used as the neutral 1.0 wide-angle
     * and zoom value.
     */
    private static final float ALPHA_0 = 0.0f;

    private static final float ALPHA_1 = 1.0f;

    /**
     * Base text size handed to UiUtils.adapterOlderPersonFont for the hint text.
     */
    private static final float HINT_FONT_SIZE = 14.0f;

    private CaptureConfig mConfig;

    private CameraView mCameraView;

    private ImageView mBackgroundBeauty;

    private TextView mTextHint;

    private TextView mVideoMsgCountDownHint;

    private ImageView mFlashIcon;

    private ImageView mCaptureBackImg;

    private ConstraintLayout mToolBarLayout;

    private MediaActionSound mediaActionSound;

    private ImageView mCameraBgView;

    private View mFlashSettingView;

    private ImageView mFlashOn;

    private ImageView mFlashOff;

    private ImageView mFlashAuto;

    private ImageView mFlashAlways;

    private ImageView mGalleryImg;

    private RelativeLayout mGalleryZoomOutLayout;

    private RelativeLayout mZoomBarLayout;

    private ImageView mThumbnailView;

    private ObjectAnimator mThumbnailShowAnimation;

    /**
     * Window position of the gallery button's centre, where the zoom-out animation ends; both stay
     * 0 until initThumbnailHolderLocation runs, and onStart tests for 0 to know the position is
     * still unknown.
     */
    private float mThumbnailWindowLocationX;

    private float mThumbnailWindowLocationY;

    private Chronometer mChronometer;

    private CaptureVideoMsgHintView mVideoMsgHintView;

    private CaptureManager mCaptureManager;

    /**
     * Flash mode currently applied; null means the flash is not available, which
     * configFlashVisibility sets and highlightIcon treats as nothing to highlight.
     */
    private CaptureConstant.FlashMode mCurrentFlashMode;

    private CaptureConstant.CaptureMode mCaptureMode;

    /**
     * Handler bound to the main looper, so flash and hint updates posted from capture callbacks
     * run on the UI thread.
     */
    protected Handler mHandler;

    /**
     * Set when the gallery is opened from the thumbnail so that onStart, on return, plays the
     * zoom-out animation once and clears it.
     */
    private boolean isGalleryImgZoomedIn;

    /**
     * In-memory copy of the shared-preference flag that allows the gallery zoom-out animation; it
     * is re-read in onStart, onResume and checkAndStartZoomOutAnimation.
     */
    private boolean isCaptureGalleryZoomOutAllowed;

    private BackListener mBackListener;

    private ZoomBar mZoomBar;

    private List<ZoomChoice> mChoices;

    /**
     * Wide-angle value restored from saved state; above 0 it is pushed to the zoom bar when the
     * wide-angle view is built.
     */
    private float mWideAngleValue;

    /**
     * Minimum zoom ratio of the wide-angle bar, read lazily from ZoomUtils the first time the bar
     * is built and cached while it is non-zero.
     */
    private float mWideAngleCharacteristicValue = 0f;

    /**
     * False while the host is the main menu activity; startCamera refuses to open the camera until
     * updateCameraState allows it.
     */
    private boolean isCameraAllowed = true;

    /**
     * Tracks whether the flash icon shows AUTO, so resetDefault only reconfigures the flash when
     * another mode was chosen.
     */
    private boolean isAutoFlashMode = true;

    /**
     * Natural rotation of the device in quarter turns, used to shift orientation sensor readings
     * in video message mode.
     */
    private int mDeviceDefaultRotation = 0;

    private LinearLayout adjustviewParent;

    private ImageView adjustView;

    private CaptureButton pictureButton;

    private OrientationEventListener mOrientationEventListener;

    /**
     * Posted 900 ms after a too-short recording to restore the normal record hint.
     */
    private Runnable runnable = this::refreshCaptureView;

    /**
     * True after a photo or recording was started, so the next onResume fades the controls back
     * in; cleared on cancel and on each resume.
     */
    private boolean isCaptured = false;

    private ImageView mFocusImg;

    private StoryCameraStateListener mStoryCameraStateListener;

    private View switchVideo;

    private ImageView switchCameraRing;

    private BroadcastReceiver mConfigChangeReceiver;

    /**
     * Position and time of the last ACTION_DOWN on the preview, compared on ACTION_UP to tell a
     * tap from a long press or a drag.
     */
    private long mDownEventTimestamp;

    private float mDownEventX;

    private float mDownEventY;

    private String mExtraString;

    private Context mContext;

    private boolean isFrontCamera = true;

    /**
     * Camera ids restored from saved state; each is applied once and cleared, but only when the
     * fold state allows choosing the camera, otherwise it is kept.
     */
    private String mViewCameraId = "";

    private String mManagerCameraId = "";

    /**
     * Makes the beauty-panel analytics event fire only once after the panel fragment is created or
     * the front camera reopens.
     */
    private boolean mIsBeautyClicked;

    private boolean mIsFromContacts;

    private PinchToZoomGestureDetector mScaleDetector;

    /**
     * Capture manager callbacks; a flash mode already chosen here wins over the mode the manager
     * reports, which only fills in when none is set.
     */
    private CaptureManager.CaptureListener mCaptureListener =
            new CaptureManager.CaptureListener() {
                @Override
                public void onFlashInfoListener(CaptureConstant.FlashMode mode, boolean isReset) {
                    CaptureConstant.FlashMode finalMode =
                            (getCurrentFlashMode(CaptureFragment.this) != null)
                                    ? getCurrentFlashMode(CaptureFragment.this) : mode;
                    setFlashMode(finalMode, isReset);
                }

                @Override
                public void onPlay(int oneSecond) {
                    playAudio(oneSecond);
                }

                @Override
                public void onError(String errorMessage) {}
            };

    private View picture;

    private boolean mIsBeauty = false;

    /**
     * Set from the intent's is_sweep_task extra; it changes the extra passed to the next activity
     * when opening the media selector in story mode.
     */
    private boolean mIsFromSeepTask;

    /**
     * Uptime of the last photo taken, used to ignore presses less than 500 ms apart.
     */
    private long mLastCaptureTime = 0;

    private View mRootView;

    /**
     * Set when the camera view is paused in stopCamera.
     */
    private boolean isPaused = false;

    private CameraSwitchAnimationHelper animationHelper = new CameraSwitchAnimationHelper();

    /**
     * Guards the fold display listener so it is registered only once between onStart and onStop.
     */
    private boolean isDisplayModeRegister = false;

    private BroadcastReceiver mBroadcastReceiver;

    private int mTaskId;

    /**
     * Story video mode flag; set through setIsVideoCaptureMode, and it must be set before onCreate
     * because initConfig reads it to merge the nested video configuration.
     */
    private boolean mIsStoryVideoCaptureMode;

    /**
     * Fold display callback; for mode 1 in multi-window it posts message 2 so that
     * videoMessageRestartCameraForFold runs on the main thread instead of the callback thread.
     */
    private FoldScreenManagerApi.FoldDisplayModeListener mFoldDisplayModeListener =
            newMode -> {
                if (newMode == 1
                        && UiUtils.isInMultiWindowMode(getActivity())
                        && mHandler != null) {
                    Message msg = Message.obtain();
                    // restart the camera for the fold screen
                    msg.what = 2;
                    mHandler.sendMessage(msg);
                }
            };

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Static accessors and forwarders that take the fragment as a parameter; the anonymous
     * listeners and inner classes below read and change fragment state through them.
     */
    private static CaptureManager getCaptureManager(CaptureFragment surface) {
        return surface.mCaptureManager;
    }

    private static CameraView getCameraView(CaptureFragment surface) {
        return surface.mCameraView;
    }

    private static CaptureConstant.CaptureMode getCaptureMode(CaptureFragment surface) {
        return surface.mCaptureMode;
    }

    private static boolean isBeauty(CaptureFragment surface) {
        return surface.mIsBeauty;
    }

    private static boolean isStoryVideoCaptureMode(CaptureFragment surface) {
        return surface.mIsStoryVideoCaptureMode;
    }

    private static CameraSwitchAnimationHelper getAnimationHelper(CaptureFragment surface) {
        return surface.animationHelper;
    }

    private static ImageView getBackgroundBeauty(CaptureFragment surface) {
        return surface.mBackgroundBeauty;
    }

    private static Context getAppContext(CaptureFragment surface) {
        return surface.mContext;
    }

    private static long getLastCaptureTime(CaptureFragment surface) {
        return surface.mLastCaptureTime;
    }

    private static View getSwitchVideo(CaptureFragment surface) {
        return surface.switchVideo;
    }

    private static TextView getTextHint(CaptureFragment surface) {
        return surface.mTextHint;
    }

    private static ImageView getGalleryImg(CaptureFragment surface) {
        return surface.mGalleryImg;
    }

    private static RelativeLayout getGalleryZoomOutLayout(CaptureFragment surface) {
        return surface.mGalleryZoomOutLayout;
    }

    private static Runnable getRunnable(CaptureFragment surface) {
        return surface.runnable;
    }

    private static CaptureConfig getConfig(CaptureFragment surface) {
        return surface.mConfig;
    }

    private static CaptureButton getPictureButton(CaptureFragment surface) {
        return surface.pictureButton;
    }

    private static int getDeviceDefaultRotation(CaptureFragment surface) {
        return surface.mDeviceDefaultRotation;
    }

    private static CaptureConstant.FlashMode getCurrentFlashMode(CaptureFragment surface) {
        return surface.mCurrentFlashMode;
    }

    private static void onGalleryClick(CaptureFragment surface, Activity activity) {
        surface.handleGalleryClick(activity);
    }

    private static void retryCheckAndAnimate(CaptureFragment surface, int retryCount) {
        surface.checkAndAnimate(retryCount);
    }

    private static void setCaptured(CaptureFragment surface, boolean isCaptured) {
        surface.isCaptured = isCaptured;
    }

    private static void setLastCaptureTime(CaptureFragment surface, long lastCaptureTime) {
        surface.mLastCaptureTime = lastCaptureTime;
    }

    private static void setDeviceDefaultRotation(
            CaptureFragment surface, int deviceDefaultRotation) {
        surface.mDeviceDefaultRotation = deviceDefaultRotation;
    }

    private static void setFlashVisibility(CaptureFragment surface, boolean isNeedFlash) {
        surface.configFlashVisibility(isNeedFlash);
    }

    private static void updateCameraViewSize(CaptureFragment surface) {
        surface.initCameraViewSize();
    }

    private static void playSound(CaptureFragment surface, int type) {
        surface.playAudio(type);
    }

    private static void refreshSwitchVideoDescription(CaptureFragment surface) {
        surface.setSwitchVideoContentDescription();
    }

    private static void setIsBeautyClicked(CaptureFragment surface, boolean isClicked) {
        surface.mIsBeautyClicked = isClicked;
    }

    private static void displayVideoMsgShortHint(CaptureFragment surface) {
        surface.showVideoMsgShortHint();
    }

    private static void startChronometer(CaptureFragment surface) {
        surface.startTimer();
    }

    private static void stopChronometer(CaptureFragment surface) {
        surface.stopTimer();
    }

    private static void refreshBottomPanelView(CaptureFragment surface, boolean needShow) {
        surface.updateBottomPanelView(needShow);
    }

    private static void triggerSwitchCamera(CaptureFragment surface) {
        surface.switchCamera();
    }

    private static void triggerStoryCameraUpdate(CaptureFragment surface) {
        surface.updateStoryCameraState();
    }

    /**
     * Waits until the gallery button has a non-empty size before measuring its centre and starting
     * the zoom-out animation, reposting itself every 30 ms; started with 1, it gives up once
     * retryCount reaches 15.
     */
    private void checkAndAnimate(int retryCount) {
        Rect rect = CaptureUtils.getViewRect(mGalleryImg);
        if (rect.width() > 0 && rect.height() > 0) {
            initThumbnailHolderLocation(mGalleryImg);
            checkAndStartZoomOutAnimation();
        } else if (retryCount < TOTAL_RETRY_COUNT) {
            mGalleryImg.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            retryCheckAndAnimate(CaptureFragment.this, retryCount + 1);
                        }
                    },
                    WAIT_TIME_FOR_ANIMATION);
        } else {
            LogUtils.info(TAG, "checkAndAnimate, retry count exceed");
        }
    }

    /**
     * Plays the thumbnail zoom-out animation only when the shared-preference flag allows it, then
     * writes the flag back as false so the animation plays once until the flag is set again.
     */
    private void checkAndStartZoomOutAnimation() {
        isCaptureGalleryZoomOutAllowed = SharedPreferencesHelper.getBoolean(getContext(),
                "if-capture-gallery-zoom-out-animation-allowed", false);
        if (mContext != null && mGalleryImg != null && isCaptureGalleryZoomOutAllowed) {
            startBackAnimation();
            isCaptureGalleryZoomOutAllowed = false;
            SharedPreferencesHelper.put(getContext(),
                    "if-capture-gallery-zoom-out-animation-allowed",
                    isCaptureGalleryZoomOutAllowed);
        }
    }

    /**
     * Chooses and sets up the beauty button: story and video ringtone modes use the story button
     * and hide the default one, and other modes resize the default one to the record icon size.
     * The button is shown only in record-only mode when skin beauty is supported, and is hidden
     * otherwise.
     */
    private void configBeautyButton() {
        if (isSupportStoryFeature()) {
            mRootView.findViewById(R.id.background_and_beauty).setVisibility(View.GONE);
            mBackgroundBeauty = mRootView.findViewById(R.id.story_background_and_beauty);
        } else if (isSupportVideoRingtone()) {
            mRootView.findViewById(R.id.background_and_beauty).setVisibility(View.GONE);
            mBackgroundBeauty = mRootView.findViewById(R.id.story_background_and_beauty);
        } else {
            mBackgroundBeauty = mRootView.findViewById(R.id.background_and_beauty);
            ViewGroup.LayoutParams layoutParams = mBackgroundBeauty.getLayoutParams();
            layoutParams.width =
                    UiUtils.getNewPxDpi(R.dimen.ms_video_msg_record_capture_icon_size, mContext);
            layoutParams.height =
                    UiUtils.getNewPxDpi(R.dimen.ms_video_msg_record_capture_icon_size, mContext);
            mBackgroundBeauty.setLayoutParams(layoutParams);
        }
        boolean isSupportSkinBeauty = MediaEffectClientApi.create().isSupportSkinBeauty();
        LogUtils.info(TAG, "IS_SUPPORT_SKINBEAUTY: " + isSupportSkinBeauty
            + " isFrontCamera:" + isFrontCamera);
        CaptureHelper.setBackgroundBeautyImage(mIsBeauty, isSupportStoryFeature(),
            isSupportVideoRingtone(), mBackgroundBeauty);
        // The click handler refuses with a toast on an unfolded screen unless the outer fold uses
        // the front camera, and with the rear camera; only the front camera toggles the panel.
        if (getCaptureMode(this) == CaptureConstant.CaptureMode.ONLY_RECORDER
            && isSupportSkinBeauty) {
            mBackgroundBeauty.setVisibility(View.VISIBLE);
            initBeauty();
            mBackgroundBeauty.setOnClickListener(
                new NoDuplicateClickListener() {
                    @Override
                    public void onNormalClick(View view) {
                        if (UiUtils.isUnfoldedState(getActivity())
                            && !UiUtils.isOutFoldWithFrontCamera()) {
                            CaptureHelper.makeMediaEffectToast(
                                R.string.media_effect_not_support_for_rear_camera, getActivity());
                            return;
                        }
                        if (MediaEffectClientApi.create().isFrontCamera()) {
                            showBeautyBackground(!isBeauty(CaptureFragment.this));
                            if (isSupportStoryFeature() || isSupportVideoRingtone()) {
                                getBackgroundBeauty(CaptureFragment.this).
                                        setSelected(isBeauty(CaptureFragment.this));
                            }
                        } else {
                            CaptureHelper.makeMediaEffectToast(
                                R.string.media_effect_not_support_for_rear_camera, getActivity());
                        }
                    }

                    @Override
                    public void onDuplicateClick() {
                        /* do nothing */
                    }
                });
        } else {
            mBackgroundBeauty.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the preview view to the capture manager, applies a restored camera id, sizes the
     * preview and installs touch handling. The preview stays hidden when the camera is not allowed
     * or this is not the current story page, so startCamera has to show it again.
     */
    private void configCameraView() {
        mCameraBgView = mRootView.findViewById(R.id.bg_view_before_open);
        ImageView animateBgView = mRootView.findViewById(R.id.animate_bg_view);
        animationHelper.setCameraBackgroundView(animateBgView);
        mCameraView = mRootView.findViewById(R.id.camera_view);
        if (mIsStoryVideoCaptureMode) {
            mCameraView.setVideoCaptureConfig(mConfig);
        }
        mCameraView.setCaptureManager(mCaptureManager);
        if (!TextUtils.isEmpty(mViewCameraId)) {
            // The restored id is applied only when the device is folded or the outer screen uses
            // the front camera; it is then cleared so a later configCameraView call does not
            // reapply it.
            if (!UiUtils.isUnfoldedState(mContext) || UiUtils.isOutFoldWithFrontCamera()) {
                mCameraView.setDefaultCameraId(mViewCameraId);
                isFrontCamera = TextUtils.equals(FRONT_CAMERA_ID, mViewCameraId);
                MediaEffectClientApi.create().setIsFrontCamera(isFrontCamera);
                mViewCameraId = "";
            }
        }
        initCameraViewSize();
        if (!isCameraAllowed || !isCurrentCameraPage()) {
            mCameraView.setVisibility(View.GONE);
        }
        mCameraView.setDeviceOrientation(CaptureHelper.getCurrentDeviceOrientation(mContext));
        // Pinch gestures change the capture manager's zoom scale directly; onTouch sends only
        // two-pointer events here.
        mScaleDetector =
                new PinchToZoomGestureDetector(
                        getContext(),
                        new PinchToZoomGestureDetector.ScaleListener() {
                            @Override
                            public void onScaleChange(float scaleFactor) {
                                getCaptureManager(CaptureFragment.this).setZoomScale(scaleFactor);
                            }
                        });
        mCameraView.setOnTouchListener(this);
    }

    private void configCaptureHint() {
        mVideoMsgHintView = mRootView.findViewById(R.id.video_msg_record_hint_view);
        mVideoMsgHintView.hideVideoMsgHint();
    }

    /**
     * Sets the hint text and capture button behaviour for the capture mode and passes the mode to
     * the capture manager. pictureButton must already exist, so configPictureButton has to run
     * first. For example, a video message gets a 3000 ms minimum and a 30100 ms maximum, while
     * story video gets no minimum and 59999 ms.
     */
    private void configCaptureType() {
        mTextHint = mRootView.findViewById(R.id.hint);
        UiUtils.adapterOlderPersonFont(mTextHint, HINT_FONT_SIZE);
        mVideoMsgCountDownHint = mRootView.findViewById(R.id.video_msg_record_count_down_time);
        switch (mCaptureMode) {
            case ONLY_PICTURE:
                if (isSupportStoryFeature()) {
                    mTextHint.setVisibility(View.GONE);
                } else {
                    mTextHint.setText(R.string.ms_picture_only);
                    mTextHint.setVisibility(View.VISIBLE);
                }
                pictureButton.setButtonFeatures(257);
                pictureButton.setContentDescription(getString(R.string.ms_picture_only));
                mCaptureManager.setCaptureMode(CaptureConstant.CaptureMode.ONLY_PICTURE);
                break;
            case ONLY_RECORDER:
                if (mIsStoryVideoCaptureMode) {
                    mTextHint.setVisibility(View.GONE);
                    pictureButton.setButtonFeatures(260);
                    pictureButton.setMinDuration(0);
                    pictureButton.setDuration(VIDEO_STORY_MAX_DURATION);
                } else {
                    mTextHint.setText(R.string.ms_record_only);
                    pictureButton.setButtonFeatures(258);
                    pictureButton.setMinDuration(VIDEO_MSG_MIN_DURATION);
                    pictureButton.setDuration(VIDEO_MSG_MAX_DURATION);
                }
                pictureButton.setContentDescription(getString(R.string.ms_record_only));
                mCaptureManager.setCaptureMode(CaptureConstant.CaptureMode.ONLY_RECORDER);
                break;
            default:
                mTextHint.setText(R.string.ms_capture_picture_and_record);
                pictureButton.setButtonFeatures(259);
                pictureButton.setContentDescription(
                        getString(R.string.ms_capture_picture_and_record));
                mCaptureManager.setCaptureMode(CaptureConstant.CaptureMode.PICTURE_AND_RECORDER);
                break;
        }
    }

    /**
     * Applies a flash option chosen in the settings panel. highlightIcon(false) runs before
     * mCurrentFlashMode is replaced, so it removes the highlight from the previously selected
     * option; then the panel closes and the mode reaches the capture manager.
     */
    private void configFlash(CaptureConstant.FlashMode mode) {
        configFlashIcon(mode);
        highlightIcon(false);
        mCurrentFlashMode = mode;
        mFlashSettingView.setVisibility(View.GONE);
        getCaptureManager(this).configFlash(mode);
    }

    /**
     * Returns early for a null mode or a fragment that is no longer attached, because this is also
     * reached from handler messages that can arrive late; each mode sends its own analytics code
     * and sets isAutoFlashMode.
     */
    private void configFlashIcon(CaptureConstant.FlashMode mode) {
        if (mode == null || !isAdded() || isDetached()) {
            LogUtils.info(TAG, "configFlashIcon : fragment not valid");
            return;
        }
        switch (mode) {
            case ON:
                CaptureHelper.sendHaInfo("1", mConfig);
                mFlashIcon.setImageResource(R.drawable.ic_ms_camera_setting_flash_on);
                mFlashIcon.setContentDescription(getString(R.string.accessibility_falsh_mode_on));
                isAutoFlashMode = false;
                break;
            case OFF:
                CaptureHelper.sendHaInfo("2", mConfig);
                mFlashIcon.setImageResource(R.drawable.ic_ms_camera_setting_flash_off);
                mFlashIcon.setContentDescription(getString(R.string.accessibility_falsh_mode_off));
                isAutoFlashMode = false;
                break;
            case ALWAYS:
                CaptureHelper.sendHaInfo("3", mConfig);
                mFlashIcon.setImageResource(R.drawable.ic_ms_camera_setting_flash_always);
                mFlashIcon.setContentDescription(
                        getString(R.string.accessibility_falsh_mode_torch));
                isAutoFlashMode = false;
                break;
            case AUTO:
                CaptureHelper.sendHaInfo("0", mConfig);
                mFlashIcon.setImageResource(R.drawable.ic_ms_camera_setting_flash_auto);
                mFlashIcon.setContentDescription(getString(R.string.accessibility_falsh_mode_auto));
                isAutoFlashMode = true;
                break;
            default:
        }
    }

    /**
     * With flash needed, shows the icon for the current mode; without it, clears the mode to null
     * so highlightIcon and onSaveInstanceState skip it. The options panel is closed in both cases.
     */
    private void configFlashVisibility(boolean isNeedFlash) {
        if (isNeedFlash) {
            configFlashIcon(mCurrentFlashMode);
            mFlashIcon.setVisibility(View.VISIBLE);
        } else {
            mCurrentFlashMode = null;
            mFlashIcon.setVisibility(View.GONE);
        }
        mFlashSettingView.setVisibility(View.GONE);
    }

    /**
     * Sets up the gallery button only when an activity and a selection config exist; otherwise
     * mGalleryImg stays null, which is why other code checks it before use.
     */
    private void configGallery() {
        Activity activity = getActivity();
        if (activity == null || getConfig(this).getSelectionConfig() == null) {
            return;
        }
        initGalleryOption(mRootView);
        ViewGroup.LayoutParams layoutParams = mGalleryImg.getLayoutParams();
        layoutParams.width =
                UiUtils.getNewPxDpi(R.dimen.ms_video_msg_record_capture_icon_size, mContext);
        layoutParams.height =
                UiUtils.getNewPxDpi(R.dimen.ms_video_msg_record_capture_icon_size, mContext);
        mGalleryImg.setLayoutParams(layoutParams);
        mGalleryImg.setOnClickListener(
                new NoDuplicateClickListener() {
                    @Override
                    public void onNormalClick(View view) {
                        // A click first cancels any recording and records the button's centre for
                        // the later zoom-out animation, then needs free storage and the media
                        // permissions before opening the gallery; if permission is denied nothing
                        // happens.
                        if (getPictureButton(CaptureFragment.this) != null) {
                            getPictureButton(CaptureFragment.this).recordCancel(false);
                            getPictureButton(CaptureFragment.this).setIsInForegroundAndResume(true);
                        }
                        initThumbnailHolderLocation(getGalleryImg(CaptureFragment.this));
                        final boolean isMemoryAvailable =
                                CommonUtils.isMemoryAvailable(
                                        getAppContext(CaptureFragment.this),
                                        getConfig(CaptureFragment.this),
                                        isStoryVideoCaptureMode(CaptureFragment.this));
                        if (isMemoryAvailable) {
                            Optional.ofNullable(
                                    PermissionManager.getInstance(
                                            getAppContext(CaptureFragment.this)))
                                    .ifPresent(
                                            permission -> {
                                                if (!permission.checkRelationPermission(
                                                        PermissionContactsUtil
                                                                .MEDIA_SELECT_BASE_REQUEST_PERMISSIONS)) {
                                                    permission.requestRelatedPermissions(
                                                            PermissionContactsUtil
                                                                    .MEDIA_SELECT_BASE_REQUEST_PERMISSIONS,
                                                            new CheckPermissionCallback() {
                                                                @Override
                                                                public void onGranted() {
                                                                    onGalleryClick(
                                                                            CaptureFragment.this,
                                                                            activity);
                                                                }

                                                                @Override
                                                                public void onDenied(
                                                                        List<String> deniedPermission) {}
                                                            });
                                                } else {
                                                    onGalleryClick(CaptureFragment.this, activity);
                                                }
                                            });
                        }
                    }

                    @Override
                    public void onDuplicateClick() {
                        /* do nothing */
                    }
                });
    }

    /**
     * Keeps the capture manager and preview rotation in quarter turns matching the device
     * orientation. The initial rotation is degrees divided by 90, so 270 becomes 3. Any earlier
     * listener is disabled before a new one replaces it, so repeated calls do not leave two
     * listeners running.
     */
    private void configOrientation() {
        if (!mConfig.isSupportRotation() || mContext == null) {
            LogUtils.info(TAG,
                    "Rotation config is disabled isSupportRotation:" + mConfig.isSupportRotation());
            return;
        }
        mCaptureManager.setRotation(
                CaptureHelper.getCurrentDeviceOrientation(mContext) / 90);
        mCameraView.setDisplayRotation(
                CaptureHelper.getCurrentDeviceOrientation(mContext) / 90);
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
        mOrientationEventListener =
                new OrientationEventListener(mContext, SensorManager.SENSOR_DELAY_NORMAL) {
                    @Override
                    public void onOrientationChanged(int orientation) {
                        if (orientation == ORIENTATION_UNKNOWN) {
                            return;
                        }
                        int rotateOrientation = orientation;
                        // In video message mode on a device whose natural orientation is rotated,
                        // the sensor angle is shifted by that rotation. For example, with a
                        // default rotation of 1 and a reading of 300, the result is 300 + 90 - 360
                        // = 30. A negative result is wrapped back into the 0 to 359 range.
                        if (getDeviceDefaultRotation(CaptureFragment.this) > 0
                                && isVideoMsg()) {
                            rotateOrientation =
                                    orientation
                                            + getDeviceDefaultRotation(CaptureFragment.this) * 90
                                            - 360;
                            if (rotateOrientation < 0) {
                                rotateOrientation += 360;
                            }
                        }
                        int currentDisplayRotation =
                                getCameraView(CaptureFragment.this).getDisplayRotation();
                        int angle;
                        // Snap to a right angle only within 10 degrees of it,
                        // otherwise keep the current rotation.
                        if (rotateOrientation > 350 || rotateOrientation < 10) {
                            angle = 0;
                        } else if (rotateOrientation > 80 && rotateOrientation < 100) {
                            angle = 90;
                        } else if (rotateOrientation > 170 && rotateOrientation < 190) {
                            angle = 180;
                        } else if (rotateOrientation > 260 && rotateOrientation < 280) {
                            angle = 270;
                        } else {
                            angle = currentDisplayRotation * 90;
                        }
                        int displayRotation = angle / 90;
                        // Only a change in rotation is pushed to the manager and view; the preview
                        // itself is turned only when CaptureUtils.isRotateForCameraPreview allows
                        // that angle.
                        if (displayRotation != currentDisplayRotation) {
                            LogUtils.info(
                                    getLogTag(),
                                    "onOrientationChanged:"
                                            + displayRotation
                                            + ", realRotation:"
                                            + currentDisplayRotation);
                            getCaptureManager(CaptureFragment.this).setRotation(displayRotation);
                            getCameraView(CaptureFragment.this).setDisplayRotation(displayRotation);
                            if (CaptureUtils.isRotateForCameraPreview(
                                    getAppContext(CaptureFragment.this), angle)) {
                                getCameraView(CaptureFragment.this).onOrientationChanged(angle);
                            }
                        }
                    }
                };
        // On a device that cannot report orientation the listener stays disabled, and the rotation
        // set above stays fixed.
        if (mOrientationEventListener.canDetectOrientation()) {
            mOrientationEventListener.enable();
        } else {
            mOrientationEventListener.disable();
        }
    }

    /**
     * Sets up the capture button: bottom margins first, then size and radii in dpi-adjusted
     * pixels. CaptureListenerImpl is attached to receive photo and recording callbacks, and
     * accessibility reports the button as a clickable Button.
     */
    private void configPictureButton() {
        picture = mRootView.findViewById(R.id.picture);
        updatePictureBottomMargin();
        handleStoryPictureBottomMargin();
        pictureButton = mRootView.findViewById(R.id.picture_button);
        ViewGroup.LayoutParams layoutParams = pictureButton.getLayoutParams();
        layoutParams.width = UiUtils.getNewPxDpi(R.dimen.ms_capture_button_width, mContext);
        layoutParams.height = UiUtils.getNewPxDpi(R.dimen.ms_capture_button_width, mContext);
        pictureButton.setLayoutParams(layoutParams);
        pictureButton.setIsInForegroundAndResume(true);
        pictureButton.setSize(
                UiUtils.getNewPxDpi(R.dimen.ms_capture_button_outside_radius, mContext),
                UiUtils.getNewPxDpi(R.dimen.ms_capture_button_outside_radius_after, mContext),
                UiUtils.getNewPxDpi(R.dimen.ms_capture_button_inside_radius, mContext),
                UiUtils.getNewPxDpi(R.dimen.ms_capture_button_timer_stroke_width_after,
                        mContext));
        pictureButton.setCaptureListener(new CaptureListenerImpl());
        pictureButton.bindFragment(this);
        pictureButton.setAccessibilityDelegate(
                new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(
                            View host, AccessibilityNodeInfo info) {
                        if (host == null || info == null) {
                            return;
                        }
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.setClassName(Button.class.getName());
                        info.setClickable(true);
                    }
                });
    }

    /**
     * In record-only mode, registers the camera-open callback and the local receiver that closes
     * the screen when a call starts.
     */
    private void configSettings() {
        if (getCaptureMode(this) == CaptureConstant.CaptureMode.ONLY_RECORDER) {
            MediaEffectClientApi.create().setCameraCallback(new OpenCameraCallbackImpl());
            initLocalBroadcastReceiver();
        }
    }

    /**
     * Wires the camera switch button; the preview's own switch events go to
     * SwitchCameraClickListenerImpl. On an unfolded screen a flip tip is shown and the switch goes
     * ahead only when the outer fold uses the front camera.
     */
    private void configSwitchButton() {
        switchVideo = mRootView.findViewById(R.id.switch_video);
        switchCameraRing = mRootView.findViewById(R.id.switch_camera_ring);
        animationHelper.setSwitchImage(switchCameraRing);
        mCameraView.setSwitchCameraListener(new SwitchCameraClickListenerImpl());
        switchVideo.setOnClickListener(
                new NoDuplicateClickListener() {
                    @Override
                    public void onNormalClick(View view) {
                        if (UiUtils.isUnfoldedState(getAppContext(CaptureFragment.this))) {
                            FoldScreenUtil.showTahFlipTip(getAppContext(CaptureFragment.this));
                            LogUtils.info(getLogTag(),
                                    "isOutFoldWithFrontCamera : "
                                            + UiUtils.isOutFoldWithFrontCamera());
                            if (!UiUtils.isOutFoldWithFrontCamera()) {
                                return;
                            }
                        }
                        // In story mode the flip animation runs from the currently selected side
                        // before the camera actually switches.
                        if (isSupportStoryFeature()) {
                            Optional<Boolean> isFront = isFrontCameraSelected();
                            if (isFront.isPresent() && isFront.get()) {
                                getAnimationHelper(CaptureFragment.this).
                                        animateFlipFrontToBack(
                                                getCameraView(CaptureFragment.this),
                                                getActivity());
                            } else {
                                getAnimationHelper(CaptureFragment.this).
                                        animateFlipBackToFront(
                                                getCameraView(CaptureFragment.this),
                                                getActivity());
                            }
                        }
                        triggerSwitchCamera(CaptureFragment.this);
                    }

                    @Override
                    public void onDuplicateClick() {
                        /* do nothing */
                    }
                });
        switchVideo.setAccessibilityDelegate(
                new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityEvent(
                            View host, AccessibilityEvent event) {
                        if (host == null || event == null) {
                            return;
                        }
                        super.onInitializeAccessibilityEvent(host, event);
                        // Refreshes the front/back spoken description when accessibility hover
                        // leaves the button, so it matches the camera that is now active.
                        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_HOVER_EXIT) {
                            refreshSwitchVideoDescription(CaptureFragment.this);
                        }
                    }
                });
        setSwitchVideoContentDescription();
    }

    /**
     * Sets up the back button, the flash icon with its four options, and the text direction. The
     * back click hides a showing fold tip before calling the back listener, and does nothing
     * without a listener. The early return means the RTL or LTR mirroring of the toolbar, capture
     * area and gallery parent is applied only in story mode.
     */
    private void configTopbar() {
        mToolBarLayout = mRootView.findViewById(R.id.toolbar_confirm);
        if (!UiUtils.isInMultiWindowMode(getActivity())) {
            UiUtils.fitStatusBar(mToolBarLayout, getActivity());
        }
        mCaptureBackImg =
                mRootView.findViewById(
                        R.id.back_to_previous);
        mCaptureBackImg.setOnClickListener(
                (v) -> {
                    if (null != mBackListener) {
                        if (FoldScreenUtil.isTahTipsOnShowing()) {
                            FoldScreenUtil.hideTahFlipTip(mContext);
                        }
                        mBackListener.onBack();
                    }
                });
        mFlashIcon = mRootView.findViewById(R.id.flash_icon);
        mFlashIcon.setOnClickListener((v) -> configFlashView(true));
        mFlashSettingView = mRootView.findViewById(R.id.flash);
        mFlashSettingView.setVisibility(View.GONE);
        mFlashOn = mRootView.findViewById(R.id.flash_on);
        mFlashOff = mRootView.findViewById(R.id.flash_off);
        mFlashAuto = mRootView.findViewById(R.id.flash_auto);
        mFlashAlways = mRootView.findViewById(R.id.flash_always);
        mFlashOn.setOnClickListener((v) -> configFlash(CaptureConstant.FlashMode.ON));
        mFlashOff.setOnClickListener((v) -> configFlash(CaptureConstant.FlashMode.OFF));
        mFlashAuto.setOnClickListener((v) -> configFlash(CaptureConstant.FlashMode.AUTO));
        mFlashAlways.setOnClickListener((v) -> configFlash(CaptureConstant.FlashMode.ALWAYS));
        ConstraintLayout pictureTakeView = mRootView.findViewById(R.id.picture);
        RelativeLayout galleryToCameraParent =
                mRootView.findViewById(R.id.rl_gallery_to_camera_parent);
        if (!mConfig.isShowCameraCaptureText()) {
            return;
        }
        if (AppUtils.isDeviceUsingRtlLanguage(getActivity())) {
            mToolBarLayout.setRotationY(getResources().getInteger(R.integer.angle_rotation_for_rtl));
            pictureTakeView.setRotationY(getResources()
                    .getInteger(R.integer.angle_rotation_for_rtl));
            galleryToCameraParent.setRotationY(getResources()
                    .getInteger(R.integer.angle_rotation_for_rtl));
        } else {
            mToolBarLayout.setRotationY(getResources().getInteger(R.integer.angle_rotation_for_ltr));
            pictureTakeView.setRotationY(getResources()
                    .getInteger(R.integer.angle_rotation_for_ltr));
            galleryToCameraParent.setRotationY(getResources()
                    .getInteger(R.integer.angle_rotation_for_ltr));
        }
    }

    /**
     * Builds or updates the wide-angle zoom bar only for video messages and only once the media
     * effect client is available; changeWideAngleAvaiableEvent covers the case where it becomes
     * available later.
     */
    private void configZoombar() {
        LogUtils.info(TAG, "configZoombar isFrontCamera:" + isFrontCamera);
        if (isVideoMsg() && MediaEffectClientApi.create().isMediaEffectAvailable()) {
            updateZoomBarIsVisible();
        }
    }

    /**
     * Fades the controls back in after a capture, and only in story mode. The gallery button is
     * skipped when its zoom-out animation is allowed in story mode, because that animation
     * restores it instead.
     */
    private void doAnimationForFadeIn() {
        if (mConfig != null && !mConfig.isShowCameraCaptureText()) {
            return;
        }
        if ((switchVideo == null) || (pictureButton == null)) {
            return;
        }
        Animation fadeInEffect = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_effect);
        fadeInEffect.setDuration(ANIMARTION_DURATION);
        fadeInEffect.setStartOffset(ANIMARTION_OFFSET);
        switchVideo.startAnimation(fadeInEffect);
        if (!isSupportStoryFeature() || !isCaptureGalleryZoomOutAllowed) {
            if (mGalleryImg != null) {
                mGalleryImg.startAnimation(fadeInEffect);
            }
        }
        pictureButton.startAnimation(fadeInEffect);
    }

    /**
     * Media type passed to GalleryImageHelper for the gallery preview image: 2 for story video, 1
     * for story, 0 otherwise.
     */
    private int getSelectionType() {
        if (mIsStoryVideoCaptureMode) {
            return 2;
        }
        return isSupportStoryFeature() ? 1 : 0;
    }

    /**
     * Opens the media selector. In story mode the parent fragment receives the result instead of
     * this fragment.
     */
    private void handleGalleryClick(Activity activity) {
        SelectionConfig selectionConfig = mConfig.getSelectionConfig();
        Fragment fragmentToRequest = isSupportStoryFeature() ? getParentFragment() : this;

        CommonUtils.createMediaSelector(fragmentToRequest, selectionConfig, TAG)
                .ifPresent(
                        mediaSelector -> {
                            // Story or ringtone mode that goes to the system gallery marks the
                            // gallery as zoomed in and blocks the zoom-out until return. Otherwise
                            // the selector is set up for ringtone or story editing and opened with
                            // the zoom pivot between the gallery and switch buttons.
                            if ((isSupportStoryFeature() || isSupportVideoRingtone())
                                && CommonUtils.isGotoHuaweiGallery()) {
                                isGalleryImgZoomedIn = true;
                                isCaptureGalleryZoomOutAllowed = false;
                                CommonUtils.launchGallerySelection(
                                        mediaSelector,
                                        mGalleryImg, switchVideo, activity,
                                        selectionConfig.getMediaEditSource());
                            } else {
                                if (isSupportVideoRingtone()) {
                                    mediaSelector.setIsVideoRingtone(true);
                                    mediaSelector
                                            .setMediaEditSource(selectionConfig.getMediaEditSource());
                                } else {
                                    mediaSelector.setIsSupportStoryEdit(true);
                                }
                                ZoomPivotHelper.AnimPivot animPivot = ZoomPivotHelper
                                        .getAnimPivot(mGalleryImg, switchVideo);
                                openMediaSelector(mediaSelector, activity, animPivot);
                            }
                        });
    }

    /**
     * In story mode, lifts the capture area above the navigation bar when one exists outside
     * multi-window. For example, a 126 px navigation bar and a 60 px base margin give a 186 px
     * bottom margin.
     */
    private void handleStoryPictureBottomMargin() {
        if (mContext == null || !isSupportStoryFeature() || picture == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = picture.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams params =
                    (ConstraintLayout.LayoutParams) layoutParams;
            final int captureMarginBottom = mContext.getResources().
                    getDimensionPixelSize(R.dimen.ms_capture_button_margin_bottom);
            if (AppUtils.isNavigationBarExist(getActivity())
                    && !UiUtils.isInMultiWindowMode(getActivity())) {
                int bottomNavigationHeight =
                        AppUtils.getNavigationHeight(getActivity(), false);
                params.bottomMargin = bottomNavigationHeight + captureMarginBottom;
            } else {
                params.bottomMargin = captureMarginBottom;
            }
            picture.setLayoutParams(params);
        }
    }

    /**
     * Swaps the current mode's option icon between its highlighted and normal drawable; the
     * default branch covers AUTO.
     */
    private void highlightIcon(boolean isHighlight) {
        if (mCurrentFlashMode == null) {
            return;
        }
        switch (mCurrentFlashMode) {
            case ON:
                Drawable onDrawable =
                        isHighlight ? mRootView
                                .getResources().getDrawable(
                                        R.drawable.ic_ms_camera_setting_flash_on_highlight)
                                : mRootView.getResources().getDrawable(
                                        R.drawable.ic_ms_camera_setting_flash_on);
                mFlashOn.setImageDrawable(onDrawable);
                break;
            case OFF:
                Drawable offDrawable =
                        isHighlight ? mRootView
                                .getResources().getDrawable(
                                        R.drawable.ic_ms_camera_setting_flash_off_highlight)
                                : mRootView.getResources().getDrawable(
                                        R.drawable.ic_ms_camera_setting_flash_off);
                mFlashOff.setImageDrawable(offDrawable);
                break;
            case ALWAYS:
                Drawable alwaysDrawable =
                        isHighlight ? mRootView
                                .getResources().getDrawable(
                                        R.drawable.ic_ms_camera_setting_flash_always_highlight)
                                : mRootView.getResources().getDrawable(
                                        R.drawable.ic_ms_camera_setting_flash_always);
                mFlashAlways.setImageDrawable(alwaysDrawable);
                break;
            default:
                Drawable autoDrawable =
                        isHighlight ? mRootView
                                .getResources().getDrawable(
                                        R.drawable.ic_ms_camera_setting_flash_auto_highlight)
                                : mRootView.getResources().getDrawable(
                                        R.drawable.ic_ms_camera_setting_flash_auto);
                mFlashAuto.setImageDrawable(autoDrawable);
                break;
        }
    }

    /**
     * Outside story video, opens the beauty panel when the front camera was last used. With the
     * rear camera the button is dimmed and shown unselected.
     */
    private void initBeauty() {
        LogUtils.info(TAG, "initBeauty isFrontCamera:" + isFrontCamera);
        if (!mIsStoryVideoCaptureMode) {
            showBeautyBackground(isFrontCamera);
        }
        if (!MediaEffectClientApi.create().isFrontCamera()) {
            setMediaEffectButtonAttr(MEDIA_EFFECT_HALF_TRANSPARENT);
            mBackgroundBeauty.setSelected(MediaEffectClientApi.create().isFrontCamera());
        }
    }

    /**
     * Works out the preview size in order, with later cases winning: the real screen size, then
     * the magic-window size for record mode on a tablet, then the multi-window size. For example,
     * in multi-window with screenHeightDp 400 at density 3 and a 90 px status bar, the height is
     * 1200 - 90 = 1110 px.
     */
    private void initCameraViewSize() {
        int screenWidth = CaptureHelper.getScreenWidthSize(getContext());
        int screenHeight = CaptureHelper.getScreenHeightRealSize(getContext());
        if (mCaptureMode == CaptureConstant.CaptureMode.ONLY_RECORDER) {
            if (MessageColumnUtils.IS_TABLET && UiUtils.isInMagicWindow(getContext())) {
                screenWidth = UiUtils.getScreenWidthWithoutSideWidthForMagic(getContext());
                screenHeight = UiUtils.getScreenHeightForMagic(getContext());
            }
        }
        if (UiUtils.isInMultiWindowMode(getActivity())) {
            screenWidth = CommonUtils.dpToPx(getContext(), getResources()
                    .getConfiguration().screenWidthDp);
            int statusBarHeight = AppUtils.getStatusBarHeight(getContext());
            screenHeight = CommonUtils.dpToPx(getContext(), getResources()
                    .getConfiguration().screenHeightDp) - statusBarHeight;
        }
        mCameraView.initSize(new Size(screenWidth, screenHeight));
    }

    /**
     * Loads the configuration: callers from contacts get a built-in config and others must carry
     * one in the intent. It returns false when extras or config are missing, and onCreate then
     * finishes the activity.
     */
    private boolean initConfig(Activity activity) {
        Optional<Bundle> args = IntentHelper.getExtras(activity.getIntent());
        if (!args.isPresent()) {
            return false;
        }
        mIsFromContacts = args.get().getBoolean(KEY_IS_FROM_CONTACTS);
        if (mIsFromContacts) {
            mConfig = CommonUtils.setCaptureConfig();
        } else {
            Optional<CaptureConfig> config =
                CommonUtils.extractConfigFromIntent(activity.getIntent(), CaptureConfig.class);
            if (!config.isPresent()) {
                return false;
            }
            mConfig = config.get();
        }
        if (mIsStoryVideoCaptureMode) {
            // set video record config
            CaptureConfig videoConfig = mConfig.getVideoCaptureConfig();
            if (videoConfig != null) {
                mConfig.setCaptureMode(videoConfig.getCaptureMode());
                mConfig.setSelectionConfig(videoConfig.getSelectionConfig());
            }
        }
        // The parent fragment becomes the camera state listener only in story mode and only when
        // it implements the interface.
        if (isSupportStoryFeature() && getParentFragment() instanceof StoryCameraStateListener) {
            mStoryCameraStateListener = (StoryCameraStateListener) getParentFragment();
        }
        return (mConfig != null);
    }

    /**
     * In record-only mode, registers a receiver for configuration changes and replaces any
     * receiver registered earlier. On a change it re-reads the natural rotation, resizes and
     * re-rotates the preview on pads, unfolded screens and in multi-window, and cancels any
     * recording in progress.
     */
    private void initConfigChangeReceiver() {
        if (mCaptureMode != CaptureConstant.CaptureMode.ONLY_RECORDER) {
            return;
        }
        if (mContext != null && mConfigChangeReceiver != null) {
            mContext.unregisterReceiver(mConfigChangeReceiver);
            mConfigChangeReceiver = null;
        }
        mConfigChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_CONFIGURATION_CHANGED
                        .equals(IntentHelper.getAction(intent).orElse(""))
                        && getCameraView(CaptureFragment.this) != null) {
                    setDeviceDefaultRotation(CaptureFragment.this,
                            UiUtils.getDeviceDefaultOrientation(getAppContext(CaptureFragment.this)));
                    if (UiUtils.isPad(getAppContext(CaptureFragment.this))
                            || UiUtils.isUnfoldedState(getAppContext(CaptureFragment.this))
                            || UiUtils.isInMultiWindowMode(getAppContext(CaptureFragment.this))) {
                        getCameraView(CaptureFragment.this).setCameraRotationForVideoMsg();
                        updateCameraViewSize(CaptureFragment.this);
                    }
                    if (getPictureButton(CaptureFragment.this) != null) {
                        getPictureButton(CaptureFragment.this).recordCancel(false);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        if (mContext != null) {
            mContext.registerReceiver(mConfigChangeReceiver, filter);
        }
    }

    /**
     * Finds the gallery button, the full-screen zoom-out layout and the thumbnail, and loads the
     * latest media image into both. The fade-in animator is built once here and reused by each
     * zoom-out animation. The gallery button is hidden when the config needs editing.
     */
    private void initGalleryOption(View galleryToCameraParent) {
        mGalleryImg = galleryToCameraParent.findViewById(R.id.gallery);
        mGalleryZoomOutLayout =
                galleryToCameraParent.findViewById(R.id.gallery_to_camera_layout);
        mThumbnailView = galleryToCameraParent.findViewById(R.id.thumbnail_image);
        mThumbnailShowAnimation =
                ObjectAnimator.ofFloat(mThumbnailView, "alpha", ALPHA_0, ALPHA_1);
        mThumbnailShowAnimation.setInterpolator(
                new PathInterpolator(
                        INTERPOLATOR_X, INTERPOLATOR_Y_ONE,
                        INTERPOLATOR_X, INTERPOLATOR_Y_TWO));
        mThumbnailShowAnimation.setDuration(THUMBNAIL_SHOW_ANIMATION_TIME);
        mGalleryImg.setVisibility((mConfig != null && mConfig.isIsNeedEdit()) ? View.GONE : View.VISIBLE);
        mGalleryZoomOutLayout.setVisibility(View.INVISIBLE);
        GalleryImageHelper.getImageFromGallery(getContext(), mGalleryImg, getSelectionType());
        GalleryImageHelper.getImageFromGallery(getContext(), mThumbnailView, getSelectionType());
    }

    /**
     * Registers the local receiver that closes the screen when a media effect call starts, in
     * record-only or story mode; an earlier receiver is unregistered first so two are never
     * registered at once.
     */
    private void initLocalBroadcastReceiver() {
        if (mCaptureMode == CaptureConstant.CaptureMode.ONLY_RECORDER
                || isSupportStoryFeature()) {
            if (mContext != null && mBroadcastReceiver != null) {
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
            }
            mBroadcastReceiver =
                    new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            String stateNow = IntentHelper.getStringExtra(
                                    intent, EXTRA_STATE_NOW).orElse("");
                            if (Objects.equals(stateNow, VIDEO_MSG_CALLING)) {
                                closeCapture();
                            }
                        }
                    };
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_MEDIA_EFFECT_CALLING);
            if (mContext != null) {
                LocalBroadcastManager.getInstance(mContext)
                        .registerReceiver(mBroadcastReceiver, filter);
            }
        }
    }

    /**
     * Preloads the three camera sounds so playAudio can play them without a load delay; onDestroy
     * releases them.
     */
    private void initMediaActionSound() {
        mediaActionSound = new MediaActionSound();
        mediaActionSound.load(MediaActionSound.START_VIDEO_RECORDING);
        mediaActionSound.load(MediaActionSound.STOP_VIDEO_RECORDING);
        mediaActionSound.load(MediaActionSound.SHUTTER_CLICK);
    }

    private void initSharedBlurDrawable() {
        if (isSupportStoryFeature()) {
            Fragment fragment = getParentFragment();
            if (fragment != null
                    && fragment instanceof CameraSwitchAnimationHelper.SharedBlurDrawableHolder) {
                animationHelper.setSharedBlurDrawableHolder(
                        (CameraSwitchAnimationHelper.SharedBlurDrawableHolder) fragment);
            }
        }
    }

    /**
     * Stores the location of the view in the window as the target of the thumbnail animation.
     *
     * @param mainView the view to locate
     */
    private void initThumbnailHolderLocation(View mainView) {
        int[] location = new int[2];
        mainView.getLocationInWindow(location);
        // For example, a button at window position (100, 2000) with size 120 x 120 gives a centre
        // of (160, 2060); in multi-window the top edge, 2000, is used for Y.
        mThumbnailWindowLocationX = location[0] + mainView.getWidth() / 2f;
        if (UiUtils.isInMultiWindowMode(getActivity())) {
            mThumbnailWindowLocationY = location[1];
        } else {
            mThumbnailWindowLocationY = location[1] + mainView.getHeight() / 2f;
        }
    }

    /**
     * Makes sure the zoom bar exists, applies a restored wide-angle value above 0, then rebuilds
     * the bar's quick choices.
     */
    private void initWideAngleView() {
        if (mZoomBarLayout == null || mZoomBar == null) {
            initZoomBarView();
        }
        if (mWideAngleValue > 0f) {
            mZoomBar.setWideAngleStatus(mWideAngleValue);
        }
        updateZoomBarView();
    }

    /**
     * Inflates the zoom bar stub on first use only; after that the stub is gone from the tree,
     * findViewById returns null and this does nothing. mChoices is created only when the bar is
     * found, and updateZoomBarView checks for it.
     */
    private void initZoomBarView() {
        if (mRootView == null) {
            LogUtils.info(TAG, "View is null. Cannot init zoombar view");
            return;
        }
        ViewStub zoomBarViewStub = mRootView.findViewById(R.id.zoom_bar_view_msg_stub);
        if (zoomBarViewStub != null) {
            zoomBarViewStub.inflate();
            mZoomBarLayout = mRootView.findViewById(R.id.zoom_bar_msg_layout);
            mZoomBar = mRootView.findViewById(R.id.zoom_msg_bar);
            if (mZoomBar != null) {
                CaptureUtils.setZoomChangeListener(mZoomBar);
                mChoices = new ArrayList<>();
            }
        }
    }

    private boolean isCameraFrontNow() {
        return MediaEffectClientApi.create().isFrontCamera();
    }

    /**
     * Tells whether the preview should switch to match the camera last chosen on the parent story
     * page. The result is the XOR of the two front-camera states, so it is true only when they
     * differ. Unfolded screens answer true for story video and false otherwise without comparing.
     */
    private boolean isCameraSwitched() {
        if (isSupportStoryFeature() && getParentFragment() instanceof CaptureMainFragment) {
            Optional<Boolean> latestIsFront =
                    ((CaptureMainFragment) getParentFragment()).getLatestCameraState();
            Optional<Boolean> isFront = isFrontCameraSelected();
            if (UiUtils.isUnfoldedState(getActivity()) && mIsStoryVideoCaptureMode) {
                return true;
            } else if (UiUtils.isUnfoldedState(getActivity())) {
                return false;
            } else if (latestIsFront.isPresent() && isFront.isPresent()) {
                return latestIsFront.get() ^ isFront.get();
            }
        }
        return false;
    }

    /**
     * Outside story mode this is always the camera page. In story mode a call in progress answers
     * false, and otherwise the parent decides for photo or video.
     */
    private boolean isCurrentCameraPage() {
        if (isSupportStoryFeature()) {
            if (CommonUtils.isCallInProgress(getContext())) {
                return false;
            }
            Fragment fragment = getParentFragment();
            if (fragment instanceof CaptureMainFragment) {
                CaptureMainFragment captureMain = (CaptureMainFragment) fragment;
                return captureMain.checkCurrentCapturePage(mIsStoryVideoCaptureMode);
            }
        }
        return true;
    }

    /**
     * With the rear camera the zoom bar is hidden and wide angle is reset to 1.0 if it differs;
     * with the front camera the bar is shown and its value is applied.
     */
    private void manageZoomBarVisibility() {
        if (mZoomBar == null) {
            return;
        }
        if (!isCameraFrontNow()) {
            CaptureHelper.setViewVisibility(mZoomBarLayout, View.GONE);
            if (mZoomBar.getWideAngleValue() != ALPHA_1) {
                MediaEffectClientApi.create().wideAngle(ALPHA_1);
            }
        } else if (isCameraFrontNow()) {
            CaptureHelper.setViewVisibility(mZoomBarLayout, View.VISIBLE);
            MediaEffectClientApi.create().wideAngle(mZoomBar.getWideAngleValue());
        } else {
            LogUtils.info(TAG, "Wide angle value is one for back camera, no need to change");
        }
    }

    /**
     * In THROUGH mode the selector opens the next activity named in the config, and a missing or
     * empty class pair finishes the activity. Story and ringtone modes start it for result with
     * code 1010 and a zoom-in transition. Other modes start it plainly and finish this activity.
     * In any other invoke mode the selector is started for MEDIA_SELECTOR_REQUEST and the result
     * is handled in onActivityResult.
     */
    private void openMediaSelector(
            MediaSelector mediaSelector, Activity activity, ZoomPivotHelper.AnimPivot animPivot) {
        if (mConfig.getInvokeMode() == BaseConfig.InvokeMode.THROUGH) {
            Pair<String, String> nextActivityPair = mConfig.getNextActivityName();
            if (nextActivityPair == null
                    || TextUtils.isEmpty(nextActivityPair.first)
                    || TextUtils.isEmpty(nextActivityPair.second)) {
                ActivityHelper.finishActivityNotAnimate(activity);
                return;
            }
            if (mConfig.isShowCameraCaptureText()) {
                if (mIsFromSeepTask) {
                    mediaSelector.startForResult(
                            nextActivityPair.first, nextActivityPair.second, "sweep_task",
                            1010, mIsFromContacts);
                } else {
                    mediaSelector.startForResult(
                            nextActivityPair.first, nextActivityPair.second, mExtraString,
                            1010, mIsFromContacts);
                }
                // Writing false to the preference here blocks the zoom-out animation until the
                // flag is set again, and isGalleryImgZoomedIn makes onStart check for it on
                // return.
                if (isSupportStoryFeature()) {
                    isGalleryImgZoomedIn = true;
                    isCaptureGalleryZoomOutAllowed = false;
                    SharedPreferencesHelper.put(activity,
                            "if-capture-gallery-zoom-out-animation-allowed",
                            isCaptureGalleryZoomOutAllowed);
                    activity.overridePendingTransition(animPivot.getZoomInAnimResId(),
                            R.anim.media_select_fade_out);
                }
            } else if (isSupportVideoRingtone()) {
                mediaSelector.startForResult(
                        nextActivityPair.first, nextActivityPair.second, mExtraString,
                        1010, mIsFromContacts);
                isGalleryImgZoomedIn = true;
                isCaptureGalleryZoomOutAllowed = false;
                SharedPreferencesHelper.put(activity,
                        "if-capture-gallery-zoom-out-animation-allowed", false);
                activity.overridePendingTransition(
                    animPivot.getZoomInAnimResId(), R.anim.media_select_fade_out);
            } else {
                mediaSelector.start(nextActivityPair.first,
                        nextActivityPair.second, mExtraString);
                ActivityHelper.finishActivityNotAnimate(activity);
            }
        } else {
            mediaSelector.startForResult(MEDIA_SELECTOR_REQUEST);
        }
    }

    private void playAudio(int type) {
        if (null != mediaActionSound) {
            mediaActionSound.play(type);
        }
    }

    /**
     * For video messages, shows a cover over the preview (except in story video) and brings it to
     * the front. The first-frame callback then removes it, so the preview is never shown before
     * frames arrive.
     */
    private void registerAndInitCameraBgView() {
        if (!isVideoMsg() || mCameraBgView == null) {
            return;
        }
        if (mIsStoryVideoCaptureMode) {
            mCameraBgView.setVisibility(View.GONE);
        } else {
            mCameraBgView.setVisibility(View.VISIBLE);
        }
        mCameraBgView.bringToFront();
        MediaEffectClientApi.create().registerFrameAvailableCallBack(
            () -> { this.resetCameraBgView(); });
    }

    /**
     * The frame callback may come from another thread, so the cover is hidden through a
     * main-thread hop.
     */
    private void resetCameraBgView() {
        HandlerThreadUtil.runOnMainThread(
            () -> {
                if (mCameraBgView != null) {
                    if (mCameraBgView.getVisibility() == View.VISIBLE) {
                        mCameraBgView.setVisibility(View.GONE);
                    }
                }
            });
    }

    /**
     * In story mode, returns the flash to AUTO and makes the manager open its default camera on
     * the next launch, so the next story session starts fresh.
     */
    private void resetDefault() {
        if (isSupportStoryFeature()) {
            if (!isAutoFlashMode) {
                configFlash(CaptureConstant.FlashMode.AUTO);
            }
            if (mCaptureManager != null) {
                mCaptureManager.setDefaultCameraForNextLaunch();
            }
        }
    }

    /**
     * When the configuration changes during a recording, restores the record hint and re-enables
     * the beauty button.
     */
    private void resetViewWhenConfigChanged() {
        if (MediaEffectClientApi.create().isRecording()) {
            refreshCaptureView();
            setBeautyButtonEnable(true);
        }
    }

    /**
     * The four flash options are rotated only while their panel is visible; the icon is always
     * rotated.
     */
    private void rotateFlash(int rotation) {
        CaptureUtils.rotateImage(mFlashIcon, rotation);
        if (mFlashSettingView.getVisibility() == View.VISIBLE) {
            CaptureUtils.rotateImage(mFlashOn, rotation);
            CaptureUtils.rotateImage(mFlashOff, rotation);
            CaptureUtils.rotateImage(mFlashAuto, rotation);
            CaptureUtils.rotateImage(mFlashAlways, rotation);
        }
    }

    /**
     * Moves and shrinks the full-screen thumbnail from the screen centre onto the gallery button
     * while it fades in. The real gallery button is hidden during the move and shown again at the
     * end, when the overlay is made invisible.
     */
    private void setAndStartAnimation(float transX, float transY, float scaleTo) {
        // Start animation from current location
        PropertyValuesHolder transXHolder =
                PropertyValuesHolder.ofFloat(TRANSLATION_X, FROM_TRANSLATION_ZERO, transX);
        PropertyValuesHolder transYHolder =
                PropertyValuesHolder.ofFloat(TRANSLATION_Y, FROM_TRANSLATION_ZERO, transY);
        PropertyValuesHolder scaleXHolder =
                PropertyValuesHolder.ofFloat(SCALE_X, SCALE_TO_ONE, scaleTo);
        PropertyValuesHolder scaleYHolder =
                PropertyValuesHolder.ofFloat(SCALE_Y, SCALE_TO_ONE, scaleTo);
        ObjectAnimator zoomOutAnimation =
                ObjectAnimator
                        .ofPropertyValuesHolder(
                                mGalleryZoomOutLayout, transXHolder,
                                transYHolder, scaleXHolder, scaleYHolder);
        zoomOutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        zoomOutAnimation.setDuration(MOVE_TO_THUMBNAIL_ANIMATION_TIME);
        zoomOutAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (getGalleryImg(CaptureFragment.this) != null) {
                    getGalleryImg(CaptureFragment.this).setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (getGalleryImg(CaptureFragment.this) != null) {
                    getGalleryImg(CaptureFragment.this).setVisibility(View.VISIBLE);
                }
                getGalleryZoomOutLayout(CaptureFragment.this).setVisibility(View.INVISIBLE);
            }
        });
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(mThumbnailShowAnimation, zoomOutAnimation);
        animSet.start();
    }

    /**
     * Makes the thumbnail a square of the given side, normally the screen width, and stretches the
     * zoom-out layout over its parent with no margins, so the animation starts full screen.
     */
    private void setLayoutParameter(int length) {
        mGalleryZoomOutLayout.setVisibility(View.VISIBLE);
        if (mThumbnailView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams thumbnailParams =
                    (RelativeLayout.LayoutParams) mThumbnailView.getLayoutParams();
            thumbnailParams.width = length;
            thumbnailParams.height = length;
            mThumbnailView.setLayoutParams(thumbnailParams);
            RelativeLayout.LayoutParams zoomLayoutParams =
                    mGalleryZoomOutLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams
                            ? (RelativeLayout.LayoutParams)
                            mGalleryZoomOutLayout.getLayoutParams()
                            : null;
            if (zoomLayoutParams != null) {
                zoomLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                zoomLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                zoomLayoutParams.setMargins(0, 0, 0, 0);
                mGalleryZoomOutLayout.setLayoutParams(zoomLayoutParams);
            }
        }
    }

    /**
     * Shows the beauty button fully opaque only when the media effect client reports the front
     * camera and CaptureHelper says the beauty light is needed; it decides from the client state,
     * and the argument is only logged.
     */
    private void setMediaEffectButtonByCamera(boolean isFrontCamera) {
        LogUtils.info(TAG, "buttonState isFrontCamera" + isFrontCamera);
        if (mBackgroundBeauty == null) {
            LogUtils.error(TAG, "beautyButton is null");
            return;
        }
        if (MediaEffectClientApi.create().isFrontCamera()
                && CaptureHelper.isNeedBeautyLight(mIsStoryVideoCaptureMode)) {
            setMediaEffectButtonAttr(MEDIA_EFFECT_OPAQUE);
        } else {
            setMediaEffectButtonAttr(MEDIA_EFFECT_HALF_TRANSPARENT);
        }
    }

    /**
     * Video messages read the camera side from the media effect client; other modes read it from
     * the capture manager.
     */
    private void setSwitchVideoContentDescription() {
        if (mCaptureManager != null) {
            if (isVideoMsg()) {
                switchFrontAndRearCamera(isCameraFrontNow());
            } else {
                switchFrontAndRearCamera(mCaptureManager.isFrontCamera());
            }
        }
    }

    /**
     * In story mode, shows the blur over the preview for 1200 ms with the front camera and 900 ms
     * otherwise, and returns the selected side for later blur setup in onResume.
     */
    private Optional<Boolean> showBlurView() {
        Optional<Boolean> isFront = isFrontCameraSelected();
        if (isSupportStoryFeature()) {
            if (isFront.isPresent() && isFront.get()) {
                animationHelper.showBlurViewForFixedTime(DELAY_1200, true, getActivity());
            } else {
                animationHelper.showBlurViewForFixedTime(DELAY_900, false, getActivity());
            }
        }
        return isFront;
    }

    private void showVideoMsgShortHint() {
        LogUtils.info(TAG, "Video msg the time is too short.");
        mVideoMsgHintView.showRecordShortHint();
        mVideoMsgCountDownHint.setVisibility(View.GONE);
    }

    /**
     * Starts the zoom-out from the screen centre to the gallery button. The decor view height
     * replaces the display height when an activity exists. For example, with width 1080, height
     * 2340, a target of (160, 2060) and a 120 px button: translation is (-380, 890) and the scale
     * is 120 / 1080, about 0.11.
     */
    private void startBackAnimation() {
        if (mContext.getSystemService(Context.WINDOW_SERVICE) instanceof WindowManager) {
            Display display =
                    ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                            .getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            int windowScreenWidth = outMetrics.widthPixels;
            int windowScreenHeight = outMetrics.heightPixels;
            if (getActivity() != null) {
                windowScreenHeight = getActivity().getWindow().getDecorView().getHeight();
            }
            setLayoutParameter(windowScreenWidth);
            GalleryImageHelper.getImageFromGallery(getContext(), mThumbnailView, getSelectionType());
            float transX =
                    mThumbnailWindowLocationX - (windowScreenWidth * DIVIDE);
            float transY =
                    mThumbnailWindowLocationY - (windowScreenHeight * DIVIDE);
            float scaleTo = mGalleryImg.getWidth() / (float) windowScreenWidth;
            setAndStartAnimation(transX, transY, scaleTo);
        }
    }

    /**
     * Opens the preview only when every condition holds in turn: camera allowed and current page,
     * root view visible, camera (and for video the recording) permission granted, and for story
     * video the media effect client ready.
     */
    private void startCamera() {
        if (!isCameraAllowed || !isCurrentCameraPage()) {
            LogUtils.info(TAG, "Camera is not allowed currently");
            return;
        }
        if (getView() == null || getView().getVisibility() != View.VISIBLE) {
            LogUtils.info(TAG, "Camera view is not visible");
            return;
        }
        ArrayList<String> permissions =
                CaptureUtils.getPermissions(
                        mCaptureMode != CaptureConstant.CaptureMode.ONLY_PICTURE);
        if (!PermissionManager.getInstance(mContext).checkRelationPermission(permissions)) {
            LogUtils.info(TAG, "Camera permission not available.");
            return;
        }
        if (mIsStoryVideoCaptureMode && !MediaEffectClientApi.create().isMediaEffectAvailable()) {
            LogUtils.info(TAG, "Media effect client is not ready.");
            return;
        }

        if (mCameraView != null) {
            mCameraView.setVisibility(View.VISIBLE);
            mCameraView.onResume();
        }
        // On an unfolded screen without the outer front camera, a video message is switched
        // through mediaEffectForCameraSwitch once the camera opens, so the effect state follows
        // the camera that actually opened.
        if (isVideoMsg() && UiUtils.isFoldScreen(getContext())
                && UiUtils.isUnfoldedState(getContext())
                && !UiUtils.isOutFoldWithFrontCamera()) {
            MediaEffectClientApi.create()
                    .registerOpenCameraSuccessCallBack(() -> mediaEffectForCameraSwitch());
        }
        registerAndInitCameraBgView();
    }

    /**
     * Starting at the current elapsed time makes the chronometer count from zero.
     */
    private void startTimer() {
        long now = SystemClock.elapsedRealtime();
        LogUtils.info(TAG, "startTimer: current:" + System.currentTimeMillis());
        mChronometer.setVisibility(View.VISIBLE);
        mChronometer.setBase(now);
        mChronometer.setFormat("%s");
        mChronometer.start();
    }

    /**
     * Pauses the preview, re-syncs the front-camera state on fold screens, and drops the open and
     * frame callbacks so they cannot fire after the camera stops.
     */
    private void stopCamera() {
        if (mCameraView != null) {
            LogUtils.info("Camera is Pause");
            mCameraView.onPause();
            isPaused = true;
        }
        if (UiUtils.isFoldScreen(mContext)) {
            resetCameraState();
        }
        MediaEffectClientApi.create().clearOpenCameraSuccessCallBack();
        MediaEffectClientApi.create().clearFrameAvailableCallBack();
    }

    /**
     * The chronometer is stopped and hidden, and its base is reset to now so the next start shows
     * zero.
     */
    private void stopTimer() {
        long base = SystemClock.elapsedRealtime();
        LogUtils.info(TAG, "stopTimer: current:" + System.currentTimeMillis());
        mChronometer.stop();
        mChronometer.setVisibility(View.GONE);
        mChronometer.setBase(base);
    }

    /**
     * Ignored while a story capture is in progress, except in story video mode. For video messages
     * the zoom bar visibility follows the new camera, and in story mode the beauty button is
     * cleared when the rear camera becomes active.
     */
    private void switchCamera() {
        if (!mIsStoryVideoCaptureMode && !isAllowBottomTabClick()) {
            LogUtils.info("Capture in progress. Ignore this operation");
            return;
        }
        if ((mCameraView != null) && (mConfig != null)) {
            mCameraView.switchCamera(mConfig.getSourceType());
            if (isVideoMsg()) {
                updateZoomBarLayoutVisible();
            }
            if (isSupportStoryFeature() && !isCameraFrontNow()) {
                mBackgroundBeauty.setSelected(false);
            }
        }
    }

    private void switchFrontAndRearCamera(boolean isFront) {
        if (isFront) {
            switchVideo.setContentDescription(
                    getString(R.string.accessibility_camera_picker_front));
        } else {
            switchVideo.setContentDescription(getString(R.string.accessibility_camera_picker_back));
        }
    }

    /**
     * Only the story video page shows or hides the parent's bottom panel.
     */
    private void updateBottomPanelView(boolean needShow) {
        if (isSupportStoryFeature() && mIsStoryVideoCaptureMode) {
            if (getParentFragment() instanceof CaptureMainFragment) {
                ((CaptureMainFragment) getParentFragment()).updateBottomPanelVisibility(needShow);
            }
        }
    }

    /**
     * Outside story mode the capture area sits at the base bottom margin, or at 0 in multi-window.
     */
    private void updatePictureBottomMargin() {
        if (isSupportStoryFeature() || mContext == null || picture == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = picture.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams params =
                    (ConstraintLayout.LayoutParams) layoutParams;
            params.bottomMargin = UiUtils.isInMultiWindowMode(getActivity()) ? 0
                    : mContext.getResources().getDimensionPixelSize(
                    R.dimen.ms_capture_button_margin_bottom);
            picture.setLayoutParams(params);
        }
    }

    private void updateStoryCameraState() {
        if (mStoryCameraStateListener != null && mCameraView != null) {
            mStoryCameraStateListener.onCameraStateUpdate(mCameraView.isFrontCameraSelected());
        }
    }

    /**
     * The toolbar is placed below the status bar except in multi-window, where it gets no top
     * margin.
     */
    private void updateToolbarTopMargin() {
        if (mContext == null || mToolBarLayout == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mToolBarLayout.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams params =
                    (ConstraintLayout.LayoutParams) layoutParams;
            params.topMargin = UiUtils.isInMultiWindowMode(getActivity()) ? 0
                    : AppUtils.getStatusBarHeight(mContext);
            mToolBarLayout.setLayoutParams(params);
        }
    }

    private void updateZoomBarLayoutVisible() {
        if (MediaEffectClientApi.create().isWideAngleSupport()
                && MediaEffectClientApi.create().isMediaEffectAvailable()) {
            manageZoomBarVisibility();
        } else {
            CaptureHelper.setViewVisibility(mZoomBarLayout, View.GONE);
        }
    }

    /**
     * Rebuilds the wide-angle quick choices. When choices already exist it continues only if the
     * first one is 0 and the device ratio is known, so a built bar is not rebuilt. For example, a
     * ratio of 0.6 gives a range from 0.6 to 1.0 and two choices, [0.6, 1.0].
     */
    private void updateZoomBarView() {
        if (mZoomBarLayout == null || mZoomBar == null || mChoices == null) {
            return;
        }
        CaptureHelper.setViewVisibility(
                mZoomBarLayout, isCameraFrontNow() ? View.VISIBLE : View.GONE);
        if (mChoices.size() != 0) {
            // 1. Check choice value.
            if (mChoices.get(0) == null
                    || mChoices.get(0).getZoomValue() != 0f
                    || ZoomUtils.getWideAngleRatio() == 0f) {
                return;
            }
        }

        // 2. Limit the range of zoom ratios.
        if (mWideAngleCharacteristicValue == 0f) {
            mWideAngleCharacteristicValue = ZoomUtils.getWideAngleRatio();
        }
        mZoomBar.setMinRatio(mWideAngleCharacteristicValue);
        mZoomBar.setMaxValue(ALPHA_1);
        mChoices.clear();
        // 3. Set wide angle slider ratio.
        ZoomChoice wideAngleValue = new ZoomChoice(mWideAngleCharacteristicValue);
        ZoomChoice defaultValue = new ZoomChoice(ALPHA_1);
        mChoices.add(wideAngleValue);
        mChoices.add(defaultValue);
        mZoomBar.setQuickChoices(mChoices);
        mZoomBar.setCurrentValue(mZoomBar.getWideAngleValue());
    }

    /**
     * Video messages have no flash, so the icon is hidden on each resume.
     */
    private void videoMsgCancelFlash() {
        if (mFlashIcon == null) {
            LogUtils.error(TAG, "flash icon is null");
            return;
        }
        if (isVideoMsg()) {
            mFlashIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the zoom bar when wide angle availability is reported.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeWideAngleAvaiableEvent(WideAngleAvaiableEvent event) {
        // Posted on the main thread when wide-angle availability changes, so the zoom bar is built
        // if the media effect service connected after onCreateView.
        LogUtils.info(TAG, "After the service is connected that exception happen");
        if (event != null && isVideoMsg()) {
            updateZoomBarIsVisible();
        }
    }

    @Override
    public void closeCapture() {
        // Close requests from the media effect side finish the capture activity through the same
        // path as an incoming call.
        quitVideoMsgWhileCalling(true);
    }

    /**
     * Show or hide flash view.
     *
     * @param isShow isShow
     */
    public void configFlashView(boolean isShow) {
        // Any call closes an open panel; only isShow true opens a closed one, so touching the
        // preview (which passes false) can only close it.
        if (mFlashSettingView.getVisibility() == View.VISIBLE) {
            mFlashSettingView.setVisibility(View.GONE);
            highlightIcon(false);
        } else if (isShow) {
            mFlashSettingView.setVisibility(View.VISIBLE);
            highlightIcon(true);
        }
    }

    /**
     * Fades out the switch, gallery and capture buttons.
     */
    public void doAnimationForFadeOut() {
        // Fades out the switch, gallery and capture buttons in story mode and hides them when it
        // ends. The single Animation instance is shared, so all three views run the same timing.
        if (mContext == null || (mConfig != null && !mConfig.isShowCameraCaptureText())) {
            return;
        }
        Animation fadeOutEffect = AnimationUtils.loadAnimation(mContext, R.anim.fade_out_effect);
        fadeOutEffect.setDuration(ANIMARTION_DURATION);
        fadeOutEffect.setStartOffset(ANIMARTION_OFFSET);
        fadeOutEffect.setAnimationListener(
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        getSwitchVideo(CaptureFragment.this).setVisibility(View.INVISIBLE);
                        getGalleryImg(CaptureFragment.this).setVisibility(View.INVISIBLE);
                        getPictureButton(CaptureFragment.this).setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
        switchVideo.startAnimation(fadeOutEffect);
        mGalleryImg.startAnimation(fadeOutEffect);
        pictureButton.startAnimation(fadeOutEffect);
    }

    /**
     * Paths from the capture manager, or an empty string before it exists.
     */
    public String getImagePath() {
        return mCaptureManager != null ? mCaptureManager.getImagePath() : "";
    }

    public String getVideoPath() {
        return mCaptureManager != null ? mCaptureManager.getVideoPath() : "";
    }

    /**
     * Hides the beauty effect panel in record mode.
     */
    public void hideBeautyBackground() {
        // Only record-only mode has a beauty panel to hide.
        if (mCaptureMode != CaptureConstant.CaptureMode.ONLY_RECORDER) {
            return;
        }
        showBeautyBackground(false);
    }

    public boolean isAllowBottomTabClick() {
        // Outside story mode tabs are always clickable; in story mode only when the capture button
        // is idle or absent.
        return !isSupportStoryFeature() || pictureButton == null || pictureButton.isIdle();
    }

    /**
     * Asks the story parent page whether capturing is allowed.
     *
     * @return true if allowed
     */
    public boolean isAllowCapture() {
        // Outside story mode, or without the expected parent, capture is always allowed.
        if (isSupportStoryFeature() && getParentFragment() instanceof CaptureMainFragment) {
            return ((CaptureMainFragment) getParentFragment()).isAllowCapture();
        }
        return true;
    }

    public Optional<Boolean> isFrontCameraSelected() {
        if (mCameraView != null) {
            return mCameraView.isFrontCameraSelected();
        }
        return Optional.empty();
    }

    public boolean isSupportStoryFeature() {
        return mConfig != null && mConfig.isShowCameraCaptureText();
    }

    public boolean isSupportVideoRingtone() {
        return mConfig != null && mConfig.isVideoRingtoneMode();
    }

    public boolean isSwipeAnimationInProgress() {
        if (isSupportStoryFeature() && getParentFragment() instanceof CaptureMainFragment) {
            return ((CaptureMainFragment) getParentFragment()).isSwipeAnimationInProgress();
        }
        return false;
    }

    public boolean isVideoMsg() {
        return mCaptureMode == CaptureConstant.CaptureMode.ONLY_RECORDER;
    }

    /**
     * Flips the media effect client's front-camera flag to match a camera switch, then sets the
     * beauty button from the new side and closes the panel for the rear camera.
     */
    public void mediaEffectForCameraSwitch() {
        LogUtils.info(TAG, "mediaEffectForCameraSwitch isCameraFront:" + isCameraFrontNow());
        MediaEffectClientApi.create().setIsFrontCamera(!isCameraFrontNow());
        setMediaEffectButtonByCamera(isCameraFrontNow());
        if (!isCameraFrontNow()) {
            showBeautyBackground(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Except in video ringtone mode, passes the selector result on to the activity and
        // finishes it.
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(TAG, "onActivityResult: requestCode:" + requestCode);
        Activity activity = getActivity();
        if (activity == null || isSupportVideoRingtone()) {
            return;
        }
        activity.setResult(resultCode, data);
        ActivityHelper.finishActivityNotAnimate(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An activity that implements BackListener becomes the back listener; setBackListener can
        // also set one.
        if (context instanceof BackListener) {
            mBackListener = (BackListener) context;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        LogUtils.info(TAG, "onConfigurationChanged");
        // Re-lays out margins and preview size for the new configuration, restores views if
        // recording, and turns the preview to the current device orientation.
        super.onConfigurationChanged(newConfig);
        updatePictureBottomMargin();
        updateToolbarTopMargin();
        initCameraViewSize();
        resetViewWhenConfigChanged();
        mCameraView.onOrientationChanged(CaptureHelper.getCurrentDeviceOrientation(mContext));
        handleStoryPictureBottomMargin();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreate: ");
        // Initialisation order matters: the context and activity must exist, and the configuration
        // must load or the activity is finished before any camera objects are created. The capture
        // manager is then created once, and saved state is restored last; BundleHelper supplies
        // defaults when no state was saved.
        super.onCreate(savedInstanceState);
        mContext = getContext();
        if (mContext == null) {
            return;
        }
        animationHelper.setContext(mContext);
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!initConfig(activity)) {
            LogUtils.error(TAG, "onCreate: no config exist");
            ActivityHelper.finishActivityNotAnimate(activity);
            return;
        }
        mExtraString = CommonUtils.extractExtraFromIntent(activity.getIntent());
        Intent intent = activity.getIntent();
        if (intent != null) {
            Bundle args = IntentHelper.getExtras(intent).orElse(null);
            if (args != null) {
                mIsFromSeepTask = BundleHelper.getBoolean(args, "is_sweep_task", false);
                mTaskId = BundleHelper.getInt(args, "task_id", 0);
            }
        }
        initMediaActionSound();
        mDeviceDefaultRotation = UiUtils.getDeviceDefaultOrientation(mContext);
        if (mCaptureManager == null) {
            mCaptureManager = new CaptureManagerImpl(getActivity());
            mCaptureManager.setCreatedForStory(isSupportStoryFeature());
        }
        mHandler = new CaptureHandler(this);
        // The camera stays blocked while the host is the main menu activity until
        // updateCameraState allows it.
        isCameraAllowed = !CommonUtils.isMainMenuActivity(getActivity());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventUtils.eventBusRegister(this);
        }
        // -1 is the default ordinal when nothing was saved, and it is mapped through
        // CaptureUtils.getFlashMode.
        mCurrentFlashMode =
                CaptureUtils.getFlashMode(BundleHelper.getInt(savedInstanceState, KEY_SAVED_FLASH_MODE, -1));
        mViewCameraId = BundleHelper.getString(savedInstanceState, KEY_SAVED_VIEW_CAMERA_ID, "");
        mManagerCameraId = BundleHelper.getString(savedInstanceState, KEY_SAVED_MANAGER_CAMERA_ID, "");
        mIsBeauty = BundleHelper.getBoolean(savedInstanceState, KEY_IS_OPEN_BEAUTY, false);
        mWideAngleValue = BundleHelper.getFloat(savedInstanceState, KEY_WIDE_ANGLE_VALUE, 0f);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateView");
        // Returns no view when onCreate could not load the configuration or create the capture
        // manager.
        if (mConfig == null || mCaptureManager == null) {
            return null;
        }
        mRootView = inflater.inflate(R.layout.ms_capture_fragment, container, false);
        mChronometer = mRootView.findViewById(R.id.timer);
        mFocusImg = mRootView.findViewById(R.id.focus);
        adjustviewParent = mRootView.findViewById(R.id.adjustview_parent);
        adjustView = mRootView.findViewById(R.id.v_adjust);
        animationHelper.setBlurImageView(adjustView, adjustviewParent);
        // Bind the media effect service for record mode if it is not available yet
        if ((mConfig.getCaptureMode() == CaptureConstant.CaptureMode.ONLY_RECORDER)
            && !MediaEffectClientApi.create().isMediaEffectAvailable()) {
            MediaEffectClientApi.create().bindMediaEffectService();
        }
        mCaptureManager.setCameraLaunchDirection(mConfig.getCameraDirection());
        // The restored manager camera id follows the same fold rule as in configCameraView and is
        // cleared after use.
        if (!TextUtils.isEmpty(mManagerCameraId)) {
            if (!UiUtils.isUnfoldedState(mContext) || UiUtils.isOutFoldWithFrontCamera()) {
                mCaptureManager.setDefaultCameraId(mManagerCameraId);
                isFrontCamera = TextUtils.equals(FRONT_CAMERA_ID, mManagerCameraId);
                MediaEffectClientApi.create().setIsFrontCamera(isFrontCamera);
                mManagerCameraId = "";
            }
        }
        // mCaptureMode must be set before the config steps, which read it. The steps themselves
        // depend on order: the preview comes before the switch button, and the picture button
        // before the capture type and beauty button.
        mCaptureMode = mConfig.getCaptureMode();
        CaptureHelper.configCaptureManager(mContext, mCaptureManager, mCaptureListener, mFocusImg);
        configCameraView();
        configOrientation();
        configSwitchButton();
        configGallery();
        configPictureButton();
        configCaptureType();
        configTopbar();
        configCaptureHint();
        configBeautyButton();
        configSettings();
        configZoombar();
        initConfigChangeReceiver();
        return mRootView;
    }

    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy: ");
        if (pictureButton != null) {
            pictureButton.setIsInForegroundAndResume(false);
        }
        // The sounds are released on a worker thread, so onDestroy does not wait for it.
        ThreadExecutor.getInstance().execute(() -> {
            if (mediaActionSound != null) {
                mediaActionSound.release();
                mediaActionSound = null;
            }
        });
        // Teardown undoes every registration made during setup: the event bus, both receivers, the
        // orientation listener and the preview's listeners. It then resets the effect state, and
        // the front camera becomes the default again for the next session.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mContext != null && mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
        }
        if (mContext != null && mConfigChangeReceiver != null) {
            mContext.unregisterReceiver(mConfigChangeReceiver);
            mConfigChangeReceiver = null;
        }
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
        if (mCameraView != null) {
            mCameraView.disableEventListener();
        }
        hideBeautyBackground();
        MediaEffectClientApi.create().clearCallback();
        resetDefault();
        if (mConfig == null || !mConfig.isShowCameraCaptureText()) {
            resetCameraState();
        }
        // Stops the camera on version codes below 21 when the camera is still open.
        if (EmuiVersionUtil.getEmuiVersionCode() < 21
                && MediaEffectClientApi.create().isCameraHasOpened()) {
            stopCamera();
        }
        MediaEffectClientApi.create().setIsFrontCamera(true);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mBackListener = null;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        updatePictureBottomMargin();
        updateToolbarTopMargin();
        handleStoryPictureBottomMargin();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.info(TAG, "onPause: ");
        if (pictureButton != null) {
            pictureButton.setIsInForegroundAndResume(false);
        }
        // In story mode the current frame is blurred and shared before the camera stops, so the
        // parent can show it during page transitions.
        if (isSupportStoryFeature()) {
            Optional<Boolean> isFront = isFrontCameraSelected();
            animationHelper.refreshBlurViewAndShare(
                    mCameraView, getActivity(), isFront.isPresent() && isFront.get());
        }
        stopCamera();
        // The recording flag is read after stopCamera. Story video recordings are cancelled, and
        // other recordings in progress are released.
        boolean isRecording = MediaEffectClientApi.create().isRecording();
        if (pictureButton != null) {
            if (mIsStoryVideoCaptureMode) {
                pictureButton.recordCancel(true);
            } else if (isRecording) {
                pictureButton.recordRelease(true);
            }
        }
        if (!mIsStoryVideoCaptureMode) {
            resetCameraState();
        }
    }

    @Override
    public void onResume() {
        // The button is marked as in the foreground even when this is not the current story page,
        // and the rest of the resume work is then skipped.
        super.onResume();
        LogUtils.info(TAG, "onResume: ");
        if (pictureButton != null) {
            pictureButton.setIsInForegroundAndResume(true);
        }
        initSharedBlurDrawable();
        if (!isCurrentCameraPage()) {
            LogUtils.info(TAG, "onResume: stopped as not current page.");
            return;
        }
        updateBottomPanelView(mIsStoryVideoCaptureMode);
        isCaptureGalleryZoomOutAllowed = SharedPreferencesHelper.getBoolean(getContext(),
                "if-capture-gallery-zoom-out-animation-allowed", false);
        // The camera follows the side last chosen on the parent story page before the preview
        // starts.
        if (isCameraSwitched()) {
            switchCamera();
        }
        startCamera();
        Optional<Boolean> isFront = showBlurView();
        CaptureHelper.setVisibilityForAnimation(
                mConfig, switchVideo, isCaptureGalleryZoomOutAllowed,
                mGalleryImg, pictureButton);
        videoMsgCancelFlash();
        if (!mIsStoryVideoCaptureMode) {
            videoMsgChangeCaptureBack();
        }
        videoMsgResetCameraCallback();
        // Video messages start with the normal hint and the video message camera set up.
        if (isVideoMsg()) {
            refreshCaptureView();
            if (mCameraView != null) {
                mCameraView.initVideoMsgCamera();
            }
        }
        if (pictureButton != null) {
            pictureButton.onResume();
        }
        updateStoryCameraState();
        setAllowViewPagerClick(true);
        // Controls hidden for a capture fade back in only after one actually happened.
        if (isCaptured) {
            doAnimationForFadeIn();
        }
        isCaptured = false;
        if (isSupportStoryFeature()) {
            CaptureHelper.prepareBlurView(
                    getActivity(), mIsStoryVideoCaptureMode, animationHelper, mCameraView, isFront);
        }
        configZoombar();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flash mode is saved as its ordinal, so the enum order must match
        // CaptureUtils.getFlashMode when it is restored.
        if (mCurrentFlashMode != null) {
            outState.putInt(KEY_SAVED_FLASH_MODE, mCurrentFlashMode.ordinal());
        }
        if (mCameraView != null) {
            outState.putString(KEY_SAVED_VIEW_CAMERA_ID, mCameraView.getCameraId());
        }
        if (mCaptureManager != null) {
            outState.putString(KEY_SAVED_MANAGER_CAMERA_ID, mCaptureManager.getCameraId());
        }
        outState.putBoolean(KEY_IS_OPEN_BEAUTY, mIsBeauty);
        if (mZoomBar != null) {
            outState.putFloat(KEY_WIDE_ANGLE_VALUE, mZoomBar.getWideAngleValue());
        } else {
            // 0 means no wide-angle value was saved; initWideAngleView applies only values above
            // 0.
            outState.putFloat(KEY_WIDE_ANGLE_VALUE, 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isCaptureGalleryZoomOutAllowed = SharedPreferencesHelper.getBoolean(getContext(),
                "if-capture-gallery-zoom-out-animation-allowed", false);
        // Back from the gallery in story mode, the zoom-out check runs 50 ms later.
        if (isSupportStoryFeature() && isGalleryImgZoomedIn) {
            new Handler().postDelayed(() -> checkAndStartZoomOutAnimation(),
                    CENTRE_GALLERY_ANIMATION_DELAY);
            isGalleryImgZoomedIn = false;
        }
        // In multi-window story mode with no thumbnail position yet, waits for the gallery button
        // layout and retries up to 14 times.
        if (isSupportStoryFeature() && UiUtils.isInMultiWindowMode(getActivity())) {
            if (mThumbnailWindowLocationX == 0 || mThumbnailWindowLocationY == 0) {
                checkAndAnimate(INITIAL_RETRY_COUNT);
                isGalleryImgZoomedIn = false;
            }
        }
        if (mGalleryImg != null && isSupportStoryFeature()) {
            GalleryImageHelper.getImageFromGallery(getContext(), mGalleryImg, getSelectionType());
        }
        // Registers the fold display listener once per start; onStop unregisters it.
        if (!isDisplayModeRegister) {
            FoldScreenUtil.registerFoldDisplayStateChangeListener(mFoldDisplayModeListener);
            isDisplayModeRegister = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (pictureButton != null) {
            pictureButton.setIsInForegroundAndResume(false);
        }
        // Story video keeps the screen on while recording, and that hold is dropped when the
        // screen stops.
        if (mIsStoryVideoCaptureMode && mCameraView != null) {
            mCameraView.setKeepScreenOn(false);
        }
        if (isDisplayModeRegister) {
            FoldScreenUtil.unRegisterFoldDisplayStateChangeListener(mFoldDisplayModeListener);
            isDisplayModeRegister = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTakePicture(TakePictureEvent event) {
        LogUtils.info(TAG, "take picture when video record is too short that exception happen");
        if (event != null) {
            // Takes a picture when an event asks for one.
            mCaptureManager.takePicture();
        }
    }

    @Override
    public boolean onTouch(@NonNull View v, @NonNull MotionEvent event) {
        if (v == null || event == null) {
            return false;
        }
        if (mCaptureManager == null) {
            return false;
        }
        LogUtils.info(TAG, "camera zoom onTouchEvent.getPointerCount: " + event.getPointerCount());
        // Two-finger gestures always go to the pinch detector and are consumed.
        if (event.getPointerCount() == SCALE_POINT_COUNT) {
            mScaleDetector.onTouchEvent(event);
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownEventTimestamp = System.currentTimeMillis();
                mDownEventX = event.getX();
                mDownEventY = event.getY();
                configFlashView(false);
                break;
            case MotionEvent.ACTION_UP:
                long duration = System.currentTimeMillis() - mDownEventTimestamp;
                if (isVideoMsg()) {
                    return false;
                }
                // Focus runs only for a short tap. For example, down at (300, 400) and up at (350,
                // 420) before the long-press timeout focuses there, while a move of 250 px on
                // either axis does not. Video messages return false on release and never focus.
                if (!mCaptureManager.supportsFocus()
                        || (duration >= ViewConfiguration.getLongPressTimeout())
                        || (Math.abs(event.getX() - mDownEventX) >= MIN_MOVE_DISTANCE)
                        || (Math.abs(event.getY() - mDownEventY) >= MIN_MOVE_DISTANCE)) {
                    break;
                }
                float finalX = event.getRawX();
                float finalY = event.getRawY();
                // In multi-window, raw screen coordinates would not match the preview, so
                // view-relative coordinates are used.
                if (UiUtils.isInMultiWindowMode(mContext)) {
                    finalX = event.getX();
                    finalY = event.getY();
                }
                mCaptureManager.focus(
                        finalX,
                        finalY,
                        new Size(mCameraView.getWidth(), mCameraView.getHeight()));
                break;
            default:
                break;
        }
        return true;
    }

    public void quitVideoMsgWhileCalling(boolean isCallingState) {
        LogUtils.info(TAG, "quit videoMsg while calling");
        // Finish the capture activity only in story or video message (record) mode
        boolean shouldFinish = isSupportStoryFeature() || isVideoMsg();
        FragmentActivity activity = getActivity();
        if (shouldFinish && activity instanceof CaptureActivity) {
            ActivityHelper.finishActivity(activity);
        }
    }

    /**
     * Reset view after recording.
     */
    public void refreshCaptureView() {
        LogUtils.info(TAG, "refreshCaptureView");
        // Restores the record hint; in story mode the hint text stays hidden. Story video has no
        // such hint and is left alone.
        if (!mIsStoryVideoCaptureMode) {
            mVideoMsgHintView.hideVideoMsgHint();
            mVideoMsgCountDownHint.setVisibility(View.GONE);
            mTextHint.setText(R.string.ms_record_only);
            mTextHint.setVisibility(isSupportStoryFeature() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * In record-only mode, re-reads the media effect client's front-camera flag and writes it
     * back, keeping isFrontCamera in step.
     */
    public void resetCameraState() {
        if (mCaptureMode != CaptureConstant.CaptureMode.ONLY_RECORDER) {
            return;
        }
        isFrontCamera = MediaEffectClientApi.create().isFrontCamera();
        LogUtils.info(TAG, "resetCameraState isCameraFront:" + isFrontCamera);
        MediaEffectClientApi.create().setIsFrontCamera(isFrontCamera);
    }

    public void rotate(int rotation) {
        // In magic window, unfolded or multi-window layouts the flash controls are not rotated;
        // the switch button gets its own rotation from CaptureHelper.
        int flashRotation =
                (UiUtils.isInMagicWindow(mContext)
                        || UiUtils.isUnfoldedState(mContext)
                        || UiUtils.isInMultiWindowMode(mContext))
                        ? 0
                        : rotation;
        CaptureUtils.rotateImage(
                switchVideo, CaptureHelper.getSwitchImgRotation(mContext, rotation));
        rotateFlash(flashRotation);
    }

    /**
     * Chat parent toggles left-right slide switch.
     *
     * @param isClickable is clickable
     */
    public void setAllowViewPagerClick(boolean isClickable) {
        // Only a story parent can have its pager click state changed.
        if (isSupportStoryFeature() && getParentFragment() instanceof CaptureMainFragment) {
            ((CaptureMainFragment) getParentFragment()).setIsClickable(isClickable);
        }
    }

    public void setBackListener(BackListener backListener) {
        mBackListener = backListener;
    }

    /**
     * Enables the beauty button and, with the front camera, sets its alpha to match; with the rear
     * camera the alpha is left as it is.
     */
    public void setBeautyButtonEnable(boolean enable) {
        if (mBackgroundBeauty != null) {
            mBackgroundBeauty.setEnabled(enable);
        }
        if (isCameraFrontNow()) {
            setMediaEffectButtonAttr(enable ? MEDIA_EFFECT_OPAQUE : MEDIA_EFFECT_HALF_TRANSPARENT);
        }
    }

    /**
     * Set the flash mode.
     *
     * @param mode mode
     * @param isReset whether the flash icon is shown
     */
    public void setFlashMode(CaptureConstant.FlashMode mode, boolean isReset) {
        // The mode is stored at once, but the icon is updated later through the handler on the
        // main thread; isReset becomes the flash visibility.
        mCurrentFlashMode = mode;
        mHandler.sendMessage(mHandler.obtainMessage(MSG_CONFIG_FLASH, Boolean.valueOf(isReset)));
    }

    public void setIsVideoCaptureMode(boolean isVideoCaptureMode) {
        mIsStoryVideoCaptureMode = isVideoCaptureMode;
    }

    public void setMediaEffectButtonAttr(int alpha) {
        // On an unfolded screen without the outer front camera the button is always dimmed,
        // whatever alpha was asked for.
        if (UiUtils.isUnfoldedState(getActivity()) && !UiUtils.isOutFoldWithFrontCamera()) {
            alpha = MEDIA_EFFECT_HALF_TRANSPARENT;
        }
        LogUtils.info(TAG, "setMediaEffectButtonAttr: alpha = " + alpha + ", clickable is ");
        if (mBackgroundBeauty == null) {
            return;
        }
        final int finalAlpha = alpha;
        // The alpha is applied in a post to the view, which checks the button again because it may
        // be cleared by then.
        mBackgroundBeauty.post(
                () -> {
                    if (mBackgroundBeauty != null) {
                        mBackgroundBeauty.setImageAlpha(finalAlpha);
                    }
                });
    }

    /**
     * Shows or hides the beauty child fragment, creating it on first use with an is_from_story
     * flag in story mode. State-loss commits are used because this can run late in the lifecycle,
     * for example from onDestroy through hideBeautyBackground. mIsBeauty always records the last
     * requested state.
     */
    public void showBeautyBackground(boolean isShow) {
        if (mBackgroundBeauty == null) {
            LogUtils.error(TAG, "beauty background is null");
            return;
        }
        if (!isAdded()) {
            return;
        }

        FragmentTransaction transaction =
                getChildFragmentManager().beginTransaction();
        Fragment beautyFragment =
                getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_BEAUTY);
        if (beautyFragment == null) {
            beautyFragment = new MsgMediaEffectFragment();
            Bundle bundle = new Bundle();
            if (mConfig.isShowCameraCaptureText()) {
                bundle.putBoolean("is_from_story", true);
            }
            beautyFragment.setArguments(bundle);
            transaction.add(R.id.msg_fragment_container, beautyFragment, FRAGMENT_TAG_BEAUTY);
            mIsBeautyClicked = true;
        }

        if (isShow) {
            // The analytics event fires only once after the panel is created or the front camera
            // reopens; its code depends on whether scene replacement is supported.
            if (isSupportStoryFeature() && mIsBeautyClicked) {
                HaHelper.onEvent(
                        MediaEffectClientApi.create().isSupportSceneReplace()
                                ? "7147"
                                : "7148");
                mIsBeautyClicked = false;
            }
            transaction.show(beautyFragment);
            transaction.commitAllowingStateLoss();
            // Without story or ringtone mode the default button swaps its image; in those modes
            // the story button's selected state is used instead.
            if ((mConfig == null)
                    || (!mConfig.isShowCameraCaptureText() && !mConfig.isVideoRingtoneMode())) {
                mBackgroundBeauty.setImageResource(R.drawable.ic_ms_button_camera_beauty_selected);
            }
        } else {
            Optional.ofNullable(beautyFragment)
                    .ifPresent(fragment ->
                        transaction.hide(fragment).commitAllowingStateLoss());
            if (mConfig == null
                    || (!mConfig.isShowCameraCaptureText() && !mConfig.isVideoRingtoneMode())) {
                mBackgroundBeauty.setImageResource(R.drawable.ic_ms_button_camera_beauty);
            } else {
                mBackgroundBeauty.setSelected(false);
            }
        }
        mIsBeauty = isShow;
    }

    /**
     * Hides the beauty effect panel while the front camera is in use.
     */
    public void showBeautyView() {
        // Closes the beauty panel only while the front camera is in use.
        if (MediaEffectClientApi.create().isFrontCamera()) {
            hideBeautyBackground();
        }
    }

    /**
     * Replaces the record hint with the countdown and its hint text.
     */
    public void showVideoMsgCountDownHint() {
        LogUtils.info(TAG, "Video msg count down.");
        mVideoMsgHintView.hideVideoMsgHint();
        mVideoMsgCountDownHint.setVisibility(View.VISIBLE);
        mTextHint.setVisibility(View.VISIBLE);
        mTextHint.setText(R.string.ms_video_msg_record_count_down_hint);
    }

    public void showVideoMsgRecordCancel(boolean isCancel) {
        // Shows the release-to-cancel hint while the finger is outside the button, or the normal
        // record hint when it comes back; the countdown is hidden in both cases.
        if (isCancel) {
            mVideoMsgHintView.showRecordCancelHint();
            mTextHint.setVisibility(View.VISIBLE);
            mTextHint.setText(R.string.im_single_chat_audio_tips_release_cancel);
        } else {
            mTextHint.setVisibility(View.VISIBLE);
            mTextHint.setText(R.string.ms_video_msg_record_hint);
            mVideoMsgHintView.hideVideoMsgHint();
        }
        mVideoMsgCountDownHint.setVisibility(View.GONE);
    }

    public void updateBackgroundBeautyState() {
        if (mBackgroundBeauty == null) {
            LogUtils.info(TAG, "updateBackgroundBeautyState \uff1abeautyButton is null");
            return;
        }

        // When skin beauty is not supported the button is hidden and any open panel closed.
        if (!MediaEffectClientApi.create().isSupportSkinBeauty()) {
            mBackgroundBeauty.setVisibility(View.GONE);
            showBeautyBackground(false);
        } else {
            mBackgroundBeauty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts or stops the camera when the main menu page changes whether it may be used. The XOR
     * detects a real change. Hosts other than the main menu activity always return false, and so
     * does a repeated value.
     */
    public boolean updateCameraState(boolean isCameraAllowed) {
        if (!CommonUtils.isMainMenuActivity(getActivity())) {
            return false;
        }
        if (this.isCameraAllowed ^ isCameraAllowed) {
            this.isCameraAllowed = isCameraAllowed;
            if (isCameraAllowed) {
                startCamera();
            } else {
                stopCamera();
            }
            return true;
        } else {
            return false;
        }
    }

    public void updateVideoMsgCountDownTime(int timeLength) {
        LogUtils.info(TAG, "Video msg count down.");
        if (mVideoMsgCountDownHint != null) {
            mVideoMsgCountDownHint.setText(NumericUtils.convertIntToString(timeLength));
        }
    }

    public void updateZoomBarIsVisible() {
        if (MediaEffectClientApi.create().isWideAngleSupport()) {
            initWideAngleView();
        } else {
            CaptureHelper.setViewVisibility(mZoomBarLayout, View.GONE);
        }
    }

    /**
     * Restarts the video message camera after a fold change. On an unfolded screen without the
     * outer front camera it moves to the rear camera if the front one is active, then updates the
     * beauty button and starts the preview.
     */
    public void videoMessageRestartCameraForFold() {
        if (UiUtils.isUnfoldedState(getContext())
                && !UiUtils.isOutFoldWithFrontCamera()) {
            if (mCameraView != null && mConfig != null) {
                if (isCameraFrontNow()) {
                    mCameraView.switchCamera(mConfig.getSourceType());
                }
            }
            setMediaEffectButtonByCamera(isCameraFrontNow());
            startCamera();
        }
    }

    /**
     * Video messages use their own back icon.
     */
    public void videoMsgChangeCaptureBack() {
        if (mCaptureBackImg == null) {
            LogUtils.error(TAG, "capture back is null");
            return;
        }
        if (isVideoMsg()) {
            mCaptureBackImg.setImageDrawable(
                    getResources().getDrawable(R.drawable.ic_ms_capture_back));
        }
    }

    /**
     * Reinstalls the camera-open callback in record-only mode when the client has cleared it, for
     * example after onDestroy.
     */
    public void videoMsgResetCameraCallback() {
        if (getCaptureMode(this) != CaptureConstant.CaptureMode.ONLY_RECORDER) {
            return;
        }
        if (MediaEffectClientApi.create().isCameraCallbackClear()) {
            MediaEffectClientApi.create().setCameraCallback(new OpenCameraCallbackImpl());
        }
    }

    /**
     * Main-looper handler that holds the fragment only weakly, so pending messages do not keep it
     * alive, and drops messages once the fragment is no longer active.
     */
    public static class CaptureHandler extends Handler {
        private WeakReference<CaptureFragment> mWeakFragment;

        public CaptureHandler(CaptureFragment fragment) {
            super(Looper.getMainLooper());
            mWeakFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CaptureFragment fragment = mWeakFragment.get();
            if (!ActivityHelper.isFragmentActive(fragment)) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // the recorded video message is too short
                    displayVideoMsgShortHint(fragment);
                    break;
                case MSG_CONFIG_FLASH:
                    if (msg.obj instanceof Boolean) {
                        setFlashVisibility(fragment, (Boolean) msg.obj);
                    }
                    break;
                case 2:
                    // restart the camera for the fold screen
                    fragment.videoMessageRestartCameraForFold();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives capture button events and turns them into preview, manager, sound and hint changes.
     * Record mode (video messages and story video) and photo-with-video mode need different hints
     * and timers.
     */
    public class CaptureListenerImpl implements CaptureListener {
        private CaptureListenerImpl() {}

        @Override
        public void takePictures() {
            // Presses less than 500 ms after the last photo are ignored, but isCaptured is still
            // set. For example, presses at 1000 and 1300 ms take one photo, and a third at 1600 ms
            // takes another.
            if ((SystemClock.uptimeMillis() - getLastCaptureTime(CaptureFragment.this)) > 500L) {
                setLastCaptureTime(CaptureFragment.this, SystemClock.uptimeMillis());
                final LinkedHashMap<String, String> hashMapUd1031 = new LinkedHashMap<>();
                getCaptureManager(CaptureFragment.this).takePicture();
                setAllowViewPagerClick(true);
                getCameraView(CaptureFragment.this).stopRecord(0L);
                hashMapUd1031.put("sourceType", getConfig(CaptureFragment.this).getSourceType());
                HaHelper.onEvent("1031", hashMapUd1031);
            }
            setCaptured(CaptureFragment.this, true);
        }

        @Override
        public void recordStart() {
            // Record mode marks the effect client as recording and closes an open beauty panel.
            // Story video also keeps the screen on and hides the bottom panel, and the other mode
            // shows a running chronometer instead.
            if (getCaptureMode(CaptureFragment.this) == CaptureConstant.CaptureMode.ONLY_RECORDER) {
                if (isStoryVideoCaptureMode(CaptureFragment.this)) {
                    if (getCameraView(CaptureFragment.this) != null) {
                        getCameraView(CaptureFragment.this).setKeepScreenOn(true);
                    }
                    getTextHint(CaptureFragment.this).setVisibility(View.GONE);
                    refreshBottomPanelView(CaptureFragment.this, false);
                } else {
                    getTextHint(CaptureFragment.this).setVisibility(View.VISIBLE);
                }
                MediaEffectClientApi.create().setIsRecording(true);
                if (isBeauty(CaptureFragment.this)) {
                    showBeautyBackground(false);
                }
            } else {
                getTextHint(CaptureFragment.this).setVisibility(View.GONE);
                startChronometer(CaptureFragment.this);
            }
            getCameraView(CaptureFragment.this).startRecord();
            getCaptureManager(CaptureFragment.this).getFirstFrame();
            setCaptured(CaptureFragment.this, true);
        }

        @Override
        public void recordEnd(long time) {
            LogUtils.info(
                    getLogTag(),
                    "record end. capture mode is " + getCaptureMode(CaptureFragment.this));
            // The other mode stops the chronometer, while record mode re-syncs the camera state,
            // clears the recording flag and stores a preference that a video message was sent. The
            // preview then stops with the video message id and the stored video path is cleared.
            if (getCaptureMode(CaptureFragment.this) != CaptureConstant.CaptureMode.ONLY_RECORDER) {
                stopChronometer(CaptureFragment.this);
                getTextHint(CaptureFragment.this).setVisibility(View.VISIBLE);
            } else {
                resetCameraState();
                MediaEffectClientApi.create().setIsRecording(false);
                SharedPreferencesHelper.put(getAppContext(CaptureFragment.this),
                        "isSentVideoMsg", true);
            }
            if (isStoryVideoCaptureMode(CaptureFragment.this)) {
                if (getCameraView(CaptureFragment.this) != null) {
                    getCameraView(CaptureFragment.this).setKeepScreenOn(false);
                }
                getTextHint(CaptureFragment.this).setVisibility(View.GONE);
                refreshBottomPanelView(CaptureFragment.this, true);
                setAllowViewPagerClick(true);
            }
            playSound(CaptureFragment.this, MediaActionSound.STOP_VIDEO_RECORDING);
            getCameraView(CaptureFragment.this).stopRecord(getConfig(
                    CaptureFragment.this).getVideoMsgId());
            getCaptureManager(CaptureFragment.this).clearVideoPath();
            final LinkedHashMap<String, String> hashMapUd1033 = new LinkedHashMap<>();
            hashMapUd1033.put("duration", String.valueOf(time));
            hashMapUd1033.put("sourceType", getConfig(CaptureFragment.this).getSourceType());
            HaHelper.onEvent("1033", hashMapUd1033);
        }

        @Override
        public void recordShort(long time) {
            LogUtils.info(getLogTag(), "record short.");
            // In record mode a too-short recording shows the short hint, restores the normal hint
            // 900 ms later, and is cancelled, which deletes its file. Other modes treat it as a
            // normal end.
            if (getCaptureMode(CaptureFragment.this)
                    == CaptureConstant.CaptureMode.ONLY_RECORDER) {
                Message msg = Message.obtain();
                // show the "too short" hint
                msg.what = 1;
                mHandler.sendMessage(msg);

                mHandler.postDelayed(getRunnable(CaptureFragment.this), DELAY_900);

                recordCancel();
                // The countdown timer should be stopped before it reaches the end of the recording
                getPictureButton(CaptureFragment.this).cancelCountDownTimer();
                refreshCaptureView();
                MediaEffectClientApi.create().setIsRecording(false);
            } else {
                recordEnd(time);
            }
        }

        @Override
        public void recordCancel() {
            LogUtils.info(getLogTag(), "record cancel.");
            // The partial video file is deleted before the preview cancels, and isCaptured is
            // cleared so onResume will not fade the controls in.
            if (getCaptureManager(CaptureFragment.this) != null) {
                FileUtils.deleteFile(getCaptureManager(CaptureFragment.this).getVideoPath());
            }
            if (getCameraView(CaptureFragment.this) != null) {
                getCameraView(CaptureFragment.this).cancelRecord();
            }
            if (getCaptureMode(CaptureFragment.this)
                    != CaptureConstant.CaptureMode.ONLY_RECORDER) {
                stopChronometer(CaptureFragment.this);
                getTextHint(CaptureFragment.this).setVisibility(View.VISIBLE);
            } else {
                MediaEffectClientApi.create().setIsRecording(false);
            }

            if (isStoryVideoCaptureMode(CaptureFragment.this)) {
                if (getCameraView(CaptureFragment.this) != null) {
                    getCameraView(CaptureFragment.this).setKeepScreenOn(false);
                }
                getTextHint(CaptureFragment.this).setVisibility(View.GONE);
                refreshBottomPanelView(CaptureFragment.this, true);
                setAllowViewPagerClick(true);
            }

            setCaptured(CaptureFragment.this, false);
        }

        @Override
        public void recordPrepare() {
            // Plays the start sound before the preview prepares the recorder.
            playSound(CaptureFragment.this, MediaActionSound.START_VIDEO_RECORDING);
            getCameraView(CaptureFragment.this).prepareRecord();
        }

        @Override
        public void recordRelease() {
            // Releases the recorder without the stop flow, used when the screen pauses during a
            // recording.
            LogUtils.info(getLogTag(), "record release.");
            if (getCameraView(CaptureFragment.this) != null) {
                getCameraView(CaptureFragment.this).releaseRecord();
                getCameraView(CaptureFragment.this).setKeepScreenOn(false);
            }
            MediaEffectClientApi.create().setIsRecording(false);
        }
    }

    /**
     * When the camera opens in record-only mode on the front side, restores the saved scene in an
     * existing beauty panel. It also allows the panel analytics event to fire again.
     */
    public class OpenCameraCallbackImpl implements MediaEffectCameraStateCallback {
        @Override
        public void onCameraOpen() {
            boolean isFrontCamera = MediaEffectClientApi.create().isFrontCamera();
            if ((getCaptureMode(CaptureFragment.this) == CaptureConstant.CaptureMode.ONLY_RECORDER)
                    && isFrontCamera) {
                String selectedName =
                    MsgSharedPreferencesUtils.getSelectedSceneName(getAppContext(CaptureFragment.this));
                Fragment beautyFragment =
                        getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_BEAUTY);
                setIsBeautyClicked(CaptureFragment.this, true);
                if (beautyFragment != null) {
                    ((MsgMediaEffectFragment) beautyFragment)
                            .setSceneViewWhileOpenCamera(selectedName);
                }
            }
        }
    }

    /**
     * Receives camera switch events from the preview. A finished rear recording makes the beauty
     * button opaque again if the front camera is active, and a switch click updates the effect
     * state in record mode and tells the story parent about the new side.
     */
    public class SwitchCameraClickListenerImpl implements MsgMediaEffectSwitchCameraListener {
        @Override
        public void onCameraRearRecordEnd() {
            if (MediaEffectClientApi.create().isFrontCamera()) {
                setMediaEffectButtonAttr(MEDIA_EFFECT_OPAQUE);
            }
        }

        @Override
        public void onCameraSwitchClick() {
            if (getCaptureMode(CaptureFragment.this)
                    == CaptureConstant.CaptureMode.ONLY_RECORDER) {
                mediaEffectForCameraSwitch();
            }
            triggerStoryCameraUpdate(CaptureFragment.this);
        }
    }
}
