/*
 * Flat mutable bean of int values for one entry of the scell list that LTEInfo holds, each field
 * with a plain getter and setter and no checks. An instance made with the no-argument constructor,
 * as LTEInfo makes it, reads 0 for every field until set.
 */
package com.huawei.hicaas.hms.modemkit.model;

public class LTESCellInfo {
    private int arfcn;
    private int band;
    private int dlBandWidth;
    private int dlFreq;
    private int mimo;
    private int phyCellId;
    /**
     * rsrp, rsrq and sinr are stored exactly as given, since the setters accept any int, negatives
     * included.
     */
    private int rsrp;
    private int rsrq;
    private int sinr;

    public int getArfcn() {
        return this.arfcn;
    }

    public int getBand() {
        return this.band;
    }

    public int getDlBandWidth() {
        return this.dlBandWidth;
    }

    public int getDlFreq() {
        return this.dlFreq;
    }

    public int getMimo() {
        return this.mimo;
    }

    public int getPhyCellId() {
        return this.phyCellId;
    }

    public int getRsrp() {
        return this.rsrp;
    }

    public int getRsrq() {
        return this.rsrq;
    }

    public int getSinr() {
        return this.sinr;
    }

    public void setArfcn(int arfcn) {
        this.arfcn = arfcn;
    }

    public void setBand(int band) {
        this.band = band;
    }

    public void setDlBandWidth(int dlBandWidth) {
        this.dlBandWidth = dlBandWidth;
    }

    public void setDlFreq(int dlFreq) {
        this.dlFreq = dlFreq;
    }

    public void setMimo(int mimo) {
        this.mimo = mimo;
    }

    public void setPhyCellId(int phyCellId) {
        this.phyCellId = phyCellId;
    }

    public void setRsrp(int rsrp) {
        this.rsrp = rsrp;
    }

    public void setRsrq(int rsrq) {
        this.rsrq = rsrq;
    }

    public void setSinr(int sinr) {
        this.sinr = sinr;
    }
}
