/*
 * Groups three WeiboNewsImageBean references named large, medium and small, each set and read on
 * its own.
 */
package com.huawei.search.ui.main.weibohotnewsentity;

public class WeiboNewsImageInfo {
    /**
     * Each of the three fields stays null until its setter runs, and no getter falls back to
     * another size.
     */
    private WeiboNewsImageBean large;

    private WeiboNewsImageBean medium;

    private WeiboNewsImageBean small;

    public WeiboNewsImageBean getLarge() {
        return large;
    }

    public WeiboNewsImageBean getMedium() {
        return medium;
    }

    public WeiboNewsImageBean getSmall() {
        return small;
    }

    public void setLarge(WeiboNewsImageBean large) {
        this.large = large;
    }

    public void setMedium(WeiboNewsImageBean medium) {
        this.medium = medium;
    }

    public void setSmall(WeiboNewsImageBean small) {
        this.small = small;
    }
}
