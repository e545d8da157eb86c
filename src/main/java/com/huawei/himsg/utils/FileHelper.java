/*
 * Turns Android uris into local file paths, reads file names, sizes and video lengths, and copies
 * content between uris, local files and user-picked folders. getFilePathFromUri is the main entry:
 * it sorts a uri by scheme and authority, resolves document-provider and media-store uris through
 * parseNativeProviderUri, getMediaFilePath and getColumn, and when no path comes out falls back to
 * getFilePathBySaveLocal, which copies the content into the account's cache directory with
 * saveFileToLocal. getFileInfoFromUri, getFilePath and getFilePathBySaveLocal pass one
 * FileInfoFromUri record between them and fill it step by step with name, size, copied path and
 * file uri. The nested MimeType class maps file-name suffixes to type codes and type codes to
 * drawable icons. FileHelper's own methods are static and keep no state between calls.
 */
package com.huawei.himsg.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.MathUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.engine.mts.HwMtsManager;
import com.huawei.himsg.R;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.meetime.vendor.constant.Constants;
import com.huawei.utils.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;

/**
 * FileHelper
 *
 */
public class FileHelper {
    /**
     * Maximum file size
     */
    public static final int FILE_SIZE_MAX_LIMIT = 100; // 100M
    /**
     * one K = one thousand bytes
     */
    public static final double FILE_SIZE_1K = 1000.0;
    /**
     * one M = one thousand K
     */
    public static final double FILE_SIZE_1M = FILE_SIZE_1K * FILE_SIZE_1K;
    /**
     * one G = one thousand M
     */
    public static final double FILE_SIZE_1G = FILE_SIZE_1M * FILE_SIZE_1K;

    /**
     * Maximum video playback time
     */
    public static final long MAX_DURATION = 300000L; //5min
    public static final int PROGRESS_COMPLETED = 100;
    public static final String FILE_EXTENSION_AMR = ".amr";
    public static final String FILE_EXTENSION_IMAGE = ".jpg";
    public static final String FILE_EXTENSION_OPUS = ".opus";
    public static final String FILE_EXTENSION_PCM = ".pcm";
    /**
     * Log tag for every message here; getTag hands the same value to the nested MimeType class so
     * its logs share it.
     */
    private static final String TAG = FileHelper.class.getSimpleName();
    /**
     * Buffer size in bytes for the copy loop in saveFile, and the lower bound of the buffer in
     * saveFileToLocal.
     */
    private static final int SAVE_FILE_BUFFER_SIZE = 8192;
    private static final String FILE_CONTENT_URI = "content://media/external/file";
    private static final String VIDEO = "video";
    private static final String HIDISK_URI_HEADER = "/root";
    /**
     * Compared case-insensitively; uris with this authority are read through the DATA column in
     * getFilePathFromUri and the DURATION column in getVideoDuration.
     */
    private static final String URI_AUTHORITY_MEDIA = "media";
    private static final String URI_AUTHORITY_APP = "com.huawei.internal.app.fileprovider";
    private static final String URI_AUTHORITY_NATIVE_MEDIA =
            "com.android.providers.media.documents";
    private static final String URI_AUTHORITY_NATIVE_DOWNLOAD =
            "com.android.providers.downloads.documents";
    /**
     * Documents from this authority resolve to a path under the external storage root, and only
     * for the primary volume.
     */
    private static final String URI_AUTHORITY_NATIVE_EXTERNAL_STORAGE =
            "com.android.externalstorage.documents";
    private static final String URI_SCHEMA_CONTENT = "content";
    private static final String URI_SCHEMA_FILE = "file";
    private static final String IMAGE = "image";
    private static final String AUDIO = "audio";
    private static final String PRIMARY = "primary";
    /**
     * Separator between the type prefix and the id inside a document id, as in "image:35" or
     * "msf:17".
     */
    private static final String COLON = ":";
    private static final String MEDIA_DIRECTORY = "media";
    private static final String CACHE_FILE_DIRECTORY = "cache";
    /**
     * Download-provider id prefix that getVideoDuration treats as a video row id in MediaStore.
     */
    private static final String MSF = "msf";
    /**
     * Download-provider id prefix whose second segment parseNativeProviderUri returns directly as
     * the path.
     */
    private static final String RAW = "raw";
    /**
     * getFilePathFromUri takes the path of such uris minus its first five characters.
     */
    private static final String URI_AUTHORITY_HIDISK = Constants.URI_AUTHORITY_HIDISK;
    private static final String URI_AUTHORITY_FILEMANAGER =
            "com.huawei.filemanager.share.fileprovider";
    private static final String FILEMANAGER_URI_HEADER = "/root";
    private static final String FILEMANAGER_URI_APP = "/share";
    /**
     * DOT and the two parentheses build the "name(n).ext" candidates in constructDestFile.
     */
    private static final String DOT = ".";
    private static final String RIGHT_PARENTHESIS = ")";
    private static final String LEFT_PARENTHESIS = "(";

    /**
     * No instances: every helper is static.
     */
    private FileHelper() {
    }

    /**
     * Determines whether the message is a p2p file message
     *
     * @param messageType messageType
     * @return a true if the message is a p2p file message
     */
    public static boolean isP2pFileMessage(int messageType) {
        // True for exactly the two type codes 26 and 25; every other value gives false.
        return messageType == 26
                || messageType == 25;
    }

    /**
     * get local file path from the uri
     *
     * @param uri     uri
     * @param context context
     * @return local file path
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        // Returns "" rather than null on every failure path, so callers can test the result with
        // TextUtils.isEmpty.
        if (uri == null || context == null) {
            LogUtils.info(TAG, "getFilePathFromUri, null uri");
            return "";
        }
        String filePath = "";
        String schema = uri.getScheme();
        String authority = uri.getAuthority();
        String rawPath = uri.getPath();
        // A uri without a scheme or path cannot be classified, so it yields "" before any provider
        // is asked.
        if (schema == null || rawPath == null) {
            LogUtils.info(TAG, "getFilePathFromUri, unknown uri");
            return"";
        }
        // Document-provider uris are recognized by DocumentsContract.isDocumentUri before any
        // authority test, so they always go through parseNativeProviderUri.
        if (URI_SCHEMA_CONTENT.equalsIgnoreCase(schema)) {
            if (isFromNativeProvider(context, uri)) {
                filePath = parseNativeProviderUri(context, uri);
            } else if (URI_AUTHORITY_MEDIA.equalsIgnoreCase(authority)) {
                // A media-store uri already names its row, so no selection is passed and getColumn
                // reads the DATA column of the first row returned.
                filePath = getColumn(context, uri, null, null);
            } else if (URI_AUTHORITY_HIDISK.equalsIgnoreCase(authority)) {
                // Drops the first five characters: "/root/storage/emulated/0/a.txt" becomes
                // "/storage/emulated/0/a.txt"; a path of five characters or fewer leaves filePath
                // empty and triggers the copy below.
                if (rawPath.length() > 5) {
                    filePath = rawPath.substring(5);
                }
            } else if (URI_AUTHORITY_FILEMANAGER.equalsIgnoreCase(authority)) {
                if (rawPath.length() > 5) {
                    filePath = rawPath.substring(5);
                }
            } else if (URI_AUTHORITY_APP.equalsIgnoreCase(authority)) {
                // Drops the first six characters: "/share/a.jpg" becomes "/a.jpg"; shorter paths
                // leave filePath empty.
                if (rawPath.length() > 6) {
                    filePath = rawPath.substring(6);
                }
            } else {
                // Other providers leave filePath empty, so the content is reached only through the
                // local copy below.
                LogUtils.error(TAG, "getFilePathFromUri third-party provider");
            }
            // Every content uri that ends with no path, whether from an unknown provider or an
            // empty query result, is copied into the cache directory and that copy's path is
            // returned.
            if (TextUtils.isEmpty(filePath)) {
                LogUtils.info(TAG, "try save local");
                filePath = getFilePathBySaveLocal(context, uri);
            }
        } else if (URI_SCHEMA_FILE.equalsIgnoreCase(schema)) {
            // A file uri's path is returned as is, without checking that the file exists.
            filePath = rawPath;
        } else {
            // Any scheme other than content or file returns "".
            LogUtils.error(TAG, "getFilePathFromUri unsupported path");
        }
        return filePath;
    }

    /**
     * get video duration of a local file
     *
     * @param path local file path
     * @return duration in milliseconds, 0 on failure
     */
    public static long getVideoDuration(String path) {
        // prepare() is synchronous, so the call blocks the caller's thread while the file is
        // opened to learn its length.
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            // The return inside try still runs finally, so the player is released on success and
            // on every caught failure.
            return mediaPlayer.getDuration();
        } catch (IOException | IllegalArgumentException | SecurityException
                | IllegalStateException e) {
            LogUtils.error(TAG, "handleFileResultWithMediaType IO Error.");
        } catch (Exception e) {
            LogUtils.error(TAG, "handleFileResultWithMediaType Error.");
        } finally {
            mediaPlayer.release();
        }
        // 0 stands both for a failure and for a file the player reports as zero-length.
        return 0L;
    }

    /**
     * get video duration of the uri
     *
     * @param context context
     * @param uri     媒体文件URI
     * @return duration in milliseconds, 0 on failure
     */
    public static long getVideoDuration(Context context, Uri uri) {
        if (context == null || uri == null) {
            LogUtils.warn(TAG, "getVideoDuration uri is null.");
            return 0L;
        }
        String schema = uri.getScheme();
        String authority = uri.getAuthority();
        if (schema == null) {
            LogUtils.warn(TAG, "getVideoDuration invalid uri.");
            return 0L;
        }
        // Native document ids look like "video:42"; media documents of type video and download
        // documents with prefix msf look up the DURATION of MediaStore video row 42.
        if (URI_SCHEMA_CONTENT.equalsIgnoreCase(schema)) {
            if (isFromNativeProvider(context, uri)) {
                LogUtils.info(TAG, "getVideoDuration Native provider.");
                String documentId = DocumentsContract.getDocumentId(uri);
                if (TextUtils.isEmpty(documentId)) {
                    return 0L;
                }
                String[] split = documentId.split(COLON);
                // A native id without a colon returns 0 at once, without the MediaPlayer fallback;
                // ids of other types fall through to the checks below.
                if (split.length <= 1) {
                    return 0L;
                }
                String type = split[0];
                if (URI_AUTHORITY_NATIVE_MEDIA.equals(authority)) {
                    LogUtils.info(TAG, "media documents.");
                    if (VIDEO.equals(type)) {
                        return queryDurationByVideoUri(context, split[1]);
                    }
                }
                if (URI_AUTHORITY_NATIVE_DOWNLOAD.equals(authority)) {
                    LogUtils.info(TAG, "download documents.");
                    if (MSF.equals(type)) {
                        return queryDurationByVideoUri(context, split[1]);
                    }
                }

            }
            // Media-store uris read DURATION straight from the row the uri names; 0 if the column
            // or row is missing.
            if (URI_AUTHORITY_MEDIA.equalsIgnoreCase(authority)) {
                return getLongColumn(context, uri, MediaStore.Video.Media.DURATION, null, null);
            }
        }
        // Fallback for file uris, other providers and native ids that matched no case: MediaPlayer
        // opens the uri through the context, which works for content uris too.
        return getVideoDurationByMediaPlayer(context, uri);
    }

    /**
     * 是否超过最大文件限制，如果duration 大于0，则文件超过5分钟，同时超过100M，认为文件过大。
     * 如果duration 不大于0，文件超过100M,则认为文件过大。
     *
     * @param fileLength 文件大小
     * @param duration   视频时长
     * @param isVideo    isVideo
     * @return 是否超过最大文件限制
     */
    public static boolean isFileTooBig(long fileLength, long duration, boolean isVideo) {
        // Converts bytes to decimal megabytes: 150,000,000 bytes gives 150.0.
        double size = (double) fileLength / FILE_SIZE_1M;
        // A video with a known duration is too big only when both limits are passed: 150 MB
        // lasting 240000 ms gives false, 150 MB lasting 360000 ms gives true.
        if (isVideo && duration > 0L) {
            return size > FILE_SIZE_MAX_LIMIT && duration > MAX_DURATION;
        }
        // Size alone decides otherwise: exactly 100,000,000 bytes gives 100.0, which is not above
        // the limit, so false.
        return size > FILE_SIZE_MAX_LIMIT;
    }

    /**
     * Lets the nested MimeType class log under the same tag.
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * Returns "<external files dir>/<account id>/media", creating the last folder when missing, or
     * "" on failure.
     */
    public static String getMediaDirectory(Context context) {
        return getInternalDirectory(context, MEDIA_DIRECTORY);
    }

    /**
     * Same layout with a "cache" folder; getFilePath copies uri content here.
     */
    public static String getCachedDirectory(Context context) {
        return getInternalDirectory(context, CACHE_FILE_DIRECTORY);
    }

    /**
     * Copies a local file into a folder the user picked (a document tree or a file folder uri).
     *
     * @param context context
     * @param srcFilePath local file to copy
     * @param folderUri picked folder
     * @param fileName name of the copy
     * @return name the copy got, empty on failure
     */
    public static Optional<String> saveFile(Context context, String srcFilePath, Uri folderUri, String fileName) {
        // All four inputs are required; any missing one gives an empty result without touching
        // storage.
        if (context == null || TextUtils.isEmpty(srcFilePath) || folderUri == null || TextUtils.isEmpty(fileName)) {
            return Optional.empty();
        }
        File srcFile = new File(srcFilePath);
        // isFile() is false for both a missing path and a directory, so neither is copied.
        if (!srcFile.isFile()) {
            LogUtils.warn(TAG, "saveFile: source file not found.");
            return Optional.empty();
        }
        String savedName = fileName;
        try (InputStream in = new FileInputStream(srcFile)) {
            OutputStream out;
            // A file-scheme folder is written to directly; FileOutputStream replaces an existing
            // file of the same name.
            if ("file".equals(folderUri.getScheme())) {
                out = new FileOutputStream(new File(folderUri.getPath(), fileName));
            } else {
                // A tree uri from a folder picker names a tree, not a document;
                // buildDocumentUriUsingTree with the tree's own document id gives the folder
                // document that createDocument needs as parent, while a plain document uri is used
                // unchanged.
                Uri parentUri = DocumentsContract.isTreeUri(folderUri)
                        ? DocumentsContract.buildDocumentUriUsingTree(folderUri,
                        DocumentsContract.getTreeDocumentId(folderUri))
                        : folderUri;
                // Uri.encode escapes characters such as spaces that getFileExtensionFromUrl does
                // not accept, so "my photo.jpg" still yields "jpg" and its mime type.
                String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.encode(fileName));
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                Uri destUri = DocumentsContract.createDocument(context.getContentResolver(), parentUri,
                        mimeType == null ? "application/octet-stream" : mimeType, fileName);
                if (destUri == null) {
                    LogUtils.warn(TAG, "saveFile: document not created.");
                    return Optional.empty();
                }
                // The provider may store the document under another display name than requested,
                // so the name is read back and the requested one is kept only when the query gives
                // nothing.
                savedName = queryDisplayName(context, destUri).orElse(fileName);
                out = context.getContentResolver().openOutputStream(destUri);
            }
            // openOutputStream can return null; the outer try still closes the input stream.
            if (out == null) {
                return Optional.empty();
            }
            // The inner try closes the output stream and the outer one the input stream, on
            // success and on failure alike.
            try (OutputStream output = out) {
                byte[] buffer = new byte[SAVE_FILE_BUFFER_SIZE];
                int length;
                // Copies until read returns -1; read never returns 0 here because the buffer is
                // not empty.
                while ((length = in.read(buffer)) > 0) {
                    output.write(buffer, 0, length);
                }
            }
        } catch (IOException | SecurityException | IllegalArgumentException exception) {
            LogUtils.error(TAG, "saveFile: copy failed.");
            return Optional.empty();
        }
        // Returns the name the copy actually got, which may differ from fileName for document
        // providers.
        return Optional.of(savedName);
    }

    /**
     * Only DISPLAY_NAME is projected, so it is column 0; a null cursor, no rows or a null value
     * all give an empty result.
     */
    private static Optional<String> queryDisplayName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return Optional.ofNullable(cursor.getString(0));
            }
        } catch (SQLException | IllegalArgumentException | SecurityException exception) {
            LogUtils.warn(TAG, "queryDisplayName failed.");
        }
        return Optional.empty();
    }

    /**
     * Comparing thread ids detects the main thread; there the copy runs on ThreadExecutor and this
     * method returns before it finishes, elsewhere it runs synchronously. The path saveFileToLocal
     * returns is dropped in both cases.
     */
    public static void saveFileToLocalFromUri(Context context, String destFilePath, Uri uri) {
        File destFile = new File(destFilePath);
        if (Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId()) {
            ThreadExecutor.getInstance().execute(() -> {
                saveFileToLocal(context, destFile, uri);
            });
        } else {
            saveFileToLocal(context, destFile, uri);
        }
    }

    /**
     * Two checks, either of which returns false: CommonUtils.isValidLocalPath on the string, then
     * opening a FileInputStream, which fails for missing or unreadable files and for directories.
     * The stream is closed at once, only its opening matters.
     */
    public static boolean isVaildPath(String path) {
        if (!CommonUtils.isValidLocalPath(path)) {
            LogUtils.info(TAG, "This file is need transfer");
            return false;
        }
        File file = new File(path);
        FileInputStream fileInput;
        try {
            fileInput = new FileInputStream(file);
            fileInput.close();
        } catch (FileNotFoundException e) {
            LogUtils.info(TAG, "FileNotFoundException This file is need transfer");
            return false;
        } catch (IOException e) {
            LogUtils.info(TAG, "IOException This file is need transfer");
            return false;
        }
        return true;
    }

    /**
     * Same approach as getVideoDuration(String), but setDataSource(context, uri) lets the player
     * open content uris through the resolver.
     */
    private static long getVideoDurationByMediaPlayer(Context context, Uri uri) {
        LogUtils.info(TAG, "getVideoDurationByMediaPlayer.");
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.prepare();
            return mediaPlayer.getDuration();
        } catch (IOException | IllegalArgumentException | SecurityException
                | IllegalStateException e) {
            LogUtils.error(TAG, "getVideoDurationByMediaPlayer prepare failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "getVideoDurationByMediaPlayer failed.");
        } finally {
            mediaPlayer.release();
        }
        return 0L;
    }

    /**
     * True only for uris served by a registered documents provider, which carry ids such as
     * "image:35".
     */
    private static boolean isFromNativeProvider(Context context, Uri uri) {
        return DocumentsContract.isDocumentUri(context, uri);
    }

    /**
     * A document id "image:35" selects MediaStore's external images table with "_id=?" bound to
     * "35" and returns its DATA column; ids of other types, or without a colon, give "".
     */
    private static String getMediaFilePath(Context context, Uri uri) {
        LogUtils.info(TAG, "getMediaFilePath");
        String documentId = DocumentsContract.getDocumentId(uri);
        if (TextUtils.isEmpty(documentId)) {
            return "";
        }
        String[] split = documentId.split(COLON);
        if (split.length <= 1) {
            return "";
        }
        String fileType = split[0];
        LogUtils.info(TAG, "getFilePathFromUri = " + fileType);
        Uri uriFile = null;
        if (IMAGE.equals(fileType)) {
            uriFile = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (AUDIO.equals(fileType)) {
            uriFile = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        } else if (VIDEO.equals(fileType)) {
            uriFile = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            LogUtils.info(TAG, "This file is not image,audio and video");
        }
        if (uriFile == null) {
            return "";
        }
        return getColumn(context, uriFile, "_id=?", new String[]{split[1]});
    }

    @NonNull
    public static String getAudioSavePath() {
        // External storage root plus AUDIO_SAVA_RELATIVE_PATH; mkdirs creates missing parents, and
        // its result is only logged, so the path comes back even when creation failed.
        String realSavePath = Environment.getExternalStorageDirectory().getPath()
                + File.separator + AUDIO_SAVA_RELATIVE_PATH;
        File saveFile = new File(realSavePath);
        if (!saveFile.exists()) {
            boolean result = saveFile.mkdirs();
            LogUtils.info(TAG, "mkdir audio path: result: " + result);
        }
        return realSavePath;
    }

    @NonNull
    public static String getDocumentSavePath() {
        // Same as getAudioSavePath with DOCUMENTS_SAVE_RELATIVE_PATH.
        String realSavePath = Environment.getExternalStorageDirectory().getPath()
                + File.separator + DOCUMENTS_SAVE_RELATIVE_PATH;
        File saveFile = new File(realSavePath);
        if (!saveFile.exists()) {
            boolean result = saveFile.mkdirs();
            LogUtils.info(TAG, "mkdir document path: result: " + result);
        }
        return realSavePath;
    }

    /**
     * Plain concatenation, for example PATH_TYPE_RECORD, then the 19-character timestamp from
     * getTime, then FILE_EXTENSION_AMR.
     */
    private static String createRecordName(String fileName, String suffix) {
        return fileName + getTime() + suffix;
    }

    /**
     * Accepts a uri only when its path, after NFKC normalization, does not contain the app data
     * path from FileUtil.getAppPath; NFKC folds compatibility forms such as full-width letters
     * into plain ones before the comparison. A null context or an empty app path gives false.
     */
    private static Boolean isUriValid(Context context, Uri uri) {
        if (context == null) {
            return Boolean.FALSE;
        }
        String appDataPath = FileUtil.getAppPath(context);
        if (TextUtils.isEmpty(appDataPath)) {
            LogUtils.warn(TAG, "isUriValid: get app data path failed.");
            return Boolean.FALSE;
        }
        String path = Normalizer.normalize(uri.getPath(), Normalizer.Form.NFKC);
        if (TextUtils.isEmpty(path)) {
            return Boolean.FALSE;
        }
        return !path.contains(appDataPath);
    }

    /**
     * query name and size of the file behind the uri
     *
     * @param context context
     * @param uri     uri
     * @return file information, empty when the query fails
     */
    public static FileInfoFromUri getFileInfoFromUri(Context context, Uri uri) {
        // Starts with a null name and size 0, and is returned unchanged on null input or any
        // caught failure.
        FileInfoFromUri info = new FileInfoFromUri();
        if (context == null || uri == null) {
            return info;
        }
        // A null projection asks for all columns; name and size are then found by the
        // "_display_name" and "_size" column names.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            // A null cursor sends the uri to getFileInfoFromFileUri, which only fills values for
            // file-scheme uris.
            if (cursor == null) {
                return getFileInfoFromFileUri(uri);
            }
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex("_display_name");
                int sizeIndex = cursor.getColumnIndex("_size");
                FileInfoFromUri.writeName(info, CursorHelperKt.getStringSafely(cursor, nameIndex, ""));
                FileInfoFromUri.writeSize(info, CursorHelperKt.getLongSafely(cursor, sizeIndex, 0L));
                if (FileInfoFromUri.readSize(info) == 0L) {
                    // size unknown from the provider: copy to local cache and measure
                    String filePath = getFilePath(context, uri, info);
                    // Measures the cache copy; a size of 0 (failed or empty copy) leaves size 0
                    // and records no path, so only a usable copy is offered to
                    // getFilePathBySaveLocal for reuse.
                    long fileSize = FileUtils.getFileSize(filePath);
                    if (fileSize != 0L) {
                        FileInfoFromUri.writeSize(info, fileSize);
                        FileInfoFromUri.writeFilePath(info, filePath);
                    }
                }
                LogUtils.info(TAG, "getFileInfoFromUri, file size = " + FileInfoFromUri.readSize(info));
            }
        } catch (SQLException | SecurityException | IllegalArgumentException | IllegalStateException e) {
            LogUtils.error(TAG, "query file into occurs sql exception.");
        } catch (Exception e) {
            LogUtils.error(TAG, "query file into occurs exception.");
        }
        return info;
    }

    /**
     * For a file-scheme uri with a path, name and size come from the file on disk; any other uri
     * gives an empty record.
     */
    private static FileInfoFromUri getFileInfoFromFileUri(Uri uri) {
        FileInfoFromUri info = new FileInfoFromUri();
        String schema = uri.getScheme();
        String path = uri.getPath();
        if (!TextUtils.isEmpty(schema) && schema.equalsIgnoreCase(URI_SCHEMA_FILE)
                && !TextUtils.isEmpty(path)) {
            String fileName = FileUtils.getFileName(path);
            String name = fileName == null ? "" : fileName;
            long fileSize = FileUtils.getFileSize(path);
            info.setName(name);
            info.setSize(fileSize);
        }
        return info;
    }

    /**
     * Each step returns "" on failure: a name is required, isUriValid must pass, the cache
     * directory must exist, and the sanitized target path must pass FileUtil.isValidFilePath
     * before saveFileToLocal copies into it. A cache file with the same name is overwritten.
     */
    private static String getFilePath(Context context, Uri uri, FileInfoFromUri info) {
        String fileName = FileInfoFromUri.readName(info);
        if (TextUtils.isEmpty(fileName)) {
            LogUtils.info(TAG, "getFilePathBySaveLocal, null file");
            return "";
        }
        if (!isUriValid(context, uri)) {
            LogUtils.info(TAG, "getFilePathBySaveLocal, unavailable uri");
            return "";
        }
        String inputDirectory = getCachedDirectory(context);
        if (TextUtils.isEmpty(inputDirectory)) {
            LogUtils.info(TAG, "getFilePathBySaveLocal, make sub dir failed");
            return "";
        }
        // parseName keeps a provider-supplied name from adding path separators: "../a.txt" becomes
        // ".._a.txt" inside the cache directory.
        File oldPath = new File(inputDirectory, parseName(fileName));
        if (!FileUtil.isValidFilePath(oldPath.getPath())) {
            LogUtils.info(TAG, "getFilePathBySaveLocal, file path is unavailable");
            return "";
        }
        String filePath = saveFileToLocal(context, oldPath, uri);
        if (!TextUtils.isEmpty(filePath)) {
            info.setName(fileName);
            if (FileUtils.getFileSize(filePath) != 0) {
                // The copy's file uri is recorded only when the copy holds data, so an empty copy
                // leaves getUri null.
                info.setUri(oldPath.toURI().toString());
            }
        }
        return filePath;
    }

    /**
     * getFileInfoFromUri may already have copied the content when the provider reported size 0;
     * that copy's path is then reused instead of copying again.
     */
    private static String getFilePathBySaveLocal(Context context, Uri uri) {
        FileInfoFromUri info = getFileInfoFromUri(context, uri);
        String fileName = FileInfoFromUri.readName(info);
        // The name "profile.jpg" gets a timestamp prefix, giving each copy its own cache file such
        // as getTime() + "profile.jpg".
        if (TextUtils.equals(fileName, PROFILE_SHARE_TEMP_PICTURE_NAME)) {
            fileName = getTime() + fileName;
            FileInfoFromUri.writeName(info, fileName);
        }
        return !TextUtils.isEmpty(info.getFilePath()) ? info.getFilePath() :
                getFilePath(context, uri, info);
    }

    /**
     * Builds the canonical path of getExternalFilesDir(account id) plus "/" plus name and creates
     * only that last folder with mkdir; a null base directory or any exception gives "".
     */
    private static String getInternalDirectory(Context context, String name) {
        if (context == null) {
            return "";
        }
        File filesDir = context.getExternalFilesDir(
                AccountUtils.getAccountId(context));
        if (filesDir == null) {
            return "";
        }
        try {
            String filePath = filesDir.getCanonicalPath() + File.separator + name;
            File internalDir = new File(filePath);
            if (!internalDir.exists()) {
                if (!internalDir.mkdir()) {
                    return "";
                }
            }
            return filePath;
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Reads the DATA column of the first row only; no row, a null cursor or any exception gives
     * "". getColumnIndexOrThrow raises IllegalArgumentException when the column is absent, which
     * the second catch handles.
     */
    private static String getColumn(Context context, Uri uri,
            String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection,
                selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                return cursor.getString(columnIndex);
            }
        } catch (SQLException e) {
            LogUtils.error(TAG, "get column occurs sql exception.");
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "get column occurs IllegalArgumentException.");
        } catch (Exception e) {
            LogUtils.error(TAG, "get column occurs exception.");
        }
        return "";
    }

    /**
     * Reads one long column from the first row; 0 comes back for no row, a null cursor or any
     * caught exception, so 0 cannot be told apart from a real zero.
     */
    private static long getLongColumn(Context context,
            Uri uri, String column, String selection, String[] selectionArgs) {
        String[] projection = {column};
        try (Cursor cursor = context.getContentResolver().query(uri, projection,
                selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(column);
                return CursorHelperKt.getLongSafely(cursor, columnIndex, 0);
            }
        } catch (SQLException | IllegalArgumentException e) {
            LogUtils.error(TAG, "getLongColumn query failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "getLongColumn failed.");
        }
        return 0;
    }

    /**
     * Looks up MediaStore's external video table with "_id = ?" bound to the id string, for
     * example "42", and returns its DURATION.
     */
    private static long queryDurationByVideoUri(Context context, String idString) {
        LogUtils.info(TAG, "queryDurationByVideoUri.");
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String column = MediaStore.Video.Media.DURATION;
        String selection = MediaStore.Video.Media._ID + " = ?";
        return getLongColumn(context, uri, column, selection, new String[]{idString});
    }

    /**
     * Replaces characters that are not allowed in file names with '_'
     */
    private static String parseName(String name) {
        // null and "" come back unchanged; each run of forbidden characters becomes one
        // underscore, so "a:b??c.txt" becomes "a_b_c.txt".
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        return Pattern.compile("[*|:\\\\<>/?\r\n]+").matcher(name).replaceAll("_");
    }

    /**
     * 处理NativeProvider URI
     */
    private static String parseNativeProviderUri(Context context, Uri uri) {
        String filePath = "";
        String authority = uri.getAuthority();
        String documentId = DocumentsContract.getDocumentId(uri);
        if (authority == null) {
            LogUtils.info(TAG, "authority is null.");
            return filePath;
        }
        switch (authority) {
            case URI_AUTHORITY_NATIVE_DOWNLOAD:
                LogUtils.info(TAG, "download documents");
                try {
                    // Download ids look like "raw:<path>" or "<prefix>:<number>"; raw returns the
                    // second segment as the path, any other prefix appends the number to
                    // FILE_CONTENT_URI and reads DATA. An id without a colon gives "".
                    String[] split = documentId.split(COLON);
                    if (split.length <= 1) {
                        return filePath;
                    }
                    String pathPrefix = split[0];
                    if (pathPrefix.equalsIgnoreCase(RAW)) {
                        return split[1];
                    }
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse(FILE_CONTENT_URI), Long.parseLong(split[1]));
                    filePath = getColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    LogUtils.info(TAG, "documentId is not number");
                }
                break;
            case URI_AUTHORITY_NATIVE_EXTERNAL_STORAGE:
                LogUtils.info(TAG, "external storage documents");
                String[] split = documentId.split(COLON);
                // Only the primary volume is resolved, and only when PermissionManager reports
                // PREVIEW_REQUEST_PERMISSIONS granted: "primary:Download/a.pdf" becomes "<external
                // storage>/Download/a.pdf". Other volumes give "".
                if (split.length > 1 && split[0].equalsIgnoreCase(PRIMARY)) {
                    if (!PermissionManager.getInstance(context)
                            .checkRelationPermission(PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS)) {
                        return filePath;
                    }
                    filePath = Environment.getExternalStorageDirectory() + File.separator
                            + split[1];
                }
                break;
            case URI_AUTHORITY_NATIVE_MEDIA:
                LogUtils.info(TAG, "media");
                filePath = getMediaFilePath(context, uri);
                break;
            // Document authorities other than the three handled give "".
            default:
                break;
        }
        return filePath;
    }

    /**
     * save file to local.
     *
     * @param srcFilePath srcFilePath
     * @param saveType    destination file path
     * @return th result of file save, @see FileSaveResult
     */
    public static FileSaveResult saveFileToLocal(@Nullable String srcFilePath, @Nullable String saveType) {
        // saveType holds the destination path; an empty source or destination fails without any
        // file access.
        if (TextUtils.isEmpty(srcFilePath) || TextUtils.isEmpty(saveType)) {
            LogUtils.warn(TAG, "saveFileToLocal:srcFile is null.");
            return FileSaveResult.SAVE_FILE_FAIL;
        }
        File srcFile = new File(srcFilePath);
        // A missing source gets its own result so callers can tell it from a failed copy.
        if (!srcFile.exists()) {
            LogUtils.info(TAG, "saveFileToLocal:srcFile is not exists.");
            return FileSaveResult.SRC_FILE_NOT_EXIST;
        }
        File destFile = new File(saveType);
        // Success depends only on FileUtils.copyFile's result for the two files.
        if (FileUtils.copyFile(srcFile, destFile)) {
            return FileSaveResult.SAVE_FILE_SUCCESS;
        } else {
            return FileSaveResult.SAVE_FILE_FAIL;
        }
    }

    /**
     * save file to local.
     *
     * @param context  context
     * @param destFile destFile
     * @param uri      uri
     * @return canonical path of the saved file, empty on failure
     */
    public static String saveFileToLocal(Context context, File destFile, Uri uri) {
        // Returns destFile's canonical path, or "" when any step throws.
        String filePath = "";
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // copy content from sources to dest
            inputStream = context.getContentResolver().openInputStream(uri);
            // The destination is created before the input is checked, so a null input stream
            // leaves an empty file whose path is still returned; getFileInfoFromUri and
            // getFilePath check the copy's size for that reason.
            outputStream = new FileOutputStream(destFile);
            if (inputStream != null) {
                // The buffer holds at most 1,000,000 bytes and at least SAVE_FILE_BUFFER_SIZE bytes,
                // so a large source is copied in chunks rather than read into memory at
                // once.
                byte[] bytes = new byte[MathUtils.min(Math.max(inputStream.available(), SAVE_FILE_BUFFER_SIZE), 1000000)];
                int length;
                LogUtils.error(TAG, "[performance]: write stream start");
                while ((length = inputStream.read(bytes)) > 0) {
                    outputStream.write(bytes, 0, length);
                }
                // The label is applied only after every byte has been written.
                FileUtils.setSecurityLabel(context, destFile, "S3", 1);
                LogUtils.error(TAG, "[performance]: write stream end");
            }
            filePath = destFile.getCanonicalPath();
        } catch (IOException | SecurityException exception) {
            LogUtils.error(TAG, "getFilePathBySaveLocal IO error.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "getFilePathBySaveLocal error.");
        } finally {
            // Both streams are closed here whichever way the try ended.
            closeIoStream(inputStream, outputStream);
        }
        return filePath;
    }

    /**
     * close input and output stream
     *
     * @param inputStream  inputStream
     * @param outputStream outputStream
     */
    private static void closeIoStream(InputStream inputStream, OutputStream outputStream) {
        // Each stream is closed in its own try, so a failing input close does not skip the output
        // close.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                LogUtils.error(TAG, "input stream IO error.");
            }
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                LogUtils.error(TAG, "output stream IO error.");
            }
        }
    }

    /**
     * 根据用户路径构造目标文件路径
     *
     * @param destDir     用户拟保存文件夹
     * @param destStrName 拟保存文件名字
     * @return 文件拼接路径
     */
    public static String constructDestFile(String destDir, String destStrName) {
        // A null name gives "" at once.
        if (destStrName == null) {
            LogUtils.warn(TAG, "constructDestFile:fileName is null.");
            return "";
        }
        String destName = destStrName;
        int lastIndexOfDot = destStrName.lastIndexOf(DOT);
        String destPostfix = "";
        // '.'应该在第一位之后(如:example.txt),或者'.'在最后一位(如:example.)时说明文件名没有后缀或者后缀为空
        if (lastIndexOfDot > 0 && lastIndexOfDot < destStrName.length() - 1) {
            destName = destStrName.substring(0, lastIndexOfDot);
            destPostfix = destStrName.substring(lastIndexOfDot);
        }
        // If "a.txt" exists, "a(1).txt", then "a(2).txt" and so on are tried until a free name is
        // found; ".bashrc" or "a." keep the whole name and become ".bashrc(1)" or "a.(1)". The
        // file is not created here.
        int index = 1;
        File registerFile = new File(destDir, destStrName);
        // The index bound stops the loop at Integer.MAX_VALUE; each candidate is checked with
        // exists().
        while (registerFile.exists() && index < Integer.MAX_VALUE) {
            registerFile = new File(destDir,
                    destName + LEFT_PARENTHESIS + index + RIGHT_PARENTHESIS + destPostfix);
            index++;
        }
        try {
            return registerFile.getCanonicalPath();
        } catch (IOException e) {
            LogUtils.error(TAG, "constructDestFile:getCanonicalPath IOException.");
            return "";
        }
    }

    /**
     * get media save path
     *
     * @param fileName file name
     * @param fileType file type: contain the head of file and add type
     * @return MeeTime media save path
     */
    public static String generateFilePath(Context context, String fileName, String fileType) {
        // Context, name and type are all required; any missing one gives "".
        if (context == null || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(fileType)) {
            LogUtils.info(TAG, "generateFilePath: return.");
            return "";
        }
        // A null HwMtsManager instance gives ""; otherwise it builds the path from fileName +
        // timestamp + fileType, with "" as the third argument.
        return Optional.ofNullable(HwMtsManager.getInstance()).map(mtsManager ->
                        mtsManager.generateFilePath(context,
                                createRecordName(fileName, fileType), ""))
                .orElse("");
    }

    /**
     * get time
     *
     * @return name
     */
    private static String getTime() {
        // A new formatter per call keeps SimpleDateFormat, which is not thread-safe, from being
        // shared; two calls within the same millisecond give the same string.
        SimpleDateFormat nameFormat = new SimpleDateFormat(PATTERN_RECORD);
        return nameFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * path type
     */
    public static final String PATH_TYPE_CARD_SCREENSHOT = "cardScreenShot_";
    public static final String PATH_TYPE_CHAT_WALLPAPER = "chat_wallpaper_";
    public static final String PATH_TYPE_QR_CODE_SCREENSHOT = "qrCodeScreenShot_";
    public static final String PATH_TYPE_RECORD = "record_";
    public static final String PATH_TYPE_MAPSCREENSHOT = "mapScreenShot_";
    public static final String PATH_TYPE_ATOMIC_FORM = "atomic_form";
    /**
     * Provider name that getFilePathBySaveLocal prefixes with a timestamp.
     */
    public static final String PROFILE_SHARE_TEMP_PICTURE_NAME = "profile.jpg";
    public static final String MEDIA_SAVE_RELATIVE_PATH =
            Environment.DIRECTORY_PICTURES + File.separator + "Meetime";
    /**
     * Relative to the external storage root; getAudioSavePath creates it on demand.
     */
    public static final String AUDIO_SAVA_RELATIVE_PATH =
            "Meetime" + File.separator + "Media" + File.separator + "Audio";
    /**
     * Relative to the external storage root; getDocumentSavePath creates it on demand.
     */
    public static final String DOCUMENTS_SAVE_RELATIVE_PATH =
            "Meetime" + File.separator + "Media" + File.separator + "Documents";
    /**
     * Date, time and milliseconds joined by underscores, always 19 characters long.
     */
    private static final String PATTERN_RECORD = "yyyyMMdd_HHmmss_SSS";

    /**
     * File-related types, such as media files, document files
     */
    public static class MimeType {
        /**
         * Unknown file suffix
         */
        public static final int FILE_SUFFIX_TYPE_UNKNOWN = 0;
        /**
         * apk file suffix
         */
        public static final int FILE_SUFFIX_TYPE_APPLICATION = 1;
        /**
         * chm file suffix
         */
        public static final int FILE_SUFFIX_TYPE_CHM = 2;
        /**
         * file suffix contain: 7z, zip, rar
         */
        public static final int FILE_SUFFIX_TYPE_COMPRESSION = 3;
        /**
         * file suffix contain: xls, xlsx
         */
        public static final int FILE_SUFFIX_TYPE_EXCEL = 4;
        /**
         * video file suffix
         */
        public static final int FILE_SUFFIX_TYPE_FILM = 5;
        /**
         * html file suffix
         */
        public static final int FILE_SUFFIX_TYPE_HTML = 6;
        /**
         * log file suffix
         */
        public static final int FILE_SUFFIX_TYPE_LOG = 7;
        /**
         * music file suffix
         */
        public static final int FILE_SUFFIX_TYPE_MUSIC = 8;
        /**
         * pdf file suffix
         */
        public static final int FILE_SUFFIX_TYPE_PDF = 9;
        /**
         * picture file suffix
         */
        public static final int FILE_SUFFIX_TYPE_PICTURE = 10;
        /**
         * ppt file suffix contain ppt and pptx
         */
        public static final int FILE_SUFFIX_TYPE_PPT = 11;
        public static final int FILE_SUFFIX_TYPE_TXT = 12;
        /**
         * doc file suffix contain doc and docx
         */
        public static final int FILE_SUFFIX_TYPE_WORD = 13;
        /**
         * xml file suffix
         */
        public static final int FILE_SUFFIX_TYPE_XML = 14;
        public static final int FILE_SUFFIX_TYPE_VCF = 15;
        /**
         * Type code to icon drawable id, filled once in the static block below and read by
         * getFileAvatarResId.
         */
        public static final SparseIntArray AVATAR_MAP;
        /**
         * Lower-case suffix with its leading dot to a type code; unlisted suffixes map to
         * FILE_SUFFIX_TYPE_UNKNOWN through getOrDefault.
         */
        private static final Map<String, Integer> SUFFIX_MAP;

        static {
            // Several suffixes share one code, for example ".7z", ".zip" and ".rar" all map to 3;
            // keys are lower case so the lookup must lower-case first.
            SUFFIX_MAP = new HashMap<>();
            SUFFIX_MAP.put(".apk", FILE_SUFFIX_TYPE_APPLICATION);
            SUFFIX_MAP.put(".chm", FILE_SUFFIX_TYPE_CHM);
            SUFFIX_MAP.put(".html", FILE_SUFFIX_TYPE_HTML);
            SUFFIX_MAP.put(".log", FILE_SUFFIX_TYPE_LOG);
            SUFFIX_MAP.put(".pdf", FILE_SUFFIX_TYPE_PDF);
            SUFFIX_MAP.put(".txt", FILE_SUFFIX_TYPE_TXT);
            SUFFIX_MAP.put(".xml", FILE_SUFFIX_TYPE_XML);
            SUFFIX_MAP.put(".7z", FILE_SUFFIX_TYPE_COMPRESSION);
            SUFFIX_MAP.put(".zip", FILE_SUFFIX_TYPE_COMPRESSION);
            SUFFIX_MAP.put(".rar", FILE_SUFFIX_TYPE_COMPRESSION);
            SUFFIX_MAP.put(".xls", FILE_SUFFIX_TYPE_EXCEL);
            SUFFIX_MAP.put(".xlsx", FILE_SUFFIX_TYPE_EXCEL);
            SUFFIX_MAP.put(".mp4", FILE_SUFFIX_TYPE_FILM);
            SUFFIX_MAP.put(".3gp", FILE_SUFFIX_TYPE_FILM);
            SUFFIX_MAP.put(".flv", FILE_SUFFIX_TYPE_FILM);
            SUFFIX_MAP.put(".mkv", FILE_SUFFIX_TYPE_FILM);
            SUFFIX_MAP.put(".mpe", FILE_SUFFIX_TYPE_FILM);
            SUFFIX_MAP.put(".mpg", FILE_SUFFIX_TYPE_FILM);
            SUFFIX_MAP.put(".mpeg", FILE_SUFFIX_TYPE_FILM);
            SUFFIX_MAP.put(".mpg4", FILE_SUFFIX_TYPE_FILM);
            SUFFIX_MAP.put(".qt", FILE_SUFFIX_TYPE_FILM);
            SUFFIX_MAP.put(".mov", FILE_SUFFIX_TYPE_FILM);
            SUFFIX_MAP.put(".rm", FILE_SUFFIX_TYPE_FILM);
            SUFFIX_MAP.put(".rmvb", FILE_SUFFIX_TYPE_FILM);
            SUFFIX_MAP.put(".avi", FILE_SUFFIX_TYPE_FILM);
            SUFFIX_MAP.put(".wmv", FILE_SUFFIX_TYPE_FILM);
            SUFFIX_MAP.put(".asf", FILE_SUFFIX_TYPE_FILM);
            SUFFIX_MAP.put(".m4u", FILE_SUFFIX_TYPE_FILM);
            SUFFIX_MAP.put(".m4v", FILE_SUFFIX_TYPE_FILM);
            SUFFIX_MAP.put(".ts", FILE_SUFFIX_TYPE_FILM);
            SUFFIX_MAP.put(".mp3", FILE_SUFFIX_TYPE_MUSIC);
            SUFFIX_MAP.put(".m4a", FILE_SUFFIX_TYPE_MUSIC);
            SUFFIX_MAP.put(".cda", FILE_SUFFIX_TYPE_MUSIC);
            SUFFIX_MAP.put(".wav", FILE_SUFFIX_TYPE_MUSIC);
            SUFFIX_MAP.put(".wma", FILE_SUFFIX_TYPE_MUSIC);
            SUFFIX_MAP.put(".ra", FILE_SUFFIX_TYPE_MUSIC);
            SUFFIX_MAP.put(".mid", FILE_SUFFIX_TYPE_MUSIC);
            SUFFIX_MAP.put(".ogg", FILE_SUFFIX_TYPE_MUSIC);
            SUFFIX_MAP.put(".ape", FILE_SUFFIX_TYPE_MUSIC);
            SUFFIX_MAP.put(".amr", FILE_SUFFIX_TYPE_MUSIC);
            SUFFIX_MAP.put(".flac", FILE_SUFFIX_TYPE_MUSIC);
            SUFFIX_MAP.put(".aac", FILE_SUFFIX_TYPE_MUSIC);
            SUFFIX_MAP.put(".au", FILE_SUFFIX_TYPE_MUSIC);
            SUFFIX_MAP.put(".jpg", FILE_SUFFIX_TYPE_PICTURE);
            SUFFIX_MAP.put(".jpeg", FILE_SUFFIX_TYPE_PICTURE);
            SUFFIX_MAP.put(".png", FILE_SUFFIX_TYPE_PICTURE);
            SUFFIX_MAP.put(".gif", FILE_SUFFIX_TYPE_PICTURE);
            SUFFIX_MAP.put(".bmp", FILE_SUFFIX_TYPE_PICTURE);
            SUFFIX_MAP.put(".webp", FILE_SUFFIX_TYPE_PICTURE);
            SUFFIX_MAP.put(".wbmp", FILE_SUFFIX_TYPE_PICTURE);
            SUFFIX_MAP.put(".heic", FILE_SUFFIX_TYPE_PICTURE);
            SUFFIX_MAP.put(".dng", FILE_SUFFIX_TYPE_PICTURE);
            SUFFIX_MAP.put(".ppt", FILE_SUFFIX_TYPE_PPT);
            SUFFIX_MAP.put(".pptx", FILE_SUFFIX_TYPE_PPT);
            SUFFIX_MAP.put(".doc", FILE_SUFFIX_TYPE_WORD);
            SUFFIX_MAP.put(".docx", FILE_SUFFIX_TYPE_WORD);
            SUFFIX_MAP.put(".vcf", FILE_SUFFIX_TYPE_VCF);
        }

        static {
            // One entry for each type code from 0 to 15, appended in ascending key order as
            // SparseIntArray.append expects for adding at the end.
            AVATAR_MAP = new SparseIntArray();
            AVATAR_MAP.append(FILE_SUFFIX_TYPE_UNKNOWN, R.drawable.msg_file_type_unknown);
            AVATAR_MAP.append(FILE_SUFFIX_TYPE_APPLICATION, R.drawable.msg_file_type_application);
            AVATAR_MAP.append(FILE_SUFFIX_TYPE_CHM, R.drawable.msg_file_type_chm);
            AVATAR_MAP.append(FILE_SUFFIX_TYPE_COMPRESSION, R.drawable.msg_file_type_compression_package);
            AVATAR_MAP.append(FILE_SUFFIX_TYPE_EXCEL, R.drawable.msg_file_type_excel);
            AVATAR_MAP.append(FILE_SUFFIX_TYPE_FILM, R.drawable.msg_file_type_film);
            AVATAR_MAP.append(FILE_SUFFIX_TYPE_HTML, R.drawable.msg_file_type_html);
            AVATAR_MAP.append(FILE_SUFFIX_TYPE_LOG, R.drawable.msg_file_type_log);
            AVATAR_MAP.append(FILE_SUFFIX_TYPE_MUSIC, R.drawable.msg_file_type_music);
            AVATAR_MAP.append(FILE_SUFFIX_TYPE_PDF, R.drawable.msg_file_type_pdf);
            AVATAR_MAP.append(FILE_SUFFIX_TYPE_PICTURE, R.drawable.msg_file_type_picture);
            AVATAR_MAP.append(FILE_SUFFIX_TYPE_PPT, R.drawable.msg_file_type_ppt);
            AVATAR_MAP.append(FILE_SUFFIX_TYPE_TXT, R.drawable.msg_file_type_txt);
            AVATAR_MAP.append(FILE_SUFFIX_TYPE_WORD, R.drawable.msg_file_type_word);
            AVATAR_MAP.append(FILE_SUFFIX_TYPE_XML, R.drawable.msg_file_type_xml);
            AVATAR_MAP.append(FILE_SUFFIX_TYPE_VCF, R.drawable.msg_file_type_vcf);
        }

        /**
         * get file type
         *
         * @param fileName file name
         * @return a int value to represent the type of file
         */
        public static int getFileSuffixType(String fileName) {
            if (TextUtils.isEmpty(fileName)) {
                return FILE_SUFFIX_TYPE_UNKNOWN;
            }
            // SUFFIX_MAP keys carry a leading dot, so only a suffix in that form can match; a null
            // suffix counts as unknown.
            String name = FileUtils.getSuffix(fileName);
            if (name == null) {
                return FILE_SUFFIX_TYPE_UNKNOWN;
            }
            LogUtils.info(getTag(), "getFileSuffixType: suffix = " + name);
            // Lower-casing with Locale.ENGLISH makes ".PDF" become ".pdf" and map to 9 whatever
            // the device locale; an unmatched suffix gives 0.
            return SUFFIX_MAP.getOrDefault(name.toLowerCase(Locale.ENGLISH), 0);
        }

        /**
         * get avatar drawable resource id by file
         *
         * @param fileName file name
         * @return a drawable resource id corresponding AVATAR_MAP
         */
        public static int getFileAvatarResId(String fileName) {
            // Any code without an entry falls back to the unknown-file icon.
            return AVATAR_MAP.get(getFileSuffixType(fileName), R.drawable.msg_file_type_unknown);
        }
    }

    /**
     * The result of file save
     */
    public enum FileSaveResult {
        /**
         * SUCCESS when FileUtils.copyFile reports success, FAIL for an empty argument or a failed
         * copy, SRC_FILE_NOT_EXIST when the source file is missing.
         */
        SAVE_FILE_SUCCESS,
        SAVE_FILE_FAIL,
        SRC_FILE_NOT_EXIST
    }

    /**
     * The information from file
     */
    public static class FileInfoFromUri {
        /**
         * File uri string of the cache copy, set by getFilePath only when the copy holds data.
         */
        private String mUri;
        /**
         * Size in bytes; 0 means unknown or not yet measured.
         */
        private long mSize;
        private String mName;
        /**
         * Local copy path, set by getFileInfoFromUri when a measured copy replaced a missing size.
         */
        private String mFilePath;

        /**
         * The static read and write helpers touch the same fields as the instance getters and
         * setters, so both styles can be mixed; a null info throws NullPointerException.
         */
        public static String readName(FileInfoFromUri info) {
            return info.mName;
        }

        public static void writeFilePath(FileInfoFromUri info, String filePath) {
            info.mFilePath = filePath;
        }

        public static void writeSize(FileInfoFromUri info, long size) {
            info.mSize = size;
        }

        public static void writeName(FileInfoFromUri info, String name) {
            info.mName = name;
        }

        public static long readSize(FileInfoFromUri info) {
            return info.mSize;
        }

        public String getUri() {
            return mUri;
        }

        public void setUri(String pathUri) {
            this.mUri = pathUri;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            this.mName = name;
        }

        public long getSize() {
            return mSize;
        }

        public void setSize(long size) {
            this.mSize = size;
        }

        public String getFilePath() {
            return mFilePath;
        }

        public void setFilePath(String filePath) {
            this.mFilePath = filePath;
        }
    }
}
