package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.app.AlertDialog;
import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.EditText;

import com.huawei.contacts.standardlib.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts on the special sequences typed on the dialpad: "*#06#" shows the device ids, the secret and
 * engineering codes go to {@link SecretCodeHandle}. A handled sequence is not dialled.
 */
public class SpecialCharSequenceMgr {
    private static final String TAG = "SpecialCharSequenceMgr";

    private static final String MMI_IMEI_DISPLAY = "*#06#";

    private AlertDialog mDeviceIdDialog;

    /**
     * Handles the typed text when it is a special sequence.
     *
     * @return true when it was one and has been acted on
     */
    public boolean handleChars(Context context, String input, EditText textField) {
        if (context == null || TextUtils.isEmpty(input)) {
            return false;
        }
        String dialString = PhoneNumberUtils.stripSeparators(input);
        if (handleDeviceIdDisplay(context, dialString)) {
            return true;
        }
        return new SecretCodeHandle(context, dialString).handle();
    }

    private boolean handleDeviceIdDisplay(Context context, String input) {
        if (!MMI_IMEI_DISPLAY.equals(input)) {
            return false;
        }
        TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
        List<String> ids = new ArrayList<>();
        if (telephonyManager != null) {
            for (int slot = 0; slot < telephonyManager.getPhoneCount(); slot++) {
                try {
                    String id = telephonyManager.getImei(slot);
                    if (!TextUtils.isEmpty(id)) {
                        ids.add("IMEI" + (slot + 1) + ": " + id);
                    }
                } catch (SecurityException e) {
                    Log.warn(TAG, "no permission to read the device id");
                }
            }
        }
        dismissAlertDialog();
        mDeviceIdDialog = new AlertDialog.Builder(context)
                .setTitle("IMEI")
                .setMessage(TextUtils.join("\n", ids))
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(false)
                .create();
        mDeviceIdDialog.show();
        return true;
    }

    /** Closes the device id dialog if it shows. */
    public void dismissAlertDialog() {
        if (mDeviceIdDialog != null && mDeviceIdDialog.isShowing()) {
            mDeviceIdDialog.dismiss();
        }
    }

    /** Closes the dialog and lets it go. */
    public void cleanup() {
        dismissAlertDialog();
        mDeviceIdDialog = null;
    }
}
