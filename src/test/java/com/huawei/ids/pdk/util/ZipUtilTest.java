/*
 * Builds a one-entry zip archive in a temporary folder and checks that ZipUtil.unZipFile extracts
 * it into a destination folder that does not exist yet, with the entry's parent folder created
 * along the way.
 */
package com.huawei.ids.pdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Resource packages are unzipped into their folder, subfolders included.
 */
@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fileInASubfolderWithoutAFolderEntryIsExtracted() throws IOException {
        File zip = folder.newFile("res.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Only the file entry is written, with no separate "images/" folder entry, so the
            // extractor has to create the parent folder from the file's own path.
            out.putNextEntry(new ZipEntry("images/icon.txt"));
            out.write("icon".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        // The destination is only named here and never created, so the unzip call has to make it
        // as well.
        File dest = new File(folder.getRoot(), "dest");

        // unZipFile takes both locations as string paths and reports success as a boolean; the
        // extracted file is then read back as UTF-8 and compared with the four bytes written.
        assertTrue(ZipUtil.unZipFile(zip.getPath(), dest.getPath()));
        File icon = new File(dest, "images/icon.txt");
        assertEquals("icon", new String(Files.readAllBytes(icon.toPath()), StandardCharsets.UTF_8));
    }
}
