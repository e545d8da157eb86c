/*
 * Forwards alpha-indexer requests from the platform-neutral static API to list views. It acts only
 * when the given ListView is an AlphaIndexerPinnedHeaderListView and ignores any other list, null
 * included. The registered singleton keeps no state, so every call casts the passed list and
 * delegates. setDrawAlphaIndexer is the composite path: it turns star inclusion on, sets the gap
 * mark from search-result visibility, sets the under-search-layout mark when asked, and only then
 * switches drawing with the hide flag inverted.
 */
package com.huawei.meetime.vendor.hihonor.widget;

import android.widget.ListView;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.platformapi.contact.alphaindexerlistview.ContactEntryListFragmentApi;
import com.huawei.meetime.vendor.api.widget.AlphaIndexerPinnedHeaderListViewStaticApi;
import com.huawei.meetime.vendor.emui.widget.AlphaIndexerPinnedHeaderListView;

@ApiDefine(uri = AlphaIndexerPinnedHeaderListViewStaticApi.class)
@Singleton
public class AlphaIndexerPinnedHeaderListViewStaticHonor implements AlphaIndexerPinnedHeaderListViewStaticApi {

    @Override
    public void populateIndexerArray(Object[] indexerArray, ListView listView) {
        // instanceof is false for null, so a null list makes this call do nothing; the same check
        // guards every method here.
        if (listView instanceof AlphaIndexerPinnedHeaderListView) {
            AlphaIndexerPinnedHeaderListView lv = (AlphaIndexerPinnedHeaderListView) listView;
            lv.populateIndexerArray(indexerArray);
        }
    }

    @Override
    public void setOverLayIndexerListener(
            ContactEntryListFragmentApi.OnOverLayActionListener listener, ListView listView) {
        if (listView instanceof AlphaIndexerPinnedHeaderListView) {
            AlphaIndexerPinnedHeaderListView lv = (AlphaIndexerPinnedHeaderListView) listView;
            lv.setOverLayIndexerListener(listener);
        }
    }

    /**
     * setDrawAlphaIndexer
     *
     * @param hindIndexerState hind Alpha Indexer
     * @param listView hind Alpha Indexer View
     * @param isSearchResultViewVisible alpha gap mark
     * @param isListViewUnderSearchLayout whether the list view is under the search layout
     */
    @Override
    public void setDrawAlphaIndexer(boolean hindIndexerState, ListView listView,
        boolean isSearchResultViewVisible, boolean isListViewUnderSearchLayout) {
        if (listView instanceof AlphaIndexerPinnedHeaderListView) {
            AlphaIndexerPinnedHeaderListView alphaListView = (AlphaIndexerPinnedHeaderListView) listView;
            // Every call through this path forces star inclusion to true, so it overrides an
            // earlier setIncludeStar(false) on the same list.
            reSetFastScrllEnabled(alphaListView);
            setAlphaGapMark(alphaListView, isSearchResultViewVisible);
            setListViewUnderSearchLayoutMark(alphaListView, isListViewUnderSearchLayout);
            // The flag is inverted: hindIndexerState true means the indexer is not drawn.
            alphaListView.setDrawAlphaIndexer(!hindIndexerState);
        }
    }

    /**
     * Same drawing toggle as setDrawAlphaIndexer, but it leaves star inclusion, the gap mark and
     * the search-layout mark as earlier calls set them.
     */
    @Override
    public void setDrawAlphaIndexerWithoutMark(ListView listView, boolean hindIndexerState) {
        if (listView instanceof AlphaIndexerPinnedHeaderListView) {
            AlphaIndexerPinnedHeaderListView alphaListView = (AlphaIndexerPinnedHeaderListView) listView;
            alphaListView.setDrawAlphaIndexer(!hindIndexerState);
        }
    }

    @Override
    public void setOverLayIndexer(int position, ListView listView) {
        if (listView instanceof AlphaIndexerPinnedHeaderListView) {
            AlphaIndexerPinnedHeaderListView alphaListView = (AlphaIndexerPinnedHeaderListView) listView;
            alphaListView.setOverLayIndexer(position);
        }
    }

    /**
     * 在索引中包含星标项
     *
     * @param alphaListView 索引列表
     */
    public void reSetFastScrllEnabled(AlphaIndexerPinnedHeaderListView alphaListView) {
        // The method is public and may be called with a list that did not pass an instanceof
        // check, so null is tolerated here; it only ever passes true.
        if (alphaListView != null) {
            alphaListView.setIncludeStar(true);
        }
    }

    @Override
    public void setIncludeStar(boolean includeStar, ListView listView) {
        if (listView instanceof AlphaIndexerPinnedHeaderListView) {
            AlphaIndexerPinnedHeaderListView alphaListView = (AlphaIndexerPinnedHeaderListView) listView;
            alphaListView.setIncludeStar(includeStar);
        }
    }

    /**
     * 设置索引间隔标记
     */
    private void setAlphaGapMark(AlphaIndexerPinnedHeaderListView alphaListView,
            boolean isSearchResultVisble) {
        if (alphaListView == null) {
            return;
        }
        // The gap mark follows search-result visibility on every composite call, in both
        // directions.
        alphaListView.setAlphaGapMark(isSearchResultVisble);
    }

    /**
     * 列表位于搜索布局下方时设置对应标记
     *
     * @param alphaListView 索引列表
     * @param isListViewUnderSearchLayout 列表是否位于搜索布局下方
     */
    private void setListViewUnderSearchLayoutMark(
            AlphaIndexerPinnedHeaderListView alphaListView, boolean isListViewUnderSearchLayout) {
        if (alphaListView == null) {
            return;
        }
        // Only true is forwarded, so this path can set the mark but never clear it; false leaves
        // any earlier mark in place.
        if (isListViewUnderSearchLayout) {
            alphaListView.setListViewUnderSearchLayoutMark(Boolean.TRUE);
        }
    }
}
