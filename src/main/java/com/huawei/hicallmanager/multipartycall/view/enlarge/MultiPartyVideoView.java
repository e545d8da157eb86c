/*
 * Displays one call party's tile in a multi-party video call. The tile switches between three
 * modes: a live video surface, an avatar, or an avatar with an animated waiting bar, and it
 * overlays a title and button strip. Every call that shows the strip also queues a hide 5000 ms
 * later through the nested ViewHandler, which reaches the view only through a weak reference.
 * Touches use the same handler. A single tap toggles the strip after the double-tap timeout, and a
 * double tap either enlarges the tile or queues a shrink, depending on the mode setEnlargeButton
 * last chose. When its surface is created, the tile binds it to local or remote video through
 * MultiPartyCallManager.
 */
package com.huawei.hicallmanager.multipartycall.view.enlarge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.data.VideoStatusInfo;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.hicallmanager.multipartycall.utils.CallPartyUtils;
import com.huawei.hicallmanager.multipartycall.view.main.MultiPartySurfaceView;
import com.huawei.hicallmanager.multipartycall.view.queue.PointWaitBar;
import com.huawei.hicallmanager.numbermark.NumberMarkUtil;
import com.huawei.hicallmanager.screenreader.ScreenReaderHelper;
import com.huawei.hicallmanager.statistical.StatisticalMultiPartyCall;
import com.huawei.hicallmanager.utils.CaasUtils;
import com.huawei.hicallmanager.utils.ViewUtils;
import com.huawei.meetime.vendor.resource.Resource;
import com.huawei.meetime.vendor.utils.DrawableUtils;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;

/**
 * Acts as the presenter that showSurfaceView passes to the surface view's init, so the surface
 * lifecycle methods below run against this tile.
 */
public class MultiPartyVideoView extends FrameLayout implements MultiPartySurfaceView.ICaasSurfaceViewPresenter {
    private static final String TAG = MultiPartyVideoView.class.getSimpleName();

    /**
     * Message codes handled by ViewHandler: SHOW shows the strip and queues a HIDE, HIDE hides it,
     * and SHRINK runs the shrink queued after a double tap.
     */
    private static final int MSG_HIDE_BUTTONS_AREA = 100;
    private static final int MSG_SHOW_BUTTONS_AREA = 101;
    /**
     * Squared pixel bound for a double tap: 10000 is 100 squared, so the two downs must be under
     * 100 px apart, and comparing squares needs no square root.
     */
    private static final int SQUARE_OF_DISTANCE = 10000;
    private static final int MSG_SHRINK_VIDEO_VIEW = 102;
    private ImageView mEnlargeShrinkImageView;
    private ImageView mLockUnlockView;

    private RelativeLayout mTitleButtonLayout;
    private MultiPartyEnlargeVideoListener mMultiPartyEnlargeVideoListener;
    private MultiPartyEnlargeVideoShrinkListener mMultiPartyEnlargeVideoShrinkListener;
    private ImageView mMicImageView;
    private ImageView mAvatarView;
    /**
     * Copy of the last stored ACTION_DOWN, compared with the next down to detect a double tap; it
     * is null until the first tap.
     */
    private MotionEvent mPreviousDownEvent;
    private MultiPartySurfaceView mMultiPartySurfaceView;
    private PointWaitBar mWaitingBar;
    private View mAvatarLayout;

    private CallParty mCallParty;

    /**
     * True when the corner button is in enlarge mode and false in shrink mode; only
     * setEnlargeButton writes it, and the double-tap checks read it.
     */
    private boolean mIsShowingEnlargeButton = true;
    /**
     * When false, onTouchEvent ignores every touch; setIsEnableTouch sets it.
     */
    private boolean mIsEnableTouch = true;

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * the view, and its messages run on that thread.
     */
    private ViewHandler mHandler = new ViewHandler(this);

    public MultiPartyVideoView(Context context) {
        super(context);
        // Inflates the layout as children of this frame, so configBackground can then find the
        // title container among them.
        inflate(context, R.layout.video_item_view, this);
        configBackground();
    }

    public MultiPartyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.video_item_view, this);
        configBackground();
    }

    public MultiPartyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.video_item_view, this);
        configBackground();
    }

    public MultiPartyVideoView(Context context, AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, R.layout.video_item_view, this);
        configBackground();
    }

    /**
     * Gives the tip title container a rectangle background with the system large corner radius and
     * the tip colour; it does nothing if the container or the resources are missing.
     */
    private void configBackground() {
        RelativeLayout layoutTitle = findViewById(R.id.multiparty_tip_title_container);
        Resources resources = getResources();
        if (layoutTitle == null || resources == null) {
            return;
        }

        layoutTitle.setBackground(DrawableUtils.getCustomDrawable(GradientDrawable.RECTANGLE,
                CallUtils.getSystemDimensionPixelSize(getContext(),
                Resource.Attr.DEFAULT_CORNER_RADIUS_L),
                resources.getColor(R.color.shape_ic_voip_tips, null)));
    }

    /**
     * Being static, it holds no implicit reference to the view, and the weak reference lets the
     * view be collected while delayed messages are queued; handling then still updates the queue
     * but skips the view.
     */
    public static class ViewHandler extends Handler {

        private WeakReference<MultiPartyVideoView> viewRef;

        public ViewHandler(MultiPartyVideoView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            MultiPartyVideoView view = viewRef.get();
            switch (msg.what) {
                // Clears queued SHOW and HIDE first, so only one hide timer is pending, then
                // queues the hide for 5000 ms later even if the view is gone.
                case MSG_SHOW_BUTTONS_AREA:
                    removeMessages(MSG_SHOW_BUTTONS_AREA);
                    removeMessages(MSG_HIDE_BUTTONS_AREA);
                    if (view != null) {
                        view.showOrHideButtonsArea(true);
                    }
                    sendEmptyMessageDelayed(MSG_HIDE_BUTTONS_AREA, 5000);
                    break;
                // Also drops any pending SHOW, so a show queued by a single tap cannot undo this
                // hide.
                case MSG_HIDE_BUTTONS_AREA:
                    removeMessages(MSG_SHOW_BUTTONS_AREA);
                    removeMessages(MSG_HIDE_BUTTONS_AREA);
                    if (view != null) {
                        view.showOrHideButtonsArea(false);
                    }
                    break;
                // Posted only by onTouchEvent, after a double tap in shrink mode.
                case MSG_SHRINK_VIDEO_VIEW:
                    if (view != null) {
                        shrinkGivenVideoView(view);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * shrinkGivenVideoView
     */
    public static void shrinkGivenVideoView(MultiPartyVideoView view) {
        // Lets the static handler reach the private shrinkVideoView.
        view.shrinkVideoView();
    }

    private void hideAvatarView() {
        ViewUtils.setViewGone(mAvatarLayout);
        ViewUtils.setViewGone(mAvatarView);
    }

    private void hideSurfaceView() {
        ViewUtils.setViewGone(mMultiPartySurfaceView);
    }

    /**
     * The second down counts only if it arrives within the platform double-tap timeout and lies
     * under 100 px from the first; coordinates are truncated to int before subtracting. Example
     * with a 300 ms timeout: downs 200 ms apart with offsets 60 and 80 give 3600 + 6400 = 10000,
     * which is not below the bound, so they are not a double tap; offsets 60 and 79 give 9841,
     * which counts.
     */
    private boolean isConsideredDoubleTap(MotionEvent firstDown, MotionEvent secondDown) {
        final long deltaTime = secondDown.getEventTime() - firstDown.getEventTime();
        final long doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
        if (deltaTime > doubleTapTimeout) {
            return false;
        }

        final int distanceX = (int) firstDown.getX() - (int) secondDown.getX();
        final int distanceY = (int) firstDown.getY() - (int) secondDown.getY();
        return (distanceX * distanceX + distanceY * distanceY < SQUARE_OF_DISTANCE);
    }

    /**
     * One button serves both modes, so visibility and the mode flag together decide whether it
     * shows as enlarge or as shrink.
     */
    private boolean isEnlargeButtonShow() {
        return ViewUtils.isViewVisible(mEnlargeShrinkImageView) && mIsShowingEnlargeButton;
    }

    private boolean isShrinkButtonShow() {
        return ViewUtils.isViewVisible(mEnlargeShrinkImageView) && !mIsShowingEnlargeButton;
    }

    /**
     * Walks from the surface view to its holder to the Surface, returning false at the first null,
     * and true only when the Surface reports isValid.
     */
    private boolean isSurfaceValid(SurfaceView surfaceView) {
        if (surfaceView == null) {
            return false;
        }

        if (surfaceView.getHolder() == null) {
            return false;
        }

        if (surfaceView.getHolder().getSurface() == null) {
            return false;
        }

        return surfaceView.getHolder().getSurface().isValid();
    }

    private void showAvatarView() {
        ViewUtils.setViewVisible(mAvatarLayout);
        ViewUtils.setViewVisible(mAvatarView);
    }

    /**
     * showSurfaceView
     */
    private void showSurfaceView() {
        // The call party is required because its call id is passed to the surface view's init.
        if (mCallParty == null) {
            Log.error(TAG, "showSurfaceView callParty not Valid.");
            return;
        }

        if (mMultiPartySurfaceView == null) {
            Log.error(TAG, "showSurfaceView mMultiPartySurfaceView is null.");
            return;
        }

        mMultiPartySurfaceView.setVisibility(VISIBLE);
        mMultiPartySurfaceView.init(this, mCallParty.getCallId());
    }

    private void showWeakNetMask() {
        // The log appends the call id, or "null" when no party is set.
        if (!CallPartyUtils.isCallPartyValid(mCallParty)) {
            Log.error(TAG, "showWeakNetMask callParty not Valid."
                    + (mCallParty == null ? null : mCallParty.getCallId()));
            return;
        }

        VideoStatusInfo videoStatusInfo = mCallParty.getVideoStatusInfo();
        // action 5 marks a weak network
        boolean showWeakNet = videoStatusInfo != null
                && videoStatusInfo.getAction() == 5;
        // The blur and the weak-network tip are toggled together from the same flag.
        View imgBlur = findViewById(R.id.multiparty_blur);
        ViewUtils.setViewVisibility(findViewById(R.id.multiparty_tips_network_weak),
                showWeakNet ? VISIBLE : GONE);
        ViewUtils.setViewVisibility(imgBlur, showWeakNet ? VISIBLE : GONE);
    }

    /**
     * Runs from the handler one double-tap timeout after the second tap. It lowers the
     * media-overlay z order and then notifies the shrink listener, which onTouchEvent checked for
     * null before posting the message.
     */
    private void shrinkVideoView() {
        mMultiPartySurfaceView.setZOrderMediaOverlay(false);
        mMultiPartyEnlargeVideoShrinkListener.multiPartyShrinkVideo(mCallParty);
        StatisticalMultiPartyCall.reportShrinkMember("doubleClick");
    }

    /**
     * Makes the bar visible before starting its animation; stopWaiting stops the animation and
     * then hides the bar.
     */
    private void startWaiting() {
        if (mWaitingBar != null) {
            mWaitingBar.setVisibility(VISIBLE);
            mWaitingBar.startBling();
        }
    }

    private void stopWaiting() {
        if (mWaitingBar != null) {
            mWaitingBar.stopBling();
            mWaitingBar.setVisibility(GONE);
        }
    }

    /**
     * clearLocalView
     */
    public void clearLocalView() {
        // Hands the surface view's current Surface to the manager to clear local video; the
        // surface view must already have been found by initView.
        MultiPartyCallManager.getInstance().clearLocalVideo(
                mMultiPartySurfaceView.getHolder().getSurface());
    }

    /**
     * doOnClick
     */
    @Override
    public void doOnClick(String surfaceId) {
    }

    /**
     * doOnTouch
     */
    @Override
    public boolean doOnTouch(View view, MotionEvent motionEvent, String surfaceId) {
        // Leaves the touch unconsumed here; taps are handled in onTouchEvent instead.
        return false;
    }

    /**
     * hideAll
     */
    public void hideAll() {
        // The strip may still stay visible for fraud or unknown-number parties, because
        // showOrHideButtonsArea keeps it shown in those cases.
        hideSurfaceView();
        hideAvatarView();
        stopWaiting();
        showOrHideButtonsArea(false);
    }

    /**
     * initView
     */
    public void initView() {
        // Caches the child views. The fields stay null until this runs, and methods such as
        // setEnlargeButton, setRadius and clearLocalView use them without null checks.
        mEnlargeShrinkImageView = findViewById(R.id.multiparty_enlarge_shrink_button);

        mTitleButtonLayout = findViewById(R.id.multiparty_surfaceview_title_buttons_layout);

        mMicImageView = findViewById(R.id.multiparty_voice_mic_button);

        mAvatarLayout = findViewById(R.id.multiparty_avatar_layout);

        mAvatarView = findViewById(R.id.multiparty_avatar_view);

        mWaitingBar = findViewById(R.id.multiparty_avatar_waiting_bar);

        mMultiPartySurfaceView = findViewById(R.id.video_surface_view);

        mLockUnlockView = findViewById(R.id.multiparty_enlarge_lock_unlock_button);
    }

    /**
     * loadAccountInfo
     */
    public void loadAccountInfo(CallParty callParty) {
        // Replaces the stored party every time, unlike setCallParty, which keeps the first one.
        mCallParty = callParty;
        HwTextView nameView = findViewById(R.id.multiparty_name_container);
        ImageView imageView = findViewById(R.id.multiparty_video_fraud_alert);
        if (nameView != null) {
            CallPartyUtils.showMemberName(callParty, nameView);

            ViewUtils.setViewVisibility(nameView, VISIBLE);

            // The fraud alert is updated only when the name view exists.
            CallPartyUtils.updateFraudAlert(callParty, imageView);
        }

        ImageView avatar = findViewById(R.id.multiparty_avatar_view);
        if (avatar != null) {
            // Loads a square avatar rounded with the member item corner radius.
            CallPartyUtils.loadSquareAccountAvatar(avatar, callParty,
                    avatar.getContext().getResources().getDimensionPixelSize(
                            R.dimen.multi_call_member_item_bg_corner_radius));
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Runs initView as soon as the children from the layout are attached.
        initView();
    }

    @Override
    public void onSurfaceChanged(String surfaceId, int width, int height, int surfaceRotation) {
        Call call = CallList.getInstance().getFirstCall();
        // Sends the display rotation, or -1 when the view has no display, together with the first
        // call in CallList rather than this tile's party.
        CaasUtils.sendOrientationToLandscape(getDisplay() == null ? -1 : getDisplay().getRotation(),
                call);
    }

    @Override
    public void onSurfaceCreated(String surfaceId, Surface surface, int surfaceRotation) {
        Log.info(TAG, "onSurfaceCreated surfaceId = " + surfaceId
                + ", surfaceRotation = " + surfaceRotation);
        // A tile that is not visible binds nothing here; binding then needs an explicit
        // setLocalView or setRemote call.
        if (getVisibility() != VISIBLE) {
            Log.debug(TAG, "current surface is not visible, don't show video");
            return;
        }
        // The surface id "1000" routes to local video; any other id is treated as a remote call
        // id.
        if (TextUtils.equals("1000", surfaceId)) {
            MultiPartyCallManager.getInstance().setLocalVideo(surface);
        } else {
            if (mCallParty == null) {
                // Falls back to looking up the party by surface id only when none is stored yet.
                mCallParty = MultiPartyCallManager.getInstance().getCallPartyById(surfaceId);
            }

            if (mCallParty == null) {
                Log.error(TAG, "Get call party from Manager is null,"
                        + " query surfaceId: " + surfaceId);
                return;
            }

            // A null stream id skips binding; setRemote also rejects an empty one.
            if (mCallParty.getStreamId() != null) {
                setRemote(mCallParty);
            }
        }
    }

    @Override
    public void onSurfaceDestroyed(String surfaceId) {
        // Destruction is only logged; no video is unbound here.
        Log.info(TAG, "onSurfaceDestroyed surfaceId = " + surfaceId);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // 不能操作时，不处理触摸事件
        if (!mIsEnableTouch) {
            return false;
        }

        Log.debug(TAG, "doOnTouch MotionEvent=" + motionEvent.getAction());
        Log.debug(TAG, "doOnTouch mPreviousDownEvent=" + mPreviousDownEvent);

        // Only ACTION_DOWN is handled. Returning false at the end means Android does not deliver
        // the rest of that gesture to this view.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (mPreviousDownEvent != null && isConsideredDoubleTap(mPreviousDownEvent,
                    motionEvent)) {
                // In enlarge mode the tile enlarges at once and cancels the hide timer. It returns
                // before the down is stored, so mPreviousDownEvent still holds the first tap.
                if (isEnlargeButtonShow() && mMultiPartyEnlargeVideoListener != null) {
                    mHandler.removeMessages(MSG_HIDE_BUTTONS_AREA);
                    mMultiPartyEnlargeVideoListener.multiPartyEnlargeVideo(mCallParty);
                    return true;
                }
                // In shrink mode the shrink is queued one double-tap timeout later instead of
                // running at once.
                if (isShrinkButtonShow() && mMultiPartyEnlargeVideoShrinkListener != null) {
                    mHandler.removeMessages(MSG_HIDE_BUTTONS_AREA);
                    mHandler.sendEmptyMessageDelayed(MSG_SHRINK_VIDEO_VIEW,
                            ViewConfiguration.getDoubleTapTimeout());
                    return true;
                }
            } else {
                // A single tap cancels queued strip messages. A visible strip hides at once; a
                // hidden one is shown only after the double-tap timeout, giving a second tap time
                // to arrive.
                mHandler.removeMessages(MSG_SHOW_BUTTONS_AREA);
                mHandler.removeMessages(MSG_HIDE_BUTTONS_AREA);
                if (ViewUtils.isViewVisible(mTitleButtonLayout)) {
                    showOrHideButtonsArea(false);
                } else {
                    mHandler.sendEmptyMessageDelayed(MSG_SHOW_BUTTONS_AREA,
                            ViewConfiguration.getDoubleTapTimeout());
                }
            }
            // Reached for single taps, and for double taps where neither mode applies. obtain
            // stores a copy, because the framework may recycle the event it dispatched.
            mPreviousDownEvent = MotionEvent.obtain(motionEvent);
        }
        return false;
    }

    /**
     * removeMicroMySurfaceView
     */
    public void removeMicroMySurfaceView() {
        // Only hides the surface view; video is not unbound here.
        if (mMultiPartySurfaceView != null) {
            ViewUtils.setViewGone(mMultiPartySurfaceView);
        }
    }

    /**
     * setCallParty
     * @param callParty 输入
     */
    public void setCallParty(CallParty callParty) {
        // Only the first non-null party is kept; a later call is ignored, and passing null while
        // unset leaves the field null.
        if (mCallParty == null) {
            Log.info(TAG, "setCallParty");
            mCallParty = callParty;
        }
    }

    /**
     * setEnlargeButton
     */
    public void setEnlargeButton(boolean isEnlarge) {
        // Swaps both the icon and the click listener, so a click always matches the mode shown.
        if (isEnlarge) {
            mEnlargeShrinkImageView.setImageResource(R.drawable.multiparty_enlarge);
            mEnlargeShrinkImageView.setOnClickListener(view -> {
                if (mMultiPartyEnlargeVideoListener != null) {
                    mHandler.removeMessages(MSG_HIDE_BUTTONS_AREA);
                    mMultiPartyEnlargeVideoListener.multiPartyEnlargeVideo(mCallParty);
                }
            });
        } else {
            mEnlargeShrinkImageView.setImageResource(R.drawable.multiparty_enlarge_shrink);
            mEnlargeShrinkImageView.setOnClickListener(view -> {
                if (mMultiPartyEnlargeVideoShrinkListener != null) {
                    mHandler.removeMessages(MSG_HIDE_BUTTONS_AREA);
                    // The shrink click lowers the surface's media-overlay z order before
                    // notifying, as the double-tap shrink does.
                    showSurfaceViewOnTop(false);
                    mMultiPartyEnlargeVideoShrinkListener.multiPartyShrinkVideo(mCallParty);
                    StatisticalMultiPartyCall.reportShrinkMember("clickButton");
                }
            });
        }

        // Stores the mode that the double-tap checks in onTouchEvent read.
        mIsShowingEnlargeButton = isEnlarge;
        ViewUtils.setViewVisible(mEnlargeShrinkImageView);
        // Keeps the accessibility description in step with the current mode.
        ScreenReaderHelper.setEnlargeShrinkImageViewContentDescription(getContext(),
                mEnlargeShrinkImageView, mIsShowingEnlargeButton);
    }

    public void setIsEnableTouch(boolean isEnableTouch) {
        mIsEnableTouch = isEnableTouch;
    }

    public void setLocalView() {
        Surface surface = mMultiPartySurfaceView.getHolder().getSurface();
        // Binds local video only when the surface is valid; otherwise it returns without logging.
        if (!isSurfaceValid(mMultiPartySurfaceView)) {
            return;
        }
        Log.info(TAG, "set localVideo with own call");
        MultiPartyCallManager.getInstance().setLocalVideo(surface);
    }

    /**
     * setLocalViewCorner
     * @param isStartTopVisible 输入
     * @param isEndTopVisible 输入
     * @param isStartBottomVisible 输入
     * @param isEndBottomVisible 输入
     */
    public void setLocalViewCorner(boolean isStartTopVisible, boolean isEndTopVisible, boolean isStartBottomVisible, boolean isEndBottomVisible) {
        // INVISIBLE keeps the corner views' layout space. These ids form a separate set from the
        // ones used by setRoundCorner.
        ViewUtils.setViewVisibility(findViewById(R.id.p_start_top_corner), isStartTopVisible ? VISIBLE : INVISIBLE);
        ViewUtils.setViewVisibility(findViewById(R.id.p_end_top_corner), isEndTopVisible ? VISIBLE : INVISIBLE);
        ViewUtils.setViewVisibility(findViewById(R.id.p_start_bottom_corner), isStartBottomVisible
                ? VISIBLE : INVISIBLE);
        ViewUtils.setViewVisibility(findViewById(R.id.p_end_bottom_corner), isEndBottomVisible
                ? VISIBLE : INVISIBLE);
    }

    public void setLockUnlockView(boolean show, boolean isLocked) {
        // Hiding leaves the previous tag and click listener in place.
        if (show == false) {
            ViewUtils.setViewGone(mLockUnlockView);
            return;
        }

        // The icon and the tag are both set from isLocked, and the click handler decides the
        // current state from the view's tag.
        mLockUnlockView.setImageResource(isLocked ? R.drawable.multiparty_enlarge_unlock :
            R.drawable.multiparty_enlarge_lock);
        mLockUnlockView.setTag(isLocked ? R.drawable.multiparty_enlarge_unlock :
            R.drawable.multiparty_enlarge_lock);
        // Each click flips the tag and icon together. Example: with isLocked true, the tag starts
        // as the unlock drawable, so isLock is false and the click switches both the tag and the
        // icon to lock.
        mLockUnlockView.setOnClickListener(view -> {
            boolean isLock = (R.drawable.multiparty_enlarge_lock ==
                    (int) mLockUnlockView.getTag());
            if (isLock) {
                mLockUnlockView.setTag(R.drawable.multiparty_enlarge_unlock);
                mLockUnlockView.setImageResource(R.drawable.multiparty_enlarge_unlock);
            } else {
                mLockUnlockView.setTag(R.drawable.multiparty_enlarge_lock);
                mLockUnlockView.setImageResource(R.drawable.multiparty_enlarge_lock);
            }
            // Reports isLock, the state from before this click.
            ScreenReaderHelper.setLockUnlockViewAccessibilityEvent(getContext(),
                    mLockUnlockView, this.getClass().getName(), isLock);
        });
        ViewUtils.setViewVisible(mLockUnlockView);
    }

    /**
     * setMultiPartyEnlargeVideoListener
     * @param multiPartyEnlargeVideoListener 输入
     */
    public void setMultiPartyEnlargeVideoListener(MultiPartyEnlargeVideoListener multiPartyEnlargeVideoListener) {
        mMultiPartyEnlargeVideoListener = multiPartyEnlargeVideoListener;
    }

    /**
     * setMultiPartyEnlargeVideoShrinkListener
     * @param multiPartyEnlargeVideoShrinkListener 输入
     */
    public void setMultiPartyEnlargeVideoShrinkListener(MultiPartyEnlargeVideoShrinkListener multiPartyEnlargeVideoShrinkListener) {
        this.mMultiPartyEnlargeVideoShrinkListener = multiPartyEnlargeVideoShrinkListener;
    }

    /**
     * setMyVideoViewOverly
     */
    public void setMyVideoViewOverly() {
        // Raises the surface above other surfaces in z order; nothing happens if the surface view
        // was not found.
        if (mMultiPartySurfaceView != null) {
            mMultiPartySurfaceView.setZOrderMediaOverlay(true);
        }
    }

    /**
     * setRadius
     * @param radius 输入
     */
    public void setRadius(float radius) {
        // Requires initView to have found the surface view.
        mMultiPartySurfaceView.setRadius(radius);
    }

    /**
     * setRemote
     */
    public void setRemote(CallParty callParty) {
        // Each precondition, in order, returns early: a valid surface, a manager, the manager's
        // party for this call id, and a non-empty stream id.
        if (!isSurfaceValid(mMultiPartySurfaceView)) {
            return;
        }
        MultiPartyCallManager multiPartyCallManager =
                MultiPartyCallManager.getInstance();
        if (multiPartyCallManager == null) {
            Log.error(TAG, "MultiPartyCallManager is null");
            return;
        }
        // The stream id comes from the manager's party for the same call id, not from the
        // argument.
        CallParty camerCallParty =
                multiPartyCallManager.getCallPartyById(callParty.getCallId());
        if (camerCallParty == null) {
            Log.error(TAG, "CallParty is null, callId: " + callParty.getCallId());
            return;

        }
        if (camerCallParty.getStreamId() == null
                || TextUtils.equals(camerCallParty.getStreamId(), "")) {
            Log.info(TAG, "empty streamId for callId: " + camerCallParty.getCallId()
                    + " don't setRemote");
            return;
        }
        Log.info(TAG, "setRemoteVideo: stream id = " + camerCallParty.getStreamId()
                + ", call id = " + callParty.getCallId());
        multiPartyCallManager.setRemoteVideo(callParty.getCallId(),
                camerCallParty.getStreamId(), mMultiPartySurfaceView.getHolder().getSurface(), 2);
    }

    /**
     * setRoundCorner
     * @param isStartTopVisible 输入
     * @param isEndTopVisible 输入
     * @param isStartBottomVisible 输入
     * @param isEndBottomVisible 输入
     */
    public void setRoundCorner(boolean isStartTopVisible, boolean isEndTopVisible, boolean isStartBottomVisible, boolean isEndBottomVisible) {
        // Same rule as setLocalViewCorner, applied to the other set of corner ids.
        ViewUtils.setViewVisibility(findViewById(R.id.start_top_corner), isStartTopVisible ? VISIBLE : INVISIBLE);
        ViewUtils.setViewVisibility(findViewById(R.id.end_top_corner), isEndTopVisible ? VISIBLE : INVISIBLE);
        ViewUtils.setViewVisibility(findViewById(R.id.start_bottom_corner), isStartBottomVisible
                ? VISIBLE : INVISIBLE);
        ViewUtils.setViewVisibility(findViewById(R.id.end_bottom_corner), isEndBottomVisible ? VISIBLE : INVISIBLE);
    }

    /**
     * showAvatar
     */
    public void showAvatar() {
        // Avatar mode: the waiting bar stops, the surface is hidden, and the strip shows and
        // starts its 5000 ms hide timer.
        showAvatarView();
        stopWaiting();
        hideSurfaceView();
        showOrHideButtonsArea(true);
    }

    /**
     * showOrHideButtonsArea
     * @param isShow 输入
     */
    public void showOrHideButtonsArea(boolean isShow) {
        if (mTitleButtonLayout == null) {
            Log.error(TAG, "showOrHideButtonsArea mTitleButtonLayout null");
            return;
        }
        // The strip stays visible for fraud-classified or unknown-number parties whatever isShow
        // is; CallPartyUtils receives mCallParty even when it is null.
        boolean isFraudClassify = mCallParty != null
                && NumberMarkUtil.isFraudClassify(mCallParty.getNumberMarkInfo());
        boolean isRemindUnknown = CallPartyUtils.isRemindUnknownNumber(mCallParty);
        Log.info(TAG, "showOrHideButtonsArea isShow:" + isShow
                + ",isFraudClassify:" + isFraudClassify
                + ",isRemindUnknown" + isRemindUnknown);
        // INVISIBLE rather than GONE keeps the strip's layout space.
        ViewUtils.setViewVisibility(mTitleButtonLayout, (isShow
                || isFraudClassify || isRemindUnknown) ? VISIBLE : View.INVISIBLE);
        // Every show replaces any pending hide with a new delayed hide, so the strip hides
        // 5000 ms after the latest show.
        if (isShow) {
            mHandler.removeMessages(MSG_HIDE_BUTTONS_AREA);
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_BUTTONS_AREA, 5000);
        }
    }

    /**
     * showOrHideEnlargeShrink
     * @param isVisible 输入
     */
    public void showOrHideEnlargeShrink(boolean isVisible) {
        // GONE removes the button from layout; setEnlargeButton makes it visible again.
        ViewUtils.setViewVisibility(mEnlargeShrinkImageView, isVisible ? VISIBLE : GONE);
    }

    /**
     * showOrHideMic
     * @param isVisible 输入
     */
    public void showOrHideMic(boolean isVisible) {
        // GONE removes the mic icon from layout.
        ViewUtils.setViewVisibility(mMicImageView, isVisible ? VISIBLE : GONE);
    }

    /**
     * showSurface
     */
    public void showSurface() {
        // Video mode: it also refreshes the weak-network mask for the current party.
        showSurfaceView();
        hideAvatarView();
        stopWaiting();
        showOrHideButtonsArea(true);
        showWeakNetMask();
    }

    /**
     * showSurfaceViewOnTop
     * @param isOnTop 输入
     */
    public void showSurfaceViewOnTop(boolean isOnTop) {
        // Nothing happens when the surface view was not found.
        if (mMultiPartySurfaceView != null) {
            mMultiPartySurfaceView.setZOrderMediaOverlay(isOnTop);
        }
    }

    /**
     * showWaiting
     */
    public void showWaiting() {
        // Waiting mode shows the surface and the avatar together, with the waiting bar animating
        // over the avatar.
        showSurfaceView();
        showAvatarView();
        startWaiting();
        showOrHideButtonsArea(true);
    }
}
