/*
 * Base adapter that groups a list of maps into labelled sections keyed on one column and keeps the
 * list in the same order as the sections. buildIndex counts rows per label through
 * HwSectionLocaleUtils and sorts the labels with compareLabels. It builds an HwSectionIndexer from
 * the labels and counts, then sorts the rows with compareItems so row order agrees with section
 * order. The constructor runs buildIndex once, and labelMap carries each key's label from the
 * counting step to the row sort. Subclasses supply the remaining adapter methods.
 */
package com.huawei.caasservice.hicontacts;

import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.huawei.support.utils.HwSectionLocaleUtils;
import com.huawei.support.widget.HwAlphaIndexerListView;
import com.huawei.support.widget.HwSectionIndexer;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public abstract class SectionIndexAdapter extends BaseAdapter {
    public HwSectionIndexer sectionIndexer;
    /**
     * When true, "#" sorts after every other non-empty label; empty labels sort last either way.
     */
    public boolean hashAtEnd;
    public String columnKey;
    /**
     * Maps each row's key string to its section label. countLabel fills it during buildIndex, and
     * compareItems reads it, so it must be filled before rows are sorted.
     */
    public Map<String, String> labelMap = new HashMap<>(16);
    public List<? extends Map<String, ?>> dataList;
    public HwAlphaIndexerListView alphaIndexerListView;
    /**
     * Guards the in-place sort of dataList.
     */
    public final Object lock = new Object();
    public final Collator collator = Collator.getInstance();

    public SectionIndexAdapter(String columnKey) {
        this(new ArrayList<>(), columnKey, false);
    }

    public SectionIndexAdapter(List<? extends Map<String, ?>> dataList, String columnKey, boolean hashAtEnd) {
        this.dataList = dataList;
        this.columnKey = columnKey;
        this.hashAtEnd = hashAtEnd;
        buildIndex();
    }

    public int sectionForPosition(int location) {
        return this.sectionIndexer.getSectionForPosition(location);
    }

    /**
     * Returns a new copy on each call, or an empty list when the indexer's sections are not a
     * String array.
     */
    public List<String> getSectionList() {
        Object object = this.sectionIndexer.getSections();
        if (object instanceof String[]) {
            return new ArrayList<>(Arrays.asList((String[]) object));
        }
        return new ArrayList<>();
    }

    /**
     * Equal labels tie, an empty label goes last, with hashAtEnd "#" goes after the rest, and
     * other labels follow the default-locale Collator. For example with hashAtEnd, sorting ["#",
     * "", "B", "A"] gives A, B, #, "".
     */
    public final int compareLabels(String list, String label) {
        if (Objects.equals(list, label)) {
            return 0;
        }
        if ("".equals(list)) {
            return 1;
        }
        if ("".equals(label)) {
            return -1;
        }
        if (this.hashAtEnd) {
            if ("#".equals(list)) {
                return 1;
            }
            if ("#".equals(label)) {
                return -1;
            }
        }
        return this.collator.compare(list, label);
    }

    public SectionIndexAdapter setAlphaIndexerListView(HwAlphaIndexerListView alphaIndexerListView) {
        this.alphaIndexerListView = alphaIndexerListView;
        return this;
    }

    public final void buildIndex() {
        // The cast holds because buildSectionCounts builds a LinkedHashMap.
        LinkedHashMap<String, Integer> sections = (LinkedHashMap<String, Integer>) buildSectionCounts();
        Set<String> labelSet = sections.keySet();
        String[] labels = labelSet.toArray(new String[0]);
        // Counts are looked up after sorting so labelCounts[i] belongs to labels[i]; counts {B:2,
        // A:3} give labels [A, B] and counts [3, 2].
        Arrays.sort(labels, this::compareLabels);
        int[] labelCounts = new int[labels.length];
        for (int i = 0; i < labels.length; i++) {
            labelCounts[i] = sections.get(labels[i]);
        }
        this.sectionIndexer = new HwSectionIndexer(labels, labelCounts);
        // 构建完索引后按section对数据排序，使数据顺序与分区顺序一致
        sortItems();
    }

    private void countLabel(HwSectionLocaleUtils sectionLocaleUtils, Map<String, Integer> sections,
    Map<String, ?> item) {
        // A null or missing column value becomes "", which gets the empty label instead of a
        // locale label.
        String itemString = item.get(this.columnKey) == null ? "" : String.valueOf(item.get(this.columnKey));
        String label =
                TextUtils.isEmpty(itemString) ? "" : sectionLocaleUtils.getLabel(itemString);
        this.labelMap.put(itemString, label);
        // The first occurrence of a label starts at 1, and each later row adds one.
        if (sections.containsKey(label)) {
            sections.put(label, sections.get(label) + 1);
        } else {
            sections.put(label, 1);
        }
    }

    /**
     * Orders rows by section label with the same rules as compareLabels, then by the Collator on
     * the raw key strings within a section. The row sequence therefore matches the section counts
     * given to the indexer.
     */
    private int compareItems(Map<String, ?> list, Map<String, ?> label) {
        String key1 = list.get(this.columnKey) == null ? "" : list.get(this.columnKey).toString();
        String key2 = label.get(this.columnKey) == null ? "" : label.get(this.columnKey).toString();
        String section1 = labelMap.get(key1);
        String section2 = labelMap.get(key2);
        int keyResult = 0;
        boolean isListIsEmpty = "".equals(section1);
        boolean isLabelIsEmpty = "".equals(section2);
        if (Objects.equals(section1, section2)) {
            keyResult = 0;
        } else if (isListIsEmpty) {
            keyResult = 1;
        } else if (isLabelIsEmpty) {
            keyResult = -1;
        } else {
            if (this.hashAtEnd) {
                if ("#".equals(section1)) {
                    keyResult = 1;
                } else if ("#".equals(section2)) {
                    keyResult = -1;
                } else {
                    keyResult = this.collator.compare(section1, section2);
                }
            } else {
                keyResult = this.collator.compare(section1, section2);
            }
        }
        // Only rows in the same section fall through to the raw-key comparison.
        if (keyResult == 0) {
            keyResult = this.collator.compare(key1, key2);
        }
        return keyResult;
    }

    public final Map<String, Integer> buildSectionCounts() {
        HwSectionLocaleUtils sectionLocaleUtils = HwSectionLocaleUtils.getInstance();
        Map<String, Integer> sections = new LinkedHashMap<>(16);
        this.dataList.forEach(item -> countLabel(sectionLocaleUtils, sections, item));
        return sections;
    }

    public final void sortItems() {
        synchronized (lock) {
            // Sorts in place, so callers holding dataList see the new order.
            this.dataList.sort(this::compareItems);
        }
        // Notifies the base adapter directly after the sort.
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.dataList.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
