/*
 * Shows a small overlay window for an ongoing call while the in-call screen is not in front, and
 * tapping it stops the service and reopens the in-call screen. onStartCommand checks permissions,
 * reads the call state from intent extras, registers listeners and calls showFloatWindow, which
 * either builds the window (firstShowFloatWindow) or reshapes it (updateFloatWindow). Layout
 * parameters, window size and visibility all derive from the shared fields mCurrentCallState,
 * mIsCurrentVideo and mCallParty. Video, share-screen and multi-party callbacks feed back into
 * updateFloatWindow or cover and uncover the video surface. onDestroy unregisters every listener
 * and removes the overlay.
 */
package com.huawei.hicallmanager;

import android.animation.ValueAnimator;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.hicallmanager.multipartycall.rankengine.RankEngine;
import com.huawei.hicallmanager.multipartycall.utils.CallPartyUtils;
import com.huawei.hicallmanager.multipartycall.view.main.MultiPartyCallFloatingChangedListener;
import com.huawei.hicallmanager.notification.NotificationUtils;
import com.huawei.hicallmanager.sharescreen.IHiCallShareListener;
import com.huawei.hicallmanager.sharescreen.ShareScreenManager;
import com.huawei.hicallmanager.sharescreen.ShareScreenUtils;
import com.huawei.hicallmanager.utils.CaasUtils;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.utils.HwUiParamUtils;
import com.huawei.hicallmanager.utils.ViewUtils;
import com.huawei.hicallmanager.view.BlurView;
import com.huawei.hiuikit.permission.PermissionsUtil;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.api.view.WindowManagerApi;
import com.huawei.meetime.vendor.constant.WindowManagerConstant;
import com.huawei.meetime.vendor.resource.Resource;
import com.huawei.meetime.vendor.utils.DrawableUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Optional;

/**
 * FloatingCallCardService
 *
 */
public class FloatingCallCardService extends Service implements
        InCallListenerDispatcher.VoipRemoteEnableVideoListener, MultiPartyCallFloatingChangedListener,
    RankEngine.IRankSortListener, InCallVideoCallCallbackNotifier.SessionModificationListener,
    InCallListenerDispatcher.VoipVideoStartListener {
    private static final String TAG = "FloatingCallCardService";

    /**
     * Collapsed state returned by getCurrentState for any raw call state it does not map;
     * firstShowFloatWindow and updateFloatViewReferenceValue stop the service on it.
     */
    private static final int INVALID_STATE = 0;

    /**
     * Collapsed state for raw call state 3; it shows the running call time or live video.
     */
    private static final int ACTIVE_STATE = 1;

    /**
     * Collapsed state for raw call states 4, 5 and 8; it shows the answer icon instead of video.
     */
    private static final int WAITING_FOR_ANSWER_STATE = 2;

    /**
     * Fixed long side in pixels that setFloatViewSize uses in place of the real screen's long side
     * when the foldable is fully expanded.
     */
    private static final int EXPAND_STATE_WIDTH = 2048;

    /**
     * Divisor used in startValueAnimator to take half of the window width and half of the screen
     * width when deciding which edge to snap to.
     */
    private static final int CUT_SIZE = 2;

    /**
     * Divisor giving a quarter of the screen width, the distance threshold that chooses between
     * the short and long snap animation durations.
     */
    private static final int FOUR_FRACTION = 4;

    private static final int MSG_REFRESH_CALL_PARTY = 101;

    private static final float MULTI_VOICE_STROKE_WIDTH_DP_VALUE = 0.5f;

    /**
     * Sentinel connect time meaning no connection time is known; updateCallingTime then shows the
     * static text view instead of the chronometer.
     */
    private static final long INVALID_CONNECT_TIME_MILLIS = -1L;

    // Delay before the cover view of the floating video is shown.
    private static final int DISPLAY_PAUSE_LABEL_DELAYED = 1000;

    /**
     * Handler bound to the thread that constructs the service; used for the delayed cover view and
     * to move network-weak tip updates onto that thread.
     */
    private final Handler mHandler = new Handler();

    /**
     * Receives MSG_REFRESH_CALL_PARTY messages from onRankSortTopOne so the refresh runs on this
     * handler's thread.
     */
    private final ServiceHandler serviceHandler = new ServiceHandler(this);

    private WindowManager mWindowManager;

    private WindowManager.LayoutParams mLayoutParams;

    private TextureView mFloatTextureView;

    /**
     * Corner radius in pixels applied to the video CardView; recomputed by both init*LayoutParams
     * methods and scaled by autoDisplaySupported.
     */
    private int mRadius;

    /**
     * Gap in pixels between the window and the screen edge it snaps to; the video layout adds
     * mCurvedSideLeft on curved-side displays.
     */
    private int mMargin;

    private View mFloatView;

    private CardView mFloatingVideoLayout;

    /**
     * Horizontal and vertical offsets used instead of the margin when the chat activity is in
     * front, see checkGroupChatAndRefreshLayout.
     */
    private int mOffsetX;

    private int mOffsetY;

    private View mFloatingLayout;

    private BlurView mIvBlurView;

    private ImageView mIvCallAvatar;

    private RelativeLayout mRemoteCameraCloseLayout;

    /**
     * Largest y the window may be dragged to, computed from screen height minus window height
     * minus the navigation bar height or the margin.
     */
    private int mMaxY;

    /**
     * Surface handed to the multi-party manager as the local video target; kept so
     * onSurfaceTextureDestroyed can clear it again.
     */
    private Surface mLocalSurface;

    /**
     * True only between a successful WindowManager.addView in initLayoutView and removeView in
     * removeFloatView; every updateViewLayout call is guarded by it.
     */
    private boolean mIsViewAdded;

    /**
     * Makes sendVideoWindowEvent send its call event at most once per service instance.
     */
    private boolean hasWindowEventSent = false;

    /**
     * Whether the window currently shows the video layout; updateFloatWindow compares it with the
     * new video flag to choose between updating and transforming.
     */
    private boolean mIsCurrentVideo = false;

    /**
     * Raw call state last applied to the window, not the collapsed value; several layout methods
     * test it against 3 directly.
     */
    private int mCurrentCallState = INVALID_STATE;

    private ImageView mImageView;

    private TextView mTextView;

    private Chronometer mChronometer;

    private View mVoiceCallLayout;

    private View mMultiVoiceLayout;

    private ImageView mHeadView;

    private TextView mMultiVoiceName;

    private TextView mMultiVideoName;

    private ImageView mHiCallEmergencyView;

    /**
     * Horizontal inset of a curved-side display, refreshed on each initLayoutView; added to
     * margins and the drag limit for video windows.
     */
    private int mCurvedSideLeft;

    // multiParty calls
    private CallParty mCallParty;

    /**
     * Inflated lazily from a ViewStub by showScreenShareCover and reset to null whenever a new
     * float view is inflated.
     */
    private View mScreenShareCoverLayout;

    /**
     * Holds the service only through a WeakReference, so a queued message neither keeps a
     * destroyed service alive nor touches it after collection.
     */
    public static class ServiceHandler extends Handler {
        WeakReference<FloatingCallCardService> serviceRef;

        public ServiceHandler(FloatingCallCardService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_CALL_PARTY:
                    // Drops the message when the payload is not a CallParty or the service has
                    // already been collected.
                    if (msg.obj instanceof CallParty && serviceRef.get() != null) {
                        serviceRef.get().refreshMultiCallParty((CallParty) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private View mCaasNoneOfFloatView;

    /**
     * Posted with a one-second delay by initVideoWindowTextureView; onDestroy removes it so it
     * never runs after the views are torn down.
     */
    private final Runnable mDisplayPauseBgCallback = new Runnable() {
        @Override
        public void run() {
            ViewUtils.setViewVisible(mCaasNoneOfFloatView);
        }
    };

    /**
     * Reacts to remote video orientation changes; registered only while the video layout is shown
     * and removed by changeNotVideoWindowLayout and onDestroy.
     */
    private final InCallListenerDispatcher.RemoteVideoDirectionListener mDirectionListener =
        direction -> {
            updateRemoteVideoDirection(direction);
        };

    /**
     * Swaps the window's width and height when the remote orientation differs from the window's
     * current shape, then repositions and relayouts it.
     */
    private void updateRemoteVideoDirection(int direction) {
        // Needs an attached view and initialised window state; before firstShowFloatWindow or
        // after removeFloatView this is a no-op.
        if (!mIsViewAdded || mLayoutParams == null || mFloatView == null || mWindowManager == null) {
            return;
        }
        Log.info(TAG,
            "remoteVideoDirection: direction = " + direction +
                ", " + mLayoutParams.height + "--" + mLayoutParams.width);
        // The current shape maps to 0 when taller than wide and to 1 otherwise. For example a
        // 300x650 window gives 0, so direction 1 swaps it to 650 wide by 300 tall.
        if (direction != (mLayoutParams.height > mLayoutParams.width ? 0 : 1)) {
            int floatingWidth = mLayoutParams.height;
            int floatingHeight = mLayoutParams.width;
            mLayoutParams.height = floatingHeight;
            mLayoutParams.width = floatingWidth;
            // The width changed, so x must be recomputed from the right screen edge before the new
            // layout is applied.
            setFloatViewPos();
            try {
                mWindowManager.updateViewLayout(mFloatView, mLayoutParams);
            } catch (IllegalArgumentException e) {
                Log.error(TAG, "IllegalArgumentException in remoteVideoDirection change");
            }
        }
    }

    /**
     * Share-screen state listener. The initiating side stops the floating window on states 3 or 4.
     * The other side either hands over to the in-call screen or uncovers the remote surface, and
     * covers it again when sharing returns to state 0.
     */
    private final IHiCallShareListener mHiCallShareListener =
        (oldState, newState, isShareInitiator) -> {
            Log.info(TAG, "mHiCallShareListener oldState:" + oldState + ", newState:" + newState
                      + ", isShareInitiator:" + isShareInitiator);
            if (isShareInitiator && (newState == 4 || newState == 3)) {
                stopSelf();
            }
            if (!isShareInitiator) {
                if (newState == 4 || newState == 3) {
                    Log.info(TAG, "Top activity is MpcMemberSelectActivity, show incall "
                            + "to enter share");
                    // When the member-selection activity is on top, the floating window is closed
                    // and the in-call UI is shown instead of uncovering video inside the overlay.
                    if (CallUtils.isTopActivity(InCallApp.getContext(), MPC_MEMBER_SELECT_ACTIVITY_NAME)) {
                        stopSelf();
                        InCallPresenter.getInstance().showInCall(false);
                    } else {
                        Optional.ofNullable(CallList.getInstance().getActiveCaasVideoCall())
                            .ifPresent(call -> {
                                // Only uncovers when the remote camera is off, since during
                                // sharing the shared content must be visible even without camera
                                // video.
                                if (!call.isRemoteVideoEnable()) {
                                    uncoverRemoteSurface();
                                }
                            });
                    }
                }
                if ((oldState == 4 || oldState == 3) && newState == 0) {
                    Log.info(TAG, "Exit share.");
                    Optional.ofNullable(CallList.getInstance().getActiveCaasVideoCall())
                       .ifPresent(call -> {
                            if (!call.isRemoteVideoEnable()) {
                                coverRemoteSurface();
                            }
                       });
                }
            }
        };

    /**
     * Component compared with the top activity by the share listener.
     */
    private static final ComponentName MPC_MEMBER_SELECT_ACTIVITY_NAME =
            new ComponentName("com.huawei.meetime",
                    "com.huawei.hicontacts.mpc.MpcMemberSelectActivity");

    /**
     * onBind
     *
     * @param intent Intent
     * @return null
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding is not supported.
        return null;
    }

    /**
     * onCreate
     */
    @Override
    public void onCreate() {
        // The theme is set before super.onCreate so views inflated later by this service context
        // pick up its attributes.
        setTheme(Resource.Style.THEME_EMUI);
        super.onCreate();
        Log.info(TAG, "onCreate");
        initWindowParams();
        // Lets the presenter reach this instance; onDestroy clears the reference again.
        InCallPresenter.getInstance().setFloatVideoService(this);
    }

    /**
     * Prepares the overlay window parameters once: an application overlay anchored at top-start
     * that takes no focus and lets touches outside it pass to the windows below.
     */
    private void initWindowParams() {
        mWindowManager = getSystemService(WindowManager.class);
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mLayoutParams.gravity = Gravity.TOP | Gravity.START;
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Both vendor calls mark the overlay so it may be shown over other apps' windows.
        WindowManagerApi.create()
            .addAllowShowNonSystemOverlayWindowsFlag(mLayoutParams);
        WindowManagerApi.create().setTrustedOverlay(mLayoutParams);
        setFloatViewSize();
    }

    /**
     * Derives the window height from its current width and the screen aspect ratio, so the current
     * width must already be set before this is called.
     */
    private void setFloatViewSize() {
        Point screenRealSize = getScreenSize();
        int maxDim;
        // Non-expanded example: screen 1080x2340, width 300, so the long side is 2340 and height
        // is 300*2340/1080 = 650. Expanded example: screen 2200x2480, width 400, so height is
        // 400*2200/2048 = 429 with integer division.
        if (FoldScreenUtil.isFullExpandState()) {
            maxDim = EXPAND_STATE_WIDTH;
        } else {
            maxDim = Math.max(screenRealSize.x, screenRealSize.y);
        }
        // On a fully expanded foldable the ratio is short side over the fixed 2048, giving a wide
        // window; otherwise it is long side over short side, giving a window shaped like the
        // phone.
        if (FoldScreenUtil.isFullExpandState()) {
            mLayoutParams.height = screenRealSize.x > screenRealSize.y
                ? mLayoutParams.width * screenRealSize.y / maxDim
                : mLayoutParams.width * screenRealSize.x / maxDim;
        } else {
            mLayoutParams.height = screenRealSize.x > screenRealSize.y
                    ? mLayoutParams.width * maxDim / screenRealSize.y
                    : mLayoutParams.width * maxDim / screenRealSize.x;
        }
    }

    /**
     * onStartCommand
     *
     * @param intent Intent
     * @param flags  int
     * @param startId int
     * @return int
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.info(TAG, "onStartCommand");
        // A null intent carries no call state, so the service stops instead of showing an empty
        // window.
        if (intent == null) {
            Log.warn(TAG, "onStartCommand, intent is null");
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        // if isShowingInCallUi or has no overlay permission or has no internal window
        // permission, stop self
        if (InCallPresenter.getInstance().isShowingInCallUi()) {
            Log.warn(TAG, "onStartCommand, isShowingInCallUi");
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        // Without overlay permission WindowManager.addView would fail, so the service stops before
        // any view is built.
        if (!Settings.canDrawOverlays(InCallApp.getContext())) {
            Log.warn(TAG, "onStartCommand, has no overlay permission");
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        if (!PermissionsUtil.hasInternalSystemWindowPermission(FloatingCallCardService.this)) {
            Log.warn(TAG, "onStartCommand, has no internal system window permission");
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        // Missing extras fall back to INVALID_STATE, a non-video call, INVALID_CONNECT_TIME_MILLIS
        // and a single-party call; an invalid state makes firstShowFloatWindow stop the service.
        int callState = IntentHelper.getIntExtra(intent,
            "call_state", INVALID_STATE);
        boolean isVideoCaasCall = IntentHelper.getBooleanExtra(intent,
            "isVideoCaasCall", false);
        long connectTimeMillis = IntentHelper.getLongExtra(intent,
            "connectTimeMillis", INVALID_CONNECT_TIME_MILLIS);
        boolean isMultiPartyCall = IntentHelper.getBooleanExtra(intent,
            "extra_is_multiparty_hicall", false);
        // Listeners are registered before showing the window so state changes during the first
        // layout are not missed.
        registerListeners(isMultiPartyCall);

        showFloatWindow(callState, isVideoCaasCall, connectTimeMillis, isMultiPartyCall);

        // Clear the screen-locked flag of the incoming call.
        Optional.ofNullable(CallList.getInstance().getIncomingCall())
                .ifPresent(call -> call.setScreenLockedWhenIncoming(false));
        // Runs after the window is shown; it only acts for an active one-to-one video call.
        sendVideoWindowEvent();
        // Returns the base-class value instead of START_NOT_STICKY, which the early exits use.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Registers the share and session listeners for every call and the multi-party and ranking
     * listeners only for multi-party calls; onDestroy removes all of them.
     */
    private void registerListeners(boolean isMultiPartyCall) {
        Log.debug(TAG, "registerListeners: isMultiPartyCall: " + isMultiPartyCall);
        ShareScreenManager.getInstance().addHiCallShareListener(mHiCallShareListener);
        InCallVideoCallCallbackNotifier.getInstance().addSessionModificationListener(this);
        // MultiParty call listeners
        if (isMultiPartyCall) {
            Log.debug(TAG, "addMultiCallRelListener");
            MultiPartyCallManager.getInstance().registerFloatingCallCardListener(this);
            RankEngine.getInstance().addRankSortListListener(this);
            // Restarting the ranking makes RankEngine report a top party, which reaches
            // onRankSortTopOne and can switch the party shown.
            RankEngine.getInstance().restartRank();
        }
    }

    private void sendVideoWindowEvent() {
        Call call = CallList.getInstance().getActiveCaasVideoCall();
        // Multi-party calls are excluded, and hasWindowEventSent keeps repeated onStartCommand
        // calls from resending the event.
        if (call != null && !call.isMultiPartyCaasVoip() && !hasWindowEventSent) {
            TelecomAdapter.getInstance().sendCallEvent(call.getId(),
                "floating_window", null);
            hasWindowEventSent = true;
        }
    }

    /**
     * Applies a blur-behind effect to the non-video layout, picking the dark or light card border
     * from night mode and using the system large corner radius.
     */
    private void setBlurBg() {
        boolean isNightMode = CallUtils.isNightMode(FloatingCallCardService.this);
        int borderColor = isNightMode
                ? WindowManagerConstant.STYLE_CARD_THICK_DARK
                : WindowManagerConstant.STYLE_CARD_THICK_LIGHT;
        int blurLevel = WindowManagerConstant.FLAG_BLUR_BEHIND;
        CallUtils.setBlurBgByWindowPx(mFloatingLayout, mLayoutParams, blurLevel, borderColor,
            CallUtils.getSystemDimensionPixelSize(InCallApp.getContext(),
                    Resource.Attr.DEFAULT_CORNER_RADIUS_L));
    }

    /**
     * Returns the real display size, or the system display metrics when in a magic window; returns
     * 0x0 when the window manager is not set yet.
     */
    private Point getScreenSize() {
        Point size = new Point();
        if (mWindowManager == null) {
            return size;
        }
        if (CallUtils.isInMagicWindow(FloatingCallCardService.this)) {
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            size.x = dm.widthPixels;
            size.y = dm.heightPixels;
        } else {
            mWindowManager.getDefaultDisplay().getRealSize(size);
        }
        return size;
    }

    /**
     * Fills the camera-off cover with the active call's contact photo: a rounded avatar plus a
     * blurred background. Without a photo the avatar view is hidden.
     */
    private void setCallInfo() {
        Call activeCall = CallList.getInstance().getActiveCall();
        if (activeCall == null) {
            Log.error(TAG, "active call is null.");
            return;
        }
        ContactInfoCache.ContactCacheEntry entry = ContactInfoCache.getInstance().getInfo(activeCall.getId());
        if (entry.contactPhoto != null) {
            ViewUtils.setViewVisible(mIvCallAvatar);
            Drawable avatar = new BitmapDrawable(CallUtils.createRoundedCornerBitmap(entry.contactPhoto));
            Optional.ofNullable(mIvCallAvatar)
                    .ifPresent(imageView -> imageView.setImageDrawable(avatar));
            Optional.ofNullable(mIvBlurView)
                    .ifPresent(blurView -> blurView.setBlurDrawable(entry.contactPhoto));
        } else {
            Log.error(TAG, "bitmap is null.");
            ViewUtils.setViewGone(mIvCallAvatar);
        }
    }

    /**
     * Entry point for every onStartCommand. Multi-party active calls first have their state
     * replaced by the top-ranked party's state, then the window is created or updated.
     */
    private void showFloatWindow(int callState, boolean isVideoCall, long connectTimeMillis,
            boolean isMultiPartyCall) {
        Log.info(TAG, "showFloatWindow callState:" + callState + " isVideo:" + isVideoCall
                + " connectTimeMillis:" + connectTimeMillis + " isMultiPartyCall:" + isMultiPartyCall);
        // Cleared on every start so a previous multi-party party does not leak into a single-party
        // call.
        mCallParty = null;
        // Only an active multi-party call (raw state 3) follows the top party. Without a top party
        // or its info there is nothing to show, so the service stops.
        if (isMultiPartyCall && callState == 3) {
            Optional<CallParty> callParty = MultiPartyCallManager.getInstance().getTopCallParty();
            if (!callParty.isPresent()) {
                Log.warn(TAG, "get top multiparty call party is null. Stop service.");
                stopSelf();
                return;
            }
            mCallParty = callParty.get();
            if (mCallParty.getCallPartyInfo() == null) {
                Log.warn(TAG, "multi party call party info is null. Stop service.");
                stopSelf();
                return;
            }
            // Refresh top call party data.
            isVideoCall = CallPartyUtils.isVideoOrShareOn(mCallParty.getCallPartyInfo());
            // The party's own status is converted to the same raw call-state scale getCurrentState
            // understands.
            callState = CallPartyUtils.getCallStateByCaasCallState(mCallParty.getCallPartyInfo().getCallStatus());
            // If mpChat float call card is not this CallId, must unSubscribe.
            unSubscribeOthersVideo(mCallParty);
            // refreshMultiCallParty already runs updateFloatWindow once with the party's values;
            // the branch below then applies them again or builds the window if it is not attached
            // yet.
            refreshMultiCallParty(mCallParty);
        }
        Log.info(TAG, "showFloatWindow newCallState:" + callState + " isVideoCall:" + isVideoCall);

        if (mIsViewAdded) {
            updateFloatWindow(callState, isVideoCall, connectTimeMillis, isMultiPartyCall);
        } else {
            firstShowFloatWindow(callState, isVideoCall, connectTimeMillis, isMultiPartyCall);
        }
    }

    /**
     * Unsubscribes the video of every valid party other than callParty. If callParty itself is
     * invalid, every valid party is unsubscribed; invalid list entries are skipped.
     */
    private void unSubscribeOthersVideo(CallParty callParty) {
        List<CallParty> callPartyList = MultiPartyCallManager.getInstance().getCallPartyList();
        for (CallParty eachCallParty : callPartyList) {
            if (!CallPartyUtils.isCallPartyValid(eachCallParty)) {
                continue;
            }
            if (!CallPartyUtils.isCallPartyValid(callParty)) {
                MultiPartyCallManager.getInstance().unSubscribeVideo(eachCallParty);
                continue;
            }
            if (!TextUtils.equals(callParty.getCallId(), eachCallParty.getCallId())) {
                MultiPartyCallManager.getInstance().unSubscribeVideo(eachCallParty);
            }
        }
    }

    /**
     * Switches the shown multi-party member. The stream of the party shown so far is unsubscribed
     * first, then the new party's share stream (preferred) or camera stream is subscribed, and the
     * window is updated as an active call.
     */
    private void refreshMultiCallParty(CallParty callParty) {
        if (callParty == null || callParty.getCallPartyInfo() == null) {
            Log.error(TAG, "refreshMultiCallParty null call party or call party info");
            return;
        }
        Log.debug(TAG, "refresh showing call party: " + callParty.getCallId() + " video on: "
                + CallPartyUtils.isVideoOn(callParty) + " sharing on: "
                + CallPartyUtils.isSharingScreen(callParty));
        // Runs before mCallParty is replaced so the old subscription is released. When called with
        // the party already stored, it is unsubscribed and then subscribed again below.
        if (mCallParty != null
                && CallPartyUtils.isVideoOrShareOn(mCallParty.getCallPartyInfo())) {
            MultiPartyCallManager.getInstance().unSubscribeVideo(mCallParty);
        }
        String streamId = callParty.getStreamId();
        if (CallPartyUtils.isSharingScreen(callParty)) {
            if (!TextUtils.equals(streamId, "screen_dim")) {
                // 如果StreamId不相同则重新绑定，相同就不绑定
                MultiPartyCallManager.getInstance().subscribeShare(callParty, 0);
            }
        } else if (CallPartyUtils.isVideoOn(callParty)) {
            if (!TextUtils.equals(streamId, "360")) {
                // 如果StreamId不相同则重新绑定，相同就不绑定
                MultiPartyCallManager.getInstance().subscribeVideo(callParty, false,
                        0);
            }
        } else {
            Log.debug(TAG, "this call party doesn't open video or sharing, doesn't need to subscribe");
        }
        // Stored before updateFloatWindow because the layout methods read mCallParty to choose the
        // multi-party layout.
        mCallParty = callParty;
        updateFloatWindow(3, CallPartyUtils.isVideoOrShareOn(callParty.getCallPartyInfo()),
                0L, true);
    }

    /**
     * Tap handler: detaches the texture and overlay, stops the service and brings back the full
     * in-call screen.
     */
    private void handleOnClickEvent() {
        removeTextureView();
        removeFloatView();
        stopSelf();
        InCallPresenter.getInstance().showInCall(false);
    }

    /**
     * Routes the floating TextureView's surface to the right video sink: the multi-party manager
     * for multi-party calls, or the active call's VideoCall for one-to-one video.
     */
    public class FloatingSurfaceTextureListener implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(
                SurfaceTexture surface, int width, int height) {
            Log.info(TAG, " onSurfaceTextureAvailable: ...");

            Call currentCall = CallList.getInstance().getActiveCall();
            if (CallUtils.isMultiPartyCaasVoip(currentCall)) {
                // stopSelf only schedules destruction; setSurface then returns early on its own
                // null check.
                if (mCallParty == null) {
                    Log.error(TAG, "multi call is null");
                    stopSelf();
                }
                setSurface(surface);
            } else if (CallUtils.isVideoCall(currentCall) && surface != null) {
                // The buffer size is set to the view size before the Surface wraps it so incoming
                // frames match the floating window.
                surface.setDefaultBufferSize(width, height);
                Surface surfaceTemp = new Surface(surface);
                if (currentCall.getVideoCall() != null) {
                    Log.info(TAG, "really set DisplaySurface !!!" + surfaceTemp);
                    // The remote side is told the new display size before the surface is attached.
                    CaasUtils.sendSurfaceSizeChange(currentCall, width, height, 1);
                    currentCall.getVideoCall().setDisplaySurface(surfaceTemp);
                }
            } else {
                Log.error(TAG, "we do not have active caas video call, so stop self");
                stopSelf();
            }

            if (mFloatTextureView != null) {
                // Keeps the screen on while video is shown; cleared in onSurfaceTextureDestroyed.
                mFloatTextureView.setKeepScreenOn(true);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Log.info(TAG, " onSurfaceTextureDestroyed: ...");
            if (mFloatTextureView != null) {
                // Only a local preview surface registered by setSurface needs clearing; remote
                // surfaces are not tracked here.
                if (CallPartyUtils.isMyOwnCall(mCallParty) && mLocalSurface != null) {
                    MultiPartyCallManager.getInstance().clearLocalVideo(mLocalSurface);
                }
                mFloatTextureView.setKeepScreenOn(false);
                mFloatTextureView = null;
            }
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureSizeChanged(
                SurfaceTexture surface, int width, int height) {
            Log.info(TAG, " onSurfaceTextureSizeChanged");
            Call currentCall = CallList.getInstance().getActiveCall();
            // Size changes are forwarded only for one-to-one video calls; multi-party surfaces
            // keep their registration.
            if (!CallUtils.isMultiPartyCaasVoip(currentCall) && CallUtils.isVideoCall(currentCall)) {
                CaasUtils.sendSurfaceSizeChange(currentCall, width, height, 1);
            }
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }

    /**
     * Registers the texture as the local preview when the shown party is this device, otherwise as
     * the remote sink for the party's stream.
     */
    private void setSurface(SurfaceTexture surface) {
        if (mCallParty == null) {
            Log.debug(TAG, "multiparty call is null, doesn't set surface");
            return;
        }
        if (CallPartyUtils.isMyOwnCall(mCallParty)) {
            mLocalSurface = new Surface(surface);
            MultiPartyCallManager.getInstance().setLocalVideo(mLocalSurface);
        } else {
            // A party without a stream id falls back to the same literal stream id
            // refreshMultiCallParty compares against.
            if (!TextUtils.isEmpty(mCallParty.getStreamId())) {
                MultiPartyCallManager.getInstance().setRemoteVideo(mCallParty.getCallId(),
                        mCallParty.getStreamId(), new Surface(surface), 2);
            } else {
                MultiPartyCallManager.getInstance().setRemoteVideo(mCallParty.getCallId(),
                        "360", new Surface(surface),
                        2);
            }
        }
    }

    /**
     * Chooses one of four paths from the old and new video flags: audio to audio, video to video,
     * video to voice or voice to video. Both fields are updated only after the chosen path ran.
     */
    private void updateFloatWindow(int callState, boolean isVideoCall, long connectTimeMillis,
            boolean isMultiPartyCall) {
        // Both raw states are collapsed to INVALID, ACTIVE or WAITING so transitions such as
        // waiting to active can be detected.
        final int newState = getCurrentState(callState);
        final int oldState = getCurrentState(mCurrentCallState);
        if (!isVideoCall && !mIsCurrentVideo) {
            updateFloatWindowForAudioCall(callState, connectTimeMillis, isMultiPartyCall, newState);
        } else if (isVideoCall && mIsCurrentVideo) {
            updateFloatWindowForVideoCall(connectTimeMillis, isMultiPartyCall, newState, oldState);
        } else if (!isVideoCall) {
            updateFloatWindowTransformToVoiceCall(callState, connectTimeMillis, isMultiPartyCall,
                    newState);
        } else {
            updateFloatWindowTransformToVideoCall(isMultiPartyCall);
        }

        mIsCurrentVideo = isVideoCall;
        mCurrentCallState = callState;
    }

    /**
     * An active single-party call only needs its chronometer updated; a multi-party call or any
     * non-active state rebuilds the non-video layout.
     */
    private void updateFloatWindowForAudioCall(int callState, long connectTimeMillis,
            boolean isMultiPartyCall, int newState) {
        if (newState == ACTIVE_STATE) {
            Log.debug(TAG, "active audio call: show times");
            if (isMultiPartyCall) {
                // Set before the layout call because setViewsVisibleStateByIsActiveVideoCall tests
                // mCurrentCallState against 3 to pick the voice-call views.
                mCurrentCallState = callState;
                initNotVideoWindowLayoutParams(isMultiPartyCall);
            } else {
                updateCallingTime(connectTimeMillis);
            }
        } else {
            mCurrentCallState = callState;
            initNotVideoWindowLayoutParams(false);
            Log.debug(TAG, "not active audio, keep.");
        }
    }

    /**
     * Handles video to video updates. Waiting to active builds the texture view; active to waiting
     * falls back to the answer-icon layout. Multi-party calls are rebuilt on any other update
     * because the shown party may have changed.
     */
    private void updateFloatWindowForVideoCall(long connectTimeMillis,
            boolean isMultiPartyCall, int newState, int oldState) {
        if (oldState == WAITING_FOR_ANSWER_STATE && newState == ACTIVE_STATE) {
            Log.debug(TAG, "waiting -> active video call : change");
            initVideoWindowLayoutParams(isMultiPartyCall);

            initVideoWindowTextureView();
        } else if (oldState == ACTIVE_STATE && newState == WAITING_FOR_ANSWER_STATE) {
            Log.debug(TAG, "active video call -> waiting : change");
            changeNotVideoWindowLayout(R.drawable.ic_hos_video_answer_floatingwindow);
            updateCallingTime(connectTimeMillis);
        } else if (isMultiPartyCall) {
            initVideoWindowLayoutParams(true);
            initVideoWindowTextureView();
        } else {
            Log.info(TAG, "other state, so not changed.");
        }
    }

    private void updateFloatWindowTransformToVideoCall(boolean isMultiPartyCall) {
        initVideoWindowLayoutParams(isMultiPartyCall);

        initVideoWindowTextureView();
    }

    /**
     * Handles the change from video to voice. A waiting call or a single-party call gets the
     * answer-icon layout; an active multi-party call gets the square multi-voice card.
     */
    private void updateFloatWindowTransformToVoiceCall(int callState, long connectTimeMillis,
            boolean isMultiPartyCall, int newState) {
        if (newState == WAITING_FOR_ANSWER_STATE || !isMultiPartyCall) {
            if (isMultiPartyCall) {
                // Stored before changeNotVideoWindowLayout, which reads it to decide whether the
                // multi-party size applies.
                mCurrentCallState = callState;
            }
            changeNotVideoWindowLayout(R.drawable.ic_hos_voice_answer_floatingwindow);
            // While still waiting the time is hidden and the text label shown, whatever connect
            // time was passed.
            if (newState == WAITING_FOR_ANSWER_STATE) {
                updateCallingTime(INVALID_CONNECT_TIME_MILLIS);
            } else {
                updateCallingTime(connectTimeMillis);
            }
        } else {
            mCurrentCallState = callState;
            initNotVideoWindowLayoutParams(true);
        }
    }

    /**
     * Builds and attaches the overlay for the first time, then lays it out for the collapsed
     * state. An invalid state stops the service.
     */
    private void firstShowFloatWindow(int callState, boolean isVideoCall, long connectTimeMillis,
            boolean isMultiPartyCall) {
        Log.debug(TAG, "firstShowFloatWindow");
        initLayoutView();

        // The state fields are set before layout because the layout and visibility methods read
        // them.
        mIsCurrentVideo = isVideoCall;
        mCurrentCallState = callState;
        final int state = getCurrentState(callState);
        switch (state) {
            case ACTIVE_STATE:
                if (isVideoCall) {
                    initVideoWindowLayoutParams(isMultiPartyCall);

                    initVideoWindowTextureView();

                    // Must follow initVideoWindowTextureView, which looks up the cover views this
                    // uses.
                    showCoverRemoteSurface();
                } else {
                    setImageResource(mImageView, R.drawable.ic_hos_voice_answer_floatingwindow);

                    initNotVideoWindowLayoutParams(isMultiPartyCall);

                    if (!isMultiPartyCall) {
                        updateCallingTime(connectTimeMillis);
                    }
                }
                break;
            case WAITING_FOR_ANSWER_STATE:
                setImageResource(mImageView, isVideoCall ? R.drawable.ic_hos_video_answer_floatingwindow
                    : R.drawable.ic_hos_voice_answer_floatingwindow);

                // A waiting call always uses the single-party incoming size, even in a multi-party
                // call.
                initNotVideoWindowLayoutParams(false);
                break;
            default :
                Log.warn(TAG, "firstShowFloatWindow : call state is invalid. Stop service.");
                stopSelf();
                break;
        }
    }

    /**
     * Leaves video mode: removes the video listeners and detaches the texture listener so video
     * callbacks no longer change the hidden texture, then sets the icon and non-video size.
     */
    private void changeNotVideoWindowLayout(int resId) {
        InCallListenerDispatcher.getInstance().removeVoipRemoteEnableVideoListener(this);
        InCallListenerDispatcher.getInstance().removeRemoteVideoDirectionListener(mDirectionListener);
        if (mFloatTextureView != null) {
            mFloatTextureView.setSurfaceTextureListener(null);
        }

        setImageResource(mImageView, resId);

        // Multi-party size is used only when a party is shown and the stored state is not waiting.
        // For example a multi-party call in raw state 4 gets the incoming-call size.
        boolean isMultiPartyCall = mCallParty != null && getCurrentState(mCurrentCallState)
            != WAITING_FOR_ANSWER_STATE;
        initNotVideoWindowLayoutParams(isMultiPartyCall);
    }

    private void setImageResource(ImageView imageView, int resId) {
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    /**
     * Collapses raw call states: 3 becomes ACTIVE_STATE, 4, 5 and 8 become
     * WAITING_FOR_ANSWER_STATE, and anything else INVALID_STATE.
     */
    private int getCurrentState(int callState) {
        Log.debug(TAG, "getCurrentState state = " + callState);
        switch (callState) {
            case 3:
                return ACTIVE_STATE;
            case 4:
            case 5:
            case 8:
                return WAITING_FOR_ANSWER_STATE;
            default:
                break;
        }
        return INVALID_STATE;
    }

    /**
     * Drags the overlay with the finger, snaps it to the nearer side edge on release, and treats a
     * short press with little movement as a tap.
     */
    public class FloatingOnTouchListener implements View.OnTouchListener {
        /**
         * Pixels the finger may move on either axis and still count as a tap.
         */
        private static final int MOVE_DISTANCE = 10;

        /**
         * Milliseconds a press may last and still count as a tap.
         */
        private static final long INTERVAL_TIME = 500;

        /**
         * Snap animation durations in milliseconds: the long one when the window starts within a
         * quarter screen of its target edge, the short one otherwise.
         */
        private static final long LONG_DURATION = 150;

        private static final long SHORT_DURATION = 100;

        private int mLastX;

        private int mLastY;

        private int mStartX;

        private int mStartY;

        private long mDownTime;

        private long mUpTime;

        private long mAnimationDuration = 0L;

        @Override
        public boolean onTouch(final View view, MotionEvent event) {
            if (view == null && event == null) {
                return true;
            }
            Log.debug(TAG, "onTouch event.getAction()=" + event.getAction());
            // Coordinates use raw screen positions because the window itself moves under the
            // finger, which would skew view-relative values.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownTime = System.currentTimeMillis();
                    mLastX = (int) event.getRawX();
                    mLastY = (int) event.getRawY();
                    mStartX = mLastX;
                    mStartY = mLastY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    causeAnimation(view, event);
                    break;
                case MotionEvent.ACTION_UP:
                    mUpTime = System.currentTimeMillis();
                    mLastX = (int) event.getRawX();
                    mLastY = (int) event.getRawY();
                    boolean interval = mUpTime - mDownTime < INTERVAL_TIME;
                    boolean moveX = Math.abs(mLastX - mStartX) < MOVE_DISTANCE;
                    boolean moveY = Math.abs(mLastY - mStartY) < MOVE_DISTANCE;
                    // Example: down at (200, 400), up 300 ms later at (205, 407). Both moves are
                    // under 10 px and the press under 500 ms, so it is a tap; otherwise the window
                    // snaps.
                    if (interval && moveX && moveY) {
                        handleOnClickEvent();
                    } else {
                        startValueAnimator(view);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }

        /**
         * Moves the window by the finger delta since the last event. Only the bottom limit mMaxY
         * is enforced; x and the top edge are not clamped.
         */
        private void causeAnimation(View view, MotionEvent event) {
            int movedX = (int) event.getRawX();
            int movedY = (int) event.getRawY();
            int distanceX = movedX - mLastX;
            int distanceY = movedY - mLastY;
            mLayoutParams.x += distanceX;
            mLayoutParams.y += distanceY;
            if (mLayoutParams.y > mMaxY) {
                mLayoutParams.y = mMaxY;
            }
            mLastX = movedX;
            mLastY = movedY;
            mWindowManager.updateViewLayout(view, mLayoutParams);
        }

        /**
         * Picks the target edge by comparing the window's centre with the screen's centre, sets
         * mLayoutParams.x to it and runs a short animator that reapplies the layout.
         */
        private void startValueAnimator(final View view) {
            if (mFloatView == null) {
                Log.error(TAG, "mFloatView is null.");
                return;
            }
            int windowX = mFloatView.getWidth();
            int countX = mLayoutParams.x;
            final int animationStartX = countX;
            final Point point = getScreenSize();
            countX = mLayoutParams.x;
            // Example: screen 1080 wide, window 300, x 500. The centre 650 lies right of 540,
            // distance to the right edge is 1080 - 650 = 430, more than 270, so 100 ms is used and
            // x becomes 780 minus the margin.
            if (countX + windowX / CUT_SIZE > point.x / CUT_SIZE) {
                countX = point.x - (mLayoutParams.x + windowX / CUT_SIZE);
                int distance = point.x / FOUR_FRACTION;
                mAnimationDuration = countX > distance ? SHORT_DURATION : LONG_DURATION;
                mLayoutParams.x = point.x - windowX - mMargin;
                setFloatLandscapeParamX(point);
            } else {
                countX = mLayoutParams.x;
                int distance = point.x / FOUR_FRACTION;
                mAnimationDuration = countX > distance ? SHORT_DURATION : LONG_DURATION;
                // Active video on a curved-side display sits further left by the curve inset,
                // cancelling the inset initVideoWindowLayoutParams added to mMargin.
                if (mIsCurrentVideo && getCurrentState(mCurrentCallState) == ACTIVE_STATE
                    && DeviceUtils.IS_CURVED_SIDE_DISP) {
                    mLayoutParams.x = mMargin - mCurvedSideLeft;
                } else {
                    mLayoutParams.x = mMargin;
                }
            }
            ValueAnimator valueAnimator = ValueAnimator
                .ofInt(animationStartX, mLayoutParams.x)
                .setDuration(Math.abs(mAnimationDuration));
            valueAnimator.setDuration(mAnimationDuration);
            valueAnimator.setInterpolator(new FastOutSlowInInterpolator());
            // The try/catch and the mIsViewAdded check cover frames that arrive after the overlay
            // was removed.
            valueAnimator.addUpdateListener(valueAnimator1 -> {
                try {
                    if (mIsViewAdded) {
                        mWindowManager.updateViewLayout(view, mLayoutParams);
                    }
                } catch (IllegalArgumentException e) {
                    Log.error(TAG, "IllegalArgumentException with animation");
                }
            });
            valueAnimator.start();
        }
    }

    /**
     * In landscape on non-tablets, moves the window left by the navigation bar height.
     */
    private void setFloatLandscapeParamX(Point screenSize) {
        if (!DeviceUtils.IS_TABLET && screenSize.x > screenSize.y) {
            mLayoutParams.x -= ShareScreenUtils.getNavigationBarHeight(this);
        }
    }

    /**
     * Places the window at the top-end corner: its right edge sits mMargin from the screen's right
     * edge, unless the chat activity overrides it, followed by the landscape shift.
     */
    private void setFloatViewPos() {
        final Point point = getScreenSize();
        mLayoutParams.x = point.x - mLayoutParams.width - mMargin;
        checkGroupChatAndRefreshLayout(point);
        setFloatLandscapeParamX(point);
    }

    private void checkGroupChatAndRefreshLayout(Point point) {
        // Check group chat.
        Optional<String> className = ActivityHelper.getComponentName(getApplicationContext());
        // In the chat screen the window moves to the top end with the group chat offsets.
        if (className.isPresent() && className.get().contains("com.huawei.message.chat.ui.MessageChatActivity")) {
            mLayoutParams.x = point.x - mLayoutParams.width - mOffsetX;
            mLayoutParams.y = mOffsetY;
        }
    }

    /**
     * Rescales width, radius, margin and offsets by default density over the user-selected
     * density. For example, default 480 and selected 420 turn a 300 px width into 300*480/420 =
     * 342. Nothing changes when the densities match or either is 0, which also prevents division
     * by zero.
     */
    private void autoDisplaySupported() {
        // Current screen density.
        int lcdDensity = SystemPropertiesApi.create().getInt("ro.sf.lcd_density",
            0);

        // Default density.
        int realLcdDensity = SystemPropertiesApi.create().getInt(
            "ro.sf.real_lcd_density", lcdDensity);
        int persistDpi = SystemPropertiesApi.create().getInt("persist.sys.dpi",
            realLcdDensity);
        if (realLcdDensity == persistDpi
            || persistDpi == 0
            || realLcdDensity == 0) {
            return;
        }
        mLayoutParams.width = mLayoutParams.width * realLcdDensity / persistDpi;
        mRadius = mRadius * realLcdDensity / persistDpi;
        mMargin = mMargin * realLcdDensity / persistDpi;
        mOffsetX = mOffsetX * realLcdDensity / persistDpi;
        mOffsetY = mOffsetY * realLcdDensity / persistDpi;
    }

    /**
     * Replaces the TextureView inside the video card with a fresh one and wires it to
     * FloatingSurfaceTextureListener. Needs an attached overlay; otherwise it does nothing.
     */
    private void initVideoWindowTextureView() {
        if (mFloatingVideoLayout == null || !mIsViewAdded) {
            return;
        }
        Log.info(TAG, "initVideoWindowTextureView");
        ViewUtils.setViewGone(mFloatTextureView);
        // The old texture view is removed before the new one is added so the card never holds two
        // surfaces.
        removeTextureView();
        mFloatTextureView = new TextureView(FloatingCallCardService.this);
        mFloatTextureView.setOpaque(false);
        mFloatingVideoLayout.addView(mFloatTextureView);
        mFloatingVideoLayout.setRadius(mRadius);
        mFloatTextureView.setSurfaceTextureListener(new FloatingSurfaceTextureListener());
        mRemoteCameraCloseLayout = mFloatingVideoLayout.findViewById(R.id.remote_camera_close_layout);
        mIvBlurView = mFloatingVideoLayout.findViewById(R.id.iv_blur_view);
        mIvCallAvatar = mFloatingVideoLayout.findViewById(R.id.iv_call_avatar);
        // These cover views exist only in the video card, so cover and uncover calls are no-ops
        // for them until this has run once.
        mCaasNoneOfFloatView = mFloatingVideoLayout.findViewById(R.id.noneOfFloatView);
        // The member-name label is shown over the video only in a multi-party call and brought to
        // the front so the texture does not hide it.
        if (mCallParty != null) {
            ViewUtils.setViewVisible(mMultiVideoName);
            CallPartyUtils.showMemberName(mCallParty, mMultiVideoName);
            mMultiVideoName.bringToFront();
        } else {
            ViewUtils.setViewGone(mMultiVideoName);
        }
        // The camera-off placeholder appears only after the delay.
        mHandler.postDelayed(mDisplayPauseBgCallback, DISPLAY_PAUSE_LABEL_DELAYED);
    }

    /**
     * Sizes and places the non-video window: a square multi-party card or the fixed
     * incoming-or-audio size. It then refreshes visibility, the drag limit and, if attached, the
     * window layout.
     */
    private void initNotVideoWindowLayoutParams(boolean isMultiPartyCall) {
        Log.debug(TAG, "initNotVideoWindowLayoutParams");
        Resources resources = getResources();
        if (isMultiPartyCall) {
            mLayoutParams.width = resources.getDimensionPixelOffset(R.dimen.multi_call_float_video_window_width);
        } else {
            mLayoutParams.width = resources
                .getDimensionPixelOffset(R.dimen.hicall_float_window_incoming_or_audio_width);
            mLayoutParams.height = resources
                .getDimensionPixelOffset(R.dimen.hicall_float_window_incoming_or_audio_height);
        }
        mRadius = CallUtils.getSystemDimensionPixelSize(
            getApplicationContext(), Resource.Attr.DEFAULT_CORNER_RADIUS_L);
        mMargin = resources.getDimensionPixelOffset(R.dimen.voip_vt_video_small_view_margin_right);
        mOffsetX = getResources().getDimensionPixelOffset(R.dimen.hicall_float_window_groupchat_offset_end);
        mOffsetY = getResources().getDimensionPixelOffset(R.dimen.hicall_float_window_groupchat_offset_top);
        autoDisplaySupported();
        // Squared after autoDisplaySupported so the height follows the density-scaled width.
        if (isMultiPartyCall) {
            mLayoutParams.height = mLayoutParams.width;
        }
        Point screen = getScreenSize();
        mLayoutParams.x = screen.x - mLayoutParams.width - mMargin;
        checkGroupChatAndRefreshLayout(screen);
        setViewsVisibleStateByIsActiveVideoCall(false);

        // Example: screen height 2340, window height 200, navigation bar 100 gives mMaxY 2040;
        // with a hidden bar the margin replaces the bar height.
        if (CallUtils.isHiddenNavBar(FloatingCallCardService.this)) {
            mMaxY = resources.getDisplayMetrics().heightPixels - mLayoutParams.height - mMargin;
        } else {
            mMaxY = resources.getDisplayMetrics().heightPixels - mLayoutParams.height
                    - ShareScreenUtils.getNavigationBarHeight(FloatingCallCardService.this);
        }
        if (mIsViewAdded) {
            mWindowManager.updateViewLayout(mFloatView, mLayoutParams);
        }
    }

    /**
     * Sizes and places the video window. It scales the width for density, derives the height
     * (square for multi-party, screen ratio otherwise), applies the emergency size and remote
     * orientation, then refreshes visibility, the drag limit and, if attached, the layout.
     */
    private void initVideoWindowLayoutParams(boolean isMultiPartyCall) {
        Log.info(TAG, "initVideoWindowLayoutParams");
        Resources resources = getResources();
        int roomSmallWidth = CallUtils.getRemoteSmallVideoWidthId(FloatingCallCardService.this);
        mLayoutParams.width = resources.getDimensionPixelOffset(isMultiPartyCall
            ? R.dimen.multi_call_float_video_window_width : roomSmallWidth);

        mRadius = CallUtils.getSystemDimensionPixelSize(
            getApplicationContext(), Resource.Attr.DEFAULT_CORNER_RADIUS_L);
        mMargin = resources.getDimensionPixelOffset(R.dimen.voip_vt_video_small_view_margin_right);
        mOffsetX = getResources().getDimensionPixelOffset(R.dimen.hicall_float_window_groupchat_offset_end);
        mOffsetY = getResources().getDimensionPixelOffset(R.dimen.hicall_float_window_groupchat_offset_top);
        // On curved-side displays the margin includes the curve inset; startValueAnimator
        // subtracts it again when snapping left.
        if (DeviceUtils.IS_CURVED_SIDE_DISP) {
            mMargin += mCurvedSideLeft;
        }
        // Set float window width according to current dpi.
        autoDisplaySupported();

        if (isMultiPartyCall) {
            mLayoutParams.height = mLayoutParams.width;
        } else {
            setFloatViewSize();
        }

        // An unanswered emergency video call uses fixed emergency dimensions instead of the
        // computed ones.
        if (CallList.getInstance().isInCaasVideoEmergencyCall() &&
            !InCallPresenter.getInstance().isCallAnswered()) {
            Log.debug(TAG, "initVideoWindowLayoutParams hicall emergency");
            mLayoutParams.width =
                (int) resources.getDimension(R.dimen.caas_emergency_video_small_view_width);
            mLayoutParams.height =
                (int) resources.getDimension(R.dimen.caas_emergency_video_small_view_height);
        }
        // Remote direction 1 means wide video, so width and height swap; emergency calls keep
        // their fixed shape.
        Call call = CallList.getInstance().getActiveCall();
        if (call != null && !CallList.getInstance().isInCaasVideoEmergencyCall() &&
            call.getRemoteVideoDirection() == 1) {
            int floatingWidth = mLayoutParams.width;
            int floatingHeight = mLayoutParams.height;
            mLayoutParams.width = floatingHeight;
            mLayoutParams.height = floatingWidth;
        }
        setFloatViewPos();
        setViewsVisibleStateByIsActiveVideoCall(true);

        if (CallUtils.isHiddenNavBar(FloatingCallCardService.this)) {
            mMaxY = resources.getDisplayMetrics().heightPixels - mLayoutParams.height - mMargin;
            if (DeviceUtils.IS_CURVED_SIDE_DISP) {
                mMaxY += mCurvedSideLeft;
            }
        } else {
            mMaxY = resources.getDisplayMetrics().heightPixels - mLayoutParams.height
                    - ShareScreenUtils.getNavigationBarHeight(FloatingCallCardService.this);
        }

        if (mIsViewAdded) {
            mWindowManager.updateViewLayout(mFloatView, mLayoutParams);
        }
    }

    /**
     * Detaches the current TextureView from the video card but leaves mFloatTextureView set;
     * callers replace or hide it.
     */
    private void removeTextureView() {
        if (mFloatingVideoLayout != null && mFloatTextureView != null) {
            mFloatingVideoLayout.removeView(mFloatTextureView);
        }
    }

    /**
     * showScreenShareCover
     *
     * @param shareStatus int
     */
    public void showScreenShareCover(int shareStatus) {
        if (mFloatingVideoLayout == null) {
            return;
        }
        // The stub can be inflated only once, so the inflated view is cached until a new float
        // view replaces it.
        if (mScreenShareCoverLayout == null) {
            ViewStub stub = mFloatingVideoLayout.findViewById(R.id.screen_share_pause);
            if (stub == null) {
                return;
            }
            mScreenShareCoverLayout = stub.inflate();
        }

        if (shareStatus == 1) {
            ViewUtils.setViewGone(mScreenShareCoverLayout);
            mScreenShareCoverLayout.setBackground(null);
            initVideoWindowTextureView();
        } else {
            // The texture is removed rather than hidden, so it is recreated when sharing resumes
            // with status 1.
            removeTextureView();
            TextView text = mScreenShareCoverLayout.findViewById(R.id.share_pause_text);
            text.setTextAppearance(R.style.floating_share_screen_text);
            if (shareStatus == 0) {
                text.setText(R.string.share_screen_pause);
            } else {
                text.setText(R.string.share_screen_lock);
            }
            mScreenShareCoverLayout.setBackgroundColor(Color.BLACK);
            ViewUtils.setViewVisible(mScreenShareCoverLayout);
            Optional.ofNullable(mScreenShareCoverLayout).ifPresent(view -> view.bringToFront());
        }
    }

    /**
     * onDestroy
     */
    @Override
    public void onDestroy() {
        // Teardown order: remove the overlay, clear the presenter reference, unregister every
        // listener, and drop pending runnables and messages so none touches views after
        // destruction.
        super.onDestroy();
        Log.info(TAG, "onDestroy");
        removeFloatView();
        InCallPresenter.getInstance().setFloatVideoService(null);
        InCallListenerDispatcher.getInstance().removeVoipRemoteEnableVideoListener(this);
        InCallListenerDispatcher.getInstance().removeRemoteVideoDirectionListener(mDirectionListener);
        InCallListenerDispatcher.getInstance().removeVoipVideoStartListener(this);
        ShareScreenManager.getInstance().removeHiCallShareListener(mHiCallShareListener);
        InCallVideoCallCallbackNotifier.getInstance().removeSessionModificationListener(this);
        mHandler.removeCallbacks(mDisplayPauseBgCallback);
        serviceHandler.removeMessages(MSG_REFRESH_CALL_PARTY);

        // MultiParty call listeners
        MultiPartyCallManager.getInstance().registerFloatingCallCardListener(null);
        RankEngine.getInstance().removeRankSortListListener(this);
        // Resets the shared floating flag so other screens no longer treat the call as floating.
        CallPartyUtils.setIsFloating(false);
    }

    /**
     * Removes the overlay once. mFloatView is nulled so the next initLayoutView inflates a fresh
     * view tree rather than re-adding the old one.
     */
    private void removeFloatView() {
        Log.debug(TAG, "removeFloatView, isViewAdded " + mIsViewAdded);
        if (mWindowManager != null && mIsViewAdded) {
            if (mFloatView != null) {
                mWindowManager.removeView(mFloatView);
                mFloatView = null;
                mIsViewAdded = false;
            }
        }
    }

    /**
     * onDowngradeToAudio
     *
     * @param call Call
     */
    @Override
    public void onDowngradeToAudio(Call call) {
        Log.info(TAG, "onDowngradeToAudio");
        if (!InCallPresenter.getInstance().isActivityStarted()) {
            CallUtils.showToastForVT(FloatingCallCardService.this,
                InCallApp.getContext().getResources().getString(R.string.vt_remote_switch_to_voice));
        }
        coverRemoteSurface();
    }

    /**
     * onDowngradeToAudioFail
     *
     * @param upgradeRequest Call
     */
    @Override
    public void onDowngradeToAudioFail(Call upgradeRequest) {
        Log.info(TAG, "onDowngradeToAudioFail");
    }

    /**
     * onLocalVideoStart
     */
    @Override
    public void onLocalVideoStart() {
    }

    /**
     * onConfigurationChanged
     *
     * @param newConfig Configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Window sizes and positions depend on screen size and orientation, so the overlay is
        // removed and rebuilt from the stored state.
        super.onConfigurationChanged(newConfig);
        removeFloatView();
        resetFloatingVideo();
    }

    /**
     * Rebuilds the overlay after a configuration change. If a permission is missing it returns
     * early and the overlay stays removed.
     */
    private void resetFloatingVideo() {
        if (!Settings.canDrawOverlays(InCallApp.getContext())) {
            Log.warn(TAG, "resetFloatingVideo, has no overlay permission");
            return;
        }
        if (!PermissionsUtil.hasInternalSystemWindowPermission(FloatingCallCardService.this)) {
            Log.warn(TAG, "resetFloatingVideo, has no internal system window permission");
            return;
        }
        updateFloatViewReferenceValue();
        setFloatViewPos();
    }

    /**
     * Repeats the firstShowFloatWindow layout using the stored mCurrentCallState, mIsCurrentVideo
     * and mCallParty instead of intent values.
     */
    private void updateFloatViewReferenceValue() {
        initLayoutView();
        switch (getCurrentState(mCurrentCallState)) {
            case ACTIVE_STATE:
                if (mIsCurrentVideo) {
                    initVideoWindowLayoutParams(mCallParty != null);
                    initVideoWindowTextureView();
                    showCoverRemoteSurface();
                } else {
                    setImageResource(mImageView, R.drawable.ic_hos_voice_answer_floatingwindow);

                    initNotVideoWindowLayoutParams(mCallParty != null);

                    if (mCallParty == null) {
                        final Optional<Call> call = Optional
                            .ofNullable(CallList.getInstance().getActiveCall());
                        // The single-party chronometer restarts from the active call's connect
                        // time, since no intent value is available here.
                        call.ifPresent(call1 -> updateCallingTime(call1.getConnectTimeMillis()));
                    }
                }
                break;
            case WAITING_FOR_ANSWER_STATE:
                setImageResource(mImageView, mIsCurrentVideo ? R.drawable.ic_hos_video_answer_floatingwindow
                    : R.drawable.ic_hos_voice_answer_floatingwindow);

                initNotVideoWindowLayoutParams(false);
                break;
            default :
                Log.warn(TAG, "firstShowFloatWindow : call state is invalid. Stop service.");
                stopSelf();
                break;
        }
    }

    /**
     * Gives the non-video layout a rounded background with a 0.5 dp stroke, converted to pixels,
     * in the given fill and border colors.
     */
    private void configAndSetBackGround(int backgroundColorId, int borderColorId) {
        Resources res = getResources();
        if (mFloatingLayout == null || res == null) {
            return;
        }
        Drawable backGroundTemp = DrawableUtils.getCustomDrawable(0,
            CallUtils.getSystemDimensionPixelSize(mFloatingLayout.getContext(),
                Resource.Attr.DEFAULT_CORNER_RADIUS_L), res.getColor(backgroundColorId, null),
            DensityUtils.dp2px(mFloatingLayout.getContext(), MULTI_VOICE_STROKE_WIDTH_DP_VALUE),
            res.getColor(borderColorId, null));
        mFloatingLayout.setBackground(backGroundTemp);
    }

    /**
     * Inflates the overlay and looks up its views only when no view exists, and adds it to the
     * window manager only when it is not already attached. Callers can run it repeatedly.
     */
    private void initLayoutView() {
        if (mFloatView == null) {
            mFloatView = LayoutInflater.from(this).inflate(R.layout.floating_call_card_display, null);
            // A new view tree is being built, so the cached share cover from the old tree must not
            // be reused.
            mScreenShareCoverLayout = null;
            mFloatingVideoLayout = mFloatView.findViewById(R.id.floating_video_layout);
            mFloatingLayout = mFloatView.findViewById(R.id.floating_layout);
            configAndSetBackGround(R.color.hicall_float_window_color,
                R.color.hicall_float_window_border_color);
            HwUiParamUtils.setBackgroundCornerRadius(mFloatingLayout,
                CallUtils.getSystemDimensionPixelSize(
                getApplicationContext(), Resource.Attr.DEFAULT_CORNER_RADIUS_L));
            mMultiVideoName = mFloatView.findViewById(R.id.multi_party_video_call_name);
            mMultiVideoName.setBackgroundResource(Resource.Drawable.FLOAT_WINDOW_TEXT_VIEW_BACKGROUND);
            mVoiceCallLayout = mFloatView.findViewById(R.id.voice_call_layout);
            mMultiVoiceLayout = mFloatView.findViewById(R.id.multi_voice_layout);
            mHeadView = mFloatView.findViewById(R.id.multi_party_call_head_view);
            mMultiVoiceName = mFloatView.findViewById(R.id.multi_party_voice_call_name);
            mHiCallEmergencyView = mFloatView.findViewById(R.id.caas_hicall_emergency);
            mImageView = mFloatView.findViewById(R.id.image_view);
            mTextView = mFloatView.findViewById(R.id.text_view);
            mChronometer = mFloatView.findViewById(R.id.chronometer);
            mFloatView.setOnTouchListener(new FloatingOnTouchListener());
        }
        if (mWindowManager != null && !mIsViewAdded) {
            mWindowManager.addView(mFloatView, mLayoutParams);
            mIsViewAdded = true;
        }
        // Refreshed on every call because the curve inset can differ after a configuration change.
        mCurvedSideLeft = ShareScreenManager.getInstance().getCurvedSideLeft();
    }

    /**
     * Switches between the video card and the non-video layout and registers the video listeners
     * when video is shown.
     */
    private void setViewsVisibleStateByIsActiveVideoCall(boolean isActiveVideoCall) {
        Log.info(TAG, "setViewsVisibleStateByIsActiveVideoCall : isActiveVideoCall is "
            + isActiveVideoCall);
        if (isActiveVideoCall) {
            // An unanswered emergency video call shows the emergency view instead of the video
            // card.
            if (CallList.getInstance().isInCaasVideoEmergencyCall() &&
                !InCallPresenter.getInstance().isCallAnswered()) {
                Log.debug(TAG, "setViewsVisibleStateByIsActiveVideoCall hicall emergency");
                ViewUtils.setViewVisible(mHiCallEmergencyView);
                ViewUtils.setViewGone(mFloatingVideoLayout);
            } else {
                ViewUtils.setViewVisible(mFloatView);
                ViewUtils.setViewVisible(mFloatingVideoLayout);
            }
            ViewUtils.setViewGone(mFloatingLayout);
            InCallListenerDispatcher.getInstance().addRemoteVideoDirectionListener(mDirectionListener);
            // These registrations are undone by changeNotVideoWindowLayout and onDestroy.
            InCallListenerDispatcher.getInstance().addVoipRemoteEnableVideoListener(this);
            InCallListenerDispatcher.getInstance().addVoipVideoStartListener(this);
        } else {
            // Live mode, no multiparty call session, don't show incall.
            if (NotificationUtils.isPropSupportLive() && (mCallParty == null || mCurrentCallState != 3)) {
                ViewUtils.setViewGone(mFloatingLayout);
                ViewUtils.setViewGone(mFloatView);
            } else {
                ViewUtils.setViewVisible(mFloatView);
                ViewUtils.setViewVisible(mFloatingLayout);
            }
            // Add blur setting.
            setBlurBg();
            ViewUtils.setViewGone(mFloatingVideoLayout);
            // Raw state 3 shows the active-call layout; any other state shows the static text
            // instead of the chronometer.
            if (mCurrentCallState == 3) {
                setViewsVisibleStateByVoiceCall();
            } else {
                configAndSetBackGround(R.color.hicall_float_window_color, R.color.hicall_float_window_border_color);
                ViewUtils.setViewVisible(mVoiceCallLayout);
                ViewUtils.setViewGone(mMultiVoiceLayout);
                ViewUtils.setViewVisible(mTextView);
                ViewUtils.setViewGone(mChronometer);
            }
        }
    }

    /**
     * Active voice layout: single-party calls show the chronometer, multi-party calls show the
     * shown member's avatar and name on a different background.
     */
    private void setViewsVisibleStateByVoiceCall() {
        if (mCallParty == null) {
            configAndSetBackGround(R.color.hicall_float_window_color, R.color.hicall_float_window_border_color);
            ViewUtils.setViewGone(mMultiVoiceLayout);
            ViewUtils.setViewVisible(mVoiceCallLayout);
            ViewUtils.setViewGone(mTextView);
            ViewUtils.setViewVisible(mChronometer);
        } else {
            configAndSetBackGround(R.color.shape_color_multi_voice, R.color.shape_color_multi_voice);
            ViewUtils.setViewGone(mVoiceCallLayout);
            ViewUtils.setViewVisible(mMultiVoiceLayout);
            CallPartyUtils.loadCircleAccountAvatar(mHeadView, mCallParty);
            CallPartyUtils.showMemberName(mCallParty, mMultiVoiceName);
        }
    }

    private void uncoverRemoteSurface() {
        Log.info(TAG, "uncoverFloatingRemoteSurface");
        ViewUtils.setViewVisible(mFloatTextureView);
        ViewUtils.setViewGone(mCaasNoneOfFloatView);
        showRemoteCameraCloseLayout(false);
    }

    /**
     * Hides the video and placeholder, forces the window back to the taller shape through
     * updateRemoteVideoDirection(0), and shows the camera-off cover with the contact photo.
     */
    private void coverRemoteSurface() {
        Log.info(TAG, "coverFloatingRemoteSurface");
        ViewUtils.setViewGone(mFloatTextureView);
        ViewUtils.setViewGone(mCaasNoneOfFloatView);
        updateRemoteVideoDirection(0);
        showRemoteCameraCloseLayout(true);
    }

    /**
     * Chooses cover or uncover from the active video call's remote camera state, with sharing or
     * sketching also counting as visible. It then applies the share cover when the initiator's
     * share status is not the value showScreenShareCover treats as running.
     */
    private void showCoverRemoteSurface() {
        Call call = CallList.getInstance().getActiveCaasVideoCall();
        if (call == null) {
            Log.error(TAG, "showCoverRemoteSurface: call is null");
            return;
        }
        if (call.isRemoteVideoEnable() || ShareScreenManager.getInstance().isSharingOrSketching()) {
            uncoverRemoteSurface();
        } else {
            coverRemoteSurface();
        }
        if (call.isThirdPartyCallByType(1)
            && ShareScreenManager.getInstance().getInitiatorShareScreenStatus()
            != 1) {
            showScreenShareCover(ShareScreenManager.getInstance().getInitiatorShareScreenStatus());
        }
    }

    /**
     * The INVALID sentinel shows the text label; any other value becomes the chronometer base and
     * starts it.
     */
    private void updateCallingTime(long connectTimeMillis) {
        Log.debug(TAG, "updateCallingTime : connectTimeMillis is " + connectTimeMillis);
        if (connectTimeMillis == INVALID_CONNECT_TIME_MILLIS) {
            ViewUtils.setViewGone(mChronometer);
            ViewUtils.setViewVisible(mTextView);
        } else {
            ViewUtils.setViewGone(mTextView);

            if (mChronometer == null) {
                return;
            }

            mChronometer.setBase(connectTimeMillis);
            ViewUtils.setViewVisible(mChronometer);
            mChronometer.start();
        }
    }

    /**
     * Does nothing until initVideoWindowTextureView has found the layout. Showing it also loads
     * the contact photo through setCallInfo.
     */
    private void showRemoteCameraCloseLayout(boolean show) {
        if (mRemoteCameraCloseLayout == null) {
            return;
        }
        if (show) {
            ViewUtils.setViewVisible(mRemoteCameraCloseLayout);
            mRemoteCameraCloseLayout.bringToFront();
            setCallInfo();
        } else {
            ViewUtils.setViewGone(mRemoteCameraCloseLayout);
        }
    }

    /**
     * onRemoteEnableVideo
     */
    @Override
    public void onRemoteEnableVideo() {
        uncoverRemoteSurface();
    }

    /**
     * onRemoteUnableVideo
     */
    @Override
    public void onRemoteUnableVideo() {
        coverRemoteSurface();
    }

    /**
     * onRemoteVideoStart
     */
    @Override
    public void onRemoteVideoStart() {
        if (mFloatingVideoLayout == null) {
            Log.info(TAG, "mFloatingVideoLayout is null.");
            return;
        }
        // Remote frames have started, so the card switches to its solid background color.
        mFloatingVideoLayout.setCardBackgroundColor(getResources().getColor(R.color
            .hicall_float_window_solid_color));
    }

    /**
     * onCallPartyShareStateChangedInAudio
     *
     * @param callParty multiParty callparty
     * @param isOpenShareScreen boolean
     */
    @Override
    public void onCallPartyShareStateChangedInAudio(CallParty callParty,
            boolean isOpenShareScreen) {
        // enter share screen or stop share screen
        Log.debug(TAG, "onCallPartyShareStateChangedInAudio");
        if (!isNeedRefreshCallParty(callParty)) {
            Log.debug(TAG, "the call party is showing doesn't change");
            return;
        }
        Log.debug(TAG, "call party: " + callParty.getCallId() + ", enter share: "
                + isOpenShareScreen);
        mCallParty = callParty;
        if (isOpenShareScreen) {
            MultiPartyCallManager.getInstance().subscribeShare(callParty, 0);
        } else {
            MultiPartyCallManager.getInstance().unSubscribeVideo(callParty);
        }
        updateFloatWindow(3, isOpenShareScreen, 0L,
            true);
    }

    /**
     * True only when both parties exist and share a call id; events for other members are ignored.
     */
    private boolean isNeedRefreshCallParty(CallParty incomingCallParty) {
        if (mCallParty == null || incomingCallParty == null) {
            Log.error(TAG, "null call party");
            return false;
        }
        return TextUtils.equals(mCallParty.getCallId(), incomingCallParty.getCallId());
    }

    /**
     * onRankSortTopOne
     *
     * @param topCallParty Optional<CallParty>
     */
    @Override
    public void onRankSortTopOne(Optional<CallParty> topCallParty) {
        if (!topCallParty.isPresent() || topCallParty.get().getCallPartyInfo() == null) {
            Log.debug(TAG, "empty call party or empty call party info");
            return;
        }
        CallParty topParty = topCallParty.get();
        if (mCallParty != null && TextUtils.equals(topParty.getCallId(), mCallParty.getCallId())) {
            Log.debug(TAG, "same member, do not need to change");
            return;
        }

        int callState = CallPartyUtils.getCallStateByCaasCallState(topParty.getCallPartyInfo()
                .getCallStatus());
        if (callState != 3) {
            Log.debug(TAG, "call is not active, do not need to change");
            return;
        }
        Log.info(TAG, "change top callId: " + topParty.getCallId());
        Message message = Message.obtain();
        message.what = MSG_REFRESH_CALL_PARTY;
        message.obj = topParty;
        serviceHandler.sendMessage(message);
    }

    /**
     * onCallPartyShareStateChangedInVideo
     *
     * @param callParty multiParty callparty
     * @param isOpenShareScreen boolean
     */
    @Override
    public void onCallPartyShareStateChangedInVideo(CallParty callParty, boolean isOpenShareScreen) {
        // enter share screen or stop share screen
        if (!isNeedRefreshCallParty(callParty)) {
            Log.debug(TAG, "onCallPartyShareStateChangedInVideo, the call party is showing"
                    + " doesn't change");
            return;
        }
        Log.debug(TAG, "onCallPartyShareStateChangedInVideo, call party: " + callParty.getCallId()
                + " enter share: " + isOpenShareScreen);
        MultiPartyCallManager.getInstance().unSubscribeVideo(callParty);
        mCallParty = callParty;
        boolean isVideoOn = CallPartyUtils.isVideoOn(callParty);
        if (isOpenShareScreen) {
            MultiPartyCallManager.getInstance().subscribeShare(callParty, 0);
        } else if (isVideoOn) {
            MultiPartyCallManager.getInstance().subscribeVideo(callParty, false, 0);
        } else {
            Log.debug(TAG, "onCallPartyShareStateChangedInVideo, but video and share is all"
                    + " false.");
        }
        updateFloatWindow(3, isOpenShareScreen || isVideoOn,
                0L, true);
    }

    /**
     * onMultiPartyCallCameraStateChanged
     *
     * @param callPartyCamera multiParty callparty
     * @param isCameraOpen boolean
     */
    @Override
    public void onMultiPartyCallCameraStateChanged(CallParty callPartyCamera, boolean isCameraOpen) {
        if (!isNeedRefreshCallParty(callPartyCamera)) {
            Log.debug(TAG, "onMultiPartyCallCameraStateChanged, the call party is showing "
                    + "doesn't change");
            return;
        }
        Log.debug(TAG, "camera state change call party: " + callPartyCamera.getCallId()
                + " isCameraOn: " + isCameraOpen);

        if (isCameraOpen) {
            MultiPartyCallManager.getInstance().subscribeVideo(mCallParty, false, 0);
        }
        updateFloatWindow(3, isCameraOpen, 0L, true);
    }

    /**
     * onMultiPartyCallStateChanged
     *
     * @param callPartyState callparty
     * @param stateOld int
     * @param stateNow int
     */
    @Override
    public void onMultiPartyCallStateChanged(CallParty callPartyState, int stateOld, int stateNow) {
        if (!isNeedRefreshCallParty(callPartyState)) {
            Log.debug(TAG, "onMultiPartyCallStateChanged, the call party is showing doesn't change");
            return;
        }
        Log.debug(TAG, "call state change call party: " + callPartyState.getCallId() + " oldState: "
                + stateOld + " new State: " + stateNow);
        switch (stateNow) {
            case 7:
                Optional<CallParty> topCallParty = MultiPartyCallManager.getInstance().getTopCallParty();
                if (topCallParty.isPresent()) {
                    mCallParty = topCallParty.get();
                    if (mCallParty.getStreamId() == null
                            || TextUtils.equals(mCallParty.getStreamId(), "")) {
                        MultiPartyCallManager.getInstance().subscribeVideo(mCallParty, false,
                                 0);
                    }
                    updateFloatWindow(3,
                        CallPartyUtils.isVideoOn(topCallParty.get()),
                        0L, true);
                } else {
                    stopSelf();
                }
                break;
            default:
                break;
        }
    }

    /**
     * onRemoteVideoStatusUpdated
     *
     * @param videoStatus videoStatus
     */
    @Override
    public void onRemoteVideoStatusUpdated(String callId, int videoStatus, String width,
        String height) {
        boolean isNetWorkWeak = 5 == videoStatus;
        showNetWorkWeakTips(callId, isNetWorkWeak);
    }

    /**
     * Updates the tip only for the multi-party member shown now, and posts the view change to
     * mHandler's thread.
     */
    private void showNetWorkWeakTips(String callId, boolean isNetWorkWeak) {
        if (!CallPartyUtils.isCallPartyValid(mCallParty)) {
            Log.error(TAG, "showNetWorkWeakTips null mMultiPartyCall");
            return;
        }
        if (!TextUtils.equals(callId, mCallParty.getCallId())) {
            Log.error(TAG, "showNetWorkWeakTips NOT equals");
            return;
        }

        mHandler.post(() -> {
            if (mFloatView == null) {
                Log.error(TAG, "mFloatView is null.");
                return;
            }
            View networkWeakTip = mFloatView.findViewById(R.id.multiparty_floating_tips_network_weak);
            networkWeakTip.setVisibility(isNetWorkWeak ? View.VISIBLE : View.GONE);
        });
    }
}
