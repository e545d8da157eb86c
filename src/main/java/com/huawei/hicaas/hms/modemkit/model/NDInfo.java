/*
 * Top of the ND tree, holding one NDLteInfo and one NDNrInfo. Both are built on construction, so a
 * new NDInfo already carries their default list entries.
 */
package com.huawei.hicaas.hms.modemkit.model;

public class NDInfo {
    private NDLteInfo lteinfo = new NDLteInfo();
    private NDNrInfo nrinfo = new NDNrInfo();

    public NDLteInfo getLteinfo() {
        return this.lteinfo;
    }

    public NDNrInfo getNrinfo() {
        return this.nrinfo;
    }

    public void setLteinfo(NDLteInfo lteinfo) {
        this.lteinfo = lteinfo;
    }

    public void setNrinfo(NDNrInfo nrinfo) {
        this.nrinfo = nrinfo;
    }
}
