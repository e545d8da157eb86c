/*
 * Groups a list of PackageInfoListBean entries with two counts. The counts and the list are stored
 * independently: nothing here keeps total equal to the list size or inTransitTotal no greater than
 * total, and the list is null until set.
 */
package com.huawei.himsg.jscard.hag.helper.express;

import java.util.List;

/**
 * Express items bean
 *
 */
public class ItemsBean {
    private int inTransitTotal;

    private List<PackageInfoListBean> packageInfoList;

    private int total;

    public int getInTransitTotal() {
        return inTransitTotal;
    }

    public List<PackageInfoListBean> getPackageInfoList() {
        return packageInfoList;
    }

    public int getTotal() {
        return total;
    }

    public void setInTransitTotal(int inTransitTotal) {
        this.inTransitTotal = inTransitTotal;
    }

    public void setPackageInfoList(List<PackageInfoListBean> packageInfoList) {
        this.packageInfoList = packageInfoList;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
