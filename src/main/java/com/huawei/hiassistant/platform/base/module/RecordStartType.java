/*
 * Enumerates recording start kinds, each holding a string code that getType returns.
 */
package com.huawei.hiassistant.platform.base.module;

public enum RecordStartType {
    // 多轮录音
    MULTI_TURN("1"),
    // 打断拉起录音
    INTERRUPT("2"),
    // 续唱拉起录音
    CONTINUE("3"),
    // 定时器或其他拉起录音
    OTHER("4"),
    // 无意义应答拉起录音
    COMMON_REJECTION("5");

    private String recordStartType;

    RecordStartType(String str) {
        this.recordStartType = str;
    }

    public String getType() {
        return recordStartType;
    }

    @Override
    public String toString() {
        // For INTERRUPT this yields "name: INTERRUPT, type: 2".
        return "name: " + name() + ", type: " + recordStartType;
    }
}
