/*
 * Answers a media query with the number of media returned and whether it was the first query. The
 * constructor order is (isFirstQuery, mediaCount), and there are no setters.
 */
package com.huawei.preview.event;

/**
 * 媒体查询结果事件
 */
public class MediaQueryResultEvent {
    /**
     * 结果查询返回媒体数量
     */
    private int mediaCount;

    /**
     * true表示首次进入
     */
    private boolean isFirstQuery;

    public MediaQueryResultEvent(boolean isFirstQuery, int mediaCount) {
        this.isFirstQuery = isFirstQuery;
        this.mediaCount = mediaCount;
    }

    public int getMediaCount() {
        return mediaCount;
    }

    public boolean isFirstQuery() {
        return isFirstQuery;
    }
}
