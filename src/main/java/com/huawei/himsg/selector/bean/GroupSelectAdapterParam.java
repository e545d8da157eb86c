/*
 * Adds a list of group types and a group-space flag to the select adapter parameters. The list
 * starts empty, and its getter returns the stored list, so changes made through that list reach
 * this object.
 */
package com.huawei.himsg.selector.bean;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class GroupSelectAdapterParam extends BaseSelectAdapterParam {

    @NonNull
    protected List<Integer> mGroupTypes = new ArrayList<>();

    protected boolean mIsFromGroupSpace;

    @NonNull
    public List<Integer> getGroupTypes() {
        return mGroupTypes;
    }

    public boolean isFromGroupSpace() {
        return mIsFromGroupSpace;
    }

    public void setGroupTypes(@NonNull List<Integer> groupTypes) {
        mGroupTypes = groupTypes;
    }

    public void setIsFromGroupSpace(boolean fromGroupSpace) {
        mIsFromGroupSpace = fromGroupSpace;
    }
}
