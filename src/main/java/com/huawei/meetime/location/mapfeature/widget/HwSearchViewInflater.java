/*
 * Supplies the LocationSearchView.InflaterApi implementation registered through @ApiDefine,
 * filling the caller's ViewGroup with this module's search bar layout.
 */
package com.huawei.meetime.location.mapfeature.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.location.mapfeature.R;
import com.huawei.meetime.location.widget.LocationSearchView;

@ApiDefine(uri = LocationSearchView.InflaterApi.class)
public class HwSearchViewInflater implements LocationSearchView.InflaterApi {
    @Override
    public void inflate(@NonNull final Context context, @NonNull final ViewGroup layout) {
        // Because a non-null root is given, View.inflate attaches the inflated views to layout
        // itself, so the caller has nothing to add afterwards.
        View.inflate(context, R.layout.im_message_map_location_search_bar_emui, layout);
    }
}
