/*
 * Shows the beta access-denied screen. The intent's beta_deny_type picks the visible message
 * block: 1 shows the expired view, while 0, also the default when the extra is missing, shows the
 * whitelist view. Any other type leaves both views as the layout defines them. A non-empty
 * beta_deny_user_account is shown after a line break in the account label; an empty one hides the
 * label. The button only closes the activity.
 */
package com.huawei.meetime.login;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseAppCompatActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.R;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.Optional;

/**
 * Beta 版本拒绝访问页面
 *
 */
public class BetaAccessDenyActivity extends BaseAppCompatActivity {
    private static final String TAG = BetaAccessDenyActivity.class.getSimpleName();

    private Button mButton;

    private View mWhiteListView;

    private View mExpiredView;

    private TextView mAccountText;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hi_activity_beta_access_deny);
        UiUtils.configFullScreen(this, true);
        mWhiteListView = findViewById(R.id.beta_deny_whitelist);
        mExpiredView = findViewById(R.id.beta_deny_expired);
        mAccountText = findViewById(R.id.beta_deny_account);
        mButton = findViewById(R.id.beta_deny_button);
        mButton.setOnClickListener(v -> finish());
        // With a null intent nothing below runs, so both message views and the account label keep
        // their layout state.
        Optional.ofNullable(getIntent()).ifPresent(intent -> {
            int type = IntentHelper.getIntExtra(intent, "beta_deny_type", 0);
            String account = IntentHelper.getStringExtra(intent, "beta_deny_user_account").orElse("");
            switch (type) {
                case 1:
                    mWhiteListView.setVisibility(View.GONE);
                    mExpiredView.setVisibility(View.VISIBLE);
                    break;
                case 0:
                    mWhiteListView.setVisibility(View.VISIBLE);
                    mExpiredView.setVisibility(View.GONE);
                    break;
                default:
                    LogUtils.debug(TAG, "Unknown type.");
                    break;
            }

            if (!TextUtils.isEmpty(account)) {
                mAccountText.setText(getResources()
                        .getString(R.string.beta_deny_account_id, System.lineSeparator() + account));
            } else {
                mAccountText.setVisibility(View.GONE);
            }
        });
    }
}
