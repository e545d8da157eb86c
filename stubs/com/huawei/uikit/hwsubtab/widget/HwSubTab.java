/*
 * Stand-in for com.huawei.uikit.hwsubtab.widget.HwSubTab (maker's UI widget library), which no registry serves:
 * the members the app calls, on plain Android.
 */
package com.huawei.uikit.hwsubtab.widget;

public class HwSubTab {
    private final HwSubTabWidget mWidget;

    private CharSequence mText;

    private int mSubTabId;

    private HwSubTabListener mSubTabListener;

    HwSubTab(HwSubTabWidget widget, CharSequence text) {
        mWidget = widget;
        mText = text;
    }

    public CharSequence getText() {
        return mText;
    }

    public int getSubTabId() {
        return mSubTabId;
    }

    public void setSubTabId(int subTabId) {
        mSubTabId = subTabId;
    }

    public HwSubTabListener getSubTabListener() {
        return mSubTabListener;
    }

    public void setSubTabListener(HwSubTabListener subTabListener) {
        mSubTabListener = subTabListener;
    }

    /**
     * Selects this tab in its widget.
     */
    public void select() {
        mWidget.selectSubTab(this);
    }
}
