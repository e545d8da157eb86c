/*
 * Mutable pair of int values, dlApnAmbr and ulApnAmbr. NDAmbrInfo creates one by default, so both
 * read 0 until set.
 */
package com.huawei.hicaas.hms.modemkit.model;

public class NDAmbr {
    private int dlApnAmbr;
    private int ulApnAmbr;

    public int getDlApnAmbr() {
        return this.dlApnAmbr;
    }

    public int getUlApnAmbr() {
        return this.ulApnAmbr;
    }

    public void setDlApnAmbr(int dlApnAmbr) {
        this.dlApnAmbr = dlApnAmbr;
    }

    public void setUlApnAmbr(int ulApnAmbr) {
        this.ulApnAmbr = ulApnAmbr;
    }
}
