package com.huawei.hicontacts.utils;

/**
 * Receives the result of an asynchronous block-list lookup.
 */
public interface IQueryBlackListCallBack {
    /**
     * query black list
     *
     * @param isBlackContact true is black list
     */
    void isBlackContact(boolean isBlackContact);
}
