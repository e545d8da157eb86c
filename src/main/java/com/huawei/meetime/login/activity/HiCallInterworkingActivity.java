package com.huawei.meetime.login.activity;

import android.os.Bundle;

import com.huawei.hiuikit.BaseActivity;

/**
 * Hosts only the interworking explanation (HiCallInterworkingDialog), which the account settings'
 * interworking row opens by this class name; the dialog's button and the back key close this screen.
 */
public class HiCallInterworkingActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager has put the dialog back already.
        if (getSupportFragmentManager().getFragments().isEmpty()) {
            HiCallInterworkingDialog.show(getSupportFragmentManager());
        }
    }
}
