/*
 * Decides whether a TTS text belongs to a multi-intent round and, if so, passes it through the
 * processor for the round. filter reads the total and current index from the NLU key-value data in
 * the newer format, or derives them in the older local double-intent flow. Under LOCK it then gets
 * a processor from the factory, runs process, and destroys the processor once the current index
 * equals its total. The processor reference is static, so round state persists across calls until
 * the last index or destroy. It also keeps the last non-empty ASR text.
 */
package com.huawei.hiassistant.platform.base.multipintentions;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.IdsContext;
import com.huawei.hiassistant.platform.base.bean.recognize.KvData;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.VoiceBusinessFlowCache.VoiceFlowInfo;

import java.util.Optional;

public class MultiIntentionManager {
    private static final String TAG = "MultiIntentionManager";

    private MultiIntentionManager() {
    }

    private static final Object LOCK = new Object();

    private static final int TWO_INTENT = 2;

    private static final int FIRST_INDEX = 1;

    private static final int SECOND_INDEX = 2;

    /**
     * Points to one of the factory's shared instances while a round is open; null between rounds.
     */
    private static BaseScriptProcessor currentProcessor;

    private static String lastAsrText = "";

    /**
     * 回收资源
     */
    public static void destroy() {
        KitLog.debug(TAG, "destroy");
        // The null check runs inside the lock, so a concurrent filter that ends its round first
        // leaves nothing to destroy.
        synchronized (LOCK) {
            if (currentProcessor != null) {
                currentProcessor.destroy();
                currentProcessor = null;
            }
        }
        lastAsrText = "";
    }

    /**
     * 内容过滤
     *
     * @param intentInfo            意图信息，包含语义，意图名称等
     * @param errorCode             该意图的响应码
     * @param originTts             当前requestId对应的原始tts
     * @param session               当前session
     * @return 过滤后的tts
     */
    public static String filter(VoiceFlowInfo intentInfo, String errorCode,
                                String originTts, Session session) {
        // Empty text, a missing session or missing intent info pass the text through unchanged
        // without touching round state.
        if (TextUtils.isEmpty(originTts) || session == null || intentInfo == null) {
            return originTts;
        }

        boolean isNewVersionMulti = isNewVersionMultiIntent(intentInfo);
        KitLog.info(TAG, "isNewVersionMultiIntent: " + isNewVersionMulti);

        // 新版本多意图的单轮Session下，默认参数为总的意图数，当前的index，不具有业务含义。
        if (isNewVersionMulti || isOldVersionDoubleIntentScene(intentInfo, session)) {
            // 这里总的意图条数为 0 或 当前的index为0，说明NLU返回的值异常，不符合预期。
            int totalIntent = getTotalIntent(isNewVersionMulti, intentInfo);
            int currentIndex = getCurrentIndex(isNewVersionMulti, intentInfo);
            // A zero from either lookup, including when the key-value data is absent, also skips
            // filtering.
            if (currentIndex == 0 || totalIntent == 0) {
                KitLog.warn(TAG, "invalid params, return.");
                return originTts;
            }

            synchronized (LOCK) {
                // 已经存在多意图的对象
                if (currentIndex == FIRST_INDEX && currentProcessor != null
                    && currentProcessor.isInit()) {
                    currentProcessor.destroy();
                    currentProcessor = null;
                }

                currentProcessor = ScriptProcessorFactory.getProcessor(session, totalIntent);
                String filterTts = currentProcessor.process(intentInfo.getIntentionName(),
                    intentInfo.getIntentId(), errorCode, originTts, currentIndex);
                // Uses the total fixed at init, not this call's total: a round opened with total 3
                // closes on index 3 even if a later call reports another total.
                if (currentProcessor.getTotalIndex() == currentIndex) {
                    currentProcessor.destroy();
                    currentProcessor = null;
                }
                return filterTts;
            }
        } else {
            return originTts;
        }
    }

    private static int getCurrentIndex(boolean isNewVersionMulti, VoiceFlowInfo intentInfo) {
        if (isNewVersionMulti) {
            return Optional.of(intentInfo)
                .map(VoiceFlowInfo::getIdsContext)
                .map(IdsContext::getKvData)
                .map(KvData::getCurrentMultiIntentIndex)
                .orElse(0);
        }

        // 老版本本地入口的双意图没有返回总的意图数，没有返回当前的index。
        boolean isHasResendNluDirective = Optional.of(intentInfo)
            .map(VoiceFlowInfo::isHasResendNluDirective)
            .orElse(false);
        // Older flow: the turn carrying the resend directive is intent 1 and the resend result
        // turn is intent 2, with a fixed total of 2.
        return isHasResendNluDirective ? FIRST_INDEX : SECOND_INDEX;
    }

    public static String getLastAsrText() {
        return lastAsrText;
    }

    private static int getTotalIntent(boolean isNewVersionMulti, VoiceFlowInfo intentInfo) {
        if (isNewVersionMulti) {
            return Optional.of(intentInfo)
                .map(VoiceFlowInfo::getIdsContext)
                .map(IdsContext::getKvData)
                .map(KvData::getTotalMultiIntentIndex)
                .orElse(0);
        }

        return TWO_INTENT;
    }

    // 判断是否新版本多意图，isMultiIntent没有值时视为否。
    private static boolean isNewVersionMultiIntent(VoiceFlowInfo intentInfo) {
        return Optional.of(intentInfo)
            .map(VoiceFlowInfo::getIdsContext)
            .map(IdsContext::getKvData)
            .map(KvData::isMultiIntent)
            .orElse(false);
    }

    // 老版本本地入口，根据本地重识别标记或当前消息是否为重识别结果判断双意图场景。
    private static boolean isOldVersionDoubleIntentScene(VoiceFlowInfo intentInfo, Session session) {
        boolean isHasResendNluDirective = Optional.of(intentInfo).map(VoiceFlowInfo::isHasResendNluDirective)
            .orElse(Boolean.FALSE);
        // Matches when the current message id is the one recorded for the resent NLU request.
        boolean isResendNluResultTurn = TextUtils.equals(BusinessFlowId.getInstance().getResendNluMessageId(),
            session.getMessageId());
        KitLog.info(TAG, "isHasResendNluDirective: " + isHasResendNluDirective + ", isResendNluResultTurn: "
            + isResendNluResultTurn);
        return isHasResendNluDirective || isResendNluResultTurn;
    }

    public static void setLastAsrText(String lastAsrText) {
        // Empty input is ignored, so the stored text only returns to "" through destroy.
        if (TextUtils.isEmpty(lastAsrText)) {
            KitLog.debug(TAG, "lastAsrText is empty.");
            return;
        }

        MultiIntentionManager.lastAsrText = lastAsrText;
    }
}
