/*
 * Activity that finishes as soon as it is created, without restoring any saved state and without a
 * close animation. It logs which of its two onCreate variants ran.
 */
package com.huawei.featurelayer.featureframework.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;

public class StubActivityForMxx extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(StubActivityForMxx.class.getSimpleName(), "onCreate");
        // Passing null discards any saved state before the activity finishes.
        super.onCreate(null);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        Log.i(StubActivityForMxx.class.getSimpleName(), "onCreate2");
        // Both the saved and the persistable state are discarded in this variant too.
        super.onCreate(null, null);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, 0);
    }
}
