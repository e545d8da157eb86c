package com.huawei.hicontacts.widget;

import java.util.List;

/**
 * Merges the entries of a list that stand for the same thing (the same number written twice, in
 * two raw contacts), keeping the first one.
 */
public final class Collapser {
    private Collapser() {
    }

    /**
     * An entry that can absorb an equal one.
     *
     * @param <T> the entry type
     */
    public interface Collapsible<T> {
        /** Merges the other entry into this one; true when it did. */
        boolean collapseWith(T other);

        /** Whether the other entry stands for the same thing. */
        boolean shouldCollapseWith(T other);
    }

    /**
     * Merges equal entries of the list in place: each entry absorbs the later entries equal to it,
     * which are removed.
     *
     * @param isFlag a flag of the callers that the merge does not use
     */
    public static <T extends Collapsible<T>> void collapseList(List<T> list, boolean isFlag) {
        if (list == null || list.size() < 2) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            T entry = list.get(i);
            if (entry == null) {
                continue;
            }
            for (int j = list.size() - 1; j > i; j--) {
                T other = list.get(j);
                if (other != null && entry.shouldCollapseWith(other)) {
                    entry.collapseWith(other);
                    list.remove(j);
                }
            }
        }
    }
}
