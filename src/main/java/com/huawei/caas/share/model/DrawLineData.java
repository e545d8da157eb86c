package com.huawei.caas.share.model;

/**
 * DrawLineData
 */
public class DrawLineData {
    private String coordPoints;

    public String getCoordPoints() {
        return coordPoints;
    }
}
