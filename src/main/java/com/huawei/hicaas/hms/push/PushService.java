/*
 * HMS message service that turns incoming push messages and new tokens into calls on PushManager.
 * Each received message first gets a wake lock and a resource request. It is then handed to
 * PushManager on the main looper through the shared static handler, which PushManager also uses to
 * drain its cached messages. A new non-empty token is posted the same way to
 * PushManager.onNewPushToken. The remaining callbacks log and defer to the HMS base class.
 */
package com.huawei.hicaas.hms.push;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.common.WakeLocker;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.hicaas.base.model.PushMessageBody;
import com.huawei.hicaas.base.utils.ResourceUtils;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

/**
 * Push Notification received service, sent from server to notify device.
 */

public class PushService extends HmsMessageService {

    /**
     * Shared wake lock acquired for every received message; ACQUIRE_TAG repeats the same tag
     * string.
     */
    public static final WakeLocker DEFAULT_WAKE_LOCK = new WakeLocker(PowerManager.PARTIAL_WAKE_LOCK,
            "voip:wake_lock:push");

    public static final String ACQUIRE_TAG = "voip:wake_lock:push";

    private static final String TAG = "VoipPushSvc";

    private static final String APPLY_REASON_FORCE = "user-MTM:all-received push message";

    /**
     * Delay in milliseconds before retrying to apply the resource.
     */
    private static final int APPLY_DELAY_TIME = 500;

    /**
     * Main-looper handler shared with PushManager.consumeMsgQueue, so message delivery and queue
     * draining run on the same thread.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        HwLogUtil.i(TAG, "Service Created");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        HwLogUtil.i(TAG, "Service Created");
        super.onDestroy();
    }

    @Override
    public void onMessageDelivered(String messageId, Exception exception) {
        HwLogUtil.i(TAG, "onMessageDelivered");
        super.onMessageDelivered(messageId, exception);
    }

    @Override
    public void onMessageReceived(final RemoteMessage message) {
        Log.i(TAG, "onMessageReceived");
        if (message == null) {
            HwLogUtil.e(TAG, "message is null");
            return;
        }

        // The wake lock and resource request come before delivery is posted.
        applyResourceForPush(this.getApplicationContext(), getPushTitle(message));
        // Delivery is posted rather than run inline, so PushManager always sees messages on the
        // main thread.
        sHandler.post(() -> PushManager.getInstance().onPushMessage(message));
        stopSelf();
    }

    @Override
    public void onMessageSent(String messageId) {
        HwLogUtil.i(TAG, "onMessageSent");
        super.onMessageSent(messageId);
    }

    /**
     * onNewToken
     *
     * @param newToken the new token
     */
    @Override
    public void onNewToken(String newToken) {
        Log.i(TAG, "onNewToken");
        if (TextUtils.isEmpty(newToken)) {
            HwLogUtil.e(TAG, "new token is null");
            return;
        }
        // Token handling moves to the main thread, the same way message delivery does.
        sHandler.post(() -> PushManager.getInstance().onNewPushToken(newToken));
        stopSelf();
    }

    @Override
    public void onNewToken(String newToken, Bundle bundle) {
        HwLogUtil.i(TAG, "onNewToken with var");
        super.onNewToken(newToken, bundle);
    }

    @Override
    public void onSendError(String message, Exception exception) {
        HwLogUtil.i(TAG, "onSendError message: " + message);
        super.onSendError(message, exception);
    }

    @Override
    public void onTokenError(Exception exception, Bundle bundle) {
        HwLogUtil.i(TAG, "onTokenError");
        super.onTokenError(exception, bundle);
    }

    /**
     * The first attempt runs synchronously on the caller's thread; any later attempts run on the
     * main looper.
     */
    private static void applyResourceForPush(final Context context, final String title) {
        final Runnable runnable = new Runnable() {
            // Counts attempts down: three failures in a row, 500 ms apart, end the retries (3,
            // then 2, then 1, then 0 with no repost).
            private int maxTryTimes = 3;

            @Override
            public void run() {
                boolean applyRet = ResourceUtils.applyResource(3, APPLY_REASON_FORCE);
                HwLogUtil.i(TAG, "applyResourceForPush(" + title + ") ret "
                        + applyRet);
                if (applyRet) {
                    return;
                }
                maxTryTimes--;
                if (maxTryTimes > 0) {
                    sHandler.postDelayed(this, (long) APPLY_DELAY_TIME);
                }
            }
        };
        // Messages titled Tunnel pass 10000 to acquire instead of 3000.
        if ("Tunnel".equals(title)) {
            DEFAULT_WAKE_LOCK.acquire(context, 10000);
        } else {
            DEFAULT_WAKE_LOCK.acquire(context, 3000);
        }
        runnable.run();
    }

    public static Handler getHandler() {
        return sHandler;
    }

    /**
     * Data containing MessageNotify returns an empty title without parsing. Other data is parsed
     * as JSON and yields its title field, or empty when parsing returns null.
     */
    private static String getPushTitle(final RemoteMessage message) {
        String dateString = message.getData();
        String title = "";
        if (dateString.contains("MessageNotify")) {
            HwLogUtil.i(TAG, "processPushMessage kitPushMessageBody");
            return title;
        }

        PushMessageBody voipPushMessageBody = GsonUtils.parseObject(dateString, PushMessageBody.class);
        if (voipPushMessageBody != null) {
            title = voipPushMessageBody.title;
        }
        return title;
    }

}
