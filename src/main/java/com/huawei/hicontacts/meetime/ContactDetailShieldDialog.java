/*
 * Shows one of several alert dialogs for shielding or unshielding a contact, for a disabled
 * network and for service or limit errors, picked by a type string passed through newInstance.
 * onCreate reads the type from the arguments, and onCreateDialog matches it against the public
 * constants and builds the dialog through a helper that stores the result in mDialog. Confirming a
 * shield or unshield dialog calls back into the parent ContactInfoFragment given to setFragment.
 * The network dialog opens the wireless settings screen. When mIsNeedFinishActivity is true,
 * button presses and the back key also finish the host activity.
 */
package com.huawei.hicontacts.meetime;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.activities.ContactInfoFragment;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.ViewUtil;
import com.huawei.hicontacts.widget.MultiShrinkScroller;
import com.huawei.meetime.vendor.constant.Constants;

public class ContactDetailShieldDialog extends DialogFragment {
    /**
     * Public values of the dialog type given to newInstance; onCreateDialog compares them with
     * equals, so a value that matches none of them yields the bare fallback dialog.
     */
    public static final String UPPER_LIMIT_REACHED = "upperLimitReached";
    public static final String UNABLE_CONNECT_SERVER = "UnableConnectServer";

    public static final String NETWORK_DISABLE_NORMAL = "NetWorkDisableNormal";
    public static final String TAG = "ContactDetailShieldDialog";

    public static final String MULTI_ACCOUNT_NOT_SUPPORT_MESSAGE =
                    "MultiAccountNotSupportMessage";
    public static final String MULTI_ACCOUNT_SUPPORT_MESSAGE = "MultiAccountSupportMessage";
    public static final String MULTI_ACCOUNT_SUPPORT_DISCOVERY = "MultiAccountSupportDiscovery";

    public static final String SINGLE_ACCOUNT_SUPPORT_STORY = "SingleAccountSupportStory";
    public static final String SINGLE_ACCOUNT_SUPPORT_DISCOVERY = "SingleAccountSupportDiscovery";
    public static final String SINGLE_ACCOUNT_SUPPORT_MESSAGE = "SingleAccountSupportMessage";
    public static final String SINGLE_ACCOUNT_NOT_SUPPORT_MESSAGE =
                    "SingleAccountNotSupportMessage";

    /**
     * The four unshield types are handled in unBlockedDialog, which onCreateDialog reaches only
     * from its final else branch.
     */
    public static final String UN_SHIELD_SUPPORT_STORY = "UnShieldSupportStory";
    public static final String UN_SHIELD_SUPPORT_DISCOVERY = "UnShieldSupportDiscovery";
    public static final String UN_SHIELD_SUPPORT_MESSAGE = "UnShieldSupportMessage";
    public static final String UN_SHIELD_NOT_SUPPORT_MESSAGE = "UnShieldNotSupportMessage";

    private static final String ANDROID_SETTING_WIRELESS_SETTINGS =
            "android.settings.WIRELESS_SETTINGS";
    /**
     * Key under which newInstance stores the dialog type in the arguments bundle, so the type is
     * kept when the fragment is recreated.
     */
    private static final String DIALOG_TYPE = "DIALOG_TYPE";
    private static final String COM_ANDROID_SETTING = "com.android.settings";
    private static final String USE_EMUI_UI = Constants.USE_SPECIFIC_UI;
    /**
     * Holds the dialog built by onCreateDialog; button listeners and the back key listener dismiss
     * it through this field.
     */
    private AlertDialog mDialog = null;
    private String mDialogType;
    private Fragment mFragment;
    /**
     * Stays 0 until setFragment reads the top bar height from a ContactInfoFragment scroller; used
     * to position the dialog.
     */
    private float toolbarHeight;
    /**
     * False by default; when true, the Cancel, OK, neutral and back actions also finish the host
     * activity.
     */
    private boolean mIsNeedFinishActivity = false;

    public static ContactDetailShieldDialog newInstance(String dialogType) {
        ContactDetailShieldDialog dialog = new ContactDetailShieldDialog();
        Bundle bundle = new Bundle();
        bundle.putString(DIALOG_TYPE, dialogType);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Builds the title-and-message layout shared by the seven shield types and the four unshield
     * types. Cancel only dismisses; OK goes to the private startActivity(DialogInterface), which
     * dismisses and asks the parent fragment to process the confirmation. Either button may also
     * finish the activity first.
     */
    private AlertDialog setDialog(AlertDialog.Builder builder, int messageId, int titleId) {
        AlertDialog alertDialog = builder.setTitle(titleId)
                .setMessage(messageId)
                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
                    // mDialog is assigned by the caller after create returns, and a click can only
                    // happen once the dialog is shown, so the field is set by the time this runs.
                    ContactDetailShieldDialog.this.mDialog.dismiss();
                    if (ContactDetailShieldDialog.this.mIsNeedFinishActivity) {
                        HelpUtils.finishActivitySafely(ContactDetailShieldDialog.this.getActivity());
                    }
                }).setPositiveButton(R.string.str_ok, (dialogInterface, i) -> {
                    if (ContactDetailShieldDialog.this.mIsNeedFinishActivity) {
                        HelpUtils.finishActivitySafely(ContactDetailShieldDialog.this.getActivity());
                    }
                    // This is the private overload taking a DialogInterface, not
                    // Fragment.startActivity(Intent); no activity is launched here.
                    ContactDetailShieldDialog.this.startActivity(
                            ContactDetailShieldDialog.this.mDialog);
                }).create();
        // Only this builder positions the dialog, using the toolbarHeight known at build time;
        // setFragment repositions it later if it is already showing.
        ViewUtil.setLocationDialog(getActivity(), alertDialog, toolbarHeight);
        // Despite its name, the helper also tints the positive button.
        return setNegativeButtonColor(alertDialog);
    }

    /**
     * Dialog for a disabled network: Cancel dismisses, the positive button opens the wireless
     * settings through setNetwork.
     */
    private AlertDialog setDialogNetworkDisableNormal(Context context,
                                                      AlertDialog.Builder builder) {
        AlertDialog alertDialog = builder.setMessage(R.string.add_voip_user_noconnection_warning)
                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
                    ContactDetailShieldDialog.this.mDialog.dismiss();
                    if (ContactDetailShieldDialog.this.mIsNeedFinishActivity) {
                        HelpUtils.finishActivitySafely(ContactDetailShieldDialog.this.getActivity());
                    }
                }).setPositiveButton(R.string.dialog_hicall_network_settings_title,
                        (dialogInterface, i) -> {
                    if (ContactDetailShieldDialog.this.mIsNeedFinishActivity) {
                        HelpUtils.finishActivitySafely(ContactDetailShieldDialog.this.getActivity());
                    }
                    ContactDetailShieldDialog.this.setNetwork();
                }).create();
        return setNegativeButtonColor(alertDialog);
    }

    /**
     * Dialog for a server fault with a single neutral acknowledge button, which only finishes the
     * activity when mIsNeedFinishActivity is set.
     */
    private AlertDialog setDialogUnableConnectServer(AlertDialog.Builder builder) {
        AlertDialog alertDialog = builder.setMessage(R.string.hicontact_setting_service_fault)
                .setNeutralButton(R.string.contact_known_button_text, (dialogInterface, i) -> {
                    if (ContactDetailShieldDialog.this.mIsNeedFinishActivity) {
                        HelpUtils.finishActivitySafely(ContactDetailShieldDialog.this.getActivity());
                    }
                }).create();
        alertDialog.dismiss();
        return setNegativeButtonColor(alertDialog);
    }

    /**
     * Dialog shown when the shielded number limit is reached; it has only a neutral acknowledge
     * button, like the server fault dialog.
     */
    private AlertDialog setDialogUpperLimitReached(AlertDialog.Builder builder) {
        AlertDialog alertDialog = builder.setMessage(
                R.string.hicontact_setting_shielded_number_top_limit)
                .setNeutralButton(R.string.contact_known_button_text, (dialogInterface, i) -> {
                    if (ContactDetailShieldDialog.this.mIsNeedFinishActivity) {
                        HelpUtils.finishActivitySafely(ContactDetailShieldDialog.this.getActivity());
                    }
                }).create();
        alertDialog.dismiss();
        return setNegativeButtonColor(alertDialog);
    }

    /**
     * Colors are set in the show listener because getButton returns the buttons only after the
     * dialog is shown. Negative gets cancel_text_color and positive gets color_add_black_list_ok;
     * dialogs with only a neutral button get neither. A detached fragment has no activity, so
     * nothing is tinted then.
     */
    private AlertDialog setNegativeButtonColor(AlertDialog alertDialog) {
        alertDialog.setOnShowListener(dialogInterface -> {
            Context context = getActivity();
            if (context != null) {
                Resources resources = context.getResources();
                TextView cancelBtn = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (cancelBtn != null && resources != null) {
                    cancelBtn.setTextColor(resources.getColor(R.color.cancel_text_color,
                            context.getTheme()));
                }
                TextView confirmBtn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (confirmBtn != null && resources != null) {
                    confirmBtn.setTextColor(resources.getColor(R.color.color_add_black_list_ok,
                            context.getTheme()));
                }
            }
        });
        return alertDialog;
    }

    /**
     * Sends an explicit intent to the settings package for the wireless settings action, with the
     * USE_EMUI_UI extra set to true. The host activity's transition animation is then turned off
     * with zero enter and exit animations, skipped if the fragment is no longer attached.
     */
    private void setNetwork() {
        Log.info(TAG, "setNetwork()");
        Intent intent = new Intent();
        intent.setPackage(COM_ANDROID_SETTING);
        intent.setAction(ANDROID_SETTING_WIRELESS_SETTINGS);
        intent.putExtra(USE_EMUI_UI, true);
        startActivity(intent);
        Activity activity = getActivity();
        if (activity != null) {
            activity.overridePendingTransition(0, 0);
        }
    }

    private void startActivity(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
        Log.info(TAG, "startActivity");
        // Only a ContactInfoFragment parent is notified; with any other parent, or none, the
        // dialog is just dismissed.
        if (mFragment instanceof ContactInfoFragment) {
            ((ContactInfoFragment) mFragment).processConfirmationMask();
        }
    }

    /**
     * Chooses the message for the four unshield types; all use the unshield title. Any other
     * value, including a missing type, leaves mDialog null, and onCreateDialog then falls back to
     * a bare dialog.
     */
    private void unBlockedDialog(AlertDialog.Builder builder) {
        if (UN_SHIELD_SUPPORT_STORY.equals(mDialogType)) {
            this.mDialog = setDialog(builder,
                    R.string.hicontact_unblocked_shield_now_tips,
                    R.string.hicontact_contact_detail_unshield);
        } else if (UN_SHIELD_SUPPORT_DISCOVERY.equals(mDialogType)) {
            this.mDialog = setDialog(builder,
                    R.string.hicontact_unblocked_shield_discovery_tips,
                    R.string.hicontact_contact_detail_unshield);
        } else if (UN_SHIELD_SUPPORT_MESSAGE.equals(mDialogType)) {
            this.mDialog = setDialog(builder,
                    R.string.hicontact_unblocked_shield_message_tips,
                    R.string.hicontact_contact_detail_unshield);
        } else if (UN_SHIELD_NOT_SUPPORT_MESSAGE.equals(mDialogType)) {
            this.mDialog = setDialog(builder,
                    R.string.hicontact_unblocked_shield_not_message_tips,
                    R.string.hicontact_contact_detail_unshield);
        } else {
            Log.error(TAG, "mDialogType is null");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without an arguments bundle, mDialogType stays null, and every equals check in
            // onCreateDialog fails.
            mDialogType = BundleHelper.getSafeString(bundle, DIALOG_TYPE, "");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        // The dialog theme comes from ViewUtil.getDialogStyle for the current activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                ViewUtil.getDialogStyle(getActivity()));
        // Checked in order, first match wins. For example, "SingleAccountSupportDiscovery" fails
        // the first five checks and builds setDialog with the single account discovery tips and
        // the shield title.
        if (NETWORK_DISABLE_NORMAL.equals(mDialogType)) {
            this.mDialog = setDialogNetworkDisableNormal(context, builder);
        } else if (MULTI_ACCOUNT_NOT_SUPPORT_MESSAGE.equals(mDialogType)) {
            this.mDialog = setDialog(builder,
                    R.string.hicontact_detail_shield_multi_account_not_message_tips,
                    R.string.hicontact_contact_detail_shield);
        } else if (MULTI_ACCOUNT_SUPPORT_MESSAGE.equals(mDialogType)) {
            this.mDialog = setDialog(builder,
                    R.string.hicontact_detail_shield_multi_account_message_tips,
                    R.string.hicontact_contact_detail_shield);
        } else if (MULTI_ACCOUNT_SUPPORT_DISCOVERY.equals(mDialogType)) {
            this.mDialog = setDialog(builder,
                    R.string.hicontact_detail_shield_multi_account_discovery_tips,
                    R.string.hicontact_contact_detail_shield);
        } else if (SINGLE_ACCOUNT_SUPPORT_STORY.equals(mDialogType)) {
            this.mDialog = setDialog(builder,
                    R.string.hicontact_detail_shield_now_tips,
                    R.string.hicontact_contact_detail_shield);
        } else if (SINGLE_ACCOUNT_SUPPORT_DISCOVERY.equals(mDialogType)) {
            this.mDialog = setDialog(builder,
                    R.string.hicontact_detail_shield_discovery_tips,
                    R.string.hicontact_contact_detail_shield);
        } else if (SINGLE_ACCOUNT_SUPPORT_MESSAGE.equals(mDialogType)) {
            this.mDialog = setDialog(builder,
                    R.string.hicontact_detail_shield_message_tips,
                    R.string.hicontact_contact_detail_shield);
        } else if (SINGLE_ACCOUNT_NOT_SUPPORT_MESSAGE.equals(mDialogType)) {
            this.mDialog = setDialog(builder,
                    R.string.hicontact_detail_shield_not_message_tips,
                    R.string.hicontact_contact_detail_shield);
        } else if (UPPER_LIMIT_REACHED.equals(mDialogType)) {
            this.mDialog = setDialogUpperLimitReached(builder);
        } else if (UNABLE_CONNECT_SERVER.equals(mDialogType)) {
            this.mDialog = setDialogUnableConnectServer(builder);
        } else {
            unBlockedDialog(builder);
        }
        // If no branch set mDialog, the builder's own dialog is returned, with no title, message
        // or buttons, so the fragment still receives a Dialog.
        if (this.mDialog == null) {
            Log.warn(TAG, "mDialog is null");
            return builder.create();
        }
        if (mIsNeedFinishActivity) {
            // Consumes only BACK, returning true so the default back handling does not also run;
            // other keys return false and keep normal handling.
            mDialog.setOnKeyListener((dialog, keyCod, event) -> {
                if (keyCod == KeyEvent.KEYCODE_BACK) {
                    ContactDetailShieldDialog.this.mDialog.dismiss();
                    HelpUtils.finishActivitySafely(ContactDetailShieldDialog.this.getActivity());
                    return true;
                }
                return false;
            });
        }
        return this.mDialog;
    }

    @Override
    public void onDestroy() {
        // Dismisses with state loss allowed, so tearing down after the host saved its state does
        // not throw.
        dismissAllowingStateLoss();
        super.onDestroy();
    }

    /** Set the parent Fragment of the dialog,
     *  used to click the OK button to find the corresponding Fragment to refresh.
     * @param fragment parent Fragment
     */
    public void setFragment(Fragment fragment) {
        this.mFragment = fragment;
        // Only a ContactInfoFragment supplies a scroller; otherwise toolbarHeight keeps its
        // previous value.
        if (mFragment instanceof ContactInfoFragment) {
            MultiShrinkScroller scroller = ((ContactInfoFragment) mFragment).getScroller();
            if (scroller != null) {
                toolbarHeight = scroller.getTopBarHeight();
            }
        }
        // Takes effect only if the dialog is already showing. It is repositioned now and again 300
        // ms later on a Handler bound to the calling thread's looper; if the dialog is not yet
        // shown, setDialog uses the new height when it builds it.
        if (this.mDialog != null && this.mDialog.isShowing()) {
            ViewUtil.setLocationDialog(getActivity(), this.mDialog, toolbarHeight);
            new Handler().postDelayed(() -> {
                Log.info(TAG, "setFragment handler:");
                ViewUtil.setLocationDialog(getActivity(), this.mDialog, toolbarHeight);
            }, 300);
        }
    }
}
