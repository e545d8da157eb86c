/*
 * Supplies the names of the splits currently loaded.
 */
package com.huawei.android.appbundle.splitinstall;

import java.util.Set;

public interface LoadedSplitFetcher {
    Set<String> loadedSplits();
}
