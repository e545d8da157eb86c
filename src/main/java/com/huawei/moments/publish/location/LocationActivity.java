/*
 * Hosts the location picking screen. onCreate first checks the contacts-related permissions;
 * without them it sends the user to the main space tab and returns before any layout is set.
 * Otherwise it sets the layout, paints the window, status bar and navigation bar with the
 * background color, and enables notch use. It then places a new LocationFragment in its container,
 * passing along any preselected address from the launching intent.
 */
package com.huawei.moments.publish.location;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.hiuikit.BaseAppCompatActivity;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.moments.R;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * description: Location Activity
 */
public class LocationActivity extends BaseAppCompatActivity {
    private static final String TAG = "LocationActivity";
    private LocationFragment mLocationFragment;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are updated through the language helper before the superclass handles the new
        // configuration.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isPermitted =
            PermissionManager.getInstance(this).checkRelationPermission(PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS);
        if (!isPermitted) {
            LogUtils.info(TAG, "check permission is not grant, return to home page");
            MainPageUtils.goToMainSpaceTab(this, true);
            // Returning here means no layout is set and no fragment is created.
            return;
        }
        setContentView(R.layout.mt_location_activity);
        CommonNotchMethods.setActivityUseNotchScreen(this, true);
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.emui_color_bg);
        getWindow().setStatusBarColor(getColor(R.color.emui_color_bg));
        getWindow().setNavigationBarColor(getColor(R.color.emui_color_bg));
        UiUtils.setActivityUseNotchScreen(this, true);
        replaceFragment();
    }

    private void replaceFragment() {
        mLocationFragment = new LocationFragment();
        // Arguments are set only when the intent carries the location_address_choose extra, under
        // the same key; otherwise the fragment gets no arguments.
        IntentHelper.getStringExtra(getIntent(), "location_address_choose").ifPresent((address) -> {
            Bundle bundle = new Bundle();
            bundle.putString("location_address_choose", address);
            mLocationFragment.setArguments(bundle);
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.location_fragment, mLocationFragment);
        transaction.commit();
    }
}
