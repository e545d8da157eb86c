/*
 * Callbacks the adapter uses to get header and footer views, to ask whether a key is selected or
 * enabled, and to report item clicks.
 */
package com.huawei.himsg.selector.base;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.List;

public interface BaseSelectAdapterListener {
    @NonNull
    List<View> getFooterViews();

    @NonNull
    List<View> getHeaderViews();

    boolean isEnabled(String key);

    boolean isKidWatch(String key);

    boolean isSelected(String key);

    void onItemClicked(int position, String key, boolean isSelected);
}
