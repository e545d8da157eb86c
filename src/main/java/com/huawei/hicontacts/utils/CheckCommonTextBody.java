/*
 * Holds an account id, scene id and text for a text check; its fields are set only through the
 * setters.
 */
package com.huawei.hicontacts.utils;

public class CheckCommonTextBody {
    String accountId;
    int sceneId;
    String textContent;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }
}
