/*
 * A lazily created single wrapper around UniPerfEx that forwards performance events together with
 * a package name and integer parameters.
 */
package com.huawei.hicontacts.hwsdk;

import com.huawei.android.iawareperf.UniPerfEx;

public class UniPerfF {

    public static final int UNIPERF_EVENT_MOVE_BOOST = 0x1000;

    public static final int UNIPERF_EVENT_EAS = 0x1106;

    /**
     * The one shared wrapper; it stays null until the first getInstance call.
     */
    private static UniPerfF mUniPerfEx;
    private UniPerfEx sUniPerf;

    private UniPerfF(UniPerfEx uniPerf) {
        sUniPerf = uniPerf;
    }

    /**
     * synchronized, so concurrent first calls create only one wrapper.
     */
    public static synchronized UniPerfF getInstance() {
        if (mUniPerfEx == null) {
            UniPerfEx instanceEx = UniPerfEx.getInstance();
            mUniPerfEx = new UniPerfF(instanceEx);
        }
        return mUniPerfEx;
    }

    /**
     * The varargs parameters reach the delegate as an int array, which is empty when none are
     * given.
     */
    public int uniPerfEvent(int cmd, String pkgName, int... paramList) {
        return sUniPerf.uniPerfEvent(cmd, pkgName, paramList);
    }

}
