/*
 * A FrameLayout that hosts a map view from a separately installed feature package and forwards
 * lifecycle and map calls to it. Each constructor loads an ITextureMapView through FeatureLoader,
 * picks an init overload by comparing the installed package's version code with
 * VERSION_CODE_INIT_CONTEXT, and adds the returned View as its child. That same loaded object then
 * receives onCreate, onResume, onPause, onSaveInstanceState, onLowMemory and onDestroy. When
 * loading fails the field stays null, every forwarding method logs an error and returns, and
 * getMap returns null.
 */
package com.huawei.featurelayer.sharedfeature.map;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.featurelayer.featureframework.FeatureLoader;
import com.huawei.featurelayer.IFeature;
public class HwTextureMapView extends FrameLayout {

    /**
     * Serves both as the package FeatureLoader loads from and as the installed package whose
     * version code is read.
     */
    private static final String HW_MAP_FEATURE_PACKAGE_NAME = "com.huawei.featurelayer.sharedfeature.map";

    private static final String TAG = "HwTextureMapView";

    /**
     * Assigned only in the constructors and never reassigned; null when loading failed or the
     * loaded feature is not an ITextureMapView.
     */
    private ITextureMapView mTextureMapView;

    // Feature versions above this one get the Context passed to init()
    private static final long VERSION_CODE_INIT_CONTEXT = 110100301;

    /**
     * 不含有属性参数的TextureMapView构造方法
     *
     * @param context 地图对象的运行环境
     */
    public HwTextureMapView(Context context) {
        super(context);
        mTextureMapView = getTextureMapView();
        if (mTextureMapView == null) {
            HwLog.e(TAG, "error, init first mTextureMapView is null");
            return;
        }
        // Strict comparison: a version code of exactly 110100301, or the 0 returned when the
        // package lookup fails, takes the context-less init, while 110100302 and above get
        // init(context).
        if (getHwMapFeatureVersionCode(context) > VERSION_CODE_INIT_CONTEXT) {
            // This is FrameLayout's single-argument addView, so the returned View becomes a direct
            // child of this layout rather than going through the two-argument forwarding overload
            // below.
            addView(mTextureMapView.init(context));
        } else {
            addView(mTextureMapView.init());
        }
    }

    /**
     * 创建textureView，使其支持OpenGL渲染
     *
     * @param savedInstanceState 保存的snapshot
     */
    public void onCreate(Bundle savedInstanceState) {
        if (mTextureMapView == null) {
            HwLog.e(TAG, "error, onCreate mTextureMapView is null");
            return;
        }
        mTextureMapView.onCreate(savedInstanceState);
    }

    /**
     * No version check picks between this and the Bundle-only overload; the caller decides which
     * one to use.
     */
    public void onCreate(Context context, Bundle savedInstanceState) {
        if (mTextureMapView == null) {
            HwLog.e(TAG, "error, onCreate mTextureMapView is null");
            return;
        }
        mTextureMapView.onCreate(context, savedInstanceState);
    }

    /**
     * 含有属性参数的TextureMapView构造方法
     *
     * @param context 地图对象的运行环境
     * @param attrs a set of attribute
     */
    public HwTextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextureMapView = getTextureMapView();
        if (mTextureMapView == null) {
            HwLog.e(TAG, "error, init second mTextureMapView is null");
            return;
        }
        if (getHwMapFeatureVersionCode(context) > VERSION_CODE_INIT_CONTEXT) {
            addView(mTextureMapView.init(context, attrs));
        } else {
            addView(mTextureMapView.init(attrs));
        }
    }

    /**
     * 含有属性参数与主题风格的TextureMapView构造方法
     *
     * @param context      地图对象的运行环境
     * @param attrs        a set of attribute
     * @param defStyleAttr the default style to apply to this view
     */
    public HwTextureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextureMapView = getTextureMapView();
        if (mTextureMapView == null) {
            HwLog.e(TAG, "error, init third mTextureMapView is null");
            return;
        }
        // defStyleAttr reaches the feature in both branches; only the Context is left out on the
        // older path.
        if (getHwMapFeatureVersionCode(context) > VERSION_CODE_INIT_CONTEXT) {
            addView(mTextureMapView.init(context, attrs, defStyleAttr));
        } else {
            addView(mTextureMapView.init(attrs, defStyleAttr));
        }
    }

    /**
     * Returns the long version code of the installed feature package, or 0 when it is not
     * installed or no info comes back, and 0 never passes the constructors' check. The debug log
     * prints versionName, not the code that is returned.
     */
    private static long getHwMapFeatureVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(HW_MAP_FEATURE_PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            com.huawei.featurelayer.sharedfeature.map.HwLog.e(TAG, "NameNotFoundException");
            return 0;
        }
        if (packageInfo == null) {
            return 0;
        }
        HwLog.d(TAG, "getHwMapFeatureVersionCode = " + packageInfo.versionName);
        return packageInfo.getLongVersionCode();
    }

    /**
     * Any result that is not an ITextureMapView, including null, yields null.
     */
    private ITextureMapView getTextureMapView() {
        IFeature mapFeature = FeatureLoader.loadFeature(HW_MAP_FEATURE_PACKAGE_NAME, ITextureMapView.class.getCanonicalName());
        if (mapFeature instanceof ITextureMapView) {
            return (ITextureMapView)mapFeature;
        }
        return null;
    }

    /**
     * 添加子view到TextureMapView中
     *
     * @param childView    子view.
     * @param params       子view的布局参数.
     */
    public void addView(View childView, FrameLayout.LayoutParams params) {
        // This overload takes FrameLayout.LayoutParams and hands the child to the feature; a call
        // whose params are typed only as ViewGroup.LayoutParams resolves to FrameLayout's own
        // addView and attaches the child to this layout instead.
        if (mTextureMapView == null) {
            HwLog.e(TAG, "error, addView mTextureMapView is null");
            return;
        }
        mTextureMapView.addView(childView, params);
    }

    /**
     * 获取的HwMap对象
     */
    public HwMap getMap() {
        if (mTextureMapView == null) {
            HwLog.e(TAG, "error, getMap mTextureMapView is null");
            return null;
        }
        return mTextureMapView.getMap();
    }

    /**
     * 和地图对象的生命周期绑定，释放资源
     */
    public void onDestroy() {
        // The feature is released through FeatureLoader before its own onDestroy runs; instanceof
        // is false for null, so after a failed load the release is skipped and the error log below
        // is reached.
        if (mTextureMapView instanceof IFeature) {
            FeatureLoader.releaseFeature((IFeature)mTextureMapView);
        }
        if (mTextureMapView == null) {
            HwLog.e(TAG, "error, onDestroy mTextureMapView is null");
            return;
        }
        mTextureMapView.onDestroy();
    }

    /**
     * 通知地图系统处于低内存状态
     */
    public void onLowMemory() {
        if (mTextureMapView == null) {
            HwLog.e(TAG, "error, onLowMemory mTextureMapView is null");
            return;
        }
        mTextureMapView.onLowMemory();
    }

    /**
     * 停止视图绘制和地图渲染，暂停地图
     */
    public void onPause() {
        if (mTextureMapView == null) {
            HwLog.e(TAG, "error, onPause mTextureMapView is null");
            return;
        }
        mTextureMapView.onPause();
    }

    /**
     * 启动地图渲染线程，继续运行地图
     */
    public void onResume() {
        if (mTextureMapView == null) {
            HwLog.e(TAG, "error, onResume mTextureMapView is null");
            return;
        }
        mTextureMapView.onResume();
    }

    /**
     * 保存地图的当前状态
     */
    public final void onSaveInstanceState(Bundle outState) {
        if (mTextureMapView == null) {
            HwLog.e(TAG, "error, onSaveInstanceState mTextureMapView is null");
            return;
        }
        mTextureMapView.onSaveInstanceState(outState);
    }
}
