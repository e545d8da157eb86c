/*
 * Response holder with a hot-content list, an activity id and a link object, exposed through plain
 * getters and setters.
 */
package com.huawei.search.ui.main.weibohotnewsentity;

import java.util.List;

public class QueryWeiboNewsResp {
    /**
     * Null until setHotContents runs; the getter returns the stored list itself, not a copy.
     */
    private List<WeiboNewsInfo> hotContents;

    private String activityId;

    private WeiboQueryLinkInfo weiboUrl;

    public String getActivityId() {
        return activityId;
    }

    public List<WeiboNewsInfo> getHotContents() {
        return hotContents;
    }

    public WeiboQueryLinkInfo getWeiboUrl() {
        return weiboUrl;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setHotContents(List<WeiboNewsInfo> hotContents) {
        this.hotContents = hotContents;
    }

    public void setWeiboUrl(WeiboQueryLinkInfo weiboUrl) {
        this.weiboUrl = weiboUrl;
    }
}
