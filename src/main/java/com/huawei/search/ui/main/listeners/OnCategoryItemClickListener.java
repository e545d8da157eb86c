/*
 * Declares a callback that receives the search category type a user tapped.
 */
package com.huawei.search.ui.main.listeners;

import com.huawei.search.base.common.SearchCategoryType;

public interface OnCategoryItemClickListener {

    void onClick(SearchCategoryType categoryType);
}
