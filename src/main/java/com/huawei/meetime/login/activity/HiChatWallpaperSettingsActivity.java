/*
 * Chat background settings screen with three actions: choose from the gallery, take a picture, or
 * restore the default. Gallery and capture both open WallpaperPreviewActivity in COMMON mode for
 * the fixed recipient id "commId". The gallery path first checks the media-select permissions and
 * asks for them if missing, while the capture path skips that check and is refused during a phone
 * call. Restoring shows a confirmation dialog, then clears the cached file and memory cache for
 * "commId" and sets a new wallpaper model. All option taps share one click throttle,
 * checkValidClick, and its last-click timestamp.
 */
package com.huawei.meetime.login.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.MediaSelectorAdapter;
import com.huawei.meetime.R;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.message.wallpaper.cache.WallpaperLruCache;
import com.huawei.message.wallpaper.manager.WallpaperManager;
import com.huawei.message.wallpaper.model.WallpaperMode;
import com.huawei.message.wallpaper.model.WallpaperModel;
import com.huawei.message.wallpaper.ui.WallpaperPreviewActivity;
import com.huawei.message.wallpaper.util.WallpaperMediaUtil;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.List;

/**
 * 聊天背景设置
 */
public class HiChatWallpaperSettingsActivity extends BaseActivity {
    private static final String TAG = "HiChatWallpaperSettingsActivity";

    /**
     * Request values passed along the click and permission path. Capture additionally marks the
     * preview intent with isPicture.
     */
    private static final int OPTION_CLICK_GALLERY = 0;

    private static final int OPTION_CLICK_CAPTURE = 1;

    /**
     * Request code for the preview activity. onActivityResult only delegates to the base class.
     */
    private static final int COMMON_WALLPAPER_REQUEST = 11111;

    // 500 milliseconds (ms)
    private static final int DEFAULT_CLICK_INTERVAL = 500;

    // Represents the last operation click time.
    private long mLastClickTime = 0L;

    /**
     * The capture path launches at once. The gallery path launches only when the media-select
     * permissions are already held; otherwise it asks for them and, if the user refuses, only
     * logs.
     */
    private void checkPermission(int request) {
        if (request == OPTION_CLICK_CAPTURE) {
            performLaunchWallpaperPreviewActivity(request);
            return;
        }
        List<String> permissions = PermissionContactsUtil.MEDIA_SELECT_BASE_REQUEST_PERMISSIONS;
        if (!PermissionManager.getInstance(this).checkRelationPermission(permissions)) {
            PermissionManager.getInstance(this).requestRelatedPermissions(permissions,
                new CheckPermissionCallback() {
                @Override
                public void onGranted() {
                    // After a grant, the whole check runs again, which now finds the permissions
                    // held and launches.
                    recheckPermission(HiChatWallpaperSettingsActivity.this, request);
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    LogUtils.error(TAG, "permission grant fail, then exit app");
                }
            });
        } else {
            performLaunchWallpaperPreviewActivity(request);
        }
    }

    private boolean checkValidClick() {
        // Uses uptime so that wall-clock changes have no effect. Example: last accepted tap at
        // 1000 ms, tap at 1400 gives 400, which is rejected and the timestamp stays; tap at 1600
        // gives 600, which is accepted and stores 1600.
        if (SystemClock.uptimeMillis() - mLastClickTime > DEFAULT_CLICK_INTERVAL) {
            mLastClickTime = SystemClock.uptimeMillis();
            return true;
        }
        return false;
    }

    /**
     * 重新校验权限
     *
     * @param activity 当前activity
     * @param request 参数
     */
    public static void recheckPermission(HiChatWallpaperSettingsActivity activity, int request) {
        activity.checkPermission(request);
    }

    private void onClick(int request) {
        // Repeated taps inside the interval are dropped before any permission request or launch.
        if (!checkValidClick()) {
            LogUtils.info(TAG, "onClick invalid");
            return;
        }
        checkPermission(request);
    }

    private void performLaunchWallpaperPreviewActivity(int request) {
        LogUtils.info(TAG, "performLaunchWallpaperPreviewActivity");
        Bundle bundle = new Bundle();
        // Same fixed recipient id that revertWallpaper clears, so both act on the one common
        // wallpaper.
        bundle.putString("recipient_id", "commId");
        bundle.putParcelable("wallPaperMode", WallpaperMode.COMMON);
        if (request == OPTION_CLICK_CAPTURE) {
            bundle.putBoolean("isPicture", true);
        }
        Intent intent = new Intent(this, WallpaperPreviewActivity.class);
        intent.putExtras(bundle);
        // Started for a result under COMMON_WALLPAPER_REQUEST.
        ActivityHelper.startActivityForResult(this, intent, COMMON_WALLPAPER_REQUEST);
    }

    /**
     * Asks before restoring. Cancel only logs; confirm runs the clearing steps.
     */
    private void revertWallpaper() {
        GeneralAlertDialogFragment.Listener listener = new GeneralAlertDialogFragment.Listener() {
            @Override
            public void onConfirm() {
                // Reports an analytics event under a fixed id before the wallpaper is cleared.
                HaHelper.onEvent("9103");
                // 删除缓存文件
                WallpaperMediaUtil.delHistoryCacheFile("commId");
                // 移除缓存
                WallpaperLruCache.getInstance().remove("commId");
                // 删除壁纸
                WallpaperManager.getInstance().setWallpaper(WallpaperMode.COMMON,
                    new WallpaperModel.Build().recipientId("commId")
                        .status(1001)
                        .build());
                // The toast confirms the restore after the new model has been set.
                String toastText = HiChatWallpaperSettingsActivity.this.getResources()
                    .getString(R.string.setting_background_restored_default);
                HiToast.makeHiText(HiChatWallpaperSettingsActivity.this, toastText, Toast.LENGTH_SHORT).show();
                LogUtils.info(TAG, "wallpaper default");
            }
            @Override
            public void onCancel() {
                LogUtils.info(TAG, "clear wallpaper default dialog, cancel called");
            }
        };
        // Positional array passed to showDialog: first slot null, then the message text and the
        // confirm and cancel labels.
        String[] titles = {null, HiChatWallpaperSettingsActivity.this.getResources().getString(R.string.
            setting_background_want_to_restore), getString(android.R.string.ok),
            getString(android.R.string.cancel)};
        GeneralAlertDialogFragment.showDialog(titles, getSupportFragmentManager(), listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // App resources are refreshed before the base class handles the configuration change.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hi_meetime_setting_wallpaper_activity);
        CommonNotchMethods.setActivityUseNotchScreen(this, true);
        getWindow().setBackgroundDrawableResource(R.color.contacts_windows_background);
        MeeTimeToolBar hiMeeTimeAboutMeeTimeToolbar = findViewById(R.id.hwtoolbar);
        // If the toolbar is missing, onCreate returns early, so no option click listeners are set.
        if (hiMeeTimeAboutMeeTimeToolbar == null) {
            LogUtils.error(TAG, "onCreate, hiMeeTimeAboutMeeTimeToolbar is null");
            return;
        }
        Toolbar hiMeeTimeAboutToolbar = hiMeeTimeAboutMeeTimeToolbar.getDelegateToolBar();
        if (hiMeeTimeAboutToolbar == null) {
            LogUtils.error(TAG, "onCreate, hiMeeTimeAboutToolbar is null");
            return;
        }
        UiUtils.initActionBar(getResources().getString(R.string.setting_background_option), hiMeeTimeAboutToolbar,
            this, true);
        BaseWindow.Companion.updateAppBarMargin(hiMeeTimeAboutToolbar);

        View gallery = findViewById(R.id.hi_chat_wallpaper_gallery);
        View capture = findViewById(R.id.hi_chat_wallpaper_capture);
        gallery.setOnClickListener(view -> {
            onClick(OPTION_CLICK_GALLERY);
        });
        capture.setOnClickListener(view -> {
            // The capture option is refused with a toast during a telephony call. This check runs
            // before the throttle, so refused taps do not move the timestamp.
            if (MediaSelectorAdapter.isTelephonyCallingNow(HiChatWallpaperSettingsActivity.this)) {
                HiToast.makeHiText(HiChatWallpaperSettingsActivity.this, R.string.ms_media_effect_calling,
                    Toast.LENGTH_SHORT).show();
            } else {
                onClick(OPTION_CLICK_CAPTURE);
            }
        });
        View reverView = findViewById(R.id.revert_background);
        // Restore uses the same throttle and timestamp as the two options.
        reverView.setOnClickListener(view -> {
            if (!checkValidClick()) {
                return;
            }
            revertWallpaper();
        });
        LinearLayout deviceParent = (LinearLayout) findViewById(R.id.device_wallpaper_parent);
        // Adds safe-area padding to the device wallpaper section.
        BaseWindow.Companion.setWholeViewSafePadding(getApplicationContext(), deviceParent);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the toolbar home item is handled; it finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            ActivityHelper.finishActivity(this);
            return true;
        }
        return false;
    }
}
