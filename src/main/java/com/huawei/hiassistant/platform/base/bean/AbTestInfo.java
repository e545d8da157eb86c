package com.huawei.hiassistant.platform.base.bean;

import com.google.gson.JsonArray;

/**
 * One A/B test report entry: its report id and the list of tests it belongs to.
 */
public class AbTestInfo {
    private int reportId;

    private JsonArray abtestInfoList;

    public JsonArray getAbtestInfoList() {
        return abtestInfoList;
    }

    public int getReportId() {
        return reportId;
    }
}
