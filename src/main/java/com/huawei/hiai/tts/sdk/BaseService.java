/*
 * Binds to a plugin host service, fetches a speech-synthesis binder for one plugin id, and
 * forwards caller requests to it. The constructor picks the plugin id and whether auto mode is on.
 * bindTtsService starts the bind. TtsMulConnection later stores the remote ITtsService and reports
 * the outcome through onEvent. Most public methods first check isBind, then make the remote call
 * with mLocalTtsCallback, which relays results to the caller's TtsCallback. In auto mode with
 * plugin id 524288, Intent-based init and speak calls are turned into the older InitParams calls.
 * Text over 512 characters may be split through TtsSpeakAbility, and onSpeechFinish is filtered so
 * the caller hears only the end of the last part.
 */
package com.huawei.hiai.tts.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.android.content.pm.ApplicationInfoEx;
import com.huawei.hiai.pdk.interfaces.tts.ITtsService;
import com.huawei.hiai.pdk.interfaces.tts.InitParams;
import com.huawei.hiai.pdk.pluginservice.ILoadPluginCallback;
import com.huawei.hiai.pdk.pluginservice.IPluginService;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * Instance fields are written both by caller threads and by ServiceConnection callbacks. Only the
 * bind, destroy, release and init paths take LOCK, so the other forwarding methods read
 * mTtsService without synchronization.
 */
public class BaseService implements ITts {
    /**
     * The lock is static, so bindTtsService, destroy, doRelease and doInit on different instances
     * also wait for each other.
     */
    private static final Object LOCK = new Object();

    private static final String HIAI_TTS_ENGINE_PROVIDER_URI = "content://com.huawei.hiai.tts.feature";

    /**
     * Content provider queried by getPluginSupportFeatures(Bundle) with the method name
     * "checkFeatures". This query needs only mContext, not a bound service.
     */
    private static final Uri URI_HIAI_TTS_ENGINE_PROVIDER = Uri.parse(HIAI_TTS_ENGINE_PROVIDER_URI);

    private static final String SPACE = " ";

    /**
     * Split name compared in parseVersionCode to pick the version code to return.
     */
    private static final String TTS_SPIT_NAME = "tts";

    private static final String EMPTY_STRING = "";

    /**
     * Value written by modifySession when the caller passes the "session" key with an empty value.
     */
    private static final String DEFAULT_SESSION_STR = "{}";

    /**
     * modifyLanguage rewrites exactly "zh" to "cn". convertLangugageType matches zh, cn, en and
     * en_US without regard to case.
     */
    private static final String LANGUAGE_ZH = "zh";

    private static final String LANGUAGE_CN = "cn";

    private static final String LANGUAGE_EN = "en";

    private static final String LANGUAGE_EN_US = "en_US";

    /**
     * Class name of the host service that connectToService binds to; it is paired with a fixed
     * package name in the ComponentName.
     */
    private static final String HIAI_FRAME_NAME = "com.huawei.hiai.plugin.PluginService";

    private static final String TAG = BaseService.class.getSimpleName();

    private static final String CURRENT_SDK_VERSION = "11.0.0.033";

    /**
     * Language codes passed to setLanguageType on the older path: cn or zh becomes "0", en or
     * en_US becomes "1".
     */
    private static final String CONVERT_LANGUAGE_CN = "0";

    private static final String CONVERT_LANGUAGE_EN = "1";

    /**
     * Used both as the queue size meaning "not split" and as the offset that turns a part count
     * into the index of the last part in isSpeakEnd.
     */
    private static final int NO_NEED_SPLIT_LEN = 1;

    /**
     * Passed into every remote call and used by sendCallback, so local status events and remote
     * events reach the caller through the same relay.
     */
    private LocalTtsCallback mLocalTtsCallback;

    /**
     * May be null; every relay in LocalTtsCallback checks it before forwarding.
     */
    private TtsCallback mInvokerCallback;

    /**
     * Plugin id handed to getSplitBinder when the connection comes up. It must be settled before
     * binding because bindRomTtsPlugin reads it at connection time.
     */
    private int mPlugin;

    /**
     * True only for pluginFlag -1. Together with plugin id 524288 it sends doInit(Intent) and
     * doSpeak(Intent) down the older-interface path.
     */
    private boolean isAutoInvoke;

    /**
     * Non-null exactly when isBind reports true. It is set in bindRomTtsPlugin and cleared by
     * destroy, by a failed bind and by onServiceDisconnected.
     */
    private ITtsService mTtsService;

    private TtsMulConnection mConnection;

    private Context mContext;

    /**
     * Created by bindTtsService only in auto mode and cleared on disconnect. The older-interface
     * path uses it to split long text and count the parts.
     */
    private TtsSpeakAbility mTtsSpeakAbility;

    private boolean isAudioSpeakEnd;

    /**
     * Id of the most recent older-interface speak request. onSpeechFinish compares callback ids
     * against it to find the last split part.
     */
    private String mOriginUtteranceId;

    /**
     * Default language captured by doInit(Intent) and cleared by doReleaseInner. doSpeak(Intent)
     * returns -108 while it is empty, and the language helpers fall back to it.
     */
    private String mOriginLanguage;

    /**
     * init local callback, set plugin flag and invoker callback
     *
     * @param context
     * @param callback
     * @param pluginFlag
     */
    public BaseService(Context context, TtsCallback callback, int pluginFlag) {
        mLocalTtsCallback = new LocalTtsCallback();
        // Defaults for when setPluginFlag gets an unknown flag: its default branch keeps plugin id
        // 524288 and leaves isAutoInvoke false.
        mPlugin = 524288;
        isAutoInvoke = false;
        isAudioSpeakEnd = true;
        mOriginUtteranceId = "";
        mOriginLanguage = "";
        HiAILog.i(TAG, "tts sdk version:" + CURRENT_SDK_VERSION);
        mContext = context;
        mInvokerCallback = callback;
        // The constructor does not bind. The caller must call bindTtsService and wait for the
        // event with result 10 before the forwarding methods can succeed.
        setPluginFlag(pluginFlag);
    }

    /**
     * Returns 0 when bindService accepts the request and 1 when the context is null or binding is
     * refused. Binding is asynchronous, so mTtsService is only set later, in onServiceConnected.
     */
    private int connectToService(Context context) {
        HiAILog.i(TAG, "connectToService");
        if (context == null) {
            HiAILog.w(TAG, "connectToService context is null");
            return 1;
        }
        // Unbinds any earlier connection before replacing it. Without this, a second bind request
        // made before the first connection arrives would leave the old connection bound.
        if (mContext != null && mConnection != null) {
            mContext.unbindService(mConnection);
        }
        // Keeps the context used for the bind so that destroy and later rebinds unbind from the
        // same context.
        mContext = context;
        mConnection = new TtsMulConnection();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.hiai", HIAI_FRAME_NAME));
        boolean bindResult = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        if (!bindResult) {
            HiAILog.w(TAG, "bind to recognition service failed");
            // Clearing both fields keeps isBind false and lets destroy skip the unbind for a
            // request that never succeeded.
            mConnection = null;
            mTtsService = null;
            return 1;
        }
        return 0;
    }

    /**
     * Maps the caller flag to a plugin id. For example, 0 gives 524288, 1 gives 525312, 2 gives
     * 526336, and -1 lets flagTtsPluginAuto choose. Any other value gives 524288 without auto
     * mode.
     */
    private void setPluginFlag(int pluginFlag) {
        HiAILog.i(TAG, "setPluginFlag = " + pluginFlag);
        switch (pluginFlag) {
            case 0:
                flagTtsPlugin();
                break;
            case 1:
                flagTtsAsPlugin();
                break;
            case 2:
                flagTtsTalkbackPlugin();
                break;
            case -1:
                flagTtsPluginAuto();
                break;
            default:
                mPlugin = 524288;
        }
    }

    private void flagTtsTalkbackPlugin() {
        isAutoInvoke = false;
        mPlugin = 526336;
    }

    private void flagTtsAsPlugin() {
        isAutoInvoke = false;
        mPlugin = 525312;
    }

    private void flagTtsPlugin() {
        isAutoInvoke = false;
        mPlugin = 524288;
    }

    /**
     * Checks run in order: oversea gives 524288, then isHonorStr gives 525312, then the system
     * version code decides. For example, a non-oversea device reporting 1000 gets 524288, which
     * turns on the older-interface path in doInit and doSpeak.
     */
    private void flagTtsPluginAuto() {
        isAutoInvoke = true;
        if (SystemPropertyUtils.isOversea()) {
            HiAILog.i(TAG, "oversea");
            mPlugin = 524288;
            return;
        }
        if (TtsStringUtil.isHonorStr()) {
            HiAILog.i(TAG, "honor device");
            mPlugin = 525312;
            return;
        }
        // older EMUI versions keep the original tts plugin
        if (SystemPropertyUtils.getEMUIVersionCode() < 1100) {
            HiAILog.i(TAG, "TTS_PLUGIN_ID");
            mPlugin = 524288;
        } else {
            HiAILog.i(TAG, "TTS_AS_PLUGIN_ID");
            mPlugin = 525312;
        }
    }

    /**
     * start and connect to service
     */
    public void bindTtsService() {
        // Binds only when no service is held yet. Because isBind tracks the connection callback, a
        // second call made before onServiceConnected binds again, and connectToService releases
        // the previous connection first.
        synchronized (LOCK) {
            HiAILog.i(TAG, "bindTtsService");
            if (!isBind()) {
                int result = connectToService(mContext);
                if (result != 0) {
                    // A refused bind is reported as result 1 with method id 1000, and no
                    // TtsSpeakAbility is created.
                    sendCallback(result, 1000);
                    return;
                }
            }

            // Runs even when already bound, so each call in auto mode replaces mTtsSpeakAbility
            // with a new instance.
            if (isAutoInvoke) {
                mTtsSpeakAbility = new TtsSpeakAbility(this);
            }
        }
    }

    /**
     * unbind service
     */
    public void destroy() {
        // Clears the fields here because an explicit unbindService does not lead to
        // onServiceDisconnected being called.
        synchronized (LOCK) {
            HiAILog.i(TAG, "destroy");
            if (mContext != null && mConnection != null) {
                mContext.unbindService(mConnection);
                mTtsService = null;
                mConnection = null;
            }
        }
    }

    /**
     * Sends a local status event through onEvent with "method_id" in the bundle. Ids seen here are
     * 1000 (binding), 1001 to 1008 and 1010 (the forwarding methods). Results are 100 when the
     * remote call returned, 101 when unbound, 102 on RemoteException, -100 for a missing V2
     * intent, and 10 to 14 from the connection. A 100 only means the call was dispatched.
     */
    private void sendCallback(int callbackResult, int methodId) {
        if (mLocalTtsCallback != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("method_id", methodId);
            mLocalTtsCallback.onEvent(callbackResult, bundle);
        } else {
            HiAILog.w(TAG, "sendResult call back failed, mLocalTtsCallback is null");
        }
    }

    /**
     * set tts parameter settings
     *
     * @param ttsParams
     * @return true if set successfully, otherwise false
     */
    @Override
    public boolean setParams(InitParams ttsParams) {
        HiAILog.i(TAG, "setParams");
        if (!isBind()) {
            HiAILog.e(TAG, "setParams service unbind");
            return false;
        }
        try {
            // Returns the remote result; false is returned both when unbound and on
            // RemoteException, so callers cannot tell these cases apart.
            return mTtsService.setParams(ttsParams, mLocalTtsCallback);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "setParams RemoteException");
        }
        return false;
    }

    /**
     * speak plain text
     *
     * @param text
     * @param utteranceId
     */
    @Override
    public void doSpeak(String text, String utteranceId) {
        HiAILog.i(TAG, "doSpeak(text, text)");
        if (!isBind()) {
            HiAILog.e(TAG, "doSpeak service unbind");
            sendCallback(101, 1001);
            return;
        }
        try {
            // The real synthesis progress and results arrive later through mLocalTtsCallback. The
            // event with result 100 sent next only confirms that the call was dispatched.
            mTtsService.doSpeak(text, utteranceId, mLocalTtsCallback);
            sendCallback(100, 1001);
        } catch (RemoteException e) {
            sendCallback(102, 1001);
        }
    }

    /**
     * speak plain text with pre-decode level
     *
     * @param text
     * @param utteranceId
     * @param preDecodeLevel
     */
    @Override
    public void doSpeakOnlyPreDecode(String text, String utteranceId, int preDecodeLevel) {
        HiAILog.i(TAG, "doSpeakOnlyPreDecode");
        if (!isBind()) {
            HiAILog.e(TAG, "doSpeakOnlyPreDecode service unbind");
            sendCallback(101, 1003);
            return;
        }
        try {
            // Same status pattern as doSpeak, but reported under method id 1003.
            mTtsService.doSpeakOnlyPreDecode(text, utteranceId, preDecodeLevel, mLocalTtsCallback);
            sendCallback(100, 1003);
        } catch (RemoteException e) {
            sendCallback(102, 1003);
        }
    }

    /**
     * batch queue synthesis
     *
     * @param textList
     * @param params
     */
    @Override
    public void doBatchSpeak(List<String> textList, String params) {
        HiAILog.i(TAG, "doBatchSpeak");
        if (!isBind()) {
            HiAILog.e(TAG, "doBatchSpeak service unbind");
            sendCallback(101, 1002);
            return;
        }
        try {
            // Reported under method id 1002. The list and params go to the service unchanged.
            mTtsService.doBatchSpeak(textList, params, mLocalTtsCallback);
            sendCallback(100, 1002);
        } catch (RemoteException e) {
            sendCallback(102, 1002);
        }
    }

    /**
     * stop playing
     */
    @Override
    public void doSpeakStop() {
        HiAILog.i(TAG, "doSpeakStop");
        // Shares doSpeakStopInner with the Intent overload; false selects the call that takes no
        // intent.
        doSpeakStopInner(null, false);
    }

    /**
     * stop playing v2, {@link ITtsService#doSpeakStopV2}
     *
     * @param intent must have value, if it is null, it returns directly
     */
    @Override
    public void doSpeakStop(Intent intent) {
        HiAILog.i(TAG, "doSpeakStopV2");
        doSpeakStopInner(intent, true);
    }

    private void doSpeakStopInner(Intent intent, boolean isV2) {
        // The bind check comes before the null-intent check. An unbound V2 call with a null intent
        // therefore reports 101, not -100.
        if (!isBind()) {
            HiAILog.e(TAG, "doSpeakStop service unbind");
            sendCallback(101, 1005);
            return;
        }
        try {
            if (isV2) {
                if (intent == null) {
                    HiAILog.e(TAG, "doSpeakStopV2 intent is null");
                    sendCallback(-100, 1005);
                    return;
                }
                mTtsService.doSpeakStopV2(intent, mLocalTtsCallback);
            } else {
                mTtsService.doSpeakStop(mLocalTtsCallback);
            }
            // Reached only after one of the two remote stop calls returns. The early return for a
            // null intent skips this event.
            sendCallback(100, 1005);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "doSpeakStop remoteException: " + e.getMessage());
            sendCallback(102, 1005);
        }
    }

    /**
     * release tts engine
     */
    @Override
    public void doRelease() {
        synchronized (LOCK) {
            HiAILog.i(TAG, "doRelease");
            // Held under LOCK so release cannot interleave with doInit, which sets the same
            // mOriginLanguage.
            doReleaseInner(null, false);
        }
    }

    /**
     * release tts engine v2, {@link ITtsService#doReleaseV2}
     *
     * @param intent must have value, if it is null, it returns directly
     */
    @Override
    public void doRelease(Intent intent) {
        synchronized (LOCK) {
            HiAILog.i(TAG, "doReleaseV2");
            doReleaseInner(intent, true);
        }
    }

    private void doReleaseInner(Intent intent, boolean isV2) {
        // Cleared before the bind check, so even a failed release makes doSpeak(Intent) return
        // -108 until doInit(Intent) runs again.
        mOriginLanguage = "";
        if (!isBind()) {
            HiAILog.e(TAG, "doRelease service unbind");
            sendCallback(101, 1006);
            return;
        }
        try {
            if (isV2) {
                if (intent == null) {
                    HiAILog.e(TAG, "doReleaseV2 intent is null");
                    sendCallback(-100, 1006);
                    return;
                }
                mTtsService.doReleaseV2(intent, mLocalTtsCallback);
            } else {
                mTtsService.doRelease(mLocalTtsCallback);
            }
            sendCallback(100, 1006);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "doRelease remoteException: " + e.getMessage());
            sendCallback(102, 1006);
        }
    }

    /**
     * set recordTtsData file flag
     *
     * @param value
     */
    @Override
    public void setIsSaveTtsData(boolean value) {
        HiAILog.i(TAG, "setIsSaveTtsData");
        if (!isBind()) {
            HiAILog.e(TAG, "setIsSaveTtsData service unbind");
            sendCallback(101, 1004);
            return;
        }
        try {
            // Reported under method id 1004.
            mTtsService.setIsSaveTtsData(value, mLocalTtsCallback);
            sendCallback(100, 1004);
        } catch (RemoteException e) {
            sendCallback(102, 1004);
        }
    }

    /**
     * judge is huanyu engine
     * io performance interface
     *
     * @return can use huanyu
     */
    public boolean isHuanYuEngine() {
        HiAILog.i(TAG, "enter isHuanyuEngine");
        // Provider query through isPluginSupportFeature; it works without a bound service but
        // needs mContext.
        return isPluginSupportFeature("supportHuanyuEngine");
    }

    /**
     * get tts plugin version
     *
     * @return tts plugin version, if failed return ""
     */
    @Override
    public String getVersion() {
        if (!isBind()) {
            HiAILog.e(TAG, "service unbind, get version from framework");
            // An empty string stands for both "unbound" and "remote failure". doSpeakOldIntf
            // passes this value straight to compareVersion.
            return "";
        }
        try {
            return mTtsService.getVersion(mLocalTtsCallback);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "getVersion RemoteException");
            return "";
        }
    }

    /**
     * judge is support compress rate
     * io performance interface
     *
     * @return can use support compress
     */
    public boolean isSupportCompressRate() {
        HiAILog.i(TAG, "enter isSupportCompressRate");
        return isPluginSupportFeature("supportCompressRate");
    }

    /**
     * judge is support multi speaker
     * io performance interface
     *
     * @return can use multi speaker
     */
    public boolean isSupportMultiSpeaker() {
        HiAILog.i(TAG, "enter isSupportMultiSpeaker");
        return isPluginSupportFeature("supportMultiSpeaker");
    }

    /**
     * judge is support multi Instance
     * io performance interface
     *
     * @return can use multi Instance
     */
    public boolean isSupportMultiInstance() {
        HiAILog.i(TAG, "enter isSupportMultiInstance");
        // Asks the content provider first and, only if it says no, asks the bound service. True
        // from either source wins. For example, provider false with a service list containing
        // "supportMultiInstance" gives true.
        boolean isSupportMultiInstance = isPluginSupportFeature("supportMultiInstance");
        HiAILog.i(TAG, "isSupportMultiInstance by provider = " + isSupportMultiInstance);
        if (isSupportMultiInstance) {
            return true;
        }

        List<String> list = getPluginSupportFeatures();
        if (null != list && list.size() > 0) {
            isSupportMultiInstance = list.contains("supportMultiInstance");
        }
        HiAILog.i(TAG, "isSupportMultiInstance by service = " + isSupportMultiInstance);
        return isSupportMultiInstance;
    }

    /**
     * judge is support sampleRate
     *
     * @return can use sampleRate
     */
    public boolean isSupportSampleRate() {
        HiAILog.i(TAG, "enter isSupportSampleRate");
        return isPluginSupportFeature("supportSampleRate");
    }

    /**
     * Returns a fresh list that is never null. It is empty when unbound, when the service returns
     * null, or on RemoteException.
     */
    private List<String> getPluginSupportFeatures() {
        List<String> retFeatures = new ArrayList<>();
        if (!isBind()) {
            HiAILog.e(TAG, "getPluginSupportFeatures service unbind");
            return retFeatures;
        }
        try {
            List<String> supportFeatures = mTtsService.getPluginSupportFeatures();
            if (supportFeatures != null) {
                retFeatures.addAll(supportFeatures);
            } else {
                HiAILog.w(TAG, "aidl function getPluginSupportFeatures not exists, return null");
            }
            HiAILog.i(TAG, "supportFeatures size = " + retFeatures.size());
        } catch (RemoteException e) {
            HiAILog.e(TAG, "getPluginSupportFeatures remoteException: " + e.getMessage());
        }
        return retFeatures;
    }

    /**
     * Sends the caller's bundle to the provider method "checkFeatures". A null bundle, an
     * IllegalArgumentException or SecurityException, or a null reply all give an empty Optional.
     * mContext is used without a bind check.
     */
    public Optional<Bundle> getPluginSupportFeatures(Bundle bundle) {
        HiAILog.i(TAG, "enter getPluginSupportFeatures");
        if (bundle == null) {
            HiAILog.d(TAG, "getPluginSupportFeatures params bundle is null");
            return Optional.empty();
        }
        Bundle response = null;
        try {
            response = mContext.getContentResolver().call(URI_HIAI_TTS_ENGINE_PROVIDER, "checkFeatures", EMPTY_STRING,
                    bundle);
        } catch (IllegalArgumentException | SecurityException e) {
            HiAILog.e(TAG, "getPluginSupportFeatures method not supported or insufficient permission "
                    + e.getMessage());
        }
        return Optional.ofNullable(response);
    }

    /**
     * Asks the provider about one feature and reads the boolean stored under that same name. For
     * example, "supportSampleRate" is sent as featureNames ["supportSampleRate"], and a reply
     * holding supportSampleRate=true gives true. A missing key reads as false.
     */
    private boolean isPluginSupportFeature(String isSupportFeatureName) {
        if (TextUtils.isEmpty(isSupportFeatureName)) {
            HiAILog.i(TAG, "isPluginSupportFeature featureName is null or empty");
            return false;
        }

        boolean isSupportFeature = false;
        Bundle bundle = new Bundle();
        String[] featureArray = new String[1];
        featureArray[0] = isSupportFeatureName;
        bundle.putStringArray("featureNames", featureArray);
        Optional<Bundle> results = getPluginSupportFeatures(bundle);
        if (results.isPresent()) {
            isSupportFeature = results.get().getBoolean(isSupportFeatureName);
        }

        HiAILog.i(TAG, isSupportFeatureName + " = " + isSupportFeature);
        return isSupportFeature;
    }

    /**
     * init engine, set default language
     *
     * @param params
     * @return
     */
    @Override
    public int doInit(Intent params) {
        synchronized (LOCK) {
            HiAILog.i(TAG, "doInit(Intent)");
            // Returns 101 when unbound. Otherwise the "language" extra is required: a missing or
            // empty value returns -108 before any remote call.
            if (isBind()) {
                // The stored language becomes the default for later doSpeak(Intent) calls and for
                // the language fallback in the older-interface path.
                mOriginLanguage = getLanFromInitIntent(params);
                if (TextUtils.isEmpty(mOriginLanguage)) {
                    HiAILog.w(TAG, "invoker set mOriginLanguage empty error");
                    return -108;
                } else {
                    HiAILog.i(TAG, "invoker set mOriginLanguage " + mOriginLanguage);
                }
                return doInitInner(params, mTtsService);
            } else {
                HiAILog.e(TAG, "doInit service unbind");
            }
            return 101;
        }
    }

    /**
     * init engine
     *
     * @param ttsParams
     * @return
     */
    @Override
    public boolean doInit(InitParams ttsParams) {
        // This overload leaves mOriginLanguage untouched. Calling only this one still leaves
        // doSpeak(Intent) returning -108.
        synchronized (LOCK) {
            HiAILog.i(TAG, "doInit(InitParams)");
            if (isBind()) {
                try {
                    return mTtsService.doInit(ttsParams, mLocalTtsCallback);
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "doInit RemoteException");
                    return false;
                }
            } else {
                HiAILog.e(TAG, "doInit service unbind");
            }
            return false;
        }
    }

    /**
     * get audio data
     * invoke until onFinish callback
     *
     * @param text
     * @param params , refer to setParams method
     * @return
     */
    @Override
    public int doSpeak(String text, Intent params) {
        HiAILog.i(TAG, "doSpeak(text, intent)");
        if (!isBind()) {
            HiAILog.e(TAG, "doSpeak service unbind");
            return 101;
        }
        // Refuses to speak until doInit(Intent) has stored a default language, because
        // modifyLanguage and convertLangugageType fall back to it.
        if (TextUtils.isEmpty(mOriginLanguage)) {
            HiAILog.i(TAG, "doSpeak failed default language empty");
            return -108;
        }

        try {
            // The older-interface branch skips the three Intent rewrites below; it reads speed,
            // volume, pitch, streamType and language directly from the extras.
            if (isAutoInvoke && mPlugin == 524288) {
                return doSpeakOldIntf(mTtsService, text, params);
            }
            // The three helpers edit the caller's Intent in place. Intent.getExtras returns a
            // copy, so each one writes its changes back with putExtras before doSpeakAS sees them.
            modifySession(params);
            modifyLanguage(params);
            setSampleRateIfNeed(params);
            return mTtsService.doSpeakAS(text, params, mLocalTtsCallback);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "doSpeak RemoteException");
            return 102;
        }
    }

    /**
     * set stream type
     *
     * @param type
     * @return
     */
    @Override
    public boolean setStreamType(int type) {
        HiAILog.i(TAG, "setStreamType");
        if (!isBind()) {
            HiAILog.e(TAG, "setStreamType service unbind");
            return false;
        }
        try {
            // Same contract as the other boolean forwarders: false when unbound, on
            // RemoteException, or when the service returns false.
            return mTtsService.setStreamType(type, mLocalTtsCallback);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "setStreamType RemoteException");
        }
        return false;
    }

    /**
     * set parameter settings
     *
     * @param params
     * @return
     */
    @Override
    public boolean setParams(Intent params) {
        HiAILog.i(TAG, "setParams");
        if (!isBind()) {
            HiAILog.e(TAG, "setParams service unbind");
            return false;
        }
        try {
            // Intent form of setParams; it goes to setParamsAs and, unlike doSpeak(Intent), gets
            // no session, language or sample-rate rewriting.
            return mTtsService.setParamsAs(params, mLocalTtsCallback);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "setParams RemoteException");
        }
        return false;
    }

    /**
     * set language type which you want
     *
     * @param languageType
     * @return
     */
    @Override
    public boolean setLanguageType(String languageType) {
        HiAILog.i(TAG, "setLanguageType");
        if (!isBind()) {
            HiAILog.e(TAG, "setLanguageType service unbind");
            return false;
        }
        try {
            // The language string is passed as given. The "0"/"1" conversion applies only on the
            // older-interface speak path.
            return mTtsService.setLanguageType(languageType, mLocalTtsCallback);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "setLanguageType RemoteException");
        }
        return false;
    }

    /**
     * check engine resource
     * io performance interface
     *
     * @return engine existed or not
     */
    @Override
    public boolean isEngineExist(String language) {
        HiAILog.i(TAG, "isEngineExist");
        if (!isBind()) {
            HiAILog.e(TAG, "isEngineExist service unbind");
            return false;
        }
        try {
            // Returns false when unbound, so a false result does not prove the engine is absent.
            return mTtsService.isEngineExist(language, mLocalTtsCallback);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "isEngineExist RemoteException");
        }
        return false;
    }

    /**
     * delete engine resource
     * io performance interface
     */
    @Override
    public int deleteTargetEngine(Intent params) {
        HiAILog.i(TAG, "deleteTargetEngine");
        if (!isBind()) {
            HiAILog.e(TAG, "deleteTargetEngine service unbind");
            return 101;
        }
        try {
            // Returns the service's own code, 101 when unbound, or 102 on RemoteException,
            // matching prepare and doSpeak(Intent).
            return mTtsService.deleteTargetEngine(params, mLocalTtsCallback);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "deleteTargetEngine RemoteException");
            return 102;
        }
    }

    /**
     * download engine resource
     * io performance interface
     */
    @Override
    public void downloadTargetEngine(String language) {
        HiAILog.i(TAG, "downloadTargetEngine");
        if (!isBind()) {
            HiAILog.e(TAG, "downloadTargetEngine service unbind");
            sendCallback(101, 1008);
            return;
        }
        try {
            // Only dispatch status is reported here, under method id 1008; download progress comes
            // through the callbacks.
            mTtsService.downloadTargetEngine(language, mLocalTtsCallback);
            sendCallback(100, 1008);
        } catch (RemoteException e) {
            sendCallback(102, 1008);
        }
    }

    /**
     * download engine resources
     *
     * @param languages
     */
    public void downloadTargetEngines(List<String> languages) {
        HiAILog.i(TAG, "downloadTargetEngine");
        if (!isBind()) {
            HiAILog.e(TAG, "downloadTargetEngine service unbind");
            sendCallback(101, 1008);
            return;
        }
        try {
            // Uses the same method id 1008 as the single-language download, so status events from
            // the two overloads look the same.
            mTtsService.downloadTargetEngines(languages, mLocalTtsCallback);
            sendCallback(100, 1008);
        } catch (RemoteException e) {
            sendCallback(102, 1008);
        }
    }

    /**
     * initialization at app startup
     */
    @Override
    public boolean initOnAppStart() {
        HiAILog.i(TAG, "initOnAppStart");
        if (!isBind()) {
            HiAILog.e(TAG, "initOnAppStart service unbind");
            return false;
        }

        try {
            // doInitInner also calls this remotely on the older-interface path before the
            // InitParams init.
            return mTtsService.initOnAppStart(mLocalTtsCallback);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "initOnAppStart RemoteException");
        }
        return false;
    }

    /**
     * whether audio is playing
     *
     * @return
     */
    @Override
    public boolean isSpeaking() {
        HiAILog.i(TAG, "isSpeaking");
        return isSpeakingInner(null, false);
    }

    /**
     * whether audio is playing, v2
     *
     * @param intent if it is null, it returns false directly
     * @return
     */
    @Override
    public boolean isSpeaking(Intent intent) {
        HiAILog.i(TAG, "isSpeakingV2");
        return isSpeakingInner(intent, true);
    }

    private boolean isSpeakingInner(Intent intent, boolean isV2) {
        if (!isBind()) {
            HiAILog.e(TAG, "isSpeaking service unbind");
            return false;
        }
        try {
            if (isV2) {
                if (intent == null) {
                    HiAILog.e(TAG, "isSpeakingV2 intent is null");
                    // A null V2 intent gives false, which looks the same as "not speaking".
                    return false;
                }
                return mTtsService.isSpeakingV2(intent, mLocalTtsCallback);
            } else {
                return mTtsService.isSpeaking(mLocalTtsCallback);
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "isSpeaking remoteException: " + e.getMessage());
            return false;
        }
    }

    /**
     * get max supported text length
     *
     * @return max length, if failed return -1
     */
    @Override
    public long getSupportMaxLength() {
        HiAILog.i(TAG, "getSupportMaxLength");
        if (!isBind()) {
            HiAILog.e(TAG, "getSupportMaxLength service unbind");
            // -1 covers both the unbound case and a RemoteException.
            return -1;
        }
        try {
            return mTtsService.getSupportMaxLength(mLocalTtsCallback);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "getSupportMaxLength RemoteException");
        }
        return -1;
    }

    /**
     * check server version
     *
     * @param version
     * @return
     */
    @Override
    public boolean checkServerVersion(int version) {
        HiAILog.i(TAG, "checkServerVersion");
        if (!isBind()) {
            HiAILog.e(TAG, "checkServerVersion service unbind");
            return false;
        }
        try {
            // This call is the only one here made without mLocalTtsCallback.
            return mTtsService.checkServerVersion(version);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "checkServerVersion RemoteException");
        }
        return false;
    }

    /**
     * prepare for request
     *
     * @param params
     * @return
     */
    @Override
    public int prepare(Intent params) {
        HiAILog.i(TAG, "prepare");
        if (!isBind()) {
            HiAILog.e(TAG, "prepare service unbind");
            return 101;
        }
        try {
            // Returns 101 when unbound; a RemoteException falls through to 102 after the catch.
            return mTtsService.prepare(params, mLocalTtsCallback);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "prepare RemoteException");
        }
        return 102;
    }

    /**
     * 开启多路合成模式后，根据指定的引擎合成音频
     *
     * @param text
     * @param utteranceId
     */
    @Override
    public void doOnlySynthesis(String text, String utteranceId) {
        HiAILog.i(TAG, "doOnlySynthesis");
        if (!isBind()) {
            HiAILog.e(TAG, "doSpeakOnlyPreDecode service unbind");
            sendCallback(101, 1007);
            return;
        }
        try {
            // Reported under method id 1007.
            mTtsService.doOnlySynthesis(text, utteranceId, mLocalTtsCallback);
            sendCallback(100, 1007);
        } catch (RemoteException e) {
            sendCallback(102, 1007);
        }
    }

    /**
     * 合成长文本
     *
     * @param text not logged
     * @param utteranceId
     */
    @Override
    public void doSpeakLongText(String text, String utteranceId) {
        HiAILog.i(TAG, "doSpeakLongText");
        if (!isBind()) {
            HiAILog.e(TAG, "doSpeakLongText service unbind");
            sendCallback(101, 1010);
            return;
        }
        try {
            // Reported under method id 1010. The text is passed on whole, without the
            // 512-character split used by the older-interface path.
            mTtsService.doSpeakLongText(text, utteranceId, mLocalTtsCallback);
            sendCallback(100, 1010);
        } catch (RemoteException e) {
            sendCallback(102, 1010);
        }
    }

    /**
     * set log level
     *
     * @param logType
     * @param value
     * @return
     */
    @Override
    public boolean setLogLevel(int logType, boolean value) {
        HiAILog.i(TAG, "setLogLevel");
        if (!isBind()) {
            HiAILog.e(TAG, "setLogLevel service unbind");
            return false;
        }
        try {
            return mTtsService.setLogLevel(logType, value, mLocalTtsCallback);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "setLogLevel RemoteException");
        }
        return false;
    }

    /**
     * get version code
     * io performance interface
     *
     * @return version code, -1 failed.
     */
    @Override
    public int getVersionCode() {
        // Reads the installed package's metadata through PackageManager and needs no bound
        // service.
        return parseVersionCode();
    }

    /**
     * Walks the split names, which are matched by index to the version-code and flag arrays. It
     * returns the version code of the split named "tts" when that split reaches the last branch.
     * For example, flags 0xC0000000 have bit 0x20000000 clear and bits 0x40000000 and 0x80000000
     * set, so it reaches that branch. Every other outcome gives -1.
     */
    private int parseVersionCode() {
        HiAILog.i(TAG, "getPackageVersion");
        if (null == mContext) {
            HiAILog.e(TAG, "context null");
            return -1;
        }

        PackageManager packageManager = mContext.getPackageManager();
        if (packageManager == null) {
            HiAILog.e(TAG, "getVersionCode get PackageManager failed");
            return -1;
        }
        try {
            ApplicationInfo info = packageManager.getApplicationInfo("com.huawei.hiai", 0x00002000);
            int[] splitVersionCodes = ApplicationInfoEx.getSplitVersionCodes(info);
            int[] splitFlags = ApplicationInfoEx.getHwSplitFlags(info);
            for (int i = 0; i < info.splitNames.length; i++) {
                int flag = splitFlags[i];
                String pluginName = info.splitNames[i];
                if ((flag & 0x20000000) != 0) {
                    // configure split
                    HiAILog.w(TAG, "getVersionCode configuration：" + pluginName);
                } else if ((flag & 0x40000000) == 0) {
                    // unknown split
                    HiAILog.w(TAG, "getVersionCode unknown split：" + pluginName);
                } else if ((flag & 0x80000000) == 0) {
                    // no-dynamic feature
                    HiAILog.w(TAG, "getVersionCode dynamic-feature：" + pluginName);
                } else {
                    int versionCode = splitVersionCodes[i];
                    // A split with the right flags but another name is passed over, and the loop
                    // keeps looking for "tts".
                    if (TTS_SPIT_NAME.equals(pluginName)) {
                        HiAILog.i(TAG, "getVersionCode pluginName：" + pluginName + " versionCode：" + versionCode);
                        return versionCode;
                    }
                }
            }

            return -1;
        } catch (PackageManager.NameNotFoundException e) {
            HiAILog.e(TAG, "app is not installed:" + "com.huawei.hiai");
        }
        return -1;
    }

    /**
     * Reflects only whether the connection callback stored a binder. It stays false between a
     * successful bindService and onServiceConnected, and again after a disconnect.
     */
    public boolean isBind() {
        if (mTtsService != null) {
            return true;
        }
        HiAILog.i(TAG, "mTtsService is unbind.");
        return false;
    }

    /**
     * Gives "" when the intent, its extras or the key is missing. A key present with a null value
     * gives null, which TextUtils.isEmpty in doInit also treats as empty.
     */
    private String getLanFromInitIntent(Intent params) {
        String value = EMPTY_STRING;
        if (params != null) {
            BaseBundle baseBundle = params.getExtras();
            if (baseBundle != null) {
                if (baseBundle.containsKey("language")) {
                    value = ((Bundle) baseBundle).getString("language");
                }
            }
        }
        return value;
    }

    private int doInitInner(Intent params, ITtsService service) {
        try {
            // In auto mode the version setting is refreshed on non-oversea devices. Only plugin id
            // 524288 then takes the older init sequence; other ids fall through to doInitAS.
            if (isAutoInvoke) {
                if (!SystemPropertyUtils.isOversea() && mTtsSpeakAbility != null) {
                    Optional.ofNullable(mTtsSpeakAbility).ifPresent(TtsSpeakAbility::getVersionSetting);
                }
                if (mPlugin == 524288) {
                    // copy for old app and old rom
                    boolean copyEngineResult = service.initOnAppStart(mLocalTtsCallback);
                    HiAILog.i(TAG, "copyEngineResult = " + copyEngineResult);

                    // init by old rom intf
                    InitParams oldInitParams = convertFromIntent(params);
                    boolean oldInitResult = service.doInit(oldInitParams, mLocalTtsCallback);
                    // The older boolean result is mapped onto the Intent API's codes: true gives
                    // 100, false gives -112.
                    return oldInitResult ? 100 : -112;
                }
            }
            // Makes one provider query; when it reports sample-rate support and the intent has
            // extras, it forces sampleRate 24000.
            setSampleRateIfNeed(params);
            return service.doInitAS(params, mLocalTtsCallback);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "doInit RemoteException");
            return 102;
        } catch (Exception e) {
            HiAILog.e(TAG, "doInit " + e.getClass().getCanonicalName());
            HiAILog.d(TAG, "doInit exception msg: " + e.getLocalizedMessage());
            return 103;
        }
    }

    /**
     * Copies only keys that are present, leaving InitParams defaults for the rest. A null intent
     * or missing extras gives a default InitParams.
     */
    private InitParams convertFromIntent(Intent init) {
        InitParams initParams = new InitParams();
        if (init != null) {
            BaseBundle baseBundle = init.getExtras();
            if (baseBundle != null) {
                Bundle bundle = (Bundle) baseBundle;
                if (bundle.containsKey("ak")) {
                    initParams.setAccessKey(bundle.getString("ak"));
                }
                if (bundle.containsKey("sk")) {
                    initParams.setSecretKey(bundle.getString("sk"));
                }
                if (bundle.containsKey("ttsMode")) {
                    initParams.setTtsMode(bundle.getInt("ttsMode"));
                }
                if (bundle.containsKey("deviceId")) {
                    initParams.setDeviceId(bundle.getString("deviceId"));
                }
                if (bundle.containsKey("deviceType")) {
                    initParams.setDeviceType(bundle.getInt("deviceType"));
                }
                // Checked after "deviceType", so a category overrides a numeric type. For example,
                // deviceType 4 with deviceCategory "pad" ends as 3.
                if (bundle.containsKey("deviceCategory")) {
                    initParams.setDeviceType(convertDeviceType(bundle.getString("deviceCategory")));
                }
                if (bundle.containsKey("speaker")) {
                    initParams.setSpeaker(bundle.getInt("speaker"));
                }
                if (bundle.containsKey("deviceName")) {
                    initParams.setDeviceName(bundle.getString("deviceName"));
                }
                if (bundle.containsKey("osVersion")) {
                    initParams.setOsVersion(bundle.getString("osVersion"));
                }
                if (bundle.containsKey("romVersion")) {
                    initParams.setRomVersion(bundle.getString("romVersion"));
                }
            }
        }
        return initParams;
    }

    private int convertDeviceType(String deviceType) {
        HiAILog.i(TAG, "deviceCategory is " + deviceType);
        int result = 0;
        // Must come first, because a switch on a null String throws NullPointerException.
        if (TextUtils.isEmpty(deviceType)) {
            return result;
        }
        String currentDeviceType = "invalidType";
        // Normalizes the input so that any value not listed becomes "invalidType", which the
        // second switch maps to 0.
        switch (deviceType) {
            case "mhd":
                currentDeviceType = "mhd";
                break;
            case "hd":
                currentDeviceType = "hd";
                break;
            case "intelligentWatch":
                currentDeviceType = "intelligentWatch";
                break;
            case "pad":
                currentDeviceType = "pad";
                break;
            case "speaker":
                currentDeviceType = "speaker";
                break;
            case "phone":
                currentDeviceType = "phone";
                break;
            case "sportWatch":
                currentDeviceType = "sportWatch";
                break;
            case "glasses":
                currentDeviceType = "glasses";
                break;
            default:
        }
        // Final mapping: mhd and speaker give 1, pad gives 3, hd gives 4, and everything else
        // gives 0.
        switch (currentDeviceType) {
            case "mhd":
            case "speaker":
                result = 1;
                break;
            case "pad":
                result = 3;
                break;
            case "hd":
                result = 4;
                break;
            case "intelligentWatch":
            case "sportWatch":
            case "glasses":
            case "phone":
            default:
                result = 0;
                break;
        }
        HiAILog.i(TAG, "convertDeviceType is " + result);
        return result;
    }

    private int doSpeakOldIntf(ITtsService service, String text, Intent params) throws RemoteException {
        HiAILog.i(TAG, "doSpeakOldIntf");
        // Needs extras because every older setting is read from them. A null intent or one without
        // extras returns -100 before any remote call.
        if (params == null || params.getExtras() == null) {
            HiAILog.i(TAG, "doSpeakOldIntf params intent is null");
            return -100;
        }

        Bundle oldParams = params.getExtras();
        InitParams oldInitParams = new InitParams();
        setParams(oldParams, oldInitParams);
        // Only speed, volume and pitch present in the extras are set. A false reply stops the
        // request with -109 before the stream type and text are sent.
        boolean setParamsResult = service.setParams(oldInitParams, mLocalTtsCallback);
        if (!setParamsResult) {
            HiAILog.i(TAG, "setParamsResult false");
            return -109;
        }
        // The stream type is optional. When given and rejected, the request stops with -110.
        if (oldParams.containsKey("streamType")) {
            boolean setStreamResult = service.setStreamType(oldParams.getInt("streamType"),
                    mLocalTtsCallback);
            if (!setStreamResult) {
                HiAILog.i(TAG, "setStreamResult false");
                return -110;
            }
        }
        String version = getVersion();
        HiAILog.i(TAG, "pluginVersion is " + version);
        if (SystemPropertyUtils.compareVersion(version, "10.0.2.104")) {
            service.setLanguageType(convertLangugageType(oldParams), mLocalTtsCallback);
        } else {
            HiAILog.i(TAG, "setLanguageType method not exits");
        }
        // An ssml text type is only logged; the text is still spoken as given.
        if (oldParams.containsKey("textType")) {
            // old rom does not support the ssml, log output
            if ("ssml".equals(oldParams.getString("textType"))) {
                HiAILog.e(TAG, "old interface not support ssml type");
            }
        }

        String utteranceId = null;
        if (oldParams.containsKey("utteranceId")) {
            utteranceId = oldParams.getString("utteranceId");
        }
        if (TextUtils.isEmpty(utteranceId)) {
            utteranceId = UUID.randomUUID().toString();
        }
        // Stored before speaking so that onSpeechFinish can match the ids of the split parts
        // against it.
        mOriginUtteranceId = utteranceId;
        return invokeOldIntfLogic(service, text, utteranceId);
    }

    private int invokeOldIntfLogic(ITtsService service, String text, String utteranceId) throws RemoteException {
        HiAILog.i(TAG, "invokeOldIntfLogic");
        // On non-oversea devices, text longer than 512 characters goes to TtsSpeakAbility with its
        // part count reset. Shorter text has its queue size set to 1 and is spoken directly. 100
        // is returned whenever no RemoteException escapes; the speech outcome arrives through
        // callbacks.
        if (text != null && text.length() > 512 && !SystemPropertyUtils.isOversea()) {
            Optional.ofNullable(mTtsSpeakAbility).ifPresent(speakAbility -> {
                speakAbility.resetQueueSize();
                speakAbility.doTextSpeak(text, utteranceId);
            });
        } else {
            Optional.ofNullable(mTtsSpeakAbility).ifPresent(speakAbility -> {
                speakAbility.setQueueSize(NO_NEED_SPLIT_LEN);
            });
            service.doSpeak(text, utteranceId, mLocalTtsCallback);
        }
        return 100;
    }

    /**
     * Keys absent from the bundle keep the InitParams defaults.
     */
    private void setParams(Bundle source, InitParams target) {
        if (source.containsKey("speed")) {
            target.setSpeed(source.getInt("speed"));
        }
        if (source.containsKey("volume")) {
            target.setVolume(source.getInt("volume"));
        }
        if (source.containsKey("pitch")) {
            target.setPitch(source.getInt("pitch"));
        }
    }

    /**
     * Resolves the language to send. An explicit extra wins, and if it is missing or empty the
     * stored default is used; the comparison with "zh" is case-sensitive. For example, no extra
     * with default "zh" writes "cn", while an extra "ZH" is written unchanged.
     */
    private void modifyLanguage(Intent params) {
        if (params == null) {
            return;
        }
        String language = EMPTY_STRING;
        BaseBundle baseBundle = params.getExtras();
        if (baseBundle != null) {
            Bundle bundle = (Bundle) baseBundle;
            if (bundle.containsKey("language")) {
                language = bundle.getString("language");
                HiAILog.i(TAG, "invoker pass language " + language + " when doSpeak");
            }
        } else {
            // A fresh bundle lets the chosen language be attached even when the caller's Intent
            // had no extras.
            baseBundle = new Bundle();
        }

        if (TextUtils.isEmpty(language)) {
            HiAILog.i(TAG, "modifyLanguage to default language");
            language = mOriginLanguage;
        }
        if (LANGUAGE_ZH.equals(language)) {
            HiAILog.i(TAG, "modifyLanguage zh to cn");
            baseBundle.putString("language", LANGUAGE_CN);
            params.putExtras((Bundle) baseBundle);
        } else {
            baseBundle.putString("language", language);
            params.putExtras((Bundle) baseBundle);
        }
    }

    /**
     * Acts only when "session" is present with an empty or null value, replacing it with "{}". An
     * absent key is left absent.
     */
    private void modifySession(Intent params) {
        if (params == null) {
            return;
        }
        BaseBundle baseBundle = params.getExtras();
        if (baseBundle != null) {
            Bundle bundle = (Bundle) baseBundle;
            if (bundle.containsKey("session")) {
                String sessionString = bundle.getString("session");
                if (TextUtils.isEmpty(sessionString)) {
                    baseBundle.putString("session", DEFAULT_SESSION_STR);
                    params.putExtras((Bundle) baseBundle);
                }
            }
        }
    }

    /**
     * Picks the extra language or the stored default. Oversea devices get it unchanged; elsewhere
     * it is mapped without regard to case. For example, "ZH" gives "0", "en_us" gives "1", and
     * "fr" stays "fr".
     */
    private String convertLangugageType(Bundle oldParams) {
        String language = EMPTY_STRING;
        if (oldParams != null && oldParams.containsKey("language")) {
            language = oldParams.getString("language");
        }
        HiAILog.i(TAG, "before convert, lanType is " + language);
        if (TextUtils.isEmpty(language)) {
            HiAILog.i(TAG, "lanType is empty, use origin language");
            language = mOriginLanguage;
        }

        if (SystemPropertyUtils.isOversea()) {
            return language;
        }

        String lanType = language;
        if (language.equalsIgnoreCase(LANGUAGE_CN) || language.equalsIgnoreCase(LANGUAGE_ZH)) {
            lanType = CONVERT_LANGUAGE_CN;
        }

        if (language.equalsIgnoreCase(LANGUAGE_EN) || language.equalsIgnoreCase(LANGUAGE_EN_US)) {
            lanType = CONVERT_LANGUAGE_EN;
        }
        HiAILog.i(TAG, "after convert lanType is " + lanType);
        return lanType;
    }

    /**
     * Decides whether a finish callback marks the end of the whole request. Only an id that
     * extends the origin id with a suffix other than the last index returns false. For example,
     * with origin "abc" and 3 parts, "abc0" and "abc1" give false and "abc2" gives true. A
     * negative count, a count of 1, an empty id, the origin id itself or an unrelated id all give
     * true.
     */
    private boolean isSpeakEnd(String inputId, String feedbackId, int sentenceNum) {
        boolean isEndFlag = true;
        HiAILog.i(TAG, "splitNum = " + sentenceNum + ", utteranceId = " + feedbackId + ", originUtteranceId = "
                + inputId);

        if (sentenceNum < 0) {
            HiAILog.e(TAG, "splitNum illegal");
            return isEndFlag;
        }

        if (sentenceNum == NO_NEED_SPLIT_LEN) {
            HiAILog.i(TAG, "only one");
            return isEndFlag;
        }

        if (TextUtils.isEmpty(feedbackId)) {
            HiAILog.i(TAG, "isSpeakEnd utteranceId is empty");
            return isEndFlag;
        }

        // the suffix after the origin id marks the split part, the last part ends the speech
        if (feedbackId.equals(inputId) || !feedbackId.startsWith(inputId)) {
            return isEndFlag;
        }
        // The last split part carries suffix sentenceNum - 1; with 3 parts that suffix is "2".
        String endFlag = String.valueOf(sentenceNum - NO_NEED_SPLIT_LEN);
        String feedbackEndFlag = feedbackId.substring(inputId.length());
        HiAILog.i(TAG, "first part is " + endFlag + ", second part is " + feedbackEndFlag);
        if (endFlag.equals(feedbackEndFlag)) {
            isEndFlag = true;
        } else {
            isEndFlag = false;
        }
        return isEndFlag;
    }

    private void setSampleRateIfNeed(Intent params) {
        if (params == null) {
            return;
        }
        BaseBundle baseBundle = params.getExtras();
        // Makes a provider query on every call. It overwrites any sampleRate the caller set and
        // leaves intents without extras alone.
        if (baseBundle != null && isSupportSampleRate() == true) {
            Bundle bundle = (Bundle) baseBundle;
            bundle.putInt("sampleRate", 24000);
            params.putExtras((Bundle) baseBundle);
        }
    }

    /**
     * Created only by connectToService; its callbacks write mTtsService and mTtsSpeakAbility on
     * the outer instance without taking LOCK.
     */
    public class TtsMulConnection implements ServiceConnection {
        private TtsMulConnection() {
        }

        /**
         * Result 11 with method id 1000 reports a RemoteException while fetching the plugin
         * binder; success is reported as 10 by bindRomTtsPlugin.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            HiAILog.i(TAG, "onServiceConnected");
            IPluginService service1 = IPluginService.Stub.asInterface(service);
            try {
                bindRomTtsPlugin(service1);
            } catch (RemoteException e) {
                sendCallback(11, 1000);
                HiAILog.w(TAG, "onServiceConnected error");
            }
        }

        /**
         * Drops the service and the split helper so that isBind turns false. The connection stays
         * registered, so a later onServiceConnected can set mTtsService again.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            sendCallback(12, 1000);
            mTtsService = null;
            mTtsSpeakAbility = null;
            HiAILog.d(TAG, "onServiceDisconnected - Success");
        }

        /**
         * Requests the binder for the plugin id chosen in the constructor. A null binder or a null
         * interface gives event 11, and success gives event 10.
         */
        private void bindRomTtsPlugin(IPluginService service1) throws RemoteException {
            HiAILog.i(TAG, "bindRomTtsPlugin");
            IBinder iBinder = service1.getSplitBinder(mPlugin);
            if (iBinder == null) {
                HiAILog.e(TAG, "iBinder = null");
                sendCallback(11, 1000);
                return;
            }

            mTtsService = ITtsService.Stub.asInterface(iBinder);
            if (mTtsService == null) {
                HiAILog.e(TAG, "mTtsService = null");
                sendCallback(11, 1000);
                return;
            }

            sendCallback(10, 1000);
            HiAILog.i(TAG, "onServiceConnected getBinder = " + String.valueOf(mTtsService));
        }

        /**
         * Starts a plugin install and reports 13 as soon as the request is sent. A result code of
         * 0 fetches the binder the same way as bindRomTtsPlugin. A failed install falls back to
         * bindRomTtsPlugin when isCanUsePlugin is true, and otherwise reports 14.
         */
        private void downloadPlugin(IPluginService service, List<PluginRequest> request, boolean isCanUsePlugin)
                throws RemoteException {
            HiAILog.i(TAG, "downloadPlugin");
            service.startInstallPlugin(request, mContext != null ? mContext.getPackageName() : null,
                    new ILoadPluginCallback.Stub() {
                        @Override
                        public void onResult(int resultCode) throws RemoteException {
                            HiAILog.d(TAG, "ILoadPluginCallback onResult, resultCode " + resultCode);
                            if (resultCode == 0) {
                                IBinder iBinder = service.getSplitBinder(mPlugin);
                                if (iBinder == null) {
                                    HiAILog.e(TAG, "iBinder = null");
                                    sendCallback(11, 1000);
                                    return;
                                }
                                mTtsService = ITtsService.Stub.asInterface(iBinder);
                                if (mTtsService == null) {
                                    HiAILog.e(TAG, "mTtsService = null");
                                    sendCallback(11, 1000);
                                    return;
                                }
                                sendCallback(10, 1000);
                                HiAILog.w(TAG, "onServiceConnected getBinder " + String.valueOf(mTtsService));
                            } else if (isCanUsePlugin) { // install failed, bind the rom plugin
                                bindRomTtsPlugin(service);
                            } else {
                                sendCallback(14, 1000);
                            }
                        }

                        @Override
                        public void onProgress(int percent) throws RemoteException {
                        }
                    });
            sendCallback(13, 1000);
        }
    }

    /**
     * Passed to the service for every call and used by sendCallback. Each event goes to
     * mInvokerCallback when one is set, and onSpeechFinish may be suppressed.
     */
    public class LocalTtsCallback extends TtsCallback {
        private LocalTtsCallback() {
        }

        @Override
        public void onError(String utteranceId, String error) {
            if (null != mInvokerCallback) {
                mInvokerCallback.onError(utteranceId, error);
            }
        }

        @Override
        public void onProgress(String utteranceId, byte[] audio, int textLength) {
            if (null != mInvokerCallback) {
                mInvokerCallback.onProgress(utteranceId, audio, textLength);
            }
        }

        @Override
        public void onFinish(String utteranceId) {
            if (null != mInvokerCallback) {
                mInvokerCallback.onFinish(utteranceId);
            }
        }

        /**
         * 播放结束
         *
         * @param utteranceId
         */
        @Override
        public void onSpeechFinish(String utteranceId) {
            // In auto mode with plugin id 524288 on non-oversea devices, finish events for split
            // parts are held back. Only the part isSpeakEnd accepts is forwarded, so the caller
            // gets one finish per long text. The forwarded id is the part's own id, not
            // mOriginUtteranceId.
            HiAILog.i(TAG, "enter onSpeechFinish");
            if (isAutoInvoke && SystemPropertyUtils.isOversea() == false
                    && mPlugin == 524288) {
                boolean isSpeakEnd = isSpeakEnd(mOriginUtteranceId, utteranceId, getQueueSize());
                HiAILog.i(TAG, "onSpeechFinish isSpeakEnd: " + isSpeakEnd);
                if (isSpeakEnd && null != mInvokerCallback) {
                    mInvokerCallback.onSpeechFinish(utteranceId);
                }
            } else {
                if (null != mInvokerCallback) {
                    mInvokerCallback.onSpeechFinish(utteranceId);
                }
            }
        }

        /**
         * 请求返回说话动画的时间线
         *
         * @param utteranceId
         * @param timestamp
         */
        @Override
        public void onSpeechProgressChanged(String utteranceId, int timestamp) {
            if (null != mInvokerCallback) {
                mInvokerCallback.onSpeechProgressChanged(utteranceId, timestamp);
            }
        }

        /**
         * 播放开始
         *
         * @param utteranceId
         */
        @Override
        public void onSpeechStart(String utteranceId) {
            if (null != mInvokerCallback) {
                mInvokerCallback.onSpeechStart(utteranceId);
            }
        }

        /**
         * 开始进行业务逻辑处理
         *
         * @param utteranceId
         */
        @Override
        public void onStart(String utteranceId) {
            if (null != mInvokerCallback) {
                mInvokerCallback.onStart(utteranceId);
            }
        }

        /**
         * TTS服务的状态码回调，错误信息以及正确信息
         *
         * @param resultCode
         */
        @Override
        public void onResultCode(int resultCode) {
            if (null != mInvokerCallback) {
                mInvokerCallback.onResultCode(resultCode);
            }
        }

        @Override
        public void onEvent(int resultCode, Bundle bundle) {
            if (null != mInvokerCallback) {
                mInvokerCallback.onEvent(resultCode, bundle);
            }
        }

        /**
         * Returns -1 when no TtsSpeakAbility exists, which makes isSpeakEnd treat every finish as
         * the end.
         */
        private int getQueueSize() {
            int queueSize = -1;
            if (mTtsSpeakAbility != null) {
                queueSize = mTtsSpeakAbility.getQueueSize();
            } else {
                HiAILog.e(TAG, "getQSize mTtsSpeakAbility is null");
            }
            return queueSize;
        }
    }
}
