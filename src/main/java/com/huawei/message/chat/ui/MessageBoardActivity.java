/*
 * Hosts one message-board chat screen. It builds a MessageBoardFragment from the launching intent,
 * places it in the message list container under the MESSAGE_BOARD_CHAT tag, and passes back, touch
 * and activity-result events to it. The fragment is only built once the contact permission set is
 * held; otherwise the permission request runs first and either builds it or backs out. A new
 * intent swaps in a fragment built from the new extras, while recreation reuses the restored
 * tagged fragment. mFragment, mListener and isStartForEvidence are the state the event handlers
 * share.
 */
package com.huawei.message.chat.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.coordination.DragDownloadManager;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.notification.SendNotificationHelper;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.message.R;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.List;
import java.util.Optional;

public class MessageBoardActivity extends BaseActivity {
    /**
     * fragment tag of the message board chat
     */
    public static final String MESSAGE_BOARD_CHAT = "MessageBoardFragment";
    private static final String TAG = MessageBoardActivity.class.getSimpleName();
    /**
     * Default for a missing thread_id extra; the thread lookup in buildMessboradArgs then runs
     * with 0.
     */
    private static final long EMPTY_THREAD_ID = 0L;

    /**
     * Default for the missing contact_id, group_tag and search_message_id extras.
     */
    private static final long EMPTY_TAG_ID = 0L;
    /**
     * Current chat fragment, null until built or restored; every handler checks its type before
     * casting.
     */
    private Fragment mFragment;
    /**
     * Single touch listener; when it consumes an event, the activity's own touch dispatch is
     * skipped.
     */
    private FragmentTouchListener mListener;
    /**
     * Read from the for_chat_evidence extra whenever a fragment is set up; when true, back press
     * leaves multi-select and closes the screen at once.
     */
    private boolean isStartForEvidence;

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Copies intent extras into fragment arguments under the same keys, with defaults for absent
     * ones. Without recipient_id it returns before writing anything, so the fragment gets an empty
     * bundle.
     */
    private static void buildMessboradArgs(Bundle args, Intent intent) {
        LogUtils.info(TAG, "buildMessboradArgs");
        Optional<String> comId = IntentHelper.getStringExtra(intent, "recipient_id");
        if (!comId.isPresent()) {
            LogUtils.warn(TAG, "buildMessboradArgs, but null com id");
            return;
        }
        String recipientComId = comId.get();
        long threadId = IntentHelper.getLongExtra(intent, "thread_id", EMPTY_THREAD_ID);
        // unread_message_count is put only when a thread row is found for the id, and a null count
        // is stored as 0.
        MessageDbManager.getInstance().queryThreadById(threadId).ifPresent(
            item -> args.putInt("unread_message_count", item.getUnreadMessageCount() == null
                ? 0
                : item.getUnreadMessageCount()));
        args.putString("recipient_id", recipientComId);
        args.putString("first_recipient_id", recipientComId);
        args.putLong("thread_id", threadId);
        args.putLong("contact_id", IntentHelper.getLongExtra(intent, "contact_id", EMPTY_TAG_ID));
        args.putString("recipient_name", IntentHelper
            .getStringExtra(intent, "recipient_name").orElse(""));
        // account_id comes from stored preferences, not from the intent.
        args.putString("account_id", SharedPreferencesUtils.getHmsInfo(
            AppHolder.getInstance().getContext()));
        args.putString("phone_number", IntentHelper
            .getStringExtra(intent, "phone_number").orElse(""));
        args.putInt("device_type", IntentHelper.getIntExtra(intent, "device_type",
            DeviceTypeEnum.UNKNOWN.ordinal()));
        args.putInt("thread_type",
            IntentHelper.getIntExtra(intent, "thread_type", 0));
        // The default of 2 applies only to intents without chat_type; both paths in this activity
        // set it to 1 beforehand.
        args.putInt("chat_type",
            IntentHelper.getIntExtra(intent, "chat_type", 2));
        args.putLong("group_tag",
            IntentHelper.getLongExtra(intent, "group_tag", EMPTY_TAG_ID));
        args.putLong("search_message_id",
            IntentHelper.getLongExtra(intent, "search_message_id", EMPTY_TAG_ID));
    }

    /**
     * Requests the contact permission set when onCreate finds it missing. On grant the fragment is
     * built; on denial onBackPressed runs with mFragment still null, so it goes straight to the
     * default back handling.
     */
    private void checkPermission() {
        PermissionManager permissionManager = PermissionManager.getInstance(this);
        permissionManager.requestRelatedPermissions(PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS,
            new CheckPermissionCallback() {
                @Override
                public void onGranted() {
                    initFragmentOn(MessageBoardActivity.this);
                }

                @Override
                public void onDenied(List<String> lackPermissions) {
                    LogUtils.error(getLogTag(), "checkPermission. permission grant fail, exit app");
                    MessageBoardActivity.this.onBackPressed();
                }
            });
    }

    /**
     * Static entry through which the anonymous permission callback reaches the private
     * initFragment.
     */
    public static void initFragmentOn(MessageBoardActivity activity) {
        activity.initFragment();
    }

    /**
     * Sets the layout, builds the fragment from the activity intent and attaches it synchronously,
     * then reads the evidence flag.
     */
    private void initFragment() {
        setContentView(R.layout.im_chat_message_activity);
        Intent intent = getIntent();
        if (intent == null) {
            // default new chat intent
            intent = new Intent();
        }
        // message board: put message board threadType and chatType
        intent.putExtra("thread_type", 50);
        intent.putExtra("chat_type", 1);
        mFragment = newInstance(intent);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(mFragment, MESSAGE_BOARD_CHAT);
        ft.replace(R.id.message_list_container, mFragment, MESSAGE_BOARD_CHAT);
        // Synchronous commit, so the fragment is attached before onCreate or the permission
        // callback returns; state loss is allowed because the grant callback may arrive after
        // state is saved.
        ft.commitNowAllowingStateLoss();
        isStartForEvidence = IntentHelper.getBooleanExtra(getIntent(),
            "for_chat_evidence", false);
    }

    /**
     * A null intent gives a fragment with no arguments; otherwise the arguments come from
     * buildMessboradArgs.
     */
    public static MessageChatFragment newInstance(Intent intent) {
        MessageBoardFragment fragment = new MessageBoardFragment();
        if (intent == null) {
            return fragment;
        }

        Bundle args = new Bundle();
        buildMessboradArgs(args, intent);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hides the keyboard when the back key is released, then still lets normal key dispatch run.
     */
    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // to hide keyboard after press BackEvent
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            KeyboardHelper.hideKeyboard(this);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The chat fragment always sees the touch first and its result is ignored; then a registered
     * listener may consume it; only otherwise does normal dispatch run.
     */
    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        if (event == null) {
            return false;
        }
        if (mFragment instanceof MessageChatFragment) {
            ((MessageChatFragment) mFragment).dispatchTouchEvent(event);
        }
        if (mListener != null && mListener.dispatchTouchEvent(event)) {
            LogUtils.info(TAG, "dispatchTouchEvent: mListener is not null.");
            return true;
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Every result is passed to the fragment after the base handling, whatever the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        LogUtils.info(TAG, "onActivityResult: requestCode" + requestCode
            + ", resultCode: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each back press first hides the keyboard and calls deleteThread. In evidence mode it leaves
     * multi-select and closes the screen. Otherwise it closes one open state per press, in order
     * multi-select, full screen, extension panel, and only goes back when none is open. Example:
     * in multi-select with the panel shown, the first press leaves multi-select, the second hides
     * the panel, the third closes.
     */
    @Override
    public void onBackPressed() {
        KeyboardHelper.hideKeyboard(this);
        if (mFragment instanceof MessageChatFragment) {
            ((MessageChatFragment) mFragment).deleteThread();
            if (isStartForEvidence) {
                ((MessageChatFragment) mFragment).exitMultiSelectForEvidence(true);
                super.onBackPressed();
                return;
            }
            if (((MessageChatFragment) mFragment).isInMultiSelectMode()) {
                ((MessageChatFragment) mFragment).cancelUpdateToolBar(false);
                return;
            }
            if (((MessageChatFragment) mFragment).isInFullScreenMode()) {
                ((MessageChatFragment) mFragment).quitFullScreenMode();
                return;
            }
            if (((MessageChatFragment) mFragment).isShowingExtentions()) {
                ((MessageChatFragment) mFragment).hideExtentionPanel();
                return;
            }
        }

        super.onBackPressed();
    }

    /**
     * Resources are refreshed before the base call so the configuration handling sees them.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Styles the window, then sets up the fragment only if the permissions are held. On a fresh
     * start it builds one; after recreation the fragment manager has already restored the tagged
     * fragment, so it is only looked up, which avoids adding a second copy. Without permissions
     * the layout is not set until the grant arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.setActivityRingDisplayMode(this);
        getWindow().setStatusBarColor(getColor(R.color.emui_color_subbg));
        getWindow().setNavigationBarColor(getColor(
            R.color.im_chat_bottom_extensions_container_bg));
        UiUtils.setActivityUseNotchScreen(this, true);
        PermissionManager permissionManager = PermissionManager.getInstance(this);
        if (permissionManager.checkRelationPermission(PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS)) {
            if (savedInstanceState == null) {
                initFragment();
            } else {
                setContentView(R.layout.im_chat_message_activity);
                Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(
                    MESSAGE_BOARD_CHAT);
                if (currentFragment instanceof MessageChatFragment) {
                    mFragment = currentFragment;
                }
                isStartForEvidence = IntentHelper.getBooleanExtra(getIntent(),
                    "for_chat_evidence", false);
            }
        } else {
            checkPermission();
        }
    }

    /**
     * Clears shared chat state and the touch listener, then removes the tagged fragment, allowing
     * state loss since state may already be saved at this point.
     */
    @Override
    public void onDestroy() {
        ChatUtils.clearRevokeMsgInfo();
        unRegisterFragmentTouchListener();
        DragDownloadManager.getInstance().clear();
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(
            MESSAGE_BOARD_CHAT);
        if (currentFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(currentFragment)
                .commitAllowingStateLoss();
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent first, so newInstance and the evidence flag below read the new
        // extras.
        setIntent(intent);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (mFragment != null) {
            ft.remove(mFragment);
            // The old fragment is removed synchronously before the new one is built.
            ft.commitNow();
            LogUtils.info(TAG, "Intent in chat activity: remove old ");
        }
        if (intent == null) {
            intent = new Intent();
        }
        // message board: put message board threadType and chatType
        intent.putExtra("thread_type", 50);
        intent.putExtra("chat_type", 1);

        mFragment = newInstance(getIntent());
        ft.replace(R.id.message_list_container, mFragment, MESSAGE_BOARD_CHAT);
        ft.commitNowAllowingStateLoss();
        isStartForEvidence = IntentHelper.getBooleanExtra(getIntent(),
            "for_chat_evidence", false);
        LogUtils.info(TAG, "Intent in chat activity: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        SendNotificationHelper.removeAllMsgNotification(
            "com.huawei.himessage.newmsg");
    }

    /**
     * Only one listener is kept; a new registration replaces the previous one, and onDestroy
     * clears it.
     */
    public void registerFragmentTouchListener(FragmentTouchListener listener) {
        mListener = listener;
    }

    public void unRegisterFragmentTouchListener() {
        mListener = null;
    }
}
