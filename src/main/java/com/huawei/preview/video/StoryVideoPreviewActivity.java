/*
 * Shows a story video in a full-screen fragment after checking the launch intent and the preview
 * permissions. onCreate closes the activity without animation when the config is missing, the
 * media list is empty, or the first item has no path. When the permissions are already granted,
 * the private onCreate overload adds the fragment at once; otherwise the permission callback adds
 * it later or backs out. Back presses go to the fragment before the activity handles them.
 */
package com.huawei.preview.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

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
import com.huawei.preview.video.fragment.StoryVideoPreviewFragment;
import com.huawei.utils.CommonUtils;

import java.util.List;

/**
 * activity for story video preview
 *
 */
public class StoryVideoPreviewActivity extends BaseAppCompatActivity {
    private static final String TAG = "StoryVideoPreviewActivity";

    private BaseVideoPreviewFragment videoPreviewFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ms_base_activity);
        // Fit the window to the screen
        if (getWindow() != null) {
            UiUtils.setWindowFitScreen(this, getWindow());
        }
        Intent intent = this.getIntent();
        // A missing or invalid VideoPreviewConfig ends the activity with RESULT_CANCELED before
        // any media is read.
        if (!CommonUtils.extractConfigFromIntent(this.getIntent(), VideoPreviewConfig.class).isPresent()) {
            LogUtils.error(TAG, "onCreate: config invalid");
            setResult(RESULT_CANCELED, null);
            ActivityHelper.finishActivityNotAnimate(this);
            return;
        }
        List<MediaEntity> mediaEntityList = CommonUtils.extractMediasFromIntent(intent);
        // A null or empty media list is also treated as a cancelled launch.
        if (mediaEntityList == null || mediaEntityList.size() == 0) {
            setResult(RESULT_CANCELED, null);
            ActivityHelper.finishActivityNotAnimate(this);
            return;
        }
        // Only the first media entry is checked; an entry without a path shows a toast and closes
        // the activity, without setting a result.
        MediaEntity media = CollectionHelper.getValueFromList(mediaEntityList, 0).orElse(null);
        if (media == null || TextUtils.isEmpty(media.getPath())) {
            HiToast.makeHiText(this, getResources().getString(R.string.ms_toast_invalid_photo),
                Toast.LENGTH_SHORT).show();
            ActivityHelper.finishActivityNotAnimate(this);
            return;
        }
        // The fragment is created either at once or only after the permission request succeeds.
        if (!PermissionManager.getInstance(this)
            .checkRelationPermission(PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS)) {
            checkPermission();
        } else {
            onCreate();
        }
    }

    /**
     * Replaces the content of R.id.fragment with a new fragment tagged TAG; both permission paths
     * end here.
     */
    private void onCreate() {
        videoPreviewFragment = new StoryVideoPreviewFragment();
        UiUtils.replaceFragment(videoPreviewFragment, getSupportFragmentManager(), R.id.fragment, TAG);
    }

    public static String getLogTag() {
        return TAG;
    }

    private void checkPermission() {
        // A denial goes through onBackPressed, so the fragment, if one exists, is notified before
        // the activity finishes.
        PermissionManager.getInstance(this)
            .requestRelatedPermissions(PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS, new CheckPermissionCallback() {
                @Override
                public void onGranted() {
                    showPreviewFragment(StoryVideoPreviewActivity.this);
                }

                @Override
                public void onDenied(List<String> permissions) {
                    LogUtils.error(TAG, "permission grant fail, then exit app");
                    StoryVideoPreviewActivity.this.onBackPressed();
                }
            });
    }

    public static void showPreviewFragment(StoryVideoPreviewActivity activity) {
        // Static entry used by the permission callback to reach the private fragment setup.
        activity.onCreate();
    }

    @Override
    public void onBackPressed() {
        // The fragment is told first; the activity's own back handling always follows.
        if (videoPreviewFragment != null) {
            videoPreviewFragment.onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed before super runs, so views updated by the configuration change
        // use the current language.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }
}
