package com.huawei.message.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;

import com.huawei.base.appmgr.SubAppManager;
import com.huawei.base.utils.AppHolder;
import com.huawei.meetime.receiver.AppBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The messages' notification channel: the app's broadcast receiver hands a locale change to the
 * message sub-receiver that the manifest registers (hiapp.subbroadcastreceiver.message), which
 * creates the new-message channel again (its name in the new language) with sound, lights and
 * vibration.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageChannelTest {
    private static final String CHANNEL_ID = "com.huawei.himessage.newmsg";

    @Test
    public void localeChangeCreatesTheNewMessageChannel() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().init(app);
        SubAppManager.getInstance().init(app);
        NotificationManager manager = AppHolder.getInstance().getContext().getSystemService(NotificationManager.class);

        new AppBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_LOCALE_CHANGED));

        // The sub-receivers run on the app's executor.
        long deadline = System.currentTimeMillis() + 5000;
        while (manager.getNotificationChannel(CHANNEL_ID) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        NotificationChannel channel = manager.getNotificationChannel(CHANNEL_ID);
        assertNotNull(channel);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertEquals(app.getString(com.huawei.message.R.string.msg_base_chanel_new_msg_name), channel.getName());
        assertArrayEquals(new long[] {50L, 150L, 300L, 150L}, channel.getVibrationPattern());
    }
}
