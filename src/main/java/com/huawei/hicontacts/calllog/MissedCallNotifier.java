/*
 * Builds, posts and clears missed-call notifications, and marks missed calls in the call log as
 * read. updateMissedCallNotification is the main path: it records the newest call time, resolves
 * the user and phone number, and posts the group summary. It then builds a public lock-screen
 * version and a full per-call notification, adjusts that notification for HiCall and third-party
 * calls, and hands it to a background task for posting. clearMissedCalls first cancels
 * notifications synchronously, then marks the matching call-log rows read on a worker thread. One
 * shared instance holds the first caller's context and an atomic latest-call timestamp that only
 * ever grows.
 */
package com.huawei.hicontacts.calllog;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.UserHandle;
import android.provider.CallLog;
import android.text.TextUtils;

import com.huawei.contacts.dialpadfeature.dialpad.format.FormatUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.haf.common.os.SystemInfo;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.delete.ExtendedContactSaveService;
import com.huawei.hicontacts.meetime.recent.HiCallContactInfoHelperKt;
import com.huawei.contacts.dialpadfeature.dialpad.util.AsyncTaskExecutors;
import com.huawei.hicontacts.utils.CallUtil;
import com.huawei.hicontacts.utils.CommonConstants;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hicontacts.utils.GroupNotificationData;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.hicontacts.utils.MissedCallHiCallDeviceInfo;
import com.huawei.hicontacts.utils.MissedCallHiCallInfo;
import com.huawei.hicontacts.utils.MissedCallNotificationData;
import com.huawei.hicontacts.utils.MissedCallThirdPartyInfo;
import com.huawei.hicontacts.utils.MyDeviceInfo;
import com.huawei.meetime.vendor.api.app.ActivityManagerApi;
import com.huawei.meetime.vendor.api.app.NotificationApi;
import com.huawei.meetime.vendor.api.app.NotificationManagerApi;
import com.huawei.meetime.vendor.api.content.ContentProviderApi;
import com.huawei.meetime.vendor.api.content.ContextApi;
import com.huawei.meetime.vendor.api.os.UserHandleApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

public class MissedCallNotifier {
    private static final String BUNDLE_EXTRA_OUT_SCREEN = "extra_show_assistant_action";
    private static final int CALL_TYPE_HIDING_NUMBER = 0;
    private static final String EXTRA_ENABLE_SMALL_ICON = "hw_enable_small_icon";
    private static final String EXTRA_IMPORTANT_FLAG = "hw_important_flag";
    public static final String EXTRA_IS_FORM_MISSED_CALL_NOTIFICATION = "is_from_missed_call_notification";
    public static final String EXTRA_KEY_TARGET_DIALER_CLASS_NAME = "TARGET_DIALER_CLASS_NAME";
    public static final String EXTRA_VALUE_TARGET_DIALER_CLASS_NAME = "com.android.contacts.activities.DialtactsActivity";
    private static final String GROUP_MISSED_CALLS = "group_missed_calls";
    /**
     * The group summary is posted with this id (updateMissedCallNotification passes
     * Integer.MAX_VALUE), and the cancel paths use it to remove the summary. Per-call ids come
     * from the caller's notification lists.
     */
    public static final int GROUP_MISSED_CALLS_NOTIFICATION_ID = Integer.MAX_VALUE;
    public static final String MEETIME_ACTIVITY_NAME = "com.huawei.meetime.MainMenuActivity";
    private static final String MISS_CALL_GROUP_NOTIFICATION_TITLE = "misscall";
    private static final int NOTIFICATION_ACTIONS_LENGTH_MAX = 2;
    /**
     * Every notifyAsUser and cancelAsUser call here uses this tag, so a cancel finds a
     * notification only when both tag and id match.
     */
    public static final String NOTIFICATION_TAG = "MeetimeMissedCallNotifier";
    private static final String TAG = "MissedCallNotifier";
    private static final String UNKOWN_NUMBER = "unknown";
    /**
     * volatile lets the unsynchronized first check in getInstance see only a fully constructed
     * instance that another thread has published.
     */
    private static volatile MissedCallNotifier sInstance = null;
    /**
     * Newest call timestamp seen so far, raised only by the compare-and-set loop in
     * updateMissedCallNotification. It sets the group summary's "when" time and appears in the
     * debug log.
     */
    private AtomicLong mLatestCallTimeMs = new AtomicLong(0L);
    /**
     * Context from the first getInstance caller. It supplies strings, the content resolver, the
     * notification manager and the PendingIntents for every later call.
     */
    private Context mContext = null;

    private MissedCallNotifier(Context context) {
        this.mContext = context;
    }

    /**
     * Appends HiCall callback actions to the given list according to device type. When the device
     * comId resolves to the user's own profile and the type is 17, nothing is added. Otherwise
     * type 10000 adds only video, 10001 adds nothing, and any other type adds audio then video.
     * For example, a non-profile device of type 5 yields [audio, video].
     */
    private void buildActions(List<Notification.Action> actions, MissedCallHiCallInfo callInfo) {
        Notification.Action callbackAudioAction = new Notification.Action.Builder(R.drawable.ic_phone_notification_answer, this.mContext.getString(R.string.hicall_voice_callback), callInfo.getCallbackAudioPendingIntent()).build();
        Bundle extras = callbackAudioAction.getExtras();
        if (extras != null) {
            extras.putBoolean("extra_show_assistant_action", true);
        }
        Notification.Action callbackVideoAction = new Notification.Action.Builder(R.drawable.ic_notification_callback_video, this.mContext.getString(R.string.hicall_video_callback), callInfo.getCallbackVideoPendingIntent()).build();
        ContactInfo contactInfo = HiCallContactInfoHelperKt.queryContactInfoFromProfile(this.mContext, callInfo.getDeviceComId());
        if (contactInfo == null || !contactInfo.isProfile || callInfo.getDeviceType() != 17) {
            int deviceType = callInfo.getDeviceType();
            if (deviceType == 10000) {
                actions.add(callbackVideoAction);
            } else if (deviceType != 10001) {
                actions.add(callbackAudioAction);
                actions.add(callbackVideoAction);
            }
        } else {
            Log.info(TAG, " isMyDevice and device is car.");
        }
    }

    /**
     * An empty or null list only logs and returns, so nothing is cancelled. The calling identity
     * is cleared so the cancels run under this process's own identity, and the finally block
     * restores it even if a cancel throws.
     */
    private void cancelMissedCallNotification(UserHandle userHandle, String phoneNumber, ArrayList<Integer> notificationList, int missedCallNumberCountSize) {
        Log.info(TAG, "notificationLists = " + notificationList + ", missCallNumberCountSize = " + missedCallNumberCountSize);
        if (notificationList == null || notificationList.size() == 0) {
            Log.error(TAG, "cancelMissedCallNotification telecom passed notificationLists is null or no item in it");
            return;
        }
        long iden = Binder.clearCallingIdentity();
        try {
            // A missing number or user falls back to cancelling every listed id plus the group
            // summary.
            if (phoneNumber == null || userHandle == null) {
                cancelAllMissedCallNotification(userHandle, notificationList);
            } else {
                // With a known number, only the first listed id is cancelled.
                NotificationManagerApi.create().cancelAsUser(getNotificationMgr(), NOTIFICATION_TAG, notificationList.get(0).intValue(), userHandle);
                // Only the part before the first '&' is passed on. For example, "123&456" removes
                // the tracked entry for "123".
                String[] numbers = phoneNumber.split("&");
                if (!(numbers == null || numbers.length <= 0)) {
                    ExtendedContactSaveService.MissedCallNotificationManager.removeMissedCallNotification(this.mContext, numbers[0]);
                }
                // The summary is removed only when the caller reports no remaining numbers with
                // missed calls. Otherwise it stays to group the notifications that are left.
                if (missedCallNumberCountSize == 0) {
                    NotificationManagerApi.create().cancelAsUser(getNotificationMgr(), NOTIFICATION_TAG, GROUP_MISSED_CALLS_NOTIFICATION_ID, userHandle);
                }
            }
        } finally {
            Binder.restoreCallingIdentity(iden);
        }
    }

    /**
     * Sent before starting a call or SMS activity so an open notification shade or system dialog
     * does not cover it.
     */
    private void closeSystemDialogs(Context context) {
        context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
    }

    /**
     * Runs on the built Notification, after build(). It ORs fixed bits into flags and defaults,
     * keeping bits already set, and replaces a null vibrate pattern with an empty array.
     */
    private void configureLedOnNotification(Notification notification) {
        notification.flags |= 1;
        notification.defaults |= 4;
        if (notification.vibrate == null) {
            notification.vibrate = new long[0];
        }
    }

    /**
     * Builds the redacted copy that createSafeNotification attaches through setPublicVersion. It
     * carries only a fixed title, the time, and an intent that opens the MeeTime main menu with
     * the missed-call extra, never caller details. Its delete intent is the same
     * clear-missed-calls intent as the full notification. The builder uses the per-user context,
     * while the PendingIntent is created from mContext.
     */
    @SuppressLint({"NewApi"})
    private Notification.Builder createPublicNotification(Context context, long timestamp, MissedCallNotificationData callInfo) {
        Notification.Builder publicBuilder = new Notification.Builder(context, "NC_ID_MISSEDCALL");
        Intent mainMenuIntent = new Intent("android.intent.action.VIEW");
        mainMenuIntent.setClassName(CommonConstants.getMeeTimePackageName(), MEETIME_ACTIVITY_NAME);
        mainMenuIntent.putExtra("is_from_missed_call_notification", true);
        PendingIntent publicCallLogIntent = PendingIntent.getActivity(this.mContext, 0, mainMenuIntent, 67108864);
        publicBuilder.setSmallIcon(R.drawable.ic_phone_notification_missed_call).setWhen(timestamp).setShowWhen(true).setContentTitle(this.mContext.getText(R.string.userCallActivityLabel)).setContentIntent(publicCallLogIntent).setAutoCancel(true).setDeleteIntent(callInfo.getClearMissedCallsPendingIntent());
        resetSmallIcon(publicBuilder);
        return publicBuilder;
    }

    /**
     * Builds the full per-call notification on the same channel as the public copy. Title, ticker,
     * text and big text come from callInfo. It joins the missed-calls group as a non-summary
     * child, so the summary posted by sendGroupNotification collects it. HiCall and third-party
     * handling may later overwrite its title, text and actions.
     */
    @SuppressLint({"NewApi"})
    private Notification.Builder createSafeNotification(Context context, long timestamp, String phoneNumber, Notification.Builder publicBuilder, MissedCallNotificationData callInfo) {
        Notification.Builder builder = new Notification.Builder(context, "NC_ID_MISSEDCALL");
        Bundle extrasBundle = new Bundle();
        // The builder's extras are set before resetSmallIcon and updateMissedCallNotification
        // write into getExtras(), so those later keys are added to this bundle.
        extrasBundle.putString("TARGET_DIALER_CLASS_NAME", EXTRA_VALUE_TARGET_DIALER_CLASS_NAME);
        builder.setExtras(extrasBundle);
        Intent mainMenuIntent = new Intent("android.intent.action.VIEW");
        mainMenuIntent.setClassName(CommonConstants.getMeeTimePackageName(), MEETIME_ACTIVITY_NAME);
        mainMenuIntent.putExtra("is_from_missed_call_notification", true);
        PendingIntent callLogIntent = PendingIntent.getActivity(this.mContext, 0, mainMenuIntent, 67108864);
        NotificationApi.create().setAppName(builder, this.mContext.getString(R.string.notification_meetimeMissedCallTitle));
        builder.setTicker(callInfo.getBuilderTicker()).setSmallIcon(R.drawable.ic_phone_notification_missed_call).setWhen(timestamp).setShowWhen(true).setContentTitle(callInfo.getContentTitle()).setContentText(callInfo.getExpandedText()).setContentIntent(callLogIntent).setAutoCancel(true).setDeleteIntent(callInfo.getClearMissedCallsPendingIntent()).setPublicVersion(publicBuilder.build()).setGroup(GROUP_MISSED_CALLS).setGroupSummary(false).setStyle(new Notification.BigTextStyle().bigText(callInfo.getBigText()));
        resetSmallIcon(builder);
        // Callback (and possibly SMS) actions are added only for a non-empty number that is not
        // the restricted-handle string (compared case-insensitively) and when the call type is
        // neither 6 nor 7.
        if (!TextUtils.isEmpty(phoneNumber) && !this.mContext.getString(R.string.handle_restricted).equalsIgnoreCase(phoneNumber) && callInfo.getCallType() != 6 && callInfo.getCallType() != 7) {
            Notification.Action callbackAction = new Notification.Action.Builder(R.drawable.ic_phone_notification_answer, this.mContext.getString(R.string.notification_missedCall_call_back), callInfo.getCallBackPendingIntent()).build();
            Bundle extras = callbackAction.getExtras();
            if (extras != null) {
                extras.putBoolean("extra_show_assistant_action", true);
            }
            setSafeNotificationBuilderAction(callInfo, callbackAction, builder);
        }
        return builder;
    }

    /**
     * Resolves this package as the given user so the notification builders run under that user's
     * context. If the package cannot be found for that user, the shared context is used instead.
     */
    private Context getContextForUser(UserHandle userHandle) {
        try {
            return ContextApi.create().createPackageContextAsUser(this.mContext, this.mContext.getPackageName(), 0, userHandle);
        } catch (PackageManager.NameNotFoundException e) {
            return this.mContext;
        }
    }

    /**
     * The result starts with the content title as display name, the given device type and profile
     * false. For a known caller or the user's own device, the first HiCall device of the profile
     * contact overrides name, type and profile flag. If no profile contact exists, a contact is
     * built from title and number and its device list is queried. For a stranger's device that is
     * not the user's own, the name becomes the localized device name combined with the title only
     * when a name exists for the type and the type is not private.
     */
    private MissedCallHiCallDeviceInfo getHiCallDeviceInfo(String deviceComId, String contentTitle, String phoneNumber, int deviceType, boolean isStrangeNumberCall) {
        MissedCallHiCallDeviceInfo deviceInfo = new MissedCallHiCallDeviceInfo(contentTitle, deviceComId, deviceType, false);
        ContactInfo profileInfo = HiCallContactInfoHelperKt.queryContactInfoFromProfile(this.mContext, deviceComId);
        boolean isMyDevice = false;
        if (profileInfo != null && profileInfo.isProfile) {
            isMyDevice = true;
        }
        Log.info(TAG, "isMydevice = " + isMyDevice);
        if (!isStrangeNumberCall || isMyDevice) {
            // ContactInfo.EMPTY is compared by reference, as a sentinel meaning no profile match.
            if (profileInfo == null || profileInfo == ContactInfo.EMPTY) {
                profileInfo = new ContactInfo();
                profileInfo.name = contentTitle;
                profileInfo.number = phoneNumber;
                HiCallContactInfoHelperKt.queryHiCallDeviceInfo(this.mContext, profileInfo, deviceComId);
            }
            ArrayList<ContactInfo.HiCallDevice> hiCallDeviceList = profileInfo.hiCallDeviceList;
            if (hiCallDeviceList != null && hiCallDeviceList.size() > 0) {
                ContactInfo.HiCallDevice hiCallDevice = profileInfo.hiCallDeviceList.get(0);
                String displayName = hiCallDevice.displayName;
                // A device without a display name falls back to the call's content title.
                if (TextUtils.isEmpty(displayName)) {
                    displayName = contentTitle;
                }
                deviceInfo.setDisplayName(displayName);
                deviceInfo.setDeviceType(hiCallDevice.deviceType);
                deviceInfo.setProfile(profileInfo.isProfile);
            }
        } else {
            HiCallUtils.Companion instance = HiCallUtils.Companion;
            if (!(instance.getDeviceName(this.mContext, deviceType) == null || instance.isDevicePrivate(deviceType))) {
                // The title is forced left-to-right so a number renders in order inside
                // right-to-left text.
                deviceInfo.setDisplayName(instance.getContactsDeviceName(this.mContext, FormatUtils.forceLeftToRight(contentTitle), deviceType));
            }
        }
        return deviceInfo;
    }

    /**
     * Lazy creation is synchronized, so only one instance is created. It keeps the context given
     * by the first caller.
     */
    public static MissedCallNotifier getInstance(Context context) {
        // The first unlocked check skips locking once the instance exists. The second check inside
        // the lock stops two racing callers from both constructing.
        if (sInstance == null) {
            synchronized (MissedCallNotifier.class) {
                if (sInstance == null) {
                    sInstance = new MissedCallNotifier(context);
                }
            }
        }
        return sInstance;
    }

    private NotificationManager getNotificationMgr() {
        Log.debug(TAG, "getNotificationMgr");
        return CommonUtilMethods.getNotificationManager(this.mContext);
    }

    /**
     * A non-null input is parsed as a URI and its scheme-specific part returned, e.g. "tel:12345"
     * gives "12345". Only a null input falls back to the newest missed call's number, then to "",
     * so callers never receive null from here.
     */
    private String getPhoneNumber(String number, CallLogNotificationsHelper.NewCall currentCallInfo) {
        Uri uri = null;
        if (number != null) {
            uri = Uri.parse(number);
        } else {
            Log.info(TAG, "userHandleUri is NULL");
        }
        if (uri != null) {
            return uri.getSchemeSpecificPart();
        }
        if (currentCallInfo != null) {
            return currentCallInfo.number;
        }
        Log.error(TAG, "updateMissedCallNotification maybe error, due to phoneNumber is null");
        return "";
    }

    /**
     * Returns true for the user's own device or self. Otherwise it returns true unless the type is
     * 2 or 12. For example, a type 2 device of another user gives false.
     */
    private boolean isSharedDevice(String comId, int deviceType) {
        if (MyDeviceInfo.Companion.getInstance().isMyDeviceOrMyself(comId)) {
            return true;
        }
        return deviceType != 2 && deviceType != 12;
    }

    /**
     * Marks new missed calls (optionally only those of the given number) as read, off the calling thread.
     */
    @SuppressLint({"NewApi"})
    private void markMissedCallsAsRead(UserHandle userHandle, String phoneNumber) {
        // AsyncTask.execute queues the update on a background executor, so clearMissedCalls
        // returns before the call log changes. Matching rows get new=0 and is_read=1.
        AsyncTask.execute(() -> {
            ContentValues values = new ContentValues();
            values.put("new", (Integer) 0);
            values.put("is_read", (Integer) 1);
            StringBuilder where = new StringBuilder("");
            where.append("new").append(" = 1 AND ").append("type").append(" = ?");
            String[] selectionArgs = null;
            if (phoneNumber != null) {
                where.append(" AND number").append(" = ? ");
                String[] selectionArgs2 = new String[2];
                selectionArgs2[0] = Integer.toString(3);
                // The string "unknown" is matched against an empty stored number rather than the
                // literal text.
                selectionArgs2[1] = "unknown".equals(phoneNumber) ? "" : phoneNumber;
                selectionArgs = selectionArgs2;
            } else {
                selectionArgs = new String[]{Integer.toString(3)};
            }
            try {
                // maybeAddUserId scopes the call-log URI to the given user's id, so another user's
                // rows are updated when that user is passed.
                Uri uri = ContentProviderApi.create().maybeAddUserId(CallLog.Calls.CONTENT_URI, UserHandleApi.create().getIdentifier(userHandle));
                this.mContext.getContentResolver().update(uri, values, where.toString(), selectionArgs);
            } catch (IllegalArgumentException e) {
                Log.warn(TAG, "ContactsProvider update command failed: IllegalArgumentException");
            } catch (Exception e2) {
                Log.warn(TAG, "markMissedCallsAsRead has unexpected exception");
            }
        });
    }

    /**
     * The caller has already checked that the list is non-empty, so list.get(0) is safe on that
     * path.
     */
    private void log4MissCall(UserHandle currentUserHandle, MissedCallNotificationData callInfo, List<Integer> list) {
        if (callInfo != null && list != null) {
            Log.debug(TAG, "callInfo{currentUserHandle:" + currentUserHandle + ",id:" + String.valueOf(list.get(0)) + ",size:" + list.size() + ",timeC:" + callInfo.getTimeStamp() + ",timeL:" + this.mLatestCallTimeMs.get() + ",type:" + callInfo.getCallType() + ",misscnt:" + callInfo.getMissedCallCount() + ",notificationIndex:" + callInfo.getCount() + "}");
        }
    }

    /**
     * On new-style notification systems or API 31 and later, this replaces the small icon, sets
     * the enable-small-icon extra and sets category "msg". It must run after setSmallIcon so its
     * icon wins.
     */
    private void resetSmallIcon(Notification.Builder builder) {
        if (SystemInfo.isNotificationSupportNewStyle() || Build.VERSION.SDK_INT >= 31) {
            builder.setSmallIcon(R.drawable.ic_phone_notification_missed_call_new_style);
            builder.getExtras().putBoolean("hw_enable_small_icon", true);
            builder.setCategory("msg");
        }
    }

    /**
     * Posting happens inside the ExtendedContactSaveService.MissedCallNotificationManager task on
     * the thread pool. This method returns before the notification is shown, and the number is set
     * before execution so the task can use it.
     */
    private void sendMissedCallNotification(int notificationId, Notification notification, UserHandle userHandle, boolean isSharedDevice, String phoneNumber) {
        Log.info(TAG, "sendMissedCallNotification");
        ExtendedContactSaveService.MissedCallNotificationManager notificationManager = new ExtendedContactSaveService.MissedCallNotificationManager(this.mContext, notificationId, notification, userHandle, isSharedDevice);
        notificationManager.setPhoneNumber(phoneNumber);
        notificationManager.executeOnExecutor(AsyncTaskExecutors.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Call types 6 and 7 leave the existing actions unchanged. Otherwise setActions replaces
     * whatever createSafeNotification added. Video buttons are considered only for a stranger who
     * is not the user's profile, and types 3 and 5 suppress phone-call buttons. Example: a
     * stranger with type 1 on a non-profile device gets a single callback action. A known contact
     * goes through buildActions, and if that adds nothing (type 10001) the result is an empty
     * action list.
     */
    @SuppressLint({"NewApi"})
    private void setHiCallActions(Notification.Builder builder, MissedCallHiCallInfo callInfo, boolean isStrangeNumberCall, MissedCallHiCallDeviceInfo deviceInfo) {
        boolean showPhoneVideoButtons;
        boolean showPhoneCallButtons;
        if (callInfo.getCallType() != 6 && callInfo.getCallType() != 7) {
            List<Notification.Action> actions = new ArrayList<>(2);
            if (!isStrangeNumberCall || deviceInfo.isProfile()) {
                showPhoneVideoButtons = false;
            } else {
                showPhoneVideoButtons = true;
            }
            if (callInfo.getCallType() == 3 || callInfo.getCallType() == 5) {
                showPhoneCallButtons = false;
            } else {
                showPhoneCallButtons = true;
            }
            if ((showPhoneVideoButtons && showPhoneCallButtons) || HiCallUtils.Companion.isOnlyVoiceSupport(deviceInfo.getDeviceType(), deviceInfo.isProfile())) {
                Notification.Action callbackAction = new Notification.Action.Builder(R.drawable.ic_phone_notification_answer, this.mContext.getString(R.string.notification_missedCall_call_back), callInfo.getCallbackAudioPendingIntent()).build();
                Bundle extras = callbackAction.getExtras();
                if (extras != null) {
                    extras.putBoolean("extra_show_assistant_action", true);
                }
                actions.add(callbackAction);
            } else {
                buildActions(actions, callInfo);
            }
            // The same list is mirrored into the wearable extender so watch actions match the
            // phone's.
            builder.extend(new Notification.WearableExtender().addActions(actions)).setActions(actions.toArray(new Notification.Action[actions.size()]));
            NotificationManagerApi.create().setShowActionIcon(builder, true);
        }
    }

    /**
     * In ride mode, or when no SMS intent exists, only the callback action is added. Otherwise
     * callback then SMS are added, in that order, on both the phone and wearable lists.
     */
    private void setSafeNotificationBuilderAction(MissedCallNotificationData callInfo, Notification.Action callbackAction, Notification.Builder builder) {
        List<Notification.Action> actions = new ArrayList<>();
        actions.add(callbackAction);
        if (EmuiFeatureManager.isRideModeEnabled() || callInfo.getSendSmsPendingIntent() == null) {
            builder.extend(new Notification.WearableExtender().addActions(actions)).addAction(callbackAction);
            NotificationManagerApi.create().setShowActionIcon(builder, true);
            return;
        }
        Notification.Action smsAction = new Notification.Action.Builder(R.drawable.ic_public_message, this.mContext.getString(R.string.notification_missedCall_message), callInfo.getSendSmsPendingIntent()).build();
        actions.add(smsAction);
        builder.extend(new Notification.WearableExtender().addActions(actions)).addAction(callbackAction).addAction(smsAction);
        NotificationManagerApi.create().setShowActionIcon(builder, true);
    }

    /**
     * Wraps content and big text in the expanded-text template. Types 4 to 7 fill its first slot
     * with the call-type label, while type 3 (marked video) and other types (marked voice) fill it
     * with "". On new-style systems a voice or video label, or the app launch name for types 4 to
     * 7, is prefixed. trim() removes whitespace left by an empty slot.
     */
    private void updateHiCallInfo(Notification.Builder builder, MissedCallHiCallInfo callInfo, boolean isStrangeNumberCall, MissedCallHiCallDeviceInfo deviceInfo) {
        String contentText = callInfo.getContentText();
        String bigText = callInfo.getBigText();
        boolean isCallLog = false;
        boolean isCallVideo = false;
        if (callInfo.getCallType() == 4 || callInfo.getCallType() == 5 || callInfo.getCallType() == 6 || callInfo.getCallType() == 7) {
            contentText = String.format(Locale.ROOT, this.mContext.getString(R.string.notification_meetime_miss_calls_expanded_text), this.mContext.getString(R.string.mpc_call_type), contentText);
            bigText = String.format(Locale.ROOT, this.mContext.getString(R.string.notification_meetime_miss_calls_expanded_text), this.mContext.getString(R.string.mpc_call_type), bigText);
        } else if (callInfo.getCallType() == 3) {
            isCallVideo = true;
            contentText = String.format(Locale.ROOT, this.mContext.getString(R.string.notification_meetime_miss_calls_expanded_text), "", contentText);
            bigText = String.format(Locale.ROOT, this.mContext.getString(R.string.notification_meetime_miss_calls_expanded_text), "", bigText);
        } else {
            isCallLog = true;
            contentText = String.format(Locale.ROOT, this.mContext.getString(R.string.notification_meetime_miss_calls_expanded_text), "", contentText);
            bigText = String.format(Locale.ROOT, this.mContext.getString(R.string.notification_meetime_miss_calls_expanded_text), "", bigText);
        }
        if (SystemInfo.isNotificationSupportNewStyle() || Build.VERSION.SDK_INT >= 31) {
            if (isCallLog) {
                contentText = this.mContext.getString(R.string.hicall_calllog_voice) + contentText;
                bigText = this.mContext.getString(R.string.hicall_calllog_voice) + bigText;
            } else if (isCallVideo) {
                contentText = this.mContext.getString(R.string.hicall_calllog_video) + contentText;
                bigText = this.mContext.getString(R.string.hicall_calllog_video) + bigText;
            } else {
                contentText = this.mContext.getString(R.string.launch_name) + contentText;
                bigText = this.mContext.getString(R.string.launch_name) + bigText;
            }
        }
        builder.setContentText(contentText.trim());
        builder.setStyle(new Notification.BigTextStyle().bigText(bigText.trim()));
        setHiCallActions(builder, callInfo, isStrangeNumberCall, deviceInfo);
    }

    /**
     * A call without a device comId is not treated as HiCall, so the safe notification keeps its
     * original title, text and actions.
     */
    @SuppressLint({"NewApi"})
    private void updateHiCallInfoIfNeeded(Notification.Builder builder, MissedCallHiCallInfo callInfo, int missedCallCount, boolean isStrangeNumberCall) {
        Log.info(TAG, "updateHiCallInfoIfNeeded,callType=" + callInfo.getCallType());
        if (TextUtils.isEmpty(callInfo.getDeviceComId())) {
            Log.info(TAG, "updateHiCallInfoIfNeeded,not a hicall,nothing need to do,return");
            return;
        }
        MissedCallHiCallDeviceInfo deviceInfo = getHiCallDeviceInfo(callInfo.getDeviceComId(), callInfo.getContentTitle(), callInfo.getPhoneNumber(), callInfo.getDeviceType(), isStrangeNumberCall);
        String displayName = deviceInfo.getDisplayName();
        // Types 6 and 7 keep the call's own content title instead of the device display name.
        if (callInfo.getCallType() == 6 || callInfo.getCallType() == 7) {
            displayName = callInfo.getContentTitle();
        }
        // A count above 1 uses the multi-call template, e.g. count 3 formats (name, 3). A count of
        // 1 or less shows just the name.
        builder.setContentTitle(missedCallCount > 1 ? String.format(Locale.ROOT, this.mContext.getString(R.string.meetime_multiple_misscall_count), displayName, Integer.valueOf(missedCallCount)) : displayName);
        updateHiCallInfo(builder, callInfo, isStrangeNumberCall, deviceInfo);
    }

    /**
     * Runs after the HiCall update, so when it applies its title, text and actions take
     * precedence. It returns early unless the third-party info's call type is 0 and a caller app
     * name is present, and also when the caller display info is null.
     */
    private void updateThirdPartyInfoNeeded(Notification.Builder builder, MissedCallNotificationData callInfo, int missedCallCount) {
        MissedCallThirdPartyInfo callThirdPartyInfo = new MissedCallThirdPartyInfo(callInfo.getDeviceComId(), callInfo.getThirdPartyCallType(), callInfo.getContentTitle(), callInfo.getExpandedText(), callInfo.getBigText(), callInfo.getThirdPartyCallIndex(), callInfo.getThirdPartyCallerAppName(), callInfo.getThirdPartyInfo1(), callInfo.getThirdPartyInfo2(), callInfo.getThirdPartyCalleeDisplayInfo());
        if (callThirdPartyInfo.getCallType() != 0 || TextUtils.isEmpty(callThirdPartyInfo.getCallerAppName())) {
            Log.info(TAG, "updateThirdPartyInfoNeeded, not hicall, nothing need to do,return");
            return;
        }
        String contentTitle = callThirdPartyInfo.getCallerDisplayInfo1();
        if (contentTitle == null) {
            Log.warn(TAG, "current content title is null");
            return;
        }
        String contentTitle2 = missedCallCount > 1 ? String.format(Locale.ROOT, this.mContext.getString(R.string.meetime_multiple_misscall_count), contentTitle, Integer.valueOf(missedCallCount)) : contentTitle;
        builder.setContentTitle(contentTitle2);
        // The body combines the content text with a source line naming the caller app. Then the
        // expanded-text template adds a video label when callInfo's call type is 3, and an empty
        // slot otherwise.
        Object[] hicallContentArgs = {callThirdPartyInfo.getContentText(), String.format(Locale.ROOT, this.mContext.getString(R.string.third_party_call_source), callThirdPartyInfo.getCallerAppName())};
        String contentText = String.format(Locale.ROOT, this.mContext.getString(R.string.hicall_call_log_device), hicallContentArgs);
        String bigText = String.format(Locale.ROOT, this.mContext.getString(R.string.hicall_call_log_device), callThirdPartyInfo.getBigText(), String.format(Locale.ROOT, this.mContext.getString(R.string.third_party_call_source), callThirdPartyInfo.getCallerAppName()));
        if (callInfo.getCallType() == 3) {
            contentText = String.format(Locale.ROOT, this.mContext.getString(R.string.notification_meetime_miss_calls_expanded_text), this.mContext.getString(R.string.hicall_misscalllog_video), contentText);
            bigText = String.format(Locale.ROOT, this.mContext.getString(R.string.notification_meetime_miss_calls_expanded_text), this.mContext.getString(R.string.hicall_misscalllog_video), bigText);
        } else {
            contentText = String.format(Locale.ROOT, this.mContext.getString(R.string.notification_meetime_miss_calls_expanded_text), "", contentText);
            bigText = String.format(Locale.ROOT, this.mContext.getString(R.string.notification_meetime_miss_calls_expanded_text), "", bigText);
        }
        builder.setContentText(contentText.trim());
        builder.setStyle(new Notification.BigTextStyle().bigText(bigText.trim()));
        // An empty list passed to setActions removes every action already added to the
        // notification.
        List<Notification.Action> actions = new ArrayList<>(2);
        builder.extend(new Notification.WearableExtender().addActions(actions)).setActions(actions.toArray(new Notification.Action[actions.size()]));
        NotificationManagerApi.create().setShowActionIcon(builder, true);
    }

    /**
     * The closing broadcast and removal of all missed-call notifications happen even when the
     * number is empty. Only the call intent depends on a non-empty number.
     */
    public void callBackFromMissedCall(String phoneNumber) {
        closeSystemDialogs(this.mContext);
        CallLogNotificationsHelper.removeMissedCallNotifications(this.mContext);
        if (!TextUtils.isEmpty(phoneNumber)) {
            Intent intent = new Intent("android.intent.action.CALL", CallUtil.getCallUri(phoneNumber));
            intent.setFlags(268435456);
            ActivityStartHelper.startActivityWithToast(this.mContext, intent);
        }
    }

    /**
     * A null list restores the identity and returns without cancelling anything. Each listed id is
     * cancelled, then the group summary. Without a user handle, the manager's plain cancel by id
     * is used, with no tag.
     */
    public void cancelAllMissedCallNotification(UserHandle userHandle, ArrayList<Integer> notificationList) {
        long iden = Binder.clearCallingIdentity();
        if (notificationList == null) {
            Binder.restoreCallingIdentity(iden);
            return;
        }
        try {
            int size = notificationList.size();
            for (int i = 0; i < size; i++) {
                if (userHandle != null) {
                    NotificationManagerApi.create().cancelAsUser(getNotificationMgr(), NOTIFICATION_TAG, notificationList.get(i).intValue(), userHandle);
                } else {
                    getNotificationMgr().cancel(notificationList.get(i).intValue());
                }
            }
            if (userHandle != null) {
                NotificationManagerApi.create().cancelAsUser(getNotificationMgr(), NOTIFICATION_TAG, GROUP_MISSED_CALLS_NOTIFICATION_ID, userHandle);
            } else {
                getNotificationMgr().cancel(GROUP_MISSED_CALLS_NOTIFICATION_ID);
            }
        } finally {
            Binder.restoreCallingIdentity(iden);
        }
    }

    /**
     * A null user handle is replaced with the current foreground user. Notifications are then
     * cancelled synchronously before the call-log rows are marked read in the background.
     */
    public void clearMissedCalls(UserHandle userHandle, String phoneNumber, ArrayList<Integer> notificationList, int missedCallNumberCountSize) {
        UserHandle handle = userHandle;
        if (userHandle == null) {
            Log.info(TAG, "telecom passed userhandle is null in clearMissedCalls");
            handle = UserHandleApi.create().of(ActivityManagerApi.create().getCurrentUser());
        }
        cancelMissedCallNotification(handle, phoneNumber, notificationList, missedCallNumberCountSize);
        markMissedCallsAsRead(handle, phoneNumber);
    }

    /**
     * Null data is ignored. Group key, summary flag, id and user come from data;
     * updateMissedCallNotification passes the missed-calls group key, summary true and id
     * Integer.MAX_VALUE, so per-call notifications collect under this one. It is posted
     * synchronously, unlike the per-call notification.
     */
    @SuppressLint({"NewApi"})
    public void sendGroupNotification(GroupNotificationData data) {
        if (data != null) {
            Notification.Builder builder = new Notification.Builder(this.mContext, "NC_ID_MISSEDCALL");
            String groupTitle = this.mContext.getString(R.string.notification_meetimeMissedCallTitle);
            NotificationApi.create().setAppName(builder, groupTitle);
            builder.setSmallIcon(R.drawable.ic_phone_notification_missed_call);
            builder.setTicker(data.getTitle());
            builder.setWhen(data.getTimeStamp());
            builder.setShowWhen(true);
            builder.setContentTitle(groupTitle);
            builder.setContentText(groupTitle);
            builder.setContentIntent(data.getCallLogPendingIntent());
            builder.setAutoCancel(true);
            builder.setDeleteIntent(data.getDeleteMissedCallGroupIntent());
            builder.setGroup(data.getGroup());
            builder.setGroupSummary(data.getSummary());
            resetSmallIcon(builder);
            Notification groupNotification = builder.build();
            NotificationManagerApi.create().notifyAsUser(getNotificationMgr(), NOTIFICATION_TAG, data.getId(), groupNotification, data.getUserHandle());
        }
    }

    public void sendSmsFromMissedCall(String phoneNumber) {
        closeSystemDialogs(this.mContext);
        CallLogNotificationsHelper.removeMissedCallNotifications(this.mContext);
        // The number is appended to "sms:", e.g. "12345" becomes "sms:12345".
        Intent sendIntent = new Intent("android.intent.action.SENDTO", Uri.parse("sms:" + phoneNumber));
        sendIntent.setFlags(268435456);
        ActivityStartHelper.startActivityWithToast(this.mContext, sendIntent);
    }

    public void updateMissedCallNotification(MissedCallNotificationData callInfo) {
        CallLogNotificationsHelper.NewCall currentCallInfo;
        // Without at least one notification id there is nothing to post or cancel, so the method
        // returns before touching any state.
        List<Integer> list = callInfo == null ? null : callInfo.getNotificationIds();
        if (list == null || list.isEmpty()) {
            Log.error(TAG, "error, updateMissedCallNotification telecom passed notificationList is null or not item in it");
            return;
        }
        long timestamp = callInfo.getTimeStamp();
        long latest = this.mLatestCallTimeMs.get();
        // Raises the shared timestamp only forward. With latest 1000 and timestamp 900, the loop
        // never runs. With latest 1000 and timestamp 1200, the compare-and-set writes 1200. If
        // another thread has just stored 1300, the compare-and-set fails, the value is reread as
        // 1300 and the loop ends.
        while (latest < timestamp && !this.mLatestCallTimeMs.compareAndSet(latest, timestamp)) {
            latest = this.mLatestCallTimeMs.get();
        }
        UserHandle currentUserHandle = callInfo.getUserHandle();
        if (currentUserHandle == null) {
            Log.info(TAG, "null userHandle from telecom, correct it");
            currentUserHandle = UserHandleApi.create().of(ActivityManagerApi.create().getCurrentUser());
        }
        // The newest new missed call is used only when the call info carries no number URI.
        List<CallLogNotificationsHelper.NewCall> missedCalls = CallLogNotificationsHelper.getInstance(this.mContext).getNewMissedCalls();
        if (missedCalls == null || missedCalls.size() == 0) {
            currentCallInfo = null;
        } else {
            currentCallInfo = missedCalls.get(0);
        }
        String phoneNumber = getPhoneNumber(callInfo.getUserHandleUri(), currentCallInfo);
        // The summary is posted before the child so the child always has a group to join. Its time
        // is the newest call seen, not this call's.
        sendGroupNotification(new GroupNotificationData(Integer.MAX_VALUE, "misscall", GROUP_MISSED_CALLS, true, this.mLatestCallTimeMs.get(), currentUserHandle, callInfo.getCallLogPendingIntent(), callInfo.getDeleteMissedCallGroupIntent()));
        Context newUserContext = getContextForUser(currentUserHandle);
        // The public copy is built first because the full notification embeds it through
        // setPublicVersion.
        Notification.Builder basicBuilder = createSafeNotification(newUserContext, timestamp, phoneNumber, createPublicNotification(newUserContext, timestamp, callInfo), callInfo);
        // The regular callback intent is passed as the HiCall audio callback intent.
        updateHiCallInfoIfNeeded(basicBuilder, new MissedCallHiCallInfo(callInfo.getDeviceComId(), callInfo.getCallType(), callInfo.getDeviceType(), callInfo.getContentTitle(), callInfo.getExpandedText(), callInfo.getBigText(), phoneNumber, callInfo.getCallBackPendingIntent(), callInfo.getCallbackVideoPendingIntent()), callInfo.getMissedCallCount(), callInfo.isStrangeNumberCall());
        // The third-party update runs last so, when it applies, it overwrites the HiCall title,
        // text and actions.
        updateThirdPartyInfoNeeded(basicBuilder, callInfo, callInfo.getMissedCallCount());
        if (callInfo.getTargetIconBitmap() != null) {
            basicBuilder.setLargeIcon(callInfo.getTargetIconBitmap());
        }
        Bundle extras = basicBuilder.getExtras();
        extras.putString(EXTRA_IMPORTANT_FLAG, "true");
        Notification notification = basicBuilder.build();
        // LED and vibration changes are applied to the built Notification, so they follow build().
        configureLedOnNotification(notification);
        // Only the first notification id is used for this call's notification.
        sendMissedCallNotification(list.get(0).intValue(), notification, currentUserHandle, isSharedDevice(callInfo.getDeviceComId(), callInfo.getDeviceType()), phoneNumber);
        log4MissCall(currentUserHandle, callInfo, list);
    }
}
