/*
 * Base for MTS tasks that passes a priority up, using 3 when none is given.
 */
package com.huawei.caas.messages.engine.mts.task;

import com.huawei.caas.messages.engine.common.RunnableWithPriority;

public abstract class MtsBaseTask extends RunnableWithPriority {
    public MtsBaseTask(int priority) {
        super(priority);
    }

    public MtsBaseTask() {
        super(3);
    }
}
