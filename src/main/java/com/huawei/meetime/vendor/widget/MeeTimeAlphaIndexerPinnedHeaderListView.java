package com.huawei.meetime.vendor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.huawei.meetime.vendor.api.widget.AlphaIndexerPinnedHeaderListViewApi;

/**
 * MeeTimeAlphaIndexerPinnedHeaderListView
 *
 */
public class MeeTimeAlphaIndexerPinnedHeaderListView extends MeeTimeBasePinnedHeaderListView {

    /**
     * Set in every constructor before addView, so the overrides below never see it unset after
     * construction.
     */
    private final AlphaIndexerPinnedHeaderListViewApi alphaIndexerPinnedHeaderListViewApi;

    /**
     * Constructor MeeTimeAlphaIndexerPinnedHeaderListView
     *
     * @param context Context
     */
    public MeeTimeAlphaIndexerPinnedHeaderListView(Context context) {
        // The base constructor only builds an empty FrameLayout; the real pinned header list is
        // added as its child here.
        super(context);
        alphaIndexerPinnedHeaderListViewApi = AlphaIndexerPinnedHeaderListViewApi.create();
        addView(alphaIndexerPinnedHeaderListViewApi.createAlphaIndexerPinnedHeaderListView(context));
    }

    /**
     * Constructor MeeTimeAlphaIndexerPinnedHeaderListView
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public MeeTimeAlphaIndexerPinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        alphaIndexerPinnedHeaderListViewApi = AlphaIndexerPinnedHeaderListViewApi.create();
        addView(alphaIndexerPinnedHeaderListViewApi.createAlphaIndexerPinnedHeaderListView(context, attrs));
    }

    /**
     * Constructor MeeTimeAlphaIndexerPinnedHeaderListView
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyle int
     */
    public MeeTimeAlphaIndexerPinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        alphaIndexerPinnedHeaderListViewApi = AlphaIndexerPinnedHeaderListViewApi.create();
        // defStyle goes to both this container and the inner view, so one style applies to both.
        addView(alphaIndexerPinnedHeaderListViewApi.createAlphaIndexerPinnedHeaderListView(context, attrs, defStyle));
    }

    /**
     * getDelegateListView
     *
     * @return ListView
     */
    @Override
    public ListView getDelegateListView() {
        // Overrides the base version, which returns null, so callers of this subclass get the real
        // list.
        return alphaIndexerPinnedHeaderListViewApi.getListView();
    }

    /**
     * getHeaderViewsCount
     *
     * @return int
     */
    @Override
    public int getHeaderViewsCount() {
        // Replaces the base -1 value with the count reported by the inner list.
        return alphaIndexerPinnedHeaderListViewApi.getHeaderViewsCount();
    }

    /**
     * getPinnedHeaderHeight
     *
     * @param viewIndex int
     * @return int
     */
    @Override
    public int getPinnedHeaderHeight(int viewIndex) {
        // viewIndex counts pinned headers, not list rows, matching the adapter's
        // getPinnedHeaderView index.
        return alphaIndexerPinnedHeaderListViewApi.getPinnedHeaderHeight(viewIndex);
    }

    /**
     * getPositionAt
     *
     * @param y int
     * @return int
     */
    @Override
    public int getPositionAt(int y) {
        // y is in the inner list's coordinates; the api maps it to an adapter position.
        return alphaIndexerPinnedHeaderListViewApi.getPositionAt(y);
    }

    /**
     * getTotalTopPinnedHeaderHeight
     *
     * @return int
     */
    @Override
    public int getTotalTopPinnedHeaderHeight() {
        return alphaIndexerPinnedHeaderListViewApi.getTotalTopPinnedHeaderHeight();
    }

    /**
     * setFadingHeader
     *
     * @param position int
     * @param alpha int
     * @param fade boolean
     * @return void
     */
    @Override
    public void setFadingHeader(int position, int alpha, boolean fade) {
        // The alpha value and fade flag go through unchanged; the api decides how they are
        // applied.
        alphaIndexerPinnedHeaderListViewApi.setFadingHeader(position, alpha, fade);
    }

    /**
     * setHeaderInvisible
     *
     * @param position int
     * @param visible boolean
     * @return void
     */
    @Override
    public void setHeaderInvisible(int position, boolean visible) {
        alphaIndexerPinnedHeaderListViewApi.setHeaderInvisible(position, visible);
    }

    /**
     * setHeaderPinnedAtBottom
     *
     * @param position int
     * @param y int
     * @param animate boolean
     * @return void
     */
    @Override
    public void setHeaderPinnedAtBottom(int position, int y, boolean animate) {
        // y places the header near the bottom edge; with animate set, the api may move it
        // gradually.
        alphaIndexerPinnedHeaderListViewApi.setHeaderPinnedAtBottom(position, y, animate);
    }

    /**
     * setHeaderPinnedAtTop
     *
     * @param position int
     * @param y int
     * @param animate boolean
     * @return void
     */
    @Override
    public void setHeaderPinnedAtTop(int position, int y, boolean animate) {
        // Same as the bottom variant, but pinned against the top edge.
        alphaIndexerPinnedHeaderListViewApi.setHeaderPinnedAtTop(position, y, animate);
    }
}
