/*
 * Shows a non-cancelable alert dialog about permissions that were denied, and reports the outcome
 * to PermissionManager. onCreate either reuses a PermissionHintDialog restored under its tag or
 * shows a new one. The dialog builds itself from the activity's launching intent: it filters the
 * denied list and shows either a single message or a list of up to five rows. Cancel and back
 * report the close to the manager and finish with RESULT_CANCELED. The settings button calls
 * PermissionManager.startSetting, and results that come back with request code 6 are checked again
 * in onActivityResult.
 */
package com.huawei.hiuikit.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.hiuikit.R;
import com.huawei.hiuikit.utils.PermissionUtils;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Shows a dialog for denied permissions that leads the user to the settings page.
 */
public class PermissionDeniedDialogActivity extends FragmentActivity {
    private static final String TAG = PermissionDeniedDialogActivity.class.getSimpleName();

    /**
     * Applied in scaled-pixel units to the custom title text in onCreateDialog.
     */
    private static final int TITLE_SIZE = 20;

    /**
     * Intent序列化，标注是否新调启动弹框
     */
    protected static final String EXTRA_IS_BUILD = "is_build";

    /**
     * Key of the string list the dialog reads from the activity intent. Its first raw entry, not a
     * filtered one, decides the single-permission title, the label and the settings mode.
     */
    public static final String EXTRA_DENY_PERMISSIONS = "deny_permissions";

    private boolean isBuild = false;

    /**
     * Holds the dialog fragment that was found by tag or newly shown; onDestroy dismisses its
     * dialog and clears this field.
     */
    private DialogFragment mDialogFragment;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 6 is handled; any other code reaches only the superclass. The recheck
        // uses the "request_permissions" extra rather than the denied list.
        if (requestCode == 6) {
            List<String> requestPermissions = IntentHelper
                    .getStringArrayListExtra(getIntent(), "request_permissions");

            // The result of this check chooses between the close callback and the success
            // callback, and it also sets the activity result.
            boolean hasPermission = PermissionManager.getInstance(this).checkSelfPermission(requestPermissions);

            if (!hasPermission) {
                PermissionManager.getInstance(this).onCloseDeniedDialog(getIntent());
            } else {
                PermissionManager.getInstance(this).onActivityResult(this, requestCode, getIntent());
            }

            // Returns RESULT_OK only when the recheck passed, then finishes without a transition
            // animation.
            setResult(hasPermission ? RESULT_OK : RESULT_CANCELED);
            ActivityHelper.finishActivityNotAnimate(this);
        }
    }

    @Override
    public void onBackPressed() {
        // A back press that reaches the activity is handled like the dialog's cancel button: it
        // notifies the manager, sets a cancelled result and finishes.
        super.onBackPressed();
        PermissionManager.getInstance(this).onCloseDeniedDialog(getIntent());
        setResult(RESULT_CANCELED);
        ActivityHelper.finishActivity(this);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Resources are refreshed before the superclass handles the change, and orientation
        // handling is applied again afterwards.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
        AppUtils.checkAndUpdateScreenOrientation(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Runs before any content is attached, which requestWindowFeature requires; a colour of 0
        // makes both system bars fully transparent.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setNavigationBarColor(0);
        getWindow().setStatusBarColor(0);

        isBuild = IntentHelper.getBooleanExtra(getIntent(), EXTRA_IS_BUILD, false);

        final String className = PermissionHintDialog.class.getSimpleName();
        // After the activity is recreated, the FragmentManager restores the dialog under the same
        // simple-name tag that show() uses, so this lookup finds it.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(className);
        if (fragment instanceof DialogFragment) {
            mDialogFragment = (DialogFragment) fragment;
        }

        // An existing dialog with no rebuild flag finishes the activity instead of showing a
        // second copy; in every other case a new dialog is shown and kept.
        if (mDialogFragment != null && !isBuild) {
            ActivityHelper.finishActivity(this);
        } else {
            mDialogFragment = PermissionHintDialog.show(getSupportFragmentManager());
        }
        AppUtils.checkAndUpdateScreenOrientation(this);
    }

    @Override
    public void onDestroy() {
        if (mDialogFragment != null) {
            // The Optional chain copes with a fragment whose dialog has not been created or has
            // already been released, since getDialog then returns null.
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

    public static class PermissionHintDialog extends BaseDialogFragment {
        private static final String TAG = PermissionHintDialog.class.getSimpleName();

        /**
         * Shows the fragment under the class's simple name, which is the tag onCreate looks up.
         */
        public static PermissionHintDialog show(FragmentManager fm) {
            PermissionHintDialog fragment = new PermissionHintDialog();
            fragment.setTargetFragment(null, 1);
            fragment.show(fm, TAG);
            return fragment;
        }

        private void setButtonTextColor(Activity activity, Button button) {
            button.setTextColor(ContextCompat.getColor(activity, R.color.basic_theme_color));
        }

        /**
         * Returns true only for a non-empty permission from the listed set that the set does not
         * already cover. The read and write pairs for call log, storage and contacts count as one
         * entry, so the first of each pair wins. For example, [READ_CONTACTS, WRITE_CONTACTS,
         * CAMERA] keeps {READ_CONTACTS, CAMERA}.
         */
        private boolean checkPermissionCanAdd(String permission, Set<String> permissionList) {
            if (TextUtils.isEmpty(permission)) {
                return false;
            }

            switch(permission) {
                case Manifest.permission.READ_CALL_LOG:
                    return !(permissionList.contains(permission)
                            || permissionList.contains(Manifest.permission.WRITE_CALL_LOG));
                case Manifest.permission.WRITE_CALL_LOG:
                    return !(permissionList.contains(permission)
                            || permissionList.contains(Manifest.permission.READ_CALL_LOG));
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    return !(permissionList.contains(permission)
                            || permissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    return !(permissionList.contains(permission)
                            || permissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE));
                case Manifest.permission.READ_CONTACTS:
                    return !(permissionList.contains(permission)
                            || permissionList.contains(Manifest.permission.WRITE_CONTACTS));
                case Manifest.permission.WRITE_CONTACTS:
                    return !(permissionList.contains(permission)
                            || permissionList.contains(Manifest.permission.READ_CONTACTS));
                case Manifest.permission.READ_PHONE_STATE:
                case Manifest.permission.CALL_PHONE:
                case Manifest.permission.CAMERA:
                case Manifest.permission.RECORD_AUDIO:
                    return !permissionList.contains(permission);
                case Manifest.permission.SYSTEM_ALERT_WINDOW:
                    return !permissionList.contains(permission);
                // Any permission not listed is dropped from the dialog.
                default:
                    return false;
            }
        }

        /**
         * Filters only lists with more than one entry, so a null or single-entry list gives an
         * empty result. The output follows HashSet iteration order, not input order. For example,
         * [CAMERA, CAMERA] gives [CAMERA], whose size of 1 makes the dialog single.
         */
        private List<String> filterRepeatsPermission(List<String> permissions) {
            List<String> permissionList = new ArrayList<>();
            Set<String> permissionSet = new HashSet<>();
            if (permissions != null && permissions.size() > 1) {
                for (String permission : permissions) {
                    if (checkPermissionCanAdd(permission, permissionSet)) {
                        permissionSet.add(permission);
                    }
                }
            }

            // Copies the set into a new ArrayList, so the result is a list that orderPermissions
            // can reorder in place.
            if (permissionSet.size() > 0) {
                for (String permission : permissionSet) {
                    Optional.ofNullable(permission).ifPresent(item -> permissionList.add(item));
                }
            }
            return permissionList;
        }

        /**
         * This is the only ordering applied on top of the arbitrary set order. When CALL_PHONE and
         * READ_PHONE_STATE are both present, they become the first two entries with CALL_PHONE
         * first, unless CALL_PHONE already sits directly before READ_PHONE_STATE. For example,
         * [CAMERA, READ_PHONE_STATE, CALL_PHONE] gives posCall 2 and posPhone 1, so the list
         * becomes [CALL_PHONE, READ_PHONE_STATE, CAMERA].
         */
        private List<String> orderPermissions(List<String> permissions) {
            List<String> newPermissions = filterRepeatsPermission(permissions);
            // 权限排序
            if (newPermissions.contains(Manifest.permission.CALL_PHONE)
                    && newPermissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                // 打电话和读取手机状态
                int posCall = newPermissions.indexOf(Manifest.permission.CALL_PHONE);
                int posPhone = newPermissions.indexOf(Manifest.permission.READ_PHONE_STATE);
                if (posCall == posPhone - 1) {
                    // Here the pair is already adjacent and in order, so it is left wherever it
                    // sits, not necessarily at the front.
                    return newPermissions;
                } else {
                    newPermissions.remove(Manifest.permission.CALL_PHONE);
                    newPermissions.remove(Manifest.permission.READ_PHONE_STATE);
                    // Inserting READ_PHONE_STATE at 0 and then CALL_PHONE at 0 pushes
                    // READ_PHONE_STATE to index 1.
                    newPermissions.add(0, Manifest.permission.READ_PHONE_STATE);
                    newPermissions.add(0, Manifest.permission.CALL_PHONE);
                    return newPermissions;
                }
            }
            return newPermissions;
        }

        /**
         * Null dialog or context leaves the dialog without content. The multi path shows a list of
         * permission rows, and the single path shows a plain message.
         */
        private void setDialogContent(AlertDialog dialog, ContextThemeWrapper contextThemeWrapper,
                                      List<String> permissions, boolean isMulti, CharSequence permissionLabel) {
            if (dialog == null || contextThemeWrapper == null) {
                return;
            }

            if (isMulti) {
                // Filters the raw list again, so the rows are the same deduplicated set whose size
                // made isMulti true.
                List<String> newPermissions = orderPermissions(permissions);
                final View contentView = LayoutInflater.from(contextThemeWrapper)
                        .inflate(R.layout.permission_denied_dialog, null);
                RecyclerView rvPermission = contentView.findViewById(R.id.rv_permission);
                rvPermission.setLayoutManager(new LinearLayoutManager(contextThemeWrapper));
                PermissionPreviewAdapter previewAdapter = new PermissionPreviewAdapter(contextThemeWrapper,
                        newPermissions);
                rvPermission.setAdapter(previewAdapter);
                dialog.setView(contentView);
            } else {
                dialog.setMessage(permissionLabel);
            }
        }

        /**
         * With cancelable turned off, neither back nor a touch outside closes the dialog. The key
         * listener returns true for KEYCODE_BACK, which consumes the back key. Button colours are
         * set in the show listener because AlertDialog's buttons do not exist until the dialog is
         * shown.
         */
        private void setDialogInfo(Activity activity, AlertDialog dialog) {
            // 禁止返回、点击空白处消失
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnShowListener(dialogInterface -> {
                setButtonTextColor(activity, dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
                setButtonTextColor(activity, dialog.getButton(DialogInterface.BUTTON_POSITIVE));
            });
            dialog.setOnKeyListener((dialogInterface, keyCode, event)
                    -> (keyCode == KeyEvent.KEYCODE_BACK));

        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Each early return below falls back to the superclass dialog when there is no
            // activity, no denied list, or an empty title or label.
            Activity activity = getActivity();
            if (activity == null) {
                return super.onCreateDialog(savedInstanceState);
            }
            Intent intent = activity.getIntent();
            List<String> permissions = IntentHelper.getStringArrayListExtra(intent,
                    EXTRA_DENY_PERMISSIONS);

            if (permissions == null || permissions.isEmpty()) {
                return super.onCreateDialog(savedInstanceState);
            }

            String permission = permissions.get(0);
            // True only when at least two distinct groups from the listed set survive filtering;
            // otherwise the first entry's own title is used.
            boolean isMulti = filterRepeatsPermission(permissions).size() > 1;
            String permissionTitle = isMulti ? activity.getResources().
                    getString(R.string.permission_check_title) : PermissionUtils.getPermissionTitle(activity, permission);

            // This label is computed for the first entry even in multi mode. It must still be
            // non-empty, or the check below falls back although the list would not show it.
            CharSequence permissionLabel = PermissionUtils.getPermissionLabel(activity, permission);
            // The mere presence of this extra, whatever its value, replaces the label with the
            // speed-dial contacts reason taken from the application context.
            if (IntentHelper.hasExtra(intent, "from_speed_dial")) {
                permissionLabel = AppHolder.getInstance().getContext()
                        .getApplicationContext().getString(R.string.permission_reason_contacts_in_speed_dial);
            }

            if (TextUtils.isEmpty(permissionTitle) || TextUtils.isEmpty(permissionLabel)) {
                return super.onCreateDialog(savedInstanceState);
            }

            // 创建Theme上下文
            int themeId = activity.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(activity, themeId);
            // 创建Dialog
            final AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);

            final View dialogTitleView = LayoutInflater.from(contextThemeWrapper)
                    .inflate(R.layout.permission_denied_dialog_title, null);
            TextView tvDialogTitle = dialogTitleView.findViewById(R.id.tv_dialog_title);

            tvDialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_SIZE);
            tvDialogTitle.setText(permissionTitle);

            AlertDialog dialog = builder
                    .setCustomTitle(dialogTitleView)
                    .setNegativeButton(getString(R.string.cancel_dialog), (dialogInterface, which) -> {
                        // 取消，关闭弹框
                        PermissionManager.getInstance(activity).onCloseDeniedDialog(intent);
                        activity.setResult(RESULT_CANCELED);
                        ActivityHelper.finishActivityWithoutAnim(activity);
                    })
                    .setPositiveButton(getString(R.string.hicall_enter_setting),
                            (dialogInterface, which) -> {
                                // The settings button does not finish the activity, which waits
                                // for onActivityResult. The flag is true only when the first raw
                                // entry is SYSTEM_ALERT_WINDOW; for example, [SYSTEM_ALERT_WINDOW,
                                // CAMERA] shows a list yet still passes true.
                                if (TextUtils.equals(permission, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                                    PermissionManager.startSetting(activity, true);
                                } else {
                                    PermissionManager.startSetting(activity, false);
                                }

                            })
                    .create();

            // Content and behaviour are attached after create() but before the fragment shows the
            // dialog, which is when setView and setMessage still take effect.
            setDialogContent(dialog, contextThemeWrapper, permissions, isMulti, permissionLabel);
            setDialogInfo(activity, dialog);
            return dialog;
        }
    }

    /**
     * Binds one row per permission, with an icon, a name and an explanatory label, each looked up
     * through PermissionUtils.
     */
    public static class PermissionPreviewAdapter extends
            RecyclerView.Adapter<PermissionPreviewAdapter.PermissionPreviewViewHolder> {

        /**
         * Holds the caller's list itself, so later changes to that list change what the adapter
         * binds.
         */
        private List<String> mPerDataList;
        private Context mContext;

        public class PermissionPreviewViewHolder extends RecyclerView.ViewHolder {

            private ImageView perImg;
            private TextView perName;
            private TextView perIntroduction;

            public PermissionPreviewViewHolder(@NonNull View itemView) {
                super(itemView);

                perImg = itemView.findViewById(R.id.iv_permission);
                perName = itemView.findViewById(R.id.tv_permission_name);
                perIntroduction = itemView.findViewById(R.id.tv_permission_Introduction);
            }
        }

        @NonNull
        @Override
        public PermissionPreviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.permission_denied_dialog_item,
                    parent, false);
            return new PermissionPreviewViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull PermissionPreviewViewHolder holder, int position) {
            // Skips binding for any position past the end of the list.
            if (position < mPerDataList.size()) {
                holder.perImg
                        .setImageResource(PermissionUtils.getPermissionResource(mPerDataList.get(position)));
                holder.perName
                        .setText(PermissionUtils.getPermissionName(
                                mContext, mPerDataList.get(position)));
                holder.perIntroduction
                        .setText(PermissionUtils.getPermissionLabel(
                                mContext, mPerDataList.get(position)));
            }
        }

        public PermissionPreviewAdapter(Context context, List<String> perDataList) {
            mContext = context;
            mPerDataList = perDataList;
        }


        @Override
        public int getItemCount() {
            // Caps the list at five rows: seven permissions show five, and a null list shows none.
            return mPerDataList == null ? 0 : (mPerDataList.size() > 5 ? 5 : mPerDataList.size());
        }
    }
}
