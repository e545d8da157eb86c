package com.huawei.hicallmanager;

import androidx.fragment.app.Fragment;

/**
 * Interface implemented by classes that manage the display of fragment in InCallUI.
 */
public interface FragmentDisplayManager {
    /**
     * Called when a fragment has been attached.
     */
    void onFragmentAttached(Fragment fragment);
}
