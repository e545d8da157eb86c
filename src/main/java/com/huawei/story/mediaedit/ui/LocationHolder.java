/*
 * Holds the views of a location tag (title, subtitle and connector texts, plus the location and
 * link layouts) together with two sizes, so they can be passed around as one object. The bottom
 * margin is read once from a dimension resource in the constructor. The total width is whatever
 * the caller last set. The views come in later through the two setters and are null until then.
 */
package com.huawei.story.mediaedit.ui;

import android.content.Context;
import android.widget.RelativeLayout;

import com.huawei.base.utils.LogUtils;
import com.huawei.story.R;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class LocationHolder {

    private static final String TAG = "LocationHolder";

    private HwTextView mLocationTitle;

    private HwTextView mLocationSubtitle;

    private RelativeLayout mStoryLocationLayout;

    private RelativeLayout mStoryLinkContainer;

    private HwTextView mLocationConnector;

    private int mBottomMargin;

    /**
     * Zero until setTotalWidth is called; nothing here computes it.
     */
    private int mTotalWidth;

    /**
     * With a null context the margin stays 0 and only an error is logged.
     */
    public LocationHolder(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "context is null");
            return;
        }
        mBottomMargin = context.getResources().getDimensionPixelSize(R.dimen.st_edit_story_dimen_margin_tag);
    }

    public void setLocationViews(HwTextView stvLocationTitle, HwTextView stvLocationSubtitle,
        HwTextView stvLocationConnector) {
        mLocationTitle = stvLocationTitle;
        mLocationSubtitle = stvLocationSubtitle;
        mLocationConnector = stvLocationConnector;
    }

    public void setLayoutViews(RelativeLayout locationLayout, RelativeLayout linkContainer) {
        mStoryLocationLayout = locationLayout;
        mStoryLinkContainer = linkContainer;
    }

    public int getBottomMargin() {
        return mBottomMargin;
    }

    public HwTextView getLocationSubtitle() {
        return mLocationSubtitle;
    }

    public HwTextView getLocationTitle() {
        return mLocationTitle;
    }

    public RelativeLayout getStoryLocationLayout() {
        return mStoryLocationLayout;
    }

    public int getTotalWidth() {
        return mTotalWidth;
    }

    public RelativeLayout getmStoryLinkContainer() {
        return mStoryLinkContainer;
    }

    public HwTextView getsTvLocationConnector() {
        return mLocationConnector;
    }

    public void setTotalWidth(int totalWidth) {
        mTotalWidth = totalWidth;
    }
}
