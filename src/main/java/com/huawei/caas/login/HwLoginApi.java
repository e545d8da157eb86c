/*
 * Static entry point for the login module, holding one shared login service in a static field.
 * init loads the native login, sign and tunnel modules, registers their callbacks and a login
 * plugin, and only then creates the service. Most public methods get that service through
 * getService and pass the call on, returning 0 or false, or doing nothing, while it is null.
 * destroy undoes init and clears the field, so init must come first and a later init builds
 * everything again. enableWbs and the heartbeat, algorithm and TRS listener methods talk to native
 * config, KeepAliveService or HiSignCallBack directly and do not need the service.
 */
package com.huawei.caas.login;

import android.content.Context;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.HwWorkMode;
import com.huawei.caas.KeepAliveService;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.CompatibleUtil;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.NetUtils;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.net.dns.HiDnsCallBack;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspDns;
import com.huawei.usp.UspHiBase;
import com.huawei.usp.UspHiTun;
import com.huawei.usp.UspHisign;
import com.huawei.usp.UspLogin;
import com.huawei.usp.UspSys;

import org.chromium.base.ContextUtils;

/**
 * All members are static; the class keeps the state, reason and error-code tables next to the
 * facade methods that use the single service instance.
 */
public class HwLoginApi {
    static final int CAAS_MAC_ADDR_MODE_ETH0 = 1;

    static final int CAAS_MAC_ADDR_MODE_WLAN0 = 0;

    public static final int CONFIG_MAJOR_TYPE_CONNECTOR = 1;

    public static final int CONFIG_MAJOR_TYPE_TRS = 0;

    public static final int CONFIG_MINOR_TYPE_DEFAULT = 0;

    public static final int CONFIG_MINOR_TYPE_HB_PERIOD = 3;

    public static final int CONFIG_MINOR_TYPE_TRS_DOMAIN = 1;

    public static final int CONFIG_MINOR_TYPE_TRS_PORT = 2;

    static final int EN_UGP_NETSTATE_CONNECT = 1;

    static final int EN_UGP_NETSTATE_DISCONNECT = 2;

    static final int EN_UGP_NETSTATE_NULL = 0;

    static final int ERROR_CODE_ACCOUNT_INVALID = 71;

    static final int ERROR_CODE_AKA_FAIL = 49;

    static final int ERROR_CODE_AKA_SUCESS = 48;

    static final int ERROR_CODE_AKA_TIMEOUT = 8;

    static final int ERROR_CODE_AT_INVALID = 2;

    static final int ERROR_CODE_AUTHCODE_INVALID = 3;

    static final int ERROR_CODE_AUTH_FAIL = 1;

    static final int ERROR_CODE_AUTH_MISSING = 5;

    static final int ERROR_CODE_CIM_KICKOUT = 72;

    static final int ERROR_CODE_CIM_PARALLEL = 73;

    static final int ERROR_CODE_CNT_DISCONNECT = 33;

    static final int ERROR_CODE_CNT_INVALID = 34;

    static final int ERROR_CODE_CNT_MAX_TIMES = 32;

    static final int ERROR_CODE_CNT_TIMEOUT = 35;

    static final int ERROR_CODE_COMID_INVALID = 6;

    static final int ERROR_CODE_COMTOKEN_INVALID = 4;

    static final int ERROR_CODE_CONFIG_ERR = 100;

    static final int ERROR_CODE_COUNTRY_LOCATION = 19;

    static final int ERROR_CODE_COUNTRY_NETWORK = 18;

    static final int ERROR_CODE_DEVICEID_INVALID = 69;

    static final int ERROR_CODE_DEVICE_REMOVED = 70;

    static final int ERROR_CODE_HB_TIMEOUT = 10;

    static final int ERROR_CODE_KICKOUT_BYAPP = 97;

    static final int ERROR_CODE_KICKOUT_CIMKICK = 101;

    static final int ERROR_CODE_KICKOUT_CIMKICK_SELF = 103;

    static final int ERROR_CODE_KICKOUT_GETROUT = 98;

    static final int ERROR_CODE_KICKOUT_RMVDEV = 99;

    static final int ERROR_CODE_KICKOUT_SDKUPGRADE = 102;

    static final int ERROR_CODE_KICKOUT_UNKNOWN = 96;

    static final int ERROR_CODE_PARAM = 161;

    static final int ERROR_CODE_PUSHSYNC_TIMEOUT = 11;

    static final int ERROR_CODE_SDK_VERSION_INVALID = 68;

    static final int ERROR_CODE_SIGNED_TRANS = 66;

    static final int ERROR_CODE_SIGNED_UPDATE_TRS = 67;

    static final int ERROR_CODE_SIGNIN_FAIL = 65;

    static final int ERROR_CODE_SIGNIN_SUCESS = 64;

    static final int ERROR_CODE_SIGNOUT_FAIL = 81;

    static final int ERROR_CODE_SIGNOUT_SUCESS = 80;

    static final int ERROR_CODE_SIGN_TIMEOUT = 9;

    static final int ERROR_CODE_TRS_FAIL = 17;

    static final int ERROR_CODE_TRS_SUCCESS = 16;

    static final int ERROR_CODE_TRS_TIMEOUT = 7;

    static final int ERROR_CODE_UNKNOWN = 0;

    static final int ERROR_TYPE_DNS = 4;

    static final int ERROR_TYPE_INNER = 1;

    static final int ERROR_TYPE_NO = 0;

    static final int ERROR_TYPE_SERVER = 3;

    static final int ERROR_TYPE_TIMEOUT = 5;

    static final int ERROR_TYPE_TRANS = 2;

    private static final int INVALID_VALUE = -1;

    public static final int LOGIN_ALG_ECDH = 2;

    public static final int LOGIN_ALG_RSA = 1;

    public static final int LOGIN_FAILED = 1;

    /**
     * Also the fallback string stateToString returns for any status outside 0..5.
     */
    public static final String LOGIN_MODE_PARALLEL = "parallel";

    public static final String LOGIN_MODE_SDK_UPGRADE = "sdkUpgrade";

    public static final String LOGIN_MODE_SINGLE = "single";

    public static final String LOGIN_MODE_UNKNOWN = "unknown";

    /**
     * Priority passed to UspHisign.loginAddPlugin in init; destroy removes the plugin with the
     * literal 100, which equals this value.
     */
    private static final int LOGIN_PLUGIN_PRIORITY = 100;

    public static final int LOGIN_SUCCESS = 0;

    public static final int LOGIN_TYPE_NORMAL = 0;

    public static final int LOGIN_TYPE_PUSHSYNC = 3;

    public static final int LOGIN_VERSION_V1 = 1;

    public static final int LOGIN_VERSION_V2 = 2;

    private static final String LOG_TAG = "SA_LGNAPI";

    public static final int LOGOUT_FAILED = 1;

    public static final int LOGOUT_SUCCESS = 0;

    public static final int MEETIMELOGIN = 2;

    public static final int MINORLOGIN = 3;

    static final String PARAM_DETAIL_REASON = "detailreason";

    static final String PARAM_ERROR_DESC = "errordescription";

    static final String PARAM_NEW_STATUS = "new_status";

    static final String PARAM_OLD_STATUS = "old_status";

    static final String PARAM_REASON = "reason";

    static final String PARAM_SERVER_TYPE = "servertype";

    static final String PARAM_SUB_ERRORCODE = "suberrorcode";

    static final int PLUGIN_USER_NOTIFY_PUSH_SYNC = 1001;

    static final int PLUGIN_USER_NOTIFY_START_MINOR = 1003;

    static final int PLUGIN_USER_NOTIFY_STOP_MINOR = 1004;

    static final int PLUGIN_USER_NOTIFY_UPDATE_TRS = 1002;

    /**
     * Same value reLogin passes to sendUspNotifyMessage when the work mode is not 1.
     */
    static final int PLUGIN_USER_SVC_RECONNECT = 1006;

    static final int PLUGIN_USER_WORK_STATE_NOTIFY = 1005;

    public static final int PROTOCOL_TYPE_HTTP = 0;

    public static final int PROTOCOL_TYPE_HTTPS = 1;

    public static final int RCSLOGIN = 1;

    public static final int REASON_ACCESSTOKEN_EXPIRED = 10;

    public static final int REASON_ACCESSTOKEN_INVALID = 9;

    public static final int REASON_ACCOUNT_EXCEPTION = 100;

    public static final int REASON_ACCOUNT_INVALID = 1010;

    public static final int REASON_AKA_FAIL = 2014;

    public static final int REASON_AKA_SUCCESS = 2013;

    public static final int REASON_AKA_TIMEOUT = 2003;

    public static final int REASON_APPKEY_INVALID = 11;

    public static final int REASON_AUTHCODE_INVALID = 1000;

    public static final int REASON_AUTH_FAILED = 3;

    public static final int REASON_AUTH_PARA_MISSED = 1002;

    public static final int REASON_CHILD_ACCOUNT = 3001;

    public static final int REASON_CIM_KICKOUT = 1012;

    public static final int REASON_CIM_KICKOUT_SDKUPGRADE = 1014;

    public static final int REASON_CIM_PARALLEL = 1013;

    public static final int REASON_CNT_DISCONNECT = 2010;

    public static final int REASON_CNT_INVALID = 2011;

    public static final int REASON_CNT_MAX_TIMES = 2009;

    public static final int REASON_CNT_TIMEOUT = 2012;

    public static final int REASON_COMID_INVALID = 2001;

    public static final int REASON_COMTOKEN_INVALID = 1001;

    public static final int REASON_CONFIG_ERR = 2023;

    public static final int REASON_CONF_ACTION_NEEDED = 20;

    public static final int REASON_CONF_DISABLED = 18;

    public static final int REASON_CONF_DORMANT = 19;

    public static final int REASON_CONF_INVALID_REQ = 14;

    public static final int REASON_CONF_MSISDN_INVALID = 27;

    public static final int REASON_CONF_NETPWRK_AUTH_FAILED = 25;

    public static final int REASON_CONF_PWD_MISSED = 26;

    public static final int REASON_CONF_RECONFIG_CONFIRM_ACK = 23;

    public static final int REASON_CONF_RECONFIG_CONFIRM_REQUEST = 22;

    public static final int REASON_CONF_RECONFIG_REQUEST = 21;

    public static final int REASON_CONF_RECONFIG_REQUEST_NOTIFY = 24;

    public static final int REASON_CONF_RETRY_LATER = 16;

    public static final int REASON_CONF_SERVER_IN_ERR = 15;

    public static final int REASON_CONF_TMP_DISABLED = 28;

    public static final int REASON_CONNCET_ERR = 1;

    public static final int REASON_COUNTRY_LOCATION = 1006;

    public static final int REASON_COUNTRY_NETWORK = 1005;

    public static final int REASON_DEACTED = 6;

    public static final int REASON_DEVICEID_INVALID = 1004;

    public static final int REASON_DEVICE_REMOVED = 1009;

    public static final int REASON_EXCEED_MAX_INSTANCE_NUM = 32;

    public static final int REASON_FORCE_LOGOUT = 31;

    public static final int REASON_FORCE_LOGOUT_BYOTHERAPP = 1007;

    public static final int REASON_FORCE_LOGOUT_CIMKICK = 1011;

    public static final int REASON_FORCE_LOGOUT_CIMKICK_SELF = 1015;

    public static final int REASON_FORCE_LOGOUT_RMVDEV = 1008;

    public static final int REASON_GET_AGE_FAIL = 3002;

    public static final int REASON_HB_TIMEOUT = 2005;

    public static final int REASON_INVALID_LOGIN_PARAM = 102;

    public static final int REASON_INVALID_PARAM = 2024;

    public static final int REASON_KICKOUT_GETROUT = 2022;

    public static final int REASON_KICKOUT_UNKNOWN = 2021;

    public static final int REASON_NET_UNAVAILABLE = 5;

    public static final int REASON_NULL = 0;

    public static final int REASON_OTP_INVALID = 29;

    public static final int REASON_PUSHSYNC_TIMEOUT = 2006;

    public static final int REASON_RMVED_USER = 13;

    public static final int REASON_SDK_VERSION_INVALID = 1003;

    public static final int REASON_SERVER_BUSY = 2;

    public static final int REASON_SIGNED_TRANS = 2017;

    public static final int REASON_SIGNED_UPDATE_TRS = 2018;

    public static final int REASON_SIGNIN_FAIL = 2016;

    public static final int REASON_SIGNIN_SUCCESS = 2015;

    public static final int REASON_SIGNOUT_FAIL = 2020;

    public static final int REASON_SIGNOUT_SUCCESS = 2019;

    public static final int REASON_SIGN_TIMEOUT = 2004;

    public static final int REASON_SRV_FORCE_LOGOUT = 7;

    public static final int REASON_TRS_FAIL = 2008;

    public static final int REASON_TRS_SUCCESS = 2007;

    public static final int REASON_TRS_TIMEOUT = 2002;

    public static final int REASON_UNKNOWN = -1;

    public static final int REASON_UNREG_USER = 12;

    public static final int REASON_USER_CANCEL = 8;

    public static final int REASON_USER_SWITCHED = 17;

    public static final int REASON_WAIT_USER_ACCEPT = 101;

    public static final int REASON_WRONG_LOCAL_TIME = 4;

    /**
     * STATUS_* values are the ones stateToString turns into text; getLoginState returns 0
     * (STATUS_IDLE) when the module is not initialised.
     */
    public static final int STATUS_CONNECTED = 1;

    public static final int STATUS_CONNECTING = 3;

    public static final int STATUS_DISCONNECTED = 2;

    public static final int STATUS_DISCONNECTING = 4;

    public static final int STATUS_IDLE = 0;

    public static final int STATUS_RETRY_LOGIN = 5;

    private static final int UGP_DNS_THIRD_QUERY_TIME_LEN = 1;

    private static final int UGP_DNS_USE_THIRD_QUERY = 1;

    public static final int UNDEFINED_REASON_OFFSET = 10000;

    /**
     * The one service instance; null before a successful init and after destroy, and a null here
     * is what makes every forwarding method a no-op.
     */
    private static HwLoginService loginService = null;

    /**
     * Private so the class cannot be instantiated; every entry point is static.
     */
    private HwLoginApi() {
    }

    /**
     * Removes the plugin, deactivates the sign and then the login native modules, and destroys the
     * service before clearing the field. loginService is dereferenced without a check, so this
     * must follow a successful init.
     */
    public static synchronized void destroy() {
        UspHisign.loginRmvPlugin(HwCaasEngine.getSolutionId(), 100);
        UspHisign.deactivate();
        UspLogin.deactivate();
        loginService.destroy();
        loginService = null;
    }

    /**
     * Chooses the websocket-over-quic flag with a fixed precedence. A debug system property other
     * than -1 wins: 1 gives on, any other value gives off. Otherwise the stored TRS quic setting
     * decides: 0 or negative gives off, positive follows enable. Example: property unset, stored
     * 2, enable true gives 1; the same with stored -1 gives 0.
     */
    public static void enableWbs(boolean enable) {
        int value;
        HwLogUtil.i(LOG_TAG, "enable websocket over quic " + enable);
        // -1 is the default returned when the property is not set, so only that value falls
        // through to the stored TRS setting.
        int sysValue = CompatibleUtil.getSystemProperty("ro.hwvoip.debug.enableWebSocket", -1);
        if (sysValue != -1) {
            // Only exactly 1 turns the feature on; a property of 2 turns it off just as 0 does.
            value = sysValue == 1 ? 1 : 0;
            HwLogUtil.i(LOG_TAG, "Debug enable websocket over quic " + sysValue);
        } else {
            // Negative means TRS never sent a quic setting, and it is treated the same as an
            // explicit 0.
            int trsQuic = SharedPreferencesUtils.getSupportQuic(HwCaasEngine.getContext());
            if (trsQuic == 0) {
                HwLogUtil.i(LOG_TAG, "enableWbs trs config disable quic.");
                value = 0;
            } else if (trsQuic < 0) {
                HwLogUtil.i(LOG_TAG, "enableWbs trs not config, default not support quic.");
                value = 0;
            } else {
                HwLogUtil.i(LOG_TAG, "enableWbs trs config support quic.");
                value = enable ? 1 : 0;
            }
        }
        // The result is saved in both cases, so a later call with enable false writes 0 over an
        // earlier 1.
        UspHiBase.saveIntCfg((short) 406, value);
        // The network libraries are loaded and Chromium's ContextUtils receives the application
        // context only when the flag ends up on.
        if (value != 0) {
            UspSys.loadLibrary("network-common");
            UspSys.loadLibrary("network-hwhttp");
            ContextUtils.initApplicationContext(HwCaasEngine.getContext());
            HwLogUtil.i(LOG_TAG, "enableWbs load library end.");
        }
    }

    /**
     * Returns 0 (idle) when init has not succeeded, so callers cannot tell this from a real idle
     * state.
     */
    public static int getLoginState() {
        ICaasLoginService iService = getService();
        if (iService != null) {
            return iService.getLoginState();
        }
        return 0;
    }

    public static int getRcsLoginState() {
        ICaasLoginService iService = getService();
        if (iService != null) {
            return iService.getRcsLoginState();
        }
        return 0;
    }

    /**
     * Returns 0 when the module is not initialised, not a real server time.
     */
    public static long getServerNowTime() {
        ICaasLoginService iService = getService();
        if (iService != null) {
            return iService.getServerNowTime();
        }
        return 0;
    }

    /**
     * Logs an error on every call while the service is null and still returns null, so every
     * caller here checks the result before using it.
     */
    private static ICaasLoginService getService() {
        if (loginService == null) {
            HwLogUtil.e(LOG_TAG, "Login module not initialize.");
        }
        return loginService;
    }

    /**
     * Synchronized and idempotent: once loginService is set, later calls only log. Each native
     * step must succeed before the service is created. On any failure loginService stays null, so
     * init can be called again and the forwarding methods stay no-ops.
     */
    public static synchronized void init() {
        HwLogUtil.i(LOG_TAG, "initial login module mode:" + HwWorkMode.getWorkMode());
        if (loginService == null) {
            // Native modules must come up before their callbacks and the plugin are registered
            // below.
            if (!initNativeLab()) {
                HwLogUtil.i(LOG_TAG, "initial fail as load native lab.");
                return;
            }
            int iAppId = HwCaasEngine.getInitialInstanceId();
            UspHiTun.setCallback(HwCaasEngine.getSolutionId(), new HiTunCallBack());
            UspHisign.setCallback(HwCaasEngine.getSolutionId(), new HiSignCallBack());
            UspCfg.setUint(iAppId, 36, 5, 1);
            UspCfg.setUint(iAppId, 36, 7, 1);
            UspDns.setCallback(HwCaasEngine.getSolutionId(), new HiDnsCallBack());
            // A non-zero result stops init here, after the callbacks and config have already been
            // set, and leaves loginService null.
            if (UspHisign.loginAddPlugin(HwCaasEngine.getSolutionId(), LOGIN_PLUGIN_PRIORITY) != 0) {
                HwLogUtil.e(LOG_TAG, "UspHisign plugin load failed.");
                return;
            }
            // Assigned only after the plugin is registered, so getService never hands out a
            // service whose plugin failed to load; the security manager and encrypted-preference
            // update follow the service.
            loginService = new HwLoginService(HwCaasEngine.getContext());
            CaasSecurityManager.init(HwCaasEngine.getContext());
            SharedPreferencesUtils.updateEncryptedData(HwCaasEngine.getContext());
        }
    }

    /**
     * Returns true only when UspLogin and UspHiTun both initialise and, where it is tried,
     * UspHisign too. Work mode 0 uses UspHisign.initial(false), a DP client uses initial(true),
     * and any other mode skips the sign module with an error log but still goes on to UspHiTun.
     */
    private static boolean initNativeLab() {
        if (UspLogin.initial() != 0) {
            HwLogUtil.e(LOG_TAG, "UspLogin initial failed.");
            return false;
        } else if (HwWorkMode.getWorkMode() == 0) {
            if (UspHisign.initial(false) != 0) {
                HwLogUtil.e(LOG_TAG, "UspHisign initial failed.");
                return false;
            }
        } else if (HwWorkMode.isDpClient()) {
            if (UspHisign.initial(true) != 0) {
                HwLogUtil.e(LOG_TAG, "UspHisignV3 initial failed.");
                return false;
            }
        } else {
            HwLogUtil.e(LOG_TAG, "UspHisign not initialed");
        }
        if (UspHiTun.initial() == 0) {
            return true;
        }
        HwLogUtil.e(LOG_TAG, "UspHiTun initial failed.");
        return false;
    }

    /**
     * false when the module is not initialised.
     */
    public static boolean isEverLoginSuccess() {
        ICaasLoginService iService = getService();
        if (iService != null) {
            return iService.isEverLoginSuccess();
        }
        return false;
    }

    public static boolean isLogin() {
        ICaasLoginService iService = getService();
        if (iService != null) {
            return iService.isLogin();
        }
        return false;
    }

    public static boolean isRcsLogin() {
        ICaasLoginService iService = getService();
        if (iService != null) {
            return iService.isRcsLogin();
        }
        return false;
    }

    /**
     * The int result of the service's login is dropped, and the call is silently ignored before
     * init.
     */
    public static void login(HwUserInfo userInfo) {
        ICaasLoginService imService = getService();
        if (imService != null) {
            imService.login(userInfo);
        }
    }

    public static void logout() {
        ICaasLoginService imService = getService();
        if (imService != null) {
            imService.logout();
        }
    }

    /**
     * Same forwarding as login but for the RCS session; the service result is discarded.
     */
    public static void rcsLogin(HwUserInfo userInfo) {
        ICaasLoginService imService = getService();
        if (imService != null) {
            imService.rcsLogin(userInfo);
        }
    }

    public static void rcsLogout() {
        ICaasLoginService imService = getService();
        if (imService != null) {
            imService.rcsLogout();
        }
    }

    /**
     * Work mode 1 sends a fresh login message; every other mode sends notify 1006 instead. Before
     * init nothing is sent.
     */
    public static void reLogin() {
        ICaasLoginService imService = getService();
        if (imService == null) {
            return;
        }
        if (HwWorkMode.getWorkMode() == 1) {
            imService.sendUspLoginMessage();
        } else {
            imService.sendUspNotifyMessage(1006);
        }
    }

    /**
     * Listeners registered before init are dropped, because the service that would hold them does
     * not exist yet.
     */
    public static void registerCloudCapabilityListener(ICloudCapabilityListener listener) {
        ICaasLoginService iService = getService();
        if (iService != null) {
            iService.addCloudCapabilityListener(listener);
        }
    }

    /**
     * Goes to the static registry in HiSignCallBack rather than the service, so it works before
     * init and survives destroy.
     */
    public static void registerTrsConfigListener(ITrsConfigListener listener) {
        HiSignCallBack.registerTrsConfigListener(listener);
    }

    public static void setCallBack(ILoginCallback callback) {
        ICaasLoginService iService = getService();
        if (iService != null) {
            iService.setCallBack(callback);
        }
    }

    public static void setConfig(int majorType, int minorType, String config) {
        ICaasLoginService imService = getService();
        if (imService != null) {
            imService.setConfig(majorType, minorType, config);
        }
    }

    /**
     * Written straight into native config on the initial instance, so it does not depend on init
     * having created the service.
     */
    public static void setLocalAlgCap(int localAlg) {
        UspCfg.setUint(HwCaasEngine.getInitialInstanceId(), 16, 138, localAlg);
    }

    public static void setRcsCallBack(ILoginCallback callback) {
        ICaasLoginService iService = getService();
        if (iService != null) {
            iService.setRcsCallBack(callback);
        }
    }

    /**
     * Returns the service's result, or 0 when the module is not initialised.
     */
    public static int startDualLink(NetUtils.NetAddressInfo addressInfo) {
        ICaasLoginService imService = getService();
        if (imService != null) {
            return imService.startDualLink(addressInfo);
        }
        return 0;
    }

    /**
     * Uses the same keep-alive type 4 as stopHeartbeat, so the two calls pair up.
     */
    public static void startHeartbeat(Context context) {
        KeepAliveService.startKeepAlive(context, 4);
    }

    /**
     * Maps STATUS_* values to log text. Example: 3 gives "connecting", 5 gives "retry login", and
     * -1 or 6 give "unknown".
     */
    public static String stateToString(int status) {
        if (status == 0) {
            return "idle";
        }
        if (status == 1) {
            return "connected";
        }
        if (status == 2) {
            return "disconnected";
        }
        if (status == 3) {
            return "connecting";
        }
        if (status == 4) {
            return "disconnecting";
        }
        if (status != 5) {
            return LOGIN_MODE_UNKNOWN;
        }
        return "retry login";
    }

    public static int stopDualLink() {
        ICaasLoginService imService = getService();
        if (imService != null) {
            return imService.stopDualLink();
        }
        return 0;
    }

    public static void stopHeartbeat(Context context) {
        KeepAliveService.stopKeepAlive(context, 4);
    }

    /**
     * A null deviceId or callback is ignored without calling the callback, as is any call before
     * init.
     */
    public static void syncRemoteDeviceState(String deviceId, ISyncDeviceStateCallback callback) {
        if (deviceId != null && callback != null) {
            ICaasLoginService iService = getService();
            if (iService != null) {
                iService.syncRemoteDeviceState(deviceId, callback);
            }
        }
    }

    public static void unRegisterCloudCapabilityListener(ICloudCapabilityListener listener) {
        ICaasLoginService iService = getService();
        if (iService != null) {
            iService.removeCloudCapabilityListener(listener);
        }
    }

    /**
     * Removes from the same static HiSignCallBack registry used by registerTrsConfigListener,
     * independent of the service.
     */
    public static void unRegisterTrsConfigListener(ITrsConfigListener listener) {
        HiSignCallBack.unRegisterTrsConfigListener(listener);
    }

    public static void unSetCallBack(ILoginCallback callback) {
        ICaasLoginService iService = getService();
        if (iService != null) {
            iService.unSetCallBack(callback);
        }
    }

    public static void unSetRcsCallBack(ILoginCallback callback) {
        ICaasLoginService iService = getService();
        if (iService != null) {
            iService.unSetRcsCallBack(callback);
        }
    }

    public static void workStateNotify(String stateNotify) {
        ICaasLoginService imService = getService();
        if (imService != null) {
            imService.workStateNotify(stateNotify);
        }
    }

    /**
     * Contract that HwLoginService fulfils, since the static field of that type is returned as
     * this interface; every forwarding method above goes through it.
     */
    public interface ICaasLoginService {
        void addCloudCapabilityListener(ICloudCapabilityListener iCloudCapabilityListener);

        int getLoginState();

        int getRcsLoginState();

        long getServerNowTime();

        boolean isEverLoginSuccess();

        boolean isLogin();

        boolean isRcsLogin();

        /**
         * The int results of login, logout and their RCS versions are ignored by the static
         * facade.
         */
        int login(HwUserInfo hwUserInfo);

        int logout();

        int rcsLogin(HwUserInfo hwUserInfo);

        int rcsLogout();

        void removeCloudCapabilityListener(ICloudCapabilityListener iCloudCapabilityListener);

        int sendUspLoginMessage();

        /**
         * reLogin passes 1006 here; the PLUGIN_USER_* constants hold the other values in this
         * range.
         */
        int sendUspNotifyMessage(int notifyType);

        void setCallBack(ILoginCallback iLoginCallback);

        int setConfig(int majorType, int minorType, String config);

        void setRcsCallBack(ILoginCallback iLoginCallback);

        int startDualLink(NetUtils.NetAddressInfo netAddressInfo);

        int stopDualLink();

        void syncRemoteDeviceState(String deviceId, ISyncDeviceStateCallback iSyncDeviceStateCallback);

        void unSetCallBack(ILoginCallback iLoginCallback);

        void unSetRcsCallBack(ILoginCallback iLoginCallback);

        void workStateNotify(String stateNotify);
    }
}
