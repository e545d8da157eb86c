/*
 * Adapts an on-device speech recognizer to HiaiAsrAbilityInterface, driving it partly through
 * HiaiAsrAbilityManager and partly through the AsrRecognizer fetched once in the constructor.
 * startRecognize cancels any running recognition and drops pending audio, then starts listening.
 * The start intent carries a common header built from the session and the latest IDS data, plus
 * VAD settings and session hot words read from the client_context JSON. Right after starting, it
 * pushes visible hot words from VisibleInfoCacheManager. Later hot-word pushes are skipped when
 * session key and content repeat lastHotWords. writeAudio forwards audio in pairs of buffers held
 * in audioChunks under audioLock, and recognizeCancelled is re-armed on each start.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.asr;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiai.asr.AsrListener;
import com.huawei.hiai.asr.AsrRecognizer;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.AsrCommonHeader;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.IdsContext;
import com.huawei.hiassistant.platform.base.bean.recognize.KvData;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.hiaiplugin.asr.HiaiAsrAbilityInterface;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.base.util.VisibleInfoCacheManager;
import com.huawei.hiassistant.platform.base.util.VoiceBusinessFlowCache;
import com.huawei.hiassistant.voice.abilityconnector.visible.VisibleHotWordProcessor;
import com.huawei.hiassistant.voice.common.hotword.VisibleHotWord;
import com.huawei.hiassistant.voice.common.util.CommonDataUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * hiai asr engine ability proxy
 *
 */
public class HiaiAsrAbilityProxy implements HiaiAsrAbilityInterface {
    /**
     * Recognizer fetched once in the constructor and may be null; every direct call on it below
     * checks for null first.
     */
    private AsrRecognizer recognizer;

    /**
     * Last hot-word update actually built: first is sessionId followed by the interaction id cast
     * to int (session "abc", interaction 2 gives "abc2"), second is the resolved hot-word string
     * followed by the header context list. It is compared as a whole to suppress repeated
     * setParameter calls.
     */
    private Pair<String, String> lastHotWords;

    private static final String TAG = "HiaiAsrAbilityProxy";

    private static final String VISIBLE_TYPE_APP = "appVisibles";

    private static final String HOTWORD_TYPE = "hotwords";

    private static final String DATA_VERSION = "version";

    private static final String DATA_KEY = "data";

    private static final String VISIBLE_SCENES = "scenes";

    private static final String VISIBLE_NAMES = "names";

    private static final String VISIBLE_SYNONYMS = "synonyms";

    private static final String PART_MATCH = "isFullMatch";

    private static final String DATA_VERSION_3 = "3";

    private AsrListener listener;

    /**
     * Set by cancelRecognize and cleared by startRecognize, so only the first cancel after a start
     * reaches the manager.
     */
    private volatile boolean recognizeCancelled;

    private static RecognizeContext parseRecognizeContext(String recognizeContext) {
        return GsonUtils.toBean(recognizeContext, RecognizeContext.class);
    }

    public AsrRecognizer getRecognizer() {
        return recognizer;
    }

    private static final String AUDIO_INPUT_KEY = "audio_src_type";

    /**
     * Holds at most one buffer between writeAudio calls, because the list is cleared as soon as it
     * reaches two; always accessed under audioLock.
     */
    private List<byte[]> audioChunks = new ArrayList<>(1);

    private final Object audioLock = new Object();

    /**
     * HiaiAsrAbilityProxy Constructor with listener.
     *
     * @param listener AsrListener hiai asr listener
     */
    public HiaiAsrAbilityProxy(AsrListener listener) {
        this.listener = listener;
        // The same id 2 is passed to every HiaiAsrAbilityManager call in this class.
        recognizer = HiaiAsrAbilityManager.getInstance().getAsrRecognizer(2);
    }

    /**
     * build hiai engine intent
     *
     * @param session Session
     * @param headerIntent Intent
     * @return Intent
     */
    private Intent buildNewIntent(Session session, Intent headerIntent) {
        KitLog.info(TAG, "buildNewIntent");
        Intent intent = new Intent();
        // Empty when the intent is null, has no client_context, or parsing yields null. In that
        // case no VAD or hot-word extras are added, but the intent still gets asr_common_head.
        Optional<RecognizeContext> recognizeContextOptional = Optional.ofNullable(headerIntent)
                .map(HiaiAsrAbilityProxy::getClientContext)
                .map(HiaiAsrAbilityProxy::parseRecognizeContext);
        String asrCommonHead = GsonUtils.toJson(buildCommonHeader(session));
        KitLog.debug(TAG, "asrCommonHead:{}", asrCommonHead);
        intent.putExtra("asr_common_head", asrCommonHead);
        applyAsrSettings(recognizeContextOptional, intent);

        // for session hotwords
        applySessionHotWords(recognizeContextOptional, intent);
        return intent;
    }

    /**
     * get SceneInfo.System payload which contains hotwords
     *
     * @param recognizeContext RecognizeContext hiai asr recognize context
     * @return HeaderPayload contains hotwords
     */
    private static HeaderPayload getSceneInfoPayload(RecognizeContext recognizeContext) {
        // A null result from getContextsPayload becomes an empty Optional in applySessionHotWords,
        // so a context without this payload adds no hot words.
        return recognizeContext.getContextsPayload("SceneInfo", "System");
    }

    /**
     * get hotwords json element from SceneInfo.System payload
     *
     * @param sceneInfoPayload HeaderPayload contains hotwords
     * @return JsonElement jsonElement
     */
    private static JsonElement getHotWordsElement(HeaderPayload sceneInfoPayload) {
        // Gson returns null for a missing "hotwords" key, which ends the Optional chain in
        // applySessionHotWords.
        return sceneInfoPayload.getPayload().getJsonObject().get("hotwords");
    }

    /**
     * set vad common header related parameter
     *
     * @param recognizeContextOptional RecognizeContext wrapped by Optional
     * @param intent Intent
     */
    private void applyAsrSettings(Optional<RecognizeContext> recognizeContextOptional, Intent intent) {
        // The chain stops at the first null, so each VAD extra is set only when
        // ASRSettingsParameter.System exists and carries that key.
        recognizeContextOptional.map(HiaiAsrAbilityProxy::getAsrSettingsPayload)
                .map(HiaiAsrAbilityProxy::getAsrSettingsObject)
                .ifPresent(jsonObject -> applyVadSettings(intent, jsonObject));
    }

    /**
     * apply vad end time out
     * @param intent Intent
     * @param endVadTime String
     */
    private static void applyVadEndWait(Intent intent, String endVadTime) {
        try {
            KitLog.info(TAG, "set end vad:" + endVadTime);
            // The value must be a decimal integer string: "800" becomes the extra 800, while "abc"
            // is logged and the extra is left unset.
            intent.putExtra("vad_end_wait_ms", Integer.valueOf(endVadTime));
        } catch (NumberFormatException e) {
            // ignore
            KitLog.warn(TAG, "NumberFormatException occurred");
        }
    }

    private void resetAsrEngine() {
        KitLog.debug(TAG, "resetAsrEngine");
        if (recognizer != null) {
            // Cancels directly on the recognizer, not through the manager, so startRecognize can
            // begin from an idle engine.
            recognizer.cancel();
        }
    }

    /**
     * get client context from intent
     *
     * @param intent Intent
     * @return String client context
     */
    private static String getClientContext(Intent intent) {
        return SecureIntentUtil.getSecureIntentString(intent, "client_context");
    }

    /**
     * merge names and synonyms of a visible option into the hot word json object under its scene
     *
     * @param hotWordJson JSONObject
     * @param visibleJson JSONObject
     */
    private void mergeSceneNames(JSONObject hotWordJson, JSONObject visibleJson) {
        // Groups names under their scene. With an empty hotWordJson and
        // {"scenes":"s","names":[{"name":"A","synonyms":["B"]}]}, the result is {"s":["A","B"]}. A
        // later option with the same scene appends to that array.
        if (visibleJson == null) {
            return;
        }
        try {
            if (visibleJson.has(VISIBLE_SCENES)) {
                JSONArray nameArray;
                String scene = visibleJson.getString(VISIBLE_SCENES);
                if (hotWordJson.has(scene)) {
                    nameArray = hotWordJson.getJSONArray(scene);
                } else {
                    nameArray = new JSONArray();
                }
                if (visibleJson.has(VISIBLE_NAMES)) {
                    JSONArray visibleNames = visibleJson.getJSONArray(VISIBLE_NAMES);
                    if (visibleNames == null) {
                        return;
                    }
                    int size = visibleNames.length();
                    for (int i = 0; i < size; i++) {
                        // A non-object entry throws JSONException, which ends merging for this
                        // option. Names already appended survive only when the scene array came
                        // from hotWordJson, because a new array is stored at the end.
                        JSONObject nameJson = visibleNames.getJSONObject(i);
                        if (nameJson != null && nameJson.has("name")) {
                            nameArray.put(nameJson.get("name"));
                        }
                        // Synonyms follow their own name in the array, and are appended even when
                        // the entry has no "name".
                        appendSynonyms(nameArray, nameJson);
                    }
                }
                // Needed for a new scene; for an existing scene it stores the same array again.
                hotWordJson.put(scene, nameArray);
            }
        } catch (JSONException ex) {
            KitLog.error(TAG, "JSONException");
        }
    }

    /**
     * set session hot words related parameter
     *
     * @param recognizeContextOptional RecognizeContext wrapped by Optional
     * @param intent Intent
     */
    private void applySessionHotWords(Optional<RecognizeContext> recognizeContextOptional, Intent intent) {
        // The hot-words element is serialized with Gson and later reparsed by org.json in
        // applyHotWordsSession, so it must be a JSON array to be applied.
        recognizeContextOptional.map(HiaiAsrAbilityProxy::getSceneInfoPayload)
                .map(HiaiAsrAbilityProxy::getHotWordsElement)
                .map(HiaiAsrAbilityProxy::toJsonString)
                .ifPresent(hotWords -> applyHotWordsSession(intent, hotWords));
    }

    /**
     * sub map jsonObject to String
     *
     * @param jsonObject JsonElement
     * @return String
     */
    private static String toJsonString(JsonElement jsonObject) {
        return jsonObject.toString();
    }

    /**
     * get ASRSettingsParameter.System payload from recognize context
     *
     * @param recognizeContext RecognizeContext
     * @return HeaderPayload asrSettings Payload
     */
    private static HeaderPayload getAsrSettingsPayload(RecognizeContext recognizeContext) {
        return recognizeContext.getContextsPayload("ASRSettingsParameter", "System");
    }

    /**
     * jsonObject asrSettings, which contains all settings
     *
     * @param asrSettings HeaderPayload asrSettings Payload
     * @return JsonObject contains all asrSettings
     */
    private static JsonObject getAsrSettingsObject(HeaderPayload asrSettings) {
        return asrSettings.getPayload().getJsonObject();
    }

    /**
     * apply vad related settings from asrSettings json
     *
     * @param intent Intent
     * @param jsonObject JsonObject contains all asrSettings
     */
    private static void applyVadSettings(Intent intent, JsonObject jsonObject) {
        // Each of the four keys is read on its own, and a missing key leaves its extra unset. The
        // key spellings must match the client context exactly.
        Optional.ofNullable(jsonObject.get("vadfonttimems"))
                .map(JsonElement::getAsString)
                .ifPresent(frontVadTime -> applyFrontVadWait(intent, frontVadTime));
        Optional.ofNullable(jsonObject.get("vadendtimems"))
                .map(JsonElement::getAsString)
                .ifPresent(endVadTime -> applyVadEndWait(intent, endVadTime));
        Optional.ofNullable(jsonObject.get("subVadEndTimems"))
                .map(JsonElement::getAsString)
                .ifPresent(endVadTime -> applySubVadEndWait(intent, endVadTime));
        Optional.ofNullable(jsonObject.get("svad"))
                .map(JsonElement::getAsBoolean)
                .ifPresent(svad -> applySvadEnabled(intent, svad));
    }

    /**
     * apply sub vad end time out
     * @param intent Intent
     * @param endVadTime String
     */
    private static void applySubVadEndWait(Intent intent, String endVadTime) {
        try {
            KitLog.info(TAG, "set sub end vad:" + endVadTime);
            // Same parsing rule as the front and end waits, but set under the segment VAD extra.
            intent.putExtra("asr_segment_vad_end_wait_ms", Integer.valueOf(endVadTime));
        } catch (NumberFormatException e) {
            // ignore
            KitLog.warn(TAG, "NumberFormatException occurred");
        }
    }

    /**
     * apply svad settings
     * @param intent Intent
     * @param svad Boolean
     */
    private static void applySvadEnabled(Intent intent, Boolean svad) {
        KitLog.info(TAG, "set svad:" + svad);
        intent.putExtra("asr_svad_enabled", svad);
    }

    /**
     * build hiai engine audio common header
     *
     * @param session Session
     * @return AsrCommonHeader hiai engine audio common header
     */
    private AsrCommonHeader buildCommonHeader(Session session) {
        // Message name and receiver are fixed here, so both the start intent and hot-word intents
        // carry a startRecognize header addressed to ASR.
        Session localSession = CommonDataUtil.buildSession(session);
        localSession.setMessageName("startRecognize").setReceiver("ASR");
        AsrCommonHeader asrCommonHeader = new AsrCommonHeader(localSession);
        // Any missing link, from the IDS data through its ASR context to its values, leaves the
        // header context unset. buildHotWordsIntent then treats that context as "[]".
        Optional.ofNullable(VoiceBusinessFlowCache.getInstance().getLatestIdsData())
                .map(IdsContext::getKvData)
                .map(KvData::getAsrContext)
                .map(KvData.KvDataBean::getValues)
                .ifPresent(asrCommonHeader::setContext);

        return asrCommonHeader;
    }

    private byte[] concatBytes(byte[]... streams) {
        // Total length is the sum of the parts, for example two 640-byte buffers give 1280.
        int length = Arrays.stream(streams).mapToInt(stream -> stream.length).sum();

        byte[] res = new byte[length];
        int pos = 0;
        for (byte[] stream : streams) {
            // Buffers are copied back to back in argument order, so the first-written audio stays
            // first.
            System.arraycopy(stream, 0, res, pos, stream.length);
            pos += stream.length;
        }
        return res;
    }

    /**
     * build hiai engine session with previous visible hot words
     *
     * @param visibles previous application visible hot words
     * @param session Session
     * @return Intent
     */
    private Optional<Intent> buildHotWordsIntent(String visibles, Session session) {
        // Built anew on each call, so the IDS context is read when the hot words are updated, not
        // when recognition started.
        AsrCommonHeader asrCommonHeader = buildCommonHeader(session);
        List<String> context = asrCommonHeader.getContext();
        // This local holds the header context text, not an AsrListener; it is "[]" when there is
        // no context, so a changed context also forces a new update.
        String listener = context == null ? "[]" : context.toString();
        String sessionHotWords = resolveHotWords(visibles);
        Pair<String, String> hotWords = new Pair<>(session.getSessionId() + (int) session.getInteractionId(),
                sessionHotWords + listener);
        // Android Pair.equals compares both elements and is false against a null lastHotWords, so
        // the first call always builds an intent.
        if (hotWords.equals(lastHotWords)) {
            return Optional.empty();
        } else {
            Intent intent = new Intent();
            intent.putExtra("sessionHotWordsExt", sessionHotWords);
            String asrCommonHead = GsonUtils.toJson(asrCommonHeader);
            KitLog.debug(TAG, "asrCommonHead:{}", asrCommonHead);
            intent.putExtra("asr_common_head", asrCommonHead);
            // Recorded when the intent is built, before updateHotWords checks the recognizer, so
            // an identical later call is skipped even if this one was never delivered.
            lastHotWords = hotWords;
            return Optional.of(intent);
        }
    }

    private String resolveHotWords(String visibles) {
        String jsonStr = "";

        Intent supportIntent = new Intent();
        supportIntent.putExtra("featureNames", new String[] {"feature_session_hot_words_v3"});
        // With no recognizer or no positive answer, the legacy per-scene format below is used.
        Bundle featuresBundle = recognizer == null ? null : recognizer.isFeatureSupport(supportIntent.getExtras());
        boolean isFeatureSupport = featuresBundle != null
                && featuresBundle.getBoolean("feature_session_hot_words_v3");

        if (isFeatureSupport) {
            VisibleHotWordProcessor visibleHotWordProcessor = new VisibleHotWordProcessor();
            List<VisibleHotWord> hotWordList = new LinkedList<>();
            // The v3 JSON is built from whatever the processor leaves in hotWordList; an empty
            // list yields "".
            visibleHotWordProcessor.process("zh", visibles, hotWordList);
            jsonStr = buildHotWordsJson(hotWordList);
        } else {
            try {
                JSONObject hotWordJson = new JSONObject();
                // Legacy input is {"appVisibles":[{"hotwords":[...]}]}, and each hot-word option
                // is merged into one scene-to-names object. Text that is not valid JSON is caught
                // and "" is returned.
                JSONObject visibleJson = new JSONObject(visibles);
                JSONArray appVisibleJson;
                int hotWordsSize;
                if (visibleJson.has(VISIBLE_TYPE_APP)) {
                    appVisibleJson = visibleJson.getJSONArray(VISIBLE_TYPE_APP);
                    hotWordsSize = appVisibleJson.length();
                    for (int i = 0; i < hotWordsSize; i++) {
                        JSONObject appJson = appVisibleJson.getJSONObject(i);
                        mergeHotWords(appJson, hotWordJson);
                    }
                }
                KitLog.debug(TAG, "asrHotWords is {}", hotWordJson.toString());
                jsonStr = hotWordJson.toString();
            } catch (JSONException ex) {
                KitLog.error(TAG, "JSONException");
            }
        }
        // Either "" (failure or empty v3 list), "{}" (legacy input without appVisibles), or the
        // built JSON.
        return jsonStr;
    }

    private String buildHotWordsJson(List<VisibleHotWord> hotWordList) {
        JSONObject hotWordJson = new JSONObject();
        JSONArray hotWordsJson = new JSONArray();

        if (hotWordList == null || hotWordList.isEmpty()) {
            return "";
        }

        try {
            // Output shape: {"version":"3","data":[{"scene":"s","name":"n","isFullMatch":true}]}.
            hotWordJson.put(DATA_VERSION, DATA_VERSION_3);
            for (VisibleHotWord hotWord : hotWordList) {
                // Null entries are skipped, so "data" can be shorter than the list or even empty.
                if (null == hotWord) {
                    continue;
                }
                // isPartMatch() is passed through unchanged and ends up under the "isFullMatch"
                // key.
                JSONObject jsonObj = buildHotWordItem(hotWord.getScene(), hotWord.getName(),
                        hotWord.isPartMatch());
                hotWordsJson.put(jsonObj);
            }
            hotWordJson.put(DATA_KEY, hotWordsJson);
            KitLog.debug(TAG, "asrHotWords is {}", hotWordJson.toString());
            return hotWordJson.toString();
        } catch (JSONException ex) {
            KitLog.error(TAG, "JSONException");
        }
        return "";
    }

    /**
     * merge the hotwords of one application visible json into the hot word json object
     *
     * @param visibleJson VisibleHotWords
     * @param hotWordJson JSONObject
     */
    private void mergeHotWords(JSONObject visibleJson, JSONObject hotWordJson) {
        try {
            JSONArray options;
            // A null option, a missing "hotwords" key, or a non-array value (caught below) adds
            // nothing for this application.
            if (visibleJson != null && visibleJson.has(HOTWORD_TYPE)) {
                options = visibleJson.getJSONArray(HOTWORD_TYPE);
                if (options != null) {
                    int hotWordsSize = options.length();
                    KitLog.info(TAG, "hotWords length is " + hotWordsSize);
                    for (int i = 0; i < hotWordsSize; i++) {
                        JSONObject jsonObject = options.getJSONObject(i);
                        mergeSceneNames(hotWordJson, jsonObject);
                    }
                }
            }
        } catch (JSONException ex) {
            KitLog.error(TAG, "JSONException");
        }
    }

    /**
     * append synonyms to hotwords
     *
     * @param jsonArray JSONArray
     * @param visibleOptions JSONObject
     * @throws JSONException
     */
    private void appendSynonyms(JSONArray jsonArray, JSONObject visibleOptions) throws JSONException {
        JSONArray synonymsArr;
        if (visibleOptions != null && visibleOptions.has(VISIBLE_SYNONYMS)) {
            synonymsArr = visibleOptions.getJSONArray(VISIBLE_SYNONYMS);
            if (synonymsArr == null) {
                return;
            }
            int length = synonymsArr.length();
            for (int j = 0; j < length; j++) {
                // Entries are appended in array order; a failure propagates to mergeSceneNames,
                // which catches it.
                jsonArray.put(synonymsArr.getString(j));
            }
        }
    }

    /**
     * build one hiai hotword json item
     *
     * @param sceneName String
     * @param ctxName String
     * @param fullMatch boolean
     * @return JSONObject
     */
    private JSONObject buildHotWordItem(String sceneName, String ctxName, boolean fullMatch) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("scene", sceneName);
            jsonObj.put("name", ctxName);
            // The boolean is stored as given under the PART_MATCH key, "isFullMatch".
            jsonObj.put(PART_MATCH, fullMatch);
        } catch (JSONException ex) {
            KitLog.error(TAG, "JSONException");
        }
        return jsonObj;
    }

    /**
     * apply vad front time out
     *
     * @param intent Intent
     * @param frontVadTime String
     */
    private static void applyFrontVadWait(Intent intent, String frontVadTime) {
        try {
            KitLog.info(TAG, "set front vad:" + frontVadTime);
            intent.putExtra("vad_front_wait_ms", Integer.valueOf(frontVadTime));
        } catch (NumberFormatException e) {
            // ignore
            KitLog.warn(TAG, "NumberFormatException occurred");
        }
    }

    /**
     * apply session hot words to intent
     *
     * @param intent Intent
     * @param sessionHotWordsValue String
     */
    private static void applyHotWordsSession(Intent intent, String sessionHotWordsValue) {
        try {
            KitLog.debug(TAG, "set hotWords:{}", sessionHotWordsValue);
            // Produces {"<Session>":[...]}. A value that is not a JSON array text throws
            // JSONException and leaves asr_hot_words_session unset.
            JSONObject jsonObject = new JSONObject().put("<Session>", new JSONArray(sessionHotWordsValue));
            intent.putExtra("asr_hot_words_session", jsonObject.toString());
        } catch (NumberFormatException | JSONException e) {
            // ignore
            KitLog.warn(TAG, "NumberFormatException occurred");
        }
    }

    /**
     * cancel recognize
     * 
     */
    @Override
    public void cancelRecognize() {
        KitLog.info(TAG, "cancelRecognize");
        // A second cancel without an intervening startRecognize returns here and does not reach
        // the manager.
        if (recognizeCancelled) {
            return;
        }
        recognizeCancelled = true;
        HiaiAsrAbilityManager.getInstance().cancel(2);
    }

    /**
     * check features support or not
     *
     * @param bundle Bundle
     * @return feature support bundle wrapped by Optional
     */
    @Override
    public Optional<Bundle> checkFeatures(Bundle bundle) {
        KitLog.info(TAG, "checkFeatures");
        if (null == recognizer) {
            KitLog.error(TAG, "checkFeatures asrRecognizer is null");
            return Optional.empty();
        }
        // A null feature bundle from the recognizer becomes an empty Optional, like a missing
        // recognizer.
        return Optional.ofNullable(recognizer.isFeatureSupport(bundle));
    }

    /**
     * destroy engine
     * 
     */
    @Override
    public void destroy() {
        KitLog.info(TAG, "destroy");
        // The flag passed is the negation of the free-wakeup switch, which defaults to false, so
        // it is true when the switch is unset.
        HiaiAsrAbilityManager.getInstance().destroy(2,
                !VoiceKitSdkContext.getInstance()
                        .get("Constants.UserData.FreeWakeupSwitch", Boolean.class)
                        .orElse(Boolean.FALSE));

    }

    /**
     * engine init with listener
     * 
     */
    @Override
    public void initAsrEngine() {
        KitLog.info(TAG, "initEngine");
        Intent initAsrIntent = new Intent();
        // Both values are fixed at 0 for this proxy.
        initAsrIntent.putExtra("engine_mode", 0);
        initAsrIntent.putExtra(AUDIO_INPUT_KEY, 0);

        if (VoiceKitSdkContext.getInstance()
                .get("Constants.UserData.FreeWakeupSwitch", Boolean.class)
                .orElse(Boolean.FALSE)) {
            // Added only when the free-wakeup switch is on.
            initAsrIntent.putExtra("sub_scenario", "");
        }
        // The listener from the constructor receives the engine callbacks.
        HiaiAsrAbilityManager.getInstance()
                .initAbility(2,
                        initAsrIntent, this.listener);
    }

    /**
     * inquiry engine init result
     *
     * @return boolean true or false
     */
    @Override
    public boolean isInitEngineFinished() {
        // Returns false whatever the engine state, so callers cannot use it to learn that init
        // finished.
        return false;
    }

    /**
     * start recognize
     *
     * @param session Session
     * @param intent Intent
     */
    @Override
    public void startRecognize(Session session, Intent intent) {
        // Cleared before the early returns, so even an aborted start re-enables cancelRecognize.
        recognizeCancelled = false;
        if (intent == null) {
            KitLog.error(TAG, "start Recognize error!!! intent is null");
            return;
        }
        String text = SecureIntentUtil.getSecureIntentString(intent, "text");
        // A non-empty "text" extra means text input, so the method returns before the engine or
        // the audio buffer is touched.
        if (!TextUtils.isEmpty(text)) {
            KitLog.error(TAG, "text recognize not start");
            return;
        }
        // Cancelling, then dropping any half pair, ensures audio from the previous recognition is
        // not joined to the first buffer of this one.
        resetAsrEngine();
        synchronized (audioLock) {
            audioChunks.clear();
        }
        if (recognizer != null) {
            // The start intent goes through the manager, while the hot-word update below uses the
            // recognizer directly and so follows the start.
            HiaiAsrAbilityManager.getInstance().startListening(2,
                    buildNewIntent(session, intent));
            updateHotWords(session,
                    VisibleInfoCacheManager.getInstance()
                            .getAppVisibles(session.getSessionId() + (int) session.getInteractionId()));
            // Reported only when a recognizer exists, that is, when listening was actually
            // started.
            OperationReportUtils.getInstance().reportDataUpstream("1", "voice");
        }
    }

    /**
     * stop recognize
     * 
     */
    @Override
    public void stopRecognize() {
        KitLog.info(TAG, "endRecognize");
        if (recognizer != null) {
            // Plain stop; stopBySemanticalVad instead passes stop_by_sub_text so the engine can
            // tell the two apart.
            recognizer.stopListening();
        }
    }

    /**
     * stop recognize by subtext and semantic vad
     *
     */
    @Override
    public void stopBySemanticalVad() {
        KitLog.info(TAG, "stopBySemanticalVad");
        if (null != recognizer) {
            Intent intent = new Intent();
            intent.putExtra("stop_by_sub_text", true);
            recognizer.stopListening(intent);
        }
    }

    /**
     * update hot words
     *
     * @param session Session
     * @param visibles String
     */
    @Override
    public void updateHotWords(Session session, String visibles) {
        KitLog.info(TAG, "updateHotWords");
        Optional<Intent> intentOptional = buildHotWordsIntent(visibles, session);
        if (!intentOptional.isPresent()) {
            KitLog.warn(TAG, "no need to updateHotWords");
            return;
        }
        Intent intent = intentOptional.get();
        if (recognizer != null) {
            recognizer.setParameter(intent);
        }
    }

    /**
     * update lexicon
     * 
     * @param contactList List
     */
    @Override
    public void updateLexicon(List<String> contactList) {
        KitLog.info(TAG, "updateLexicon");
        // A null or empty list is logged and ignored, and the engine lexicon is left untouched.
        if (contactList == null || contactList.size() == 0) {
            KitLog.error(TAG, "updateLexicon error contactList is null");
            return;
        }
        JSONArray array = new JSONArray();
        for (String key : contactList) {
            array.put(key);
        }

        ArrayList<String> slotNameList = new ArrayList<>(1);
        JSONObject object = new JSONObject();
        try {
            // For ["Ann","Bob"] the items become {"<Contact>":["Ann","Bob"]}, and lexicon_name
            // lists the single slot "<Contact>".
            object.put("<Contact>", array);
        } catch (JSONException e) {
            KitLog.warn(TAG, "JSONException");
            return;
        }
        slotNameList.add("<Contact>");

        Intent lexicon = new Intent();
        lexicon.putExtra("lexicon_name", slotNameList);
        lexicon.putExtra("lexicon_items", object.toString());

        if (null != recognizer) {
            recognizer.updateLexicon(lexicon);
        }
    }

    /**
     * write every two pieces of pcm audio buffer to engine
     *
     * @param audioBuffer byte[]
     */
    @Override
    public void writeAudio(byte[] audioBuffer) {
        KitLog.debug(TAG, "writeAudio");
        synchronized (audioLock) {
            audioChunks.add(audioBuffer);
            // Audio is sent to the engine in pairs: the first buffer waits until a second one
            // arrives. A lone final buffer stays pending until the next write and is dropped when
            // a new recognition starts.
            if (audioChunks.size() >= 2) {
                // Two 320-byte buffers become one 640-byte write, with the length argument equal
                // to the joined length.
                byte[] chunks = concatBytes(audioChunks.get(0), audioChunks.get(1));
                if (null != recognizer) {
                    int length = chunks.length;
                    recognizer.writePcm(chunks, length);
                }
                // Cleared even when there is no recognizer, so the pair is dropped rather than
                // retried.
                audioChunks.clear();
            }
        }
    }
}
