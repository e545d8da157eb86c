/*
 * Static helpers for the main menu screen: they report a tab selection as an analytics event, hide
 * the story list's floating menu, open the new group chat picker, and rebuild and open a message
 * thread. They also check an application status through SmcHelperApi. They share no mutable
 * fields. The only shared data is the boolean preference "key_apply_beidou_crow_test_success",
 * written from a MsgThreadExecutor worker or from the cloud callback. The status path runs
 * checkBeiDouApplyStatus, then checkBeiDouStatus on the worker, and then processCloudQuery when
 * the cloud has to be asked.
 */
package com.huawei.meetime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.selector.bean.SelectConfig;
import com.huawei.himsg.selector.contact.ContactSelector;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hismc.framework.solvodor.ApplySolvoDor;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.message.threads.logic.ThreadPresenter;
import com.huawei.moments.story.adapter.StoryListAdapter;
import com.huawei.moments.story.ui.StoryFragment;

import solvodor.SolvoDorNotificationManager;

import java.util.List;
import java.util.Optional;

public class MainMenuFragmentHelper {
    private static final String TAG = MainMenuFragmentHelper.class.getSimpleName();
    /**
     * Upper bound on the number of contacts that can be picked in the new group chat selector.
     */
    private static final int CREATE_GROUP_POPULAR_LIMIT = 40;
    /**
     * Given as a class name, so setClassName resolves it in the calling activity's package at run
     * time.
     */
    private static final String CREATE_NEWGROUPCHAT_ACTIVITY_NAME = "com.huawei.message.threads.ui.NewCreateGroupChatActivity";
    /**
     * The cloud status value that processCloudQuery treats as an accepted application.
     */
    private static final int QUERY_ENABLE = 2;
    /**
     * Holds static helpers only, so no instances are made.
     */
    private MainMenuFragmentHelper() {
    }
    /**
     * Positions are compared in the order message, link, favourite, story, so if two share a value
     * the first match wins. Example: tabPosition 2 with messagePos 0 and linkPos 2 reports "1380".
     * A position that matches none logs a warning and reports nothing.
     */
    public static void reportEvent2Ha(int tabPosition, int messagePos, int linkPos, int favouritePos, int storyPos) {
        String eventID = "";
        if (tabPosition == messagePos) {
            eventID = "1074";
        } else if (tabPosition == linkPos) {
            eventID = "1380";
        } else if (tabPosition == favouritePos) {
            eventID = "1381";
        } else if (tabPosition == storyPos) {
            eventID = "1185";
        } else {
            LogUtils.warn(TAG, "not support tab index:" + tabPosition);
            return;
        }
        HaHelper.onEvent(eventID);
    }

    /**
     * Only the fragment at currentItem is touched, and only when it is a StoryFragment whose
     * adapter is non-null. A null or empty list returns after a warning.
     */
    public static void clearSpaceFloatMenu(List<Fragment> fragments, int currentItem) {
        LogUtils.info(TAG, "ClearSpaceFloatMenu");
        if (CollectionHelper.isEmpty(fragments)) {
            LogUtils.warn(TAG, "clearSpaceFloatMenu: mFragments is null.");
            return;
        }
        CollectionHelper.getValueFromList(fragments, currentItem).ifPresent(fragment -> {
            if (fragment instanceof StoryFragment) {
                StoryFragment storyFragment = (StoryFragment) fragment;
                StoryListAdapter storyListAdapter = storyFragment.getmStoryListAdapter();
                if (storyListAdapter != null) {
                    storyListAdapter.hideFloatMenu();
                }
            }
        });
    }
    /**
     * The analytics event is recorded before the launch. The selector config travels as JSON under
     * "base select config", with search, alphabetical sorting and multi-select turned on and at
     * most 40 picks, and the contact level travels under its own key.
     */
    public static void startNewGroupChatActivity(FragmentActivity activity, boolean isMMS) {
        HaHelper.onEvent("1082");
        // 设置选择器样式  alphaSorted, multiSelect
        SelectConfig selectConfig = new SelectConfig();
        selectConfig.setSupportSearch(true);
        selectConfig.setAlphaSorted(true);
        selectConfig.setMultiSelect(true);
        // 设置选择器数量上限
        selectConfig.setLimitNumber(CREATE_GROUP_POPULAR_LIMIT);
        Bundle bundle = new Bundle();
        bundle.putString("base select config", JsonUtils.toJson(selectConfig));
        bundle.putParcelable("contact select contact level", ContactSelector.ContactLevel.ACCOUNT_CONTACT);
        Intent intent = new Intent();
        intent.setClassName(activity, CREATE_NEWGROUPCHAT_ACTIVITY_NAME);
        intent.putExtras(bundle);
        // isMms is added only in the MMS case, so other launches carry no such extra.
        if (isMMS) {
            intent.putExtra("isMms", 1);
        }
        ActivityHelper.startActivity(activity, intent);
    }
    /**
     * Returns silently for a null presenter or an inactive activity. The thread is first created
     * by recipient from groupThreadId, then a ThreadItem is rebuilt from the same id and the group
     * chat is opened with both flags.
     */
    public static void startRebuildMessageChat(ThreadPresenter threadPresenter,
        String groupThreadId, Activity activity, boolean isMMS, boolean isPeerToPeer) {
        if (threadPresenter == null || !ActivityHelper.isActivityActive(activity)) {
            return;
        }
        threadPresenter.getContract().createThreadByRecipient(groupThreadId);
        reBuildThread(threadPresenter, groupThreadId).ifPresent(threadItem -> {
            ActivityStartUtils.startGroupChatActivity(activity, threadItem, isMMS, isPeerToPeer);
        });

    }
    /**
     * Wraps the item that the presenter's contract rebuilds for the given id.
     */
    private static Optional<ThreadItem> reBuildThread(
        ThreadPresenter threadPresenter, String threadId) {
        ThreadItem threadItem = threadPresenter.getContract().reBuildThreadItem(threadId);
        return Optional.of(threadItem);
    }
    // 开关开启时，在后台线程检查北斗众测申请状态
    public static void checkBeiDouApplyStatus(Context context) {
        // A null context logs an error, and no check is started.
        if (context == null) {
            LogUtils.error(TAG, "checkBeiDouApplyStatus, context is null");
            return;
        }
        // The status is checked only while the switch is enabled, and then on a MsgThreadExecutor
        // worker, so the SmcHelperApi calls and preference writes stay off the caller's thread.
        SmcHelperApi helperApi = SmcHelperApi.create();
        if (helperApi.isSmcSwitchEnabled()) {
            MsgThreadExecutor.getInstance().execute(() -> checkBeiDouStatus(context));
        }
    }
    /**
     * Decides the stored flag in this order. If a trial cannot be applied, it writes false. If a
     * success notification is due, it shows the notification and writes true. If a cloud query is
     * needed, it hands off to processCloudQuery and writes nothing here. Otherwise it writes true.
     * Writes use the application context from AppHolder, not the passed context.
     */
    private static void checkBeiDouStatus(Context context) {
        SmcHelperApi helperApi = SmcHelperApi.create();
        if (!helperApi.isCanApplyTrial(context)) {
            // 设置为没有参与
            SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), "key_apply_beidou_crow_test_success", false);
            return;
        }
        if (helperApi.isShowApplySuccessNotify()) {
            SolvoDorNotificationManager.getInstance().showApplySuccessNotification();
            SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), "key_apply_beidou_crow_test_success", true);
        } else if (helperApi.isNeedQueryCloud()) {
            // 查询云侧的众测状态
            processCloudQuery();
        } else {
            LogUtils.info(TAG, "checkBeiDouStatus, do nothing");
            // 正常设置为参与状态
            SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), "key_apply_beidou_crow_test_success", true);
        }
    }
    /**
     * Calls solvoDorApply with 0 and gets its answer asynchronously. Only a non-null status equal
     * to QUERY_ENABLE (2) shows the notification and writes true. Other statuses leave the flag
     * unchanged, and onFailure writes false.
     */
    private static void processCloudQuery() {
        ApplySolvoDor.solvoDorApply(0, new ApplySolvoDor.SolvoDorCloudCallback() {
            @Override
            public void onSuccess(int report, Integer status) {
                // The null check must come first, because comparing the Integer with QUERY_ENABLE
                // unboxes it, and unboxing null would throw.
                if (status != null && status == QUERY_ENABLE) {
                    SolvoDorNotificationManager.getInstance().showApplySuccessNotification();
                    LogUtils.info(TAG, "solvoDorQuery success");
                    // 正常设置为参与状态
                    SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), "key_apply_beidou_crow_test_success", true);
                }
            }
            @Override
            public void onFailure(int report, String msg) {
                LogUtils.info(TAG, "solvoDorQuery fail");
                // 设置为没有参与
                SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), "key_apply_beidou_crow_test_success", false);
            }
        });
    }

    /**
     * Exposes the simple class name used as this class's log tag.
     */
    public static String getTag() {
        return TAG;
    }
}
