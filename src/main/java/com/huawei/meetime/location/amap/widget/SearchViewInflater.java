/*
 * Fills a search view container by inflating this module's location search title layout into it.
 */
package com.huawei.meetime.location.amap.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.location.amap.R;
import com.huawei.meetime.location.widget.LocationSearchView;

@ApiDefine(uri = LocationSearchView.InflaterApi.class)
public class SearchViewInflater implements LocationSearchView.InflaterApi {
    @Override
    public void inflate(Context context, ViewGroup root) {
        // View.inflate uses root as the parent, so the layout is attached to root and the created
        // view is not returned.
        View.inflate(context, R.layout.location_search_title_layout, root);
    }
}
