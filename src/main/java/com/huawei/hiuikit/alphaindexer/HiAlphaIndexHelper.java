/*
 * Sorts items into the current locale's alphabet sections and keeps four parallel lists: the
 * sorted items, each item's section label, the distinct labels in order, and the first position of
 * each section. updateData rebuilds all four and then notifies the listener. Queries read only
 * these lists and return 0, null, false or "" for positions out of range.
 */
package com.huawei.hiuikit.alphaindexer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sorts the items of a list into the alphabet sections of their titles, letters first and the
 * "#" section last, and answers the section questions of the list and its index bar.
 *
 * @param <T> the items
 */
public class HiAlphaIndexHelper<T extends HiAlphaIndexBean> implements HiAlphaIndexViewHelper {
    private static final String OTHER_SECTION = "#";

    private final HiAlphaIndexListener mListener;

    private List<T> mItems = new ArrayList<>();

    private List<String> mItemSections = new ArrayList<>();

    private List<String> mSections = new ArrayList<>();

    private List<Integer> mSectionStarts = new ArrayList<>();

    public HiAlphaIndexHelper(HiAlphaIndexListener listener) {
        mListener = listener;
    }

    /**
     * Sorts new items into sections and tells the list.
     *
     * @param items the items
     */
    public void updateData(List<T> items) {
        HiSectionLocaleUtils locale = HiSectionLocaleUtils.getInstance();
        // The input is copied, so the caller's list is not reordered; a null list gives empty
        // sections, and null items are kept.
        List<T> sorted = new ArrayList<>(items == null ? Collections.emptyList() : items);
        List<Object[]> pairs = new ArrayList<>();
        for (T item : sorted) {
            // A null item or title is treated as the empty string, which falls in the bucket
            // before the letters, labelled "#".
            String title = item == null || item.getAlphaTitle() == null ? "" : item.getAlphaTitle();
            String label = locale.getBucketLabel(locale.getBucketIndex(title));
            pairs.add(new Object[] {item, label, title});
        }
        // "#" always goes after every other label; otherwise items order by label, then by title
        // ignoring case. For example, labels B, #, A sort to A, B, #.
        pairs.sort((first, second) -> {
            String firstLabel = (String) first[1];
            String secondLabel = (String) second[1];
            boolean isFirstOther = OTHER_SECTION.equals(firstLabel);
            boolean isSecondOther = OTHER_SECTION.equals(secondLabel);
            if (isFirstOther != isSecondOther) {
                return isFirstOther ? 1 : -1;
            }
            int result = firstLabel.compareTo(secondLabel);
            return result != 0 ? result : ((String) first[2]).compareToIgnoreCase((String) second[2]);
        });
        List<T> newItems = new ArrayList<>();
        List<String> itemSections = new ArrayList<>();
        List<String> sections = new ArrayList<>();
        List<Integer> starts = new ArrayList<>();
        for (Object[] pair : pairs) {
            @SuppressWarnings("unchecked")
            T item = (T) pair[0];
            String label = (String) pair[1];
            // Sorting puts equal labels side by side, so a section starts wherever the label
            // changes: labels A, A, B, # give sections A, B, # with starts 0, 2, 3.
            if (sections.isEmpty() || !sections.get(sections.size() - 1).equals(label)) {
                sections.add(label);
                starts.add(newItems.size());
            }
            newItems.add(item);
            itemSections.add(label);
        }
        // All four lists are replaced before the listener is told, so it reads the new sections.
        mItems = newItems;
        mItemSections = itemSections;
        mSections = sections;
        mSectionStarts = starts;
        if (mListener != null) {
            mListener.onIndexingCompleted();
        }
    }

    public T getItem(int position) {
        return isValidItemPosition(position) ? mItems.get(position) : null;
    }

    public boolean isValidItemPosition(int position) {
        return position >= 0 && position < mItems.size();
    }

    public boolean isFirstInSection(int position) {
        return isValidItemPosition(position) && (position == 0
            || !mItemSections.get(position).equals(mItemSections.get(position - 1)));
    }

    public boolean isLastInSection(int position) {
        return isValidItemPosition(position) && (position == mItems.size() - 1
            || !mItemSections.get(position).equals(mItemSections.get(position + 1)));
    }

    @Override
    public List<String> getSections() {
        // A copy is returned, so callers cannot change the helper's sections.
        return new ArrayList<>(mSections);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (mSectionStarts.isEmpty()) {
            return 0;
        }
        // The index is clamped into range: with starts 0, 2, 3, index 5 gives 3 and index -1 gives
        // 0.
        int index = Math.max(0, Math.min(sectionIndex, mSectionStarts.size() - 1));
        return mSectionStarts.get(index);
    }

    @Override
    public int getSectionForPosition(int position) {
        if (!isValidItemPosition(position)) {
            return 0;
        }
        // indexOf finds the label's section; the max turns a -1 into 0.
        return Math.max(mSections.indexOf(mItemSections.get(position)), 0);
    }

    @Override
    public String getSectionNameForPosition(int position) {
        return isValidItemPosition(position) ? mItemSections.get(position) : "";
    }

    @Override
    public boolean isDigitLast() {
        // Matches the sort above, which always puts the "#" section last.
        return true;
    }
}
