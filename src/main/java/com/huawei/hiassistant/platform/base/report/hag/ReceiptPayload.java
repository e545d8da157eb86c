package com.huawei.hiassistant.platform.base.report.hag;

import java.util.List;

/**
 * Payload of an operation receipt report: the reporting endpoint and its receipts.
 */
public class ReceiptPayload {
    private EndPoint endpoint;

    private List<Receipt> receiptList;

    public void setEndpoint(EndPoint endpoint) {
        this.endpoint = endpoint;
    }

    public void setReceiptList(List<Receipt> receiptList) {
        this.receiptList = receiptList;
    }
}
