/*
 * Holds the fields shared by chat search list entries: the message id, address, date and its
 * title, content type, and a view type that marks the entry as either a date header row or a
 * result row.
 */
package com.huawei.message.setting.search.model;

/**
 * Chat Search Base Item, includes common properties.
 */
public class ChatSearchBaseItem {
    /**
     * View type for a date header row; isDateType returns true only for this value.
     */
    public static final int VIEW_TYPE_DATE = 0;

    public static final int VIEW_TYPE_RESULT = 1;

    private long searchMessageId;

    private String address;

    private String dateTitle;

    private long date;

    /**
     * Either VIEW_TYPE_DATE or VIEW_TYPE_RESULT. As an int field it starts at 0, so an item whose
     * view type is never set reads as a date header.
     */
    private int itemViewType;

    private int contentType;

    public boolean isDateType() {
        return itemViewType == VIEW_TYPE_DATE;
    }

    public String getAddress() {
        return address;
    }

    public int getContentType() {
        return contentType;
    }

    public long getDate() {
        return date;
    }

    public String getDateTitle() {
        return dateTitle;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public long getSearchMessageId() {
        return searchMessageId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDateTitle(String dateTitle) {
        this.dateTitle = dateTitle;
    }

    public void setItemViewType(int viewType) {
        this.itemViewType = viewType;
    }

    public void setSearchMessageId(long searchMessageId) {
        this.searchMessageId = searchMessageId;
    }
}
