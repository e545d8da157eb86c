package com.huawei.meetime.login;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import com.huawei.hiuikit.BaseActivity;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * Hosts only the dialog that asks the user to bind a number (HiCallBootBindPhoneNumberFragment),
 * which CaasUtil.startBindPhoneNumber and the contacts' auto register open by this class name;
 * the dialog goes on to the auto-bind screen or closes this one.
 */
public class HiCallBootBindPhoneNumberActivity extends BaseActivity {
    private static final String TAG = "HiCallBootBindPhoneNumberFragment";

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // After recreation the fragment manager has put the dialog back already.
        if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
            HiCallBootBindPhoneNumberFragment.show(getSupportFragmentManager(), null, 0);
        }
    }
}
