/*
 * Lists operation kinds, each holding a fixed integer code.
 */
package com.huawei.hiassistant.platform.base.action;

/**
 * 操作类型
 */
public enum OperateType {
    OPER_APP(0),
    OTHER(-1);

    private final int type;

    OperateType(final int t) {
        this.type = t;
    }
}
