/*
 * Keeps a short history of recent voice turns, keyed by session id and interaction id, so later
 * code can ask how a turn was recognized, whether its dialog finished and what context it carried.
 * cache turns each server response into one VoiceFlowInfo, stores it in a map of at most ten
 * entries and also keeps it as the latest entry; lookups by id fall back to that latest entry.
 * clear resets all history for a new wake-up session. Every read and write of the shared fields
 * happens under one static lock. VoiceFlowInfo works out single-turn or multi-turn status from its
 * finished flag and the carry-on and follow-up hints in its stored context.
 */
package com.huawei.hiassistant.platform.base.util;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.IdsContext;
import com.huawei.hiassistant.platform.base.bean.recognize.KvData;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;

import java.util.List;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceBusinessFlowCache {
    /**
     * Size cap checked in cache: once the map holds 10 entries, removeOldest is called before each
     * new put. The same value is also the initial capacity of the ArrayMap.
     */
    private static final int MAX_INTERACTION_COUNT = 10;
    private static final String TAG = "VoiceBusinessFlowCache";
    /**
     * Guards every mutable field below; cache, clear and all getters synchronize on it.
     */
    private static final Object LOCK = new Object();
    /**
     * Sticky flag: it becomes true on the first non-rejected response and only clear sets it back
     * to false.
     */
    private boolean isOccurredEffectiveBusiness = false;
    /**
     * Carried over from the last non-rejected turn; starts at 1, and clear restores it to 1.
     */
    private int latestLogicRecognizeType = 1;
    /**
     * Most recently cached entry, used as the fallback by getLatestIdsData and getVoiceFlowInfo;
     * null until the first cache call and after clear.
     */
    private VoiceFlowInfo latestVoiceFlowInfo;
    private InteractionIdInfoArrayMap<VoiceFlowInfo> voiceFlowMap = new InteractionIdInfoArrayMap<>(new ArrayMap<>(MAX_INTERACTION_COUNT));

    private VoiceBusinessFlowCache() {
    }

    public static VoiceBusinessFlowCache getInstance() {
        return VoiceBusinessFlowCache.SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created when this class is first initialized, and JVM class
     * initialization makes that happen once.
     */
    public static class SingletonHolder {
        private static final VoiceBusinessFlowCache INSTANCE = new VoiceBusinessFlowCache();

        private SingletonHolder() {
        }
    }

    /**
     * 记录当前链路响应信息
     *
     * @param voiceKitMessage 服务端响应信息
     */
    public void cache(VoiceKitMessage voiceKitMessage) {
        if (voiceKitMessage == null) {
            KitLog.error(TAG, "response is null.");
            return;
        }
        String sessionId;
        short interactionId;
        synchronized (LOCK) {
            sessionId = voiceKitMessage.getSession().getSessionId();
            interactionId = voiceKitMessage.getSession().getInteractionId();
            // 响应中没有sessionId时, 使用最新的业务id
            if (TextUtils.isEmpty(sessionId)) {
                // The interaction id from the response is dropped as well, so the entry is keyed
                // exactly like the current business turn.
                sessionId = BusinessFlowId.getInstance().getSessionId();
                interactionId = BusinessFlowId.getInstance().getInteractionId();
            }
            // The OR keeps the flag true once any accepted turn has been seen.
            isOccurredEffectiveBusiness = isOccurredEffectiveBusiness || !voiceKitMessage.isReject();
            // 如果没有上下文变量, 用上次轮次的
            IdsContext idsContext = voiceKitMessage.getIdsContext();
            if (idsContext == null) {
                // This only logs; the actual replacement happens in the constructor argument below
                // via getLatestIdsData, which re-enters LOCK (Java monitors are reentrant).
                KitLog.warn(TAG, "ids context is null, replace with latestIdsContext.");
            }
            // 如果当前轮次被拒识, 不用答案的逻辑识别结果覆盖前面轮次的
            if (!voiceKitMessage.isReject()) {
                // Example: an accepted turn of type 2 followed by a rejected turn of type 3 gives
                // the second entry logicRecognizeType 2 and recognizeType 3.
                latestLogicRecognizeType = voiceKitMessage.getResultSourceType();
            } else {
                KitLog.info(TAG, "reject turn, do not refresh logic recognize type.");
            }

            // hasResendNluDirective is true when getVoicePayload("UserInteraction", "ResendNlu")
            // returns non-null; intentId is set through the chained setter.
            VoiceFlowInfo newVoiceFlowInfo = new VoiceFlowInfo(
                    latestLogicRecognizeType,
                    voiceKitMessage.getResultSourceType(),
                    voiceKitMessage.isDialogFinished(),
                    voiceKitMessage.getIntentName(),
                    (idsContext != null) ? idsContext : getLatestIdsData())
                    .setHasResendNluDirective(voiceKitMessage.getVoicePayload("UserInteraction",
                            "ResendNlu") != null).setIntentId(voiceKitMessage.getIntentId());
            KitLog.info(TAG,
                    "cache new voice flow: sessionId: " + KitLog.getSecurityString(sessionId) + ", interactionId: "
                            + interactionId + ", detail: " + newVoiceFlowInfo.toString());
            // The size check runs before the put and ignores the key, so at 10 entries
            // removeOldest is called even when the new key is already present.
            if (voiceFlowMap.size() >= MAX_INTERACTION_COUNT) {
                voiceFlowMap.removeOldest();
            }
            InteractionIdInfo interactionIdInfo = InteractionIdInfo.build(sessionId, interactionId);
            voiceFlowMap.put(interactionIdInfo, newVoiceFlowInfo);
            // Updated for rejected turns too, unlike latestLogicRecognizeType.
            latestVoiceFlowInfo = newVoiceFlowInfo;
        }
    }

    /**
     * 清除本次唤醒会话所有历史信息
     */
    public void clear() {
        synchronized (LOCK) {
            KitLog.info(TAG, "clear");
            // Resets all four mutable fields to their starting values.
            isOccurredEffectiveBusiness = false;
            voiceFlowMap.clear();
            latestVoiceFlowInfo = null;
            latestLogicRecognizeType = 1;
        }
    }

    /**
     * 获取最近一轮的上下文变量
     *
     * @return 最近一轮的上下文变量
     */
    public IdsContext getLatestIdsData() {
        synchronized (LOCK) {
            if (latestVoiceFlowInfo != null) {
                // This may itself be a context inherited from an earlier turn, because cache
                // stores the previous context when a response has none.
                return latestVoiceFlowInfo.getIdsContext();
            }
            // With nothing cached, each call returns a new empty IdsContext rather than null.
            return new IdsContext();
        }
    }

    /**
     * 获取指定sessionId和interactionId的VoiceFlowInfo
     *
     * @param sessionId     该轮sessionId
     * @param interactionId 该轮interactionId
     * @return VoiceFlowInfo
     */
    public Optional<VoiceFlowInfo> getVoiceFlowInfo(String sessionId, short interactionId) {
        synchronized (LOCK) {
            // sessionId为空时, 使用最新的业务id查询
            if (TextUtils.isEmpty(sessionId)) {
                // The interactionId argument is ignored in this case and both ids come from the
                // current business flow.
                sessionId = BusinessFlowId.getInstance().getSessionId();
                interactionId = BusinessFlowId.getInstance().getInteractionId();
                KitLog.warn(TAG, "sessionId is empty, correct with latest business id.");
            }
            KitLog.info(TAG, "getVoiceFlowInfo by: sessionId: " + KitLog.getSecurityString(sessionId) + ", interactionId: "
                    + interactionId);
            InteractionIdInfo interactionIdInfo =
                    InteractionIdInfo.build(sessionId, interactionId);
            VoiceFlowInfo voiceFlowInfo = voiceFlowMap.get(interactionIdInfo);
            if (voiceFlowInfo == null) {
                KitLog.error(TAG, "get VoiceFlowInfo failed, return latestVoiceFlowInfo.");
                // A miss falls back to the latest entry, so the Optional is empty only when
                // nothing has been cached since construction or the last clear.
                voiceFlowInfo = latestVoiceFlowInfo;
            }
            return Optional.ofNullable(voiceFlowInfo);
        }
    }

    /**
     * 获取是否发生过未被拒识的交互
     *
     * @return 是否发生
     */
    public boolean isOccurredEffectiveBusiness() {
        synchronized (LOCK) {
            return isOccurredEffectiveBusiness;
        }
    }

    /**
     * Snapshot of one turn; intentId and hasResendNluDirective are filled by chained setters after
     * construction.
     */
    public static class VoiceFlowInfo {
        private IdsContext idsContext;
        private boolean hasResendNluDirective;
        private int logicRecognizeType;
        private boolean isDialogFinished;
        private int recognizeType;
        private String intentionName;
        private String intentId;

        public VoiceFlowInfo(int logicRecognizeType, int recognizeType, boolean isDialogFinished,
                             String intentionName, IdsContext idsContext) {
            this.logicRecognizeType = logicRecognizeType;
            this.recognizeType = recognizeType;
            this.isDialogFinished = isDialogFinished;
            this.intentionName = intentionName;
            this.idsContext = idsContext;
        }

        public boolean isAllowCarryOn() {
            // Walks idsContext -> KvData -> allow-carry-on flag; any missing link gives false.
            return (boolean) Optional.ofNullable(idsContext).map(IdsContext::getKvData).map(KvData::isAllowCarryOn).orElse(false);
        }

        public boolean isFollowup() {
            // Takes the first string of the NLU context values. A missing context, an empty list
            // or a null first element gives "", and new JSONObject("") throws, so the result is
            // false.
            String value = Optional.ofNullable(idsContext)
                    .map(IdsContext::getKvData)
                    .map(KvData::getNluContext)
                    .map(KvData.KvDataBean::getValues)
                    .filter(list -> !list.isEmpty())
                    .map(list -> list.get(0)).orElse("");
            try {
                JSONObject jsonObject = new JSONObject(value);
                boolean hasFollowups = false;
                // True only when the key exists and holds a non-empty array; a value that is not
                // an array makes getJSONArray throw, which is caught as false.
                if (jsonObject.has("followUpIntents")) {
                    JSONArray followups = jsonObject.getJSONArray("followUpIntents");
                    if (followups != null && followups.length() > 0) {
                        hasFollowups = true;
                    }
                }
                return hasFollowups;
            } catch (JSONException e) {
                KitLog.error(TAG, "json parse error.");
                return false;
            }
        }

        public boolean isDialogFinished() {
            return isDialogFinished;
        }

        public int getRecognizeType() {
            return recognizeType;
        }

        public String getIntentionName() {
            return intentionName;
        }

        public IdsContext getIdsContext() {
            return idsContext;
        }

        public int getLogicRecognizeType() {
            return logicRecognizeType;
        }

        /**
         * 获取对话状态, 对话结束且无续接、无追问意图时为单轮
         *
         * @return 对话状态
         */
        public String getDialogStatus() {
            // Example: finished=true, carry-on false and no follow-up intents gives "singleTurn";
            // if any one of these changes, the result is "multiTurn".
            return (isDialogFinished && !isAllowCarryOn() && !isFollowup()) ?
                    "singleTurn" :
                    "multiTurn";
        }

        public boolean isHasResendNluDirective() {
            return hasResendNluDirective;
        }

        /**
         * 是否存在重发nlu
         *
         * @param hasResendNluDirective 是否存在重发nlu
         * @return VoiceFlowInfo
         */
        public VoiceFlowInfo setHasResendNluDirective(boolean hasResendNluDirective) {
            this.hasResendNluDirective = hasResendNluDirective;
            return this;
        }

        public String getIntentId() {
            return intentId;
        }

        public VoiceFlowInfo setIntentId(String intentId) {
            this.intentId = intentId;
            return this;
        }

        @Override
        public String toString() {
            // Calls isAllowCarryOn, so logging an entry walks its context; intentId and the
            // follow-up state are not printed.
            return "logicRecognizeType: " + logicRecognizeType + ", recognizeType: " + recognizeType
                    + ", isDialogFinished: " + isDialogFinished + ", intentionName: " + intentionName + ", isAllowCarryOn: "
                    + isAllowCarryOn() + ", isHasResendNluDirective: " + hasResendNluDirective;
        }
    }
}
