/*
 * Turns in-call state into a single status bar notification. State changes enter through
 * onStateChange and audio changes through refresh; both reach updateInCallNotification, which
 * picks the call to show, skips a repost when nothing changed, and builds the notification from
 * NotificationBaseInfo and LiveBannerNotification. The last posted call id and state, the last
 * state and call list, and a one-second delayed check are kept per instance. The heads-up flag is
 * static, so other classes read and reset it without an instance. The static factories build the
 * PendingIntents used by the notification and its banner actions.
 */
package com.huawei.hicallmanager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hicallmanager.notification.LiveBannerNotification;
import com.huawei.hicallmanager.notification.NotificationBaseInfo;
import com.huawei.hicallmanager.notification.NotificationUtils;

/**
 * Shows the call in the status bar: a heads-up notification with answer and decline actions while
 * a call rings, an ongoing notification with hang-up while a call is dialing or connected, and
 * nothing once no call is left. Its actions go to NotificationBroadcastReceiver; a tap opens the
 * in-call screen.
 */
public class StatusBarNotifier implements InCallListenerDispatcher.InCallStateListener,
        AudioModeProvider.AudioModeListener {
    private static final String TAG = "StatusBarNotifier";
    /**
     * One id for every call notification, so each post replaces the previous one and a single
     * cancel removes it.
     */
    private static final int IN_CALL_NOTIFICATION_ID = 1;
    private static final String CHANNEL_INCOMING_CALL = "phone_incoming_call";
    private static final String CHANNEL_ONGOING_CALL = "phone_ongoing_call";
    /**
     * Each action has its own request code, so its PendingIntent is kept apart from the others
     * under FLAG_UPDATE_CURRENT.
     */
    private static final int REQUEST_CONTENT = 0;
    private static final int REQUEST_ANSWER = 1;
    private static final int REQUEST_VIDEO_ANSWER = 2;
    private static final int REQUEST_DECLINE = 3;
    private static final int REQUEST_HANG_UP = 4;
    private static final int REQUEST_MUTE = 5;
    private static final int REQUEST_SPEAKER = 6;
    private static final int REQUEST_FULL_SCREEN = 7;
    /**
     * While a call rings and the in-call screen has not come up by then, it is started.
     */
    private static final long CHECK_START_IN_CALL_UI_DELAY = 1000L;

    /**
     * Set to true after a ringing notification is posted and to false after an ongoing one or a
     * cancel; checkStartInCallUi does not open the screen while it is true.
     */
    private static boolean sIsHeadUpViewShown;
    private static boolean sIsInPCScreen;

    private final Context mContext;
    private final ContactInfoCache mContactInfoCache;
    private final NotificationManager mNotificationManager;
    /**
     * Bound to the main looper, so the delayed check runs on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance, so removeCallbacks can find and drop the pending check.
     */
    private final Runnable mCheckStartInCallUi = this::checkStartInCallUi;
    /**
     * The last state and call list are kept so refresh can repost after an audio or mute change.
     */
    private InCallPresenter.InCallState mCurrentState = InCallPresenter.InCallState.NO_CALLS;
    private CallList mCallList;
    /**
     * The call last posted; together with mShownCallState it drives the skip check, and -1 means
     * nothing has been posted yet.
     */
    private String mShownCallId;
    private int mShownCallState = -1;
    private boolean mIsDialogShowing;

    public StatusBarNotifier(Context context, ContactInfoCache contactInfoCache) {
        mContext = context;
        mContactInfoCache = contactInfoCache;
        mNotificationManager = context.getSystemService(NotificationManager.class);
        // The channels must exist before the first notify, so they are created in the constructor.
        createChannels();
    }

    private void createChannels() {
        if (mNotificationManager == null) {
            return;
        }
        String name = mContext.getString(R.string.launch_name);
        // High importance lets the ringing notification appear as heads-up, while the ongoing
        // channel uses default importance. Both channels are created without sound.
        NotificationChannel incoming = new NotificationChannel(CHANNEL_INCOMING_CALL, name,
                NotificationManager.IMPORTANCE_HIGH);
        incoming.setSound(null, null);
        mNotificationManager.createNotificationChannel(incoming);
        NotificationChannel ongoing = new NotificationChannel(CHANNEL_ONGOING_CALL, name,
                NotificationManager.IMPORTANCE_DEFAULT);
        ongoing.setSound(null, null);
        mNotificationManager.createNotificationChannel(ongoing);
    }

    @Override
    public void onStateChange(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState,
            CallList callList) {
        Log.info(TAG, "onStateChange " + oldState + " -> " + newState);
        // With isForce false, a repeated callback for the same call in the same state posts
        // nothing.
        updateNotification(newState, callList, false);
    }

    @Override
    public void onAudioMode(int mode) {
        // An audio route change leaves the call id and state as they were, so the skip check would
        // drop it; refresh takes the always path.
        refresh();
    }

    @Override
    public void onIncomingRingerSilence() {
        refresh();
    }

    @Override
    public void onMute(boolean muted) {
        refresh();
    }

    private void refresh() {
        // Before the first state change, and after tearDown, there is no call list, so nothing is
        // posted.
        if (mCallList != null) {
            alwaysUpdateNotification(mCurrentState, mCallList, false);
        }
    }

    /**
     * Shows, changes or removes the notification for this state; an unchanged call in an
     * unchanged state is not posted again.
     */
    public void updateNotification(InCallPresenter.InCallState state, CallList callList, boolean isForce) {
        updateInCallNotification(state, callList, isForce, false);
    }

    /**
     * Like updateNotification, but posts again even when nothing changed (audio route, mute).
     */
    public void alwaysUpdateNotification(InCallPresenter.InCallState state, CallList callList, boolean isForce) {
        updateInCallNotification(state, callList, isForce, true);
    }

    private void updateInCallNotification(InCallPresenter.InCallState state, CallList callList, boolean isForce,
            boolean isAlways) {
        // A null state counts as NO_CALLS, so the notification is removed.
        mCurrentState = state == null ? InCallPresenter.InCallState.NO_CALLS : state;
        mCallList = callList;
        Call call = getCallToShow(callList);
        if (call == null || mCurrentState == InCallPresenter.InCallState.NO_CALLS) {
            cancelInCall();
            return;
        }
        // For example, if call "A" was posted in state 4 and the same pair arrives again, this
        // returns early. A new state, a different call, isForce or isAlways lets the post go
        // through.
        if (!isForce && !isAlways && call.getId().equals(mShownCallId) && call.getState() == mShownCallState) {
            return;
        }
        // When the cache has no entry for the call, one is built from the call itself, so the
        // notification can still be posted.
        ContactInfoCache.ContactCacheEntry entry = mContactInfoCache == null ? null
                : mContactInfoCache.getInfo(call.getId());
        if (entry == null) {
            entry = ContactInfoCache.buildCacheEntryFromCall(mContext, call);
        }
        boolean isRinging = mCurrentState == InCallPresenter.InCallState.INCOMING;
        buildAndNotify(call, entry, isRinging);
        // Each ringing post cancels the pending check and starts the one-second delay again, so
        // only one check is ever pending.
        if (isRinging && !mIsDialogShowing) {
            mHandler.removeCallbacks(mCheckStartInCallUi);
            mHandler.postDelayed(mCheckStartInCallUi, CHECK_START_IN_CALL_UI_DELAY);
        }
    }

    private static Call getCallToShow(CallList callList) {
        if (callList == null) {
            return null;
        }
        Call incoming = callList.getIncomingCall();
        // A ringing call takes priority over the other calls in the list.
        return incoming != null ? incoming : callList.getFirstCall();
    }

    private void buildAndNotify(Call call, ContactInfoCache.ContactCacheEntry entry, boolean isRinging) {
        if (mNotificationManager == null) {
            return;
        }
        NotificationBaseInfo info = new NotificationBaseInfo(mContext, call, entry);
        Notification.Builder builder = new Notification.Builder(mContext,
                isRinging ? CHANNEL_INCOMING_CALL : CHANNEL_ONGOING_CALL)
                .setSmallIcon(info.mSmallIconId)
                .setContentTitle(info.mContentTitle)
                .setContentText(info.mContentText)
                .setOngoing(true)
                .setOnlyAlertOnce(!isRinging)
                .setCategory(Notification.CATEGORY_CALL)
                .setContentIntent(createNotificationPendingIntent(mContext, null));
        Bitmap largeIcon = toBitmap(info.mLargeIconDrawable);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        if (isRinging) {
            builder.setPriority(Notification.PRIORITY_MAX);
            builder.setFullScreenIntent(createSwitchToFullScreenPendingIntent(mContext), true);
        }
        LiveBannerNotification liveBanner = new LiveBannerNotification(mContext);
        liveBanner.buildBannerActions(builder, call);
        // This checks whether the same call is already shown before mShownCallId is updated below,
        // so these lines must stay in this order.
        if (NotificationUtils.isPropSupportLive()) {
            liveBanner.buildBannerExtraDatas(builder, call, call.getId().equals(mShownCallId));
        }
        mNotificationManager.notify(IN_CALL_NOTIFICATION_ID, builder.build());
        // The flag follows the kind of notification just posted: true for ringing, false for
        // ongoing.
        sIsHeadUpViewShown = isRinging;
        mShownCallId = call.getId();
        mShownCallState = call.getState();
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, for example a ColorDrawable; clamping to
        // 1 gives a 1x1 bitmap, because createBitmap needs sizes greater than zero.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    private void checkStartInCallUi() {
        InCallPresenter presenter = InCallPresenter.getInstance();
        // The state is checked again when the check runs, because during the delay the call may
        // have been answered, a dialog may have opened, or the heads-up may have shown.
        if (mCurrentState == InCallPresenter.InCallState.INCOMING && !mIsDialogShowing && !sIsHeadUpViewShown) {
            Log.info(TAG, "checkStartInCallUi: start in-call screen");
            presenter.showInCall(false);
        }
    }

    /**
     * A dialog over the call screen holds back the automatic start of the in-call screen.
     */
    public void onDialogShowOrDismiss(boolean isShow) {
        mIsDialogShowing = isShow;
        // Dismissing a dialog does not schedule the check again; only the next ringing update
        // does.
        if (isShow) {
            cancelCheckStartInCallUI();
        }
    }

    /**
     * Stops a pending start of the in-call screen.
     */
    public void cancelCheckStartInCallUI() {
        mHandler.removeCallbacks(mCheckStartInCallUi);
    }

    /**
     * Forgets the call last shown, so that the next update posts again with fresh contact data.
     */
    public void clearContactInfoCache() {
        // A null id never equals a real call id, so the next update always posts.
        mShownCallId = null;
        mShownCallState = -1;
    }

    /**
     * Removes the call notification.
     */
    public void cancelInCall() {
        cancelCheckStartInCallUI();
        clearContactInfoCache();
        sIsHeadUpViewShown = false;
        if (mNotificationManager != null) {
            mNotificationManager.cancel(IN_CALL_NOTIFICATION_ID);
        }
    }

    /**
     * Removes the notification and stops every pending work.
     */
    public void tearDown() {
        // With the call list cleared, later audio or mute callbacks post nothing.
        cancelInCall();
        mCallList = null;
    }

    /**
     * Removes the call notification without a notifier at hand.
     */
    public static void clearInCallNotification(Context context) {
        // The static path cannot cancel an instance's pending check; it only removes the
        // notification and clears the flag.
        if (context == null) {
            return;
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.cancel(IN_CALL_NOTIFICATION_ID);
        }
        sIsHeadUpViewShown = false;
    }

    public static boolean getHeadUpViewFlag() {
        return sIsHeadUpViewShown;
    }

    public static void setHeadUpViewFlag(boolean isShown) {
        sIsHeadUpViewShown = isShown;
    }

    public static boolean getIsInPCScreen() {
        return sIsInPCScreen;
    }

    public static boolean isSpeakerSupport() {
        return AudioModeProvider.isSpeakerSupported();
    }

    /**
     * Whether a Bluetooth or wired headset is there besides earpiece and speaker.
     */
    public static boolean haveConnectedOtherAudioDevice() {
        return AudioModeProvider.isBluetoothSupported() || AudioModeProvider.isWiredHeadsetSupported();
    }

    public static PendingIntent createNotificationPendingIntent(Context context, Intent intent) {
        // With no intent given, the tap opens the in-call screen intent from InCallPresenter.
        Intent target = intent != null ? intent : InCallPresenter.getInstance().getInCallIntent(false);
        return PendingIntent.getActivity(context, REQUEST_CONTENT, target,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static PendingIntent createSwitchToFullScreenPendingIntent(Context context) {
        return createBroadcast(context, REQUEST_FULL_SCREEN, NotificationBroadcastReceiver.ACTION_START_INCALLUI);
    }

    public static PendingIntent createAnswerActionPendingIntent(Context context) {
        return createBroadcast(context, REQUEST_ANSWER,
                NotificationBroadcastReceiver.ACTION_ANSWER_VOICE_INCOMING_CALL);
    }

    public static PendingIntent createVideoAnswerActionPendingIntent(Context context) {
        return createBroadcast(context, REQUEST_VIDEO_ANSWER,
                NotificationBroadcastReceiver.ACTION_ANSWER_VIDEO_INCOMING_CALL);
    }

    public static PendingIntent createDismissActionPendingIntent(Context context) {
        return createBroadcast(context, REQUEST_DECLINE, NotificationBroadcastReceiver.ACTION_DECLINE_INCOMING_CALL);
    }

    public static PendingIntent createHangUpOngoingCallPendingIntent(Context context) {
        return createBroadcast(context, REQUEST_HANG_UP, NotificationBroadcastReceiver.ACTION_HANG_UP_ONGOING_CALL);
    }

    public static PendingIntent createMuteOngoingCallPendingIntent(Context context) {
        return createBroadcast(context, REQUEST_MUTE, NotificationBroadcastReceiver.ACTION_MUTE_ONGOING_CALL);
    }

    public static PendingIntent createSpeakerOngoingCallPendingIntent(Context context) {
        return createBroadcast(context, REQUEST_SPEAKER, NotificationBroadcastReceiver.ACTION_SPEAKER_ONGOING_CALL);
    }

    private static PendingIntent createBroadcast(Context context, int requestCode, String action) {
        // An explicit intent aimed at NotificationBroadcastReceiver, with the action naming what
        // to do.
        Intent intent = new Intent(action, null, context, NotificationBroadcastReceiver.class);
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
