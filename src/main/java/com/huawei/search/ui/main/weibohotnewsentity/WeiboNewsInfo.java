/*
 * Describes one hot-content entry: title, rank, hot count, a flag, an image group and a detail
 * link, all set and read without checks.
 */
package com.huawei.search.ui.main.weibohotnewsentity;

public class WeiboNewsInfo {
    /**
     * May be null; callers can use WeiboQueryLinkInfo.isValid to test whether any link form is
     * present.
     */
    private WeiboQueryLinkInfo detailUrl;

    /**
     * Stored as a raw int with no meaning assigned in this class.
     */
    private int flag;

    private int hotCount;

    private WeiboNewsImageInfo image;

    private int rank;

    private String title;

    public WeiboQueryLinkInfo getDetailUrl() {
        return detailUrl;
    }

    public int getFlag() {
        return flag;
    }

    public int getHotCount() {
        return hotCount;
    }

    public WeiboNewsImageInfo getImage() {
        return image;
    }

    public int getRank() {
        return rank;
    }

    public String getTitle() {
        return title;
    }

    public void setDetailUrl(WeiboQueryLinkInfo detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setHotCount(int hotCount) {
        this.hotCount = hotCount;
    }

    public void setImage(WeiboNewsImageInfo image) {
        this.image = image;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
