/*
 * Callback that receives the popup window when a multi-option menu appears.
 */
package com.huawei.hicallmanager.view.panel.listener;

import android.widget.PopupWindow;

public interface MultiOptionsListener {

    void onPopUpMenuAppear(PopupWindow popupWindow);
}
