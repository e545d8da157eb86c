/*
 * Hosts the story photo preview in full screen. onCreate reads a PhotoPreviewConfig and the media
 * list from the intent. It ends with RESULT_CANCELED when the config is missing, and with an
 * invalid-photo toast when the list is empty. Otherwise it creates a StoryPhotoPreviewFragment at
 * once, or after the preview permissions are granted. The fragment is kept so back presses reach
 * it, and getConfig exposes the config taken from the intent.
 */
package com.huawei.preview.photo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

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
import com.huawei.preview.photo.config.PhotoPreviewConfig;
import com.huawei.preview.photo.fragment.BasePhotoPreviewFragment;
import com.huawei.preview.photo.fragment.StoryPhotoPreviewFragment;
import com.huawei.utils.CommonUtils;

import java.util.List;
import java.util.Optional;

/**
 * preview activity which contains photo ui and operator
 *
 */
public class StoryPreviewActivity extends BaseAppCompatActivity {
    /**
     * Class.toString() gives "class " plus the fully qualified name, used as the fragment tag.
     */
    private static final String TAG = StoryPreviewActivity.class.toString();
    private BasePhotoPreviewFragment mStoryPreviewFragment;
    private PhotoPreviewConfig mConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen setup runs before setContentView, ahead of the layout being inflated.
        UiUtils.configFullScreen(this);
        setContentView(R.layout.ms_base_activity);
        if (getWindow() != null) {
            UiUtils.setWindowFitScreen(this, getWindow());
        }
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Optional<PhotoPreviewConfig> configOptional = CommonUtils.extractConfigFromIntent(intent,
                PhotoPreviewConfig.class);
        if (configOptional == null || !configOptional.isPresent()) {
            setResult(RESULT_CANCELED, null);
            this.finish();
            return;
        }
        mConfig = configOptional.get();
        List<MediaEntity> photos = CommonUtils.extractMediasFromIntent(intent);
        if (photos == null || photos.size() == 0) {
            HiToast.makeHiText(this, getResources().getString(R.string.ms_toast_invalid_photo), Toast.LENGTH_SHORT)
                    .show();
            this.finish();
        } else {
            // With a valid list, the fragment is built now if the preview permissions are held, or
            // later from the permission callback.
            if (!PermissionManager.getInstance(this)
                    .checkRelationPermission(PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS)) {
                checkPermission();
            } else {
                onCreate();
            }
            // The user-orientation request runs on every valid-photo path, even while the
            // permission request is still pending.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    /**
     * Unlike PhotoPreviewActivity, no existing fragment is looked up by tag; a new
     * StoryPhotoPreviewFragment is created and put in place under TAG each time.
     */
    private void onCreate() {
        mStoryPreviewFragment = new StoryPhotoPreviewFragment();
        UiUtils.replaceFragment(mStoryPreviewFragment, getSupportFragmentManager(), R.id.fragment, TAG);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * On denial it logs and exits through onBackPressed; on a grant it creates the fragment
     * through initFragment.
     */
    private void checkPermission() {
        PermissionManager.getInstance(this).requestRelatedPermissions(
                PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS,
                new CheckPermissionCallback() {
                    @Override
                    public void onDenied(List<String> deniedPermissionList) {
                        LogUtils.info(getTag(), "permission grant fail, then exit app");
                        StoryPreviewActivity.this.onBackPressed();
                    }

                    @Override
                    public void onGranted() {
                        initFragment(StoryPreviewActivity.this);
                    }
                });
    }

    public static void initFragment(StoryPreviewActivity activity) {
        activity.onCreate();
    }

    /**
     * Returns the config read in onCreate; it is null before that, and also when the intent was
     * null or carried no config.
     */
    public PhotoPreviewConfig getConfig() {
        return mConfig;
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back press before the default handling; the null check covers a
        // denial that came before the fragment was created.
        if (mStoryPreviewFragment != null) {
            mStoryPreviewFragment.onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed before super processes the new configuration.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

}
