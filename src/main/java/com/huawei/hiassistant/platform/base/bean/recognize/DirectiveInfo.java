/*
 * Wraps one directive execution policy string. The three constants name the policies it is meant
 * to hold, but neither the constructor nor the setter checks the value, so any string or null is
 * kept as given.
 */
package com.huawei.hiassistant.platform.base.bean.recognize;

/**
 * 指令执行策略信息
 */
public class DirectiveInfo {
    /**
     * 中断当前，设置队列，并立即执行
     */
    public static final String CLEAR_SET_AND_EXECUTE = "ClearSetAndExecute";

    /**
     * 中断当前，并立即执行
     */
    public static final String INTERRUPT_AND_EXECUTE = "InterruptAndExecute";

    /**
     * 添加队列中执行
     */
    public static final String QUEUE_AND_EXECUTE = "QueueAndExecute";

    private String directivePolicy;

    public DirectiveInfo(String directivePolicy) {
        this.directivePolicy = directivePolicy;
    }

    public String getDirectivePolicy() {
        return directivePolicy;
    }

    public void setDirectivePolicy(String directivePolicy) {
        this.directivePolicy = directivePolicy;
    }
}
