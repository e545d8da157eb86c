package com.huawei.secure.android.common.intent;

import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

/**
 * Stands in for the secure component's safe intent (com.huawei.secure.android.common.intent): a
 * copy of an intent whose extras are read without throwing. Extras that cannot be read (a bad or
 * foreign parcel) give the default value.
 */
public class SafeIntent extends Intent {
    private static final String TAG = "SafeIntent";

    public SafeIntent(Intent intent) {
        super(intent == null ? new Intent() : intent);
    }

    @Override
    public boolean hasExtra(String name) {
        try {
            return super.hasExtra(name);
        } catch (RuntimeException e) {
            Log.e(TAG, "hasExtra: " + e.getClass().getSimpleName());
            return false;
        }
    }

    @Override
    public int getIntExtra(String name, int defaultValue) {
        try {
            return super.getIntExtra(name, defaultValue);
        } catch (RuntimeException e) {
            Log.e(TAG, "getIntExtra: " + e.getClass().getSimpleName());
            return defaultValue;
        }
    }

    @Override
    public String getStringExtra(String name) {
        try {
            return super.getStringExtra(name);
        } catch (RuntimeException e) {
            Log.e(TAG, "getStringExtra: " + e.getClass().getSimpleName());
            return null;
        }
    }

    @Override
    public <T extends Parcelable> ArrayList<T> getParcelableArrayListExtra(String name) {
        try {
            return super.getParcelableArrayListExtra(name);
        } catch (RuntimeException e) {
            Log.e(TAG, "getParcelableArrayListExtra: " + e.getClass().getSimpleName());
            return null;
        }
    }
}
