/*
 * Checks the contacts permission set and finishes with RESULT_OK or RESULT_CANCELED for its
 * caller. If everything is already granted it finishes immediately. Otherwise it requests the
 * permissions, and if any are denied it either shows a denial hint dialog or calls
 * PermissionManager.startSetting, depending on an intent flag. Request code 6 in onActivityResult
 * re-checks the full set and finishes with the matching result.
 */
package com.huawei.meetime.exported;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.permission.PermissionDeniedDialogActivity;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Optional;

public class CheckContactsProviderPermissionActivity extends FragmentActivity {
    private static final String TAG = CheckContactsProviderPermissionActivity.class.getSimpleName();

    /**
     * Intent extra key. When the extra is absent, onCreate stores false, replacing the field's
     * initial true.
     */
    private static final String IS_SHOW_DENY_DIALOG = "IS_SHOW_DENY_DIALOG";

    private DialogFragment mDialogFragment;

    private boolean isShowDenyDialog = true;

    /**
     * Pairs each name with the result at the same index. Names beyond grantResults' length are not
     * counted as denied. For example, ["A","B"] with [GRANTED, DENIED] returns ["B"].
     */
    private ArrayList<String> getDeniedPermissions(String[] permissions, int[] grantResults) {
        ArrayList<String> list = new ArrayList<>();
        int len = grantResults.length;
        int index = 0;
        for (String str : permissions) {
            if (index < len) {
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    list.add(str);
                }
            }
            index++;
        }
        LogUtils.info(TAG, "getDeniedPermissions: " + list);
        return list;
    }

    private ArrayList<String> getPermissions() {
        // Returns a new list each time, so callers can modify it without touching the shared
        // constant.
        return new ArrayList<>(PermissionContactsUtil.CONTACT_REQUEST_PERMISSIONS);
    }

    private void setResultAndFinish(int result) {
        LogUtils.info(TAG, "setResultAndFinish: result:" + result);
        setResult(result);
        ActivityHelper.finishActivityNotAnimate(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(TAG, "onActivityResult: requestCode:" + requestCode);
        // Any permission still missing gives RESULT_CANCELED.
        if (requestCode == 6) {
            if (PermissionManager.getInstance(this).checkSelfPermission(getPermissions())) {
                setResultAndFinish(Activity.RESULT_OK);
            } else {
                setResultAndFinish(Activity.RESULT_CANCELED);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(CheckContactsProviderPermissionActivity.this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShowDenyDialog = IntentHelper.getBooleanExtra(getIntent(), IS_SHOW_DENY_DIALOG, false);
        LogUtils.info(TAG, "onCreate: isShowDenyDialog:" + isShowDenyDialog);
        ArrayList<String> permissions = getPermissions();
        if (PermissionManager.getInstance(this).checkSelfPermission(permissions)) {
            setResultAndFinish(Activity.RESULT_OK);
        } else {
            // Request code 5 is never checked; onRequestPermissionsResult handles whatever result
            // arrives.
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 5);
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy: ");
        // Dismisses a dialog that is still showing so it does not outlive this activity.
        if (mDialogFragment != null) {
            Optional.ofNullable(mDialogFragment)
                .map(DialogFragment::getDialog)
                .ifPresent(dialog -> {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                });
        }
        mDialogFragment = null;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        LogUtils.info(TAG, "onRequestPermissionsResult: permissions: " + Arrays.toString(permissions)
            + ",grantResults:" + Arrays.toString(grantResults));
        // Android delivers empty arrays when a request is interrupted. The activity then stays
        // open with no result set.
        if (permissions.length == 0) {
            return;
        }
        ArrayList<String> permissionList = getDeniedPermissions(permissions, grantResults);
        if (permissionList.size() == 0) {
            setResultAndFinish(Activity.RESULT_OK);
            return;
        }

        if (isShowDenyDialog) {
            Intent intent = getIntent();
            if (intent != null) {
                // Stores the full permission set, not only the denied ones, under
                // "deny_permissions".
                intent.putStringArrayListExtra("deny_permissions", getPermissions());
            }
            // Neither branch finishes the activity here; the result is set later, for example in
            // onActivityResult.
            mDialogFragment = PermissionDeniedDialogActivity.PermissionHintDialog.show(getSupportFragmentManager());
        } else {
            PermissionManager.startSetting(this, false);
        }
    }
}
