/*
 * Models the request sent for local natural-language recognition: a Session plus an
 * NluRecognizeBody. The body carries the utterance text, request and message ids, language and
 * time zone, flags such as first dialog and full-duplex mode, and nested device, user, scene and
 * active-dialogue data. The nested types only hold values: the body refers to ActiveDialogue,
 * DeviceInfo, UserInfo and SceneParams, and SceneParams in turn wraps Params with its appVisible
 * array. Most nested setters return this so a body can be built in one chain, while the outer
 * class, SceneParams and Params have void setters. Nothing is validated, copied or given a default
 * beyond Java's zero, false and null.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.IdsContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;

public class NluRecognizeParam {
    /**
     * Built separately and attached with setBody; the same object is kept, not a copy.
     */
    private NluRecognizeBody body;

    private Session session;

    public NluRecognizeBody getBody() {
        return body;
    }

    public Session getSession() {
        return session;
    }

    public void setBody(NluRecognizeBody body) {
        this.body = body;
    }

    /**
     * Replaces any earlier session; passing null clears it.
     */
    public void setSession(Session session) {
        this.session = session;
    }

    /**
     * A pair of dialogue-state values, built in a chain such as new
     * ActiveDialogue().setExpectedIntent(name).setNeedClarify(true).
     */
    public static class ActiveDialogue {
        private String expectedIntent;

        /**
         * The field keeps the is prefix while its accessors drop it, so anything that maps fields
         * by name sees isNeedClarify.
         */
        private boolean isNeedClarify;

        public String getExpectedIntent() {
            return expectedIntent;
        }

        public boolean isNeedClarify() {
            return isNeedClarify;
        }

        public ActiveDialogue setExpectedIntent(String expectedIntent) {
            this.expectedIntent = expectedIntent;
            return this;
        }

        public ActiveDialogue setNeedClarify(boolean needClarify) {
            isNeedClarify = needClarify;
            return this;
        }
    }

    /**
     * All four values are plain strings, sysVersion included, so no version parsing or comparison
     * happens here.
     */
    public static class DeviceInfo {
        private String devF;

        private String deviceBrand;

        private String deviceType;

        private String sysVersion;

        public String getDevF() {
            return devF;
        }

        public String getDeviceBrand() {
            return deviceBrand;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public String getSysVersion() {
            return sysVersion;
        }

        public DeviceInfo setDevF(String devF) {
            this.devF = devF;
            return this;
        }

        public DeviceInfo setDeviceBrand(String deviceBrand) {
            this.deviceBrand = deviceBrand;
            return this;
        }

        public DeviceInfo setDeviceType(String deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public DeviceInfo setSysVersion(String sysVersion) {
            this.sysVersion = sysVersion;
            return this;
        }
    }

    /**
     * Flat holder for one recognition request. Each reference field starts null and each setter
     * returns this, e.g. new NluRecognizeBody().setText(t).setRequestId(id).setFirstDialog(true).
     */
    public static class NluRecognizeBody {
        private ActiveDialogue activeDialogue;

        /**
         * Kept as a raw JsonObject, so its contents have no fixed shape in this class.
         */
        private JsonObject clientContext;

        private DeviceInfo deviceInfo;

        /**
         * Both flags default to false until set.
         */
        private boolean firstDialog;

        private boolean fullDuplexMode;

        /**
         * IdsContext and Session come from the platform bean package and are held by reference.
         */
        private IdsContext idsContext;

        private String languageCode;

        private String messageId;

        /**
         * A string, not a parsed object; toString prints it without quotes.
         */
        private String nluResult;

        /**
         * A free-form string; no set of allowed values is enforced here.
         */
        private String rejectionMode;

        private String requestId;

        private String requestType;

        private SceneParams sceneParams;

        private String speechAccent;

        private String text;

        private String timeZone;

        /**
         * Held as a String, so callers choose its format; nothing here converts a number.
         */
        private String timestamp;

        /**
         * Named with an is prefix, unlike firstDialog and fullDuplexMode, while its setter is
         * setTtsSpeaking.
         */
        private boolean isTtsSpeaking;

        private UserInfo userInfo;

        public JsonObject getClientContext() {
            return clientContext;
        }

        public DeviceInfo getDeviceInfo() {
            return deviceInfo;
        }

        public IdsContext getIdsContext() {
            return idsContext;
        }

        public String getLanguageCode() {
            return languageCode;
        }

        public String getMessageId() {
            return messageId;
        }

        public String getNluResult() {
            return nluResult;
        }

        public String getRejectionMode() {
            return rejectionMode;
        }

        public String getRequestId() {
            return requestId;
        }

        public String getRequestType() {
            return requestType;
        }

        public String getSpeechAccent() {
            return speechAccent;
        }

        public String getText() {
            return text;
        }

        public String getTimeZone() {
            return timeZone;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public boolean isFirstDialog() {
            return firstDialog;
        }

        public boolean isFullDuplexMode() {
            return fullDuplexMode;
        }

        public boolean isTtsSpeaking() {
            return isTtsSpeaking;
        }

        public NluRecognizeBody setActiveDialogue(ActiveDialogue activeDialogue) {
            this.activeDialogue = activeDialogue;
            return this;
        }

        public NluRecognizeBody setClientContext(JsonObject clientContext) {
            this.clientContext = clientContext;
            return this;
        }

        public NluRecognizeBody setDeviceInfo(DeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        public NluRecognizeBody setFirstDialog(boolean firstDialog) {
            this.firstDialog = firstDialog;
            return this;
        }

        public NluRecognizeBody setFullDuplexMode(boolean fullDuplexMode) {
            this.fullDuplexMode = fullDuplexMode;
            return this;
        }

        public NluRecognizeBody setIdsContext(IdsContext idsContext) {
            this.idsContext = idsContext;
            return this;
        }

        public NluRecognizeBody setLanguageCode(String languageCode) {
            this.languageCode = languageCode;
            return this;
        }

        public NluRecognizeBody setMessageId(String messageId) {
            this.messageId = messageId;
            return this;
        }

        public NluRecognizeBody setNluResult(String nluResult) {
            this.nluResult = nluResult;
            return this;
        }

        public NluRecognizeBody setRejectionMode(String rejectionMode) {
            this.rejectionMode = rejectionMode;
            return this;
        }

        public NluRecognizeBody setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public NluRecognizeBody setRequestType(String requestType) {
            this.requestType = requestType;
            return this;
        }

        public NluRecognizeBody setSceneParams(SceneParams sceneParams) {
            this.sceneParams = sceneParams;
            return this;
        }

        public NluRecognizeBody setSpeechAccent(String speechAccent) {
            this.speechAccent = speechAccent;
            return this;
        }

        public NluRecognizeBody setText(String text) {
            this.text = text;
            return this;
        }

        public NluRecognizeBody setTimeZone(String timeZone) {
            this.timeZone = timeZone;
            return this;
        }

        public NluRecognizeBody setTimestamp(String timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public NluRecognizeBody setTtsSpeaking(boolean ttsSpeaking) {
            isTtsSpeaking = ttsSpeaking;
            return this;
        }

        public NluRecognizeBody setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        @Override
        public String toString() {
            // Prints only some fields: activeDialogue, clientContext, idsContext, sceneParams,
            // speechAccent, rejectionMode and isTtsSpeaking are left out. deviceInfo and userInfo
            // print through Object.toString because neither type declares its own, giving the
            // class name ending in NluRecognizeParam$UserInfo followed by @ and a hash, so no user
            // details appear. Strings print in quotes and null as 'null'. The two booleans are
            // quoted too, as in fullDuplexMode='true'.
            return "NluRecognizeBody{"
                    + "deviceInfo=" + deviceInfo
                    + ", languageCode='" + languageCode + '\''
                    + ", messageId='" + messageId + '\''
                    + ", requestId='" + requestId + '\''
                    + ", requestType='" + requestType + '\''
                    + ", text='" + text + '\''
                    + ", fullDuplexMode='" + fullDuplexMode + '\''
                    + ", firstDialog='" + firstDialog + '\''
                    + ", userInfo=" + userInfo
                    + ", timeZone='" + timeZone + '\''
                    + ", timestamp='" + timestamp + '\''
                    + ", nluResult=" + nluResult + '}';
        }
    }

    /**
     * Holds the appVisible array for a scene; its setter returns void, so it is filled with
     * separate statements.
     */
    public static class Params {
        private JsonArray appVisible;

        public JsonArray getAppVisible() {
            return appVisible;
        }

        public void setAppVisible(JsonArray appVisible) {
            this.appVisible = appVisible;
        }
    }

    /**
     * A named scene with its Params. Only the reference is stored, so Params can be filled before
     * or after it is attached.
     */
    public static class SceneParams {
        private String name;

        private Params params;

        public String getName() {
            return name;
        }

        public Params getParams() {
            return params;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setParams(Params params) {
            this.params = params;
        }
    }

    /**
     * User and account values. None of them, accessToken included, appears in
     * NluRecognizeBody.toString, since this type has no toString of its own.
     */
    public static class UserInfo {
        private String accessToken;

        /**
         * homeCountry and roamingCountry are separate strings; nothing here checks that they
         * match.
         */
        private String homeCountry;

        /**
         * ownerId and uid are kept apart; this class never derives one from the other.
         */
        private String ownerId;

        private String packageName;

        private String roamingCountry;

        private String uid;

        /**
         * A JsonArray, so more than one wake-up word can be carried.
         */
        private JsonArray wakeUpWord;

        public String getAccessToken() {
            return accessToken;
        }

        public String getHomeCountry() {
            return homeCountry;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getRoamingCountry() {
            return roamingCountry;
        }

        public String getUid() {
            return uid;
        }

        public JsonArray getWakeUpWord() {
            return wakeUpWord;
        }

        public UserInfo setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public UserInfo setHomeCountry(String homeCountry) {
            this.homeCountry = homeCountry;
            return this;
        }

        public UserInfo setOwnerId(String ownerId) {
            this.ownerId = ownerId;
            return this;
        }

        public UserInfo setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public UserInfo setRoamingCountry(String roamingCountry) {
            this.roamingCountry = roamingCountry;
            return this;
        }

        public UserInfo setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public UserInfo setWakeUpWord(JsonArray wakeUpWord) {
            this.wakeUpWord = wakeUpWord;
            return this;
        }
    }
}
