/*
 * Mutable LTE part of NDInfo, made of two lists, one of NDAmbrInfo entries and one of NDRejectInfo
 * entries, plus three int counts. The lists have no setters and the getters return them live, so
 * callers edit their entries in place.
 */
package com.huawei.hicaas.hms.modemkit.model;

import java.util.ArrayList;
import java.util.List;

public class NDLteInfo {
    private List<NDAmbrInfo> ambrs = new ArrayList<>();
    private int ambrCnr;
    private int pduRejCnt;
    private int rejCnt;
    private List<NDRejectInfo> rejInfos;

    /**
     * Seeds each list with one default entry, so index 0 can be read on a fresh object even while
     * ambrCnr and rejCnt are still 0; no code keeps the list sizes equal to those counts.
     */
    public NDLteInfo() {
        this.ambrs.add(new NDAmbrInfo());
        this.rejInfos = new ArrayList<>();
        this.rejInfos.add(new NDRejectInfo());
    }

    public int getAmbrCnr() {
        return this.ambrCnr;
    }

    public List<NDAmbrInfo> getAmbrs() {
        return this.ambrs;
    }

    public int getPduRejCnt() {
        return this.pduRejCnt;
    }

    public int getRejCnt() {
        return this.rejCnt;
    }

    public List<NDRejectInfo> getRejInfos() {
        return this.rejInfos;
    }

    public void setAmbrCnr(int ambrCnr) {
        this.ambrCnr = ambrCnr;
    }

    public void setPduRejCnt(int pduRejCnt) {
        this.pduRejCnt = pduRejCnt;
    }

    public void setRejCnt(int rejCnt) {
        this.rejCnt = rejCnt;
    }
}
