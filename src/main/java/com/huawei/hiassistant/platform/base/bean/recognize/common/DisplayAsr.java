/*
 * Payload subtype holding a text and a type string, two long values bg and ed, and two flags,
 * isFinish and correctable.
 */
package com.huawei.hiassistant.platform.base.bean.recognize.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * Class for DisplayAsr payload
 */
public class DisplayAsr extends Payload {
    private String text;

    private String type;

    private long bg;

    private long ed;

    private boolean isFinish;

    private boolean correctable;

    /**
     * DisplayAsr constructor
     */
    public DisplayAsr() {
        // bg and ed start at -1 and type at "asr", so a payload built without setters still
        // reports those values. correctable starts false, and isFinish is also false because Java
        // leaves it at its default.
        this.bg = -1;
        this.ed = -1;
        this.correctable = false;
        this.type = "asr";
    }

    public long getBg() {
        return bg;
    }

    public long getEd() {
        return ed;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public boolean isCorrectable() {
        return correctable;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setBg(long bg) {
        this.bg = bg;
    }

    public void setCorrectable(boolean correctable) {
        this.correctable = correctable;
    }

    public void setEd(long ed) {
        this.ed = ed;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }
}
