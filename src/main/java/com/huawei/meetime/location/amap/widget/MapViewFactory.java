/*
 * Supplies the AMap SDK's MapView as the View behind the app's MapView factory API, with one
 * overload for each standard View constructor signature.
 */
package com.huawei.meetime.location.amap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.location.widget.MapView;

@ApiDefine(uri = MapView.FactoryApi.class)
public class MapViewFactory implements MapView.FactoryApi {
    /**
     * Each overload passes its arguments straight to the matching AMap constructor, so layout
     * attributes and style reach the SDK view unchanged.
     */
    @Override
    public View create(Context context) {
        return new com.amap.api.maps.MapView(context);
    }

    @Override
    public View create(Context context, AttributeSet attrs) {
        return new com.amap.api.maps.MapView(context, attrs);
    }

    @Override
    public View create(Context context, AttributeSet attrs, int defStyleAttr) {
        return new com.amap.api.maps.MapView(context, attrs, defStyleAttr);
    }
}
