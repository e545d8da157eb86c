package com.huawei.hicontacts.calllog;

import android.content.Context;

import com.huawei.contacts.dialpadfeature.dialpad.util.CallRecordUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The call recordings of a number: the files in the call record folders whose name holds the
 * number, with their times.
 */
public class CallRecord {
    private final Context mContext;

    private final String mNumber;

    private final List<CallRecordItem> mItems = new ArrayList<>();

    public CallRecord(Context context, String number) {
        mContext = context;
        mNumber = number;
    }

    /**
     * Reads the recordings of the number.
     *
     * @param isBackground whether the caller runs off the main thread (the scan is the same)
     */
    public void setup(boolean isBackground) {
        mItems.clear();
        if (mNumber == null) {
            return;
        }
        String digits = mNumber.replaceAll("[^0-9+]", "");
        for (String path : CallRecordUtils.getRecordStoragePaths(mContext)) {
            File[] files = new File(path).listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (file.isFile() && (digits.isEmpty() || file.getName().contains(digits))) {
                    mItems.add(new CallRecordItem(file.getAbsolutePath(), file.lastModified()));
                }
            }
        }
    }

    /**
     * The recordings made between start and end (milliseconds) of the number.
     */
    public CallRecordItem[] getCallRecordItems(long start, long end, String number) {
        List<CallRecordItem> result = new ArrayList<>();
        for (CallRecordItem item : mItems) {
            if (item.mTime >= start && item.mTime <= end) {
                result.add(item);
            }
        }
        return result.toArray(new CallRecordItem[0]);
    }

    /**
     * One recording file.
     */
    public static class CallRecordItem {
        /** Absolute path of the recording file. */
        public final String mAbsolutePath;

        /** When the file was last written, in milliseconds. */
        public final long mTime;

        public CallRecordItem(String absolutePath, long time) {
            mAbsolutePath = absolutePath;
            mTime = time;
        }
    }
}
