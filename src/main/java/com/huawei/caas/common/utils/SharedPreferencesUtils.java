/*
 * Stores the SDK's settings, identities, tokens, keys and cloud policy values in two Android
 * SharedPreferences files: a main file and a separate RCS file. Every read and write goes through
 * getSharedPreferences, which first tries to move the named file into device-protected storage.
 * Each write commits synchronously. Some values (app id, phone number, RSA, ECDH and rtn token
 * material) are stored encrypted through CaasSecurityManager, and the app id, ECDH keys and rtn
 * token are also cached in static fields after the first successful decrypt. Policy values move in
 * both directions: saveTrsRoutePolicy, saveTrsMeetimePolicy and saveTrsRcsPolicy write fields of a
 * TrsPolicyModel, getTrsPolicy rebuilds a model from them, and persistTrsConfigToSp and
 * loadTrsConfigToCfg copy numbered slots between CaasConfig and the files. updateEncryptedData
 * re-encrypts stored ciphertext under the current key once, and a marker version stops it from
 * running again.
 */
package com.huawei.caas.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.config.CaasConfig;
import com.huawei.caas.common.model.TrsPolicyModel;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.voipmgr.common.RtxKeepAliveTimeEntity;
import com.huawei.usp.UspCfg;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * SP操作类
 *
 */
public class SharedPreferencesUtils {

    /**
     * Stored as given by saveAccountId, but updateEncryptedData treats the stored text as
     * ciphertext and re-encrypts or removes it.
     */
    public static final String KEY_ACCOUNT_ID = "account_id";

    public static final String KEY_COM_ID = "communication_id";

    /**
     * The token entry has its own migration in updateComTokenWithNewKey, which also checks the
     * decrypted text with RegexUtils.isComTokenValid before keeping it.
     */
    public static final String KEY_COM_TOKEN = "communication_token";

    /**
     * Read with getLong, so an absent expiry and one cleared by clearComToken both read back as 0.
     */
    public static final String KEY_COM_TOKEN_EXP = "communication_token_exp";

    /**
     * The connector ip, port and key are written as given by saveTrsRoutePolicy and read back by
     * getTrsPolicy; updateEncryptedData also passes all three through update().
     */
    public static final String KEY_CTR_IP = "connector_ip";

    public static final String KEY_CTR_PORT = "connector_port";

    public static final String KEY_CTR_KEY = "connector_key";

    /**
     * Plain int form of the connector expiry. The older encrypted string form lives under
     * KEY_CTR_EXPIRE_ENCRYPT and is converted into this key by saveConnectorExpire.
     */
    public static final String KEY_CTR_EXPIRE = "connector_exp_time";

    /**
     * Plain int form of the connector key group number; saveConnectorKeyGrpNum converts the
     * encrypted KEY_CTR_GRPNUM_ENCRYPT entry into this key.
     */
    public static final String KEY_CTR_GRPNUM = "connector_grp_num";

    public static final String KEY_CTR_REQ_INTERVAL = "connector_reconnect_interval";

    public static final String KEY_CTR_RETRY_TIMES = "connector_retry_max_times";

    public static final String KEY_TRS_ACCESS = "trs_access";

    public static final String KEY_MAX_CALL_DURATION = "max_call_duration";

    public static final String KEY_COUNTRY_WHITELIST = "country_whitelist";

    /**
     * Private, so only putConnTimeout and getConnTimeOut reach this entry.
     */
    private static final String KEY_CONN_TIME_OUT = "conn_time_out";

    public static final String KEY_MEETIME_MESSAGE_CONFIG = "meetime_message_config";

    public static final String KEY_RCS_MESSAGE_CONFIG = "rcs_message_config";

    public static final String KEY_MEETIME_CONFIG_VERSION = "meetime_config_version";

    public static final String KEY_RCS_CONFIG_VERSION = "rcs_config_version";

    public static final String KEY_SUPPORT_CALL_SERVICE = "support_call_service";

    public static final String KEY_SUPPORT_MESSAGE_SERVICE = "support_message_service";

    public static final String KEY_SUPPORT_EARLY_JOIN = "support_early_join";

    public static final String KEY_ONLINE_STATUS_QUERY_PERIOD = "online_status_query_period";

    public static final String KEY_QUERY_PERIOD_BY_RECENT_CONTACTS
        = "query_period_by_recent_contacts";

    public static final String KEY_QUERY_PERIOD_BY_CONTACTS = "query_period_by_contacts";

    /**
     * Filled by saveRtxKeepAliveTime from the two-party value of the parsed keep-alive JSON, and
     * copied into CaasConfig slot 137 by loadTrsConfigToCfg.
     */
    private static final String KEY_CALL_KEEP_ALIVE_TIME = "call_keep_Alive_time";

    /**
     * Filled by saveRtxKeepAliveTime from the multi-party value of the same parsed entry.
     */
    private static final String KEY_MP_CALL_KEEP_ALIVE_TIME = "mp_call_keep_Alive_time";

    public static final String KEY_MAX_PARTICIPANTS_NUM = "max_participants_num";

    public static final String VALUE_ON = "on";

    public static final String VALUE_OFF = "off";

    public static final String SWITCH_ON = "1";

    /**
     * Each *_ENCRYPT key holds an encrypted decimal string. The matching private helper called
     * from getTrsPolicy decrypts it, stores it as an int under the plain key and deletes this
     * entry.
     */
    public static final String KEY_CTR_GRPNUM_ENCRYPT = "connector_grpnum";

    public static final String KEY_CTR_EXPIRE_ENCRYPT = "connector_expire";

    public static final String KEY_CTR_REQ_INTERVAL_ENCRYPT = "connector_req_interval";

    public static final String KEY_CTR_RETRY_TIMES_ENCRYPT = "connector_retry_times";

    /**
     * TRS retry interval as a plain int; saveTrsRecInterval converts KEY_TRS_REQ_INTERVAL_ENCRYPT
     * into it.
     */
    public static final String KEY_TRS_REQ_INTERVAL = "trs_req_interval";

    public static final String KEY_TRS_REQ_INTERVAL_ENCRYPT = "trs_request_interval";

    /**
     * TRS retry count as a plain int; saveTrsRecCount converts KEY_TRS_REQ_MAX_TIMES_ENCRYPT into
     * it.
     */
    public static final String KEY_TRS_REQ_MAX_TIMES = "trs_req_max_times";

    public static final String KEY_TRS_REQ_MAX_TIMES_ENCRYPT = "trs_request_max_times";

    /**
     * TRS timer expiry as a plain int; saveTrsTimerExpire converts KEY_TRS_TIMER_EXP_ENCRYPT into
     * it.
     */
    public static final String KEY_TRS_TIMER_EXP = "trs_timer_exp_time";

    public static final String KEY_TRS_TIMER_EXP_ENCRYPT = "trs_timer_expiry";

    /**
     * Marker for the encryption-key migration. Once it holds KEY_STORE_NEW_KEY_VER,
     * updateEncryptedData returns at once.
     */
    private static final String KEY_KEY_STORE_VER = "key_store_version";

    /**
     * Both RSA keys are encrypted on save and decrypted on every read, with no in-memory cache.
     */
    private static final String KEY_ENCRYPT_RSA_PUB_KEY = "encrypt_rsa_pub_key";

    private static final String KEY_ENCRYPT_RSA_PRV_KEY = "encrypt_rsa_prv_key";

    /**
     * The ECDH public key, private key and version are written together in one commit by
     * saveEcdhInfo. Both keys are stored encrypted, and the version is stored as a plain int.
     */
    public static final String KEY_ENCRYPT_ECDH_PUBLIC_KEY = "encrypt_ecdh_public_key";

    public static final String KEY_ENCRYPT_ECDH_PRIVATE_KEY = "encrypt_ecdh_private_key";

    public static final String KEY_ENCRYPT_ECDH_KEY_VERSION = "encrypt_ecdh_key_version";

    public static final String KEY_WSS_URL = "wss_url";

    public static final String KEY_SAULT_VALUE = "sault_value";

    public static final String KEY_COUNTRY_ISO = "country_iso";

    public static final String KEY_RED_PCK_SETTINGS = "redPacketSettings";

    public static final String KEY_DEVICE_ID = "device_id";

    public static final String KEY_DEVICE_TYPE = "device_type";

    /**
     * Holds only the first KEY_SHORT_DEVICE_ID_LENGTH characters of a device id; see
     * saveShortDeviceId.
     */
    public static final String KEY_SHORT_DEVICE_ID = "short_device_id";

    /**
     * 存储在SP中的Short Device ID使用长度
     */
    public static final int KEY_SHORT_DEVICE_ID_LENGTH = 10;

    public static final String KEY_APP_ID = "app_id";

    public static final String KEY_LAST_ACCOUNT_ID = "last_account_id";

    public static final String KEY_RCS_ACCOUNT_ID = "rcs_account_id";

    public static final String KEY_RCS_COM_ID = "rcs_communication_id";

    public static final String KEY_RCS_COM_TOKEN = "rcs_communication_token";

    public static final String KEY_RCS_COM_TOKEN_EXP = "rcs_communication_token_exp";

    public static final String KEY_RCS_DEVICE_ID = "rcs_device_id";

    public static final String KEY_RCS_DEVICE_TYPE = "rcs_device_type";

    public static final String KEY_GENERATE_DEVICE_ID = "generateDeviceId";

    public static final String KEY_HEART_BEAT_KEEP_CYCLE_CONFIG = "heartBeatKeepCycleConfig";

    /**
     * 定义多方入会保活值
     */
    public static final String KEY_CFG_CALL_OPT_CAPABILITY = "capabilitySetSwitch";

    /**
     * 定义安全模式检查逻辑的key值
     */
    public static final String KEY_SAFE_MODE_CHECK_LOGIC = "safe_mode_check_logic";

    /**
     * 定义双链路配置信息
     */
    public static final String KEY_CFG_DUAL_LINK_CAPABILITY = "trs_cfg_dualLink";

    public static final String KEY_RTX_POLICY = "rtx_policy";

    /**
     * 定义是否已出过气泡引导的键值
     */
    public static final String KEY_NOTIFIED_POP_GUIDE_FLAG = "notified_pop_guide_flag";

    /**
     * Private, reachable only through setSignatureByCloud and getSignatureByCloud.
     */
    private static final String KEY_SIGNATURE_BY_CLOUD = "signature_by_cloud";

    private static final String KEY_SKIP_RSA_GENERATE = "skip_rsa_generate_key";

    public static final String KEY_BEIDOU_CONFIG = "beidouConfig";

    /**
     * The signature key pair is stored exactly as passed, with no CaasSecurityManager call, unlike
     * the RSA and ECDH keys.
     */
    private static final String KEY_SIGNATURE_PUB_KEY = "signature_pub_key";

    private static final String KEY_SIGNATURE_PRI_KEY = "signature_pri_key";

    /**
     * Stored encrypted and cached in plain form in sRtnToken. removeRtnToken deletes this key
     * together with both expiry keys below.
     */
    public static final String KEY_RTN_TOKEN = "rtn_token";

    public static final String KEY_RTN_TOKEN_EXP = "rtn_token_exp";

    public static final String KEY_RTN_TOKEN_EXP_TIME = "rtn_token_exp_time";
    /**
     * These three private keys, with the heartbeat and call keep-alive keys, are written by
     * persistTrsConfigToSp and copied back into CaasConfig by loadTrsConfigToCfg.
     */
    private static final String KEY_SUPPORT_FULL_SAMPLING_RATE = "full_sampling_rate";
    private static final String KEY_CFG_LONG_TIME_OFFLINE_PERIOD = "long_time_offline_period";
    private static final String KEY_TEMPERATURE_CONTROL = "temperature_control";
    /**
     * Read with INVALID_VALUE as its default, so a value that was never stored (-1) can be told
     * apart from a stored 0.
     */
    public static final String KEY_SUPPORT_QUIC = "support_quic";
    public static final String KEY_CAP_DISCOVERY_PERIOD = "capability_discovery_period";
    public static final String KEY_CAPA_CLOUD = "capability_cloud";
    public static final String KEY_CAPA_CLIENT = "capability_client";
    public static final String KEY_EMERGENCY_CALL_CFG = "emergency_call_cfg";
    public static final String KEY_EMERGENCY_CALL_CFG_VER = "emergency_call_cfg_ver";
    /**
     * The AES key and its generate time are stored as given, in two separate commits by
     * saveMtsAesKey.
     */
    public static final String KEY_MTS_AES_KEY = "mts_aes_key";
    public static final String KEY_MTS_AES_KEY_GENERATE_TIME = "mts_aes_key_generate_time";
    private static final String KEY_CLOUD_SIGN_PUB_KEY_VER = "cloud_signature_pub_key_ver";
    private static final String KEY_MAX_CLOUD_SIGN_PUB_KEY_VER = "max_cloud_signature_pub_key_ver";
    private static final String KEY_CLOUD_SIGN_PUB_KEY_MAP = "cloud_signature_pub_key_map";
    private static final String KEY_DELAY_ACTIVE = "delay_active";
    /**
     * Written by persistTrsConfigToSp only when the UspCfg value read there is above 0.
     */
    private static final String KEY_P2P_WAIT_RSP_MAX_TIME = "p2p_wait_rsp_max_time";
    /**
     * Boolean entry. getLocalSameVibration returns null while it is absent, rather than false.
     */
    private static final String KEY_LOCAL_SAME_VIBRATION = "local_same_vibration";
    /**
     * Same rule as the P2P wait time: only a positive UspCfg value overwrites it.
     */
    private static final String KEY_SUPPORT_P2P_RELAY = "support_p2p_relay";
    public static final String KEY_SUPPORT_UPLOAD_ALL_CONTACTS = "support_upload_all_contacts";
    public static final String KEY_NUMBER_VERIFY_PERIOD = "number_verify_period";
    /**
     * Value written under KEY_KEY_STORE_VER after the migration in updateEncryptedData has run.
     */
    private static final int KEY_STORE_NEW_KEY_VER = 1;
    private static final String KEY_RTC_KEEP_ALIVE_TIME = "rtx_keep_alive_time_in_second";
    /**
     * Stored encrypted by savePhoneNumber and decrypted by getPhoneNumber.
     */
    private static final String KEY_PHONE_NUMBER = "phone_number";
    private static final String KEY_TUN_CREATE_PRE = "tun_create_pre";

    /**
     * 定义安全模式支持标识的key
     */
    public static final String KEY_SUPPORT_SAFE_MODE = "is_support_safe_mode";
    /**
     * Written by saveTemperatureControl in place of an empty temperature-control string, both to
     * the file and to CaasConfig slot 134.
     */
    public static final String VALUE_NO_DATA = "no data";
    private static final String KEY_SDK_ABILITY = "sdk_ability";
    private static final String KEY_SIGNATURE_CREATE_TIME = "signature_create_time";
    private static final String KEY_PROFILE = "profile";
    /**
     * Name of the main preferences file. Most getters and setters, clear and remove use it.
     */
    private static final String SP_NAME = "sdk_preference";
    /**
     * Name of the separate RCS preferences file. Only the *Rcs* methods use it, so clear leaves it
     * untouched and clearRcs is the only way to empty it.
     */
    private static final String SP_RCS_NAME = "sdk_rcs_preference";
    /**
     * Default returned for keys whose absence must differ from a stored 0.
     */
    private static final int INVALID_VALUE = -1;
    /**
     * Plain app id cached after the first non-empty decrypt, or set directly by saveAppId.
     */
    private static String sAppId = null;
    /**
     * The only listener slot; saveTrsRoutePolicy calls it after writing the route policy.
     */
    private static RtxPolicyListener sRtxPolicyListener;
    /**
     * Plain ECDH private key, filled lazily by getEcdhPrivateKey or eagerly by saveEcdhInfo.
     */
    private static String sEcdhPrivateKey = null;
    // 缓存已获取的值，避免重复读取解密
    private static String sEcdhPublicKey = null;
    /**
     * Plain rtn token cache. saveRtnToken sets it, and removeRtnToken and clear reset it to null.
     */
    private static String sRtnToken = null;

    /**
     * All members are static, so the class is never instantiated.
     */
    private SharedPreferencesUtils() {
    }

    /**
     * 清除沙盒数据
     *
     * @param context 应用上下文
     */
    @SuppressLint("ApplySharedPref")
    public static void clear(Context context) {
        // 清空内存变量
        HwLogUtil.w(SP_NAME, "clear!!!");
        // The in-memory caches are dropped before the context check, so even a call with a null
        // context stops the cached secrets from being returned.
        sAppId = null;
        sRtnToken = null;
        sEcdhPublicKey = null;
        sEcdhPrivateKey = null;
        if (context == null) {
            return;
        }
        // Only the main file is emptied, and that includes KEY_KEY_STORE_VER, so
        // updateEncryptedData will run its checks again on the next call. commit() writes to disk
        // before returning.
        SharedPreferences.Editor editor = getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 主动清除ComToken
     *
     * @param context 应用上下文
     */
    public static void clearComToken(Context context) {
        // The expiry is written as 0 and the token as an empty string, not removed, so getComToken
        // returns "" afterwards. The empty value also triggers the warning log in saveComToken.
        saveComTokenExpiry(context, 0L);
        saveComToken(context, "");
    }

    /**
     * 清除手机号
     *
     * @param context 应用上下文
     */
    public static void clearPhoneNumber(Context context) {
        // Without a context the phone number entry is left as it is.
        if (context == null) {
            return;
        }
        remove(context, KEY_PHONE_NUMBER);
    }

    /**
     * 清除沙盒数据
     *
     * @param context 应用上下文
     */
    @SuppressLint("ApplySharedPref")
    public static void clearRcs(Context context) {
        // Logs even when the context is null. It empties only the RCS file and drops none of the
        // in-memory caches.
        HwLogUtil.w(SP_RCS_NAME, "clear!!!");
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences(context,
            SP_RCS_NAME, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Checks only the main file. getLocalSameVibration uses it to tell an unset flag from a stored
     * false.
     */
    private static boolean containsSp(Context context, String key) {
        if (context == null) {
            return false;
        }
        SharedPreferences dpf = getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE);
        return dpf.contains(key);
    }

    /**
     * 获取账号ID
     *
     * @param context 上下文
     * @return 账号ID
     */
    public static String getAccountId(Context context) {
        // Returns the stored text unchanged: "" when absent, and null only when neither the
        // argument nor HwCaasEngine.getContext() supplies a context.
        return getString(context, KEY_ACCOUNT_ID);
    }

    /**
     * 获取appId
     *
     * @param context 上下文
     * @return appId
     */
    public static String getAppId(Context context) {
        // An empty or null cached value does not count as a hit, so a failed decrypt is retried on
        // every call instead of being kept.
        if (!TextUtils.isEmpty(sAppId)) {
            return sAppId;
        }
        // getString falls back to the engine context, so this works with a null argument as long
        // as the engine has one.
        sAppId = CaasSecurityManager.decrypt(getString(context, KEY_APP_ID));
        return sAppId;
    }

    /**
     * 获取北斗配置
     *
     * @param context 上下文
     * @return 北斗配置
     */
    public static String getBeidouConfig(Context context) {
        return getString(context, KEY_BEIDOU_CONFIG);
    }

    /**
     * 获取Boolean变量
     *
     * @param context 上下文
     * @param key 键值
     * @return false 获取失败
     */
    public static boolean getBoolean(Context context, String key) {
        // Unlike getString, there is no fallback to the engine context: a null context returns
        // false.
        if (context == null) {
            return false;
        }
        SharedPreferences dpf = getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE);
        return dpf.getBoolean(key, false);
    }

    /**
     * 获取CallKeepAliveTime
     *
     * @param context 应用上下文
     * @return 通话保活时间
     */
    public static int getCallKeepAliveTime(Context context) {
        return getInt(context, KEY_CALL_KEEP_ALIVE_TIME);
    }

    /**
     * 获取多方入会保活值
     *
     * @param context Context
     * @return 多方入会保活值
     */
    public static String getCallOptCapability(Context context) {
        return getString(context, KEY_CFG_CALL_OPT_CAPABILITY);
    }

    /**
     * 获取Cloud侧能力
     *
     * @param context 上下文
     * @return 能力
     */
    public static String getCapabilityCloud(Context context) {
        return getString(context, KEY_CAPA_CLOUD);
    }

    /**
     * 获取联系人能力发现查询间隔
     *
     * @param context 应用上下文
     * @return 能力发现查询间隔
     */
    public static int getCapabilityDiscoveryPeriod(Context context) {
        return getInt(context, KEY_CAP_DISCOVERY_PERIOD);
    }

    /**
     * 获取Client侧能力
     *
     * @param context 上下文
     * @return 能力
     */
    public static String getCapablityClient(Context context) {
        return getString(context, KEY_CAPA_CLIENT);
    }

    /**
     * 获取证书版本数据
     *
     * @param context 上下文
     * @return 证书版本数据
     */
    public static String getCloudPubKeyMap(Context context) {
        return getString(context, KEY_CLOUD_SIGN_PUB_KEY_MAP);
    }

    /**
     * 获取证书版本
     *
     * @param context 上下文
     * @return 证书版本
     */
    public static int getCloudPubKeyVer(Context context) {
        return getInt(context, KEY_CLOUD_SIGN_PUB_KEY_VER);
    }

    /**
     * 获取Comid
     *
     * @param context 上下文
     * @return Comid
     */
    public static String getComId(Context context) {
        return getString(context, KEY_COM_ID);
    }

    /**
     * 获取ComToken
     *
     * @param context 应用上下文
     * @return ComToken
     */
    public static String getComToken(Context context) {
        return getString(context, KEY_COM_TOKEN);
    }

    /**
     * 获取ComToken过期时间
     *
     * @param context 应用上下文
     * @return ComTokenExp
     */
    public static long getComTokenExpiry(Context context) {
        // A missing entry and one cleared by clearComToken both give 0.
        return getLong(context, KEY_COM_TOKEN_EXP);
    }

    /**
     * 获取联接超时时间
     *
     * @param context 应用上下文
     * @return 联接超时时间
     */
    public static int getConnTimeOut(Context context) {
        return getInt(context, KEY_CONN_TIME_OUT);
    }

    /**
     * 获取CountryIso
     *
     * @param context 上下文
     * @return CountryIso
     */
    public static String getCountryIso(Context context) {
        return getString(context, KEY_COUNTRY_ISO);
    }

    /**
     * 获取延时激活标识
     *
     * @param context 上下文
     * @return 是否延时激活标识
     */
    public static String getDelayActiveFlag(Context context) {
        return getString(context, KEY_DELAY_ACTIVE);
    }

    /**
     * 获取设备ID
     *
     * @param context 上下文
     * @return 设备ID
     */
    public static String getDeviceId(Context context) {
        return getString(context, KEY_DEVICE_ID);
    }

    /**
     * 获取设备类型
     *
     * @param context 上下文
     * @return 设备类型
     */
    public static int getDeviceType(Context context) {
        // Returns 0 when no device type has been saved or there is no context.
        return getInt(context, KEY_DEVICE_TYPE);
    }

    /**
     * 获取双链路配置信息
     *
     * @param context 应用上下文
     * @return 双链路配置信息
     */
    public static String getDualLinkCapability(Context context) {
        return getString(context, KEY_CFG_DUAL_LINK_CAPABILITY);
    }

    /**
     * 获取ECDH密钥协商对版本号
     *
     * @param context 应用上下文
     * @return ECDH密钥协商对版本号
     */
    public static int getEcdhKeyVersion(Context context) {
        return getInt(context, KEY_ENCRYPT_ECDH_KEY_VERSION);
    }

    /**
     * 获取ECDH私钥
     *
     * @param context 应用上下文
     * @return ECDH私钥
     */
    public static String getEcdhPrivateKey(Context context) {
        // Returns the cache when it is non-empty; otherwise it decrypts the stored ciphertext and
        // caches the result, even if that result is empty.
        if (!TextUtils.isEmpty(sEcdhPrivateKey)) {
            return sEcdhPrivateKey;
        }
        sEcdhPrivateKey = CaasSecurityManager.decrypt(
            getString(context, KEY_ENCRYPT_ECDH_PRIVATE_KEY));
        return sEcdhPrivateKey;
    }

    /**
     * 获取ECDH公钥
     *
     * @param context 应用上下文
     * @return ECDH公钥
     */
    public static String getEcdhPublicKey(Context context) {
        // Same lazy decrypt-and-cache rule as getEcdhPrivateKey. saveEcdhInfo fills this cache
        // directly.
        if (!TextUtils.isEmpty(sEcdhPublicKey)) {
            return sEcdhPublicKey;
        }
        sEcdhPublicKey = CaasSecurityManager.decrypt(
            getString(context, KEY_ENCRYPT_ECDH_PUBLIC_KEY));
        return sEcdhPublicKey;
    }

    /**
     * 获取SharedPreferences的Editor
     *
     * @param context 上下文
     * @return Editor
     */
    public static SharedPreferences.Editor getEditor(Context context) {
        // Returns null without a context. The editor targets the main file after the storage move,
        // and the caller must commit or apply it.
        if (context == null) {
            return null;
        }
        SharedPreferences dpf = getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE);
        return dpf.edit();
    }

    /**
     * 获取云侧下发的紧急呼叫字段值
     *
     * @param context App context
     * @return 紧急呼叫字段值
     */
    public static String getEmergencyCallCfg(Context context) {
        return getString(context, KEY_EMERGENCY_CALL_CFG);
    }

    /**
     * 获取云侧下发的紧急呼叫version
     *
     * @param context App context
     * @return 紧急呼叫version
     */
    public static int getEmergencyCallCfgVersion(Context context) {
        return getInt(context, KEY_EMERGENCY_CALL_CFG_VER);
    }

    /**
     * 获取保存的最后一次账号ID
     *
     * @param context 应用上下文
     * @return 保存的最后一次账号ID
     */
    public static String getLastAccountId(Context context) {
        return getString(context, KEY_LAST_ACCOUNT_ID);
    }

    /**
     * 获取本地生成的deviceID
     *
     * @param context 上下文
     * @return generateDeviceId
     */
    public static String getLocalGenerateDeviceId(Context context) {
        return getString(context, KEY_GENERATE_DEVICE_ID);
    }

    /**
     * 获取本地上报是否与服务上报一致
     *
     * @param context Context
     * @return Boolean，未保存时为null
     */
    public static Boolean getLocalSameVibration(Context context) {
        // Tri-state result: null when there is no context or the key was never saved, otherwise
        // the stored boolean.
        if (context == null) {
            return null;
        }
        if (!containsSp(context, KEY_LOCAL_SAME_VIBRATION)) {
            return null;
        }
        return getBoolean(context, KEY_LOCAL_SAME_VIBRATION);
    }

    /**
     * 获取Long变量
     *
     * @param context 上下文
     * @param key 键值
     * @return 0 获取失败
     */
    public static long getLong(Context context, String key) {
        // Returns 0 both for a missing key and for a null context.
        if (context == null) {
            return 0L;
        }
        SharedPreferences dpf = getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE);
        return dpf.getLong(key, 0L);
    }

    /**
     * 获取证书最高版本
     *
     * @param context 上下文
     * @return 证书最高版本
     */
    public static int getMaxCloudPubKeyVer(Context context) {
        return getInt(context, KEY_MAX_CLOUD_SIGN_PUB_KEY_VER);
    }

    /**
     * 获取多方入会最大人数
     *
     * @param context Context
     * @return 多方入会最大人数
     */
    public static int getMaxParticipantsNum(Context context) {
        return getInt(context, KEY_MAX_PARTICIPANTS_NUM);
    }

    /**
     * 获取MTS配置文件版本号
     *
     * @param context 应用上下文
     * @return 配置文件版本号
     */
    public static String getMeetimeConfigVersion(Context context) {
        return getString(context, KEY_MEETIME_CONFIG_VERSION);
    }

    /**
     * 获取MTS短信配置信息
     *
     * @param context 应用上下文
     * @return MTS短信配置信息
     */
    public static String getMeetimeMessageConfig(Context context) {
        return getString(context, KEY_MEETIME_MESSAGE_CONFIG);
    }

    /**
     * 获取mpCallKeepAliveTime
     *
     * @param context 应用上下文
     * @return 多方会议的通话保活时间
     */
    public static int getMpCallKeepAliveTime(Context context) {
        return getInt(context, KEY_MP_CALL_KEEP_ALIVE_TIME);
    }

    /**
     * 获取AES密钥
     *
     * @param context 上下文
     * @return AES密钥
     */
    public static String getMtsAesKey(Context context) {
        return getString(context, KEY_MTS_AES_KEY);
    }

    /**
     * 获取AES密钥生成时间
     *
     * @param context 上下文
     * @return AES密钥生成时间
     */
    public static long getMtsAesKeyTime(Context context) {
        return getLong(context, KEY_MTS_AES_KEY_GENERATE_TIME);
    }

    /**
     * 获取联系人号码校验时间
     *
     * @param context Context
     * @return 联系人号码校验时间
     */
    public static int getNumberVerifyPeriod(Context context) {
        return getInt(context, KEY_NUMBER_VERIFY_PERIOD);
    }

    /**
     * 获取联系人在线状态查询间隔
     *
     * @param context 应用上下文
     * @return 联系人在线状态查询间隔
     */
    public static int getOnlineStatusQueryPeriod(Context context) {
        return getInt(context, KEY_ONLINE_STATUS_QUERY_PERIOD);
    }

    /**
     * 获取P2P呼叫等待时间
     *
     * @param context 应用上下文
     * @return P2P呼叫等待时间
     */
    public static int getP2pWaitRspMaxTime(Context context) {
        return getInt(context, KEY_P2P_WAIT_RSP_MAX_TIME);
    }

    /**
     * 获取解密后的手机号码
     *
     * @param context Context
     * @return 手机号码
     */
    public static String getPhoneNumber(Context context) {
        // A null context returns "" at once. Otherwise the stored ciphertext, or "" if absent, is
        // passed to decrypt as is.
        if (context == null) {
            return "";
        }
        return CaasSecurityManager.decrypt(getString(context, KEY_PHONE_NUMBER));
    }

    /**
     * 获取是否已经出过气泡引导
     *
     * @param context 上下文
     * @return 是否已出过气泡引导
     */
    public static boolean getPopGuideFlag(Context context) {
        return getBoolean(context, KEY_NOTIFIED_POP_GUIDE_FLAG);
    }

    /**
     * 获取Profile
     *
     * @param context Context
     * @return Profile
     */
    public static String getProfile(Context context) {
        return getString(context, KEY_PROFILE);
    }

    /**
     * 获取联系人云侧查询间隔
     *
     * @param context 应用上下文
     * @return 联系人云侧查询间隔
     */
    public static int getQueryPeriodByContacts(Context context) {
        return getInt(context, KEY_QUERY_PERIOD_BY_CONTACTS);
    }

    /**
     * 获取会话列表查询间隔
     *
     * @param context 应用上下文
     * @return 会话列表查询间隔
     */
    public static int getQueryPeriodByRecentContacts(Context context) {
        return getInt(context, KEY_QUERY_PERIOD_BY_RECENT_CONTACTS);
    }

    /**
     * 获取RcsAccountId
     *
     * @param context 上下文
     * @return RcsAccountId
     */
    public static String getRcsAccountId(Context context) {
        // The RCS getters read the RCS file, so these values are separate from their main-file
        // counterparts under the non-RCS keys.
        return getRcsString(context, KEY_RCS_ACCOUNT_ID);
    }

    /**
     * 获取RcsBoolean变量
     *
     * @param context 上下文
     * @param key 键值
     * @return false 获取失败
     */
    public static boolean getRcsBoolean(Context context, String key) {
        // Same as getBoolean but on the RCS file; it returns false for both a null context and a
        // missing key.
        if (context == null) {
            return false;
        }
        SharedPreferences dpf = getSharedPreferences(context, SP_RCS_NAME, Context.MODE_PRIVATE);
        return dpf.getBoolean(key, false);
    }

    /**
     * 获取Rcs Comid
     *
     * @param context 上下文
     * @return Comid
     */
    public static String getRcsComId(Context context) {
        return getRcsString(context, KEY_RCS_COM_ID);
    }

    /**
     * 获取RcsComToken
     *
     * @param context 应用上下文
     * @return ComToken
     */
    public static String getRcsComToken(Context context) {
        return getRcsString(context, KEY_RCS_COM_TOKEN);
    }

    /**
     * 获取RcsComToken过期时间
     *
     * @param context 应用上下文
     * @return ComTokenExp
     */
    public static long getRcsComTokenExpiry(Context context) {
        // Returns 0 when absent; saveRcsComTokenExpiry is its writer.
        return getRcsLong(context, KEY_RCS_COM_TOKEN_EXP);
    }

    /**
     * 获取RCS配置文件版本号
     *
     * @param context 应用上下文
     * @return 配置文件版本号
     */
    public static String getRcsConfigVersion(Context context) {
        return getRcsString(context, KEY_RCS_CONFIG_VERSION);
    }

    /**
     * 获取RCS设备ID
     *
     * @param context 上下文
     * @return 设备ID
     */
    public static String getRcsDeviceId(Context context) {
        return getRcsString(context, KEY_RCS_DEVICE_ID);
    }

    /**
     * 获取RCS设备类型
     *
     * @param context 上下文
     * @return 设备类型
     */
    public static int getRcsDeviceType(Context context) {
        // Returns 0 when no RCS device type was stored.
        return getRcsInt(context, KEY_RCS_DEVICE_TYPE);
    }

    /**
     * 获取Rcs Int变量
     *
     * @param context 上下文
     * @param key 键值
     * @return 0 获取失败
     */
    public static int getRcsInt(Context context, String key) {
        // Like getInt(Context, String) but on the RCS file, with 0 as the fixed default.
        if (context == null) {
            return 0;
        }
        SharedPreferences dpf = getSharedPreferences(
            context, SP_RCS_NAME, Context.MODE_PRIVATE);
        return dpf.getInt(key, 0);
    }

    /**
     * 获取RcsLong变量
     *
     * @param context 上下文
     * @param key 键值
     * @return 0 获取失败
     */
    public static long getRcsLong(Context context, String key) {
        if (context == null) {
            return 0L;
        }
        SharedPreferences dpf = getSharedPreferences(context, SP_RCS_NAME, Context.MODE_PRIVATE);
        return dpf.getLong(key, 0L);
    }

    /**
     * 获取RCS短信配置信息
     *
     * @param context 应用上下文
     * @return RCS短信配置信息
     */
    public static String getRcsMessageConfig(Context context) {
        return getRcsString(context, KEY_RCS_MESSAGE_CONFIG);
    }

    /**
     * 获取RcsString变量
     *
     * @param context 上下文
     * @param key 键值
     * @return null 获取失败
     */
    public static String getRcsString(Context context, String key) {
        // A missing key gives "", and a null context gives null; there is no fallback to the
        // engine context here.
        if (context == null) {
            return null;
        }
        SharedPreferences dpf = getSharedPreferences(context, SP_RCS_NAME, Context.MODE_PRIVATE);
        return dpf.getString(key, "");
    }

    /**
     * 获取红包配置信息
     *
     * @param context 上下文
     * @return 红包配置信息
     */
    public static String getRedPacketSettings(Context context) {
        return getString(context, KEY_RED_PCK_SETTINGS);
    }

    /**
     * 获取Rsa私钥
     *
     * @param context Context
     * @return RSA私钥
     */
    public static String getRsaPrivateKey(Context context) {
        // Decrypts on every call. Unlike the ECDH keys, nothing is cached.
        return CaasSecurityManager.decrypt(getString(context, KEY_ENCRYPT_RSA_PRV_KEY));
    }

    /**
     * 获取Rsa公钥
     *
     * @param context 应用上下文
     * @return RSA公钥
     */
    public static String getRsaPublicKey(Context context) {
        return CaasSecurityManager.decrypt(getString(context, KEY_ENCRYPT_RSA_PUB_KEY));
    }

    /**
     * 获取rtnToken
     *
     * @param context 应用上下文
     * @return rtnToken
     */
    public static String getRtnToken(Context context) {
        // Same cache rule as getAppId. removeRtnToken and clear reset the cache so that a deleted
        // token is not returned from memory.
        if (!TextUtils.isEmpty(sRtnToken)) {
            return sRtnToken;
        }
        sRtnToken = CaasSecurityManager.decrypt(getString(context, KEY_RTN_TOKEN));
        return sRtnToken;
    }

    /**
     * 获取rtnToken过期时间
     *
     * @param context 应用上下文
     * @return rtnTokenExp
     */
    public static long getRtnTokenExp(Context context) {
        // KEY_RTN_TOKEN_EXP and KEY_RTN_TOKEN_EXP_TIME are kept as two separate long entries, and
        // both default to 0.
        return getLong(context, KEY_RTN_TOKEN_EXP);
    }

    /**
     * 获取rtnToken过期时间
     *
     * @param context 应用上下文
     * @return rtnTokenExpTime
     */
    public static long getRtnTokenExpTime(Context context) {
        return getLong(context, KEY_RTN_TOKEN_EXP_TIME);
    }

    /**
     * 获取网络托管配置信息
     *
     * @param context 应用上下文
     * @return 网络托管配置信息
     */
    public static String getRtxPolicy(Context context) {
        return getString(context, KEY_RTX_POLICY);
    }

    /**
     * 获取SDK能力
     *
     * @param context App context
     * @return SDK能力
     */
    public static int getSdkAbility(Context context) {
        // Always the fixed value written by saveSdkAbility, or 0 if it was never called.
        return getInt(context, KEY_SDK_ABILITY);
    }

    /**
     * 获取短设备ID
     *
     * @param context 上下文
     * @return 短设备ID
     */
    public static String getShortDeviceId(Context context) {
        return getString(context, KEY_SHORT_DEVICE_ID);
    }

    /**
     * 获取云侧签名标识
     *
     * @param context 上下文
     * @return 云侧签名标识
     */
    public static String getSignatureByCloud(Context context) {
        return getString(context, KEY_SIGNATURE_BY_CLOUD);
    }

    /**
     * 获取生成签名密钥对的时间
     *
     * @param context 上下文
     * @return 生成签名密钥对的时间
     */
    public static long getSignatureKeyCreateTime(Context context) {
        return getLong(context, KEY_SIGNATURE_CREATE_TIME);
    }

    /**
     * 获取签名私钥
     *
     * @param context 上下文
     * @return 签名私钥
     */
    public static String getSignaturePriKey(Context context) {
        return getString(context, KEY_SIGNATURE_PRI_KEY);
    }

    /**
     * 获取签名公钥
     *
     * @param context 上下文
     * @return 签名公钥
     */
    public static String getSignaturePubKey(Context context) {
        return getString(context, KEY_SIGNATURE_PUB_KEY);
    }

    /**
     * 获取SkipRsaGenerateKey
     *
     * @param context 上下文
     * @return SkipRsaGenerateKey
     */
    public static int getSkipRsaGenerateKey(Context context) {
        // Stored as an int status and read with the default 0.
        return getInt(context, KEY_SKIP_RSA_GENERATE);
    }

    /**
     * 获取String变量
     *
     * @param context 上下文
     * @param key 键值
     * @return null 获取失败
     */
    public static String getString(Context context, String key) {
        // A null context is replaced with HwCaasEngine.getContext(). Only when that is also null
        // does the method return null.
        if (context == null) {
            context = HwCaasEngine.getContext();
        }
        if (context == null) {
            return null;
        }
        SharedPreferences dpf = getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE);
        // An absent key reads as "", not null, so callers that test with TextUtils.isEmpty treat
        // absent and empty alike.
        return dpf.getString(key, "");
    }

    /**
     * 获取云侧下发的SupportCallService
     *
     * @param context App context
     * @return SupportCallService
     */
    public static String getSupportCallService(Context context) {
        return getString(context, KEY_SUPPORT_CALL_SERVICE);
    }

    /**
     * 获取进群后是否支持点击加入会议
     *
     * @param context Context
     * @return 是否支持点击加入会议
     */
    public static String getSupportEarlyJoin(Context context) {
        return getString(context, KEY_SUPPORT_EARLY_JOIN);
    }

    /**
     * Returns the value stored by saveTrsMeetimePolicy under KEY_SUPPORT_MESSAGE_SERVICE, or ""
     * when absent.
     */
    public static String getSupportMsgService(Context context) {
        return getString(context, KEY_SUPPORT_MESSAGE_SERVICE);
    }
    /**
     * 获取云侧下发的是否支持P2P中继的标识
     *
     * @param context 上下文
     * @return 是否支持P2P中继的标识值
     */
    public static int getSupportP2pRelay(Context context) {
        // Written only by putSupportP2pRelay, which persistTrsConfigToSp calls only for positive
        // values; 0 means nothing was stored.
        return getInt(context, KEY_SUPPORT_P2P_RELAY);
    }

    /**
     * 是否支持QUIC功能
     *
     * @param context App context
     * @return 是否支持QUIC
     */
    public static int getSupportQuic(Context context) {
        // Returns -1 when never stored. loadTrsConfigToCfg and getTrsPolicy pass this on
        // unchanged.
        return getInt(context, KEY_SUPPORT_QUIC, INVALID_VALUE);
    }

    /**
     * 获取客户端是否支持上报全量通讯录的标识
     *
     * @param context 上下文
     * @return 是否支持上报全量通讯录的标识值
     */
    public static int getSupportUploadAllContacts(Context context) {
        // Returns -1 when never stored, so callers can tell an unknown setting from a stored 0.
        return getInt(context, KEY_SUPPORT_UPLOAD_ALL_CONTACTS, INVALID_VALUE);
    }

    /**
     * 获取云侧下发的终端温控信息
     *
     * @param context App context
     * @return 终端温控信息
     */
    public static String getTemperatureControl(Context context) {
        return getString(context, KEY_TEMPERATURE_CONTROL);
    }

    /**
     * 获取TRS通道是否的可用的状态
     *
     * @param context 上下文
     * @return TRS通道可用的状态
     */
    public static int getTrsAccess(Context context) {
        // Returns 0 when saveTrsAccess has never been called.
        return getInt(context, KEY_TRS_ACCESS);
    }

    /**
     * 从沙盒中获取网管配置
     *
     * @param context Context
     * @return TrsPolicyModel
     */
    public static TrsPolicyModel getTrsPolicy(Context context) {
        // Builds a new model on each call. Most fields come from the main file, and the two RCS
        // fields come from the RCS file.
        TrsPolicyModel trsPolicyModel = new TrsPolicyModel();
        trsPolicyModel.setConnectorIp(getString(context, KEY_CTR_IP));
        trsPolicyModel.setConnectorPort(getString(context, KEY_CTR_PORT));
        trsPolicyModel.setConnectorKey(getString(context, KEY_CTR_KEY));
        trsPolicyModel.setMaxCallDuration(getInt(context, KEY_MAX_CALL_DURATION));
        trsPolicyModel.setCountryWhitelist(getString(context, KEY_COUNTRY_WHITELIST));
        trsPolicyModel.setMeetimeMessageConfig(getString(context, KEY_MEETIME_MESSAGE_CONFIG));
        // Read from the RCS file, because saveTrsRcsPolicy writes them there.
        trsPolicyModel.setRcsMessageConfig(getRcsString(context, KEY_RCS_MESSAGE_CONFIG));
        trsPolicyModel.setMeetimeCfgVersion(getString(context, KEY_MEETIME_CONFIG_VERSION));
        trsPolicyModel.setRcsCfgVersion(getRcsString(context, KEY_RCS_CONFIG_VERSION));
        trsPolicyModel.setRtxPolicy(getString(context, KEY_RTX_POLICY));

        // Despite their names, these helpers load values into the model. Each first tries its
        // legacy encrypted key and, on success, rewrites it as a plain int, so calling
        // getTrsPolicy can change the stored data.
        saveConnectorKeyGrpNum(context, trsPolicyModel);
        saveConnectorExpire(context, trsPolicyModel);
        saveConnectorRecInterval(context, trsPolicyModel);
        saveConnectorRecCount(context, trsPolicyModel);
        saveTrsRecInterval(context, trsPolicyModel);
        saveTrsRecCount(context, trsPolicyModel);
        saveTrsTimerExpire(context, trsPolicyModel);

        // 获取SUPPORT_SAFE_MODE的值，是否支持安全模式
        trsPolicyModel.setSupportSafeMode(getInt(context, KEY_SUPPORT_SAFE_MODE));

        // 安全模式检查逻辑
        trsPolicyModel.setSafeModeCheckLogic(getInt(context, KEY_SAFE_MODE_CHECK_LOGIC));

        trsPolicyModel.setSupportCallService(getString(context, KEY_SUPPORT_CALL_SERVICE));

        trsPolicyModel.setSupportMsgService(getString(context, KEY_SUPPORT_MESSAGE_SERVICE));

        // 紧急呼叫配置version
        trsPolicyModel.setEmergencyCallCfgVersion(getInt(context, KEY_EMERGENCY_CALL_CFG_VER));

        // 最大入会方数
        trsPolicyModel.setMaxParticipantsNum(getInt(context, KEY_MAX_PARTICIPANTS_NUM));

        // 多方入会保活值
        trsPolicyModel.setCallOptCapability(getString(context, KEY_CFG_CALL_OPT_CAPABILITY));

        // 双链路配置信息
        trsPolicyModel.setDualLinkCapability(getString(context, KEY_CFG_DUAL_LINK_CAPABILITY));
        // Goes through getSupportQuic, so the model gets -1 rather than 0 when nothing has been
        // stored.
        trsPolicyModel.setSupportQuic(getSupportQuic(context));

        // wss地址
        trsPolicyModel.setWssUrl(getString(context, KEY_WSS_URL));

        // 客户端是否支持上传全量通讯录
        trsPolicyModel.setSupportUploadAllContacts(getInt(context, KEY_SUPPORT_UPLOAD_ALL_CONTACTS));
        return trsPolicyModel;
    }

    /**
     * 获取是否提前建链的标志
     *
     * @param context 上下文
     * @return 是否提前建链
     */
    public static String getTunCreatePreFlag(Context context) {
        return getString(context, KEY_TUN_CREATE_PRE);
    }

    /**
     * TRSPolicy通知的配置值缓存到内存
     *
     * @param context 上下文
     */
    public static void loadTrsConfigToCfg(Context context) {
        // Reverse of persistTrsConfigToSp. The numbers are CaasConfig slot ids, and each matches
        // the slot the persist side reads, except 137, which receives the two-party keep-alive
        // that persist derives from slot 136.
        CaasConfig.setIntTrsConfig(107, getInt(context, KEY_SUPPORT_FULL_SAMPLING_RATE));
        CaasConfig.setIntTrsConfig(132,
            getInt(context, KEY_CFG_LONG_TIME_OFFLINE_PERIOD));
        CaasConfig.setStringTrsConfig(133,
            getString(context, KEY_HEART_BEAT_KEEP_CYCLE_CONFIG));
        CaasConfig.setStringTrsConfig(134,
            getString(context, KEY_TEMPERATURE_CONTROL));
        CaasConfig.setIntTrsConfig(137, getCallKeepAliveTime(context));
        // Slot 139 receives -1 when QUIC support was never stored.
        CaasConfig.setIntTrsConfig(139, getSupportQuic(context));
    }

    /**
     * TRSPolicy通知的配置值持久化到SP
     *
     * @param context 上下文
     */
    private static void persistTrsConfigToSp(Context context) {
        // Copies CaasConfig slots into the main file so that loadTrsConfigToCfg can restore them
        // later; it runs at the end of saveTrsMeetimePolicy.
        put(context, KEY_SUPPORT_FULL_SAMPLING_RATE,
            CaasConfig.getIntTrsConfig(107));
        put(context, KEY_CFG_LONG_TIME_OFFLINE_PERIOD,
            CaasConfig.getIntTrsConfig(132));
        put(context, KEY_HEART_BEAT_KEEP_CYCLE_CONFIG,
            CaasConfig.getStringTrsConfig(133));
        // An empty slot 134 is stored as VALUE_NO_DATA, and the slot itself is overwritten with
        // that placeholder.
        saveTemperatureControl(context,
            CaasConfig.getStringTrsConfig(134));
        // Slot 136 holds the keep-alive JSON. Parsing it writes both keep-alive keys and also
        // pushes the values into UspCfg.
        saveRtxKeepAliveTime(context, CaasConfig.getStringTrsConfig(136));
        put(context, KEY_SUPPORT_QUIC, CaasConfig.getIntTrsConfig(139));

        // The UspCfg values are read from the engine's initial instance. A value of 0 is not
        // written, so an earlier stored value survives.
        UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 22);
        int supportP2pRelay = uspCfg.getUint(9);
        if (supportP2pRelay > 0) {
            putSupportP2pRelay(context, supportP2pRelay);
        }
        int p2pWaitRspMaxTime = uspCfg.getUint(10);
        if (p2pWaitRspMaxTime > 0) {
            putP2pWaitRspMaxTime(context, p2pWaitRspMaxTime);
        }
    }

    /**
     * 存储通话保活时间
     *
     * @param context 应用上下文
     * @param value 通话保活时间
     */
    public static void putCallKeepAliveTime(Context context, int value) {
        // The plain key also feeds CaasConfig slot 137 through loadTrsConfigToCfg.
        put(context, KEY_CALL_KEEP_ALIVE_TIME, value);
    }

    /**
     * 存储联接超时时间
     *
     * @param context 应用上下文
     * @param value 联接超时时间
     */
    public static void putConnTimeout(Context context, int value) {
        put(context, KEY_CONN_TIME_OUT, value);
    }

    /**
     * 存储多方会议的通话保活时间
     *
     * @param context 应用上下文
     * @param value 多方会议的通话保活时间
     */
    public static void putMpCallKeepAliveTime(Context context, int value) {
        put(context, KEY_MP_CALL_KEEP_ALIVE_TIME, value);
    }

    /**
     * 存储P2P呼叫等待时间
     *
     * @param context 应用上下文
     * @param value P2P呼叫等待时间
     */
    public static void putP2pWaitRspMaxTime(Context context, int value) {
        put(context, KEY_P2P_WAIT_RSP_MAX_TIME, value);
    }

    /**
     * 记录云侧是否支持P2P中继
     *
     * @param context 应用上下文
     * @param value 是否支持P2P
     */
    public static void putSupportP2pRelay(Context context, int value) {
        put(context, KEY_SUPPORT_P2P_RELAY, value);
    }

    /**
     * 删除指定key的值
     *
     * @param context 应用上下文
     * @param key key值
     */
    public static void remove(Context context, String key) {
        if (context == null) {
            return;
        }
        // Removes one key from the main file with a synchronous commit; a null context does
        // nothing.
        getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE).edit().remove(key).commit();
    }

    /**
     * 删除CapabilityClient
     *
     * @param context 上下文
     */
    public static void removeCapabilityClient(Context context) {
        // Only the main file is touched; RCS keys need removeRcs.
        remove(context, KEY_CAPA_CLIENT);
    }

    /**
     * 删除Cloud侧能力
     *
     * @param context 上下文
     */
    public static void removeCapablityCloud(Context context) {
        remove(context, KEY_CAPA_CLOUD);
    }

    /**
     * 删除comid
     *
     * @param context 上下文
     */
    public static void removeComId(Context context) {
        remove(context, KEY_COM_ID);
    }

    /**
     * 清除云侧下发的紧急呼叫字段值
     *
     * @param context App context
     */
    public static void removeEmergencyCallCfg(Context context) {
        // The version under KEY_EMERGENCY_CALL_CFG_VER is left in place.
        remove(context, KEY_EMERGENCY_CALL_CFG);
    }

    /**
     * 删除指定key的值
     *
     * @param context 应用上下文
     * @param key key值
     */
    public static void removeRcs(Context context, String key) {
        if (context == null) {
            return;
        }
        // RCS-file version of remove; it is used by the RCS token migration to drop the token and
        // its expiry.
        getSharedPreferences(context, SP_RCS_NAME, Context.MODE_PRIVATE).edit().remove(key).commit();
    }

    /**
     * 清除rtnToken
     *
     * @param context 应用上下文
     */
    public static void removeRtnToken(Context context) {
        // The cache is cleared first, so getRtnToken cannot return the old token from memory. The
        // three removals are three separate commits.
        sRtnToken = null;
        remove(context, KEY_RTN_TOKEN);
        remove(context, KEY_RTN_TOKEN_EXP);
        remove(context, KEY_RTN_TOKEN_EXP_TIME);
    }

    /**
     * 存储账号ID
     *
     * @param context 应用上下文
     * @param accountId 账号ID
     */
    public static void saveAccountId(Context context, String accountId) {
        // Stored as given. updateEncryptedData expects ciphertext under this key, so callers that
        // mix the two paths must agree on the form.
        put(context, KEY_ACCOUNT_ID, accountId);
    }

    /**
     * 存储appId
     *
     * @param context 应用上下文
     * @param appId appId
     */
    public static void saveAppId(Context context, String appId) {
        // The cache holds the plain value and the file holds the encrypted one, so later reads
        // skip the decrypt.
        sAppId = appId;
        put(context, KEY_APP_ID, CaasSecurityManager.encrypt(appId));
    }

    /**
     * 存储北斗配置
     *
     * @param context 上下文
     * @param beidouConfig 北斗配置
     */
    public static void saveBeidouConfig(Context context, String beidouConfig) {
        put(context, KEY_BEIDOU_CONFIG, beidouConfig);
    }

    /**
     * 存储CapabilityClient
     *
     * @param context 上下文
     * @param capabilityClient CapabilityClient
     */
    public static void saveCapabilityClient(Context context, String capabilityClient) {
        put(context, KEY_CAPA_CLIENT, capabilityClient);
    }

    /**
     * 存储Cloud侧能力
     *
     * @param context 上下文
     * @param capabilityCloud Cloud侧能力
     */
    public static void saveCapabilityCloud(Context context, String capabilityCloud) {
        put(context, KEY_CAPA_CLOUD, capabilityCloud);
    }

    /**
     * 存储联系人：能力发现查询间隔
     *
     * @param context 应用上下文
     * @param value 联系人：能力发现查询间隔
     */
    public static void saveCapabilityDiscoveryPeriod(Context context, int value) {
        put(context, KEY_CAP_DISCOVERY_PERIOD, value);
    }

    /**
     * 存储Comid
     *
     * @param context 上下文
     * @param comid Comid
     */
    public static void saveComId(Context context, String comid) {
        put(context, KEY_COM_ID, comid);
    }

    /**
     * 保存ComToken
     *
     * @param context 应用上下文
     * @param comToken ComToken
     */
    public static void saveComToken(Context context, String comToken) {
        // An empty token is only logged; it is still written and still replaces the previous
        // token.
        if (TextUtils.isEmpty(comToken)) {
            HwLogUtil.w(SP_NAME, "clear com token!!!");
        }
        put(context, KEY_COM_TOKEN, comToken);
    }

    /**
     * 保存ComTokenExp
     *
     * @param context 应用上下文
     * @param comTokenExp ComTokenExp
     */
    public static void saveComTokenExpiry(Context context, long comTokenExp) {
        // Written as a long; getComTokenExpiry returns it unchanged.
        put(context, KEY_COM_TOKEN_EXP, comTokenExp);
    }

    private static void saveConnectorExpire(Context context, TrsPolicyModel trsPolicyModel) {
        // Decrypts the legacy string. With a stored "30", for example, it parses to 30, which goes
        // into the model and the plain key, and then the legacy entry is removed.
        String encryptValue = CaasSecurityManager.decrypt(
            getString(context, KEY_CTR_EXPIRE_ENCRYPT));
        if (RegexUtils.isNumeric(encryptValue)) {
            try {
                int connectorExpire = Integer.parseInt(encryptValue);
                trsPolicyModel.setConnectorExpire(connectorExpire);
                put(context, KEY_CTR_EXPIRE, connectorExpire);
                remove(context, KEY_CTR_EXPIRE_ENCRYPT);
            } catch (NumberFormatException e) {
                HwLogUtil.e(SP_RCS_NAME, "saveConnectorExpire NumberFormatException");
            }
        } else {
            // When the decrypted legacy value is not numeric, the plain int already under
            // KEY_CTR_EXPIRE is used, or 0 if it is absent.
            trsPolicyModel.setConnectorExpire(getInt(context, KEY_CTR_EXPIRE));
        }
    }

    private static void saveConnectorKeyGrpNum(Context context, TrsPolicyModel trsPolicyModel) {
        // Same legacy-to-plain conversion as saveConnectorExpire, for the connector key group
        // number.
        String encryptValue = CaasSecurityManager.decrypt(
            getString(context, KEY_CTR_GRPNUM_ENCRYPT));
        if (RegexUtils.isNumeric(encryptValue)) {
            try {
                int connectorGrpNum = Integer.parseInt(encryptValue);
                trsPolicyModel.setConnectorKeyGrpNum(connectorGrpNum);
                put(context, KEY_CTR_GRPNUM, connectorGrpNum);
                remove(context, KEY_CTR_GRPNUM_ENCRYPT);
            } catch (NumberFormatException e) {
                HwLogUtil.e(SP_RCS_NAME, "saveConnectorKeyGrpNum NumberFormatException");
            }
        } else {
            trsPolicyModel.setConnectorKeyGrpNum(getInt(context, KEY_CTR_GRPNUM));
        }
    }

    private static void saveConnectorRecCount(Context context, TrsPolicyModel trsPolicyModel) {
        // Same conversion for the connector retry count, from KEY_CTR_RETRY_TIMES_ENCRYPT to
        // KEY_CTR_RETRY_TIMES.
        String encryptValue = CaasSecurityManager.decrypt(
            getString(context, KEY_CTR_RETRY_TIMES_ENCRYPT));
        if (RegexUtils.isNumeric(encryptValue)) {
            try {
                int connectorRecCount = Integer.parseInt(encryptValue);
                trsPolicyModel.setConnectorRecCount(connectorRecCount);
                put(context, KEY_CTR_RETRY_TIMES, connectorRecCount);
                remove(context, KEY_CTR_RETRY_TIMES_ENCRYPT);
            } catch (NumberFormatException e) {
                HwLogUtil.e(SP_RCS_NAME, "saveConnectorRecCount NumberFormatException");
            }
        } else {
            trsPolicyModel.setConnectorRecCount(getInt(context, KEY_CTR_RETRY_TIMES));
        }
    }

    private static void saveConnectorRecInterval(Context context, TrsPolicyModel trsPolicyModel) {
        // Same conversion for the connector reconnect interval, from KEY_CTR_REQ_INTERVAL_ENCRYPT
        // to KEY_CTR_REQ_INTERVAL.
        String encryptValue = CaasSecurityManager.decrypt(
            getString(context, KEY_CTR_REQ_INTERVAL_ENCRYPT));
        if (RegexUtils.isNumeric(encryptValue)) {
            try {
                int connectorRecInterval = Integer.parseInt(encryptValue);
                trsPolicyModel.setConnectorRecInterval(connectorRecInterval);
                put(context, KEY_CTR_REQ_INTERVAL, connectorRecInterval);
                remove(context, KEY_CTR_REQ_INTERVAL_ENCRYPT);
            } catch (NumberFormatException e) {
                HwLogUtil.e(
                    SP_RCS_NAME, "saveConnectorRecInterval NumberFormatException");
            }
        } else {
            trsPolicyModel.setConnectorRecInterval(getInt(context, KEY_CTR_REQ_INTERVAL));
        }
    }

    /**
     * 存储CountryIso
     *
     * @param context 上下文
     * @param value CountryIso
     */
    public static void saveCountryIso(Context context, String value) {
        put(context, KEY_COUNTRY_ISO, value);
    }

    /**
     * 存储延时激活标识
     *
     * @param context 上下文
     * @param value 是否延时激活标识
     */
    public static void saveDelayActiveFlag(Context context, String value) {
        put(context, KEY_DELAY_ACTIVE, value);
    }

    /**
     * 存储设备ID
     *
     * @param context 上下文
     * @param deviceId 设备ID
     */
    public static void saveDeviceId(Context context, String deviceId) {
        // Stored as given, with no shortening; saveShortDeviceId keeps the short form under a
        // separate key.
        put(context, KEY_DEVICE_ID, deviceId);
    }

    /**
     * 存储设备类型
     *
     * @param context 上下文
     * @param deviceType 设备类型
     */
    public static void saveDeviceType(Context context, int deviceType) {
        put(context, KEY_DEVICE_TYPE, deviceType);
    }

    /**
     * 保存ECDH的公钥、私钥、密钥对版本号
     *
     * @param publicKey ECDH公钥
     * @param privateKey ECDH私钥
     * @param version 密钥对版本号
     */
    public static void saveEcdhInfo(byte[] publicKey, byte[] privateKey, int version) {
        // Uses the engine's context rather than taking one as a parameter, and returns without
        // touching the caches when no context is available.
        SharedPreferences.Editor editor = getEditor(HwCaasEngine.getContext());
        if (editor == null) {
            return;
        }
        // The byte arrays are decoded as UTF-8 text. The caches are set before the commit, so they
        // hold the new keys even if the commit fails.
        sEcdhPublicKey = new String(publicKey, StandardCharsets.UTF_8);
        sEcdhPrivateKey = new String(privateKey, StandardCharsets.UTF_8);
        // The version and both encrypted keys go into a single commit, so they are written
        // together.
        editor.putInt(KEY_ENCRYPT_ECDH_KEY_VERSION, version);
        editor.putString(KEY_ENCRYPT_ECDH_PUBLIC_KEY, CaasSecurityManager.encrypt(sEcdhPublicKey));
        editor.putString(KEY_ENCRYPT_ECDH_PRIVATE_KEY, CaasSecurityManager.encrypt(sEcdhPrivateKey));
        editor.commit();
    }

    /**
     * 保存紧急呼叫字段值
     *
     * @param context App context
     * @param value 紧急呼叫字段值
     */
    public static void saveEmergencyCallCfg(Context context, String value) {
        put(context, KEY_EMERGENCY_CALL_CFG, value);
    }

    /**
     * 保存云侧下发的紧急呼叫version
     *
     * @param context App context
     * @param value 紧急呼叫version
     */
    public static void saveEmergencyCallCfgVersion(Context context, int value) {
        put(context, KEY_EMERGENCY_CALL_CFG_VER, value);
    }

    /**
     * 保存最后一次账号ID
     *
     * @param context 应用上下文
     * @param lastAccountId 最后一次账号ID
     */
    public static void saveLastAccountId(Context context, String lastAccountId) {
        put(context, KEY_LAST_ACCOUNT_ID, lastAccountId);
    }

    /**
     * 保存本地上报是否与服务一致
     *
     * @param context Context
     * @param localSameVibration Boolean
     */
    public static void saveLocalSameVibration(Context context, boolean localSameVibration) {
        if (context == null) {
            return;
        }
        // Stored as a boolean. After this call getLocalSameVibration stops returning null.
        put(context, KEY_LOCAL_SAME_VIBRATION, localSameVibration);
    }

    /**
     * 保存AES密钥
     *
     * @param context Context
     * @param mtsAesKey AES密钥
     * @param mtsAesKeyGenerateTime AES密钥生成时间
     */
    public static void saveMtsAesKey(Context context, String mtsAesKey, long mtsAesKeyGenerateTime) {
        // Two separate commits; the key and its time are not written together.
        put(context, KEY_MTS_AES_KEY, mtsAesKey);
        put(context, KEY_MTS_AES_KEY_GENERATE_TIME, mtsAesKeyGenerateTime);
    }

    /**
     * 存储联系人号码校验时间
     *
     * @param context 应用上下文
     * @param value 联系人号码校验时间
     */
    public static void saveNumberVerifyPeriod(Context context, int value) {
        put(context, KEY_NUMBER_VERIFY_PERIOD, value);
    }

    /**
     * 存储联系人在线状态查询间隔
     *
     * @param context 应用上下文
     * @param value 联系人在线状态查询间隔
     */
    public static void saveOnlineStatusQueryPeriod(Context context, int value) {
        put(context, KEY_ONLINE_STATUS_QUERY_PERIOD, value);
    }

    /**
     * 加密后存储手机号码
     *
     * @param context Context
     * @param value 手机号码
     */
    public static void savePhoneNumber(Context context, String value) {
        if (context == null) {
            return;
        }
        // Encrypted before storage. getPhoneNumber is the matching reader, and clearPhoneNumber
        // deletes the entry.
        put(context, KEY_PHONE_NUMBER, CaasSecurityManager.encrypt(value));
    }

    /**
     * 记录已经出过气泡引导
     *
     * @param context 上下文
     * @param flag true - 引导已出
     */
    public static void savePopGuideFlag(Context context, boolean flag) {
        put(context, KEY_NOTIFIED_POP_GUIDE_FLAG, flag);
    }

    /**
     * 保存Profile
     *
     * @param context Context
     * @param value Profile
     */
    public static void saveProfile(Context context, String value) {
        // Stored as given under KEY_PROFILE and returned unchanged by getProfile.
        put(context, KEY_PROFILE, value);
    }

    /**
     * 存储联系人云侧查询间隔
     *
     * @param context 应用上下文
     * @param value 联系人云侧查询间隔
     */
    public static void saveQueryPeriodByContacts(Context context, int value) {
        put(context, KEY_QUERY_PERIOD_BY_CONTACTS, value);
    }

    /**
     * 会话列表查询间隔
     *
     * @param context 应用上下文
     * @param value 会话列表查询间隔
     */
    public static void saveQueryPeriodByRecentContacts(Context context, int value) {
        put(context, KEY_QUERY_PERIOD_BY_RECENT_CONTACTS, value);
    }

    /**
     * 存储Rcs账号ID
     *
     * @param context 应用上下文
     * @param accountId rcs账号ID
     */
    public static void saveRcsAccountId(Context context, String accountId) {
        // The RCS identity, token and device values go to the RCS file, so clear() leaves them in
        // place.
        putRcs(context, KEY_RCS_ACCOUNT_ID, accountId);
    }

    /**
     * 存储RcsComid
     *
     * @param context 上下文
     * @param comid Comid
     */
    public static void saveRcsComId(Context context, String comid) {
        putRcs(context, KEY_RCS_COM_ID, comid);
    }

    /**
     * 存储RcsComToken
     *
     * @param context 应用上下文
     * @param comToken ComToken
     */
    public static void saveRcsComToken(Context context, String comToken) {
        // Same as saveComToken but on the RCS file: an empty token is logged and still written.
        if (TextUtils.isEmpty(comToken)) {
            HwLogUtil.w(SP_RCS_NAME, "clear com token!!!");
        }
        putRcs(context, KEY_RCS_COM_TOKEN, comToken);
    }

    /**
     * 保存RcsComTokenExp
     *
     * @param context 应用上下文
     * @param comTokenExp ComTokenExp
     */
    public static void saveRcsComTokenExpiry(Context context, long comTokenExp) {
        putRcs(context, KEY_RCS_COM_TOKEN_EXP, comTokenExp);
    }

    /**
     * 存储RCS设备ID
     *
     * @param context 上下文
     * @param deviceId 设备ID
     */
    public static void saveRcsDeviceId(Context context, String deviceId) {
        putRcs(context, KEY_RCS_DEVICE_ID, deviceId);
    }

    /**
     * 存储RCS设备类型
     *
     * @param context 上下文
     * @param deviceType 设备类型
     */
    public static void saveRcsDeviceType(Context context, int deviceType) {
        putRcs(context, KEY_RCS_DEVICE_TYPE, deviceType);
    }

    /**
     * 存储红包配置信息
     *
     * @param context 上下文
     * @param redPacketSettings 红包配置信息
     */
    public static void saveRedPacketSettings(Context context, String redPacketSettings) {
        put(context, KEY_RED_PCK_SETTINGS, redPacketSettings);
    }

    /**
     * 存储Rsa私钥
     *
     * @param context Context
     * @param encryptRsaPrivateKey Rsa私钥
     */
    public static void saveRsaPrivateKey(Context context, String encryptRsaPrivateKey) {
        // Despite the parameter name, the argument is encrypted here before storing, and
        // getRsaPrivateKey decrypts it again.
        put(context, KEY_ENCRYPT_RSA_PRV_KEY, CaasSecurityManager.encrypt(encryptRsaPrivateKey));
    }

    /**
     * 存储Rsa公钥
     *
     * @param context 应用上下文
     * @param encryptRsaPublicKey Rsa公钥
     */
    public static void saveRsaPublicKey(Context context, String encryptRsaPublicKey) {
        put(context, KEY_ENCRYPT_RSA_PUB_KEY, CaasSecurityManager.encrypt(encryptRsaPublicKey));
    }

    /**
     * 保存rtnToken
     *
     * @param context 应用上下文
     * @param rtnToken rtnToken
     */
    public static void saveRtnToken(Context context, String rtnToken) {
        // The cache gets the plain token and the file gets the encrypted one.
        // updateRtnTokenWithNewKey relies on this to refresh both.
        sRtnToken = rtnToken;
        put(context, KEY_RTN_TOKEN, CaasSecurityManager.encrypt(rtnToken));
    }

    /**
     * 保存rtnTokenExp
     *
     * @param context 应用上下文
     * @param rtnTokenExp rtnTokenExp
     */
    public static void saveRtnTokenExp(Context context, long rtnTokenExp) {
        put(context, KEY_RTN_TOKEN_EXP, rtnTokenExp);
    }

    /**
     * 保存rtnTokenExpTime
     *
     * @param context 应用上下文
     * @param rtnTokenExpTime rtnTokenExpTime
     */
    public static void saveRtnTokenExpTime(Context context, long rtnTokenExpTime) {
        put(context, KEY_RTN_TOKEN_EXP_TIME, rtnTokenExpTime);
    }

    /**
     * 存储呼叫音视频保活值
     *
     * @param context Context
     * @param eRtxKeepAliveTimeJsonString 保活值JSON串
     */
    public static void saveRtxKeepAliveTime(Context context, String eRtxKeepAliveTimeJsonString) {
        // Parses the JSON as an array. A null or empty result leaves the stored keep-alive values
        // and UspCfg unchanged.
        List<RtxKeepAliveTimeEntity> rtxKeepAliveTimeEntities =
            GsonUtils.parseArray(eRtxKeepAliveTimeJsonString, RtxKeepAliveTimeEntity.class);
        if (rtxKeepAliveTimeEntities != null && rtxKeepAliveTimeEntities.size() > 0) {
            // Only the first element is used, and any further elements are ignored.
            RtxKeepAliveTimeEntity rtxKeepAliveTimeEntity = rtxKeepAliveTimeEntities.get(0);
            int callKeepAliveTime = rtxKeepAliveTimeEntity.getTwoPartyCall();
            int mpCallKeepAliveTime = rtxKeepAliveTimeEntity.getMultiPartyCall();
            // The values are written through the engine's context. For example, 30 and 60 from the
            // first element are stored under the two keep-alive keys and also set into UspCfg
            // fields 73 and 74 of config 84.
            putCallKeepAliveTime(HwCaasEngine.getContext(), callKeepAliveTime);
            putMpCallKeepAliveTime(HwCaasEngine.getContext(), mpCallKeepAliveTime);
            UspCfg cfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 84);
            cfg.setUint(73, callKeepAliveTime);
            cfg.setUint(74, mpCallKeepAliveTime);
            HwLogUtil.i(SP_NAME, "parseCallKeepAliveTime"
                + " callKeepAliveTime: " + callKeepAliveTime
                + ", mpCallKeepAliveTime: " + mpCallKeepAliveTime);
        }
    }

    /**
     * 保存SDK能力
     *
     * @param context App context
     */
    public static void saveSdkAbility(Context context) {
        // Always stores the same constant 127; the method has no value parameter.
        put(context, KEY_SDK_ABILITY, 127);
    }

    /**
     * 存储短设备ID
     *
     * @param context 上下文
     * @param deviceId 设备ID
     */
    public static void saveShortDeviceId(Context context, String deviceId) {
        // Ids shorter than 10 characters are ignored, leaving any earlier short id in place. For
        // example, "ABCDEFGHIJKL" is stored as "ABCDEFGHIJ", while "ABC" changes nothing.
        if (TextUtils.isEmpty(deviceId) || deviceId.length() < KEY_SHORT_DEVICE_ID_LENGTH) {
            return;
        }
        put(context, KEY_SHORT_DEVICE_ID, deviceId.substring(0, KEY_SHORT_DEVICE_ID_LENGTH));
    }

    /**
     * 保存进群后是否支持点击加入会议
     *
     * @param context Context
     * @param value 是否支持点击加入会议
     */
    public static void saveSupportEarlyJoin(Context context, String value) {
        put(context, KEY_SUPPORT_EARLY_JOIN, value);
    }

    /**
     * 记录云侧是否支持上传全量通讯录
     *
     * @param context 应用上下文
     * @param value 是否上传全量通讯录
     */
    public static void saveSupportUploadAllContacts(Context context, int value) {
        put(context, KEY_SUPPORT_UPLOAD_ALL_CONTACTS, value);
    }

    /**
     * 保存终端温控信息
     *
     * @param context Context
     * @param temperatureControl 温控信息
     */
    private static void saveTemperatureControl(Context context, String temperatureControl) {
        // An empty or null value is replaced by VALUE_NO_DATA in both the file and CaasConfig slot
        // 134; any other value is stored only in the file.
        if (TextUtils.isEmpty(temperatureControl)) {
            put(context, KEY_TEMPERATURE_CONTROL, VALUE_NO_DATA);
            CaasConfig.setStringTrsConfig(134,
                VALUE_NO_DATA);
        } else {
            put(context, KEY_TEMPERATURE_CONTROL, temperatureControl);
        }
    }

    /**
     * 存储TRS通道是否可用的状态
     *
     * @param context 上下文
     * @param trsAccess TRS通道可用的状态
     */
    public static void saveTrsAccess(Context context, int trsAccess) {
        // Stored as an int and read back by getTrsAccess with the default 0.
        put(context, KEY_TRS_ACCESS, trsAccess);
    }

    /**
     * 从 TrsPolicy 保存节点信息
     *
     * @param context Context
     * @param trsPolicyModel TrsPolicyModel
     */
    public static void saveTrsMeetimePolicy(Context context, TrsPolicyModel trsPolicyModel) {
        // A null model leaves every key unchanged. Otherwise each policy field is written, and
        // null strings from the model are passed to put as they are.
        if (trsPolicyModel == null) {
            return;
        }
        put(context, KEY_MAX_CALL_DURATION, trsPolicyModel.getMaxCallDuration());

        put(context, KEY_COUNTRY_WHITELIST, trsPolicyModel.getCountryWhitelist());

        /// 能力发现查询间隔
        put(context, KEY_CAP_DISCOVERY_PERIOD, trsPolicyModel.getCapDiscoveryPeriod());

        /// 保存MTS短信发送的配置信息
        String meetimeMessageConfig = trsPolicyModel.getMeetimeMessageConfig();
        put(context, KEY_MEETIME_MESSAGE_CONFIG, meetimeMessageConfig);
        // The config string is also parsed, and a successfully parsed object writes its own
        // fields. A string that does not parse gives null, so that step is skipped.
        MeetimeMessageConfig messageConfig =
            GsonUtils.parseObject(meetimeMessageConfig, MeetimeMessageConfig.class);
        if (messageConfig != null) {
            messageConfig.saveConfigToSp(context);
        }

        /// 保存MTS配置文件version.如果版本号发生变化，则清除红包/北斗定位的配置信息
        String localMtCfgVersion = getMeetimeConfigVersion(context);
        String peerMtCfgVersion = trsPolicyModel.getMeetimeCfgVersion();
        if (!TextUtils.equals(localMtCfgVersion, peerMtCfgVersion)) {
            remove(context, KEY_RED_PCK_SETTINGS);
            remove(context, KEY_BEIDOU_CONFIG);
            HwLogUtil.w(SP_NAME, "MTCfgVersion changed(" + localMtCfgVersion
                + " -> " + peerMtCfgVersion + ")");
        }
        // This write must come after the comparison; writing first would make the two versions
        // always equal, and the stale settings would never be cleared.
        put(context, KEY_MEETIME_CONFIG_VERSION, peerMtCfgVersion);

        // 保存SUPPORT_SAFE_MODE的值
        put(context, KEY_SUPPORT_SAFE_MODE, trsPolicyModel.getSupportSafeMode());

        // 安全模式检查逻辑
        put(context, KEY_SAFE_MODE_CHECK_LOGIC, trsPolicyModel.getSafeModeCheckLogic());
        put(context, KEY_SUPPORT_CALL_SERVICE, trsPolicyModel.getSupportCallService());
        put(context, KEY_SUPPORT_MESSAGE_SERVICE, trsPolicyModel.getSupportMsgService());

        // 保存联系人查询时间/上传全量通讯录配置
        put(context, KEY_QUERY_PERIOD_BY_RECENT_CONTACTS,
            trsPolicyModel.getQueryPeriodByRecentContacts());
        put(context, KEY_QUERY_PERIOD_BY_CONTACTS,
            trsPolicyModel.getQueryPeriodByContacts());
        put(context, KEY_SUPPORT_UPLOAD_ALL_CONTACTS,
            trsPolicyModel.getSupportUploadAllContacts());
        saveNumberVerifyPeriod(context, trsPolicyModel.getNumberVerifyPeriod());

        put(context, KEY_MAX_PARTICIPANTS_NUM, trsPolicyModel.getMaxParticipantsNum());
        // 保存多方入会保活值
        put(context, KEY_CFG_CALL_OPT_CAPABILITY, trsPolicyModel.getCallOptCapability());
        // 保存双链路配置信息
        put(context, KEY_CFG_DUAL_LINK_CAPABILITY, trsPolicyModel.getDualLinkCapability());

        // Runs last, so the CaasConfig-backed keys and the UspCfg P2P values are stored after the
        // model fields.
        persistTrsConfigToSp(context);
    }

    /**
     * 从 TrsPolicy 保存节点信息
     *
     * @param context Context
     * @param trsPolicyModel TrsPolicyModel
     */
    public static void saveTrsRcsPolicy(Context context, TrsPolicyModel trsPolicyModel) {
        // Writes only the RCS file, except for what the parsed config's own saveConfigToSp writes.
        if (trsPolicyModel == null) {
            return;
        }
        /// 保存RCS短信发送的配置信息
        String rcsMessageConfig = trsPolicyModel.getRcsMessageConfig();
        putRcs(context, KEY_RCS_MESSAGE_CONFIG, rcsMessageConfig);
        // An unparseable config string still gets stored as raw text; only the parsed save step is
        // skipped.
        RcsMessageConfig messageConfig =
            GsonUtils.parseObject(rcsMessageConfig, RcsMessageConfig.class);
        if (messageConfig != null) {
            messageConfig.saveConfigToSp(context);
        }
        /// 保存RCS配置文件version
        putRcs(context, KEY_RCS_CONFIG_VERSION, trsPolicyModel.getRcsCfgVersion());
    }

    /**
     * Legacy-to-plain conversion for the TRS retry count, with the same failure handling as
     * saveConnectorExpire.
     */
    private static void saveTrsRecCount(Context context, TrsPolicyModel trsPolicyModel) {
        String encryptValue =
            CaasSecurityManager.decrypt(getString(context, KEY_TRS_REQ_MAX_TIMES_ENCRYPT));
        if (RegexUtils.isNumeric(encryptValue)) {
            try {
                int trsRecCount = Integer.parseInt(encryptValue);
                trsPolicyModel.setTrsRecCount(trsRecCount);
                put(context, KEY_TRS_REQ_MAX_TIMES, trsRecCount);
                remove(context, KEY_TRS_REQ_MAX_TIMES_ENCRYPT);
            } catch (NumberFormatException e) {
                HwLogUtil.e(SP_RCS_NAME, "saveTrsRecCount NumberFormatException");
            }
        } else {
            trsPolicyModel.setTrsRecCount(getInt(context, KEY_TRS_REQ_MAX_TIMES));
        }
    }

    /**
     * Legacy-to-plain conversion for the TRS retry interval.
     */
    private static void saveTrsRecInterval(Context context, TrsPolicyModel trsPolicyModel) {
        String encryptValue =
            CaasSecurityManager.decrypt(getString(context, KEY_TRS_REQ_INTERVAL_ENCRYPT));
        if (RegexUtils.isNumeric(encryptValue)) {
            try {
                int trsRecInterval = Integer.parseInt(encryptValue);
                trsPolicyModel.setTrsRecInterval(trsRecInterval);
                put(context, KEY_TRS_REQ_INTERVAL, trsRecInterval);
                remove(context, KEY_TRS_REQ_INTERVAL_ENCRYPT);
            } catch (NumberFormatException e) {
                HwLogUtil.e(SP_RCS_NAME, "saveTrsRecInterval NumberFormatException");
            }
        } else {
            trsPolicyModel.setTrsRecInterval(getInt(context, KEY_TRS_REQ_INTERVAL));
        }
    }

    /**
     * 从 TrsPolicy 保存节点信息
     *
     * @param context Context
     * @param trsPolicyModel TrsPolicyModel
     */
    public static void saveTrsRoutePolicy(Context context, TrsPolicyModel trsPolicyModel) {
        if (trsPolicyModel == null) {
            return;
        }
        // All route fields are stored in plain form. Any leftover *_ENCRYPT entries stay until
        // getTrsPolicy converts them, and that conversion would then overwrite these plain values.
        put(context, KEY_CTR_IP, trsPolicyModel.getConnectorIp());
        put(context, KEY_CTR_PORT, trsPolicyModel.getConnectorPort());
        put(context, KEY_CTR_KEY, trsPolicyModel.getConnectorKey());
        put(context, KEY_CTR_GRPNUM, trsPolicyModel.getConnectorKeyGrpNum());
        put(context, KEY_CTR_EXPIRE, trsPolicyModel.getConnectorExpire());
        put(context, KEY_CTR_REQ_INTERVAL, trsPolicyModel.getConnectorRecInterval());
        put(context, KEY_CTR_RETRY_TIMES, trsPolicyModel.getConnectorRecCount());
        put(context, KEY_TRS_REQ_INTERVAL, trsPolicyModel.getTrsRecInterval());
        put(context, KEY_TRS_REQ_MAX_TIMES, trsPolicyModel.getTrsRecCount());
        put(context, KEY_TRS_TIMER_EXP, trsPolicyModel.getTrsTimerExpire());
        // 网络托管配置信息
        put(context, KEY_RTX_POLICY, trsPolicyModel.getRtxPolicy());
        // 保存wss地址
        put(context, KEY_WSS_URL, trsPolicyModel.getWssUrl());
        // The listener runs on the caller's thread after every write has committed, so it can read
        // the new RTX policy and WSS URL.
        if (sRtxPolicyListener != null) {
            sRtxPolicyListener.onRtxPolicyChanged();
        }
    }

    /**
     * Legacy-to-plain conversion for the TRS timer expiry.
     */
    private static void saveTrsTimerExpire(Context context, TrsPolicyModel trsPolicyModel) {
        String encryptValue =
            CaasSecurityManager.decrypt(getString(context, KEY_TRS_TIMER_EXP_ENCRYPT));
        if (RegexUtils.isNumeric(encryptValue)) {
            try {
                int trsTimerExpire = Integer.parseInt(encryptValue);
                trsPolicyModel.setTrsTimerExpire(trsTimerExpire);
                put(context, KEY_TRS_TIMER_EXP, trsTimerExpire);
                remove(context, KEY_TRS_TIMER_EXP_ENCRYPT);
            } catch (NumberFormatException e) {
                HwLogUtil.e(SP_RCS_NAME, "saveTrsTimerExpire NumberFormatException");
            }
        } else {
            trsPolicyModel.setTrsTimerExpire(getInt(context, KEY_TRS_TIMER_EXP));
        }
    }

    /**
     * 保存是否需要提前建链的标志
     *
     * @param context 上下文
     * @param value 是否提前建链
     */
    public static void saveTunCreatePreFlag(Context context, String value) {
        put(context, KEY_TUN_CREATE_PRE, value);
    }

    /**
     * 设置证书版本数据
     *
     * @param context 上下文
     * @param value 证书版本数据
     */
    public static void setCloudPubKeyMap(Context context, String value) {
        put(context, KEY_CLOUD_SIGN_PUB_KEY_MAP, value);
    }

    /**
     * 设置证书版本
     *
     * @param context 上下文
     * @param value 证书版本
     */
    public static void setCloudPubKeyVer(Context context, int value) {
        put(context, KEY_CLOUD_SIGN_PUB_KEY_VER, value);
    }

    /**
     * 设置本地生成的设备id
     *
     * @param context 上下文
     * @param generateDeviceId {@link SharedPreferencesUtils#getLocalGenerateDeviceId(Context)}
     */
    public static void setGenerateDeviceId(Context context, String generateDeviceId) {
        put(context, KEY_GENERATE_DEVICE_ID, generateDeviceId);
    }

    /**
     * 设置证书最高版本
     *
     * @param context 上下文
     * @param value 证书最高版本
     */
    public static void setMaxCloudPubKeyVer(Context context, int value) {
        put(context, KEY_MAX_CLOUD_SIGN_PUB_KEY_VER, value);
    }

    /**
     * 设置监听网络托管的回调
     *
     * @param listener RtxPolicyListener
     */
    public static void setRtxPolicyListener(RtxPolicyListener listener) {
        // Keeps one listener; a second call replaces the first, and null turns the notification
        // off.
        sRtxPolicyListener = listener;
    }

    /**
     * 存储云侧签名标识
     *
     * @param context 上下文
     * @param value 云侧签名标识
     */
    public static void setSignatureByCloud(Context context, String value) {
        put(context, KEY_SIGNATURE_BY_CLOUD, value);
    }

    /**
     * 记录生成签名密钥对的时间
     *
     * @param context 上下文
     * @param createTime 当前时间
     */
    public static void setSignatureKeyCreateTime(Context context, long createTime) {
        put(context, KEY_SIGNATURE_CREATE_TIME, createTime);
    }

    /**
     * 存储签名私钥
     *
     * @param context 上下文
     * @param value 签名私钥
     */
    public static void setSignaturePriKey(Context context, String value) {
        put(context, KEY_SIGNATURE_PRI_KEY, value);
    }

    /**
     * 存储签名公钥
     *
     * @param context 上下文
     * @param value 签名公钥
     */
    public static void setSignaturePubKey(Context context, String value) {
        put(context, KEY_SIGNATURE_PUB_KEY, value);
    }

    /**
     * 设置SkipRsaGenerateKey
     *
     * @param context Context
     * @param status SkipRsaGenerateKey
     */
    public static void setSkipRsaGenerateKey(Context context, int status) {
        put(context, KEY_SKIP_RSA_GENERATE, status);
    }

    /**
     * Migration for one encrypted main-file entry. An empty entry, or one that already decrypts
     * with the current key, is left alone. Otherwise the old key is tried, then the keystore; the
     * first non-empty result is re-encrypted with the current key, and if neither works the entry
     * is deleted.
     */
    private static void update(Context context, String key) {
        String value = getString(context, key);
        if (TextUtils.isEmpty(value)) {
            return;
        }
        String str = CaasSecurityManager.decrypt(value);
        if (!TextUtils.isEmpty(str)) {
            return;
        }

        // Success is judged only by a non-empty result, so any non-empty decrypt output is
        // accepted and re-encrypted.
        String decryptWithOldKey = CaasSecurityManager.decryptWithOldKey(value);
        if (!TextUtils.isEmpty(decryptWithOldKey)) {
            put(context, key, CaasSecurityManager.encrypt(decryptWithOldKey));
            return;
        } else {
            String decryptWithKeyStore = CaasSecurityManager.decryptWithKeyStore(value);
            if (!TextUtils.isEmpty(decryptWithKeyStore)) {
                put(context, key, CaasSecurityManager.encrypt(decryptWithKeyStore));
            } else {
                // Data that cannot be decrypted any other way is dropped rather than left as
                // unreadable ciphertext.
                remove(context, key);
            }
        }
    }

    /**
     * Same cascade as update, but every decrypt result must also pass RegexUtils.isComTokenValid.
     * A token that cannot be recovered is removed together with its expiry.
     */
    private static void updateComTokenWithNewKey(Context context) {
        String comToken = getString(context, KEY_COM_TOKEN);
        if (TextUtils.isEmpty(comToken)) {
            return;
        }
        String str = CaasSecurityManager.decrypt(comToken);
        // A non-empty decrypt that is not a valid token shape still falls through to the old key
        // and keystore attempts.
        if (!TextUtils.isEmpty(str) && RegexUtils.isComTokenValid(str)) {
            return;
        }

        String decryptWithOldKey = CaasSecurityManager.decryptWithOldKey(comToken);
        if (!TextUtils.isEmpty(decryptWithOldKey) && RegexUtils.isComTokenValid(decryptWithOldKey)) {
            put(context, KEY_COM_TOKEN, CaasSecurityManager.encrypt(decryptWithOldKey));
            return;
        } else {
            String decryptWithKeyStore = CaasSecurityManager.decryptWithKeyStore(comToken);
            if (!TextUtils.isEmpty(decryptWithKeyStore) && RegexUtils.isComTokenValid(decryptWithKeyStore)) {
                put(context, KEY_COM_TOKEN, CaasSecurityManager.encrypt(decryptWithKeyStore));
            } else {
                remove(context, KEY_COM_TOKEN);
                remove(context, KEY_COM_TOKEN_EXP);
            }
        }
    }

    /**
     * 更新SP中的所有加密数据
     *
     * @param context Context
     */
    public static void updateEncryptedData(Context context) {
        // Runs once: after the final put the marker matches and later calls return here. If the
        // process stops before that put, a rerun skips entries that already decrypt with the
        // current key.
        if (getInt(context, KEY_KEY_STORE_VER) == KEY_STORE_NEW_KEY_VER) {
            return;
        }

        update(context, KEY_ACCOUNT_ID);
        update(context, KEY_COM_ID);
        update(context, KEY_RCS_ACCOUNT_ID);
        update(context, KEY_RCS_COM_ID);
        update(context, KEY_CTR_IP);
        update(context, KEY_CTR_PORT);
        update(context, KEY_CTR_KEY);
        update(context, KEY_APP_ID);
        // The three token entries have their own routines because they need a shape check, the RCS
        // file, or cache updates.
        updateComTokenWithNewKey(context);
        updateRcsComTokenWithNewKey(context);
        updateRtnTokenWithNewKey(context);
        // The marker is written only after every entry has been handled.
        put(context, KEY_KEY_STORE_VER, KEY_STORE_NEW_KEY_VER);
    }

    /**
     * Same cascade as update, but on the RCS token, and a failure removes both the RCS token and
     * its expiry.
     */
    private static void updateRcsComTokenWithNewKey(Context context) {
        // The ciphertext is read, written and removed through the RCS file.
        String comToken = getRcsString(context, KEY_RCS_COM_TOKEN);
        if (TextUtils.isEmpty(comToken)) {
            return;
        }
        String str = CaasSecurityManager.decrypt(comToken);
        if (!TextUtils.isEmpty(str)) {
            return;
        }

        String decryptWithOldKey = CaasSecurityManager.decryptWithOldKey(comToken);
        if (!TextUtils.isEmpty(decryptWithOldKey)) {
            putRcs(context, KEY_RCS_COM_TOKEN, CaasSecurityManager.encrypt(decryptWithOldKey));
            return;
        } else {
            String decryptWithKeyStore = CaasSecurityManager.decryptWithKeyStore(comToken);
            if (!TextUtils.isEmpty(decryptWithKeyStore)) {
                putRcs(context, KEY_RCS_COM_TOKEN, CaasSecurityManager.encrypt(decryptWithKeyStore));
            } else {
                removeRcs(context, KEY_RCS_COM_TOKEN);
                removeRcs(context, KEY_RCS_COM_TOKEN_EXP);
            }
        }
    }

    /**
     * Same cascade for the rtn token. Recovery goes through saveRtnToken, which also refreshes
     * sRtnToken, and failure goes through removeRtnToken, which also drops both expiry keys and
     * the cache.
     */
    private static void updateRtnTokenWithNewKey(Context context) {
        String rtnToken = getString(context, KEY_RTN_TOKEN);
        if (TextUtils.isEmpty(rtnToken)) {
            return;
        }
        String str = CaasSecurityManager.decrypt(rtnToken);
        if (!TextUtils.isEmpty(str)) {
            return;
        }

        String decryptWithOldKey = CaasSecurityManager.decryptWithOldKey(rtnToken);
        if (!TextUtils.isEmpty(decryptWithOldKey)) {
            saveRtnToken(context, decryptWithOldKey);
            return;
        } else {
            String decryptWithKeyStore = CaasSecurityManager.decryptWithKeyStore(rtnToken);
            if (!TextUtils.isEmpty(decryptWithKeyStore)) {
                saveRtnToken(context, decryptWithKeyStore);
            } else {
                removeRtnToken(context);
            }
        }
    }

    /**
     * Runs on every read and write. moveSharedPreferencesFrom returns true both after a move and
     * when the source file does not exist, and then the device-protected context is used.
     */
    private static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        /*
          For device protected storage, migrate shared preferences from
          credential protected storage first.
         */
        Context deContext = context.createDeviceProtectedStorageContext();
        // If the move fails, the error is logged and the credential-protected file at the original
        // context is used for this call; the move is tried again on the next access.
        if (!deContext.moveSharedPreferencesFrom(context, name)) {
            HwLogUtil.e(name, "Failed to migrate shared preferences");
        } else {
            context = deContext;
        }
        return context.getSharedPreferences(name, mode);
    }

    /**
     * Only this String variant falls back to HwCaasEngine.getContext(); the boolean, int and long
     * variants return at once on a null context.
     */
    public static void put(Context context, String key, String value) {
        if (context == null) {
            context = HwCaasEngine.getContext();
        }
        if (context == null) {
            return;
        }
        getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * RCS-file String writer with no engine-context fallback; it is used by all the RCS save
     * methods and the RCS token migration.
     */
    public static void putRcs(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        getSharedPreferences(context, SP_RCS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * Uses 0 as the default, so a missing key and a stored 0 cannot be told apart; getSupportQuic
     * uses the three-argument form instead.
     */
    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    /**
     * A null context returns the given default without touching storage.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        SharedPreferences dpf = getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE);
        return dpf.getInt(key, defaultValue);
    }

    /**
     * RCS-file boolean writer; a null context writes nothing.
     */
    public static void putRcs(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        getSharedPreferences(context, SP_RCS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    /**
     * Boolean writer on the main file. saveLocalSameVibration and savePopGuideFlag use it.
     */
    public static void put(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    /**
     * RCS-file int writer; saveRcsDeviceType uses it.
     */
    public static void putRcs(Context context, String key, int value) {
        if (context == null) {
            return;
        }
        getSharedPreferences(context, SP_RCS_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    /**
     * Int writer on the main file. Most numeric policy values, including the converted legacy
     * values, are written through it.
     */
    public static void put(Context context, String key, int value) {
        if (context == null) {
            return;
        }
        getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    /**
     * RCS-file long writer; saveRcsComTokenExpiry uses it.
     */
    public static void putRcs(Context context, String key, long value) {
        if (context == null) {
            return;
        }
        getSharedPreferences(context, SP_RCS_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }

    /**
     * Long writer on the main file, used for token expiries, the AES key time and the signature
     * key creation time.
     */
    public static void put(Context context, String key, long value) {
        if (context == null) {
            return;
        }
        getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }

    /**
     * 呼叫链网络托管状态变化回调接口
     */
    public interface RtxPolicyListener {
        /**
         * 网络托管配置值变化
         */
        void onRtxPolicyChanged();
    }
}
