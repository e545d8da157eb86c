/*
 * Collects account information for callers through a silent HMS account sign-in, and keeps the
 * call server and QUIC server addresses current by looking them up through GRS for the account's
 * country. Callers queue an IHmsCallback with a scenario bit, and concurrent requests share one
 * sign-in. The sign-in result, a 30-second timeout, or a failure drains the queue through
 * notifyGetHmsInfo. On success the code may start a GRS address refresh and an optional region
 * lookup, and those steps answer the queue later. Access is gated on the HiCall privacy state; a
 * listener finishes client creation and any pending forced refresh once privacy is agreed.
 */
package com.huawei.hicaas.hms.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.contacts.HwContactManager;
import com.huawei.caas.login.HwLoginApi;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.GetRegionUrlEntity;
import com.huawei.caas.voipmgr.common.QuicCfgParam;
import com.huawei.caas.voipmgr.common.RegionUrlEntity;
import com.huawei.hicaas.base.device.DeviceManager;
import com.huawei.hicaas.base.inf.IAppStateListener;
import com.huawei.hicaas.base.main.CaasServiceApi;
import com.huawei.hicaas.base.utils.CaasCommonUtil;
import com.huawei.hicaas.base.utils.CaasSharedPreferencesUtil;
import com.huawei.hicaas.base.utils.CompatibleUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.base.utils.ThreadExecutor;
import com.huawei.hicaas.hms.R;
import com.huawei.hicaas.hms.callback.IHmsCallback;
import com.huawei.hicaas.hms.grs.GrsProvider;
import com.huawei.hicaas.hms.model.HmsInfo;
import com.huawei.hicaas.hms.utils.HiHmsSpUtil;
import com.huawei.hicaas.hms.utils.HmsConstants;
import com.huawei.hicaas.hms.utils.LocalStatesUtil;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.framework.network.grs.IQueryUrlCallBack;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class HmsManager {
    /**
     * Scenario values are distinct powers of two, so several of them can be OR-ed into mScenarios
     * and each stays readable as its own bit; for example, RING_CALL (1) | GET_COMTOKEN (4) gives
     * 5.
     */
    public static final int SCENARIO_APP_CALL = 128;
    public static final int SCENARIO_GET_AGE = 8;
    public static final int SCENARIO_GET_COMTOKEN = 4;
    public static final int SCENARIO_GET_PHONE_NUMBER = 16;
    public static final int SCENARIO_GET_RTN_TOKEN = 32;
    public static final int SCENARIO_GET_RTX_TOKEN = 512;
    public static final int SCENARIO_OUT_CALL = 2;
    public static final int SCENARIO_RING_CALL = 1;
    public static final int SCENARIO_SHORT_CON = 64;
    public static final int SCENARIO_UNKNOWN = 0;
    public static final int SCENARIO_UPDATE_SERVER_URL = 256;
    private static final String CHINA_ISO_CN = "CN";
    private static final long CONVERT_INTO_SECONDS = 1000L;
    private static final String DFX_KEY_SCENARIO = "scenario";
    /**
     * Read once when the class loads. When non-empty, it replaces every URL that the main GRS
     * query returns; an empty property leaves the GRS result in use.
     */
    private static final String DEBUG_SERVER_URL = CompatibleUtil.getSystemProperty("ro.hwvoip.debug_server_url", "");
    private static final int EVENT_HMS_EXCEPTION = 907009005;
    private static final int GRS_ERROR_NOT_EXIST = -5;
    private static final String HWVOIPSERVICE_APP_NAME = "MEETime";
    private static final String HWVOIPSERVICE_TEST_APP_NAME = "MEETimeTest";
    private static final int INVALID_INDEX = -1;
    private static final int OVERSEA_ACCOUNT_REGISTER_IN_CHINA = 1;
    private static final String TAG = "HmsManager";
    private static final long TIME_OUT_SECOND = 30;
    /**
     * The URL parsers below skip this many leading characters before the host and use the literal
     * 8 with the same value.
     */
    private static final int URL_PREFIX_LEN = 8;
    /**
     * Appended to region URLs from the call server so the address parser finds a port after the
     * last colon.
     */
    private static final String URL_PORT_SUFFIX = ":10008";
    /**
     * Per-thread override of the privacy gate in getHmsInfo; it only affects requests made later
     * on the thread that set it.
     */
    private static ThreadLocal<Boolean> sIsAllowedWithoutPrivacy = new ThreadLocal<>();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile HmsManager sInstance = null;
    /**
     * Stays null until createHuaweiApiClient runs, which happens in the constructor only when
     * privacy is already agreed, or later from the privacy listener or silentSignInHms.
     */
    private HuaweiIdAuthService mAuthService;
    private Context mContext;
    /**
     * Callers waiting on the single sign-in in flight. It is guarded by the HmsManager.class lock
     * when added to or drained, and copy-on-write so iteration stays consistent.
     */
    private List<IHmsCallback> mHmsCallbacks = new CopyOnWriteArrayList();
    /**
     * Set when a forced address refresh was requested before privacy was agreed, so the privacy
     * listener knows to replay it.
     */
    private volatile boolean mIsForbiddenAccessHmsServer;
    /**
     * Forces both address checks to report a refresh is needed. It is cleared only after a GRS URL
     * has been parsed and applied successfully.
     */
    private volatile boolean mIsNeedForceUpdateUrl;
    private IAppStateListener mPrivacyStateListener = new IAppStateListener() {

        @Override
        public void onHiCallStateChanged(boolean isStarted) {
        }

        @Override
        public void onHaStateChanged(boolean isStarted) {
        }

        @Override
        public void onHiCallPrivacyStateChanged(boolean isPrivacyAgreed) {
            // On agreement, creates the sign-in client if it is still missing, then replays a
            // forced refresh only if one was both requested and blocked earlier.
            if (isPrivacyAgreed) {
                if (HmsManager.this.mAuthService == null) {
                    Log.i(HmsManager.TAG, "privacy agreed, createHuaweiApiClient");
                    HmsManager.this.createHuaweiApiClient();
                }
                if (HmsManager.this.mIsNeedForceUpdateUrl && HmsManager.this.mIsForbiddenAccessHmsServer) {
                    Log.i(HmsManager.TAG, "privacy agreed, forceUpdateServiceAddressFromGrs");
                    HmsManager.this.forceUpdateServiceAddressFromGrs();
                }
            }
        }
    };
    /**
     * Bitwise OR of the scenarios of all queued callers; it is reported with failures and reset to
     * 0 after each drain.
     */
    private int mScenarios;
    /**
     * Timeout timer for the current silent sign-in; success and failure cancel it so a late result
     * is not followed by a timeout answer.
     */
    private Timer silentTimer;

    @Deprecated
    public void getHmsInfo(IHmsCallback callback) {
        // Uses scenario 0 (SCENARIO_UNKNOWN), so failures from this path carry no scenario bit.
        getHmsInfo(0, callback, true);
    }

    public void getHmsInfo(int scenario, IHmsCallback callback) {
        getHmsInfo(scenario, callback, true);
    }

    /**
     * isTryRecovery allows one attempt to restore missing privacy data before a caller is refused;
     * retries pass false, so recovery never loops.
     */
    private void getHmsInfo(final int scenario, IHmsCallback callback, boolean isTryRecovery) {
        Log.i(TAG, "getHmsInfo scenario: " + scenario);
        if (callback == null) {
            return;
        }
        // The request continues if privacy is agreed, or this thread allowed it, or both stored
        // state markers exist. Otherwise it is refused or sent to recovery.
        if (!CaasCommonUtil.getHiCallPrivacyState() && (sIsAllowedWithoutPrivacy.get() == null || !sIsAllowedWithoutPrivacy.get().booleanValue()) && (!SharedPreferencesUtils.getBoolean(this.mContext, "key_has_meetime_hicall_state_data") || !SharedPreferencesUtils.getBoolean(this.mContext, "key_has_meetime_privacy_state_data"))) {
            if (isTryRecovery) {
                // The sync hands back the caller list it was given, including this callback, and
                // reports success or failure for all of them.
                LocalStatesUtil.startSyncMeetimeData(this.mContext, new LocalStatesUtil.ILocalStateCallback() {

                    @Override
                    public void onSuccess(List<IHmsCallback> callbacks) {
                        for (IHmsCallback hcb : callbacks) {
                            // Each recovered caller re-enters with isTryRecovery false; if privacy
                            // is still not agreed it gets -1 instead of another sync.
                            HmsManager.this.getHmsInfo(scenario, hcb, false);
                        }
                    }

                    @Override
                    public void onFail(List<IHmsCallback> callbackSet) {
                        for (IHmsCallback hcb : callbackSet) {
                            // Same failure answer as the no-recovery branch: code -1 with no info
                            // or intent.
                            hcb.onGetHmsInfo(-1, null, null);
                        }
                    }
                }, callback);
            } else {
                Log.e(TAG, "getHmsInfo: privacy disagreed, return");
                callback.onGetHmsInfo(-1, null, null);
            }
        } else {
            // Only the caller that finds the queue empty goes on to start the sign-in; later
            // callers join the queue and are answered by the same notifyGetHmsInfo drain.
            synchronized (HmsManager.class) {
                if (this.mHmsCallbacks.isEmpty()) {
                    this.mHmsCallbacks.add(callback);
                    this.mScenarios |= scenario;
                } else {
                    this.mHmsCallbacks.add(callback);
                    this.mScenarios |= scenario;
                    return;
                }
            }
            silentSignInHms();
        }
    }

    /**
     * Private because access goes through getInstance. The privacy listener stays registered for
     * the life of the singleton.
     */
    private HmsManager() {
        Log.i(TAG, "initialize");
        this.mContext = ContextHolder.getInstance().getContext();
        if (CaasCommonUtil.getHiCallPrivacyState()) {
            createHuaweiApiClient();
        } else {
            Log.w(TAG, "HmsManager:could not create HuaweiApiClient because it will access grs server before privacy agreed.");
        }
        CaasServiceApi.addListener(this.mPrivacyStateListener);
    }

    /**
     * Lazy singleton with double-checked locking on the class lock, the same lock that guards the
     * callback queue.
     */
    public static HmsManager getInstance() {
        if (sInstance == null) {
            synchronized (HmsManager.class) {
                if (sInstance == null) {
                    sInstance = new HmsManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The QUIC address needs a refresh when forced, when the stored country code or host is empty,
     * when the stored entry has expired, or when the stored port is 0 or negative.
     */
    private boolean isNeedUpdateQuicUrlFromGrs() {
        if (this.mIsNeedForceUpdateUrl) {
            return true;
        }
        String countryCode = CaasSharedPreferencesUtil.getRegisterCountryCode(this.mContext);
        String quicUrl = CaasSharedPreferencesUtil.getHiCallQuicServiceAddress(this.mContext);
        boolean isExpired = CaasSharedPreferencesUtil.isQuicServiceAddressExpired(this.mContext);
        int quicPort = CaasSharedPreferencesUtil.getHiCallQuicServicePort(this.mContext);
        if (TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(quicUrl) || isExpired || quicPort <= 0) {
            return true;
        }
        return false;
    }

    /**
     * Unlike the QUIC check, the stored port is not examined here; only country code, host, the
     * force flag and expiry matter.
     */
    private boolean isNeedUpdateUrlFromGrs() {
        String countryCode = CaasSharedPreferencesUtil.getRegisterCountryCode(this.mContext);
        String url = CaasSharedPreferencesUtil.getHiCallServiceAddress(this.mContext);
        boolean isExpired = CaasSharedPreferencesUtil.isServiceAddressExpired(this.mContext);
        if (!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(url) && !this.mIsNeedForceUpdateUrl && !isExpired) {
            Log.i(TAG, "service address no change");
            return false;
        }
        return true;
    }

    /**
     * Answers the queue directly for uid, child-account and no-refresh cases; otherwise it hands
     * off to updateUrlFromGrs, whose callbacks answer later.
     */
    private void onSilentSignInSuccess(AuthHuaweiId account) {
        Timer timer = this.silentTimer;
        if (timer != null) {
            timer.cancel();
        }
        if (account != null) {
            Log.i(TAG, "hms signbackend result success, account -->");
            // An account without uid cannot key stored data, so the queue fails with code 4018.
            if (TextUtils.isEmpty(account.getUid())) {
                Log.e(TAG, "uid is null");
                getInstance().notifyGetHmsInfo(4018, null, null);
                return;
            }
            int ageFlag = account.getAgeRangeFlag();
            // The age flag is stored before the child check, so child accounts also leave their
            // flag behind.
            CaasSharedPreferencesUtil.setHmsAgeRangeFlag(this.mContext, ageFlag);
            if (ageFlag == HmsConstants.HmsAgeRangeFlag.CHILD.getIndex()) {
                Log.e(TAG, "child account");
                getInstance().notifyGetHmsInfo(4022, null, null);
                return;
            }
            HmsInfo hmsInfo = new HmsInfo(account.getAuthorizationCode(), account.getAccessToken(), account.getUid(), account.getDisplayName(), account.getAvatarUriString());
            hmsInfo.setAgeRangeFlag(ageFlag);
            String lastAccountId = CaasSharedPreferencesUtil.getAccountId(this.mContext);
            // A different encrypted uid than the stored one counts as an account switch. The push
            // token is blanked and the new id saved so later lookups compare against it.
            if (!Objects.equals(hmsInfo.getEncryptUid(), lastAccountId)) {
                Log.i(TAG, "account changed");
                CaasSharedPreferencesUtil.putPushToken(this.mContext, "");
                HiHmsSpUtil.saveHmsInfo(this.mContext, hmsInfo.getEncryptUid());
            }
            // The QUIC refresh runs in the background and is not awaited; callers may be answered
            // before it finishes.
            setQuicGrsConfig(account);
            // Without privacy, or with a still-valid stored address, callers get success at once
            // with the stored country code and no GRS traffic.
            if (!CaasCommonUtil.getHiCallPrivacyState() || !isNeedUpdateUrlFromGrs()) {
                hmsInfo.setRegCountryCode(CaasSharedPreferencesUtil.getRegisterCountryCode(this.mContext));
                getInstance().notifyGetHmsInfo(0, hmsInfo, null);
                return;
            }
            Log.i(TAG, "hms signbackend result success, need update url");
            // Uses the country code from the account, not the stored one, so an account in a new
            // country triggers a lookup for that country.
            updateUrlFromGrs(hmsInfo, account.getCountryCode());
            return;
        }
        Log.i(TAG, "hms signbackend result success, but account is null");
        getInstance().notifyGetHmsInfo(4013, null, null);
    }

    /**
     * Skips the QUIC lookup entirely without privacy agreement, leaving any stored QUIC config as
     * it is.
     */
    private void setQuicGrsConfig(AuthHuaweiId account) {
        if (!CaasCommonUtil.getHiCallPrivacyState()) {
            Log.w(TAG, "hicall privacy not agreed.");
        } else if (isNeedUpdateQuicUrlFromGrs()) {
            updateQuicUrlFromGrs(account.getCountryCode());
        }
    }

    /**
     * Runs for HMS failures and for the timeout task. Either way it answers and empties the whole
     * queue.
     */
    private void onSilentSignInFailure(Exception error) {
        Log.e(TAG, "hms signbackend result fail");
        Timer timer = this.silentTimer;
        if (timer != null) {
            timer.cancel();
        }
        // ApiException failures, including the timeout, answer the waiting callbacks with their
        // status code, and other failures answer with -1. The sign-in intent is left out on smart
        // watches.
        if (error instanceof ApiException) {
            ApiException apiException = (ApiException) error;
            int errorCode = apiException.getStatusCode();
            Log.e(TAG, String.format(Locale.ROOT, "sign failed statusCode: %s, error message: %s", Integer.valueOf(errorCode), apiException.getMessage()));
            Intent intent = null;
            DeviceManager.getInstance(this.mContext);
            if (!DeviceManager.isSmartWatch()) {
                // Gives callers an intent for an interactive sign-in, which they can start after
                // the silent attempt fails.
                intent = this.mAuthService.getSignInIntent();
            }
            notifyGetHmsInfo(errorCode, null, intent);
        } else {
            notifyGetHmsInfo(-1, null, null);
        }
    }

    private void silentSignInHms() {
        Log.i(TAG, "silentSignInHms");
        if (this.mAuthService == null) {
            createHuaweiApiClient();
        }
        // Creating the client above first guarantees mAuthService is set before silentSignIn is
        // called on it.
        Task<AuthHuaweiId> task = this.mAuthService.silentSignIn();
        task.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {

            @Override
            public final void onSuccess(AuthHuaweiId account) {
                HmsManager.this.onSilentSignInSuccess(account);
            }
        });
        task.addOnFailureListener(new OnFailureListener() {

            @Override
            public final void onFailure(Exception exc) {
                HmsManager.this.onSilentSignInFailure(exc);
            }
        });
        // Treat a sign-in that does not answer within 30 seconds as a timeout failure
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                HmsManager.this.onSilentSignInFailure(new ApiException(Status.RESULT_TIMEOUT));
            }
        };
        // A fresh timer is made for each sign-in. Only the first caller in a batch reaches here,
        // so one timer covers the whole queue.
        this.silentTimer = new Timer();
        this.silentTimer.schedule(timerTask, 30000);
    }

    private void asyncUpdateHicallServerAddress(String url) {
        if (TextUtils.isEmpty(url) || url.length() <= 8) {
            Log.e(TAG, "get url from grs error, len=" + (url != null ? url.length() : 0));
            return;
        }
        int endIndex = url.lastIndexOf(":");
        // The last colon must come after the skipped prefix; a URL without a port only has the
        // scheme colon at index 5, which is below 8, so it is rejected.
        if (endIndex == -1 || endIndex < 8) {
            Log.e(TAG, "async parse url failed, endIndex=" + endIndex);
            return;
        }
        String httpPort = url.substring(endIndex + 1);
        try {
            int port = Integer.parseInt(httpPort);
            String host = url.substring(8, endIndex);
            CaasServiceApi.setServiceAddress(host);
            HwVoipManager.getInstance().setServerCfg(port, host, true);
            HwLoginApi.setConfig(0, 1, host);
            HwLoginApi.setConfig(0, 2, String.valueOf(port));
            HwContactManager.getInstance().setContactServerCfg(host, port, port, port, 1);
            CaasSharedPreferencesUtil.setHiCallServiceAddress(ContextHolder.getInstance().getContext(), host, port);
            // Clearing the force flag only here means a failed parse keeps later checks requesting
            // a refresh.
            this.mIsNeedForceUpdateUrl = false;
        } catch (NumberFormatException ex) {
            Log.e(TAG, "async parse port failed:" + httpPort);
        }
    }

    /**
     * A port of 0 is rejected and nothing is changed.
     */
    private void asyncUpdateHicallServerPort(int port) {
        if (port == 0) {
            Log.e(TAG, "port is 0");
            return;
        }
        Log.i(TAG, "async get port from grs success");
        CaasServiceApi.setServicePort(port);
    }

    /**
     * Only non-CN accounts lose QUIC on a failed lookup; for CN accounts any stored QUIC address
     * and config stay in place.
     */
    private void disableQuicCfg(String countryCode) {
        if (!"CN".equalsIgnoreCase(countryCode)) {
            Log.i(TAG, "Oversea account get quic url failed, disable quic cfg.");
            CaasSharedPreferencesUtil.clearHiCallQuicServiceAddress(ContextHolder.getInstance().getContext());
            HwVoipManager.getInstance().setQuicServerCfg(new QuicCfgParam(false, false, false, 0, ""));
        }
    }

    /**
     * Uses the same host and port split as asyncUpdateHicallServerAddress, but every failure falls
     * back to disableQuicCfg instead of only logging.
     */
    private void updateQuicUrl(String url, String countryCode) {
        if (TextUtils.isEmpty(url) || url.length() <= 8) {
            Log.e(TAG, "updateQuicUrl from grs error, len=" + (url == null ? 0 : url.length()));
            disableQuicCfg(countryCode);
            return;
        }
        int endIndex = url.lastIndexOf(":");
        // A missing colon gives -1, which is also below 8, so one check covers both cases.
        if (endIndex < 8) {
            Log.e(TAG, "updateQuicUrl parse url failed, endIndex=" + endIndex);
            disableQuicCfg(countryCode);
            return;
        }
        String httpPort = url.substring(endIndex + 1);
        try {
            int quicPort = Integer.parseInt(httpPort);
            String quicHost = url.substring(8, endIndex);
            CaasSharedPreferencesUtil.setHiCallQuicServiceAddress(ContextHolder.getInstance().getContext(), quicHost, quicPort);
            HwVoipManager.getInstance().setQuicServerCfg(new QuicCfgParam(true, true, true, quicPort, quicHost));
        } catch (NumberFormatException ex) {
            Log.e(TAG, "updateQuicUrl parse port failed:" + httpPort);
            disableQuicCfg(countryCode);
        }
    }

    /**
     * An empty country code returns without touching QUIC config; nothing is reported because
     * callers are not waiting on this lookup.
     */
    private void updateQuicUrlFromGrs(final String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            Log.e(TAG, "country code get from hms is null");
            return;
        }
        Log.i(TAG, "updateQuicUrlFromGrs countryCode:" + countryCode);
        // GrsProvider is re-initialised before each query because updateUrlFromGrs may have
        // initialised it under a different service name.
        GrsProvider.init(this.mContext, HWVOIPSERVICE_APP_NAME);
        GrsProvider.getInstance().getServerUrl("com.huawei.cloud.hicall.quic", "ENHANCE", 1, countryCode, new IQueryUrlCallBack() {

            @Override
            public void onCallBackSuccess(String url) {
                Log.i(HmsManager.TAG, "async get quic url from grs success.");
                HmsManager.this.updateQuicUrl(url, countryCode);
            }

            @Override
            public void onCallBackFail(int error) {
                Log.e(HmsManager.TAG, "async grs query quic url failed, errorCode: " + error);
                HmsManager.this.disableQuicCfg(countryCode);
            }
        });
    }

    /**
     * Every path here ends in exactly one notifyGetHmsInfo, either directly or through
     * getRegionUrlFromHiCallServer.
     */
    private void updateUrlFromGrs(final HmsInfo hmsInfo, final String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            Log.e(TAG, "country code get from hms is null");
            // The HmsInfo is still passed with the error, so callers receive account data
            // alongside code 4019.
            notifyGetHmsInfo(4019, hmsInfo, null);
            return;
        }
        Log.i(TAG, "hms signbackend result success, updateUrlFromGrs countryCode:" + countryCode);
        String serviceName = HWVOIPSERVICE_APP_NAME;
        String theme = "ENHANCE";
        // A build whose configured server address contains "test" queries the test service name
        // and theme instead.
        if (this.mContext.getString(R.string.voip_server_address).contains("test")) {
            serviceName = HWVOIPSERVICE_TEST_APP_NAME;
            theme = "TESTDev";
        }
        GrsProvider.init(this.mContext, serviceName);
        GrsProvider.getInstance().getServerUrl("com.huawei.cloud.hicall", theme, 1, countryCode, new IQueryUrlCallBack() {

            @Override
            public void onCallBackSuccess(String url) {
                Log.i(HmsManager.TAG, "async get url from grs success");
                // The debug override applies before storage and before the region request, so both
                // use the debug URL.
                if (!TextUtils.isEmpty(HmsManager.DEBUG_SERVER_URL)) {
                    url = HmsManager.DEBUG_SERVER_URL;
                    Log.i(HmsManager.TAG, "updateUrlFromGrs, will use the debug url.");
                }
                HmsManager.this.updateUrl(hmsInfo, url, countryCode);
                // Non-CN accounts ask the call server for a region address before answering; CN
                // accounts are answered right away.
                if (!"CN".equalsIgnoreCase(countryCode)) {
                    HmsManager.this.getRegionUrlFromHiCallServer(hmsInfo, url, countryCode);
                } else {
                    Log.i(HmsManager.TAG, "no need to get region url");
                    HmsManager.this.notifyGetHmsInfo(0, hmsInfo, null);
                }
            }

            @Override
            public void onCallBackFail(int error) {
                Log.e(HmsManager.TAG, "async grs query url failed, errorCode: " + error);
                // GRS code -5 (GRS_ERROR_NOT_EXIST) maps to 4020; any other GRS error maps to
                // 4021.
                if (error == -5) {
                    HmsManager.this.notifyGetHmsInfo(4020, hmsInfo, null);
                } else {
                    HmsManager.this.notifyGetHmsInfo(4021, hmsInfo, null);
                }
            }
        });
    }

    /**
     * The region lookup never fails the request. Every response, parse failure or request failure
     * still answers the queue with 0 and the HmsInfo as it stands.
     */
    private void getRegionUrlFromHiCallServer(final HmsInfo hmsInfo, String authUrl, String countryCode) {
        Log.i(TAG, "get region url from hicall server");
        GetRegionUrlEntity entity = new GetRegionUrlEntity();
        entity.setAccountId(hmsInfo.getEncryptUid());
        entity.setDeviceId(CaasCommonUtil.getDeviceId());
        HwVoipManager.getInstance().getRegionUrl(hmsInfo.getAccessTocken(), entity, new IResponseCallback() {

            @Override
            public void onRequestSuccess(int operationID, Object response) {
                Log.i(HmsManager.TAG, "getRegionUrl - onRequestSuccess, statusCode:" + operationID);
                // Only status 200 is parsed. Other statuses, and responses without a usable url
                // and country, keep the address already applied from GRS.
                if (operationID == 200) {
                    ParsedResponse parsedResponse = HwVoipManager.parseResponse(8, operationID, response);
                    if (parsedResponse == null) {
                        Log.e(HmsManager.TAG, "parseResponse is null");
                        HmsManager.this.notifyGetHmsInfo(0, hmsInfo, null);
                        return;
                    }
                    Object responseResult = parsedResponse.getResponseResult();
                    if (responseResult instanceof RegionUrlEntity) {
                        RegionUrlEntity regionUrlEntity = (RegionUrlEntity) responseResult;
                        // An inventory-user value of 1 sets the stored flag for an overseas
                        // account already registered in China. The flag is only ever set to true
                        // here, never cleared.
                        if (regionUrlEntity.getInventoryUser() == 1) {
                            Log.i(HmsManager.TAG, "getRegionUrl oversea user already register");
                            CaasSharedPreferencesUtil.saveOverseaAccountRegisterInChinaFlag(HmsManager.this.mContext, true);
                        }
                        String regionUrl = ((RegionUrlEntity) responseResult).getUrl();
                        String regionCountryCode = ((RegionUrlEntity) responseResult).getCountryIso();
                        if (TextUtils.isEmpty(regionUrl) || TextUtils.isEmpty(regionCountryCode)) {
                            Log.e(HmsManager.TAG, "getRegionUrl url or countryCode is null");
                        } else {
                            Log.i(HmsManager.TAG, "getRegionUrl is success, update url and countryCode");
                            // The region URL is stored with URL_PORT_SUFFIX appended, and the
                            // region country code replaces the one from GRS in both HmsInfo and
                            // storage.
                            HmsManager.this.updateUrl(hmsInfo, regionUrl + HmsManager.URL_PORT_SUFFIX, regionCountryCode);
                        }
                    } else {
                        Log.e(HmsManager.TAG, "getRegionUrl responseResult is null");
                    }
                    HmsManager.this.notifyGetHmsInfo(0, hmsInfo, null);
                    return;
                }
                Log.e(HmsManager.TAG, "get url from hicall server failed, statusCode: " + operationID);
                HmsManager.this.notifyGetHmsInfo(0, hmsInfo, null);
            }

            @Override
            public void onRequestFailure(int operationID, Object response) {
                Log.e(HmsManager.TAG, "getRegionUrl, onRequestFailure, statusCode:" + operationID);
                HmsManager.this.notifyGetHmsInfo(0, hmsInfo, null);
            }
        });
    }

    /**
     * Sets the force flag first, so even a blocked request leaves later address checks wanting a
     * refresh.
     */
    public void forceUpdateServiceAddressFromGrs() {
        Log.i(TAG, "hicall server address cannot access, get url from grs");
        this.mIsNeedForceUpdateUrl = true;
        if (!CaasCommonUtil.getHiCallPrivacyState()) {
            Log.w(TAG, "could not access hms server because privacy disagreed, return.");
            // Records the blocked request; the privacy listener replays this method once both
            // flags are set.
            this.mIsForbiddenAccessHmsServer = true;
            return;
        }
        this.mIsForbiddenAccessHmsServer = false;
        // Runs the request on the executor so callers return at once; the sign-in and GRS work
        // happen asynchronously.
        ThreadExecutor.getInstance().execute(new Runnable() {

            @Override
            public final void run() {
                HmsManager.this.requestForceUpdateUrl();
            }
        });
    }

    /**
     * Joins the normal sign-in queue under SCENARIO_UPDATE_SERVER_URL (256). The force flag makes
     * the address check refresh from GRS, and the callback only logs the outcome.
     */
    private void requestForceUpdateUrl() {
        getInstance().getHmsInfo(256, new IHmsCallback() {

            @Override
            public void onGetHmsInfo(int errorCode, HmsInfo hmsInfo, Intent signInIntent) {
                if (errorCode != 0 || hmsInfo == null) {
                    Log.e(HmsManager.TAG, "force update url failed, errorCode: " + errorCode);
                } else {
                    Log.i(HmsManager.TAG, "force update url success");
                }
            }
        });
    }

    /**
     * Only "mt_common_push_call" maps to a scenario, 1 (SCENARIO_RING_CALL); null, empty and any
     * other string give 0.
     */
    public static int getScenarioId(String scenario) {
        if (TextUtils.isEmpty(scenario)) {
            return 0;
        }
        if (scenario.equals("mt_common_push_call")) {
            return 1;
        }
        return 0;
    }

    /**
     * Drains the queue into a copy under the lock and then calls back outside it, so callbacks
     * that queue a new request start a fresh batch instead of joining this one.
     */
    private void notifyGetHmsInfo(int errCode, HmsInfo hmsInfo, Intent signInIntent) {
        List<IHmsCallback> hmsCallbacksCopy;
        Log.i(TAG, "notifyGetHmsInfo - errorCode: " + errCode + ", scenario: " + this.mScenarios);
        synchronized (HmsManager.class) {
            hmsCallbacksCopy = new ArrayList<>(this.mHmsCallbacks);
            this.mHmsCallbacks.clear();
        }
        for (IHmsCallback hmsCallback : hmsCallbacksCopy) {
            if (hmsCallback != null) {
                hmsCallback.onGetHmsInfo(errCode, hmsInfo, signInIntent);
            }
        }
        // Only non-zero codes are reported, tagged with the combined scenario bits of the batch;
        // for example, a batch from scenarios 1 and 256 reports "257".
        if (errCode != 0) {
            Bundle reportData = new Bundle();
            reportData.putString("scenario", String.valueOf(this.mScenarios));
            EventEntity eventEntity = new EventEntity(150, EVENT_HMS_EXCEPTION, errCode, "", reportData);
            EventReporter.getInstance().report(1, eventEntity);
        }
        // Resetting after the drain starts the next batch with no scenario bits carried over.
        this.mScenarios = 0;
    }

    /**
     * Affects only the calling thread's later getHmsInfo calls and stays set until the same thread
     * sets it again.
     */
    public void setAllowWithoutPrivacy(boolean state) {
        sIsAllowedWithoutPrivacy.set(Boolean.valueOf(state));
    }

    /**
     * Updates the HmsInfo and the stored country code and URL first, then applies the address; a
     * URL that fails to parse is still stored as-is.
     */
    private void updateUrl(HmsInfo hmsInfo, String serviceAddress, String countryCode) {
        hmsInfo.setRegCountryCode(countryCode);
        CaasSharedPreferencesUtil.saveRegisterCountryCode(this.mContext, countryCode);
        CaasSharedPreferencesUtil.saveHwUrl(this.mContext, serviceAddress);
        asyncUpdateHicallServerAddress(serviceAddress);
    }

    /**
     * Builds the sign-in service with mobile-number, country and age-range scopes. The access
     * token, authorization code, uid and profile it requests are the fields that
     * onSilentSignInSuccess reads into HmsInfo.
     */
    private void createHuaweiApiClient() {
        Log.i(TAG, "create hms client.");
        HuaweiIdAuthParamsHelper authParamsHelper = new HuaweiIdAuthParamsHelper();
        Scope mobile = new Scope("https://www.huawei.com/auth/account/mobile.number");
        Scope country = new Scope(this.mContext.getString(R.string.huaweiid_country_scope));
        Scope age = new Scope("https://www.huawei.com/auth/account/age.range");
        List<Scope> scopeList = new ArrayList<>();
        scopeList.add(mobile);
        scopeList.add(country);
        scopeList.add(age);
        authParamsHelper.setAccessToken().setScopeList(scopeList).setAuthorizationCode().setUid().setProfile();
        this.mAuthService = HuaweiIdAuthManager.getService(this.mContext, authParamsHelper.createParams());
        Log.i(TAG, "create hms client get authService " + this.mAuthService);
    }
}
