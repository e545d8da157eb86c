/*
 * Stand-in for com.huawei.uikit.hwsubtab.widget.HwSubTabWidget (maker's UI widget library), which no registry serves:
 * a plain LinearLayout with the members the app calls.
 */
package com.huawei.uikit.hwsubtab.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

public class HwSubTabWidget extends android.widget.LinearLayout {
    public HwSubTabWidget(Context context) {
        super(context);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private final List<HwSubTab> mSubTabs = new ArrayList<>();

    private final List<TextView> mSubTabViews = new ArrayList<>();

    private int mSelectedPosition = -1;

    /**
     * Makes a tab for this widget; it shows once added.
     *
     * @param text title of the tab
     * @return the tab
     */
    public HwSubTab newSubTab(CharSequence text) {
        return new HwSubTab(this, text);
    }

    /**
     * Adds a tab at a position.
     *
     * @param subTab the tab
     * @param position where
     * @param isSelected whether it becomes the selected one
     */
    public void addSubTab(HwSubTab subTab, int position, boolean isSelected) {
        int index = Math.max(0, Math.min(position, mSubTabs.size()));
        TextView view = new TextView(getContext());
        view.setText(subTab.getText());
        view.setGravity(Gravity.CENTER);
        view.setId(subTab.getSubTabId() != 0 ? subTab.getSubTabId() : View.generateViewId());
        view.setOnClickListener(v -> selectSubTab(subTab));
        mSubTabs.add(index, subTab);
        mSubTabViews.add(index, view);
        addView(view, index, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        if (isSelected) {
            selectSubTab(subTab);
        }
    }

    /**
     * Selects a tab and tells the listeners of the old and new tab.
     *
     * @param subTab the tab
     */
    public void selectSubTab(HwSubTab subTab) {
        int position = mSubTabs.indexOf(subTab);
        if (position < 0) {
            return;
        }
        if (position == mSelectedPosition) {
            if (subTab.getSubTabListener() != null) {
                subTab.getSubTabListener().onSubTabReselected(subTab, null);
            }
            return;
        }
        HwSubTab old = getSubTabAt(mSelectedPosition);
        mSelectedPosition = position;
        for (int i = 0; i < mSubTabViews.size(); i++) {
            mSubTabViews.get(i).setSelected(i == position);
        }
        if (old != null && old.getSubTabListener() != null) {
            old.getSubTabListener().onSubTabUnselected(old, null);
        }
        if (subTab.getSubTabListener() != null) {
            subTab.getSubTabListener().onSubTabSelected(subTab, null);
        }
    }

    public HwSubTab getSubTabAt(int position) {
        return position >= 0 && position < mSubTabs.size() ? mSubTabs.get(position) : null;
    }

    public View getSubTabViewAt(int position) {
        return position >= 0 && position < mSubTabViews.size() ? mSubTabViews.get(position) : null;
    }

    public int getSelectedSubTabPostion() {
        return mSelectedPosition;
    }

    public int getSubTabCount() {
        return mSubTabs.size();
    }

    /**
     * The view that holds the tab views.
     *
     * @return this widget
     */
    public View getSubTabContentView() {
        return this;
    }

    public void removeAllSubTabs() {
        mSubTabs.clear();
        mSubTabViews.clear();
        removeAllViews();
        mSelectedPosition = -1;
    }
}
