/*
 * Default state whose hooks do nothing and whose processMessage returns NOT_HANDLED, so subclasses
 * override only what they need and unhandled messages pass to the parent.
 */
package com.huawei.hicontacts.meetime.synchronize.scheduler.statemachinelib;

import android.os.Message;

/**
 * 状态机中的状态
 */
public class State implements ExpendState {
    private static final int INVALID_VALUE = -1;

    private static final int INIT_VALUE = 1;

    /**
     * 状态机进入
     */
    @Override
    public void enter() {
        // 默认不做处理
    }

    /**
     * 状态机退出
     */
    @Override
    public void exit() {
        // 默认不做处理
    }

    /**
     * 获取状态机名称
     */
    @Override
    public String getName() {
        // Nested class names keep only the part after the last '$': "pkg.Outer$Idle" gives "Idle".
        String name = getClass().getName();
        int lastDollar = name.lastIndexOf('$');
        if (lastDollar == INVALID_VALUE) {
            return name;
        }
        return name.substring(lastDollar + INIT_VALUE);
    }

    /**
     * 处理消息
     */
    @Override
    public boolean processMessage(Message msg) {
        return NOT_HANDLED;
    }
}
