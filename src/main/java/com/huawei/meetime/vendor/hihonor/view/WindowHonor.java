package com.huawei.meetime.vendor.hihonor.view;

import android.view.Window;

import com.hihonor.android.view.WindowEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.view.WindowApi;

/**
 * WindowHonor
 *
 */
@Singleton
@ApiDefine(uri = WindowApi.class)
public class WindowHonor implements WindowApi {
   /**
	* set split action bar always
	* @param enable enable
	* @param window window
	*/
   @Override
    public void setSplitActionBarAlways(Window window, boolean enable) {
        // Plain pass-through; the window and enable value are handed over unchanged.
        WindowEx.setSplitActionBarAlways(window, enable);

    }
}
