package com.huawei.caas.messages.engine.common.medialab;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.AppStateManager;
import com.huawei.caas.messages.aidl.common.SecureRandomFactory;
import com.huawei.caas.messages.aidl.common.utils.CommonUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.mts.HwMtsManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * file operation
 */
public class FileUtils {
    public static final String DOT = ".";

    public static final int INVALID_VALUE = -1;

    public static final int SUCCESS = 0;

    // security level S2
    public static final String LABEL_VALUE_S2 = "S2";

    // security level S3
    public static final String LABEL_VALUE_S3 = "S3";

    // label flag: protection complete
    public static final int LABEL_FLAG_PROTECTION_COMPLETE = 0;

    // label flag: protection complete unless open
    public static final int LABEL_FLAG_PROTECTION_COMPLETE_UNLESS_OPEN = 1;

    private static final Pattern sPattern;

    private static final int DEFAULT_DOT_INDEX = -1;

    private static final String EMPTY_STRING = "";

    private static final String FILE_STR = "file";

    private static final String ROOT_DIR_PATH = "~" + File.separator;

    private static final String UPPER_DIR_PATH = ".." + File.separator;

    private static final String LABEL_NAME_SECURITY_LEVEL = "SecurityLevel";

    private static final String JPG_HEAD = "FFD8FF";

    private static final String WEBP_HEAD = "52494646";

    private static final String PNG_HEAD = "89504E470D0A1A0A";

    private static final String JPG_SUFFIX = ".jpg";

    private static final String WEBP_SUFFIX = ".webp";

    private static final String PNG_SUFFIX = ".png";

    private static final String UNKNOWN_FILE_TYPE = "unknownFileType";

    private static final String TAG = FileUtils.class.getSimpleName();

    private static final int BUFFER_SIZE = 1024;

    private static final int FAST_COPY_BUFF_SIZE = 1048576;

    private static final int HEAD_LEN = 8;

    private static final int MASK = 0xFF;

    private static final int ERROR_CODE_OK = 0;

    private static final int ERROR_CODE_LABEL_HAS_BEEN_SET = 2;

    private static final int SUB_FILE_DIR_LENGTH = 2;

    private static final String CHARACTER_SOURCE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private static final String CONCAT_CHAR = "_";

    private static String sFileNameRegexString = "[\\\\/:*?<>\"|]";

    static {
        // Matches names of one or more characters, none of which is \ / : * ? < > " or |.
        // sFileNameRegexString is the same character set used for replacement, so both must change
        // together.
        sPattern = Pattern.compile("^[^\\\\/:*?<>\"|]+$");
    }

    private FileUtils() {
        // do nothing
    }

    /**
     * Copy file, open stream from uri, and close stream after operation
     *
     * @param context the context
     * @param sourceUri the source file uri
     * @param destFilePath the dest file path
     * @return true copy success
     */
    public static final boolean copyFile(Context context, Uri sourceUri, String destFilePath) {
        if (context == null || sourceUri == null) {
            return false;
        }
        if (TextUtils.isEmpty(destFilePath)) {
            return false;
        }
        if (containInvalidPath(sourceUri)) {
            return false;
        }
        InputStream openInputStream = null;
        OutputStream outputStream = null;
        try {
            ParcelFileDescriptor parcelFileDescriptor =
                    context.getContentResolver().openFileDescriptor(sourceUri, "r");
            if (parcelFileDescriptor == null) {
                return false;
            }
            openInputStream = new ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor);
            outputStream = safetyFileOutputStream(destFilePath);
            // outputStream may be null when safetyFileOutputStream rejects the path. The stream
            // overload then returns false rather than throwing.
            return copyFile(openInputStream, outputStream);
        } catch (IOException exception) {
            Log.e(TAG, "copyFile openstream fail IOException.");
            return false;
        } finally {
            closeQuietly(openInputStream);
            closeQuietly(outputStream);
        }
    }

    /**
     * copy the source file to dst path, if exist, return succeed
     *
     * @param sourcePath the callee
     * @param destPath the parameter
     * @return true if copy file is success
     */
    public static boolean copyFile(String sourcePath, String destPath) {
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(destPath)) {
            Log.d(TAG, "MediaLab copy file invalid string param");
            return false;
        }

        File file = new File(sourcePath);
        if (!file.exists()) {
            return false;
        }

        // Only an exact string match is treated as the same file. Two different spellings of one
        // path go on to open the source for reading and the destination for writing.
        if (sourcePath.equals(destPath)) {
            Log.w(TAG, "source equals target");
            return true;
        }
        FileInputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(file);
            outputStream = safetyFileOutputStream(destPath);
            Log.i(TAG, "copyFile, start to copyFile.");
            return copyFile(inputStream, outputStream);
        } catch (IOException exception) {
            Log.e(TAG, "copyFile openstream fail IOException.");
            return false;
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    /**
     * copy source file by stream
     *
     * @param input the input stream
     * @param ouput the output stream
     * @return true if copy successfully
     */
    public static boolean copyFile(InputStream input, OutputStream ouput) {
        if (input == null || ouput == null) {
            Log.d(TAG, "MediaLab copy file invalid stream param");
            return false;
        }
        try {
            long starTime = System.currentTimeMillis();
            byte[] temp = new byte[FAST_COPY_BUFF_SIZE];
            // Copies in 1 MiB chunks until read returns -1. A read of 0 bytes just writes nothing
            // and loops again.
            int readNums = input.read(temp);
            while (readNums != -1) {
                // Privacy consent is checked again for every chunk, so revoking it mid-copy stops
                // the transfer. Bytes already written stay in the output, and the caller closes
                // both streams.
                if (!AppStateManager.isAgreePrivacy()) {
                    Log.e(TAG, "file copy has been blocked");
                    return false;
                }
                ouput.write(temp, 0, readNums);
                readNums = input.read(temp);
            }
            long costTime = System.currentTimeMillis() - starTime;
            Log.d(TAG, "MediaLab copy file cost time:" + costTime);

            return true;
        } catch (IOException e) {
            Log.e(TAG, "copyFile fail IOException.");
            return false;
        }
    }

    /**
     * append the Path to callee, file name and parent dir separated by "/"
     *
     * @param callee the file name or parent dir
     * @param suffixPath the path to be appended
     * @return the complete dir
     */
    public static final String appendPath(String callee, String suffixPath) {
        if (TextUtils.isEmpty(callee)) {
            return suffixPath;
        }
        if (!TextUtils.isEmpty(suffixPath) && !File.separator.equals(suffixPath)) {
            // A separator is added only when neither side supplies one, so "a" + "b" gives "a/b"
            // and "a/" + "b" gives "a/b". A suffix that is empty or just "/" leaves callee
            // unchanged.
            boolean isPathSeparatorNeeded = !callee.endsWith(File.separator)
                    && !suffixPath.startsWith(File.separator);
            callee = callee
                    + (isPathSeparatorNeeded ? File.separator : EMPTY_STRING) + suffixPath;
        }
        return callee;
    }

    /**
     * return a filename with a specified extension, for example file.txt
     *
     * @param callee        the callee
     * @param suffixName    the parameter
     * @return              file name
     */
    public static String appendSuffix(String callee, String suffixName) {
        if (!TextUtils.isEmpty(callee) && !DOT.equals(suffixName)) {
            if (!TextUtils.isEmpty(suffixName)) {
                // Same joining rule for extensions: "file" + "txt" gives "file.txt", while an
                // empty suffix or "." leaves the name unchanged.
                boolean isExtensionSeparatorNeeded = !callee.endsWith(DOT)
                        && !suffixName.startsWith(DOT);
                callee = callee
                        + (isExtensionSeparatorNeeded ? DOT : EMPTY_STRING) + suffixName;
            }
        }
        return callee;
    }

    private static String bytesToHexString(byte[] src) {
        // Each byte becomes exactly two hex digits, so the capacity is twice the array length.
        StringBuilder stringBuilder = new StringBuilder(src.length << 1);
        String tmp = null;
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF turns a negative byte into its unsigned value. Without it, -1
            // would print as "ffffffff" instead of "ff".
            tmp = Integer.toHexString(src[i] & MASK);
            if (tmp.length() == 1) {
                stringBuilder.append('0');
            }
            stringBuilder.append(tmp);
        }
        return stringBuilder.toString();
    }

    /**
     * close the stream quietly
     *
     * @param stream the parameter
     */
    public static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Log.i(TAG, "closeQuietly failed.");
            }
        }
    }

    public static boolean containInvalidPath(Uri uri) {
        if (uri == null) {
            Log.e(TAG, "containInvalidPath input uri is null");
            return true;
        }
        String scheme = uri.getScheme();
        String uriPath = uri.getPath();
        // Only the file scheme is checked; content and other schemes always pass as valid here. A
        // null URI counts as invalid.
        boolean result = FILE_STR.equals(scheme) && uriPath != null
                && (uriPath.contains(UPPER_DIR_PATH) || uriPath.contains(ROOT_DIR_PATH));
        Log.i(TAG, "containInvalidPath result = " + result);
        return result;
    }

    /**
     * generate a new file path under the crypt dir of the account root dir
     *
     * @param context context
     * @return return crypt file path
     */
    public static String createCryptFilePath(Context context) {
        if (context == null) {
            Log.e(TAG, "createCryptFilePath context is null");
            return null;
        }
        // root filePath.  ${yourInnerPath}/files/${userId}
        String rootDir = getRootDirWithUserId(context);
        if (TextUtils.isEmpty(rootDir)) {
            Log.e(TAG, "createCryptFilePath rootDir is empty.");
            return null;
        }
        // dest file path. ${yourInnerPath}/files/${userId}/crypt
        String destFilePath = rootDir + "/crypt";
        if (!CommonUtils.safeCreateFileDir(destFilePath)) {
            Log.e(TAG, "createCryptFilePath Make dest file path error.");
            return null;
        }
        // random int
        int randomInt = SecureRandomFactory.getSecureRandom().nextInt(Integer.MAX_VALUE);
        // current time
        long currentTime = System.currentTimeMillis();
        // dest file name. date+randomInt
        StringBuilder stringBuilder = new StringBuilder(destFilePath);
        return stringBuilder.append(File.separator).
                append(currentTime).append(randomInt).toString();
    }

    /**
     * create root dir for download file
     * @param context the context
     * @param referredPushId the refferedPushId
     * @return the root dir with random name
     */
    public static String createDownloadRootDirWithSubDir(Context context, String referredPushId) {
        String fileDirPath = getRootDirWithUserId(context);
        if (!TextUtils.isEmpty(fileDirPath)) {
            String subRoot = null;
            // If pushid comes as null, randomly mkdir a subDir.
            if (TextUtils.isEmpty(referredPushId)) {
                // Without a push id, a random two-character directory from A-Z0-9 is used (36 * 36
                // = 1296 possible names). An existing directory with that name is reused by
                // whatever safeCreateFileDir does with it.
                subRoot = fileDirPath + File.separator + getRandomSubFile(SUB_FILE_DIR_LENGTH);
            } else {
                subRoot = fileDirPath + File.separator + referredPushId;
            }

            // fileDirPath is like ${yourInnerPath}/files/${userId}
            if (!CommonUtils.safeCreateFileDir(subRoot)) {
                Log.e(TAG, "createRootDir mkdir subRoot failed.");
                return null;
            }
            return subRoot;
        } else {
            Log.e(TAG, "createRootDir fileDirPath is empty.");
            return null;
        }
    }

    /**
     * create file from byte array, and write to destination dir
     * @param dataArray the file data
     * @param destination the destination path
     * @return true if the file is written successfully
     */
    public static boolean createFile(byte[] dataArray, String destination) {
        if (null == dataArray || 0 == dataArray.length) {
            Log.e(TAG, "createFile : source data is empty.");
            return false;
        }
        if (TextUtils.isEmpty(destination)) {
            Log.e(TAG, "createFile : destination path is empty.");
            return false;
        }
        int dataLen = dataArray.length;
        Log.i(TAG, "createFile dataLen = " + dataLen);
        OutputStream outStream = null;
        try {
            outStream = FileUtils.safetyFileOutputStream(destination);
            // A null stream means CommonUtils.isValidPath rejected the destination. This returns
            // false, not an exception.
            if (outStream == null) {
                return false;
            }
            // write to dest file every 1024 byte
            int destoff = Math.min(dataLen, BUFFER_SIZE);
            int curoff = 0;
            while (destoff > 0) {
                outStream.write(dataArray, curoff, destoff);
                curoff += destoff;
                destoff = Math.min(dataLen - curoff, BUFFER_SIZE);
            }
        } catch (IOException e) {
            Log.e(TAG, "createFile IOException.");
            return false;
        } finally {
            closeQuietly(outStream);
        }
        return true;
    }

    /**
     * create root dir for module
     * @param context the context
     * @param moduleName downloader module name
     * @return the root dir with get moduleName
     */
    public static String createModuleDirSafety(Context context, String moduleName) {
        if (context == null || TextUtils.isEmpty(moduleName)) {
            Log.e(TAG, "createModuleDirSafety error input invalid");
            return "";
        }
        String rootDir = FileUtils.getRootDirWithUserId(context);
        if (TextUtils.isEmpty(rootDir)) {
            Log.e(TAG, "rootDir is empty, user default path without userId");
            return "";
        }
        // The returned path ends with a separator, so callers append file names directly. Failures
        // return "" rather than null.
        String fileDirPath = rootDir + File.separator + moduleName + File.separator;
        if (CommonUtils.safeCreateFileDir(fileDirPath)) {
            return fileDirPath;
        } else {
            Log.e(TAG, "safeCreateFileDir fail");
            return "";
        }
    }

    /**
     * delete the file
     * @param fileName the filename
     * @return true if delete successfully, otherwise false
     */
    public static boolean delete(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        File file = new File(fileName);
        if (!file.exists()) {
            return false;
        }
        return safetyDelete(file);
    }

    /**
     * delete the dir
     * @param file the file need delete
     * @param needDeleteDir if need delete dir
     * @param context the context
     */
    public static void deleteErrorFiles(File file, boolean needDeleteDir, Context context) {
        if (file == null) {
            Log.e(TAG, "deleteErrorFiles file is null");
            return;
        }
        File parentFile = file.getParentFile();
        // With needDeleteDir the whole parent directory of the file is removed. Otherwise only the
        // file itself is deleted, and a failed canonicalisation passes null to delete, which
        // returns false.
        if (needDeleteDir && parentFile != null) {
            deleteRecursive(context, parentFile);
            Log.i(TAG, "deleteErrorFiles is big file delete "
                    + MoreStrings.toSafeString(parentFile.toString()));
        } else {
            String path = null;
            try {
                path = file.getCanonicalPath();
            } catch (IOException e) {
                Log.e(TAG, "deleteErrorFiles is small file delete IOException");
            }
            delete(path);
        }
    }

    /**
     * delete every directory or file under the director
     * @param context the context
     * @param fileOrDir the file
     */
    public static void deleteRecursive(Context context, File fileOrDir) {
        if (context == null || fileOrDir == null) {
            Log.e(TAG, "deleteRecursive param is null ");
            return;
        }
        // The guard against deleting the account root runs only when external files storage is
        // available. Without it, the recursive delete proceeds with no root check.
        if (context.getExternalFilesDir(null) != null) {
             // root filePath.  ${yourInnerPath}/files/${userId}
            String dirPath = getRootDirWithUserId(context);
            if (TextUtils.isEmpty(dirPath)) {
                Log.e(TAG, "deleteRecursive dirPath is null ");
                return;
            }
            String filePath = fileOrDir.getPath();
            Log.d(TAG, "deleteRecursive fileOrDir " + MoreStrings.toSafeString(filePath));
            // Refuses to delete the current account's root directory itself. The comparison is a
            // plain string match on getPath, so a differently spelled path to the same directory
            // is not caught.
            if (filePath.equals(dirPath)) {
                Log.d(TAG, "deleteRecursive error!");
                return;
            }
        }
        // Children are removed first because File.delete fails on a non-empty directory. A null
        // listFiles result (I/O error) just skips the children.
        if (fileOrDir.isDirectory()) {
            File[] files = fileOrDir.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursive(context, child);
                }
            }
        }
        if (!safetyDelete(fileOrDir)) {
            Log.e(TAG, "deleteRecursive file delete failed.");
        }
    }

    /**
     * detect the suffix of jpg picture
     * @param arrayBuffer the data buffer
     * @return the suffix of file, for example: .jpg
     */
    public static String detectSuffix(byte[] arrayBuffer) {
        String suffix = null;
        if (arrayBuffer == null || arrayBuffer.length < HEAD_LEN) {
            Log.e(TAG, "detectSuffix fileData is too few");
            return suffix;
        }
        // Only the first HEAD_LEN (8) bytes are hex-encoded, which is as long as the longest
        // signature compared. Shorter input returns null before any matching.
        byte[] desBytes = Arrays.copyOf(arrayBuffer, HEAD_LEN);
        String encodeHex = bytesToHexString(desBytes).toUpperCase(Locale.ENGLISH);
        if (encodeHex.startsWith(JPG_HEAD)) {
            return JPG_SUFFIX;
        } else if (encodeHex.startsWith(WEBP_HEAD)) {
            return WEBP_SUFFIX;
        } else if (encodeHex.startsWith(PNG_HEAD)) {
            return PNG_SUFFIX;
        } else {
            // Formats not recognised by the signatures above are handed to an optional callback on
            // the full buffer. The result is null when no callback is registered.
            HwMtsManager.AppFileUtilCallBack appFileUtilCallBack = HwMtsManager.getAppFileUtilCallback();
            if (appFileUtilCallBack != null) {
                suffix = appFileUtilCallBack.getFileSuffix(arrayBuffer);
            }
            if (TextUtils.isEmpty(suffix)) {
                Log.e(TAG, "detectSuffix, unsupported file");
            }
            return suffix;
        }
    }

    /**
     * find a file name that does not exist yet under the directory; on a duplicate name
     * an index is prefixed, for example 0_file.txt, 1_file.txt
     * @param originalFileName original file name, for example: file.txt
     * @param fileDir file directory
     * @return the first file that does not exist
     */
    public static File findTheRightIndexFile(String originalFileName, File fileDir) {
        if (originalFileName == null || fileDir == null) {
            Log.e(TAG, "findTheRightIndexFile, original fileName or fileDir is empty.");
            return null;
        }
        int collisionCount = 0;
        File file = new File(fileDir, originalFileName);
        // Tries "0_name", "1_name" and so on in turn until a free name is found. Nothing is
        // created here, so another writer can take the name before the caller uses it.
        while (file.exists()) {
            // The index is prefixed to the original name each time, not stacked. The third attempt
            // is "1_file.txt", not "0_0_file.txt".
            String newFileName = collisionCount + CONCAT_CHAR + originalFileName;
            collisionCount++;
            file = new File(fileDir, newFileName);
        }

        return file;
    }

    private static String getCePath(File file) {
        // map "/data/data/" paths to "/data/user/0/"
        if (file.getPath().startsWith("/data/data/")){
            return file.getPath().replace("/data/data/", "/data/user/0/");
        } else {
            return file.getPath();
        }
    }

    /**
     * get the mime type of file, according to the file name
     * @param fileName the filename
     * @return the content type of the file
     */
    public static String getContentTypeByPath(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            Log.e(TAG, "getContentTypeByPath: filePath is invalid!");
            return "";
        }
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        if (null != fileNameMap) {
            try {
                return fileNameMap.getContentTypeFor(fileName);
            } catch (StringIndexOutOfBoundsException e) {
                Log.e(TAG, "getContentTypeByPath occur index exception");
                return UNKNOWN_FILE_TYPE;
            } catch (Exception e) {
                Log.e(TAG, "getContentTypeByPath occur serious exception");
                return UNKNOWN_FILE_TYPE;
            }
        }
        return UNKNOWN_FILE_TYPE;
    }

    /**
     * get credential encrypt Context
     * @param context The Context
     * @return the credential encrypted context, or null on failure
     */
    private static Context getCredentialEncryptedContext(Context context) {
        try {
            // ContextEx is reached by reflection
            Class<?> clazzS2 = Class.forName("com.huawei.android.content.ContextEx");
            Method credentialProtectedStorage =
                    clazzS2.getMethod("isCredentialProtectedStorage", Context.class);
            Method createCredentialProtectedStorageContext =
                    clazzS2.getMethod("createCredentialProtectedStorageContext", Context.class);
            String path = context.getDataDir().getPath();
            Log.i(TAG, "DE path:" + MoreStrings.toSafeString(path));
            // A context that is already credential-protected is returned unchanged. Only a
            // device-protected one is converted through the second reflected method.
            boolean isCeContext = (boolean) credentialProtectedStorage.invoke(null, context);
            if (isCeContext) {
                return context;
            }
            Context ceContext =
                    (Context) createCredentialProtectedStorageContext.invoke(null, context);
            path = ceContext.getDataDir().getPath();
            Log.i(TAG, "CE path:" + MoreStrings.toSafeString(path));
            return ceContext;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ClassNotFoundException e: " + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "NoSuchMethodException e: " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException e: " + e.getMessage());
        } catch (InvocationTargetException e) {
            Log.e(TAG, "InvocationTargetException e: " + e.getMessage());
        }
        return null;
    }

    /**
     * Gets the directory where the file represented by the given filename resides.
     * Returns {@code ""} if the filename is null or has no separator after its first character.
     *
     * @param filename the filename
     * @return the directory part of the given file
     */
    public static final String getFileDirectory(String filename) {
        if (filename == null) {
            return EMPTY_STRING;
        }
        int lastIndex = filename.lastIndexOf(File.separator);
        // A separator at index 0 also yields "", so "/file" has no directory here rather than "/".
        if (lastIndex <= 0) {
            return EMPTY_STRING;
        }
        return filename.substring(0, lastIndex);
    }

    /**
     * get the FileName of the file by given path, if invalid got "" special characters included
     * @param path the file path
     * @return the file name
     */
    public static final String getFileName(String path) {
        String fileName = EMPTY_STRING;
        if (path == null) {
            return fileName;
        }
        int lastIndex = path.lastIndexOf(File.separator);
        if (lastIndex >= 0) {
            fileName = path.substring(lastIndex + 1);
        } else {
            fileName = path;
        }
        // A name containing any character rejected by sPattern (\ / : * ? < > " |) is reported as
        // "", and so is an empty last segment such as for "dir/".
        if (!isValidName(fileName)) {
            return EMPTY_STRING;
        }
        return fileName;
    }

    /**
     * get the name of the file without suffix
     * @param filePath the file path
     * @return the file name without suffix
     */
    public static String getFileNameNoSuffix(String filePath) {
        String path = filePath;
        if (path == null) {
            return EMPTY_STRING;
        }
        int lastIndex = path.lastIndexOf(File.separator);
        String fileName = null;
        if (lastIndex < 0) {
            fileName = path.substring(0);
        } else {
            fileName = path.substring(lastIndex + 1);
        }
        int suffixIndex = fileName.lastIndexOf(DOT);
        // A name whose only dot is at index 0 keeps that dot. ".bashrc" is returned whole, "."
        // becomes "", and "a.tar.gz" becomes "a.tar".
        return suffixIndex <= 0 ? (DOT.equals(fileName) ? EMPTY_STRING : fileName)
                : fileName.substring(0, suffixIndex);
    }

    /**
     * get the path of the file
     * @param file the file
     * @return the file path
     */
    public static String getFilePath(File file) {
        String path = "";
        if (file == null) {
            Log.e(TAG, "getFilePath error file is null");
            return path;
        }
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            Log.e(TAG, "getFilePath IOException error");
        }
        return path;
    }

    /**
     * get the suffix of the file without the dot
     * for example: txt, mp3, mp4
     * @param path the filename
     * @return the filename extension of the file
     */
    public static final String getFileSuffix(String path) {
        if (TextUtils.isEmpty(path)) {
            return EMPTY_STRING;
        }
        int lastIndex = path.lastIndexOf(DOT);
        // The dot must come after the last separator, so "dir.v2/file" has no suffix. A leading
        // dot (".hidden") also gives "".
        if (lastIndex > path.lastIndexOf(File.separator) && lastIndex > 0) {
            return path.substring(lastIndex + 1);
        } else {
            return EMPTY_STRING;
        }
    }

    /**
     * get the file size
     * @param filePath file path
     * @return the file size
     */
    public static long getFileSize(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "getFileSize filePath is null");
            return 0L;
        }
        File file = new File(filePath);
        if (file.exists()) {
            return file.length();
        } else {
            return 0;
        }
    }

    /**
     * gen a name that do not exist
     * @param fileDir The file directory
     * @param extension The file extension
     * @return the file path
     */
    public static String getUnduplicateFile(File fileDir, String extension) {
        if (fileDir == null) {
            throw new InvalidParameterException("getUnduplicateFile");
        }
        // Draws 32-hex-character UUID names until one does not exist in fileDir. Like
        // findTheRightIndexFile, this only checks existence and creates nothing.
        do {
            String randomUUID = UUID.randomUUID().toString().replace("-", "");
            randomUUID = appendSuffix(randomUUID, extension);
            File file = new File(fileDir, randomUUID);
            if (file.exists()) {
                continue;
            }
            try {
                return file.getCanonicalPath();
            } catch (IOException exception) {
                Log.e(TAG, "getUnduplicateFile getCanonicalPath fail");
                return "";
            }
        } while (true);
    }

    /**
     * gen a name that do not exist in the directory of the given path
     * @param fileDir The file path whose directory is used
     * @param extension The file extension
     * @return the file path
     */
    public static String getUnduplicateFile(String fileDir, String extension) {
        if (TextUtils.isEmpty(fileDir)) {
            throw new InvalidParameterException("getUnduplicateFile");
        }
        // The argument is a file path; its parent directory is used, so "/a/b/c.txt" yields a new
        // name under "/a/b". A path with no separator after its first character gives "", which
        // becomes a File for the current directory.
        return getUnduplicateFile(new File(getFileDirectory(fileDir)), extension);
    }

    /**
     * get the root dir for the current account
     * @param context the context
     * @return the root dir with user id
     */
    public static String getRootDirWithUserId(Context context) {
        String accountId = SharedPreferencesUtils.getAccountId();
        return getRootDirWithUserId(context, accountId);
    }

    /**
     * get root dir of caas media, if UserId empty the default path is returned
     * @param context the context
     * @param userId the user id
     * @return the root dir with user id
     */
    public static String getRootDirWithUserId(Context context, String userId) {
        // Returns null when external files storage is unavailable, and also when canonicalisation
        // fails. An empty userId falls back to the bare external files directory, which is shared
        // across accounts.
        if (context == null || context.getExternalFilesDir(null) == null) {
            Log.e(TAG, "getRootDirWithUserId context is empty.");
            return null;
        }
        String dirPath = null;
        try {
            if (TextUtils.isEmpty(userId)) {
                Log.e(TAG, "getRootDirWithUserId accountId is empty.");
                dirPath = context.getExternalFilesDir(null).getCanonicalPath();
            } else {
                dirPath = String.format(Locale.ENGLISH, "%s" + File.separator + "%s",
                        context.getExternalFilesDir(null).getCanonicalPath(), userId);
            }
        } catch (IOException e) {
            Log.e(TAG, "getRootDirWithUserId IOException error");
        }
        return dirPath;
    }

    /**
     * get the FileSize of the file by given uri
     * if uri protocol is file, use the comment method which going through path
     * otherwise, use method of uri to get the fileSize
     * @param context context
     * @param uri uri
     * @return the file size
     */
    public static long getFileSize(Context context, Uri uri) {
        if (uri == null) {
            return 0L;
        }
        String uriScheme = uri.getScheme();
        // A URI without a scheme is treated as a plain path. A missing file gives 0, which is
        // indistinguishable from an empty file.
        if (uriScheme == null || FILE_STR.equals(uriScheme)) {
            String path = uri.getPath();
            return getFileSize(path);
        }
        if (null == context) {
            Log.e(TAG, "getFileSize context is null.");
            return 0L;
        }

        //if file is not local then get file size
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            assetFileDescriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");
            if (null == assetFileDescriptor) {
                return 0L;
            }

            FileDescriptor fileDescriptor = assetFileDescriptor.getFileDescriptor();
            if (!fileDescriptor.valid()) {
                return 0L;
            }

            // The declared length can be AssetFileDescriptor.UNKNOWN_LENGTH (-1) when the provider
            // does not know the size, and that value is returned as is.
            return assetFileDescriptor.getDeclaredLength();
        } catch (SecurityException e) {
            Log.e(TAG, "get size for URL fail");
        } catch (FileNotFoundException exception) {
            Log.e(TAG, "get size for URL fail not found");
        } finally {
            // Closing the asset descriptor also releases the underlying file descriptor on every
            // return path.
            FileUtils.closeQuietly(assetFileDescriptor);
        }
        return 0L;
    }

    /**
     * remove the invalid character of the file name, with underline replaced
     * @param fileName the file name
     * @return a valid file name
     */
    public static String getRightFileName(String fileName) {
        String str = fileName;
        if (TextUtils.isEmpty(fileName)) {
            Log.e(TAG, "getRightFileName fileName is null.");
            return String.valueOf(System.currentTimeMillis());
        }
        if (!isValidName(str)) {
            Log.e(TAG, "getRightFileName replace invalid characters.");
            // Each forbidden character is replaced by "_", so "a:b?.txt" becomes "a_b_.txt". An
            // empty input gets the current time in milliseconds as its name instead.
            str = str.replaceAll(sFileNameRegexString, "_");
        }
        return str;
    }

    /**
     * interface of CEDE Security audit, get security level of the file
     *
     * @param context the context
     * @param file the target file
     * @return return security level
     */
    public static String getSecurityLabel(Context context, File file) {
        if (context == null || file == null) {
            Log.e(TAG, "context or file is null");
            return null;
        }

        String securityLevel =  null;
        // The label is queried with the "/data/user/0/" form of the path. A file given as
        // "/data/data/pkg/x" is looked up as "/data/user/0/pkg/x".
        String path = getCePath(file);
        Context ceContext = context;
        // A device-protected context is swapped for its credential-encrypted counterpart before
        // the label call. If that cannot be obtained, null is returned and no label lookup is
        // attempted.
        if (context.isDeviceProtectedStorage()) {
            ceContext = getCredentialEncryptedContext(context);
            if (ceContext == null){
                return null;
            }
            String dirPath = ceContext.getDataDir() != null
                    ? ceContext.getDataDir().getPath() : "dir is null";
            Log.i(TAG, "CE context Path:" + MoreStrings.toSafeString(dirPath));
        }
        try {
            Class<?> hwSfpPolicyManagerClazzEx =
                    Class.forName("com.huawei.fileprotect.HwSfpPolicyManager");
            //file protect interface getLabel
            Method getLabel = hwSfpPolicyManagerClazzEx.getMethod("getLabel",
                    Context.class, String.class, String.class);
            Method getDefault = hwSfpPolicyManagerClazzEx.getMethod("getDefault");
            //Get Instance
            Object hwSfpPolicyManagerInstance = getDefault.invoke(hwSfpPolicyManagerClazzEx);
            Object result = getLabel.invoke(hwSfpPolicyManagerInstance, ceContext, path,
                    LABEL_NAME_SECURITY_LEVEL);
            securityLevel = (String) result;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "getSecurityLabel ClassNotFoundException e: " + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "getSecurityLabel NoSuchMethodException e: " + e.getMessage());
        } catch (SecurityException e) {
            Log.e(TAG, "getSecurityLabel SecurityException e: " + e.getMessage());
        } catch (IllegalAccessException | IllegalArgumentException
                | InvocationTargetException e) {
            Log.e(TAG, "getSecurityLabel IllegalException or InvocationTargetException: "
                    + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "getSecurityLabel error something happened");
        }
        return securityLevel;
    }

    /**
     * get the suffix of the file, for example: .png, .webp
     *
     * @param fileName The file name
     * @return the filename extension of the file
     */
    public static String getSuffix(String fileName) {
        String suffix = "";
        int start;
        // 46 is the character code of '.'. A name with no dot or ending in a dot is returned
        // unchanged, not as "". For "a.png" the result is ".png", with the dot kept, unlike
        // getFileSuffix.
        if (!TextUtils.isEmpty(fileName) && (start = fileName.lastIndexOf(46)) > -1
                && start < fileName.length() - 1) {
            suffix = fileName.substring(start);
        } else {
            return fileName;
        }
        return suffix;
    }

    /**
     * get uri by file
     * @param filePath the path of file
     * @return Uri
     */
    public static Uri getUri(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "getUri filePath isEmpty.");
            return null;
        }
        File file = new File(filePath);
        return Uri.fromFile(file);
    }

    /**
     * check if file exist
     * @param filename the file name
     * @return true if the file exist
     */
    public static boolean isFileExists(String filename) {
        String fileName = filename;
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        File file = new File(fileName);
        if (file.exists() && file.isFile()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * check if there is size in file by path
     *
     * @param filePath The filename
     * @return true if the file has content
     */
    public static boolean isFileHasContent(String filePath) {
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        // False for directories and for existing but empty files.
        return file.exists() && file.isFile() && file.length() > 0;
    }

    /**
     * validate the filename is valid or not
     * the filename can not contain the invalid character
     * @param fileName the file name
     * @return true if name is valid
     */
    public static boolean isValidName(String fileName) {
        boolean isValid = false;
        if (TextUtils.isEmpty(fileName)) {
            Log.e(TAG, "fileName is null.");
            return false;
        } else {
            isValid = sPattern.matcher(fileName).matches();
            if (!isValid) {
                Log.e(TAG, "fileName is invalid.");
            }
            return isValid;
        }
    }

    /**
     * create a file
     *
     * @param file the file to be created
     * @return true if the file is created successfully, otherwise false
     */
    public static boolean safetyCreateNewFile(File file) {
        try {
            // Creation and deletion go through CommonUtils.isValidPath first; a rejected path
            // returns false without touching the file system.
            if (CommonUtils.isValidPath(file)) {
                return file.createNewFile();
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "safeCreateNewFile fail FileNotFoundException.");
        } catch (IOException e) {
            Log.e(TAG, "safeCreateNewFile error close file.");
        }
        return false;
    }

    /**
     * delete the file
     *
     * @param file the file to be removed
     * @return true if the file is removed successfully, otherwise false
     */
    public static boolean safetyDelete(File file) {
        try {
            if (CommonUtils.isValidPath(file)) {
                return file.delete();
            }
        } catch (SecurityException securityException) {
            Log.e(TAG, "safeDelete error securityException.");
        } catch (Exception e) {
            Log.e(TAG, "safeDelete error exception.");
        }
        return false;
    }

    /**
     * create fileOutputStream by given strFilePath , if given path is invalid, return null
     *
     * @param strFilePath the illegal path to be created stream
     * @return the FileOutputStream of the file
     * @throws IOException the fail to create stream
     */
    public static FileOutputStream safetyFileOutputStream(String strFilePath)
            throws IOException {
        if (TextUtils.isEmpty(strFilePath)) {
            Log.e(TAG, "safetyFileOutputStream filePath isEmpty.");
            return null;
        }
        File file = new File(strFilePath);
        // Opening truncates an existing file. A rejected or empty path returns null instead of
        // throwing, so every caller must handle null.
        if (CommonUtils.isValidPath(file)) {
            return new FileOutputStream(file);
        }
        return null;
    }

    /**
     * set file Security Level to specific Security Level encrypted
     *
     * @param context the context
     * @param file the target file
     * @param securityLevelValue the security Level
     * @param flags the label flags
     */
    public static void setSecurityLabel(Context context,
            File file, String securityLevelValue, int flags) {
        try {
            if (context == null || file == null) {
                Log.e(TAG, "context or file is null");
                return;
            }
            // The same path mapping as in getSecurityLabel, so a label set here is read back from
            // the identical path string.
            String path = getCePath(file);

            Context ceContext = context;
            // Mirrors getSecurityLabel: with a device-protected context, the label is set through
            // the credential-encrypted context, and nothing is set when that context is
            // unavailable.
            if (context.isDeviceProtectedStorage()) {
                ceContext = getCredentialEncryptedContext(context);
                if (ceContext == null){
                    return;
                }
                String dirPath = ceContext.getDataDir() != null
                        ? ceContext.getDataDir().getPath() : "dir is null";
                Log.i(TAG, "CE context Path:" + MoreStrings.toSafeString(dirPath));
            }

            Class<?> hwSfpPolicyManagerClazz
                    = Class.forName("com.huawei.fileprotect.HwSfpPolicyManager");
            //file protect interface setLabel
            Method setLabel = hwSfpPolicyManagerClazz.getMethod("setLabel",
                    Context.class, String.class, String.class, String.class, int.class);
            Method getDefault = hwSfpPolicyManagerClazz.getMethod("getDefault");
            //Get Instance
            Object hwSfpPolicyManagerInstance = getDefault.invoke(hwSfpPolicyManagerClazz);
            Object result = setLabel.invoke(hwSfpPolicyManagerInstance, ceContext, path,
                    LABEL_NAME_SECURITY_LEVEL, securityLevelValue, flags);
            // The reflected setLabel result is cast straight to int, so a null or non-Integer
            // return throws and ends in one of the catch blocks below; only ERROR_CODE_OK and
            // ERROR_CODE_LABEL_HAS_BEEN_SET get their own log lines, and every other code is
            // logged as a failure.
            int setResult = (int) result;
            Log.i(TAG, "set label result:" + setResult);
            if (setResult == ERROR_CODE_OK){
                Log.i(TAG, "set security level successfully");
            }
            else if (setResult == ERROR_CODE_LABEL_HAS_BEEN_SET) {
                Log.i(TAG, "security level has has already been set");
            } else {
                Log.i(TAG, "set security level fail");
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ClassNotFoundException e: " + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "NoSuchMethodException e: " + e.getMessage());
        } catch (SecurityException e) {
            Log.e(TAG, "SecurityException e: " + e.getMessage());
        } catch (IllegalAccessException | IllegalArgumentException
                | InvocationTargetException e) {
            Log.e(TAG, "IllegalException or InvocationTargetException: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "setSecurityLabel error something happened");
        } finally {
            Log.i(TAG, "setDirectorySecurityLevel CE end!");
        }
    }

    /**
     * build a random name from CHARACTER_SOURCE
     * @param varNum the length of the name
     * @return the random name
     */
    private static String getRandomSubFile(int varNum) {
        Random random = SecureRandomFactory.getSecureRandom();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < varNum; i++) {
            // 36 is the length of CHARACTER_SOURCE, so every index is in range. Changing the
            // source string requires changing this bound too.
            stringBuilder.append(CHARACTER_SOURCE.charAt(random.nextInt(36)));
        }
        return stringBuilder.toString();
    }
}
