/*
 * Composes NrCellBasicInfo, NrCellCfgInfo and NrCellMeansInfo for one NR cell. All three are built
 * on construction, so a new instance already holds a full default tree, including the two
 * measurement nodes, until a setter replaces a part.
 */
package com.huawei.hicaas.hms.modemkit.model;

public class NrSpCellInfo {
    private NrCellBasicInfo basicInfo = new NrCellBasicInfo();
    private NrCellCfgInfo cfgInfo = new NrCellCfgInfo();
    private NrCellMeansInfo measInfo = new NrCellMeansInfo();

    public NrCellBasicInfo getBasicInfo() {
        return this.basicInfo;
    }

    public NrCellCfgInfo getCfgInfo() {
        return this.cfgInfo;
    }

    public NrCellMeansInfo getMeasInfo() {
        return this.measInfo;
    }

    public void setBasicInfo(NrCellBasicInfo basicInfo) {
        this.basicInfo = basicInfo;
    }

    public void setCfgInfo(NrCellCfgInfo cfgInfo) {
        this.cfgInfo = cfgInfo;
    }

    public void setMeasInfo(NrCellMeansInfo measInfo) {
        this.measInfo = measInfo;
    }
}
