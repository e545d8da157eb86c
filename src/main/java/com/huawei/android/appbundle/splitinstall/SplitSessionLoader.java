package com.huawei.android.appbundle.splitinstall;

import android.content.Intent;

import java.util.List;

/**
 * Loads the splits of an installed session into the app and reports the outcome to the session.
 */
public interface SplitSessionLoader {
    void load(List<Intent> splitFileIntents, SplitSessionStatusChanger changer);
}
