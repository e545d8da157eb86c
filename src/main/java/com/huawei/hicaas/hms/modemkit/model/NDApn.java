/*
 * Holds apnName as a list of Integer values plus a separate int apnlen. The list starts null, and
 * nothing here ties its size to apnlen.
 */
package com.huawei.hicaas.hms.modemkit.model;

import java.util.List;

public class NDApn {
    private List<Integer> apnName;
    private int apnlen;

    public List<Integer> getApnName() {
        return this.apnName;
    }

    public int getApnlen() {
        return this.apnlen;
    }

    public void setApnName(List<Integer> apnName) {
        this.apnName = apnName;
    }

    public void setApnlen(int apnlen) {
        this.apnlen = apnlen;
    }
}
