/*
 * Shows the HiCall introduction screen. onCreate inflates the layout, lets it use the notch area
 * with safe padding, makes the MeeTimeToolBar's delegate toolbar the action bar with a back title,
 * and then applies immersive mode. onConfigurationChanged reloads language resources before
 * passing the change on.
 */
package com.huawei.meetime.contacts;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.R;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * Activity that introduces the HiCall feature.
 */
public class HiCallIntroduceActivity extends BaseActivity {

    private static final String TAG = "HiCallIntroduceActivity";

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs before super, so the resources are already updated when the base handling of the
        // new configuration runs.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hicall_introduce_activity);
        CommonNotchMethods.setActivityUseNotchScreen(this, true);
        LinearLayout hiCallIntroduceActivity = (LinearLayout) findViewById(R.id.hicall_introduce_activity);
        BaseWindow.Companion.setWholeViewSafePadding(getApplicationContext(), hiCallIntroduceActivity);
        MeeTimeToolBar hiCallIntroduceMeeTimeToolbar = (MeeTimeToolBar) findViewById(R.id.hwtoolbar);
        // If either toolbar is missing, onCreate returns early, leaving the layout shown with no
        // action bar setup and no immersive mode.
        if (hiCallIntroduceMeeTimeToolbar == null) {
            LogUtils.error(TAG, "onCreate, hiCallIntroduceMeeTimeToolbar is null");
            return;
        }

        Toolbar hiCallIntroduceToolbar = hiCallIntroduceMeeTimeToolbar.getDelegateToolBar();
        if (hiCallIntroduceToolbar == null) {
            LogUtils.error(TAG, "onCreate, hiCallIntroduceToolbar is null");
            return;
        }

        //set toolbar displays
        String backstring = getResources().getString(R.string.himenue_abort_understands);
        UiUtils.initActionBar(backstring, hiCallIntroduceToolbar, this, true);
        setActionBar(hiCallIntroduceToolbar);
        if (getActionBar() != null) {
            // The mask and the options hold the same three flags, so title, up arrow and custom
            // view are all switched on while display options outside the mask keep their state.
            getActionBar().setDisplayOptions(
                    ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
        }
        LoginUtils.setImmersive(this);
    }
}
