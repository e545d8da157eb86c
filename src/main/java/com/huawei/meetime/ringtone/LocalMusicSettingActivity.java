/*
 * Screen for picking a local music file as a ringtone, gated on read access to external storage.
 * If the permission is held, onCreate picks up the LocalMusicSettingFragment declared in the
 * layout; otherwise it requests the permission with request code 5. When the result arrives,
 * onRequestPermissionsResult either repeats that setup or stores the denied permissions in the
 * intent and shows a hint dialog. setResult hands back through the fragment once it is known, and
 * onDestroy dismisses any dialog still on screen.
 */
package com.huawei.meetime.ringtone;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.permission.PermissionDeniedDialogActivity;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.R;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.ArrayList;
import java.util.Optional;

/**
 * 铃声本地音乐选择列表
 */
public class LocalMusicSettingActivity extends BaseRingtoneSettingActivity {
    private static final String TAG = LocalMusicSettingActivity.class.getSimpleName();
    private static final String EXTRA_DENY_PERMISSIONS = "deny_permissions";

    /**
     * Set only when the permission is held and the layout fragment is found. Otherwise it stays
     * null, and setResult then finishes with a bare RESULT_OK.
     */
    private LocalMusicSettingFragment mFragment;

    private DialogFragment mDialogFragment;

    /**
     * Pairs permissions and results by index; a permission with no matching result is treated as
     * denied, and an empty result (an interrupted request) counts as the storage permission denied.
     */
    private ArrayList<String> getDeniedPermissions(String[] permissions, int[] grantResults) {
        ArrayList<String> deniedPermissions = new ArrayList<>();
        int size = grantResults.length;
        int index = 0;
        for (String permission : permissions) {
            // Example: permissions [A, B] with results [GRANTED] gives [B], because B has no
            // result; results [GRANTED, DENIED] also give [B].
            if (index >= size || grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
            index++;
        }
        if (size == 0 && deniedPermissions.isEmpty()) {
            deniedPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        LogUtils.info(TAG, "getDeniedPermissions:" + deniedPermissions);
        return deniedPermissions;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(config);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hi_meetime_local_music_setting_activity);
        UiUtils.setActivityUseNotchScreen(this, true);
        // If the toolbar cannot be set up, onCreate stops here, and no permission check, request
        // or fragment lookup happens.
        if (!RingtoneHelper.initRingtoneToolBar(this, R.id.hwtoolbar,
                R.string.local_music)) {
            return;
        }
        Optional.ofNullable(this)
                .ifPresent(activity -> {
                    ArrayList<String> permissionsList = new ArrayList<String>();
                    permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    // 是否拥有读取外部存储的权限
                    if (PermissionManager.getInstance(activity).checkSelfPermission(permissionsList)) {
                        LoginUtils.setImmersive(activity);
                        UiUtils.makeNavBarImmersive(activity, true);
                        // The fragment comes from the content layout set above, so it is found by
                        // id rather than added by a transaction.
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        Fragment settingFragment = fragmentManager
                                .findFragmentById(R.id.hi_meetime_local_music_setting_fragment);
                        if (settingFragment instanceof LocalMusicSettingFragment) {
                            mFragment = (LocalMusicSettingFragment) settingFragment;
                        }
                    } else {
                        LogUtils.info(TAG, "onCreate: has not permission");
                        // 请求码 5：读取外部存储以选择本地音乐
                        ActivityCompat.requestPermissions(activity, permissionsList.toArray(new String[0]), 5);
                    }
                });
    }

    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy");
        super.onDestroy();
        // activity销毁时关闭仍在显示的dialog
        Optional.ofNullable(mDialogFragment)
                .map(DialogFragment::getDialog)
                .ifPresent(dialog -> {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                });
        // Drops the reference so the destroyed activity no longer holds the dialog fragment.
        mDialogFragment = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Guards against null arrays despite the annotations; in that case nothing else runs, not
        // even the superclass handler.
        if (permissions == null || grantResults == null) {
            LogUtils.error(TAG, "permissions or grantResults is null");
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.info(TAG, "onRequestPermissionsResult requestCode:" + requestCode);
        switch (requestCode) {
            // Matches the request code passed to requestPermissions in onCreate; any other code is
            // only logged.
            case 5:
                ArrayList<String> deniedPermissions = getDeniedPermissions(permissions, grantResults);
                // 允许授权
                if (deniedPermissions.isEmpty()) {
                    // Repeats the granted branch of onCreate, including its early return when the
                    // toolbar setup fails.
                    if (!RingtoneHelper.initRingtoneToolBar(this, R.id.hwtoolbar,
                            R.string.local_music)) {
                        return;
                    }
                    LoginUtils.setImmersive(this);
                    UiUtils.makeNavBarImmersive(this, true);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    Fragment settingFragment = fragmentManager.findFragmentById(
                            R.id.hi_meetime_local_music_setting_fragment);
                    if (settingFragment instanceof LocalMusicSettingFragment) {
                        mFragment = (LocalMusicSettingFragment) settingFragment;
                    }
                } else {
                    LogUtils.info(TAG, "onRequestPermissionsResult Denied permissions:" + deniedPermissions);
                    Intent intent = getIntent();
                    // The denied list is written into this activity's own intent under
                    // EXTRA_DENY_PERMISSIONS before the hint dialog is shown.
                    if (intent != null) {
                        intent.putStringArrayListExtra(EXTRA_DENY_PERMISSIONS, deniedPermissions);
                    }
                    // Kept in a field so onDestroy can dismiss the dialog if it is still showing.
                    mDialogFragment = PermissionDeniedDialogActivity.PermissionHintDialog
                            .show(getSupportFragmentManager());
                }
                break;
            default:
                LogUtils.info(TAG, "onRequestPermissionsResult other requestCode:" + requestCode);
        }
    }

    @Override
    public void setResult() {
        // With the fragment known, the result comes from it. Without it (permission denied or
        // toolbar setup failed), the activity returns RESULT_OK with no data and finishes.
        if (mFragment != null) {
            mFragment.returnBackIntentUri(this);
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }
}
