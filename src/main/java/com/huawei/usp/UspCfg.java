/*
 * Gives Java access to configuration values held on the native side: every read, write, policy and
 * export call goes to a static native method. A UspCfg object fixes an instance id and a config id
 * at construction. Each instance method adds those two ids in front of its tag, index or value and
 * returns the native result unchanged. The public int constants are module ids, property tags and
 * option values for callers to pass in; this class never reads them itself.
 */
package com.huawei.usp;

/**
 * USP配置类。
 * <br><br>
 * USP类用于获取和配置各模块参数。
 * 该类包括获取和设置字符串及数值的接口。
 */
public class UspCfg {
    //LGN模块
    public static final int JUCFG_LGN = 2;
    /**
     * Property tags are small ints that repeat between groups: 1 here is also
     * JEN_UREG_CFG_PASSWORD and JEN_UBASE_CFG_AREA_CODE. A tag is only distinct together with the
     * ids passed beside it.
     */
    public static final int JEN_ULGN_CFG_NETDELAYRPT_TIME = 1;
    //REG模块
    public static final int JUCFG_REG = 3;
    /**
     * Declared out of numeric order: USRNAME is 0 and PASSWORD 1. Only the value matters when a
     * constant is passed as propTag, not its place in this list.
     */
    public static final int JEN_UREG_CFG_PASSWORD = 1;
    public static final int JEN_UREG_CFG_USRNAME = 0;
    public static final int JEN_UREG_CFG_AUTHNAME = 2;
    public static final int JEN_UREG_CFG_DOMAIN = 3;
    public static final int JEN_UREG_CFG_NICKNAME = 4;
    public static final int JEN_UREG_CFG_TRANS_TYPE = 5;
    public static final int JEN_UREG_CFG_PRIVATE_IP = 6;
    public static final int JEN_UREG_CFG_VIRTUAL_IP = 7;
    public static final int JEN_UREG_CFG_LOCAL_PORT = 8;
    public static final int JEN_UREG_CFG_REG_IP = 9;
    public static final int JEN_UREG_CFG_REG_PORT = 10;
    /**
     * The REG group is not contiguous: REG_IP_COUNT is 50 and DNS_TYPE 49, well past the 0–10 run
     * above, so a loop over 0..10 would not reach them.
     */
    public static final int JEN_UREG_CFG_REG_IP_COUNT = 50;
    public static final int JEN_UREG_CFG_DNS_TYPE = 49;
    //IM模块
    public static final int JUCFG_IM = 5;
    //BASE模块
    public static final int JUCFG_BASE = 1;
    /**
     * BASE tags skip values: 0, 1, 14, 17 and 18 are declared, and the values between them are not
     * defined in this class.
     */
    public static final int JEN_UBASE_CFG_COUNTRY_CODE = 0;
    public static final int JEN_UBASE_CFG_AREA_CODE = 1;
    public static final int JEN_UBASE_CFG_COLLECTLOG_PATH = 14;
    public static final int JEN_UBASE_CFG_UE_CELL_PHONE_MODEL = 17;
    public static final int JEN_UBASE_CFG_UE_OS_VERSION = 18;
    //HISIGN模块
    public static final int JUCFG_HISIGN = 16;
    /**
     * HISIGN tags start at 0; together with the second block below they cover every value from 0
     * to 36 once, with no gap or duplicate.
     */
    public static final int JEN_UHISIGN_CFG_COM_ID = 0;
    public static final int JEN_UHISIGN_CFG_ACCOUNT = 1;
    public static final int JEN_UHISIGN_CFG_DEVICE_ID = 2;
    public static final int JEN_UHISIGN_CFG_PROFILE = 3;
    public static final int JEN_UHISIGN_CFG_ACCESS_TOKEN = 4;
    public static final int JEN_UHISIGN_CFG_PUSH_TOKEN = 5;
    public static final int JEN_UHISIGN_CFG_PHONE_NUM = 6;
    public static final int JEN_UHISIGN_CFG_DOMAIN = 7;
    public static final int JEN_UHISIGN_CFG_PORT = 8;
    public static final int JEN_UHISIGN_CFG_HB_WAIT_TIME = 9;
    public static final int JEN_UHISIGN_CFG_HB_EXPIRE = 10;
    public static final int JEN_UHISIGN_CFG_LINK_ID = 11;
    public static final int JEN_UHISIGN_CFG_DEVICE_TYPE = 12;
    public static final int JEN_UHISIGN_CFG_SYNC_EVENT = 13;
    public static final int JEN_UHISIGN_CFG_HTTPTYPE = 14;
    
    public static final int JEN_UHISIGN_CFG_APP_NAME = 15;
    public static final int JEN_UHISIGN_CFG_APP_VER = 16;
    public static final int JEN_UHISIGN_CFG_DEVICE_MODEL = 17;
    public static final int JEN_UHISIGN_CFG_REGION_ID = 18;
    public static final int JEN_UHISIGN_CFG_MCC_MNC = 19;
    public static final int JEN_UHISIGN_CFG_EMUI_VER = 20;
    public static final int JEN_UHISIGN_CFG_ROM_VER = 21;
    public static final int JEN_UHISIGN_CFG_EXT_INFO = 22;
    public static final int JEN_UHISIGN_CFG_CLIENT_VER = 23;
    public static final int JEN_UHISIGN_CFG_PROTOCOL_VER = 24;
    public static final int JEN_UHISIGN_CFG_CAASSDK_VER = 25;
    public static final int JEN_UHISIGN_CFG_COUNTRY_CODE = 26;
    public static final int JEN_UHISIGN_CFG_AUTH_CODE = 27;
    public static final int JEN_UHISIGN_CFG_COMTOKEN = 28;
    public static final int JEN_UHISIGN_CFG_COMTOKEN_EXP = 29;
    public static final int JEN_UHISIGN_CFG_TRACE_ID = 30;
    public static final int JEN_UHISIGN_CFG_WIFI_IPV4ADDR = 31;
    public static final int JEN_UHISIGN_CFG_WIFI_IPV6ADDR = 32;
    public static final int JEN_UHISIGN_CFG_CELLULAR_IPV4ADDR = 33;
    public static final int JEN_UHISIGN_CFG_CELLULAR_IPV6ADDR = 34;
    public static final int JEN_UHISIGN_CFG_WIFI_CONNECT_FLAG = 35;
    public static final int JEN_UHISIGN_CFG_CELLULAR_CONNECT_FLAG = 36;
    
    //ROOM模块
    public static final int JUCFG_ROOM = 14;
    //CALL模块
    public static final int JUCFG_CALL = 4;
    //ICE模块
    public static final int JUCFG_ICE = 11;
    public static final int JEN_UICE_CFG_SERVER_ADDR = 0;
    public static final int JEN_UICE_CFG_SERVER_PORT = 1;
    public static final int JEN_UICE_CFG_TURN_USERNAME = 3;
    public static final int JEN_UICE_CFG_TURN_PASSWORD = 4;
    //BIND模块
    public static final int JUCFG_BIND = 12;
    //DMA模块
    public static final int JUCFG_DMA = 31;
    /**
     * Placed under the DMA module comment, but nothing here links them to JUCFG_DMA. Like every
     * constant in this class they are plain ints that matter only where a caller passes them.
     */
    public static final int JEN_UTLS_VERY_NONE = 0;
    public static final int JEN_UTLS_VERY_REQUIRE = 1;
    //SIP模块
    public static final int JUCFG_SIP = 30;
    public static final int JEN_UTLS_METHOD_CFG_MODE0 = 0;
    public static final int JEN_UTLS_METHOD_CFG_MODE1 = 1;
    public static final int JEN_UTLS_METHOD_CFG_MODE2 = 2;
    public static final int JEN_UTLS_METHOD_CFG_MODE3 = 3;
    //STG模块
    public static final int JUCFG_STG = 34;
    
    /**
     * The request values 1–3 and RSP 4 sit apart from JEN_UDNS_NAPTR_REQ, which is 0 and is
     * declared further down next to the DNS config tags.
     */
    public static final int JEN_UDNS_SRV_REQ = 1;
    public static final int JEN_UDNS_A_REQ = 2;
    public static final int JEN_UDNS_SRVA_REQ = 3;
    public static final int JEN_UDNS_RSP = 4;
    //HIDEC模块
    public static final int JUCFG_HIDEC = 23;
    //HIP2P模块
    public static final int JUCFG_HIP2P = 22;
    //HITUN模块
    public static final int JUCFG_HITUN = 19;
    //SOCK模块
    public static final int JUCFG_SOCK = 8;
    //CAMCALL模块
    public static final int JUCFG_CAMCALL = 43;
    //HIACT模块
    public static final int JUCFG_HIACT = 15;
    //HIRICH模块
    public static final int JUCFG_HIRICH = 17;
    //HICALL模块
    public static final int JUCFG_HICALL = 18;
    //HIIMSYNC模块
    public static final int JUCFG_HIIMSYNC = 20;
    //HIIMSEND模块
    public static final int JUCFG_HIIMSEND = 21;
    //PRESENCE模块
    public static final int JUCFG_PRESENCE = 61;
    //OMP模块
    public static final int JUCFG_OMP = 29;
    //HWPUSH模块
    public static final int JUCFG_HWPUSH = 48;
    //IODEV模块
    public static final int JUCFG_IODEV = 49;
    //ONVIF模块
    public static final int JUCFG_ONVIF = 53;
    //IOCMREG模块
    public static final int JUCFG_IOCMREG = 57;
    //LWDM模块
    public static final int JUCFG_LWDM = 38;
    //MQTT模块
    public static final int JUCFG_MQTT = 52;
    /**
     * MQTT tags are declared out of order, 5–8 before 1–4; together they cover 1 to 8 once each.
     */
    public static final int JEN_UMQTT_CFG_TCP_TLS=5;
    public static final int JEN_UMQTT_CFG_USERNAME = 6;
    public static final int JEN_UMQTT_CFG_PWD = 7;
    public static final int JEN_UMQTT_CFG_MSGTOPIC=8;
    public static final int JEN_UMQTT_CFG_ADDR = 1;
    public static final int JEN_UMQTT_CFG_PORT = 2;
    public static final int JEN_UMQTT_CFG_CID = 3;
    public static final int JEN_UMQTT_CFG_TOPIC = 4;
    //OVFRECORD模块
    public static final int JUCFG_OVFRECORD = 54;
    //OVFIMAGE模块
    public static final int JUCFG_OVFIMAGE = 55;
    //HICHAN模块
    public static final int JUCFG_HICHAN = 92;
    //HICNTOR模块
    public static final int JUCFG_HICNTOR = 91;
    //MQTA模块
    public static final int JUCFG_MQTA = 45;
    
    /**
     * This module id has no group comment. It differs from every other JUCFG_ value in this class,
     * as do all of those from each other.
     */
    public static final int JUCFG_UPORTAL = 33;
    
    /**
     * SOCK tags 5 and 16–19 are declared here, away from JUCFG_SOCK; the three TLS verify and mode
     * tags at 17–19 are consecutive.
     */
    public static final int JEN_USOCK_CFG_TRUST_CA_FILE = 5;
    public static final int JEN_USOCK_CFG_TLS_CIPHERS = 16;
    public static final int JEN_USOCK_CFG_TLS_MODE = 17;
    public static final int JEN_USOCK_CFG_TLS_VERIFY_MODE = 18;
    public static final int JEN_USOCK_CFG_TLS_VERIFY_DOMAIN_AND_IP = 19;
    
    public static final int JUCFG_MATRIX = 51;
    
    /**
     * JEN_UDNS_NAPTR_REQ two lines down has the same value 0 as SERVER_ADDR, so the constant name,
     * not the number, tells which one a caller means.
     */
    public static final int JEN_UDNS_CFG_SERVER_ADDR = 0;
    public static final int JEN_UDNS_CFG_SERVER_PORT = 1;
    public static final int JEN_UDNS_NAPTR_REQ = 0;
    public static final int JEN_UDNS_CFG_THIRD_QUERY_WAITTIME = 6;
    public static final int JEN_UDNS_CFG_QUERY_TIME_LEN = 7;
    
    public static final int JUCFG_DNS = 36;
    
    /**
     * Value 5 sits just below THIRD_QUERY_WAITTIME 6 and QUERY_TIME_LEN 7; tags 2 to 4 in this run
     * are not declared in this class.
     */
    public static final int JEN_UNDS_CFG_USE_THIRD_QUERY = 5;
    
    public static final int JEN_UCALL_CFG_AUDIO_SRTP = 10;
    public static final int JEN_UCALL_CFG_VIDEO_MODE = 51;
    public static final int JEN_UCALL_CFG_SPTAVPF = 52;
    public static final int JEN_UCALL_CFG_MAXBR_MODE = 53;
    public static final int JEN_UCALL_CFG_PLAY_SOUND_WITHOUT_100REL = 54;
    
    public static final int JUCFG_MME = 40;
    
    /**
     * MME tags are out of order: HME_LOGPATH, declared last, is 1, between PAUSE_MODE 0 and
     * REMOTE_VIDEO_DISPLAY_MODE 5.
     */
    public static final int JEN_UMME_CFG_PAUSE_MODE = 0;
    public static final int JEN_UMME_CFG_REMOTE_VIDEO_DISPLAY_MODE = 5;
    public static final int JEN_UMME_CFG_ALOGLEVEL = 10;
    public static final int JEN_UMME_CFG_VLOGLEVEL = 11;
    public static final int JEN_UMME_CFG_CONF_MAX_ENCLEVEL = 12;
    public static final int JEN_UMME_CFG_HME_LOGPATH = 1;
    /**
     * Set by the constructor and placed first in every native call made by the instance methods;
     * nothing in this class changes it afterwards.
     */
    private int mInstId;
    /**
     * Set and used the same way as mInstId, as the second argument of each native call.
     */
    private int mCfgId;

    /**
     * The static natives take both ids explicitly. Calling one of them with all the int arguments,
     * even through an object, binds to the static form and ignores that object's stored ids.
     */
    public static native int getUint(int instId, int cfgId, int propTag);

    public static native long getUllong(int instId, int cfgId, int propTag);

    public static native String getString(int instId, int cfgId, int propTag);

    public static native byte[] getDecByteArray(int instId, int cfgId, int propTag);

    public static native int setUllong(int instId, int cfgId, int propTag, long llongVal);
    
    public static native int setUint(int instId, int cfgId, int propTag, int uiVal);

    public static native int setString(int instId, int cfgId, int propTag, String szVal);

    /**
     * The array variants add an element index after the tag; this class does not check that index.
     */
    public static native String arrayGetString(int instId, int cfgId, int propTag, int idx);

    public static native int arrayGetUint(int instId, int cfgId, int propTag, int idx);
    
    public static native long arrayGetUllong(int instId, int cfgId, int propTag, int idx);

    public static native int arraySetString(int instId, int cfgId, int propTag, int idx, String szVal);

    public static native int arraySetUint(int instId, int cfgId, int propTag, int idx, int uiVal);
    
    public static native int arraySetUllong(int instId, int cfgId, int propTag, int idx, long llongVal);

    /**
     * Takes the policy as a single char rather than an int; the instance wrapper passes it on
     * unchanged.
     */
    public static native int setPolicy(int instId, int cfgId, int propTag, char cProp);

    /**
     * Takes only a file path, with no instance or config id, and has no instance wrapper, so it is
     * always called statically.
     */
    public static native int exportFile(String szFilePath);

    /**
     * UspCfg构造函数。
     * <br><br>
     * 创建一个UspCfg类的对象。
     *
     * @param instId CFG模块的ID
     * @param cfgId 配置项编号
     */
    public UspCfg(int instId, int cfgId) {
        // Both ids are stored without checks; any int is accepted here, and whether it is valid is
        // left to the native side.
        this.mInstId = instId;
        this.mCfgId = cfgId;
    }

    /**
     * 获取Uint类型的USP参数。
     * <br><br>
     * 获取Uint类型的USP参数，若获取失败，则返回默认值。
     *
     * @param propTag 属性Tag
     * @return USP参数值
     */
    public int getUint(int propTag) {
        // Three int arguments resolve to the static native getUint, not back to this one-argument
        // method, so there is no recursion. The same overload rule holds in every wrapper below.
        return getUint(mInstId, mCfgId, propTag);
    }

    /**
     * 获取Ullong类型的USP参数。
     * <br><br>
     * 获取Ullong类型的USP参数，若获取失败，则返回默认值。
     *
     * @param propTag 属性Tag
     * @return USP参数值
     */
    public long getUllong(int propTag) {
        return getUllong(mInstId, mCfgId, propTag);
    }

    /**
     * 获取字符串类型的USP参数。
     * <br><br>
     * 获取字符串类型的USP参数，若获取失败，则返回默认值。
     *
     * @param propTag 属性Tag
     * @return USP参数字符串值
     */
    public String getString(int propTag) {
        return getString(mInstId, mCfgId, propTag);
    }

    /**
     * 获取字节流类型的USP参数。
     * <br><br>
     * 获取字节流类型的USP参数，若获取失败，则返回默认值。
     *
     * @param propTag 属性Tag
     * @return USP参数值
     */
    public byte[] getDecByteArray(int propTag) {
        // Returns whatever array the native call returns; no copy is made here.
        return getDecByteArray(mInstId, mCfgId, propTag);
    }

    /**
     * 配置Uint数据类型的USP参数。
     * <br><br>
     * 设置Uint数据类型的USP参数。
     *
     * @param propTag 属性Tag
     * @param uiVal 配置值
     * @return 错误码 -1：失败，0：成功
     */
    public int setUint(int propTag, int uiVal) {
        // Returns the native status code unchanged; this wrapper adds no check of propTag or of
        // the value.
        return setUint(mInstId, mCfgId, propTag, uiVal);
    }

    /**
     * 配置Ullong数据类型的USP参数。
     * <br><br>
     * 设置Ullong数据类型的USP参数。
     *
     * @param propTag 属性Tag
     * @param llongVal 配置值
     * @return 错误码 -1：失败，0：成功
     */
    public int setUllong(int propTag, long llongVal) {
        return setUllong(mInstId, mCfgId, propTag, llongVal);
    }

    /**
     * 配置字符串类型的USP参数。
     * <br><br>
     * 设置字符串类型的USP参数。
     *
     * @param propTag 属性Tag
     * @param szVal 配置值
     * @return 错误码 -1：失败，0：成功
     */
    public int setString(int propTag, String szVal) {
        // szVal goes through as it is, including null; how that is handled is up to the native
        // method.
        return setString(mInstId, mCfgId, propTag, szVal);
    }

    /**
     * 获取Uint型的USP参数数组。
     * <br><br>
     * 获取Uint型的USP参数数组，若获取失败，则返回默认值。
     *
     * @param propTag 属性Tag
     * @param idx 参数索引
     * @return USP参数值
     */
    public int arrayGetUint(int propTag, int idx) {
        return arrayGetUint(mInstId, mCfgId, propTag, idx);
    }

    /**
     * 获取Ullong型的USP参数数组。
     * <br><br>
     * 获取Ullong型的USP参数数组，若获取失败，则返回默认值。
     *
     * @param propTag 属性Tag
     * @param idx 参数索引
     * @return USP参数值
     */
    public long arrayGetUllong(int propTag, int idx) {
        return arrayGetUllong(mInstId, mCfgId, propTag, idx);
    }

    /**
     * 获取字符串类型的，USP参数数组。
     * <br><br>
     * 获取字符串类型的USP参数数组，若获取失败，则返回默认值。
     *
     * @param propTag 属性Tag
     * @param idx 参数索引
     * @return USP参数的字符串值。
     */
    public String arrayGetString(int propTag, int idx) {
        return arrayGetString(mInstId, mCfgId, propTag, idx);
    }

    /**
     * 配置Uint数据类型的USP参数数组。
     * <br><br>
     * 设置Uint数据类型的USP参数数组。
     *
     * @param propTag 属性Tag
     * @param idx 参数索引
     * @param uiVal 配置值
     * @return 错误码 -1：失败，0：成功
     */
    public int arraySetUint(int propTag, int idx, int uiVal) {
        return arraySetUint(mInstId, mCfgId, propTag, idx, uiVal);
    }

    /**
     * 配置Ullong数据类型的USP参数数组。
     * <br><br>
     * 设置Ullong数据类型的USP参数数组。
     *
     * @param propTag 属性Tag
     * @param idx 参数索引
     * @param llongVal 配置值
     * @return 错误码 -1：失败，0：成功
     */
    public int arraySetUllong(int propTag, int idx, long llongVal) {
        return arraySetUllong(mInstId, mCfgId, propTag, idx, llongVal);
    }

    /**
     * 配置字符串类型的USP参数数组。
     * <br><br>
     * 设置字符串类型的USP参数数组。
     *
     * @param propTag 属性Tag
     * @param idx 参数索引
     * @param szVal 配置值
     * @return 错误码 -1：失败，0：成功
     */
    public int arraySetString(int propTag, int idx, String szVal) {
        return arraySetString(mInstId, mCfgId, propTag, idx, szVal);
    }

    /**
     * USP设置策略。
     *
     * @param propTag 属性Tag
     * @param cProp 策略
     * @return 错误码 -1：失败，0：成功
     */
    public int setPolicy(int propTag, char cProp) {
        return setPolicy(mInstId, mCfgId, propTag, cProp);
    }
}
