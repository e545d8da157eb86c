/*
 * Base screen for publishing a moment: initView lays out the window and calls replaceFragment,
 * which here only logs, so publishFragment stays null unless a subclass assigns it. Pressing back
 * reads the fragment's PublishData and finishes at once when nothing is written or attached;
 * otherwise it asks through a dialog whether to quit editing. Confirming may hand the same launch
 * intent on to the chat share screen before closing, depending on how this screen was opened.
 */
package com.huawei.moments.publish.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.moments.R;
import com.huawei.moments.publish.model.PublishData;

import java.util.Optional;

/**
 * Base activity that hosts the publish fragment of "moments".
 *
 */
public class BasePublishActivity extends BaseActivity {
    protected static final String SHARE_COMMENT_ACTION = "com.huawei.share.CaasShareService";

    protected static final int MSG_INDEX = 1;

    protected static final int POST_INDEX = 2;

    private static final String TAG = BasePublishActivity.class.getSimpleName();

    private static final String EDITOR_SHARE_TO_CHAT_ACTIVITY
            = "com.huawei.message.chat.ui.share.ShareToChatActivity";

    protected PublishFragment publishFragment;

    /**
     * get LogTAG.
     *
     * @return LogTAG
     */
    public static String getLogTag() {
        return TAG;
    }

    /**
     * Calls the inherited back handling directly, skipping this class's override so the quit
     * dialog is not shown a second time.
     */
    private void backPressed() {
        super.onBackPressed();
    }

    private GeneralAlertDialogFragment.Listener generalAlertDialog() {
        return new GeneralAlertDialogFragment.Listener() {
            @Override
            public void onCancel() {
                HaHelper.onEvent("1278");
                LogUtils.info(TAG, "keep this edit, cancel called");
            }

            @Override
            public void onConfirm() {
                confirmKeepEdit(BasePublishActivity.this);
            }
        };
    }

    /**
     * Handles confirmation of the quit-edit dialog.
     *
     * @param activity activity
     */
    public static void confirmKeepEdit(BasePublishActivity activity) {
        activity.handleKeepEditEvent();
    }

    private void handleKeepEditEvent() {
        HaHelper.onEvent("1279");
        LogUtils.info(TAG, "keep this edit, confirm called");
        Optional.ofNullable(getIntent()).ifPresent(intent -> {
            final String action = intent.getAction();
            final int storyType = IntentHelper.getIntExtra(intent, "story_type", -1);
            // && binds tighter than ||, so the story_type check applies only to ACTION_SEND: a
            // send with story_type 8 only closes, while SEND_MULTIPLE and the share-comment action
            // are forwarded whatever story_type holds, including the -1 default.
            if (Intent.ACTION_SEND.equals(action) && storyType != 8
                    || Intent.ACTION_SEND_MULTIPLE.equals(action)
                    || SHARE_COMMENT_ACTION.equals(action)) {
                // The launch intent is reused with its extras, only retargeted and given NEW_TASK,
                // because it is started from the base context rather than from an activity.
                intent.setClassName("com.huawei.meetime", EDITOR_SHARE_TO_CHAT_ACTIVITY);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityHelper.startActivity(getBaseContext(), intent);
            }
        });
        // Runs whether or not the intent was forwarded, and also when getIntent returns null.
        backPressed();
    }

    public void initView(Bundle savedInstanceState) {
        LogUtils.info(TAG, "initView.");
        setContentView(R.layout.mt_publish_activity);
        getWindow().setStatusBarColor(getColor(R.color.emui_color_bg));
        getWindow().setNavigationBarColor(getColor(R.color.color_bottom_bg));
        UiUtils.setActivityUseNotchScreen(this, true);
        replaceFragment(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Without a fragment the back press is swallowed and the activity stays open.
        if (publishFragment == null) {
            LogUtils.info(TAG, "onBackPressed, invalid fragment.");
            return;
        }
        HaHelper.onEvent("1277");
        final PublishData publishData = publishFragment.getPublishData();
        if (publishData == null) {
            super.onBackPressed();
            return;
        }
        // Media and link getters never return null, so emptiness alone decides; for example, no
        // media, no links and blank text closes without asking.
        if (CollectionHelper.isEmpty(publishData.getMediaList()) && CollectionHelper.isEmpty(publishData.getLinkList())
                && TextUtils.isEmpty(publishData.getContents())) {
            super.onBackPressed();
            return;
        }
        String[] items = {null, getString(R.string.publish_quit_edit)
                , getString(R.string.publish_quit_edit_button), getString(android.R.string.cancel)};
        GeneralAlertDialogFragment.Listener listener = generalAlertDialog();
        GeneralAlertDialogFragment.showDialogWithRedConfirmButton(items, publishFragment.getFragmentManager(), listener);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the orientation allowed for the current screen after each configuration
        // change.
        setRequestedOrientation(AppUtils.getSupportedScreenOrientation(this));
    }

    /**
     * Invoked when the activity is created.
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreate.");
        super.onCreate(savedInstanceState);
    }

    public void replaceFragment(Bundle savedInstanceState) {
        // Hook for subclasses to attach the publish fragment; initView calls it last, after the
        // layout exists.
        LogUtils.info(TAG, "replaceFragment.");
    }
}
