/*
 * Shows the automatic number-binding screen and swaps a number-verification fragment in and out of
 * the same container when its fragments call the verify listener callbacks. changeShowFragment
 * hides one fragment and shows the other, so the auto-bind fragment keeps its state while
 * verification runs. The two fragment fields are the shared state: replaceFragment creates them on
 * first launch or re-links them after recreation. finishNumberVerify forwards verification results
 * to the auto-bind fragment.
 */
package com.huawei.meetime.login;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SystemUtils;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.meetime.R;
import com.huawei.meetime.login.verifynumber.HiCallNumberVerifyActvity;
import com.huawei.meetime.login.verifynumber.HiCallNumberVerifyFragment;
import com.huawei.meetime.login.verifynumber.IVerifyNumberListener;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 *  号码验证流程：
 *  开始号码验证，显示验证页面： {@link #startNumberVerify(List, List, List, boolean)}
 *  关闭超时弹框并切回自动绑定页面：{@link #waitSetUserInfo()}
 *  切换显示的页面：{@link #changeShowFragment(Fragment, Fragment)}
 *  处理验证结果返回：{@link #finishNumberVerify(int, List)}
 *  关闭超时弹框：{@link #finishActivity()}
 */

public class HiCallAutoBindPhoneNumberActivity extends BaseActivity implements IVerifyNumberListener {
    /**
     * Tag under which replaceFragment registers the auto-bind fragment and looks it up again after
     * recreation; it is also the log tag.
     */
    private static final String TAG = HiCallNumberVerifyActvity.class.getSimpleName();

    private HiCallAutoBindPhoneNumberFragment mAutoBindFragment;

    private HiCallNumberVerifyFragment mVerifyFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hicall_auto_bind_phone_number_activity);
        CommonNotchMethods.setActivityUseNotchScreen(this, true);
        LinearLayout autoBindActivityLayout = findViewById(R.id.auto_bind_phone_number_activity);
        BaseWindow.Companion.setWholeViewSafePadding(getApplicationContext(), autoBindActivityLayout);
        LoginUtils.setImmersive(this);
        replaceFragment(savedInstanceState);
    }

    @Override
    public void startNumberVerify(List<String> noNeedVerifyNumbers, List<String> needVerifyNumbers,
            List<String> contactNumbers, boolean isFromChoose) {
        // Nothing is shown unless there are contact numbers and at least one of the other two
        // lists has entries; for example, an empty no-need list with one need-verify number
        // passes, while two empty lists return here.
        if (CollectionHelper.isEmpty(contactNumbers)
                || (CollectionHelper.isEmpty(noNeedVerifyNumbers) && CollectionHelper
                .isEmpty(needVerifyNumbers))) {
            LogUtils.warn(TAG, "startNumberVerify list is invalid");
            return;
        }
        if (mAutoBindFragment == null) {
            return;
        }
        // The verify fragment is reused across calls, including one restored after recreation;
        // only its arguments are replaced.
        if (mVerifyFragment == null) {
            mVerifyFragment = new HiCallNumberVerifyFragment();
        }
        Bundle bundle = new Bundle();
        // Null lists become empty ArrayLists, and each list is copied because a Bundle stores
        // string lists only as ArrayList.
        bundle.putStringArrayList("verify_number", needVerifyNumbers != null
        ? new ArrayList<>(needVerifyNumbers) : new ArrayList<>(0));
        bundle.putStringArrayList("no_need_verify_number",
            noNeedVerifyNumbers != null ? new ArrayList<>(noNeedVerifyNumbers)
                : new ArrayList<>(0));
        bundle.putStringArrayList("contact_numbers", new ArrayList<>(contactNumbers));
        bundle.putBoolean("from_choose", isFromChoose);
        bundle.putBoolean("should_reload", false);
        mVerifyFragment.setArguments(bundle);
        changeShowFragment(mVerifyFragment, mAutoBindFragment);
    }

    @Override
    public void waitSetUserInfo() {
        // Closes any open timeout dialog before the auto-bind fragment is shown again; the dismiss
        // call is skipped if verification never started.
        Optional.ofNullable(mVerifyFragment).ifPresent(HiCallNumberVerifyFragment::dismissTimeoutDialog);
        changeShowFragment(mAutoBindFragment, mVerifyFragment);
    }

    @Override
    public void finishNumberVerify(int requestCode, List<String> contactNumbers) {
        Optional.ofNullable(mAutoBindFragment).ifPresent(autoBindFragment -> {
            // Request code 1 calls the auto-bind fragment's verifyNumber directly instead of
            // delivering a result.
            if (requestCode == 1) {
                autoBindFragment.verifyNumber();
            } else {
                Intent intent = new Intent();
                if (!CollectionHelper.isEmpty(contactNumbers)) {
                    intent.putStringArrayListExtra("sync_verify_numbers",
                        new ArrayList<>(contactNumbers));
                }
                // Any other code becomes the result code of a simulated activity result whose
                // request code is 3001, or 2008 when IS_NEW_HONOR_PRODUCT_SUPPORT is set; for
                // example, code 0 with two numbers gives onActivityResult(3001, 0, intent)
                // carrying both under sync_verify_numbers.
                if (!SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT) {
                    autoBindFragment.onActivityResult(3001,
                        requestCode, intent);
                } else {
                    autoBindFragment.onActivityResult(2008,
                        requestCode, intent);
                }
            }
        });
    }

    @Override
    public void finishActivity() {
        // Only dismisses the verify fragment's timeout dialog; the activity itself is not finished
        // here.
        Optional.ofNullable(mVerifyFragment).ifPresent(HiCallNumberVerifyFragment::dismissTimeoutDialog);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed before the base class handles the new configuration.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    private void replaceFragment(Bundle savedInstanceState) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Fresh start: the fragment is registered under TAG and placed in the container, so a
        // later restore can find it by tag.
        if (savedInstanceState == null) {
            mAutoBindFragment = new HiCallAutoBindPhoneNumberFragment();
            fragmentTransaction.add(mAutoBindFragment, TAG);
            fragmentTransaction.replace(R.id.fragment_container, mAutoBindFragment);
            fragmentTransaction.commit();
        } else {
            // After recreation the fragment manager has already restored the fragments, so the
            // fields are only re-linked, not recreated.
            Fragment fragment = fragmentManager.findFragmentByTag(TAG);
            if (fragment instanceof HiCallAutoBindPhoneNumberFragment) {
                mAutoBindFragment = (HiCallAutoBindPhoneNumberFragment) fragment;
            }
            // The verify fragment has no tag, so it is found by type among the restored fragments;
            // if several match, the last one wins.
            for (Fragment restoredFragment : fragmentManager.getFragments()) {
                if (restoredFragment instanceof HiCallNumberVerifyFragment) {
                    mVerifyFragment = (HiCallNumberVerifyFragment) restoredFragment;
                }
            }
        }
    }

    private void changeShowFragment(Fragment fragment, Fragment hideFragment) {
        // A null fragment on either side makes the swap a no-op.
        if (fragment == null || hideFragment == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        Optional.ofNullable(fragmentManager.beginTransaction()).ifPresent(fragmentTransaction -> {
            fragmentTransaction.hide(hideFragment);
            if (!fragment.isAdded()) {
                fragmentTransaction.add(R.id.fragment_container, fragment);
            }
            // commitAllowingStateLoss avoids an exception when the swap happens after the activity
            // state is saved, though such a change may not be kept.
            fragmentTransaction.show(fragment).commitAllowingStateLoss();
            // Runs the transaction at once so isAdded reflects the add on the next swap and the
            // fragment is not added twice.
            fragmentManager.executePendingTransactions();
        });
    }
}
