/*
 * Task result type; its constructor ignores the response text.
 */
package com.huawei.hms.framework.qoes;

/**
 * QoE Result
 */
public class QoEResult {
    public QoEResult(String data) {

    }
}
