/*
 * Drives the overlay controls of a video call: the night-enhance, smart-camera, projection and
 * rotation top buttons, the wide-angle zoom bar, the QoS-low and virtual-device-abnormal hint
 * texts, the temperature countdown text and short popup tips. The presenter calls the UI methods,
 * while media-effect, camera, navigation-bar and configuration callbacks feed in state changes.
 * Each button setter applies its own gates, so a request to show never forces a view visible. Show
 * and hide requests only act while mIsCallInCalling is true, and they keep mIsInCallButtonVisible
 * in step. Tip requests go into a queue that UiHandler drains one tip at a time on a 5 second
 * cycle. The lifecycle binds a frame-rate service, asks it for 60 fps while resumed and sends -1
 * on stop.
 */
package com.huawei.hicallmanager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.huawei.android.hwaps.IApsService;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.EmuiVersionUtil;
import com.huawei.base.utils.HiCarUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicallmanager.dhf.DhfUtil;
import com.huawei.hicallmanager.mediaeffect.MediaEffectSceneStatus;
import com.huawei.hicallmanager.mediaeffect.SharedPreferencesUtils;
import com.huawei.hicallmanager.projection.DmsdpProjectionManager;
import com.huawei.hicallmanager.screenreader.ScreenReaderHelper;
import com.huawei.hicallmanager.sharescreen.ShareScreenManager;
import com.huawei.hicallmanager.statistical.StatisticalCameraZoom;
import com.huawei.hicallmanager.statistical.StatisticalHelper;
import com.huawei.hicallmanager.uikit.HwBottomSheet;
import com.huawei.hicallmanager.utils.AccessibilityUtil;
import com.huawei.hicallmanager.utils.CallUtil;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.utils.HiCallDeviceTransferredUtil;
import com.huawei.hicallmanager.utils.SpUtils;
import com.huawei.hicallmanager.utils.ViewUtils;
import com.huawei.hicallmanager.utils.WlanDialogUtils;
import com.huawei.hicallmanager.view.ZoomBar;
import com.huawei.hicallmanager.view.panel.BottomSheetPanelManager;
import com.huawei.hicallmanager.view.rulerutil.AppUtil;
import com.huawei.hicallmanager.view.zoombarutil.HandlerThreadUtil;
import com.huawei.hicallmanager.view.zoombarutil.ZoomChoice;
import com.huawei.hicallmanager.view.zoombarutil.ZoomUtils;
import com.huawei.hiuikit.permission.PermissionsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi;
import com.huawei.meetime.platformapi.mediaeffect.callback.EffectStateChangeListener;
import com.huawei.meetime.platformapi.mediaeffect.callback.MediaEffectSmartCameraListener;
import com.huawei.meetime.vendor.api.app.PackageManagerApi;
import com.huawei.meetime.vendor.api.utils.SystemInfoApi;
import com.huawei.meetime.vendor.api.widget.ColumnSystemApi;
import com.huawei.uikit.hwbubblelayout.widget.HwBubbleLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Acts as its own presenter UI and as listener for navigation bar, configuration, camera-open and
 * media-effect events. Every registration made in onCreateView or onResume is undone in
 * onDestroyView.
 */
public class VTCallButtonFragment extends BaseFragment<VTCallButtonPresenter, VTCallButtonPresenter.VTCallButtonUi>
        implements VTCallButtonPresenter.VTCallButtonUi, InCallListenerDispatcher.NavigationBarListener,
        EffectStateChangeListener, MediaEffectSmartCameraListener, InCallListenerDispatcher.ConfigurationChangeListener,
        InCallCameraManager.OnCameraOpenStateChangeListener, MediaEffectFragment.MediaEffectListener {
    private static final String TAG = "VTCallButtonFragment";

    private static final int MEDIA_EFFECT_OPAQUE = 255;
    private static final int MEDIA_EFFECT_HALF_TRANSPARENT = 96;

    /**
     * The file is opened through a device-protected storage context in onAttach, and it holds the
     * GPU turbo toast counter.
     */
    private static final String MEDIA_EFFECT_PREFS_NAME = "MediaEffectPrefsFile";

    /**
     * Key of a counter in the default shared preferences; showSwitchRotationTips shows the
     * rotation tip only while it is below 3.
     */
    private static final String ROTATION_TIPS_COUNT = "rotation_tips_count";
    /**
     * Key of a counter capped by MAX_GPU_OF_TIPS: the GPU turbo toast is shown while the stored
     * count is 0, 1 or 2, and never again once it reaches 3.
     */
    private static final String GPU_TURBO_TIPS_COUNT = "open_gpu_turbo_count";
    private static final int MAX_GPU_OF_TIPS = 3;

    /**
     * Message code for UiHandler. It shares a handler with HIDE_VIDEO_QOS_LOW_VIEW and
     * UPDATE_ZOOM_BAR_LAYOUT, so the three codes must stay distinct.
     */
    private static final int SHOW_VOIP_BUTTON_TIPS_MSG = 3;
    /**
     * Tip ids placed in mVoipButtonTipsQueue. The value -1 is never queued; hide requests pass it
     * so that only a handler message is posted.
     */
    private static final int ID_INVALID_TIPS = -1;
    private static final int ID_SWITCH_ROTATION_TIPS = 0;
    private static final int ID_NIGHT_ENHANCED_ON_START_LIGHT_TIPS = 1;
    private static final int ID_NIGHT_ENHANCED_ON_WORK_LIGHT_TIPS = 2;
    private static final int ID_SMART_CAMERA_ON_TIPS = 3;

    private static final int HIDE_VIDEO_QOS_LOW_VIEW = 4;
    private static final int UPDATE_ZOOM_BAR_LAYOUT = 5;

    /**
     * A tip stays on screen for this many milliseconds before the next SHOW_VOIP_BUTTON_TIPS_MSG
     * shows the next queued tip or hides the popup.
     */
    private static final int MAKE_BUTTON_HIDE_TIME = 5000;

    /**
     * Bundle keys written in onSaveInstanceState and read back in resetContent.
     */
    private static final String VOIP_HAS_SHOW_NIGHT_TIPS = "voip_has_show_night_tips";
    private static final String VOIP_HAS_SHOW_NIGHT_WORK_TIPS = "voip_has_show_night_work_tips";
    private static final String VOIP_HAS_SHOW_TOAST = "voip_has_show_toast";

    /**
     * Divisor used in setVoipVtButtonTopMargin to split the free screen width equally on both
     * sides of the column width, which centres the top button row.
     */
    private static final int SIZE_DOUBLE_IN_CAR = 2;
    private static final int DEFAULT_POSITION_ARRAY_SIZE = 2;
    // coordinate index when using system api getLocationOnScreen(int[] location).
    private static final int INDEX_COORDINATE_X = 0;
    private static final int INDEX_COORDINATE_Y = 1;
    /**
     * Explicit component of the frame-rate service bound in bindRemoteService.
     */
    private static final String REMOTE_SERVICE_PACKAGE_NAME = "com.huawei.android.hwaps";
    private static final String REMOTE_SERVICE_NAME = "com.huawei.android.hwaps.ApsService";
    private static final String MEETIME_PACKAGE_NAME = "com.huawei.meetime";
    private static final int FPS_SIXTY = 60;
    /**
     * Flag passed as the last argument of setFpsBaseOnScene on every call.
     */
    private static final int FPS_FLAG_REFRESH_RATE = 1;
    /**
     * Sent by onStop in place of FPS_SIXTY.
     */
    private static final int FPS_NEGATIVE_ONE = -1;

    private static final long ZOOM_TEXT_SHOW_DELAY = 300L;
    /**
     * Translation of the zoom bar layout when the device is not half-folded; the half-fold
     * position is the negative of mTranslationOffset.
     */
    private static final float ZOOM_LAYOUT_NO_TRANSLATION = 0.0F;
    private static final String STATUES = "status";

    /**
     * Passed as the second argument of processDialogAndMsgEvent when the share wait overlay is
     * cancelled.
     */
    private static final int PERMISSIONS_REQUEST_COUNT = 1;
    /**
     * The half-fold animator counts from 0 to this value, so each unit moves the zoom bar 1/50 of
     * the distance over HALF_ANIMATION_DURATION milliseconds.
     */
    private static final int HALF_ANIMATOR_COUNT = 50;
    private static final int HALF_ANIMATION_DURATION = 400;
    /**
     * Factor applied to the QoS-low text size in mirror-link mode.
     */
    private static final int SCALE_MULTIPLE = 2;

    /**
     * Number of columns whose width caps the popup tip width in showTopButtonTips.
     */
    private static final int COLUMN_SIZE_FOUR = 4;

    /**
     * Lower bound compared against SystemInfoApi's device RAM value in isProjectionSupported.
     */
    private static final int MIN_PROJECTION_RAM = 4;

    private ImageView mVoipNightButton;
    private ImageView mVoipSmartCameraButton;
    private ImageView mVoipProjectionButton;
    private ImageView mVoipSwitchRotationButton;
    private LinearLayout mVoipTopButtonLayout;
    private DialingPoint mSharePoint;

    private TextView mVirDeviceAbnormalView;
    private TextView mVideoQosLowView;
    /**
     * Gate for sendMsgForShowingInCallButtons and sendMsgForHidingInCallButtonsWithNoDelay. It is
     * set by notifyCallInCall and cleared by notifyCallEnd and by an incoming-state
     * updateVoipButton.
     */
    private boolean mIsCallInCalling;
    /**
     * Holds a service interface only between onServiceConnected and either onServiceDisconnected
     * or unbindRemoteService. While it is null, setFpsBaseOnScene only logs.
     */
    private IApsService mHwApsService = null;

    /**
     * Pending tip ids in arrival order. showVoipButtonTips never adds an id that is already
     * present, and UiHandler polls one id per message.
     */
    private final ConcurrentLinkedQueue<Integer> mVoipButtonTipsQueue = new ConcurrentLinkedQueue<>();
    private PopupWindow mPopupWindow;
    /**
     * Last visibility recorded by setVisible; -1 means it was never recorded, and resetVisible
     * then leaves the view as it is.
     */
    private int mFragmentViewVisible = -1;

    /**
     * Whether this fragment last asked for low-light enhancement. It is seeded from the auto night
     * setting in onResume and flipped by each night-button click.
     */
    private boolean mIsInNight = false;

    /**
     * One-shot flags for the two night tips. They are cleared when the tip is shown or the night
     * button is clicked, and set back to true by notifyCallEnd.
     */
    private boolean mCanShowNightTips = true;
    private boolean mCanShowNightWorkTips = true;
    private RelativeLayout mShareScreenWaitResponseLayout;

    /**
     * Navigation bar height last applied by showNavigationBar. It starts at 0, so the first
     * non-zero height is always treated as a change.
     */
    private int mOffsetHeight = 0;
    private Activity mActivity;

    /**
     * Limits the GPU turbo toast to one per call. notifyCallEnd clears it, and it survives
     * recreation through the saved state.
     */
    private boolean mShowedToast;
    private Toast mToast;
    private boolean mIsQosLow;
    /**
     * Last status given to notifyDeviceAbnormal. It is reused to refresh the abnormal hint
     * whenever the buttons are shown or hidden.
     */
    private boolean mIsVirDeviceAbnormal;

    /**
     * Whether the top controls currently count as shown. makeButtonShow acts only when it is
     * false, and the hide path acts only when it is true.
     */
    private boolean mIsInCallButtonVisible;

    private SharedPreferences mMediaEffectSharedPreferences;

    private SharedPreferences.Editor mMediaEffectEditor;

    /**
     * Smart camera state reported by the media-effect callback. The click handler asks the
     * presenter for its inverse.
     */
    private boolean mIsCurrentSmartCameraOn = false;

    /**
     * Smart camera state remembered when switching to the back camera, used to turn it back on
     * when the front camera returns. Both flags are written to MediaEffectSceneStatus in
     * onDestroyView and read back in resetSmartCamera.
     */
    private boolean mIsSavedSmartCameraOn = false;

    private RelativeLayout mZoomBarLayout;
    private ZoomBar mZoomBar;
    private TextView mZoomBarTextView;
    /**
     * Quick-choice stops of the zoom bar: the wide ratio and 1.0. An empty list means
     * updateZoomBarView has not built the bar yet.
     */
    private List<ZoomChoice> mChoices;
    /**
     * True between onResume and onStop. If the frame-rate service connects while this is true, the
     * connection callback requests 60 fps itself.
     */
    private boolean mIsShow = false;
    private TextView mTemperatureLimitTimeView;
    /**
     * Half-fold state last applied to the zoom bar position. isAnimatorStart is maintained by
     * mAnimatorListenerAdapter, and mTranslationOffset is the pixel distance the bar moves in
     * half-fold.
     */
    private boolean isHalfFold = false;
    private boolean isAnimatorStart = false;
    private float mTranslationOffset = 0.0F;
    private ValueAnimator mHalfAnimator;
    private AccessibilityManager mAccessibilityManager;
    /**
     * Held by a weak reference inside the listener class. onDestroyView sets it to null, and
     * initZoomBarLayoutAccessibility creates a new one when the view is built again.
     */
    private AccessibilityStateChangeListener touchStateChangeListener =
            new AccessibilityStateChangeListener(this);

    @Override
    public VTCallButtonPresenter.VTCallButtonUi getUi() {
        return this;
    }

    /**
     * new presenter
     *
     * @return presenter
     */
    @Override
    public VTCallButtonPresenter createPresenter() {
        return new VTCallButtonPresenter();
    }

    /**
     * Drag changes arrive with isOnZoomBarChange true, which marks the bar as changed and shows
     * the zoom label; accessibility clicks pass false.
     */
    private final ZoomBar.OnZoomChangeListener mOnZoomChangeListener =
            zoomValue -> onZoomBarValueChange(true, zoomValue);

    /**
     * Posted on mHandler by onZoomBarValueChange to hide the zoom label once changes stop.
     */
    private final Runnable mHideZoomTextRunnable = () -> mZoomBarTextView.setVisibility(View.INVISIBLE);

    /**
     * Keeps isAnimatorStart true only while the half-fold animation runs. resetZoomBarLayout then
     * skips its update, and updateWideAnglePosition knows it has to cancel the running animation.
     */
    private final AnimatorListenerAdapter mAnimatorListenerAdapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            Log.info(TAG, "onAnimationCancel: ");
            isAnimatorStart = false;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            isAnimatorStart = false;
            Log.info(TAG, "onAnimationEnd: ");
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            Log.info(TAG, "onAnimationStart: ");
            isAnimatorStart = true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding is asynchronous; if it completes after onResume, onServiceConnected applies the
        // 60 fps request because mIsShow is already true.
        bindRemoteService();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.info(TAG, "--- onCreateView ---");
        // Registered before the views exist; onDestroyView clears it again.
        MediaEffectClientApi.create().setMediaEffectSmartCameraListener(this);
        HiCallTemperatureManager.getInstance().setVTCallButtonFragment(this);
        bindRemoteService();
        View view = inflater.inflate(R.layout.vt_call_button_fragment, container, false);
        // initCallButtonViews must run before resetLowLight below, which returns early while
        // mVoipNightButton is null.
        initCallButtonViews(view);
        initZoomBarView(view);
        // The dialing point is created only when its container exists. showWaitResponseDialog
        // needs both it and the wait layout, so without the container the share wait overlay never
        // appears.
        ViewGroup viewGroup = view.findViewById(R.id.sharePointContainer);
        if (viewGroup != null) {
            mSharePoint = new DialingPoint(getActivity(), viewGroup, true);
        }
        mShareScreenWaitResponseLayout = view.findViewById(R.id.
                hicall_share_screen_wait_response_layout);
        // Rebuilds the wait overlay if a share invitation is already pending when the view is
        // created.
        showWaitResponseDialog(ShareScreenManager.getInstance().isInviting());
        mActivity = getActivity();
        // The temperature manager gets the navigation bar height straight away. showNavigationBar
        // below then compares it with mOffsetHeight, which is still 0 at this point.
        int offsetHeight = CallUtils.getNavigationBarHeight(getContext());
        HiCallTemperatureManager.getInstance().setYOffSetHeight(offsetHeight);
        InCallListenerDispatcher.getInstance().addNavigationBarListener(this);
        // The configuration listener exists only on devices that support landscape, and removal in
        // onDestroyView uses the same check.
        if (DeviceUtils.IS_SUPPORT_LANDSCAPE) {
            InCallListenerDispatcher.getInstance().addConfigurationChangeListener(this);
        }
        InCallCameraManager.getInstance().addCameraOpenStateListener(this);

        // The QoS view stub is not inflated yet, so at this point only mOffsetHeight and the
        // temperature manager's offset can change.
        showNavigationBar(offsetHeight);
        // Saved flags are restored first. Smart camera state is then pushed to the presenter, and
        // the night button is set from the current low-light state.
        resetContent(savedInstanceState);
        resetSmartCamera();
        resetLowLight();

        return view;
    }

    /**
     * onAttach
     *
     * @param activity activity
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Prefs are opened in device-protected storage. The single editor is kept for the GPU
        // turbo counter writes in superResolutionModeChanged.
        mMediaEffectSharedPreferences =
                activity.createDeviceProtectedStorageContext().getSharedPreferences(
                        MEDIA_EFFECT_PREFS_NAME,
                        Context.MODE_PRIVATE);
        mMediaEffectEditor = mMediaEffectSharedPreferences.edit();
    }

    @Override
    public void onDestroyView() {
        // Saves the smart camera flags before anything is torn down, so the next onCreateView can
        // restore them through resetSmartCamera.
        saveSmartCameraStatus();
        MediaEffectClientApi.create().clearMediaEffectSmartCameraListener(this);
        MediaEffectClientApi.create().clearEffectStateChangeListener(this);
        InCallListenerDispatcher.getInstance().removeNavigationBarListener(this);
        if (DeviceUtils.IS_SUPPORT_LANDSCAPE) {
            InCallListenerDispatcher.getInstance().removeConfigurationChangeListener(this);
        }
        InCallCameraManager.getInstance().removeCameraOpenStateListener(this);
        HiCallTemperatureManager.getInstance().setVTCallButtonFragment(null);
        HiCallTemperatureManager.getInstance().setYOffSetHeight(0);
        HiCallTemperatureManager.getInstance().cancelToast();
        if (mSharePoint != null) {
            mSharePoint.dismiss();
        }
        InCallCameraManager.getInstance().dismissBackPhoneCameraDialog();
        WlanDialogUtils.dismissConnectWifiDialog();
        // Also clears mHwApsService, so later fps requests only log.
        unbindRemoteService();
        // Nulling the field makes initZoomBarLayoutAccessibility build a fresh listener the next
        // time the view is created.
        if (mAccessibilityManager != null && touchStateChangeListener != null) {
            mAccessibilityManager.removeTouchExplorationStateChangeListener(touchStateChangeListener);
            touchStateChangeListener = null;
        }
        // Dismisses any popup tip so it does not stay on screen once the anchor buttons are gone.
        hideTopButtonTips();
        super.onDestroyView();
    }

    /**
     * Binds the frame-rate service through an explicit component intent with BIND_AUTO_CREATE.
     * Security or state failures are logged and leave mHwApsService null, which turns later fps
     * requests into no-ops.
     */
    private void bindRemoteService() {
        Log.info(TAG, "bindRemoteService start.");
        ComponentName componentName = new ComponentName(REMOTE_SERVICE_PACKAGE_NAME,
                REMOTE_SERVICE_NAME);
        Intent intent = new Intent();
        intent.setComponent(componentName);
        try {
            InCallApp.getContext().bindService(intent, mServiceConnection,
                    Context.BIND_AUTO_CREATE);
        } catch (SecurityException sec) {
            Log.error(TAG, "bindRecordService fail, SecurityException");
        } catch (IllegalStateException ioe) {
            Log.error(TAG, "bindRecordService fail, IllegalStateException");
        }
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName,
                IBinder iBinder) {
            Log.info(TAG, "IApsService onServiceConnected");
            if (iBinder != null) {
                // asInterface wraps the raw binder into the typed service interface used by
                // setFpsBaseOnScene.
                mHwApsService = IApsService.Stub.asInterface(iBinder);
                if (mIsShow) {
                    setFpsBaseOnScene(FPS_SIXTY);
                }
            }
        }

        @Override
        public void onServiceDisconnected(
                ComponentName name) {
            Log.info(TAG, "IApsService onServiceDisconnected");
            mHwApsService = null;
        }
    };

    /**
     * Asks the bound service for the given frame rate for the "video" scene of the package
     * constant, passing TAG and FPS_FLAG_REFRESH_RATE. The returned value is only logged, and a
     * RemoteException is logged and dropped.
     */
    private void setFpsBaseOnScene(int fps) {
        if (mHwApsService == null) {
            Log.error(TAG, "mHwApsService = null");
            return;
        }
        try {
            Log.info(TAG, "setFpsBaseOnScene: fps = " + fps + " result = "
                    + mHwApsService.setFpsBaseOnScene(MEETIME_PACKAGE_NAME, "video", fps, TAG,
                    FPS_FLAG_REFRESH_RATE));
        } catch (RemoteException e) {
            Log.error(TAG, "mHwApsService setFpsBaseOnScene RemoteException");
        }
    }

    private void unbindRemoteService() {
        // Cleared before unbinding, so nothing can call into the service after this point.
        // unbindService throws IllegalArgumentException when the connection is not registered, and
        // that case is only logged.
        mHwApsService = null;
        try {
            InCallApp.getContext().unbindService(mServiceConnection);
        } catch (IllegalArgumentException e) {
            Log.error(TAG, "IllegalArgumentException from unbind mHwApsService connection");
        }
    }

    private void initCallButtonViews(View view) {
        mTemperatureLimitTimeView = view.findViewById(R.id.voip_video_call_temperation_limitation_view);
        // The projection and rotation buttons are wired first; the night and smart camera buttons
        // share the same click listener.
        initSpecialButtons(view);
        mVoipNightButton = view.findViewById(R.id.btn_night_enhance);
        ViewUtils.setViewOnNoDuplicateClickListener(mVoipNightButton, mNoDuplicateClickListener);

        mVoipSmartCameraButton = view.findViewById(R.id.btn_smart_camera);
        ViewUtils.setViewOnNoDuplicateClickListener(mVoipSmartCameraButton, mNoDuplicateClickListener);

        mVoipTopButtonLayout = view.findViewById(R.id.voip_vt_top_button_layout);
    }

    private void initSpecialButtons(View view) {
        mVoipProjectionButton = view.findViewById(R.id.btn_transfer);
        // Unsupported devices get no listener and a gone button, and setButtonProjectLayoutVisible
        // keeps it gone on every later call.
        if (isProjectionSupported()) {
            ViewUtils.setViewOnNoDuplicateClickListener(mVoipProjectionButton, mNoDuplicateClickListener);
        } else {
            ViewUtils.setViewGone(mVoipProjectionButton);
        }
        mVoipSwitchRotationButton = view.findViewById(R.id.switch_rotation);
        ViewUtils.setViewOnNoDuplicateClickListener(mVoipSwitchRotationButton, mNoDuplicateClickListener);
        ScreenReaderHelper.setViewContentDescription(getActivity(), mVoipSwitchRotationButton);
        Context context = getActivity();
        if (context != null) {
            // The icon depends on the current orientation: landscape shows the quit icon and
            // portrait the enter icon. Any other orientation keeps the layout default.
            if (context.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE && mVoipSwitchRotationButton != null) {
                mVoipSwitchRotationButton.setImageResource(R.drawable.ic_video_top_btn_switch_rotation_quit);
            } else if (context.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT && mVoipSwitchRotationButton != null) {
                mVoipSwitchRotationButton.setImageResource(R.drawable.ic_video_top_btn_switch_rotation_enter);
            }
        }
    }

    private void initDeviceAbnormalView(View view) {
        if (view == null) {
            Log.info(TAG, "view is null! can't create qos view");
            return;
        }
        // Inflating a ViewStub replaces it in the hierarchy, so this lookup returns null after the
        // first call. That makes the inflation happen once, with the hint starting gone and its
        // bottom margin set.
        final ViewStub voipVirDeviceLostViewStub = view.findViewById(R.id.voip_virtual_device_lost_view_stub);
        if (voipVirDeviceLostViewStub != null) {
            Log.debug(TAG, "voipVirDeviceLostViewStub is not null");
            voipVirDeviceLostViewStub.inflate();
            mVirDeviceAbnormalView = view.findViewById(R.id.voip_virtual_device_lost_view);
            ViewUtils.setViewGone(mVirDeviceAbnormalView);
            initViewMarginBottom(mVirDeviceAbnormalView);
        }
    }

    private void initVideoQosLowView(View view) {
        if (view == null) {
            Log.info(TAG, "view is null! can't create qos view");
            return;
        }
        // Same one-time stub inflation as the abnormal view. The QoS text starts gone, and in
        // mirror-link mode its pixel size is doubled, for example 14 px becomes 28 px.
        final ViewStub voipVideoQosLowViewStub = view.findViewById(R.id.voip_video_qos_low_view_stub);
        if (voipVideoQosLowViewStub != null) {
            Log.debug(TAG, "voipVideoQosLowViewStub is not null");
            voipVideoQosLowViewStub.inflate();
            mVideoQosLowView = view.findViewById(R.id.voip_video_qos_low_view);
            if (null != mVideoQosLowView) {
                mVideoQosLowView.setVisibility(View.GONE);
                if (HiCarUtils.isMirrorLink()) {
                    mVideoQosLowView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mVideoQosLowView.getTextSize() * SCALE_MULTIPLE);
                }
            }
        }
    }

    /**
     * Walks the projection permission chain one step per call: Bluetooth connect first, then both
     * distributed device permissions under request code 1001. Projection starts only when every
     * permission is held. Each grant returns through requestPermissionResult, which calls this
     * method again to take the next step.
     */
    private void checkMultiDevicePermission() {
        BaseInCallActivity activity = InCallPresenter.getInstance().getActivity();
        if (activity == null) {
            Log.error(TAG, "activity is null");
            return;
        }
        try {
            if (!PermissionsUtil.hasBluetoothConnectPermission(activity)) {
                PermissionsUtil.requestBluetoothConnectPermission(activity);
            } else if (!PermissionsUtil.hasMultiDevicePermission(activity)) {
                String[] requestPermissions = new String[] {
                        PermissionsUtil.PERMISSION_DISTRIBUTED_VIRTUALDEVICE,
                        PermissionsUtil.PERMISSION_DISTRIBUTED_DEVICE
                };
                ActivityCompat.requestPermissions(activity, requestPermissions, 1001);
            } else {
                goToStartProjection();
            }
        } catch (IllegalArgumentException e) {
            Log.error(TAG, "checkMultiDevicePermission: IllegalArgumentException");
        }
    }

    /**
     * request permission result
     *
     * @param requestCode requestCode
     * @param permissions permissions
     * @param grantResults grantResults
     */
    public void requestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1004 &&
                PermissionsUtil.hasBluetoothConnectPermission(getContext())) {
            checkMultiDevicePermission();
        }
        if (requestCode == 1001 &&
                PermissionsUtil.hasMultiDevicePermission(getContext())) {
            checkMultiDevicePermission();
        }
        if (requestCode == 1000 &&
                PermissionsUtil.hasCameraPermission(getContext())) {
            setZoomBarLayout();
            setZoomBarLayoutVisibility(true);
        }
    }

    private void goToStartProjection() {
        startProjection();
        // Hides the top controls right after the transfer request; this does nothing unless a call
        // is in progress.
        sendMsgForHidingInCallButtonsWithNoDelay();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.info(TAG, "onStart");
        // Share invitation, emergency or reception-only state may have changed while the fragment
        // was stopped, so the top row visibility is recomputed.
        updateVoiceAndShareScreenBtnView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before the fps request so that a service connection arriving later also applies 60
        // fps.
        mIsShow = true;
        Log.info(TAG, "--- onResume ---");
        // Frame rate locked at 60
        setFpsBaseOnScene(FPS_SIXTY);
        // for low light(day or night) and night enhance.
        if (getPresenter() != null && getPresenter().isCaasVideo()) {
            // The effect listener registered here is cleared in onDestroyView.
            MediaEffectClientApi.create().setEffectStateChangeListener(this);
            // if start enhance in night, manage view in night after enter
            // foreground.
            mIsInNight = MediaEffectClientApi.create().isAutoNightEnhance();
            // Devices without night support never enable enhancement, whatever the auto setting
            // says.
            if (!CallUtils.isSupportNight()) {
                mIsInNight = false;
            }
            MediaEffectClientApi.create().enableLowLightEnhance(mIsInNight);
        }
        // On these fold devices the zoom bar may be at a stale offset after returning, so its
        // translation is checked again once layout is done.
        if (FoldScreenUtil.isDoubleDisplayFoldDevice() || FoldScreenUtil.isLandHalfFoldDevice()) {
            resetZoomBarLayout();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared before sending -1, so a late service connection does not request 60 fps again.
        mIsShow = false;
        cancelToast();
        setFpsBaseOnScene(FPS_NEGATIVE_ONE);
    }

    private void resetContent(Bundle savedInstanceState) {
        // Without saved state the field defaults stay. With a bundle, any missing key reads as
        // false.
        if (savedInstanceState == null) {
            return;
        }
        mCanShowNightTips = BundleHelper.getBoolean(savedInstanceState, VOIP_HAS_SHOW_NIGHT_TIPS, false);
        mCanShowNightWorkTips = BundleHelper.getBoolean(savedInstanceState, VOIP_HAS_SHOW_NIGHT_WORK_TIPS, false);
        mShowedToast = BundleHelper.getBoolean(savedInstanceState, VOIP_HAS_SHOW_TOAST, false);
    }

    private void resetSmartCamera() {
        // Reads the flags kept in MediaEffectSceneStatus across view recreation and pushes only
        // the current one to the presenter.
        mIsSavedSmartCameraOn = MediaEffectSceneStatus.getInstance().getSavedSmartCameraStatus();
        mIsCurrentSmartCameraOn = MediaEffectSceneStatus.getInstance().getCurrentSmartCameraStatus();
        Log.debug(TAG, "resetSmartCamera savedOn: "
                + mIsSavedSmartCameraOn + " currentOn: " + mIsCurrentSmartCameraOn);
        getPresenter().setSmartCamera(mIsCurrentSmartCameraOn);
    }

    private void saveSmartCameraStatus() {
        Log.debug(TAG, "saveSmartCameraStatus savedOn: "
                + mIsSavedSmartCameraOn + " currentOn: " + mIsCurrentSmartCameraOn);
        MediaEffectSceneStatus.getInstance().setSavedSmartCameraStatus(mIsSavedSmartCameraOn);
        MediaEffectSceneStatus.getInstance().setCurrentSmartCameraStatus(mIsCurrentSmartCameraOn);
    }

    /**
     * Three outcomes: enhancement working gives a visible, selected button; low light without
     * enhancement gives a visible, unselected button; neither hides it.
     * setButtonNightLayoutVisible(true) still applies its own gates, so visibility is not
     * guaranteed.
     */
    private void resetLowLight() {
        Log.debug(TAG, "resetLowLight start.");
        if (mVoipNightButton == null) {
            return;
        }
        if (!MediaEffectClientApi.create().isMediaEffectAvailable()) {
            Log.error(TAG, "MediaEffect service is not available.");
            return;
        }
        boolean currAppNeededNightTips = MediaEffectClientApi.create().isLowLight();
        boolean isEnhanceWorking = MediaEffectClientApi.create().isLowLightEnhanceWorking();
        Log.info(TAG, "resetLowLight: isLowLight = " + currAppNeededNightTips);
        Log.info(TAG, "resetLowLight: isLowLightWorking = " + isEnhanceWorking);
        if (isEnhanceWorking) {
            setButtonNightLayoutVisible(true);
            ViewUtils.setViewSelected(mVoipNightButton, true);
        } else if (currAppNeededNightTips) {
            setButtonNightLayoutVisible(true);
            ViewUtils.setViewSelected(mVoipNightButton, false);
        } else {
            setButtonNightLayoutVisible(false);
            ViewUtils.setViewSelected(mVoipNightButton, false);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The flags are saved only during a video call. Otherwise the bundle lacks the keys and
        // resetContent falls back to false.
        if (CallUtils.isVideoCall(CallList.getInstance().getFirstCall())) {
            outState.putBoolean(VOIP_HAS_SHOW_NIGHT_TIPS, mCanShowNightTips);
            outState.putBoolean(VOIP_HAS_SHOW_NIGHT_WORK_TIPS, mCanShowNightWorkTips);
            outState.putBoolean(VOIP_HAS_SHOW_TOAST, mShowedToast);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void dismissRequestWifiDialog() {
        // Dismissing the Wi-Fi request hides the QoS-low hint.
        hideVideoQosLowView();
    }

    @Override
    public void showInComingView() {
        manageZoomBarVisibility(true);
    }

    public void showTemperatureLimitTimeViewText(boolean isShow) {
        // While this text is visible, isTemperatureLimitTimeViewVisible keeps the QoS and abnormal
        // hints hidden.
        ViewUtils.setViewVisibility(mTemperatureLimitTimeView, isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * The plural form is chosen by seconds and the count is also the format argument: 1 selects
     * the singular wording, 30 the plural with 30 inserted. Setting the text always makes the view
     * visible.
     */
    public void updateTemperatureLimitTimeViewText(int seconds) {
        if (mTemperatureLimitTimeView == null) {
            return;
        }
        Resources res = InCallApp.getContext().getResources();
        String text = res.getQuantityString(R.plurals.scene_off_countdown, seconds, seconds);
        mTemperatureLimitTimeView.setText(text);
        mTemperatureLimitTimeView.setVisibility(View.VISIBLE);
    }

    /**
     * Only applied when the layout params are MarginLayoutParams; otherwise the call is ignored.
     */
    public void updateTemperatureLimitTimeViewLocation(int marginBottom) {
        if (mTemperatureLimitTimeView != null) {
            if (mTemperatureLimitTimeView.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams marginParams =
                        (MarginLayoutParams) mTemperatureLimitTimeView.getLayoutParams();
                marginParams.bottomMargin = marginBottom;
                mTemperatureLimitTimeView.setLayoutParams(marginParams);
            }
        }
    }

    @Override
    public void onSmartCameraEnabled(boolean isEnable) {
        // The single place where the media-effect side reports the real smart camera state; the
        // click handler toggles relative to this value.
        mIsCurrentSmartCameraOn = isEnable;
        ViewUtils.setViewSelected(mVoipSmartCameraButton, isEnable);
    }

    @Override
    public void superResolutionModeChanged(boolean enable) {
        Log.debug(TAG, "superResolutionModeChanged");
        // The toast needs all of: not yet shown in this call, turbo turning on, and the activity
        // holding window focus. At the cap of 3 the method returns before setting mShowedToast, so
        // each later callback reads the counter again.
        if (!mShowedToast && enable && getActivity() != null && getActivity().hasWindowFocus()) {
            int count = mMediaEffectSharedPreferences.getInt(GPU_TURBO_TIPS_COUNT, 0);
            if (count >= MAX_GPU_OF_TIPS) {
                return;
            }
            makeToast(R.string.open_gpu_turbo);
            mShowedToast = true;
            mMediaEffectEditor.putInt(GPU_TURBO_TIPS_COUNT, count + 1).apply();
        }
    }

    @Override
    public void setVisible(boolean isVisible) {
        Log.debug(TAG, " setVisible VTCallButtonFragment is on is" + isVisible);
        // Recomputed on every call regardless of isVisible: the controls count as visible unless
        // share or transfer is active.
        mIsInCallButtonVisible = !isEnterShareOrTransferFragmentShowing();
        updateVoiceAndShareScreenBtnView();
        // Showing also needs no active transfer. The transferred case returns before
        // mFragmentViewVisible is recorded.
        if (isVisible && !ShareScreenManager.getInstance().isSharingOrSketching()) {
            if (HiCallDeviceTransferredUtil.isTransferred()) {
                Log.error(TAG, "setVisible is transferred, return.");
                return;
            }
            if (ShareScreenManager.getInstance().isSharingOrSketching()) {
                Log.error(TAG, "ShareScreenManager is isSharingOrSketching, return");
                return;
            }
            ViewUtils.setViewVisible(getView());
        } else {
            ViewUtils.setViewGone(getView());
        }
        // Stored for resetVisible, where 0 is View.VISIBLE.
        mFragmentViewVisible = isVisible ? View.VISIBLE : View.GONE;
    }

    @Override
    public void moveToBack() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public Context getContext() {
        // Returns the hosting activity, so it is null whenever getActivity() is.
        return getActivity();
    }

    @Override
    public void hideInCallButtons() {
        // Goes through the in-call gate, so nothing is hidden before the call connects.
        sendMsgForHidingInCallButtonsWithNoDelay();
    }

    @Override
    public void hideOrShowTopButtons(boolean visible) {
        Log.info(TAG, "hideOrShowTopButtons: " + visible);
        if (visible) {
            sendMsgForShowingInCallButtons();
        } else {
            sendMsgForHidingInCallButtonsWithNoDelay();
        }
    }

    @Override
    public void shareForceSetViewGone() {
        // mFragmentViewVisible is not updated here, so a later resetVisible restores the
        // visibility that setVisible last recorded.
        ViewUtils.setViewGone(getView());
    }

    @Override
    public void showInCallView() {
        Call call = CallList.getInstance().getFirstCall();
        // The first request of each call always shows the controls and clears the call's flag.
        // Later requests show them only while the bottom sheet was shown, expanded or anchored.
        if (call != null && call.isTopButtonFirstShow()) {
            showIncallView();
            call.setTopButtonFirstShowFlag(false);
        } else {
            BottomSheetPanelManager bottomSheetPanelManager = BottomSheetPanelManager.getInstance();
            if (bottomSheetPanelManager.preBottomSheetIsShow()
                    || bottomSheetPanelManager.isSheetExpand()
                    || bottomSheetPanelManager.isSheetAnchored()) {
                showIncallView();
            }
        }
    }

    public boolean isInCallButtonVisible() {
        return mIsInCallButtonVisible;
    }

    private void onClickForSwitchRotate() {
        BaseInCallActivity bActivity = InCallPresenter.getInstance().getActivity();
        if (bActivity != null) {
            // Reported before the change, so the statistic records the orientation being left.
            reportVoipVideoResizeTimes(bActivity);
            CallUtil.setClickedChangeOrientation(true);
            // Any orientation that is not landscape switches to landscape, and landscape switches
            // back to portrait.
            bActivity.setRequestedOrientation(bActivity.getResources().
                    getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Builds the hint text with the action phrase made clickable. The device-lost view moves the
     * camera back to the phone; in an emergency call the tap disconnects the active call marked as
     * emergency dialling; otherwise it turns the camera off, updates the bottom sheet camera
     * button and hides the QoS hint. Returns null when detached.
     */
    private SpannableString getTextViewClickedString(TextView textView, String result) {
        Context context = getActivity();
        if (context == null) {
            Log.info(TAG, "activity is null!");
            return null;
        }

        boolean isDeviceLostText = false;
        // For distinguish the device transform event and other event.
        if (textView.getId() == R.id.voip_virtual_device_lost_view) {
            Log.info(TAG, "textView is device lost.");
            isDeviceLostText = true;
        }
        boolean isEmergencyString = CallList.getInstance().isInCaasVideoEmergencyCall();
        BgColorChangeClickableSpan click;
        if (isDeviceLostText) {
            click = new BgColorChangeClickableSpan(getActivity(), () -> {
                Log.debug(TAG, "onClick back to phone.");
                DmsdpProjectionManager.getInstance().switchCameraBackToPhone(true);
            });
        } else {
            if (isEmergencyString) {
                click = new BgColorChangeClickableSpan(getActivity(), () -> {
                    Log.debug(TAG, "onClick switchEmergencyString");
                    Optional.ofNullable(CallList.getInstance().getActiveCall()).ifPresent(call -> {
                        InCallPresenter.getInstance().setIsDialEmergency(true);
                        TelecomAdapter.getInstance().disconnectCall(call.getId());
                    });
                });
            } else {
                //closeCameraString
                click = new BgColorChangeClickableSpan(getActivity(), () -> {
                    Log.debug(TAG, "onClick closeCamera");
                    InCallCameraManager.getInstance().toggleCameraOnOrOff(false);
                    BottomSheetPanelManager.getInstance().
                            getMeeTimeBottomSheet().getMenuPresenter().ifPresent(
                                    meeTimeMenuPresenter -> meeTimeMenuPresenter.
                                            updateCameraRelatedButton(false));
                    hideVideoQosLowView();
                });
            }
        }
        // The phrase is chosen by the same branching as the action, and it must match the text
        // embedded by getQosLowText or getDeviceAbnormalText.
        String textViewClickedText = context.getResources().getString(
                isDeviceLostText ? R.string.connection_back_to_phone
                        : isEmergencyString ? R.string.call_police_tips_text : R.string.close_camera);
        SpannableString ss = new SpannableString(result);
        // If the phrase is missing, index is -1 and the text stays plain. Example: a 30-character
        // result with the 12-character phrase at index 18 gets a span over 18 to 30.
        int index = result.indexOf(textViewClickedText);
        if (index >= 0) {
            ss.setSpan(click, index, index + textViewClickedText.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // enable highlight of the clickable span
        textView.setMovementMethod(new BgColorChangeClickableSpan.LinkTouchMovementMethod());
        // Colour used to highlight the span while it is being touched.
        textView.setHighlightColor(getResources().getColor(R.color.qos_bg_text_color,
                getActivity().getTheme()));
        return ss;
    }

    @Override
    public void showIncallView() {
        // Leaves mIsInCallButtonVisible unchanged while the transfer dialog is up.
        if (HiCallDeviceTransferredUtil.getIsShowingTransferDialog()) {
            Log.error(TAG, "transfer fragment showing, do not show incall button.");
            return;
        }
        Log.info(TAG, " showIncallView ");
        mIsInCallButtonVisible = true;
        // Only the call activity shows effects. A video call of the isCaasVideo kind gets the zoom
        // bar; other calls get the DHF switch following the speaker state.
        if ((getActivity()) instanceof InCallActivity) {
            setSpecialEffectsVisible(true);
            if (getPresenter().isCaasVideo()) {
                manageZoomBarVisibility(true);
            }  else {
                setDhfSwitchVisible(AudioModeProvider.isSpeakerInUse());
            }
        }
    }

    @Override
    public void onConfigurationChange() {
        Log.info(TAG, "onConfigurationChange");
        // Only the zoom bar end margin depends on the configuration here.
        setZoomBarViewLayoutParams();
    }

    @Override
    public void notifyCallEnd() {
        Log.info(TAG, " notifyCallEnd ");
        mIsCallInCalling = false;
        // Per-call one-shot flags are re-armed for the next call.
        mCanShowNightTips = true;
        mCanShowNightWorkTips = true;
        mShowedToast = false;
        // Removes nothing from the queue but posts a tips message: an empty queue hides the popup,
        // otherwise the next queued tip is shown.
        showVoipButtonTips(false, ID_INVALID_TIPS);
        InCallCameraManager.getInstance().dismissBackPhoneCameraDialog();
    }

    @Override
    public void notifyCallInCall() {
        mIsCallInCalling = true;
    }

    /**
     * CallUtils.makeText may return null, which is checked. The vertical offset comes from the
     * temperature manager, which tracks the navigation bar height.
     */
    private void makeHwEmuiToast(int msgId) {
        cancelToast();
        mToast = CallUtils.makeText(getActivity(), msgId, Toast.LENGTH_SHORT);
        if (mToast == null) {
            return;
        }
        mToast.setGravity(Gravity.BOTTOM, 0,
                HiCallTemperatureManager.getInstance().getYOffsetValue(true));
        mToast.show();
    }

    /**
     * Any previous toast is cancelled first, so toasts never stack. The offset is the default
     * toast offset.
     */
    private void makeToast(int msgId) {
        cancelToast();
        mToast = Toast.makeText(getActivity(), msgId, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.BOTTOM, 0,
                ViewUtils.getToastDefaultOffsetY());
        mToast.show();
    }

    private void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    /**
     * Full-screen windows always allow the zoom bar; in multi-window only tablets or unfolded
     * devices do.
     */
    private boolean shouldShowZoomBarLayout() {
        return !UiUtils.isInMultiWindowMode(getActivity()) || CallUtils.isTabletOrUnfoldedState();
    }

    /**
     * The rotation button needs a mobile device in portrait, outside multi-window and outside
     * mirror-link mode.
     */
    private boolean shouldShowSwitchRotationButton() {
        return !HiCarUtils.isMirrorLink() && !UiUtils.isInMultiWindowMode(mActivity)
                && DeviceUtils.isMobilePortrait(mActivity);
    }

    /**
     * show or hide the DHF switch of the in-call activity.
     *
     * @param visible visible
     */
    private void setDhfSwitchVisible(boolean visible) {
        if (!DhfUtil.isSupportDhf()) {
            return;
        }
        // The switch is changed only while this fragment's view is visible, so a hidden fragment
        // leaves it as it is.
        if (mActivity instanceof InCallActivity && ViewUtils.isViewVisible(getView())) {
            ((InCallActivity) mActivity).showDhfSwitch(visible);
        }
    }

    @Override
    public void setSpecialEffectsVisible(boolean isShowEffects) {
        // Each setter applies its own gates, so passing true may leave some buttons hidden.
        setButtonProjectLayoutVisible(isShowEffects);
        setButtonNightLayoutVisible(isShowEffects);
        setButtonRotationLayoutVisible(isShowEffects);
        setButtonSmartCameraLayoutVisible(isShowEffects);
    }

    @Override
    public void setSubviewsVisible(boolean isShow, boolean isForce) {
        // Only the DHF switch follows this call, and isForce is not read.
        setDhfSwitchVisible(isShow);
    }

    /**
     * mediaEffect: enhance or lowlight visibility changed
     *
     * @param preEnhanceVisible previous visible
     * @param enhanceVisible current visible
     * @param effectRect effectRect param, not use
     */
    @Override
    public void mediaEffectVisibilityChanged(boolean preEnhanceVisible, boolean enhanceVisible, Rect effectRect) {
        Log.info(TAG, "mediaEffectVisibilityChanged preVisible:" + preEnhanceVisible + ", visible:" + enhanceVisible);
        // Only in multi-window does the effect panel compete with the zoom bar, which is hidden
        // while the panel is visible.
        if (!UiUtils.isInMultiWindowMode(mActivity)) {
            return;
        }
        manageZoomBarVisibility(!enhanceVisible);
    }

    @Override
    public void processHalfFoldStateChange() {
        Log.info(TAG, "processHalfFoldStateChange:");
        // Posted rather than run inline, so both updates run later on the handler's looper in the
        // order sent: hide the QoS hint, then re-check half-fold and animate the zoom bar.
        mHandler.sendEmptyMessage(HIDE_VIDEO_QOS_LOW_VIEW);
        mHandler.sendEmptyMessage(UPDATE_ZOOM_BAR_LAYOUT);
    }

    @Override
    public void showNavigationBar(int offsetHeight) {
        // Acts only on a changed height outside PC screen mode. On a mobile device in landscape
        // that is not unfolded it returns without storing the height, so the same value is tried
        // again next time.
        if (mOffsetHeight != offsetHeight && !StatusBarNotifier.getIsInPCScreen()) {
            if (AppUtils.isLandscape(getActivity()) && DeviceUtils.IS_MOBILE &&
                    !FoldScreenUtil.isUnfoldedState()) {
                return;
            }

            mOffsetHeight = offsetHeight;
            if (AppUtil.isValidMarginLayoutParams(mVideoQosLowView)) {
                MarginLayoutParams layoutParams = (MarginLayoutParams)
                        mVideoQosLowView.getLayoutParams();
                if (layoutParams != null) {
                    int defaultBottomMargin = layoutParams.bottomMargin;
                    // Adds the full new height to the current margin, for example 40 px plus a 120
                    // px bar gives 160 px.
                    layoutParams.bottomMargin = defaultBottomMargin + offsetHeight;
                    mVideoQosLowView.setLayoutParams(layoutParams);
                }
            }
            HiCallTemperatureManager.getInstance().setYOffSetHeight(mOffsetHeight);
        }
    }

    /**
     * Show or hide the qos view according to the current call state.
     */
    private void updateQosView() {
        // Nothing changes unless the last report said QoS is low.
        if (!mIsQosLow) {
            Log.debug(TAG, "do not need updateQosView");
            return;
        }
        if ((getPresenter().isOnlySupportedReceiptCall())) {
            hideVideoQosLowView();
            return;
        }
        // The temperature countdown, the transfer fragment and a share invitation each take the
        // same screen area, so the hint is hidden while any of them is present.
        if (isTemperatureLimitTimeViewVisible() || HiCallDeviceTransferredUtil.isTransferFragmentShowing()
                || ShareScreenManager.getInstance().isInviting()) {
            Log.debug(TAG, "updateQosView hideVideoQosLowView");
            hideVideoQosLowView();
        } else {
            Log.debug(TAG, "updateQosView showVideoQosLowView");
            initViewMarginBottom(mVideoQosLowView);
            showVideoQosLowView();
        }
    }

    /**
     * Bottom margin is the navigation bar plus the text margin plus one panel row, for example 48
     * + 8 + 72 = 128 px. In landscape half-fold it is replaced by the half-fold panel height plus
     * the text margin. Views without MarginLayoutParams are left as they are.
     */
    private void initViewMarginBottom(View view) {
        if (view != null && (view.getLayoutParams() instanceof MarginLayoutParams)) {
            MarginLayoutParams marginParams = (MarginLayoutParams)
                    view.getLayoutParams();
            if (marginParams != null) {
                int navigationBarHeight = CallUtils.getValidNavBarHeight(getContext());
                int voipTipsBottomMarginHeight =
                        getResources().getDimensionPixelSize(R.dimen.menu_panel_pop_window_text_margin);
                int voipTipsTopMarginHeight =
                        getResources().getDimensionPixelSize(R.dimen.meetime_bottom_panel_one_row_height);
                marginParams.bottomMargin = navigationBarHeight + voipTipsBottomMarginHeight + voipTipsTopMarginHeight;
                // bottomSheet panel is half_folded state, bottomMargin is fixed.
                if (FoldScreenUtil.isLandscapeHalfFold()) {
                    marginParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.
                                    meetime_bottom_panel_height_half_fold) +
                            getResources().getDimensionPixelSize(R.dimen.menu_panel_pop_window_text_margin);
                }
                view.setLayoutParams(marginParams);
            }
        }
    }

    @Override
    public void updateVoipButton(Call call, InCallPresenter.InCallState state) {
        Log.info(TAG, "updateVoipButton.....callState = " + state);
        // Non-video calls are ignored.
        if (!CallUtils.isVideoCall(call)) {
            return;
        }
        // A new incoming video call shows the fragment, drops the in-call flag and re-applies
        // enhancement as it currently stands.
        if (state == InCallPresenter.InCallState.INCOMING && !getPresenter().isAnotherCall()) {
            setVisible(true);
            mIsCallInCalling = false;
            MediaEffectClientApi.create().enableLowLightEnhance(
                    MediaEffectClientApi.create().isLowLightEnhanceWorking());
        }
        updateVoipTopButton(state);
    }

    private void updateVoipTopButton(InCallPresenter.InCallState state) {
        Context context = getActivity();
        // The margin is updated for every state, even when the INCALL branch returns early below.
        setVoipVtButtonTopMargin(state);
        // When enter share or the transfer fragment is showing, should hide voip top button too.
        if (state == InCallPresenter.InCallState.INCALL) {
            // While share or transfer is active the INCALL path stops before any button or zoom
            // bar change.
            if (isEnterShareOrTransferFragmentShowing()) {
                Log.warn(TAG, "Transfer fragment is showing or enter share state, VoipTopButton should be hide.");
                return;
            }
            Call call = getPresenter().getCall();
            //Automatically display rotation tips when land phone change to in call state.
            if (call != null && call.isVoipDisplayTypeLand() && context != null &&
                    !DeviceUtils.IS_TABLET && !HiCarUtils.isMirrorLink()) {
                showVoipButtonTips(context.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT, ID_SWITCH_ROTATION_TIPS);
            } else {
                showVoipButtonTips(false, ID_SWITCH_ROTATION_TIPS);
            }
            // The smart camera button is set before initSmartCamera may turn the feature on and
            // queue its tip.
            setButtonSmartCameraLayoutVisible(true);
            initSmartCamera();
            setButtonProjectLayoutVisible(true);
            setButtonNightLayoutVisible(true);
        } else {
            // Outside INCALL the projection and smart camera buttons are hidden and a hide message
            // is posted for the tips.
            ViewUtils.setViewGone(mVoipProjectionButton);
            ViewUtils.setViewGone(mVoipSmartCameraButton);
            showVoipButtonTips(false, ID_INVALID_TIPS);
        }
        setZoomBarLayout();
    }

    private void updateVoiceAndShareScreenBtnView() {
        boolean isEmergencyCall = CallList.getInstance().isInCaasVideoEmergencyCall();
        // The top row is hidden during a share invitation, an emergency call or a reception-only
        // call.
        boolean isHideTopButton = isEmergencyCall
                || CallUtils.isOnlySupportedReception(getPresenter().getCall());
        if (mVoipTopButtonLayout != null) {
            mVoipTopButtonLayout.setVisibility(ShareScreenManager.getInstance().isInviting() || isHideTopButton
                    ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The first time ever, the feature is turned on, saved as on and its tip queued. After that
     * the saved preference decides, and a saved off leaves the presenter untouched.
     */
    private void initSmartCamera() {
        if (MediaEffectClientApi.create().isSmartCameraSupported()) {
            if (!SharedPreferencesUtils.getHasShowSmartCameraTips(getContext())) {
                getPresenter().setSmartCamera(true);
                SharedPreferencesUtils.saveSmartCameraState(getContext(), true);
                showVoipButtonTips(true, ID_SMART_CAMERA_ON_TIPS);
            } else if (SharedPreferencesUtils.getSmartCameraState(getContext())) {
                getPresenter().setSmartCamera(true);
            }
        }
    }

    private void setZoomBarLayout() {
        // Without wide-angle support, or in an emergency call, the zoom bar is hidden. A
        // receipt-only call leaves it as it is; otherwise the bar is built if needed.
        if (!MediaEffectClientApi.create().isWideAngleSupport() ||
                CallList.getInstance().isInCaasVideoEmergencyCall()) {
            ViewUtils.setViewGone(mZoomBarLayout);
            return;
        }
        if (getPresenter().isOnlySupportedReceiptCall()) {
            return;
        }
        updateZoomBarView();
    }

    private void setVoipVtButtonTopMargin(InCallPresenter.InCallState state) {
        InCallActivity activity = InCallPresenter.getInstance().getInCallActivity();
        if (activity == null) {
            return;
        }
        if (mVoipTopButtonLayout != null && (mVoipTopButtonLayout.getLayoutParams() instanceof MarginLayoutParams)) {
            MarginLayoutParams marginParams = (MarginLayoutParams) mVoipTopButtonLayout.getLayoutParams();
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            // A full-screen window needs no multi-window mode, and it must not be the split-screen
            // mode in physical landscape.
            boolean isFullScreenWindow = !UiUtils.isInMultiWindowMode(activity)
                    && (!UiUtils.isInHwSplitScreenMode(activity) || !UiUtils.isPhysicalLandscape(activity));
            if (isFullScreenWindow) {
                // Centres the column: for example a 1080 px screen with a 984 px column gives a 48
                // px start margin.
                marginParams.setMarginStart((metrics.widthPixels -
                        ColumnSystemApi.create().getWidth(1003)) / SIZE_DOUBLE_IN_CAR);
            } else {
                marginParams.setMarginStart(activity.getResources().getDimensionPixelSize(R.dimen.emui_dimens_max_start));
            }
            if (state == InCallPresenter.InCallState.INCALL) {
                int topMarginLarge =
                        getResources().getDimensionPixelSize(R.dimen.voip_vt_top_button_layout_incall_top_margin);
                // In a call the row sits below the status bar. Before that it uses the small
                // margin, plus the secondary info height when the number or mark info is shown.
                marginParams.topMargin = topMarginLarge + AppUtils.getStatusBarHeight(getContext());
            }  else {
                int topMarginSmall =
                        getResources().getDimensionPixelSize(R.dimen.voip_vt_top_button_layout_default_top_margin);
                marginParams.topMargin = topMarginSmall;
                Optional.ofNullable(activity.getCallCardFragment()).ifPresent(callCardFragment -> {
                    if (callCardFragment.isPhoneNumberOrMarkInfoVisible()) {
                        marginParams.topMargin += getResources().getDimensionPixelSize(R.dimen.secondary_call_info_height);
                    }
                });
            }
            mVoipTopButtonLayout.setLayoutParams(marginParams);
        }
    }


    private boolean isEnterShareOrTransferFragmentShowing() {
        return HiCallDeviceTransferredUtil.isTransferFragmentShowing()
                || ShareScreenManager.getInstance().isEnterShareState();
    }

    @Override
    public void notifyCameraSwitch(boolean front) {
        // Media effects are updated first, so the smart camera and night buttons follow the new
        // camera before the zoom bar is handled.
        mediaEffectForCameraSwitch();
        StatisticalHelper.onEvent("8007");
        StatisticalHelper.onEvent("8023");
        if (MediaEffectClientApi.create().isWideAngleSupport() && getPresenter().isCaasVideo()) {
            // The request passes !front; manageZoomBarVisibility then applies its own front-camera
            // check through the media-effect client.
            setZoomBarLayoutVisibility(!front);

            processWideAngle();
        }
    }

    @Override
    public void updateVoipTipsView(Call call) {
        // Outside a video call the hint is hidden at once and mIsQosLow is left as it is.
        if (!CallUtils.isVideoCall(call)) {
            Log.debug(TAG, "not video call");
            hideVideoQosLowView();
            return;
        }

        updateQosView();
    }

    public void updateVoipVideoQosLowView(boolean isShow, boolean isLocalNotRemote) {
        Log.info(TAG, "updateVoipVideoQosLowView,isShow " + isShow
                + ",isLocal:" + isLocalNotRemote + ", mIsQosLow " + mIsQosLow);
        // The view is inflated on first use. mIsQosLow is stored so that updateQosView can
        // re-evaluate the hint later.
        if (mVideoQosLowView == null) {
            Log.debug(TAG, "mVideoQosLowView is null,init first");
            initVideoQosLowView(getView());
        }
        mIsQosLow = isShow;
        updateVideoQosLowView(isShow, isLocalNotRemote);
    }

    private void updateVideoQosLowView(boolean isShow, boolean isLocal) {
        Log.info(TAG, "updateVideoQosLowView isShow:" + isShow + ",isLocal:" + isLocal);
        if (mVideoQosLowView != null) {
            // Text and margin are refreshed only when showing; hiding keeps the old text.
            if (isShow) {
                updateVideoQosLowViewText(isLocal);
                initViewMarginBottom(mVideoQosLowView);
            }
            // The same occupancy checks as updateQosView, so both paths agree on when the hint may
            // appear.
            if (isTemperatureLimitTimeViewVisible() || HiCallDeviceTransferredUtil.isTransferFragmentShowing() ||
                    ShareScreenManager.getInstance().isInviting()) {
                Log.debug(TAG, "updateVideoQosLowView: updateQosView hideVideoQosLowView");
                hideVideoQosLowView();
            } else {
                if (isShow) {
                    showVideoQosLowView();
                } else {
                    hideVideoQosLowView();
                }
            }
        } else {
            Log.debug(TAG, "mVideoQosLowView is null");
        }
    }

    private void updateVideoQosLowViewText(boolean isLocal) {
        // Calls with a watch get plain text with no clickable phrase.
        if (getPresenter().isTalkingToTheWatch()) {
            mVideoQosLowView.setText(R.string.hicall_local_qos_poor);
        } else {
            String closeCamera = getQosLowText(isLocal);
            SpannableString ss = getTextViewClickedString(mVideoQosLowView, closeCamera);
            mVideoQosLowView.setText(ss);
        }
    }

    /**
     * The format argument embeds the same phrase that getTextViewClickedString searches for. Both
     * local and remote reports currently use the same string.
     */
    private String getQosLowText(boolean isLocal) {
        String text;
        if (CallList.getInstance().isInCaasVideoEmergencyCall()) {
            String closeCamera = getResources().getString(R.string.call_police_tips_text);
            text = getResources().getString(R.string.Unstable_network_tips_text, closeCamera);
        } else {
            String closeCamera = getResources().getString(R.string.close_camera);
            if (isLocal) {
                text = getResources().getString(R.string.hicall_local_qos_poor_and_click, closeCamera);
            } else {
                text = getResources().getString(R.string.hicall_local_qos_poor_and_click, closeCamera);
                // Don't discriminate local or remote currently.
                Log.debug(TAG, "Don't discriminate local or remote currently.");
            }
        }
        return text;
    }

    @Override
    public void onCameraOpenStateChange(boolean isOpen) {
        // The zoom bar is built before its visibility is chosen, so a camera that opens shows a
        // bar that already has its choices.
        setZoomBarLayout();
        manageZoomBarVisibility(isOpen);
        if (!isOpen && ViewUtils.isViewVisible(mVideoQosLowView)) {
            hideVideoQosLowView();
        }
    }

    @Override
    public void onDistributedCameraWorking(boolean isWorking) {
        // The zoom bar is shown only when the distributed camera stops working and the controls
        // are visible.
        manageZoomBarVisibility(!isWorking && mIsInCallButtonVisible);
    }

    @Override
    public void onDownloadResourceFailed(String resourceName, int reasonCode) {
        Log.error(TAG, "onDownloadResourceFailed, reason code:" + reasonCode);
        makeHwEmuiToast(R.string.scene_download_failed_for_network_failed);
    }

    /**
     * Keeps the zoom bar clickable only while TalkBack is on. The weak reference keeps the
     * system-wide accessibility manager from holding the fragment.
     */
    public static class AccessibilityStateChangeListener implements
            AccessibilityManager.TouchExplorationStateChangeListener {
        private final WeakReference<VTCallButtonFragment> fragmentWeakReference;

        public AccessibilityStateChangeListener(VTCallButtonFragment fragment) {
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onTouchExplorationStateChanged(boolean enabled) {
            VTCallButtonFragment fragment = fragmentWeakReference.get();
            if (fragment != null) {
                if (fragment.mZoomBarLayout != null) {
                    fragment.mZoomBarLayout.setClickable(AccessibilityUtil.isTalkBackEnabled(fragment.getActivity()));
                }
            }
        }
    }

    private void setButtonSmartCameraLayoutVisible(boolean isSmartCameraButtonVisible) {
        boolean isSmartCameraSupport = MediaEffectClientApi.create().isSmartCameraSupported();
        // Returns without any change unless the device is a tablet with smart camera support in a
        // single video call of the isCaasVideo kind.
        if (!DeviceUtils.IS_TABLET || !isSmartCameraSupport ||
                !getPresenter().isCaasVideo() || getPresenter().isAnotherCall()) {
            return;
        }
        Call currentCall = getPresenter().getCall();
        boolean isAtIncallState = currentCall != null && currentCall.getState() == Call.State.ACTIVE ? true : false;

        // Showing also needs the front camera, an ACTIVE call and an existing button. A shown
        // button anchors a collapsed bottom sheet.
        isSmartCameraButtonVisible = (isSmartCameraButtonVisible && isCameraFront() && isAtIncallState)
                && mVoipSmartCameraButton != null;
        if (isSmartCameraButtonVisible) {
            ViewUtils.setViewVisible(mVoipSmartCameraButton);
            updateBottomSheetState();
        } else {
            ViewUtils.setViewGone(mVoipSmartCameraButton);
        }
    }

    private void setButtonNightLayoutVisible(boolean isNightButtonVisible) {
        Log.debug(TAG, " setButtonNightLayoutVisible " + isNightButtonVisible);

        // Hide requests, and devices without night support, hide the button at once for every call
        // type. Only the show path checks the call type.
        if (!CallUtils.isSupportNight() || !isNightButtonVisible) {
            ViewUtils.setViewGone(mVoipNightButton);
            return;
        }
        if (!getPresenter().isCaasVideo() || getPresenter().isAnotherCall()) {
            return;
        }

        // The request is replaced by the live conditions: front camera, low light and super
        // privacy mode off.
        isNightButtonVisible = isCameraFront() &&
                MediaEffectClientApi.create().isLowLight() &&
                !FoldScreenUtil.isSuperPrivacyModeOn(getContext());

        if (isNightButtonVisible) {
            ViewUtils.setViewVisible(mVoipNightButton);
            ScreenReaderHelper.setViewContentDescription(getActivity(), mVoipNightButton);
            updateBottomSheetState();
        } else {
            ViewUtils.setViewGone(mVoipNightButton);
        }
    }

    private void setButtonRotationLayoutVisible(boolean isButtonVisible) {
        if (!getPresenter().isCaasVideo() || getPresenter().isAnotherCall()) {
            return;
        }

        Call call = getPresenter().getCall();
        // Only calls with land display get the rotation button.
        if (call != null && call.isVoipDisplayTypeLand()) {
            showSwitchRotationButton(isButtonVisible);
        }
    }

    private void setButtonProjectLayoutVisible(boolean isVisible) {
        if (!isProjectionSupported()) {
            ViewUtils.setViewGone(mVoipProjectionButton);
            return;
        }

        // Reception-only calls always hide the button. For other call types the method returns
        // before touching it.
        isVisible = !getPresenter().isOnlySupportedReceiptCall() && isVisible;
        if (!getPresenter().isCaasVideo() || getPresenter().isAnotherCall()) {
            return;
        }

        ViewUtils.setViewVisibility(mVoipProjectionButton, isVisible ? View.VISIBLE : View.GONE);
        if (isVisible) {
            updateBottomSheetState();
        }
    }

    private boolean isProjectionSupported() {
        // Projection needs the feature flag, a device class of mobile or tablet, enough RAM and a
        // system version code of at least 21.
        if (!PackageManagerApi.create().isSupportedProjectionFeature((getActivity()))) {
            return false;
        }
        return CallUtils.isHwPhone() && (DeviceUtils.IS_MOBILE || DeviceUtils.IS_TABLET)
                && SystemInfoApi.create().getDeviceRam() >= MIN_PROJECTION_RAM
                && EmuiVersionUtil.getEmuiVersionCode() >= 21;
    }

    /**
     * Showing a top button lifts a collapsed menu panel to anchored for an active video call.
     * Nothing happens while share, transfer or the Wi-Fi dialog is on screen.
     */
    private void updateBottomSheetState() {
        boolean isShareOrTransfer = ShareScreenManager.getInstance().getIsSharingTipShowing() ||
                ShareScreenManager.getInstance().isEnterShareState();
        boolean isTransferAreaShowing = HiCallDeviceTransferredUtil.isTransferFragmentShowing() ||
                WlanDialogUtils.isWifiDialogShowing();
        if (isShareOrTransfer || isTransferAreaShowing) {
            Log.info(TAG, "updateBottomSheetState(): transfer fragment is Showing or is Share");
            return;
        }

        BottomSheetPanelManager bottomSheetPanelManager = BottomSheetPanelManager.getInstance();
        if (!bottomSheetPanelManager.isMenuPanelDisplay() || !bottomSheetPanelManager.isSheetCollapsed()) {
            return;
        }
        if (CallUtils.isActiveCaasVideoCall()) {
            bottomSheetPanelManager.updateBottomSheetState(HwBottomSheet.SheetState.ANCHORED);
        }
    }

    /**
     * NoDuplicateClickListener routes rapid repeat taps to onDuplicateClick, which only logs.
     */
    private NoDuplicateClickListener mNoDuplicateClickListener = new NoDuplicateClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view == null) {
                return;
            }
            int viewId = view.getId();
            if (viewId == R.id.voip_end_call_btn) {
                // Virtual camera devices are disconnected before hang-up, and the transfer success
                // toast flag is cleared.
                if (HiCallDeviceTransferredUtil.isUsingVirtualCamera()) {
                    DmsdpProjectionManager.getInstance().disconnectAllDMSDPDevices();
                    HiCallDeviceTransferredUtil.setsIsTransferSuccessToastShow(false);
                }
                Log.info(TAG, "onClick: click to hung up");
                Call call = CallList.getInstance().getActiveCall();
                // Devices without landscape support force portrait when a land-display call ends.
                if (!DeviceUtils.IS_SUPPORT_LANDSCAPE && call != null && call.isVoipDisplayTypeLand()) {
                    Optional.ofNullable(InCallPresenter.getInstance().getActivity()).ifPresent(activity -> {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    });
                }
                getPresenter().endVideoCall();
            } else if (viewId == R.id.switch_rotation) {
                Log.info(TAG, "onClickForSwitchRotate");
                StatisticalHelper.reportRotationByClickButton("call_btn");
                onClickForSwitchRotate();
            } else if (viewId == R.id.btn_night_enhance) {
                Log.info(TAG, "onClick: click to show night view enhance ");
                showVoipButtonTips(false, ID_INVALID_TIPS);
                // The tip that matches the current state is disabled for the rest of the call. The
                // click is reported with the state before toggling, and the new state is then
                // applied.
                if (mIsInNight) {
                    mCanShowNightWorkTips = false;
                } else {
                    mCanShowNightTips =  false;
                }
                MediaEffectClientApi.create().setUserClickLowLight(mIsInNight);
                mIsInNight = !mIsInNight;
                MediaEffectClientApi.create().enableLowLightEnhance(mIsInNight);
            } else if (viewId == R.id.btn_transfer) {
                    onClickTransferBtn();
            } else if (viewId == R.id.btn_smart_camera) {
                Log.info(TAG, "onClick: smart camera.");
                // The inverse is saved and requested here; mIsCurrentSmartCameraOn itself changes
                // only when onSmartCameraEnabled reports back.
                reportVoipSmartCameraTimes(!mIsCurrentSmartCameraOn);
                SharedPreferencesUtils.saveSmartCameraState(getContext(),
                        !mIsCurrentSmartCameraOn);
                getPresenter().setSmartCamera(!mIsCurrentSmartCameraOn);
            } else {
                Log.wtf(TAG, "onTouch: unexpected");
            }
        }

        @Override
        public void onDuplicateClick() {
            Log.info(TAG, "onClick: onDuplicateClick");
        }
    };

    private void onClickTransferBtn() {
        // Taps are ignored while the sharing tip is shown. With CaaS enabled, projection waits for
        // the permission chain.
        if (!ShareScreenManager.getInstance().getIsSharingTipShowing()) {
            Log.info(TAG, "onClickTransferBtn: click transfer.");
            if (CallUtils.isMeeTimeCaasEnable()) {
                checkMultiDevicePermission();
            } else {
                goToStartProjection();
            }
        }
    }

    private void startProjection() {
        StatisticalHelper.onEvent("1539");
        Call call = CallList.getInstance().getFirstCall();
        // The call passed may be null when there are no calls.
        HiCallDeviceTransferredUtil.requestTransferIfAvailable(
                getActivity(), call, true, false, false, true);
    }

    private void showSwitchRotationButton(boolean show) {
        // The request is combined with the device and window checks of
        // shouldShowSwitchRotationButton.
        ViewUtils.setViewVisibility(mVoipSwitchRotationButton, show && shouldShowSwitchRotationButton()
                ? View.VISIBLE : View.GONE);
    }

    /**
     * virtual device abnormal view update.
     *
     * @param isAbnormalShow value when virtual device abnormal occur.
     * @param isVirDeviceAbnormalStatus whether the virtual device is abnormal.
     */
    public void notifyDeviceAbnormal(boolean isAbnormalShow, boolean isVirDeviceAbnormalStatus) {
        Log.info(TAG, "notifyDeviceLost:" + isAbnormalShow);
        // Stored so that makeButtonShow and the hide path can refresh the hint with the same
        // status.
        mIsVirDeviceAbnormal = isVirDeviceAbnormalStatus;
        updateDeviceAbnormalView(isAbnormalShow);
    }

    /**
     * When the temperature limit view or the transfer fragment is showing, or screen share is inviting,
     * should not show VirDeviceAbnormalView.
     *
     * @param isAbnormalShow will be shown.
     */
    private void updateDeviceAbnormalView(boolean isAbnormalShow) {
        // Projection scenes no need to monitor connection.
        if (!HiCallDeviceTransferredUtil.isVirtualCameraScenes()) {
            // Outside virtual camera scenes the hint is always gone.
            ViewUtils.setViewGone(mVirDeviceAbnormalView);
            return;
        }
        // Inflates on first use. If the stub is missing, the view stays null and nothing more
        // happens.
        if (mVirDeviceAbnormalView == null) {
            initDeviceAbnormalView(getView());
        }
        if (mVirDeviceAbnormalView == null) {
            return;
        }
        // It is abnormal and needs to be displayed, or the display needs to be hidden.
        if (HiCallDeviceTransferredUtil.isVirtualCameraAbnormal() && isAbnormalShow) {
            // The hint stands back for the temperature countdown, the transfer fragment and share
            // invitations.
            if (isTemperatureLimitTimeViewVisible() || HiCallDeviceTransferredUtil.isTransferFragmentShowing()
                    || ShareScreenManager.getInstance().isInviting()) {
                Log.debug(TAG, "updateDeviceLostView hide.");
                ViewUtils.setViewGone(mVirDeviceAbnormalView);
            } else {
                // should not be displayed while the transfer dialog is showing.
                final boolean isVirDeviceLostViewVisible = mIsVirDeviceAbnormal
                        && !HiCallDeviceTransferredUtil.getIsShowingTransferDialog();
                // Showing the abnormal hint hides the QoS hint, and showVideoQosLowView refuses
                // while this hint is visible.
                if (isVirDeviceLostViewVisible) {
                    String abnormalText = HiCallDeviceTransferredUtil.getDeviceAbnormalText(getContext(), false);
                    SpannableString abnormalSpan = getTextViewClickedString(mVirDeviceAbnormalView, abnormalText);
                    mVirDeviceAbnormalView.setText(abnormalSpan);
                    hideVideoQosLowView();
                }
                ViewUtils.setViewVisibility(mVirDeviceAbnormalView, isVirDeviceLostViewVisible
                        ? View.VISIBLE : View.GONE);
            }
        } else {
            Log.debug(TAG, "updateDeviceAbnormalView: updateDeviceLostView hide.");
            ViewUtils.setViewGone(mVirDeviceAbnormalView);
        }
    }

    private boolean isTemperatureLimitTimeViewVisible() {
        if (mTemperatureLimitTimeView == null) {
            return false;
        }
        return mTemperatureLimitTimeView.getVisibility() == View.VISIBLE;
    }

    /**
     * when enhance or lowLight working state changed
     *
     * @param enhanceStatus true working, otherwise false
     */
    @Override
    public void onLowLightEnhanceWorking(boolean enhanceStatus) {
        Log.debug(TAG, "working night light "
                + enhanceStatus + " mCanShowNightWorkTips = " + mCanShowNightWorkTips);
        // Selection follows the working state, and accessibility is told about the change.
        ViewUtils.setViewSelected(mVoipNightButton, enhanceStatus);
        ScreenReaderHelper.setViewContentDescription(getActivity(), mVoipNightButton);
        ScreenReaderHelper.setViewAccessibilityEvent(getActivity(), mVoipNightButton, getClass().getName());
        // The working tip is queued once per call and only when the night button is actually
        // visible.
        if (enhanceStatus && mCanShowNightWorkTips
                && ViewUtils.isViewVisible(mVoipNightButton)) {
            showVoipButtonTips(true, ID_NIGHT_ENHANCED_ON_WORK_LIGHT_TIPS);
            mCanShowNightWorkTips = false;
        }
    }

    /**
     * when lowLight open or not open
     *
     * @param isOpen true open, false close
     */
    @Override
    public void onLowLightModeChanged(boolean isOpen) {
        Log.debug(TAG, "start to open night light "
                + isOpen + " mCanShowNightTips = " + mCanShowNightTips);
        // Ignored while another call is present.
        if (getPresenter().isAnotherCall()) {
            return;
        }

        if (isOpen) {
            // Low light first brings the controls back, but only while a call is in progress.
            sendMsgForShowingInCallButtons();
            setButtonNightLayoutVisible(true);
            if (MediaEffectClientApi.create().isUserCloseLowLight()) {
                // Do not show night tips if user closed night light in the same call.
                return;
            }
            // The start tip is queued only when the media-effect client allows it. Auto mode then
            // turns enhancement on.
            if (MediaEffectClientApi.create().shouldDisplayNightTips()) {
                showVoipButtonTips(true, ID_NIGHT_ENHANCED_ON_START_LIGHT_TIPS);
                mCanShowNightTips = false;
            }
            if (MediaEffectClientApi.create().isAutoNightEnhance()) {
                MediaEffectClientApi.create().enableLowLightEnhance(true);
            }
        } else {
            // Leaving low light hides the button and posts a tips message.
            setButtonNightLayoutVisible(false);
            showVoipButtonTips(false, -1);
        }
    }

    @Override
    public void resetVisible() {
        if (mFragmentViewVisible != -1) {
            // 0 is View.VISIBLE, so only a recorded visible state shows the view.
            ViewUtils.setViewVisibility(getView(), mFragmentViewVisible == 0 ? View.VISIBLE : View.GONE);
        }
        hideOrShowTopButtons(true);
    }

    @Override
    public void showOutgoingView() {
        // Outgoing calls mark the controls visible without the in-call gate.
        mIsInCallButtonVisible = true;
        setButtonNightLayoutVisible(true);
        manageZoomBarVisibility(true);
        setDhfSwitchVisible(AudioModeProvider.isSpeakerInUse());
    }

    private void manageZoomBarVisibility(boolean isVisible) {
        Log.info(TAG, "manageZoomBarVisibility isVisible:" + isVisible);
        // Emergency calls, missing wide-angle support and an active distributed camera always hide
        // the bar.
        if (CallList.getInstance().isInCaasVideoEmergencyCall()) {
            Log.debug(TAG, "emergency call");
            ViewUtils.setViewGone(mZoomBarLayout);
            return;
        }

        if (!MediaEffectClientApi.create().isWideAngleSupport() ||
                MediaEffectClientApi.create().isDistributedCameraOn()) {
            Log.debug(TAG, "not support or distributed camera is on");
            ViewUtils.setViewGone(mZoomBarLayout);
            return;
        }

        if (mZoomBar != null && mZoomBarLayout != null) {
            // Showing needs every check: a request to show, a non-zero wide ratio, the
            // isShowZoomBarLayout conditions, the front camera and a window that allows the bar.
            // Otherwise the bar is hidden. Nothing happens when the views are missing.
            if (isVisible && MediaEffectClientApi.create().getWideAngleRatioFromCharacteristics() != 0.0F
                    && isShowZoomBarLayout() && MediaEffectClientApi.create().isFrontCamera() &&
                    shouldShowZoomBarLayout()) {
                updateZoomBarView();
                ViewUtils.setViewVisible(mZoomBarLayout);
            } else {
                ViewUtils.setViewGone(mZoomBarLayout);
            }
        }
    }

    private boolean isShowZoomBarLayout() {
        // Requires the front camera, the camera on, no emergency call, no share invitation and not
        // reception-only.
        return isCameraFront() && !CallList.getInstance().isInCaasVideoEmergencyCall()
                && !ShareScreenManager.getInstance().isInviting()
                && !getPresenter().isOnlySupportedReceiptCall() && InCallCameraManager.getInstance().isCameraOn();
    }

    @Override
    public void setZoomBarLayoutVisibility(boolean isVisible) {
        manageZoomBarVisibility(isVisible);
    }

    private boolean isCameraFront() {
        return MediaEffectClientApi.create().isFrontCamera();
    }

    private void initZoomBarView(View view) {
        Log.info(TAG, "initZoomBarView: ");
        if (view == null) {
            Log.info(TAG, "View is null. Cannot init zoomBar view");
            return;
        }
        mZoomBarLayout = view.findViewById(R.id.zoom_bar_layout);
        // Read even when the layout is missing, so updateWideAnglePosition always has a distance.
        mTranslationOffset = getResources().getDimensionPixelOffset(R.dimen.half_fold_wide_angle_margin_top);
        if (mZoomBarLayout != null) {
            ScreenReaderHelper.setViewContentDescription(getActivity(), mZoomBarLayout);
            setZoomBarViewLayoutParams();
            mZoomBar = view.findViewById(R.id.zoom_bar);
            if (mZoomBar != null) {
                mZoomBar.setOnZoomChangeListener(mOnZoomChangeListener);
                // The choice list exists only when the bar exists; updateZoomBarView returns while
                // it is null.
                mChoices = new ArrayList<>();
            }
            initZoomBarLayoutAccessibility();
        }
        mZoomBarTextView = view.findViewById(R.id.zoom_bar_layout_view);
    }

    /**
     * For accessibility the whole layout acts as one button, and a click jumps between 1.0 and the
     * minimum. Example with minimum 0.6: 1.0 goes to 0.6, while 0.6 or any other value goes to
     * 1.0. The action is always reported as handled.
     */
    private void initZoomBarLayoutAccessibility() {
        mZoomBarLayout.setClickable(AccessibilityUtil.isTalkBackEnabled(getActivity()));
        mZoomBarLayout.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(@NonNull View host,
                                                          @NonNull AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClickable(true);
                info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
            }

            @Override
            public boolean performAccessibilityAction(@NonNull View host, int action, @Nullable Bundle args) {
                super.performAccessibilityAction(host, action, args);
                if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    float targetValue = mZoomBar.getZoomValue() == 1.0f ? mZoomBar.getMinZoomValue() : 1.0f;
                    onZoomBarValueChange(false, targetValue);
                }
                return true;
            }
        });

        if (getActivity().getSystemService(Context.ACCESSIBILITY_SERVICE) instanceof AccessibilityManager) {
            mAccessibilityManager = (AccessibilityManager) getActivity().getSystemService(Context.ACCESSIBILITY_SERVICE);
        }
        // The listener keeps clickability in step when TalkBack is turned on or off later.
        if (mAccessibilityManager != null) {
            if (touchStateChangeListener == null) {
                touchStateChangeListener = new AccessibilityStateChangeListener(this);
            }
            mAccessibilityManager.addTouchExplorationStateChangeListener(touchStateChangeListener);
        }
    }

    private void setZoomBarViewLayoutParams() {
        Context context = getActivity();
        if (context == null) {
            return;
        }
        if (mZoomBarLayout != null && (mZoomBarLayout.getLayoutParams() instanceof MarginLayoutParams)) {
            MarginLayoutParams zoomBarLayoutMarginParams =
                    (MarginLayoutParams) mZoomBarLayout.getLayoutParams();
            int screenHorizontalMargin = CallUtils.getScreenHorizontalMargin(getActivity(), false);
            Log.info(TAG, "screenHorizontalMargin:" + screenHorizontalMargin);
            // End margin is the fixed dimension plus the screen horizontal margin, for example 16
            // + 24 = 40 px.
            zoomBarLayoutMarginParams.setMarginEnd(context.getResources().
                    getDimensionPixelSize(R.dimen.vt_hicall_zoombar_margin_end)
                    + screenHorizontalMargin);
            mZoomBarLayout.setLayoutParams(zoomBarLayoutMarginParams);
        }
    }

    private void resetZoomBarLayout() {
        if (mZoomBarLayout == null) {
            return;
        }
        // Posted so that the check runs after layout. It is skipped while the animation runs or
        // the bar is hidden.
        mZoomBarLayout.post(() -> {
            if (!isAnimatorStart && mZoomBarLayout != null && mZoomBarLayout.getVisibility() == View.VISIBLE) {
                isHalfFold = isDeviceHalfFoldState();
                Log.info(TAG, "resetZoomBarLayoutParams: mIsHalfFold " + isHalfFold);
                float translationY = mZoomBarLayout.getTranslationY();
                if ((!isHalfFold && translationY == ZOOM_LAYOUT_NO_TRANSLATION)
                        || (isHalfFold && translationY == mTranslationOffset)) {
                    Log.error(TAG, "resetZoomBarLayout: the mZoomBarLayout View is displayed in the correct position. ");
                    return;
                }
                // Jumps without animation to the offset position in half-fold, or to 0 otherwise.
                mZoomBarLayout.setTranslationY(isHalfFold ? -mTranslationOffset : ZOOM_LAYOUT_NO_TRANSLATION);
                return;
            }
            Log.error(TAG, "resetZoomBarLayoutParams: mZoomBarLayout state error.");
        });
    }

    private void onZoomBarValueChange(boolean isOnZoomBarChange, float zoomValue) {
        Log.info(TAG, "onZoomBarValueChange: isOnZoomBarChange " + isOnZoomBarChange
                + " zoom " + zoomValue);
        // The bar and the media-effect client are updated first, so the label and accessibility
        // text read the new value.
        mZoomBar.setCurrentValue(zoomValue);
        MediaEffectClientApi.create().setWideAngleStatus(zoomValue);
        if (isOnZoomBarChange) {
            mZoomBar.setZoomValueChanged(true);

        }

        ScreenReaderHelper.setViewContentDescription(getActivity(), mZoomBarLayout);
        ScreenReaderHelper.setViewAccessibilityEvent(getActivity(), mZoomBarLayout, getClass().getName());
        HandlerThreadUtil.runOnMainThread(() -> {
            if (mZoomBar != null) {
                mZoomBar.invalidate();
            }
        });

        if (isOnZoomBarChange && mZoomBarTextView != null) {
            String showWideText = ZoomUtils.getZoomText(mZoomBar.getZoomValue(), mZoomBar.getMinZoomValue());
            // The short wide marker from ZoomUtils is replaced by the localised lens name when a
            // context exists.
            if ("W".equals(showWideText)) {
                Context context = getContext();
                if (context != null) {
                    showWideText = context.getString(R.string.lens_wide);
                }
            }
            mZoomBarTextView.setText(showWideText);
            mZoomBarTextView.setVisibility(View.VISIBLE);
            // The zoom label disappears 300 ms after the last change. Each change cancels the
            // pending hide and posts a new one.
            mHandler.removeCallbacks(mHideZoomTextRunnable);
            mHandler.postDelayed(mHideZoomTextRunnable, ZOOM_TEXT_SHOW_DELAY);
        }

        // Send wideAngle message to ruler
        ThreadExecutor.getInstance().execute(() -> executeWideAngle(zoomValue));
    }

    /**
     * On the zoom change path this runs on a ThreadExecutor thread; processWideAngle calls it
     * directly on the caller's thread.
     */
    private void executeWideAngle(float wideAngleValue) {
        MediaEffectClientApi.create().wideAngle(wideAngleValue);
        StatisticalCameraZoom.reportVoipCameraZoom(getContext(), wideAngleValue, true);
    }

    private void updateZoomBarView() {
        if (mZoomBarLayout == null || mZoomBar == null || mChoices == null) {
            return;
        }

        // Builds only once. It returns when choices exist with a non-zero first stop, or when they
        // exist and ZoomUtils still reports a ratio of 0.
        if (mChoices.size() != 0
                && (mChoices.get(0).getZoomValue() != 0.0f || ZoomUtils.getWideAngleRatio() == 0.0f)) {
            return;
        }
        float zoomValue;
        // The ratio from characteristics is preferred. Otherwise ZoomUtils' ratio is used and
        // stored back in the client. Example with ratio 0.6: the range is 0.6 to 1.0, the stops
        // are [0.6, 1.0], and the current value comes from the client.
        if (MediaEffectClientApi.create().getWideAngleRatioFromCharacteristics() != 0.0F) {
            zoomValue =
                    MediaEffectClientApi.create().getWideAngleRatioFromCharacteristics();
        } else {
            zoomValue = ZoomUtils.getWideAngleRatio();
            MediaEffectClientApi.create().setWideAngleRatioFromCharacteristics(zoomValue);
        }
        Log.info(TAG, "zoomValue:" + zoomValue);
        mZoomBar.setMinRatio(zoomValue);
        mZoomBar.setMaxValue(1.0f);
        mChoices.clear();
        mChoices.add(new ZoomChoice(zoomValue));
        mChoices.add(new ZoomChoice(1.0f));
        mZoomBar.setQuickChoices(mChoices);
        mZoomBar.setCurrentValue(MediaEffectClientApi.create().getWideAngleValue());
    }

    public void showWaitResponseDialog(boolean shouldShow) {
        // Both views are required; without them the call does nothing.
        if (mShareScreenWaitResponseLayout != null && mSharePoint != null) {
            // Captured when the overlay is shown, so the cancel button sends the event that
            // matches the share direction at that moment.
            boolean isLocalShare = ShareScreenManager.getInstance().isLocalShare();
            if (shouldShow) {
                ImageView cancelShareBtn = mShareScreenWaitResponseLayout.
                        findViewById(R.id.cancel_wait_for_response_btn);
                if (cancelShareBtn == null) {
                    return;
                }
                cancelShareBtn.setOnClickListener(v -> {
                    ViewUtils.setViewGone(mShareScreenWaitResponseLayout);
                    int event = isLocalShare ? 4 : 18;
                    ShareScreenManager.getInstance().processDialogAndMsgEvent(event,
                            PERMISSIONS_REQUEST_COUNT, null);
                });
                ViewUtils.setViewText(mSharePoint.getStateLable(),
                        getResources().getString(isLocalShare
                                ? R.string.hicall_share_initiator_waiting_toast
                                : R.string.hicall_share_invite_other_waiting_toast));
                // The QoS hint is hidden through the normal update path, so mIsQosLow also becomes
                // false.
                updateVoipVideoQosLowView(false, true);
                ViewUtils.setViewVisible(mShareScreenWaitResponseLayout);
                mSharePoint.startAnimation();
                hideInCallButtons();
            } else {
                // Closing the overlay brings the controls back, but only during a call.
                ViewUtils.setViewGone(mShareScreenWaitResponseLayout);
                mSharePoint.dismiss();
                sendMsgForShowingInCallButtons();
            }
        }
    }

    private void showVideoQosLowView() {
        // The QoS hint defers to a visible abnormal hint, and to an expanded bottom sheet unless
        // the screen is in landscape half-fold.
        boolean isSheetExpand = BottomSheetPanelManager.getInstance().isSheetExpand();
        // show qos, should hide if isSheetExpand is true and landscape screen is not half fold
        if ((mVirDeviceAbnormalView != null && mVirDeviceAbnormalView.getVisibility() == View.VISIBLE)
                || (isSheetExpand && !FoldScreenUtil.isLandscapeHalfFold())) {
            hideVideoQosLowView();
            return;
        }
        Log.debug(TAG, "showVideoQosLowView");
        ViewUtils.setViewVisibility(mVideoQosLowView, View.VISIBLE);
    }

    public void hideVideoQosLowView() {
        Log.debug(TAG, "hideVideoQosLowView");
        ViewUtils.setViewVisibility(mVideoQosLowView, View.GONE);
    }

    /**
     * show the in-call buttons when the call is in calling
     */
    public void sendMsgForShowingInCallButtons() {
        // Runs only during a call; makeButtonShow then acts only if the controls are hidden.
        if (!mIsCallInCalling) {
            return;
        }
        makeButtonShow();
    }

    private void makeButtonShow() {
        // Showing the controls also re-checks the QoS and abnormal hints, whose placement depends
        // on the controls.
        if (!mIsInCallButtonVisible) {
            showIncallView();
            updateQosView();
            updateDeviceAbnormalView(mIsVirDeviceAbnormal);
        }
    }

    public void sendMsgForHidingInCallButtonsWithNoDelay() {
        if (!mIsCallInCalling) {
            return;
        }
        // With TalkBack on nothing is hidden. Video calls of the isCaasVideo kind also hide their
        // effect buttons and the zoom bar, and every call hides the DHF switch and posts a tips
        // message.
        if (!isAccessibilityEnabled() && mIsInCallButtonVisible) {
            if (getPresenter().isCaasVideo()) {
                setSpecialEffectsVisible(false);
                manageZoomBarVisibility(false);
            }
            setSubviewsVisible(false, true);

            showVoipButtonTips(false, ID_INVALID_TIPS);
            mIsInCallButtonVisible = false;
            updateQosView();
            updateDeviceAbnormalView(mIsVirDeviceAbnormal);
        }
    }

    private boolean isAccessibilityEnabled() {
        return AccessibilityUtil.isTalkBackEnabled(getContext());
    }

    /**
     * Created with the fragment, so msg codes from showVoipButtonTips and
     * processHalfFoldStateChange are handled here.
     */
    private final UiHandler mHandler = new UiHandler(this);

    /**
     * Holds the fragment weakly, so pending delayed messages do not keep a destroyed fragment
     * alive; they are dropped once it is collected.
     */
    public static class UiHandler extends Handler {
        private final WeakReference<VTCallButtonFragment> fragmentRef;

        public UiHandler(VTCallButtonFragment activeFragment) {
            fragmentRef = new WeakReference<>(activeFragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            VTCallButtonFragment fragment = fragmentRef.get();
            if (fragment == null) {
                Log.error(TAG, "handleMessage return for invalid reference");
                return;
            }

            switch (msg.what) {
                case HIDE_VIDEO_QOS_LOW_VIEW:
                    fragment.hideVideoQosLowView();
                    break;
                case UPDATE_ZOOM_BAR_LAYOUT:
                    fragment.updateWideAnglePosition(fragment.isDeviceHalfFoldState());
                    break;
                case SHOW_VOIP_BUTTON_TIPS_MSG:
                    // Each message shows the next queued tip, or hides the popup when the queue is
                    // empty. Example: queue [0, 3] shows the rotation tip, then the smart camera
                    // tip 5 s later, then hides 5 s after that.
                    if (fragment.mVoipButtonTipsQueue.isEmpty()) {
                        fragment.doShowVoipButtonTips(false, ID_INVALID_TIPS);
                    } else {
                        fragment.doShowVoipButtonTips(true, fragment.mVoipButtonTipsQueue.poll());
                    }
                    break;
                default:
                    Log.error(TAG, "Unknown msg.what=" + msg.what);
            }
        }
    }

    /**
     * Showing enqueues an id once; hiding removes it. Both post an immediate message, which
     * replaces any pending 5 s one, so the popup changes at once.
     */
    private void showVoipButtonTips(boolean isShow, int tipId) {
        Log.info(TAG, "showVoipButtonTips: isShow " + isShow);

        if (isShow) {
            if (!mVoipButtonTipsQueue.contains(tipId)) {
                mVoipButtonTipsQueue.offer(tipId);
                sendMsgForShowTips(0);
            }
        } else {
            mVoipButtonTipsQueue.remove(tipId);
            sendMsgForShowTips(0);
        }
    }

    private void doShowVoipButtonTips(boolean isShow, int tipId) {
        if (!isShow) {
            hideTopButtonTips();
            return;
        }
        boolean isTipsShow = false;
        switch(tipId) {
            case ID_SWITCH_ROTATION_TIPS:
                isTipsShow = showSwitchRotationTips();
                break;
            case ID_NIGHT_ENHANCED_ON_START_LIGHT_TIPS:
                isTipsShow = showNightEnhanceTips(R.string.open_night_enhancement_mode);
                break;
            case ID_NIGHT_ENHANCED_ON_WORK_LIGHT_TIPS:
                isTipsShow = showNightEnhanceTips(R.string.enter_night_enhancement_mode);
                break;
            case ID_SMART_CAMERA_ON_TIPS:
                isTipsShow = showSmartCameraTips();
                break;
            default:
                Log.error(TAG, "invalid tipsId.");
        }
        // A tip that could not be shown schedules the next message with no delay, so the next id
        // is tried at once.
        sendMsgForShowTips(isTipsShow ? MAKE_BUTTON_HIDE_TIME : 0);

        // A tip shown during an ACTIVE call also shows the controls, so its anchor button is on
        // screen.
        if (isTipsShow) {
            Call call = getPresenter().getCall();
            if (call != null && call.getState() == Call.State.ACTIVE) {
                // Enable tipsview if tip view should show and button view visible
                showIncallView();
            }
        }
    }

    private void hideTopButtonTips() {
        Log.info(TAG, "hideTopButtonTips");
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            // Nulled after dismissing so the next tip always builds a new window.
            mPopupWindow = null;
        }
    }

    private void sendMsgForShowTips(int delay) {
        // Any pending tips message is removed, so only the newest schedule stands.
        Message msg = mHandler.obtainMessage(SHOW_VOIP_BUTTON_TIPS_MSG);
        mHandler.removeMessages(SHOW_VOIP_BUTTON_TIPS_MSG);
        mHandler.sendMessageDelayed(msg, delay);
    }

    private boolean showNightEnhanceTips(int tipResId) {
        if (mVoipNightButton == null) {
            return false;
        }

        // The tip is shown only when the media-effect client allows it and super privacy mode is
        // off.
        boolean isTipsShow = MediaEffectClientApi.create().shouldDisplayNightTips()
                && !FoldScreenUtil.isSuperPrivacyModeOn(getContext());
        if (isTipsShow) {
            showTopButtonTips(mVoipNightButton, tipResId);
        }
        return isTipsShow;
    }

    private boolean showSwitchRotationTips() {
        Log.debug(TAG, "showSwitchRotationTips : ");
        if (getActivity() != null && mVoipSwitchRotationButton != null) {
            String sharedPreferencesName = PreferenceManager.
                    getDefaultSharedPreferencesName(getActivity());
            int rotationTipsCount = SpUtils.
                    getInt(getActivity(), ROTATION_TIPS_COUNT, 0, sharedPreferencesName);
            // Counts 0, 1 and 2 show the tip and store the next count; from 3 on it is never shown
            // again.
            if (rotationTipsCount < 3) {
                showTopButtonTips(mVoipSwitchRotationButton, R.string.hicall_rotate_device_landscape);
                SpUtils.putInt(getActivity(), ROTATION_TIPS_COUNT, rotationTipsCount + 1,
                        sharedPreferencesName);
                return true;
            }
        }
        return false;
    }

    private boolean showSmartCameraTips() {
        if (mVoipSmartCameraButton == null) {
            return false;
        }

        // Shown once ever, on tablets with the front camera. The flag is saved before showing.
        boolean isTipsShow = !SharedPreferencesUtils.getHasShowSmartCameraTips(getContext()) &&
                isCameraFront() &&
                DeviceUtils.IS_TABLET;
        if (isTipsShow) {
            SharedPreferencesUtils.setHasShowSmartCameraTips(getContext(), true);
            showTopButtonTips(mVoipSmartCameraButton, R.string.default_turn_on_recognize_person);
        }
        return isTipsShow;
    }

    /**
     * Width is the text width plus twice the start padding, plus room for the rounded corners:
     * extraArea = (int)(2 × (2 − √2) × radius). For a 16 px radius that gives 18, so 200 px of
     * text with 16 px padding yields 232 + 36 = 268 px, capped by the four-column width.
     */
    private void showTopButtonTips(View topButton, int tipResId) {
        Log.info(TAG, "showTopButtonTips");
        if (topButton == null) {
            return;
        }
        // remove old popup window and create new window
        hideTopButtonTips();

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View popupLayout = inflater.inflate(R.layout.hicall_video_features_tip_layout, null);
        HwBubbleLayout diatip = popupLayout.findViewById(R.id.hicall_video_feature_tip);
        // hide tips arrow.
        diatip.setArrowPositionCenter(false);
        diatip.setArrowPosition(0);
        TextView showText = popupLayout.findViewById(R.id.hicall_video_tip_content);
        showText.setText(getString(tipResId));
        int contentPaddingStart = getResources().getDimensionPixelOffset(R.dimen.guide_tips_content_padding_start);
        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.emui_text_size_body2));
        int textWidth = Math.round(paint.measureText(getString(tipResId))) + Math.round(2f * contentPaddingStart);
        int bubbleRadius = diatip.getBubbleRadius();
        int pointWidth = getResources().getDimensionPixelOffset(R.dimen.hicall_tip_point_width);
        final double expRatio = 2 - Math.sqrt(2);
        int extraArea = (int) (2f * expRatio * bubbleRadius);
        int maxWidth = ColumnSystemApi.create().getColumnWidth(getActivity(), COLUMN_SIZE_FOUR);
        int windowWidth = Math.min(textWidth + 2 * extraArea, maxWidth);
        int windowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        // set window width to the smaller one
        mPopupWindow = new PopupWindow(popupLayout, windowWidth, windowHeight, false);
        // to make sure the window outside of the area of the dialog can be clicked too
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // right align
        int xOffset = Math.round(pointWidth / 2) + extraArea;
        int[] location = new int[DEFAULT_POSITION_ARRAY_SIZE];
        // get the coordinator of the anchor view
        topButton.getLocationOnScreen(location);
        // The popup aligns relative to the button centre: in LTR it starts xOffset to the left of
        // it, and in RTL it ends xOffset to the right of it.
        int anchorX = location[INDEX_COORDINATE_X] + Math.round(topButton.getWidth() / 2);
        if (CallUtils.isRtl()) {
            // rtl mode, right align tooltips text
            anchorX += xOffset - windowWidth;
        } else {
            anchorX -= xOffset;
        }
        // The popup sits just below the button in screen coordinates.
        int anchorY = location[INDEX_COORDINATE_Y] + topButton.getHeight();
        mPopupWindow.showAtLocation(topButton, Gravity.TOP | Gravity.LEFT, anchorX, anchorY);
    }

    /**
     * animate the zoom bar layout to the position of the half fold state
     */
    private void updateWideAnglePosition(boolean isNewHalfFoldState) {
        Log.info(TAG, "updateWideAnglePosition: " + isNewHalfFoldState);
        // Nothing happens when the state is unchanged or there is no layout.
        if (isHalfFold == isNewHalfFoldState || mZoomBarLayout == null) {
            Log.error(TAG, "updateWideAnglePosition: isFoldHalfState equals mIsHalfFold ");
            return;
        }
        isHalfFold = isNewHalfFoldState;
        float startY = mZoomBarLayout.getTranslationY();
        float endY;
        // Already at the target translation, so no animation is needed.
        if ((!isHalfFold && (startY == ZOOM_LAYOUT_NO_TRANSLATION))
                || (isHalfFold && (startY == -mTranslationOffset))) {
            Log.error(TAG, "updateWideAnglePosition: the mZoomBarLayout View is displayed in the correct position. ");
            return;
        }
        // After zoombar layout move to top, maybe received multiple half-fold state change events, should cancel current animation.
        if (isAnimatorStart && mHalfAnimator != null) {
            mHalfAnimator.cancel();
            mHalfAnimator = null;
        }
        if (isHalfFold) {
            endY = -mTranslationOffset;
        } else {
            endY = 0.0F;
        }
        // Linear move in 50 steps over 400 ms. Example: from 0 to -60, the value 25 gives 25/50 ×
        // -60 = -30.
        mHalfAnimator = ValueAnimator.ofInt(HALF_ANIMATOR_COUNT);
        if (mHalfAnimator != null) {
            mHalfAnimator.setDuration(HALF_ANIMATION_DURATION);
            final float finalEndY = endY;
            mHalfAnimator.addUpdateListener(animator -> {
                Object value = animator.getAnimatedValue();
                if (!(value instanceof Integer)) {
                    return;
                }
                float movedY = ((float) (Integer) value) / HALF_ANIMATOR_COUNT * (finalEndY - startY);
                mZoomBarLayout.setTranslationY(startY + movedY);
            });
            // The shared listener keeps isAnimatorStart in step, including when the animation is
            // cancelled.
            mHalfAnimator.addListener(mAnimatorListenerAdapter);
            mHalfAnimator.start();
        }
    }

    private void reportVoipVideoResizeTimes(BaseInCallActivity bActivity) {
        // "1" means portrait was requested before the switch.
        boolean isPortraitCurrent = bActivity.getRequestedOrientation() ==
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(STATUES, isPortraitCurrent ? "1" : "0");
        StatisticalHelper.onEvent("8009", map);
    }

    private void reportVoipSmartCameraTimes(boolean isEnable) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // "1" records turning smart camera on, "0" turning it off.
        map.put(STATUES, isEnable ? "1" : "0");
        StatisticalHelper.onEvent("8017", map);
    }

    private void mediaEffectForCameraSwitch() {
        // Only video calls of the isCaasVideo kind change media effects here.
        if (!getPresenter().isCaasVideo()) {
            Log.debug(TAG, "only do change media effect for caas video call.");
            return;
        }
        // On the back camera the night button is hidden and deselected, and pending tips are
        // withdrawn.
        if (!isCameraFront()) {
            if (mVoipNightButton != null) {
                setButtonNightLayoutVisible(false);
                mVoipNightButton.setSelected(false);
            }
            if (mCanShowNightTips || mCanShowNightWorkTips) {
                showVoipButtonTips(false, ID_INVALID_TIPS);
            }
            // remember the smart camera state, to restore it when switching back to the front camera
            Call mediaEffectCall = getPresenter().getCall();
            // During an ACTIVE call the live state is remembered; otherwise the saved preference
            // is used. The feature is then turned off while the back camera is in use.
            mIsSavedSmartCameraOn = mediaEffectCall != null
                    && mediaEffectCall.getState() == Call.State.ACTIVE
                    ? mIsCurrentSmartCameraOn
                    : SharedPreferencesUtils.getSmartCameraState(getContext());
            if (mIsCurrentSmartCameraOn) {
                getPresenter().setSmartCamera(false);
            }
        } else {
            // Back on the front camera the feature is turned on again only if it was remembered as
            // on.
            if (mIsSavedSmartCameraOn) {
                getPresenter().setSmartCamera(mIsSavedSmartCameraOn);
            }
        }
        // The button follows the camera after the state change above.
        setButtonSmartCameraLayoutVisible(isCameraFront());
    }

    /**
     * Called when wide camera or back camera is switched
     */
    private void processWideAngle() {
        // The back camera is reset to 1.0 unless it is already there; the front camera re-applies
        // the stored wide-angle value.
        if (MediaEffectClientApi.create().isWideAngleSupport()) {
            // Reset the wide angle value for the back camera
            if (!isCameraFront() &&
                    MediaEffectClientApi.create().getWideAngleValue() != 1.0F) {
                executeWideAngle(1.0F);
            } else if (isCameraFront()) {
                executeWideAngle(MediaEffectClientApi.create().getWideAngleValue());
            } else {
                Log.debug(TAG, "Wide angle value is one for back camera, no need to change");
            }
        }
    }

    /**
     * Mirror-link mode, screen sharing or sketching, and third-party share calls never count as
     * half-folded; otherwise the fold state decides.
     */
    private boolean isDeviceHalfFoldState() {
        if (HiCarUtils.isMirrorLink()) {
            return false;
        }

        Call call = CallList.getInstance().getFirstCall();
        if (ShareScreenManager.getInstance().isSharingOrSketching() ||
                CallUtils.isThirdPartyShareScreenCall(call)) {
            return false;
        }

        return FoldScreenUtil.isHalfFoldedState();
    }
}
