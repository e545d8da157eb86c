/*
 * Hosts the number-verification fragment in a full-screen activity and reports through its result
 * code where it was launched from. onCreate inflates the layout, pads the root view for the
 * window's safe areas, reads the from_choose extra and then attaches a new
 * HiCallNumberVerifyFragment. Pressing back sets result 1 if that extra was true, otherwise 0, and
 * then finishes.
 */
package com.huawei.meetime.login.verifynumber;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.IntentHelper;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.meetime.R;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * 号码校验activity
 */
public class HiCallNumberVerifyActvity extends BaseActivity {
    /**
     * Boolean intent extra key; absent means false, so the back result is 0.
     */
    public static final String EXTRA_FROM_CHOOSE = "from_choose";
    private boolean isFromChoose = false;
    private HiCallNumberVerifyFragment mFragment;

    /**
     * 根据来源设置返回结果
     */
    private void setResult() {
        if (isFromChoose) {
            // 1 has the value of Activity.RESULT_FIRST_USER, and 0 below has the value of
            // RESULT_CANCELED.
            setResult(1);
        } else {
            setResult(0);
        }
    }

    @Override
    public void onBackPressed() {
        setResult();
        // The result must be set before finish, because it is delivered when the activity
        // finishes.
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hi_hicall_number_verify_activity);
        //解决底部边界和顶部边界问题
        LinearLayout contentScrollView = findViewById(R.id.number_verify_activity);
        BaseWindow.Companion.setWholeViewSafePadding(getApplicationContext(), contentScrollView);

        //设置沉浸式
        LoginUtils.setImmersive(this);
        isFromChoose = IntentHelper.getBooleanExtra(getIntent(), EXTRA_FROM_CHOOSE, false);
        mFragment = new HiCallNumberVerifyFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, mFragment);
        // commitNow runs the transaction synchronously, so the fragment is attached before
        // onCreate returns. On recreation, replace swaps any restored fragment in the container
        // for this new instance.
        transaction.commitNowAllowingStateLoss();
    }
}
