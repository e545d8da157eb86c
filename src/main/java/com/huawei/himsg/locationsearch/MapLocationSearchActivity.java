/*
 * Hosts MapLocationSearchFragment in an activity that colors its system bars and can mark its
 * window private when launched in stealth mode. It also refreshes language resources on
 * configuration changes.
 */
package com.huawei.himsg.locationsearch;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.Optional;

/**
 * 位置搜索Activity
 *
 */
public class MapLocationSearchActivity extends BaseActivity {
    private static final String TAG = MapLocationSearchActivity.class.getSimpleName();
    private MapLocationSearchFragment mFragment;


    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Resources are updated before the superclass handles the configuration change.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getColor(R.color.emui_color_bg));
        getWindow().setNavigationBarColor(getColor(R.color.emui_color_bg));
        UiUtils.setActivityUseNotchScreen(this, true);

        final Intent intent = getIntent();
        // The is_stealth_mode extra defaults to false, so the private window flag is added only
        // when a caller sets it explicitly.
        final boolean isSecret = IntentHelper.getBooleanExtra(intent, "is_stealth_mode", false);
        if (isSecret) {
            Optional.ofNullable(getWindow()).ifPresent(window -> UiUtils.addPrivateFlag(window, false));
        }

        setContentView(R.layout.ms_map_location_search_activity);
        // A new fragment is created on every onCreate and replaces whatever the container holds,
        // including one restored from saved state.
        mFragment = new MapLocationSearchFragment();
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.message_map_location_search_fragment, mFragment);
        // Committing now attaches the fragment before onCreate returns, and allowing state loss
        // avoids an exception if state has already been saved.
        transaction.commitNowAllowingStateLoss();
    }
}
