/*
 * Builds the intents used to place phone calls and sends them either to MeeTime's call activity or
 * to the system telecom service. The getCallIntent overloads all end in the four-argument Uri
 * form, which makes an ACTION_CALL_PRIVILEGED intent for the telecom server package. String
 * overloads first turn the number into a tel or sip Uri with getCallUri, and the slot-based ones
 * return a bare Intent for an empty number. Slot-based overloads choose a PSTN account for the SIM
 * slot, where -1 means no slot, and then tag the intent with that SIM. makeCall sends the built
 * intent, may rewrite its caller-number extra, and falls back to TelecomManager when the HiCall
 * launch returns false.
 */
package com.huawei.hicontacts.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.sim.SimFactoryManager;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.hicall.HiCallApi;
import com.huawei.meetime.login.RegisterModeUtils;
import com.huawei.meetime.util.Encryptor;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.api.telephony.MSimTelephonyManagerApi;
import com.huawei.meetime.vendor.api.telephony.MsimSmsManagerApi;
import com.huawei.meetime.vendor.api.telephony.PhoneNumberUtilsApi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CallUtil {
    private static final String CALL_ACTIVITY_NAME = "com.huawei.meetime.telecom.PlaceCallActivity";
    public static final String EXTRA_CALL_LOG_PRESENTATION = "EXTRA_CALL_LOG_PRESENTATION";
    /**
     * Settings.System key read by internetCallsEnable; only the value 1 counts as on.
     */
    private static final String INTERNET_CALLS_ENABLE = "hw_internet_calls_enable";
    private static final int INTERNET_CALLS_ENABLE_OFF = 0;
    private static final int INTERNET_CALLS_ENABLE_ON = 1;
    public static final String IS_NEED_SET_NEW_TASK_FLAG = "IS_NEED_SET_NEW_TASK_FLAG";
    /**
     * Read once, when the class loads, from a system property; it is false when the property is
     * absent.
     */
    public static final boolean IS_RTT_SUPPORTED = SystemPropertiesApi.create()
            .getBoolean(com.huawei.meetime.vendor.constant.Constants.IS_RTT_SUPPORTED_KEY, false);
    public static final String LOG_CALLOUT_PREFIX = "CALLOUT from ";
    /**
     * makeCall sends a wrapper intent with this action, and the real call intent travels inside it
     * under PLACT_CALL_EXTRA_INTENT.
     */
    private static final String PLACE_CALL_ACTION = "com.huawei.meetime.PLACE_CALL";
    private static final String PLACT_CALL_EXTRA_INTENT = "call_intent";
    private static final int RTT_ENABLE = 1;
    public static final String SCHEME_IMTO = "imto";
    public static final String SCHEME_MAILTO = "mailto";
    public static final String SCHEME_SIP = "sip";
    public static final String SCHEME_SMSTO = "smsto";
    public static final String SCHEME_TEL = "tel";
    private static final String TAG = "CallUtil";

    /**
     * Passes slot -1 so the number is logged with no slot suffix.
     */
    public static void calloutLog(String tag, String number) {
        calloutLog(tag, number, -1);
    }

    public static Intent getCallIntent(@NotNull String number, int slotId) {
        return getCallIntent(number, slotId, false, null);
    }

    /**
     * Example: ("T", "123", 1) logs "CALLOUT from 123 with slot: 1", while slot -1 logs only
     * "CALLOUT from 123".
     */
    public static void calloutLog(String tag, String number, int slotId) {
        StringBuilder builder = new StringBuilder(LOG_CALLOUT_PREFIX);
        if (slotId != -1) {
            builder.append(number).append(" with slot: ").append(slotId);
        } else {
            builder.append(number);
        }
        Log.info(tag, builder.toString());
    }

    public static Intent getCallIntent(@NotNull String number) {
        return getCallIntent(number, null, null);
    }

    public static Intent getCallIntent(Uri uri) {
        return getCallIntent(uri, null, null);
    }

    public static Intent getCallIntent(@NotNull String number, String callOrigin) {
        return getCallIntent(getCallUri(number), callOrigin, null);
    }

    /**
     * Builds the intent through the context-based slot overload, then stores info under
     * EXTRA_CALL_LOG_PRESENTATION.
     */
    public static Intent getCallIntent(Context context, @NotNull String number, int info, int slotId) {
        Intent intent = getCallIntent(context, number, slotId);
        intent.putExtra(EXTRA_CALL_LOG_PRESENTATION, info);
        return intent;
    }

    /** The call intent for the number on the default SIM (slot -1). */
    public static Intent getCallIntent(Context context, @NotNull String number) {
        return getCallIntent(context, number, -1);
    }

    /** The numbers without separators and spaces, in the same order. */
    public static java.util.List<String> formatTrimNum(java.util.List<String> numbers) {
        // A null list gives an empty list, and null elements stay null so indexes keep matching
        // the input; for example "12-34 5" becomes "12345".
        java.util.List<String> result = new java.util.ArrayList<>();
        if (numbers == null) {
            return result;
        }
        for (String number : numbers) {
            result.add(number == null ? null : android.telephony.PhoneNumberUtils.stripSeparators(number));
        }
        return result;
    }

    public static Intent getCallIntent(Context context, @NotNull String number, int slotId) {
        return getCallIntent(context, number, slotId, false, null);
    }

    /**
     * An empty number yields an Intent with no action or data. For non-SIP calls the passed
     * account is ignored and replaced by the slot's PSTN handle, which is null for slot -1.
     */
    public static Intent getCallIntent(Context context, @NotNull String number, int slotId, boolean isSipCall, PhoneAccountHandle account) {
        if (TextUtils.isEmpty(number)) {
            return new Intent();
        }
        if (!isSipCall) {
            account = makePstnPhoneAccountHandleWithPrefix(context, false, slotId);
        }
        Intent intent = getCallIntentByPhoneAccount(number, account);
        // Slot -1 means no particular SIM, so the intent is returned without any SIM tagging.
        if (slotId == -1) {
            return intent;
        }
        // If the vendor call cannot write the SIM id, the slot's subscription id goes into the
        // "subscription" extra instead and an error is logged.
        if (!MsimSmsManagerApi.create().setSimIdToIntent(intent, slotId)) {
            intent.putExtra("subscription", SimFactoryManager.getSubscriptionIdBasedOnSlot(slotId));
            Log.error(TAG, "Exception occured when getCallIntent");
        }
        return intent;
    }

    public static Intent getCallIntent(Uri uri, PhoneAccountHandle account) {
        return getCallIntent(uri, null, account);
    }

    public static Intent getCallIntent(@NotNull String number, String callOrigin, PhoneAccountHandle account) {
        return getCallIntent(getCallUri(number), callOrigin, account);
    }

    public static Intent getCallIntent(Uri uri, String callOrigin, PhoneAccountHandle account) {
        return getCallIntent(uri, callOrigin, account, 0);
    }

    /**
     * Every Uri overload above passes 0 as the video state. The origin and account extras are
     * added only when non-null.
     */
    public static Intent getCallIntent(Uri uri, String callOrigin, PhoneAccountHandle account, int videoState) {
        Intent intent = new Intent(Constants.ACTION_CALL_PRIVILEGED, uri);
        intent.setPackage("com.android.server.telecom");
        intent.putExtra("android.telecom.extra.START_CALL_WITH_VIDEO_STATE", videoState);
        if (isRttEnabled()) {
            intent.putExtra("android.telecom.extra.START_CALL_WITH_RTT", true);
        }
        if (callOrigin != null) {
            intent.putExtra("com.android.phone.CALL_ORIGIN", callOrigin);
        }
        if (account != null) {
            intent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", account);
        }
        return intent;
    }

    public static boolean isRttEnabled() {
        return false;
    }

    /**
     * Follows the same flow as the context overload, except that the PSTN handle is built with a
     * null context.
     */
    public static Intent getCallIntent(@NotNull String number, int slotId, boolean isSipCall, PhoneAccountHandle account) {
        if (TextUtils.isEmpty(number)) {
            return new Intent();
        }
        if (!isSipCall) {
            account = makePstnPhoneAccountHandleWithPrefix(null, false, slotId);
        }
        Intent intent = getCallIntentByPhoneAccount(number, account);
        if (slotId == -1) {
            return intent;
        }
        if (!MsimSmsManagerApi.create().setSimIdToIntent(intent, slotId)) {
            intent.putExtra("subscription", SimFactoryManager.getSubscriptionIdBasedOnSlot(slotId));
            Log.error(TAG, "Exception occured when getCallIntent");
        }
        return intent;
    }

    /**
     * Uses an exact string match against each registered contact number after
     * formatHwAccountNumber. A null context, an empty callee or a null list gives false.
     */
    private static boolean isSelfNumber(String calleeNumber, Context context) {
        if (context == null || TextUtils.isEmpty(calleeNumber)) {
            return false;
        }
        List<String> selfContactNumber = RegisterModeUtils.getContactNumberList(context);
        if (selfContactNumber == null) {
            return false;
        }
        for (String number : selfContactNumber) {
            if (TextUtils.equals(calleeNumber, PhoneNumberUtil.formatHwAccountNumber(context, number))) {
                return true;
            }
        }
        return false;
    }

    public static Intent getCallIntentByPhoneAccount(@NotNull String number, PhoneAccountHandle account) {
        return getCallIntent(number, null, account);
    }

    /**
     * A missing setting reads as 0, so only an explicit 1 returns true.
     */
    public static boolean internetCallsEnable(Context context) {
        boolean isEnabled = false;
        if (context == null) {
            return false;
        }
        if (Settings.System.getInt(context.getContentResolver(), INTERNET_CALLS_ENABLE, 0) == INTERNET_CALLS_ENABLE_ON) {
            isEnabled = true;
        }
        return isEnabled;
    }

    /**
     * Attaches the given account and sets subscription to -1 before handing the intent to
     * makeCall.
     */
    public static void makeSipCall(Context context, Intent callIntent, PhoneAccountHandle account) {
        if (context == null || callIntent == null) {
            return;
        }
        callIntent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", account);
        callIntent.putExtra("subscription", -1);
        makeCall(context, callIntent);
    }

    /**
     * Slot -1 gives a null handle, so the built intent carries no account extra. An emergency call
     * uses the fixed id "E", and any other call uses the SIM serial number of the slot as the
     * handle id.
     */
    public static PhoneAccountHandle makePstnPhoneAccountHandleWithPrefix(Context context, boolean isEcc, int slotId) {
        if (slotId == -1) {
            return null;
        }
        String baoAccount = isEcc ? "E" : MSimTelephonyManagerApi.create().getSimSerialNumber(slotId, context);
        return new PhoneAccountHandle(IntentHelper.TELEPHONY_CONNECTION_SERVICE, baoAccount);
    }

    /**
     * Dual-SIM devices open the multi-SIM call settings screen, and others open the single-SIM
     * one.
     */
    public static Intent getCallSettingsIntent() {
        Intent intent = new Intent("android.intent.action.MAIN");
        if (SimFactoryManager.isDualSim()) {
            intent.setClassName("com.android.phone", "com.android.phone.MSimCallFeaturesSetting");
        } else {
            intent.setClassName("com.android.phone", "com.android.phone.CallFeaturesSetting");
        }
        intent.setFlags(67108864);
        return intent;
    }

    /**
     * getCallIntent(Uri) adds no account, so the account is set only here, and only when non-null.
     * The subject is always put, even when it is null.
     */
    public static Intent getCallWithSubjectIntent(@NotNull String number, PhoneAccountHandle account, String callSubject) {
        Intent intent = getCallIntent(getCallUri(number));
        intent.putExtra("android.telecom.extra.CALL_SUBJECT", callSubject);
        if (account != null) {
            intent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", account);
        }
        return intent;
    }

    /**
     * The number goes through convertPreDial first, and an empty result gives Uri.EMPTY. The sip
     * scheme is used when isUriNumber accepts the dial string, and tel otherwise.
     */
    public static Uri getCallUri(@NotNull String number) {
        String dialString = PhoneNumberUtilsApi.create().convertPreDial(number);
        if (TextUtils.isEmpty(dialString)) {
            return Uri.EMPTY;
        }
        if (PhoneNumberUtilsApi.create().isUriNumber(dialString)) {
            return Uri.fromParts(SCHEME_SIP, dialString, null);
        }
        return Uri.fromParts(SCHEME_TEL, dialString, null);
    }

    public static boolean makeCall(Context context, Intent callIntent) {
        if (context == null || callIntent == null) {
            Log.info(TAG, "makeCall,context or intent is null,return");
            return false;
        }
        // The wrapper targets the call activity in the MeeTime package and carries the original
        // call intent as an extra.
        Intent intent = new Intent(PLACE_CALL_ACTION);
        intent.putExtra(PLACT_CALL_EXTRA_INTENT, callIntent);
        intent.setClassName(CommonConstants.getMeeTimePackageName(), CALL_ACTIVITY_NAME);
        // The new-task flag is set only when the call intent asks for it through
        // IS_NEED_SET_NEW_TASK_FLAG.
        if (IntentHelper.getBooleanExtra(callIntent, IS_NEED_SET_NEW_TASK_FLAG, false)) {
            intent.setFlags(268435456);
        }
        // The caller number is replaced with the stored own number, decrypted from preferences,
        // when it is set, differs from that number and is not a self number. Example: the intent
        // has "A", the stored number is "B" and "A" is not self, so the extra becomes "B".
        String intentNumber = IntentHelper.getStringExtra(callIntent, "extra_caller_phone_number");
        String myNumber = Encryptor.decrypt(com.huawei.meetime.util.SharedPreferencesUtils.getString(context,
                "hicall_phone_number"));
        if (!TextUtils.isEmpty(intentNumber) && !TextUtils.equals(myNumber, intentNumber) && !isSelfNumber(intentNumber, context)) {
            callIntent.putExtra("extra_caller_phone_number", myNumber);
        }
        // The HiCall path is tried first. Only when it returns false is the call placed through
        // telecom, using the call intent's own data and extras rather than the wrapper's.
        if (HiCallApi.startHiCall(intent)) {
            return true;
        }
        TelecomManager telecomManager = context.getSystemService(TelecomManager.class);
        try {
            telecomManager.placeCall(callIntent.getData(), callIntent.getExtras());
            return true;
        } catch (SecurityException e) {
            Log.error(TAG, "No permission to place phone calls.");
            return false;
        }
    }
}
