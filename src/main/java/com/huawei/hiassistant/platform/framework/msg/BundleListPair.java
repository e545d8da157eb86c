/*
 * Pairs a Bundle with a raw List so both travel as one value. Both fields are set once in the
 * constructor and have no setters.
 */
package com.huawei.hiassistant.platform.framework.msg;

import android.os.Bundle;

import java.util.List;

public class BundleListPair {
    private Bundle bundle;

    private List list;

    public BundleListPair(Bundle bundle, List list) {
        this.bundle = bundle;
        this.list = list;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public List getList() {
        return list;
    }
}
