/*
 * Runs two native login sessions, a main one and an RCS one, and relays their results to
 * registered callbacks. login and rcsLogin check the user info, write it into native config,
 * allocate a native login object and send it a login message. The native layer answers through
 * loginCallBack, which decodes each message's states and error fields, picks the session by object
 * id, and calls the matching state-change and error handlers. Those handlers copy TRS policy,
 * tokens and key material from native config into shared preferences. Between login and logout,
 * network events become netChange calls. Both sessions share userInfo, and object ids are freed
 * and allocated while holding the service's monitor.
 */
package com.huawei.caas.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.HwWorkMode;
import com.huawei.caas.KeepAliveService;
import com.huawei.caas.common.CaasCookieManager;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.model.TrsPolicyModel;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.NetUtils;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.net.HwNetNotifyManager;
import com.huawei.caas.net.NetStateListener;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.AccountIdEntity;
import com.huawei.caas.voipmgr.resource.ResourceFileUtil;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspLogin;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HwLoginService implements HwLoginApi.ICaasLoginService {
    private static final String LOG_TAG = "HwLoginService";

    /**
     * An allocated native login object has a positive id, and 0 means no object. The code checks
     * emptiness with != INVALID_UOBJ_ID and checks > 0 before freeing.
     */
    private static final int INVALID_UOBJ_ID = 0;

    /**
     * Seconds taken off the native token lifetime before computing the stored expiry, so the saved
     * expiry falls one hour earlier than the native one. For example, a lifetime of 7200 s is
     * stored as now + 3600 s.
     */
    private static final int TIME_OFFSET_ONE_HOUR = 3600;

    // msg秘钥对生命周期是30天，本地时间戳用以计算是否已经过期
    private static final long MSG_KEY_PAIR_TIMEOUT = 30 * 24 * 3600 * 1000L;

    /**
     * Least number of parts an "key_version" entry must split into on "_" before setCloudPubKey
     * accepts it.
     */
    private static final int PUBLIC_KEY_STR_ARR_SIZE = 2;

    /**
     * Native object of the main session. It is written inside synchronized blocks, but
     * sendUspNotifyMessage, workStateNotify and the dual-link methods read it without a lock.
     * volatile makes those reads see the latest write.
     */
    private volatile int loginObjId = INVALID_UOBJ_ID;

    /**
     * Native object of the RCS session. findLoginModule compares each message's source and
     * destination ids with it to route the message to the RCS handlers instead of the main ones.
     */
    private volatile int rcsLoginObjId = INVALID_UOBJ_ID;

    private Context context;

    /**
     * User info from the most recent login or rcsLogin call, shared by both sessions. rcsLogin
     * overwrites it. logout clears it, and rcsLogout clears it only when no main object exists.
     */
    private HwUserInfo userInfo;

    /**
     * Set when the main session reaches state 1. Cleared by logout and by a CIM kickout in
     * loginCallBack.
     */
    private volatile boolean isEverLoginSuccess = false;

    /**
     * Makes tryUseBeforeSignatureKey restore stored keys at most once per service instance. The
     * flag is set even when the restore attempt fails.
     */
    private boolean mHasLoginBefore = false;

    /**
     * Most recent new-state value native reported for the main session. Only findLoginModule
     * writes it, and isLogin treats the value 1 as logged in.
     */
    private int loginState = 0;

    private int rcsLoginState = 0;

    /**
     * The receiver is registered once and unregistered only when it is registered. Android throws
     * IllegalArgumentException when unregistering a receiver that was never registered.
     */
    private boolean isLanguageChangeReceiverRegistered = false;

    /**
     * The notify loops walk this list from last to first. A callback that removes itself during
     * notification then shifts only entries that were already visited.
     */
    private List<ILoginCallback> callBackList = new ArrayList<>();

    /**
     * Walked with a for-each loop in notifyCloudCapbilityChanged. A listener must not add or
     * remove listeners from inside onCapabilityChanged, because that loop would throw
     * ConcurrentModificationException.
     */
    private List<ICloudCapabilityListener> mCloudCapabilityListeners = new ArrayList<>();

    private List<ILoginCallback> rcsCallBackList = new ArrayList<>();

    /**
     * Registered on the first main-session move from state 3 to 1 and unregistered in logout. On a
     * locale change it downloads tone resources for the new language, unless the tone resources
     * already exist.
     */
    private BroadcastReceiver languageChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a context or intent cannot be checked for resources, so it is
            // ignored.
            if (context == null || intent == null) {
                return;
            }
            String action = intent.getAction();
            HwLogUtil.i(LOG_TAG, String.format(Locale.ROOT, "language changed,action: %s", action));
            if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                // Tone resources already on disk are kept, so a language switch downloads nothing
                // new.
                if (ResourceFileUtil.checkToneResExist(context)) {
                    HwLogUtil.i(LOG_TAG, "tone resources exist");
                    return;
                }
                String languageCode = context.getResources().getConfiguration().locale.getLanguage();
                HwLogUtil.i(LOG_TAG, "Language change: " + languageCode);
                HwVoipManager.getInstance().getToneRes(languageCode);
            }
        }
    };

    /**
     * From construction on, native login messages for this solution reach loginCallBack. The
     * IP-change receiver is also registered here, before any login is made.
     */
    public HwLoginService(Context context) {
        this.context = context;
        UspLogin.setCallback(HwCaasEngine.getSolutionId(), loginCallBack);
        HwNetNotifyManager.getInstance().registerIpChangedReceiver(context);
    }

    /**
     * set callback interface for login service
     *
     * @param callback
     */
    @Override
    public void setCallBack(ILoginCallback callback) {
        // Neither null nor duplicates are checked. A callback added twice is notified twice, and a
        // null entry would fail in the notify loops.
        callBackList.add(callback);
    }

    /**
     * set config for TRS
     *
     * @param configPriority TRS=0, Connector=1
     * @param configType
     * @param config
     * @return 0: Success, Other value: Failure
     */
    @Override
    public int setConfig(int configPriority, int configType, String config) {
        // An empty config is rejected with 1 before the priority is looked at.
        if (TextUtils.isEmpty(config)) {
            return 1;
        }

        // Priority 0 stores the config through the TRS setter and 1 through the connector setter.
        // Any other priority stores nothing and still returns 0.
        switch (configPriority) {
            case 0:
                return HwLoginUtil.setCfgTrs(configType, config);
            case 1:
                return HwLoginUtil.setCfgConnector(configType, config);
            default:
                break;
        }
        return 0;
    }

    @Override
    public void setRcsCallBack(ILoginCallback callback) {
        // Works like setCallBack, but for callbacks that the RCS handlers notify.
        rcsCallBackList.add(callback);
    }

    /**
     * unset callback interface for login service
     *
     * @param callback
     */
    @Override
    public void unSetCallBack(ILoginCallback callback) {
        // List.remove(Object) removes only the first matching entry, so a callback added twice
        // stays registered once.
        callBackList.remove(callback);
    }

    @Override
    public void unSetRcsCallBack(ILoginCallback callback) {
        rcsCallBackList.remove(callback);
    }

    /**
     * add cloud capability changed callback interface for login service
     *
     * @param listener
     */
    @Override
    public void addCloudCapabilityListener(ICloudCapabilityListener listener) {
        // Null is rejected because notifyCloudCapbilityChanged calls every listener directly.
        if (listener == null) {
            HwLogUtil.e(LOG_TAG, "addCloudCapabilityListener: listener is null, return.");
            return;
        }
        mCloudCapabilityListeners.add(listener);
    }

    /**
     * remove cloud capability changed callback interface for login service
     *
     * @param listener
     */
    @Override
    public void removeCloudCapabilityListener(ICloudCapabilityListener listener) {
        mCloudCapabilityListeners.remove(listener);
    }

    /**
     * Sub-errors 32 and 49 first re-read the native TRS access flag into preferences. Every
     * callback then gets onError. Sub-error 10 also triggers onHeartBeatTimeout, and sub-error 161
     * with reason 102 also triggers onLogin(1, reason). That last case is the one login() raises
     * for invalid user info.
     */
    private void onError(int errPara, int subErrPara, int reason, String desc) {
        if (subErrPara == 32 || subErrPara == 49) {
            updateTrsAccess();
        }

        // Iterates backwards so that callbacks removing themselves during onError do not cause
        // entries to be skipped.
        for (int i = callBackList.size() - 1; i >= 0; i--) {
            ILoginCallback tmpCallBack = callBackList.get(i);
            tmpCallBack.onError(subErrPara, reason, desc);
            switch (subErrPara) {
                case 10:
                    tmpCallBack.onHeartBeatTimeout();
                    break;
                case 161:
                    if (reason == 102) {
                        tmpCallBack.onLogin(1, reason);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * RCS counterpart of onError, with the same sub-error handling on rcsCallBackList. Afterwards
     * it reports an event 151 on channel 5.
     */
    private void onRcsError(int errPara, int subErrPara, int reason, String desc) {
        HwLogUtil.i(LOG_TAG, "onRcsError Entered: ");
        if (subErrPara == 32 || subErrPara == 49) {
            updateTrsAccess();
        }

        for (int i = rcsCallBackList.size() - 1; i >= 0; i--) {
            ILoginCallback tmpCallBack = rcsCallBackList.get(i);
            tmpCallBack.onError(subErrPara, reason, desc);
            switch (subErrPara) {
                case 10:
                    tmpCallBack.onHeartBeatTimeout();
                    break;
                case 161:
                    if (reason == 102) {
                        tmpCallBack.onLogin(1, reason);
                    }
                    break;
                default:
                    break;

            }
        }

        EventEntity event;
        // The event sub-code depends only on errPara: 10 gives 43 and every other value gives 42.
        // The reason and description are passed through unchanged.
        if (errPara == 10) {
            event = new EventEntity(151, 43, reason, desc);

        } else {
            event = new EventEntity(151, 42, reason, desc);

        }
        EventReporter.getInstance().report(5, event);
    }

    /**
     * Errors of the minor module are only logged. No callback is notified.
     */
    private void onMinorError(int errPara, int subErrPara, int reason, String desc) {
        HwLogUtil.i(LOG_TAG, "onMinorError : " + errPara + " " + subErrPara + " reason: " + reason);
    }

    /**
     * Runs TRS info refresh before anything else, so the persisted route policy is current by the
     * time callbacks hear of the state change.
     */
    private void onStateChange(int oldState, int newState, int reason) {
        updateTrsInfo();
        // The intercept flag survives only states 3, 1 and 5. Any other new state clears it, so a
        // later push login for the same user is no longer dropped by login().
        if (newState != 3 && newState != 1 && newState != 5) {
            mNeedInterceptLoginReq = false;
        }
        // On entering state 1, the handler runs these steps in order: marks ever-success,
        // optionally sends notify 1001, starts keep-alive, refreshes the token, clears the login
        // mode, then syncs the TRS MeeTime config, emergency config, RSA keys and signature keys.
        if (newState == 1) {
            isEverLoginSuccess = true;
            final UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
            // A value of 3 in config item 13 sends notify 1001. That is the same notify login()
            // sends for a push login made while a login is already in progress.
            int networkSwitch = uspCfg.getUint(13);
            if (networkSwitch == 3) {
                sendUspNotifyMessage(1001);
            }
            KeepAliveService.startKeepAlive(context, 1);

            // The communication token is refreshed only when the user info carries an auth code.
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getAuthCode())) {
                updateComToken();
            }
            // The login mode is cleared both in memory and in native config items 103 and 141 once
            // the session is up.
            if (userInfo != null) {
                HwLogUtil.i(LOG_TAG, "login success, need to clear login mode.");
                userInfo.setLoginMode("");
                UspCfg.setString(HwCaasEngine.getInitialInstanceId(), 16, 103, "");
                UspCfg.setString(HwCaasEngine.getInitialInstanceId(), 16, 141, "");
            }
            updateTrsMeetimeCfg();
            updateTrsEmergencyCfg();
            updateRsaKeyCfg();
            tryUpdateSignatureKey();
            if (HwVoipManager.getInstance() != null) {
                HwVoipManager.getInstance().checkEncryptInfo();
            }
            SharedPreferencesUtils.setSkipRsaGenerateKey(context, 1);
        } else if (oldState == 1) {
            KeepAliveService.stopKeepAlive(context, 1);
        } else {
            HwLogUtil.d(LOG_TAG, "MeeSTC Invalid condition, newStatus = " + newState + ", oldStatus = " + oldState);
        }

        // Each callback gets the new-style onLoginStateChange first and then the legacy onLogin or
        // onLogout calls.
        for (int i = callBackList.size() - 1; i >= 0; i--) {
            ILoginCallback tmpCallBack = callBackList.get(i);

            tmpCallBack.onLoginStateChange(newState, oldState, reason);

            // Compatible with the old non-state handling
            processWithOldState(tmpCallBack, oldState, newState, reason);
        }
    }

    /**
     * Writes the message both to the log and as a SIGNIN trace point, so login decisions appear in
     * traces.
     */
    private void printLoginLog(String msg) {
        HwLogUtil.i(LOG_TAG, msg);
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.SIGNIN,
                CaasTracePoint.build(CaasTracePoint.TypeEnum.NORMAL, "login")
                        .setFuncName("HwLoginService#addLoginCaasPoint")
                        .setDesc(msg));
    }

    /**
     * Turns a state change into the legacy callbacks. From old state 3, a new state of 1 gives
     * onLogin(0) and any other gives onLogin(1). From old state 4, a new state of 2 frees the
     * object and gives onLogout(0), and any other gives onLogout(1). Other old states produce no
     * legacy call.
     */
    private void processWithOldState(ILoginCallback tmpCallBack, int oldState, int newState, int reason) {
        if (oldState == 3) {
            if (newState == 1) {
                tmpCallBack.onLogin(0, reason);

                // This runs once per callback in the loop, so the flag check keeps the receiver
                // registered only once.
                IntentFilter languageChangedIntentFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
                if (!isLanguageChangeReceiverRegistered) {
                    context.registerReceiver(languageChangeReceiver, languageChangedIntentFilter);
                    isLanguageChangeReceiverRegistered = true;
                }

                // The return ends this helper for the current callback only. onStateChange still
                // goes on to the remaining callbacks.
                if (ResourceFileUtil.checkToneResExist(context)) {
                    return;
                }
                String language = context.getResources().getConfiguration().locale.getLanguage();
                if (HwVoipManager.getInstance() == null) {
                    HwLogUtil.e(LOG_TAG, "getToneRes instance is null.");
                    return;
                }
                HwVoipManager.getInstance().getToneRes(language);

            } else {
                tmpCallBack.onLogin(1, reason);
            }
        } else if (oldState == 4) {
            if (newState == 2) {
                // login() frees and allocates this id under the same lock. Zeroing it afterwards
                // means that only the first callback in the loop frees the object, and the later
                // ones skip the free.
                synchronized (HwLoginService.this) {
                    if (loginObjId > 0) {
                        UspLogin.objFree(loginObjId);
                        loginObjId = 0;
                    }
                }
                tmpCallBack.onLogout(0, reason);
            } else {
                tmpCallBack.onLogout(1, reason);
            }
        } else {
            HwLogUtil.d(LOG_TAG, "MeePrc Invalid condition, oldStatus = " + oldState);
        }
    }

    /**
     * Sorts each message by module: a message whose source or destination id equals rcsLoginObjId
     * is RCS (1), and any other is main (2). The message's new status is written to that module's
     * state field before any handler runs.
     */
    private int findLoginModule(UspMessage message) {
        int newStatus = message.getUint(15, 0);
        int module;

        if (message.getSrcResId() == rcsLoginObjId || message.getDstResId() == rcsLoginObjId) {
            rcsLoginState = newStatus;
            HwLogUtil.i(LOG_TAG, String.format(Locale.ROOT, "RCSLOGIN loginstate: %d", newStatus));
            module = 1;
        } else {
            loginState = newStatus;
            HwLogUtil.i(LOG_TAG, String.format(Locale.ROOT, "MEELOGIN loginstate: %d", newStatus));
            module = 2;
        }
        return module;
    }

    /**
     * State changes of the minor module are only logged.
     */
    private void onMinorStateChange(int oldState, int newState, int reason) {
        HwLogUtil.i(LOG_TAG, "onMinorStateChange from " + oldState + " -> " + newState);
    }

    /**
     * RCS counterpart of onStateChange. It has no intercept flag and no legacy helper. From old
     * state 4, it treats new states 2 and 0 as a successful logout, while the main session accepts
     * only 2.
     */
    private void onRcsStateChange(int oldState, int newState, int reason) {
        HwLogUtil.i(LOG_TAG, "onRcsStateChange Entered: ");

        updateTrsInfo();

        if (newState == 1) {
            // Uses the same keep-alive type 1 as the main session, so entering state 1 on either
            // session starts it.
            KeepAliveService.startKeepAlive(context, 1);

            if (userInfo != null && !TextUtils.isEmpty(userInfo.getAuthCode())) {
                updateRcsComToken();
            }
            // The RCS policy is written only when the native RCS version is non-empty and differs
            // from the stored one.
            updateTrsRcsCfg();
        } else if (oldState == 1) {
            KeepAliveService.stopKeepAlive(context, 1);
        } else {
            HwLogUtil.d(LOG_TAG, "RcsSTC-1 Invalid condition.");
        }

        for (int i = rcsCallBackList.size() - 1; i >= 0; i--) {
            ILoginCallback tmpCallBack = rcsCallBackList.get(i);

            tmpCallBack.onLoginStateChange(newState, oldState, reason);

            if (oldState == 3) {
                if (newState == 1) {
                    tmpCallBack.onLogin(0, reason);
                } else {
                    tmpCallBack.onLogin(1, reason);
                }
            } else if (oldState == 4) {
                if (newState == 2 || newState == 0) {
                    // rcsLogin frees and allocates under the same lock. Zeroing the id makes only
                    // the first callback in the loop free the object.
                    synchronized (HwLoginService.this) {
                        if (rcsLoginObjId > 0) {
                            UspLogin.objFree(rcsLoginObjId);
                            rcsLoginObjId = 0;
                        }
                    }
                    tmpCallBack.onLogout(0, reason);
                } else {
                    tmpCallBack.onLogout(1, reason);
                }
            } else {
                HwLogUtil.d(LOG_TAG, "RcsSTC-2 Invalid condition.");
            }
        }
    }

    /**
     * Acts only when native config item 70 equals 1. It refreshes the access flag, saves the route
     * policy built from config, and then resets item 70 to 0. Later state changes skip this work
     * until native sets the flag again.
     */
    private void updateTrsInfo() {
        HwLogUtil.i(LOG_TAG, "updateTrsInfo in process.");
        UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        int updateFlag = uspCfg.getUint(70);

        if (1 != updateFlag) {
            HwLogUtil.i(LOG_TAG, String.format(Locale.ROOT, "updateTrsInfo no need to update trs info with flag: %d",
                    updateFlag));
            return;
        }

        updateTrsAccess();

        SharedPreferencesUtils.saveTrsRoutePolicy(context, buildTrsPolicyModelForRoute(uspCfg));

        // 更新完成后清除UPDATE_FLAG
        uspCfg.setUint(70, 0);
    }

    /**
     * 将底层配置中的TRS访问标记保存到本地
     */
    private void updateTrsAccess() {
        // Copies the native access value (item 49) into preferences exactly as it is, with no
        // mapping.
        final UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        int accessType = uspCfg.getUint(49);
        SharedPreferencesUtils.saveTrsAccess(context, accessType);
        HwLogUtil.i(LOG_TAG, String.format(Locale.ROOT, "updateTrsAccess trsAccess: %d", accessType));
    }

    /**
     * Maps the boolean to the stored access value: true gives 0 and false gives 1. updateTrsRoute
     * calls it with true when no main object exists.
     */
    private void updateTrsAccess(boolean isOnlineTrs) {
        int trsAccess;
        if (isOnlineTrs) {
            trsAccess = 0;
        } else {
            trsAccess = 1;
        }
        SharedPreferencesUtils.saveTrsAccess(context, trsAccess);
        HwLogUtil.i(LOG_TAG, String.format(Locale.ROOT, "updateTrsAccess canAccess: %b", isOnlineTrs));
    }

    /**
     * Compares the native emergency-call config version (item 100) with the stored version. On a
     * mismatch, it asks the VoIP manager to update and then stores the new version. When the
     * manager is missing, the version is not stored, so the next successful login tries again.
     */
    private void updateTrsEmergencyCfg() {
        HwLogUtil.i(LOG_TAG, "updateTrsEmergencyCfg in process.");
        final UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        int emergencyCallCfgVersion = uspCfg.getUint(100);
        int localEmgVersion = SharedPreferencesUtils.getEmergencyCallCfgVersion(context);
        if (emergencyCallCfgVersion != localEmgVersion) {
            HwLogUtil.i(LOG_TAG, "update emergency call config");
            if (HwVoipManager.getInstance() == null) {
                HwLogUtil.e(LOG_TAG, "updateTrsEmergencyCfg instance is null");
                return;
            }
            HwVoipManager.getInstance().updateEmergencyCallCfg();
            SharedPreferencesUtils.saveEmergencyCallCfgVersion(context, emergencyCallCfgVersion);
        }

    }

    /**
     * 国家码变化时更新与TRS交互的路由信息
     */
    private void updateTrsRoute() {
        // Compares the stored country ISO with the current one. On a change, it persists the new
        // country and either clears native item 49 and sends notify 1002 to the main object, or
        // stores access 0 when no object exists. On no change, it only refreshes the in-memory
        // country.
        String lastCountryIso = SharedPreferencesUtils.getCountryIso(context);
        HwLoginCountry loginCountry = HwLoginCountry.getCountry(context);
        String nowCountryIso = loginCountry.getCountryIso();
        if (!lastCountryIso.equals(nowCountryIso)) {
            HwLogUtil.i(LOG_TAG, "updateTrsRoute, countryIso changed.");
            updateLoginCountry(loginCountry);
            if (loginObjId != INVALID_UOBJ_ID) {
                sendMsgToUpdateTrs();
            } else {
                updateTrsAccess(true);
            }
        } else {
            HwLoginCountry.setCountry(loginCountry);
        }
    }

    /**
     * 登陆CAAS成功后，更新TRS的相关配置
     */
    private void updateTrsMeetimeCfg() {
        // Skips all work unless ifMeeTimeCfgNeedUpdate finds a reason. When it does find one, the
        // policy is saved below even if capabilities are unchanged.
        if (!ifMeeTimeCfgNeedUpdate()) {
            HwLogUtil.i(LOG_TAG, "updateTrsMeetimeCfg no need to update meetime cfg");
            return;
        }

        final UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        String supportVOLTE = uspCfg.getString(92);
        String localSupportVOLTE = SharedPreferencesUtils.getSupportCallService(context);
        String supportClouMSG = uspCfg.getString(93);
        String localSupportCloudMSG = SharedPreferencesUtils.getSupportMsgService(context);
        // The cached cloud capability is dropped and listeners are told only when item 92 or 93
        // differs from its stored value. TextUtils.equals counts two nulls as equal.
        if (!TextUtils.equals(localSupportVOLTE, supportVOLTE)
                || !TextUtils.equals(localSupportCloudMSG, supportClouMSG)) {
            HwLogUtil.i(LOG_TAG, "updateTrsMeetimeCfg clear cache and notify cloud cap changed..");
            SharedPreferencesUtils.removeCapablityCloud(context);
            notifyCloudCapbilityChanged();
        }
        SharedPreferencesUtils.saveTrsMeetimePolicy(context, TrsPolicyModel.loadFromUgpCfg(uspCfg));
    }

    /**
     * Returns true at the first of these reasons: a force flag in item 144, a native version (item
     * 90) that is empty or differs from the stored one, or a missing cached field. Example: with
     * equal versions, 4 max participants, quic 0, all three strings set and a keep-alive of 30, it
     * returns false.
     */
    private boolean ifMeeTimeCfgNeedUpdate() {
        final UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        int uiForceUpdate = uspCfg.getUint(144);
        if (uiForceUpdate == 1) {
            HwLogUtil.i(LOG_TAG, "Need to update meetime cfg because of the forceUpdate flag");
            // The force flag is used up here, so it causes only one update.
            uspCfg.setUint(144, 0);
            return true;
        }

        final String localTrsVersion = SharedPreferencesUtils.getMeetimeConfigVersion(context);
        final String trsVersion = uspCfg.getString(90);
        // An empty native version always counts as changed, so the policy is saved again on every
        // success until native provides a version.
        if (TextUtils.isEmpty(trsVersion) || !trsVersion.equals(localTrsVersion)) {
            HwLogUtil.i(LOG_TAG, "updateTrsMeetimeCfg need to update meetime cfg, version changed");
            return true;
        } else {
            if (SharedPreferencesUtils.getMaxParticipantsNum(context) <= 0) {
                HwLogUtil.i(LOG_TAG, "updateTrsMeetimeCfg need to update meetime cfg");
                return true;
            }

            if (SharedPreferencesUtils.getSupportQuic(context) < 0) {
                HwLogUtil.i(LOG_TAG, "need to update meetime cfg because of support quic");
                return true;
            }

            if (TextUtils.isEmpty(SharedPreferencesUtils.getCallOptCapability(context))) {
                HwLogUtil.i(LOG_TAG, "Need to update meetime cfg because of the CallOptCapability");
                return true;
            }

            if (TextUtils.isEmpty(SharedPreferencesUtils.getDualLinkCapability(context))) {
                HwLogUtil.i(LOG_TAG, "Need to update meetime cfg because of the CallOptCapability");
                return true;
            }

            if (TextUtils.isEmpty(SharedPreferencesUtils.getTemperatureControl(context))) {
                HwLogUtil.i(LOG_TAG, "Need to update meetime cfg because of the temperatureControl");
                return true;
            }

            if (SharedPreferencesUtils.getCallKeepAliveTime(context) == 0) {
                HwLogUtil.i(LOG_TAG, "Need to update meetime cfg because of the rtxKeepAliveTimeInSecond");
                return true;
            }
        }
        return false;
    }

    private void updateTrsRcsCfg() {
        HwLogUtil.i(LOG_TAG, "updateTrsRcsCfg in process.");
        final UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        String localRcsVersion = SharedPreferencesUtils.getRcsConfigVersion(context);
        String rcsVersion = uspCfg.getString(91);
        // Unlike the MeeTime check, an empty native RCS version means no update.
        if (TextUtils.isEmpty(rcsVersion) || rcsVersion.equals(localRcsVersion)) {
            HwLogUtil.i(LOG_TAG,
                    String.format(Locale.ROOT, "updateTrsRcsCfg no need to update rcs cfg, version: %s", rcsVersion));
        } else {
            SharedPreferencesUtils.saveTrsRcsPolicy(context, buildTrsPolicyModelForRcs(uspCfg));
        }
    }

    /**
     * 登陆CAAS成功后，保存底层生成的RSA秘钥对
     */
    private void updateRsaKeyCfg() {
        final UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        // Both halves must decode from items 115 and 116. If either is missing, nothing is stored,
        // so a stored pair is never half replaced.
        byte[] rsaPublicKey = uspCfg.getDecByteArray(115);
        byte[] rsaPrivateKey = uspCfg.getDecByteArray(116);
        if (rsaPrivateKey == null || rsaPublicKey == null) {
            HwLogUtil.e(LOG_TAG, "no rsa key generated, may use ecdh key");
            return;
        }

        SharedPreferencesUtils.saveRsaPublicKey(context, new String(rsaPublicKey, StandardCharsets.UTF_8));
        SharedPreferencesUtils.saveRsaPrivateKey(context, new String(rsaPrivateKey, StandardCharsets.UTF_8));
    }

    /**
     * Encrypts the native RCS token from item 77 and stores an expiry of now + (item 78 − 3600)
     * seconds, in milliseconds. Example: a lifetime of 86400 gives now + 82800 s. A lifetime under
     * an hour gives an expiry already in the past.
     */
    private void updateRcsComToken() {
        final UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        String rcsComToken = CaasSecurityManager.encrypt(
                UspCfg.getDecByteArray(HwCaasEngine.getInitialInstanceId(), 16, 77));
        int tokenExpire = uspCfg.getUint(78);

        tokenExpire -= TIME_OFFSET_ONE_HOUR;
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, tokenExpire);
        long second = calendar.getTimeInMillis();

        // An empty encrypted token leaves the stored token and expiry unchanged.
        final boolean valid = !TextUtils.isEmpty(rcsComToken) && 0 != second;
        if (!valid) {
            return;
        }

        SharedPreferencesUtils.saveRcsComToken(context, rcsComToken);
        SharedPreferencesUtils.saveRcsComTokenExpiry(context, second);
        HwLogUtil.i(LOG_TAG, String.format(Locale.ROOT, "updateRcsComToken communication token updated: %s",
                rcsComToken));
    }

    /**
     * Syncs signature material from native config into encrypted preferences: the key pair and
     * cloud signature, the cloud public-key map, and the current cloud key version.
     * tryUseBeforeSignatureKey reads these on the next first login.
     */
    private void tryUpdateSignatureKey() {
        HwLogUtil.i(LOG_TAG, "tryUpdateSignatureKey", true);
        final UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);

        String pubKey = uspCfg.getString(118);
        byte[] priKeyData = uspCfg.getDecByteArray(119);
        String priKey = "";
        // A private key that fails to decode is stored as an encrypted empty string. The next
        // restore attempt then finds it empty and clears the safe info.
        if (priKeyData != null) {
            priKey = new String(priKeyData, StandardCharsets.UTF_8);
        }

        String cloudSignature = uspCfg.getString(122);
        String localCloudSignature = CaasSecurityManager.decrypt(SharedPreferencesUtils.getSignatureByCloud(context));

        // A new pair is saved only when the stored signature is missing or differs from item 122.
        // The creation time is reset to now, which starts the window that tryUseBeforeSignatureKey
        // checks.
        if (TextUtils.isEmpty(localCloudSignature) || !localCloudSignature.equals(cloudSignature)) {
            SharedPreferencesUtils.setSignaturePubKey(context, CaasSecurityManager.encrypt(pubKey));
            SharedPreferencesUtils.setSignaturePriKey(context, CaasSecurityManager.encrypt(priKey));
            SharedPreferencesUtils.setSignatureKeyCreateTime(context, System.currentTimeMillis());
            SharedPreferencesUtils.setSignatureByCloud(context, CaasSecurityManager.encrypt(cloudSignature));
            HwLogUtil.i(LOG_TAG, "Save new signature by cloud", true);
        }

        int cloudPubkeyMaxVer = uspCfg.getUint(123);

        HwLogUtil.i(LOG_TAG, "Save max cloud public key ver" + cloudPubkeyMaxVer, true);

        int maxVer = SharedPreferencesUtils.getMaxCloudPubKeyVer(context);
        // The map is rebuilt only for a non-zero max version that differs from the stored one. For
        // max version 3 it becomes "k3_3;k2_2;k1_1;", where kN is array item 120 at index N−1.
        // setCloudPubKey parses this format back.
        if (cloudPubkeyMaxVer != 0 && maxVer != cloudPubkeyMaxVer) {
            HwLogUtil.i(LOG_TAG, "before max public key ver:" + maxVer + " after: " + cloudPubkeyMaxVer);
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = cloudPubkeyMaxVer; i > 0; i--) {
                String tmpStr = uspCfg.arrayGetString(120, i - 1);
                stringBuilder.append(tmpStr);
                stringBuilder.append("_");
                stringBuilder.append(i);
                stringBuilder.append(";");
            }
            SharedPreferencesUtils.setCloudPubKeyMap(context, CaasSecurityManager.encrypt(stringBuilder.toString()));
            SharedPreferencesUtils.setMaxCloudPubKeyVer(context, cloudPubkeyMaxVer);
        }

        int cloudPubKeyVer = uspCfg.getUint(121);
        HwLogUtil.i(LOG_TAG, "Save cloud pub key ver" + cloudPubKeyVer, true);
        // A version of 0 is never stored, so an earlier non-zero version stays in place.
        if (cloudPubKeyVer != 0) {
            SharedPreferencesUtils.setCloudPubKeyVer(context, cloudPubKeyVer);
        }
    }

    /**
     * On the first login of this instance, restores a stored key pair into native config so that
     * native reuses it. Restoring needs a creation time within MSG_KEY_PAIR_TIMEOUT and all four
     * stored values. If any value is empty, the safe info is cleared and native generates fresh
     * keys.
     */
    private void tryUseBeforeSignatureKey() {
        if (mHasLoginBefore) {
            HwLogUtil.i(LOG_TAG, "Has login do not use before signature", true);
            return;
        }
        // Set before the checks, so neither a timeout nor a failed restore is retried on later
        // logins.
        mHasLoginBefore = true;
        // A creation time of 0 means the pair was never saved. An age above 2,592,000,000 ms,
        // which is 30 days, also counts as expired.
        long createTime = SharedPreferencesUtils.getSignatureKeyCreateTime(context);
        long currentTime = System.currentTimeMillis();
        // key过期，还是使用底层生成新的key对
        if (createTime == 0 || currentTime - createTime > MSG_KEY_PAIR_TIMEOUT) {
            HwLogUtil.w(LOG_TAG, "Time out create new key in native", true);
            return;
        }

        String pubKey = CaasSecurityManager.decrypt(SharedPreferencesUtils.getSignaturePubKey(context));
        String priKey = CaasSecurityManager.decrypt(SharedPreferencesUtils.getSignaturePriKey(context));
        String cloudSignature = CaasSecurityManager.decrypt(SharedPreferencesUtils.getSignatureByCloud(context));
        String cloudPublickKeyStr = CaasSecurityManager.decrypt(SharedPreferencesUtils.getCloudPubKeyMap(context));

        HwLogUtil.i(LOG_TAG, "try use before key pair", true);
        if (TextUtils.isEmpty(pubKey) || TextUtils.isEmpty(priKey) || TextUtils.isEmpty(cloudSignature) ||
                TextUtils.isEmpty(cloudPublickKeyStr)) {
            HwLogUtil.w(LOG_TAG, "try use before key pair fail, clear keys!", true);
            HwLoginUtil.clearSafeInfo(context);
            return;
        }

        // 更新配置项
        final UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        uspCfg.setString(118, pubKey);
        uspCfg.setString(119, priKey);
        uspCfg.setString(122, cloudSignature);
        setCloudPubKey(cloudPublickKeyStr, uspCfg);

        int cloudPubKeyVer = SharedPreferencesUtils.getCloudPubKeyVer(context);

        uspCfg.setUint(121, cloudPubKeyVer);
        HwLogUtil.i(LOG_TAG, "really use before key pair", true);
    }

    /**
     * Splits the map on ";" and each entry on "_", storing part 0 at array index version − 1.
     * Example: "kA_2;kB_1;" puts kA at index 1 and kB at index 0. Entries with fewer than two
     * parts are skipped. A non-numeric version is logged and that entry is skipped.
     */
    private void setCloudPubKey(String keys, UspCfg uspCfg) {
        String[] tmpStrs = keys.split(";");
        for (String tmpStr : tmpStrs) {
            try {
                String[] itemValues = tmpStr.split("_");
                if (itemValues.length >= PUBLIC_KEY_STR_ARR_SIZE) {
                    uspCfg.arraySetString(120, Integer.parseInt(itemValues[1]) - 1, itemValues[0]);
                }
            } catch (NumberFormatException exception) {
                HwLogUtil.e(LOG_TAG, "getCloudPubKeyMap number format err");
            }
        }
    }

    /**
     * Main-session version of updateRcsComToken, using token item 28 and lifetime item 29 with the
     * same one-hour reduction.
     */
    private void updateComToken() {
        final UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        String comToken =
                CaasSecurityManager.encrypt(UspCfg.getDecByteArray(
                        HwCaasEngine.getInitialInstanceId(), 16, 28));
        int tokenExpire = uspCfg.getUint(29);

        tokenExpire -= TIME_OFFSET_ONE_HOUR;
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, tokenExpire);
        long second = calendar.getTimeInMillis();

        final boolean valid = !TextUtils.isEmpty(comToken) && 0 != second;
        if (!valid) {
            return;
        }

        SharedPreferencesUtils.saveComToken(context, comToken);
        SharedPreferencesUtils.saveComTokenExpiry(context, second);
        HwLogUtil.i(LOG_TAG, String.format(Locale.ROOT, "updateComToken communication token" + " updated: %s",
                comToken));
    }

    /**
     * Treats sub-errors 97, 99, 101 and 103 as a kickout. For the main module, executeKickOut then
     * clears the token and the common config.
     */
    private boolean isKickoutByCIM(int subErrCode) {
        return subErrCode == 97
                || subErrCode == 99
                || subErrCode == 101
                || subErrCode == 103;
    }

    /**
     * Resets native item 49 to 0 before sending notify 1002 to the main object.
     */
    private void sendMsgToUpdateTrs() {
        int instId = HwCaasEngine.getInitialInstanceId();
        new UspCfg(instId, 16).setUint(49, 0);

        sendUspNotifyMessage(1002);
    }

    /**
     * Reports a type-2 netChange unless ethernet is still connected, or the work mode is non-zero
     * while the main session is logged in.
     */
    private void notifyNetDisconnect(Context context) {
        if (NetUtils.isEtherNetConnected(context)) {
            HwLogUtil.i(LOG_TAG, "notifyNetDisconnect Ethernet is available:");
            return;
        }

        if (HwWorkMode.getWorkMode() != 0 && isLogin()) {
            HwLogUtil.i(LOG_TAG, String.format(Locale.ROOT, "notifyNetDisconnect skiped as login in DP mode"));
            return;
        }

        UspLogin.netChange(HwCaasEngine.getInitialInstanceId(), 2, 0, "", "", "",
                "", "");
    }

    private void notifyNetConnect(boolean mobileNetChanged) {
        if (context == null) {
            return;
        }

        if (mobileNetChanged) {
            notifyNetConnect();
        } else if (NetUtils.isEtherNetConnected(context)) {
            UspLogin.netChange(HwCaasEngine.getInitialInstanceId(), 1, 1, "0.0.0.0", "", "", "", "");
        }
    }

    /**
     * Skips the report in a non-zero work mode while logged in, and also when there is no active,
     * available network. A mobile network reports its IP, APN and a scene from the subtype. Any
     * other network, such as Wi-Fi, reports scene 0 with an empty IP.
     */
    private void notifyNetConnect() {
        if (context == null) {
            return;
        }

        if (HwWorkMode.getWorkMode() != 0 && isLogin()) {
            HwLogUtil.i(LOG_TAG, String.format(Locale.ROOT, "notifyNetConnect skiped as login in DP mode"));
            return;
        }

        NetworkInfo netInfo = NetUtils.getActiveNetworkInfo(context);
        if (netInfo == null) {
            return;
        }

        if (!netInfo.isAvailable()) {
            return;
        }

        String ip = "";
        String netType = "";
        int netScene = 0;
        String apn = "";

        if (NetUtils.isMobileNet(netInfo.getType())) {
            // 4G, HRPD, 3G ...
            ip = NetUtils.getIp(context);
            apn = NetUtils.getApn(context);
            int type = netInfo.getSubtype();
            // 3G CDMA subtypes give scene 8, LTE gives scene 20 with type "LTE", and every other
            // mobile subtype gives scene 5.
            if (NetUtils.is3gCdma(type)) {
                netScene = 8;
            } else if (type == TelephonyManager.NETWORK_TYPE_LTE) {
                netScene = 20;
                netType = "LTE";
            } else {
                netScene = 5;
            }
        }

        UspLogin.netChange(HwCaasEngine.getInitialInstanceId(), 1, netScene, ip,
                netType, apn, "", "");
    }

    private TrsPolicyModel buildTrsPolicyModelForRcs(UspCfg uspCfg) {
        TrsPolicyModel trsPolicyModel = new TrsPolicyModel();
        trsPolicyModel.setRcsMessageConfig(uspCfg.getString(76));
        trsPolicyModel.setRcsCfgVersion(uspCfg.getString(91));
        return trsPolicyModel;
    }

    /**
     * The connector IP, port, key and WSS URL are encrypted before storage, and the port is
     * converted to a string first. The counts, intervals and expiries are stored as plain
     * integers.
     */
    private TrsPolicyModel buildTrsPolicyModelForRoute(UspCfg uspCfg) {
        TrsPolicyModel trsPolicyModel = new TrsPolicyModel();
        trsPolicyModel.setConnectorIp(CaasSecurityManager.encrypt(uspCfg.getString(40)));
        trsPolicyModel.setConnectorPort(CaasSecurityManager.encrypt(String.valueOf(uspCfg.getUint(41))));
        trsPolicyModel.setConnectorKey(CaasSecurityManager.encrypt(UspCfg.getDecByteArray(
                HwCaasEngine.getInitialInstanceId(), 16, 42)));
        trsPolicyModel.setConnectorKeyGrpNum(uspCfg.getUint(43));
        trsPolicyModel.setConnectorExpire(uspCfg.getUint(44));
        trsPolicyModel.setConnectorRecInterval(uspCfg.getUint(46));
        trsPolicyModel.setConnectorRecCount(uspCfg.getUint(45));
        trsPolicyModel.setTrsRecInterval(uspCfg.getUint(47));
        trsPolicyModel.setTrsRecCount(uspCfg.getUint(48));
        trsPolicyModel.setTrsTimerExpire(uspCfg.getUint(50));
        trsPolicyModel.setRtxPolicy(uspCfg.getString(101));
        trsPolicyModel.setWssUrl(CaasSecurityManager.encrypt(UspCfg.getDecByteArray(HwCaasEngine.getInitialInstanceId(),
                16, 140)));
        return trsPolicyModel;
    }

    private void notifyCloudCapbilityChanged() {
        for (ICloudCapabilityListener listener : mCloudCapabilityListeners) {
            listener.onCapabilityChanged();
        }
    }

    @Override
    public int getLoginState() {
        // Reflects the last state native reported. findLoginModule updates it before any handler
        // or callback runs.
        return loginState;
    }

    @Override
    public int getRcsLoginState() {
        return rcsLoginState;
    }

    @Override
    public boolean isLogin() {
        // Only state 1 counts. States such as 3, which login() treats as in progress, return
        // false.
        return loginState == 1;
    }

    @Override
    public boolean isRcsLogin() {
        HwLogUtil.i(LOG_TAG, "onRcsStateChange Entered: ");
        return rcsLoginState == 1;
    }

    @Override
    public boolean isEverLoginSuccess() {
        return isEverLoginSuccess;
    }

    /**
     * Validates the input, starts network listening, then either sends a push notify, returns
     * early for a duplicate, or builds a new native login object. Returns 1 when the input is
     * invalid or allocation fails, 0 for a dropped duplicate, and otherwise the send result.
     */
    @Override
    public int login(HwUserInfo userInfo) {
        HwLogUtil.i(LOG_TAG, "login userInfo: " + userInfo, true);

        if (!HwLoginUtil.chechUserInfo(userInfo)) {
            // Running onError with sub-error 161 and reason 102 gives every callback both onError
            // and onLogin(1, 102), just like a native failure.
            onError(161, 161,
                    102,
                    "invalid login param");
            HwLogUtil.e(LOG_TAG, "login fail, userInfo is invalid");
            return 1;
        }

        if (this.context == null) {
            HwLogUtil.e(LOG_TAG, "context is null.");
            this.context = HwCaasEngine.getContext();
        }

        // Native item 128 of group 91 is set to 0 here and set to 1 in logout.
        UspCfg.setUint(HwCaasEngine.getInitialInstanceId(), 91, 128, 0);

        // 监听网络事件变化
        HwNetNotifyManager.getInstance().setIsStartLogin(true);
        HwNetNotifyManager.getInstance().recheckNetworkState();
        NetStateListener.getInst().startListenPhoneState(this.context);
        NetStateListener.getInst().registerNetworkConnectReceiver(this.context);
        // Network listening begins on every login call and is undone in logout.
        HwNetNotifyManager.getInstance().addNetEventListener(mNetEventChangeListener);

        KeepAliveService.updateActiveTime();

        if (!HwWorkMode.isDpServer()) {
            HwCaasUtil.applyForResourceUse("com.huawei.hwvoipservice", 3,
                    "user-MTM:cpu-user login");
        }

        if (context != null) {
            HwCaasUtil.applyForResourceUse(this.context.getPackageName(),
                    3, "user-MTM:cpu-user login");
        }

        // A push login (type 3), for any device type other than TV and smart home, made while the
        // main session is in state 3 or 1 only updates the push info and sends notify 1001. No new
        // object is created.
        if (userInfo.getDeviceType() != DeviceTypeEnum.TV_APP.value()
                && userInfo.getDeviceType() != DeviceTypeEnum.SMART_HOME_APP.value()
                && userInfo.getLoginType() == 3) {
            if (this.loginState == 3
                    || this.loginState == 1) {
                printLoginLog("user login is in process, notify hisign push sync.");
                // Call 底层更新用户信息
                HwLoginUtil.setCfgPushInfo(context, userInfo);
                return sendUspNotifyMessage(1001);
            }
        }

        // A repeat of the same user, without force, while the main session is in state 3 or 1 is
        // dropped with 0.
        if (!userInfo.getForceLogin() && userInfo.equalsInfo(this.userInfo)) {
            if (this.loginState == 3
                    || this.loginState == 1) {
                printLoginLog("user login is in process, abandon!");
                return 0;
            }
        }

        // A repeat without force that equalsInfoEx matches is dropped while the previous login was
        // a push login and the intercept flag is still set.
        if (!userInfo.getForceLogin() && userInfo.equalsInfoEx(this.userInfo)
                && this.userInfo.getLoginType() == 3 && mNeedInterceptLoginReq) {
            printLoginLog("user push login is in process, abandon!");
            return 0;
        }

        printLoginLog("normal login.");
        // start login
        synchronized (HwLoginService.this) {
            HwLoginUtil.updateGenerateRsaKeyCfg(this.context);
            this.userInfo = userInfo;
            mNeedInterceptLoginReq = true;
            HwLoginUtil.updateLocalInfo(this.context, userInfo);
            HwLoginUtil.setCfgUserInfo(this.context, userInfo);
            getOwnDevices();

            if (loginObjId > 0) {
                UspLogin.objFree(loginObjId);
                loginObjId = 0;
            }


            updateTrsRoute();
            // 登录前应该尝试用秘钥对使用有效期内秘钥对
            tryUseBeforeSignatureKey();

            HwLoginUtil.setCfgTrsPolicyInfo(this.context);
            int instId = HwCaasEngine.getInitialInstanceId();
            int newCookie = CaasCookieManager.next();
            // When allocation returns 0, the cookie is released and login returns 1.
            loginObjId = UspLogin.objAlloc(instId, newCookie);

            if (loginObjId != INVALID_UOBJ_ID) {
                return sendUspLoginMessage();
            } else {
                HwLogUtil.e(LOG_TAG, "login fail, loginObjId is invalid");
                CaasCookieManager.freeCookie(newCookie);
            }
        }
        return 1;
    }

    /**
     * Listeners, receivers and common config are torn down first, even when no session exists. The
     * logout message type 1 is sent only when both a user and a main object exist. The object
     * itself is freed later, when native reports a move from state 4 to 2.
     */
    @Override
    public int logout() {
        HwLogUtil.i(LOG_TAG, String.format(Locale.ROOT, "user logout! threadid: %d", Thread.currentThread().getId()));

        // 取消监听网络事件变化
        HwNetNotifyManager.getInstance().setIsStartLogin(false);
        NetStateListener.getInst().stopListenPhoneState(context);
        NetStateListener.getInst().unregisterNetworkConnectReceiver(context);
        HwNetNotifyManager.getInstance().removeNetEventListener(mNetEventChangeListener);

        HwCaasUtil.clearCommonCfg();

        if (isLanguageChangeReceiverRegistered) {
            context.unregisterReceiver(languageChangeReceiver);
            isLanguageChangeReceiverRegistered = false;
        }

        // Returns 1 here when there is nothing to log out, with the teardown above already done.
        if (userInfo == null || loginObjId == INVALID_UOBJ_ID) {
            return 1;
        }

        userInfo = null;
        mNeedInterceptLoginReq = false;
        isEverLoginSuccess = false;

        UspCfg.setUint(HwCaasEngine.getInitialInstanceId(), 91, 128, 1);
        return new UspMessage(HwCaasEngine.getInitialInstanceId(), 50,
                0, loginObjId, 1).send();

    }


    /**
     * Stores the object id in item 83, resets net info, then sends message type 0 with the
     * auto-login and verified flags. userInfo must already be set, because the log line calls
     * methods on it.
     */
    @Override
    public int sendUspLoginMessage() {
        final int solutionId = HwCaasEngine.getInitialInstanceId();
        new UspCfg(solutionId, 16).setUint(83, loginObjId);
        HwLogUtil.i(LOG_TAG,
                String.format(Locale.ROOT, "JEN_UHISIGN_CFG_MEE_LOGIN_ID: %d,  instId: %d", loginObjId, solutionId));

        // reset netinfo
        UspLogin.netChange(solutionId, 1, 0, "", "", "", "", "");

        UspMessage message = new UspMessage(solutionId, 50,
                0, loginObjId, 0);
        message.addUint(1, HwLoginCfg.autoLogin);
        message.addUint(2, HwLoginCfg.verified);
        HwLogUtil.i(LOG_TAG, String.format(Locale.ROOT, "user login logintype: %d, login state: %d, " +
                        "autoLogin: %d, verified: %d, %s",
                userInfo.getLoginType(), loginState, HwLoginCfg.autoLogin, HwLoginCfg.verified, userInfo.toString()));
        return message.send();
    }


    /**
     * Sends message type 3 to the main object, carrying the notify code in item 3. Codes used in
     * this class are 1001 through 1005.
     */
    @Override
    public int sendUspNotifyMessage(int notify) {
        final int solutionId = HwCaasEngine.getInitialInstanceId();
        UspMessage message = new UspMessage(solutionId, 50,
                0, loginObjId, 3);
        message.addUint(3, notify);
        return message.send();
    }

    /**
     * RCS login follows the same checks as login, except for the intercept-flag check, and does
     * not start network listening. It overwrites the shared userInfo and replaces any existing RCS
     * object with a new one.
     */
    @Override
    public int rcsLogin(HwUserInfo userInfo) {
        HwLogUtil.i(LOG_TAG, "rcsLogin :Start.");
        if (!HwLoginUtil.chechUserInfo(userInfo)) {
            onRcsError(161, 161,
                    102,
                    "");
            return 1;
        }

        KeepAliveService.updateActiveTime();
        if (userInfo.getDeviceType() != DeviceTypeEnum.TV_APP.value()
                && userInfo.getDeviceType() != DeviceTypeEnum.SMART_HOME_APP.value()
                && userInfo.getLoginType() == 3) {
            if (this.rcsLoginState == 3
                    || this.rcsLoginState == 1) {
                HwLogUtil.i(LOG_TAG, "rcs login is in process, notify hisign push sync.");
                // Call 底层更新用户信息
                HwLoginUtil.setCfgPushInfo(context, userInfo);
                return sendUspNotifyMessage(1001);
            }
        }

        if (!userInfo.getForceLogin() && userInfo.equalsInfo(this.userInfo)) {
            if (this.rcsLoginState == 3
                    || this.rcsLoginState == 1) {
                HwLogUtil.i(LOG_TAG, "rcs login is in process, abandon!");
                return 0;
            }
        }

        HwLogUtil.d(LOG_TAG, "RcsLgn Invalid condition.");
        synchronized (HwLoginService.this) {
            this.userInfo = userInfo;
            HwLoginUtil.updateRcsLocalInfo(context, userInfo);
            HwLoginUtil.setCfgUserInfo(context, userInfo);
            HwLoginUtil.setCfgTrsPolicyInfo(context);
            getOwnDevices();
            int newCookie = CaasCookieManager.next();
            // The old id is not zeroed because the allocation on the next line replaces it at
            // once.
            if (rcsLoginObjId > 0) {
                UspLogin.objFree(rcsLoginObjId);
            }
            rcsLoginObjId = UspLogin.objAlloc(HwCaasEngine.getInitialInstanceId(), newCookie);

            if (rcsLoginObjId != INVALID_UOBJ_ID) {
                return uspRcsLoginMessage();
            }
            CaasCookieManager.freeCookie(newCookie);
        }

        return 1;
    }

    /**
     * Sends the RCS login request to the native layer.
     *
     * @return result of sending the message
     */
    private int uspRcsLoginMessage() {
        final int instId = HwCaasEngine.getInitialInstanceId();
        // Records the RCS object id in item 82, the RCS counterpart of item 83.
        new UspCfg(instId, 16).setUint(82, rcsLoginObjId);
        HwLogUtil.i(LOG_TAG, String.format(Locale.ROOT, "JEN_UHISIGN_CFG_RCS_LOGIN_ID: %d, instId: %d", rcsLoginObjId,
                instId));

        // reset netinfo
        UspLogin.netChange(instId, 1, 0, "", "", "", "", "");

        UspMessage message = new UspMessage(instId, 50,
                0, rcsLoginObjId, 0);
        message.addUint(1, HwLoginCfg.autoLogin);
        message.addUint(2, HwLoginCfg.verified);
        HwLogUtil.i(LOG_TAG, String.format(Locale.ROOT, "rcs login logintype: %d, login state: %d, " +
                        "autoLogin: %d, verified: %d, %s",
                userInfo.getLoginType(), rcsLoginState, HwLoginCfg.autoLogin, HwLoginCfg.verified, userInfo.toString()));
        return message.send();
    }

    /**
     * Clears the userInfo shared with MeeTime login only when no MeeTime login object exists.
     */
    @Override
    public int rcsLogout() {
        HwLogUtil.i(LOG_TAG, "rcs user logout!");

        // Unlike logout, this leaves listeners and rcsLoginObjId untouched. onRcsStateChange frees
        // the object when native reports a move from state 4 to 2 or 0.
        if (userInfo == null || rcsLoginObjId == INVALID_UOBJ_ID) {
            return 1;
        }

        if (loginObjId == INVALID_UOBJ_ID) {
            userInfo = null;
        }
        return new UspMessage(HwCaasEngine.getInitialInstanceId(), 50,
                0, rcsLoginObjId, 1).send();
    }

    /**
     * Runs only while the local same-vibration preference is null. The request is sent with the
     * account id from item 1 and the device type from item 12. Both callbacks only log.
     */
    private void getOwnDevices() {
        if (SharedPreferencesUtils.getLocalSameVibration(context) != null) {
            return;
        }

        HwLogUtil.i(LOG_TAG, "try getOwnDevices on login");
        final int deviceType = UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12);
        final String accountId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 1);
        AccountIdEntity accountIdEntity = new AccountIdEntity();
        accountIdEntity.setAccountId(accountId);
        accountIdEntity.setDeviceType(deviceType);
        accountIdEntity.setScenario("Caas:login");
        HwVoipManager.getInstance().getOwnDevices("", accountIdEntity, new IResponseCallback() {
            @Override
            public void onRequestSuccess(int statusCode, Object entity) {
                HwLogUtil.i(LOG_TAG, "getOwnDevices onRequestSuccess, statusCode= " + statusCode);
            }

            @Override
            public void onRequestFailure(int statusCode, Object errorMessage) {
                HwLogUtil.e(LOG_TAG, "getOwnDevices onRequestFailure, statusCode= " + statusCode);
            }
        });
    }

    /**
     * Parses native item 99 as a long and adds SystemClock.elapsedRealtime(). Example: a stored
     * 5000 with 1000 ms elapsed gives 6000. An empty value, an unparsable value or a value ≤ 0
     * gives 0.
     */
    @Override
    public long getServerNowTime() {
        final UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        String serverTimeStr = uspCfg.getString(99);
        if (TextUtils.isEmpty(serverTimeStr)) {
            return 0;
        }

        long serverTime = 0;
        try {
            serverTime = Long.parseLong(serverTimeStr);
        } catch (NumberFormatException e) {
            HwLogUtil.e(LOG_TAG, "getServerNowTime, parse failed");
        }

        if (serverTime <= 0) {
            return 0;
        }

        return SystemClock.elapsedRealtime() + serverTime;
    }

    @Override
    public void syncRemoteDeviceState(String userPhoneNumber, ISyncDeviceStateCallback callback) {
        // The phone number is masked before logging.
        HwLogUtil.i(LOG_TAG, "start syncRemoteDeviceState " + MoreStrings.maskPhoneNumber(userPhoneNumber));
        RmtDeviceStateSync.getInstance().syncRemoteDeviceState(userPhoneNumber, callback);
    }

    @Override
    public void workStateNotify(String workUser) {
        // Without a main object this does nothing. Otherwise the work user goes into item 130
        // before notify 1005.
        if (loginObjId == INVALID_UOBJ_ID) {
            return;
        }
        new UspCfg(HwCaasEngine.getInitialInstanceId(), 16)
                .setString(130, workUser);
        UspMessage message = new UspMessage(HwCaasEngine.getInitialInstanceId(),
                50, 0,
                loginObjId, 3);
        message.addUint(3, 1005);
        message.send();
    }

    @Override
    public int startDualLink(NetUtils.NetAddressInfo lteAddrInfo) {
        HwLogUtil.i(LOG_TAG, "startDualLink loginObjId = " + loginObjId);
        // Returns 1 without a main object. Otherwise the NIC name is stored in item 125 before
        // notify 1003 is sent.
        if (loginObjId == INVALID_UOBJ_ID) {
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "startDualLink at: " + lteAddrInfo.getNicName() + ", lgn_state: " + loginState);
        new UspCfg(HwCaasEngine.getInitialInstanceId(), 16)
                .setString(125, lteAddrInfo.getNicName());
        UspMessage message = new UspMessage(HwCaasEngine.getInitialInstanceId(),
                50, 0,
                loginObjId, 3);
        message.addUint(3, 1003);
        return message.send();
    }

    @Override
    public int stopDualLink() {
        HwLogUtil.i(LOG_TAG, "stopDualLink");
        // Sends notify 1004 without checking whether a main object exists.
        UspMessage message = new UspMessage(HwCaasEngine.getInitialInstanceId(),
                50, 0,
                loginObjId, 3);
        message.addUint(3, 1004);
        return message.send();
    }

    /**
     * Event 3 ORs the Wi-Fi and cellular connection states: 0 means both are down and a disconnect
     * is reported, and anything else runs the full connect path. Event 4 with fresh_type 1
     * re-checks the TRS route. A null intent is ignored.
     */
    private HwNetNotifyManager.INetEventChangeListener mNetEventChangeListener
            = new HwNetNotifyManager.INetEventChangeListener() {
        @Override
        public void onServiceEventChange(int eventId, Intent data) {
            switch (eventId) {
                case 3:
                    if (data == null) {
                        return;
                    }
                    int connCode = (data.getIntExtra("wifi_connstate", 0)
                            | data.getIntExtra("cellular_connstate", 0));
                    if (connCode == 0) {
                        notifyNetDisconnect(context);
                    } else {
                        notifyNetConnect(true);
                    }
                    break;
                case 4:
                    if (data == null) {
                        return;
                    }
                    int type = data.getIntExtra("fresh_type", 0);
                    if (type == 1) {
                        updateTrsRoute();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Persists the new ISO so the next updateTrsRoute call sees no change, then updates the
     * in-memory country.
     */
    private void updateLoginCountry(HwLoginCountry loginCountry) {
        if (loginCountry == null) {
            return;
        }
        String nowCountryIso = loginCountry.getCountryIso();
        SharedPreferencesUtils.saveCountryIso(context, nowCountryIso);
        HwLoginCountry.setCountry(loginCountry);
    }

    public void destroy() {
        // After destroy, notifyNetConnect returns early because context is null.
        userInfo = null;
        context = null;
    }

    /**
     * Set in login's synchronized block. Cleared by logout and by any main state other than 3, 1
     * or 5. While set, login() drops repeated push logins.
     */
    private volatile boolean mNeedInterceptLoginReq;

    /**
     * Holds the fields decoded from the latest native message. onRecvMsg overwrites every field
     * before use, so no value carries over from one message to the next.
     */
    private UspSysCb loginCallBack = new UspSysCb() {

        int oldStatus = 0;

        int newStatus = 0;

        int subErrPara = 0;

        String errDesc = "";

        int errReason = 0;

        int errPara = 0;

        int localReason = -1;

        int serverType = 0;

        int moduleType = 2;

        // Calls a state handler only when old and new states differ, so messages that carry only
        // an error skip it.
        private void checkStatus() {
            if (oldStatus != newStatus) {
                if (moduleType == 2) {
                    onStateChange(oldStatus, newStatus, localReason);
                } else if (moduleType == 1) {
                    onRcsStateChange(oldStatus, newStatus, localReason);
                } else if (moduleType == 3) {
                    onMinorStateChange(oldStatus, newStatus, localReason);
                } else {
                    HwLogUtil.d(LOG_TAG, "Invalid module type.");
                }
            }
        }

        private void executeKickOut() {
            // Only the main module clears the token and resets ever-success on a kickout.
            if (isKickoutByCIM(subErrPara) && moduleType == 2) {
                HwLogUtil.i(LOG_TAG, String.format(Locale.ROOT, "%s", "kickout by CIM, clear comtoken!"));
                SharedPreferencesUtils.clearComToken(context);
                HwCaasUtil.clearCommonCfg();
                isEverLoginSuccess = false;
            }
        }

        private void reportError() {
            // An errPara of 0 means the message carries no error, so no error handler runs.
            if (errPara != 0) {
                if (moduleType == 2) {
                    onError(errPara, subErrPara, localReason, errDesc);
                } else if (moduleType == 1) {
                    onRcsError(errPara, subErrPara, localReason, errDesc);
                } else if (moduleType == 3) {
                    onMinorError(errPara, subErrPara, localReason, errDesc);
                } else {
                    HwLogUtil.d(LOG_TAG, "Invalid module type.");
                }
            }
        }

        @Override
        public int onRecvMsg(UspMessage message) {
            if (message == null) {
                return 1;
            }
            oldStatus = message.getUint(14, 0);
            newStatus = message.getUint(15, 0);
            subErrPara = message.getUint(18, 0);
            errDesc = message.getString(13);
            if (TextUtils.isEmpty(errDesc)) {
                errDesc = HwLoginUtil.getEventDesc(subErrPara);
            }
            errReason = message.getUint(16, 0);
            // The reason is resolved in steps: the sub-error map first; if that gives −1, the
            // error reason map; if the result is −1 or 0, the extended sub-error map.
            localReason = HwLoginUtil.mapErrCodeToReason(subErrPara);
            if (localReason == -1) {
                localReason = HwLoginUtil.mapReason(errReason);
            }
            if (localReason == -1 || localReason == 0) {
                localReason = HwLoginUtil.mapErrCodeToReasonExt1(subErrPara);
            }
            errPara = message.getUint(12, 0);
            serverType = message.getUint(17, 0);

            // Must run before the handlers, because it updates the state field that callbacks read
            // back through getLoginState.
            moduleType = findLoginModule(message);

            HwLogUtil.i(LOG_TAG, String.format(Locale.ROOT, "[%s : %d], Module: %d",
                    Thread.currentThread().getName(), Thread.currentThread().getId(), moduleType));
            HwLogUtil.i(LOG_TAG,
                    String.format(Locale.ROOT, "received msg: %d, oldStatus: %s, newStatus: %s", message.getMsg(),
                            HwLoginApi.stateToString(oldStatus), HwLoginApi.stateToString(newStatus)));
            HwLogUtil.i(LOG_TAG,
                    String.format(Locale.ROOT,
                            "RecvMsg errReason:%d, errPara:%d, subErrPara:%d, errDesc:%s, " +
                                    "serverType:%d",
                            errReason, errPara, subErrPara, errDesc, serverType));
            // The kickout is handled first, so the token is already cleared when state and error
            // callbacks run. State callbacks then come before error callbacks.
            executeKickOut();
            checkStatus();
            reportError();
            return 0;
        }
    };
}
