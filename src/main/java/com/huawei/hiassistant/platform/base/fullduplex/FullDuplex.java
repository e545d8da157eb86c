package com.huawei.hiassistant.platform.base.fullduplex;

/**
 * Full duplex interface<br>
 * 全双工 接口
 */
public class FullDuplex {
    private static final String TAG = "FullDuplex";

    /**
     * Private so the class is never instantiated; it only groups the state enum, constants and the
     * shared delay thread.
     */
    private FullDuplex() {
    }

    /**
     * 获取一个全双工管理器
     *
     * @return FullDuplexStateManager
     */
    public static FullDuplexStateManagerInterface stateManager() {
        // Every call returns the same process-wide manager, so state written through one caller is
        // seen by all.
        return FullDuplexStateManager.getInstance();
    }

    /**
     * Full duplex state definition<br>
     */
    public enum State {
        /**
         * Non-full duplex state.<br>
         * 非全双工状态
         */
        NONE,

        /**
         * Full-duplex first round state<br>
         * 全双工首轮状态
         */
        FIRST_TURN,

        /**
         * Full-duplex multi-round state<br>
         * 全双工多轮状态
         */
        MULTI_TURN
    }

    /**
     * Constants<br>
     * 常量
     */
    public static class Constants {
        /**
         * First interaction<br>
         * 首轮
         */
        public static final int FIRST_INTERACTION = 1;
        /**
         * Full duplex accept<br>
         * 全双工接受
         */
        public static final String FULLDUPLEX_ACCEPT = "ACCEPT";

        /**
         * Full duplex ignore<br>
         * 全双工忽略
         */
        public static final String FULLDUPLEX_REJECT = "REJECT";

        /**
         * Wait for the context timeout of the ASR multiplexer, default 500ms<br>
         * ASR端发送给BusinessFlow全双工会话的等待时间 默认500ms
         */
        public static final int FULLDUPLEX_ASR_WAIT_FOR_CONTEXT_TIME = 500;

        /**
         * BusinessFlow response indicates that there are no WSS instructions for returning the empty field <br>
         * BusinessFlow返回表示没有WSS指令的空字段
         */
        public static final String WSS_TERMINATOR = "--end--";

        /**
         * Kept next to WSS_PREFIX; both are scheme prefixes compared against endpoint strings.
         */
        public static final String HTTP_PREFIX = "https://";

        public static final String WSS_PREFIX = "wss://";

        public static final String EXECUTE_DIRECTIVE_FINISHED = "executeDirectiveFinished";

        public static final String FULL_DUPLEX_TIMEOUT = "fullDuplexTimeout";
        public static final String STOP_FULL_DUPLEX = "stopFullDuplex";

        /**
         * InvalidIntentions timeout, default 30s
         */
        public static final Long FULLDUPLEX_INVALID_INTENTIONS_TIMEOUT = 30 * 1000L;

        /**
         * Default timeout <br>
         * 默认超时
         */
        public static final Long FULLDUPLEX_DIRECTIVES_FINISHED_TIMEOUT = 10 * 1000L;
    }

    /**
     * Tools<br>
     * 工具集
     */
    public static class Tools {
        /**
         * Full duplex delay thread<br>
         * 全双工延时线程
         */
        public static final FullDuplexThread THREAD = FullDuplexThread.getInstance();
    }
}
