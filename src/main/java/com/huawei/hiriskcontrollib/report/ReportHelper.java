/*
 * Static helpers for report screens. They close this app's tasks, build a restriction message from
 * shared preferences, and set up a toolbar with a cancel icon and the report title. They also open
 * a chat screen by looking up MessageReportHelper by name at run time and invoking its static
 * methods. Any reflection failure is logged and turned into a false result, so callers only ever
 * see true or false.
 */
package com.huawei.hiriskcontrollib.report;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.widget.Toolbar;

import androidx.fragment.app.Fragment;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.HwDateUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.hiriskcontrollib.R;
import com.huawei.meetime.vendor.api.widget.ActionBarApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class ReportHelper {
    public static final String FOR_CHAT_EVIDENCE = "for_chat_evidence";

    public static final String FOR_CHAT_EVIDENCE_RESULT = "for_chat_evidence_result";

    public static final String FOR_CHAT_EVIDENCE_CHECKED_MESSAGES = "for_chat_evidence_checked_messages";

    private static final String MESSAGE_REPORT_HELPER_CLASS = "com.huawei.himsg.report.MessageReportHelper";

    /**
     * Not instantiable, since every member is static.
     */
    private ReportHelper() {
    }

    /**
     * Finishes and removes every task that getAppTasks lists for this app, and does nothing when
     * AppHolder holds no context.
     */
    public static void finishActivityAndService() {
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            return;
        }
        Object service = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (service != null && service instanceof ActivityManager) {
            ActivityManager am = (ActivityManager) service;
            List<ActivityManager.AppTask> appTasks = am.getAppTasks();
            for (ActivityManager.AppTask task : appTasks) {
                task.finishAndRemoveTask();
            }
        }
    }

    /**
     * Returns "" when context is null or the restricted flag is false or absent. Otherwise it
     * returns the limited message with an end time, or the banned message.
     */
    public static String getUserRestrictString(Context context) {
        if (context == null) {
            return "";
        }
        boolean isRestricted = SharedPreferencesHelper.getBoolean(context, "_is_restrict", false);
        if (!isRestricted) {
            return "";
        }

        long endTime = SharedPreferencesHelper.getLong(context, "_end_time", Long.valueOf(0L));
        // A positive end time selects the temporary-limit text. The default 0 for a missing key,
        // or any negative value, selects the banned text.
        if (endTime > 0) {
            Formatter formatter = new Formatter(new StringBuilder(), Locale.getDefault());
            // Passing endTime as both start and end makes the range a single moment, shown with
            // date, year and time.
            String timeRangeEnd = HwDateUtils.formatChinaDateRange(context, formatter, endTime, endTime,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
            return context.getString(R.string.rc_report_account_limited, timeRangeEnd);
        } else {
            return context.getString(R.string.rc_report_account_baned);
        }
    }

    public static void initToolbar(Activity activity, Toolbar toolbar) {
        if (activity == null || toolbar == null) {
            return;
        }

        // The toolbar must be installed as the action bar first, so that getActionBar returns a
        // bar backed by it.
        activity.setActionBar(toolbar);
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            Drawable icon = activity.getResources().getDrawable(R.drawable.rc_toolbar_cancel, null);
            ActionBarApi.create().setStartIcon(actionBar, toolbar, true, icon,
                (view) -> {
                    // The cancel icon acts like the back key.
                    activity.onBackPressed();
                });
            actionBar.setTitle(activity.getResources().getString(R.string.rc_report_title));
        }
    }

    /**
     * Returns true only when the reflected static method returns a non-null object. invoke yields
     * null for a null return or a void method, so either case gives false.
     */
    public static boolean startMessageChatActivityByGlobalGroupId(Activity activity, String activityData,
            int activityType, MsgCheckResult result) {
        try {
            Method startMessageChatActivity = Class.forName(MESSAGE_REPORT_HELPER_CLASS).getDeclaredMethod(
                    "startMessageChatActivityByGlobalGroupId", Activity.class, String.class, int.class,
                    MsgCheckResult.class);
            // The null receiver works only because the target is looked up as a static method.
            Object startResult = startMessageChatActivity.invoke(null, activity, activityData, activityType, result);
            return startResult != null;
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            LogUtils.error("startMessageChatActivityForResult class fail");
        } catch (IllegalAccessException e) {
            LogUtils.error("startMessageChatActivityForResult access fail");
        } catch (InvocationTargetException e) {
            LogUtils.error("startMessageChatActivityForResult target fail");
        } catch (IllegalArgumentException e) {
            LogUtils.error("startMessageChatActivityForResult argument fail");
        }
        // Every caught failure falls through to here after logging.
        return false;
    }

    /**
     * Works like the group-id variant, but it finds the target by a Fragment and a thread id and
     * passes a fifth boolean argument.
     */
    public static boolean startMessageChatActivityByTreadId(Fragment fragment, long threadId, int activityType,
            MsgCheckResult result) {
        try {
            Method startMessageChatActivity = Class.forName(MESSAGE_REPORT_HELPER_CLASS).getDeclaredMethod(
                    "startMessageChatActivityByTreadId", Fragment.class, long.class, int.class, MsgCheckResult.class,
                    boolean.class);
            // The long threadId is boxed for invoke and unboxed to match long.class; an evidence
            // pick is no BeiDou complaint.
            Object startResult = startMessageChatActivity.invoke(null, fragment, threadId, activityType, result,
                    false);
            // As in the group-id variant, a null return from the target gives false.
            return startResult != null;
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            LogUtils.error("startMessageChatActivityForResult class fail");
        } catch (IllegalAccessException e) {
            LogUtils.error("startMessageChatActivityForResult access fail");
        } catch (InvocationTargetException e) {
            LogUtils.error("startMessageChatActivityForResult target fail");
        } catch (IllegalArgumentException e) {
            LogUtils.error("startMessageChatActivityForResult argument fail");
        }
        return false;
    }
}
