package com.huawei.profile.client.profile;

import android.content.Context;

import java.util.function.Consumer;

/**
 * Stands in for the device profile SDK's helper, which connects to the profile service and runs a
 * task with the connected client. Plain Android has no profile service: the task runs with an
 * empty optional.
 */
public class ProfileHelper {
    private static ProfileHelper sInstance;

    private ProfileHelper() {
    }

    public static synchronized ProfileHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ProfileHelper();
        }
        return sInstance;
    }

    public void asyncExecuteEx(Consumer<ProfileOptional> task) {
        if (task != null) {
            task.accept(new ProfileOptional(null));
        }
    }
}
