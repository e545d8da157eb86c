/*
 * One Robolectric test: three 400 by 500 bitmaps go through setBitmap in turn, and the
 * RoundedBitmapDrawable the view then holds is expected to carry a 320 by 290 bitmap.
 */
package com.huawei.story.create.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rounded image view crops each new picture by the same margins.
 */
@RunWith(RobolectricTestRunner.class)
public class RoundedImageViewTest {
    @Test
    public void eachLaterPictureIsCroppedByTheSameMargins() {
        RoundedImageView view = new RoundedImageView(RuntimeEnvironment.getApplication());
        view.setBitmap(Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888));
        view.setBitmap(Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888));
        // Each call gets a fresh 400 by 500 bitmap, and the one shown should be 80 px narrower and
        // 210 px shorter; margins that stacked on each call would leave a smaller picture.
        view.setBitmap(Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888));

        Bitmap shown = ((RoundedBitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(320, shown.getWidth());
        assertEquals(290, shown.getHeight());
    }
}
