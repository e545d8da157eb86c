package com.huawei.base.utils;

import androidx.collection.LongSparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Included static methods operates with Collection.
 *
 */
public final class CollectionHelper {
    private static final String TAG = "CollectionHelper";

    private CollectionHelper() {
    }

    /**
     * Judge the SparseArray is empty or not
     *
     * @param longSparseArray SparseArray array to be judged
     * @return true if SparseArray is empty, false otherwise
     */
    public static boolean isEmpty(LongSparseArray longSparseArray) {
        // Null and empty are treated alike by every isEmpty overload in this class.
        return (longSparseArray == null) || longSparseArray.isEmpty();
    }

    /**
     * Judge the list is empty or not
     *
     * @param list list to be judged
     * @return true if list is empty, false otherwise
     */
    public static boolean isEmpty(List list) {
        return (list == null) || list.isEmpty();
    }

    /**
     * Judge the map is empty or not
     *
     * @param map map to be judged
     * @return true if map is empty, false otherwise
     */
    public static boolean isEmpty(Map map) {
        return (map == null) || map.isEmpty();
    }

    /**
     * Judge the set is empty or not
     *
     * @param set set to be judged
     * @return true if set is empty, false otherwise
     */
    public static boolean isEmpty(Set set) {
        return (set == null) || set.isEmpty();
    }

    /**
     * Judge the array is empty or not
     *
     * @param <T>   the type of the array elements
     * @param array array to be judged
     * @return true if array is empty, false otherwise
     */
    public static <T> boolean isEmpty(T[] array) {
        return (array == null) || (array.length == 0);
    }

    /**
     * Get item of the collection by index
     *
     * @param list  list which want to be get the value
     * @param index the position of the value in the list
     * @param <T>   the type of the list elements
     * @return Optional<T> the value at the index if exist
     */
    public static <T> Optional<T> getValueFromList(List<T> list, int index) {
        // Out-of-range or negative indexes give an empty Optional instead of throwing, and so does
        // a null element stored at a valid index.
        return (CollectionHelper.isEmpty(list) || (index < 0) || (index >= list.size()))
                ? Optional.empty() : Optional.ofNullable(list.get(index));
    }

    /**
     * Split the list to sub-list of a specific size.
     *
     * @param oldList list before splitting
     * @param size    size of sub-list after splitting
     * @param <T>     the type of the list elements
     * @return List<List < T>> list after splitting
     */
    public static <T> List<List<T>> splitList(List<T> oldList, int size) {
        // A non-positive size would make the chunk count below meaningless or divide by zero, so
        // it returns an immutable empty list instead.
        if (size <= 0 || oldList == null || oldList.size() == 0) {
            return Collections.emptyList();
        }

        int length = oldList.size();
        // Calculate the length of output list first
        int num = (length + size - 1) / size;

        // Sized to the exact number of chunks so the list never grows.
        List<List<T>> list = new ArrayList<>(num);

        for (int i = 0; i < num; i++) {
            int fromIndex = i * size;
            // The last chunk is clipped to length. With length 10 and size 3, the ranges are
            // [0,3), [3,6), [6,9) and [9,10).
            int toIndex = MathUtils.min((i + 1) * size, length);
            if (fromIndex <= toIndex && toIndex <= length) {
                // subList returns views backed by oldList, not copies; structurally changing
                // oldList afterward invalidates every chunk.
                list.add(oldList.subList(fromIndex, toIndex));
            }
        }
        return list;
    }
}
