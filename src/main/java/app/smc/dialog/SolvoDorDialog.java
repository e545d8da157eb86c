/*
 * Shows a two-button dialog fragment that either applies through ApplySolvoDor or sets a
 * need_apply status. showDialog saves the FragmentManager and onCreateDialog saves the host
 * activity in static fields. The apply listener hands both to the network error dialog when no
 * network is available. onDestroy clears each field only if it still belongs to this dialog, so a
 * newer dialog's values survive. Each completed choice sends the same event, told apart by
 * inputType.
 */
package app.smc.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hismc.framework.solvodor.ApplySolvoDor;
import com.huawei.meetime.hismc.message.R;
import com.huawei.meetime.platformapi.message.smc.SmcSpHelperApi;

import im.smc.SmcCommonUtils;

import java.util.LinkedHashMap;

public class SolvoDorDialog extends BaseDialogFragment {

    /**
     * Static, so it outlives the fragment that set it, until onDestroy clears it.
     */
    public static Context appContext;
    public static FragmentManager fragmentManager;

    /**
     * Returns the activity saved by the last onCreateDialog, or null before any and once that
     * dialog is destroyed.
     */
    public static Context getAppContext() {
        return appContext;
    }

    public static FragmentManager getManager() {
        return fragmentManager;
    }

    /**
     * show dialog
     *
     * @param manager The FragmentManager this fragment will be added to.
     */
    public static void showDialog(FragmentManager manager) {
        // A null manager shows nothing and leaves the previously saved manager unchanged.
        if (manager == null) {
            LogUtils.error("SmcSolvoDorDialog", "showDialog manager is null");
            return;
        }
        fragmentManager = manager;
        new SolvoDorDialog().show(manager, "SmcSolvoDorDialog");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        appContext = getActivity();
        // appContext has already been replaced by this activity even on this path; onDestroy
        // clears it later.
        if (!ActivityHelper.isActivityActive(activity)) {
            return super.onCreateDialog(savedInstanceState);
        }
        int style = appContext.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext, style).setCancelable(false);

        // set title
        builder.setTitle(appContext.getResources().getString(R.string.im_smc_crowd_test_apply_title));

        // set text
        builder.setMessage(appContext.getResources().getString(R.string.im_smc_crowd_test_apply_text));

        // set cancel button
        builder.setNegativeButton(SmcCommonUtils.getColoredText(R.string.cancel_dialog,
                R.color.meetime_green), new CancelClickListener());

        // set ok button
        builder.setPositiveButton(SmcCommonUtils.getColoredText(R.string.im_smc_crowd_test_dialog_apply,
                R.color.meetime_green), new ApplyClickListener());

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Comparing identities means an older dialog destroyed after a newer one was created
        // leaves the newer activity in place.
        if (appContext == getActivity()) {
            appContext = null;
        }
        // The manager holds its host activity too, so it is dropped with this dialog.
        if (fragmentManager == getFragmentManager()) {
            fragmentManager = null;
        }
    }

    public class ApplyClickListener implements AlertDialog.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Without a network, only the error dialog is shown: this dialog stays open and no
            // event is sent.
            if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
                SmcCommonUtils.showNetworkErrorDialog(SolvoDorDialog.getAppContext(),
                        getActivity(), SolvoDorDialog.getManager());
            } else {
                // The apply call gets 1 and null as they stand, and the event that follows records
                // inputType 2 for apply.
                ApplySolvoDor.solvoDorApply(1, null);
                dismiss();

                LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
                hashMap.put("inputType", "2");
                HaHelper.onEvent("9063", hashMap);
            }
        }
    }

    public class CancelClickListener implements AlertDialog.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Cancel stores the need_apply status before dismissing and reports inputType 1.
            SmcSpHelperApi.create().setSmcStatus("need_apply");
            dismiss();
            LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
            hashMap.put("inputType", "1");
            HaHelper.onEvent("9063", hashMap);
        }

    }
}
