/*
 * Turns a raw recognition error code into a smaller set of codes through a fixed lookup table. Any
 * code that is not in the table becomes 6.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * 错误码映射
 *
 */
public class ErrorCodeMapping {
    /**
     * Several raw codes share one target; for example 1, 2, -10000 and 20002 all map to 1, while
     * 503 and 507001503 map to themselves.
     */
    private static Map<Integer, Integer> errorCodeMap = new HashMap<Integer, Integer>() {
        /**
         * 序列化ID
         */
        private static final long serialVersionUID = 4571019951635926242L;

        {
            put(801009, 99);
            put(1, 1);
            put(2, 1);
            put(-10000, 1);
            put(20002, 1);
            put(801999, 6);
            put(802001, 6);
            put(105, 6);
            put(19, 6);
            put(18, 6);
            put(17, 6);
            put(20, 6);
            put(13, 6);
            put(16, 6);
            put(10, 2);
            put(-10002, 2);
            put(3, 3);
            put(9, 4);
            put(40001, 15);
            put(503, 503);
            put(507001503, 507001503);
        }
    };

    public static int mapErrorCode(int originErrorCode) {
        // 进行原始错误码映射，映射表未匹配时返回默认值
        int defaultMappingCode = 6;
        // mapErrorCode(10) finds 2 in the table; mapErrorCode(12345) finds nothing, so Optional
        // falls back to 6.
        return Optional.ofNullable(errorCodeMap.get(originErrorCode)).orElse(defaultMappingCode);
    }
}
