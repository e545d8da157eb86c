/*
 * Hosts the file preview screen for one chat message. onCreate styles the window and inflates an
 * empty container layout. If the launching intent carries a "MESSAGE_ITEM" bundle, that bundle
 * becomes the arguments of a new ChatFilePreviewFragment placed into the container. Activity
 * results are passed on to that fragment, and configuration changes reload language resources
 * before the base class handles them.
 */
package com.huawei.message.chat.ui.file;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.message.R;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.Optional;

/**
 * Chat file preview activity
 */
public class ChatFilePreviewActivity extends BaseActivity {
    private static final String TAG = "ChatFilePreviewActivity";
    /**
     * Stays null when the intent or its bundle is missing, which is why onActivityResult checks it
     * before forwarding.
     */
    private ChatFilePreviewFragment mPreviewFragment;
    /**
     * Set from the string inside the nested bundle; stays null when either the bundle or its
     * string entry is absent.
     */
    private String messageItemJson = null;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The window colours are applied before setContentView, so the first frame already uses
        // the sub-background colour.
        if (getWindow() != null) {
            getWindow().setStatusBarColor(getColor(R.color.emui_color_subbg));
            getWindow().setNavigationBarColor(getColor(R.color.emui_color_subbg));
            getWindow().setBackgroundDrawableResource(R.color.emui_color_subbg);
        }
        UiUtils.setActivityUseNotchScreen(this, true);
        setContentView(R.layout.im_empty_activity);
        LoginUtils.setImmersive(this);

        Intent intent = getIntent();
        // With no intent the activity shows only the empty container, because no fragment is ever
        // added.
        if (intent == null) {
            LogUtils.info(TAG, "onCreate: null intent. ");
            return;
        }

        // The data sits two levels deep: the extra "MESSAGE_ITEM" is a Bundle, and inside it a
        // string under the same key holds the message JSON that the fragment parses from its
        // arguments.
        Optional<Bundle> messageItemBundle = IntentHelper.getBundleExtra(intent, "MESSAGE_ITEM");
        messageItemBundle.ifPresent(itemBundle -> {
            IntentHelper.getStringByBundle(itemBundle, "MESSAGE_ITEM")
                .ifPresent(jsonStr -> messageItemJson = jsonStr);
            mPreviewFragment = new ChatFilePreviewFragment();
            mPreviewFragment.setArguments(itemBundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_container, mPreviewFragment);
            // Committing now runs the transaction before onCreate returns, and the state-loss
            // variant does not throw if state was already saved.
            transaction.commitNowAllowingStateLoss();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.info(TAG, "onActivityResult: requestCode" + requestCode + ", resultCode: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (mPreviewFragment != null) {
            mPreviewFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Language resources are refreshed before the superclass sees the new configuration.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }
}
