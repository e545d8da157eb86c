/*
 * Static helpers that work out SIM state and display names for slots 0 and 1. Operator-changed
 * broadcasts enter through getSimNameFromBroadcast, which can be gated on the phone-state
 * permission. It reads the stored name with imsiToSimName, normalises the spn, plmn and wifi
 * extras into a SimNameInfo, has getSimName compose a fallback name, and has updateSimName push
 * everything into the two shared SimCardName holders and the public SIMCARD1_NAME/SIMCARD2_NAME
 * fields. setSimcardName refreshes the same shared state without a broadcast, reusing the spn and
 * plmn that updateSimName last cached. Emergency checks pick a dialing slot through setMultiSim,
 * and the other methods hash strings or read airplane mode, account type and SIM load state.
 */
package com.huawei.simstate;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.contacts.standardlib.SafetyIntentHelper;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.meetime.vendor.api.telephony.MSimTelephonyManagerApi;
import com.huawei.meetime.vendor.api.telephony.PhoneNumberUtilsApi;
import com.huawei.meetime.vendor.api.telephony.SubscriptionManagerApi;
import com.huawei.meetime.vendor.api.telephony.TelephonyIntentsApi;
import com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi;
import com.huawei.simstate.common.MessageUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SimStateUtils {
    private static final String HASH_SHA_1 = "SHA-1";
    private static final String HASH_SHA_256 = "SHA-256";
    private static final int INIT_VALUE_SIM_SLOT = -1;
    private static final NetworkInfo NULL_OBJECT_NETWORINFO = null;
    private static final String NULL_OBJECT_STRING = null;
    private static final TelephonyManager NULL_OBJECT_TELEPHONY_MANAGER = null;
    /**
     * Published display names for slot 0 and slot 1. setSimcardName rewrites them, and
     * updateSimName rewrites them when a broadcast changes the name or the show flags.
     * updateSimName also compares against them to decide its return value.
     */
    public static String SIMCARD1_NAME = null;
    public static String SIMCARD2_NAME = null;
    /**
     * Prefix of the Settings.Global keys that imsiToSimName reads, followed by a hashed or plain
     * serial number.
     */
    public static final String SIM_CARD_NAME_URI = "sim_card_name_";
    private static final String SPN_STRINGS_SUB1_UPDATED_ACTION = "android.intent.action.ACTION_DSDS_SUB1_OPERATOR_CHANGED";
    private static final String SPN_STRINGS_SUB2_UPDATED_ACTION = "android.intent.action.ACTION_DSDS_SUB2_OPERATOR_CHANGED";
    private static final String TAG = "SimStateUtils";
    /**
     * Plmn and spn last reported for each slot by a broadcast. Each is already null when the
     * broadcast said not to show it, and setSimcardName applies them again to the holders.
     */
    private static String sPlmnSimName1 = null;
    private static String sPlmnSimName2 = null;
    /**
     * Shared per-slot holders that all name updates write into; getters hand out these same
     * instances.
     */
    private static SimCardName sFirstSimCardName = new SimCardName();
    private static SimCardName sSecondSimCardName = new SimCardName();
    private static String spnSimName1 = null;
    private static String spnSimName2 = null;
    private static TelephonyManager sTelephonyManager = null;

    /**
     * Renders each byte as two lowercase hex digits, masking with 255 so negative bytes map into
     * 0..255. For example, byte 10 gives "a", which is padded to "0a", and byte -1 gives "ff".
     */
    private static String byte2hex(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer(bytes.length);
        for (byte b : bytes) {
            String temp = Integer.toHexString((b & 255));
            if (temp.length() == 1) {
                stringBuffer.append("0").append(temp);
            } else {
                stringBuffer.append(temp);
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Null or empty input comes back unchanged and is not hashed. A missing algorithm or charset
     * yields the empty string, not the input.
     */
    private static String encode(String data, String algorithm) {
        if (data == null || data.length() == 0) {
            return data;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.update(data.getBytes("UTF-8"));
            return byte2hex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            Log.error(TAG, "encode failed due to NoSuchAlgorithmException");
            return "";
        } catch (UnsupportedEncodingException e) {
            Log.error(TAG, "encode failed due to UnsupportedEncodingException");
            return "";
        }
    }

    /**
     * XORs the two hash codes and keeps the low 12 bits, so the result lies in 0..4095. A null
     * argument gives 0, which a real pair can also produce.
     */
    public static int getAccountHashCode(String accountName, String accountType) {
        if (accountName == null || accountType == null) {
            return 0;
        }
        return (accountName.hashCode() ^ accountType.hashCode()) & 0xfff;
    }

    /**
     * Any slot, including 0, counts as emergency; only the -1 result means no.
     */
    public static boolean isEmergencyNumber(Context context, String number, boolean isIncluedVisSim) {
        boolean isEmergency = true;
        if (getEmergencyNumberSimSlot(context, number, isIncluedVisSim) == -1) {
            isEmergency = false;
        }
        return isEmergency;
    }

    /**
     * The early -1 return needs both an empty number and a null context. With isIncluedVisSim set,
     * the slot comes from setMultiSim; otherwise the platform check gives slot 0 or -1.
     */
    public static int getEmergencyNumberSimSlot(Context context, String number, boolean isIncluedVisSim) {
        if (TextUtils.isEmpty(number) && context == null) {
            return -1;
        }
        boolean isEmergencyNumber;
        if (isIncluedVisSim) {
            return setMultiSim(context, number);
        }
        isEmergencyNumber = PhoneNumberUtils.isEmergencyNumber(number);
        if (isEmergencyNumber) {
            return 0;
        }
        return -1;
    }

    public static SimCardName getFirstSimCardName() {
        return sFirstSimCardName;
    }

    /**
     * Slot 0 must have a card present and enabled. Outside the DSDS configuration it also requires
     * phoneIsOffhook for slot 1 to be false.
     */
    public static boolean getFirstSimEnabled(Context context) {
        boolean isEnabled = false;
        boolean isSIM1Enabled = SimFactoryManager.isSIM1CardPresent(context) && SimFactoryManager.isSimEnabled(context, 0);
        if (SimStateConstants.IS_RO_CONFIG_HW_DSDS) {
            return isSIM1Enabled;
        }
        if (!(!isSIM1Enabled || SimFactoryManager.phoneIsOffhook(context, 1))) {
            isEnabled = true;
        }
        return isEnabled;
    }

    /**
     * Returns null when the context or connectivity service is missing; otherwise the active
     * network info, which itself may be null.
     */
    private static NetworkInfo getNetworkInfo(Context context) {
        if (context == null) {
            return NULL_OBJECT_NETWORINFO;
        }
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService("connectivity");
        if (conn == null) {
            return NULL_OBJECT_NETWORINFO;
        }
        return conn.getActiveNetworkInfo();
    }

    /**
     * Unlike encode, the digest is rendered by getString as signed decimal bytes. On failure the
     * input itself is returned. Null is returned as is, but empty input is still hashed.
     */
    public static String getSHA256Digest(String data) {
        if (data == null) {
            return data;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(HASH_SHA_256);
            messageDigest.update(data.getBytes("UTF-8"));
            return getString(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            Log.warn(TAG, "Got execption NoSuchAlgorithm.");
            return data;
        } catch (UnsupportedEncodingException e) {
            Log.warn(TAG, "Got execption UnsupportedEncodingException.");
            return data;
        }
    }

    public static SimCardName getSecondSimCardName() {
        return sSecondSimCardName;
    }

    /**
     * Mirror of getFirstSimEnabled for slot 1: outside DSDS it requires slot 0 not to be off hook.
     */
    public static boolean getSecondSimEnabled(Context context) {
        boolean isEnabled = true;
        boolean isSIM2Enabled = SimFactoryManager.isSIM2CardPresent(context) && SimFactoryManager.isSimEnabled(context, 1);
        if (SimStateConstants.IS_RO_CONFIG_HW_DSDS) {
            return isSIM2Enabled;
        }
        if (!(isSIM2Enabled && !SimFactoryManager.phoneIsOffhook(context, 0))) {
            isEnabled = false;
        }
        return isEnabled;
    }

    /**
     * Empty string for a null context; otherwise the slot-0 holder resolves the name from its
     * stored values.
     */
    public static String getSim1CardName(Context context) {
        if (context == null) {
            return "";
        }
        return sFirstSimCardName.getSimName(context, 0);
    }

    public static String getSim2CardName(Context context) {
        if (context == null) {
            return "";
        }
        return sSecondSimCardName.getSimName(context, 1);
    }

    /**
     * Builds a fallback name from the broadcast. A shown, non-empty plmn comes first. Then "|" and
     * either the shown spn or, when spn is hidden or empty, the name looked up by MCC/MNC for the
     * broadcast's slot. For example, plmn "A" shown with spn hidden and MCC/MNC name "B" gives
     * "A|B".
     */
    private static boolean getSimName(Context context, String action, String simNameFromSettings, SimNameInfo simNameInfo) {
        String simName = simNameFromSettings;
        String plmn = SimNameInfo.getPlmnOf(simNameInfo);
        String spn = SimNameInfo.getSpnOf(simNameInfo);
        StringBuilder simNameBuilder = new StringBuilder();
        boolean isHasPlmn;
        if (SimNameInfo.isShowPlmnOf(simNameInfo) && !TextUtils.isEmpty(SimNameInfo.getPlmnOf(simNameInfo))) {
            isHasPlmn = true;
            simNameBuilder.append(plmn);
        } else {
            isHasPlmn = false;
        }
        if (!SimNameInfo.isShowSpnOf(simNameInfo) || TextUtils.isEmpty(spn)) {
            String mcc;
            if (SPN_STRINGS_SUB1_UPDATED_ACTION.equals(action)) {
                mcc = MessageUtils.getSpnAccordingToMCCMNC(context, 0);
            } else {
                mcc = MessageUtils.getSpnAccordingToMCCMNC(context, 1);
            }
            // The MCC/MNC name is skipped when empty, or when it equals the plmn that was already
            // shown, so the same operator is not printed twice.
            if (!TextUtils.isEmpty(mcc) && (!SimNameInfo.isShowPlmnOf(simNameInfo) || !mcc.equals(plmn))) {
                if (isHasPlmn) {
                    simNameBuilder.append("|");
                }
                simNameBuilder.append(mcc);
            }
        } else {
            if (isHasPlmn) {
                simNameBuilder.append("|");
            }
            simNameBuilder.append(spn);
        }
        // A non-empty name from settings always wins over the composed one. As a result simName is
        // never null when it reaches updateSimName.
        if (TextUtils.isEmpty(simName)) {
            simName = simNameBuilder.toString();
        }
        return updateSimName(action, simName, simNameInfo);
    }

    /**
     * Only the two operator-changed actions are handled; any other action returns false without
     * touching state. The slot's holder receives the settings name before the extras are read. The
     * result is true only when the published name or the show flags changed.
     */
    public static boolean getSimNameFromBroadcast(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.warn(TAG, "Parameters context or intent is null");
            return false;
        }
        String action = intent.getAction();
        String simName;
        boolean isShowSpn;
        String spn;
        boolean isShowPlmn;
        String plmn;
        boolean isShowWifi;
        String wifi;
        boolean isSstInService;
        String str;
        if (SPN_STRINGS_SUB1_UPDATED_ACTION.equals(action)) {
            simName = imsiToSimName(context, 0);
            sFirstSimCardName.setNameFromSettings(simName);
        } else if (SPN_STRINGS_SUB2_UPDATED_ACTION.equals(action)) {
            simName = imsiToSimName(context, 1);
            sSecondSimCardName.setNameFromSettings(simName);
        } else {
            return false;
        }
        isShowSpn = SafetyIntentHelper.getBooleanExtra(intent, TelephonyIntentsApi.create().getExtraShowSpn(), false);
        isShowPlmn = SafetyIntentHelper.getBooleanExtra(intent, TelephonyIntentsApi.create().getExtraShowPlmn(), false);
        isShowWifi = SafetyIntentHelper.getBooleanExtra(intent, TelephonyIntentsApi.create().getExtraShowWifi(), false);
        spn = SafetyIntentHelper.getStringExtra(intent, TelephonyIntentsApi.create().getExtraSpn());
        plmn = SafetyIntentHelper.getStringExtra(intent, TelephonyIntentsApi.create().getExtraPlmn());
        wifi = SafetyIntentHelper.getStringExtra(intent, TelephonyIntentsApi.create().getExtraWifi());
        isSstInService = SafetyIntentHelper.getBooleanExtra(intent, TelephonyIntentsApi.create().getExtraSstInService(), false);
        StringBuilder append = new StringBuilder().append("[getSimNameFromBroadcast]{action:").append(intent.getAction()).append(",spn:").append(isShowSpn).append("|").append(spn).append(",plmn:").append(isShowPlmn).append("|").append(plmn).append(",wifi:").append(isShowWifi).append("|").append(wifi).append(",isSstInService").append(isSstInService).append("}");
        Log.info(TAG, append.toString());
        // Each text extra is trimmed and then dropped to null when nameIsEmpty holds, so " null "
        // or " 0 " count as absent.
        if (spn == null) {
            str = null;
        } else {
            str = spn.trim();
        }
        spn = nameIsEmpty(str) ? null : str;
        if (plmn == null) {
            str = null;
        } else {
            str = plmn.trim();
        }
        plmn = nameIsEmpty(str) ? null : str;
        if (wifi == null) {
            str = null;
        } else {
            str = wifi.trim();
        }
        wifi = nameIsEmpty(str) ? null : str;
        // Bundles the normalised extras so that getSimName and updateSimName read one object
        // instead of seven arguments.
        SimNameInfo simNameInfo = new SimNameInfo();
        SimNameInfo.setShowSpnOf(simNameInfo, isShowSpn);
        SimNameInfo.setShowPlmnOf(simNameInfo, isShowPlmn);
        SimNameInfo.setShowWifiOf(simNameInfo, isShowWifi);
        SimNameInfo.setSpnOf(simNameInfo, spn);
        SimNameInfo.setPlmnOf(simNameInfo, plmn);
        SimNameInfo.setWifiOf(simNameInfo, wifi);
        SimNameInfo.setSstInServiceOf(simNameInfo, isSstInService);
        return getSimName(context, action, simName, simNameInfo);
    }

    /**
     * Proceeds only when READ_PHONE_STATE is granted (checkSelfPermission returns 0); otherwise it
     * logs and returns false. A null intent is left to getSimNameFromBroadcast.
     */
    public static boolean getSimNameFromBroadcastWithCheckPermission(Context context, Intent intent) {
        if (context == null) {
            return false;
        }
        if (context.checkSelfPermission("android.permission.READ_PHONE_STATE") == 0) {
            return getSimNameFromBroadcast(context, intent);
        }
        Log.info(TAG, "getSimNameFromBroadcast but no READ_PHONE_STATE privilege");
        return false;
    }

    /**
     * Appends each byte in signed decimal with no separator, so bytes 1 and -1 give "1-1" and the
     * length varies.
     */
    private static String getString(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            stringBuffer.append(bytes[i]);
        }
        return stringBuffer.toString();
    }

    /**
     * Caches the first TelephonyManager obtained from the application context. Later calls return
     * that cached instance, and the result is null when the context is null or no manager was ever
     * found.
     */
    public static TelephonyManager getTelephonyManager(Context context) {
        if (context == null) {
            return NULL_OBJECT_TELEPHONY_MANAGER;
        }
        Object manager = context.getApplicationContext().getSystemService("phone");
        if (sTelephonyManager == null && (manager instanceof TelephonyManager)) {
            sTelephonyManager = (TelephonyManager) manager;
        }
        return sTelephonyManager;
    }

    /**
     * Returns null when the context or its content resolver is missing. A non-empty name from the
     * vendor telephony API for the slot is preferred over any stored setting.
     */
    public static String imsiToSimName(Context context, int simId) {
        if (context == null) {
            return NULL_OBJECT_STRING;
        }
        if (context.getContentResolver() == null) {
            return NULL_OBJECT_STRING;
        }
        String huaweiName = TelephonyManagerApi.create().getSimCardNameBySlotId(simId);
        if (!TextUtils.isEmpty(huaweiName)) {
            return huaweiName;
        }
        // Look up the stored name keyed by SHA-256, then SHA-1, then the plain serial number
        String serialNumber = SimFactoryManager.getSimSerialNumber(context, simId);
        huaweiName = encode(serialNumber, HASH_SHA_256);
        StringBuilder append = new StringBuilder().append("sim_card_name_").append(huaweiName);
        String huaweiName2 = Settings.Global.getString(context.getContentResolver(), append.toString());
        if (TextUtils.isEmpty(huaweiName2)) {
            huaweiName2 = encode(serialNumber, HASH_SHA_1);
            append = new StringBuilder().append("sim_card_name_").append(huaweiName2);
            huaweiName2 = Settings.Global.getString(context.getContentResolver(), append.toString());
        }
        // When both hashed keys miss, the result is whatever the plain-serial key holds, which may
        // be null or empty.
        if (TextUtils.isEmpty(huaweiName2)) {
            huaweiName = Settings.Global.getString(context.getContentResolver(), SIM_CARD_NAME_URI + serialNumber);
        } else {
            huaweiName = huaweiName2;
        }
        return huaweiName;
    }

    /**
     * False when the context or resolver is missing or the setting does not exist; only a stored
     * value of 1 counts as on.
     */
    public static boolean isAirplaneModeOn(Context context) {
        if (context == null) {
            return false;
        }
        try {
            if (context.getContentResolver() == null) {
                return false;
            }
            if (Settings.System.getInt(context.getContentResolver(), "airplane_mode_on") == 1) {
                return true;
            }
            return false;
        } catch (Settings.SettingNotFoundException e) {
            Log.error(TAG, "isAirplaneModeOn SettingNotFoundException");
            return false;
        }
    }

    public static boolean isSimAccount(String accountType) {
        return "com.android.huawei.sim".equals(accountType) || "com.android.huawei.secondsim".equals(accountType);
    }

    /**
     * Slot-generic form of the enabled check. Unlike getFirstSimEnabled and getSecondSimEnabled,
     * outside DSDS it tests whether this same slot is off hook, not the other slot.
     */
    public static boolean isSimEnabled(Context context, int slotId) {
        boolean isEnabled = false;
        boolean isSIMEnabled = SimFactoryManager.isSimCardPresent(context, slotId) && SimFactoryManager.isSimEnabled(context, slotId);
        if (SimStateConstants.IS_RO_CONFIG_HW_DSDS) {
            return isSIMEnabled;
        }
        if (isSIMEnabled && !SimFactoryManager.phoneIsOffhook(context, slotId)) {
            isEnabled = true;
        }
        return isEnabled;
    }

    /**
     * A simId of -1 is mapped to slot 0; the slot counts as loaded only when its state equals the
     * API's loaded state.
     */
    public static boolean isSimLoaded(int simId) {
        int sub;
        if (simId == -1) {
            sub = 0;
        } else {
            sub = simId;
        }
        if (SubscriptionManagerApi.create().getSimStateForSlotIndex(sub) == TelephonyManagerApi.create().simStateLoaded()) {
            return true;
        }
        return false;
    }

    /**
     * Null, empty, the text "null" in any letter case, and "0" all mean no usable name.
     */
    private static boolean nameIsEmpty(String simname) {
        if (simname == null || simname.isEmpty() || "null".equalsIgnoreCase(simname) || "0".equals(simname)) {
            return true;
        }
        return false;
    }

    /**
     * Only slots 0 and 1 have holders; any other id is ignored.
     */
    public static void purgeSimCardName(int slotId) {
        switch (slotId) {
            case 0:
                sFirstSimCardName.purgeSimName();
                return;
            case 1:
                sSecondSimCardName.purgeSimName();
                return;
            default:
                return;
        }
    }

    /**
     * Picks the slot for an emergency number, testing cases in order. First, both cards present
     * and enabled with the number emergency for both slots. Next, slot 0 absent and slot 1 present
     * with emergency gives 1. Then neither card enabled with slot 0 emergency gives 0, slot 0
     * enabled with emergency gives 0, slot 1 present with emergency gives 1, and a platform-wide
     * emergency number gives 0. Anything else gives -1.
     */
    private static int setMultiSim(Context context, String dialStr) {
        boolean isSlot1Exist = SimFactoryManager.isSIM1CardPresent(context);
        boolean isSlot2Exist = SimFactoryManager.isSIM2CardPresent(context);
        boolean simCardState1 = SimFactoryManager.isSimEnabled(context, 0);
        boolean simCardState2 = SimFactoryManager.isSimEnabled(context, 1);
        PhoneNumberUtilsApi phoneNumberUtilsApi = PhoneNumberUtilsApi.create();
        // Each per-slot check runs against that slot's default subscription id. All flags are
        // computed before branching, but && skips the emergency query once a presence or state
        // test fails.
        boolean isDualSimAndNoCard = isSlot1Exist && simCardState1 && isSlot2Exist && simCardState2 && phoneNumberUtilsApi.isEmergencyNumber(SubscriptionManagerApi.create().getDefaultSubIdBaseInSlotId(1), dialStr) && phoneNumberUtilsApi.isEmergencyNumber(SubscriptionManagerApi.create().getDefaultSubIdBaseInSlotId(0), dialStr);
        boolean isDualSimAnyCardAndEmergency = !isSlot1Exist && isSlot2Exist && phoneNumberUtilsApi.isEmergencyNumber(SubscriptionManagerApi.create().getDefaultSubIdBaseInSlotId(1), dialStr);
        boolean isSim2AndEmergency = isSlot2Exist && phoneNumberUtilsApi.isEmergencyNumber(SubscriptionManagerApi.create().getDefaultSubIdBaseInSlotId(1), dialStr);
        boolean isNoSimAndEmergency = !simCardState1 && !simCardState2 && phoneNumberUtilsApi.isEmergencyNumber(SubscriptionManagerApi.create().getDefaultSubIdBaseInSlotId(0), dialStr);
        boolean isSim1AndEmergency = simCardState1 && phoneNumberUtilsApi.isEmergencyNumber(SubscriptionManagerApi.create().getDefaultSubIdBaseInSlotId(0), dialStr);
        boolean isEmergencyAll = PhoneNumberUtils.isEmergencyNumber(dialStr);
        // With both slots able to dial it, slot 1 is chosen if the device is not DSDA and slot 1
        // is off hook; otherwise the user's default subscription decides.
        if (isDualSimAndNoCard) {
            if (!SimFactoryManager.isMultiSimDsda(context)) {
                if (SimFactoryManager.phoneIsOffhook(context, 1)) {
                    return 1;
                }
            }
            return SimFactoryManager.getUserDefaultSubscription();
        } else if (isDualSimAnyCardAndEmergency) {
            return 1;
        } else {
            if (isNoSimAndEmergency) {
                return 0;
            }
            if (isSim1AndEmergency) {
                return 0;
            }
            if (isSim2AndEmergency) {
                return 1;
            }
            if (isEmergencyAll) {
                return 0;
            }
            return -1;
        }
    }

    /**
     * Reloads both settings names, then applies the cached plmn and spn and, when nameIsEmpty
     * rejects nothing, the network operator name. Each public name falls back to its holder's
     * computed name only when settings had none. Slot 0 is fully handled before slot 1.
     */
    public static void setSimcardName(Context context) {
        SIMCARD1_NAME = imsiToSimName(context, 0);
        SIMCARD2_NAME = imsiToSimName(context, 1);
        sFirstSimCardName.setNameFromSettings(SIMCARD1_NAME);
        sSecondSimCardName.setNameFromSettings(SIMCARD2_NAME);
        sFirstSimCardName.setPlmn(sPlmnSimName1);
        sFirstSimCardName.setSpn(spnSimName1);
        String oper = MSimTelephonyManagerApi.create().getNetworkOperatorName(0, context);
        if (!nameIsEmpty(oper)) {
            sFirstSimCardName.setNameFromTelephony(oper);
        }
        if (TextUtils.isEmpty(SIMCARD1_NAME)) {
            SIMCARD1_NAME = sFirstSimCardName.getSimName(context, 0);
        }
        sSecondSimCardName.setPlmn(sPlmnSimName2);
        sSecondSimCardName.setSpn(spnSimName2);
        oper = MSimTelephonyManagerApi.create().getNetworkOperatorName(1, context);
        if (!nameIsEmpty(oper)) {
            sSecondSimCardName.setNameFromTelephony(oper);
        }
        if (TextUtils.isEmpty(SIMCARD2_NAME)) {
            SIMCARD2_NAME = sSecondSimCardName.getSimName(context, 1);
        }
    }

    /**
     * Caches spn and plmn for the broadcast's slot, each nulled when its show flag is off, so
     * setSimcardName later applies only shown values. Every action other than the SUB1 action
     * updates slot 1.
     */
    private static boolean updateSimName(String action, String simName, SimNameInfo simNameInfo) {
        String spn;
        String plmn = SimNameInfo.getPlmnOf(simNameInfo);
        String spn2 = SimNameInfo.getSpnOf(simNameInfo);
        String wifi = SimNameInfo.getWifiOf(simNameInfo);
        boolean showSpn = SimNameInfo.isShowSpnOf(simNameInfo);
        boolean showPlmn = SimNameInfo.isShowPlmnOf(simNameInfo);
        boolean showWifi = SimNameInfo.isShowWifiOf(simNameInfo);
        boolean isSstInService = SimNameInfo.isSstInServiceOf(simNameInfo);
        if (SPN_STRINGS_SUB1_UPDATED_ACTION.equals(action)) {
            boolean isShowFlagsChanged;
            if (showSpn) {
                spn = spn2;
            } else {
                spn = null;
            }
            spnSimName1 = spn;
            // spn2 is reused here to hold the shown plmn.
            if (showPlmn) {
                spn2 = plmn;
            } else {
                spn2 = null;
            }
            sPlmnSimName1 = spn2;
            isShowFlagsChanged = sFirstSimCardName.setShowPlmnSpn(showPlmn, showSpn, showWifi);
            sFirstSimCardName.setPlmn(sPlmnSimName1);
            sFirstSimCardName.setIsSstInService(isSstInService);
            sFirstSimCardName.setSpn(spnSimName1);
            sFirstSimCardName.setWifi(wifi);
            // The public name is replaced, and true returned, only when setShowPlmnSpn reports a
            // flag change or the name differs from the published one.
            if (isShowFlagsChanged || !simName.equals(SIMCARD1_NAME)) {
                SIMCARD1_NAME = simName;
                return true;
            }
        } else {
            boolean isShowFlagsChanged;
            if (showSpn) {
                spn = spn2;
            } else {
                spn = null;
            }
            spnSimName2 = spn;
            if (showPlmn) {
                spn2 = plmn;
            } else {
                spn2 = null;
            }
            sPlmnSimName2 = spn2;
            isShowFlagsChanged = sSecondSimCardName.setShowPlmnSpn(showPlmn, showSpn, showWifi);
            sSecondSimCardName.setPlmn(sPlmnSimName2);
            sSecondSimCardName.setIsSstInService(isSstInService);
            sSecondSimCardName.setSpn(spnSimName2);
            sSecondSimCardName.setWifi(wifi);
            if (isShowFlagsChanged || !simName.equals(SIMCARD2_NAME)) {
                SIMCARD2_NAME = simName;
                return true;
            }
        }
        return false;
    }

    /**
     * Operator name details carried by an operator-changed broadcast.
     */
    public static class SimNameInfo {
        /**
         * Trimmed operator texts; each is null when the extra was absent or nameIsEmpty rejected
         * it.
         */
        private String mPlmn;
        private String mSpn;
        private String mWifi;
        /**
         * All flags default to false, matching the defaults used when a broadcast lacks the extra.
         */
        private boolean isShowSpn = false;
        private boolean isShowPlmn = false;
        private boolean isShowWifi = false;
        private boolean isSstInService = false;

        /**
         * Only the enclosing class can create instances; getSimNameFromBroadcast fills one field
         * by field through the static setters.
         */
        private SimNameInfo() {}

        /**
         * The static accessors forward to private getters, so a null argument throws
         * NullPointerException.
         */
        public static String getPlmnOf(SimNameInfo simNameInfo) {
            return simNameInfo.getPlmn();
        }

        public static String getSpnOf(SimNameInfo simNameInfo) {
            return simNameInfo.getSpn();
        }

        public static String getWifiOf(SimNameInfo simNameInfo) {
            return simNameInfo.getWifi();
        }

        public static boolean isShowPlmnOf(SimNameInfo simNameInfo) {
            return simNameInfo.isShowPlmn();
        }

        public static boolean isShowSpnOf(SimNameInfo simNameInfo) {
            return simNameInfo.isShowSpn();
        }

        public static boolean isShowWifiOf(SimNameInfo simNameInfo) {
            return simNameInfo.isShowWifi();
        }

        public static boolean isSstInServiceOf(SimNameInfo simNameInfo) {
            return simNameInfo.isSstInService();
        }

        private String getPlmn() {
            return mPlmn;
        }

        private String getSpn() {
            return mSpn;
        }

        private String getWifi() {
            return mWifi;
        }

        public static void setPlmnOf(SimNameInfo simNameInfo, String plmn) {
            simNameInfo.setPlmn(plmn);
        }

        public static void setShowPlmnOf(SimNameInfo simNameInfo, boolean isShowPlmn) {
            simNameInfo.setShowPlmn(isShowPlmn);
        }

        private boolean isShowPlmn() {
            return isShowPlmn;
        }

        private boolean isShowSpn() {
            return isShowSpn;
        }

        private boolean isShowWifi() {
            return isShowWifi;
        }

        private boolean isSstInService() {
            return isSstInService;
        }

        public static void setShowSpnOf(SimNameInfo simNameInfo, boolean isShowSpn) {
            simNameInfo.setShowSpn(isShowSpn);
        }

        public static void setShowWifiOf(SimNameInfo simNameInfo, boolean isShowWifi) {
            simNameInfo.setShowWifi(isShowWifi);
        }

        public static void setSpnOf(SimNameInfo simNameInfo, String spn) {
            simNameInfo.setSpn(spn);
        }

        public static void setSstInServiceOf(SimNameInfo simNameInfo, boolean isSstInService) {
            simNameInfo.setSstInService(isSstInService);
        }

        public static void setWifiOf(SimNameInfo simNameInfo, String wifi) {
            simNameInfo.setWifi(wifi);
        }

        private void setPlmn(String plmn) {
            this.mPlmn = plmn;
        }

        private void setShowPlmn(boolean isShowPlmn) {
            this.isShowPlmn = isShowPlmn;
        }

        private void setShowSpn(boolean isShowSpn) {
            this.isShowSpn = isShowSpn;
        }

        private void setShowWifi(boolean isShowWifi) {
            this.isShowWifi = isShowWifi;
        }

        private void setSpn(String spn) {
            this.mSpn = spn;
        }

        private void setSstInService(boolean isSstInService) {
            this.isSstInService = isSstInService;
        }

        private void setWifi(String wifi) {
            this.mWifi = wifi;
        }
    }
}
