/*
 * Mutable holder of three integer settings, each read and written through a plain getter and
 * setter pair with no checks.
 */
package com.huawei.scanner.codevalueplatform.coderule.bean.basebean;

public class GlobalInfo {
    /**
     * All three fields start at 0 until a setter runs, so an unset value looks the same as an
     * explicit 0.
     */
    private int priorityOpt;

    private int redirectMkt;

    private int reserveOpt;

    public int getPriorityOpt() {
        return this.priorityOpt;
    }

    public int getRedirectMkt() {
        return this.redirectMkt;
    }

    public int getReserveOpt() {
        return this.reserveOpt;
    }

    public void setPriorityOpt(int priorityOpt) {
        this.priorityOpt = priorityOpt;
    }

    public void setRedirectMkt(int redirectMkt) {
        this.redirectMkt = redirectMkt;
    }

    public void setReserveOpt(int reserveOpt) {
        this.reserveOpt = reserveOpt;
    }
}
