/*
 * Supplies the MapView.FactoryApi implementation registered through @ApiDefine, turning each
 * create call into a new HwTextureMapView. The three overloads follow the three usual View
 * constructor forms: context only, context with an attribute set, and context with an attribute
 * set and an int, each forwarded unchanged. No instance is cached or reused.
 */
package com.huawei.meetime.location.mapfeature.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.featurelayer.sharedfeature.map.HwTextureMapView;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.location.widget.MapView;

@ApiDefine(uri = MapView.FactoryApi.class)
public class HwTextureMapViewFactory implements MapView.FactoryApi {
    @NonNull
    @Override
    public View create(Context context) {
        return new HwTextureMapView(context);
    }

    @NonNull
    @Override
    public View create(Context context, AttributeSet attr) {
        return new HwTextureMapView(context, attr);
    }

    @NonNull
    @Override
    public View create(Context context, AttributeSet attr, int def) {
        return new HwTextureMapView(context, attr, def);
    }
}
