/*
 * Hosts an SMC send screen inside the shared chat activity. Both initFragment and onNewIntent
 * build a SmcSendFragment through newInstance from the current intent, place it in the message
 * list container under the tag MessageChatFragment, and keep it in the inherited mFragment.
 * attachBaseContext caps font scale and, on landscape tablets, screen density before any resources
 * load. A back press opens a confirmation dialog, and only on confirm does the fragment get its
 * back callback, the default back handling run and the send-page save flag get cleared.
 * Configuration changes are passed on by hand to the preview and test dialogs.
 */
package com.huawei.meetime.hismc.message.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.smc.send.SmcSendFragment;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.meetime.hismc.message.dialog.SmcVoiCrowTestDialog;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.message.R;
import com.huawei.message.chat.ui.MessageChatActivity;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.List;

public class SmcMessageChatActivity extends MessageChatActivity {

    public static final String TAG = SmcMessageChatActivity.class.getSimpleName();

    /**
     * Cap for densityDpi on landscape tablets, 1.2 times the device's stable density; a stable
     * density of 400 gives a cap of 480.
     */
    public static final float MAX_LANDSCAPE_DENSITY = 1.2f * DisplayMetrics.DENSITY_DEVICE_STABLE;

    @Override
    public void initFragment() {
        LogUtils.info(TAG, "init fragment..");
        setContentView(R.layout.im_chat_message_activity);
        mFragment = SmcMessageChatActivity.newInstance(getIntent());
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(mFragment, "MessageChatFragment");
        ft.replace(R.id.message_list_container, mFragment, "MessageChatFragment");
        // Runs the transaction at once so mFragment is attached before initFragment returns,
        // without throwing if the state was already saved.
        ft.commitNowAllowingStateLoss();
    }

    /**
     * Reached only from the dialog's confirm path; the save flag is written false after the
     * default back handling has run.
     */
    private void backButtonClicked() {
        LogUtils.info(TAG, "backButtonClicked");
        super.onBackPressed();
        SharedPreferencesUtils.put((Context) this, "smc_send_page_save_data", false);
    }

    /**
     * Always returns a new SmcSendFragment; a null intent is logged and gives a fragment with no
     * arguments, otherwise MessageChatHelper copies the intent's data into a fresh bundle set as
     * arguments.
     */
    public static MessageChatFragment newInstance(Intent intent) {
        MessageChatFragment fragment;
        IntentHelper.getIntExtra(intent, "thread_type", 70);
        fragment = new SmcSendFragment();
        Bundle bundle = new Bundle();
        if (intent == null) {
            LogUtils.error(TAG, "intent is null");
        } else {
            MessageChatHelper.getIntentFromInternal(bundle, intent);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The configuration is changed and the base context is rebuilt from it, so the caps apply
        // to every resource this activity loads: a font scale of 1.6 becomes 1.45, and on a
        // landscape tablet a densityDpi of 560 with a 480 cap becomes 480.
        Configuration config = newBase.getResources().getConfiguration();
        if (config.fontScale > 1.45f) {
            config.fontScale = 1.45f;
        }

        if (DisplayShareUtils.isTablet() && AppUtils.isLandscape(newBase)
            && config.densityDpi > MAX_LANDSCAPE_DENSITY) {
            config.densityDpi = (int) MAX_LANDSCAPE_DENSITY;
        }
        super.attachBaseContext(newBase.createConfigurationContext(config));
    }

    @Override
    public int getSupportScreenOrientation() {
        // SMC pad products are held in landscape, all others in portrait.
        return AppUtils.isSmcPadProduct() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public void onBackPressed() {
        // Slot 0 is left null; slots 1 to 3 carry the message, confirm and cancel labels handed to
        // the dialog helper.
        String[] strings = new String[4];
        strings[1] = getString(R.string.st_edit_story_abandon_message);
        strings[2] = getString(android.R.string.ok);
        strings[3] = getString(android.R.string.cancel);

        GeneralAlertDialogFragment.Listener callback = new GeneralAlertDialogFragment.Listener() {
            @Override
            public void onCancel() {
                LogUtils.info(TAG, " onCancel");
            }

            @Override
            public void onConfirm() {
                // The fragment's own back handling runs before the activity's back handling and
                // the flag reset.
                if (mFragment != null && mFragment instanceof SmcSendFragment) {
                    ((SmcSendFragment) mFragment).onBackButtonClicked();
                }
                LogUtils.info(TAG, " onConfirm");
                backButtonClicked();
            }
        };
        GeneralAlertDialogFragment.showDialogWithRedConfirmButton(strings, getSupportFragmentManager(), callback);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed before the superclass handles the change.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);

        // Of the attached fragments, only SmcPreviewDialogFragment and SmcVoiCrowTestDialog
        // instances receive the new configuration here.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof SmcPreviewDialogFragment) {
                fragment.onConfigurationChanged(newConfig);
            }
            if (fragment instanceof SmcVoiCrowTestDialog) {
                fragment.onConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreate.");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        final Window window = getWindow();
        if (window != null) {
            // Feature and flag 8192 are cleared if present, then the status and navigation bar
            // colours are reset.
            if (window.hasFeature(8192)) {
                window.clearFlags(8192);
            }
            window.setStatusBarColor(getColor(R.color.emui_color_subbg));
            window.setNavigationBarColor(getColor(R.color.im_chat_bottom_extensions_container_bg));
        }
        // setIntent comes first so newInstance reads the new intent through getIntent.
        setIntent(intent);
        Fragment fragment = mFragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The old fragment is removed and committed at once, before a replacement is built from
        // the new intent and put in the container.
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commitNow();
            LogUtils.info(TAG, "Intent in chat activity: remove old ");
        }
        mFragment = newInstance(getIntent());
        fragmentTransaction.replace(R.id.message_list_container, mFragment, "MessageChatFragment");
        fragmentTransaction.commitNowAllowingStateLoss();
        LogUtils.info(TAG, "Intent in chat activity: ");
    }
}
