/*
 * Hosts the comments-message screen: onCreate sets the bar and window colors, enables notch-area
 * drawing, inflates the layout and places one CommentsMessageFragment in the container. Across
 * recreation, onSaveInstanceState stores the fragment instance under TAG and onCreate reads it
 * back. If the bundle holds no fragment of the right type, a new one is created instead.
 */
package com.huawei.moments.story.ui;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.hiuikit.BaseAppCompatActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.moments.R;
import com.huawei.pluginresources.LanguageInstallHelper;

public class CommentsMessageActivity extends BaseAppCompatActivity {
    private static final String TAG = "CommentsMessageActivity";

    private CommentsMessageFragment commentsMessageFragment;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getColor(R.color.emui_color_bg));
        getWindow().setNavigationBarColor(getColor(R.color.emui_color_bg));
        UiUtils.setActivityUseNotchScreen(this, true);
        setContentView(R.layout.mt_activity_comments_message);
        CommonNotchMethods.setActivityUseNotchScreen(this, true);
        getWindow().setBackgroundDrawableResource(R.color.contacts_windows_background);

        if (savedInstanceState != null) {
            Fragment fragment = getSupportFragmentManager().getFragment(savedInstanceState, TAG);
            if (fragment instanceof CommentsMessageFragment) {
                commentsMessageFragment = (CommentsMessageFragment) fragment;
            } else {
                commentsMessageFragment = new CommentsMessageFragment();
            }
        } else {
            commentsMessageFragment = new CommentsMessageFragment();
        }
        // replace rather than add keeps exactly one fragment in the container, even when the
        // framework has already re-attached the restored instance there.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.comments_message_container, commentsMessageFragment)
            .commit();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key matches the one read in onCreate, so a later recreation reuses this instance
        // instead of building a fresh one.
        getSupportFragmentManager().putFragment(outState, TAG, commentsMessageFragment);
    }
}
