/*
 * Downloads a zip archive over HTTPS into memory and extracts it into the thumbnail directory,
 * returning a map from each extracted entry name to its canonical path on disk. getThumbnailFiles
 * fetches and caps the response body, then hands a byte stream to unzip, which resolves every
 * entry path through sanitizeFileName before writing and enforces limits on total bytes and file
 * count. Failures are logged rather than thrown: download failures yield null, while a failure
 * during extraction leaves the entries handled so far in the returned map. The single instance
 * comes from getInstance and keeps no state between calls.
 */
package com.huawei.hicallmanager.mediaeffect;

import android.text.TextUtils;

import com.huawei.hicallmanager.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HttpsURLConnection;

public class ResourceDownloader {
    private static final String TAG = "ResourceDownloader";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile ResourceDownloader resourceDownloader = null;
    private static final int BUFFER_BYTE = 1024;
    private static final int CONNECTION_TIME_OUT = 5000;
    private static final int RESPONSE_OK = 200;
    private static final int UNKNOWN_SIZE = -1;
    private static final int NO_MORE_DATA = -1;
    /**
     * 100 MiB, used as the cap both for the downloaded body and for the total bytes extracted.
     */
    private static final int TOO_BIG = 100 * 1024 * 1024;
    /**
     * Upper limit on file entries per archive; directory entries are not counted toward it.
     */
    private static final int TOO_MANY = 1024;

    private ResourceDownloader() {
    }

    public static ResourceDownloader getInstance() {
        if (resourceDownloader == null) {
            synchronized (ResourceDownloader.class) {
                if (resourceDownloader == null) {
                    resourceDownloader = new ResourceDownloader();
                }
            }
        }
        return resourceDownloader;
    }

    /**
     * Extracts entries from the stream into targetDirectory and maps each file entry's name to its
     * canonical path. An entry whose file already exists is not rewritten but is still counted and
     * mapped. Any IOException or IllegalStateException, including a rejected path or a breached
     * limit, stops extraction, and the map built so far is returned.
     */
    private Map<String, String> unzip(InputStream inputZipStream, String targetDirectory) {
        ZipInputStream zipIn = null;
        FileOutputStream fileOutputStream = null;
        File file;
        Map<String, String> unzipFiles = new HashMap<>();
        try {
            zipIn = new ZipInputStream(inputZipStream);
            ZipEntry entry;
            int total = 0;
            int numOfEntries = 0;
            while ((entry = zipIn.getNextEntry()) != null) {
                String name = entry.getName();
                // Throws IllegalStateException for a name that resolves outside targetDirectory,
                // such as "../x", which ends extraction through the catch below.
                String filePath = sanitizeFileName(name, targetDirectory);
                // Directories are created but neither counted nor added to the map.
                if (entry.isDirectory()) {
                    if (!(new File(filePath)).mkdirs()) {
                        Log.d(TAG, "mkdirs fail");
                    }
                    continue;
                }
                file = new File(filePath);
                if (!file.exists()) {
                    // ZipEntry reports -1 when the entry header carries no size, and such an entry
                    // aborts extraction if its file is new.
                    if (entry.getSize() == UNKNOWN_SIZE) {
                        throw new IllegalStateException("zip entry unknown size");
                    }
                    File parentFile = file.getParentFile();
                    if (parentFile != null) {
                        if (parentFile.mkdirs()) {
                            Log.d(TAG, "parentFile mkdirs success");
                        }
                    }
                    // A false result is only logged; the FileOutputStream below opens the file
                    // either way.
                    if (!file.createNewFile()) {
                        Log.d(TAG, "createNewFile fail");
                    }
                    fileOutputStream = new FileOutputStream(file);
                    byte[] buf = new byte[BUFFER_BYTE];
                    int count;

                    // total counts bytes across all entries, not per file, so the 100 MiB cap
                    // (104857600) limits the whole archive. Reading stops once total reaches the
                    // cap, and one more read then shows whether anything lies beyond it, so the
                    // check below fires whenever the content exceeds the cap.
                    while (total <= TOO_BIG && (count = zipIn.read(buf)) != NO_MORE_DATA) {
                        fileOutputStream.write(buf, 0, count);
                        total += count;
                    }
                    if (total > TOO_BIG) {
                        throw new IllegalStateException("File being unzipped is too big.");
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
                zipIn.closeEntry();
                // With 1025 file entries, the 1025th is written to disk first, then the count of
                // 1025 exceeds 1024 and the throw keeps it out of the map, which holds 1024 names.
                numOfEntries++;
                if (numOfEntries > TOO_MANY) {
                    throw new IllegalStateException("Too many files to unzip.");
                }
                unzipFiles.put(name, file.getCanonicalPath());
            }
        } catch (IOException e) {
            Log.e(TAG, "unzip IOException");
        } catch (IllegalStateException e) {
            Log.e(TAG, "unzip IllegalStateException");
        } finally {
            if (zipIn != null) {
                try {
                    zipIn.close();
                } catch (IOException e) {
                    Log.e(TAG, "inZip close Exception");
                }
            }
            // Closes a stream left open when an exception interrupts a write.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "outFile close Exception");
                }
            }
        }
        return unzipFiles;
    }

    // Rejects zip entries that resolve outside the target directory.
    private String sanitizeFileName(String name, String directory) throws IOException {
        File file = new File(directory, name);
        String canonicalPath = file.getCanonicalPath();
        String canonicalDirPath = new File(directory).getCanonicalPath();
        if (!canonicalPath.equals(canonicalDirPath)
                && !canonicalPath.startsWith(canonicalDirPath + File.separator)) {
            throw new IllegalStateException("File is outside extraction target directory.");
        }
        return canonicalPath;
    }

    /**
     * Returns null for an empty URL, a non-HTTPS URL, a non-200 response, an oversized body or any
     * IOException before extraction starts; otherwise returns unzip's map, which may be partial or
     * empty.
     */
    public Map<String, String> getThumbnailFiles(final String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpsURLConnection conn;
        InputStream conIn = null;
        ByteArrayInputStream inputZipStream = null;
        Map<String, String> resultMap = null;
        try {
            Log.d(TAG, "start download zip file");
            URL netUrl = new URL(url);
            // A non-HTTPS URL gets no connection here and yields null.
            URLConnection urlConnection = netUrl.openConnection();
            if (!(urlConnection instanceof HttpsURLConnection)) {
                Log.e(TAG, "url is not https");
                return resultMap;
            }
            conn = (HttpsURLConnection) urlConnection;
            // Connect and read timeouts share the same limit.
            conn.setConnectTimeout(CONNECTION_TIME_OUT);
            conn.setReadTimeout(CONNECTION_TIME_OUT);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Any status other than 200, including other 2xx codes, counts as failure.
            if (conn.getResponseCode() != RESPONSE_OK) {
                Log.e(TAG, "conn.getResponseCode():" + conn.getResponseCode());
                return resultMap;
            }
            conIn = conn.getInputStream();
            byte[] buffer = new byte[BUFFER_BYTE];

            ByteArrayOutputStream outputZipStream = new ByteArrayOutputStream();
            int total = 0;
            int count;
            // The whole body is buffered in memory under the same cap logic as in unzip, so a body
            // over 104857600 bytes is rejected before any file is written.
            while (total <= TOO_BIG && (count = conIn.read(buffer)) != NO_MORE_DATA) {
                outputZipStream.write(buffer, 0, count);
                total += count;
            }
            if (total > TOO_BIG) {
                throw new IllegalStateException("File being unzipped is too big.");
            }
            byte[] inputZipBytes = outputZipStream.toByteArray();
            Log.d(TAG, "download zip files finished, unzip start");
            inputZipStream = new ByteArrayInputStream(inputZipBytes);
            // unzip reads the buffered copy rather than the connection, so extraction makes no
            // further network reads.
            resultMap = unzip(inputZipStream, MediaEffectClient.THUMB_DIRECTORY);
            Log.d(TAG, "unzip finished");
            Log.d(TAG, "thumbnail zip file download success");
        } catch (IOException e) {
            Log.e(TAG, "IOException");
        } catch (IllegalStateException e) {
            Log.e(TAG, "getThumbnailFiles IllegalStateException");
        } finally {
            if (conIn != null) {
                try {
                    conIn.close();
                } catch (IOException e) {
                    Log.e(TAG, "InputStream close stream IOException");
                }
            }
            if (inputZipStream != null) {
                try {
                    inputZipStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "ByteArrayInputStream close stream IOException");
                }
            }
        }
        return resultMap;
    }
}
