/*
 * Static pass-through that hands a loader to AsyncTaskLoaderEx.waitForLoader.
 */
package com.huawei.hicontacts.hwsdk;

import android.content.AsyncTaskLoader;

import com.huawei.android.content.AsyncTaskLoaderEx;

public class AsyncTaskLoaderF {
    public static void waitForLoader(AsyncTaskLoader loader) {
        AsyncTaskLoaderEx.waitForLoader(loader);
    }
}
