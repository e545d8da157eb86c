package com.huawei.himsg.selector.base;

/**
 * adapter status call back
 */
public interface BaseSelectedAdapterListener {

    /**
     * called when the search view is reset while it has no focus
     */
    void clearIm();

    /**
     * called when the focus of the search view changes
     */
    void onSearchFocusChange(boolean hasFocus);

    /**
     * when search text change, turn it on
     */
    void onSearchTextChange(String newText);

    /**
     * when you click item which is not search bar
     *
     * @param key the key need to return
     */
    void onSelectedItemClicked(String key);
}
