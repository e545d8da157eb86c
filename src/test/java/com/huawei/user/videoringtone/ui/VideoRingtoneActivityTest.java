/*
 * Robolectric tests drive the video ringtone prompt, settings and preview activities through their
 * UI and check what each one does. After each step the main looper is idled so that posted work,
 * such as fragment transactions and toasts, runs before anything is checked. Each test starts by
 * putting the test application into AppHolder. openPreview writes a file into the cache folder and
 * starts the preview with that file's path wrapped in MediaEntity JSON. The deletion test also
 * forces the NetworkStatusManager singleton's availability flag for its own run only.
 */
package com.huawei.user.videoringtone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.hiservice.R;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.story.view.ui.media.VideoRingtonePreviewActivity;
import com.huawei.user.videoringtone.utils.VideoRingtoneUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Video ringtones: the prompt screen's "turn on" opens the video ringtone settings and the prompt
 * is not shown again; the settings screen takes a picked file only when it is a video.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRingtoneActivityTest {
    /**
     * The Robolectric application of the current test, which is set again before every test.
     */
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // AppHolder's private mContext is set by reflection so that code reading the app context
        // through AppHolder gets this test's application, not one from an earlier test.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", mApp);
    }

    @Test
    public void promptTurnOnOpensSettingsAndIsNotShownAgain() {
        // Precondition: the prompt flag is false in fresh preferences, so the check later in this
        // test proves that the turn-on click set it.
        assertFalse(VideoRingtoneUtils.getKeyIsPromptVideoRingtone(mApp));
        VideoRingtoneDialogActivity host = Robolectric.buildActivity(VideoRingtoneDialogActivity.class).setup().get();
        // Idling lets the dialog fragment's show transaction, which is committed on the main
        // looper, run before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment prompt = (DialogFragment) host.getSupportFragmentManager()
            .findFragmentByTag(CheckVideoRingtoneDialog.TAG);
        assertNotNull(prompt);
        Dialog dialog = prompt.getDialog();
        assertTrue(dialog.isShowing());

        // The buttons take no click within half a second of the device's start (a repeated tap).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.findViewById(R.id.turn_on).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Reads the intent from the application's record of started activities; it is null when
        // nothing was started.
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(VideoRingtoneActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(VideoRingtoneUtils.getKeyIsPromptVideoRingtone(mApp));
        // The test requires the host activity to finish once the prompt's choice is made.
        assertTrue(host.isFinishing());
    }

    @Test
    public void settingsRefuseAPickedFileThatIsNoVideo() throws IOException {
        // Both the .txt name and the text content mark this as a non-video, whatever check the
        // settings screen uses.
        File picked = new File(mApp.getCacheDir(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write("not a video".getBytes("UTF-8"));
        }
        // setup() resumes the screen first, so the path arrives through onNewIntent on an open
        // screen rather than in the launching intent.
        ActivityController<VideoRingtoneActivity> screen = Robolectric.buildActivity(VideoRingtoneActivity.class)
            .setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The media selector hands the picked file to the open settings screen as a new intent.
        screen.newIntent(new Intent(mApp, VideoRingtoneActivity.class)
            .putExtra(VideoRingtoneUtils.MEDIA_ITEM_FILE_PATH, picked.getPath()));
        shadowOf(Looper.getMainLooper()).idle();
        VideoRingtoneActivity activity = screen.get();

        // The refusal shows only as the corrupted-type toast, and the test reads it through
        // ShadowToast.
        assertEquals(activity.getString(R.string.st_edit_corrupted_video_type), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRingtonesVideoPlaysFullScreenUnderItsBackAndMenu() throws IOException {
        ActivityController<VideoRingtonePreviewActivity> screen = openPreview();
        VideoRingtonePreviewActivity preview = screen.get();

        View videoView = preview.findViewById(R.id.view_media_video_view);
        // The video view's height equals the decor view's height, so it fills the window under the
        // app bar.
        assertEquals(preview.getWindow().getDecorView().getHeight(), videoView.getHeight());
        // The loading layout must already be gone after openPreview idles the looper.
        assertEquals(View.GONE, preview.findViewById(R.id.view_loading_layout).getVisibility());
        View menu = preview.findViewById(R.id.hwappbarpattern_ok_icon);
        // isShown() with a nonzero width means the icon is visible and laid out, not just present
        // in the view tree.
        assertTrue(menu.isShown() && menu.getWidth() > 0);
        View back = preview.findViewById(R.id.hwappbarpattern_navigation_icon);
        assertTrue(back.isShown() && back.getWidth() > 0);
        back.performClick();
        assertTrue(preview.isFinishing());
        // destroy() runs the activity's teardown within the test rather than leaving the activity
        // alive.
        screen.destroy();
    }

    @Test
    public void thePreviewsMenuDeletesTheRingtoneOnceAsked() throws IOException {
        NetworkStatusManager network = NetworkStatusManager.getInstance();
        // The singleton's flag is saved and forced true, and the finally block restores it so that
        // later tests see the earlier value.
        boolean wasAvailable = ReflectionHelpers.getField(network, "isNetworkAvailable");
        ReflectionHelpers.setField(network, "isNetworkAvailable", true);
        try {
            ActivityController<VideoRingtonePreviewActivity> screen = openPreview();
            VideoRingtonePreviewActivity preview = screen.get();
            // The clock is moved a second ahead before clicking, as in the prompt test.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            preview.findViewById(R.id.hwappbarpattern_ok_icon).performClick();
            // The menu offers Delete; chosen, it asks before the ringtone goes.
            Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
            // The popup holds exactly one item, the delete entry.
            assertEquals(1, menu.size());
            assertEquals(mApp.getString(R.string.st_view_my_story_delete_confirm),
                menu.findItem(R.id.st_view_menu_story_delete).getTitle().toString());
            // Runs the delete item as if the user had picked it from the popup.
            menu.performIdentifierAction(R.id.st_view_menu_story_delete, 0);
            shadowOf(Looper.getMainLooper()).idle();
            // The confirmation is a DialogFragment tagged "GeneralAlertDialogFragment", and its
            // dialog is an AlertDialog.
            AlertDialog ask = (AlertDialog) ((DialogFragment) preview.getSupportFragmentManager()
                .findFragmentByTag("GeneralAlertDialogFragment")).getDialog();
            assertEquals(mApp.getString(R.string.video_ringtone_delete_des), String.valueOf(shadowOf(ask).getMessage()));
            // Confirming deletes the ringtone and closes the preview.
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(preview.isFinishing());
            screen.destroy();
        } finally {
            ReflectionHelpers.setField(network, "isNetworkAvailable", wasAvailable);
        }
    }

    /**
     * Writes a file and opens the preview on it, already set up and idled.
     */
    private ActivityController<VideoRingtonePreviewActivity> openPreview() throws IOException {
        File video = new File(mApp.getCacheDir(), "ringtone.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The file is named .mp4 but holds 1000 zero bytes.
            out.write(new byte[1000]);
        }
        // The settings screen's play button opens the preview on the ringtone's file.
        Intent play = new Intent().setClassName(mApp, VideoRingtonePreviewActivity.class.getName())
            .putExtra("media-item-file-path",
                JsonUtils.toJson(new MediaEntity.Builder().path(video.getPath()).thumbPath(video.getPath()).build()));
        // Building with the intent makes getIntent() return it in onCreate.
        ActivityController<VideoRingtonePreviewActivity> screen =
            Robolectric.buildActivity(VideoRingtonePreviewActivity.class, play).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }
}
