/*
 * Mutable holder of the context, select configuration, listener and search flag that a select
 * adapter is built from. The config starts as a fresh SelectConfig, so getConfig has a value from
 * the start. The context and listener stay null until their setters run, so those setters must be
 * called before the getters are used.
 */
package com.huawei.himsg.selector.bean;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.himsg.selector.base.BaseSelectAdapterListener;

public class BaseSelectAdapterParam {
    protected Context mContext;

    @NonNull
    protected SelectConfig mConfig = new SelectConfig();

    protected BaseSelectAdapterListener mListener;

    /**
     * Stays false until setSearch is called.
     */
    private boolean isSearch = false;

    @NonNull
    public SelectConfig getConfig() {
        return mConfig;
    }

    @NonNull
    public Context getContext() {
        return mContext;
    }

    @NonNull
    public BaseSelectAdapterListener getListener() {
        return mListener;
    }

    public boolean isSearch() {
        return isSearch;
    }

    public void setConfig(@NonNull SelectConfig config) {
        mConfig = config;
    }

    public void setContext(@NonNull Context context) {
        mContext = context;
    }

    public void setListener(@NonNull BaseSelectAdapterListener listener) {
        mListener = listener;
    }

    public void setSearch(boolean search) {
        isSearch = search;
    }
}
