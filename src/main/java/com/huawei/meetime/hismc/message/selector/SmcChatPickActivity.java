/*
 * Hosts a multi-select contact picker for starting a chat. onCreate colours the bars and inflates
 * a single-container layout, then initFragment asks initContactSelectBundle for the selector
 * arguments and commits a SmcContactSelectEditFragment into R.id.moments_edit under a fixed tag. A
 * fragment already registered under that tag is reused rather than recreated. Touch-downs and back
 * presses hide the soft keyboard, and the screen orientation is chosen by device type.
 */
package com.huawei.meetime.hismc.message.selector;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.selector.bean.SelectConfig;
import com.huawei.himsg.selector.contact.ContactSelector;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.pluginresources.LanguageInstallHelper;

import app.selector.edit.SmcContactSelectEditFragment;

/**
 * 创建聊天页面
 */
public class SmcChatPickActivity extends BaseActivity {
    public static final String TAG = "SmcChatPickActivity";
    /**
     * Set by initFragment; once onCreate returns it holds the fragment that was committed into the
     * container, whether reused or new.
     */
    public Fragment contactFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate");
        getWindow().setNavigationBarColor(getColor(com.huawei.message.R.color.emui_color_bg));
        getWindow().setStatusBarColor(getColor(com.huawei.message.R.color.emui_color_bg));
        UiUtils.setActivityUseNotchScreen(this, true); // 适配凹凸屏
        // This layout has to be set before initFragment runs, because the transaction targets
        // R.id.moments_edit inside it.
        setContentView(R.layout.msg_base_operate);
        initFragment();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed before the superclass handles the change, so the change is
        // processed with the updated resources.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent smcChatPickMotionEvent) {
        // A null event is reported as not consumed instead of being passed on.
        if (smcChatPickMotionEvent == null) {
            LogUtils.error(TAG, "dispatchTouchEvent, smcChatPickMotionEvent is null");
            return false;
        }
        // Only ACTION_DOWN triggers the keyboard check, so moves and lifts do not repeat it. Every
        // non-null event still reaches the normal dispatch below.
        if (smcChatPickMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            ChatUtils.hideKeyboard(getCurrentFocus(), smcChatPickMotionEvent, SmcChatPickActivity.this);
        }
        return super.dispatchTouchEvent(smcChatPickMotionEvent);
    }

    @Override
    public int getSupportScreenOrientation() {
        // Devices that isSmcPadProduct flags are locked to landscape, and every other device is
        // locked to portrait.
        if (!AppUtils.isSmcPadProduct()) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    private void initFragment() {
        Bundle contactPickBundle = new Bundle();
        initContactSelectBundle(contactPickBundle);

        // After recreation the fragment manager may already hold the fragment under this tag.
        // Reusing it keeps its state; in that case the bundle built above is not used.
        Fragment smcMomentsEditExist = getSupportFragmentManager().findFragmentByTag("contact_pick_fragment_tag");
        if (smcMomentsEditExist instanceof SmcContactSelectEditFragment) {
            contactFragment = (SmcContactSelectEditFragment) smcMomentsEditExist;
        } else {
            contactFragment = SmcContactSelectEditFragment.newInstance2(contactPickBundle);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.moments_edit, contactFragment, "contact_pick_fragment_tag");
        // The commit runs immediately and is allowed after state save, so the fragment is attached
        // by the time onCreate returns.
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    /**
     * Fills the caller's Bundle: the selector settings go in as one JSON string under "base select
     * config", alongside a boolean for selecting oneself and a parcelable contact level.
     */
    public final void initContactSelectBundle(Bundle contactPickBundle) {
        SelectConfig contactSelectConfig = new SelectConfig();
        contactSelectConfig.setMultiSelect(true); // 多选
        contactSelectConfig.setShowFinishItem(true); // 显示完成
        contactSelectConfig.setEnablePreselect(true); // 预选联系人
        contactSelectConfig.setSupportSearch(true);// 支持搜索
        contactSelectConfig.setAlphaSorted(true); // 按字母排序
        contactSelectConfig.setIsSelectSmc(true); // 只显示智能秒删开通的人
        // The limit number is set to 4 here, matching the comment's headcount limit.
        contactSelectConfig.setLimitNumber(4); // 限制人数
        contactPickBundle.putString("base select config", JsonUtils.toJson(contactSelectConfig));
        contactPickBundle.putBoolean("contact select allow myself", true);
        contactPickBundle.putParcelable(
            "contact select contact level",
            ContactSelector.ContactLevel.NUMBER_CONTACT);
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden after the superclass handles back, which may already have started
        // finishing the activity.
        super.onBackPressed();
        KeyboardHelper.hideKeyboard(this);
    }
}
