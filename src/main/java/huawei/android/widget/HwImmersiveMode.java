package huawei.android.widget;

import android.app.ActionBar;
import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * 沉浸模式
 */
public class HwImmersiveMode extends RelativeLayout {

    /**
     * The activity is passed to the layout as its context and not kept separately.
     */
    public HwImmersiveMode(Activity activity) {
        super(activity);
    }

    /**
     * 设置状态栏是否模糊
     *
     * @param enable 是否模糊
     */
    public void setStatusBarBlurEnable(boolean enable) {
    }

    /**
     * 设置状态栏叠加颜色
     *
     * @param color 叠加颜色
     */
    public void setStatusBarOverlayColor(int color) {

    }

    /**
     * 设置ActionBar是否模糊
     *
     * @param enable 是否模糊
     */
    public void setActionBarBlurEnable(ActionBar actionBar, boolean enable) {

    }

    /**
     * 设置HwToolbar是否模糊
     *
     * @param enable 是否模糊
     */
    public void setHwToolbarBlurEnable(HwToolbar hwToolbar, boolean enable) {

    }

    /**
     * 设置导航栏是否模糊
     *
     * @param enable 是否模糊
     */
    public void setNavigationBarBlurEnable(boolean enable) {

    }

    /**
     * 设置导航栏叠加颜色
     *
     * @param color 叠加颜色
     */
    public void setNavigationBarOverlayColor(int color) {

    }

    /**
     * 设置分屏视图是否模糊
     *
     * @param actionBar ActionBar
     * @param enable 是否模糊
     */
    public void setSpiltViewBlurEnable(ActionBar actionBar, boolean enable) {

    }

    /**
     * 设置分屏视图是否模糊
     *
     * @param hwToolbar HwToolbar
     * @param enable 是否模糊
     */
    public void setSpiltViewBlurEnable(HwToolbar hwToolbar, boolean enable) {

    }

    /**
     * Like every setter in this class, the body is empty, so calls change nothing on screen and
     * callers may invoke them in any state.
     */
    public void setMultiWindowModeChanged(boolean isMultiWindowMode) {

    }
}
