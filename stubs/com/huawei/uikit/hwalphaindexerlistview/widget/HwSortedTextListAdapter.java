/*
 * Stand-in for com.huawei.uikit.hwalphaindexerlistview.widget.HwSortedTextListAdapter (maker's UI widget library), which no registry serves:
 * a plain BaseAdapter with the members the app calls.
 */
package com.huawei.uikit.hwalphaindexerlistview.widget;

import android.content.Context;
import android.widget.SectionIndexer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
public abstract class HwSortedTextListAdapter extends android.widget.BaseAdapter implements SectionIndexer {
    private final Context mContext;

    private final List<Map<String, String>> mData;

    private final String mSortKey;

    /**
     * A list of maps sorted by the text under one key, with a section per first letter.
     *
     * @param context Context
     * @param resource item layout, or 0
     * @param data the items
     * @param sortKey key of the text the items are sorted by
     */
    public HwSortedTextListAdapter(Context context, int resource, List<Map<String, String>> data, String sortKey) {
        mContext = context;
        mData = data != null ? data : new ArrayList<>();
        mSortKey = sortKey;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The section of an item: the first letter of its sort text, upper case.
     *
     * @param position the item
     * @return the letter, or "#"
     */
    public CharSequence getSectionNameForPosition(int position) {
        if (position < 0 || position >= mData.size()) {
            return "#";
        }
        String text = mData.get(position).get(mSortKey);
        if (text == null || text.isEmpty() || !Character.isLetter(text.charAt(0))) {
            return "#";
        }
        return text.substring(0, 1).toUpperCase(Locale.ROOT);
    }

    @Override
    public Object[] getSections() {
        List<String> sections = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            String name = getSectionNameForPosition(i).toString();
            if (!sections.contains(name)) {
                sections.add(name);
            }
        }
        return sections.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        Object[] sections = getSections();
        if (sectionIndex < 0 || sectionIndex >= sections.length) {
            return 0;
        }
        for (int i = 0; i < mData.size(); i++) {
            if (getSectionNameForPosition(i).toString().equals(sections[sectionIndex])) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        Object[] sections = getSections();
        String name = getSectionNameForPosition(position).toString();
        for (int i = 0; i < sections.length; i++) {
            if (sections[i].equals(name)) {
                return i;
            }
        }
        return 0;
    }
}
