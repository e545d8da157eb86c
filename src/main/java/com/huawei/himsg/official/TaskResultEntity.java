package com.huawei.himsg.official;

import java.util.List;

/**
 * Result of an H5 task, handed back to the page as JSON.
 */
public class TaskResultEntity {
    private int taskId;

    private boolean result;

    private List<String> shareList;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setShareList(List<String> shareList) {
        this.shareList = shareList;
    }
}
