/*
 * Chips payload for the UI. It holds a list of Chip entries, a chips type string, an int timeout
 * and a Gson JsonObject of cloud chip counts, all passed through unchanged.
 */
package com.huawei.hiassistant.platform.base.bean.ui;

import com.google.gson.JsonObject;

import java.util.List;

public class ChipsPayload extends UiPayload {
    /**
     * Kept by reference, and null until setChipsList is called.
     */
    private List<Chip> chipsList;

    private String chipsType;

    private JsonObject displayCloudChipsCount;

    /**
     * Defaults to 0 when never set; no unit or range is checked here.
     */
    private int timeout;

    public List<Chip> getChipsList() {
        return this.chipsList;
    }

    public String getChipsType() {
        return this.chipsType;
    }

    public JsonObject getDisplayCloudChipsCount() {
        return this.displayCloudChipsCount;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public void setChipsList(List<Chip> chipsList) {
        this.chipsList = chipsList;
    }

    public void setChipsType(String chipsType) {
        this.chipsType = chipsType;
    }

    public void setDisplayCloudChipsCount(JsonObject displayCloudChipsCount) {
        this.displayCloudChipsCount = displayCloudChipsCount;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
