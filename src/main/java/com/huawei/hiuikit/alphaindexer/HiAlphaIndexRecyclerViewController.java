/*
 * Keeps an alphabetical index bar and a RecyclerView with a LinearLayoutManager in step, using
 * HiAlphaIndexViewHelper to map between section indexes and list positions. Scrolling updates the
 * bar's overlay to the section of the first visible item. Tapping a bar entry scrolls that
 * section's first item to the top of the list. The constructor reads the list's adapter and layout
 * manager once. Nothing reacts until setOnListen registers both listeners, and mHeaderViewCount
 * offsets header rows that sit before the indexed items.
 */
package com.huawei.hiuikit.alphaindexer;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;

import java.util.List;

public class HiAlphaIndexRecyclerViewController {
    private static final String TAG = "HiAlphaIndexRecyclerViewController";
    private static final int INVALID_VALUE = -1;
    private HiAlphaIndexerListView mAlphaView;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private HiAlphaIndexViewHelper mAlphaIndexHelper;
    private LinearLayoutManager mLayoutManager;
    private int mHeaderViewCount = 0;
    private int mClickedBarPosition = 0;
    /**
     * On every scroll, redraws the bar and sets the overlay to the section of the first visible
     * item.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            mAlphaView.invalidate();
            int firstItemPosition = mLayoutManager.findFirstVisibleItemPosition();
            // Header rows count as helper position 0; other rows drop the header count, so with 2
            // headers adapter position 5 becomes helper position 3.
            if(firstItemPosition < mHeaderViewCount) {
                firstItemPosition = 0;
            } else {
        firstItemPosition = firstItemPosition - mHeaderViewCount;
      }
            int sect = mAlphaIndexHelper.getSectionForPosition(firstItemPosition);
            // Returns "" when the helper gives a section index outside its list.
            String bestMathStr = getCurrentSection(sect);
            mAlphaView.setOverLayInfo(bestMathStr);
        }
    };

    /**
     * Resolves a tapped bar entry to a section and scrolls to it, or handles an entry that
     * switches indexers.
     */
    private HiAlphaIndexerListView.OnItemClickListener mOnItemClickListener = new HiAlphaIndexerListView.OnItemClickListener() {
        @Override
        public void onItemClick(String str, int position) {
            if (str == null) {
                return;
            }
            List<String> sections = mAlphaIndexHelper.getSections();
            int sectionSize = sections.size();
            String matchStr = null;
            // The default is not used, because when a match is found matchPos is set to the
            // section index i.
            int matchPos = position;
            for (int i = 0; i < sectionSize; i++) {
                // equalsChar gets the bar position as well as both strings, so a match may depend
                // on where on the bar the tap was.
                if (mAlphaView.equalsChar(str, sections.get(i), position)) {
                    matchStr = sections.get(i);
                    matchPos = i;
                    break;
                }
            }

            if (matchStr != null) {
                // Stored so onValidSectionClicked can pass the tapped bar position to the overlay.
                mClickedBarPosition = position;
                onValidSectionClicked(matchPos, matchStr);
                return;
            } else if (mAlphaView.needSwitchIndexer(position)) {
                if (mAlphaView.isNativeIndexerShow()) {
                    topScrollToPosition(mAdapter.getItemCount() - 1);
                } else {
                    topScrollToPosition(0);
                }
            } else {
        LogUtils.error(TAG, "onItemClick Nothing's done here");
      }
            // After a tap with no matching section, the overlay is rebuilt from whatever item is
            // now first visible.
            int firstItemPosition = mLayoutManager.findFirstVisibleItemPosition();
            if(firstItemPosition < mHeaderViewCount) {
                firstItemPosition = 0;
            } else {
        firstItemPosition = firstItemPosition - mHeaderViewCount;
      }
            int sect = mAlphaIndexHelper.getSectionForPosition(firstItemPosition);
            String bestMathStr = getCurrentSection(sect);
            mAlphaView.setOverLayInfo(position, bestMathStr);
        }
    };

    private String getCurrentSection(int sect) {
        return mAlphaIndexHelper.getSections().size() > sect && sect >= 0 ? mAlphaIndexHelper.getSections().get(sect) : "";
    }

    public HiAlphaIndexRecyclerViewController(@NonNull HiAlphaIndexerListView alphaView, @NonNull RecyclerView recyclerView,
                                              @NonNull HiAlphaIndexViewHelper alphaIndexHelper) {
        init(alphaView, recyclerView, alphaIndexHelper);
    }

    private void init(HiAlphaIndexerListView alphaView, RecyclerView recyclerView, HiAlphaIndexViewHelper alphaIndexHelper) {
        mAlphaView = alphaView;
        mRecyclerView = recyclerView;
        mAdapter = recyclerView.getAdapter();
        mAlphaIndexHelper = alphaIndexHelper;
        mAlphaView.setViewAttachTo(mRecyclerView, mAlphaIndexHelper);
        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            mLayoutManager = (LinearLayoutManager) manager;
        }
        int firstItemPosition = mLayoutManager.findFirstVisibleItemPosition();
        int section = mAlphaIndexHelper.getSectionForPosition(firstItemPosition);
        String bestMathSection = getCurrentSection(section);
        mAlphaView.setOverLayInfo(bestMathSection);
    }

    private void onValidSectionClicked(int sect, String match) {
        mAlphaView.showPopup(match);
        // A position of INVALID_VALUE means the section has no items, so the list does not scroll.
        int postion = mAlphaIndexHelper.getPositionForSection(sect);

        if (postion != INVALID_VALUE) {
            // Section 0 is scrolled to its raw position, leaving the header rows in place; later
            // sections add mHeaderViewCount to turn the helper position into an adapter position.
            if (sect == 0) {
                topScrollToPosition(postion);
            } else {
        topScrollToPosition(postion + mHeaderViewCount);
      }
        }
        // 如果滑动到能看到的底部 要修正positon ui显示
        int visualItemCount = mLayoutManager.findLastVisibleItemPosition() - mLayoutManager.findFirstVisibleItemPosition() + 1;
        // A section that starts too near the end cannot reach the top. With 50 items, no headers,
        // 10 visible and a section starting at 45, 45+10 > 50, so the overlay shows the section
        // name of item 40.
        if (postion + visualItemCount > mAdapter.getItemCount() - mHeaderViewCount) {
            int correctPos = mAdapter.getItemCount() - visualItemCount - mHeaderViewCount;
            // Clamped to 0 when fewer items exist than fit on screen.
            correctPos = correctPos < 0 ? 0 : correctPos;
            match = mAlphaIndexHelper.getSectionNameForPosition(correctPos);
        }

        mAlphaView.setOverLayInfo(mClickedBarPosition, match);
    }

    private void topScrollToPosition(int position) {
        // An offset of 0 aligns the item with the top edge of the list.
        mLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    public void setHeaderViewCount(int headerViewCount) {
        mHeaderViewCount = headerViewCount;
    }

    public void setOnListen() {
        // Both listeners read fields set in init, so this must follow construction.
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        mAlphaView.setOnItemClickListener(mOnItemClickListener);
    }
}
