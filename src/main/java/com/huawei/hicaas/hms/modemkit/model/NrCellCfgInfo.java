/*
 * Mutable bean of seven int values for an NR cell's configuration, each with a plain getter and
 * setter and no range checks. NrSpCellInfo creates one by default, so every field reads 0 until
 * set.
 */
package com.huawei.hicaas.hms.modemkit.model;

public class NrCellCfgInfo {
    /**
     * cgiHighBit and cgiLowBit are kept as separate ints and nothing here combines them, so a
     * caller that needs both parts must read each one.
     */
    private int cgiHighBit;
    private int cgiLowBit;
    private int dlBandWidth;
    /**
     * Accepts any int, including zero or a negative value.
     */
    private int dlMimoLayers;
    private int dssType;
    private int mcc;
    private int mnc;

    public int getCgiHighBit() {
        return this.cgiHighBit;
    }

    public int getCgiLowBit() {
        return this.cgiLowBit;
    }

    public int getDlBandWidth() {
        return this.dlBandWidth;
    }

    public int getDlMimoLayers() {
        return this.dlMimoLayers;
    }

    public int getDssType() {
        return this.dssType;
    }

    public int getMcc() {
        return this.mcc;
    }

    public int getMnc() {
        return this.mnc;
    }

    public void setCgiHighBit(int cgiHighBit) {
        this.cgiHighBit = cgiHighBit;
    }

    public void setCgiLowBit(int cgiLowBit) {
        this.cgiLowBit = cgiLowBit;
    }

    public void setDlBandWidth(int dlBandWidth) {
        this.dlBandWidth = dlBandWidth;
    }

    public void setDlMimoLayers(int dlMimoLayers) {
        this.dlMimoLayers = dlMimoLayers;
    }

    public void setDssType(int dssType) {
        this.dssType = dssType;
    }

    public void setMcc(int mcc) {
        this.mcc = mcc;
    }

    public void setMnc(int mnc) {
        this.mnc = mnc;
    }
}
