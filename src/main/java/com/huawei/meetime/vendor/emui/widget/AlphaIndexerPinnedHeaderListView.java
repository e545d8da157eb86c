package com.huawei.meetime.vendor.emui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

import com.huawei.meetime.platformapi.contact.alphaindexerlistview.ContactEntryListFragmentApi;

/**
 * Contact list with pinned section headers and an alphabet index at its side. It keeps the index sections and how the index
 * is drawn; the section in view is reported to the overlay listener while the index is pressed or dragged.
 */
public class AlphaIndexerPinnedHeaderListView extends PinnedHeaderListView {
    private Object[] indexers = new Object[0];

    private boolean isIncludeStar;

    private boolean hasAlphaGapMark;

    private boolean isUnderSearchLayout;

    private boolean isDrawAlphaIndexer = true;

    private int overLayIndexer;

    private boolean isIndexPressed;

    private ContactEntryListFragmentApi.OnOverLayActionListener overLayActionListener;

    public AlphaIndexerPinnedHeaderListView(Context context) {
        super(context);
    }

    public AlphaIndexerPinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaIndexerPinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The section titles of the index.
     *
     * @param indexers the sections, in list order
     */
    public void populateIndexerArray(Object[] indexers) {
        this.indexers = indexers == null ? new Object[0] : indexers.clone();
        invalidate();
    }

    public void setIncludeStar(boolean isIncludeStar) {
        this.isIncludeStar = isIncludeStar;
    }

    public void setAlphaGapMark(boolean hasAlphaGapMark) {
        this.hasAlphaGapMark = hasAlphaGapMark;
    }

    public void setListViewUnderSearchLayoutMark(boolean isUnderSearchLayout) {
        this.isUnderSearchLayout = isUnderSearchLayout;
    }

    /**
     * Whether the index is drawn; the list scrolls fast by it when it is.
     *
     * @param isDraw true to draw the index
     */
    public void setDrawAlphaIndexer(boolean isDraw) {
        isDrawAlphaIndexer = isDraw;
        setFastScrollEnabled(isDraw);
    }

    /**
     * The section that the overlay shows: that of the given row, the first data row in view.
     *
     * @param position the row's place in the list's adapter, not counting the header rows
     */
    public void setOverLayIndexer(int position) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        overLayIndexer = adapter instanceof SectionIndexer
                ? ((SectionIndexer) adapter).getSectionForPosition(position) : -1;
        if (isIndexPressed) {
            reportOverLay(true);
        }
    }

    /** The fast scroller asks this (true) while its index is pressed or dragged, and false when it is let go. */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean isPressed) {
        super.requestDisallowInterceptTouchEvent(isPressed);
        isIndexPressed = isPressed;
        reportOverLay(isPressed);
    }

    private void reportOverLay(boolean isShow) {
        if (overLayActionListener != null && overLayIndexer >= 0 && overLayIndexer < indexers.length) {
            overLayActionListener.onStateChange(overLayIndexer, String.valueOf(indexers[overLayIndexer]), isShow);
        }
    }

    public void setOverLayIndexerListener(ContactEntryListFragmentApi.OnOverLayActionListener listener) {
        overLayActionListener = listener;
    }
}
