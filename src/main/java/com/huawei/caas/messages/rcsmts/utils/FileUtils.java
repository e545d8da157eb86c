/*
 * Static helpers for files the messaging code sends and stores: name and path parsing, size and
 * type lookup, choosing non-colliding destination paths under the app's external SentFiles
 * directory, and deleting the files attached to a message. The path builders (makeDestPathOfFile,
 * makeThumbFilePath, createCryptFilePath) first make sure SentFiles exists as a directory through
 * recreateValidDestDirectory or validateFileDir. They then pick a free name with
 * findTheRightIndexFile or findTheRightIndexSendFile. deleteFilesByMsgParams gathers file and
 * thumbnail paths from a message, recursing into nested forwarded messages, and deletes each one.
 * Missing input or failed I/O gives null, an empty string, 0 or -1 rather than an exception.
 */
package com.huawei.caas.messages.rcsmts.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.SecureRandomFactory;
import com.huawei.caas.messages.rcsim.model.ForwardMessageInfo;
import com.huawei.caas.messages.rcsim.model.MessageFileContent;
import com.huawei.caas.messages.rcsmts.HwRcsMtsApi;
import com.huawei.caas.messages.rcsmts.HwRcsMtsUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtils {

    private static final String TAG = "FileUtils";

    private static final String NAME_SEPARATOR = "_";

    private static final String THUMB_PICTURE_NAME = "thumb";

    private static final String THUMB_SUFFIX_NAME = ".jpg";

    private static final int LAST_INDEX =  -1;
    /**
     * The value lastIndexOf returns when there is no dot; getSuffix only cuts at an index above
     * it.
     */
    private static final int DEFAULT_DOT_INDEX = -1;

    private FileUtils() {
    }

    /**
     * Returns true only when the path is non-empty, names an existing entry and File.delete
     * succeeds. A non-empty directory makes File.delete fail, so it is not removed here.
     */
    public static boolean delete(final String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    public static final String getFileName(String path) {
        // isValidName rejects any string containing a slash, backslash, colon, asterisk, question
        // mark, quote, angle bracket, pipe or line break, so such input yields an empty string, as
        // does null.
        if (path == null || !isValidName(path)) {
            return "";
        }
        final int index = path.lastIndexOf(File.separator);
        if (index >= 0) {
            path = path.substring(index + 1);
        }
        return path;
    }

    /**
     * Decodes the whole file and reads outMimeType. When decoding yields no type, for example
     * because the file is missing or is not an image, the method reports image/jpeg.
     */
    public static String getMimeType(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        BitmapFactory.decodeFile(filePath, options);
        String mimeType;
        if (!TextUtils.isEmpty(options.outMimeType)) {
            mimeType = options.outMimeType;
        } else {
            mimeType = "image/jpeg";
        }
        return mimeType;
    }

    /**
     * Returns the extension with its dot, so "clip.mp4" gives ".mp4". With no dot, or a dot as the
     * last character ("name."), the input comes back unchanged; null and "" are also returned as
     * they are.
     */
    public static String getSuffix(String filePath) {
        String res = filePath;
        if (filePath != null && filePath.length() > 0) {
            final int index = filePath.lastIndexOf('.');
            if (index > DEFAULT_DOT_INDEX && index < (filePath.length() - 1)) {
                res = filePath.substring(index);
            }
        }
        return res;
    }

    /**
     * Returns 0 both for an empty path and for a missing file, so a result of 0 does not tell an
     * empty file from an absent one.
     */
    public static long getFileSize(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            HwLogUtil.e(TAG, "getFileSize filePath is null or empty");
            return 0;
        }
        File file = new File(filePath);
        if (file.exists()) {
            return file.length();
        }
        return 0;
    }

    /**
     * Builds the path a sent file is copied to under <external files>/SentFiles. If resPath
     * already contains the SentFiles path, resPath itself is returned in canonical form. Otherwise
     * findTheRightIndexSendFile chooses a location for fileName and may create a numbered
     * subfolder. Returns null when the context, the external dir, fileName or resPath is missing,
     * when the directory cannot be prepared, or when path resolution throws IOException.
     */
    public static final String makeDestPathOfFile(Context context, String fileName, String resPath) {
        if (context == null || context.getExternalFilesDir(null) == null
                || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(resPath)) {
            return null;
        }
        try {
            // getCanonicalPath resolves the directory and can throw the IOException handled at the
            // end of this method.
            final String sendDirPath = context.getExternalFilesDir(null).getCanonicalPath() + "/SentFiles";
            File destDir = new File(sendDirPath);
            boolean exists = FileUtils.recreateValidDestDirectory(sendDirPath);
            if (!exists) {
                HwLogUtil.e(TAG, "makeDestPathOfFile: Destination path is not a valid directory.");
                return null;
            }
            HwLogUtil.d(TAG, "SentFiles folder created/exists. Creating File Path...");
            File destFile = new File(resPath);
            HwLogUtil.d(TAG, String.format(Locale.ROOT, "makeDestPathOfFile(). resPath: %s",
                    MoreStrings.toSafeString(resPath)));
            // A plain substring test: any resPath whose text contains the SentFiles path counts as
            // already inside it.
            if (!resPath.contains(sendDirPath)) {
                destFile = findTheRightIndexSendFile(fileName, destDir);
            }
            if (destFile == null) {
                HwLogUtil.d(TAG, "makeDestPathOfFile(). destFile is null");
                return null;
            }
            final String destPath = destFile.getCanonicalPath();
            HwLogUtil.d(TAG, String.format(Locale.ROOT, "makeDestPathOfFile(). resPath: %s",
                    MoreStrings.toSafeString(resPath)));
            return destPath;
        } catch (IOException e) {
            HwLogUtil.e(TAG, "IOException error");
        }
        return null;
    }

    /**
     * Derives a thumbnail name by replacing the extension with "_thumb.jpg", so "photo.png"
     * becomes "photo_thumb.jpg" and "clip" becomes "clip_thumb.jpg". The thumbnail always goes in
     * SentFiles. When the source file's own directory is SentFiles, the plain name is kept even if
     * a file already has it; otherwise findTheRightIndexFile picks a name not yet taken.
     */
    public static final String makeThumbFilePath(Context context, String fileName, String resPath) {
        if (context == null || context.getExternalFilesDir(null) == null || TextUtils.isEmpty(fileName)) {
            return null;
        }
        try {
            String thumbNailName;
            if (fileName.lastIndexOf(".") == -1) {
                thumbNailName = new StringBuilder(fileName).append(NAME_SEPARATOR)
                        .append(THUMB_PICTURE_NAME).append(THUMB_SUFFIX_NAME).toString();
            } else {
                thumbNailName = new StringBuilder(fileName.substring(0, fileName.lastIndexOf(".")))
                        .append(NAME_SEPARATOR).append(THUMB_PICTURE_NAME).append(THUMB_SUFFIX_NAME).toString();
            }
            final String sendDirPath = context.getExternalFilesDir(null).getCanonicalPath() + "/SentFiles";
            // Parent directory of the source. The same thumbnail name placed there and in
            // SentFiles is compared below, and equal canonical paths mean the source already lives
            // in SentFiles.
            final String destDirPath = new File(resPath).getParent();
            if (recreateValidDestDirectory(sendDirPath)) {
                HwLogUtil.d(TAG, "SentFiles folder created/exists. Creating File Path...");
                File thumbFile = new File(sendDirPath, thumbNailName);
                String resPath1 = new File(destDirPath, thumbNailName).getCanonicalPath();
                String destPath = thumbFile.getCanonicalPath();

                File sendDir = new File(sendDirPath);
                HwLogUtil.d(TAG, String.format(Locale.ROOT, "makeThumbFilePath(). resPath: %s",
                        MoreStrings.toSafeString(resPath1)));
                HwLogUtil.d(TAG, String.format(Locale.ROOT, "makeThumbFilePath(). destPath: %s",
                        MoreStrings.toSafeString(destPath)));
                if (!TextUtils.equals(resPath1, destPath)) {
                    thumbFile = findTheRightIndexFile(thumbNailName, sendDir);
                }
                HwLogUtil.d(TAG, String.format(Locale.ROOT, "path for thumb picture is: %s",
                        MoreStrings.toSafeString(thumbFile.getCanonicalPath())));
                return thumbFile.getCanonicalPath();
            } else {
                HwLogUtil.e(TAG, "makeDestPathOfFile: Destination path is not a valid directory.");
                return null;
            }
        } catch (IOException e) {
            HwLogUtil.e(TAG, "IOException error");
        }
        return null;
    }

    /**
     * Deletes a file or a whole tree depth-first, children before their directory, because
     * File.delete fails on a non-empty directory. Every recursive call re-checks that its target
     * is not the external files root itself, and an IOException while resolving paths stops that
     * call without deleting anything. When the external dir is unavailable the root check is
     * skipped and deletion goes ahead.
     */
    public static void deleteRecursive(Context context, File fileOrDirectory) {
        if (context == null || fileOrDirectory == null) {
            HwLogUtil.e(TAG, "deleteRecursive param is null");
            return;
        }
        File directory = context.getExternalFilesDir(null);
        if (directory != null) {
            try {
                HwLogUtil.d(TAG, "deleteRecursive fileOrDirectory: " +
                        MoreStrings.toSafeString(fileOrDirectory.getCanonicalPath()));
                String directoryPath = context.getExternalFilesDir(null).getCanonicalPath();
                String fileOrDirectoryPath = fileOrDirectory.getCanonicalPath();
                HwLogUtil.d(TAG, String.format(Locale.ROOT, "deleteRecursive fileOrDir: %s",
                        MoreStrings.toSafeString(fileOrDirectoryPath)));

                // Compares the canonical path of the argument with the canonical root, so the root
                // is caught in any form.
                if (fileOrDirectoryPath.equals(directoryPath)) {
                    HwLogUtil.d(TAG, "deleteRecursive error!");
                    return;
                }
            } catch (IOException e) {
                HwLogUtil.e(TAG, "IOException error");
                return;
            }
        }

        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursive(context, child);
                }
            }
        }
        // A failed delete is only logged, and the method returns normally.
        if (!fileOrDirectory.delete()) {
            HwLogUtil.e(TAG, "deleteRecursive file delete has failed.");
        }
    }

    /**
     * Returns fileName in filePath if that is free. Otherwise it tries base_0.ext, base_1.ext and
     * so on until one does not exist: with "a.jpg" and "a_0.jpg" present, the result is "a_1.jpg".
     * Nothing is created on disk, so the existence check and the caller's later write are separate
     * steps.
     */
    public static File findTheRightIndexFile(String fileName, File filePath) {
        if (fileName == null || filePath == null) {
            HwLogUtil.e(TAG, "findTheRightIndexFile, original fileName or fileDir is empty.");
            return null;
        }
        File outputFile = new File(filePath, fileName);
        int i = 0;
        while (outputFile.exists()) {
            String name;
            if (fileName.lastIndexOf(".") == -1) {
                name = new StringBuilder(fileName)
                        .append(NAME_SEPARATOR).append(i).toString();
            } else {
                name = new StringBuilder(fileName.substring(0, fileName.lastIndexOf(".")))
                        .append(NAME_SEPARATOR).append(i).append(fileName.substring(fileName.lastIndexOf("."))).toString();
            }
            i++;
            outputFile = new File(filePath, name);
        }
        return outputFile;
    }

    /**
     * Keeps the file's own name and instead places it in a numbered sibling folder. If "doc.pdf"
     * exists, it tries "doc_0/doc.pdf", creating folder "doc_0" when it is missing, then
     * "doc_1/doc.pdf", and so on. A name without a dot uses the whole name as the folder base.
     * Returns null as soon as a folder cannot be created.
     */
    public static File findTheRightIndexSendFile(String fileName, File filePath) {
        if (fileName == null || filePath == null) {
            HwLogUtil.e(TAG, "findTheRightIndexSendFile, original fileName or fileDir is empty.");
            return null;
        }
        File outputFile = new File(filePath, fileName);
        boolean result;
        int i = 0;
        while (outputFile.exists()) {
            String name;
            if (fileName.lastIndexOf(".") == -1) {
                name = new StringBuilder(fileName)
                        .append(NAME_SEPARATOR).append(i).toString();
            } else {
                name = new StringBuilder(fileName.substring(0, fileName.lastIndexOf(".")))
                        .append(NAME_SEPARATOR).append(i).toString();
            }
            i++;
            File folder = new File(filePath, name);
            result = true;
            if (!folder.exists()) {
                HwLogUtil.d(TAG, "findTheRightIndexSendFile, Folder does not exist. Creating Folder for file copy.");
                result = folder.mkdir();
                HwLogUtil.d(TAG, String.format(Locale.ROOT,
                        "findTheRightIndexSendFile, folder creation success : %b", result));
            }
            if (!result) {
                return null;
            }
            outputFile = new File(folder, fileName);
        }
        return outputFile;
    }

    /**
     * Closes the stream and only logs an IOException, which suits finally blocks; null is ignored.
     */
    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ex) {
                HwLogUtil.e(TAG, "File method IOException when close.");
            }
        }
    }

    /**
     * When the message has a forward list, only the files of the nested entries are collected, not
     * the message's own file content. Otherwise the message's own file content is used. Each path
     * is deleted separately, and a failure is logged without stopping the rest.
     */
    public static void deleteFilesByMsgParams(HwRcsMtsApi.MtsMessageParams msgParams) {
        if (msgParams == null) {
            HwLogUtil.w(TAG, "deleteFilesByMsgParams msgParams is null");
            return;
        }
        List<String> filePaths = new ArrayList<>();
        boolean isFwdMsg = msgParams.getForwardMessageInfoList() != null;
        if (isFwdMsg) {
            getFwdMsgFilePaths(msgParams.getForwardMessageInfoList(), filePaths);
        } else {
            getNormalMsgFilePaths(msgParams, filePaths);
        }
        for (String path : filePaths) {
            HwLogUtil.d(TAG, String.format(Locale.ROOT, "deleteFilesByMsgParams path: %s",
                    MoreStrings.toSafeString(path)));
            deleteFileByPath(path);
        }
    }

    /**
     * Walks the forward tree depth-first. Media entries add the file and thumbnail paths of each
     * of their file contents, and forward entries recurse into their own list, so forwards nested
     * to any depth end up in the same list. The two checks are independent, so an entry whose type
     * passes both contributes both.
     */
    private static void getFwdMsgFilePaths(List<ForwardMessageInfo> fwdInfoList,
            List<String> filePaths) {
        HwLogUtil.d(TAG, "getFwdMsgFilePaths- begin");
        for (ForwardMessageInfo fwdInfo : fwdInfoList) {
            int contentType = fwdInfo.getMsgContentType();
            if (HwRcsMtsUtils.isMediaContent(contentType)) {
                int listFwdMediaContentSize = fwdInfo.getFileContentList().size();
                HwLogUtil.d(TAG, String.format(Locale.ROOT,
                        "getFwdMsgFilePaths- getForwardDownloadMediaIdList size: %d ",
                        listFwdMediaContentSize));
                for (int i = 0; i < listFwdMediaContentSize; i++) {
                    // Each list element is cast to MessageFileContent; an element of another type
                    // would throw ClassCastException here.
                    MessageFileContent mtsMessageFileContent =
                            (MessageFileContent) fwdInfo.getFileContentList().get(i);
                    addFileAndThumbPath(mtsMessageFileContent, filePaths);
                    HwLogUtil.d(TAG, "getFwdMsgFilePaths- mtsMessageFileContent");
                }
            }

            if (HwRcsMtsUtils.isForwardContent(contentType)) {
                HwLogUtil.d(TAG, "getFwdMsgFilePaths- list of list");
                getFwdMsgFilePaths(fwdInfo.getForwardMessageInfoList(), filePaths);
            }
        }

        HwLogUtil.d(TAG, String.format(Locale.ROOT, "getFwdMsgFilePaths size: %d",
                filePaths.size()));
    }

    private static void getNormalMsgFilePaths(HwRcsMtsApi.MtsMessageParams msgParams,
            List<String> filePaths) {
        final String tag = "getSmallMsgFilePaths";
        HwLogUtil.d(TAG, tag);
        MessageFileContent fileContent = msgParams.getFileContent();
        if (fileContent == null){
            HwLogUtil.d(TAG, "getSmallMsgFilePaths fileContent is null");
            return;
        }

        addFileAndThumbPath(fileContent, filePaths);
        HwLogUtil.d(TAG, tag + "size" + filePaths.size());
    }

    /**
     * Null or empty paths are skipped, so content without a thumbnail adds only its file path.
     */
    private static void addFileAndThumbPath(MessageFileContent fileContent,
            List<String> filePaths) {
        HwLogUtil.d(TAG, "add File And Thumb Path");
        String path = fileContent.getFilePath();
        String thumbPath = fileContent.getThumbPath();

        if (!TextUtils.isEmpty(path)) {
            filePaths.add(path);
        }

        if (!TextUtils.isEmpty(thumbPath)) {
            filePaths.add(thumbPath);
        }
    }

    /**
     * File.delete returns false instead of throwing for a missing file; only a SecurityException
     * from the delete is caught.
     */
    private static void deleteFileByPath(String path) {
        try {
            if (!TextUtils.isEmpty(path)) {
                boolean isDeleted = new File(path).delete();
                HwLogUtil.e(TAG, "deleteFileByPath, delete file ret: " + isDeleted);
            }
        } catch (SecurityException e) {
            HwLogUtil.e(TAG, "deleteFileByPath, delete file error, SecurityException");
        }
    }

    /**
     * Returns the text before the last separator, so "/sdcard/a/b.jpg" gives "/sdcard/a". A
     * separator only at index 0, or no separator at all, returns "", so "/b.jpg" yields "" and not
     * "/".
     */
    public static final String getFileDirectory(String path) {
        if (path == null) {
            return "";
        }
        int index = path.lastIndexOf(File.separator);
        if (index > 0) {
            return path.substring(0, index);
        } else {
            return "";
        }
    }

    /**
     * Parses the JSON body into ParsedResponse and converts its status code string to an int.
     * Returns -1 when the input is null, when it does not parse, or when the code is not numeric.
     * A null status code also ends as -1, because Integer.parseInt throws NumberFormatException
     * for null.
     */
    public static int getServerRspStatusCode(String result) {
        int statusCode = -1;
        if (result != null) {
            ParsedResponse response = GsonUtils.parseObject(result, ParsedResponse.class);
            if (response != null) {
                String businessCode = response.getStatusCode();
                try {
                    statusCode = Integer.parseInt(businessCode);
                    HwLogUtil.d(TAG, String.format(Locale.ROOT, "getStatusCode: statusCode : %d",
                            statusCode));
                } catch (NumberFormatException e) {
                    HwLogUtil.e(TAG, "onRequestFailure: businessCode is not number format " + businessCode);
                }
            }
        }
        return statusCode;
    }

    /**
     * Builds a new path in SentFiles whose name is the current time in milliseconds followed
     * directly by a random non-negative int, with no separator between them: time 1000 and value
     * 42 give "100042". The file itself is not created.
     */
    public static String createCryptFilePath(Context context) {
        if (context == null) {
            HwLogUtil.e(TAG, "context is null");
            return null;
        }
        if (context.getExternalFilesDir(null) == null) {
            HwLogUtil.e(TAG, "createCryptFilePath: external files dir is null");
            return null;
        }
        try {
            String filePath = context.getExternalFilesDir(null).getCanonicalPath() +
                    "/SentFiles";
            File file = new File(filePath);
            // validateFileDir creates the directory when it is missing, and clears and recreates
            // the path when a non-directory occupies it.
            if (!validateFileDir(file, filePath)) {
                HwLogUtil.e(TAG, "createCryptFilePath: Directory is invalid.");
                return null;
            }

            SecureRandom secureRandom = SecureRandomFactory.getSecureRandom();
            int randomValue = secureRandom.nextInt(Integer.MAX_VALUE);
            long currentTime = System.currentTimeMillis();
            StringBuilder fileFullPath = new StringBuilder(filePath)
                    .append(File.separator).append(currentTime).append(randomValue);
            return fileFullPath.toString();
        } catch (IOException e) {
            HwLogUtil.e(TAG, "create crypt file path with exception.");
            return null;
        }
    }

    /**
     * True only for an existing regular file; a directory gives false.
     */
    public static boolean isFileExists(String filePath) {
        if (filePath == null) {
            return false;
        }

        File file = new File(filePath);
        return file.exists() && file.isFile();
    }

    /**
     * Under matches() the pattern has to cover the whole string: one or more characters, none of
     * which is \ / : * ? " < > | or a CR or LF. So "a.jpg" passes while "dir/a.jpg" and "a?b"
     * fail.
     */
    public static boolean isValidName(String fileName) {
        HwLogUtil.d(TAG, "check fileName is validName.");
        if (TextUtils.isEmpty(fileName)) {
            HwLogUtil.e(TAG, "check fileName is Empty.");
            return false;
        }

        Pattern pattern = Pattern.compile("([^\\\\/:*?\"<>|\r\n]+$)"); //文件名称不为特殊标识
        Matcher matcher = pattern.matcher(fileName);
        return matcher.matches();
    }

    /**
     * Returns the text before the last separator, so "a/b/c" gives "a/b" and "/x" gives "". A path
     * without a separator comes back unchanged, and an empty path gives null.
     */
    public static String getParentDirectory(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            HwLogUtil.e(TAG, "getParentDirectory: file path is empty");
            return null;
        }

        int index = filePath.lastIndexOf(File.separator);
        if (index >= 0) {
            filePath = filePath.substring(0, index);
        }
        return filePath;
    }

    /**
     * Makes sure destPath is an existing directory. If it is not, deleteErrorRootDir first removes
     * any plain files standing on destPath or its ancestors, since those would block mkdirs, and
     * createRootDir then creates the whole chain. Returns false for an empty path or when either
     * step fails.
     */
    public static boolean recreateValidDestDirectory(String destPath) {
        if (TextUtils.isEmpty(destPath)) {
            HwLogUtil.e(TAG, "recreateValidDestDirectory: dest path is empty");
            return false;
        }

        File destFile = new File(destPath);
        if (destFile.exists() && destFile.isDirectory()) {
            return true;
        }

        if (!deleteErrorRootDir(destPath)) {
            HwLogUtil.e(TAG, "recreateValidDestDirectory: recreate directory failed");
            return false;
        }

        return createRootDir(destPath);
    }

    /**
     * An existing path is checked through recreateValidDestDirectory, which replaces it if it is a
     * plain file; a missing path is created with mkdirs. Returns true only when the directory ends
     * up usable.
     */
    public static boolean validateFileDir(File file, String filePath) {
        if (file.exists()) {
            boolean isValid = FileUtils.recreateValidDestDirectory(filePath);
            if (!isValid) {
                HwLogUtil.e(TAG, "validateFileDir: Directory is invalid.");
                return false;
            }
        } else {
            boolean result = file.mkdirs();
            if (!result) {
                HwLogUtil.e(TAG, "validateFileDir: failed to make directory.");
                return false;
            }
        }
        return true;
    }

    /**
     * Walks from the given path up to the filesystem root and deletes every existing entry that is
     * not a directory. For "/a/b/c" it checks c, then b, then a, then "/". It returns false at the
     * first file it cannot delete and true once getParent returns null.
     */
    private static boolean deleteErrorRootDir(String fileDirPath) {
        if (TextUtils.isEmpty(fileDirPath)) {
            HwLogUtil.e(TAG, "deleteErrorRootDir: fileDirPath is empty");
            return false;
        }

        File errorFile = new File(fileDirPath);
        if (errorFile.exists() && !errorFile.isDirectory()) {
            boolean isDelete = errorFile.delete();
            if (!isDelete) {
                HwLogUtil.e(TAG, "deleteErrorRootDir: file cannot be deleted");
                return false;
            }
        }

        if (errorFile.getParent() == null) {
            HwLogUtil.i(TAG, "deleteErrorRootDir: parent name has reached base directory");
            return true;
        }

        return deleteErrorRootDir(errorFile.getParent());
    }

    /**
     * The existence check comes first because mkdirs returns false when the directory already
     * exists. mkdirs also creates any missing parents.
     */
    private static boolean createRootDir(String destPath) {
        File destFile = new File(destPath);
        if (destFile.exists() && destFile.isDirectory()) {
            return true;
        }

        boolean result = destFile.mkdirs();
        if (!result) {
            HwLogUtil.e(TAG, "createRootDir: failed to create parent directory");
            return false;
        }

        return true;
    }
}
