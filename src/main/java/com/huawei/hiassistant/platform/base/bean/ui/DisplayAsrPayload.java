/*
 * ASR display payload holding whether recognition finished, a type string, and two long values, bg
 * and ed. The constructor sets only the flag and the type.
 */
package com.huawei.hiassistant.platform.base.bean.ui;

public class DisplayAsrPayload extends UiPayload {
    /**
     * Known values for type, though the constructor and setType accept any string.
     */
    public static final String TYPE_ASR = "asr";

    public static final String TYPE_PROMPT = "prompt";

    public static final String TYPE_VAD_TIMEOUT = "messageVADTimeout";

    private boolean isAsrFinish;

    /**
     * bg and ed start at -1 and keep that value until setBg or setEd is called.
     */
    private long bg = -1;

    private long ed = -1;

    private String type;

    public DisplayAsrPayload(boolean isAsrFinish, String type) {
        this.isAsrFinish = isAsrFinish;
        this.type = type;
    }

    public long getBg() {
        return bg;
    }

    public long getEd() {
        return ed;
    }

    public String getType() {
        return type;
    }

    public boolean isAsrFinish() {
        return this.isAsrFinish;
    }

    public void setAsrFinish(boolean isAsrFinish) {
        this.isAsrFinish = isAsrFinish;
    }

    public void setBg(long bg) {
        this.bg = bg;
    }

    public void setEd(long ed) {
        this.ed = ed;
    }

    public void setType(String type) {
        this.type = type;
    }
}
