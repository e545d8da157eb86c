/*
 * Ties a ListView whose adapter is a SectionIndexAdapter to an HwAlphaIndexerListView side index.
 * A tap on the index is matched to a section and scrolls the list to that section's first row,
 * offset by the header views. Scrolling refreshes the index bar and sets the overlay label to the
 * section of the first visible row, and going idle dismisses the popup. The constructor must run
 * after the adapter is set on the list, because it reads that adapter to find the
 * SectionIndexAdapter.
 */
package com.huawei.caasservice.hicontacts;

import android.util.Log;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.huawei.support.widget.HwAlphaIndexerListView;

public class QuickIndexController {
    public static final String TAG = "l";
    public ListView listView;
    public HwAlphaIndexerListView alphaIndexer;
    public SectionIndexAdapter sectionAdapter;

    /**
     * Scans the adapter's section list in order, and equalsChar decides the match from both the
     * tapped string and its position.
     */
    public HwAlphaIndexerListView.OnItemClickListener itemClickListener = new HwAlphaIndexerListView.OnItemClickListener() {
        @Override
        public void onItemClick(String indexer, int position) {
            String sectionString = null;
            int sectionPosition = position;
            int i = 0;
            if (indexer == null) {
                return;
            }
            // 遍历一次全部的index，以匹配右侧快速索引点击事件
            for (String section : sectionAdapter.getSectionList()) {
                if (alphaIndexer.equalsChar(indexer, section, position)) {
                    sectionPosition = i;
                    sectionString = section;
                    break;
                }
                i++;
            }
            // A matched section's index becomes the section number for getPositionForSection, and
            // the header count is added because the indexer counts only adapter rows. With no
            // match, needSwitchIndexer decides whether to jump to the last row or the first.
            if (sectionString != null) {
                // 显示弹层
                alphaIndexer.showPopup(sectionString);
                // 滚动到指定位置
                listView.setSelection(
                    sectionAdapter.sectionIndexer.getPositionForSection(sectionPosition) + listView.getHeaderViewsCount());
            } else if (alphaIndexer.needSwitchIndexer(position)) {
                if (alphaIndexer.isNativeIndexerShow()) {
                    listView.setSelection(listView.getCount() - 1);
                } else {
                    listView.setSelection(0);
                }
            }
        }
    };

    // 联系人列表滚动时，刷新右侧索引条并更新section索引弹层
    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                alphaIndexer.dismissPopup();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 收到滚动时，表示联系人sectionIndex发生了变化，需要刷新右侧快速索引条
            alphaIndexer.invalidate();
            // 手指滑动时更新弹出层的索引显示
            int firstItem = firstVisibleItem;
            SectionIndexAdapter adapter = sectionAdapter;
            // Subtracting the header count turns a list position into an adapter position, and any
            // negative section result is clamped to 0.
            int section = adapter.sectionIndexer.getSectionForPosition(firstItem - listView.getHeaderViewsCount());
            if (section < 0) {
                section = 0;
            }
            String sectionLabel = getSectionLabel(section);
            alphaIndexer.setOverLayInfo(sectionLabel);
        }
    };

    /**
     * A null listView returns early and leaves every field null. The adapter is unwrapped from
     * HeaderViewListAdapter when the list has headers or footers, then cast to
     * SectionIndexAdapter, so any other adapter type throws ClassCastException.
     */
    public QuickIndexController(ListView listView, HwAlphaIndexerListView alphaIndexer) {
        if (listView == null) {
            Log.e(TAG, "QuickIndexController error params is null.");
            return;
        }
        this.listView = listView;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter instanceof HeaderViewListAdapter) {
            listAdapter = ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
        }
        sectionAdapter = (SectionIndexAdapter) listAdapter;
        sectionAdapter.setAlphaIndexerListView(alphaIndexer);
        this.alphaIndexer = alphaIndexer;
        this.alphaIndexer.setListViewAttachTo(this.listView);
        // 设置弹出层内容
        int firstPosition = listView.getFirstVisiblePosition();
        int sectionForPosition = sectionAdapter.sectionForPosition(firstPosition);
        String sectionLabel = getSectionLabel(sectionForPosition);
        this.alphaIndexer.setOverLayInfo(sectionLabel);
    }

    /**
     * 通过index获取section显示标识
     * @param index index
     * @return 用于显示的section字符串，越界时为空串
     */
    public final String getSectionLabel(int index) {
        if (sectionAdapter.getSectionList().size() <= index || index < 0) {
            return "";
        }
        return sectionAdapter.getSectionList().get(index);
    }
}
