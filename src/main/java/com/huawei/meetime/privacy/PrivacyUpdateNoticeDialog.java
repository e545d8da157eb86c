/*
 * Shows a modal alert announcing a change to the privacy notice and makes the user choose.
 * Agreeing records consent locally and then syncs the privacy version and the agreement, while
 * declining finishes the host activity. showDialog is the entry point, and the fragment framework
 * then calls onCreateDialog, which builds the AlertDialog around an inflated layout whose text
 * view handles embedded links. Button colours are applied in an on-show listener, so they take
 * effect once the dialog's buttons exist.
 */
package com.huawei.meetime.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.meetime.R;
import com.huawei.meetime.login.CustomizeLinkMovementMethod;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.utils.PrivacyUtils;

import org.jetbrains.annotations.NotNull;

public class PrivacyUpdateNoticeDialog extends BaseDialogFragment {
    private static final String TAG = PrivacyUpdateNoticeDialog.class.getSimpleName();

    /**
     * A null activity is logged and ignored. Otherwise a fresh fragment is shown under the TAG
     * tag; there is no check for an existing one, so repeated calls add more instances.
     */
    public static void showDialog(FragmentActivity activity) {
        if (activity == null) {
            LogUtils.error(TAG, "activity null, return");
            return;
        }
        PrivacyUpdateNoticeDialog fragment = new PrivacyUpdateNoticeDialog();
        fragment.show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    @NotNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without an attached activity, the base fragment's default dialog is returned, and none
        // of the custom content below is built.
        Activity activity = getActivity();
        if (activity == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        String title = getString(R.string.hicall_privacy_change_notification);

        View view = LayoutInflater.from(activity).inflate(R.layout.hi_privacy_update_dialog_layout, null);
        TextView dialogContentView = view.findViewById(R.id.hicall_privacy_update_dialog_text);
        dialogContentView.setMovementMethod(CustomizeLinkMovementMethod.getInstance(activity));
        // The link movement method is set on the text view so clickable spans inside the notice
        // text respond to taps.
        dialogContentView.setText(PrivacyUtils.getPrivacyUpdateNoticeString(activity));

        // The theme is looked up by name at runtime. getIdentifier returns 0 when the name is
        // unknown, and the builder then falls back to its default alert theme.
        int theme = getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);

        AlertDialog privacyUpdateDialog = new AlertDialog.Builder(activity, theme)
                .setView(view)
                .setTitle(title)
                .setPositiveButton(R.string.terms_agree, (dialog, which) -> {
                    // On agree, the privacy status is saved as true first, then the local version
                    // sync and the server agreement sync run through PrivacyHelper's singleton.
                    dialog.dismiss();
                    SharedPreferencesUtils.savePrivacyStatus(activity, true);
                    PrivacyUtils.syncPrivacyVersion();
                    PrivacyHelper.getInstance().syncPrivacyAgreeToServer();
                })
                .setNegativeButton(R.string.terms_cancel, (dialog, which) -> {
                    // Declining closes the whole host activity, so the screen behind cannot be
                    // used without agreeing.
                    dialog.dismiss();
                    activity.finish();
                })
                .create();

        // getButton is called inside the show listener because the positive and negative buttons
        // are only available after the dialog is shown.
        privacyUpdateDialog.setOnShowListener(dialogInterface -> {
            privacyUpdateDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                    ContextCompat.getColorStateList(activity, R.color.hi_button_text_color));
            privacyUpdateDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                    ContextCompat.getColorStateList(activity, R.color.hi_button_text_color));
        });

        // 不可取消
        setCancelable(false);
        // With cancelable set to false, back presses and outside taps do not dismiss the dialog,
        // so the two buttons are the only way out.
        return privacyUpdateDialog;
    }
}
