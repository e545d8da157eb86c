/*
 * Hosts one MessageStrangerFragment under a fixed tag, colours the status and navigation bars, and
 * sends back presses on to the main page. onCreate adds the fragment only when none with that tag
 * exists, and onContextMenuClosed finds it by the same tag to pass the event on. On a
 * configuration change, resources are refreshed before the superclass runs.
 */
package com.huawei.message.chat.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.FragmentManager;

import com.huawei.base.R;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.Optional;

/**
 * Message stranger activity
 *
 */
public class MessageStrangerActivity extends BaseActivity {
    private static final String TAG = MessageStrangerActivity.class.getSimpleName();

    public static final int DEFAULT_VALUE = 0;

    /**
     * Both the add in onCreate and the lookup in onContextMenuClosed rely on this tag, so they
     * must stay identical.
     */
    private static final String STRANGER_FRAGMENT_TAG = "message_stranger_fragment";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The second argument evaluates to 1.
        MainPageUtils.goToMainActivity(getBaseContext(), DEFAULT_VALUE + 1);
        // The back transition animation is overridden only when the named main menu activity is
        // reported as not alive.
        if (!ActivityStartUtils.isActivityAlive(getBaseContext(), "com.huawei.meetime.MainMenuActivity")) {
            overridePendingTransition(R.anim.activity_back_start_enter, R.anim.activity_back_start_exit);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Refreshed before super, so the configuration dispatch that follows sees the updated
        // resources.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
        LogUtils.info(TAG, "on context menu close ");

        // A missing fragment gives null and is skipped by Optional, and a fragment of another type
        // under the tag is ignored.
        Optional.ofNullable(getSupportFragmentManager().findFragmentByTag(STRANGER_FRAGMENT_TAG))
                .ifPresent(fragment -> {
                    if (fragment instanceof MessageStrangerFragment) {
                        ((MessageStrangerFragment) fragment).onContextMenuClosed(menu);
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.huawei.message.R.layout.im_message_stranger_activity);
        getWindow().setStatusBarColor(getColor(com.huawei.message.R.color.emui_color_bg));
        getWindow().setNavigationBarColor(getColor(com.huawei.message.R.color.emui_toolbar_bg));
        UiUtils.setActivityUseNotchScreen(this, true);
        FragmentManager fm = getSupportFragmentManager();
        // On recreation the restored fragment already carries the tag, so this check prevents a
        // duplicate; commitAllowingStateLoss commits even after state was saved, though the
        // transaction may then be lost.
        if (fm.findFragmentByTag(STRANGER_FRAGMENT_TAG) == null) {
            fm.beginTransaction().replace(com.huawei.message.R.id.stranger_message_list_container, new MessageStrangerFragment(), STRANGER_FRAGMENT_TAG)
                .commitAllowingStateLoss();
        }
    }
}
