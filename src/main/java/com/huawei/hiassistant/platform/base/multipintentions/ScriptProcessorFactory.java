/*
 * Chooses the processor for a round by its intent count: exactly two uses the shared double-intent
 * instance, and any other count uses the shared multi-intent instance.
 */
package com.huawei.hiassistant.platform.base.multipintentions;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;

public class ScriptProcessorFactory {
    private static final BaseScriptProcessor DOUBLE_INTENT_PROCESSOR = new DoubleIntentScriptProcessor();

    private static final BaseScriptProcessor MULTI_INTENT_PROCESSOR = new MultiIntentScriptProcessor();

    private static final int TWO_INTENT = 2;

    private ScriptProcessorFactory() {
    }

    /**
     * 根据多意图条数，获取指定的Processor进行调用。
     *
     * @param session 业务流程数据上下文
     * @param totalIntentNum 多意图总条数
     * @return 多意图处理器
     */
    public static BaseScriptProcessor getProcessor(Session session, int totalIntentNum) {
        BaseScriptProcessor scriptProcessor;
        if (totalIntentNum == TWO_INTENT) {
            // 双意图的播报，可能要进行合并。
            scriptProcessor = DOUBLE_INTENT_PROCESSOR;
        } else {
            scriptProcessor = MULTI_INTENT_PROCESSOR;
        }
        // Both instances are static and shared, so init runs only on the first call of a round;
        // later calls keep the original session and total until destroy.
        if (!scriptProcessor.isInit()) {
            scriptProcessor.init(session, totalIntentNum);
        }
        return scriptProcessor;
    }
}
