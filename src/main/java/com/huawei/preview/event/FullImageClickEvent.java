/*
 * Wraps one click code that DragPreviewFragment.onClickEvent compares against SINGLE_CLICK and
 * LONG_CLICK; the setter lets the code change after construction.
 */
package com.huawei.preview.event;

/**
 * 预览页面点击事件
 */
public class FullImageClickEvent {
    private int clickEvent;

    public FullImageClickEvent(int clickEvent) {
        this.clickEvent = clickEvent;
    }

    public int getClickEvent() {
        return clickEvent;
    }

    public void setClickEvent(int clickEvent) {
        this.clickEvent = clickEvent;
    }
}
