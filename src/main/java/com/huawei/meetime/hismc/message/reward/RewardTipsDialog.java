/*
 * Shows a one-off, non-cancelable tip dialog for a pending reward notice held by the reward info
 * manager. The static entry point decides whether a tip is due. It takes the tip from the manager
 * with cloneAndClearRewardTip, hands it to a new fragment and reports an analytics event with the
 * tip's scene and remaining count. When the fragment builds its dialog, the tip type picks the
 * message and the button action. A type without a case gives no builder, and the fragment
 * dismisses itself. The EXPIRED_FREE_END_TIME type shows an update prompt whose button calls
 * UpdateUtil.removeNoReminderNewVersion and starts a version check.
 */
package com.huawei.meetime.hismc.message.reward;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NumericUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hismc.framework.rewardconfig.RewardInfoManager;
import com.huawei.meetime.hismc.framework.rewardconfig.RewardTipInfo;
import com.huawei.meetime.hismc.framework.utils.UpdateUtil;
import com.huawei.meetime.hismc.message.R;
import com.huawei.meetime.hismc.message.update.SmcUpdateManager;

import java.util.LinkedHashMap;

public class RewardTipsDialog extends BaseDialogFragment {
    private static final String TAG = "RewardTipsDialog";
    /**
     * Starts as a fresh empty tip; show replaces it with the tip taken from the manager before the
     * fragment is added.
     */
    private RewardTipInfo scenario = new RewardTipInfo();
    /**
     * Captured in onCreateDialog and used by createAlertDialogBuilder, which therefore must run
     * after it is set.
     */
    private Context mContext;

    public void setScenario(RewardTipInfo scenario) {
        this.scenario = scenario;
    }

    private RewardTipInfo getScenario() {
        return scenario;
    }

    /**
     * Shows the pending reward tip dialog, if there is one.
     *
     * @param fragmentManager manager used to show the dialog
     * @param activity must not be null
     */
    public static void showDialogFragment(FragmentManager fragmentManager, Activity activity) {
        LogUtils.info(TAG, "showDialogFragment");
        if (fragmentManager == null || activity == null) {
            LogUtils.warn(TAG, "params is invalid");
            return;
        }

        RewardTipsDialog rewardTipsDialog = new RewardTipsDialog();
        // An update-version tip is shown only when the network is unavailable; with a network it
        // is cleared instead, with no dialog and no event. Without such a tip, any other pending
        // reward tip is shown.
        if (RewardInfoManager.getInstance().hasUpdateVersionTip()) {
            if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
                LogUtils.info(TAG, "show update version dialog");
                show(fragmentManager, rewardTipsDialog);
            } else {
                RewardInfoManager.getInstance().clearRewardTip();
            }
        } else if (RewardInfoManager.getInstance().hasRewardTip()) {
            show(fragmentManager, rewardTipsDialog);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateDialog");
        FragmentActivity activity = getActivity();
        mContext = getContext();
        if (!ActivityHelper.isActivityActive(activity)) {
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }

        Builder builder = createAlertDialogBuilder();
        if (builder == null) {
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }

        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    private static void show(FragmentManager fragmentManager, RewardTipsDialog rewardTipsDialog) {
        // The tip is stored on the fragment before it is added, so onCreateDialog reads it from
        // the scenario field rather than from the manager.
        rewardTipsDialog.setScenario(RewardInfoManager.getInstance().cloneAndClearRewardTip());
        rewardTipsDialog.show(fragmentManager, TAG);

        RewardTipInfo dialogScenario = rewardTipsDialog.getScenario();
        int reportRemainingQuotaNumber;
        // Maps the tip type to the reported remaining quota: -1 for the two no-reward types, 0 for
        // the zero warning, and the count from the tip content for the warning above zero. Any
        // other type, such as EXPIRED_FREE_END_TIME, returns without reporting.
        switch (dialogScenario.getType()) {
            case NO_REWARD_TO_SEND:
            case NO_REWARD_TO_RECEIVE:
                reportRemainingQuotaNumber = -1;
                break;
            case REMAINING_NUMBER_WARNING_ZERO:
                reportRemainingQuotaNumber = 0;
                break;
            case REMAINING_NUMBER_WARNING_MORE_THAN_ZERO:
                // Uses the same call and cached-count second argument as createAlertDialogBuilder,
                // so the reported number matches the one shown in the dialog.
                reportRemainingQuotaNumber = NumericUtils.parseInt(dialogScenario.getContent(),
                        RewardInfoManager.getInstance().getRemainingNumber());
                break;
            default:
                return;
        }

        // The LinkedHashMap keeps the parameters in insertion order: the scene first, then the
        // remaining quota.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("quotaScenario", String.valueOf(dialogScenario.getScenes()));
        params.put("remainingQuota", String.valueOf(reportRemainingQuotaNumber));
        HaHelper.onEvent("9036", params);
        LogUtils.info(TAG, "EVENT_REWARD_REMAINING_REMINDER reported with scenes:" + dialogScenario.getScenes() +
                ", remainingQuotaValue:" + reportRemainingQuotaNumber);
    }

    private Builder createAlertDialogBuilder() {
        LogUtils.info(TAG, "create alert dialog builder: type is "+ scenario.getType()
                + " content is " + scenario.getContent());

        // mContext must already be set; this method is called only from onCreateDialog, after the
        // activity check.
        Resources resources = mContext.getResources();
        int style = resources.getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        Builder builder = null;
        // Each handled type builds a non-cancelable dialog that only its button closes. Types
        // without a case leave builder null, which makes onCreateDialog dismiss the fragment.
        switch (scenario.getType()) {
            case NO_REWARD_TO_SEND:
                builder = new Builder(mContext, style)
                        .setPositiveButton(R.string.dialog_button_known, (dialog, which) -> {
                            dismiss();
                        })
                        .setMessage(mContext.getResources().getString(R.string.im_message_smc_has_no_remaining_quota_tip))
                        .setCancelable(false);
                break;
            case NO_REWARD_TO_RECEIVE:
                builder = new Builder(mContext, style)
                        .setPositiveButton(R.string.dialog_button_known, (dialog, which) -> {
                            dismiss();
                        })
                        .setMessage(mContext.getResources().getString(R.string.im_message_smc_receive_zero))
                        .setCancelable(false);
                break;
            case REMAINING_NUMBER_WARNING_ZERO:
                builder = new Builder(mContext, style)
                        .setPositiveButton(R.string.dialog_button_known, (dialog, which) -> {
                            dismiss();
                        })
                        .setMessage(mContext.getResources().getString(R.string.im_message_smc_zero_remaining_quota_tip))
                        .setCancelable(false);
                break;
            case REMAINING_NUMBER_WARNING_MORE_THAN_ZERO:
                // The displayed count comes from the tip content, with the cached remaining count
                // passed as the second argument. getQuantityString then selects the plural form
                // and inserts the number.
                int remainingNumber = NumericUtils.parseInt(
                        scenario.getContent(), RewardInfoManager.getInstance().getRemainingNumber());
                builder = new Builder(mContext, style)
                        .setPositiveButton(R.string.dialog_button_known, (dialog, which) -> {
                            dismiss();
                        })
                        .setMessage(mContext.getResources().getQuantityString(R.plurals.im_message_smc_some_remaining_quota_tip,
                                remainingNumber, remainingNumber))
                        .setCancelable(false);
                break;
            case EXPIRED_FREE_END_TIME:
                builder = new Builder(mContext, style)
                        .setPositiveButton(R.string.dialog_button_known, (dialog, which) -> {
                            // The activity is checked again at click time because it can be
                            // destroyed while the dialog is open; checkUpdateVersion is only given
                            // an active activity.
                            if (ActivityHelper.isActivityActive(getActivity())) {
                                UpdateUtil.removeNoReminderNewVersion();
                                SmcUpdateManager.getInstance().checkUpdateVersion(getActivity());
                            }
                            dismiss();
                        })
                        .setTitle(mContext.getResources().getString(R.string.im_message_smc_update_version))
                        .setMessage(mContext.getResources().getString(R.string.im_message_smc_update_version_tip))
                        .setCancelable(false);
                break;
            default:
                LogUtils.info(TAG, "default case, type:" + scenario.getType());
                break;
        }

        return builder;
    }
}
