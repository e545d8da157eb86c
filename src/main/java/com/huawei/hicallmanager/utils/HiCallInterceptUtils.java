/*
 * Handles intercepted HiCall calls: it writes a blocked call into the system call log as a missed
 * call, and posts a high-importance notification that opens the main menu activity. The log entry
 * can carry number-mark data read from the contacts app's number_mark provider. Each permission
 * check also requires HiCall to be enabled and privacy consent to be given, so a granted
 * permission alone is not enough. The mark lookup queries the provider only when its authority
 * resolves to a system app, and any lookup failure just yields an unmarked record. Small helpers
 * expose the stranger-mute switch, a WeLink install check and a Chinese-number format test.
 */
package com.huawei.hicallmanager.utils;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.android.server.telecom.common.NumberMarkInfo;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.MoreStrings;
import com.huawei.contacts.dialpadfeature.dialpad.util.QueryUtil;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.calllog.CallLogManager;
import com.huawei.hicontacts.numberidentity.NumberIdentityManager;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HiCall 通话拦截相关工具类
 *
 */
public class HiCallInterceptUtils {

    private static final String TAG = "HiCallInterceptUtils";

    private static final String DEFAULT_OS_TYPE = "0";

    /**
     * Matches the whole string: '+86' or '0086' followed by an 11-digit number beginning with 1.
     * Because matches() is used, any extra leading or trailing characters fail.
     */
    private static final String MATCH_REGEX = "((\\+86)|(0086))1\\d{10}";

    /**
     * Fixed id paired with TAG in notify, so each new mute-intercept notification replaces the
     * previous one instead of stacking.
     */
    private static final int NOTIFICATION_ID = 1001;

    private static final String HICALL_MUTE_INTERCEPT_CHANNEL = "hicall_mute_intercept_channel";

    private static final String MAIN_MENU_ACTIVITY = "com.huawei.meetime.MainMenuActivity";

    private static final String SHORT_INTERCEPT_TIMEOUT_TYPE = "0";

    private static final String LONG_INTERCEPT_TIMEOUT_TYPE = "1";

    /**
     * Written to the is_cloud_mark column in place of the boolean isCloudMark.
     */
    private static final int CLOUD_MARK_FALSE = 0;
    private static final int CLOUD_MARK_TRUE = 1;

    /**
     * rawCallType value treated as a video call, both for the FEATURES_VIDEO flag and for the
     * video notification text.
     */
    private static final int ROOM_MEDIA_VIDEO = 1;

    private static final String WELINK_PACKAGE_NAME = "com.huawei.works";

    /**
     * Keys sent to the number-mark provider (call_type as a query parameter) or written as
     * call-log columns; they must match the names those providers accept.
     */
    private static final String CALL_TYPE = "call_type";
    private static final String MARK_TYPE = "mark_type";
    private static final String MARK_CONTENT = "mark_content";
    private static final String IS_CLOUD_MARK = "is_cloud_mark";
    private static final String MARK_COUNT = "mark_count";

    private HiCallInterceptUtils() {
    }

    /**
     * Checks HiCall function is valid.
     *
     * @param context the context
     * @return true, if HiCall valid
     */
    private static boolean checkHiCallValid(Context context) {
        // Both conditions must hold; hasPermission depends on this, so when either is off every
        // permission check in this class reports false.
        return LoginUtils.isHiCallEnable(context) && SharedPreferencesUtils.getPrivacyStatus();
    }

    /**
     * 根据通话类型获取通话特征属性值
     *
     * @param rawCallType 通话类型
     * @param caasCallType CaaS通话类型
     * @return 通话特征属性值
     */
    public static int getCallFeature(int rawCallType, int caasCallType) {
        // Builds a bit mask: FEATURES_VIDEO when rawCallType is 1, ORed with whatever bits
        // CallLogManager maps caasCallType to. For example, a video call whose CaaS type maps to
        // no bits gives just FEATURES_VIDEO, and a voice call gives only the CaaS bits.
        int callFeatures = 0;
        callFeatures |= (rawCallType == ROOM_MEDIA_VIDEO
                ? Calls.FEATURES_VIDEO : 0);
        callFeatures |= CallLogManager.getInstance().getCaasCallFeature(caasCallType);
        return callFeatures;
    }

    private static Bitmap getLargeIcon(Context context) {
        // Rounded version of the unknown-caller avatar, used as the notification's large icon.
        return CallUtils.createRoundedCornerBitmap(
                AvatarUtils.getDrawableByResId(context, R.drawable.avatar_unknown_call));
    }

    private static NumberMarkInfo getNumberMarkInfo(
            Context context, String phoneNumber, String callType) {
        final Uri numberMarkUri = Uri.parse("content://" + "com.android.contacts.app" + "/number_mark");

        // Returns null without querying when the number is null or the authority does not resolve
        // to a system app's provider; callers must treat null as no mark.
        if (null == phoneNumber || !isCheckProvider(context, numberMarkUri)) {
            Log.error(TAG, "getNumberMarkInfo params invalid, phoneNumber:"
                    + MoreStrings.toSafeString(phoneNumber));
            return null;
        }

        // The number and call type travel as URI query parameters, not as selection arguments.
        Uri uri = numberMarkUri.buildUpon()
                .appendQueryParameter("number", phoneNumber)
                .appendQueryParameter(CALL_TYPE, callType)
                .build();

        Cursor cursor = null;
        NumberMarkInfo info = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            // A null, empty or unpositionable cursor yields null; only the first row is ever read.
            if (null == cursor || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                Log.error(TAG, "getNumberMarkInfo cursor is error.");
                return null;
            }
            info = obtainNumberMarkInfo(context, cursor);
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            LogUtils.e(TAG, "getNumberMarkInfo occurred exception");
        } catch (Exception e) {
            LogUtils.e(TAG, "getNumberMarkInfo exception!");
        } finally {
            // Runs on every exit, including the early return inside the try, so the cursor is
            // always closed.
            if (cursor != null) {
                cursor.close();
            }
        }
        return info;
    }

    /**
     * Reads fixed column positions 0, 1, 3, 4 and 5 here, plus column 2 via getNumberMarkName, and
     * looks up supplier and error_msg by name, so the provider's column order must stay aligned
     * with these indices.
     */
    @SuppressLint("Range")
    private static NumberMarkInfo obtainNumberMarkInfo(Context context, Cursor cursor) {
        NumberMarkInfo info = new NumberMarkInfo();
        info.number = cursor.getString(0);

        info.classify = cursor.getString(1);

        info.classifyName = cursor.getString(5);
        // 号码服务器返回的云端标识信息，此字段标识此号码标记为云端标识信息。
        info.isCloudMark = cursor.getInt(4) != 0;
        // 获取被用户标记次数。
        info.markedCount = cursor.getInt(3);
        // 获取标记数据的提供方。
        info.supplier = cursor.getString(cursor.getColumnIndex("supplier"));
        // 获取标记分类的名字。
        info.name = getNumberMarkName(context, cursor, info.getClassify());

        // error_msg is optional: getColumnIndex returns -1 when the column is absent, and errorMsg
        // is then left unset.
        final int indexMsg = cursor.getColumnIndex("error_msg");
        if (indexMsg != -1) {
            info.errorMsg = cursor.getString(indexMsg);
        }
        return info;
    }

    private static String getNumberMarkName(Context context, Cursor cursor, String classify) {
        // Known classify keys map to localized strings; 'others' and any unrecognized key fall
        // back to the raw text in column 2. For example, 'taxi' gives the number_mark_taxi string,
        // while an unlisted key gives whatever column 2 holds.
        String name;
        if ("others".equals(classify)) {
            name = cursor.getString(2);
        } else if ("fraud".equals(classify)) {
            name = context.getString(R.string.number_mark_fraud);
        } else if ("crank".equals(classify)) {
            name = context.getString(R.string.number_mark_crank);
        } else if ("express".equals(classify)) {
            name = context.getString(R.string.number_mark_express);
        } else if ("house agent".equals(classify)) {
            name = context.getString(R.string.number_mark_house_agent);
        } else if ("promote sales".equals(classify)) {
            name = context.getString(R.string.number_mark_promote_sales);
        } else if ("taxi".equals(classify)) {
            name = context.getString(R.string.number_mark_taxi);
        } else if ("insurance".equals(classify)) {
            name = context.getString(R.string.number_mark_insurance);
        } else {
            name = cursor.getString(2);
        }
        return name;
    }

    /**
     * Whether exist call log permissions.
     *
     * @param context the context
     * @return true, if exist permission
     */
    public static boolean hasCallLogPermissions(Context context) {
        // Requires both read and write; if either is missing, or HiCall is not valid, the result
        // is false.
        return (hasPermission(context, permission.READ_CALL_LOG)
                && hasPermission(context, permission.WRITE_CALL_LOG));
    }

    /**
     * Whether exist contacts permissions.
     *
     * @param context the context
     * @return true, if exist permission
     */
    public static boolean hasContactsPermissions(Context context) {
        return (hasPermission(context, permission.READ_CONTACTS)
                && hasPermission(context, permission.WRITE_CONTACTS));
    }

    private static boolean hasPermission(Context context, String permission) {
        // A null context, an empty permission name, or HiCall being disabled or lacking privacy
        // consent all short-circuit to false before the system is asked.
        if (context == null || TextUtils.isEmpty(permission) || !checkHiCallValid(context)) {
            return false;
        }
        return PackageManager.PERMISSION_GRANTED
                == ContextCompat.checkSelfPermission(context, permission);
    }

    /**
     * 拦截场景下将通话插入通话记录。
     *
     * @param context 上下文
     * @param phoneNumber 电话号码
     * @param rawCallType 通话类型
     * @param callFeatureType CaaS通话类型
     */
    public static void insertInterceptCallLogToDb(Context context, String phoneNumber, int rawCallType, int callFeatureType) {
        // On null context, empty number or missing call-log permissions the insert is skipped with
        // only a log line; nothing reaches the caller.
        if (context == null || TextUtils.isEmpty(phoneNumber)) {
            LogUtils.error(TAG, "insertInterceptCallLogToDb context is null ,or phoneNumber is empty.");
            return;
        }
        if (!hasCallLogPermissions(context)) {
            LogUtils.error(TAG, "insertInterceptCallLogToDb no exist call log permission.");
            return;
        }
        LogUtils.info(TAG, "insertInterceptCallLogToDb.");

        // The mark lookup may return null; the insert goes ahead either way.
        NumberMarkInfo nMInfo = getNumberMarkInfo(context, phoneNumber, "18");

        // Intercepted calls are stored as missed calls with zero duration, and DATE and
        // LAST_MODIFIED both take the current time.
        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newInsert(QueryUtil.getCallsContentUri())
                .withValue(CallLog.Calls.NUMBER, phoneNumber)
                .withValue(CallLog.Calls.DATE, System.currentTimeMillis())
                .withValue(CallLog.Calls.DURATION, 0)
                .withValue(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE)
                .withValue(CallLog.Calls.FEATURES, getCallFeature(rawCallType, callFeatureType))
                .withValue(CallLog.Calls.LAST_MODIFIED, System.currentTimeMillis());

        // Mark columns are added only when a classify value exists, so for an unmarked number
        // these columns are left out of the insert entirely.
        if (nMInfo != null && !TextUtils.isEmpty(nMInfo.getClassify())) {
            builder.withValue(MARK_TYPE, nMInfo.getClassify());
            builder.withValue(MARK_CONTENT, nMInfo.getName());
            builder.withValue(IS_CLOUD_MARK, nMInfo.isCloudMark() ? CLOUD_MARK_TRUE : CLOUD_MARK_FALSE);
            builder.withValue(MARK_COUNT, nMInfo.getMarkedCount());
        }

        // A one-operation batch sent to CallLog.AUTHORITY. Failures are logged and dropped, so the
        // caller cannot tell whether the row was written.
        ArrayList<ContentProviderOperation> operations =
                new ArrayList<>();
        operations.add(builder.build());

        try {
            context.getContentResolver().applyBatch(CallLog.AUTHORITY, operations);
        } catch (OperationApplicationException e) {
            LogUtils.error(TAG, "insertInterceptCallLogToDb occur OperationApplicationException.");
        } catch (RemoteException e) {
            LogUtils.error(TAG, "insertInterceptCallLogToDb occur RuntimeException.");
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "insertInterceptCallLogToDb occur SQLiteException.");
        } catch (Exception e) {
            LogUtils.error(TAG, "insertInterceptCallLogToDb occur Exception.");
        }
    }

    /**
     * Returns true only when the authority resolves to a provider whose application has
     * FLAG_SYSTEM set; an unresolved authority or missing application info gives false.
     */
    private static boolean isCheckProvider(Context context, Uri uri) {
        if (context == null || uri == null) {
            return false;
        }
        boolean isSystem = false;
        ProviderInfo info = context.getPackageManager().resolveContentProvider(uri.getAuthority(),
                0);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            if (appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                isSystem = true;
            }
        }
        return isSystem;
    }

    /**
     * 检查号码是否符合+8613888888888、008613888888888格式
     *
     * @param number 待检测的号码
     * @return 是否符合+8613888888888、008613888888888格式
     */
    public static boolean isExpandCnNumber(String number) {
        // Null or empty input is rejected before matching; the pattern is compiled anew on each
        // call.
        if (TextUtils.isEmpty(number)) {
            LogUtils.info(TAG, "isExpandCnNumber empty number");
            return false;
        }
        final Pattern pattern = Pattern.compile(MATCH_REGEX);
        final Matcher mat = pattern.matcher(number);
        return mat.matches();
    }

    /**
     * 获取陌生非实名用户拦截开关状态
     *
     * @return true: 开启陌生人开关      false：关闭陌生人开关
     */
    public static boolean isMuteInterceptSwitchOpen() {
        // Reads the reject-stranger-call preference through the application context from
        // AppHolder, not a caller-supplied context.
        return com.huawei.hicontacts.utils.SharedPreferencesUtils.getHiCallMeeTimeRejectStrangerCallState(
                AppHolder.getInstance().getContext());
    }

    /**
     * Checks for WELINK_PACKAGE_NAME through NumberIdentityManager, using the application context.
     */
    public static boolean isWelinkInstalled() {
        return NumberIdentityManager.Companion.isAppInstalled(
                AppHolder.getInstance().getContext(), WELINK_PACKAGE_NAME);
    }

    /**
     * 陌生来电静音拦截提醒
     *
     * @param context 上下文
     * @param phoneNumber 电话号码
     * @param rawCallType  通话类型
     */
    public static void sendCallLogNotification(Context context, String phoneNumber, int rawCallType) {
        // Returns without a notification when context is null or the number is empty. After that
        // the channel is created on every call; creating an already existing channel id does not
        // add a second channel.
        if (context == null || TextUtils.isEmpty(phoneNumber)) {
            LogUtils.error(TAG, "sendCallLogNotification context is null ,or phoneNumber is empty.");
            return;
        }
        // 创建通知
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);

        // 通知渠道的id和name
        NotificationChannel notificationChannel = new NotificationChannel(HICALL_MUTE_INTERCEPT_CHANNEL,
                context.getString(R.string.launch_name), NotificationManager.IMPORTANCE_HIGH);

        // 通知渠道
        notificationManager.createNotificationChannel(notificationChannel);

        // 设置跳转的Activity
        Intent intent = new Intent();
        // Explicit intent to MainMenuActivity in this package, with tab_index 0. Request code 0
        // with FLAG_UPDATE_CURRENT makes repeated notifications share one PendingIntent whose
        // extras are refreshed, and FLAG_IMMUTABLE stops the holder from filling in the intent.
        intent.setClassName(context.getPackageName(), MAIN_MENU_ACTIVITY);
        intent.putExtra("tab_index", 0);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // 创建Notification
        String callDes;
        // Only rawCallType 1 gets the video wording; every other value, including unknown types,
        // gets the voice wording.
        if (rawCallType == ROOM_MEDIA_VIDEO) {
            callDes = context.getResources().getString(R.string.stranger_meetime_video_muted_tip);
        } else {
            callDes = context.getResources().getString(R.string.stranger_meetime_voice_muted_tip);
        }
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, HICALL_MUTE_INTERCEPT_CHANNEL);
        // The number is the title, and the tip is both the collapsed text and the expanded big
        // text. DEFAULT_ALL requests the default sound, vibration and lights, and auto-cancel
        // removes the notification when it is tapped.
        notificationBuilder.setSmallIcon(UiUtils.getNotificationRes())
                .setLargeIcon(getLargeIcon(context))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(callDes))
                .setContentTitle(phoneNumber)
                .setContentText(callDes)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE);
        Notification notification = notificationBuilder.build();

        // 发送Notification，相同的id会取代前面的通知
        notificationManager.notify(TAG, NOTIFICATION_ID, notification);
    }
}
