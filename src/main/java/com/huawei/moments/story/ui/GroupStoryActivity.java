/*
 * Shows a group's stories in a GroupStoryFragment and turns a rightward horizontal fling anywhere
 * on the screen into a jump to that group's chat. onCreate configures full-screen mode and bar
 * colors, then loadFragment reuses the fragment found under TAG or creates one, and the gesture
 * detector is built after that. dispatchTouchEvent feeds every touch to the detector first.
 * onNewIntent parses a group from the JSON in the GROUP_CONTENT extra and swaps in a new fragment
 * only when its global group ID differs from the current one.
 */
package com.huawei.moments.story.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.moments.R;
import com.huawei.pluginresources.LanguageInstallHelper;

public class GroupStoryActivity extends BaseActivity {
    /**
     * Intent extra holding the group as JSON, parsed into Group in onNewIntent.
     */
    public static final String GROUP_CONTENT = "group_content";

    private static final String TAG = "GroupStoryActivity";

    private GroupStoryFragment mFragment;

    /**
     * Minimum rightward travel in pixels between the fling's down event and its final event.
     */
    private static final int SLIDE_MIN_DISTANCE = 80;

    private GestureDetector mGestureDetector;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.configFullScreen(this, false);
        getWindow().getDecorView().setSystemUiVisibility(UiUtils.adjustLightStyle(this,
                getWindow().getDecorView().getSystemUiVisibility()));
        getWindow().setNavigationBarColor(getColor(R.color.emui_color_bg));
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.mt_story_group_activity);
        loadFragment();
        initSlideRightGestureDetector();
    }

    private void initSlideRightGestureDetector() {
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) {
                    LogUtils.error(TAG, "onFling: e1 or e2 is null.");
                    return false;
                }
                // Example: a fling from x=100,y=500 to x=300,y=550 moves 200 pixels right and 50
                // vertically, with horizontal speed dominating, so it opens the chat. A 60-pixel
                // move fails the distance test, and a 300-pixel vertical drift fails the vertical
                // bound.
                if (e2.getX() - e1.getX() > SLIDE_MIN_DISTANCE
                    && Math.abs(e1.getY() - e2.getY()) < 240.0F
                    && Math.abs(velocityX) > Math.abs(velocityY)) {
                    HaHelper.onEvent("1285");
                    ActivityStartUtils.jumpToGroupChatActivity(
                        GroupStoryActivity.this, mFragment.getGlobalGroupId(), true, false);
                    return true;
                }

                return false;
            }
        });
    }

    private void loadFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragmentByTag = fm.findFragmentByTag(TAG);
        if (fragmentByTag instanceof GroupStoryFragment) {
            mFragment = (GroupStoryFragment) fragmentByTag;
        } else {
            mFragment = new GroupStoryFragment();
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.story_test_fragment_container, mFragment, TAG);

        // The transaction runs synchronously, so mFragment is attached when onCreate returns, and
        // it does not throw if state was already saved.
        transaction.commitNowAllowingStateLoss();
    }

    @SuppressWarnings("PMD.UselessOperationOnImmutable")
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        // A missing extra becomes an empty string before parsing; a null parse result stops
        // processing below.
        String group = IntentHelper.getStringExtra(intent, GROUP_CONTENT).orElse("");
        Group g = JsonUtils.fromJson(group, Group.class);

        if (g == null || mFragment == null) {
            LogUtils.info(TAG, "get intent group : " + (g == null));
            return;
        }
        String newGroupId = g.getGlobalGroupId();
        String currentGroupId = mFragment.getGlobalGroupId();
        if (newGroupId == null || currentGroupId == null) {
            return;
        }
        // For the same group, the current fragment and intent are kept. For a different group, a
        // new fragment replaces the current one, and setIntent stores the new intent so later
        // getIntent calls return it.
        boolean isSameGroupId = TextUtils.equals(newGroupId, currentGroupId);
        if (!isSameGroupId) {
            GroupStoryFragment fragment = new GroupStoryFragment();
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.story_test_fragment_container, fragment).commit();
            mFragment = fragment;
            setIntent(intent);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees each event before the view hierarchy does; a recognized fling is
        // consumed and never reaches child views.
        if (mGestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
