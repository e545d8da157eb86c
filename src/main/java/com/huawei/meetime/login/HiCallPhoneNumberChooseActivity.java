/*
 * Hosts the phone-number choice fragment, which is declared in the layout, under a toolbar with an
 * Up arrow. onCreate inflates the layout, applies safe-area padding and inset handling, installs
 * the toolbar as the action bar, and turns on immersive mode.
 */
package com.huawei.meetime.login;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.InsetsListener;
import com.huawei.meetime.R;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.pluginresources.LanguageInstallHelper;

public class HiCallPhoneNumberChooseActivity extends BaseActivity {
    private static final String TAG = "HiCallPhoneNumberChooseActivity";

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hicall_phone_number_choose_activity);
        LinearLayout linearLayout = findViewById(R.id.hicall_phone_number_choose_activity);
        BaseWindow.Companion.setWholeViewSafePadding(getApplicationContext(), linearLayout);
        // Registers inset handling that relates the fragment container to the toolbar; the
        // instance is not kept, so the listener holds its own registration.
        new InsetsListener(R.id.phone_number_choose_fragment, this, R.id.hwtoolbar);
        MeeTimeToolBar meeTimeToolBar = findViewById(R.id.hwtoolbar);
        // Without the toolbar, the method returns early, so the action bar and immersive mode are
        // never set up.
        if (meeTimeToolBar == null) {
            LogUtils.error(TAG, "can not find meeTimeToolBar.");
            return;
        }
        // The delegate toolbar becomes the action bar, so getActionBar below returns it and can
        // show the Up arrow.
        setActionBar(meeTimeToolBar.getDelegateToolBar());
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        LoginUtils.setImmersive(this);
    }
}
