package com.huawei.caas.messages.engine.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.caas.messages.aidl.user.model.UserFileEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The cleanup after a profile photo upload: the thumbnail made for the upload is deleted, and
 * the user's photo stays, also when no thumbnail could be made and the photo went as its own
 * thumbnail.
 */
@RunWith(RobolectricTestRunner.class)
public class UserImageThumbCleanupTest {
    @Test
    public void cleanupDeletesTheThumbnailButNeverThePhoto() throws IOException {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File photo = new File(dir, "me.jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        File thumb = new File(dir, "me_thumb.jpg");
        Files.write(thumb.toPath(), new byte[] {4});

        HwUserMgrImpl.deleteThumbFile(sentPhoto(photo, thumb));
        assertFalse("the thumbnail made for the upload is deleted", thumb.exists());
        assertTrue(photo.exists());

        // A photo that cannot be scaled is uploaded as its own thumbnail.
        HwUserMgrImpl.deleteThumbFile(sentPhoto(photo, photo));
        assertTrue("the user's photo is kept", photo.exists());
    }

    private static UserFileEntity sentPhoto(File photo, File thumb) {
        UserFileEntity thumbFile = new UserFileEntity();
        thumbFile.setFilePath(thumb.getPath());
        UserFileEntity sent = new UserFileEntity();
        sent.setFilePath(photo.getPath());
        sent.setThumbFile(thumbFile);
        return sent;
    }
}
