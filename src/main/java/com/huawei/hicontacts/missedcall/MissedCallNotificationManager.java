/*
 * Builds and posts one missed-call notification per MissedCallInfo and keeps a shared,
 * synchronized list of those infos that callers read and prune. sendDetailNotification gets four
 * request codes for an info from getNotificationIdMap, which draws them once from
 * MissedCallCookieManager, stores them back into the info's id list and reuses them later. It then
 * builds the title, text, optional callback actions, a content intent and a delete broadcast, and
 * posts under one tag and group key. The static notification manager is set only through init or
 * createNotificationChannel, so those must run before posting or cancelling; the other methods
 * that use it log and return when it is null. Cancelling a single notification also cancels the
 * summary id 0 once no other tagged notification remains active.
 */
package com.huawei.hicontacts.missedcall;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.Display;

import com.huawei.base.utils.AppHolder;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.calllog.ContactInfo;
import com.huawei.hicontacts.callreminder.voip.CallReminderActivity;
import com.huawei.hicontacts.meetime.recent.HiCallContactInfoHelperKt;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.hicontacts.utils.MyDeviceInfo;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.vendor.api.app.NotificationApi;
import com.huawei.meetime.vendor.api.app.NotificationManagerApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * Lazily created singleton; its notification manager handle is static and is set apart from
 * construction, through init.
 */
public class MissedCallNotificationManager {
    /**
     * Maximum number of new missed call entries kept in the list.
     */
    private static final int MAX_NOTIFICATION_NUM = 5;
    /**
     * Initial capacity of the action list; buildActions adds at most two actions.
     */
    private static final int MAX_ACTION_COUNT = 2;
    /**
     * Initial capacity of the request-code map, which always receives four keys.
     */
    private static final int NOTIFICATION_COUNT = 4;
    /**
     * Group key set on every detail notification so the system bundles them together.
     */
    private static final String GROUP_NAME = "HiCallMissedCallNotificationGroup";
    /**
     * Tag passed to every notify and cancel call; the active-notification scans match on it to
     * tell these notifications from the app's others.
     */
    private static final String TAG_NAME = "HiCallMissedCallNotificationTag";

    private static final String TAG = "MissedCallNotificationManager";
    /**
     * Compared with MissedCallInfo.getReason() to choose the busy wording in getContentText.
     */
    private static final String REASON_BUSY = "13.0";

    /**
     * volatile is required by the double-checked locking in getInstance, so another thread can't
     * see a reference to a half-built instance.
     */
    private static volatile MissedCallNotificationManager sInstance = null;
    /**
     * Assigned on the first createNotificationChannel call whose context returns a
     * NotificationManager; later calls keep that first handle.
     */
    private static volatile NotificationManager sNotifyManager = null;

    /**
     * Same id for channel creation and every Notification.Builder here, so all notifications land
     * in the high-importance channel.
     */
    private static final String CHANNEL_ID = "com.huawei.hwvoipservice.MissedCallNotification";
    /**
     * Id of the group summary; isOtherNotificationExist ignores it, and clearNotification cancels
     * it along with the last detail notification.
     */
    private static final int DEFAULT_GROUP_NOTIFICATION_ID = 0;
    /**
     * Positions inside an info's notification id list; getNotificationIdMap fills and reads them
     * in exactly this order.
     */
    private static final int INDEX_NOTIFICATION_ID = 0;
    private static final int INDEX_NOTIFICATION_DELETE_ID = 1;
    private static final int INDEX_NOTIFICATION_ACTION_AUDIO_ID = 2;
    private static final int INDEX_NOTIFICATION_ACTION_VIDEO_ID = 3;

    /**
     * A stored id list shorter than this is treated as unassigned, and four new codes are drawn.
     */
    private static final int NOTIFICATION_ID_COUNT = 4;

    /**
     * Bound to the default display by createPhoneDisplayContext; used for builders, intents and
     * icons, while strings are read from the application context.
     */
    private final Context mContext;
    /**
     * getNotificationData hands out this list itself, so entries callers add or remove are what
     * the clear methods later walk.
     */
    private final List<MissedCallInfo> mCallInfoList = Collections.synchronizedList(
            new ArrayList<>(MAX_NOTIFICATION_NUM + 1));

    /**
     * Reads the app context from AppHolder, which therefore must be set up before the first
     * getInstance call.
     */
    private MissedCallNotificationManager() {
        final Context context = AppHolder.getInstance().getContext();
        mContext = createPhoneDisplayContext(context);
    }

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from each building one.
     */
    public static MissedCallNotificationManager getInstance() {
        if (sInstance == null) {
            synchronized (MissedCallNotificationManager.class) {
                if (sInstance == null) {
                    sInstance = new MissedCallNotificationManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Call before posting; a null context is only logged, leaving the static notification manager
     * unset.
     */
    public static void init(Context context) {
        if (context == null) {
            Log.error(TAG, "missed call notification manager init fail, context is null");
            return;
        }
        createNotificationChannel(context);
    }

    /**
     * Registers the high-importance channel named by the incoming_call string, fetching the system
     * NotificationManager first if it is not held yet.
     */
    public static void createNotificationChannel(Context context) {
        if (context != null) {
            String notificationName = context.getString(R.string.incoming_call);
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, notificationName,
                    NotificationManager.IMPORTANCE_HIGH);
            // The cast is guarded by instanceof, and the lookup happens only while the handle is
            // still null.
            if (sNotifyManager == null && context.getSystemService(Context.NOTIFICATION_SERVICE)
                    instanceof NotificationManager) {
                sNotifyManager = (NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE);
            }
            sNotifyManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<MissedCallInfo> getNotificationData() {
        return mCallInfoList;
    }

    public void clearNotificationData() {
        mCallInfoList.clear();
    }

    /**
     * One pass in list order: the first five new entries are kept, any later new entry is removed,
     * and any entry not counted as over the cap is removed if invalid. Example: seven valid new
     * entries leave five, with the sixth and seventh removed.
     */
    public void clearInvalidNotificationData() {
        int deleteInvalidNotificationCount = 0;
        int deletedNewNotificationCount = 0;
        int newNotificationCount = 0;
        Iterator<MissedCallInfo> iterator = mCallInfoList.iterator();
        while (iterator.hasNext()) {
            MissedCallInfo info = iterator.next();
            // The pre-increment runs only for new entries because of the short-circuit; a new
            // entry within the cap falls through to the validity check and can still be removed
            // there.
            if (info.isNew() && ++newNotificationCount > MAX_NOTIFICATION_NUM) {
                iterator.remove();
                deletedNewNotificationCount++;
            } else if (!info.isValid()) {
                iterator.remove();
                deleteInvalidNotificationCount++;
            }
        }
        Log.debug(TAG, String.format(Locale.ENGLISH, "deletedNewNotificationCount=%d, "
                        + "deleteInvalidNotificationCount=%d, currentCount=%d",
                deletedNewNotificationCount, deleteInvalidNotificationCount, mCallInfoList.size()));
    }

    /**
     * Cancels one detail notification and, when no other tagged detail notification is active
     * besides it, also the group summary so it doesn't remain alone.
     */
    public void clearNotification(int notificationId) {
        if (sNotifyManager == null) {
            Log.error(TAG, "isOtherNotificationExist sNotifyManager null");
            return;
        }
        if (!isOtherNotificationExist(notificationId)) {
            Log.error(TAG, "cancel group notification");
            sNotifyManager.cancel(TAG_NAME, DEFAULT_GROUP_NOTIFICATION_ID);
        }
        sNotifyManager.cancel(TAG_NAME, notificationId);
    }

    /**
     * Matches on the first stored code, the notification id, removes only the first match and
     * stops; the posted notification itself is not cancelled here.
     */
    public void clearNotificationData(int notificationId) {
        Iterator<MissedCallInfo> iterator = mCallInfoList.iterator();
        while (iterator.hasNext()) {
            MissedCallInfo info = iterator.next();
            if (info.getNotificationIdList().get(0) == notificationId) {
                iterator.remove();
                Log.debug(TAG, "remove notification data, id = " + notificationId);
                break;
            }
        }
    }

    /**
     * Clears the list, cancels all notifications of the app through cancelAll, and resets
     * MissedCallCookieManager, which supplies the request codes; when no manager is held, nothing
     * is cleared, not even the list.
     */
    public void clearNotification() {
        Log.info(TAG, "clear all notification");
        if (sNotifyManager == null) {
            Log.error(TAG, "clear all notification, notification not exist");
            return;
        }

        clearNotificationData();
        sNotifyManager.cancelAll();
        MissedCallCookieManager.reset();
    }

    /**
     * True for a call that is not from the user's own side and names a third-party app; then the
     * title shows the third-party caller info, the mark is dropped and no actions are added.
     */
    private boolean shouldHidePhoneNumber(MissedCallInfo info) {
        return info != null && !info.isSelf() && !TextUtils.isEmpty(info.getThirdPartyAppName());
    }

    /**
     * Posting the same info again reuses its stored codes, so the tag and notification id pair is
     * unchanged and the earlier notification is replaced rather than duplicated.
     */
    public void sendDetailNotification(MissedCallInfo info) {
        Map<String, Integer> queryMap = getNotificationIdMap(info);
        Integer deleteRequestCode = queryMap.get("extra_notification_delete_id");
        Integer notificationId = queryMap.get("extra_notification_id");
        // Without both ids the notification could neither be posted nor later cancelled by id, so
        // it is not built.
        if (deleteRequestCode == null || notificationId == null) {
            Log.error(TAG, "can not get notification id");
            return;
        }
        Notification.Builder builder = new Notification.Builder(mContext, CHANNEL_ID);
        NotificationApi.create().setAppName(builder, AppHolder.getInstance().getContext()
                .getString(R.string.incoming_call_reminder));

        // Group calls, those with a group id, and hidden-number calls get no callback buttons.
        if (!shouldHidePhoneNumber(info) && TextUtils.isEmpty(info.getGroupId())) {
            setNotificationAction(builder, info, queryMap);
        }

        // Fixed request code 0 with an extra-free intent gives every detail notification one
        // shared PendingIntent that opens CallReminderActivity.
        Intent destination = new Intent(mContext, CallReminderActivity.class);
        destination.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext,
                0, destination, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The delete broadcast is limited to one package by setPackage; its request code is the
        // info's own delete code, so each notification keeps a separate PendingIntent whose extras
        // FLAG_UPDATE_CURRENT refreshes.
        Intent trackIntent = new Intent("hwvoipservice.intent.action.CALLLOG_NOTIFICATION_DELETE");
        trackIntent.setPackage("com.huawei.meetime");
        setExtraNotificationId(trackIntent, queryMap);
        PendingIntent deleteIntent = PendingIntent.getBroadcast(mContext,
                deleteRequestCode, trackIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The same text serves the collapsed view and the BigTextStyle expanded view.
        String text = getContentText(info);
        // Auto-cancel is off, so tapping the content does not remove the notification;
        // setGroupSummary(false) marks it as a child of GROUP_NAME.
        builder.setContentTitle(getContentTitle(info)).setContentText(text)
                .setWhen(System.currentTimeMillis()).setShowWhen(true)
                .setSmallIcon(CommonUtilMethods
                        .getBitampIcon(mContext, R.drawable.contacts_msg_icon).orElse(null))
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent)
                .setStyle(new Notification.BigTextStyle().bigText(text))
                .setDeleteIntent(deleteIntent)
                .setAutoCancel(false).setGroup(GROUP_NAME).setGroupSummary(false);

        Notification notification = builder.build();
        if (sNotifyManager == null) {
            Log.error(TAG, "sendDetailNotification sNotifyManager null");
            return;
        }
        // The tag and id given here are the pair clearNotification later cancels.
        sNotifyManager.notify(TAG_NAME, notificationId, notification);
    }

    /**
     * Adds no actions at all while CaasUtil.isStartGuidance is true; otherwise attaches the chosen
     * actions both to the phone notification and to a WearableExtender.
     */
    private void setNotificationAction(Notification.Builder builder,
                                       MissedCallInfo info, Map<String, Integer> queryMap) {
        if (CaasUtil.isStartGuidance(mContext)) {
            return;
        }
        boolean isSelfDevice = MyDeviceInfo.Companion.getInstance()
                .isMyDeviceOrMyself(info.getRemoteComId());
        // Unregistered means the caller is not a known contact and not the user's own device or
        // account.
        boolean isUnregisteredNum = !info.isKnownContact() && !isSelfDevice;
        boolean isOnlyVoiceSupport = HiCallUtils.Companion.isOnlyVoiceSupport(
                info.getDeviceType(), isSelfDevice);
        List<Notification.Action> actions = new ArrayList<>(MAX_ACTION_COUNT);
        // call types 1 and 3 are video calls
        boolean isVideoNotSupported = info.getCallType() != 1
                && info.getCallType() != 3;
        // Example: unknown caller with call type 0 gives isUnregisteredNum and isVideoNotSupported
        // both true, so one callback action; a known contact on a device that is not voice-only
        // goes to buildActions.
        if ((isUnregisteredNum && isVideoNotSupported) || isOnlyVoiceSupport) {
            // If no audio code is found, createPendingIntent is empty and the action is built with
            // a null intent.
            PendingIntent pendingIntent = createPendingIntent(false,
                    info, queryMap).orElse(null);
            actions.add(new Notification.Action.Builder(
                    Icon.createWithResource(mContext, R.drawable.ic_phone_notification_answer),
                    AppHolder.getInstance().getContext()
                            .getString(R.string.notification_missedCall_call_back),
                    pendingIntent).build());
        } else {
            buildActions(actions, info, queryMap);
        }
        builder.extend(new Notification.WearableExtender().addActions(actions))
                .setActions(actions.toArray(new Notification.Action[actions.size()]));
        NotificationManagerApi.create().setShowActionIcon(builder, true);
    }

    /**
     * Chooses among six strings: busy or not by the reason, then multi-party when a room id is
     * set, voice for call type 0, video otherwise, each filled with the relative time of the call.
     * Example: busy reason, empty room id, call type 1 gives incoming_video_call_busy.
     */
    private String getContentText(MissedCallInfo info) {
        if (REASON_BUSY.equals(info.getReason())) {
            if (!TextUtils.isEmpty(info.getRoomId())) {
                return AppHolder.getInstance().getContext().getString(
                        R.string.incoming_multi_party_call_busy,
                        MissedCallUtil.getCallInRelativeTime(mContext, info.getTimeStamp()));
            } else if (info.getCallType() == 0) {
                return AppHolder.getInstance().getContext().getString(R.string.incoming_voice_call_busy,
                        MissedCallUtil.getCallInRelativeTime(mContext, info.getTimeStamp()));
            } else {
                return AppHolder.getInstance().getContext().getString(R.string.incoming_video_call_busy,
                        MissedCallUtil.getCallInRelativeTime(mContext, info.getTimeStamp()));
            }
        }
        if (!TextUtils.isEmpty(info.getRoomId())) {
            return AppHolder.getInstance().getContext().getString(
                    R.string.incoming_multi_party_call,
                    MissedCallUtil.getCallInRelativeTime(mContext, info.getTimeStamp()));
        } else if (info.getCallType() == 0) {
            return AppHolder.getInstance().getContext().getString(R.string.incoming_voice_call,
                    MissedCallUtil.getCallInRelativeTime(mContext, info.getTimeStamp()));
        } else {
            return AppHolder.getInstance().getContext().getString(R.string.incoming_video_call,
                    MissedCallUtil.getCallInRelativeTime(mContext, info.getTimeStamp()));
        }
    }

    /**
     * The count is the number of call ids merged into this info. Example: name N, mark M and three
     * call ids give contact_with_mark_and_count(N, M, 3); one call id and no mark returns N
     * unchanged.
     */
    private String getContentTitle(MissedCallInfo info) {
        int missedNum = info.getCallIdList().size();
        String name = info.getName();
        String mark = getUnknownContactMarkInfo(info).orElse(null);
        // Swapping the name and dropping the mark leaves only the count format possible for
        // hidden-number calls.
        if (shouldHidePhoneNumber(info)) {
            name = info.getThirdPartyCallerInfo();
            mark = null;
        }
        if (!TextUtils.isEmpty(mark)) {
            if (missedNum > 1) {
                name = AppHolder.getInstance().getContext()
                        .getString(R.string.contact_with_mark_and_count, name, mark, missedNum);
            } else {
                name = AppHolder.getInstance().getContext().getString(R.string.contact_with_mark,
                        name, mark);
            }
        } else if (missedNum > 1) {
            name = AppHolder.getInstance().getContext().getString(R.string.contact_with_count, name,
                    missedNum);
        }
        return name;
    }


    /**
     * True when an active notification carries TAG_NAME and the summary id 0; false when no
     * manager is held.
     */
    private boolean isGroupNotificationExist() {
        if (sNotifyManager == null) {
            Log.error(TAG, "isGroupNotificationExist sNotifyManager null");
            return false;
        }
        StatusBarNotification[] barNotifications = sNotifyManager.getActiveNotifications();
        for (StatusBarNotification notification : barNotifications) {
            if (TAG_NAME.equals(notification.getTag())
                    && notification.getId() == DEFAULT_GROUP_NOTIFICATION_ID) {
                return true;
            }
        }
        return false;
    }


    /**
     * True when any active TAG_NAME notification has an id other than both the one being removed
     * and the summary id; false when no manager is held.
     */
    private boolean isOtherNotificationExist(int removeNotificationId) {
        if (sNotifyManager == null) {
            Log.error(TAG, "isGroupNotificationExist sNotifyManager null");
            return false;
        }
        StatusBarNotification[] barNotifications = sNotifyManager.getActiveNotifications();
        for (StatusBarNotification notification : barNotifications) {
            if (TAG_NAME.equals(notification.getTag())) {
                int id = notification.getId();
                if (id != removeNotificationId
                        && id != DEFAULT_GROUP_NOTIFICATION_ID) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each info owns four request codes in its id list: notification, delete, audio action and
     * video action.
     */
    private Map<String, Integer> getNotificationIdMap(MissedCallInfo info) {
        List<Integer> requestCodeList = info.getNotificationIdList();
        int requestCode;
        int requestCodeDelete;
        int requestCodeAction;
        int requestCodeVideoAction;

        // A list with fewer than four codes gets four new ones inserted at positions 0 to 3, in
        // front of any old entries. Example: empty list and next() giving 21, 22, 23, 24 stores
        // [21, 22, 23, 24], and later calls reuse them.
        if (CaasUtil.isCollectionEmpty(requestCodeList)
                || requestCodeList.size() < NOTIFICATION_ID_COUNT) {
            requestCode = MissedCallCookieManager.next();
            requestCodeDelete = MissedCallCookieManager.next();
            requestCodeAction = MissedCallCookieManager.next();
            requestCodeVideoAction = MissedCallCookieManager.next();
            requestCodeList.add(INDEX_NOTIFICATION_ID, requestCode);
            requestCodeList.add(INDEX_NOTIFICATION_DELETE_ID, requestCodeDelete);
            requestCodeList.add(INDEX_NOTIFICATION_ACTION_AUDIO_ID, requestCodeAction);
            requestCodeList.add(INDEX_NOTIFICATION_ACTION_VIDEO_ID, requestCodeVideoAction);
            Log.debug(TAG, String.format(Locale.ENGLISH, "apply id.."
                            + "notificationId=%d, deleteId=%d, audioId=%d, videoId=%d", requestCode,
                    requestCodeDelete, requestCodeAction, requestCodeVideoAction));
        } else {
            requestCode = requestCodeList.get(INDEX_NOTIFICATION_ID);
            requestCodeDelete = requestCodeList.get(INDEX_NOTIFICATION_DELETE_ID);
            requestCodeAction = requestCodeList.get(INDEX_NOTIFICATION_ACTION_AUDIO_ID);
            requestCodeVideoAction = requestCodeList.get(INDEX_NOTIFICATION_ACTION_VIDEO_ID);
            Log.debug(TAG, String.format(Locale.ENGLISH, "reuse id.."
                            + "notificationId=%d, deleteId=%d, audioId=%d, videoId=%d", requestCode,
                    requestCodeDelete, requestCodeAction, requestCodeVideoAction));
        }
        // These key names also serve as the intent extra names written by setExtraNotificationId.
        Map<String, Integer> queryMap = new HashMap<>(NOTIFICATION_COUNT);
        queryMap.put("extra_notification_id", requestCode);
        queryMap.put("extra_notification_delete_id", requestCodeDelete);
        queryMap.put("extra_notification_action_audio_id", requestCodeAction);
        queryMap.put("extra_notification_action_video_id", requestCodeVideoAction);
        return queryMap;
    }

    /**
     * Copies each code present in the map onto the intent under the same key; absent keys are
     * skipped, not written as defaults.
     */
    private void setExtraNotificationId(Intent intent, Map<String, Integer> queryMap) {
        Integer id = queryMap.get("extra_notification_id");
        if (id != null) {
            intent.putExtra("extra_notification_id", id.intValue());
        }
        Integer deleteId = queryMap.get("extra_notification_delete_id");
        if (deleteId != null) {
            intent.putExtra("extra_notification_delete_id", deleteId.intValue());
        }
        Integer actionAudioId = queryMap.get("extra_notification_action_audio_id");
        if (actionAudioId != null) {
            intent.putExtra("extra_notification_action_audio_id", actionAudioId.intValue());
        }
        Integer actionVideoId = queryMap.get("extra_notification_action_video_id");
        if (actionVideoId != null) {
            intent.putExtra("extra_notification_action_video_id", actionVideoId);
        }
    }

    /**
     * Adds the voice callback and then the video callback action, in that order, except for device
     * types 10000 and 10001, and type 17 when the caller resolves to a profile contact, which get
     * none.
     */
    private void buildActions(List<Notification.Action> actions,
                              MissedCallInfo info, Map<String, Integer> queryMap) {
        ContactInfo contactInfo = HiCallContactInfoHelperKt
                .queryContactInfoFromProfile(mContext, info.getRemoteComId());

        boolean isContactInDirectory = contactInfo != null && contactInfo.isProfile;
        if (info.getDeviceType() == 10000
                || info.getDeviceType() == 10001
                || (isContactInDirectory && info.getDeviceType() == 17)) {
            return;
        }
        PendingIntent voiceCallbackPendingIntent = createPendingIntent(false,
                info, queryMap).orElse(null);
        actions.add(new Notification.Action.Builder(
                Icon.createWithResource(mContext, R.drawable.ic_phone_notification_answer),
                AppHolder.getInstance().getContext().getString(R.string.hicall_voice_callback),
                voiceCallbackPendingIntent).build());

        PendingIntent videoCallbackPendingIntent = createPendingIntent(true,
                info, queryMap).orElse(null);
        actions.add(new Notification.Action.Builder(
                Icon.createWithResource(mContext, R.drawable.ic_notification_callback_video),
                AppHolder.getInstance().getContext().getString(R.string.hicall_video_callback),
                videoCallbackPendingIntent).build());
    }

    /**
     * A mark is looked up only for unknown callers outside a group; an empty or missing mark
     * becomes Optional.empty, which getContentTitle treats as no mark.
     */
    private Optional<String> getUnknownContactMarkInfo(MissedCallInfo missedCallInfo) {
        String unknownContactMark = "";
        if (!missedCallInfo.isKnownContact() && TextUtils.isEmpty(missedCallInfo.getGroupId())) {
            unknownContactMark = MissedCallUtil.getMarkInfo(AppHolder.getInstance().getContext(),
                    missedCallInfo.getRemarkClassify(), missedCallInfo.getRemark()).orElse("");
        }
        if (!TextUtils.isEmpty(unknownContactMark)) {
            return Optional.of(unknownContactMark);
        }
        return Optional.empty();
    }

    /**
     * Get the notification mode display Context
     *
     * @param context the context to create display Context
     * @return return the display Context if exist, or return original context if don't.
     */
    private Context createPhoneDisplayContext(Context context) {
        // Each failed step, a missing display service, no default display or no display context,
        // falls back to the given context.
        Object display = context.getSystemService(Context.DISPLAY_SERVICE);
        if (!(display instanceof DisplayManager)) {
            return context;
        }
        Display phoneDisplay = ((DisplayManager) display).getDisplay(Display.DEFAULT_DISPLAY);
        if (phoneDisplay == null) {
            return context;
        }
        Context displayContext = context.createDisplayContext(phoneDisplay);
        if (displayContext == null) {
            return context;
        }
        return displayContext;
    }

    /**
     * Builds the place-call broadcast for one callback button with caller details, the call log
     * ids under "logId" and all four codes.
     */
    private Optional<PendingIntent> createPendingIntent(boolean isVideoCall, MissedCallInfo info,
                                                        Map<String, Integer> queryMap) {
        Bundle calllogIdList = new Bundle();
        calllogIdList.putSerializable("logId", info.getCallIdList());
        Intent voipIntent = new Intent("hwvoipservice.intent.action.CALLLOG_PLACECALL");
        voipIntent.setPackage("com.huawei.meetime");
        voipIntent.putExtra("extra_is_my_own_device", info.isSelf());
        voipIntent.putExtra("extra_is_video_call", isVideoCall);
        voipIntent.putExtra("extra_device_type", info.getDeviceType());
        voipIntent.putExtra("extra_phone_numbers", info.getPhoneNum());
        voipIntent.putExtra("extra_deviceComId", info.getRemoteComId());

        voipIntent.putExtra("extra_notification_id",
                queryMap.get("extra_notification_id"));
        String outgoingNumber = info.getOutgoingNum();
        if (!TextUtils.isEmpty(outgoingNumber)) {
            voipIntent.putExtra("extra_caller_phone_number", outgoingNumber);
        }
        setExtraNotificationId(voipIntent, queryMap);
        voipIntent.putExtras(calllogIdList);

        // Using the audio or video code as request code keeps both buttons of one notification,
        // and buttons of different notifications, as separate PendingIntents; FLAG_UPDATE_CURRENT
        // refreshes their extras on repost.
        Integer requestCode = null;
        if (isVideoCall) {
            requestCode = queryMap.get("extra_notification_action_video_id");
        } else {
            requestCode = queryMap.get("extra_notification_action_audio_id");
        }
        // A missing code returns empty, and callers then attach a null intent to the action.
        if (requestCode == null) {
            Log.error(TAG, "can not get request code");
            return Optional.empty();
        }

        return Optional.of(PendingIntent.getBroadcast(
                mContext, requestCode, voipIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }
}
