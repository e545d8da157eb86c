package com.huawei.hiuikit.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class ArrayListUtils {

    // Put each non-null object of the array into a list, then makes that list unmodifiable.
    public static List toUnmodifiableList(Object[] asObjectArray) {
        // Any null element throws NullPointerException partway through; no partially built list is
        // returned. A null array throws as well. An empty array gives an empty list.
        ArrayList asArrayList = new ArrayList(asObjectArray.length);
        for(Object item : asObjectArray) {
            Objects.requireNonNull(item);
            asArrayList.add(item);
        }

        List asUnmodifiableList = Collections.unmodifiableList(asArrayList);
        return asUnmodifiableList;
    }
}
