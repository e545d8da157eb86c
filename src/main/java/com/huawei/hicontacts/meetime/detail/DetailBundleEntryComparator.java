package com.huawei.hicontacts.meetime.detail;

import java.util.Comparator;

/**
 * Comparator for detail bundle entries
 */
public class DetailBundleEntryComparator implements Comparator<ProfileSortData> {
    private static final int EQUAL = 0;
    private static final int LESS = -1;
    private static final int GREATER_THAN = 1;

    /**
     * Implements the interface Comparator<ProfileSortData> to compare two bundle entries.
     * Null entries are sorted last and private entries first, the rest by device type.
     *
     * @param lhs Bundle Entry
     * @param rhs Bundle Entry
     * @return 0 if both are null, a negative value if lhs comes first, otherwise a positive value
     */
    @Override
    public int compare(ProfileSortData lhs, ProfileSortData rhs) {
        if (lhs == null && rhs == null) {
            return EQUAL;
        }
        if (lhs == null) {
            return GREATER_THAN;
        }
        if (rhs == null) {
            return LESS;
        }

        // A private entry sorts before a non-private one; entries of the same kind fall through to device type.
        if (lhs.isPrivate() != rhs.isPrivate()) {
            return lhs.isPrivate() ? LESS : GREATER_THAN;
        }
        // Ascending by device type, e.g. types 2 and 5 give -3, so the type-2 entry comes first.
        return lhs.getDeviceType() - rhs.getDeviceType();
    }
}
