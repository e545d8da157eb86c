/*
 * NR counterpart of NDLteInfo, with three int counts and a live rejInfos list but no ambr list.
 */
package com.huawei.hicaas.hms.modemkit.model;

import java.util.ArrayList;
import java.util.List;

public class NDNrInfo {
    private int ambrCnt;
    private int pduRejCnt;
    private int rejCnt;
    private List<NDRejectInfo> rejInfos = new ArrayList<>();

    /**
     * Adds one default NDRejectInfo, so the list starts with size 1 while rejCnt starts at 0, and
     * no code keeps the two equal.
     */
    public NDNrInfo() {
        this.rejInfos.add(new NDRejectInfo());
    }

    public int getAmbrCnt() {
        return this.ambrCnt;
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

    public void setAmbrCnt(int ambrCnt) {
        this.ambrCnt = ambrCnt;
    }

    public void setPduRejCnt(int pduRejCnt) {
        this.pduRejCnt = pduRejCnt;
    }

    public void setRejCnt(int rejCnt) {
        this.rejCnt = rejCnt;
    }
}
