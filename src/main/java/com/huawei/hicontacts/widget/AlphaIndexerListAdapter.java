package com.huawei.hicontacts.widget;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.util.Arrays;
import java.util.Optional;

/**
 * A list adapter whose rows fall into alphabetic sections (A, B, ... #): it answers the section of
 * a row and the first row of a section for the alpha index bar and the pinned section header.
 */
public abstract class AlphaIndexerListAdapter extends BaseAdapter implements SectionIndexer {
    protected final Context mContext;

    private String[] mSections = new String[0];
    /** First row of each section. */
    private int[] mPositions = new int[0];
    private int mCount;

    /**
     * Where a row stands in its section.
     */
    public static final class Placement {
        private final String mSectionHeader;

        Placement(String sectionHeader) {
            mSectionHeader = sectionHeader;
        }

        /** The section's title for its first row, else null. */
        public String getSectionHeader() {
            return mSectionHeader;
        }
    }

    public AlphaIndexerListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Sets the sections: their titles and how many rows each has, in list order.
     */
    public void setIndexer(String[] sections, int[] counts) {
        if (sections == null || counts == null || sections.length != counts.length) {
            setIndexer(null);
            return;
        }
        mSections = sections.clone();
        mPositions = new int[counts.length];
        int position = 0;
        for (int i = 0; i < counts.length; i++) {
            mPositions[i] = position;
            position += counts[i];
        }
        mCount = position;
    }

    /**
     * Sets the sections from another indexer; null removes them.
     */
    public void setIndexer(SectionIndexer indexer) {
        if (indexer == null) {
            mSections = new String[0];
            mPositions = new int[0];
            mCount = 0;
            return;
        }
        Object[] sections = indexer.getSections();
        int length = sections == null ? 0 : sections.length;
        mSections = new String[length];
        mPositions = new int[length];
        for (int i = 0; i < length; i++) {
            mSections[i] = String.valueOf(sections[i]);
            mPositions[i] = indexer.getPositionForSection(i);
        }
        mCount = Integer.MAX_VALUE;
    }

    @Override
    public Object[] getSections() {
        return mSections.clone();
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
        if (position < 0 || position >= mCount || mPositions.length == 0) {
            return -1;
        }
        int index = Arrays.binarySearch(mPositions, position);
        // Sections without rows share a start position: take the last of them, the one the row is in.
        if (index >= 0) {
            while (index + 1 < mPositions.length && mPositions[index + 1] == position) {
                index++;
            }
            return index;
        }
        return -index - 2;
    }

    /**
     * The title of the section the row is in.
     */
    public Optional<String> getSectionHeader(int position) {
        int section = getSectionForPosition(position);
        return section < 0 ? Optional.empty() : Optional.ofNullable(mSections[section]);
    }

    /**
     * The title of the row's section (the pinned header's over the rows, the row's sub title).
     */
    public Optional<String> getGroupSectionHeader(int position) {
        int section = getSectionForPosition(position);
        if (section < 0) {
            return Optional.empty();
        }
        return Optional.ofNullable(mSections[section]);
    }

    /**
     * Where the row stands in its section.
     */
    public Placement getItemPlacementInSection(int position) {
        int section = getSectionForPosition(position);
        if (section < 0) {
            return new Placement(null);
        }
        boolean isFirst = getPositionForSection(section) == position;
        return new Placement(isFirst ? mSections[section] : null);
    }
}
