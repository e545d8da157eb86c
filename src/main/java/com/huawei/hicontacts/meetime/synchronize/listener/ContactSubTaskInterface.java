/*
 * Callbacks a sub-task uses to report success or failure by task type.
 */
package com.huawei.hicontacts.meetime.synchronize.listener;

public interface ContactSubTaskInterface {
    void subTaskSuccess(String taskType, String result);

    void subTaskFail(String taskType, String error);
}
