package com.huawei.message.chat.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.MessageFileItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Optional;

/**
 * Opens a received or sent file in an app that can show it, and works out a file's MIME type
 * from its name, or from its first bytes when the name has no extension.
 */
public final class OpenFilesHelper {
    private static final String TAG = "OpenFilesHelper";

    private static final String FILE_PROVIDER_AUTHORITY = "com.huawei.meetime.fileprovider";

    private static final String DEFAULT_MIME_TYPE = "*/*";

    private static final int HEADER_SIZE = 12;

    private OpenFilesHelper() {
    }

    /**
     * Opens the local file of a message.
     *
     * @param context the context
     * @param fileItem the message's file
     */
    public static void openAndShowFile(Context context, MessageFileItem fileItem) {
        if (fileItem == null) {
            LogUtils.error(TAG, "openAndShowFile: no file item");
            return;
        }
        openAndShowFile(context, fileItem.getFileName(), fileItem.getFileLocalPath());
    }

    /**
     * Opens a local file. Callers hand the file's path together with its name or MIME type, in
     * either order: the argument that names an existing file is the path.
     *
     * @param context the context
     * @param first the file name, path or MIME type
     * @param second the file path, name or MIME type
     */
    public static void openAndShowFile(Context context, String first, String second) {
        if (context == null) {
            return;
        }
        String path = isExistingFile(second) ? second : (isExistingFile(first) ? first : null);
        if (path == null) {
            LogUtils.error(TAG, "openAndShowFile: file does not exist");
            return;
        }
        String other = path.equals(second) ? first : second;
        String mimeType = (other != null && other.contains("/") && !isExistingFile(other)) ? other
                : getMimeType(other, path).orElse(DEFAULT_MIME_TYPE);
        File file = new File(path);
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "openAndShowFile: path outside the shared folders");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(Intent.createChooser(intent, null)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } catch (ActivityNotFoundException e) {
            LogUtils.error(TAG, "openAndShowFile: no app to open the file");
        }
    }

    /**
     * The MIME type of a file, from the extension of its name (or else of its path), or else
     * from its first bytes.
     *
     * @param fileName the file name, may be null
     * @param filePath the file path, may be null
     * @return the MIME type, empty if unknown
     */
    public static Optional<String> getMimeType(String fileName, String filePath) {
        String type = fromExtension(fileName);
        if (type == null) {
            type = fromExtension(filePath);
        }
        if (type == null) {
            type = getFileType(filePath);
        }
        return Optional.ofNullable(type);
    }

    /**
     * Whether a MIME type is an audio type.
     *
     * @param mimeType the MIME type
     * @return true for "audio/..."
     */
    public static boolean isAudioMimeType(String mimeType) {
        return mimeType != null && mimeType.toLowerCase(Locale.ROOT).startsWith("audio/");
    }

    /**
     * The MIME type of a file read from its first bytes.
     *
     * @param path the file path
     * @return the MIME type, null if the file cannot be read or its kind is unknown
     */
    public static String getFileType(String path) {
        if (!isExistingFile(path)) {
            return null;
        }
        byte[] header = new byte[HEADER_SIZE];
        int length;
        try (InputStream in = new FileInputStream(path)) {
            length = in.read(header);
        } catch (IOException e) {
            LogUtils.error(TAG, "getFileType: read failed");
            return null;
        }
        if (length < 4) {
            return null;
        }
        String ascii = new String(header, 0, length, StandardCharsets.ISO_8859_1);
        if ((header[0] & 0xFF) == 0x89 && ascii.startsWith("PNG", 1)) {
            return "image/png";
        }
        if ((header[0] & 0xFF) == 0xFF && (header[1] & 0xFF) == 0xD8) {
            return "image/jpeg";
        }
        if (ascii.startsWith("GIF8")) {
            return "image/gif";
        }
        if (ascii.startsWith("RIFF") && length >= HEADER_SIZE) {
            return ascii.startsWith("WAVE", 8) ? "audio/x-wav"
                    : (ascii.startsWith("WEBP", 8) ? "image/webp" : null);
        }
        if (ascii.startsWith("#!AMR")) {
            return "audio/amr";
        }
        if (ascii.startsWith("ID3")) {
            return "audio/mpeg";
        }
        if (length >= 8 && ascii.startsWith("ftyp", 4)) {
            return "video/mp4";
        }
        if (ascii.startsWith("%PDF")) {
            return "application/pdf";
        }
        if (ascii.startsWith("PK")) {
            return "application/zip";
        }
        return null;
    }

    private static String fromExtension(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1 || name.indexOf('/', dot) >= 0) {
            return null;
        }
        String extension = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    private static boolean isExistingFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }
}
