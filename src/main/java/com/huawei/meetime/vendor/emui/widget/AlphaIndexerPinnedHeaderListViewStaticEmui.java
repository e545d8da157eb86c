/*
 * Forwards alpha-indexer settings from the platform API to a list view. It acts only when the
 * given ListView is an AlphaIndexerPinnedHeaderListView and does nothing for any other view or for
 * null. It keeps no state of its own, so one shared instance serves every list.
 * setDrawAlphaIndexer is the composite call: it applies include-star, the gap mark and the search
 * mark before turning drawing on or off. setDrawAlphaIndexerWithoutMark changes only the drawing
 * flag.
 */
package com.huawei.meetime.vendor.emui.widget;

import android.widget.ListView;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.platformapi.contact.alphaindexerlistview.ContactEntryListFragmentApi;
import com.huawei.meetime.vendor.api.widget.AlphaIndexerPinnedHeaderListViewStaticApi;

@ApiDefine(uri = AlphaIndexerPinnedHeaderListViewStaticApi.class)
@Singleton
public class AlphaIndexerPinnedHeaderListViewStaticEmui implements AlphaIndexerPinnedHeaderListViewStaticApi {


    /**
     * Passes the gap-mark flag through unchanged, whether true or false; a null view is ignored.
     */
    private void setAlphaGapMark(AlphaIndexerPinnedHeaderListView listView, boolean hasAlphaGapMark) {
        if (listView != null) {
            listView.setAlphaGapMark(hasAlphaGapMark);
        }
    }

    /**
     * The mark is only ever set, and only when inSearch is true; false leaves the view's
     * current mark untouched.
     */
    private void setListViewUnderSearchLayoutMark(AlphaIndexerPinnedHeaderListView listView, boolean inSearch) {
        if (listView != null && inSearch) {
            listView.setListViewUnderSearchLayoutMark(true);
        }
    }

    @Override
    public void populateIndexerArray(Object[] indexers, ListView listView) {
        // instanceof is false for null, so a null or plain ListView makes this a silent no-op; the
        // same check guards every public method here.
        if (listView instanceof AlphaIndexerPinnedHeaderListView) {
            ((AlphaIndexerPinnedHeaderListView) listView).populateIndexerArray(indexers);
        }
    }

    /**
     * Despite its name, this only sets include-star to true on a non-null view and never clears
     * it.
     */
    public void reSetFastScrllEnabled(AlphaIndexerPinnedHeaderListView listView) {
        if (listView != null) {
            listView.setIncludeStar(true);
        }
    }

    @Override
    public void setDrawAlphaIndexer(boolean noFastScroll, ListView listView, boolean hasAlphaGapMark, boolean inSearch) {
        if (listView instanceof AlphaIndexerPinnedHeaderListView) {
            AlphaIndexerPinnedHeaderListView fastScrollListview = (AlphaIndexerPinnedHeaderListView) listView;
            // Order matters: include-star is forced on first, so a caller that wants it off must
            // call setIncludeStar(false) after this method.
            reSetFastScrllEnabled(fastScrollListview);
            setAlphaGapMark(fastScrollListview, hasAlphaGapMark);
            setListViewUnderSearchLayoutMark(fastScrollListview, inSearch);
            // The flag is inverted: noFastScroll true turns alpha-indexer drawing off.
            fastScrollListview.setDrawAlphaIndexer(!noFastScroll);
        }

    }

    @Override
    public void setDrawAlphaIndexerWithoutMark(ListView listView, boolean noFastScroll) {
        if (listView instanceof AlphaIndexerPinnedHeaderListView) {
            AlphaIndexerPinnedHeaderListView fastScrollListview = (AlphaIndexerPinnedHeaderListView) listView;
            // Same inversion as setDrawAlphaIndexer, but include-star and both marks are left as
            // they were.
            fastScrollListview.setDrawAlphaIndexer(!noFastScroll);
        }
    }

    @Override
    public void setIncludeStar(boolean wanted, ListView listView) {
        if (listView instanceof AlphaIndexerPinnedHeaderListView) {
            ((AlphaIndexerPinnedHeaderListView) listView).setIncludeStar(wanted);
        }
    }

    @Override
    public void setOverLayIndexer(int startOffset, ListView listView) {
        if (listView instanceof AlphaIndexerPinnedHeaderListView) {
            ((AlphaIndexerPinnedHeaderListView) listView).setOverLayIndexer(startOffset);
        }
    }

    @Override
    public void setOverLayIndexerListener(ContactEntryListFragmentApi.OnOverLayActionListener overLayActionListener,
        ListView listView) {
        if (listView instanceof AlphaIndexerPinnedHeaderListView) {
            ((AlphaIndexerPinnedHeaderListView) listView).setOverLayIndexerListener(overLayActionListener);
        }
    }
}
