/*
 * Stand-in for com.huawei.uikit.hwalphaindexerlistview.widget.HwQuickIndexController (maker's UI widget library), which no registry serves:
 * the members the app calls, on plain Android.
 */
package com.huawei.uikit.hwalphaindexerlistview.widget;

import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;
public class HwQuickIndexController {
    private final AbsListView mListView;

    private final HwAlphaIndexerListView mIndexerView;

    /**
     * Scrolls a list to the section of the letter touched on an index bar.
     *
     * @param listView the list, whose adapter is a SectionIndexer
     * @param indexerView the index bar
     */
    public HwQuickIndexController(AbsListView listView, HwAlphaIndexerListView indexerView) {
        mListView = listView;
        mIndexerView = indexerView;
    }

    /**
     * Starts listening to the index bar.
     */
    public void setOnListen() {
        if (mIndexerView == null || mListView == null) {
            return;
        }
        mIndexerView.setOnItemClickListener((letter, position) -> {
            ListAdapter adapter = mListView.getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            if (!(adapter instanceof SectionIndexer)) {
                return;
            }
            SectionIndexer indexer = (SectionIndexer) adapter;
            Object[] sections = indexer.getSections();
            for (int i = 0; i < sections.length; i++) {
                if (letter.equals(String.valueOf(sections[i]))) {
                    mListView.setSelection(indexer.getPositionForSection(i));
                    return;
                }
            }
        });
    }
}
