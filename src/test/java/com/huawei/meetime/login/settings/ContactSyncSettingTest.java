package com.huawei.meetime.login.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.huawei.base.utils.AppHolder;
import com.huawei.meetime.R;
import com.huawei.meetime.login.settings.contactsync.HiContactSyncSettingActivity;
import com.huawei.meetime.login.settings.contactsync.HiContactSyncSettingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The contact sync setting (HiContactSyncSettingActivity): a user without a record of the newer
 * sync scheme gets the older scheme's switch, and without any MeeTime contact the sync cannot be
 * switched on: the switch goes back off and the screen explains why.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactSyncSettingTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    @Test
    public void withoutMeeTimeContactsTheSyncCannotBeSwitchedOn() throws InterruptedException {
        HiContactSyncSettingActivity screen = Robolectric.buildActivity(HiContactSyncSettingActivity.class)
            .setup().get();
        await(() -> screen.getSupportFragmentManager().findFragmentById(R.id.sync_setting_fragment_container) != null);
        Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.sync_setting_fragment_container);
        assertTrue(String.valueOf(shown), shown instanceof HiContactSyncSettingFragment);

        Switch sync = screen.findViewById(R.id.hicall_contact_sync_btn);
        // The switch shows under the toolbar (the page's plain container took the room).
        await(() -> sync.getHeight() > 0);
        assertTrue(sync.getHeight() > 0);
        sync.setChecked(true);
        await(() -> !sync.isChecked());
        assertFalse(sync.isChecked());
        AlertDialog explained = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.hicall_sync_contact_failed),
            String.valueOf(shadowOf(explained).getTitle()));
    }
}
