package com.huawei.search.data.model;

import com.huawei.search.base.common.SearchCategoryType;

/**
 * Global search result model
 */
public class GlobalSearchResultModel<T> {
    /**
     * Single type max display number
     */
    public static final int SINGLE_TYPE_MAX_NUM = 3;

    /**
     * Base holder for one result category; subclasses replace data with a trimmed list and set the
     * more flag.
     */
    private SearchCategoryType mDataType;

    private T mData;

    private String mQuery;

    /**
     * Defaults to false when no subclass sets it.
     */
    private boolean mIsMore;

    /**
     * Stays -1 unless a subclass sets it; only the contact result sets it.
     */
    private int mContactUnderLineSkipIndex = -1;

    /**
     * GlobalSearchResultModel constructor
     *
     * @param dataType data type
     * @param data data
     * @param query query
     */
    public GlobalSearchResultModel(SearchCategoryType dataType, T data, String query) {
        this.mDataType = dataType;
        this.mData = data;
        this.mQuery = query;
    }

    /**
     * get ContactUnderLine skip index
     *
     * @return contact under line skip index
     */
    public int getContactUnderLineSkipIndex() {
        return mContactUnderLineSkipIndex;
    }

    /**
     * Get data
     *
     * @return data
     */
    public T getData() {
        return mData;
    }

    /**
     * Get data type
     *
     * @return data type
     */
    public SearchCategoryType getDataType() {
        return mDataType;
    }

    /**
     * Get more flag
     *
     * @return more flag
     */
    public boolean getIsMore() {
        return mIsMore;
    }

    /**
     * Get query
     *
     * @return query
     */
    public String getQuery() {
        return mQuery;
    }

    /**
     * Set contact under line skip index
     *
     * @param contactUnderLineSkipIndex contact under line skip index
     */
    public void setContactUnderLineSkipIndex(int contactUnderLineSkipIndex) {
        mContactUnderLineSkipIndex = contactUnderLineSkipIndex;
    }

    /**
     * Set data
     *
     * @param data data
     */
    public void setData(T data) {
        mData = data;
    }

    /**
     * Set more
     *
     * @param isMore more flag
     */
    public void setMore(boolean isMore) {
        mIsMore = isMore;
    }
}
