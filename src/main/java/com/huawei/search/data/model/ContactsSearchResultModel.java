package com.huawei.search.data.model;

/**
 * View data model of a contacts search result
 */
public class ContactsSearchResultModel<T> {
    /**
     * A plain holder; all values come from the constructor or setters, with no checks or copying.
     */
    private int mDataType;

    private T mData;

    private boolean mIsHaveDivider;

    private int mMimeTypeId;

    /**
     * The data object is stored by reference, not copied, so later changes to it show through this
     * model.
     */
    public ContactsSearchResultModel(int dataType, T data, int mimeTypeId, boolean isHaveDivider) {
        mDataType = dataType;
        mData = data;
        mMimeTypeId = mimeTypeId;
        mIsHaveDivider = isHaveDivider;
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
    public int getDataType() {
        return mDataType;
    }

    /**
     * Get mime type id
     *
     * @return mime type id
     */
    public int getMimeTypeId() {
        return mMimeTypeId;
    }

    /**
     * Judge result has divider
     *
     * @return judge result
     */
    public boolean isHaveDivider() {
        return mIsHaveDivider;
    }

    /**
     * Set mData
     *
     * @param data data
     */
    public void setData(T data) {
        mData = data;
    }

    /**
     * Set mDataType
     *
     * @param dataType data type
     */
    public void setDataType(int dataType) {
        mDataType = dataType;
    }

    /**
     * Set isHaveDivider
     *
     * @param isHaveDivider contain divider flag
     */
    public void setIsHaveDivider(boolean isHaveDivider) {
        mIsHaveDivider = isHaveDivider;
    }

    /**
     * Set mime type id
     *
     * @param mimeTypeId mime type id
     */
    public void setMimeTypeId(int mimeTypeId) {
        mMimeTypeId = mimeTypeId;
    }
}
