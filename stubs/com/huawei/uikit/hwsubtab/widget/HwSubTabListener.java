/*
 * Stand-in for com.huawei.uikit.hwsubtab.widget.HwSubTabListener (maker's UI widget library), which no registry serves:
 * the members the app calls, on plain Android.
 */
package com.huawei.uikit.hwsubtab.widget;

import androidx.fragment.app.FragmentTransaction;
public interface HwSubTabListener {
    void onSubTabSelected(HwSubTab subTab, FragmentTransaction fragmentTransaction);

    void onSubTabUnselected(HwSubTab subTab, FragmentTransaction fragmentTransaction);

    void onSubTabReselected(HwSubTab subTab, FragmentTransaction fragmentTransaction);
}
