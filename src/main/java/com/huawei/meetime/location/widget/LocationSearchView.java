/*
 * Search box whose content comes from an InflaterApi implementation obtained through ApiFactory
 * with the "LocationFeature" key. Each constructor first runs the FrameLayout constructor and then
 * asks that implementation to inflate its layout into this view, so this class adds no children of
 * its own.
 */
package com.huawei.meetime.location.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * 地点搜索框
 */
public class LocationSearchView extends FrameLayout {
    public LocationSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater().inflate(context, this);
    }

    public LocationSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater().inflate(context, this);
    }

    public LocationSearchView(Context context) {
        super(context);
        inflater().inflate(context, this);
    }

    /**
     * ApiFactory.create is called again each time; no field here keeps the result.
     */
    @NonNull
    private InflaterApi inflater() {
        return ApiFactory.create("LocationFeature", InflaterApi.class);
    }

    /**
     * 地点搜索框Inflater
     */
    public interface InflaterApi {
        /**
         * 自定义View加载
         *
         * @param context 上下文
         * @param viewGroup 承载加载内容的父布局
         */
        void inflate(@NonNull Context context, @NonNull ViewGroup viewGroup);
    }
}
