/*
 * Hosts the photo preview screen. onCreate reads a PhotoPreviewConfig and the media list from the
 * launching intent and closes the screen when either is missing. Otherwise it builds the preview
 * fragment at once, or first asks for the preview permissions and builds it from the grant
 * callback. The config's preview type picks the delete or no-edit fragment. That fragment is kept
 * in a field so back presses reach it before the activity handles them.
 */
package com.huawei.preview.photo;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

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
import com.huawei.preview.photo.fragment.PhotoPreviewDeleteFragment;
import com.huawei.preview.photo.fragment.PhotoPreviewNoEditFragment;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.PreviewType;

import java.util.List;
import java.util.Optional;

/**
 * preview activity which contains photo ui and operator
 *
 */
public class PhotoPreviewActivity extends BaseAppCompatActivity {
    /**
     * Class.toString() yields "class " followed by the fully qualified name; this string tags the
     * fragment transaction and is also used to find a restored fragment.
     */
    private static final String TAG = PhotoPreviewActivity.class.toString();

    /**
     * Null until the fragment is created or found, and it stays null if permission is denied,
     * which is why onBackPressed checks it.
     */
    private BasePhotoPreviewFragment mPhotoPreviewFragment;

    private PhotoPreviewConfig mConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ms_base_activity);
        if (getWindow() != null) {
            UiUtils.setWindowFitScreen(this, getWindow());
        }
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        Optional<PhotoPreviewConfig> configOptional = CommonUtils.extractConfigFromIntent(intent,
                PhotoPreviewConfig.class);
        // A missing config ends the screen with RESULT_CANCELED, so the caller receives a cancel
        // result.
        if ((configOptional == null) || (!configOptional.isPresent())) {
            setResult(RESULT_CANCELED, null);
            this.finish();
            return;
        }
        mConfig = configOptional.get();
        List<MediaEntity> photos = CommonUtils.extractMediasFromIntent(intent);
        // A null or empty media list shows a short invalid-photo toast and closes without setting
        // a result.
        if ((photos == null) || (photos.size() == 0)) {
            HiToast.makeHiText(this, getResources().getString(R.string.ms_toast_invalid_photo), Toast.LENGTH_SHORT)
                    .show();
            this.finish();
            return;
        }
        // The fragment is built only once the preview permissions are held; otherwise building
        // waits for the request callback.
        if (!PermissionManager.getInstance(this).checkRelationPermission(PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS)) {
            checkPermission();
        } else {
            onCreate();
        }
    }

    /**
     * Builds or restores the preview fragment; it needs mConfig, which onCreate(Bundle) sets
     * before any path reaches here.
     */
    private void onCreate() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager may already hold the fragment under TAG; reusing
        // it keeps its state instead of swapping in a fresh one.
        Fragment fragment = supportFragmentManager.findFragmentByTag(TAG);
        if (fragment instanceof BasePhotoPreviewFragment) {
            mPhotoPreviewFragment = (BasePhotoPreviewFragment) fragment;
            UiUtils.replaceFragment(fragment, getSupportFragmentManager(), R.id.fragment, TAG);
            return;
        }
        PreviewType previewType = mConfig.getPreviewType();
        // Only DELETE gets the delete fragment; NO_EDIT and every other type, STORY_PHOTO_PREVIEW
        // included, fall through to the no-edit fragment.
        switch (previewType) {
            case DELETE:
                mPhotoPreviewFragment = new PhotoPreviewDeleteFragment();
                break;
            case NO_EDIT:
            default:
                mPhotoPreviewFragment = new PhotoPreviewNoEditFragment();
                break;
        }
        UiUtils.replaceFragment(mPhotoPreviewFragment, getSupportFragmentManager(), R.id.fragment, TAG);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * On denial it logs and leaves through onBackPressed while no fragment exists; on a grant it
     * builds the fragment through initFragment.
     */
    private void checkPermission() {
        PermissionManager.getInstance(this).requestRelatedPermissions(
                PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS,
                new CheckPermissionCallback() {
                    @Override
                    public void onDenied(List<String> deniedPermissionList) {
                        LogUtils.info(getTag(), "check permission grant fail, then exit app");
                        PhotoPreviewActivity.this.onBackPressed();
                    }

                    @Override
                    public void onGranted() {
                        initFragment(PhotoPreviewActivity.this);
                    }
                });
    }

    /**
     * 初始化fragment
     *
     * @param activity 传进来的activity
     */
    public static void initFragment(PhotoPreviewActivity activity) {
        activity.onCreate();
    }

    @Override
    public void onBackPressed() {
        // The fragment hears the back press first, before the default handling; the null check
        // covers a denial that came before any fragment existed.
        if (mPhotoPreviewFragment != null) {
            mPhotoPreviewFragment.onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed through LanguageInstallHelper before super handles the change.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

}
