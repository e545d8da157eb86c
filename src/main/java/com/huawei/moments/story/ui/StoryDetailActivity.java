/*
 * Hosts a single StoryDetailFragment and keeps the same fragment instance across recreation
 * through the saved-state bundle, keyed by TAG. When launched with the
 * "PhotoPreviewDragActivityStart" extra, pressing back returns the story's current favorite and
 * comment counts to the caller.
 */
package com.huawei.moments.story.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.IntentHelper;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.moments.R;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * 动态详情界面
 */
public class StoryDetailActivity extends BaseActivity {
    private static final String TAG = StoryDetailActivity.class.getSimpleName();
    private StoryDetailFragment mStoryDetailFragment;

    @Override
    public void onBackPressed() {
        // Results are only returned to callers that set this flag; otherwise back behaves
        // normally.
        if (IntentHelper.getBooleanExtra(getIntent(), "PhotoPreviewDragActivityStart", false)) {
            if (mStoryDetailFragment != null) {
                // If the fragment has no story item loaded, no result is set and the caller gets
                // the default result.
                mStoryDetailFragment.getStoryItem().ifPresent(storyItem -> {
                    Intent intent = new Intent();
                    int favoriteCount = storyItem.getFavorters().size();
                    intent.putExtra("favoriteCount", favoriteCount);
                    int commentCount = storyItem.getComments().size();
                    intent.putExtra("commentCount", commentCount);
                    // The result has to be set before super.onBackPressed finishes the activity,
                    // or the caller would not receive it.
                    setResult(Activity.RESULT_OK, intent);
                });
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed before the framework handles the change, so views updated by
        // super use current language resources.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getColor(R.color.emui_color_bg));
        getWindow().setNavigationBarColor(getColor(R.color.emui_color_bg));
        // Pans the window instead of resizing it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        UiUtils.setActivityUseNotchScreen(this, true);
        setContentView(R.layout.mt_activity_comments_message);
        if (savedInstanceState != null) {
            // Fetches the fragment stored under TAG in onSaveInstanceState; if it is missing or of
            // another type, a new fragment is used instead.
            final Fragment fragment = getSupportFragmentManager().getFragment(savedInstanceState, TAG);
            if (fragment instanceof StoryDetailFragment) {
                mStoryDetailFragment = (StoryDetailFragment) fragment;
            } else {
                mStoryDetailFragment = new StoryDetailFragment();
            }
        } else {
            mStoryDetailFragment = new StoryDetailFragment();
        }
        // Replace puts the chosen fragment into the container and removes whatever fragment was
        // there before.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.comments_message_container, mStoryDetailFragment)
            .commit();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores a reference to the fragment under TAG so onCreate can recover the same instance
        // after recreation.
        getSupportFragmentManager().putFragment(outState, TAG, mStoryDetailFragment);
    }
}
