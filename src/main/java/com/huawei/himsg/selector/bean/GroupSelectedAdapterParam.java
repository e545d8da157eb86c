/*
 * Adds a list of group types, empty by default, to the selected adapter parameters; getGroupTypes
 * returns the stored list itself.
 */
package com.huawei.himsg.selector.bean;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class GroupSelectedAdapterParam extends BaseSelectedAdapterParam {

    @NonNull
    protected List<Integer> mGroupTypes = new ArrayList<>();

    @NonNull
    public List<Integer> getGroupTypes() {
        return mGroupTypes;
    }

    public void setGroupTypes(@NonNull List<Integer> groupTypes) {
        mGroupTypes = groupTypes;
    }
}
