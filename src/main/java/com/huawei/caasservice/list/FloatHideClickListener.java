/*
 * Click handler that logs the action and then hides the float view it was given by calling
 * hide(true).
 */
package com.huawei.caasservice.list;

import android.view.View;

import com.huawei.caasservice.util.HwLog;

public class FloatHideClickListener implements View.OnClickListener {
    public final ContactListFloatView floatView;

    public FloatHideClickListener(ContactListFloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public void onClick(View view) {
        HwLog.i("ContactListFloatView", "hideFloatView.");
        floatView.hide(true);
    }
}
