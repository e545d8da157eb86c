/*
 * Bridges the app's call and network events to a native decision engine reached through USP
 * messages, and relays the engine's replies back to callers and event reporters. init() brings up
 * the native modules once, and the private constructor registers the engine callback, the call
 * listener, the decision config and the QoS listener. Each call started through
 * CallServiceListener allocates a decision object whose id is kept in static maps keyed by the
 * call's dst_comId. Later call and network events are turned into messages for those ids. A
 * separate system manager, reached by reflection, gets the package's MP registration and service
 * start and stop notices, and its callback flips the shared MP switch flag.
 */
package com.huawei.caas.decision;

import android.content.Context;
import android.content.Intent;
import android.emcom.IExternalMpCallback;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.DecisionNotifyManager;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.decision.netoptimizer.NetworkOptimizer;
import com.huawei.caas.mpp2p.HiMpp2pManager;
import com.huawei.caas.net.HwNetNotifyManager;
import com.huawei.caas.p2p.Hip2pManager;
import com.huawei.caas.rtx.RtxEngineManager;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiCfg;
import com.huawei.usp.UspHiDec;
import com.huawei.usp.UspHiMpp2p;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HiDecisionManager {
    public static final int CALL_PARTY_CALLER = 0;
    public static final int CALL_PARTY_CALLEE = 1;

    /**
     * RESULT_SKIP and RESULT_FAIL share the value 1, so a caller comparing against these cannot
     * tell them apart.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_SKIP = 1;
    public static final int RESULT_FAIL = 1;

    public static final int SERVICE_CALL = 1;
    public static final int SERVICE_NET = 2;

    private static final String TAG = "HiDecisionManager";

    private static final int INVALID_TRACE_ID = 0;
    private static final int INVALID_UOBJ_ID = 0;
    private static final long UNKNOWN_P2P_AUDIO_RECV = 0;
    private static final long UNKNOWN_P2P_VIDEO_RECV = 0;
    private static final int DEVICE_TYPE_UNKNOWN = 0;
    private static final int NET_CLASS_UNKNOWN = 0;
    private static final int INVALID_SESSION_ID = 0;
    private static final int INVALID_PIXEL_SIZE = 0;
    private static final int INVALID_FPS = 0;
    private static final int INVALID_BIT_RATE = 0;
    /**
     * Used as the default when a channel-switch message lacks its path fields; 0xFF matches
     * neither path constant, so setP2p and getChannelType fall into their default branches.
     */
    private static final int PATH_UNKNOWN = 0xFF;
    private static final int DEFAULT_PATH_SET = 0;
    private static final int DEFAULT_CONNECT_STATE = 0;
    private static final int INVALID_SINGNAL_STRENGTH = 0;
    private static final int UNKNOWN_ENGINE_OBJID = 0;
    private static final int UNKNOWN_ENGINE_TYPE = 0;
    /**
     * These two values are the path codes that setP2p and getChannelType compare against the
     * source and destination path fields of a channel-switch message.
     */
    private static final int DST_PATH_EN_UHIDEC_PATH_P2P = 0;
    private static final int DST_PATH_EN_UHIDEC_PATH_RTN = 1;
    private static final int ENCODER_TYPE_UNKNOWN = 0;
    private static final int MEDIA_TYPE_AUDIO = 0;
    private static final int DEFAULT_SWITCH_TYPE = 0;
    private static final int REASON_UNKNOWN = 0xFF;
    private static final int IS_LIVE_VIEW = 1;
    private static final int NOT_LIVE_VIEW = 0;
    private static final int MP_SWITCH_ON = 1;
    private static final int MP_SWITCH_OFF = 0;
    // Record the status whether mp has been registered to Mp.
    private static boolean sIsMpRegistered = false;
    // Record the status of mp function switch.
    private static boolean sIsMpSwitchOn = false;
    /**
     * Maps a call's dst_comId to the callback given when its decision started; handleP2pResult and
     * handleP2pError look it up by the string in field 1 of the engine's reply, and any non-empty
     * map makes notifyMpSwitch call startMpNetServer.
     */
    private static Map<String, DecisionNotifyManager.ServiceCallback> sCallbackMap =
            Collections.synchronizedMap(new HashMap<String, DecisionNotifyManager.ServiceCallback>());
    private static final int DECISION_CFG_VERSION = 1;
    private static HiDecisionManager sInstance;
    /**
     * Filled by registerMp or setPkgName; while it is null, the JSON built for the reflective
     * calls has no package entry, because JSONObject.put with a null value removes the key.
     */
    private static String sPkgName;
    private static final String PARAM_FOREGROUND_PACKEGE_NAME = "foregroundPkgName";
    private static final String PARAM_PACKEGE_NAME = "pkgName";
    private static final String PARAM_APP_VER = "appVersion";
    private static final String PARAM_IS_APP_SWITCH_ON = "isAppMpSwitchOn";
    private static final String EMCOMGREXT_CLASS = "com.huawei.android.emcom.EmcomManagerEx";
    private static final String DEICSION_CONFIG_FILE = "conf/initcfg/decisionCfg.xml";
    private static final String DEICSION_CONFIG_FILE_NAME = "decisionCfg.xml";
    private static final String KEY_DECISION_CFG_VERSION = "decision_cfg_version";
    private static final int MAX_BYTE_BUFFER = 1300;
    /**
     * Guards iteration over sDecisionObjList in the broadcast notifiers, and also the add in
     * startCallDecision and the remove in stopCallDecision.
     */
    private static final Object LOCK = new Object();
    /**
     * Holds every live decision object id, so events that are not tied to one call, such as signal
     * and negotiation updates, are sent to each of them.
     */
    private static List<Integer> sDecisionObjList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Maps a call's dst_comId to its decision object id; when it becomes empty in
     * stopCallDecision, the MP net server is stopped and the MP P2P listener is unregistered.
     */
    private static Map<String, Integer> sCallDecisionMap =
            Collections.synchronizedMap(new HashMap<String, Integer>());
    /**
     * Holds the comIds that currently need network events; the net listener is added when the
     * first id arrives and removed when the set empties. A null comId is stored as the empty
     * string.
     */
    private static Set<String> sNetStateListenerSet = Collections.synchronizedSet(
            new HashSet<String>());
    /**
     * Receives every message the decision engine sends and dispatches it by message code. It
     * returns 1 only for a null message; unknown codes are ignored and still return 0.
     */
    private static UspSysCb sUspSysCb = new UspSysCb() {
        private static final String LOG_TAG = "DecisionSysCallback";

        @Override
        public int onRecvMsg(UspMessage msg) {
            if (msg == null) {
                HwLogUtil.e(LOG_TAG, "received message is null");
                return 1;
            }
            HwLogUtil.i(LOG_TAG, "received message : " + msg.getMsg());
            switch (msg.getMsg()) {
                case 2:
                    handleChannelSwitch(msg);
                    break;
                case 26:
                    handleStartNetToast(msg);
                    break;
                case 19:
                    handleP2pResult(msg);
                    break;
                case 12:
                    handleP2pError(msg);
                    break;
                case 27:
                    handleReportP2pQos(msg);
                    break;
                default:
                    break;
            }
            return 0;
        }
    };

    private NetServiceListener mListener = new NetServiceListener();

    private DecisionNotifyManager.ICallEventChangeListener mCallListener =
            new CallServiceListener();

    private QosStateEventHandler mQosEventHandler = new QosStateEventHandler();

    /**
     * Same as init(null); the module name parameter is not used by the shown code.
     */
    public static HiDecisionManager init() {
        return init(null);
    }

    @Deprecated
    public static HiDecisionManager init(String moduleName) {
        synchronized (HiDecisionManager.class) {
            if (sInstance == null) {
                HwLogUtil.i(TAG, "create HiDecisionManager");
                if (UspHiDec.initial() != 0) {
                    HwLogUtil.e(TAG, "UspHiDec initial failed.");
                    return null;
                }
                if (UspHiCfg.initial() != 0) {
                    HwLogUtil.e(TAG, "UspHiCfg initial failed.");
                    return null;
                }
                if (HiMpp2pManager.init() == null) {
                    HwLogUtil.e(TAG, "UspHimpp2p initial failed.");
                    return null;
                }

                Hip2pManager.init();

                // The constructor registers the engine callback and loads the decision config, so
                // it runs only after the native modules above have been set up.
                sInstance = new HiDecisionManager();

                NetworkOptimizer.getInstance().init();
            }
            return sInstance;
        }
    }

    /**
     * Shuts down the native modules and drops every per-call record, then clears sInstance so the
     * next init() builds a new instance and registers its callbacks again.
     */
    public static synchronized void destroy() {
        HwLogUtil.i(TAG, "destroy HiDecisionManager");
        UspHiDec.deactivate();
        UspHiCfg.deactivate();
        Hip2pManager.destroy();
        HiMpp2pManager.destroy();
        unsetCallBack();
        sDecisionObjList.clear();
        sCallDecisionMap.clear();
        sCallbackMap.clear();
        sNetStateListenerSet.clear();
        sInstance = null;
    }

    /**
     * Does not create the instance; it returns null and logs an error until init() has succeeded.
     */
    public static synchronized HiDecisionManager getInstance() {
        if (sInstance == null) {
            HwLogUtil.e(TAG, "getInstance return null");
        }
        return sInstance;
    }

    /**
     * Returns the shared synchronized list itself, not a copy, so callers see decision ids as they
     * are added and removed.
     */
    public static List<Integer> getDecisionObjList() {
        return sDecisionObjList;
    }

    /**
     * Attaches the callback to the solution instance that belongs to the initial USP instance id;
     * unsetCallBack detaches it from the same instance.
     */
    private static void setCallBack(UspSysCb cb) {
        UspHiDec.setCallback(UspSys.instanceSolutionGet(UspSys.getInitialInstanceId()), cb);
    }

    private static void unsetCallBack() {
        UspHiDec.unsetCallback(UspSys.instanceSolutionGet(UspSys.getInitialInstanceId()));
    }

    /**
     * Writes the switch value into a USP config object for the initial instance and returns the
     * status code of setUint; notifyMpSwitch passes 1 for on and 0 for off.
     */
    public static int setCfgMpLocSwitch(int mpLocSwitch) {
        UspCfg msgCfg = new UspCfg(UspSys.getInitialInstanceId(), 23);
        return msgCfg.setUint(3, mpLocSwitch);
    }

    /**
     * Handles a path switch from the engine: it updates the RTX engine's P2P flag from the
     * destination path and reports an event whose destination is the channel type rather than the
     * raw path. A missing response code defaults to 1.
     */
    private static void handleChannelSwitch(UspMessage msg) {
        int rspCode = msg.getUint(5, 1);

        int switchReason = msg.getUint(21, REASON_UNKNOWN);
        int srcPath = msg.getUint(22, PATH_UNKNOWN);
        int dstPath = msg.getUint(23, PATH_UNKNOWN);
        long traceId = msg.getUllong(8, INVALID_TRACE_ID);
        HwLogUtil.i(TAG, "handleChannelSwitch, rspCode: " + rspCode
                + ", reason: " + switchReason + ", srcPath:" + srcPath + ", dstPath:" + dstPath
                + ", traceId:" + traceId);

        int dstType = getChannelType(dstPath);
        setP2p(dstPath);

        String upgradeDesc = msg.getString(19);
        Bundle msgBundle = new Bundle();
        msgBundle.putInt("switchReason", switchReason);
        msgBundle.putInt("source", srcPath);
        msgBundle.putInt("destination", dstType);
        EventEntity event = new EventEntity(158, 100, rspCode, upgradeDesc, msgBundle);
        EventReporter.getInstance().report(5, event);
    }

    /**
     * A destination of 0 turns P2P on and 1 turns it off; any other value, including PATH_UNKNOWN,
     * only logs and leaves the RTX engine unchanged.
     */
    private static void setP2p(int path) {
        switch (path) {
            case DST_PATH_EN_UHIDEC_PATH_P2P:
                RtxEngineManager.getInstance().setP2p(true);
                break;
            case DST_PATH_EN_UHIDEC_PATH_RTN:
                RtxEngineManager.getInstance().setP2p(false);
                break;
            default:
                HwLogUtil.e(TAG, "setP2p, dstPath: " + path);
        }
    }

    /**
     * Tells the call's waiting callback the response code whether or not it is zero; a missing
     * code defaults to 1, so a reply without it is passed on as non-zero. Only non-zero codes are
     * logged.
     */
    private static void handleP2pError(UspMessage msg) {
        int rspCode = msg.getUint(18, 1);
        String uObjId = msg.getString(1);
        DecisionNotifyManager.ServiceCallback callback = sCallbackMap.get(uObjId);
        if (callback != null) {
            callback.onDecisionDone(rspCode);
        }

        if (rspCode != 0) {
            HwLogUtil.w(TAG, "handleP2pResult, fail errCode: " + rspCode
                    + ", desc: " + msg.getString(19)
                    + ", traceId:" + msg.getUllong(8, INVALID_TRACE_ID));
        }
    }

    /**
     * Same flow as handleP2pError: the callback registered for the dst_comId in field 1 gets the
     * code from field 18 (default 1), and nothing is delivered if no callback is registered for
     * that id.
     */
    private static void handleP2pResult(UspMessage msg) {
        int rspCode = msg.getUint(18, 1);
        String uObjId = msg.getString(1);
        DecisionNotifyManager.ServiceCallback callback = sCallbackMap.get(uObjId);
        if (callback != null) {
            callback.onDecisionDone(rspCode);
        }

        if (rspCode != 0) {
            HwLogUtil.w(TAG, "handleP2pResult, fail rspCode: " + msg.getUint(5, 1)
                    + ", desc: " + msg.getString(19)
                    + ", trace Id:" + msg.getUllong(8, INVALID_TRACE_ID));
        }
    }

    /**
     * For path 0 the type is 0 itself, and for path 1 it is the RTX engine adapter's engine type;
     * any other path is passed through unchanged, so PATH_UNKNOWN reports as 255.
     */
    private static int getChannelType(int path) {
        int type = 0;
        switch (path) {
            case DST_PATH_EN_UHIDEC_PATH_P2P:
                type = path;
                break;
            case DST_PATH_EN_UHIDEC_PATH_RTN:
                type = RtxEngineManager.getInstance().getRtxEngineAdapter().getEngineType();
                break;
            default:
                HwLogUtil.e(TAG, "getChannelType, dstPath: " + path);
                type = path;
        }
        return type;
    }

    /**
     * Copies the P2P QoS fields of the message into a bundle, with 0 for any field that is
     * missing, and reports them as one event.
     */
    private static void handleReportP2pQos(UspMessage msg) {
        Bundle msgBundle = new Bundle();
        msgBundle.putLong("traceId", msg.getUllong(8, 0));
        msgBundle.putInt("qosStart", msg.getUint(10, 0));
        msgBundle.putInt("qosResult", msg.getUint(11, 0));
        msgBundle.putInt("qosIsGood", msg.getUint(12, 0));
        msgBundle.putInt("localJitter", msg.getUint(1, 0));
        msgBundle.putInt("localMaxJitter", msg.getUint(2, 0));
        msgBundle.putInt("localBandwidth", msg.getUint(3, 0));
        msgBundle.putInt("localLossRate", msg.getUint(4, 0));
        msgBundle.putInt("remoteJitter", msg.getUint(5, 0));
        msgBundle.putInt("remoteMaxJitter", msg.getUint(6, 0));
        msgBundle.putInt("remoteBandwidth", msg.getUint(7, 0));
        msgBundle.putInt("remoteLossRate", msg.getUint(8, 0));
        msgBundle.putInt("timeDelay", msg.getUint(9, 0));
        EventEntity event = new EventEntity(158, 106, 0, "", msgBundle);
        EventReporter.getInstance().report(2, event);
    }

    /**
     * Calls notifyExternalMpEnabled on the system manager through reflection, passing the package
     * name as JSON. A missing class or method is logged and ignored, and so is a null instance
     * from getInstance.
     */
    private static void handleStartNetToast(UspMessage msg) {
        HwLogUtil.i(TAG, "handleStartNetToast,enter");
        try {
            Class<?> operationRptManager = Class.forName(EMCOMGREXT_CLASS);
            if (sPkgName == null) {
                HwLogUtil.w(TAG, "handleStartNetToast, mPkgName null");
            }

            JSONObject jsonObj = new JSONObject();
            jsonObj.put(PARAM_PACKEGE_NAME, sPkgName);

            String pkgJson = jsonObj.toString();
            Method method = operationRptManager.getMethod("notifyExternalMpEnabled", String.class);
            Method getInstanceMethod = operationRptManager.getMethod("getInstance");
            Object rptManager = getInstanceMethod.invoke(null);
            if (rptManager == null) {
                return;
            }
            method.invoke(rptManager, pkgJson);
        } catch (ClassNotFoundException e) {
            HwLogUtil.w(TAG, "handleStartNetToast catch ClassNotFoundException");
        } catch (NoSuchMethodException | IllegalAccessException
                | InvocationTargetException | JSONException e) {
            HwLogUtil.w(TAG, "handleStartNetToast involke method exception");
        }
    }

    /**
     * Runs once per init(). The engine callback is registered before anything else, so replies to
     * later messages have a handler. The call listener must be registered before any call event
     * can start a decision.
     */
    private HiDecisionManager() {
        setCallBack(sUspSysCb);

        registerEventListener(SERVICE_CALL, null);

        initDecisionCfg();
        // Register listener
        CallManager.getInstance().addQosHandlerListener(mQosEventHandler);
    }

    /**
     * The stored config version defaults to 0, so on first run 0 < 1 triggers the copy. The
     * version is saved only if the copied file is non-empty, so an empty or failed copy is retried
     * at the next init. The engine always loads the config from the app path, whether or not a
     * copy happened.
     */
    private void initDecisionCfg() {
        Context context = HwCaasEngine.getContext();
        if (SharedPreferencesUtils.getInt(
                context, KEY_DECISION_CFG_VERSION, 0) < DECISION_CFG_VERSION) {
            HwLogUtil.i(TAG, "copy config file");
            // The asset is read from the relative path conf/initcfg/decisionCfg.xml and written to
            // appPath/conf/initcfg/decisionCfg.xml, which is the path read below.
            copyConfigFileFromAssets(context, DEICSION_CONFIG_FILE_NAME, DEICSION_CONFIG_FILE);
            File cfgFile = new File(HwCaasUtil.getAppPath(context) + "/" + DEICSION_CONFIG_FILE);
            if (cfgFile.length() > 0) {
                SharedPreferencesUtils.put(context, KEY_DECISION_CFG_VERSION, DECISION_CFG_VERSION);
            }
        }

        UspHiCfg.initDecisionConfig(HwCaasUtil.getAppPath(context) + "/" + DEICSION_CONFIG_FILE,
                null, null);
    }

    /**
     * Copies an asset into the app's conf/initcfg directory. fileName is the name of the target
     * file there, and assetsFileName is the asset path to read. Null or empty arguments do
     * nothing, and a directory that cannot be created stops the copy.
     */
    public static void copyConfigFileFromAssets(Context context, String fileName,
            String assetsFileName) {
        if (context == null || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(assetsFileName)) {
            return;
        }

        String installPath = HwCaasUtil.getAppPath(context) + "/conf/initcfg";
        File initPath = new File(installPath);
        if (!(initPath.exists() && initPath.isDirectory())) {
            if (!initPath.mkdirs()) {
                HwLogUtil.e(TAG, "mkdir initcfg fail!");
                return;
            }
        }
        String filePath = installPath + "/" + fileName;
        File file = new File(filePath);
        // An existing file is kept and then overwritten by the stream below, because
        // FileOutputStream truncates it.
        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    HwLogUtil.e(TAG, "create file fail!");
                    return;
                }
            } catch (IOException e) {
                HwLogUtil.e(TAG, "create file io error");
            }
        } else {
            HwLogUtil.i(TAG, "file exists!");
        }

        // Copies in 1300-byte chunks, flushing after each write. A missing asset raises
        // FileNotFoundException, which is caught first and leaves the empty target in place. Any
        // other IO error deletes the partial file.
        try (InputStream input = context.getAssets().open(assetsFileName);
             FileOutputStream output = new FileOutputStream(file)) {
            int nread = 0;
            byte[] buf = new byte[MAX_BYTE_BUFFER];
            while ((nread = input.read(buf)) != -1) {
                output.write(buf, 0, nread);
                output.flush();
            }
        } catch (FileNotFoundException e) {
            HwLogUtil.e(TAG, "copyConfigFileFromAssets FileNotFoundException!");
        } catch (IOException e) {
            HwLogUtil.e(TAG, "copyConfigFileFromAssets io exception!");
            file.delete();
        }
    }

    /**
     * For SERVICE_NET, the net listener is added only when the set goes from empty to non-empty,
     * so two calls A and B share one listener while the set holds {A, B}. SERVICE_CALL adds the
     * call listener on every call of this method.
     */
    private void registerEventListener(int service, String comId) {
        switch (service) {
            case SERVICE_NET:
                if (sNetStateListenerSet.isEmpty()) {
                    HwNetNotifyManager.getInstance().addNetEventListener(mListener);
                }
                sNetStateListenerSet.add((comId == null ? "" : comId));
                break;
            case SERVICE_CALL:
                DecisionNotifyManager.getInstance().addCallEventListener(mCallListener);
                break;
            default:
                break;
        }
    }

    /**
     * Stops the call's decision, then drops its comId from the net set. Removing the last comId
     * detaches the shared net listener, which is read from the singleton, so this path needs an
     * initialized instance.
     */
    private static void stopCallDecision(Intent params) {
        if (params == null) {
            HwLogUtil.e(TAG, "stopCallDecision, error params!");
            return;
        }
        String uObjId = params.getStringExtra("dst_comId");
        stopCallDecision(uObjId);
        if (!sNetStateListenerSet.isEmpty()) {
            sNetStateListenerSet.remove((uObjId == null ? "" : uObjId));
        }
        if (sNetStateListenerSet.isEmpty()) {
            HwNetNotifyManager.getInstance().removeNetEventListener(HiDecisionManager
                    .getInstance().mListener);
        }
    }

    /**
     * Sends the stop message for the call's decision object, then removes the id from the list,
     * the map and the callback table. The empty-map check runs even when no id was found, so the
     * MP net server can be stopped by a stop for an unknown call.
     */
    private static void stopCallDecision(String uObjId) {
        Integer decisionId = sCallDecisionMap.get(uObjId);
        if (decisionId != null) {
            HwLogUtil.i(TAG, "stopCallDecision , decisionId " + decisionId + ", "
                    + MoreStrings.maskPhoneNumber(uObjId));
            stopCall(uObjId, decisionId);
            synchronized (LOCK) {
                sDecisionObjList.remove(decisionId);
            }
            sCallDecisionMap.remove(uObjId);
            sCallbackMap.remove(uObjId);
        } else {
            HwLogUtil.e(TAG, "stopCallDecision decisionId err, "
                    + MoreStrings.maskPhoneNumber(uObjId));
        }

        HwLogUtil.i(TAG, "stopCallDecision mapsize " + sCallDecisionMap.size());
        if (sCallDecisionMap.size() == 0) {
            // No call decision left, stop the mp net server
            stopMpNetServer();
            HiMpp2pManager.getInstance().unregisterEventListener();
        }
    }

    /**
     * Turns call events into decision actions: events 1 and 5 start a decision, 2 and 4 stop one,
     * and the rest forward call details to the engine. Its private constructor means only the
     * enclosing manager creates it.
     */
    public class CallServiceListener implements DecisionNotifyManager.ICallEventChangeListener {
        private CallServiceListener() {
        }

        @Override
        public void onServiceEventChange(int event, Intent params,
                DecisionNotifyManager.ServiceCallback callback) {
            HwLogUtil.i(TAG, "onCallServiceEventChange, event " + event);
            switch (event) {
                case 1:
                case 5:
                    startCallDecision(params, callback);
                    break;
                case 2:
                case 4:
                    stopCallDecision(params);
                    break;
                case 3:
                    notifyNegotiationResult(params);
                    break;
                case 6:
                    notifyJoinRoom(params);
                    break;
                case 7:
                    notifyDeviceCapability(params);
                    break;
                case 8:
                    notifyUserJoined(params);
                    break;
                case 9:
                    notifyCallActive(params);
                    break;
                case 10:
                    notifySwitchMedia(params);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Forwards network events to the engine: event 1 is Wi-Fi signal, 2 is radio signal and 3 is
     * connection state; other codes are ignored.
     */
    public class NetServiceListener implements HwNetNotifyManager.INetEventChangeListener {
        private NetServiceListener() {
        }

        @Override
        public void onServiceEventChange(int event, Intent params) {
            HwLogUtil.i(TAG, "onNetServiceEventChange, event " + event);
            switch (event) {
                case 1:
                    notifyWifiSignal(params);
                    break;
                case 2:
                    notifyRadioSignal(params);
                    break;
                case 3:
                    notifyNetworkState(params);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends the negotiated encoder type, maximum resolution, frame rate and bit rate to every live
     * decision object, not only the call that raised the event. Missing extras are sent as 0.
     */
    private void notifyNegotiationResult(Intent params) {
        if (params == null) {
            HwLogUtil.e(TAG, "notifyNegotiationResult, error params!");
            return;
        }
        if (sDecisionObjList.isEmpty()) {
            HwLogUtil.e(TAG, "notifyNegotiationResult, decision list is empty!!");
            return;
        }
        synchronized (LOCK) {
            for (int decisionObj : sDecisionObjList) {
                UspMessage msg = new UspMessage(UspSys.getInitialInstanceId(), 158,
                0, decisionObj, 3);
                msg.addUint(9,
                        params.getIntExtra("enc_type", ENCODER_TYPE_UNKNOWN));
                msg.addUint(10,
                        params.getIntExtra("resolution_max", INVALID_PIXEL_SIZE));
                msg.addUint(11,
                        params.getIntExtra("frame_rate_max", INVALID_FPS));
                msg.addUint(12,
                        params.getIntExtra("bit_rate_max", INVALID_BIT_RATE));
                msg.send();
            }
        }
    }

    /**
     * Sends the device types and resolutions of both ends to the decision object of the call named
     * by dst_comId. It returns without sending when that call has no decision. Missing extras are
     * sent as 0.
     */
    private void notifyDeviceCapability(Intent params) {
        if (params == null) {
            HwLogUtil.e(TAG, "notifyHmeConfig, error params!");
            return;
        }

        String uObjId = params.getStringExtra("dst_comId");
        Integer objId = sCallDecisionMap.get(uObjId);
        if (objId == null) {
            HwLogUtil.e(TAG, "notifyUserJoin, error odjId!");
            return;
        }
        UspMessage msg = new UspMessage(UspSys.getInitialInstanceId(), 158,
                0, objId, 5);
        msg.addString(1, uObjId);
        msg.addUint(0,
                params.getIntExtra("local_dev_type", DEVICE_TYPE_UNKNOWN));
        msg.addUint(1,
                params.getIntExtra("remote_dev_type", DEVICE_TYPE_UNKNOWN));
        msg.addUint(2,
                params.getIntExtra("local_resolution_x", 0));
        msg.addUint(3,
                params.getIntExtra("local_resolution_y", 0));
        msg.addUint(4,
                params.getIntExtra("remote_resolution_x", 0));
        msg.addUint(5,
                params.getIntExtra("remote_resolution_y", 0));
        msg.send();
    }

    /**
     * Sends the joined media object and media type, plus the RTX P2P fields, to the decision
     * object of the call named by dst_comId.
     */
    private void notifyUserJoined(Intent params) {
        if (params == null) {
            HwLogUtil.e(TAG, "notifyUserJoin, error params!");
            return;
        }

        String uObjId = params.getStringExtra("dst_comId");
        Integer objId = sCallDecisionMap.get(uObjId);
        if (objId == null) {
            HwLogUtil.e(TAG, "notifyUserJoin, error odjId!");
            return;
        }
        UspMessage msg = new UspMessage(UspSys.getInitialInstanceId(),
                158, 0, objId, 1);
        msg.addString(1, uObjId);
        msg.addUint(6,
                params.getIntExtra("media_objId", UNKNOWN_ENGINE_OBJID));
        msg.addUint(7,
                params.getIntExtra("media_type", UNKNOWN_ENGINE_TYPE));
        addRtxP2pMsgInfo(msg, params);
        msg.send();
    }

    /**
     * Shared by startCall, notifyUserJoined and notifyJoinRoom, so all three send the engine
     * object, the engine type and the four P2P RTP and RTCP values in the same fields; missing
     * longs are sent as 0.
     */
    private static void addRtxP2pMsgInfo(UspMessage msg, Intent params) {
        msg.addUint(27,
            params.getIntExtra("engine_objId", UNKNOWN_ENGINE_OBJID));
        msg.addUint(28,
            params.getIntExtra("engine_type", UNKNOWN_ENGINE_TYPE));
        msg.addUllong(29,
            params.getLongExtra("p2p_audio_rtp", UNKNOWN_P2P_AUDIO_RECV));
        msg.addUllong(30,
            params.getLongExtra("p2p_audio_rtcp", UNKNOWN_P2P_AUDIO_RECV));
        msg.addUllong(31,
            params.getLongExtra("p2p_video_rtp", UNKNOWN_P2P_VIDEO_RECV));
        msg.addUllong(32,
            params.getLongExtra("p2p_video_rtcp", UNKNOWN_P2P_VIDEO_RECV));
    }

    /**
     * Only the new media type is sent; a missing type is sent as MEDIA_TYPE_AUDIO (0).
     */
    private void notifySwitchMedia(Intent params) {
        if (params == null) {
            HwLogUtil.e(TAG, "notifySwitchMedia, error params!");
            return;
        }
        String uObjId = params.getStringExtra("dst_comId");
        Integer objId = sCallDecisionMap.get(uObjId);
        if (objId == null) {
            HwLogUtil.e(TAG, "notifySwitchMedia, error odjId!");
            return;
        }
        UspMessage msg = new UspMessage(UspSys.getInitialInstanceId(),
        158, 0, objId, 6);
        msg.addUint(7, params.getIntExtra(
                "media_type", MEDIA_TYPE_AUDIO));
        msg.send();
    }

    /**
     * Builds the same fields as notifyUserJoined but sends them as a different command, so the
     * engine can tell a room join from a user join.
     */
    private void notifyJoinRoom(Intent params) {
        if (params == null) {
            HwLogUtil.e(TAG, "notifyJoinRoom, error params!");
            return;
        }

        String uObjId = params.getStringExtra("dst_comId");
        Integer objId = sCallDecisionMap.get(uObjId);
        if (objId == null) {
            HwLogUtil.e(TAG, "notifyJoinRoom, error odjId!");
            return;
        }

        UspMessage msg = new UspMessage(UspSys.getInitialInstanceId(),
        158, 0, objId, 4);
        msg.addString(1, uObjId);
        msg.addUint(6,
                params.getIntExtra("media_objId", UNKNOWN_ENGINE_OBJID));
        msg.addUint(7,
                params.getIntExtra("media_type", UNKNOWN_ENGINE_TYPE));
        addRtxP2pMsgInfo(msg, params);
        msg.send();
    }

    /**
     * Sends the network class and Wi-Fi RSSI to each live decision object; with no objects,
     * nothing is sent.
     */
    private void notifyWifiSignal(Intent params) {
        if (params == null) {
            return;
        }
        synchronized (LOCK) {
            for (int decisionObj : sDecisionObjList) {
                UspMessage msg = new UspMessage(UspSys.getInitialInstanceId(),
                158, 0, decisionObj, 20);
                msg.addUint(20,
                        params.getIntExtra("network_class", NET_CLASS_UNKNOWN));
                msg.addUint(2,
                        params.getIntExtra("wifi_rssi", INVALID_SINGNAL_STRENGTH));
                msg.send();
            }
        }
    }

    /**
     * Sends the network class and each radio signal reading to every live decision object; a
     * reading that is missing is sent as 0.
     */
    private void notifyRadioSignal(Intent params) {
        if (params == null) {
            return;
        }
        synchronized (LOCK) {
            for (int decisionObj : sDecisionObjList) {
                UspMessage msg = new UspMessage(UspSys.getInitialInstanceId(),
                158, 0, decisionObj, 21);
                msg.addUint(20,
                        params.getIntExtra("network_class", NET_CLASS_UNKNOWN));
                msg.addUint(9,
                        params.getIntExtra("lte_rsrp", INVALID_SINGNAL_STRENGTH));
                msg.addUint(10,
                        params.getIntExtra("lte_rsrq", INVALID_SINGNAL_STRENGTH));
                msg.addUint(5,
                        params.getIntExtra("wcdma_rscp", INVALID_SINGNAL_STRENGTH));
                msg.addUint(7,
                        params.getIntExtra("evdo_dbm", INVALID_SINGNAL_STRENGTH));
                msg.addUint(1,
                        params.getIntExtra("radio_sig_level", INVALID_SINGNAL_STRENGTH));
                msg.send();
            }
        }
    }

    /**
     * The connection states are read once before the loop and then also passed to
     * NetworkOptimizer, which is notified even when no decision object exists.
     */
    private void notifyNetworkState(Intent params) {
        if (params == null) {
            return;
        }
        int wifiState = params.getIntExtra("wifi_connstate", DEFAULT_CONNECT_STATE);
        int cellularState = params.getIntExtra("cellular_connstate",
                DEFAULT_CONNECT_STATE);
        synchronized (LOCK) {
            for (int decisionObj : sDecisionObjList) {
                UspMessage msg = new UspMessage(UspSys.getInitialInstanceId(),
                158, 0, decisionObj, 22);
                msg.addUint(1, wifiState);
                msg.addUint(2, cellularState);
                msg.addUint(20,
                        params.getIntExtra("network_class", NET_CLASS_UNKNOWN));
                msg.send();
            }
        }
        NetworkOptimizer.getInstance().notifyNetworkChanged(wifiState, cellularState);
    }

    /**
     * Shows the MP start guide at most once. The saved flag stops later calls early, and it is
     * saved only after the reflective call succeeds, so a missing class or method leaves the guide
     * to be tried on the next active call.
     */
    private void notifyCallActive(Intent arg) {
        Context context = HwCaasEngine.getContext();
        boolean isGuidePoped = SharedPreferencesUtils.getPopGuideFlag(context);
        HwLogUtil.i(TAG, "notifyCallActive, guidePoped " + isGuidePoped);
        if (isGuidePoped) {
            return;
        }
        try {
            Class<?> notifyManager =
                    Class.forName(EMCOMGREXT_CLASS);
            if (sPkgName == null) {
                HwLogUtil.w(TAG, "notifyCallActive, mPkgName null");
            }
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(PARAM_PACKEGE_NAME, sPkgName);
            String pkgJson = jsonObj.toString();
            Method method = notifyManager.getMethod("notifyExternalMpPopStartGuide", String.class);
            Method getInstanceMethod = notifyManager.getMethod("getInstance");
            Object rptManager = getInstanceMethod.invoke(null);
            if (rptManager == null) {
                return;
            }
            method.invoke(rptManager, pkgJson);
            // The start guide is popped only once
            SharedPreferencesUtils.savePopGuideFlag(context, true);
        } catch (ClassNotFoundException e) {
            HwLogUtil.w(TAG, "notifyCallActive catch ClassNotFoundException");
        } catch (NoSuchMethodException | IllegalAccessException
                | InvocationTargetException | JSONException e) {
            HwLogUtil.w(TAG, "notifyCallActive involke method exception");
        }
    }

    /**
     * Applies a new MP switch state from the system manager's callback. When the switch goes off,
     * stopMpNetServer runs before the flag is cleared, so it still sees the old true value and
     * sends the stop. When the switch goes on with calls active, startMpNetServer sees the new
     * true value and sends the start.
     */
    private void notifyMpSwitch(boolean appMpSwitchSt) {
        HwLogUtil.i(TAG, "notifyMpSwitch " + appMpSwitchSt);
        // Notify emcom that the mp service has stopped when the mp switch is turned off.
        if (!appMpSwitchSt) {
            HwLogUtil.e(TAG, "notifyMpSwitch stop netSrv!");
            stopMpNetServer();
        }
        sIsMpSwitchOn = appMpSwitchSt;
        // If caas has started to use mp, restart NetServer if mp switch st is on.
        if (!sCallbackMap.isEmpty()) {
            startMpNetServer();
        }
        // Whatever the mp switch st is, sync the local mp switch config.
        setCfgMpLocSwitch(appMpSwitchSt ? MP_SWITCH_ON : MP_SWITCH_OFF);
        // Whatever the mp switch st is, notify every decision object of it.
        synchronized (sCallDecisionMap) {
            for (Map.Entry<String, Integer> item : sCallDecisionMap.entrySet()) {
                Integer objId = item.getValue();
                UspMessage msg = new UspMessage(UspSys.getInitialInstanceId(),
                        158, 0, objId, 25);
                msg.addUint(26,
                        appMpSwitchSt ? MP_SWITCH_ON : MP_SWITCH_OFF);
                msg.send();
            }
        }
    }

    /**
     * Starts a decision for a call. Both comIds must be non-empty, and a zero id from objAlloc
     * means allocation failed. The new id and callback are recorded before anything is sent, so
     * engine replies can find the callback. MP registration is tried on the first start only.
     */
    private void startCallDecision(Intent params, DecisionNotifyManager.ServiceCallback callback) {
        if (params == null) {
            HwLogUtil.e(TAG, "startCallDecision, error eventArgs!");
            return;
        }
        String uObjId = params.getStringExtra("dst_comId");
        String srcObjId = params.getStringExtra("src_comId");
        if (TextUtils.isEmpty(uObjId) || TextUtils.isEmpty(srcObjId)) {
            HwLogUtil.e(TAG, "startCallDecision, error params!");
            return;
        }

        int objId = UspHiDec.objAlloc(UspSys.getInitialInstanceId(), 0);
        if (objId == 0) {
            return;
        }
        synchronized (LOCK) {
            sDecisionObjList.add(objId);
        }
        sCallDecisionMap.put(uObjId, objId);
        sCallbackMap.put(uObjId, callback);

        if (!sIsMpRegistered) {
            registerMp();
            sIsMpRegistered = true;
        }

        // An MP P2P object is allocated for every call, and its id travels to the engine in the
        // start message.
        int mpp2pObjId = UspHiMpp2p.objAlloc(UspSys.getInitialInstanceId(), 0);
        if (mpp2pObjId == 0) {
            HwLogUtil.e(TAG, "alloc UspHiMpp2p object failed.");
            return;
        }
        HiMpp2pManager.getInstance().addObj(mpp2pObjId);

        startMpNetServer();

        HwLogUtil.i(TAG, "startCallDecision, decisionId: " + objId + "mpp2pId: "
                + mpp2pObjId + ", " + MoreStrings.maskPhoneNumber(uObjId));
        // startCall must come before notifyDeviceCapability so the engine knows the call before it
        // gets the call's details.
        startCall(params, objId, mpp2pObjId);
        notifyDeviceCapability(params);

        registerEventListener(SERVICE_NET, uObjId);

        HiMpp2pManager.getInstance().registerEventListener(SERVICE_NET, uObjId);
    }

    /**
     * Builds the start message from the Intent extras. is_caller defaults to true, so a missing
     * extra marks the caller (0), and only an explicit false gives callee (1). live_view maps true
     * to 1 and false to 0.
     */
    private void startCall(Intent params, int decisionId, int mpp2pId) {
        UspMessage msg = new UspMessage(UspSys.getInitialInstanceId(),
                158, 0, decisionId, 17);
        msg.addString(0,
                params.getStringExtra("src_comId"));
        msg.addString(1,
                params.getStringExtra("dst_comId"));
        msg.addUllong(8, 0, params.getLongExtra(
                "traceId", INVALID_TRACE_ID));
        msg.addUint(2,
                params.getIntExtra("sessionId", INVALID_SESSION_ID));
        msg.addUint(3,
                !params.getBooleanExtra("is_caller", true)
                ? CALL_PARTY_CALLEE : CALL_PARTY_CALLER);
        msg.addUint(4,
                params.getIntExtra("call_objId", UNKNOWN_ENGINE_OBJID));
        msg.addUint(6,
                params.getIntExtra("media_objId", UNKNOWN_ENGINE_OBJID));
        msg.addUint(7,
                params.getIntExtra("media_type", UNKNOWN_ENGINE_TYPE));
        msg.addUint(13,
                params.getIntExtra("local_path_set", DEFAULT_PATH_SET));
        msg.addUint(14,
                params.getIntExtra("local_switch_type", DEFAULT_SWITCH_TYPE));
        msg.addUint(15,
                params.getIntExtra("remote_path_set", DEFAULT_PATH_SET));
        msg.addUint(16,
                params.getIntExtra("remote_switch_type", DEFAULT_SWITCH_TYPE));
        msg.addUint(17,
                params.getBooleanExtra("live_view", false) ? IS_LIVE_VIEW : NOT_LIVE_VIEW);
        msg.addUint(25, mpp2pId);
        msg.addString(24,
                params.getStringExtra("room_id"));
        addRtxP2pMsgInfo(msg, params);

        msg.send();
    }

    /**
     * Sends the stop command with the call's dst_comId to the given decision object.
     */
    private static void stopCall(String uObjId, int decisionId) {
        UspMessage msg = new UspMessage(UspSys.getInitialInstanceId(), 158,
                0, decisionId, 18);
        msg.addString(1, uObjId);
        msg.send();
    }

    /**
     * Records the package name, then registers it with the system manager along with a foreground
     * package and the engine version. The callback it passes reports later MP switch changes. A
     * malformed callback payload is logged and leaves the switch unchanged.
     */
    private void registerMp() {
        HwLogUtil.i(TAG, "registerMp enter.");
        try {
            Class<?> notifyManager = Class.forName(EMCOMGREXT_CLASS);
            JSONObject jsonObj = new JSONObject();
            setPkgName(HwCaasEngine.getContext());
            HwLogUtil.i(TAG, "[MP]registerMp11 mPkgName." + sPkgName);
            jsonObj.put(PARAM_PACKEGE_NAME, sPkgName);
            jsonObj.put(PARAM_FOREGROUND_PACKEGE_NAME, "com.huawei.meetime");
            jsonObj.put(PARAM_APP_VER, HwCaasEngine.getVersion());
            
            String pkgJson = jsonObj.toString();
            Method method = notifyManager.getMethod("registerExternalMp",
                    String.class, IExternalMpCallback.class);
            Method getInstanceMethod = notifyManager.getMethod("getInstance");
            Object rptManager = getInstanceMethod.invoke(null);
            if (rptManager == null) {
                return;
            }

            method.invoke(rptManager, pkgJson, new IExternalMpCallback.Stub() {
                @Override
                public void onCallback(String mpArg) {
                    HwLogUtil.i(TAG, "onCallback enter.");
                    try {
                        JSONObject data = new JSONObject(mpArg);
                        // Throws ClassCastException, not JSONException, if the value is not a
                        // boolean. notifyMpSwitch stores the new switch state.
                        boolean isSwitchOn = (boolean) data.get(PARAM_IS_APP_SWITCH_ON);
                        HiDecisionManager.this.notifyMpSwitch(isSwitchOn);
                    } catch (JSONException e) {
                        HwLogUtil.e(TAG, "onCallback exception occur.");
                    }
                }
            });
        } catch (ClassNotFoundException e) {
            HwLogUtil.e(TAG, "registerMp ClassNotFoundException occur.");
        } catch (JSONException | NoSuchMethodError
                | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            HwLogUtil.e(TAG, "registerMp involke method exception");
        }
    }

    /**
     * Stores the context's package name for the reflective JSON calls; a null context leaves the
     * earlier value in place.
     */
    public static void setPkgName(Context context) {
        if (context == null) {
            return;
        }
        sPkgName = context.getPackageName();
    }

    /**
     * Calls notifyExternalMpAppServiceStop through reflection, but only while the MP switch is on.
     * Reflection failures and a null manager instance are ignored apart from a log line.
     */
    private static void stopMpNetServer() {
        HwLogUtil.i(TAG, "stopMpNetServer enter ");
        if (!sIsMpSwitchOn) {
            HwLogUtil.w(TAG, "stopMpNetServer mpswitch " + sIsMpSwitchOn);
            return;
        }

        try {
            Class<?> notifyManager = Class.forName(EMCOMGREXT_CLASS);
            if (sPkgName == null) {
                HwLogUtil.w(TAG, "stopNetServer, mPkgName null");
            }
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(PARAM_PACKEGE_NAME, sPkgName);

            String pkgJson = jsonObj.toString();
            Method method = notifyManager.getMethod("notifyExternalMpAppServiceStop", String.class);
            Method getInstanceMethod = notifyManager.getMethod("getInstance");
            Object rptManager = getInstanceMethod.invoke(null);
            if (rptManager == null) {
                return;
            }
            method.invoke(rptManager, pkgJson);
        } catch (ClassNotFoundException e) {
            HwLogUtil.w(TAG, "stopNetServer catch ClassNotFoundException");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException |
                JSONException e) {
            HwLogUtil.w(TAG, "stopNetServer involke method exception");
        }
    }

    /**
     * Mirrors stopMpNetServer with notifyExternalMpAppServiceStart. It runs for each started call
     * and for every switch change while calls exist, so the start notice can be sent more than
     * once.
     */
    private static void startMpNetServer() {
        HwLogUtil.i(TAG, "StartNetServer enter");
        if (!sIsMpSwitchOn) {
            HwLogUtil.w(TAG, "StartNetServer mpswitch " + sIsMpSwitchOn);
            return;
        }

        try {
            Class<?> notifyManager = Class.forName(EMCOMGREXT_CLASS);
            if (sPkgName == null) {
                HwLogUtil.w(TAG, "StartNetServer, mPkgName null");
            }
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(PARAM_PACKEGE_NAME, sPkgName);
            String pkgJson = jsonObj.toString();
            Method method = notifyManager.getMethod("notifyExternalMpAppServiceStart", String.class);
            Method getInstanceMethod = notifyManager.getMethod("getInstance");
            Object rptManager = getInstanceMethod.invoke(null);
            if (rptManager == null) {
                return;
            }
            method.invoke(rptManager, pkgJson);
        } catch (ClassNotFoundException e) {
            HwLogUtil.w(TAG, "StartNetServer ClassNotFoundException occured");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException |
                JSONException e) {
            HwLogUtil.w(TAG, "StartNetServer involke method exception");
        }
    }
}
