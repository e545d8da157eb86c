/*
 * Shows that PhotoViewActivity decodes the image file named by its intent's data URI into its
 * RoundZoomImageView at the file's own size, and that a click on the root view closes the screen
 * with RESULT_OK.
 */
package com.huawei.hicontacts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;

import com.huawei.hicontacts.R;
import com.huawei.hicontacts.widget.RoundZoomImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A contact's photo full screen: PhotoViewActivity shows the picture at the URI it is given, and a
 * tap on the screen closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {
    /**
     * Each test gets a fresh folder, which the rule deletes afterwards.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void photoIsShownAndATapClosesIt() throws IOException {
        File file = mFolder.newFile("photo.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // A 64 by 48 PNG is written and closed before the activity reads it.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class)
                .setData(Uri.parse(file.getPath()));
        PhotoViewActivity activity = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        RoundZoomImageView photo = activity.findViewById(R.id.photo_view);
        Drawable shown = photo.getDrawable();
        assertTrue(String.valueOf(shown), shown instanceof BitmapDrawable);
        // The bitmap keeps the file's 64 by 48 pixels, so it was not scaled down while decoding.
        assertEquals(64, ((BitmapDrawable) shown).getBitmap().getWidth());
        assertEquals(48, ((BitmapDrawable) shown).getBitmap().getHeight());

        activity.findViewById(R.id.contact_photo_view_root).performClick();
        // Runs main-thread tasks posted up to one second ahead, so a close that is posted with a
        // delay still happens before the check.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
