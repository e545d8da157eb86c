/*
 * Runs the chat wallpaper screen with a real picture. Opening the screen starts the picture picker
 * for request 100. The test writes a 40 by 80 PNG into a temporary folder and hands it back as the
 * picker's result, and the screen shows it as the preview's background. Tapping the toolbar's end
 * icon finishes the screen with RESULT_OK and a path that exists on disk, and the wallpaper
 * settings store that same path for the peer.
 */
package com.huawei.message.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.message.wallpaper.manager.WallpaperSettingsDbManager;
import com.huawei.message.wallpaper.model.WallpaperMode;
import com.huawei.message.wallpaper.model.WallpaperModel;
import com.huawei.message.wallpaper.ui.WallpaperPreviewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

/**
 * A chat's wallpaper (WallpaperPreviewActivity): the screen opens the picture picker, shows the
 * picked picture, and on confirm saves it, records it for the chat's peer and hands its path back.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperPreviewTest {
    /**
     * The folder and the picture written into it are deleted after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pickedPictureBecomesTheChatsWallpaper() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The signed-in user's media folder, which the message engine keeps.
        new File(FileUtils.getRootDirWithUserId(app)).mkdirs();
        // recipient_id names the peer whose wallpaper is set, read back from the settings at the
        // end. The cast to Parcelable picks the putExtra overload that stores the mode as a
        // Parcelable.
        Intent start = new Intent(app, WallpaperPreviewActivity.class)
            .putExtra("recipient_id", "peer1")
            .putExtra("wallPaperMode", (android.os.Parcelable) WallpaperMode.SINGLE);
        WallpaperPreviewActivity screen = Robolectric.buildActivity(WallpaperPreviewActivity.class, start)
            .setup().get();
        // setup() runs the screen's creation, which starts the picker for a result.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the picture picker is opened", picker);
        assertEquals(100, picker.requestCode);

        File picture = folder.newFile("beach.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A solid 40 by 80 bitmap gives a picture that decodes to a drawable of nonzero size;
            // PNG is lossless, so the quality argument does not change it.
            Bitmap beach = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888);
            beach.eraseColor(Color.rgb(0, 150, 200));
            beach.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaEntity picked = new MediaEntity.Builder().path(picture.getPath()).build();
        // The picker's result carries the picked media as a JSON list of one MediaEntity under the
        // "selected media" key.
        Intent result = new Intent().putExtra("selected media", JsonUtils.toJson(Collections.singletonList(picked)));
        // The result goes back with the picker's own intent so it matches request 100, and idling
        // the main looper runs whatever the screen posts to show the picture.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the picture is shown",
            screen.findViewById(com.huawei.message.R.id.chat_wallpaper_preview_gallery).getBackground());
        assertTrue("the picture fills the screen under the toolbar",
            screen.findViewById(com.huawei.message.R.id.chat_wallpaper_preview_gallery).getHeight() > 0);

        // The confirm icon is found by its tag on the decor view.
        View confirm = screen.getWindow().getDecorView().findViewWithTag("meetime_toolbar_end_icon");
        confirm.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The returned path must exist on disk and match the wallpaper URI stored for peer1.
        String path = shadowOf(screen).getResultIntent().getStringExtra(WallpaperPreviewActivity.CURRENT_WALLPAPER_URI);
        assertTrue(new File(path).exists());
        WallpaperModel stored = WallpaperSettingsDbManager.getInstance().getWallpaperInfo("peer1").get();
        assertEquals(path, stored.getWallpaperUri());
    }
}
