/*
 * A service that accepts no binding, since onBind returns null, and that adds no other behavior.
 */
package com.huawei.hicontacts.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class EmptyService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
