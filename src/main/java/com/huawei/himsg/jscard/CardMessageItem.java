/*
 * Holds a card message as a raw body string plus its OfficialAccountData; both fields start null
 * and are filled only through the setters, with no parsing or checks here.
 */
package com.huawei.himsg.jscard;

import com.huawei.himsg.manager.OfficialAccountData;

/**
 * 服务单号实体类
 *
 */
public class CardMessageItem {
    /**
     * map表<服务类型，服务单号列表>
     */
    private String body;

    private OfficialAccountData officialAccountData;

    public CardMessageItem() {
    }

    public String getBody() {
        return body;
    }

    public OfficialAccountData getOfficialAccountData() {
        return officialAccountData;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setOfficialAccountData(OfficialAccountData officialAccountData) {
        this.officialAccountData = officialAccountData;
    }
}
