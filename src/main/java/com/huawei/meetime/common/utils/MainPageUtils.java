/*
 * Opens the main menu activity on a chosen tab, passing the tab index under the "tab_index" extra,
 * unless the caller sits on top of an MMS task. Each goTo method builds its Intent with
 * getMainActivityIntent and hands it to ActivityHelper. The tab helpers only map a boolean to a
 * tab number. isStartedByMms scans the running tasks so that a screen reached from the MMS package
 * does not jump into the main menu. The four-argument goToMainActivity lets a caller skip that
 * scan.
 */
package com.huawei.meetime.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;

import java.util.List;

public final class MainPageUtils {
    public static final String FROM_PAGE_KEY = "from_page";
    public static final String SPLASH_ACTIVITY = "com.huawei.meetime.SplashActivity";
    public static final String MESSAGE_CHAT_ACTIVITY = "com.huawei.message.chat.ui.MessageChatActivity";
    public static final String MESSAGE_STRANGER_ACTIVITY_CLASS
        = "com.huawei.message.chat.ui.MessageStrangerActivity";

    public static final int MAIN_ACTIVITY_INVALID_TAB = -1;
    public static final int MAIN_ACTIVITY_TAB_CONTACT = 3;
    private static final String TAG = "MainPageUtils";
    public static final String MAIN_ACTIVITY = "com.huawei.meetime.MainMenuActivity";
    public static final String MAIN_ACTIVITY_TAB = "tab_index";
    /**
     * Same value 0 as MAIN_ACTIVITY_TAB_CALL below, so the default tab is the call tab.
     */
    public static final int MAIN_ACTIVITY_DEFAULT_TAB = 0;
    public static final int MAIN_ACTIVITY_TAB_CHAT = 1;
    public static final int MAIN_ACTIVITY_TAB_STORY = 2;
    public static final int MAIN_ACTIVITY_TAB_CALL = 0;
    // 短信跳转分享到会话中的Activity
    public static final String SHARE_TO_CHAT_FROM_FA_ACTIVITY = "com.huawei.message.chat.ui.share.ShareToChatFromFaActivity";
    /**
     * Package names compared against each running task's base activity in isStartedByMms: the
     * launcher name ends the scan with false, and the MMS name returns true.
     */
    private static String PACKAGE_NAME_OF_LAUNCHER = "com.huawei.android.launcher";
    private static String PACKAGE_NAME_OF_MMS = "com.android.mms";

    private MainPageUtils() {
    }

    /**
     * go to main activity when we start meetime's activity
     *
     * @param context context
     * @param tabIndex tab index
     */
    public static void goToMainActivity(Context context, int tabIndex) {
        // The transition is always animated; the MMS check happens inside the three-argument
        // overload.
        goToMainActivity(context, tabIndex, true);
    }

    /**
     * needAnim picks the tab, not the animation: true opens the chat tab (1) and false the call
     * tab (0), and the start is always animated.
     */
    public static void goToMainChatTab(Context context, boolean needAnim) {
        goToMainActivity(context, needAnim ? MAIN_ACTIVITY_TAB_CHAT : MAIN_ACTIVITY_TAB_CALL);
    }

    /**
     * 跳转会话包含不跳转短信启动的场景
     *
     * @param tabIndex tabIndex
     * @param anim 是否带动画
     **/
    public static void goToMainActivity(Context context, int tabIndex, boolean anim) {
        // 如果是从短信启动的，就不再跳转
        if (isStartedByMms(context)) {
            return;
        }
        Intent intent = getMainActivityIntent(context, tabIndex);
        ActivityHelper.startActivity(context, intent, anim);
    }

    /**
     * Works like the two-argument goToMainChatTab, but passing needCheckMms false skips the
     * running-task scan.
     */
    public static void goToMainChatTab(Context context, boolean needAnim, boolean needCheckMms) {
        goToMainActivity(context, needAnim ? MAIN_ACTIVITY_TAB_CHAT : MAIN_ACTIVITY_TAB_CALL, true, needCheckMms);
    }

    /**
     * 跳转会话包含不跳转短信启动的场景 <br>
     *
     * @param tabIndex 索引
     * @param anim 是否带动画
     * @param needCheckMms 是否判断短信启动
     **/
    public static void goToMainActivity(Context context, int tabIndex, boolean anim, boolean needCheckMms) {
        // The task scan only runs when needCheckMms is true; a start that is skipped is logged so
        // it can be traced.
        if (!needCheckMms || !(isStartedByMms(context))) {
            ActivityHelper.startActivity(context, getMainActivityIntent(context, tabIndex), anim);
        } else {
            LogUtils.info(TAG, "isStartedByMms not go to main");
        }
    }

    /**
     * get main page intent
     *
     * @param tabIndex tab index
     * @return Intent
     */
    public static Intent getMainActivityIntent(Context context, int tabIndex) {
        Intent intent = new Intent();
        // Only an Activity carries an incoming Intent whose isMms extra can be read; any other
        // context, null included, takes the NEW_TASK path below.
        if (context instanceof Activity) {
            Intent fromIntent = ((Activity) context).getIntent();
            // make cold start to warm start when start from mms
            if (IntentHelper.getIntExtra(fromIntent, "isMms", 0) == 1) {
                intent.putExtra("isMms", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        } else {
            // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity
            // at all.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // A null context falls back to a fixed package name so that an Intent is still built.
        intent.setClassName(context == null ? "com.huawei.meetime" : context.getPackageName(),
            "com.huawei.meetime.MainMenuActivity");
        intent.putExtra(MAIN_ACTIVITY_TAB, tabIndex);
        return intent;
    }

    /**
     * go to main page
     *
     * @param context Context
     * @param tabIndex tab index
     */
    public static void goToMainActivityWithBackAnimation(Context context, int tabIndex) {
        // 如果是从短信启动的，就不再跳转
        if (isStartedByMms(context)) {
            return;
        }
        Intent intent = getMainActivityIntent(context, tabIndex);
        // Same MMS guard as goToMainActivity, but the start goes through
        // ActivityHelper.startActivityForRelaunch instead of the animated start.
        ActivityHelper.startActivityForRelaunch(context, intent);
    }

    /**
     * Same mapping as goToMainChatTab: true gives the contact tab (3) and false the call tab (0).
     */
    public static void goToMainContactTab(Context context, boolean needAnim) {
        goToMainActivity(context,
            needAnim ? MAIN_ACTIVITY_TAB_CONTACT : MAIN_ACTIVITY_TAB_CALL);
    }

    /**
     * Same mapping as goToMainChatTab: true gives the story tab (2) and false the call tab (0).
     */
    public static void goToMainSpaceTab(Context context, boolean needAnim) {
        goToMainActivity(context, needAnim ? MAIN_ACTIVITY_TAB_STORY : MAIN_ACTIVITY_TAB_CALL);
    }

    private static boolean isStartedByMms(Context context) {
        if (context == null) {
            return false;
        }
        // A missing service, or a service of another type, counts as not started by MMS.
        Object systemService = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (!(systemService instanceof ActivityManager)) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) systemService;
        try {
            // getRunningTasks lists tasks most recent first, so the loop finds out whether a task
            // rooted in the MMS package is newer than the launcher's task.
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager
                .getRunningTasks(Integer.MAX_VALUE);
            if (runningTaskInfoList == null || runningTaskInfoList.size() == 0) {
                return false;
            }
            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfoList) {
                if (runningTaskInfo == null || runningTaskInfo.baseActivity == null) {
                    continue;
                }
                String basePackageName = runningTaskInfo.baseActivity.getPackageName();
                if (PACKAGE_NAME_OF_LAUNCHER.equals(basePackageName)) {
                    // Reaching the launcher task first means any MMS task behind it is ignored,
                    // and the method returns false.
                    break;
                }
                if (PACKAGE_NAME_OF_MMS.equals(basePackageName)) {
                    return true;
                }
            }
        } catch (SecurityException e) {
            // If the app lacks permission to list tasks, or the list access fails, the result is
            // false and the main activity is opened.
            LogUtils.info(TAG, "SecurityException");
        } catch (IndexOutOfBoundsException exception) {
            LogUtils.info(TAG, "IndexOutOfBoundsException");
        }
        return false;
    }
}
