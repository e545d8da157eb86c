/*
 * Groups an NDAmbr, an NDApn and an int epsbid into one entry of the ambrs list in NDLteInfo.
 */
package com.huawei.hicaas.hms.modemkit.model;

public class NDAmbrInfo {
    /**
     * Created eagerly so a new instance never returns null here, although setAmbr and setApn can
     * still store null.
     */
    private NDAmbr ambr = new NDAmbr();
    private NDApn apn = new NDApn();
    private int epsbid;

    public NDAmbr getAmbr() {
        return this.ambr;
    }

    public NDApn getApn() {
        return this.apn;
    }

    public int getEpsbid() {
        return this.epsbid;
    }

    public void setAmbr(NDAmbr ambr) {
        this.ambr = ambr;
    }

    public void setApn(NDApn apn) {
        this.apn = apn;
    }

    public void setEpsbid(int epsbid) {
        this.epsbid = epsbid;
    }
}
