/*
 * Carries the numbers to delete and the handler that receives done or error messages;
 * BlackDeleteHandler reads both when it handles a start message.
 */
package com.huawei.meetime.hiblacklist;

import android.os.Handler;

import java.util.List;

/**
 * 请求实体类
 */
public class BlackListReq {
    private List<String> blackLists;

    private Handler handler;

    public List<String> getBlackLists() {
        return blackLists;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setBlackLists(List<String> blackLists) {
        this.blackLists = blackLists;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
