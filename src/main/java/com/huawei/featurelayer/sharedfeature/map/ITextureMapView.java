/*
 * Map view contract that HwTextureMapView drives. One of the six init overloads builds the View it
 * adds as a child, with the Context-taking ones chosen for newer feature versions. Lifecycle
 * calls, getMap and addView are then forwarded to it.
 */
package com.huawei.featurelayer.sharedfeature.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public interface ITextureMapView {
    View init();

    View init(AttributeSet attributeSet);

    View init(AttributeSet attributeSet, int defStyleAttr);

    View init(Context context);

    View init(Context context, AttributeSet attrs);

    View init(Context context, AttributeSet attrs, int defStyleAttr);

    void onCreate(Bundle savedInstanceState);

    void onCreate(Context context, Bundle savedInstanceState);

    HwMap getMap();

    void onDestroy();

    void onLowMemory();

    void onPause();

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void addView(View childView, ViewGroup.LayoutParams params);
}
