/*
 * Puts a voice kit SDK behind a replaceable HiVoiceProxyInterface delegate, so callers use one
 * stable object whether or not the SDK exists yet. The delegate starts as HiVoiceNullable.
 * create() fills the parameter intents from HiVoiceAdapter and asks VoiceKitSdk to build the SDK.
 * When the listener's onInit succeeds, it registers recognize and UI listeners and swaps in a
 * HiVoiceImpl. Both listeners forward every message to HiVoiceManager's onReceiveMsg. release()
 * swaps HiVoiceNullable back in, and most public methods only log and pass through to whichever
 * delegate is current.
 */
package com.huawei.message.personification;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdk;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdkListener;
import com.huawei.hiassistant.platform.base.northinterface.recognize.BaseRecognizeListener;
import com.huawei.hiassistant.platform.base.northinterface.ui.BaseUiListener;
import com.huawei.message.personification.utils.UpdateParameter;

import java.util.Optional;
import java.util.UUID;

/**
 * voicekit proxy
 *
 */
public class HiVoiceProxy {
    private static final String TAG = "HiVoiceProxy";

    private static final String KEY_HUAWEI_AT = "huaweiAT";

    private static final String KEY_HUAWEI_UID = "uid";

    /**
     * Starts empty and is filled by setSdkPara during create. Intent.putExtras merges, so a later
     * create overwrites matching keys and keeps the others.
     */
    private final Intent sdkPara = new Intent();

    /**
     * Read twice: by initRecognizeEngine in onInit and by initAiEngine. Both see only what create
     * put in, and before create it has no extras.
     */
    private final Intent recognizePara = new Intent();

    /**
     * Merged from HiVoiceAdapter.getApiPara() during create, the same way the other two intents
     * are.
     */
    private final Intent apiPara = new Intent();

    /**
     * Set only by create. recognizeText passes it to the token and uid lookups, so it is null
     * until create has run.
     */
    private Context mContext;

    /**
     * Replaced in onInit and reset in release. isSdkReady answers through it, and create uses that
     * answer to decide whether to build a new SDK.
     */
    private HiVoiceProxyInterface voiceProxy = new HiVoiceNullable();

    /**
     * Listener of the voiceKit sdk creation
     */
    private final VoiceKitSdkListener mVoiceKitSdkListener = new VoiceKitSdkListener() {
        @Override
        public void onInit(VoiceKitSdk voiceKitSdk) {
            // Returning here leaves the current delegate in place, so calls keep going to it.
            if (voiceKitSdk == null) {
                LogUtils.error(TAG, "voice sdk is null, init error.");
                return;
            }
            LogUtils.info(TAG, "onInit success!");

            // Register listener to recognize module
            KitRecognizeListener recognizeListener = new KitRecognizeListener();
            // recognizePara was filled in create before VoiceKitSdk.create was called, so the
            // engine starts with those extras.
            voiceKitSdk.initRecognizeEngine(recognizePara, recognizeListener);

            // Register listener to ui module
            voiceKitSdk.registerUiListener(new KitMessageListener());

            // Use the created sdk as the voice proxy
            HiVoiceImpl hiVoice = new HiVoiceImpl(voiceKitSdk);
            // The delegate is swapped last. Until then, calls still go to the previous delegate.
            provide(hiVoice);
        }

        @Override
        public void onError(int code, String message) {
            // Only logs. The delegate is not changed, so the next create call checks isSdkReady
            // against the same delegate.
            LogUtils.info(TAG, "Error Code=" + code + ", error msg=" + message);
        }
    };

    /**
     * Passes recognition results to the same HiVoiceManager handler that KitMessageListener uses,
     * so both kinds of message are handled in one place.
     */
    public static class KitRecognizeListener extends BaseRecognizeListener {

        @Override
        public void onInit() {
            LogUtils.info(TAG, "RecognizeListener init success");
            // Fetch device list
            ModuleInstanceFactory.Ability.disService().getDisDevicesList();
        }

        @Override
        public void onResult(VoiceKitMessage voiceKitMessage) {
            LogUtils.info(TAG, "Receive result message from voicekit.");
            HiVoiceManager.getInstance().onReceiveMsg(voiceKitMessage);
        }

        @Override
        public void onError(int errCode, String errMsg) {
            LogUtils.info(TAG, "RecognizeListener init failed, errorCode="
                    + errCode + ", errorMsg=" + errMsg);
            // Calling super keeps the base class's error handling after the log line.
            super.onError(errCode, errMsg);
        }
    }

    /**
     * Helper method for business logic to controller voice behavior.
     */
    public interface HiVoiceProxyInterface {
        void stopRecognize();

        void cancelRecognize();

        void stopSpeak();

        void cancelSpeak();

        boolean isSdkReady();

        boolean isRecognizing();

        boolean isSpeaking();

        void uploadWakeupWords(String word, String event);

        void updateVoiceEvent(String event);

        void recognizeText(Intent intent);

        void textToSpeak(String word, Intent intent);

        void stopBusiness(Intent intent);

        void renewSession(Intent intent);

        void release();

        void writeAudio(byte[] data);

        void recognizeVoice(Intent intent);

        void updateSwitch(Intent intent);

        void updateVoiceContext(String data);

        void updateEvent(String event);

        void submitIntentionAction(VoiceKitMessage voiceKitMessage);

        void cancelRecognizeAndBusiness();

        void initAiEngine(Intent recognizeIntent);

        void releaseAiEngine();
    }

    /**
     * The private constructor means only HiVoiceProxy can create it, which happens in onInit.
     */
    public static class KitMessageListener extends BaseUiListener {
        private KitMessageListener() {
        }

        @Override
        public void onReceive(VoiceKitMessage voiceKitMessage) {
            LogUtils.info(TAG, "KitUiMessageListener onReceive");
            HiVoiceManager.getInstance().onReceiveMsg(voiceKitMessage);
        }
    }

    /**
     * A null argument is ignored and the current delegate stays, so the field is never set to
     * null.
     */
    private void provide(HiVoiceProxyInterface hivoiceLocal) {
        LogUtils.info(TAG, "init AI provider");
        Optional.ofNullable(hivoiceLocal).ifPresent(
                proxy -> this.voiceProxy = proxy
        );
    }

    /**
     * A null intent only logs a warning and leaves apiPara's existing extras unchanged; the two
     * setters below do the same for their own intents.
     */
    private void setApiPara(Intent intent) {
        if (intent == null) {
            LogUtils.warn(TAG, "api params is null");
            return;
        }
        apiPara.putExtras(intent);
    }

    private void setRecognizePara(Intent intent) {
        if (intent == null) {
            LogUtils.warn(TAG, "recognize params is null");
            return;
        }
        recognizePara.putExtras(intent);
    }

    private void setSdkPara(Intent intent) {
        if (intent == null) {
            LogUtils.warn(TAG, "sdk params is null");
            return;
        }
        sdkPara.putExtras(intent);
    }

    /**
     * Cancel recognize voice, do not obtain the recognize result
     */
    public void cancelRecognize() {
        LogUtils.info(TAG, "cancelRecognize");
        voiceProxy.cancelRecognize();
    }

    public void cancelRecognizeAndBusiness() {
        LogUtils.info(TAG, "cancelRecognizeAndBusiness");
        voiceProxy.cancelRecognizeAndBusiness();
    }

    /**
     * Cancel the voice assistant's speech
     */
    public void cancelSpeak() {
        LogUtils.info(TAG, "cancelSpeak");
        voiceProxy.cancelSpeak();
    }

    /**
     * Initialise the AI engine, recognition and speech, that the voice kit service asks for
     */
    public void initAiEngine() {
        LogUtils.info(TAG, "initAiEngine");
        voiceProxy.initAiEngine(recognizePara);
    }

    /**
     * Release the AI engine once the voice kit service's request is done
     */
    public void releaseAiEngine() {
        LogUtils.info(TAG, "releaseAiEngine");
        voiceProxy.releaseAiEngine();
    }

    /**
     * Create voice assistant
     *
     * @param context context
     */
    public void create(@NonNull Context context) {
        LogUtils.info(TAG, "create");
        mContext = context;
        // Avoids building a second SDK when the current delegate already reports ready. The new
        // SDK arrives later through mVoiceKitSdkListener.onInit.
        if (!isSdkReady()) {
            // init voicekit sdk
            setSdkPara(HiVoiceAdapter.getSdkOnCreatePara(mContext));
            setRecognizePara(HiVoiceAdapter.getRecognizePara(mContext));
            setApiPara(HiVoiceAdapter.getApiPara());
            HiVoiceSdkConfig config = new HiVoiceSdkConfig();
            VoiceKitSdk.create(mContext, sdkPara, mVoiceKitSdkListener, config);
        } else {
            LogUtils.info(TAG, "VoiceKit already created");
        }
    }

    /**
     * Query whether the voice assistant is ready to play
     *
     * @return boolean
     */
    public boolean isSdkReady() {
        return voiceProxy.isSdkReady();
    }

    /**
     * Query if voice assistant is speaking
     *
     * @return boolean
     */
    public boolean isSpeaking() {
        return voiceProxy.isSpeaking();
    }

    /**
     * Recognize the text, then obtain the semantic result
     *
     * @param paramJson the text data
     * @param isForce whether to stop all business first
     */
    public void recognizeText(@Nullable Intent paramJson, boolean isForce) {
        LogUtils.info(TAG, "start recognizeText");

        // With isForce set, stopBusiness sends the stop-all request before the text is recognized.
        if (isForce) {
            stopBusiness();
        }

        // The access token and uid are packed into a JSON object and pushed as a voice context
        // event before the recognition request, so the request follows that context.
        String accessToken = SharedPreferencesHelper.getAccessToken(mContext);
        String accessUid = SharedPreferencesHelper.getAccessUid(mContext);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(KEY_HUAWEI_AT, accessToken);
        jsonObject.addProperty(KEY_HUAWEI_UID, accessUid);
        // Goes through the shared HiVoiceManager.VOICE_PROXY instead of calling voiceProxy
        // directly.
        HiVoiceManager.VOICE_PROXY.updateVoiceEvent(
                UpdateParameter.buildVoiceContext(
                "System",
                        "HuaweiAT",
                        jsonObject));
        // paramJson may be null. It is handed to HiVoiceAdapter.getClientContextPara as is.
        voiceProxy.recognizeText(HiVoiceAdapter.getClientContextPara(paramJson));
    }

    /**
     * Release the voice assistant instance and clear buffers
     */
    public void release() {
        LogUtils.info(TAG, "release");
        // The current delegate is released first. HiVoiceNullable then replaces it, so later calls
        // reach that instance and not the released one.
        voiceProxy.release();
        provide(new HiVoiceNullable());
    }

    public void renewSession() {
        LogUtils.info(TAG, "renewSession");
        // new sessionId for the current business
        String sessionId = UUID.randomUUID().toString();
        Intent intent = new Intent();
        intent.putExtra("sessionId", sessionId);
        voiceProxy.renewSession(intent);
    }

    public void stopBusiness() {
        Intent intent = new Intent();
        // This extra asks the delegate to stop all business, not only the current one.
        intent.putExtra("ext_stop_type", "stopAllBusiness");
        voiceProxy.stopBusiness(intent);
    }

    /**
     * Stop the voice assistant speaking immediately
     */
    public void stopSpeak() {
        LogUtils.info(TAG, "stopSpeak");
        voiceProxy.stopSpeak();
    }

    /**
     * Play text with voice
     *
     * @param text The text to be spoken
     */
    public void textToSpeak(String text, Intent paramJson) {
        LogUtils.info(TAG, "textToSpeak");
        voiceProxy.textToSpeak(text, paramJson);
    }

    /**
     * Push business word Event
     *
     * @param event voice event json data
     */
    public void updateEvent(@NonNull String event) {
        LogUtils.info(TAG, "updateEvent");
        voiceProxy.updateEvent(event);
    }

    /**
     * Update the switch status
     *
     * @param value switch value
     */
    public void updateSwitch(Intent value) {
        voiceProxy.updateSwitch(value);
    }

    /**
     * Push Voice Context
     *
     * @param content voice content
     */
    public void updateVoiceContext(String content) {
        LogUtils.info(TAG, "updateVoiceContext");
        voiceProxy.updateVoiceContext(content);
    }

    /**
     * Push Voice Event
     *
     * @param event voice event json data
     */
    public void updateVoiceEvent(String event) {
        LogUtils.info(TAG, "updateVoiceEvent");
        voiceProxy.updateVoiceEvent(event);
    }
}
