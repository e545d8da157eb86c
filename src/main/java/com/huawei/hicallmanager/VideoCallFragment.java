/*
 * Lays out the remote and local video surfaces of a call, and the presenter switches them through
 * VideoCallUi. A few flags held here decide what the local preview shows and which view is small:
 * the large view, sharing, one-way video and device failure. applyLayout turns the large/small
 * choice and the last reported remote size into layout params, and runs again whenever either
 * changes. Until onCreateView has run, the view fields are null, and the code that touches views
 * checks for that and skips. A touch on the small surface is handled in moveSurfaceView, where it
 * either moves the window or ends as a click.
 */
package com.huawei.hicallmanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * The video part of the in-call screen: the remote video fills the screen and the local camera
 * preview sits in a small window that can be dragged, or the two are swapped with a tap. The
 * CaasVideoCallPresenter drives it; the surfaces report to the presenter, which hands them to the
 * call's video session.
 */
public class VideoCallFragment extends BaseFragment<CaasVideoCallPresenter, CaasVideoCallPresenter.VideoCallUi>
        implements CaasVideoCallPresenter.VideoCallUi {
    private static final String TAG = "VideoCallFragment";
    /**
     * Surface ids the presenter knows: 1 is the remote (display) surface, 2 the local preview.
     */
    private static final int SURFACE_REMOTE = 1;
    private static final int SURFACE_LOCAL = 2;
    /**
     * Size and margins of the small window in dp, aligned to the top end; setSmallLayout converts
     * them to pixels.
     */
    private static final int SMALL_WIDTH_DP = 108;
    private static final int SMALL_HEIGHT_DP = 192;
    private static final int SMALL_MARGIN_TOP_DP = 48;
    private static final int SMALL_MARGIN_END_DP = 16;
    private static final long FADE_DURATION = 300L;

    private View mRoot;
    private CaasSurfaceView mRemoteView;
    private CaasSurfaceView mLocalView;
    private View mRemoteCover;
    private View mLocalCover;
    private View mPrivacyTip;
    /**
     * True while the local preview is the large view and the remote video the small one;
     * getSmallView and applyLayout both derive the roles from it.
     */
    private boolean mHasSwitchCaasView;
    /**
     * Sharing and one-way video each hide the local preview, and every visibility check tests
     * both, so ending one does not show the preview while the other still holds.
     */
    private boolean mIsSharing;
    private boolean mIsOneWayVideo;
    /**
     * While set, uncoverLocalSurface leaves the local cover up; notifyDeviceAbnormal(false) and
     * clearHiCallEmergency clear it and then lift the cover.
     */
    private boolean mIsDeviceAbnormal;
    /**
     * Last reported remote video size; 0 means none is known yet, and setLargeLayout then just
     * fills the screen.
     */
    private int mRemoteWidth;
    private int mRemoteHeight;
    private int mRemoteDirection;
    /**
     * Raw pointer position and the small view's translation at ACTION_DOWN; each ACTION_MOVE
     * places the view at that translation plus the finger's offset since then.
     */
    private float mDownRawX;
    private float mDownRawY;
    private float mDownTranslationX;
    private float mDownTranslationY;
    /**
     * Set once the finger has moved past the touch slop; while false, ACTION_UP is taken as a
     * click.
     */
    private boolean mIsDragging;

    @Override
    public CaasVideoCallPresenter createPresenter() {
        return new CaasVideoCallPresenter();
    }

    @Override
    public CaasVideoCallPresenter.VideoCallUi getUi() {
        return this;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.hicall_video_call_fragment, container, false);
        mRemoteView = mRoot.findViewById(R.id.video_call_remote_surface);
        mLocalView = mRoot.findViewById(R.id.video_call_local_surface);
        mRemoteCover = mRoot.findViewById(R.id.video_call_remote_cover);
        mLocalCover = mRoot.findViewById(R.id.video_call_local_cover);
        mPrivacyTip = mRoot.findViewById(R.id.video_call_privacy_tip);
        // Binds each surface to the presenter under its id; makeSurfaceOpaque maps the same ids
        // back to the views.
        mRemoteView.init(getPresenter(), SURFACE_REMOTE);
        mLocalView.init(getPresenter(), SURFACE_LOCAL);
        mRemoteView.setOnClickListener(mRemoteView);
        mLocalView.setOnClickListener(mLocalView);
        mRemoteView.setOnTouchListener(mRemoteView);
        mLocalView.setOnTouchListener(mLocalView);
        // mRoot is not measured yet at this point, so the large remote view gets plain full-screen
        // params until a later layout call.
        applyLayout();
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        getPresenter().init(getActivity());
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Hands the kept preview surface to the call again (after the screen came back).
     */
    public void showSurface() {
        getPresenter().showSurface();
    }

    /**
     * The media effect panel shows the user's own camera: the local preview takes the large
     * window, or gives it back.
     */
    public void switchMediaEffectView() {
        switchSurfaceView();
    }

    /**
     * In a one-way video call only the remote video is shown.
     */
    public void handleOneWayVideoTransition(boolean isEnable) {
        mIsOneWayVideo = isEnable;
        // The preview stays hidden while sharing, even when one-way video is turned off.
        setVisible(mLocalView, !isEnable && !mIsSharing);
        // One-way video puts the remote view back to large; the toggle runs only if the local
        // preview is large at that moment.
        if (isEnable && mHasSwitchCaasView) {
            switchSurfaceView();
        }
    }

    /**
     * While the camera device in use fails, the local preview is covered.
     */
    public void notifyDeviceAbnormal(boolean isDeviceAbnormal) {
        mIsDeviceAbnormal = isDeviceAbnormal;
        if (isDeviceAbnormal) {
            coverLocalSurface();
        } else {
            uncoverLocalSurface();
        }
    }

    @Override
    public void updateIncomingVideoBg(boolean isIncoming) {
        if (mRoot != null) {
            mRoot.setBackgroundColor(isIncoming ? 0xFF000000 : 0x00000000);
        }
    }

    @Override
    public void notifyIncoming() {
        showRoot();
        // Incoming and outgoing calls show the local preview large; the toggle runs only when the
        // remote view is still large, so repeated calls keep that state.
        if (!mHasSwitchCaasView) {
            switchSurfaceView();
        }
        hideRemoteView();
    }

    @Override
    public void setVideoBackground() {
        if (mRoot != null) {
            mRoot.setBackgroundColor(0xFF000000);
        }
    }

    @Override
    public void createVideoView() {
        showRoot();
        applyLayout();
    }

    @Override
    public void hideVideoView() {
        setVisible(mRoot, false);
    }

    @Override
    public void notifyActive(Call call) {
        Log.info(TAG, "notifyActive");
        showRoot();
        // An active call puts the remote view back to large, again toggling only when needed.
        if (mHasSwitchCaasView) {
            switchSurfaceView();
        }
        showRemoteView();
        setVisible(mLocalView, !mIsOneWayVideo && !mIsSharing);
    }

    @Override
    public void notifyOutgoing() {
        notifyIncoming();
    }

    @Override
    public void hideRemoteView() {
        setVisible(mRemoteView, false);
    }

    @Override
    public void hideLocalView() {
        setVisible(mLocalView, false);
    }

    @Override
    public void showRemoteView() {
        setVisible(mRemoteView, true);
    }

    @Override
    public void coverLocalSurface() {
        setVisible(mLocalCover, true);
    }

    @Override
    public void uncoverLocalSurface() {
        if (!mIsDeviceAbnormal) {
            setVisible(mLocalCover, false);
        }
    }

    @Override
    public void setPreviewSurfaceDisplay(boolean isDisplay) {
        setVisible(mLocalView, isDisplay);
    }

    @Override
    public void coverRemoteSurface() {
        setVisible(mRemoteCover, true);
    }

    @Override
    public void uncoverRemoteSurface() {
        setVisible(mRemoteCover, false);
    }

    @Override
    public void onRemoteVideoDirectionChange(int direction) {
        mRemoteDirection = direction;
        forceResetSurfaceSize();
    }

    @Override
    public void onRemoteVideoResolutionChanged(int width, int height) {
        mRemoteWidth = width;
        mRemoteHeight = height;
        forceResetSurfaceSize();
    }

    @Override
    public void firstFrameAnimation() {
        fadeIn(mRemoteView);
    }

    @Override
    public void changeDisplayLayoutByFoldState(boolean isFolded) {
        forceResetSurfaceSize();
    }

    @Override
    public void makeSurfaceOpaque(int type) {
        // Any type other than SURFACE_REMOTE selects the local view.
        CaasSurfaceView view = type == SURFACE_REMOTE ? mRemoteView : mLocalView;
        if (view != null) {
            view.setWaitingImage(false);
            view.requestLayout();
        }
    }

    @Override
    public void startOpenCameraAnimation(Call call) {
        fadeIn(mLocalView);
    }

    @Override
    public void switchSurfaceView() {
        // Each call flips the roles, so two calls restore the earlier layout; callers that need a
        // fixed state check the flag first.
        mHasSwitchCaasView = !mHasSwitchCaasView;
        Log.info(TAG, "switchSurfaceView, local is large: " + mHasSwitchCaasView);
        applyLayout();
    }

    @Override
    public void forceResetSurfaceSize() {
        applyLayout();
    }

    @Override
    public boolean getHasSwitchCaasView() {
        return mHasSwitchCaasView;
    }

    @Override
    public void clearAllCaasFlag() {
        // mIsDeviceAbnormal is left unchanged here; clearHiCallEmergency resets it.
        mHasSwitchCaasView = false;
        mIsSharing = false;
        mIsOneWayVideo = false;
        mRemoteWidth = 0;
        mRemoteHeight = 0;
        mRemoteDirection = 0;
        applyLayout();
    }

    @Override
    public void clearHiCallEmergency() {
        mIsDeviceAbnormal = false;
        uncoverLocalSurface();
    }

    @Override
    public void setCurrentSharingState(boolean isInSharingState) {
        mIsSharing = isInSharingState;
        setVisible(mLocalView, !isInSharingState && !mIsOneWayVideo);
    }

    /**
     * Drags the small window; a touch that does not move counts as a tap, which swaps the views.
     */
    @Override
    public boolean moveSurfaceView(View view, MotionEvent event, int direction) {
        if (view == null || event == null || view != getSmallView()) {
            return false;
        }
        // Movement up to this many pixels still counts as a tap.
        int touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownTranslationX = view.getTranslationX();
                mDownTranslationY = view.getTranslationY();
                mIsDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because they do not shift as the view itself is
                // translated. With a slop of 24, an offset of (10, 20) gives a distance of about
                // 22.4 and no drag. An offset of (30, 40) gives 50, so the view moves to its DOWN
                // translation plus (30, 40).
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                if (!mIsDragging && Math.hypot(dx, dy) > touchSlop) {
                    mIsDragging = true;
                }
                if (mIsDragging) {
                    moveSmallWindow(view, mDownTranslationX + dx, mDownTranslationY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mIsDragging) {
                    view.performClick();
                }
                mIsDragging = false;
                return true;
            default:
                // Cancel and any other action end the drag without a click.
                mIsDragging = false;
                return false;
        }
    }

    @Override
    public void refreshLocalView() {
        if (mLocalView != null && mLocalView.getVisibility() == View.VISIBLE) {
            mLocalView.setVisibility(View.INVISIBLE);
            mLocalView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showOrHidePrivacyTip() {
        // The tip follows the local cover's visibility only at the moment of this call; covering
        // or uncovering later does not update it.
        setVisible(mPrivacyTip, mLocalCover != null && mLocalCover.getVisibility() == View.VISIBLE);
    }

    private View getSmallView() {
        return mHasSwitchCaasView ? mRemoteView : mLocalView;
    }

    private void showRoot() {
        setVisible(mRoot, true);
    }

    private void moveSmallWindow(View view, float translationX, float translationY) {
        view.setTranslationX(translationX);
        view.setTranslationY(translationY);
        // The cover over the dragged surface moves with it, so it keeps hiding the same area.
        View cover = view == mRemoteView ? mRemoteCover : mLocalCover;
        if (cover != null) {
            cover.setTranslationX(translationX);
            cover.setTranslationY(translationY);
        }
    }

    private void applyLayout() {
        if (mRemoteView == null || mLocalView == null) {
            return;
        }
        View large = mHasSwitchCaasView ? mLocalView : mRemoteView;
        View small = getSmallView();
        setLargeLayout(large, large == mRemoteView);
        // The large view's cover always gets plain full-screen params, without the remote ratio.
        setLargeLayout(large == mRemoteView ? mRemoteCover : mLocalCover, false);
        // setSmallLayout leaves the translation untouched, so a dragged small window keeps its
        // offset on a relayout. setLargeLayout zeroes the offset.
        setSmallLayout(small);
        setSmallLayout(small == mRemoteView ? mRemoteCover : mLocalCover);
        // Only the small surface is a media overlay, so it is drawn above the large one;
        // bringToFront also orders the small view and its cover within the parent.
        mRemoteView.setZOrderMediaOverlay(small == mRemoteView);
        mLocalView.setZOrderMediaOverlay(small == mLocalView);
        small.bringToFront();
        (small == mRemoteView ? mRemoteCover : mLocalCover).bringToFront();
    }

    /**
     * The large window fills the screen; the remote video keeps its own aspect ratio, turned by
     * the remote direction (1 and 3 are quarter turns).
     */
    private void setLargeLayout(View view, boolean isKeepRemoteRatio) {
        if (view == null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (isKeepRemoteRatio && mRoot != null && mRemoteWidth > 0 && mRemoteHeight > 0
                && mRoot.getWidth() > 0 && mRoot.getHeight() > 0) {
            // Odd directions swap the sides: a 1280x720 video with direction 1 has ratio 720/1280
            // = 0.5625.
            boolean isTurned = mRemoteDirection % 2 == 1;
            float videoRatio = isTurned ? (float) mRemoteHeight / mRemoteWidth : (float) mRemoteWidth / mRemoteHeight;
            float rootRatio = (float) mRoot.getWidth() / mRoot.getHeight();
            // A wider video keeps full width and gets a shorter height. For example, ratio 0.5625
            // in a 1080x2340 root (about 0.46) gives height round(1080 / 0.5625) = 1920. A
            // narrower video keeps full height and gets width = height × ratio.
            if (videoRatio > rootRatio) {
                params.height = Math.round(mRoot.getWidth() / videoRatio);
            } else {
                params.width = Math.round(mRoot.getHeight() * videoRatio);
            }
            params.gravity = android.view.Gravity.CENTER;
        }
        // Zeroing the translation drops any drag offset the view had while it was small.
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setLayoutParams(params);
    }

    private void setSmallLayout(View view) {
        if (view == null) {
            return;
        }
        // At density 3.0 the window is 324x576 px, with a 144 px top margin and a 48 px end
        // margin.
        float density = view.getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(SMALL_WIDTH_DP * density),
                Math.round(SMALL_HEIGHT_DP * density));
        params.gravity = android.view.Gravity.TOP | android.view.Gravity.END;
        params.topMargin = Math.round(SMALL_MARGIN_TOP_DP * density);
        params.setMarginEnd(Math.round(SMALL_MARGIN_END_DP * density));
        view.setLayoutParams(params);
    }

    private static void fadeIn(View view) {
        if (view == null) {
            return;
        }
        // Alpha restarts at 0 on every call, so a view already shown disappears and fades in again
        // over FADE_DURATION milliseconds.
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(FADE_DURATION).start();
    }

    private static void setVisible(View view, boolean isVisible) {
        if (view != null) {
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
