/*
 * Bundles a search keyword with a contact sub-request and a group sub-request for the selector's
 * thread query. Both sub-requests start as fresh instances, so their getters return non-null by
 * default, while the keyword starts null. The setters replace references and do no copying or
 * checking.
 */
package com.huawei.himsg.selector.bean;

import androidx.annotation.NonNull;

public class ThreadQueryRequest {

    /**
     * 搜索关键字.
     */
    private String mSearchText;

    /**
     * 通讯录相关查询请求.
     */
    @NonNull
    private ContactQueryRequest mContactRequest = new ContactQueryRequest();

    /**
     * 群组相关查询请求.
     */
    @NonNull
    private GroupQueryRequest mGroupRequest = new GroupQueryRequest();

    /**
     * 获取ContactRequest的实例化对象.
     *
     * @return ContactQueryRequest
     */
    @NonNull
    public ContactQueryRequest getContactRequest() {
        // Each call returns the same instance, so changes made through it reach this request.
        return mContactRequest;
    }

    /**
     * 获取GroupRequest的实例化对象.
     *
     * @return GroupQueryRequest
     */
    @NonNull
    public GroupQueryRequest getGroupRequest() {
        return mGroupRequest;
    }

    /**
     * 获取搜索关键字.
     *
     * @return String
     */
    public String getSearchText() {
        return mSearchText;
    }

    /**
     * 向mContactRequest赋值.
     *
     * @param contactRequest 联系人请求
     */
    public void setContactRequest(@NonNull ContactQueryRequest contactRequest) {
        this.mContactRequest = contactRequest;
    }

    /**
     * 向mGroupRequest赋值.
     *
     * @param groupRequest 群组请求
     */
    public void setGroupRequest(@NonNull GroupQueryRequest groupRequest) {
        this.mGroupRequest = groupRequest;
    }

    /**
     * 向mSearchText赋值.
     *
     * @param searchText 搜索关键字
     */
    public void setSearchText(String searchText) {
        this.mSearchText = searchText;
    }
}
