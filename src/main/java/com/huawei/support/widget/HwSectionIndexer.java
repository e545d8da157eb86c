package com.huawei.support.widget;

import android.widget.SectionIndexer;

import java.util.Arrays;

/**
 * Section indexer over rows sorted by section: the sections' labels and how many rows each has.
 */
public class HwSectionIndexer implements SectionIndexer {
    private final String[] mSections;

    private final int[] mPositions;

    private final int mCount;

    /**
     * Makes the index.
     *
     * @param sections the labels, in row order
     * @param counts the number of rows of each label
     */
    public HwSectionIndexer(String[] sections, int[] counts) {
        if (sections == null || counts == null || sections.length != counts.length) {
            throw new IllegalArgumentException("sections and counts must have the same length");
        }
        mSections = sections;
        mPositions = new int[counts.length];
        int position = 0;
        for (int i = 0; i < counts.length; i++) {
            mPositions[i] = position;
            position += counts[i];
        }
        mCount = position;
    }

    @Override
    public Object[] getSections() {
        return mSections;
    }

    @Override
    public int getPositionForSection(int section) {
        if (section < 0 || section >= mSections.length) {
            return -1;
        }
        return mPositions[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= mCount) {
            return -1;
        }
        int index = Arrays.binarySearch(mPositions, position);
        // with empty sections several start at one position: the last of them holds the row
        if (index >= 0) {
            while (index + 1 < mPositions.length && mPositions[index + 1] == position) {
                index++;
            }
            return index;
        }
        return -index - 2;
    }
}
