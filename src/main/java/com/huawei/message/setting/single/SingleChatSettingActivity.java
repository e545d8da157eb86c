/*
 * Hosts the single-chat settings screen. onCreate reads the launch extras, picks one of two
 * fragments from the "from" value and places it in the layout's container. The chosen fragment is
 * kept in mMainFragment so that activity results can be forwarded to it. Configuration changes
 * update language resources before the framework handles them.
 */
package com.huawei.message.setting.single;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseAppCompatActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.message.R;
import com.huawei.message.setting.officialaccount.view.OfficialAccountSettingFragment;
import com.huawei.pluginresources.LanguageInstallHelper;

public class SingleChatSettingActivity extends BaseAppCompatActivity {
    public static final String IS_EXPRESS_SETTING = "is_express_setting";
    private static final String TAG = SingleChatSettingActivity.class.getSimpleName();

    private String mFrom;

    private String mAccountId;

    private Fragment mMainFragment;

    /**
     * Sets ring display mode, notch use and full-screen colours through UiUtils; onCreate calls it
     * after the layout is set.
     */
    private void setActivityMode() {
        UiUtils.setActivityRingDisplayMode(this);
        UiUtils.setActivityUseNotchScreen(this, true);
        UiUtils.configFullScreen(this,
                false, getColor(R.color.emui_color_subbg), getColor(R.color.emui_color_bg));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(TAG, "onActivityResult requestCode:" + requestCode + ",resultCode:" + resultCode +
                ",mMainFragment:" + (mMainFragment == null ? "mMainFragment is null" : "not null"));
        // If no fragment has been set yet, the result is only logged and is not delivered.
        if (mMainFragment != null) {
            mMainFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are updated through LanguageInstallHelper before the superclass handles the
        // new configuration.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_single_chat_setting_activity);
        setActivityMode();
        Intent intent = getIntent();
        // Missing extras become an empty bundle, so both lookups fall back to empty strings and
        // the default fragment is chosen.
        Bundle bundle = IntentHelper.getExtras(intent).orElse(new Bundle());
        mFrom = BundleHelper.getString(bundle, "from", "");
        mAccountId = BundleHelper.getString(bundle, "official_account_id", "");
        LogUtils.info(TAG, "onCreate from is " + mFrom);
        // Only these three origins open the official-account fragment, which receives the whole
        // bundle as arguments; for example "from_sweep_task" selects it, while an empty or unknown
        // value falls through to the single-chat fragment.
        if (!TextUtils.isEmpty(mFrom) && (mFrom.equals("is_express_setting")
                || mFrom.equals("from_service_account_chat")
                || mFrom.equals("from_sweep_task"))) {
            LogUtils.info(TAG, "onCreate 1 ");
            mMainFragment = new OfficialAccountSettingFragment();
            mMainFragment.setArguments(bundle);
        } else {
            LogUtils.info(TAG, "onCreate 2 ");
            // The default fragment is given no arguments.
            mMainFragment = new SingleChatSettingFragment();
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_container, mMainFragment);
        // Commits synchronously so the fragment is attached before onCreate returns, and does not
        // throw if the activity state has already been saved.
        ft.commitNowAllowingStateLoss();
    }
}
