/*
 * Opens and tracks a chat fragment inside the calls or contacts split-screen pane, and passes a
 * few other message-module requests on to ThreadSplitScreenHelper, MessageReportHelper and
 * resources. showMessageChatFragment builds a per-tab tag from the intent extras and stores it in
 * mHiCallMessageTag or mContactMessageTag, depending on ThreadSplitScreenHelper's current tab. It
 * then reuses a fragment already registered under that tag or creates one by thread type, and in
 * one transaction removes stale chat fragments and replaces the container. The two tag fields are
 * the shared state: the getters read them and clearCallOrContactMessageTag empties both. Tab index
 * 0 means calls and 3 means contacts.
 */
package com.huawei.message.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.FragmentJumpHelper;
import com.huawei.himsg.report.MessageReportHelper;
import com.huawei.hiriskcontrollib.report.ReportType;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.platformapi.message.MessageHelperApi;
import com.huawei.message.R;
import com.huawei.message.chat.ui.DeviceChatFragment;
import com.huawei.message.chat.ui.SingleChatFragment;
import com.huawei.message.chat.ui.WatchChatFragment;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.message.threads.logic.ThreadSplitScreenHelper;

@ApiDefine(uri = MessageHelperApi.class)
@Singleton
public class MessageHelper implements MessageHelperApi {
    private static final String TAG = MessageHelper.class.getSimpleName();
    /**
     * An empty string means no chat fragment is open for that tab; every check below tests
     * emptiness, not null.
     */
    private String mContactMessageTag = "";
    private String mHiCallMessageTag = "";
    private int mCallsIndex = 0;
    private int mMsgIndex = 1;
    private int mCircleIndex = 2;
    private int mContactsIndex = 3;

    // 50: device chat, 70: watch chat, otherwise single chat
    private static Fragment createFragment(int threadType) {
        if (threadType == 50) {
            return new DeviceChatFragment();
        }
        if (threadType == 70) {
            return new WatchChatFragment();
        }
        return new SingleChatFragment();
    }

    /**
     * Only queues the removal on the caller's transaction, so nothing changes until that
     * transaction is committed; a tag with no registered fragment is ignored.
     */
    private void removeFragment(FragmentManager fragmentManager, FragmentTransaction transaction, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            LogUtils.info(TAG, "removeMessageChatFragment.");
            transaction.remove(fragment);
        }
    }

    /**
     * Runs before the replace in showMessageChatFragment, so the previous split-screen message
     * fragment and the other tab's chat fragment leave the pane in the same commit.
     */
    private void removeMessageChatFragment(FragmentManager fragmentManager, FragmentTransaction transaction,
        FragmentActivity activity) {
        if (!TextUtils.isEmpty(ThreadSplitScreenHelper.getCurrentMessageTag())) {
            removeFragment(fragmentManager, transaction, ThreadSplitScreenHelper.getCurrentMessageTag());
            // The helper's tag is cleared as soon as its removal is queued, so a later call does
            // not try to remove it again.
            ThreadSplitScreenHelper.clearCurrentMessageTag();
        }
        // 在历史通话双栏模式下,重置联系人界面
        if (ThreadSplitScreenHelper.getCurrentTabIndex() == mCallsIndex && !TextUtils.isEmpty(mContactMessageTag)) {
            removeFragment(fragmentManager, transaction, mContactMessageTag);
            FragmentJumpHelper.replaceContactToDefaultView(activity);
            // Emptying the tag makes getContactMessageTag fall back to mHiCallMessageTag.
            mContactMessageTag = "";
        }
        // 在联系人双栏模式下,重置历史通话界面
        if (ThreadSplitScreenHelper.getCurrentTabIndex() == mContactsIndex && !TextUtils.isEmpty(mHiCallMessageTag)) {
            removeFragment(fragmentManager, transaction, mHiCallMessageTag);
            mHiCallMessageTag = "";
        }
    }

    @Override
    public void clearCallOrContactMessageTag() {
        mHiCallMessageTag = "";
        mContactMessageTag = "";
    }

    @Override
    public int getAppNotInstallId() {
        return R.string.app_not_install;
    }

    @Override
    public String getContactMessageTag() {
        // The contact tag wins when both are set; if both are empty the result is the empty
        // string.
        if (!TextUtils.isEmpty(mContactMessageTag)) {
            return mContactMessageTag;
        }
        return mHiCallMessageTag;
    }
    
    @Override
    public String getContactsInfoMessageTag() {
        return mContactMessageTag;
    }
    
    @Override
    public String getHiCallMessageTag() {
        return mHiCallMessageTag;
    }
    
    @Override
    public int getNoMessageViewId() {
        return R.layout.im_no_message;
    }

    @Override
    public void handleSplitScreenUnreadMessage(Context context, int currentTabIndex) {
        ThreadSplitScreenHelper.handleUnreadMessage(context, currentTabIndex);
    }

    @Override
    public void hideMessageMenu(Context context) {
        ThreadSplitScreenHelper.hideMessageMenu(context);
    }

    @Override
    public void jumpToReport(Context context, String numberId) {
        // 跳转举报界面
        Bundle bundle = new Bundle();
        // The reported account id reaches the report screen in this bundle under this key.
        bundle.putString("contact_reported_account_id", numberId);
        MessageReportHelper.startReportActivity(context, new ReportType(8, bundle));
    }

    @Override
    public void setIsExecuteOnResume(FragmentActivity activity) {
        ThreadSplitScreenHelper.setIsExecuteOnResume(activity);
    }
    
    @Override
    public void showMessageChatFragment(Context context, Intent bundle, int contentViewId) {
        // Fragment transactions need a FragmentActivity's support fragment manager, so any other
        // Context, or a null intent, leaves the pane untouched.
        if (!(context instanceof FragmentActivity)) {
            LogUtils.warn(TAG, "showMessageChatFragment context is not instanceof FragmentActivity, return.");
            return;
        }
        if (bundle == null) {
            LogUtils.warn(TAG, "showMessageChatFragment intent is null, return.");
            return;
        }
        // 类型校验及获取失败时给默认值
        ThreadSplitScreenHelper.setIsFromContact(true);
        // Absent extras become empty strings, so they add nothing to the tag instead of the text
        // null.
        String deviceComId = IntentHelper.getStringExtra(bundle, "extra_device_com_id").orElse("");
        String peerNumber = IntentHelper.getStringExtra(bundle, "extra_phone_number").orElse("");
        LogUtils.info(TAG, "getCurrentTabIndex: " + ThreadSplitScreenHelper.getCurrentTabIndex());
        if (ThreadSplitScreenHelper.getCurrentTabIndex() == mCallsIndex) {
            // Example: deviceComId "d1", peerNumber "123" and contentViewId 7 on the calls tab
            // give call_split_screen_message_fragmentd11237, so each device, peer and container
            // gets its own tag.
            mHiCallMessageTag = "call_split_screen_message_fragment" + deviceComId + peerNumber + contentViewId;
        } else if (ThreadSplitScreenHelper.getCurrentTabIndex() == mContactsIndex) {
            mContactMessageTag = "contacts_split_screen_message_fragment" + deviceComId + peerNumber + contentViewId;
        } else {
            LogUtils.info(TAG, "is not in calls or contacts.");
        }
        FragmentActivity activity = (FragmentActivity) context;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Any tab other than calls uses mContactMessageTag, which outside the contacts tab keeps
        // its earlier value or is empty.
        String tag = ThreadSplitScreenHelper.getCurrentTabIndex() == mCallsIndex
                ? mHiCallMessageTag : mContactMessageTag;
        Fragment currentFragment = fragmentManager.findFragmentByTag(tag);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (null == currentFragment) {
            LogUtils.info(TAG, "showMessageChatFragment fragment is null.");
            // A missing thread_type falls back to 0, which createFragment turns into a
            // SingleChatFragment.
            int threadType = IntentHelper.getIntExtra(bundle, "thread_type", 0);
            LogUtils.info(TAG, "showMessageChatFragment threadType = " + threadType);
            currentFragment = createFragment(threadType);
        }
        // Arguments are rebuilt from the intent on every call, including for a reused fragment, so
        // it sees the latest extras.
        Bundle messageBundle = new Bundle();
        MessageChatHelper.getIntentFromHiContacts(messageBundle, bundle);
        currentFragment.setArguments(messageBundle);
        removeMessageChatFragment(fragmentManager, fragmentTransaction, activity);
        fragmentTransaction.replace(contentViewId, currentFragment, tag);
        // Lets the change go through even after the activity has saved its state, at the cost of
        // losing it if that state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
