/*
 * Collects request tasks in insertion order and links them into a chain through addNext, returning
 * the first task as the entry point.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用请求任务的链表构造器
 *
 */
public class RequestTaskChainBuilder {
    private List<AbsRequestTask> tasks = new ArrayList<>();

    /**
     * Null is accepted here and skipped later by buildChain; returning this allows chained calls.
     */
    public RequestTaskChainBuilder addTask(AbsRequestTask task) {
        tasks.add(task);
        return this;
    }

    /**
     * 构建请求任务的链表={第一个请求任务}
     *
     * @return 返回第一个请求任务
     */
    public AbsRequestTask buildChain() {
        // Example: tasks [A, null, B] give A.addNext(B) and return A; an empty or all-null list
        // returns null.
        AbsRequestTask head = null;
        AbsRequestTask tail = null;
        for (AbsRequestTask task : tasks) {
            if (task == null) {
                continue;
            }
            if (head == null) {
                head = task;
            } else {
                tail.addNext(task);
            }
            tail = task;
        }
        return head;
    }
}
