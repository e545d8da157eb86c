/*
 * Cuts a file into numbered segment files, using a size chosen per message service type, and
 * returns a FileSegment description for each. splitFile maps the message type, works out the
 * segment count from the file length, creates a folder under the app's external files directory
 * named after the source file, and hands off to doSplitFile. doSplitFile loops once per segment.
 * It calls getWrite to copy the next byte range and makeMediaData to describe the file written,
 * and the source offset each getWrite call returns is where the next segment starts. Every failure
 * path yields an empty list rather than null or a partial list.
 */
package com.huawei.caas.messages.rcsmts.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.rcsmts.HwRcsMtsUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 分送消息公共处理工具类
 *
 */
public class ResoureceSplit {
    /**
     * LOG_TAG
     */
    private static final String LOG_TAG = ResoureceSplit.class.getSimpleName();

    /**
     * FILE_COPY_UNIT
     */
    private static final int FILE_COPY_UNIT = 1024;

    /**
     * FILE_POINTER
     */
    private static final int FILE_POINTER = -1;

    /**
     * 构造函数
     */
    private ResoureceSplit() {
    }

    /**
     * 文件分片
     * @param sourceFilePath 源文件路径
     * @param messageType 消息类型
     * @param context Context 上下文
     * @return 文件列表
     */
    public static List<FileSegment> splitFile(String sourceFilePath, int messageType, Context context) {
        // An empty path or a missing file gives the same empty list as a failed split, so the
        // return value alone does not tell these cases apart.
        if (TextUtils.isEmpty(sourceFilePath)) {
            HwLogUtil.e(LOG_TAG, " Source file path is null.");
            return new ArrayList<>();
        }

        File sourceFile = new File(sourceFilePath);
        if (!sourceFile.exists()) {
            HwLogUtil.e(LOG_TAG, " Source file is not exists.");
            return new ArrayList<>();
        }

        // The raw type is replaced by its service type before it selects the segment size, and
        // doSplitFile receives this mapped value too.
        messageType = HwRcsMtsUtils.getMessageServiceType(messageType);
        // A zero-length source yields a count of zero, so the folder below is still created but
        // the returned list is empty.
        int splitCount = getFileSplitNumber(sourceFilePath, messageType, context);
        HwLogUtil.d(LOG_TAG, String.format(
                Locale.ROOT, "splitSendFile: splitCount: %d", splitCount));

        String fileSplitPath = makeSendSplitFilesDir(sourceFilePath, context);
        // 创建文件夹失败
        if (fileSplitPath == null) {
            return new ArrayList<>();
        }

        List<FileSegment> splitFileList =
                doSplitFile(fileSplitPath, splitCount, sourceFilePath, context, messageType);

        return splitFileList;
    }

    /**
     * The folder path is the canonical external files directory, a slash, the source name up to
     * its first dot, and a trailing slash; clip.part.mp4 under /ext gives /ext/clip/. The trailing
     * slash matters because makeDestFilePath appends the segment name directly. Returns null if
     * the source is gone, the directory cannot be prepared or created, or canonicalising throws
     * IOException.
     */
    private static String makeSendSplitFilesDir(String sourceFilePath, Context context) {
        try {
            String filesDir = context.getExternalFilesDir(null).getCanonicalPath();
            File sourceFile = new File(sourceFilePath);

            if (!sourceFile.exists()) {
                HwLogUtil.e(LOG_TAG, "Source file not exists.");
                return null;
            }

            String uri = filesDir + "/"
                    + sourceFile.getName().split("\\.")[0] + "/";

            String destDir = FileUtils.getParentDirectory(uri);
            if (!FileUtils.recreateValidDestDirectory(destDir)) {
                HwLogUtil.e(LOG_TAG, "makeSendSplitFilesDir: Destination path is not a valid directory.");
                return null;
            }

            // mkdirs runs only when the folder is absent, so a folder left by an earlier split of
            // a same-stem file is reused.
            File fileSplitPath = new File(uri);
            if (!fileSplitPath.exists()) {
                if (!fileSplitPath.mkdirs()) {
                    HwLogUtil.e(LOG_TAG, "Make dest file path error.");
                    return null;
                }
            }

            return uri;
        } catch (IOException e) {
            HwLogUtil.e(LOG_TAG, "IOException error");
            return null;
        }
    }

    /**
     * Segment names reuse the source name up to its first dot, then an underscore and the
     * zero-based index, then whatever FileUtils.getSuffix returns for the full file name; for
     * clip.part.mp4 at index 2 the stem is clip_2.
     */
    private static String makeDestFilePath(String srcFilePath, String fileSplitPath, int fileIndex) {
        String fileName =  FileUtils.getFileName(srcFilePath);
        String suffix = FileUtils.getSuffix(fileName);
        String path = fileSplitPath + new File(srcFilePath).getName().split("\\.")[0] + "_" + fileIndex + suffix;
        HwLogUtil.d(LOG_TAG, String.format(
                Locale.ROOT, "makeDestFilePath, dest file path: %s", MoreStrings.toSafeString(path)));
        return path;
    }

    /**
     * The path is stored in canonical form, and the size is read back from the written file and
     * narrowed to int. Any IOException returns null, which doSplitFile treats as a failed split.
     */
    private static FileSegment makeMediaData(File fileSegment, int index) {
        FileSegment segmentFile = new FileSegment();
        try {
            segmentFile.setFileSegmentPath(fileSegment.getCanonicalPath());
            segmentFile.setFileSegmentSize((int) FileUtils.getFileSize(fileSegment.getCanonicalPath()));
            segmentFile.setFileSegmentName(fileSegment.getName());
            segmentFile.setFileSegmentIndex(index);
        } catch (IOException e) {
            HwLogUtil.e(LOG_TAG, "IOException error");
            return null;
        }
        return segmentFile;
    }

    /**
     * The count is the file length divided by the segment size, rounded up: a 2500-byte file with
     * 1024-byte segments gives 2.44, so 3 segments.
     */
    private static int getFileSplitNumber(String sourceFilePath, int messageType, Context context) {
        long fileLength = FileUtils.getFileSize(sourceFilePath);
        long size = HwRcsMtsUtils.getFileSegmentSize(context, messageType);
        double fileNum = fileLength / (double) size;
        int fileNumInt = 0;
        try {
            fileNumInt = (int) Math.ceil(fileNum);
        } catch (ClassCastException e) {
            HwLogUtil.e(LOG_TAG, "getFileSplitNumber wrong type");
            return 0;
        }
        HwLogUtil.d(LOG_TAG, String.format(
                Locale.ROOT, "getFileSplitNumber segmentFileLength is: %d, fileNum: %d",
                size, fileNumInt));
        return fileNumInt;
    }

    private static List<FileSegment> doSplitFile(String fileSplitPath,
            int splitCount, String sourceFilePath, Context context, int messageType) {
        int index;
        List<FileSegment> splitFileList = new ArrayList<>();

        RandomAccessFile rafile = null;
        try {
            // Opening the source here ends the split through FileNotFoundException before any
            // segment is written when the file is missing or unreadable.
            rafile = new RandomAccessFile(new File(sourceFilePath), "r");
            rafile.length(); // 文件总长度
            long segmentFileLength = HwRcsMtsUtils.getFileSegmentSize(context, messageType);

            index = 0;
            long offset = 0;

            while (index < splitCount) {
                // Each target end is an absolute source position, not a length: with 1024-byte
                // segments, index 2 ends at 3072 wherever the previous segment stopped.
                long endPosition = (long)  (index + 1) * segmentFileLength; // 每一个分片的终止位置
                String destPath = makeDestFilePath(sourceFilePath, fileSplitPath, index);
                String destDir = FileUtils.getParentDirectory(destPath);
                if (!FileUtils.recreateValidDestDirectory(destDir)) {
                    HwLogUtil.e(LOG_TAG, "doSplitFile: Destination path is not a valid directory.");
                    return new ArrayList<>();
                }
                // The returned position becomes the start of the next segment, so segments follow
                // one another with no gap or overlap.
                offset = getWrite(sourceFilePath, destPath, index, offset, endPosition);
                // Segments written before a failure are dropped from the result, because a fresh
                // empty list is returned.
                if (offset == FILE_POINTER) {
                    return new ArrayList<>();
                }

                FileSegment segmentFile = makeMediaData(new File(destPath), index);
                if (segmentFile == null) {
                    return new ArrayList<>();
                }

                splitFileList.add(segmentFile);
                index++;
            }
        } catch (FileNotFoundException e) {
            HwLogUtil.e(LOG_TAG, "splitFile file not found, srcFilePath:" +
                    MoreStrings.toSafeString(sourceFilePath));
            return new ArrayList<>();
        } catch (IOException e) {
            HwLogUtil.e(LOG_TAG, "splitFile IOException");
            return new ArrayList<>();
        } finally {
            if (rafile != null) {
                try {
                    rafile.close();
                } catch (IOException e) {
                    HwLogUtil.e(LOG_TAG, "splitFile IOException when close");
                }
            }
        }
        return splitFileList;
    }

    /**
     * Copies from pointer into destPath until the source position reaches endPosition, and returns
     * that position. Reads are whole 1024-byte blocks and the loop checks only before each read,
     * so a segment can run past endPosition. With 1500-byte segments, the first call stops at
     * 2048, and the next call, whose target is 3000, stops at 3072. The last segment ends early
     * when read returns -1 at the end of the source.
     */
    private static long getWrite(String srcFilePath, String destPath,
            int index, long pointer, long endPosition) {
        long offset = pointer;
        RandomAccessFile inputFile = null;
        RandomAccessFile outputFile = null;

        try {
            File input = new File(srcFilePath);
            inputFile = new RandomAccessFile(input, "r");
            File segmentFilePath = new File(destPath);
            outputFile = new RandomAccessFile(segmentFilePath, "rw");
            // Truncating first keeps bytes from an older, longer file at the same path out of the
            // new segment.
            outputFile.setLength(0);
            byte[] temp = new byte[FILE_COPY_UNIT];
            inputFile.seek(offset);
            while (inputFile.getFilePointer() < endPosition) {
                int len = inputFile.read(temp);
                if (len == FILE_POINTER) {
                    break;
                }
                outputFile.write(temp, 0, len);
            }
            return inputFile.getFilePointer();
        } catch (IOException e) {
            HwLogUtil.e(LOG_TAG, "getWrite method IOException");
            // On failure FILE_POINTER is returned so the caller can abandon the split.
            return FILE_POINTER;
        } finally {
            FileUtils.safeClose(inputFile);
            FileUtils.safeClose(outputFile);
        }
    }

    /**
     * 分片文件信息类
     */
    public static class FileSegment {
        /**
         * Canonical path of the segment file, as set by makeMediaData.
         */
        private String mRcsFileSegmentPath = null;

        /**
         * Zero-based position of the segment in split order.
         */
        private int mRcsFileSegmentIndex = 0;

        /**
         * Segment length in bytes, read back from the written file.
         */
        private int mRcsFileSegmentSize = 0;

        private String mRcsFileSegmentName = null;

        /**
         * get FileSegmentPath
         * @return FileSegmentPath
         */
        public String getFileSegmentPath() {
            return mRcsFileSegmentPath;
        }

        /**
         * set FileSegmentPath
         * @param fileSegmentPath fileSegmentPath
         */
        public void setFileSegmentPath(String fileSegmentPath) {
            mRcsFileSegmentPath = fileSegmentPath;
        }

        /**
         * get FileSegmentIndex
         * @return FileSegmentIndex
         */
        public int getFileSegmentIndex() {
            return mRcsFileSegmentIndex;
        }

        /**
         * set FileSegmentIndex
         * @param fileSegmentIndex fileSegmentIndex
         */
        public void setFileSegmentIndex(int fileSegmentIndex) {
            mRcsFileSegmentIndex = fileSegmentIndex;
        }

        /**
         * get FileSegmentSize
         * @return FileSegmentSize
         */
        public int getFileSegmentSize() {
            return mRcsFileSegmentSize;
        }

        /**
         * set FileSegmentSize
         * @param fileSegmentSize fileSegmentSize
         */
        public void setFileSegmentSize(int fileSegmentSize) {
            mRcsFileSegmentSize = fileSegmentSize;
        }

        /**
         * get FileSegmentName
         * @return FileSegmentName
         */
        public String getFileSegmentName() {
            return mRcsFileSegmentName;
        }

        /**
         * set FileSegmentName
         * @param fileSegmentName fileSegmentName
         */
        public void setFileSegmentName(String fileSegmentName) {
            mRcsFileSegmentName = fileSegmentName;
        }
    }
}
