/*
 * Asks for a media query around curMediaId, with flags for a first query and for the scroll
 * direction. The constructor takes the two flags before the id, unlike the field order, so calls
 * pass (isFirstQuery, isScrollToRight, mediaId).
 */
package com.huawei.preview.event;

/**
 * 媒体查询触发事件
 */
public class MediaQueryEvent {
    /**
     * 当前媒体id
     */
    private String curMediaId;

    /**
     * true表示首次进入
     */
    private boolean isFirstQuery;

    /**
     * true表示往右滑
     */
    private boolean isScrollToRight;

    public MediaQueryEvent(boolean isFirstQuery, boolean isScrollToRight, String mediaId) {
        this.isFirstQuery = isFirstQuery;
        this.isScrollToRight = isScrollToRight;
        this.curMediaId = mediaId;
    }

    public String getCurMediaId() {
        return curMediaId;
    }

    public boolean isFirstQuery() {
        return isFirstQuery;
    }

    public boolean isScrollToRight() {
        return isScrollToRight;
    }
}
