/*
 * Mutable holder of the context, select configuration, listener and style flag for a
 * selected-items adapter. The config starts as a fresh SelectConfig, while the context and
 * listener are null until set. Unlike the context, the listener's getter and setter carry no
 * NonNull mark.
 */
package com.huawei.himsg.selector.bean;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.himsg.selector.base.BaseSelectedAdapterListener;

public class BaseSelectedAdapterParam {

    /**
     * Defaults to true, so the old style applies unless setOldStyle(false) is called.
     */
    protected boolean isOldStyle = true;

    protected Context mContext;

    @NonNull
    protected SelectConfig mConfig = new SelectConfig();

    protected BaseSelectedAdapterListener mListener;

    @NonNull
    public SelectConfig getConfig() {
        return mConfig;
    }

    @NonNull
    public Context getContext() {
        return mContext;
    }

    public BaseSelectedAdapterListener getListener() {
        return mListener;
    }

    public boolean isOldStyle() {
        return isOldStyle;
    }

    public void setConfig(@NonNull SelectConfig config) {
        mConfig = config;
    }

    public void setContext(@NonNull Context context) {
        mContext = context;
    }

    public void setListener(BaseSelectedAdapterListener listener) {
        mListener = listener;
    }

    public void setOldStyle(boolean oldStyle) {
        isOldStyle = oldStyle;
    }
}
