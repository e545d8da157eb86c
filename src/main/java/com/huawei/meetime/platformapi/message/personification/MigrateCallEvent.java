/*
 * Carries one success flag, set once by the constructor and exposed only through isSuccess().
 */
package com.huawei.meetime.platformapi.message.personification;

public class MigrateCallEvent {
    private boolean isSuccess;

    public MigrateCallEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
