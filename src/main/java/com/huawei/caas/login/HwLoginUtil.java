/*
 * Keeps login data in step between the app's shared preferences and a UspCfg configuration store,
 * and turns numeric login events and error codes into text and reason codes. updateLocalInfo and
 * updateRcsLocalInfo compare a new HwUserInfo with the encrypted identifiers already stored and
 * clear cached data when the identity changes. setCfgUserInfo, setCfgPushInfo and
 * setCfgTrsPolicyInfo then write user, credential, push and TRS policy values into UspCfg. No
 * fields hold state: each call builds a new UspCfg for an initial instance id with second argument
 * 16, and most use HwCaasEngine's id. The mapping helpers chain, mapErrCodeToReasonExt1 to
 * mapErrCodeToReasonExt2 and mapReason to mapReasonExt.
 */
package com.huawei.caas.login;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.KeepAliveService;
import com.huawei.caas.common.config.CaasConfig;
import com.huawei.caas.common.model.TrsPolicyModel;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.CompatibleUtil;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

import java.util.Calendar;
import java.util.Locale;

/**
 * Static-only helper with a private constructor; everything it reads or writes lives in UspCfg,
 * SharedPreferencesUtils or CaasConfig.
 */
public class HwLoginUtil {
    /**
     * Matches the comm ID length limit of 16 that chechUserInfo applies.
     */
    private static final int COMMID_MAX_SIZE = 16;

    protected static final int FLAG_ACCESS_TRS = 0;

    protected static final int FLAG_ACCESS_TRS_FORBIDEN = 1;

    /**
     * Radix used to read the trace id as hexadecimal before it is stored as a decimal string under
     * key 30.
     */
    private static final int FLAG_HEX_TO_LONG = 16;

    protected static final int FLAG_PERSIST_TRS = 1;

    protected static final int FLAG_PERSIST_TRS_FORBIDEN = 0;

    protected static final int FLAG_SDK_VERSION_OK = 0;

    /**
     * The 0 and 1 here are the values isForceUpdateConfigInfo returns and appForceUpdateConfigInfo
     * writes to TRS config key 144.
     */
    protected static final int FORCE_UPDATE_DISABLE = 0;

    protected static final int FORCE_UPDATE_ENABLE = 1;

    private static final int INVALID_INDEX = -1;

    /**
     * Same value markNewPushCall passes to setSyncEventType.
     */
    private static final int JUHISIGN_SYNC_TUNNEL = 3;

    private static final String LOG_TAG = "SA_LGNU";

    private HwLoginUtil() {
    }

    /**
     * Writes 1 to TRS config key 144 through CaasConfig with no condition; setCfgTrsPolicyInfo
     * works out a value for that key itself only when UspCfg reports 0 for key 144.
     */
    public static void appForceUpdateConfigInfo() {
        HwLogUtil.i(LOG_TAG, "appForceUpdateConfigInfo enable");
        CaasConfig.setIntTrsConfig(144, 1);
    }

    /**
     * True only when the token is non-empty and the stored expiry is non-zero and strictly later
     * than the current wall-clock millis. An expiry 1000 ms ahead passes; an expiry equal to now
     * or earlier fails. The expiry is read through the engine's context, not a caller's.
     */
    private static boolean canUseComToken(String str) {
        if (TextUtils.isEmpty(str)) {
            HwLogUtil.w(LOG_TAG, "can not use ComToken, comToken is null");
            return false;
        }
        long comTokenExpiry = SharedPreferencesUtils.getComTokenExpiry(HwCaasEngine.getContext());
        return comTokenExpiry != 0 && comTokenExpiry - Calendar.getInstance().getTimeInMillis() > 0;
    }

    /**
     * True only when the object is non-null, six fields are non-empty and comId has at most 16
     * characters; a 17-character comId gives false. Fields such as the push token are not checked.
     */
    public static boolean chechUserInfo(HwUserInfo hwUserInfo) {
        return (hwUserInfo == null || TextUtils.isEmpty(hwUserInfo.getAppName()) || TextUtils.isEmpty(hwUserInfo.getAppVersion())
                || TextUtils.isEmpty(hwUserInfo.getDeviceId()) || TextUtils.isEmpty(hwUserInfo.getDeviceModel())
                || TextUtils.isEmpty(hwUserInfo.getAccountId()) || TextUtils.isEmpty(hwUserInfo.getComId())
                || hwUserInfo.getComId().length() > 16) ? false : true;
    }

    /**
     * Blanks three string keys and zeroes two uint keys in UspCfg, then empties the stored
     * signature keys and resets both cloud public key versions to 0. updateLocalInfo calls this
     * after an identity change.
     */
    public static void clearSafeInfo(Context context) {
        UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        uspCfg.setString(118, "");
        uspCfg.setString(119, "");
        uspCfg.setString(122, "");
        uspCfg.setUint(121, 0);
        uspCfg.setUint(123, 0);
        SharedPreferencesUtils.setSignaturePubKey(context, "");
        SharedPreferencesUtils.setSignaturePriKey(context, "");
        SharedPreferencesUtils.setSignatureByCloud(context, "");
        SharedPreferencesUtils.setCloudPubKeyVer(context, 0);
        SharedPreferencesUtils.setMaxCloudPubKeyVer(context, 0);
    }

    /**
     * Token and expiry are read before clear() because clear() wipes them. They are written back
     * only if canUseComToken accepts the token, so an expired or empty token does not survive the
     * account change.
     */
    private static void clearSpPartially(Context context) {
        HwLogUtil.w(LOG_TAG, "updateLocalInfo account changed, clear sdk cache partially!");
        String comToken = SharedPreferencesUtils.getComToken(context);
        long comTokenExpiry = SharedPreferencesUtils.getComTokenExpiry(context);
        boolean canUseComToken = canUseComToken(comToken);
        SharedPreferencesUtils.clear(context);
        if (canUseComToken) {
            HwLogUtil.d(LOG_TAG, "comToken is valid and can be reused!");
            SharedPreferencesUtils.saveComToken(context, comToken);
            SharedPreferencesUtils.saveComTokenExpiry(context, comTokenExpiry);
        }
    }

    public static int getCfgHeartBeatPeriod() {
        return new UspCfg(HwCaasEngine.getInitialInstanceId(), 16).getUint(10);
    }

    /**
     * Unlike the getters around it, reads through UspSys's initial instance id.
     */
    public static String getCfgNetOptCapability() {
        return new UspCfg(UspSys.getInitialInstanceId(), 16).getString(128);
    }

    public static int getCfgSdkVerState() {
        return new UspCfg(HwCaasEngine.getInitialInstanceId(), 16).getUint(73);
    }

    public static String getCfgServerAddr(int i) {
        return new UspCfg(HwCaasEngine.getInitialInstanceId(), 16).getString(7);
    }

    public static int getCfgServerPort() {
        return new UspCfg(HwCaasEngine.getInitialInstanceId(), 16).getUint(8);
    }

    /**
     * Gives fixed English text for known login, logout, kick-out and authentication event codes.
     * Any other code, such as 0 or 100, gives an empty string rather than null. The tested values
     * do not overlap, so the order of checks does not change the result.
     */
    public static String getEventDesc(int eventCode) {
        if (eventCode == 49) {
            return "Login failed with aka!";
        }
        if (eventCode == 64) {
            return "Login success!";
        }
        if (eventCode == 65) {
            return "Login failed!";
        }
        if (eventCode == 80) {
            return "Logout success!";
        }
        if (eventCode == 81) {
            return "Logout failed!";
        }
        if (eventCode == 97) {
            return "Your account login in other device!";
        }
        if (eventCode == 99) {
            return "Your device unregistered!";
        }
        switch (eventCode) {
            case 1:
                return "Authentication failed!";
            case 2:
                return "Authentication failed with access token!";
            case 3:
                return "Authentication failed with auth code!";
            case 4:
                return "Authentication failed with communication token!";
            case 5:
                return "Authentication failed with no valide param!";
            case 6:
                return "Authentication failed with invalid communication ID!";
            default:
                switch (eventCode) {
                    case 101:
                        return "Your device kickout by cim!";
                    case 102:
                        return "Your device shoule relogin with correct loginmode.";
                    case 103:
                        return "Your device kickout by cim for self logout!";
                    default:
                        return "";
                }
        }
    }

    /**
     * Returns 1 when the stored P2P relay support flag is 0, when the stored P2P max wait time is
     * 0, or when TrsConfig reports that an update is needed; otherwise returns 0.
     */
    private static int isForceUpdateConfigInfo(Context context) {
        if (SharedPreferencesUtils.getSupportP2pRelay(context) == 0 || SharedPreferencesUtils.getP2pWaitRspMaxTime(context) == 0 || TrsConfig.isNeedForceUpdate()) {
            HwLogUtil.i(LOG_TAG, "isForceUpdateConfigInfo enable, need update trs config");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "isForceUpdateConfigInfo disable");
        return 0;
    }

    /**
     * Maps login error codes to reason codes and returns -1 for any code it does not list. For
     * example 2 gives 9, 70 gives 1009, 102 gives 1014 and 50 gives -1. It does not fall back to
     * the Ext helpers.
     */
    public static int mapErrCodeToReason(int errCode) {
        switch (errCode) {
            case 1:
                return 3;
            case 2:
                return 9;
            case 3:
                return 1000;
            case 4:
                return 1001;
            case 5:
                return 1002;
            default:
                if (errCode == 18) {
                    return 1005;
                }
                if (errCode == 19) {
                    return 1006;
                }
                if (errCode == 97) {
                    return 1007;
                }
                if (errCode == 99) {
                    return 1008;
                }
                switch (errCode) {
                    case 68:
                        return 1003;
                    case 69:
                        return 1004;
                    case 70:
                        return 1009;
                    case 71:
                        return 1010;
                    case 72:
                        return 1012;
                    case 73:
                        return 1013;
                    default:
                        switch (errCode) {
                            case 101:
                                return 1011;
                            case 102:
                                return 1014;
                            case 103:
                                return 1015;
                            default:
                                return -1;
                        }
                }
        }
    }

    /**
     * Handles 6 to 11, 16, 17 and 32 to 34, for example 8 gives 2003. Every other code goes to
     * mapErrCodeToReasonExt2, so this chain never returns -1.
     */
    public static int mapErrCodeToReasonExt1(int errCode) {
        if (errCode == 16) {
            return 2007;
        }
        if (errCode == 17) {
            return 2008;
        }
        switch (errCode) {
            case 6:
                return 2001;
            case 7:
                return 2002;
            case 8:
                return 2003;
            case 9:
                return 2004;
            case 10:
                return 2005;
            case 11:
                return 2006;
            default:
                switch (errCode) {
                    case 32:
                        return 2009;
                    case 33:
                        return 2010;
                    case 34:
                        return 2011;
                    default:
                        return mapErrCodeToReasonExt2(errCode);
                }
        }
    }

    /**
     * Codes not listed fall through to errCode + 10000, for example 12 gives 10012 and -5 gives
     * 9995. For inputs above Integer.MAX_VALUE - 10000 the int sum wraps to a negative number.
     */
    public static int mapErrCodeToReasonExt2(int errCode) {
        if (errCode == 35) {
            return 2012;
        }
        if (errCode == 96) {
            return 2021;
        }
        if (errCode == 98) {
            return 2022;
        }
        if (errCode == 100) {
            return 2023;
        }
        if (errCode == 161) {
            return 2024;
        }
        if (errCode == 48) {
            return 2013;
        }
        if (errCode == 49) {
            return 2014;
        }
        if (errCode == 80) {
            return 2019;
        }
        if (errCode == 81) {
            return 2020;
        }
        switch (errCode) {
            case 64:
                return 2015;
            case 65:
                return 2016;
            case 66:
                return 2017;
            case 67:
                return 2018;
            default:
                return errCode + 10000;
        }
    }

    /**
     * Each nested if sets reason before its test, so a match on 14, 15, 17 or 100 returns that
     * same value. Codes 1 to 11 also pass through unchanged. Code 0 becomes 1003 when UspCfg key
     * 73 is non-zero and stays 0 otherwise. Anything else goes to mapReasonExt, so 12 ends as -1.
     */
    public static int mapReason(int errReason) {
        int reason = 14;
        if (errReason != 14) {
            reason = 15;
            if (errReason != 15) {
                reason = 17;
                if (errReason != 17) {
                    reason = 100;
                    if (errReason != 100) {
                        switch (errReason) {
                            case 0:
                                return getCfgSdkVerState() != 0 ? 1003 : 0;
                            case 1:
                                return 1;
                            case 2:
                                return 2;
                            case 3:
                                return 3;
                            case 4:
                                return 4;
                            case 5:
                                return 5;
                            case 6:
                                return 6;
                            case 7:
                                return 7;
                            case 8:
                                return 8;
                            case 9:
                                return 9;
                            case 10:
                                return 10;
                            case 11:
                                return 11;
                            default:
                                return mapReasonExt(errReason);
                        }
                    }
                }
            }
        }
        return reason;
    }

    /**
     * Returns 16, 18, 19, 20, 28, 29, 31 and 32 unchanged and -1 for anything else. A direct call
     * with 17 gives -1, because only mapReason passes 17 through.
     */
    public static int mapReasonExt(int errReason) {
        int reason = 16;
        if (errReason != 16) {
            reason = 28;
            if (errReason != 28) {
                reason = 29;
                if (errReason != 29) {
                    reason = 31;
                    if (errReason != 31) {
                        reason = 32;
                        if (errReason != 32) {
                            switch (errReason) {
                                case 18:
                                    return 18;
                                case 19:
                                    return 19;
                                case 20:
                                    return 20;
                                default:
                                    return -1;
                            }
                        }
                    }
                }
            }
        }
        return reason;
    }

    /**
     * Sets the sync event type under key 13 to 3; setSyncEventType makes this a no-op when 3 is
     * already stored.
     */
    public static void markNewPushCall() {
        setSyncEventType(new UspCfg(HwCaasEngine.getInitialInstanceId(), 16), 3);
    }

    /**
     * Returns 1 for an empty or non-numeric value and 0 for any key other than 3, without writing
     * anything. For key 3 the value is parsed first, so a failed parse leaves both
     * KeepAliveService and UspCfg untouched. "30" sets both to 30 and returns the status of the
     * UspCfg write.
     */
    public static int setCfgConnector(int key, String value) {
        if (TextUtils.isEmpty(value)) {
            return 1;
        }
        if (key != 3) {
            return 0;
        }
        try {
            int parseInt = Integer.parseInt(value);
            KeepAliveService.setKeepAlive(parseInt);
            return setCfgHeartBeatPeriod(parseInt);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    public static int setCfgHeartBeatPeriod(int period) {
        return new UspCfg(HwCaasEngine.getInitialInstanceId(), 16).setUint(10, period);
    }

    /**
     * A null user is ignored. The sync type is applied before the trace id is parsed, so it is
     * kept even when parsing fails. Trace id "1a" is stored as "26". A null, non-hex or too-large
     * id such as "ffffffffffffffff" throws NumberFormatException, which leaves key 30 unchanged
     * and only logs.
     */
    public static void setCfgPushInfo(Context context, HwUserInfo hwUserInfo) {
        if (hwUserInfo != null) {
            UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
            setSyncEventType(uspCfg, hwUserInfo.getLoginType());
            try {
                uspCfg.setString(30, String.valueOf(Long.parseLong(hwUserInfo.getTraceId(), FLAG_HEX_TO_LONG)));
            } catch (NumberFormatException e) {
                HwLogUtil.e(LOG_TAG, "setCfgPushInfo traceid fail.");
            }
        }
    }

    public static int setCfgServerAddr(String serverAddr) {
        return new UspCfg(HwCaasEngine.getInitialInstanceId(), 16).setString(7, serverAddr);
    }

    public static int setCfgServerPort(int port) {
        return new UspCfg(HwCaasEngine.getInitialInstanceId(), 16).setUint(8, port);
    }

    /**
     * Key 1 writes the value as the server address and key 2 parses it as the port. Other keys
     * return 0 with no write. An empty value or a non-numeric port returns 1.
     */
    public static int setCfgTrs(int key, String value) {
        if (TextUtils.isEmpty(value)) {
            return 1;
        }
        if (key != 1) {
            if (key != 2) {
                return 0;
            }
            try {
                return setCfgServerPort(Integer.parseInt(value));
            } catch (NumberFormatException e) {
                return 1;
            }
        }
        return setCfgServerAddr(value);
    }

    /**
     * The stored policy is decrypted before it is checked. Only a valid policy together with
     * stored TRS access 1 turns key 49 on and copies the policy into UspCfg.
     */
    public static void setCfgTrsPolicyInfo(Context context) {
        int trsAccess = SharedPreferencesUtils.getTrsAccess(context);
        TrsPolicyModel trsPolicy = SharedPreferencesUtils.getTrsPolicy(context);
        TrsPolicyModel decryptedPolicy = trsPolicy.decrypt();
        UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        HwLogUtil.i(LOG_TAG, String.format(Locale.ROOT, "setCfgTrsPolicyInfo trs access: %d", Integer.valueOf(trsAccess)));
        if (decryptedPolicy.validateTrsInfo() && trsAccess == 1) {
            HwLogUtil.i(LOG_TAG, String.format(Locale.ROOT, "setCfgTrsPolicyInfo", new Object[0]));
            uspCfg.setUint(49, 1);
            try {
                decryptedPolicy.saveToUgpCfg(uspCfg);
            } catch (NumberFormatException e) {
                HwLogUtil.e(LOG_TAG, "setCfgTrsPolicyInfo invalid trs policy information !");
                uspCfg.setUint(49, 0);
                SharedPreferencesUtils.saveTrsAccess(context, 0);
            }
            // Runs after both success and a failed save.
            SharedPreferencesUtils.loadTrsConfigToCfg(context);
        } else {
            HwLogUtil.i(LOG_TAG, "setCfgTrsPolicyInfo update trs flag to accesssable !");
            // On this path only the two config version strings are taken from the policy, and the
            // stored access flag is forced to 0.
            uspCfg.setUint(49, 0);
            SharedPreferencesUtils.saveTrsAccess(context, 0);
            uspCfg.setString(90, decryptedPolicy.getMeetimeCfgVersion());
            uspCfg.setString(91, decryptedPolicy.getRcsCfgVersion());
        }
        // A non-zero value already in key 144 is left alone; only 0 is replaced by the result of
        // isForceUpdateConfigInfo.
        if (uspCfg.getUint(144) == 0) {
            CaasConfig.setIntTrsConfig(144, isForceUpdateConfigInfo(context));
        }
    }

    /**
     * A null user is ignored. Login module 1 takes the RCS token and writes the RCS key set; any
     * other module value takes the default token and key set. The decrypted token is passed on,
     * and the chosen helper decides how to use it.
     */
    public static void setCfgUserInfo(Context context, HwUserInfo hwUserInfo) {
        if (hwUserInfo != null) {
            HwLogUtil.i(LOG_TAG, String.format(Locale.ROOT, "setCfgUserInfo start: %d", Integer.valueOf(hwUserInfo.getLoginModule())));
            UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
            uspCfg.setString(2, hwUserInfo.getDeviceId());
            uspCfg.setString(26, hwUserInfo.getCountryCode());
            if (hwUserInfo.getLoginModule() == 1) {
                setRcsInfo(uspCfg, CaasSecurityManager.decrypt(SharedPreferencesUtils.getRcsComToken(context)), hwUserInfo);
            } else {
                setMeeTimeInfo(uspCfg, CaasSecurityManager.decrypt(SharedPreferencesUtils.getComToken(context)), hwUserInfo);
            }
            uspCfg.setUint(14, hwUserInfo.getHttpType());
            String packageName = HwCaasUtil.getPackageName(HwCaasEngine.getContext());
            // When hashing is enabled, the absolute hash code is appended to the package name; a
            // hash of -123 adds "123". Math.abs(Integer.MIN_VALUE) stays negative, so that one
            // hash adds "-2147483648".
            boolean hashAppName = !TextUtils.isEmpty(packageName) && HwVoipManager.getInstance().isHashAppNameEnable();
            if (hashAppName) {
                packageName = packageName + Math.abs(packageName.hashCode());
            }
            uspCfg.setString(15, packageName);
            uspCfg.setString(16, hwUserInfo.getAppVersion());
            uspCfg.setString(17, hwUserInfo.getDeviceModel());
            uspCfg.setString(20, hwUserInfo.getEmuiVersion());
            uspCfg.setString(21, hwUserInfo.getRomVersion());
            uspCfg.setString(22, hwUserInfo.getExtInfo());
            uspCfg.setString(25, HwCaasEngine.getVersion());
            uspCfg.setString(135, CompatibleUtil.getPlatform());
            try {
                // Same hex-to-decimal conversion as setCfgPushInfo. A failed parse leaves key 30
                // as it was, and the writes after it still run.
                uspCfg.setString(30, String.valueOf(Long.parseLong(hwUserInfo.getTraceId(), FLAG_HEX_TO_LONG)));
            } catch (NumberFormatException e) {
                HwLogUtil.e(LOG_TAG, "setCfgUserInfo traceid fail.");
            }
            uspCfg.setUint(106, hwUserInfo.getLoginConfig());
            uspCfg.setString(141, hwUserInfo.getLoginScenario());
        }
    }

    /**
     * Exactly one kind of credential ends up set. A usable com token is written and the access
     * token and auth code are blanked; otherwise the token is blanked and the access token and
     * auth code are written. The expiry check reads stored preferences, not the token text.
     */
    private static void setMeeTimeInfo(UspCfg uspCfg, String str, HwUserInfo hwUserInfo) {
        if (canUseComToken(str)) {
            uspCfg.setString(28, str);
            uspCfg.setString(4, "");
            uspCfg.setString(27, "");
        } else {
            uspCfg.setString(28, "");
            uspCfg.setString(4, hwUserInfo.getAccessToken());
            uspCfg.setString(27, hwUserInfo.getAuthCode());
        }
        uspCfg.setString(1, hwUserInfo.getAccountId());
        uspCfg.setString(5, hwUserInfo.getPushToken());
        setSyncEventType(uspCfg, hwUserInfo.getLoginType());
        uspCfg.setString(0, hwUserInfo.getComId());
        uspCfg.setUint(12, hwUserInfo.getDeviceType());
        uspCfg.setString(103, hwUserInfo.getLoginMode());
        uspCfg.setUint(102, hwUserInfo.getLoginVersion());
    }

    /**
     * Writes the RCS token with no expiry check, and puts the login type straight into key 81
     * instead of going through setSyncEventType.
     */
    private static void setRcsInfo(UspCfg uspCfg, String str, HwUserInfo hwUserInfo) {
        uspCfg.setString(77, str);
        uspCfg.setUint(81, hwUserInfo.getLoginType());
        uspCfg.setString(79, hwUserInfo.getComId());
        uspCfg.setString(80, hwUserInfo.getAccountId());
        uspCfg.setString(86, hwUserInfo.getPushToken());
        uspCfg.setUint(87, hwUserInfo.getDeviceType());
    }

    /**
     * Login type 0 never overwrites a stored type, and a matching type causes no write. Stored 3
     * with login 0 stays 3; stored 0 with login 2 becomes 2.
     */
    private static void setSyncEventType(UspCfg uspCfg, int loginType) {
        int uint = uspCfg.getUint(13);
        if (loginType == uint) {
            return;
        }
        if (loginType == 0) {
            HwLogUtil.w(LOG_TAG, "skip setSyncEventType oldType = " + uint);
            return;
        }
        uspCfg.setUint(13, loginType);
        HwLogUtil.i(LOG_TAG, "setSyncEventType newType = " + loginType);
    }

    /**
     * Copies the stored skip flag and both RSA keys into keys 114 to 116 of the UspSys instance
     * through UspCfg's static setters.
     */
    public static void updateGenerateRsaKeyCfg(Context context) {
        int skipRsaGenerateKey = SharedPreferencesUtils.getSkipRsaGenerateKey(context);
        UspCfg.setUint(UspSys.getInitialInstanceId(), 16, 114, skipRsaGenerateKey);
        String rsaPublicKey = SharedPreferencesUtils.getRsaPublicKey(context);
        UspCfg.setString(UspSys.getInitialInstanceId(), 16, 115, rsaPublicKey);
        String rsaPrivateKey = SharedPreferencesUtils.getRsaPrivateKey(context);
        UspCfg.setString(UspSys.getInitialInstanceId(), 16, 116, rsaPrivateKey);
    }

    /**
     * Only a non-empty incoming accountId or comId can count as an identity change. Stored "A"
     * with incoming "B" is a change; an incoming empty accountId with the same comId is not. The
     * device id and device type checks afterwards run whether or not the identity changed.
     */
    public static void updateLocalInfo(Context context, HwUserInfo hwUserInfo) {
        if (hwUserInfo == null) {
            return;
        }
        String comId = hwUserInfo.getComId();
        String accountId = hwUserInfo.getAccountId();
        String localComId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getComId(context));
        String localAccountId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(context));
        String localDeviceId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getDeviceId(context));
        if (!TextUtils.isEmpty(localAccountId)) {
            HwLogUtil.i(LOG_TAG, String.format(Locale.ROOT, "updateLocalInfo accountId: %s, localAccountId: %s , updateLocalInfo comId: %s, localComId: %s", MoreStrings.maskPhoneNumber(accountId), MoreStrings.maskPhoneNumber(localAccountId), MoreStrings.maskPhoneNumber(comId), MoreStrings.maskPhoneNumber(localComId)));
        } else {
            HwLogUtil.i(LOG_TAG, String.format(Locale.ROOT, "updateLocalInfo accountId: %s, updateLocalInfo comId: %s, localComId: %s", MoreStrings.maskPhoneNumber(accountId), MoreStrings.maskPhoneNumber(comId), MoreStrings.maskPhoneNumber(localComId)));
        }
        String deviceId = hwUserInfo.getDeviceId();
        int deviceType = hwUserInfo.getDeviceType();
        // On a change, all four identifiers are saved encrypted, including an empty one, and then
        // the common config and signature data are cleared.
        if ((!TextUtils.isEmpty(accountId) && !TextUtils.equals(accountId, localAccountId)) || (!TextUtils.isEmpty(comId) && !TextUtils.equals(comId, localComId))) {
            HwLogUtil.w(LOG_TAG, "AccountId or comId change, clear keys!", true);
            // A first login with nothing stored skips the partial clear, so there is nothing to
            // keep or wipe.
            if (!TextUtils.isEmpty(localAccountId) || !TextUtils.isEmpty(localComId)) {
                clearSpPartially(context);
            }
            SharedPreferencesUtils.saveAccountId(context, CaasSecurityManager.encrypt(accountId));
            SharedPreferencesUtils.saveDeviceId(context, CaasSecurityManager.encrypt(hwUserInfo.getDeviceId()));
            SharedPreferencesUtils.saveDeviceType(context, hwUserInfo.getDeviceType());
            SharedPreferencesUtils.saveComId(context, CaasSecurityManager.encrypt(comId));
            HwCaasUtil.clearCommonCfg();
            clearSafeInfo(context);
        } else {
            HwLogUtil.w(LOG_TAG, "accountId and comId no change, don't need updateLocalInfo!");
        }
        // Emptiness is checked on the raw stored value and equality on the copy decrypted at the
        // start of the method.
        if (!TextUtils.isEmpty(deviceId) && (TextUtils.isEmpty(SharedPreferencesUtils.getDeviceId(context)) || !TextUtils.equals(deviceId, localDeviceId))) {
            HwLogUtil.w(LOG_TAG, "deviceId in sp is empty or need update");
            SharedPreferencesUtils.saveDeviceId(context, CaasSecurityManager.encrypt(deviceId));
        }
        // The stored device type is filled in only while it is still 0; a known non-zero type is
        // not replaced here.
        if (deviceType != 0 && SharedPreferencesUtils.getDeviceType(context) == 0) {
            HwLogUtil.w(LOG_TAG, "deviceType in sp is unknown and update");
            SharedPreferencesUtils.saveDeviceType(context, deviceType);
        }
    }

    /**
     * Uses the same change test on the RCS keys. On a change with prior data, clearRcs wipes the
     * RCS preferences without keeping any token. No UspCfg or signature data is cleared, and the
     * device id and type are saved only when the identity changed.
     */
    public static void updateRcsLocalInfo(Context context, HwUserInfo hwUserInfo) {
        HwLogUtil.i(LOG_TAG, "updateRcsLocalInfo :Start.");
        if (hwUserInfo != null) {
            String comId = hwUserInfo.getComId();
            String accountId = hwUserInfo.getAccountId();
            String localComId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getRcsComId(context));
            String localAccountId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getRcsAccountId(context));
            if ((!TextUtils.isEmpty(accountId) && !TextUtils.equals(accountId, localAccountId)) || (!TextUtils.isEmpty(comId) && !TextUtils.equals(comId, localComId))) {
                if (!TextUtils.isEmpty(localAccountId) || !TextUtils.isEmpty(localComId)) {
                    HwLogUtil.w(LOG_TAG, "updateRcsLocalInfo account changed, clear sdk cache!");
                    SharedPreferencesUtils.clearRcs(context);
                }
                HwLogUtil.i(LOG_TAG, "updateRcsLocalInfo :SharedPreference should be updated.");
                SharedPreferencesUtils.saveRcsAccountId(context, CaasSecurityManager.encrypt(accountId));
                SharedPreferencesUtils.saveRcsDeviceId(context, CaasSecurityManager.encrypt(hwUserInfo.getDeviceId()));
                SharedPreferencesUtils.saveRcsDeviceType(context, hwUserInfo.getDeviceType());
                SharedPreferencesUtils.saveRcsComId(context, CaasSecurityManager.encrypt(comId));
            }
        }
        HwLogUtil.i(LOG_TAG, "updateRcsLocalInfo :End.");
    }
}
