/*
 * Finds the phone number, country ISO and SIM state for a SIM slot, reading them mostly through
 * the vendor telephony wrappers, many of which are only queried when isHwPhone() is true.
 * getPhoneNumber tries its sources in a fixed order: the wrapper's per-slot number, then the
 * line-1 number, then an AES-CBC value stored in Settings.Global under a key built from the
 * subscriber ID's hash, then the IMS IMPU URI. The first non-empty source is formatted to E.164
 * with the slot's country ISO. getSimCardNumber runs this for one or both slots and keys each
 * result by a string resource ID. A single TelephonyManager is cached in a static field and shared
 * by every caller.
 */
package com.huawei.meetime.login;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SystemPropertiesUtil;
import com.huawei.meetime.vendor.api.telephony.MSimTelephonyManagerApi;
import com.huawei.meetime.vendor.api.telephony.SubscriptionManagerApi;
import com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Optional;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SimUtils {
    public static final int FIRST_SIM_SLOT = 0;

    public static final int SECOND_SIM_SLOT = 1;

    /**
     * Serves as the invalid value for both subscription IDs and slot IDs. isValidSubscriptionId
     * accepts anything above it, so 0 counts as valid.
     */
    public static final int INVALID_SUBSCRIPTION_ID = -1;

    private static final String TAG = "SimUtils";

    private static final String CHINA_COUNTRY_ISO = "CN";

    private static final String IMPU_NUMBER_KEY_DEFAULT = "impu_number_key_";

    private static final String DB_KEY_IMPU_NUMBER_KEY = "impu_number_key";

    private static final String ALGORITHM_AES = "AES";

    private static final String CIPHER_FORM = "AES/CBC/PKCS5Padding";

    /**
     * Used with String.matches, so the whole candidate must fit: an optional leading plus, then
     * one or more digits. "+12345" passes; "12-34" and "" fail.
     */
    private static final String PATTERN = "(\\+)?[0-9]+";

    private static final int POS_COUNT = 1;

    private static final int ZERO_LENGTH = 0;

    /**
     * Number of hex characters that hold the 16-byte IV at the front of a stored value. Text
     * shorter than this is rejected before any decryption.
     */
    private static final int CONTENT_MIN_LENGTH = 32;

    private static final int DOUBLE_OR_HALF = 2;

    private static final int INCREASE_ONE = 1;

    private static final int INCREASE_TWO = 2;

    private static final int RADIX = 16;

    private static final int DEFAULT_LIST_SIZE = 10;

    /**
     * Filled on the first lookup that finds the service, then reused. Nothing in this class clears
     * it.
     */
    private static TelephonyManager sTelephonyManager;

    private SimUtils() {}

    /**
     * Splits rawText into a hex IV (the first 32 characters) and hex ciphertext (the rest), then
     * decrypts with AES/CBC/PKCS5Padding under key and decodes the result as UTF-8. Every crypto
     * failure is logged and returns empty, so a wrong key, corrupt data and a missing value all
     * look the same to the caller. The key bytes go straight into SecretKeySpec, so only 16, 24 or
     * 32-byte keys get past cipher.init.
     */
    private static Optional<String> decrypt4Aes(String rawText, byte[] key) {
        boolean isContentInvalid =
                TextUtils.isEmpty(rawText) || rawText.length() < CONTENT_MIN_LENGTH;
        boolean isKeyInvalid = key == null || key.length == ZERO_LENGTH;
        if (isContentInvalid || isKeyInvalid) {
            return Optional.empty();
        }
        try {
            SecretKeySpec sks = new SecretKeySpec(key, ALGORITHM_AES);
            Cipher cipher = Cipher.getInstance(CIPHER_FORM);
            // For a 64-character rawText, characters 0–31 give the IV and characters 32–63 give a
            // single 16-byte cipher block.
            String ivRes = rawText.substring(ZERO_LENGTH, CONTENT_MIN_LENGTH);
            IvParameterSpec iv = new IvParameterSpec(parseHexStr2Byte(ivRes));
            cipher.init(Cipher.DECRYPT_MODE, sks, iv);
            String decryptKeyRes = rawText.substring(CONTENT_MIN_LENGTH);
            byte[] decryptKeyByte = parseHexStr2Byte(decryptKeyRes);
            byte[] decodeByte = cipher.doFinal(decryptKeyByte);
            String decodeStr = new String(decodeByte, "UTF-8");
            return Optional.of(decodeStr);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.error(TAG, "decrypt4Aes,NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            LogUtils.error(TAG, "decrypt4Aes,NoSuchPaddingException");
        } catch (InvalidKeyException e) {
            LogUtils.error(TAG, "decrypt4Aes,InvalidKeyException");
        } catch (UnsupportedEncodingException e) {
            LogUtils.error(TAG, "decrypt4Aes,UnsupportedEncodingException");
        } catch (IllegalBlockSizeException e) {
            LogUtils.error(TAG, "decrypt4Aes,IllegalBlockSizeException");
        } catch (BadPaddingException e) {
            LogUtils.error(TAG, "decrypt4Aes,BadPaddingException");
        } catch (InvalidAlgorithmParameterException e) {
            LogUtils.error(TAG, "decrypt4Aes,InvalidAlgorithmParameterException");
        }
        return Optional.empty();
    }

    /**
     * Returns "" when the country ISO or the number is empty. Otherwise it returns
     * formatNumberToE164's result, which the platform gives as null for a number it cannot parse,
     * so callers may receive null.
     */
    private static String formatSimCardNumber(Context context, String phoneNumber, int slotId) {
        String countryISO = getSimCountryIso(context, slotId);
        if (TextUtils.isEmpty(countryISO) || TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        String newPhoneNumber = PhoneNumberUtils.formatNumberToE164(phoneNumber, countryISO);
        return newPhoneNumber;
    }

    /**
     * Maps the user's chosen outgoing phone account to a slot in four steps: handle, then
     * PhoneAccount, then subscription ID, then slot index. Slot 0 is returned only for a null
     * context or a missing telecom service. Otherwise an invalid ID at any step carries through as
     * -1, which getSimCardNumber replaces with slot 0.
     */
    public static int getDefaultSimCardSlotId(Context context) {
        int slotId = FIRST_SIM_SLOT;
        if (context == null) {
            return slotId;
        }
        Object service = context.getSystemService(Context.TELECOM_SERVICE);
        if (service instanceof TelecomManager) {
            TelecomManager telecomManager = (TelecomManager) service;
            PhoneAccountHandle handle = getUserSelectedOutgoingPhoneAccount(telecomManager);
            PhoneAccount phoneAccount = telecomManager.getPhoneAccount(handle);
            int index = getSubIdForPhoneAccount(phoneAccount);
            slotId = getSlotIdBasedOnSubscription(index);
            LogUtils.info(TAG, "getDefaultSimCard, slotId = " + slotId);
        }
        return slotId;
    }

    /**
     * Reaches TelephonyManagerApi.getImsImpu(int) through reflection, so a wrapper without that
     * method only logs NoSuchMethodException. Returns empty when isHwPhone() is false, when
     * context is null, when the result is not a String, and after any reflective failure.
     */
    public static Optional<String> getImsImpu(Context context, int slotId) {
        String impu = null;
        if (SystemPropertiesUtil.isHwPhone()) {
            if (context == null) {
                return Optional.empty();
            }
            try {
                LogUtils.info(TAG, "getImsImpu slotId " + slotId);
                Method method =
                        TelephonyManagerApi.class.getMethod("getImsImpu", new Class[] {int.class});
                Object object =
                        method.invoke(TelephonyManagerApi.create(), Integer.valueOf(slotId));
                if (object instanceof String) {
                    impu = (String) method.invoke(TelephonyManagerApi.create(), Integer.valueOf(slotId));
                }
            } catch (NoSuchMethodException nsm) {
                LogUtils.error(TAG, "error! method getImsImpu is not found!");
            } catch (IllegalAccessException iae) {
                LogUtils.error(TAG, "error! method getImsImpu Access is Illegal!");
            } catch (IllegalArgumentException iare) {
                LogUtils.error(TAG, "error! method getImsImpu Argument is Illegal!");
            } catch (InvocationTargetException ite) {
                LogUtils.error(TAG, "error! method getImsImpu InvocationTargetException!");
            }
            return Optional.ofNullable(impu);
        }
        return Optional.empty();
    }

    /**
     * Reads a raw string from Settings.Global. Returns empty when the context, the resolver or the
     * stored value is null.
     */
    private static Optional<String> getKey(Context context, String key) {
        if (context == null) {
            return Optional.empty();
        }
        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(Settings.Global.getString(cr, key));
    }

    /**
     * Only isHwPhone() devices ask the multi-SIM wrapper; every other device gets "".
     */
    public static String getLine1Number(int slotId) {
        String emptyId = "";
        if (SystemPropertiesUtil.isHwPhone()) {
            MSimTelephonyManagerApi telephonyManagerApi = MSimTelephonyManagerApi.create();
            return telephonyManagerApi.getLine1Number(slotId);
        }
        return emptyId;
    }

    /**
     * Reads the four sources in order and formats the first non-empty one with the slot's country
     * ISO. A later source is read only when every earlier one came back empty.
     */
    public static String getPhoneNumber(int slotId, Context context) {
        String line1Number = TelephonyManagerApi.create().getPhoneNumberBySlotId(slotId);
        if (!TextUtils.isEmpty(line1Number)) {
            return formatSimCardNumber(context, line1Number, slotId);
        }

        line1Number = getLine1Number(slotId);
        if (!TextUtils.isEmpty(line1Number)) {
            return formatSimCardNumber(context, line1Number, slotId);
        }

        String emptyId = null;
        // The AES key is the Settings value stored under DB_KEY_IMPU_NUMBER_KEY. The ciphertext is
        // stored under IMPU_NUMBER_KEY_DEFAULT followed by the subscriber ID's hashCode.
        Optional<String> fromDb = getSimNumberFromDb(context, slotId,
            DB_KEY_IMPU_NUMBER_KEY, IMPU_NUMBER_KEY_DEFAULT);
        if (fromDb.isPresent()) {
            emptyId = fromDb.get();
            if (!TextUtils.isEmpty(emptyId)) {
                return formatSimCardNumber(context, emptyId, slotId);
            }
        }

        // Last resort. When the IMPU yields no valid number, line1Number keeps the empty value
        // from the line-1 step, so the final format call returns "".
        String impu = getImsImpu(context, slotId).orElse(null);
        Optional<String> fromImpu = getPhoneNumberFromImpu(slotId, context, impu);
        if (fromImpu.isPresent()) {
            line1Number = fromImpu.get();
        }
        return formatSimCardNumber(context, line1Number, slotId);
    }

    /**
     * Takes the user part of a tel: or sip: URI. For "tel:+12345" that is everything after the
     * first colon ("+12345"). For "sip:+12345@host" it is the text between the first colon and the
     * first at-sign. Any other prefix leaves number null, and the IMPU is rejected. A null IMPU
     * comes back as empty, and "" comes back as Optional of "".
     */
    private static Optional<String> getPhoneNumberFromImpu(int slotId, Context context,
            String imsImpu) {
        boolean isImpuNumError = false;
        boolean isImpuSerialError = false;
        String number = null;
        if (TextUtils.isEmpty(imsImpu)) {
            return Optional.ofNullable(imsImpu);
        }
        if (imsImpu.startsWith("tel")) {
            number = imsImpu.substring(imsImpu.indexOf(":") + POS_COUNT);
        } else if (imsImpu.startsWith("sip")) {
            int indexSip1 = imsImpu.indexOf(":");
            int indexSip2 = imsImpu.indexOf("@");
            number = imsImpu.substring(indexSip1 + POS_COUNT, indexSip2);
        }
        String serial = getSimSerialNumber(context, slotId);

        isImpuNumError = !(number != null && number.matches(PATTERN));
        // A candidate equal to the slot's subscriber ID is treated as not being a phone number, so
        // the IMPU is discarded.
        isImpuSerialError = !TextUtils.isEmpty(serial) && TextUtils.equals(serial, number);
        if (isImpuNumError || isImpuSerialError) {
            return Optional.empty();
        }

        return Optional.ofNullable(number);
    }

    /**
     * Returns an insertion-ordered map from a string resource ID to a formatted number, with the
     * default outgoing slot first. Dual-SIM devices use str_filter_sim1 and str_filter_sim2 as
     * keys; single-SIM devices use str_SIM and read slot 0 only. Slots without a number are left
     * out, so the map can be empty.
     */
    public static LinkedHashMap<Integer, String> getSimCardNumber(Context context) {
        if (context == null) {
            return new LinkedHashMap<>(ZERO_LENGTH);
        }
        LinkedHashMap<Integer, String> simCardInfo = new LinkedHashMap<>();
        int simId1 = FIRST_SIM_SLOT;
        int simId2 = SECOND_SIM_SLOT;
        String name1 = "";
        String name2 = "";
        if (isDualSim(context)) {
            int defaultSlotId = getDefaultSimCardSlotId(context);
            if (defaultSlotId == INVALID_SUBSCRIPTION_ID) {
                defaultSlotId = FIRST_SIM_SLOT;
            }
            name1 = getPhoneNumber(defaultSlotId, context);
            // Only slots 0 and 1 are considered; the other slot is whichever of the two is not the
            // default.
            int otherSlotId = defaultSlotId == FIRST_SIM_SLOT ? SECOND_SIM_SLOT : FIRST_SIM_SLOT;
            name2 = getPhoneNumber(otherSlotId, context);

            simId1 = context.getResources().getIdentifier(
                "str_filter_sim1", "string", context.getPackageName());
            simId2 = context.getResources().getIdentifier(
                "str_filter_sim2", "string", context.getPackageName());

            if (!TextUtils.isEmpty(name1)) {
                // The resource ID follows the physical slot, not the map order. With default slot
                // 1, slot 1's number is put first under str_filter_sim2, then slot 0's number
                // under str_filter_sim1.
                simCardInfo.put(defaultSlotId == FIRST_SIM_SLOT ? simId1 : simId2, name1);
            }
            if (!TextUtils.isEmpty(name2)) {
                simCardInfo.put(defaultSlotId == FIRST_SIM_SLOT ? simId2 : simId1, name2);
            }
        } else {
            name1 = getPhoneNumber(FIRST_SIM_SLOT, context);
            if (!TextUtils.isEmpty(name1)) {
                simId1 = context.getResources().getIdentifier(
                    "str_SIM", "string", context.getPackageName());

                simCardInfo.put(simId1, name1);
            }
        }
        return simCardInfo;
    }

    /**
     * Dual-SIM devices ask per slot; single-SIM devices use the cached TelephonyManager and ignore
     * slotId. The result is upper-cased, so "cn" becomes "CN" for formatNumberToE164. Returns null
     * for a null context, and the sources may also return empty.
     */
    public static String getSimCountryIso(Context context, int slotId) {
        if (context == null) {
            return null;
        }
        String countryIso = null;
        if (isDualSim(context)) {
            countryIso = getSimCountryIsoFromPhone(context, slotId);
        } else {
            countryIso = getTelephonyManager(context).getSimCountryIso();
        }
        if (!TextUtils.isEmpty(countryIso)) {
            countryIso = countryIso.toUpperCase(Locale.ROOT);
        }
        return countryIso;
    }

    /**
     * Returns "" when isHwPhone() is false or when the wrapper could not be created.
     */
    public static String getSimCountryIsoFromPhone(Context context, int slotId) {
        String emptyCountryIso = "";
        if (SystemPropertiesUtil.isHwPhone()) {
            MSimTelephonyManagerApi telephonyManagerApi = MSimTelephonyManagerApi.create();
            if (telephonyManagerApi != null) {
                return telephonyManagerApi.getSimCountryIso(slotId, context);
            } else {
                LogUtils.error(TAG, "getSimCountryIso: mSimTelephonyManager is NULL");
            }
        }
        return emptyCountryIso;
    }

    /**
     * Needs the slot's subscriber ID, because the ciphertext key is IMPU_NUMBER_KEY_DEFAULT
     * followed by that ID's String.hashCode(), which can be negative, e.g.
     * "impu_number_key_-12345". The UTF-8 bytes of the Settings value under key become the AES
     * key. Returns empty when the serial or that value is missing, or when decryption fails.
     */
    private static Optional<String> getSimNumberFromDb(Context context, int slotId, String key,
            String defaultKey) {
        if (context == null) {
            return Optional.empty();
        }
        String mySimSerialNumber = getSimSerialNumber(context, slotId);
        if (TextUtils.isEmpty(mySimSerialNumber)) {
            return Optional.empty();
        }
        String impuNumber = getKey(context, key).orElse(null);
        boolean isEmpty = TextUtils.isEmpty(impuNumber);
        if (isEmpty) {
            return Optional.empty();
        }
        byte[] keyByte = impuNumber.getBytes(StandardCharsets.UTF_8);
        String rawText = getKey(context, defaultKey + mySimSerialNumber.hashCode()).orElse(null);
        return decrypt4Aes(rawText, keyByte);
    }

    /**
     * Returns the subscriber ID for the slot. Dual-SIM devices go through the wrapper with a
     * slot-derived subscription ID. Single-SIM devices read the platform TelephonyManager, and
     * only when READ_PHONE_STATE is granted; otherwise the result is null.
     */
    private static String getSimSerialNumber(Context context, int slotId) {
        if (context == null) {
            return null;
        }
        String serialNum = null;
        if (isDualSim(context)) {
            int subId = getSubscriptionIdBasedOnSlot(context, slotId);
            serialNum = getSubscriberId(context, subId);
        } else {
            Object service = context.getSystemService(Context.TELEPHONY_SERVICE);
            if (service instanceof TelephonyManager) {
                TelephonyManager telephonyManager = (TelephonyManager) service;
                if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED) {
                    serialNum = telephonyManager.getSubscriberId();
                } else {
                    LogUtils.error(TAG, "getSimSerialNumber: telephonyManager is NULL");
                }
            }
        }
        return serialNum;
    }

    /**
     * Returns -1 when the context or the TelephonyManager is missing; that value matches none of
     * the states isSimCardPresentState accepts.
     */
    private static int getSimState(Context context, int slotId) {
        if (context == null) {
            return -1;
        }
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (telephonyManager == null) {
            return -1;
        }
        return isDualSim(context)
                ? telephonyManager.getSimState(slotId) : telephonyManager.getSimState();
    }

    /**
     * Any subId below 0 returns -1 at once, without calling the wrapper.
     */
    public static int getSlotIdBasedOnSubscription(int subId) {
        int slotId = INVALID_SUBSCRIPTION_ID;
        if (isValidSubscriptionId(subId)) {
            slotId = getSlotIndex(subId);
            LogUtils.info(TAG, "getSlotidBasedOnSubscription: " + subId + " -> " + slotId);
        } else {
            LogUtils.info(TAG, "getSlotidBasedOnSubscription: return INVALID_SUBSCRIPTION_ID");
        }
        return slotId;
    }

    /**
     * Returns -1 when isHwPhone() is false; otherwise it returns the wrapper's answer unchanged.
     */
    public static int getSlotIndex(int subId) {
        int slotIndex = INVALID_SUBSCRIPTION_ID;
        if (SystemPropertiesUtil.isHwPhone()) {
            SubscriptionManagerApi subscriptionManagerApi = SubscriptionManagerApi.create();
            return subscriptionManagerApi.getSlotIndex(subId);
        }
        return slotIndex;
    }

    /**
     * Returns -1 when isHwPhone() is false.
     */
    public static int getSubIdForPhoneAccount(PhoneAccount account) {
        int subscriptionId = INVALID_SUBSCRIPTION_ID;
        if (SystemPropertiesUtil.isHwPhone()) {
            subscriptionId = TelephonyManagerApi.create().getSubIdForPhoneAccount(account);
        }
        return subscriptionId;
    }

    /**
     * Returns "" when isHwPhone() is false or when the wrapper could not be created.
     */
    public static String getSubscriberId(Context context, int subId) {
        String subscriberId = "";
        if (SystemPropertiesUtil.isHwPhone()) {
            MSimTelephonyManagerApi telephonyManagerApi = MSimTelephonyManagerApi.create();
            if (telephonyManagerApi != null) {
                return telephonyManagerApi.getSubscriberId(subId, context);
            } else {
                LogUtils.error(TAG, "getSimSerialNumber: mSimTelephonyManager is NULL");
            }
        }
        return subscriberId;
    }

    /**
     * On dual-SIM devices a non-negative slotId is returned unchanged as the subscription ID.
     * Every other case, including any single-SIM device, gives -1.
     */
    private static int getSubscriptionIdBasedOnSlot(Context context, int slotId) {
        if (context == null) {
            return INVALID_SUBSCRIPTION_ID;
        }
        if (isDualSim(context)) {
            if (isValidSubscriptionId(slotId)) {
                return slotId;
            }
            LogUtils.info(TAG, "getSubscriptionIdBasedOnSlot: return INVALID_SUBSCRIPTION_ID");
        }
        return INVALID_SUBSCRIPTION_ID;
    }

    /**
     * Looks up the TelephonyManager once through the application context, so the static cache
     * never holds a shorter-lived context. A null context returns whatever is cached, which is
     * null before the first successful lookup.
     */
    private static TelephonyManager getTelephonyManager(Context context) {
        if (context == null) {
            return sTelephonyManager;
        }
        if (sTelephonyManager == null) {
            Object service =
                    context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (service instanceof TelephonyManager) {
                sTelephonyManager = (TelephonyManager) service;
            }
        }
        return sTelephonyManager;
    }

    /**
     * Calls TelecomManager.getUserSelectedOutgoingPhoneAccount() through reflection. Returns null
     * for a null manager, for a result that is not a PhoneAccountHandle, and after a caught
     * reflective failure.
     */
    public static PhoneAccountHandle getUserSelectedOutgoingPhoneAccount(
            TelecomManager telecomManager) {
        PhoneAccountHandle phoneAccountHandle = null;
        if (telecomManager == null) {
            return phoneAccountHandle;
        }

        try {
            Class<?> telecomClass = Class.forName("android.telecom.TelecomManager");
            Method getUserAccount =
                    telecomClass.getDeclaredMethod("getUserSelectedOutgoingPhoneAccount");
            Object invoke = getUserAccount.invoke(telecomManager);
            if (invoke instanceof PhoneAccountHandle) {
                phoneAccountHandle = (PhoneAccountHandle) invoke;
            }
        } catch (ClassNotFoundException e) {
            LogUtils.error(TAG, "ClassNotFoundException when call reflect static method : ");
        } catch (NoSuchMethodException e) {
            LogUtils.error(TAG, "NoSuchMethodException when call reflect static method : ");
        } catch (IllegalAccessException e) {
            LogUtils.error(TAG, "IllegalAccessException when call reflect static method : ");
        } catch (InvocationTargetException e) {
            LogUtils.error(TAG, "InvocationTargetException when call reflect static method : ");
        }
        return phoneAccountHandle;
    }

    public static boolean isDualSim(Context context) {
        boolean isDualSimEnabled;
        isDualSimEnabled = isMultiSimEnabled(context);
        return isDualSimEnabled;
    }

    /**
     * Devices where isHwPhone() is false default to true, so they take every dual-SIM branch in
     * this class.
     */
    public static boolean isMultiSimEnabled(Context context) {
        boolean isMultiSimEnabledInner = true;
        if (SystemPropertiesUtil.isHwPhone()) {
            MSimTelephonyManagerApi telephonyManagerApi = MSimTelephonyManagerApi.create();
            return telephonyManagerApi.isMultiSimEnabled(context);
        }
        return isMultiSimEnabledInner;
    }

    /**
     * Treats a SIM as present when it is ready, or when it is locked and waiting for a PIN, a PUK
     * or a network unlock. Absent, unknown and error states, and the -1 from getSimState, all give
     * false.
     */
    public static boolean isSimCardPresentState(Context context, int slotId) {
        if (context == null) {
            return false;
        }
        int currentSimState = getSimState(context, slotId);

        if (currentSimState == TelephonyManager.SIM_STATE_NETWORK_LOCKED
                || currentSimState == TelephonyManager.SIM_STATE_PIN_REQUIRED
                || currentSimState == TelephonyManager.SIM_STATE_PUK_REQUIRED
                || currentSimState == TelephonyManager.SIM_STATE_READY) {
            return true;
        }
        return false;
    }

    private static boolean isValidSubscriptionId(int subId) {
        return subId > INVALID_SUBSCRIPTION_ID;
    }

    /**
     * Turns each pair of hex digits into one byte as high digit × 16 + low digit. For example,
     * "1f" gives 1×16+15 = 31, and "ff" gives 255, which casts to -1. The array length is
     * length/2, so an odd trailing character is ignored. A pair that fails to parse is logged and
     * its byte stays 0.
     */
    private static byte[] parseHexStr2Byte(final String hexString) {
        if (hexString.length() == ZERO_LENGTH) {
            return new byte[0];
        }
        byte[] byteArray = new byte[hexString.length() / DOUBLE_OR_HALF];
        for (int index = 0; index < byteArray.length; index++) {
            String tmpStr = hexString.substring(DOUBLE_OR_HALF * index,
                    DOUBLE_OR_HALF * index + INCREASE_ONE);
            String tmpStr2 = hexString.substring(DOUBLE_OR_HALF * index + INCREASE_ONE,
                    DOUBLE_OR_HALF * index + INCREASE_TWO);
            try {
                byteArray[index] = (byte) (Integer.parseInt(tmpStr, RADIX) * RADIX
                        + Integer.parseInt(tmpStr2, RADIX));
            } catch (NumberFormatException ex) {
                LogUtils.error(TAG, "parseHexStr2Byte parseInt failed");
            }
        }
        return byteArray;
    }
}
