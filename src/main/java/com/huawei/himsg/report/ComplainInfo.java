/*
 * Groups what a complaint needs about one account: its id, the chat records attached as evidence,
 * and the one-to-one and group report models. It is a plain holder with no checks, and every field
 * may stay null. The list setter keeps the caller's list object, so later changes to that list
 * show through getChatRecordList.
 */
package com.huawei.himsg.report;

import com.huawei.caas.messages.aidl.user.model.ReportChatModel;
import com.huawei.caas.messages.aidl.user.model.ReportGroupChatModel;

import java.util.List;

public class ComplainInfo {
    private String accountId;

    private List<ChatRecord> chatRecordList;

    private ReportChatModel reportChatModel;

    private ReportGroupChatModel reportGroupChatModel;

    public ComplainInfo(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Leaves accountId null along with the other fields until a setter fills it.
     */
    public ComplainInfo() {
    }

    public String getAccountId() {
        return accountId;
    }

    public List<ChatRecord> getChatRecordList() {
        return chatRecordList;
    }

    public ReportChatModel getReportChatModel() {
        return reportChatModel;
    }

    public ReportGroupChatModel getReportGroupChatModel() {
        return reportGroupChatModel;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setChatRecordList(List<ChatRecord> chatRecordList) {
        this.chatRecordList = chatRecordList;
    }

    public void setReportChatModel(ReportChatModel reportChatModel) {
        this.reportChatModel = reportChatModel;
    }

    public void setReportGroupChatModel(ReportGroupChatModel reportGroupChatModel) {
        this.reportGroupChatModel = reportGroupChatModel;
    }
}
