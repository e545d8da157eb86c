/*
 * Checks StoryResourceDownloader by handing it download responses directly through
 * onRequestSuccess and onRequestFailure, using real zip files built in a temporary folder. Every
 * listener call is captured into answers, so each test reads what the story list was told (path,
 * hash and result) in call order. setUp seeds the icon preference with a known path, which the
 * refusal tests expect to find unchanged afterwards. The tests cover a progress report, a good
 * package, an entry that leaves its folder, a file that is not a zip, an engine failure and the
 * icon size limit.
 */
package com.huawei.himsg.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.aidl.user.model.DownloadUserResourceFileResp;
import com.huawei.himsg.model.story.StoryIconInfo;
import com.huawei.himsg.story.storylist.logic.StoryUserListContract;
import com.huawei.himsg.story.storylist.ui.StoryResourceDownloader;
import com.huawei.himsg.story.util.StoryResourceEventUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The story icon resources: when the user engine reports the resource package (type 201) downloaded,
 * StoryResourceDownloader unzips its icon beside it, records the icon's path in the story icon
 * preference and tells the story list.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryResourceDownloadTest {
    /**
     * Fresh for each test. Every package and every unzipped icon lives in its root, so "beside the
     * package" means directly in that root.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One element per listener call, in call order, each holding filePath, fileHashCode and result
     * at indexes 0, 1 and 2.
     */
    private final List<Object[]> answers = new ArrayList<>();

    private final StoryUserListContract.StoryUserListListener listener =
        (filePath, fileHashCode, result) -> answers.add(new Object[] {filePath, fileHashCode, result});

    @Before
    public void setUp() {
        // The preference helpers need the application context from AppHolder, so this must run
        // before the seeding below.
        AppHolder.getInstance().init(RuntimeEnvironment.getApplication());
        StoryIconInfo info = new StoryIconInfo();
        // The icon path "old" is the marker the refusal test expects to survive a rejected
        // package.
        info.setIconPath("old");
        info.setExpireTime(Long.MAX_VALUE);
        StoryResourceEventUtils.putStoryIconInfoInPreference(info);
    }

    @Test
    public void finishedPackageIsUnzippedAndRecorded() throws IOException {
        File zip = zip("icons.zip", "icon.png", "PNG");
        StoryResourceDownloader downloader = new StoryResourceDownloader(listener);

        // Progress reports say nothing to the list.
        downloader.onRequestSuccess(0, Collections.singletonList(response(zip, false)));
        assertTrue(answers.isEmpty());

        // Only when the same package is reported as finished does the downloader unzip it, answer
        // once and delete the zip.
        downloader.onRequestSuccess(0, Collections.singletonList(response(zip, true)));
        File icon = new File(folder.getRoot(), "icon.png");
        assertEquals(1, answers.size());
        // Compared as canonical paths, the form the listener is expected to receive. The hash
        // checked next is the response's file name.
        assertEquals(icon.getCanonicalPath(), answers.get(0)[0]);
        assertEquals("hash", answers.get(0)[1]);
        assertEquals(true, answers.get(0)[2]);
        assertEquals("PNG", new String(Files.readAllBytes(icon.toPath()), StandardCharsets.UTF_8));
        assertFalse("the package is removed once unzipped", zip.exists());
        assertEquals(icon.getCanonicalPath(), StoryResourceEventUtils.getStoryIconInfoFromPreference().getIconPath());
    }

    @Test
    public void entryOutsideThePackageFolderAndFailuresKeepTheOldIcon() throws IOException {
        // The entry name climbs one level, so unpacking it as named would write outside.png into
        // the parent of the temporary root; the next line checks that this did not happen.
        File zip = zip("evil.zip", "../outside.png", "X");
        StoryResourceDownloader downloader = new StoryResourceDownloader(listener);
        downloader.onRequestSuccess(0, Collections.singletonList(response(zip, true)));
        assertFalse(new File(folder.getRoot().getParentFile(), "outside.png").exists());
        // A refused package still gets exactly one answer, with an empty path, and the preference
        // keeps "old".
        assertEquals("", answers.get(0)[0]);
        assertEquals("old", StoryResourceEventUtils.getStoryIconInfoFromPreference().getIconPath());

        // An engine failure is answered too, as a second call whose result is false.
        downloader.onRequestFailure(1, "failed");
        assertEquals(2, answers.size());
        assertEquals(false, answers.get(1)[2]);
    }

    @Test
    public void finishedPackageThatIsNoZipIsReportedAsFailed() throws IOException {
        File broken = folder.newFile("broken.zip");
        // Plain text under a .zip name. The finished report must still produce exactly one answer,
        // with result false.
        Files.write(broken.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        new StoryResourceDownloader(listener).onRequestSuccess(0, Collections.singletonList(response(broken, true)));
        assertEquals(1, answers.size());
        assertEquals(false, answers.get(0)[2]);
    }

    @Test
    public void iconUpToTheSizeLimitIsUnzippedAndALargerOneRefused() throws IOException {
        StoryResourceDownloader downloader = new StoryResourceDownloader(listener);
        // The limit worked through: 1024 * 1024 = 1,048,576 bytes is unzipped and reported. One
        // byte more, 1,048,577, gets an empty path and no file on disk.
        File full = zip("full.zip", "full.png", new byte[1024 * 1024]);
        downloader.onRequestSuccess(0, Collections.singletonList(response(full, true)));
        assertEquals(new File(folder.getRoot(), "full.png").getCanonicalPath(), answers.get(0)[0]);

        File big = zip("big.zip", "big.png", new byte[1024 * 1024 + 1]);
        downloader.onRequestSuccess(0, Collections.singletonList(response(big, true)));
        assertEquals("", answers.get(1)[0]);
        assertFalse(new File(folder.getRoot(), "big.png").exists());
    }

    private File zip(String name, String entry, String content) throws IOException {
        return zip(name, entry, content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Writes a package with a single entry named exactly as given, so a name like "../outside.png"
     * is kept as it is inside the zip.
     */
    private File zip(String name, String entry, byte[] content) throws IOException {
        File zip = new File(folder.getRoot(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(content);
            out.closeEntry();
        }
        return zip;
    }

    private static DownloadUserResourceFileResp response(File zip, boolean finished) {
        DownloadUserResourceFileResp resp = new DownloadUserResourceFileResp();
        // The file name comes back to the listener as fileHashCode, which is why the tests expect
        // "hash".
        resp.setFileName("hash");
        resp.setFilePath(zip.getPath());
        resp.setFinished(finished);
        return resp;
    }
}
