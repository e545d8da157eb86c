package com.huawei.hicaas.hms.modemkit.model;

/**
 * One NR measurement (CSI or SSB) of the serving cell: RSRP, RSRQ and SINR, 0 when unset.
 */
public class NrCellMeansInfoNode {
    private int rsrp;
    private int rsrq;
    private int sinr;

    public int getRsrp() {
        return this.rsrp;
    }

    public int getRsrq() {
        return this.rsrq;
    }

    public int getSinr() {
        return this.sinr;
    }

    @Override
    public String toString() {
        return "NrCellMeansInfoNode{rsrp = " + this.rsrp + ", rsrq = " + this.rsrq + ", sinr = " + this.sinr + "}";
    }
}
