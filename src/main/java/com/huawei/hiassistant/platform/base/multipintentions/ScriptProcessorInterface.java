package com.huawei.hiassistant.platform.base.multipintentions;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;

/**
 * Lifecycle contract: init once, process each intent in index order, then destroy to report and
 * reset.
 */
public interface ScriptProcessorInterface {
    /**
     * 初始化意图的总数
     *
     * @param session       当前session
     * @param totalIntent   需处理意图的总数
     */
    void init(Session session, int totalIntent);

    /**
     * 返回是否初始化过
     *
     * @return 是否初始化过
     */
    boolean isInit();

    /**
     * 对单个意图进行的处理
     *
     * @param intentName   意图的名称
     * @param intentId     意图的ID
     * @param errorCode    响应码
     * @param oriText      原始的TTS数据
     * @param currentIndex 当前意图的索引
     * @return 返回处理后的TTS数据
     */
    String process(String intentName, String intentId, String errorCode, String oriText, int currentIndex);

    /**
     * 对算法的回收函数
     */
    void destroy();
}
