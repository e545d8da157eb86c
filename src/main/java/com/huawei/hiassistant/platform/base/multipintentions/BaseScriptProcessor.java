/*
 * Holds the shared state of one multi-intent round for the TTS filtering processors: the session,
 * the total intent count and one cached record per processed intent. init binds a session once,
 * and subclasses' process calls add records through cacheMultiIntentInfo. destroy reports all
 * records in one call, then resets every field so the same instance can start a new round.
 * interrupt lets a subclass check whether a text was already cached in this round.
 */
package com.huawei.hiassistant.platform.base.multipintentions;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseScriptProcessor implements ScriptProcessorInterface {
    private static final String TAG = "BaseScriptProcessor";
    /**
     * Set only by a successful init and cleared by destroy; while it is true, further init calls
     * are ignored even if they pass a different session.
     */
    protected boolean isInit;
    protected Session session;
    /**
     * Total intent count of the round as given to init; callers compare it with the current index
     * to detect the last intent.
     */
    protected int totalIndex;
    /**
     * 已处理的多意图信息，在destroy时上报并清除。
     */
    protected List<MultiIntentInfo> multiIntentInfoList = new ArrayList<>();

    /**
     * 缓存多意图信息
     *
     * @param multiIntentInfo 单个意图信息
     */
    public void cacheMultiIntentInfo(MultiIntentInfo multiIntentInfo) {
        multiIntentInfoList.add(multiIntentInfo);
    }

    @Override
    public void destroy() {
        KitLog.debug(TAG, "destroy.");
        report();
        multiIntentInfoList.clear();
        session = null;
        totalIndex = 0;
        isInit = false;
    }

    /**
     * 获取总的意图数
     *
     * @return 总的意图数
     */
    public int getTotalIndex() {
        return totalIndex;
    }

    @Override
    public void init(Session session, int totalIndex) {
        // A second init before destroy keeps the first session and count, so a new round needs
        // destroy first.
        if (isInit) {
            KitLog.info(TAG, "has init, return.");
            return;
        }
        if (session == null) {
            KitLog.error(TAG, " session is null. return");
            return;
        }
        this.session = session;
        this.totalIndex = totalIndex;
        this.isInit = true;
    }

    /**
     * 是否需要打断
     *
     * @param currentText 当前tts
     * @return true: 打断
     */
    public boolean interrupt(String currentText) {
        // Compares against the cached speakText, which subclasses fill with already filtered text;
        // TextUtils.equals also treats two nulls as equal.
        for (MultiIntentInfo multiIntentInfo : multiIntentInfoList) {
            if (TextUtils.equals(currentText, multiIntentInfo.speakText)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isInit() {
        return isInit;
    }


    /**
     * 意图信息上报
     */
    public void report() {
        // A round with no cached intents sends nothing, so destroy after an empty round makes no
        // report call.
        if (multiIntentInfoList.size() == 0) {
            KitLog.info(TAG, "no need report.");
            return;
        }
        JsonArray multiIntentInfoArray = new JsonArray();
        for (MultiIntentInfo multiIntentInfo : multiIntentInfoList) {
            JsonObject jsonObject = multiIntentInfo.getJsonInfo();
            multiIntentInfoArray.add(jsonObject);
        }

        // Fills the shared multi-intent record with the session ids, the total as text and the
        // JSON array, then sends it. session must still be set here, which is why destroy calls
        // report before clearing it.
        OperationReportUtils.getInstance()
            .getMultiIntentRecord()
            .setSession(session.getSessionId())
            .setDialog(String.valueOf(session.getDialogId()))
            .setInteraction(String.valueOf(session.getInteractionId()))
            .setTotalIndex(String.valueOf(totalIndex))
            .setMultiIntentInfo(multiIntentInfoArray.toString());
        OperationReportUtils.getInstance().reportMultiIntentRecord();
    }

    /**
     * 多意图tts信息
     */
    public static class MultiIntentInfo {
        String index;

        String intentName;

        String intentId;

        String result;

        String speakText;

        public MultiIntentInfo(String index, String intentName, String intentId, String result, String speakText) {
            this.index = index;
            this.intentName = intentName;
            this.intentId = intentId;
            this.result = result;
            this.speakText = speakText;
        }

        /**
         * Builds the per-intent JSON for the report from the index, intent name, intent id and
         * result code; the speak text is not written.
         */
        public JsonObject getJsonInfo() {
            JsonObject jsonInfo = new JsonObject();
            jsonInfo.addProperty("index", index);
            jsonInfo.addProperty("intentName", intentName);
            jsonInfo.addProperty("intentId", intentId);
            jsonInfo.addProperty("result", result);
            return jsonInfo;
        }
    }
}
