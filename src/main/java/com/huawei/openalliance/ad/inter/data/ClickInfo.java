package com.huawei.openalliance.ad.inter.data;

/**
 * Where an ad was clicked: the click's position and the size of the creative it hit, reported
 * with the click event.
 */
public class ClickInfo {
    private final Integer clickX;

    private final Integer clickY;

    private final String creativeSize;

    public ClickInfo(Integer clickX, Integer clickY, String creativeSize) {
        this.clickX = clickX;
        this.clickY = clickY;
        this.creativeSize = creativeSize;
    }

    public Integer getClickX() {
        return clickX;
    }

    public Integer getClickY() {
        return clickY;
    }

    public String getCreativeSize() {
        return creativeSize;
    }
}
