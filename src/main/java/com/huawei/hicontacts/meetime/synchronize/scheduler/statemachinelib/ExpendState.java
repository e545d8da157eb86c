/*
 * State contract: enter and exit hooks, a name, and processMessage returning HANDLED or
 * NOT_HANDLED.
 */
package com.huawei.hicontacts.meetime.synchronize.scheduler.statemachinelib;

import android.os.Message;

public interface ExpendState {
    void enter();

    void exit();

    String getName();

    boolean processMessage(Message message);

    boolean HANDLED = true;
    boolean NOT_HANDLED = false;
}
