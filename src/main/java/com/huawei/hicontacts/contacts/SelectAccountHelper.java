/*
 * Static helpers for choosing a contact account. onAccountSelected shows a notice and stops when a
 * dual-SIM device has the delete-progress preference set for the chosen SIM. Otherwise it sends an
 * analytics report for SIM or phone account types and hands the account to the callback. show
 * fills an argument Bundle and configures a new HAPSelectAccountDialogFragment through
 * AccountSelectDataSet before showing it. createHAPAccountListAdapter turns exclusion flags from a
 * Bundle into the SIM-visibility code that HAPAccountListAdapter takes.
 */
package com.huawei.hicontacts.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.model.account.AccountWithDataSet;
import com.huawei.hicontacts.model.account.HAPAccountListAdapter;
import com.huawei.hicontacts.model.account.HAPAccountListAdapter.AccountListFilter;
import com.huawei.hicontacts.sim.SimConstants;
import com.huawei.hicontacts.sim.SimFactoryManager;
import com.huawei.hicontacts.statistical.MapHelper;
import com.huawei.hicontacts.utils.BundleHelper;

import java.util.Locale;

public class SelectAccountHelper {
    public static final String KEY_ACCOUNT_PARAM = "account";
    public static final String KEY_EXTRA_ARGS = "extra_args";
    private static final String KEY_LIST_FILTER = "list_filter";
    static final String KEY_TITLE_RES_ID = "title_res_id";
    /**
     * Request code passed along with the target fragment in show.
     */
    public static final int REQUEST_CODE_SET_TARGET_FRAGMENT = 1091;
    private static final String TAG = "SelectAccountHelper";

    /**
     * Setters that show calls in order (arguments, target fragment, current account, filter)
     * before showFragment.
     */
    public interface AccountSelectDataSet {
        void setAccountListFilter(AccountListFilter accountListFilter);

        void setArgumentsData(Bundle bundle);

        void setCurrentAccount(AccountWithDataSet accountWithDataSet);

        <T> void setTargetFragmentInstance(T t, int i);

        void showFragment();
    }

    public interface AccountSelectCallBack {
        void afterAccountSelected(AccountWithDataSet accountWithDataSet);

        /**
         * Shows a single-button dialog titled with the SIM-copy notice and the given message. Does
         * nothing when activity is null.
         */
        static void deleteProgress(Activity activity, String message) {
            if (activity == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.contact_str_copysim_notification).setPositiveButton(R.string.contact_known_button_text, (dialogInterface, which) -> dialogInterface.dismiss());
            View layout = activity.getLayoutInflater().inflate(R.layout.hicontacts_alert_dialog_content, null);
            ((TextView) layout.findViewById(R.id.alert_dialog_content)).setText(message);
            builder.setView(layout);
            AlertDialog dialog = builder.create();
            // Button -1 is the positive button, which exists only once the dialog is shown, so its
            // color is set in the show listener.
            dialog.setOnShowListener(dialogInterface -> dialog.getButton(-1).setTextColor(activity.getResources().getColor(R.color.cancel_text_color)));
            dialog.show();
        }
    }

    public static void onAccountSelected(AccountWithDataSet account, Activity attemptActivity, AccountSelectCallBack callback) {
        String message = null;
        // Each SIM slot, 0 and 1, has its own preference file holding the delete-progress flag.
        if (SimFactoryManager.isDualSim()) {
            boolean FirstDeleteInProgress = SimFactoryManager.getSharedPreferences("SimInfoFile", 0).getBoolean("sim_delete_progress", false);
            boolean SecondDeleteInProgress = SimFactoryManager.getSharedPreferences("SimInfoFile", 1).getBoolean("sim_delete_progress", false);
            String displayName;
            // If only one slot is deleting, the message names that SIM's display label. If both
            // are, it uses the generic SIM account name. If neither is, the message stays null.
            if (FirstDeleteInProgress && !SecondDeleteInProgress) {
                displayName = SimFactoryManager.getSimCardDisplayLabel(0);
                message = String.format(attemptActivity.getString(R.string.delete_sim_progress), new Object[]{displayName});
            } else if (!FirstDeleteInProgress && SecondDeleteInProgress) {
                displayName = SimFactoryManager.getSimCardDisplayLabel(1);
                message = String.format(attemptActivity.getString(R.string.delete_sim_progress), new Object[]{displayName});
            } else if (FirstDeleteInProgress) {
                message = String.format(Locale.ROOT, attemptActivity.getString(R.string.delete_sim_progress), new Object[]{attemptActivity.getString(R.string.str_simaccount_name)});
            }
            // The choice is blocked only when the chosen account belongs to a deleting SIM. For
            // example, if SIM 1 is deleting and the second SIM account is chosen, selection goes
            // on normally. account must be non-null here, and its type is dereferenced only when a
            // flag is set.
            if ((FirstDeleteInProgress && account.type.equals(SimConstants.FIRST_SIM_ACCOUNT_TYPE)) || (SecondDeleteInProgress && account.type.equals(SimConstants.SECOND_SIM_ACCOUNT_TYPE))) {
                AccountSelectCallBack.deleteProgress(attemptActivity, message);
                return;
            }
        }
        // Report 6705 carries 1 for either SIM account type and 0 for the two phone account types
        // below. Any other type sends no report.
        if (SimConstants.FIRST_SIM_ACCOUNT_TYPE.equals(account.type) || SimConstants.SECOND_SIM_ACCOUNT_TYPE.equals(account.type)) {
            HiAnalyticsHelper.sendReport(6705, MapHelper.getValue(6705), 1);
        }
        if ("com.android.hihonor.phone".equals(account.type) || "com.android.huawei.phone".equals(account.type)) {
            HiAnalyticsHelper.sendReport(6705, MapHelper.getValue(6705), 0);
        }
        // The callback is optional, and it is skipped whenever the notice dialog path returned
        // above.
        if (callback != null) {
            callback.afterAccountSelected(account);
        }
    }

    public static <T> void show(T targetFragment, int titleResId, AccountListFilter listFilter, Bundle extraBundle, AccountWithDataSet account) {
        // The passed fragment only serves as the type check and as the target. A fresh dialog
        // fragment is created to hold the arguments. Any other type just logs an error.
        if (targetFragment instanceof HAPSelectAccountDialogFragment) {
            AccountSelectDataSet accountSelectDataSet = new HAPSelectAccountDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(KEY_TITLE_RES_ID, titleResId);
            bundle.putSerializable(KEY_LIST_FILTER, listFilter);
            // A null extra becomes Bundle.EMPTY, so KEY_EXTRA_ARGS always holds a bundle.
            if (extraBundle == null) {
                extraBundle = Bundle.EMPTY;
            }
            bundle.putBundle(KEY_EXTRA_ARGS, extraBundle);
            accountSelectDataSet.setArgumentsData(bundle);
            accountSelectDataSet.setTargetFragmentInstance(targetFragment, REQUEST_CODE_SET_TARGET_FRAGMENT);
            accountSelectDataSet.setCurrentAccount(account);
            accountSelectDataSet.setAccountListFilter(listFilter);
            // An IllegalStateException from showFragment is only logged. The caller gets no error
            // and no dialog appears.
            try {
                accountSelectDataSet.showFragment();
            } catch (IllegalStateException e) {
                Log.warn(TAG, "show fragment error IllegalStateException");
            }
            return;
        }
        Log.error(TAG, "error show account select dialog");
    }

    public static HAPAccountListAdapter createHAPAccountListAdapter(Bundle bundle, Context context, AccountListFilter accountListFilter, AccountWithDataSet editorAccount) {
        // 0: show all SIM accounts, 1: hide both, 2: hide SIM1, 3: hide SIM2
        int tempType = 0;
        boolean mExcludeSIM = false;
        boolean mExcludeSIM1 = false;
        boolean mExcludeSIM2 = false;
        boolean exportToSim = false;
        // A null bundle leaves every flag false, which gives code 0 and shows all SIM accounts.
        if (bundle != null) {
            mExcludeSIM = BundleHelper.getSafeBoolean(bundle, "EXCLUDE_SIM");
            mExcludeSIM1 = BundleHelper.getSafeBoolean(bundle, "EXCLUDE_SIM1");
            mExcludeSIM2 = BundleHelper.getSafeBoolean(bundle, "EXCLUDE_SIM2");
            exportToSim = BundleHelper.getSafeBoolean(bundle, "export_to_sim");
        }
        Log.info(TAG, "exportToSIM --> " + exportToSim);
        // Export to SIM takes precedence. The adapter gets the whole bundle, and the exclusion
        // flags are not turned into a code.
        if (exportToSim) {
            return new HAPAccountListAdapter(context, accountListFilter, editorAccount, bundle);
        }
        // Excluding both SIM1 and SIM2 counts the same as EXCLUDE_SIM, giving 1. Excluding only
        // SIM2 gives 3.
        if (mExcludeSIM || (mExcludeSIM1 && mExcludeSIM2)) {
            tempType = 1;
        } else if (mExcludeSIM1) {
            tempType = 2;
        } else if (mExcludeSIM2) {
            tempType = 3;
        }
        return new HAPAccountListAdapter(context, accountListFilter, editorAccount, tempType);
    }
}
