/*
 * Hosts a video preview screen. onCreate checks the intent, its VideoPreviewConfig and the first
 * media entry, and finishes early when any of them is missing. It then either builds the preview
 * fragment at once or first requests the preview permissions. The private onCreate() chooses a
 * fragment subclass from the config's preview type and places it in R.id.fragment under TAG. The
 * permission callback reaches that method through showPreviewFragment, and a denial goes through
 * onBackPressed, which lets the current fragment react before the default back handling closes the
 * activity.
 */
package com.huawei.preview.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseAppCompatActivity;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.preview.video.config.VideoPreviewConfig;
import com.huawei.preview.video.fragment.BaseVideoPreviewFragment;
import com.huawei.preview.video.fragment.VideoPreviewDeleteFragment;
import com.huawei.preview.video.fragment.VideoPreviewNoEditFragment;
import com.huawei.preview.video.fragment.VideoPreviewSelectFragment;
import com.huawei.utils.CommonUtils;

import java.util.List;
import java.util.Optional;

/**
 * Video Preview Activity
 *
 */
public class VideoPreviewActivity extends BaseAppCompatActivity {
    private static final String TAG = VideoPreviewActivity.class.getSimpleName();

    /**
     * Fragment currently shown. It stays null until the private onCreate() runs, which is why
     * onBackPressed checks it.
     */
    private BaseVideoPreviewFragment mVideoPreviewFragment;
    /**
     * Assigned in onCreate before any fragment is built; the private onCreate() reads its preview
     * type, so it must not run before this is set.
     */
    private VideoPreviewConfig mConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ms_base_activity);
        if (getWindow() != null) {
            UiUtils.setWindowFitScreen(this, getWindow());
        }

        Intent intent = getIntent();
        // A null intent returns without setting a result or finishing, so only the base layout is
        // shown.
        if (intent == null) {
            LogUtils.info(TAG, "onCreate: intent null");
            return;
        }

        Optional<VideoPreviewConfig> result = CommonUtils.extractConfigFromIntent(getIntent(),
                VideoPreviewConfig.class);
        // A null Optional is treated the same as an empty one: the caller gets RESULT_CANCELED and
        // the activity closes without animation.
        if (result == null || !result.isPresent()) {
            LogUtils.info(TAG, "onCreate: config invalid");
            setResult(RESULT_CANCELED, null);
            ActivityHelper.finishActivityNotAnimate(this);
            return;
        }
        mConfig = result.get();

        List<MediaEntity> videos = CommonUtils.extractMediasFromIntent(intent);
        if (videos == null || videos.size() == 0) {
            setResult(RESULT_CANCELED, null);
            ActivityHelper.finishActivityNotAnimate(this);
            return;
        }

        // Only the first entry is checked. A missing entry or an empty path shows the
        // invalid-media toast and finishes without setting a result.
        MediaEntity media = CollectionHelper.getValueFromList(videos, 0).orElse(null);
        if (media == null || TextUtils.isEmpty(media.getPath())) {
            HiToast.makeHiText(this, this.getResources().getString(R.string.ms_toast_invalid_photo),
                    Toast.LENGTH_SHORT).show();
            ActivityHelper.finishActivityNotAnimate(this);
            return;
        }
        // When the permissions are already held, the fragment is built immediately; otherwise it
        // is built later from onGranted.
        if (!PermissionManager.getInstance(this)
                .checkRelationPermission(PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS)) {
            checkPermission();
        } else {
            onCreate();
        }
    }

    private void onCreate() {
        // A fragment already registered under TAG, such as one the fragment manager restored with
        // saved state, is reused so that a second preview fragment is not stacked on top of it.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment instanceof BaseVideoPreviewFragment) {
            mVideoPreviewFragment = (BaseVideoPreviewFragment) fragment;
            UiUtils.replaceFragment(fragment, getSupportFragmentManager(), R.id.fragment, TAG);
            return;
        }
        // SELECT_AND_CONFIRM gets the select fragment and DELETE gets the delete fragment; every
        // other preview type falls back to the no-edit fragment.
        switch (mConfig.getPreviewType()) {
            case SELECT_AND_CONFIRM:
                mVideoPreviewFragment = new VideoPreviewSelectFragment();
                break;
            case DELETE:
                mVideoPreviewFragment = new VideoPreviewDeleteFragment();
                break;
            default:
                mVideoPreviewFragment = new VideoPreviewNoEditFragment();
                break;
        }
        UiUtils.replaceFragment(mVideoPreviewFragment, getSupportFragmentManager(), R.id.fragment, TAG);
    }

    /**
     * Get current TAG.
     *
     * @return current TAG
     */
    public static String getTag() {
        return TAG;
    }

    private void checkPermission() {
        PermissionManager.getInstance(this).requestRelatedPermissions(
                PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS, new CheckPermissionCallback() {

                    /**
                     * All permissions are granted.
                     */
                    @Override
                    public void onGranted() {
                        showPreviewFragment(VideoPreviewActivity.this);
                    }

                    /**
                     * Permission denied.
                     *
                     * @param permissions String permission list
                     */
                    @Override
                    public void onDenied(List<String> permissions) {
                        LogUtils.info(VideoPreviewActivity.getTag(), "checkPermission permission grant fail, then exit app");
                        VideoPreviewActivity.this.onBackPressed();
                    }
                });
    }

    /**
     * Static bridge that lets the permission callback run the private fragment setup on the given
     * activity.
     */
    public static void showPreviewFragment(VideoPreviewActivity activity) {
        activity.onCreate();
    }

    @Override
    public boolean isCustomizationScreenOrientation() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // The fragment is told first, and then the base handling closes the screen; a permission
        // denial reaches this path too.
        if (mVideoPreviewFragment != null) {
            mVideoPreviewFragment.onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed through LanguageInstallHelper before the base class handles the
        // new configuration.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }
}
