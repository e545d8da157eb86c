/*
 * Full-screen host for UserStorySettingFragment. onCreate paints both system bars with the
 * background color, enables notch-area layout and puts the fragment into the container
 * synchronously. A touch-down that KeyboardHelper judges to fall outside the focused input hides
 * the soft keyboard. The back key is handed to the fragment whenever it exists.
 */
package com.huawei.moments.story.ui;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseAppCompatActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.moments.R;

/**
 * 用户故事设置页面
 *
 */
public class UserStorySettingActivity extends BaseAppCompatActivity {
    private static final String TAG = UserStorySettingActivity.class.getSimpleName();
    /**
     * Set in onCreate; onBackPressed depends on it to delegate back handling.
     */
    private UserStorySettingFragment mFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG, "QrCode Activity onCreate");
        getWindow().setStatusBarColor(getColor(R.color.emui_color_bg));
        getWindow().setNavigationBarColor(getColor(R.color.emui_color_bg));
        UiUtils.setActivityUseNotchScreen(this, true);
        setContentView(R.layout.msg_group_qr_code_activity);
        mFragment = new UserStorySettingFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, mFragment);
        // Commits at once, so the fragment is attached before onCreate returns, and it does not
        // throw if state was already saved.
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // Checked only on ACTION_DOWN, so each gesture is judged once; the event is passed on to
        // super in every case.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (KeyboardHelper.isShouldHideInput(getCurrentFocus(), ev)) {
                KeyboardHelper.hideKeyboard(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // When the fragment exists, super is not called, so finishing the activity is left to
        // processBackPressed.
        if (mFragment != null) {
            mFragment.processBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
