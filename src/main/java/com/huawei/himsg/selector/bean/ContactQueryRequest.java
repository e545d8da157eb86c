/*
 * Mutable set of options for a contact query: the contact level, the search text, and flags for
 * allowing oneself, atomic-share and isSmcQuery queries, query-all, showing devices, and hiding
 * smart TVs or watches. Each field is read and written through its own getter and setter, with no
 * checks. The level defaults to ACCOUNT_CONTACT, the search text to null, and every flag to false.
 */
package com.huawei.himsg.selector.bean;

import androidx.annotation.NonNull;

import com.huawei.himsg.selector.contact.ContactSelector;

public class ContactQueryRequest {
    /**
     * Starts at ACCOUNT_CONTACT, so getContactLevel has a value even if setContactLevel is never
     * called.
     */
    @NonNull
    private ContactSelector.ContactLevel mContactLevel = ContactSelector.ContactLevel.ACCOUNT_CONTACT;

    /**
     * Null until setSearchText runs; the text is stored exactly as given, with no trimming or
     * check.
     */
    private String mSearchText;

    private boolean isAllowMyself;

    private boolean isAtomicShareQuery;

    private boolean mIsSmartTvHide = false;

    private boolean mIsShowDevice;

    private boolean isQueryAll;

    private boolean isSmcQuery;

    private boolean isWatchHide;

    @NonNull
    public ContactSelector.ContactLevel getContactLevel() {
        return mContactLevel;
    }

    public String getSearchText() {
        return mSearchText;
    }

    public boolean isAllowMyself() {
        return isAllowMyself;
    }

    public boolean isAtomicShareQuery() {
        return isAtomicShareQuery;
    }

    public boolean isQueryAll() {
        return isQueryAll;
    }

    public boolean isShowDevice() {
        return mIsShowDevice;
    }

    public boolean isSmartTvHide() {
        return mIsSmartTvHide;
    }

    public boolean isSmcQuery() { return isSmcQuery; }

    public boolean isWatchHide() {
        return isWatchHide;
    }

    public void setAllowMyself(boolean allowMyself) {
        isAllowMyself = allowMyself;
    }

    public void setAtomicShareQuery(boolean atomicShareQuery) {
        isAtomicShareQuery = atomicShareQuery;
    }

    public void setContactLevel(@NonNull ContactSelector.ContactLevel contactLevel) {
        mContactLevel = contactLevel;
    }

    /**
     * Two setters carry an Is prefix, setIsQueryAll and setIsSmcQuery, while their getters are
     * isQueryAll and isSmcQuery.
     */
    public void setIsQueryAll(boolean queryAll) {
        isQueryAll = queryAll;
    }

    public void setIsSmcQuery(boolean isSmcQuery) {
        this.isSmcQuery = isSmcQuery;
    }

    public void setSearchText(String searchText) {
        mSearchText = searchText;
    }

    public void setShowDevice(boolean showDevice) {
        mIsShowDevice = showDevice;
    }

    public void setSmartTvHide(boolean smartTvHide) {
        mIsSmartTvHide = smartTvHide;
    }

    public void setWatchHide(boolean watchHide) {
        isWatchHide = watchHide;
    }
}
