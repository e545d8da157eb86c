package com.huawei.hms.push;

import android.content.Context;

/**
 * Stand-in for the Push Kit's messaging client (com.huawei.hms.push.HmsMessaging): there is no
 * push service here to carry upstream messages, so sending is not supported.
 */
public class HmsMessaging {
    private HmsMessaging() {
    }

    /**
     * @param context a context of the app
     * @return a client
     */
    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging();
    }

    /**
     * Sends an upstream message.
     *
     * @param message the message
     * @throws UnsupportedOperationException always: no push service
     */
    public void send(RemoteMessage message) {
        throw new UnsupportedOperationException("no push service to send upstream messages");
    }
}
