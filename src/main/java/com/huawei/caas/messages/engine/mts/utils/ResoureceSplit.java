package com.huawei.caas.messages.engine.mts.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.CommonUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * The helper class of file split
 *
 */
public class ResoureceSplit {
    private static final String TAG = "ResoureceSplit";

    /**
     * Each read and write in getWrite moves at most 128 KiB and never passes endIndex.
     */
    private static final int FILE_COPY_UNIT = 128 * 1024;

    /**
     * Value returned by read when the end of the source file is reached.
     */
    private static final int FILE_POINTER = -1;

    private static final Object LOCK = new Object();

    private ResoureceSplit() {
    }

    /**
     * The data related to a file segment
     *
     */
    public static class FileSegment {
        private String mFileSegmentPath = null;

        private int mFileSegmentIndex = 0;

        private int mFileSegmentSize = 0;      // Byte

        private String mFileSegmentName = null;

        public int getFileSegmentIndex() {
            return mFileSegmentIndex;
        }

        public String getFileSegmentName() {
            return mFileSegmentName;
        }

        public String getFileSegmentPath() {
            return mFileSegmentPath;
        }

        public int getFileSegmentSize() {
            return mFileSegmentSize;
        }

        public void setFileSegmentIndex(int fileIndex) {
            this.mFileSegmentIndex = fileIndex;
        }

        public void setFileSegmentName(String fileName) {
            this.mFileSegmentName = fileName;
        }

        public void setFileSegmentPath(String filePath) {
            this.mFileSegmentPath = filePath;
        }

        public void setFileSegmentSize(int fileSize) {
            this.mFileSegmentSize = fileSize;
        }
    }

    /**
     * byte array to int (little-endian)
     *
     * @param bytes The byte array
     * @return The integer value
     */
    private static int byteToInt(byte[] bytes) {
        // Assembles the first four bytes as a little-endian int; bytes {0x10, 0x00, 0x00, 0x00}
        // give 16. A set top bit in bytes[3] yields a negative value.
        int value0 = bytes[0] & 0xFF;
        int value1 = (bytes[1] & 0xFF) << 8;
        int value2 = (bytes[2] & 0xFF) << 16;
        int value3 = (bytes[3] & 0xFF) << 24;

        return value0 | value1 | value2 | value3;
    }

    /**
     * Split the source file into segments, either of the configured segment size
     * or of the sizes given by the file contents list
     *
     * @param destFilesDir       The file segment directory
     * @param fileSplitCount     The file segment counter
     * @param srcFilePath        The source file path
     * @param context            The application context
     * @param fileSegmentContent List about MessageFileContent
     * @return The file segment array
     */
    private static List<FileSegment> doSplitFile(String destFilesDir, int fileSplitCount, String srcFilePath,
        Context context, List<MessageFileContent> fileSegmentContent) {
        long startIndex = 0;
        List<FileSegment> destFileSegments = new ArrayList<>();
        long fileSegmentLength = HwMtsUtils.getFileSegmentSize(context);
        // Each pass starts where the previous copy stopped, so segments are contiguous and the
        // order of the loop matters.
        for (int i = 0; i < fileSplitCount; i++) {
            long endIndex;
            if (fileSegmentContent == null) {
                // Fixed-size mode: the end offset is always a multiple of the segment length, e.g.
                // with 1000-byte segments the third one ends at 3000.
                endIndex = (i + 1) * fileSegmentLength;
            } else {
                // Content-list mode: the end is the previous end plus this entry's size, so
                // fileSplitCount must not exceed the list size.
                endIndex = startIndex + fileSegmentContent.get(i).getFileSize();
            }
            String destFilePath = makeDestFilePath(srcFilePath, destFilesDir, i);
            // The returned offset becomes the next start; on an IO error it is -1, and the split
            // fails.
            startIndex = getWrite(srcFilePath, destFilePath, startIndex, endIndex);
            if (startIndex < 0) {
                return new ArrayList<>();
            }
            FileSegment fileSegmentList = makeMediaData(new File(destFilePath), i);
            // One failed segment discards every segment already built, so the caller sees all or
            // nothing.
            if (fileSegmentList == null) {
                return new ArrayList<>();
            }
            destFileSegments.add(fileSegmentList);
        }

        return destFileSegments;
    }

    private static FileSegment getFileSegmentList(String srcFilePath, String dstFilesDir, int index, byte[] srcFileByte,
        int length) {
        File file;
        String dstFilePath = makeDestFilePath(srcFilePath, dstFilesDir, index);
        file = new File(dstFilePath);
        RandomAccessFile fsOut = null;
        try {
            fsOut = new RandomAccessFile(file, "rw");
            // The file is truncated first, so a longer file left at this path keeps no trailing
            // bytes.
            fsOut.setLength(0);
            fsOut.write(srcFileByte, 0, length);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "getFileSegmentList FileNotFoundException");
            return null;
        } catch (IOException e) {
            Log.e(TAG, "getFileSegmentList IOException");
            return null;
        } finally {
            FileUtils.closeQuietly(fsOut);
        }
        // Reached only when the write succeeded.
        return makeMediaData(file, index);
    }

    private static int getFileSplitNumber(String filePath, Context context) {
        long fileLength = FileUtils.getFileSize(filePath);
        long segmentFileLength = HwMtsUtils.getFileSegmentSize(context);
        int fileNum = 0;
        try {
            // Ceiling division: a 2500-byte file with 1000-byte segments gives 3, and an empty
            // file gives 0.
            fileNum = (int) ((fileLength + segmentFileLength - 1) / segmentFileLength);
        } catch (ClassCastException e) {
            Log.e(TAG, "getFileSplitNumber wrong type");
            return 0;
        }
        Log.d(TAG, "getFileSplitNumber segmentFileLength is " + segmentFileLength + " fileNum = " + fileNum);
        return fileNum;
    }

    private static long getWrite(String srcFilePath, String dstFilePath, long startIndex, long endIndex) {
        RandomAccessFile rafOut = null;
        RandomAccessFile rafIn = null;
        try {
            File fileIn = new File(srcFilePath);
            rafIn = new RandomAccessFile(fileIn, "r");
            File fileOut = new File(dstFilePath);
            rafOut = new RandomAccessFile(fileOut, "rw");
            rafOut.setLength(0);
            int ch = 0;
            byte[] buff = new byte[FILE_COPY_UNIT];
            rafIn.seek(startIndex);
            // Each read is capped at the bytes left before endIndex; the returned position, not
            // endIndex, is the true end, as the source may end first.
            while (rafIn.getFilePointer() < endIndex) {
                ch = rafIn.read(buff, 0, (int) Math.min(buff.length, endIndex - rafIn.getFilePointer()));
                if (ch == FILE_POINTER) {
                    break;
                }
                rafOut.write(buff, 0, ch);
            }
            // Returns the offset after the last byte copied, which the caller uses as the next
            // start.
            return rafIn.getFilePointer();
        } catch (IOException e) {
            Log.e(TAG, "getWrite method IOException");
        } finally {
            FileUtils.closeQuietly(rafIn);
            FileUtils.closeQuietly(rafOut);
        }
        // Reached only after an IOException; the caller treats -1 as a failed segment.
        return -1;
    }

    private static String makeDestFilePath(String srcFilePath, String dstFilesDir, int index) {
        String suffix = FileUtils.getSuffix(FileUtils.getFileName(srcFilePath));
        File file = new File(srcFilePath);
        // The part before the first dot names both the segment and its directory, so "a.b.mp4"
        // becomes "a_0" plus the suffix from getSuffix.
        String prefix = file.getName().split("\\.")[0];
        String destFileName = prefix + "_" + index + suffix;
        // dstFilesDir must end with a separator, as makeSendSplitFilesDir ensures.
        String destFilePath = dstFilesDir + destFileName;
        Log.d(TAG, "makeDestFilePath, dest file path = " + MoreStrings.toSafeString(destFilePath));
        return destFilePath;
    }

    /**
     * Generating a FileSegment entity
     *
     * @param file  The file
     * @param index The index of this segment file
     * @return The File Segment data entity
     */
    private static FileSegment makeMediaData(File file, int index) {
        FileSegment fsData = new FileSegment();
        try {
            fsData.setFileSegmentPath(file.getCanonicalPath());
            fsData.setFileSegmentSize((int) FileUtils.getFileSize(file.getCanonicalPath()));
            fsData.setFileSegmentName(file.getName());
            fsData.setFileSegmentIndex(index);
        } catch (IOException e) {
            Log.e(TAG, "IOException error");
            return null;
        }

        return fsData;
    }

    /**
     * Check and make the dest file path
     *
     * @param filePath source file path
     * @param context  The application context
     * @return The dest file path
     */
    private static String makeSendSplitFilesDir(String filePath, Context context) {
        String rootDir = FileUtils.getRootDirWithUserId(context);
        if (TextUtils.isEmpty(rootDir)) {
            Log.e(TAG, "Source getRootDirWithUserId not exists.");
            // An empty root is reported as null, so callers' null checks stop it.
            return null;
        }

        // Check if source file exists
        synchronized (LOCK) {
            File srcFile = new File(filePath);
            if (!srcFile.exists()) {
                Log.e(TAG, "Source file not exists.");
                return null;
            }
            // Sources sharing a name prefix share this directory, so their segments can overwrite
            // each other.
            String destFilesDir = rootDir + "/" + srcFile.getName().split("\\.")[0] + "/";

            // Check if dest path exists
            if (!CommonUtils.safeCreateFileDir(destFilesDir)) {
                Log.e(TAG, "Make dest file path error.");
                return null;
            }
            return destFilesDir;
        }
    }

    /**
     * Split big file
     *
     * @param filePath The source file path
     * @param context  The application context
     * @return The segment files data entity
     */
    public static List<FileSegment> splitFile(String filePath, Context context) {
        if (TextUtils.isEmpty(filePath)) {
            Log.e(TAG, " Source file path is null.");
            return new ArrayList<>();
        }
        // Check if source file exists
        File sf = new File(filePath);
        if (!sf.exists()) {
            Log.e(TAG, " Source file is not exists.");
            return new ArrayList<>();
        }
        int splitCount = getFileSplitNumber(filePath, context);
        Log.d(TAG, "splitSendFile: splitCount = " + splitCount);
        String destFilesDir = makeSendSplitFilesDir(filePath, context);
        if (destFilesDir == null) {
            return new ArrayList<>();
        }
        // A null content list selects fixed-size splitting.
        return doSplitFile(destFilesDir, splitCount, filePath, context, null);
    }

    /**
     * Large file for split forwarding
     *
     * @param filePath         The source file path
     * @param context          The application context
     * @param fwdContentMsgStr the relating data entity to a large file
     * @return The file segment data entity
     */
    public static List<FileSegment> splitFwdBigFile(String filePath, Context context,
        List<MessageFileContent> fwdContentMsgStr) {
        if (TextUtils.isEmpty(filePath) || context == null || fwdContentMsgStr == null || fwdContentMsgStr.isEmpty()) {
            Log.e(TAG, "splitFwdBigFile fail");
            return new ArrayList<>();
        }
        // Check if source file exists
        File sf = new File(filePath);
        if (!sf.exists()) {
            Log.e(TAG, "splitFwdBigFile Source file is not exists.");
            return new ArrayList<>();
        }

        String destFilesDir = makeSendSplitFilesDir(filePath, context);
        if (destFilesDir == null) {
            return new ArrayList<>();
        }
        List<MessageFileContent> fileSegmentContent = new ArrayList<>();
        int mfcListSize = fwdContentMsgStr.size();
        // Starts at 1: the first entry is skipped, and each remaining entry gives the size of one
        // segment in order.
        for (int i = 1; i < mfcListSize; i++) {
            fileSegmentContent.add(fwdContentMsgStr.get(i));
        }

        return doSplitFile(destFilesDir, fileSegmentContent.size(), filePath, context, fileSegmentContent);
    }

    /**
     * Split an intercom file made of packets, each preceded by a 4 byte length header,
     * into one segment file per packet
     *
     * @param filePath The source file path
     * @param context  The application context
     * @return The file segment data entity
     */
    public static List<FileSegment> splitIntercomFile(String filePath, Context context) {
        List<FileSegment> destFileSegments = new ArrayList<>();
        FileInputStream fistream = null;
        try {
            File file = new File(filePath);
            fistream = new FileInputStream(file);
            byte[] head = new byte[4];
            int headLenth = fistream.read(head);
            if (headLenth != 4) {
                Log.e(TAG, "readLen is not 4");
                return destFileSegments;
            }
            int bagLen = byteToInt(head);
            byte[] data;
            int bagCount = 0;
            // A length header of 0 ends the packet list, as does a short or failed header read
            // below.
            while (bagLen != 0) {
                long remaining = fistream.getChannel().size() - fistream.getChannel().position();
                // Rejects negative lengths and lengths beyond the bytes left before allocating, so
                // a corrupt header cannot force a huge array.
                if (bagLen < 0 || bagLen > remaining) {
                    Log.e(TAG, "bagLen is out of range");
                    return destFileSegments;
                }
                data = new byte[bagLen];
                int dataLen = fistream.read(data);
                if (dataLen != bagLen) {
                    Log.e(TAG, "dataLen != bagLen");
                    return destFileSegments;
                }
                // Called once per packet; every call returns the same directory for this source.
                String dstFilePath = makeSendSplitFilesDir(filePath, context);
                if (dstFilePath == null) {
                    Log.e(TAG, "dstFilePath is null");
                    return destFileSegments;
                }
                // The packet counter is the segment index, so file names follow packet order from
                // 0.
                FileSegment fileSegment = getFileSegmentList(filePath, dstFilePath, bagCount, data, dataLen);
                if (fileSegment == null) {
                    Log.e(TAG, "fileSegment is null");
                    return destFileSegments;
                }
                destFileSegments.add(fileSegment);
                try {
                    headLenth = fistream.read(head);
                } catch (IOException e) {
                    Log.e(TAG, "splitIntercomFile IOException");
                    headLenth = -1;
                }
                int headLength = 0;
                // A partial trailing header counts as the end, the same as a 0 length.
                if (headLenth == 4) {
                    headLength = byteToInt(head);
                }
                bagLen = headLength;
                bagCount++;
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "splitIntercomFile FileNotFoundException");
        } catch (IOException e) {
            Log.e(TAG, "splitIntercomFile IOException");
        } finally {
            if (fistream != null) {
                try {
                    fistream.close();
                } catch (IOException e) {
                    Log.e(TAG, "splitIntercomFile IOException");
                }
            }
        }

        return destFileSegments;
    }
}
