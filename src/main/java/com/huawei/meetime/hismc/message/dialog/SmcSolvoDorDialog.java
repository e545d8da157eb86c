/*
 * Fragment dialog that invites the user to apply for a crowd test. Apply starts the request
 * through ApplySolvoDor when the network is available; otherwise it shows a network dialog and
 * keeps this one open. Cancel stores the need_apply status. Each path that dismisses records event
 * 9063, with inputType 2 for apply and 1 for cancel. The host context and fragment manager are
 * kept in static fields so the listeners can pass them on, and onDismiss clears them.
 */
package com.huawei.meetime.hismc.message.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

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
import com.huawei.meetime.hismc.message.utils.SmcCommonUtils;
import com.huawei.meetime.platformapi.message.smc.SmcSpHelperApi;

import java.util.LinkedHashMap;

/**
 * 中继卫星众测提示弹窗
 *
 */
public class SmcSolvoDorDialog extends BaseDialogFragment {
    private static final String TAG = "SmcSolvoDorDialog";
    /**
     * Scenario value passed to ApplySolvoDor.solvoDorApply when the user applies.
     */
    private static final int CROWD_TEST_SCENARIO_APPLY = 1;
    /**
     * Static, so the context and manager of the last host shown are kept until the dialog is dismissed.
     */
    private static Context mContext;
    /**
     * Set by showDialog and again from getParentFragmentManager in onCreateDialog, so a dialog
     * rebuilt without a showDialog call still has a manager.
     */
    private static FragmentManager mManager;

    /**
     * 显示对话框
     *
     * @param fragmentManager Activity fragmentManager
     */
    public static void showDialog(final FragmentManager fragmentManager) {
        // A null manager is logged and nothing is shown or stored.
        if (fragmentManager == null) {
            LogUtils.error(TAG, "showDialog manager is null");
            return;
        }

        mManager = fragmentManager;
        SmcSolvoDorDialog smcSolvoDorDialog = new SmcSolvoDorDialog();
        smcSolvoDorDialog.show(fragmentManager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity hostActivity = getActivity();
        mContext = hostActivity;
        mManager = getParentFragmentManager();
        // An inactive host gets the base dialog, with no title, message or buttons.
        if (!ActivityHelper.isActivityActive(hostActivity)) {
            return super.onCreateDialog(savedInstanceState);
        }

        int resId = mContext.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        // With cancel and touch-outside both off, only the buttons close this dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, resId).setCancelable(false);
        builder.setTitle(mContext.getResources().getString(R.string.im_smc_crowd_test_apply_title));
        builder.setMessage(mContext.getResources().getString(R.string.im_smc_crowd_test_apply_text));
        builder.setNegativeButton(SmcCommonUtils.getColoredString(R.string.cancel_dialog, R.color.meetime_green),
                new OnNegativeClickListener());
        builder.setPositiveButton(SmcCommonUtils.getColoredString(R.string.im_smc_crowd_test_dialog_apply,
                R.color.meetime_green), new OnPositiveClickListener());
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /**
     * Clears both statics on every dismissal, whichever path led to it.
     */
    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        mContext = null;
        mManager = null;
    }

    private class OnPositiveClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Without a network the dialog stays open and no event is recorded, so the user can
            // press apply again.
            if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
                SmcCommonUtils.showNetworkDisableDialog(mContext, getActivity(), mManager);
                return;
            }
            // The request starts before dismiss, and the event is recorded after it.
            ApplySolvoDor.solvoDorApply(CROWD_TEST_SCENARIO_APPLY, null);
            dismiss();
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("inputType", "2");
            HaHelper.onEvent("9063", params);
        }
    }

    private class OnNegativeClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Stores the status before dismissing; nothing is requested in this path.
            SmcSpHelperApi.create().setSmcStatus("need_apply");
            dismiss();
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("inputType", "1");
            HaHelper.onEvent("9063", params);
        }
    }
}
