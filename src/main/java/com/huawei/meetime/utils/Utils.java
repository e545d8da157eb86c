/*
 * Static helpers for permission and device checks, the moments red dot, lazy start of the message
 * service, menu icon loading, and turning group events into a dialog or a chat screen. Red-dot
 * state lives in shared preferences behind SharedPreferencesUtils, so isShowCircleRedDot reads
 * what clearMomentsRedDotItems resets. The remove-device flag is the only mutable static state. It
 * is written by setIsRemoveDevice and read by isRemoveDevice.
 */
package com.huawei.meetime.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SystemPropertiesF;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.story.receiver.StoryUserListDispatcher;
import com.huawei.himsg.strangers.util.StrangerRecommendUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.meetime.MainMenuActivity;
import com.huawei.meetime.MainMenuFragmentHelper;
import com.huawei.meetime.R;
import com.huawei.meetime.application.HiCallApplication;
import com.huawei.meetime.util.ApkChannelUtil;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.widget.MeeTimeListView;
import com.huawei.message.application.MessageApplicationUtils;
import com.huawei.message.threads.logic.ThreadPresenter;
import com.huawei.preview.event.ContinueJoinGroupEvent;
import com.huawei.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Util helper
 *
 */
public class Utils {
    private static final String TAG = Utils.class.getSimpleName();
    /**
     * Device type looked for among the intercom group's member device types.
     */
    private static final int DEVICE_TYPE_SPEAKER = 4;
    /**
     * Group type passed to the group query to find intercom groups.
     */
    private static final int INTERCOM_GROUP_TYPE = 9;
    /**
     * Computed once at class load by comparing the manufacturer system property with a fixed
     * string; isHwProduct returns this cached value.
     */
    private static final boolean IS_HW_PRODUCT_SUPPORT =
            "HUAWEI".equals(SystemPropertiesF.get("ro.product.manufacturer"));
    /**
     * Process-wide flag; setIsRemoveDevice is the only place that changes it.
     */
    private static boolean isRemoveDevice = false;

    private Utils() {
    }

    /**
     * checkMeetimePermission
     *
     * @param context context
     * @return true if success
     */
    public static boolean checkMeetimePermission(Context context) {
        // When ApkChannelUtil.isMeeTimeCassEnable() is true the check returns true even for a null
        // context; otherwise the privacy-write permission must be granted.
        if (ApkChannelUtil.isMeeTimeCassEnable()) {
            return true;
        }
        if (context != null) {
            return context.checkSelfPermission("com.huawei.hwvoipservice.PRIVACY_WRITE")
                    == PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }

    public static void clearMomentsRedDotItems(Context context) {
        // An empty string clears the topic list that hasNewStoryTopic reads. The stranger list is
        // cleared only while recommendations are visible, which matches hasNewStrangerSuggestion
        // ignoring that list otherwise.
        SharedPreferencesUtils.put(context, "new_story_topic_list", "");
        SharedPreferencesUtils.clearStoryItemsList(context);
        if (StrangerRecommendUtils.isRecommendContactsVisible(context)) {
            SharedPreferencesUtils.clearStrangerSuggestionList(context);
        }
    }

    public static String getFragmentTag(Fragment fragment) {
        // Returns the fully qualified class name, so two fragments of the same class share a tag;
        // null gives an empty string, and getCanonicalName itself returns null for anonymous or
        // local classes.
        return fragment == null ? "" : fragment.getClass().getCanonicalName();
    }

    public static Intent getMainActivityIntent(@NonNull Context context) {
        // A null context throws NullPointerException here at runtime, whatever the annotation
        // promises.
        return new Intent(Objects.requireNonNull(context), MainMenuActivity.class);
    }

    public static String getUid(Context context) {
        if (context != null) {
            try {
                PackageManager pm = context.getPackageManager();
                // Only the uid field is read from the result. A missing package or a null context
                // both produce an empty string.
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                return String.valueOf(appInfo.uid);
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.error(TAG, "getUid failed");
            }
        }
        return "";
    }

    private static boolean hasNewStory(Context context) {
        // Both must hold: preferences flag new items and the story list dispatcher reports its
        // list initialised, so no dot is shown before that list is ready.
        boolean isNewStoryAvailable =
                SharedPreferencesUtils.isNewStoryItemsAvailable(context) && StoryUserListDispatcher.getInstance().isStoryListInitialized();
        LogUtils.info(TAG, "show Red Dot because of story: " + isNewStoryAvailable);
        return isNewStoryAvailable;
    }

    private static boolean hasNewStrangerSuggestion(Context context) {
        // Visibility is checked first, so when recommendations are hidden the stored suggestion
        // flag is not read.
        boolean isHasNewStrangerSuggestion = StrangerRecommendUtils.isRecommendContactsVisible(context)
                && SharedPreferencesUtils.isNewStrangerSuggestionsAvailable(context);
        LogUtils.info(TAG, "show Red Dot because of stranger: " + isHasNewStrangerSuggestion);
        return isHasNewStrangerSuggestion;
    }

    public static void initMessageFeature() {
        boolean isSupportMessage = AppConfig.getInstance().isSupportMessageFeatureForPrintLog();
        boolean multiPartyCall = AppConfig.getInstance().isSupportMultiPartyCallFeature();
        LogUtils.info(TAG, "isSupportMessageFeature" + isSupportMessage + "isSupportMultiPartyCallFeature" +
                multiPartyCall);
        // Either feature flag is enough to start the message service; isInitService keeps onCreate
        // from running again once the service is initialised.
        if (isSupportMessage || multiPartyCall) {
            boolean isInitService = MessageApplicationUtils.getInstance().isInitService();
            LogUtils.info(TAG, "isInitService:" + isInitService);
            if (!isInitService) {
                MessageApplicationUtils.getInstance().onCreate();
            }
        }
    }

    public static boolean isHwProduct() {
        return IS_HW_PRODUCT_SUPPORT;
    }

    public static boolean isInLandscape() {
        // Uses the application context's configuration rather than any activity's.
        return HiCallApplication.getAppContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isInMagicWindow(Context context) {
        if (context != null) {
            // Detection is a substring match on the Configuration's string form, so it depends on
            // these markers appearing in toString output.
            String config = context.getResources().getConfiguration().toString();
            return config.contains("hwMultiwindow-magic") ||
                    config.contains("hw-magic-windows");
        }
        return false;
    }

    /**
     * Check whether list view has item
     *
     * @param listView the listView to judge whether listView has item
     * @return boolean {@code true} have item ; {@code false} no item
     */
    public static boolean isListViewHasItem(MeeTimeListView listView) {
        if (listView == null) {
            LogUtils.info(TAG, " listView is empty.");
            return false;
        }
        // Counts only data rows, which is the adapter count minus header and footer views.
        // Example: 3 items with one header and one footer leaves 1, giving true; with two headers
        // and one footer it is 0, giving false. A missing delegate or adapter gives false.
        return listView.getDelegateListView() != null
                && listView.getDelegateListView().getAdapter() != null
                && listView.getDelegateListView().getAdapter().getCount()
                - listView.getDelegateListView().getHeaderViewsCount()
                - listView.getDelegateListView().getFooterViewsCount() > 0;
    }

    public static boolean isRemoveDevice() {
        return isRemoveDevice;
    }

    /**
     * Check if need to refresh red dot prompt on "Moments >>> Topic" menu
     *
     * @param context context
     * @return Boolean true for refresh ,false for not refresh
     */
    public static boolean isShowCircleRedDot(Context context) {
        if (context == null) {
            return false;
        }
        // Any one source is enough for a dot; evaluation stops at the first true, so later checks
        // and their log lines may be skipped.
        return (SharedPreferencesUtils.hasNewStoryTopic(context)
                || hasNewStrangerSuggestion(context)
                || hasNewStory(context));
    }

    public static boolean isSupportIntercom(Context context) {
        if (context == null) {
            return false;
        }
        // An empty Optional becomes an empty list, which returns false below; only the first
        // intercom group is examined.
        List<Group> groups = GroupDbManager.getInstance()
                .queryGroupsByType(INTERCOM_GROUP_TYPE, null)
                .orElse(new ArrayList<>());
        if (CollectionHelper.isEmpty(groups)) {
            LogUtils.info(TAG, "isSupportIntercom is null");
            return false;
        }
        Group group = groups.get(0);
        Map<String, Integer> groupMembersMap = new HashMap<>();
        if (group != null) {
            long groupId = group.getId();
            // A group id of 0 leaves the member map empty, which makes the result false.
            if (groupId != 0L) {
                groupMembersMap = GroupDbManager.getInstance()
                    .queryGroupDeviceInfosById(groupId).orElse(new HashMap<>());
            }
        } else {
            LogUtils.info(TAG, "isSupportIntercom group null");
            return false;
        }
        LogUtils.info(TAG, "groupMembersMap size =" + groupMembersMap.size());
        // True only if the local device's comId is a key in the map and the speaker type appears
        // as some member's value; the two checks are independent. Example: {localId: 2, other: 4}
        // returns true.
        return groupMembersMap.containsKey(AccountUtils.getDeviceComId(AppHolder.getInstance().getContext()))
                && groupMembersMap.containsValue(DEVICE_TYPE_SPEAKER);
    }

    public static Optional<TypedArray> loadMenuIcons(Context context) {
        if (context == null) {
            return Optional.empty();
        }
        TypedArray iconArray;
        // Night mode is decided from the application context, while the array comes from the
        // passed context's resources. A TypedArray must be recycled after use, and that is left to
        // the caller.
        if (CommonUtils.isNightMode(AppHolder.getInstance().getContext())) {
            iconArray = context.getResources().obtainTypedArray(R.array.bottom_menu_icon_night);
            LogUtils.info(TAG, "loadMenuIcons isNightMode true");
        } else {
            iconArray = context.getResources().obtainTypedArray(R.array.bottom_menu_icon_day);
        }
        return Optional.ofNullable(iconArray);
    }

    public static void onContinueJoinGroup(ContinueJoinGroupEvent event, boolean isResume, FragmentActivity activity) {
        // Needs a resumed state, a non-null event with at least one notice, and a live activity;
        // any failure just logs and returns.
        if (!isResume || event == null || event.notifySize() == 0 || !ActivityHelper.isActivityActive(activity)) {
            LogUtils.warn(TAG, "onContinueJoinGroup no dialog alert");
            return;
        } else {
            int waitOwnerAgreeNum = event.getWaitOwnerAgreeNum();
            int notJoinGroupNum = event.getNotJoinGroupNum();
            StringBuilder messageBuilder = new StringBuilder();
            if (waitOwnerAgreeNum > 0) {
                messageBuilder.append(activity.getResources().getQuantityString(
                    R.plurals.im_group_tip_invalid_user_wait_owner_agree_dialog, waitOwnerAgreeNum, waitOwnerAgreeNum));
            }
            // Example: wait 2 and not-joined 1 give the first plural text, a line separator, then
            // the second plural text in one dialog message.
            if (notJoinGroupNum > 0) {
                messageBuilder.append(System.lineSeparator());
                messageBuilder.append(activity.getResources().getQuantityString(
                    R.plurals.im_group_tip_invalid_user_join_failed_dialog, notJoinGroupNum, notJoinGroupNum));
            }
            if (ActivityHelper.isActivityActive(activity)) {
                GeneralAlertDialogFragment.showRestrictDialog(activity, messageBuilder.toString());
            }
        }
    }

    public static void onStartChatMsgActivityFromGroup(AppUtils.GoToChatActivityEvent event, ThreadPresenter presenter, Activity context) {
        // Needs an event with a non-empty global group id, a presenter and a live activity;
        // otherwise it logs and returns.
        if (event == null || TextUtils.isEmpty(event.getGlobalGroupId()) || presenter == null ||
                !ActivityHelper.isActivityActive(context)) {
            LogUtils.warn(TAG, "onStartChatMsgActivityFromGroup");
            return;
        } else {
            String globalGroupId = event.getGlobalGroupId();
            LogUtils.info(TAG, "StartChatMsgActivity groupInfo: " + LogUtils.toLogSafeId(globalGroupId));
            // Scans every group from the presenter and acts on the first whose recipient id equals
            // the global group id; if none matches, nothing is launched.
            for (ThreadItem groupInfo : presenter.getContract().queryAllGroups()) {
                if (TextUtils.equals(globalGroupId, groupInfo.getRecipientId())) {
                    // A live activity held by the event replaces the passed one as the launch
                    // context.
                    if (event.getActivityRef() != null && event.getActivityRef().get() != null) {
                        context = event.getActivityRef().get();
                    }
                    // A stored id of 0 routes to rebuilding the chat; a null or any other id opens
                    // the group chat directly. Both branches return, so at most one screen is
                    // launched.
                    if (groupInfo.getId() != null && groupInfo.getId() == 0L) {
                        MainMenuFragmentHelper.startRebuildMessageChat(presenter, globalGroupId,
                                context, event.isGestureTrigger(), event.isFromGroup());
                        return;
                    } else {
                        ActivityStartUtils.startGroupChatActivity(context, groupInfo, event.isGestureTrigger(),
                                event.isFromGroup());
                        return;
                    }
                }
            }
        }
    }

    public static void removeData(Intent intent) {
        if (intent == null) {
            return;
        }
        // Removes these five extras from the given intent in place; keys that are absent are
        // ignored by removeExtra.
        intent.removeExtra("extra_name");
        intent.removeExtra("extra_device_type");
        intent.removeExtra("android.telecom.extra.START_CALL_WITH_VIDEO_STATE");
        intent.removeExtra("extra_phone_numbers");
        intent.removeExtra("extra_deviceComId");
    }

    public static void setIsRemoveDevice(boolean isRemove) {
        isRemoveDevice = isRemove;
    }

    public static void updateAllPhoneContact() {
        // Does nothing when no group manager instance is present; otherwise it calls
        // getAllPhoneContacts with null.
        HiMsgManagerFactory.getGroupInstance().ifPresent(manager -> manager.getAllPhoneContacts(null));
    }

}
