/*
 * Static helpers for files on Android. They copy streams and files, create and delete files and
 * directory trees, read small text files and assets, inspect names, suffixes and sizes, download a
 * URI through Glide, unpack zip archives, and set a file-protection label by reflection. Unpacking
 * goes from either unZipFile(String…) overload to the stream overload, which resolves each entry
 * with sanitizeFileName, opens it with getFile and createNewFile, and writes it with writeFile
 * while counting entries and total bytes. The methods keep no mutable state; the only shared
 * values are the constants below.
 */
package com.huawei.base.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.huawei.meetime.vendor.api.content.ContextApi;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kotlin.text.Charsets;

/**
 * Tool for files.
 *
 */
public class FileUtils {
    public static final String CACHE_FILE_DIRECTORY = "cache";

    /**
     * flag file protection complete
     */
    public static final int FLAG_FILE_PROTECTION_COMPLETE = 0;

    /**
     * flag file protection complete unless open
     */
    public static final int FLAG_FILE_PROTECTION_COMPLETE_UNLESS_OPEN = 1;

    /**
     * Serves as the minimum buffer for copy, the char buffer in loadAsset and the starting
     * StringBuilder capacity.
     */
    private static final int BUFFER_SIZE = 1024;

    private static final String TAG = FileUtils.class.getSimpleName();

    private static final int ERROR_CODE_OK = 0;

    /**
     * Largest number of file entries the stream overload of unZipFile writes before it stops with
     * an error.
     */
    private static final int TOO_MANY = 1024;

    /**
     * Byte limit for all entries of one archive together, counted cumulatively by writeFile;
     * 104857600 is 100 × 1024 × 1024.
     */
    private static final int TOO_BIG = 104857600;

    /**
     * Result code from the label setter meaning the file already carries a label; it is only
     * logged, not treated as failure.
     */
    private static final int ERROR_CODE_LABEL_HAS_BEEN_SET = 2;

    /**
     * Label name passed to the reflective setLabel call together with the chosen level value.
     */
    private static final String LABEL_NAME_SECURITY_LEVEL = "SecurityLevel";

    public static final String LABEL_VALUE_S3 = "S3";

    public static final String LABEL_VALUE_S1 = "S1";

    private static final int LANGUAGE_FILE_MAX_LINE = 100000;

    /**
     * Character limit checked while building the meta string; it applies to chars appended, not
     * bytes read.
     */
    private static final double MAX_STR_LEN = 1048576;

    /**
     * Byte limit checked against File.length() before the meta file is opened at all.
     */
    private static final double FILE_SIZE_1M = 1048576;

    private static final String EMPTY_VALUE = "";

    /**
     * Shared -1 sentinel: "not found" from lastIndexOf in getFileName, and end of stream in
     * writeFile.
     */
    private static final int INVALID_RESULT = -1;

    private static final int MAX_BUFFER_READER_SIZE = 10240;

    /**
     * Lower bound for a dot index: any value above -1 means a dot was found.
     */
    private static final int VALID_INDEX = -1;

    /**
     * End-of-stream value returned by the read calls.
     */
    private static final int NO_MORE_DATA = -1;

    /**
     * The constructor is private and only logs, so the class is used purely through its static
     * members.
     */
    private FileUtils() {
        LogUtils.error("Unsupported Operation, pelase check your Code");
    }

    /**
     * Close safely.
     *
     * @param closeable the object to close.
     */
    public static void closeQuietly(Closeable closeable) {
        // Null is accepted and ignored; a failing close is logged and never rethrown.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                LogUtils.error(TAG, "An exception occurred while closing the 'Closeable' object.");
            }
        }
    }

    /**
     * Copies the input stream to the output stream.
     *
     * @param input  The input stream.
     * @param output The output stream.
     * @return true if copy is success, false if either of the streams is null.
     * @throws IOException Input/output exception
     */
    @SuppressLint("AvoidMax/Min")
    public static boolean copy(InputStream input, OutputStream output)
            throws IOException
    {
        // Neither stream is closed here; the caller keeps ownership of both.
        if (input == null || output == null) {
            return false;
        }

        // available() may be 0 for a non-empty stream, so the buffer is never smaller than
        // BUFFER_SIZE.
        int buffSize = Math.max(Math.min(input.available(), 1024 * 1024), BUFFER_SIZE);
        // Buffer size examples: available() of 0 gives 1024, 5000 gives 5000, and 3 MiB is capped
        // at 1048576.
        byte[] buffer = new byte[buffSize];
        int end = input.read(buffer);
        // Copies until read returns -1; a read of 0 bytes writes nothing and loops again.
        while (end != NO_MORE_DATA) {
            output.write(buffer, 0, end);
            end = input.read(buffer);
        }
        return true;
    }

    /**
     * Copy files from the source directory to the target directory.
     *
     * @param sourcePath source diretory
     * @param targetPath target directory
     */
    public static void copyFiles(String sourcePath, String targetPath) {
        // Only regular files directly inside the source directory are copied; subdirectories are
        // skipped, and each copy result is ignored.
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(targetPath)) {
            LogUtils.error(TAG, "source path or target path is null!");
            return;
        }
        File targetDir = new File(targetPath);
        // The target directory is created with all missing parents; failing to create it aborts
        // before anything is copied.
        if (!targetDir.exists() && !targetDir.mkdirs()) {
            LogUtils.error(TAG, "Failed to create directory!");
            return;
        }
        File file = new File(sourcePath);
        String[] result = file.list();
        // list() returns null when the source is not a directory or cannot be read, which is
        // handled the same as an empty directory.
        if (result == null || result.length <= 0) {
            LogUtils.error(TAG, "No file!");
            return;
        }
        for (String item : result) {
            File originFile;
            // Avoids a doubled separator when the source path already ends with one.
            if (sourcePath.endsWith(File.separator)) {
                originFile = new File(sourcePath + item);
            } else {
                originFile = new File(sourcePath + File.separator + item);
            }
            if (originFile.isFile()) {
                File targetFile = new File(targetPath + File.separator + originFile.getName());
                copyFile(originFile, targetFile);
            }
        }
    }

    /**
     * Copy file.
     *
     * @param src src file
     * @param dst dst file
     * @return whether the copy was successful
     */
    public static boolean copyFile(@NonNull File src, @NonNull File dst) {
        // The @NonNull annotations are not enforced at runtime, so null is still checked and
        // reported as false.
        if (src == null || dst == null) {
            LogUtils.warn(TAG, "param is invalid.");
            return false;
        }
        boolean bValue = false;
        try {
            if (!dst.exists() && !dst.mkdirs()) {
                LogUtils.warn(TAG, "Failed to create directory!");
            }
            // REPLACE_EXISTING lets the copy overwrite whatever is already at the destination
            // path; any IOException makes the method return false.
            Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
            bValue = true;
        } catch (IOException ex) {
            LogUtils.error(TAG, "copyFile: exception");
        }
        return bValue;
    }

    /**
     * Saving a file
     *
     * @param inputStream saved data of type InputStream
     * @param dst         Destination file
     * @throws IOException exception type
     */
    public static void copyFile(InputStream inputStream, File dst)
            throws IOException {
        // A null stream returns at once without touching the destination.
        if (inputStream == null) {
            LogUtils.error(TAG, "copyFile input == null");
            return;
        }
        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        try {
            input = new BufferedInputStream(inputStream);
            // Checked after the buffered wrapper is made, so the finally block still closes the
            // caller's stream even when dst is null.
            if (dst == null) {
                LogUtils.error(TAG, "copyFile output == null");
                return;
            }
            output = new BufferedOutputStream(new FileOutputStream(dst));
            byte[] flush = new byte[1024];
            // Copies in fixed 1 KiB chunks until read returns -1, then flushes before the streams
            // are closed.
            int len = input.read(flush);
            while (len != NO_MORE_DATA) {
                output.write(flush, 0, len);
                len = input.read(flush);
            }
            output.flush();
        } finally {
            // Closing the buffered wrapper also closes the stream passed in, so callers must not
            // reuse it.
            closeQuietly(input);
            closeQuietly(output);
        }
    }

    /**
     * Returns true only when this call created the file; an existing file or null gives false.
     * Missing parent directories are created first, and a failed mkdirs is not fatal because
     * createNewFile then reports the problem.
     */
    public static boolean createNewFile(File file) {
        if (file == null || file.exists()) {
            return false;
        }
        File parentFile = file.getParentFile();
        if (parentFile != null) {
            if (parentFile.mkdirs()) {
                LogUtils.info(TAG, "createNewFile: parentFile mkdirs success");
            }
        }
        try {
            if (file.createNewFile()) {
                return true;
            }
            LogUtils.warn(TAG, "createNewFile: fail");
        } catch (IOException ex) {
            LogUtils.error(TAG, "createNewFile: io error");
        }
        return false;
    }

    /**
     * Delete all the contents of the directory
     *
     * @param dir Delete the folder
     * @return Delete folder result
     */
    public static boolean deleteDir(File dir) {
        // A null argument counts as nothing to delete and succeeds.
        if (dir == null) {
            return true;
        }
        boolean result = true;
        // A regular file is deleted directly; a path that does not exist is not a file and falls
        // through to the directory branch.
        if (dir.isFile()) {
            if (dir.exists() && !dir.delete()) {
                result = false;
            }
            return result;
        }
        Path path = null;
        try {
            // Deleting an empty directory or a missing path succeeds at once; only a non-empty
            // directory throws DirectoryNotEmptyException and takes the tree walk below.
            path = Paths.get(dir.getCanonicalPath());
            if (path != null) {
                Files.deleteIfExists(path);
            }
        } catch (DirectoryNotEmptyException dirException) {
            try {
                if (path != null) {
                    // The walk deletes every file as it is visited and each directory in
                    // postVisitDirectory, after its contents, so the top directory is removed
                    // last.
                    Files.walkFileTree(path, new SimpleFileVisitor<Path>() {
                        @Override
                        public FileVisitResult visitFile(Path path, BasicFileAttributes attrs) throws IOException {
                            if (path != null) {
                                Files.delete(path);
                            }
                            return FileVisitResult.CONTINUE;
                        }

                        @Override
                        public FileVisitResult postVisitDirectory(Path path, IOException exc) throws IOException {
                            if (path != null) {
                                Files.delete(path);
                            }
                            return FileVisitResult.CONTINUE;
                        }
                    });
                }
            } catch (IOException e) {
                // A failure partway leaves the entries deleted so far removed; the method only
                // reports false.
                LogUtils.error(TAG, "walkFileTree exception");
                result = false;
            }
        } catch (SecurityException securityException) {
            LogUtils.error(TAG, "deleteIfExists security exception");
            result = false;
        } catch (IOException ioException) {
            LogUtils.error(TAG, "deleteIfExists exception");
            result = false;
        }
        return result;
    }

    /**
     * delete file
     *
     * @param dir      The path to the folder to be deleted.
     * @param callback filter for filtering.
     */
    public static void deleteFiles(File dir, FilenameFilter callback) {
        // Only an existing directory is processed; anything else is logged and ignored.
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            LogUtils.warn(TAG, "file is null or not exists or not directory");
            return;
        }
        // A null filter lists every entry. deleteFile(File) removes only regular files, so
        // subdirectories matched by the filter remain.
        File[] files = dir.listFiles(callback);
        if (files == null) {
            LogUtils.warn(TAG, "list files is null");
            return;
        }
        for (File file : files) {
            deleteFile(file);
        }
    }

    /**
     * delete file
     *
     * @param filePath the path of the file to be deleted
     * @return Delete file result
     */
    public static boolean deleteFile(String filePath) {
        // An empty path is treated as already deleted and reports success.
        if (TextUtils.isEmpty(filePath)) {
            return true;
        }
        return deleteFile(new File(filePath));
    }

    /**
     * Delete file
     *
     * @param file file
     * @return Delete file result
     */
    public static boolean deleteFile(File file) {
        // True when the path does not exist or a regular file was deleted; a directory, a null
        // argument, a failed delete or a SecurityException gives false.
        boolean succeed = false;
        if (file != null) {
            try {
                if (!file.exists()) {
                    succeed = true;
                } else if (file.isFile()) {
                    if (file.delete()) {
                        succeed = true;
                    }
                }
            } catch (SecurityException securityException) {
                LogUtils.error(TAG, "Security exception occurs.");
            }
        }
        return succeed;
    }

    /**
     * deleteZeroFile
     *
     * @param filePath file path
     * @return true if clear sucess, false if failed
     */
    public static boolean deleteZeroFile(String filePath) {
        // getFileSize returns 0 for an empty path or a missing file too, so those cases go to
        // deleteFile and report true, while a file with content gives false.
        long fileSize = getFileSize(filePath);
        if (fileSize == 0) {
            return deleteFile(filePath);
        }
        return false;
    }

    /**
     * Returns the same context if it already uses credential-protected storage; otherwise it
     * creates a credential-protected context. Both data directory paths are logged.
     */
    private static Context getCredentialEncryptedContext(Context context) {
        String str = context.getDataDir().getPath();
        LogUtils.i(TAG, "DE path:" + str);
        if (ContextApi.create().isCredentialProtectedStorage(context)) {
            return context;
        }
        Context cxt = ContextApi.create().createCredentialProtectedStorageContext(context);
        String cestr = cxt.getDataDir().getPath();
        LogUtils.i(TAG, "CE path:" + cestr);
        return cxt;
    }

    /**
     * Get the external storage path.
     *
     * @param context Application context
     * @return Document storage path
     */
    @TargetApi(8)
    public static File getExternalFilesDirectory(Context context) {
        // A null context is replaced by the application context from AppHolder.
        Context innerContext = context;
        if (context == null) {
            innerContext = AppHolder.getInstance().getContext();
        }
        File base = null;
        boolean isMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // Storage counts as usable when it is mounted or cannot be removed. From Android Q on, the
        // app-specific external files directory is used; earlier versions use the shared external
        // storage root.
        if (isMounted || !Environment.isExternalStorageRemovable()) {
            if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT) {
                base = innerContext.getExternalFilesDir(null);
            } else {
                base = Environment.getExternalStorageDirectory();
            }
        }
        // When no external directory is available, for example getExternalFilesDir returning null,
        // the app's internal files directory is returned instead.
        if (base != null) {
            return base;
        }
        LogUtils.warn(TAG, "getExternalFilesDirectory:innerContext.getFilesDir");
        return innerContext.getFilesDir();
    }

    /**
     * Returns an existing file as it is; otherwise it tries to create the file and its parent
     * directories, and returns null if that fails.
     */
    @Nullable
    private static File getFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return file;
        }
        if (createNewFile(file)) {
            return file;
        } else {
            return null;
        }
    }

    /**
     * Keeps the text after the last separator: "/a/b/c.txt" gives "c.txt"; a name without a
     * separator, null or "" is returned unchanged.
     */
    public static String getFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        int indexOf = fileName.lastIndexOf(File.separator);
        return indexOf != INVALID_RESULT ? fileName.substring(indexOf + 1) : fileName;
    }

    /**
     * get file size, unit Byte
     *
     * @param filePath file path
     * @return 0 if the path is empty or the file does not exist
     */
    public static long getFileSize(String filePath) {
        // The size is File.length() in bytes; an empty path or a missing file gives 0, so 0 does
        // not prove that a file exists.
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }

        final File file = new File(filePath);
        return file.exists() ? file.length() : 0;
    }

    /**
     * get SD root dir
     *
     * @return dir
     */
    public static String getSdRootDir() {
        // Returns null only when the external storage is removable and not mounted.
        if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)
            || !Environment.isExternalStorageRemovable()) {
            return Environment.getExternalStorageDirectory().getPath();
        }
        return null;
    }

    /**
     * Read the whole meta data file as a string.
     *
     * @param filePath file path
     * @return file content, "" if the path is empty or reading failed
     */
    public static String getStoryMetaString(String filePath) {
        // Unwraps the Optional overload and turns every failure into the empty string.
        if (TextUtils.isEmpty(filePath)) {
            return EMPTY_VALUE;
        }
        return getStoryMetaString(new File(filePath)).orElse(EMPTY_VALUE);
    }

    /**
     * Read the whole meta data file as a UTF-8 string.
     *
     * @param file meta data file
     * @return file content, empty if the file is null, too large or reading failed
     */
    public static Optional<String> getStoryMetaString(File file) {
        if (file == null) {
            return Optional.empty();
        }
        // A file larger than 1048576 bytes is rejected before it is opened.
        if (file.length() > FILE_SIZE_1M) {
            LogUtils.error(TAG, "meta data file is too large, please check your code");
            return Optional.empty();
        }
        StringBuilder builder = new StringBuilder(BUFFER_SIZE);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file),
                StandardCharsets.UTF_8), MAX_BUFFER_READER_SIZE)) {
            // Reads one char at a time through a 10240-char buffered reader and stops with empty
            // once more than MAX_STR_LEN chars have been collected.
            int read = reader.read();
            while (read != NO_MORE_DATA) {
                if (builder.length() > MAX_STR_LEN) {
                    LogUtils.error(TAG, "meta data file is too large than, please check your code");
                    return Optional.empty();
                }
                builder.append((char) read);
                read = reader.read();
            }
            return Optional.of(builder.toString());
        } catch (IOException e) {
            LogUtils.error(TAG, "read file failed, please check your input params");
            return Optional.empty();
        }
    }

    /**
     * get file suffix(including dot)
     *
     * @param fileName file name
     * @return file suffix
     */
    public static String getSuffix(String fileName) {
        // Returns the text from the last dot onward: "a.b.txt" gives ".txt". With no dot, or a dot
        // as the last character such as "a.", the whole name is returned unchanged, as are null
        // and "".
        if (!TextUtils.isEmpty(fileName)) {
            int dotIndex = fileName.lastIndexOf('.');
            if (dotIndex > VALID_INDEX && dotIndex < fileName.length() - 1) {
                return fileName.substring(dotIndex);
            }
        }
        return fileName;
    }

    /**
     * get file suffix (without dot)
     *
     * @param fileName file name
     * @return file suffix without dot
     */
    public static String getSuffixWithOutDot(String fileName) {
        // Same rules as getSuffix without the dot: "a.b.txt" gives "txt", while "a." and "noext"
        // come back unchanged.
        if (!TextUtils.isEmpty(fileName)) {
            int dotIndex = fileName.lastIndexOf('.');
            if (dotIndex > VALID_INDEX && dotIndex < fileName.length() - 1) {
                return fileName.substring(dotIndex + 1);
            }
        }
        return fileName;
    }

    /**
     * Compares the canonical path with a fixed data-directory prefix; if the path cannot be
     * resolved, the file is treated as outside it.
     */
    private static boolean isDePathFile(File fileObj) {
        try {
            String path = fileObj.getCanonicalPath();
            return path.startsWith("/data/user_de/0/");
        } catch (IOException e) {
            LogUtils.e(TAG, "IOException e: " + e.getMessage());
            return false;
        }
    }

    /**
     * True for any existing entry that is not a directory, including an empty file.
     */
    public static boolean isFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists() && !file.isDirectory();
    }

    /**
     * whether the file is a vaild file or not
     *
     * @param filePath file name
     * @return true if valid, false if not
     */
    public static boolean isFileValid(String filePath) {
        // Valid means the file exists, is a regular file and holds at least one byte.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        try {
            File file = new File(filePath);
            return file.exists() && file.isFile() && file.length() > 0;
        } catch (SecurityException e) {
            LogUtils.error(TAG, "file is invalid cause Security Exception");
            return false;
        }
    }

    /**
     * An empty or missing file is rejected before any decoding is tried.
     */
    public static boolean isValidImg(String path) {
        long imgSize = FileUtils.getFileSize(path);
        if (imgSize == 0) {
            return false;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image header is decoded, so no pixel memory is allocated; the width and height
        // are positive only when the header could be parsed.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        return width > 0 && height > 0;
    }

    /**
     * Only the suffix is checked, with no dot required and case-sensitive: "data.zip" and
     * "datazip" both match, "DATA.ZIP" does not.
     */
    public static boolean isZipFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists() && file.getName().endsWith("zip");
    }

    /**
     * Read an asset file of the application as a UTF-8 string.
     *
     * @param fileName asset file name
     * @return file content, the part read so far if reading failed
     */
    public static String loadAsset(String fileName) {
        // Uses the application context from AppHolder, so it needs no context argument.
        Resources resources = AppHolder.getInstance().getContext().getResources();
        StringBuilder builder = new StringBuilder(BUFFER_SIZE);
        try (InputStream inputStream = resources.getAssets().open(fileName);
             InputStreamReader reader = new InputStreamReader(inputStream, Charsets.UTF_8)) {
            char[] buffer = new char[BUFFER_SIZE];
            int len = reader.read(buffer);
            while (len != NO_MORE_DATA) {
                // The reader decodes across chunk boundaries, so multi-byte UTF-8 characters stay
                // intact.
                builder.append(buffer, 0, len);
                len = reader.read(buffer);
            }
        } catch (IOException e) {
            // On failure the text read so far is returned, which is "" if the asset could not be
            // opened.
            LogUtils.error(TAG, "loadAsset: exception");
        }
        return builder.toString();
    }

    /**
     * unzipFile
     *
     * @param zipFile zip file
     * @return unzip filePath map, Key is the decompressed file name, value is uncompressed file path
     */
    public static Map<String, String> unZipFile(@NonNull String zipFile) {
        // Entries are extracted next to the archive, into its parent directory. Null is returned
        // for an empty path or when the file cannot be opened, while the stream overload returns
        // an empty map for its own failures.
        if (TextUtils.isEmpty(zipFile)) {
            return null;
        }
        final File file = new File(zipFile);
        try (FileInputStream inputStream = new FileInputStream(file)) {
            return unZipFile(inputStream, file.getParent());
        } catch (FileNotFoundException ex) {
            LogUtils.error(TAG, "unZipFile: file unzip failed");
        } catch (IOException ix) {
            LogUtils.error(TAG, "unZipFile: file unzip error");
        }
        return null;
    }

    /**
     * Same as the one-argument overload, but entries are extracted into the given directory.
     */
    public static Map<String, String> unZipFile(@NonNull String zipFile, @NonNull String dstFolder) {
        if (TextUtils.isEmpty(zipFile) || TextUtils.isEmpty(dstFolder)) {
            return null;
        }
        final File file = new File(zipFile);
        try (FileInputStream inputStream = new FileInputStream(file)) {
            return unZipFile(inputStream, dstFolder);
        } catch (FileNotFoundException ex) {
            LogUtils.error(TAG, "unZipFile: file unzip failed");
        } catch (IOException ix) {
            LogUtils.error(TAG, "unZipFile: file unzip error");
        }
        return null;
    }

    /**
     * save uri to local file
     *
     * @param context         context
     * @param uriString       uri
     * @param destinationPath file saving path
     * @return local file path, "" if failed
     */
    public static String saveUriToLocalFile(Context context, String uriString, String destinationPath) {
        // Every failure, including bad arguments, gives "" instead of a path.
        if (context == null || TextUtils.isEmpty(uriString) || TextUtils.isEmpty(destinationPath)) {
            LogUtils.error(TAG, "saveUriToLocalFile param error, " + "uri is empty " + TextUtils.isEmpty(uriString));
            return "";
        }
        try {
            // get() blocks the calling thread until Glide has downloaded or cached the resource,
            // then returns the local file that holds it.
            File localFile = Glide.with(context).downloadOnly().load(uriString).submit().get();
            // The cached file is copied to the destination; on success the destination path passed
            // in is returned.
            if (localFile != null && FileUtils.copyFile(localFile, new File(destinationPath))) {
                return destinationPath;
            } else {
                LogUtils.error(TAG, "saveUriToLocalFile failed.");
                return "";
            }
        } catch (ExecutionException e) {
            LogUtils.error(TAG, "saveUriToLocalFile ExecutionException.");
            return "";
        } catch (InterruptedException e) {
            LogUtils.error(TAG, "saveUriToLocalFile InterruptedException.");
            return "";
        }
    }


    /**
     * Streams the current entry into the file and returns the running byte total across all
     * entries. Writing stops as soon as the total reaches TOO_BIG, so an entry may be cut short;
     * the caller detects this with the check after the call.
     */
    private static int writeFile(byte[] buf, int totalCount, ZipInputStream zipInputStream, File outputFile)
            throws IOException {
        try (FileOutputStream out = new FileOutputStream(outputFile)) {
            int ret = zipInputStream.read(buf);
            while (totalCount < TOO_BIG && ret != INVALID_RESULT) {
                out.write(buf, 0, ret);
                totalCount += ret;
                ret = zipInputStream.read(buf);
            }
            out.flush();
        }
        return totalCount;
    }

    /**
     * Returns a map from each entry name as stored in the archive to the canonical path of the
     * extracted file; directory entries are created but not recorded. Any error stops extraction
     * and returns the entries written so far.
     */
    public static Map<String, String> unZipFile(InputStream inputStream, String destDir) {
        if (inputStream == null || TextUtils.isEmpty(destDir)) {
            return new HashMap<>();
        }
        int zipFileNumbers = 0;
        byte[] buf = new byte[1024];
        Map<String, String> result = new HashMap<>();
        try (ZipInputStream zipInputStream = new ZipInputStream(inputStream)) {
            ZipEntry zipEntry = zipInputStream.getNextEntry();
            int totalCount = 0;
            while (zipEntry != null) {
                String originName = zipEntry.getName();
                // Turns the entry name into a canonical path under destDir. A name that resolves
                // outside it throws, which ends the whole extraction in the catch below.
                String entryName = sanitizeFileName(originName, destDir);
                if (TextUtils.isEmpty(entryName)) {
                    zipEntry = zipInputStream.getNextEntry();
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    // Directory entries are only created; a failure is logged and extraction
                    // continues.
                    if (!new File(entryName).mkdirs()) {
                        LogUtils.warn(TAG, "unZipFile: mkdirs fail");
                    }
                } else {
                    // An entry whose file can be neither found nor created is skipped without
                    // reading its data.
                    File outputFile = getFile(entryName);
                    if (outputFile == null) {
                        zipEntry = zipInputStream.getNextEntry();
                        continue;
                    }
                    totalCount = writeFile(buf, totalCount, zipInputStream, outputFile);
                    zipInputStream.closeEntry();
                    zipFileNumbers++;
                    // Checked after the entry is written, so the 1025th file, or the entry that
                    // crosses the byte limit, stays on disk but is not added to the map.
                    if (zipFileNumbers > TOO_MANY || totalCount > TOO_BIG) {
                        throw new IllegalStateException("Too many files, Or zipFile is too big.");
                    }
                    result.put(originName, outputFile.getCanonicalPath());
                }
                zipEntry = zipInputStream.getNextEntry();
            }
        } catch (IOException | IllegalStateException ex) {
            LogUtils.error(TAG, "unZipFile: error");
        }
        return result;
    }

    /**
     * Resolves the entry against the target directory and returns the canonical absolute path.
     * Example: with target "/d", entry "x/y" gives "/d/x/y", while "../e" resolves to "/e" and
     * throws.
     */
    private static String sanitizeFileName(String entryName, String intentDir) throws IOException {
        if (TextUtils.isEmpty(entryName) || TextUtils.isEmpty(intentDir)) {
            return "";
        }
        File f = new File(intentDir, entryName);
        String canonicalPath = f.getCanonicalPath();
        String iCanonicalPath = new File(intentDir).getCanonicalPath();
        // the entry must be the target directory itself or lie inside it, not in a sibling sharing its prefix
        if (canonicalPath.equals(iCanonicalPath) || canonicalPath.startsWith(iCanonicalPath + File.separator)) {
            return canonicalPath;
        }
        throw new IllegalStateException("File is outside extraction target directory.");
    }

    /**
     * set file symbol
     *
     * @param context   context
     * @param file      file
     * @param symbol    symbol name
     * @param protectFlag Flags for controlling file protection.
     */
    public static void setSecurityLabel(Context context, File file, String symbol, int protectFlag) {
        // Files under the fixed data prefix get the S1 level, whatever symbol the caller passed.
        try {
            if (isDePathFile(file)) {
                LogUtils.i(TAG, "file Path is DE, set level to S1");
                symbol = LABEL_VALUE_S1;
            }
            // A device-protected context is switched to a credential-protected one before the
            // label is set.
            if (context.isDeviceProtectedStorage()) {
                context = getCredentialEncryptedContext(context);
                String path = context.getDataDir().getPath();
                LogUtils.i(TAG, "CE context Path:" + path);
            }

            // The policy manager class is loaded by name, so on devices without it the call only
            // logs ClassNotFoundException.
            Class<?> clazz = Class.forName("com.huawei.fileprotect.HwSfpPolicyManager");
            Method m2 = clazz.getMethod("setLabel", new Class[]{Context.class, String.class,
                String.class, String.class, int.class});

            Method m1 = clazz.getMethod("getDefault");
            // getDefault is static, so the receiver given to invoke is ignored and the shared
            // instance is returned.
            Object hwSfpPolicyManager = m1.invoke(clazz);

            // setLabel gets the context, the file path, the label name, the level and the
            // protection flag; its int result is only logged and never returned to the caller.
            int result = (Integer) m2.invoke(hwSfpPolicyManager,
                context, file.getPath(), LABEL_NAME_SECURITY_LEVEL, symbol, protectFlag);
            LogUtils.i(TAG, "set label result:" + result);
            if (result == ERROR_CODE_OK) {
                LogUtils.i(TAG, "set security level successfully.");
            } else if (result == ERROR_CODE_LABEL_HAS_BEEN_SET) {
                LogUtils.i(TAG, "security level has already been set.");
            } else {
                LogUtils.i(TAG, "set security level fail.");
            }
        } catch (ClassNotFoundException e) {
            LogUtils.e(TAG, "ClassNotFoundException e: " + e.getMessage());
        } catch (NoSuchMethodException e) {
            LogUtils.e(TAG, "NoSuchMethodException e: " + e.getMessage());
        } catch (SecurityException e) {
            LogUtils.e(TAG, "SecurityException e: " + e.getMessage());
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            LogUtils.e(TAG, "Exception e: " + e.getMessage());
        } finally {
            LogUtils.i(TAG, "setDirectorySecurityLevel SECE end!");
        }
    }
}
