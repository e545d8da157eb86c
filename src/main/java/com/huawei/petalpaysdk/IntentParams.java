package com.huawei.petalpaysdk;

import android.content.Intent;

/**
 * An intent whose extras are read safely: an extra that cannot be read (a bad parcel from
 * another app) reads as missing.
 */
public class IntentParams extends Intent {
    public IntentParams(Intent intent) {
        super(intent == null ? new Intent() : intent);
    }

    @Override
    public String getStringExtra(String name) {
        try {
            return super.getStringExtra(name);
        } catch (RuntimeException e) {
            LogUtil.error("IntentParams", "getStringExtra " + e.getClass().getSimpleName(), null, false);
            return null;
        }
    }
}
