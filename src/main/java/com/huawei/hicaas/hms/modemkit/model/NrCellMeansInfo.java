/*
 * Pairs two NrCellMeansInfoNode measurements, csiMeasInfo and ssbMeasInfo. Both are created
 * eagerly, so the getters return non-null values until a setter stores null.
 */
package com.huawei.hicaas.hms.modemkit.model;

public class NrCellMeansInfo {
    /**
     * The two fields start as separate node instances, so editing one does not change the other.
     */
    private NrCellMeansInfoNode csiMeasInfo = new NrCellMeansInfoNode();
    private NrCellMeansInfoNode ssbMeasInfo = new NrCellMeansInfoNode();

    public NrCellMeansInfoNode getCsiMeasInfo() {
        return this.csiMeasInfo;
    }

    public NrCellMeansInfoNode getSsbMeasInfo() {
        return this.ssbMeasInfo;
    }

    public void setCsiMeasInfo(NrCellMeansInfoNode csiMeasInfo) {
        this.csiMeasInfo = csiMeasInfo;
    }

    public void setSsbMeasInfo(NrCellMeansInfoNode ssbMeasInfo) {
        this.ssbMeasInfo = ssbMeasInfo;
    }
}
