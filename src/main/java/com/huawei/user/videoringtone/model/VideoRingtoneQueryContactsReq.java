/*
 * Request body for querying the video ringtones of several contacts: a list of per-contact entries
 * plus integer query type and scenario codes, added to what BaseReqModel carries. The setter
 * stores the list reference and the getter returns that same reference.
 */
package com.huawei.user.videoringtone.model;

import java.util.List;

public class VideoRingtoneQueryContactsReq extends BaseReqModel {
    private List<ContactsUserReq> contactsUserReqList;

    private int queryType;

    private int scenario;

    public List<ContactsUserReq> getContactsUserReqList() {
        return contactsUserReqList;
    }

    public int getQueryType() {
        return queryType;
    }

    public int getScenario() {
        return scenario;
    }

    public void setContactsUserReqList(List<ContactsUserReq> contactsUserReqList) {
        this.contactsUserReqList = contactsUserReqList;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public void setScenario(int scenario) {
        this.scenario = scenario;
    }
}
