package com.huawei.hicontacts.meetime.detail;

import com.huawei.hicontacts.detail.ContactDetailEntry;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders detail view entries for display: non-null before null, private device first, then device
 * type.
 */
public class DetailViewEntryComparator implements Comparator<ContactDetailEntry.DetailViewEntry>,
                                                            Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Implements the interface Comparator<DetailViewEntry> to order the list of DetailViewEntries.
     * Null entries are sorted last and private device entries first, the rest by device type.
     *
     * @param lhs first DetailViewEntry instance to compare
     * @param rhs second DetailViewEntry instance to be compared with
     * @return 0 if both are null, a negative value if lhs comes first, otherwise a positive value
     */
    @Override
    public int compare(ContactDetailEntry.DetailViewEntry lhs, ContactDetailEntry.DetailViewEntry rhs) {
        if (lhs == null && rhs == null) {
            return 0;
        }
        if (lhs == null) {
            return 1;
        }
        if (rhs == null) {
            return -1;
        }

        // Private device entries come first; entries with the same private state fall through to
        // device type.
        boolean isLhsPrivate = lhs.getIsPrivateDevice();
        boolean isRhsPrivate = rhs.getIsPrivateDevice();
        if (isLhsPrivate != isRhsPrivate) {
            return isLhsPrivate ? -1 : 1;
        }
        // Ascending device type; equal types give 0, so their order depends on the sort used.
        return lhs.getDeviceType() - rhs.getDeviceType();
    }
}
