package com.huawei.hiassistant.platform.base.report.hag;

/**
 * Payload of an operation chip: the chip's parameters.
 */
public class OperateChipsPayload {
    private OperateChips params;

    public OperateChips getParams() {
        return params;
    }
}
