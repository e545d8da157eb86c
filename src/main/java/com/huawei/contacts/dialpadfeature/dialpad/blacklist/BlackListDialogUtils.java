/*
 * Shows one of three alert dialogs about network or server problems, chosen by a type string that
 * newInstance stores in the fragment arguments. onCreate reads that type back, and onCreateDialog
 * builds the matching dialog through one of the builder helpers, each of which passes its result
 * through setNegativeButtonColor to recolor the buttons once shown. The shared mDialog field is
 * used by the button and key listeners to dismiss, so onCreateDialog must assign it before any of
 * them can fire. When mIsNeedFinishActivity is true, button presses and Back also finish the host
 * activity.
 */
package com.huawei.contacts.dialpadfeature.dialpad.blacklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.meetime.vendor.constant.Constants;

public class BlackListDialogUtils extends DialogFragment {
    /**
     * Action and package that setNetwork puts on its explicit intent to open the wireless settings
     * screen.
     */
    private static final String ANDROID_SETTING_WIRELESS_SETTINGS =
            "android.settings.WIRELESS_SETTINGS";
    private static final String COM_ANDROID_SETTING = "com.android.settings";
    public static final String TAG = "ContactDetailShieldDialog";
    /**
     * Extra key that setNetwork sets to true on the settings intent.
     */
    private static final String USE_EMUI_UI = Constants.USE_SPECIFIC_UI;
    /**
     * which dialog to display.
     */
    public static final String NETWORK_DISABLE_NORMAL = "NetWorkDisableNormal";
    /**
     * The three type values onCreateDialog compares against; any other value, including null, gets
     * an empty builder dialog.
     */
    public static final String UNABLE_CONNECT_SERVER = "UnableConnectServer";
    public static final String SERVER_ABNORMAL = "ServerAbnormal";
    /**
     * Assigned in onCreateDialog and reached from the button and key listeners, which dismiss
     * through it.
     */
    private AlertDialog mDialog = null;
    private String mDialogType;
    /**
     * Gate checked by every button listener and by the Back-key setup; when true, those paths also
     * call finishActivitySafely on the host.
     */
    private boolean mIsNeedFinishActivity = false;
    /**
     * Arguments key written by newInstance and read by onCreate.
     */
    private static final String DIALOG_TYPE = "DIALOG_TYPE";

    /**
     * Falls back to defaultValue both for a null bundle and when unparceling throws
     * BadParcelableException, so malformed arguments yield the default type instead of a crash.
     */
    private static String getSafeString(Bundle bundle, String key, String defaultValue) {
        if (bundle != null) {
            try {
                return bundle.getString(key, defaultValue);
            } catch (BadParcelableException e) {
                Log.error(TAG, "getSafeString catch bad parcelable exception");
            }
        }
        return defaultValue;
    }

    /**
     * constructor
     *
     * @param type dialog type.
     * @return Returns Fragment instance
     */
    public static BlackListDialogUtils newInstance(String type) {
        BlackListDialogUtils fragment = new BlackListDialogUtils();
        // Storing the type in the arguments bundle lets it survive fragment recreation, which a
        // constructor parameter would not.
        Bundle args = new Bundle();
        args.putString(DIALOG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Cancel dismisses and may finish the host. The positive button may finish the host first and
     * then still launches the wireless settings through setNetwork.
     */
    private AlertDialog setDialogNetworkDisableNormal(AlertDialog.Builder builder) {
        return setNegativeButtonColor(builder
                .setMessage(R.string.add_voip_user_noconnection_warning)
                        .setNegativeButton(R.string.cancel, (dialog, which) -> {
                            mDialog.dismiss();
                            if (mIsNeedFinishActivity) {
                                HelpUtils.finishActivitySafely(getActivity());
                            }
                        })
                .setPositiveButton(R.string.dialog_hicall_network_settings_title,
                        (dialog, which) -> {
                            if (mIsNeedFinishActivity) {
                                HelpUtils.finishActivitySafely(getActivity());
                            }
                            setNetwork();
                        })
                .create());
    }

    /**
     * Uses the same message as the unable-connect dialog. Cancel dismisses, and the positive
     * button only finishes the host when the flag is set.
     */
    private AlertDialog setDialogServerFault(AlertDialog.Builder builder) {
        return setNegativeButtonColor(builder.setMessage(R.string.hicontact_setting_service_fault)
                        .setNegativeButton(R.string.cancel, (dialog, which) -> {
                            mDialog.dismiss();
                            if (mIsNeedFinishActivity) {
                                HelpUtils.finishActivitySafely(getActivity());
                            }
                        })
                .setPositiveButton(R.string.dialog_hicall_network_settings_title,
                        (dialog, which) -> {
                            if (mIsNeedFinishActivity) {
                                HelpUtils.finishActivitySafely(getActivity());
                            }
                        })
                .create());
    }

    /**
     * Builds a single neutral acknowledge button, so the recoloring in setNegativeButtonColor
     * finds no visible negative or positive button to style.
     */
    private AlertDialog setDialogUnableConnectServer(AlertDialog.Builder builder) {
        AlertDialog dialog = builder.setMessage(R.string.hicontact_setting_service_fault)
                .setNeutralButton(R.string.contact_known_button_text, (dialogInterface, which) -> {
                    if (mIsNeedFinishActivity) {
                        HelpUtils.finishActivitySafely(getActivity());
                    }
                })
                .create();
        dialog.dismiss();
        return setNegativeButtonColor(dialog);
    }

    /**
     * Colors are applied in an OnShowListener because an AlertDialog's buttons are only available
     * once it is shown. Returns the same dialog so callers can chain it.
     */
    private AlertDialog setNegativeButtonColor(AlertDialog dialog) {
        dialog.setOnShowListener(dialogInterface -> {
            Context context = getActivity();
            // A detached fragment has no activity, so recoloring is skipped and the default colors
            // stay.
            if (context == null) {
                return;
            }
            Resources resources = context.getResources();
            TextView negative =
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (negative != null && resources != null) {
                negative.setTextColor(
                        resources.getColor(R.color.cancel_text_color, context.getTheme()));
            }
            TextView positive =
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (positive != null && resources != null) {
                positive.setTextColor(
                        resources.getColor(R.color.color_add_black_list_ok, context.getTheme()));
            }
        });
        return dialog;
    }

    /**
     * Opens the system wireless settings with the extra flag set. A missing activity is only
     * logged, and overridePendingTransition(0, 0) suppresses the transition animation when an
     * activity is available.
     */
    private void setNetwork() {
        Log.info(TAG, "setNetwork()");
        Intent intent = new Intent();
        intent.setPackage(COM_ANDROID_SETTING);
        intent.setAction(ANDROID_SETTING_WIRELESS_SETTINGS);
        intent.putExtra(USE_EMUI_UI, true);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.error(TAG, "startActivity failed ");
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mDialogType stays null, which sends onCreateDialog to its else branch.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mDialogType = getSafeString(bundle, DIALOG_TYPE, "");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        // The theme is looked up by name with null type and package, so the constant must be a
        // fully qualified resource name. A lookup that fails returns 0, and the builder then uses
        // the context's default alert theme.
        int styleId = getResources()
                .getIdentifier(com.huawei.contacts.dialpadfeature.dialpad.util.Constants.THEME_DIALOG_ALERT,
                        null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, styleId);
        if (NETWORK_DISABLE_NORMAL.equals(mDialogType)) {
            mDialog = setDialogNetworkDisableNormal(builder);
        } else if (UNABLE_CONNECT_SERVER.equals(mDialogType)) {
            mDialog = setDialogUnableConnectServer(builder);
        } else if (SERVER_ABNORMAL.equals(mDialogType)) {
            mDialog = setDialogServerFault(builder);
        } else {
            Log.error(TAG, "mDialogType is null");
        }
        // An unknown type leaves mDialog null, so an empty dialog from the bare builder is
        // returned instead.
        if (mDialog == null) {
            Log.warn(TAG, "mDialog is null");
            return builder.create();
        }
        mDialog.setCanceledOnTouchOutside(false);
        // Returning true consumes Back after dismissing and finishing the host. Any other key
        // returns false, so normal handling continues.
        if (mIsNeedFinishActivity) {
            mDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mDialog.dismiss();
                    HelpUtils.finishActivitySafely(getActivity());
                    return true;
                } else {
                    return false;
                }
            });
        }
        return mDialog;
    }

    /**
     * dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss throws once the
     * instance state has been saved.
     */
    @Override
    public void onDestroy() {
        dismissAllowingStateLoss();
        super.onDestroy();
    }
}
