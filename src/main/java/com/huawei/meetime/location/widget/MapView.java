/*
 * Hosts a map view built by a FactoryApi implementation obtained through ApiFactory with the
 * "LocationFeature" key. Each constructor forwards its own arguments to the matching create
 * overload, so XML attributes and the default style attribute reach the created view. That view is
 * then added as a child that fills this FrameLayout.
 */
package com.huawei.meetime.location.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.meetime.location.R;
import com.huawei.meetime.vendor.ApiFactory;

import org.jetbrains.annotations.NotNull;

/**
 * 地图
 */
public class MapView extends FrameLayout {
    public MapView(@NonNull Context context) {
        super(context);
        addViewWithMatchParent(factory().create(context));
    }

    public MapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addViewWithMatchParent(factory().create(context, attrs));
    }

    public MapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addViewWithMatchParent(factory().create(context, attrs, defStyleAttr));
    }

    /**
     * Sets R.id.map_view on the created view before adding it, so the map can be looked up by that
     * id inside this layout. MATCH_PARENT on both axes makes it cover the whole frame.
     */
    private void addViewWithMatchParent(View view) {
        view.setId(R.id.map_view);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT);
        addView(view, param);
    }

    /**
     * A new factory lookup is made for each construction; no field holds the result.
     */
    @NotNull
    private FactoryApi factory() {
        return ApiFactory.create("LocationFeature", FactoryApi.class);
    }

    /**
     * 地图View工厂
     */
    public interface FactoryApi {
        /**
         * 创建地图View
         *
         * @param context 上下文
         * @return 地图View
         */
        @NonNull
        View create(Context context);

        /**
         * 创建地图View
         *
         * @param context 上下文
         * @param attrs attrs
         * @return 地图View
         */
        @NonNull
        View create(Context context, AttributeSet attrs);

        /**
         * 创建地图View
         *
         * @param context 上下文
         * @param attrs attrs
         * @param defStyleAttr defStyleAttr
         * @return 地图View
         */
        @NonNull
        View create(Context context, AttributeSet attrs, int defStyleAttr);
    }
}
