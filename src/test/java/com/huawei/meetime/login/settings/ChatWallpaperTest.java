/*
 * Drives the chat wallpaper settings screen under Robolectric. setUp points the shared application
 * holder at the test application. The test then taps the capture row and checks the intent that
 * launches the preview. It next taps the restore row, confirms the dialog that opens, and checks
 * the toast. Before each tap the main looper's clock moves on one second, so the click debounce
 * does not drop the tap.
 */
package com.huawei.meetime.login.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.huawei.base.utils.AppHolder;
import com.huawei.meetime.R;
import com.huawei.meetime.login.activity.HiChatWallpaperSettingsActivity;
import com.huawei.message.wallpaper.model.WallpaperMode;
import com.huawei.message.wallpaper.ui.WallpaperPreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The chat wallpaper setting (HiChatWallpaperSettingsActivity): taking a picture opens the
 * preview of the wallpaper common to all chats, and restoring the default asks first and then
 * says it was restored.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatWallpaperTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Sets the holder's private context field by reflection, so code under test that asks the
        // holder for a context receives the test application.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
    }

    @Test
    public void pictureOpensTheCommonWallpaperPreviewAndRestoreAsksFirst() {
        HiChatWallpaperSettingsActivity screen = Robolectric.buildActivity(HiChatWallpaperSettingsActivity.class)
            .setup().get();
        // A tap within half a second of the last one (or of the device's start) is dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.findViewById(R.id.hi_chat_wallpaper_capture).performClick());
        // Takes the next intent the application recorded as started. The capture row's click must
        // have launched the preview with a common recipient id, the common wallpaper mode and the
        // picture flag.
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("commId", preview.getStringExtra("recipient_id"));
        assertEquals(WallpaperMode.COMMON, preview.getParcelableExtra("wallPaperMode"));
        assertTrue(preview.getBooleanExtra("isPicture", false));

        // A second one-second advance puts the restore tap outside the half-second window opened
        // by the capture tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.findViewById(R.id.revert_background).performClick());
        // Runs pending main-thread work so the confirmation fragment is committed and can be found
        // by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment ask = (DialogFragment) screen.getSupportFragmentManager()
            .findFragmentByTag("GeneralAlertDialogFragment");
        AlertDialog dialog = (AlertDialog) ask.getDialog();
        assertEquals(app.getString(R.string.setting_background_want_to_restore),
            String.valueOf(shadowOf(dialog).getMessage()));
        // The positive button triggers the restore. The following idle lets the toast be posted
        // before its text is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.setting_background_restored_default), ShadowToast.getTextOfLatestToast());
    }
}
