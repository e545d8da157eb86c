/*
 * Shows a single video ringtone full screen, plays it in a loop and lets the user delete it from
 * an app-bar menu. onCreate reads a JSON-encoded MediaEntity from the launching intent and builds
 * the views and a StoryMediaPlayer bound to the texture view. The first onResume starts playback,
 * and later pauses and resumes come from taps, the popup menu and its dialogs. Confirming deletion
 * posts VideoRingtoneDeleteEvent on the default EventBus and closes the screen without deleting
 * anything itself. A volume broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, passes volume changes on to the player.
 */
package com.huawei.story.view.ui.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.browse.MediaAlertDialogFragment;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.preview.widget.PreviewTextureView;
import com.huawei.story.R;
import com.huawei.story.view.ui.StoryMediaPlayer;
import com.huawei.story.view.ui.StoryPopupMenu;
import com.huawei.user.videoringtone.event.VideoRingtoneDeleteEvent;
import com.huawei.utils.CommonUtils;

import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

/**
 *description for activity View video details and delete
 *
 */
public class VideoRingtonePreviewActivity extends BaseActivity {
    private static final String TAG = "VideoRingtonePreviewActivity";
    private static final String PACKAGE_NAME_SETTINGS = "com.android.settings";
    private static final String CLASS_NAME_SETTINGS = "com.android.settings.Settings";
    /**
     * Holds a Settings action string, not a class name; setNetwork passes it to setAction.
     */
    private static final String CLASS_NAME_WIRELESS_SETTINGS = "android.settings.WIRELESS_SETTINGS";
    private static final String EXTRA_USE_EMUI = "use_emui_ui";
    /**
     * The extra under this key carries the whole MediaEntity as JSON, not just a file path.
     */
    private static final String EXTRA_PATH = "media-item-file-path";
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

    private ImageView mPopupMenu;
    private View mAppBarLayout;
    private ImageView mBackImage;
    private String mMediaPath;
    private MediaEntity mMediaEntity;
    private StoryMediaPlayer mMediaPlayer;
    private PreviewTextureView mVideoView;
    private View mLoadingView;
    private ImageView mPlayIcon;
    private VolumeChangeReceiver mVolumeChangeReceiver;
    /**
     * Lets onResume start playback only once; later resumes leave the video paused with the play
     * icon shown.
     */
    private boolean isAutoPlay = true;

    /**
     * Returns false when the intent has no extras or when the JSON cannot be turned into a
     * MediaEntity. A missing key falls back to an empty string, which also yields false if the
     * parse gives null. onCreate closes the screen on false.
     */
    private boolean getDataFromIntent(Intent intent) {
        Optional<Bundle> extras = IntentHelper.getExtras(intent);
        if (!extras.isPresent()) {
            return false;
        }
        mMediaEntity = JsonUtils.fromJson(BundleHelper.getString(extras.get(), EXTRA_PATH, ""),
            MediaEntity.class);
        return mMediaEntity != null;
    }

    /**
     * The status-bar fit runs before the stubs are inflated, so both icons sit inside the already
     * padded bar.
     */
    private void initAppBar() {
        mAppBarLayout = findViewById(R.id.st_view_app_bar);
        UiUtils.fitStatusBar(mAppBarLayout, this);
        initAppBarBack();
        initAppBarMenu();
    }

    private void initAppBarBack() {
        // This inflate has no try block, unlike the menu icon, so a failure here escapes onCreate.
        ViewStub view = findViewById(R.id.hwappbarpattern_navigation_icon_container);
        View layout = view.inflate();
        mBackImage = layout.findViewById(R.id.hwappbarpattern_navigation_icon);
        mBackImage.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_st_view_back));
        mBackImage.setContentDescription(this.getResources().getString(R.string.up_navigation));
        mBackImage.setVisibility(View.VISIBLE);
        mBackImage.setClickable(true);
        mBackImage.setOnClickListener(view1 -> ActivityHelper.finishActivity(this));
    }

    private void initAppBarMenu() {
        // ViewStub.inflate throws these exceptions when the stub cannot be inflated, for example
        // when it was already inflated. The screen then runs without a menu icon instead of
        // crashing.
        try {
            ViewStub viewStub = findViewById(R.id.hwappbarpattern_ok_icon_container);
            View layout = viewStub.inflate();
            mPopupMenu = layout.findViewById(R.id.hwappbarpattern_ok_icon);
            mPopupMenu.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_st_view_menu));
            mPopupMenu.setVisibility(View.VISIBLE);
            mPopupMenu.setClickable(true);
            // NoDuplicateClickListener sends repeated clicks to onDuplicateClick, which is empty,
            // so rapid taps open only one popup.
            mPopupMenu.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onDuplicateClick() {
                }

                @Override
                public void onNormalClick(View view) {
                    showPopupMenu(view);
                }
            });
        } catch (IllegalArgumentException argumentException) {
            LogUtils.error(TAG, "initAppBarMenu IllegalArgumentException");
        } catch (IllegalStateException stateException) {
            LogUtils.error(TAG, "initAppBarMenu IllegalStateException");
        }
    }

    private void loadVideo() {
        // An invalid local path shows the loading view and leaves the play icon alone. A valid
        // path hides the loader and shows the play icon until onShowMedia hides it once frames
        // appear.
        if (!CommonUtils.isValidLocalPath(mMediaPath)) {
            mLoadingView.setVisibility(View.VISIBLE);
            return;
        }
        mLoadingView.setVisibility(View.GONE);
        updateThumbnailView(View.VISIBLE);
    }

    /**
     * Registers itself again and restarts the player, so the video loops for as long as the player
     * reports completion.
     */
    private void onCompletion() {
        LogUtils.debug(TAG, "onCompletion");
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnCompletionListener(this::onCompletion);
            mMediaPlayer.start();
        }
    }

    private void onShowMedia() {
        updateThumbnailView(View.GONE);
    }

    private void pauseVideoPlay() {
        // Only pauses. Unlike playOrPause, it leaves the play icon hidden, because the caller is
        // expected to resume.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    private void playMedia() {
        LogUtils.debug(TAG, "playMedia");
        // Needs both a non-empty path and a player. The false argument to show is passed straight
        // through, and onShowMedia is the callback that hides the play icon.
        if (!TextUtils.isEmpty(mMediaPath) && (mMediaPlayer != null)) {
            mMediaPlayer.show(mMediaPath, false, this::onShowMedia);
            mMediaPlayer.setOnCompletionListener(this::onCompletion);
        }
    }

    /**
     * Bound to taps on the whole container. Playing hides the icon and paused shows it, so the
     * icon always matches the state after the tap.
     */
    private void playOrPause() {
        if (mMediaPlayer == null) {
            return;
        }
        if (mMediaPlayer.isPlaying()) {
            updateThumbnailView(View.VISIBLE);
            mMediaPlayer.pause();
        } else {
            updateThumbnailView(View.GONE);
            mMediaPlayer.start();
        }
    }

    private void registerVolumeChangeReceiver() {
        // The null check keeps a second call from registering a second receiver.
        if (mVolumeChangeReceiver == null) {
            mVolumeChangeReceiver = new VolumeChangeReceiver();
            IntentFilter filter = new IntentFilter(VOLUME_CHANGED_ACTION);
            this.registerReceiver(mVolumeChangeReceiver, filter);
        }
    }

    private void resumeVideoPlay() {
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            updateThumbnailView(View.GONE);
            mMediaPlayer.start();
        }
    }

    /**
     * The callback passed to the helper points the same intent at the Settings main class by
     * explicit component and starts it again.
     */
    private void setNetwork() {
        Intent wirelessIntent = new Intent();
        wirelessIntent.setPackage(PACKAGE_NAME_SETTINGS);
        wirelessIntent.setAction(CLASS_NAME_WIRELESS_SETTINGS);
        wirelessIntent.putExtra(EXTRA_USE_EMUI, true);
        ActivityHelper.startActivityWithoutAnim(this, wirelessIntent,
            () -> {
                wirelessIntent.setPackage(PACKAGE_NAME_SETTINGS);
                wirelessIntent.setClassName(PACKAGE_NAME_SETTINGS, CLASS_NAME_SETTINGS);
                ActivityHelper.startActivityWithoutAnimation(this, wirelessIntent);
            });
    }

    private void setWhiteStatusBarFontColor() {
        View decorView = this.getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        // Clearing the light-status-bar flag makes the system draw light status icons over the
        // dark video.
        uiOptions &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(uiOptions);
    }

    private void showNetworkDisableDialog() {
        // The four entries are title, message, confirm label and cancel label, and the null first
        // entry gives a dialog with no title.
        String[] dialogInfo = {null, getString(com.huawei.mediaselector.R.string.ms_network_error), getString(com.huawei.mediaselector.R.string.ms_setnetwork_btn), getString(android.R.string.cancel)};
        MediaAlertDialogFragment.showDialog(dialogInfo, getSupportFragmentManager(), new MediaAlertDialogFragment.MediaListener() {
            @Override
            public void onConfirm() {
                LogUtils.info(TAG, "network error dialog, confirm called");
                setNetwork();
            }

            @Override
            public void onCancel() {
                LogUtils.info(TAG, "network error dialog, cancel called");
            }
        });
    }

    private void showPopupMenu(View view) {
        if (view == null) {
            return;
        }
        // Playback is paused while the menu is open. The dismiss listener below resumes it only if
        // the menu's flag is still set.
        pauseVideoPlay();
        StoryPopupMenu popupMenu = new StoryPopupMenu(this, view);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.st_view_menu_my_story_publish_failed, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.st_view_menu_story_delete) {
                // Clearing the flag before any dialog opens keeps dismissal from restarting the
                // video behind the network or delete dialog.
                popupMenu.setIsResumeOnDismiss(false);
                // With no network, the network dialog opens instead of the delete dialog. Neither
                // of its buttons resumes playback, so the video stays paused.
                if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
                    showNetworkDisableDialog();
                    return true;
                }
                showVideoDeleteDialog();
            }
            return true;
        });
        popupMenu.setOnDismissListener(menu -> {
            if ((menu instanceof StoryPopupMenu) && ((StoryPopupMenu) menu).getIsResumeOnDismiss()) {
                resumeVideoPlay();
            }
        });
        popupMenu.show();
    }

    private void showVideoDeleteDialog() {
        String[] dialogInfo = {null, getResources().getString(R.string.video_ringtone_delete_des),
            getResources().getString(R.string.video_ringtone_delete),
            getResources().getString(R.string.video_ringtone_cancel)};
        GeneralAlertDialogFragment.showDialogWithRedConfirmButton(dialogInfo, getSupportFragmentManager(), new GeneralAlertDialogFragment.Listener() {
            @Override
            public void onConfirm() {
                HaHelper.onEvent("8081");
                // The network is checked a second time because it may have dropped while the
                // dialog was open. The analytics event is still recorded when that happens.
                if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
                    showNetworkDisableDialog();
                    return;
                }
                // The event is posted before the activity finishes, and nothing else in this
                // activity removes the media.
                EventBus.getDefault().post(new VideoRingtoneDeleteEvent());
                ActivityHelper.finishActivity(VideoRingtonePreviewActivity.this);
            }

            @Override
            public void onCancel() {
                // Cancelling resumes the video, undoing the pause made when the menu opened.
                resumeVideoPlay();
            }
        });
    }

    private void stopAndReleaseMedia() {
        LogUtils.debug(TAG, "stopAndReleaseMedia");
        if (mMediaPlayer != null) {
            // Only disables showing on the player. The player reference stays set, so the null
            // checks elsewhere still pass after this.
            mMediaPlayer.disableShow();
        }
    }

    private void unRegisterVolumeChangeReceiver() {
        // The receiver is null when onCreate returned early, and unregistering a receiver that was
        // never registered would throw. The field is not cleared afterwards.
        if (mVolumeChangeReceiver != null) {
            unregisterReceiver(mVolumeChangeReceiver);
        }
    }

    /**
     * The parameter takes any View visibility constant, not only GONE.
     */
    private void updateThumbnailView(int gone) {
        if (mPlayIcon != null) {
            mPlayIcon.setVisibility(gone);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed before super so that anything reacting to the new configuration
        // sees the updated language resources.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_view_activity);
        UiUtils.configFullScreen(this, false);
        if (getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setWhiteStatusBarFontColor();
        // The data check runs after setContentView and the window flags but before any view
        // lookup. An early finish therefore leaves mMediaPlayer, mLoadingView and the receiver
        // null.
        if (!getDataFromIntent(getIntent())) {
            ActivityHelper.finishActivityNotAnimate(this);
            return;
        }
        LoginUtils.setImmersive(this);
        initAppBar();
        findViewById(R.id.ly_container).setOnClickListener(view -> playOrPause());
        mVideoView = (PreviewTextureView) findViewById(R.id.view_media_video_view);
        mPlayIcon = (ImageView) findViewById(R.id.view_video_play);
        mLoadingView = findViewById(R.id.view_loading_layout);
        // The player gets the application context instead of the activity.
        mMediaPlayer = new StoryMediaPlayer(AppHolder.getInstance().getContext(), mVideoView);
        // Fires when the texture view changes size, so the player can lay the video out again.
        mVideoView.setSizeChangedCallback(() -> {
            if (mMediaPlayer != null) {
                mMediaPlayer.updateView();
            }
        });
        // mMediaEntity is non-null here, since getDataFromIntent returned true.
        mMediaPath = mMediaEntity.getPath();
        registerVolumeChangeReceiver();
    }

    @Override
    public void onDestroy() {
        // The player is stopped before the receiver goes, so the receiver cannot reach a player
        // that is being shut down.
        stopAndReleaseMedia();
        unRegisterVolumeChangeReceiver();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseVideoPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadVideo runs on every resume and shows the play icon for a valid path. Only the first
        // resume then hides the icon again by starting playback.
        loadVideo();
        if (isAutoPlay) {
            playMedia();
            isAutoPlay = false;
        }
    }

    /**
     * An inner class, so it reaches the activity's current mMediaPlayer directly.
     */
    public class VolumeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // Matches the action again even though the filter allows only this one, and ignores a
            // null intent.
            if (TextUtils.equals(action, VOLUME_CHANGED_ACTION)) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.manageAudio();
                }
            }
        }
    }
}
