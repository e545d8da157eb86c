/*
 * Builds and shows a dialog listing the device identifiers (MEID and PESN, IMEI, serial number)
 * that fit the phone's SIM combination. The constructor runs init only for a non-null context;
 * init reads the combination code, the label strings and the serial number. show() then picks one
 * of four setters by that code; each fills string1, string2 and the title, and the GSM+GSM setter
 * can also set sameIMEI. appendShowText merges those strings into showText, which becomes the
 * dialog body.
 */
package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.api.telephony.MSimTelephonyManagerApi;
import com.huawei.meetime.vendor.api.telephony.PhoneConstantsApi;
import com.huawei.simstate.SimFactoryManager;

import java.util.Locale;
import java.util.Optional;

/**
 * The dual imei panel.
 */
class DualImeiPanel {
    private static final String TAG = "DualImeiPanel";

    private final Context context;

    /**
     * Dialog body text. It is never cleared, so each call to show() appends to what earlier calls
     * left.
     */
    private final StringBuilder showText = new StringBuilder();

    /**
     * Identifier text for the first and second slot, filled by one setter in show(); they stay
     * null when the combination code is outside 1 to 4.
     */
    private String string1 = null;
    private String string2 = null;
    /**
     * Set to true only by setGsm1Gsm2Strings when both IMEIs match, so the body shows a single
     * IMEI line.
     */
    private boolean sameIMEI = false;
    private String stringForTitle = null;
    private String lMeid;
    private String lImei;
    private String lPesn;
    private String lImei1;
    private String lImei2;
    private String sn;
    private String snString;
    /**
     * Code from SimFactoryManager that show() maps to a setter: 1 CDMA+CDMA, 2 CDMA+GSM, 3
     * GSM+CDMA, 4 GSM+GSM.
     */
    private int simCombination;

    /**
     * Constructor method
     * @param context The context
     */
    public DualImeiPanel(Context context) {
        this.context = context;
        Optional.ofNullable(context).ifPresent(ctx -> init());
    }

    private void appendShowText() {
        if (sameIMEI) {
            showText.append(string1);
        } else if (SystemPropertiesApi.create().getBoolean("ro.config.cdma_quiet", false)
                && simCombination == 2) {
            showText.append(string2);
        } else {
            // StringBuilder writes a null String as the text null, so an unfilled slot still adds
            // a line.
            showText.append(string1).append(System.lineSeparator()).append(string2);
        }
        // snString is never null after init, because an empty serial becomes "". The SN line is
        // therefore appended only when a serial could be read.
        if (!TextUtils.isEmpty(snString)) {
            showText.append(System.lineSeparator()).append(sn).append(":").append(snString);
        }
    }

    /**
     * Starts from the user's default subscription and, when that slot is not CDMA but the other
     * slot is, switches to the other slot. Example: default slot 0 is GSM and slot 1 is CDMA, so 1
     * is returned. If the telephony API is null, the default slot is returned unchanged.
     */
    private int get4GSlotId() {
        int slotId = SimFactoryManager.getUserDefaultSubscription();
        MSimTelephonyManagerApi simTelephonyManagerApi = MSimTelephonyManagerApi.create();
        if (simTelephonyManagerApi != null
                && simTelephonyManagerApi.getCurrentPhoneType(context, slotId)
                    != PhoneConstantsApi.create().getPhoneTypeCdma()) {
            if (slotId == 0
                    && simTelephonyManagerApi.getCurrentPhoneType(context, 1)
                    == PhoneConstantsApi.create().getPhoneTypeCdma()) {
                slotId = 1;
            } else if (slotId == 1
                    && simTelephonyManagerApi.getCurrentPhoneType(context, 0)
                    == PhoneConstantsApi.create().getPhoneTypeCdma()) {
                slotId = 0;
            } else {
                Log.debug(TAG, "showDualImeiPanel: do nothing");
            }
        }
        return slotId;
    }

    private Optional<String> getSerialNumber() {
        String sn = Build.getSerial();
        // Both null and empty serials count as unavailable, so init stores an empty string for
        // either.
        if (null == sn || "".equals(sn)) {
            Log.warn(TAG, "getSerialNumber, null sn.");
            return Optional.empty();
        }
        return Optional.of(sn);
    }

    private void init() {
        simCombination = SimFactoryManager.getSimCombination(context);
        lMeid = context.getResources().getString(R.string.meid);
        lImei = context.getResources().getString(R.string.imei);
        lPesn = context.getResources().getString(R.string.pesn);
        lImei1 = context.getResources().getString(R.string.imei1);
        lImei2 = context.getResources().getString(R.string.imei2);
        // Label for the serial line, kept as a literal rather than a string resource.
        sn = "SN";
        snString = getSerialNumber().orElse("");
    }

    private void setCdmaCdmaStrings() {
        string1 = lMeid + ":" + SimFactoryManager.getDeviceId(context, 0) + System.lineSeparator()
                + lPesn + ":" + SimFactoryManager.getPesn(context, 0);
        // Locale.ROOT keeps upper-casing the same in every locale; the labels are upper-cased
        // along with the values.
        string1 = string1.toUpperCase(Locale.ROOT);
        string2 = lMeid + ":" + SimFactoryManager.getDeviceId(context, 1) + System.lineSeparator()
                + lPesn + ":" + SimFactoryManager.getPesn(context, 1);
        string2 = string2.toUpperCase(Locale.ROOT);
        // The title repeats the MEID label, one for each CDMA slot.
        stringForTitle = lMeid + "_" + lMeid;
    }

    private void setCdmaGsmStrings() {
        int slotId = get4GSlotId();
        String meid = SimFactoryManager.getMeid(context, slotId);
        String pesn = SimFactoryManager.getPesn(context, slotId);
        // When the chosen slot has no MEID or PESN, slot 0's device id and PESN are used instead.
        if (null == meid) {
            meid = SimFactoryManager.getDeviceId(context, 0);
        }
        if (null == pesn) {
            pesn = SimFactoryManager.getPesn(context, 0);
        }

        String[] imeiStr = SimFactoryManager.getDualIMEIs(context);
        String first = imeiStr[0];
        String second = imeiStr[1];
        // IMEI cases: two different non-empty values give two numbered lines; exactly one
        // non-empty value gives a single line; both empty falls back to slot 1's device id; the
        // remaining case, two equal non-empty values, gives one line.
        if (!TextUtils.equals(first, second)
                && !TextUtils.isEmpty(first) && !TextUtils.isEmpty(second)) {
            string2 = lImei1 + ":" + first + System.lineSeparator() + lImei2 + ":" + second;
        } else if (TextUtils.isEmpty(first) && !TextUtils.isEmpty(second)) {
            string2 = lImei + ":" + second;
        } else if (TextUtils.isEmpty(second) && !TextUtils.isEmpty(first)) {
            string2 = lImei + ":" + first;
        } else if (TextUtils.isEmpty(first) && TextUtils.isEmpty(second)) {
            // Fall back to the device id of slot 1.
            String defaultImei = SimFactoryManager.getDeviceId(context, 1);
            string2 = lImei + ":" + defaultImei;
        } else {
            string2 = lImei + ":" + first;
        }
        string1 = lMeid + ":" + meid + System.lineSeparator() + lPesn + ":" + pesn;
        string1 = string1.toUpperCase(Locale.ROOT);
        // The quiet-CDMA flag is read again in appendShowText, where it also hides string1 for
        // this combination, so the IMEI-only title matches the body.
        if (SystemPropertiesApi.create().getBoolean("ro.config.cdma_quiet", false)) {
            Log.info(TAG, "showDual_IMEI_Panel, show IMEI.");
            stringForTitle = lImei;
        } else {
            Log.info(TAG, "showDual_IMEI_Panel, show MEID_IMEI.");
            stringForTitle = lMeid + "_" + lImei;
        }
    }

    private void setGsm1Gsm2Strings() {
        String[] imeiStr = SimFactoryManager.getDualIMEIs(context);
        String first = imeiStr[0];
        String second = imeiStr[1];

        // If both SIMs have the same GSM IMEI show as IMEI:<IMEI>
        if (first != null && first.equalsIgnoreCase(second)) {
            sameIMEI = true;
            stringForTitle = lImei;
            string1 = lImei + ":" + first;
            string2 = lImei + ":" + second;
        } else {
            stringForTitle = lImei + "_" + lImei;
            string1 = lImei1 + ":" + first;
            string2 = lImei2 + ":" + second;
        }
    }

    private void setGsmCdmaStrings() {
        string1 = lImei + ":" + SimFactoryManager.getDeviceId(context, 0);
        string2 = lMeid + ":" + SimFactoryManager.getDeviceId(context, 1) + System.lineSeparator()
                + lPesn + ":" + SimFactoryManager.getPesn(context, 1);
        string2 = string2.toUpperCase(Locale.ROOT);
        // GSM+CDMA upper-cases only string2; string1 keeps its original case.
        stringForTitle = lImei + "_" + lMeid;
    }

    private void writeLogs() {
        if (string1 != null) {
            // Only the length is logged, so the identifier text itself does not reach the log.
            Log.debug(TAG, "meidStr " + string1.length());
        } else {
            Log.debug(TAG, "meidStr is having null value");
        }
        if (string2 != null) {
            Log.debug(TAG, "imeiStr " + string2.length());
        } else {
            Log.debug(TAG, "imeiStr is having null value");
        }
    }

    /**
     * Shows a dialog with the device identifiers for the current SIM combination.
     * @return the shown dialog
     */
    public AlertDialog show() {
        // 1: CDMA+CDMA, 2: CDMA+GSM, 3: GSM+CDMA, 4: GSM+GSM
        if (simCombination == 1) {
            setCdmaCdmaStrings();
        } else if (simCombination == 2) {
            setCdmaGsmStrings();
        } else if (simCombination == 3) {
            setGsmCdmaStrings();
        } else if (simCombination == 4) {
            setGsm1Gsm2Strings();
        } else {
            // With an unknown combination no setter runs, so the title stays null and both slot
            // strings stay null.
            Log.debug(TAG, "showDualImeiPanel: do nothing");
        }
        // Logging runs after the setter so it reports the lengths that will be shown.
        writeLogs();
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context)
                .setTitle(stringForTitle)
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(false)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Returning true consumes only the search key; every other key is passed
                        // on unhandled.
                        return keyCode == KeyEvent.KEYCODE_SEARCH;
                    }
                });
        // get layoutinflater service
        Object layoutInflateService = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflater is type-checked before the cast; the custom layout is used only when a
        // LayoutInflater comes back.
        if (layoutInflateService instanceof LayoutInflater) {
            LayoutInflater inflater = (LayoutInflater) layoutInflateService;
            // The body is built here, before the view is inflated; the fallback branch below only
            // reads showText and does not build it.
            appendShowText();
            View alertDialogContent = inflater.inflate(R.layout.alert_dialog_content, null);
            final TextView content = alertDialogContent.findViewById(R.id.alert_dialog_content);
            content.setText(showText.toString());
            // Selectable text lets the user copy the identifiers out of the dialog.
            content.setTextIsSelectable(true);
            builder.setView(alertDialogContent);
        } else {
            builder.setMessage(showText.toString());
        }
        return builder.show();
    }
}
