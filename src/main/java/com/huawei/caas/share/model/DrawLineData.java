package com.huawei.caas.share.model;

/**
 * DrawLineData: one line drawn on a shared screen, its width and its points (a JSON array text);
 * sent to the peer as JSON.
 */
public class DrawLineData {
    private int lineWidth;

    private String coordPoints;

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public String getCoordPoints() {
        return coordPoints;
    }

    public void setCoordPoints(String coordPoints) {
        this.coordPoints = coordPoints;
    }
}
