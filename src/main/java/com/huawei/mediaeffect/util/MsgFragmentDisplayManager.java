package com.huawei.mediaeffect.util;

import androidx.fragment.app.Fragment;

/**
 * Description: fragment display <br>
 */
public interface MsgFragmentDisplayManager {
    /**
     * when fragment attached callback
     * @param fragment fragment
     */
    void onFragmentAttached(Fragment fragment);
}
