/*
 * Hosts the moment editing screen by putting one of two fragments into the moments_edit container.
 * The group variant is used when the launching intent carries from_groupchat_setting as true;
 * otherwise the plain variant is used. Both variants receive the same two type names, FAMILY_ALBUM
 * and FAMILY_MESSAGE, plus an empty string. onAttachFragment keeps the two fields pointing at
 * whichever instances are attached, so the init methods reuse them. Touch dispatch hides the
 * keyboard at the start of a gesture when the helper says so.
 */
package com.huawei.moments.create.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.himsg.model.MomentsTypeEnum;
import com.huawei.hiuikit.BaseAppCompatActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.moments.R;

import java.util.Arrays;

/**
 * 编辑动态或编辑群动态
 *
 */
public class EditMomentsActivity extends BaseAppCompatActivity {
    private static final String FROM_GROUPCHAT_SETTING_KEY = "from_groupchat_setting";
    private CreateMomentsFragment createMomentsFragment;
    private CreateMomentsForGroupFragment createMomentsForGroupFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mt_operate);
        getWindow().setStatusBarColor(getColor(R.color.emui_color_bg));
        getWindow().setNavigationBarColor(getColor(R.color.emui_color_bg));
        UiUtils.setActivityUseNotchScreen(this, true);
        Intent intent = getIntent();
        // A null intent counts as false, so the plain fragment is shown.
        boolean fromGroupChatSetting = intent != null ? IntentHelper.getBooleanExtra(intent, FROM_GROUPCHAT_SETTING_KEY, false) : false;
        if (fromGroupChatSetting) {
            initCreateMomentsForGroupFragment();
        } else {
            initCreateMomentsFragment();
        }
    }

    private void initCreateMomentsFragment() {
        // The fragment is built only when the field is null, which lets an instance captured in
        // onAttachFragment be reused instead of duplicated.
        if (createMomentsFragment == null) {
            createMomentsFragment = CreateMomentsFragment.newInstance(Arrays.asList(MomentsTypeEnum.FAMILY_ALBUM.name(), MomentsTypeEnum.FAMILY_MESSAGE.name()), "");
        }
        // replace removes whatever fragment already sits in the container. commit is asynchronous,
        // so the fragment is not attached when this method returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.moments_edit, createMomentsFragment).commit();
    }

    private void initCreateMomentsForGroupFragment() {
        if (createMomentsForGroupFragment == null) {
            createMomentsForGroupFragment = CreateMomentsForGroupFragment.newInstance(Arrays.asList(MomentsTypeEnum.FAMILY_ALBUM.name(), MomentsTypeEnum.FAMILY_MESSAGE.name()), "");
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.moments_edit, createMomentsForGroupFragment).commit();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev == null) {
            // A null event is reported as unhandled and is not passed to super.
            return false;
        }
        // Only ACTION_DOWN is checked, so the keyboard is hidden at most once per gesture, at its
        // start.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (KeyboardHelper.isShouldHideInput(getCurrentFocus(), ev)) {
                KeyboardHelper.hideKeyboard(this);
            }
        }
        // The event is always forwarded after the keyboard check, so views still receive the
        // touch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
        // The two checks are independent, and each records the attached instance in its own field.
        if (fragment instanceof CreateMomentsFragment) {
            createMomentsFragment = (CreateMomentsFragment) fragment;
        }
        if (fragment instanceof CreateMomentsForGroupFragment) {
            createMomentsForGroupFragment = (CreateMomentsForGroupFragment) fragment;
        }
    }
}
