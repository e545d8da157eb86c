/*
 * Reports whether the activity held by the InCallPresenter singleton is in multi-window mode by
 * passing it to UiUtils.
 */
package com.huawei.hicallmanager.utils;

import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hiuikit.utils.UiUtils;

public class MultiWindowUtil {
    private static final String TAG = "MultiWindowUtil";

    public static boolean isInCallInMultiWindowMode() {
        return UiUtils.isInMultiWindowMode(InCallPresenter.getInstance().getActivity());
    }
}
