/*
 * Holds the event names, bundle keys, result codes, connection states and start modes used by the
 * connector layer, together with a few static helpers. The default work mode and IPC type are read
 * from system properties once, when the class loads, and the init methods hand them, or a fixed
 * server mode, to HwWorkMode. createIntent turns an action into an explicit service intent for one
 * package. makeHiCntorMsg builds the USP messages that notifyNetworkState fills with a network
 * bitmask and sends.
 */
package com.huawei.caas.hiconnector;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.HwWorkMode;
import com.huawei.caas.common.utils.CompatibleUtil;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspMessage;

import java.util.Iterator;
import java.util.List;

public class HiConnectorUtil {
    public static final String ACTION_FOR_CAASLINK_SERVICE = "com.huawei.action.CaaS_ConnectorService";
    public static final int CHANNEL_IO_ERROR = 1;
    public static final int DP_IPC_TYPE;
    public static final int DP_WORK_MODE;
    public static final String EVENT_NOTIFY_CHANNEL_INFO = "huawei.voip.EVENT_NOTIFY_CHANNEL_INFO";
    public static final String EVENT_REPORT_TRACE = "huawei.voip.EVT_REPORT_TRACE";
    public static final String EVT_HEARTBEAT_REQUEST = "huawei.voip.EVT_HEARTBEAT_REQ";
    public static final String EVT_SET_ACTIVITY_STAT = "huawei.voip.EVT_SET_ACTIVITY_STATE";
    public static final String EVT_SET_AES_KEY = "cntor_evt_aesKey";
    public static final String EVT_SET_WAKEUP_SERVICE = "huawei.voip.EVT_SET_WAKEUP_SERVICE";
    public static final String EVT_SYNC_MT_STATE = "huawei.voip.SYNC_MT_STATE";
    public static final int FAILED = 1;
    public static final int HANDLE_INTERVAL_TIME = 30000;
    public static final int INTERRUPTED_ERROR = 4;
    public static final String KEY_ACTION = "key_dp_wakeup_action";
    public static final String KEY_AES_KEY = "key_aesKey";
    public static final String KEY_AUTO_LOGIN = "key_dp_aoto_login";
    public static final String KEY_CLASS = "key_clz_name";
    public static final String KEY_FD = "key_fd";
    public static final String KEY_PACKAGE = "key_dp_wakeup_package";
    public static final String KEY_PORT = "port";
    public static final String KEY_RESULT = "key_result";
    public static final String KEY_SOCK_NAME = "sockName";
    public static final String KEY_STATE = "key_state";
    public static final String KEY_STATE_HA = "key_state_hiana";
    public static final String KEY_STATE_HICALL = "key_state_hicall";
    public static final String KEY_STATE_PRIVACY = "key_state_privacy";
    public static final String KEY_URL = "url";
    public static final int LCS_PROTOCOL_VER = 1;
    private static final int NET_ENABLED = 1;
    private static final int NET_ST_MOBILE = 2;
    private static final int NET_ST_WIFI = 1;
    public static final int READ_PACKET_ERROR = 2;
    public static final String SPKEY_START_DELAY_TIME = "asso_start_rand_delay";
    public static final String SPKEY_START_MODE = "asso_start_mode";
    public static final int START_MODE_ASSOCIATED = 2;
    public static final int START_MODE_INDEPEND = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_DISCONNECTED = 0;
    public static final int SUCCESS = 0;
    private static final String TAG = "HiCntorUtil";
    public static final int ACK_TIMEOUT_ERROR = 3;

    static {
        // Both defaults are static finals set here, so a property changed after class loading is
        // not seen by this process.
        DP_WORK_MODE = CompatibleUtil.getSystemProperty("ro.hwvoip.hw_meetime_workmode", 1);
        DP_IPC_TYPE = CompatibleUtil.getSystemProperty("ro.hwvoip.hw_meetime_ipctype", 0);
    }

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private HiConnectorUtil() {
    }

    /**
     * Returns null if the package or action is empty, the context is null, no service answers the
     * action, or none of the matching services belong to packageName.
     */
    public static Intent createIntent(Context context, String packageName, String action) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(action) || context == null) {
            return null;
        }
        Intent intent = new Intent(action);
        // Flags of 0 ask for no extra filtering, so every service that declares this action is
        // returned before the package check.
        List<ResolveInfo> queryIntentServices = context.getPackageManager().queryIntentServices(intent, 0);
        if (queryIntentServices == null || queryIntentServices.size() == 0) {
            return null;
        }
        Iterator<ResolveInfo> it = queryIntentServices.iterator();
        while (it.hasNext()) {
            ResolveInfo resolveInfo = it.next();
            // The first service in the requested package wins, and its component makes the intent
            // explicit, so other packages declaring the same action are ignored.
            if (resolveInfo.serviceInfo.packageName.equals(packageName)) {
                ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                intent.setComponent(new ComponentName(serviceInfo.packageName, serviceInfo.name));
                return intent;
            }
        }
        return null;
    }

    public static void init(int workMode, int ipcType) {
        HwWorkMode.setWorkMode(workMode, ipcType);
    }

    public static void initDefaultClient() {
        init(DP_WORK_MODE, DP_IPC_TYPE);
    }

    public static void initDefaultServer() {
        // The server keeps the IPC type from the property but uses mode 10 rather than the
        // property's work mode.
        init(10, DP_IPC_TYPE);
    }

    public static UspMessage makeHiCntorMsg(int prcId, int msgId) {
        // Every connector message is built on the initial engine instance, with prcId and msgId
        // supplied by the caller.
        return new UspMessage(HwCaasEngine.getInitialInstanceId(), 176, 0, prcId, msgId);
    }

    /**
     * Returns 0 without sending anything when the checked config value is nonzero, so the caller
     * cannot tell that case from both networks being down. Only the value 1 counts as enabled:
     * wifi 1 and mobile 1 give 3, wifi 1 and mobile 0 give 1, and wifi 0 and mobile 1 give 2.
     */
    public static int notifyNetworkState(int prcId, int wifiState, int mobileState) {
        if (UspCfg.getUint(HwCaasEngine.getInitialInstanceId(), 16, 143) != 0) {
            return 0;
        }
        // 1 for wifi enabled, plus 2 for mobile enabled
        int networkState = (wifiState == 1 ? 1 : 0) + (mobileState == 1 ? 2 : 0);
        UspMessage makeHiCntorMsg = makeHiCntorMsg(prcId, 203);
        // The bitmask travels as an unsigned field under tag 5 of message 203.
        makeHiCntorMsg.addUint(5, networkState);
        makeHiCntorMsg.send();
        HwLogUtil.i(TAG, "notifyNetworkState = " + networkState + " wifi = " + wifiState + " mobile=" + mobileState);
        return networkState;
    }
}
