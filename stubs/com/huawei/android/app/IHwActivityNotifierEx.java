package com.huawei.android.app;

import android.os.Bundle;

/**
 * Stands in for the maker's system extension (com.huawei.android.app.IHwActivityNotifierEx): receives activity state changes.
 */
public abstract class IHwActivityNotifierEx {
    public void call(Bundle extras) {
    }
}
