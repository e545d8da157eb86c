package com.hihonor.android.view;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the system extension com.hihonor.android.view.HwListDeleteAnimationHelper of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class HwListDeleteAnimationHelper {
    private final List<HwPositionPair> removed = new ArrayList<>();

    public void clearRemovedItemsRecord() {
        removed.clear();
    }

    /**
     * Records that the items from first to second (inclusive) were removed.
     */
    public void recordRemovedItemRange(HwPositionPair pair) {
        if (pair != null && pair.second >= pair.first) {
            removed.add(pair);
        }
    }

    /**
     * The item count after the recorded removals, from the count before them.
     */
    public int updateItemCount(int count) {
        int result = count;
        for (HwPositionPair pair : removed) {
            result -= pair.second - pair.first + 1;
        }
        return Math.max(result, 0);
    }

    /**
     * Where an item now is: moved up (direction &lt; 0, from old to new) or down (direction &gt;= 0,
     * from new to old) by the removed items before it; -1 for an item that was removed.
     */
    public int updateItemPosition(int position, int direction) {
        int result = position;
        for (HwPositionPair pair : removed) {
            int size = pair.second - pair.first + 1;
            if (direction < 0) {
                if (position >= pair.first && position <= pair.second) {
                    return -1;
                }
                if (position > pair.second) {
                    result -= size;
                }
            } else if (result >= pair.first) {
                result += size;
            }
        }
        return result;
    }
}
