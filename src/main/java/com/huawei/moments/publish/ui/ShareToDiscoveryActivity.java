/*
 * Hosts the publish fragment for content shared in from another app, whether opened directly or
 * through the share-service action. onCreate records whether the launching intent carried that
 * action. replaceFragment creates a PublishFragment on a fresh start or picks up the tagged one
 * after recreation. When publishing succeeds, ShareFinishListener opens the main menu activity at
 * a chosen tab and finishes this activity, clearing the task first if it was launched by the
 * service action.
 */
package com.huawei.moments.publish.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.haf.application.BaseApplication;
import com.huawei.himsg.utils.MessageDeliveryHelper;
import com.huawei.moments.R;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * 三方分享界面
 *
 */
public class ShareToDiscoveryActivity extends BasePublishActivity {
    private static final String TAG = ShareToDiscoveryActivity.class.getSimpleName();

    /**
     * Intent action compared in onCreate; a match sets isCaasService.
     */
    private static final String SHARE_COMMENT_ACTION = "com.huawei.share.CaasShareService";

    /**
     * Read on publish success to decide whether the main menu starts in a new task with the old
     * one cleared.
     */
    private boolean isCaasService = false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Finishes without the transition animation after the default back handling.
        ActivityHelper.finishActivityWithoutAnim(this);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Language resources are updated before the superclass handles the configuration change.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreate.");
        super.onCreate(savedInstanceState);
        super.initView(savedInstanceState);
        // The action check runs after initView, so isCaasService is still false during that call.
        String action = IntentHelper.getAction(getIntent())
            .orElse(null);
        if (TextUtils.equals(SHARE_COMMENT_ACTION, action)) {
            isCaasService = true;
        }
    }

    @Override
    public void replaceFragment(Bundle savedInstanceState) {
        LogUtils.info(TAG, "replaceFragment.");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only a fresh start builds a new fragment; after recreation the FragmentManager restores
        // it, and it is looked up by TAG so no second copy is added.
        if (savedInstanceState == null) {
            publishFragment = new PublishFragment();
            publishFragment.setPublishFinishListener(new ShareFinishListener());
            publishFragment.setAllowAddHalfWay(false);
            // Adding with TAG lets findFragmentByTag find it after recreation; replace then places
            // the same instance in the container.
            transaction.add(publishFragment, TAG);
            transaction.replace(R.id.publish_fragment, publishFragment);
            transaction.commit();
        } else {
            Fragment fragment = fragmentManager.findFragmentByTag(TAG);
            // If no PublishFragment has that tag, publishFragment keeps its current value.
            if (fragment instanceof PublishFragment) {
                publishFragment = (PublishFragment) fragment;
            }
        }
    }

    /**
     * Given to the fragment in replaceFragment; the private constructor means only this activity
     * creates it.
     */
    public class ShareFinishListener implements PublishFragment.OnPublishFinishListener {
        private ShareFinishListener() {
        }

        @Override
        public void onSuccess() {
            Intent intent = new Intent();
            // Tab index 2 when the space tab is enabled, otherwise 1.
            if (MessageDeliveryHelper.getInstance().isDisplaySpaceTabEnable()) {
                intent.putExtra("tab_index", 2);
            } else {
                intent.putExtra("tab_index", 1);
            }
            // When started by the share service, the main menu gets a new task and the old task is
            // cleared.
            if (isCaasService) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            BaseApplication.setSendStates(true);
            // Targets the main menu activity by explicit package and class name.
            intent.setClassName("com.huawei.meetime", "com.huawei.meetime.MainMenuActivity");
            ActivityHelper.startActivity(ShareToDiscoveryActivity.this, intent);
            ActivityHelper.finishActivity(ShareToDiscoveryActivity.this);
        }
    }
}
