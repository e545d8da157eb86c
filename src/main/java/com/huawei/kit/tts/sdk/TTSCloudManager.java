/*
 * Runs cloud text-to-speech on behalf of an outer listener. doInit checks an Intent's extras into
 * init parameters, then builds the cloud engine and a recorded-audio player. doSpeak checks
 * per-request extras into a new speak-parameter object, may play a matching recorded clip, and
 * otherwise parses the text into a SpeakTask that drives playback. doSpeakInner sends one piece of
 * text to the cloud engine. The inner DefaultCallback gets the engine's events, forwards them,
 * fills timing fields of a shared report bean and moves the SpeakTask on to its next segment. The
 * busy flags mIsSpeakEnd and mIsOnlySynthesisEnd decide whether a new request is accepted, and
 * each check returns 100 on success or a negative code.
 */
package com.huawei.kit.tts.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.huawei.kit.tts.bean.AsInitParams;
import com.huawei.kit.tts.bean.AsSpeakParams;
import com.huawei.kit.tts.bean.HwBatchListWrapperUpgrade;
import com.huawei.kit.tts.bean.TtsReportBean;
import com.huawei.kit.tts.constants.ConfigConstants;
import com.huawei.kit.tts.constants.Constants;
import com.huawei.kit.tts.interfaces.IHwTTsCallback;
import com.huawei.kit.tts.interfaces.IHwTtsAs;
import com.huawei.kit.tts.interfaces.IHwTtsCallbackInner;
import com.huawei.kit.tts.interfaces.IHwTtsInnerAs;
import com.huawei.kit.tts.sdk.cloud.HwAsCloudTtsImpl;
import com.huawei.kit.tts.utils.AppUtil;
import com.huawei.kit.tts.utils.RecordedAudios;
import com.huawei.kit.tts.utils.SpeakTask;
import com.huawei.kit.tts.utils.TFileUtil;
import com.huawei.kit.tts.utils.TLog;
import com.huawei.kit.tts.utils.TtsReportUtils;
import com.huawei.kit.tts.utils.TtsSharedProperty;
import com.huawei.security.pkisdk.PKIAuthClient;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TTS engine for cloud resouces.
 */
public class TTSCloudManager implements IHwTtsAs, RecordedAudios.IRecordCallBack, SpeakTask.SpeakTaskCallback {
    private static final String TAG = "TtsCloud";

    private static final String VASSISTANT_HD = "com.huawei.vassistanthd";

    private static final String VASSISTANT_HD_OVERSEA = "com.huawei.vassistanthdoversea";

    /**
     * alias const string
     */
    private static final String ALIAS = "PKI_tts_model";

    private static final String EMPTY_STRING = "";

    private static final String LANGUAGE_ZH = "zh";

    /**
     * Static, so it is shared by every instance and is overwritten by each constructor call; the
     * last manager built sets the value.
     */
    public static String mAppVersion = "";

    /**
     * Set only from the cloud engine's init result. getInitResultCode reads it, so doSpeak refuses
     * every request until doInit has built the engine, and again after doRelease.
     */
    private boolean mCloudEngineInit = false;

    private boolean mRecordInit = false;

    /**
     * True while nothing is playing. doSpeak rejects a mode 0 request while it is false;
     * initSpeakStatus clears it, and finish, error, stop and release callbacks set it again.
     */
    private boolean mIsSpeakEnd = true;

    /**
     * May be null when the caller passed none; every forward in this class checks it first.
     */
    private IHwTTsCallback mOutCallback = null;

    private AsInitParams mAsInitParams = null;

    /**
     * Replaced with a new object on each doSpeak, so values from an earlier request never carry
     * over; the check methods and doSpeakInner all read this current instance.
     */
    private AsSpeakParams mAsSpeakParams = null;

    /**
     * Holds the device-protected storage context when one can be made, otherwise the caller's
     * context.
     */
    private Context mContext = null;

    /**
     * One bean shared by all requests; isShouldReport controls whether maintenance data is sent,
     * and the callbacks fill in its timestamps.
     */
    private TtsReportBean mTtsReportBean = new TtsReportBean();

    private HwAsCloudTtsImpl mHwAsCloudTtsImpl = null;

    private RecordedAudios mRecordedAudios = null;

    /**
     * Rebuilt by prepareDataUpgrade for every doSpeakInner call and passed to the cloud engine
     * with the current speak parameters.
     */
    private HwBatchListWrapperUpgrade mBatchWrapperUpgrade = null;

    /**
     * Copied from the speak parameters after the task is parsed, then given to each new batch
     * wrapper in prepareDataUpgrade.
     */
    private String mTextType;

    private SpeakTask mSpeakTask = null;

    // Indicates which mode to use, 0 indicates synthesis and playback mode, 1 indicates synthesis mode only.
    private int mSynthesisMode = 0;

    /**
     * Cleared only when a mode 1 request starts. onFinish, onError, doSpeakStop and doRelease set
     * it again; while it is false doSpeak rejects a new mode 1 request with -199.
     */
    private boolean mIsOnlySynthesisEnd = true;

    // PKI security certificate
    private PKIAuthClient mPkiClient = null;

    // Check if device category is car
    private boolean mIsCarDeviceCategory = false;

    /**
     * constructor
     *
     * @param context context
     * @param listener listener
     */
    public TTSCloudManager(Context context, IHwTTsCallback listener) {
        // A null context returns at once, so mContext, mOutCallback and mAppVersion keep their
        // default values.
        if (context == null) {
            TLog.w(TAG, "constructor context is null");
            return;
        }

        // A missing listener is only logged; construction goes on, and callbacks are dropped later
        // by the null checks.
        if (listener == null) {
            TLog.e(TAG, "outer pass listener null");
        }

        // Writes the static mAppVersion, which every instance shares.
        mAppVersion = AppUtil.getVersionName(context, context.getPackageName());
        TLog.d(TAG, "TTSCloudManager.mAppVersion = " + mAppVersion);

        mOutCallback = listener;
        // A device-protected storage context lets files and preferences be used before the user
        // unlocks the device; if it cannot be made, the plain context is used instead.
        Context deContext = ContextCompat.createDeviceProtectedStorageContext(context);
        if (deContext != null) {
            mContext = deContext;
        } else {
            TLog.w(TAG, "get deContext failed");
            mContext = context;
        }

        TLog.i(TAG, "TTS Cloud version: " + getVersion());
    }

    /**
     * Init engine and verify params.
     *
     * @param intent intent
     * @return init result
     */
    @Override
    public int doInit(Intent intent) {
        TLog.i(TAG, "doInit, params=" + intent.toString());
        // Shared properties must be loaded before initAsUrl, which reads the stored URL from them.
        TtsSharedProperty.getInstance().doInit(mContext);
        // New parameters on each init, so values from an earlier init cannot survive a failed
        // check.
        mAsInitParams = new AsInitParams();
        int ret = initDataVerified(intent);
        // On a failed check the engine is not built and mCloudEngineInit is cleared, so doSpeak
        // will return -106 until a later doInit succeeds.
        if (ret != 100) {
            mCloudEngineInit = false;
            return ret;
        }

        // Cloud engine init
        mCloudEngineInit = createAndInitHwCloudEngine(new DefaultCallback());

        // AS url
        initAsUrl(intent);

        // Recording init
        mRecordedAudios = new RecordedAudios(mOutCallback);
        // Recorded-audio setup gets the same init parameters. Its result is kept apart from the
        // engine's and does not change the return value.
        mRecordInit = mRecordedAudios.doInit(mContext, mAsInitParams);
        mRecordedAudios.setRecordCallBack(this);
        // Reporting stays off until setHasSetReportData turns it on for an utterance.
        mTtsReportBean.setIsShouldReport(false);

        // Only the cloud engine decides the result: 100 if it started, -106 if not, even when
        // recording setup failed.
        return getInitResultCode();
    }

    /**
     * Param data verify.
     *
     * @param speakBundle param bundle
     * @return verify result
     */
    private int speakDataVerified(Intent speakBundle) {
        // Checks run in a fixed order, and the first failure returns its code. The checks that
        // passed before it have already written their values into mAsSpeakParams.
        TLog.d(TAG, "speakDataVerified");
        if (speakBundle == null) {
            TLog.e(TAG, "speakDataVerified intent is null");
            return -100;
        }
        Bundle bundle = speakBundle.getExtras();
        if (bundle == null) {
            TLog.e(TAG, "initDataVerified bundle is null");
            return -101;
        }

        // Needs the default language stored by doInit. Returns -108 if doInit never set it or
        // doRelease cleared it.
        int languageResult = convertLanguage(bundle);
        if (languageResult != 100) {
            return languageResult;
        }
        int compressRateResult = verifiedCompressRate(bundle);
        if (compressRateResult != 100) {
            return compressRateResult;
        }
        int speedResult = speedVerified(bundle);
        if (speedResult != 100) {
            return speedResult;
        }
        int volumeResult = verifiedVolume(bundle);
        if (volumeResult != 100) {
            return volumeResult;
        }
        int pitchResult = verifiedPitch(bundle);
        if (pitchResult != 100) {
            return pitchResult;
        }
        // Stream type has no range check and never fails here.
        verifiedStreamType(bundle);
        int textResult = verifiedTextType(bundle);
        if (textResult != 100) {
            return textResult;
        }
        // getSession stores the session string in the speak parameters as a side effect, and the
        // vtId taken from it is used for the speaker rule.
        int personResult = verifiedPerson(bundle, getVtId(getSession(bundle)));
        if (personResult != 100) {
            return personResult;
        }

        // The mode was already read from the Intent at the start of doSpeak; here it is only
        // range-checked and copied.
        int synthesisModuleResult = verifiedSynthesisMode(mSynthesisMode);
        if (synthesisModuleResult != 100) {
            return synthesisModuleResult;
        }
        // The optional request type and extension header are applied only after every check has
        // passed.
        setRequestType(bundle);
        setExtensionHeader(bundle);
        return 100;
    }

    /**
     * Process request type.
     *
     * @param bundle bundle
     */
    private void setRequestType(Bundle bundle) {
        if (bundle.containsKey("requestType")) {
            String requestType = bundle.getString("requestType");
            mAsSpeakParams.setRequestType(requestType);
        }
    }
    /**
     * Only string-valued entries of the JSON object are kept. For example {"a":"x","b":1} gives
     * the map {a=x}. If no string entry remains, the header is not set, and JSON that cannot be
     * parsed is only logged.
     */
    private void setExtensionHeader(Bundle bundle) {
        if (bundle.containsKey("extensionRequestHeader")) {
            String extensionHeaderStr = bundle.getString("extensionRequestHeader");
            try {
                JSONObject jsonObject = new JSONObject(extensionHeaderStr);
                Map<String, String> extensionHeaderMap = new HashMap<>();
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = jsonObject.get(key);
                    if (value instanceof String) {
                        extensionHeaderMap.put(key, (String)value);
                    }
                }
                if (!extensionHeaderMap.isEmpty()) {
                    mAsSpeakParams.setExtensionHeader(extensionHeaderMap);
                }
            } catch (JSONException e) {
                TLog.e(TAG, "setExtensionHeader json parse extensionRequestHeader exception: " + e.getMessage());
            }
        }
    }

    /**
     * Returns "" when the key is absent. A present value is stored even if it is empty, and the
     * ids are only logged when the value parses as JSON holding both keys.
     */
    private String getSession(Bundle bundle) {
        String session = EMPTY_STRING;
        if (bundle.containsKey("session")) {
            session = bundle.getString("session");
            mAsSpeakParams.setSession(session);
            if (!TextUtils.isEmpty(session)) {
                try {
                    JSONObject jsonObject = new JSONObject(session);
                    TLog.i(TAG, "sessionId = " + jsonObject.getString("sessionId"));
                    TLog.i(TAG, "interactionId = " + jsonObject.getString("interactionId"));
                } catch (JSONException e) {
                    TLog.e(TAG, "JSONException, sessionId or interactionId not exist");
                }
            }
        }
        return session;
    }

    /**
     * Gives "" when the session is empty or not JSON, or when it has no vtId key.
     */
    private String getVtId(String session) {
        String vtId = EMPTY_STRING;
        if (!TextUtils.isEmpty(session)) {
            try {
                JSONObject jsonObject = new JSONObject(session);
                vtId = jsonObject.getString("vtId");
            } catch (JSONException e) {
                TLog.e(TAG, "JSONException, sessionId or interactionId not exist");
            }
        }
        TLog.i(TAG, "vtId = " + vtId);
        return vtId;
    }

    /**
     * Accepts modes 0, 1 and 2; any other value fails with -212.
     */
    private int verifiedSynthesisMode(int synthesisMode) {
        if (synthesisMode == 0 || synthesisMode == 1 || synthesisMode == 2) {
            mAsSpeakParams.setSynthesisMode(mSynthesisMode);
            return 100;
        } else {
            TLog.e(TAG, "synthesisMode is error");
            return -212;
        }
    }

    /**
     * Called from doSpeak and again from onStart. In modes 0 and 2, mIsOnlySynthesisEnd is left as
     * it was.
     */
    private void initSpeakStatus() {
        // only synthesis, the isSpeaking will not be handled
        if (mSynthesisMode == 1) {
            mIsSpeakEnd = true;
            mIsOnlySynthesisEnd = false;
        } else {
            mIsSpeakEnd = false;
        }
    }

    /**
     * Defaults to "text" when the key is absent; only "text" and "ssml" pass, and any other value
     * fails with -209.
     */
    private int verifiedTextType(Bundle bundle) {
        String textType = "text";
        if (bundle.containsKey("textType")) {
            textType = bundle.getString("textType", "text");
            if (!isValidTextType(textType)) {
                handleVerifyError("hw setTextType speakDataVerified, setTextType = " + textType);
                return -209;
            }
        }
        TLog.i(TAG, "setTextType = " + textType);
        mAsSpeakParams.setTextType(textType);
        return 100;
    }

    private boolean isValidTextType(String textType) {
        return "text".equals(textType) || "ssml".equals(textType);
    }

    /**
     * Default 5; a value given by the caller must be within 0..15 inclusive, otherwise -207.
     */
    private int verifiedPitch(Bundle bundle) {
        int pitch = 5;
        if (bundle.containsKey("pitch")) {
            pitch = bundle.getInt("pitch");
            if (pitch < 0 || pitch > 15) {
                handleVerifyError("hw pitch speakDataVerified");
                return -207;
            }
        }
        mAsSpeakParams.setPitch(pitch);
        return 100;
    }

    /**
     * Default 11; range 0..15 inclusive, otherwise -206.
     */
    private int verifiedVolume(Bundle bundle) {
        int volume = 11;
        if (bundle.containsKey("volume")) {
            volume = bundle.getInt("volume");
            if (volume < 0 || volume > 15) {
                handleVerifyError("hw volume speakDataVerified");
                return -206;
            }
        }
        mAsSpeakParams.setVolume(volume);
        return 100;
    }

    /**
     * Default 3. The value is written both to the speak parameters and to the global config, so it
     * also changes the stream type used elsewhere.
     */
    private void verifiedStreamType(Bundle bundle) {
        int streamType = 3;
        if (bundle.containsKey("streamType")) {
            streamType = bundle.getInt("streamType");
        }
        mAsSpeakParams.setStreamType(streamType);
        ConfigConstants.setStreamTypeInner(streamType);
    }

    /**
     * Default 5; range 0..15 inclusive, otherwise -205.
     */
    private int speedVerified(Bundle bundle) {
        int speed = 5;
        if (bundle.containsKey("speed")) {
            speed = bundle.getInt("speed");
            if (speed < 0 || speed > 15) {
                handleVerifyError("hw speed speakDataVerified");
                return -205;
            }
        }
        mAsSpeakParams.setSpeed(speed);
        return 100;
    }

    private int convertLanguage(Bundle bundle) {
        if (mAsInitParams == null) {
            return -108;
        }

        // The default language comes from doInit's verifyLanguage.
        String defaultLanguage = mAsInitParams.getDefaultLanguage();

        if (TextUtils.isEmpty(defaultLanguage)) {
            TLog.w(TAG, "convertLanguage default language empty error");
            return -108;
        }

        String language = EMPTY_STRING;
        boolean containsLanguage = bundle.containsKey("language");
        if (containsLanguage) {
            language = bundle.getString("language");
            TLog.i(TAG, "convertLanguage invoker pass language " + language);
        }

        // An absent or empty language falls back to the default. For example, with default "zh"
        // and no key the request uses "zh". The chosen value is also recorded for reporting.
        if (TextUtils.isEmpty(language)) {
            // Invoker not pass language
            language = defaultLanguage;
            TLog.i(TAG, "convertLanguage invoker pass language empty, use default language " + language);
        }
        mAsSpeakParams.setLanguage(language);
        mTtsReportBean.setHaLogTtsLanguage(language);
        return 100;
    }

    /**
     * Starts from the speaker chosen at init and lets the request override it.
     */
    private int verifiedPerson(Bundle bundle, String vtId) {
        Integer defalutSpeaker = mAsInitParams.getSpeaker();
        int person = defalutSpeaker;
        if (bundle.containsKey("speaker")) {
            person = bundle.getInt("speaker");
        }
        // Speaker 9 passes only when the session's vtId equals this exact string and the init
        // device category was builtinCar. Otherwise it fails with -213.
        if (person == 9) {
            if (!TextUtils.equals("98345457574478823", vtId) || !mIsCarDeviceCategory) {
                handleVerifyError("hw mingqian speakDataVerified");
                return -213;
            }
        }
        TLog.d(TAG, "get speaker from bundle, person=" + person);
        mAsSpeakParams.setSpeaker(person);
        return 100;
    }

    /**
     * Allowed values are 0, 24, 64 and 160, and 0 means the default 24. So an absent key or 0
     * gives 24, 64 stays 64, and 32 fails with -204.
     */
    private int verifiedCompressRate(Bundle bundle) {
        int compressRate = 0;
        if (bundle.containsKey("compressRate")) {
            compressRate = bundle.getInt("compressRate");
            if (compressRate != 0 && compressRate != 24 && compressRate != 64 && compressRate != 160) {
                handleVerifyError("hw compressRate speakDataVerified, compressRate = " + compressRate);
                return -204;
            }
        }
        compressRate = (compressRate == 0) ? 24 : compressRate;
        TLog.d(TAG, "get speaker data verified, compressRate = " + compressRate);
        mAsSpeakParams.setCompressRate(compressRate);
        return 100;
    }

    /**
     * Language is required at init: an absent or empty value gives -108. On success it becomes the
     * default for every later request.
     */
    private int verifyLanguage(Bundle bundle) {
        String defaultLanguage;
        if (bundle.containsKey("language")) {
            defaultLanguage = bundle.getString("language");
            TLog.i(TAG, "invoker set default language " + defaultLanguage);
            if (TextUtils.isEmpty(defaultLanguage)) {
                TLog.w(TAG, "invoker set default language empty error");
                return -108;
            }
            mAsInitParams.setDefaultLanguage(defaultLanguage);
            return 100;
        }
        return -108;
    }

    /**
     * The PKI certificate is fetched only when AppUtil reports a supported product, the device is
     * not a car, and the package is not one of the two excluded when supportPki is false. This
     * step runs before the ak/sk check, so the certificate is stored even when that check later
     * fails.
     */
    private int verifyAkSk(Bundle bundle, boolean isAvailable) {
        TLog.i(TAG, "huweiProduct = " + AppUtil.isHuaweiProduct() + " carDeviceCategory = " +
                mIsCarDeviceCategory);
        if (!AppUtil.isHuaweiProduct() || mIsCarDeviceCategory || isUnSupportPkiOnTV(isAvailable)) {
            TLog.i(TAG, "not support PKI, return");
        } else {
            mPkiClient = PKIAuthClient.getBuilder().build();
            String authCert = mPkiClient.getAppAuthCert(ALIAS);
            // An empty certificate is only logged and is still stored.
            if (authCert.isEmpty()) {
                TLog.i(TAG, "cert = null");
            }
            mAsInitParams.setPki(authCert);
        }

        // Both keys must be present and non-empty; otherwise the result is -103.
        if (bundle.containsKey("ak") && bundle.containsKey("sk")) {
            // both AK and SK keys are passed
            String ak = bundle.getString("ak");
            String sk = bundle.getString("sk");
            if (TextUtils.isEmpty(ak) || TextUtils.isEmpty(sk)) {
                handleVerifyError("initDataVerified ak or sk");
                return -103;
            }
            mAsInitParams.setAk(ak);
            mAsInitParams.setSk(sk);
        } else {
            return -103;
        }
        return 100;
    }

    /**
     * True only for the two listed package names, and only when the caller set supportPki to
     * false.
     */
    private boolean isUnSupportPkiOnTV(boolean isAvailable) {
        String packageName = EMPTY_STRING;
        if (mContext != null) {
            packageName = mContext.getPackageName();
        }
        TLog.i(TAG, "packageName = " + packageName + " supportPki need false = " + isAvailable);
        return (TextUtils.equals(packageName, VASSISTANT_HD) || TextUtils.equals(packageName, VASSISTANT_HD_OVERSEA))
                && !isAvailable;
    }

    /**
     * Used only when no device category was given. Default 0; the allowed values are 0 to 4,
     * otherwise -203. The value is also written to the global config.
     */
    private int verifyDeviceType(Bundle bundle) {
        int deviceType = 0;
        if (bundle.containsKey("deviceType")) {
            deviceType = bundle.getInt("deviceType");

            if (deviceType != 0 && deviceType != 1 && deviceType != 2 && deviceType != 3 && deviceType != 4) {
                handleVerifyError("hw deviceType speakDataVerified, deviceType = " + deviceType);
                return -203;
            }
        }
        mAsInitParams.setDeviceType(deviceType);
        ConfigConstants.sDeviceType = deviceType;
        return 100;
    }

    /**
     * A device id is required. A missing key, an empty value or only whitespace gives -102.
     */
    private int verifyDeviceId(Bundle bundle) {
        if (bundle.containsKey("deviceId")) {
            String deviceId = bundle.getString("deviceId");
            if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(deviceId.trim())) {
                handleVerifyError("initDataVerified device id");
                return -102;
            }
            mAsInitParams.setDeviceId(deviceId);
        } else {
            return -102;
        }
        return 100;
    }

    /**
     * device category
     */
    private int verifyDeviceCategory(String deviceCategory) {
        // Linear search of the allowed categories. A match is recorded in the init params, the
        // report bean and the global config, and sets the car flag that verifyAkSk and
        // verifiedPerson read later. No match gives -302.
        int length = Constants.DEVICE_CATEGORY_ARRAY.length;
        for (int i = 0; i < length; i++) {
            if (Constants.DEVICE_CATEGORY_ARRAY[i].equals(deviceCategory)) {
                mAsInitParams.setDeviceCategory(deviceCategory);
                mTtsReportBean.setHaLogDeviceCategory(deviceCategory);
                ConfigConstants.setDeviceCategoryInner(deviceCategory);
                mIsCarDeviceCategory = TextUtils.equals(deviceCategory, "builtinCar");
                return 100;
            }
        }
        handleVerifyError("hw deviceCategory speakDataVerified, deviceCategory = " + deviceCategory);
        return -302;
    }

    private int verifyDeviceParams(Bundle bundle) {
        // Verify invoker application category or device type, priority of devicecategory is higher than devicetype
        String deviceCategory = EMPTY_STRING;
        if (bundle.containsKey("deviceCategory")) {
            deviceCategory = bundle.getString("deviceCategory");
        }
        // A non-empty category takes priority, and deviceType is then ignored entirely.
        if (!TextUtils.isEmpty(deviceCategory)) {
            int categoryResult = verifyDeviceCategory(deviceCategory);
            if (categoryResult != 100) {
                return categoryResult;
            }
        } else {
            int typeResult = verifyDeviceType(bundle);
            if (typeResult != 100) {
                return typeResult;
            }
        }

        // device id
        int idResult = verifyDeviceId(bundle);
        if (idResult != 100) {
            return idResult;
        }

        return 100;
    }

    /**
     * Optional device details are copied as given, without checks.
     */
    private void setDeviceInfo(Bundle bundle) {
        if (bundle.containsKey("osVersion")) {
            mAsInitParams.setOsVersion(bundle.getString("osVersion"));
        }

        if (bundle.containsKey("romVersion")) {
            mAsInitParams.setRomVersion(bundle.getString("romVersion"));
        }

        if (bundle.containsKey("deviceModel")) {
            mAsInitParams.setDeviceModel(bundle.getString("deviceModel"));
        }
    }

    /**
     * Optional. When present it must be within 800..5000 inclusive, otherwise -109.
     */
    private int verifyConnectTime(Bundle bundle) {
        if (!bundle.containsKey("requestConnectTime")) {
            return 100;
        }

        int connectTime = bundle.getInt("requestConnectTime");
        TLog.i(TAG, "invoker set request connect time = " + connectTime);
        if (connectTime < 800
                || connectTime > 5000) {
            TLog.w(TAG, "invoker set request connect time invalid, time = " + connectTime);
            return -109;
        }
        mAsInitParams.setConnectTime(connectTime);
        return 100;
    }

    /**
     * Optional, but a key that is present with an empty value fails with -303.
     */
    private int verifyUserAppName(Bundle bundle) {
        if (bundle.containsKey("appName")) {
            String appName = bundle.getString("appName");
            if (TextUtils.isEmpty(appName)) {
                return -303;
            }
            mAsInitParams.setAppName(appName);
        }
        return 100;
    }

    private int initDataVerified(Intent intent) {
        TLog.d(TAG, "initDataVerified");
        if (intent == null || intent.getExtras() == null) {
            TLog.e(TAG, "initDataVerified intent or bundle");
            return -100;
        }
        Bundle bundle = intent.getExtras();
        // Reset before the device checks so that a car category from an earlier init cannot affect
        // the PKI choice or the speaker 9 rule.
        mIsCarDeviceCategory = false;
        // Device param verify
        int deviceParamsResult = verifyDeviceParams(bundle);
        if (deviceParamsResult != 100) {
            return deviceParamsResult;
        }

        // ak/sk verify
        boolean supportPki = !bundle.containsKey("supportPki") ||
                bundle.getBoolean("supportPki");
        // supportPki counts as true when the key is absent.
        int akSkResult = verifyAkSk(bundle, supportPki);
        if (akSkResult != 100) {
            return akSkResult;
        }

        // If init speaker presence
        int speaker = 0;
        // The init speaker defaults to 0 and becomes each request's default in verifiedPerson.
        // doSpeak also compares it with 2 to decide whether recorded audio may be used.
        if (bundle.containsKey("speaker")) {
            speaker = bundle.getInt("speaker");
        }
        mAsInitParams.setSpeaker(speaker);
        // The steps after this one can still fail, but the device info has already been written.
        setDeviceInfo(bundle);
        int languageResult = verifyLanguage(bundle);
        if (languageResult != 100) {
            return languageResult;
        }

        // request connect time
        int connectResult = verifyConnectTime(bundle);
        if (connectResult != 100) {
            return connectResult;
        }

        // Verify user name
        int userAppNameResult = verifyUserAppName(bundle);
        if (userAppNameResult != 100) {
            return userAppNameResult;
        }
        return 100;
    }

    /**
     * Sets the audio device type only when the key exists; otherwise the new speak parameters keep
     * their default.
     */
    private void getAudioDeviceType(Intent intent) {
        TLog.d(TAG, "getAudioDeviceType");
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.containsKey("audioDeviceType")) {
                int audioDeviceType = bundle.getInt("audioDeviceType");
                mAsSpeakParams.setAudioDeviceType(audioDeviceType);
            }
        }
    }

    private boolean isValidStreamType(int streamType) {
        boolean isValid = false;
        int length = ConfigConstants.STREAM_TYPE_ARRAY.length;
        for (int i = 0; i < length; i++) {
            if (streamType == ConfigConstants.STREAM_TYPE_ARRAY[i]) {
                isValid = true;
                break;
            }
        }
        return isValid;
    }

    /**
     * Init engine.
     *
     * @param cb callback
     * @return whether the cloud engine was initialized
     */
    private boolean createAndInitHwCloudEngine(DefaultCallback cb) {
        // Init all cloud params.
        IHwTtsInnerAs singer = HwTtsFactory.createPlaySource(mContext, 100, this);
        // Only a factory result that is the cloud implementation is kept. Anything else leaves the
        // engine unset, and the init reports false.
        if (singer instanceof HwAsCloudTtsImpl) {
            mHwAsCloudTtsImpl = (HwAsCloudTtsImpl) singer;
        }

        if (mHwAsCloudTtsImpl != null) {
            boolean bRet = mHwAsCloudTtsImpl.doInit(mAsInitParams, cb);
            TLog.i(TAG, "cloudInitResult = " + bRet);
            return bRet;
        } else {
            TLog.w(TAG, "createAndInitHwCloudEngine failed");
            return false;
        }
    }

    /**
     * A URL from the app takes precedence. Without one, the stored URL is applied only when the
     * shared properties mark it as in effect; otherwise the configured URL is left unchanged.
     */
    private void initAsUrl(Intent intent) {
        TLog.i(TAG, "initAsUrl");
        String asUrlFromApp = EMPTY_STRING;
        boolean needProcessAsUrl = intent != null && intent.getExtras() != null;
        if (needProcessAsUrl) {
            Bundle bundle = intent.getExtras();
            if (bundle.containsKey("asUrl")) {
                asUrlFromApp = bundle.getString("asUrl");
            } else {
                TLog.i(TAG, "init params not contains asUrl");
            }
        } else {
            TLog.i(TAG, "initAsUrl intent or bundle null");
        }

        if (!TextUtils.isEmpty(asUrlFromApp)) {
            TLog.d(TAG, "asUrlFromApp = " + asUrlFromApp);
            ConfigConstants.setAsUrl(asUrlFromApp);
        } else {
            if (TtsSharedProperty.getInstance().getIsUrlEffect()) {
                ConfigConstants.setAsUrl(TtsSharedProperty.getInstance().getUrl());
            }
        }
    }

    @Override
    public long getSupportMaxLength() {
        // Upper limit on text length in characters; doSpeak rejects longer text with -202.
        return 100000L;
    }

    @Override
    public int prepare(Intent speakBundle) {
        TLog.i(TAG, "prepare");
        // Always returns 100, whether or not an engine exists.
        if (mHwAsCloudTtsImpl != null) {
            mHwAsCloudTtsImpl.prepare();
        }
        return 100;
    }

    @Override
    public String getVersion() {
        return "11.0.0.78";
    }

    @Override
    public synchronized int doSpeak(String text, Intent speakBundle) {
        TLog.i(TAG, "doSpeak, params=" + speakBundle.toString());
        // The mode is read before the busy checks because each check applies only to its own mode.
        // Mode 2 skips both checks.
        mSynthesisMode = getSynthesisMode(speakBundle);
        TLog.sd(TAG, "doSpeak text = " + text);
        if (!mIsSpeakEnd && mSynthesisMode == 0) {
            handleVerifyError("doSpeak method, last speak not end.");
            return -200;
        }

        if (!mIsOnlySynthesisEnd && mSynthesisMode == 1) {
            handleVerifyError("last Synthesis not end.");
            return -199;
        }

        // The fresh parameters must exist before the utterance id is set, so that later error
        // callbacks carry this request's id.
        mAsSpeakParams = new AsSpeakParams();

        // If extras exist but have no utteranceId key, the id stays unset; a random UUID is used
        // only when the Intent has no extras or the id is empty.
        getSpeakUtteranceId(speakBundle);
        getAudioDeviceType(speakBundle);
        int initState = getInitResultCode();
        // not init, return false
        if (initState != 100) {
            handleVerifyError("not init, doSpeak failed");
            return initState;
        }
        // The text must not be blank and must be at most 100000 characters. For example, "   "
        // gives -201.
        boolean isValidText = !TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim());
        if (isValidText) {
            if (text.length() > getSupportMaxLength()) {
                handleVerifyError("doSpeak invoker pass text too long");
                return -202;
            }
        } else {
            handleVerifyError("doSpeak invoker pass empty text");
            return -201;
        }
        int ret = speakDataVerified(speakBundle);
        if (ret != 100) {
            return ret;
        }
        // Marks the request busy before playback starts, so a second mode 0 call made during
        // playback gets -200.
        initSpeakStatus();
        // Play a matching recorded audio instead of synthesizing, unless speaker 2 is used
        if (mAsInitParams.getSpeaker() != 2) {
            // The recorded clip is used only in mode 0 and when its playback starts. A failed
            // playback, or a match in another mode, falls through to normal synthesis.
            if (mRecordedAudios != null && mRecordedAudios.checkListAS(text, mAsSpeakParams)) {
                if (mSynthesisMode == 0) {
                    TLog.d(TAG, "Use recorded audios");
                    if (mRecordedAudios.playAudiosAS(mContext, text, mAsSpeakParams.getUtteranceId())) {
                        return 100;
                    }
                    TLog.d(TAG, "recorded audios play failed, continue");
                }
            }
        }

        // The existing task is reset and reused rather than built again.
        if (mSpeakTask == null) {
            mSpeakTask = new SpeakTask(mOutCallback, this);
        } else {
            mSpeakTask.resetTask();
        }
        // Parsing may return a different task object or null, so the field is replaced with the
        // result.
        mSpeakTask = mSpeakTask.parseSpeakTask(text, mAsSpeakParams.getTextType(), mOutCallback, this);
        mTextType = mAsSpeakParams.getTextType();
        // -211 reports SSML audio content the parser rejected. A null result, or a task that is
        // already finished, means nothing is left to speak and gives -210.
        if (mSpeakTask != null && mSpeakTask.getSpeaktaskErrorCode() == -211) {
            handleVerifyError("doSpeak wrong ssml audio");
            return -211;
        }
        if (mSpeakTask == null || mSpeakTask.isFinish()) {
            handleVerifyError("doSpeak parseSpeakTask null");
            return -210;
        }
        // The callback and stream type must be set before doSpeak starts the first segment.
        mSpeakTask.setSpeakTaskCallback(this);
        mSpeakTask.setStreamType(mAsSpeakParams.getStreamType());
        mSpeakTask.doSpeak(mAsSpeakParams.getUtteranceId());
        return 100;
    }

    /**
     * Defaults to 0 (synthesis and playback) when there are no extras or no key.
     */
    private int getSynthesisMode(Intent intent) {
        TLog.d(TAG, "getSynthesisMode");
        int synthesisMode = 0;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.containsKey("synthesisMode")) {
                synthesisMode = bundle.getInt("synthesisMode");
            }
        }
        TLog.i(TAG, "getSynthesisMode = " + synthesisMode);
        return synthesisMode;
    }

    private void getSpeakUtteranceId(Intent speakBundle) {
        TLog.i(TAG, "getSpeakUtteranceId");
        if (speakBundle == null) {
            mAsSpeakParams.setUtteranceId(UUID.randomUUID().toString());
            return;
        }
        Bundle bundle = speakBundle.getExtras();
        if (bundle == null) {
            mAsSpeakParams.setUtteranceId(UUID.randomUUID().toString());
            return;
        }

        if (bundle.containsKey("utteranceId")) {
            String utteranceId = bundle.getString("utteranceId");
            if (TextUtils.isEmpty(utteranceId)) {
                utteranceId = UUID.randomUUID().toString();
                TLog.i(TAG, "utteranceId null, random it");
            }
            mAsSpeakParams.setUtteranceId(utteranceId);
        }
    }

    /**
     * A builtinCar init accepts any stream type. Otherwise the value must appear in
     * STREAM_TYPE_ARRAY, or false is returned and the global setting is left alone. Only the
     * global config changes, not the current speak parameters.
     */
    public boolean setStreamType(int streamType) {
        TLog.i(TAG,"setStreamType type = " + streamType);
        if (mAsInitParams != null && mAsInitParams.getDeviceCategory().equals("builtinCar")) {
            // Car machine stream type is arbitrary
            ConfigConstants.setStreamTypeInner(streamType);
            return true;
        } else {
            int length = ConfigConstants.STREAM_TYPE_ARRAY.length;
            for (int i = 0; i < length; i++) {
                if (streamType == ConfigConstants.STREAM_TYPE_ARRAY[i]) {
                    ConfigConstants.setStreamTypeInner(streamType);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends text to the cloud engine using the current mAsSpeakParams, so it relies on doSpeak
     * having set up the request.
     */
    public void doSpeakInner(String result, String utteranceId) {
        TLog.i(TAG, "doSpeakInner");
        String realUtteranceId = utteranceId;
        if (TextUtils.isEmpty(realUtteranceId)) {
            realUtteranceId = UUID.randomUUID().toString();
            TLog.i(TAG, "utteranceId null, random it");
        }
        prepareDataUpgrade(result, realUtteranceId);

        // Report data is set up only for results shorter than 512 characters. For example, a
        // 600-character result turns reporting off for that piece.
        boolean dataTooLong = result.length() >= 512;

        if (!dataTooLong) {
            mTtsReportBean.initReportData(result, realUtteranceId);
        } else {
            mTtsReportBean.setIsShouldReport(false);
        }

        if (mHwAsCloudTtsImpl != null) {
            TLog.d(TAG, "use cloud engine");
            mHwAsCloudTtsImpl.doSpeak(mAsSpeakParams, mBatchWrapperUpgrade);
        }
    }

    /**
     * Clearing the default language makes convertLanguage return -108 for every request until
     * doInit runs again.
     */
    @Override
    public void doRelease() {
        TLog.i(TAG, "doRelease");
        if (mAsInitParams != null) {
            mAsInitParams.setDefaultLanguage(EMPTY_STRING);
        }

        if (mHwAsCloudTtsImpl != null) {
            mHwAsCloudTtsImpl.doRelease();
            TLog.i(TAG, "mHwAsCloudTtsImpl doRelease");
        }

        if (mRecordedAudios != null) {
            mRecordedAudios.doRelease();
            TLog.i(TAG, "mRecordedAudios doRelease");
        }

        if (mSpeakTask != null) {
            mSpeakTask.doRelease();
            TLog.i(TAG, "mSpeakTask doRelease");
        }
        // Engine and task references are dropped, and both busy flags are set to idle, so that
        // after a fresh doInit a new request is not rejected as busy.
        mCloudEngineInit = false;
        mRecordInit = false;
        mHwAsCloudTtsImpl = null;
        mSpeakTask = null;
        mIsSpeakEnd = true;
        mIsOnlySynthesisEnd = true;
        mTtsReportBean.setIsShouldReport(false);
    }

    /**
     * Stops the engine, the recorded audio and the task.
     */
    @Override
    public void doSpeakStop() {
        TLog.i(TAG, "SStp");

        if (mHwAsCloudTtsImpl != null) {
            mHwAsCloudTtsImpl.doSpeakStop();
            TLog.i(TAG, "mHwAsCloudTtsImpl SStp");
        }

        if (mRecordedAudios != null) {
            mRecordedAudios.doStop();
            TLog.i(TAG, "mRecordedAudios Stp");
        }

        if (mSpeakTask != null) {
            mSpeakTask.doStop();
            TLog.i(TAG, "mSpeakTask Stp");
        }
        // A cancellation (code -1) is reported only when reporting was on and playback had not yet
        // ended; either way reporting is then turned off and both busy flags go idle.
        if (mTtsReportBean.isShouldReport() && !mIsSpeakEnd) {
            TtsReportUtils.reportTtsMaintenance(mContext,
                    mTtsReportBean.rebuildTtsMap(-1, 0L, 0L, mAsInitParams.getSpeaker()));
        } else {
            TLog.i(TAG, "SStp mIsShouldReport = " + mTtsReportBean.isShouldReport() +
                    ", mIsSpeakEnd = " + mIsSpeakEnd);
        }
        mTtsReportBean.setIsShouldReport(false);
        mIsSpeakEnd = true;
        mIsOnlySynthesisEnd = true;
    }

    @Override
    public boolean isSpeaking() {
        // In mode 1 this always returns false, whatever the playback flag says.
        if (mSynthesisMode == 1) {
            // only synthesis mode, the isSpeaking will not be handled
            return false;
        }
        TLog.i(TAG, "isSpking = " + (!mIsSpeakEnd));
        return !mIsSpeakEnd;
    }

    private boolean isTextLegalOnlySynthesis(String text) {
        boolean isValidText = !TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())
                && text.length() <= 100000;
        if (!isValidText) {
            TLog.w(TAG, "isTextLegalOnlySynthesis pass text empty or text size too long");
            return false;
        }
        return true;
    }

    /**
     * A new wrapper is built for each piece of text, carrying the text type from the current
     * request, and it finds the text to synthesize before the engine gets it.
     */
    private void prepareDataUpgrade(String text, String utteranceId) {
        TLog.sd(TAG, "===================prepareDataUpgrade data start.===================");
        mBatchWrapperUpgrade = new HwBatchListWrapperUpgrade(text, utteranceId);
        mBatchWrapperUpgrade.setCurrentTextType(mTextType);

        // find text
        mBatchWrapperUpgrade.findSynthesisText();
        TLog.sd(TAG, "===================prepareDataUpgrade data end.===================");
    }

    @Override
    public void setSpeakEnd(boolean isEnd) {
        TLog.i(TAG, "setSpeakEnd " + isEnd);
        mIsSpeakEnd = isEnd;
    }

    @Override
    public void setSpeakTaskEnd(boolean isEnd) {
        TLog.i(TAG, "setSpeakTaskEnd " + isEnd);
        mIsSpeakEnd = isEnd;
    }

    /**
     * Returns 100 when the cloud engine started and -106 otherwise.
     */
    private int getInitResultCode() {
        TLog.d(TAG, "getInitResultCode");
        if (mCloudEngineInit) {
            return 100;
        }
        return -106;
    }

    /**
     * Only notifies the listener; the caller still returns its own code. The id sent is the one in
     * the current speak parameters, or "" when there are none.
     */
    private void handleVerifyError(String errorMessage) {
        TLog.d(TAG, "handleVerifyError");
        if (mOutCallback != null) {
            if (mAsSpeakParams != null) {
                TLog.w(TAG, "utteranceId:" + mAsSpeakParams.getUtteranceId() + ", " + errorMessage);
                mOutCallback.onError(mAsSpeakParams.getUtteranceId(), errorMessage);
            } else {
                TLog.w(TAG, "errorMessage:" + errorMessage);
                mOutCallback.onError(EMPTY_STRING, errorMessage);
            }
        }
    }

    @Override
    public void setHasSetReportData(boolean hasSetReportData) {
        TLog.i(TAG, "setHasSetReportData " + hasSetReportData);
        mTtsReportBean.setIsShouldReport(hasSetReportData);
    }

    /**
     * default callback
     */
    public class DefaultCallback implements IHwTtsCallbackInner {
        /**
         * Reset to 0 by onStart and moved to 1 by the first onProgress, so the first-frame time is
         * stamped once per start.
         */
        private int mBufferIndex;

        @Override
        public void onPhonemeFinish(String batchId, String tts) {
            // forward to outer listener
            if (mOutCallback != null) {
                mOutCallback.onPhonemeFinish(batchId, tts);
            }
        }

        @Override
        public void onPhonemeProgress(String batchId, String syllableList, int curPoint, String audioVersion) {
            // forward to outer listener
            if (mOutCallback != null) {
                mOutCallback.onPhonemeProgress(batchId, syllableList, curPoint, audioVersion);
            }

            // Debug saving happens only when the global save flag is on and a context exists.
            if (!ConfigConstants.getIsSaveTtsDataInner() || mContext == null) {
                return;
            }

            // Record syllable list
            AsyncTask.SERIAL_EXECUTOR.execute(() ->
                    TFileUtil.appendBufferToFile(mContext, "ttsdebug/cloud",
                            TFileUtil.getPhonemeFileName(batchId),
                            syllableList.getBytes(StandardCharsets.UTF_8)));
        }

        @Override
        public void onProgress(String batchId, byte[] buf, int curPoint) {
            // forward to outer listener
            TLog.i(TAG, "DCb onProgress");
            // Buffers with an empty or "-1" batch id are dropped and not forwarded.
            if (TextUtils.isEmpty(batchId) || "-1".equals(batchId)) {
                TLog.w(TAG, "onProgress with null batchId");
                return;
            }

            if (mBufferIndex == 0) {
                boolean reportModeFlag = mTtsReportBean.isShouldReport();
                // The synthesis delay is the first-frame time minus the onStart time, both in
                // nanoseconds. For example, a start at t and a first buffer at t plus 300 ms give
                // 300000000.
                if (reportModeFlag) {
                    mTtsReportBean.setFirstFrameArrivalTime(System.nanoTime());
                    mTtsReportBean
                            .setSynthesisDelay(mTtsReportBean.getFirstFrameArrivalTime() - mTtsReportBean
                                    .getSynThesisTime());
                }
                mBufferIndex = mBufferIndex + 1;
            }
            // The listener gets its own copy, so changes it makes to the array do not reach the
            // engine's buffer.
            byte[] bufCopy = buf != null ? buf.clone() : null;

            if (mOutCallback != null) {
                mOutCallback.onProgress(batchId, bufCopy, curPoint);
            }
        }

        @Override
        public void onStart(String batchId) {
            // forward to outer listener
            TLog.i(TAG, "DCb onStart." + "Ready to start synthesis, utteranceId:" + batchId);
            // Per-start state is reset here: the buffer index, the total size and the start
            // timestamps. The busy flags are applied again for the current mode.
            mBufferIndex = 0;
            mTtsReportBean.setTotalSize(0L);
            mTtsReportBean.setSynThesisTime(System.nanoTime());
            mTtsReportBean.setSynThesisDate(System.currentTimeMillis());
            initSpeakStatus();
            if (mOutCallback != null) {
                mOutCallback.onStart(batchId);
            }
        }

        @Override
        public void onSpeechStart(String batchId) {
            long speechStart = System.nanoTime() - mTtsReportBean.getSynThesisTime();
            TLog.i(TAG, "DCb onSpeechStart." + " mSpeechStart - onStart = " + speechStart / 1000000);
            boolean reportModeFlag = mTtsReportBean.isShouldReport();
            if (reportModeFlag) {
                // The play delay is measured from the task begin time stored in the report bean,
                // not from onStart.
                mTtsReportBean.setPlayDelay(System.nanoTime() - mTtsReportBean.getTaskBeginTime());
            }

            // Notify the outer listener only once per speak task
            if (mSpeakTask != null) {
                // The task's started flag stops the outer listener from seeing onSpeechStart more
                // than once per task. Without a task, every event is forwarded.
                if (mSpeakTask.isStarted()) {
                    return;
                }
                mSpeakTask.setStarted(true);
            }

            // forward to outer listener
            if (mOutCallback != null) {
                mOutCallback.onSpeechStart(batchId);
            }
        }

        @Override
        public void onSpeechProgressChanged(String batchId, int progress) {
            // forward to outer listener
            TLog.i(TAG, "DCb onSpeechProgressChanged.");
            if (mOutCallback != null) {
                mOutCallback.onSpeechProgressChanged(batchId, progress);
            }
        }

        @Override
        public void onFinish(String batchId) {
            // forward to outer listener
            TLog.i(TAG, "DCb onFinish.");
            // Marks mode 1 synthesis as done so a new mode 1 request is accepted.
            mIsOnlySynthesisEnd = true;
            long downloadFinishTime = System.nanoTime();
            mTtsReportBean.setDownloadFinishTime(downloadFinishTime);
            mTtsReportBean.setTaskEndDate(System.currentTimeMillis());
            TLog.i(TAG, "download finish time = " + System.currentTimeMillis());
            // Download time runs from the first frame to now, both in nanoseconds. It is
            // zero-based only if onProgress stamped a first frame.
            mTtsReportBean.setDownloadTime(mTtsReportBean.getDownloadFinishTime() - mTtsReportBean
                    .getFirstFrameArrivalTime());
            if (mOutCallback != null) {
                mOutCallback.onFinish(batchId);
            }
        }

        @Override
        public void onSpeechFinish(String batchId) {
            TLog.i(TAG, "DCb onSpeechFinish.");
            boolean reportModeFlag = mTtsReportBean.isShouldReport();
            // With reporting on, a success (code 0) is reported once, with the download time
            // turned from nanoseconds to milliseconds by dividing by 1000000. Playback is also
            // marked ended.
            if (reportModeFlag) {
                mIsSpeakEnd = true;
                mTtsReportBean.setIsShouldReport(false);
                TtsReportUtils.reportTtsMaintenance(mContext,
                        mTtsReportBean.rebuildTtsMap(0, mTtsReportBean.getDownloadTime() / 1000000L,
                                mTtsReportBean.getPlayTime(), mAsInitParams.getSpeaker()));
            }

            TtsReportUtils.printSynthesisData(mTtsReportBean.rebuildTtsMap(0,
                    mTtsReportBean.getDownloadTime() / 1000000L, mTtsReportBean.getPlayTime(),
                    mAsInitParams.getSpeaker()));

            // continue with the next segment of the speak task, if any
            if (mSpeakTask != null) {
                // If the task has segments left, the next one is started with the same batch id,
                // and the outer onSpeechFinish is held back until the last segment ends.
                if (!mSpeakTask.isFinish()) {
                    mSpeakTask.doSpeak(batchId);
                    return;
                } else {
                    mIsSpeakEnd = true;
                }
            }
            if (mOutCallback != null) {
                mOutCallback.onSpeechFinish(batchId);
            }
        }

        @Override
        public void onError(String batchId, String message) {
            // forward to outer listener
            TLog.i(TAG, "DCb onError. utteranceId = " + batchId + ", errorMessage = " + message);
            // Both busy flags are cleared before the listener is told, so the listener can start a
            // new request from inside its onError.
            mIsSpeakEnd = true;
            mIsOnlySynthesisEnd = true;
            if (mOutCallback != null) {
                mOutCallback.onError(batchId, message);
            }
            boolean reportModeFlag = mTtsReportBean.isShouldReport();
            // A failure (code -2) is reported at most once, since reporting is turned off first.
            if (reportModeFlag) {
                TLog.i(TAG, "reportMode = " + TtsReportUtils.getMode());
                mTtsReportBean.setIsShouldReport(false);
                mTtsReportBean.setReportErrorMessage(message);
                TtsReportUtils.reportTtsMaintenance(mContext,
                        mTtsReportBean.rebuildTtsMap(-2, 0L,
                                0L, mAsInitParams.getSpeaker()));
            }
        }

        @Override
        public void setPcmTotalSize(int pcmTotalSize) {
            // set data size
            boolean reportModeFlag = mTtsReportBean.isShouldReport();
            // The PCM size is recorded only when reporting is on.
            if (reportModeFlag) {
                TLog.i(TAG, "PCM total size = " + pcmTotalSize);
                mTtsReportBean.setTotalSize(pcmTotalSize);
            }
        }

        @Override
        public void setSizeDownload(long sizeDownload) {
            TLog.i(TAG, "sizeDownload = " + sizeDownload);
            mTtsReportBean.setmHaLogSizeDownload(sizeDownload);
        }

        @Override
        public void setTtsServerUrl(String ttsServerUrl) {
            TLog.sd(TAG, "ttsServerUrl = " + ttsServerUrl);
            mTtsReportBean.setmHaLogServerUrl(ttsServerUrl);
        }

        @Override
        public void savePcmFile(String batchId, byte[] pcmData) {
            // Empty data, a disabled save flag or a missing context skips saving.
            if (pcmData == null || pcmData.length == 0 ||
                    !ConfigConstants.getIsSaveTtsDataInner() || mContext == null) {
                return;
            }

            // Record pcm audio
            AsyncTask.SERIAL_EXECUTOR.execute(() ->
                    TFileUtil.appendBufferToFile(mContext, "ttsdebug/cloud",
                            TFileUtil.getPcmFileName(batchId), pcmData));
        }
    }
}
