/*
 * Hosts a settings screen with one switch that turns silent mode for intercom messages on or off.
 * The presenter is created against the application context and owns reading and saving the
 * setting; the switch mirrors it on create and again on every resume, and writes back through the
 * presenter on each user toggle. onCreate must bind the presenter before initSwitch, since the
 * switch reads from it.
 */
package com.huawei.message.chat.ui.meetimeintercom;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toolbar;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BaseView;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.message.R;
import com.huawei.message.chat.ui.meetimeintercom.presenter.IntercomSettingPresenter;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.uikit.hwswitch.widget.HwSwitch;

/**
 * IntercomSettingActivity
 *
 */
public class IntercomSettingActivity extends BaseActivity
    implements BaseView<IntercomSettingPresenter, IntercomSettingContract.View>, IntercomSettingContract.View {
    private static final String TAG = "IntercomSettingActivity";

    private IntercomSettingPresenter mIntercomSettingPresenter;

    private HwSwitch mQuietNotiSwitch;

    @NonNull
    @Override
    public IntercomSettingContract.View getContract() {
        return this;
    }

    /**
     * The stored value is applied before the listener is attached, so filling the switch at
     * startup does not write the same value back.
     */
    private void initSwitch() {
        mQuietNotiSwitch = findViewById(R.id.im_intercom_quiet_item_btn);
        boolean quietSetting = mIntercomSettingPresenter.getSilentSetting();
        mQuietNotiSwitch.setChecked(quietSetting);
        mQuietNotiSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mIntercomSettingPresenter.saveSilentSetting(isChecked);
        });
    }

    private void setActivityMode() {
        Window window = getWindow();
        if (window != null) {
            window.setNavigationBarColor(getColor(com.huawei.hiriskcontrollib.R.color.emui_color_subbg));
            window.setStatusBarColor(getColor(com.huawei.hiriskcontrollib.R.color.emui_color_subbg));
            // Pan-style soft input is applied only when the requested orientation is
            // SCREEN_ORIENTATION_USER.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        }
        UiUtils.setActivityUseNotchScreen(this, true);
    }

    @Override
    public void bindPresenter() {
        // Guarded so repeated calls keep the existing presenter instead of binding a second one.
        if (mIntercomSettingPresenter == null) {
            mIntercomSettingPresenter = new IntercomSettingPresenter(getApplicationContext());
            mIntercomSettingPresenter.bindView(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Language resources are refreshed before super so the new configuration is handled with
        // current strings.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        UiUtils.setActivityRingDisplayMode(this);
        setActivityMode();
        setContentView(R.layout.activity_intercom_setting);
        MeeTimeToolBar toolBar = findViewById(R.id.hwtoolbar);
        // Both toolbar checks return early, leaving the action bar, presenter and switch
        // uninitialised.
        if (toolBar == null) {
            LogUtils.error(TAG, "IntercomSetting, meetimeToolbar is null");
            return;
        }
        Toolbar toolbar = toolBar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "IntercomSetting, toolbar is null");
            return;
        }
        UiUtils.initActionBar(getResources().getString(R.string.im_message_intercom_seeting), toolbar, this, true);
        BaseWindow.Companion.updateAppBarMargin(toolbar);
        bindPresenter();
        initSwitch();
        // Records an analytics event each time the screen is created.
        HaHelper.onEvent("1487");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored value in case it changed while the screen was hidden; the switch's
        // listener fires only if the state actually differs, saving the value just read.
        mQuietNotiSwitch.setChecked(mIntercomSettingPresenter.getSilentSetting());
    }

    @Override
    public void unbindPresenter() {
        if (mIntercomSettingPresenter != null) {
            mIntercomSettingPresenter.unBindView();
            mIntercomSettingPresenter = null;
        }
    }
}
