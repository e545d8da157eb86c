/*
 * Holds a search category's type, icon and display name, set in the constructor and read back
 * through getters.
 */
package com.huawei.search.data.model;

import android.graphics.drawable.Drawable;

import com.huawei.search.base.common.SearchCategoryType;

/**
 * category model
 */
public class CategoryModel {
    private SearchCategoryType mType;
    private Drawable mIcon;
    private String mName;

    public CategoryModel(SearchCategoryType type, Drawable icon, String name) {
        mType = type;
        mIcon = icon;
        mName = name;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public String getName() {
        return mName;
    }

    public SearchCategoryType getType() {
        return mType;
    }

}
