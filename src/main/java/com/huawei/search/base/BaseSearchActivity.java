/*
 * Base activity for the search screens. On creation it registers itself with the
 * SearchActivityManager singleton, and onDestroy unregisters it. It also tints the status and
 * navigation bars with the search background color. When the activity is recreated from saved
 * state, it removes the bundle extra from its intent. It intercepts touch-downs and clears focus
 * and hides the soft keyboard when KeyboardHelper reports that the touch should hide input.
 */
package com.huawei.search.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.search.R;
import com.huawei.search.base.common.SearchConstants;
import com.huawei.search.utils.SearchActivityManager;
import com.huawei.search.utils.SearchUtil;

/**
 * 搜索窗口基类
 *
 */
public class BaseSearchActivity extends BaseActivity {
    /**
     * 是否是曲面屏
     */
    public static final boolean IS_CURVED_SIDE =
            !TextUtils.isEmpty(SystemPropertiesApi.create().get(SearchConstants.CURVED_SLIDE_FLAG));

    /**
     * 每次启动Activity默认调用
     *
     * @param savedInstanceState Activity恢复时的状态
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null saved state means recreation, so the bundle extra is removed from this
        // activity's own intent and later getIntent() reads no longer see it.
        if (savedInstanceState != null) {
            Intent intent = getIntent();
            if (IntentHelper.hasExtra(intent, SearchConstants.BUNDLE)) {
                intent.removeExtra(SearchConstants.BUNDLE);
            }
        }
        // Paired with unregister in onDestroy, so the manager only holds activities between these
        // two callbacks.
        SearchActivityManager.getInstance().register(this);
        // 状态栏适配
        controlStatusBar();
        // 导航栏适配
        controlNavBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SearchActivityManager.getInstance().unregister(this);
    }

    private void controlStatusBar() {
        SearchUtil.controlStatusBarColor(getWindow());
        // 状态栏背景色
        getWindow().setStatusBarColor(getColor(R.color.search_bg));
    }

    private void controlNavBar() {
        // 虚拟功能导航栏背景颜色
        getWindow().setNavigationBarColor(getColor(R.color.search_bg));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A null event returns false without reaching the superclass dispatch.
        if (ev == null) {
            return false;
        }
        // Only touch-downs are checked, and the event still goes on to super afterwards, so the
        // tap also reaches its target view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (KeyboardHelper.isShouldHideInput(view, ev)) {
                view.clearFocus();
                KeyboardHelper.hideKeyboard(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
