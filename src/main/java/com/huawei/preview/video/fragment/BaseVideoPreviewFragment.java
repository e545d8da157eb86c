/*
 * Abstract fragment that plays one local video on a texture view through a BaseMediaPlayer, with
 * an optional thumbnail placeholder, a play icon, an optional media controller and animated
 * toolbars. Subclasses supply the root view, toolbar and click listener. onCreateView reads the
 * first media entry from the activity intent and builds the player from views found in that root
 * view. setConfig must run before onCreateView, because its flags are read there.
 * onActivityCreated then starts the video unless direct show was turned off. Later lifecycle
 * callbacks pause and resume playback, manage the volume receiver and the navigation bar observer,
 * and toggle toolbars through an EventBus event that this fragment posts and also receives.
 */
package com.huawei.preview.video.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.listener.NavigationBarChangeListener;
import com.huawei.hiuikit.listener.NavigationBarContentObserver;
import com.huawei.hiuikit.utils.NavigationBarUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.preview.ActionListener;
import com.huawei.preview.video.AudioFocusManager;
import com.huawei.preview.video.BaseMediaPlayer;
import com.huawei.preview.video.config.VideoPreviewConfig;
import com.huawei.preview.video.controller.MediaController;
import com.huawei.preview.widget.PreviewTextureView;
import com.huawei.utils.CaptureUtils;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.PreviewType;
import com.huawei.utils.VideoUtils;

import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base fragment for video preview
 *
 */
@SuppressWarnings("PMD")
public abstract class BaseVideoPreviewFragment extends Fragment implements NavigationBarChangeListener {
    /**
     * Broadcast action the volume receiver listens for; when muted playback is configured, every
     * volume change makes the player close its volume again.
     */
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

    private static final String TAG = BaseVideoPreviewFragment.class.getSimpleName();

    private boolean mIsStoryView;

    protected boolean isMediaEditor;

    protected MediaEntity mVideo;

    private ActionListener mActionListener;

    protected MediaController mMediaController;

    protected View mViewBottom;

    protected View mViewNavigationbar;

    protected Toolbar mTitleToolbar;

    protected Context mContext;

    private VolumeChangeReceiver mVolumeChangeReceiver;

    private NavigationBarContentObserver mNavigationBarObserver;

    private boolean mIsLoop;

    private boolean mIsAudioMuted;

    private boolean mIsPlayOnce;

    private boolean mIsShowThumb;

    private boolean mIsSupportLandscape;

    /**
     * Defaults to true, so onActivityCreated starts the video unless setDirectShow(false) was
     * called before it.
     */
    private boolean mIsDirectShow = true;

    public abstract View initToolbar(@NonNull View rootView);

    public abstract Optional<ActionListener> initListener();

    public abstract View initRootView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container);

    private BaseMediaPlayer mMediaPlayer;

    private PreviewTextureView mVideoView;

    private ImageView mPlayIcon;

    private boolean mIsControlled;

    private View mToolBar;

    private boolean mIsPlaying;

    /**
     * Stays empty until show accepts a valid path; replayVideo shows this path again.
     */
    private String mVideoPath = "";

    private View mRootView;

    /**
     * Start offset handed to the player in show. It comes from the config, is saved in onPause
     * while playing, and is reset to 0 by replayVideo.
     */
    private int mMediaPosition = 0;

    /**
     * Flipped by the toolbar switch, and the flipped value is posted as the event's hide flag, so
     * true means the bars are hidden.
     */
    private boolean mIsShowTool = false;

    /**
     * Set once show reaches the player; the play icon uses it to choose between replaying the
     * existing player and loading through showVideo.
     */
    private boolean mIsShowed;

    /**
     * 是否已加载缩略图
     */
    private boolean mIsThumbLoaded;

    private ImageView mThumbImg;

    /**
     * Shows the video at the given local path
     *
     * @param videoUrl videoPath
     * @param directly showVideoDirectly
     */
    public void show(String videoUrl, boolean directly) {
        // Both a valid local path and an existing player are required; otherwise no state changes
        // and only an error is logged. The saved position is set before the show call so playback
        // starts from it.
        if(CommonUtils.isValidLocalPath(videoUrl) && mMediaPlayer != null) {
            mIsShowed = true;
            mVideoPath = videoUrl;
            mMediaPlayer.setPosition(mMediaPosition);
            // replayVideo passes true, which uses showVideo on the player; showVideo and the
            // thumbnail overload pass false, which uses show.
            if (directly) {
                mMediaPlayer.showVideo(videoUrl);
            } else {
                mMediaPlayer.show(videoUrl);
            }
            return;
        }
        LogUtils.error(TAG, "video path is not valid");
    }

    /**
     * 显示加载缩略图并加载视频
     *
     * @param videoPath 视频路径
     * @param thumbImg  占位图控件
     */
    public void show(String videoPath, ImageView thumbImg) {
        // The thumbnail is attached only when a player exists, but the call to show still runs and
        // logs the error if the player is null.
        if (mMediaPlayer != null && thumbImg != null) {
            mMediaPlayer.setThumbImg(thumbImg);
        }
        show(videoPath, false);
    }

    /**
     * Static accessor that the inner volume receiver uses to reach the current player.
     */
    public static BaseMediaPlayer getMediaPlayer(BaseVideoPreviewFragment fragment) {
        return fragment.mMediaPlayer;
    }

    /**
     * True only when the config asked for thumbnails, the thumbnail view and the media entity
     * exist, and the entity's thumbnail path is a valid local path.
     */
    private boolean isShowThumb() {
        if (!mIsShowThumb || mThumbImg == null || mVideo == null
                || !CommonUtils.isValidLocalPath(mVideo.getThumbPath())) {
            return false;
        }

        return true;
    }

    /**
     * Non-static inner receiver, so each broadcast looks up the fragment's current player, which
     * replayVideo may have replaced.
     */
    public class VolumeChangeReceiver extends BroadcastReceiver {
        private VolumeChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (TextUtils.equals(intent.getAction(), VOLUME_CHANGED_ACTION)
                    && getMediaPlayer(BaseVideoPreviewFragment.this) != null) {
                getMediaPlayer(BaseVideoPreviewFragment.this).closeVolume(true);
            }
        }
    }

    /**
     * The null check keeps a single registration when both onCreateView and replayVideo call this.
     */
    private void registerVolumeChangeReceiver() {
        if (mVolumeChangeReceiver == null) {
            mVolumeChangeReceiver = new VolumeChangeReceiver();
            IntentFilter intentFilter = new IntentFilter(VOLUME_CHANGED_ACTION);
            mContext.registerReceiver(mVolumeChangeReceiver, intentFilter);
        }
    }

    /**
     * Only when landscape is supported: it allows user-driven rotation and asks the player to
     * update its view whenever the texture view's size changes.
     */
    private void setConfigForLandscape() {
        if (mIsSupportLandscape) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
            mVideoView.setSizeChangedCallback(() -> {
                if (mMediaPlayer != null) {
                    mMediaPlayer.updateView();
                }
            });
        }
    }

    /**
     * On completion, looping or non-play-once playback stays on screen and shows the play icon,
     * swapping the video view for the thumbnail if one was loaded. Only a play-once, non-looping
     * video finishes the activity.
     */
    private void setMediaPlayerListener() {
        mMediaPlayer.setOnCompletionListener(() -> {
            if (mIsLoop || !mIsPlayOnce) {
                if (mIsThumbLoaded) {
                    mVideoView.setVisibility(View.GONE);
                    mThumbImg.setVisibility(View.VISIBLE);
                    mPlayIcon.setVisibility(View.VISIBLE);
                } else {
                    mPlayIcon.setVisibility(View.VISIBLE);
                }

            } else {
                ActivityHelper.finishActivity(getActivity());
            }
        });
    }

    /**
     * The video view is made visible first because the completion handler may have hidden it.
     * After show has run, the thumbnail is hidden and the existing player replays; otherwise
     * loading starts through showVideo.
     */
    private void setPlayIconClickListener() {
        mPlayIcon.setOnClickListener(view -> {
            mVideoView.setVisibility(View.VISIBLE);
            if (mIsShowed) {
                updateThumbImg(View.GONE);
                mMediaPlayer.replay();
            } else {
                showVideo();
            }
        });
    }

    /**
     * Relies on mVideo being non-null, which isShowThumb checks. It sets mIsThumbLoaded so the
     * completion handler later restores the thumbnail, and loads it with Glide using full disk
     * caching and a black placeholder.
     */
    private void showThumb() {
        String imgPath = mVideo.getThumbPath();

        updateThumbImg(View.VISIBLE);
        mIsThumbLoaded = true;
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.black);
        CommonUtils.loadImageWithGlide(mContext, imgPath, requestOptions, mThumbImg, CaptureUtils.getImageSize(imgPath));
    }

    /**
     * The field is nulled after unregistering so that a later registration creates a fresh
     * receiver.
     */
    private void unRegisterVolumeChangeReceiver() {
        if (mVolumeChangeReceiver != null) {
            mContext.unregisterReceiver(mVolumeChangeReceiver);
            mVolumeChangeReceiver = null;
        }
    }

    private void updateThumbImg(int visibility) {
        if (mThumbImg != null) {
            mThumbImg.setVisibility(visibility);
        }
    }

    public MediaEntity getVideo() {
        return mVideo;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mIsControlled) {
            new Handler(Looper.getMainLooper()).sendEmptyMessage(0);
        }
        // mVideo is non-null here only if onCreateView found a media entry in the intent; with
        // setDirectShow(false), loading waits for the play icon or an explicit showVideo.
        if (mIsDirectShow && mVideo != null) {
            showVideo();
        }
    }

    public abstract void onBackPressed();

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When the bars are hidden during a rotation with landscape support, the exit animation
        // runs again for the new configuration.
        if (mIsSupportLandscape && mIsShowTool) {
            UiUtils.exitAnimation(mTitleToolbar, mViewBottom, getActivity(), !mIsStoryView);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once; receiver registration, unregistration and thumbnail loading all use this
        // context.
        mContext = getContext();
        // Checked first because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventUtils.eventBusRegister(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Created here and registered in onStart, so observation follows the started state.
        mNavigationBarObserver = new NavigationBarContentObserver(new Handler(Looper.getMainLooper()), this);
        mRootView = initRootView(inflater, container);
        Activity activity = getActivity();
        if (activity != null) {
            // Takes the first entity from the intent's media list; an empty list leaves mVideo
            // null and skips autoplay.
            mVideo = CollectionHelper.getValueFromList(CommonUtils.extractMediasFromIntent(activity.getIntent()), 0)
                    .orElse(null);
        }
        initListener().ifPresent(listener -> mActionListener = listener);
        mMediaController = mRootView.findViewById(R.id.media_controller);
        mToolBar = initToolbar(mRootView);
        mVideoView = mRootView.findViewById(R.id.video_view);
        // Each click flips mIsShowTool and posts it; this fragment's own subscriber runs the
        // animation. The subclass listener gets the click only when the media controller is not in
        // use.
        mRootView.findViewById(R.id.toolbar_visibility_switch)
                .setOnClickListener(v -> {
                    mIsShowTool = !mIsShowTool;
                    EventBus.getDefault().post(new AppUtils.ShowOrHideToolBarEvent(mIsShowTool));
                    if (!mIsControlled && mActionListener != null) {
                        mActionListener.onClick(v);
                    }
                });
        // Must exist before setMediaControllerVisibility, which hands the controller to the player
        // when controlled.
        mMediaPlayer = new BaseMediaPlayer(AppHolder.getInstance().getContext(), mVideoView);
        setMediaControllerVisibility();
        mMediaPlayer.setLoop(mIsLoop);
        setMediaPlayerListener();
        mPlayIcon = mRootView.findViewById(R.id.video_play_icon);
        mMediaPlayer.setPlayImg(mPlayIcon, false);
        setPlayIconClickListener();
        // Muting is applied once here, and the receiver re-applies it after each system volume
        // change.
        if (mIsAudioMuted) {
            mMediaPlayer.closeVolume(true);
            registerVolumeChangeReceiver();
        }
        setConfigForLandscape();
        // Looked up last; this is safe only because showThumb runs later, from onActivityCreated
        // or the play icon.
        mThumbImg = mRootView.findViewById(R.id.video_thumb);
        return mRootView;
    }

    @Override
    public void onDestroy() {
        // Stops the player from showing before EventBus unregistration and the superclass
        // teardown.
        if (mMediaPlayer != null) {
            mMediaPlayer.disableShow();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registration in onCreateView or replayVideo, both of which run only when
        // audio is muted.
        unRegisterVolumeChangeReceiver();
    }

    @Override
    public void onNavigationBarChanged() {
        // Does nothing until a subclass assigns the navigation bar spacer view.
        if (mViewNavigationbar == null || getActivity() == null) {
            return;
        }
        if (AppUtils.isNavigationBarExist(getActivity())) {
            mViewNavigationbar.setVisibility(View.VISIBLE);
            // When a navigation bar exists, the spacer is shown and its layout is set from the bar
            // height; otherwise the spacer is hidden.
            NavigationBarUtil.setViewLayoutParams(mViewNavigationbar, -1,
                    AppUtils.getNavigationHeight(getActivity(), false));
        } else {
            mViewNavigationbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        LogUtils.info(TAG, "video onPause.");
        // Audio focus is released on every pause, whether or not playback was running.
        AudioFocusManager.getInstance().abandonAudioFocus();
        if (mMediaPlayer != null) {
            // When playing, it saves the position and flags mIsPlaying so onResume can replay.
            // When in an error state, it hides the error and shows the play icon instead.
            if (mMediaPlayer.isPlaying()) {
                mMediaPosition = mMediaPlayer.getPosition();
                mIsPlaying = true;
                mMediaPlayer.pause();
            } else if (mMediaPlayer.isError()) {
                mMediaPlayer.showError(false);
                Optional.ofNullable(mPlayIcon).ifPresent(v -> v.setVisibility(View.VISIBLE));
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtils.info(TAG, "video onResume.");
        if (mMediaPlayer != null) {
            // Replays only if playback was running at pause and this is not the media editor; the
            // flag is then cleared, so a later resume without a new playing pause does not replay.
            if (mIsPlaying && !isMediaEditor) {
                mMediaPlayer.replay();
            }
        }
        mIsPlaying = false;
        super.onResume();
    }

    /**
     * Empty hook that subclasses override; it is called after the toolbar animation with the hide
     * flag and story mode.
     */
    public void onShowAndHideToolBar(boolean isHide, boolean isStoryView) {
    }

    /**
     * on ShowOrHideToolBarEvent
     *
     * @param event ShowOrHideToolBarEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowAndHideToolBarEvent(AppUtils.ShowOrHideToolBarEvent event) {
        // Ignored until a subclass has assigned both bar views and the fragment is attached.
        if (mViewBottom == null
                || mTitleToolbar == null
                || getActivity() == null
                || event == null) {
            return;
        }
        // A true hide flag plays the exit animation and a false one the enter animation; the last
        // argument is false in story mode.
        if (event.isHide()) {
            UiUtils.exitAnimation(mTitleToolbar, mViewBottom, getActivity(), !mIsStoryView);
        } else {
            UiUtils.enterAnimation(mTitleToolbar, mViewBottom, getActivity(), !mIsStoryView);
        }
        onShowAndHideToolBar(event.isHide(), mIsStoryView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on every start and synced at once, because the bar may have changed while
        // stopped.
        if (mNavigationBarObserver != null && getActivity() != null) {
            NavigationBarUtil.registerObserver(getActivity(), mNavigationBarObserver);
            onNavigationBarChanged();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (mNavigationBarObserver != null && getActivity() != null) {
            NavigationBarUtil.unRegisterObserver(getActivity(), mNavigationBarObserver);
        }
    }

    /**
     * replay video
     */
    public void replayVideo() {
        // Requires a prior onCreateView, since the player and video view are used without null
        // checks. It releases the old player, detaches the texture listener, and rebuilds a player
        // with the same setup as onCreateView.
        mMediaPlayer.stopAndRelease();
        mMediaPlayer = null;
        mVideoView.postInvalidate();
        mVideoView.setSurfaceTextureListener(null);
        mMediaPlayer = new BaseMediaPlayer(AppHolder.getInstance().getContext(), mVideoView);
        setMediaControllerVisibility();
        mMediaPlayer.setLoop(mIsLoop);
        setMediaPlayerListener();
        mMediaPlayer.setPlayImg(mPlayIcon, false);
        if (mIsAudioMuted) {
            mMediaPlayer.closeVolume(true);
            registerVolumeChangeReceiver();
        }
        setConfigForLandscape();
        // Reset so the rebuilt player starts from the beginning rather than the saved or
        // configured position.
        mMediaPosition = 0;
        show(mVideoPath, true);
    }

    /**
     * Must be called before onCreateView, which reads these flags; a null config keeps the current
     * values.
     */
    public void setConfig(VideoPreviewConfig config) {
        if (config == null) {
            return;
        }
        mIsPlayOnce = config.isPlayOnce();
        mIsLoop = config.isLoopPlay();
        mIsControlled = config.isControlled();
        // Story mode is passed to the toolbar animations and to onShowAndHideToolBar.
        mIsStoryView = (config.getPreviewType() == PreviewType.STORY_VIDEO_PREVIEW);
        mMediaPosition = config.getPosition();
        mIsAudioMuted = config.isAudioMuted();
        mIsShowThumb = config.isShowThumb();
        mIsSupportLandscape = config.isSupportLandscape();
    }

    /**
     * 设置是否直接加载视频
     *
     * @param isDirectShow 是否直接加载
     */
    public void setDirectShow(boolean isDirectShow) {
        mIsDirectShow = isDirectShow;
    }

    /**
     * The controller is shown and handed to the player, with the entity's duration, only in
     * controlled mode. The player must already exist in that case.
     */
    public void setMediaControllerVisibility() {
        if (mMediaController != null) {
            if (mIsControlled) {
                mMediaController.setVisibility(View.VISIBLE);
                mMediaController.setDuration(VideoUtils.getVideoDuration(mVideo));
                mMediaPlayer.setMediaController(mMediaController);
            } else {
                mMediaController.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 加载显示视频内容
     */
    public void showVideo() {

        // With a thumbnail, the image is loaded first and then attached to the player through the
        // two-argument show. Both branches need mVideo to be non-null.
        if (isShowThumb()) {
            showThumb();
            show(mVideo.getPath(), mThumbImg);
        } else {
            show(mVideo.getPath(), false);
        }
    }

    /**
     * 更新视频信息
     *
     * @param path 视频路径
     */
    public void updateVideoInfo(String path) {
        // Refreshes duration, size and path on the entity from the file, and mVideo must be
        // non-null. The player is not reloaded; a later replayVideo plays the new path.
        long duration = CommonUtils.getVideoDuration(path);
        long size = FileUtils.getFileSize(path);

        mVideo.setDuration(duration);
        mVideo.setSize(size);
        mVideo.setPath(path);
        mVideoPath = path;
    }
}
