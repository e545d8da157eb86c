package com.huawei.meetime.login.activity;

import android.os.Bundle;

import com.huawei.hiuikit.BaseActivity;

/**
 * Asks the user to switch MeeTime on before a call can be placed; the dialog finishes this screen.
 */
public class HiCallDisabledNotifyActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            HiCallDisabledNotifyDialog.show(getSupportFragmentManager());
        }
    }
}
