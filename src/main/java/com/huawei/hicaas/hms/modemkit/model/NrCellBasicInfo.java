/*
 * Seven private int values of an NR cell's basic data, with no accessors. toString lists each by
 * name, and a default instance, such as the one NrSpCellInfo creates, prints all zeros.
 */
package com.huawei.hicaas.hms.modemkit.model;

public class NrCellBasicInfo {
    private int bandId;
    private int cellType;
    private int cgType;
    private int phyCellId;
    private int reserved;
    private int scsType;
    private int ssbArfcn;

    @Override
    public String toString() {
        return "NrCellBasicInfo{bandId = " + this.bandId + ", cellType = " + this.cellType + ", cgType = " + this.cgType + ", phyCellId = " + this.phyCellId + ", reserved = " + this.reserved + ", scsType = " + this.scsType + ", ssbArfcn = " + this.ssbArfcn + "}";
    }
}
