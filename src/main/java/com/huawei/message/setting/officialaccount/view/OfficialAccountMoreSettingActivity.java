/*
 * Hosts the Beidou permission-management screen. onCreate inflates the container layout, applies
 * full-screen display colours and reads the launch extras. Only a launch whose "from" extra equals
 * KEY_IS_BEIDOU continues. Any other value, including a missing extra, finishes the activity at
 * once without animation. The same extras bundle becomes the fragment's arguments, so the fragment
 * receives every key the caller sent.
 */
package com.huawei.message.setting.officialaccount.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseAppCompatActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.message.R;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * 公众号更多设置Activity
 *
 */
public class OfficialAccountMoreSettingActivity extends BaseAppCompatActivity {
    private static final String TAG = OfficialAccountMoreSettingActivity.class.getSimpleName();

    /**
     * 从北斗过来的请求的标识值
     */
    public static final String KEY_IS_BEIDOU = "is_beidou";

    /**
     * Created only on the Beidou path; it stays null when onCreate finishes early.
     */
    private Fragment mMainFragment;
    /**
     * Launch source read from the "from" extra, or "" when that extra is absent.
     */
    private String mFrom;

    /**
     * 设置沉浸式显示及背景颜色
     */
    private void setActivityMode() {
        UiUtils.setActivityRingDisplayMode(this);
        UiUtils.setActivityUseNotchScreen(this, true);
        UiUtils.configFullScreen(this, false, getColor(R.color.emui_color_subbg), getColor(R.color.emui_color_bg));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 配置变更时刷新语言资源
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_account_more_setting_activity);
        setActivityMode();
        // With no extras an empty bundle is used, so mFrom becomes "" and the check below finishes
        // the activity.
        Bundle args = IntentHelper.getExtras(getIntent()).orElse(new Bundle());
        mFrom = BundleHelper.getString(args, "from", "");
        LogUtils.info(TAG, "onCreate from is " + mFrom);
        //前置页面不是北斗，直接退出
        if (TextUtils.isEmpty(mFrom) || !TextUtils.equals(mFrom, KEY_IS_BEIDOU)) {
            ActivityHelper.finishActivityNotAnimate(this);
            return;
        }
        mMainFragment = new BeidouPermissionManageFragment();
        mMainFragment.setArguments(args);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, mMainFragment);
        // The replace runs synchronously, and the state-loss variant lets the commit proceed even
        // after state has been saved.
        fragmentTransaction.commitNowAllowingStateLoss();
    }
}
