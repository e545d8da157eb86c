package com.huawei.featurelayer.featureframework;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

/**
 * The UI side of a loaded feature: it may stand in for the activities that the feature declares,
 * which the app's manifest does not know.
 */
public interface IUiController {
    void callActivityOnCreate(Activity activity, Bundle bundle);

    void callActivityOnDestroy(Activity activity);

    /** Rewrites an intent that starts a feature activity so that the system can start it. */
    void fakeActivity(Context who, Intent intent);

    /** Handles a main thread message of a feature activity; true when handled. */
    boolean handleMessage(Message msg);

    /** Creates the feature activity that the intent names; null when the intent is not one. */
    Activity newActivity(Instrumentation base, ClassLoader classLoader, String className, Intent intent);
}
