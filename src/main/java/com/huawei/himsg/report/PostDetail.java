/*
 * Plain holder for a reported story post: the reporting account id, the category type and the
 * ReportStoryModel that describes the post, each with an unchecked getter and setter.
 */
package com.huawei.himsg.report;

import com.huawei.caas.messages.aidl.user.model.ReportStoryModel;

/**
 * 富媒体post实体类
 *
 */
public class PostDetail {

    private String accountId;
    private int categoryType;
    private ReportStoryModel storyModel;

    public String getAccountId() {
        return accountId;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public ReportStoryModel getStoryModel() {
        return storyModel;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public void setStoryModel(ReportStoryModel storyModel) {
        this.storyModel = storyModel;
    }
}
