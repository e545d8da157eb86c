/*
 * An activity that hosts a single BrowserFragment, filling the fragment_container of its layout.
 * onCreate colours the status and navigation bars, allows drawing into the notch and installs the
 * fragment synchronously. After that the activity passes two things to the fragment: back presses,
 * and a title returned for request code 3001. The public constants are string keys shared with
 * callers.
 */
package com.huawei.himsg.browser;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.hiuikit.BaseAppCompatActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * 通用webview类，承载BrowserFragment
 *
 */
public class BrowserActivity extends BaseAppCompatActivity {
    /**
     * 通用webview是否显示title
     */
    public static final String SHOW_TITLE = "show_title";

    /**
     * 是否显示标题栏
     */
    public static final String SHOW_HEADER = "show_header";

    /**
     * 判断是否在白名单中
     */
    public static final String IS_IN_WHITE_LIST = "is_in_white_list";

    /**
     * 判断是否需要进行url校验
     */
    public static final String IS_NEED_URL_CHECK = "is_need_url_check";

    /**
     * 消息id
     */
    public static final String MSG_ID = "msgId";

    /**
     * 判断是否从H5页面返回
     */
    public static final String IS_BACK_FROM_H5 = "is_back_from_H5";

    /**
     * 拾取页面的url对应的key
     */
    public static final String PICK_URL = "pick_url";

    private static final String TAG = "BrowserActivity";

    /**
     * 主页 fragment
     */
    private BrowserFragment mMainFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setStatusBarColor(getColor(R.color.emui_color_bg));
        getWindow().setNavigationBarColor(getColor(R.color.emui_color_bg));
        UiUtils.setActivityUseNotchScreen(this, true);
        setContentView(R.layout.msg_browser_activity);

        // A new fragment is created on every onCreate, including after recreation, and replace
        // swaps out any restored fragment in the container.
        mMainFragment = new BrowserFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, mMainFragment);
        // Runs the transaction immediately, so mMainFragment is attached before onCreate returns,
        // and does not throw if state was already saved.
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(TAG, "onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Only a successful result that carries data is handled.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        // 用返回的标题刷新页面标题
        if (requestCode == 3001) {
            // A missing return_title becomes an empty string, and the empty string still replaces
            // the page title.
            final String title = IntentHelper.getStringExtra(data, "return_title").orElse("");
            mMainFragment.refreshTitle(title);
        }
    }

    @Override
    public void onBackPressed() {
        LogUtils.info(TAG, "onBackPressed");
        // The fragment is notified first, and the default back handling still always runs
        // afterwards.
        if (mMainFragment != null) {
            mMainFragment.handleBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Plugin language resources are refreshed before the framework's configuration handling
        // runs.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }
}
