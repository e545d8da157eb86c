package com.huawei.meetime.login;

import android.os.Bundle;

import com.huawei.hiuikit.BaseActivity;

/**
 * Hosts only the value-added services dialog (HiCallValueAddedDialog), which the privacy notice's
 * "value-added services" link opens by this class name; the dialog saves the switches and closes
 * this screen.
 */
public class HiCallValueAddedActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager has put the dialog back already.
        if (getSupportFragmentManager().findFragmentByTag(HiCallValueAddedDialog.TAG) == null) {
            new HiCallValueAddedDialog().show(getSupportFragmentManager());
        }
    }
}
