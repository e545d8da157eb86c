/*
 * Shows the video ringtone settings screen. onCreate sets up the toolbar, adds a new
 * VideoRingtoneFragment into the container and applies the immersive, full-screen window styling.
 * It then passes any media file path from the launch intent to that fragment. Intents that arrive
 * later through onNewIntent pass their path the same way, so the fragment field is the state
 * shared between creation and redelivery.
 */
package com.huawei.user.videoringtone.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toolbar;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiservice.R;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.user.videoringtone.utils.VideoRingtoneUtils;

import java.util.Optional;

/**
 * Video ringtone settings screen hosting the video ringtone fragment.
 */
public class VideoRingtoneActivity extends BaseActivity {
    private static final String TAG = "VideoRingtoneActivity";
    private VideoRingtoneFragment mVideoRingtoneFragment;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed before the superclass handles the configuration change.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_ringtone_actiivy);
        MeeTimeToolBar videoRingtoneMeeTimeToolbar = findViewById(R.id.hwtoolbar);
        // Returning here skips creating the fragment, so the field stays null and any later
        // onNewIntent call passes nothing on.
        if (videoRingtoneMeeTimeToolbar == null) {
            LogUtils.error(TAG, "onCreate, videoRingtoneMeeTimeToolbar is null");
            return;
        }
        Toolbar videoRingtoneToolbar = videoRingtoneMeeTimeToolbar.getDelegateToolBar();
        if (videoRingtoneToolbar == null) {
            LogUtils.error(TAG, "onCreate, videoRingtoneToolbar is null");
            return;
        }
        UiUtils.initActionBar(getString(R.string.video_ringtone_setting_title), videoRingtoneToolbar, this, true);
        BaseWindow.Companion.updateAppBarMargin(videoRingtoneToolbar);
        mVideoRingtoneFragment = new VideoRingtoneFragment();
        // The synchronous commit adds the fragment before getDataFromIntent runs at the end of
        // onCreate; the state-loss variant does not throw if state has already been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ly_container, mVideoRingtoneFragment).commitNowAllowingStateLoss();
        LoginUtils.setImmersive(this); // 沉浸式状态栏
        UiUtils.setActivityUseNotchScreen(this, true); // 内容展示挖孔区
        UiUtils.configFullScreen(this, false, getColor(R.color.emui_color_subbg),
                getColor(R.color.emui_color_bg)); // 系统状态栏背景色
        getDataFromIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getDataFromIntent(intent);
    }

    /**
     * Missing extras, or a missing or empty path (the default is an empty string), leave the
     * fragment's current path unchanged; a null fragment is skipped as well.
     */
    private void getDataFromIntent(Intent intent) {
        Optional<Bundle> bundleOptional = IntentHelper.getExtras(intent);
        if (!bundleOptional.isPresent()) {
            return;
        }
        String mediaItemPath = BundleHelper.getString(bundleOptional.get(),
                VideoRingtoneUtils.MEDIA_ITEM_FILE_PATH, "");
        if (mVideoRingtoneFragment != null && !TextUtils.isEmpty(mediaItemPath)) {
            mVideoRingtoneFragment.setVideoRingtonePath(mediaItemPath);
        }
    }
}
