/*
 * Rebuilds a string result that arrives split across several Bundles. Each createResults call
 * stores one slice at its resultIndex. The first Bundle with a valid sliceNum sets the slice count
 * and allocates the array. getResult joins the slices in index order, and getCount reports how
 * many slices were stored.
 */
package com.huawei.meetime.hiblacklist.utils;

import android.os.BadParcelableException;
import android.os.Bundle;

import com.huawei.contacts.standardlib.log.Log;

/**
 * SliceResult
 */
public class SliceResult {
    public static final int DEFAULT_NUM = 1;
    public static final int DEFAULT_STRING_SIZE = 64;
    /**
     * Upper bound on sliceNum; a Bundle announcing fewer than 1 or more than 10 slices is ignored.
     */
    public static final int DEFAULT_SLICES_SIZE = 10;
    private static final String TAG = "SliceResult";
    private String[] results;

    private int sliceNum;

    private int count = 0;

    /**
     * 拆包函数
     *
     * @param bundle 数据包
     */
    public void createResults(Bundle bundle) {
        if (bundle == null) {
            Log.info(TAG, "Bundle is null");
            return;
        }
        try {
            // Only the Bundle that allocates the array sets sliceNum, and later Bundles' sliceNum
            // values are not read. If sliceNum is out of range, the array stays null and the next
            // Bundle tries again.
            if (results == null) {
                sliceNum = bundle.getInt("sliceNum", DEFAULT_NUM);
                Log.info(TAG, "sliceNum" + sliceNum);
                if (sliceNum <= 0 || sliceNum > DEFAULT_SLICES_SIZE) {
                    return;
                }
                results = new String[sliceNum];
            }
            int resultIndex = bundle.getInt("resultIndex", 0);
            Log.info(TAG, "resultIndex" + resultIndex);
            // With sliceNum 3, indices 0 to 2 are stored, while 3 or -1 is dropped and not
            // counted.
            if (resultIndex < 0 || resultIndex >= sliceNum) {
                return;
            }
            results[resultIndex] = bundle.getString("result");
            // Counts every stored slice, so a repeated index overwrites the earlier text and still
            // adds to count.
            count++;
        } catch (BadParcelableException exception) {
            Log.error(TAG, "getParcelableArrayList catches a BadParcelableException ");
        } catch (RuntimeException exception) {
            Log.error(TAG, "getParcelableArrayList catches a RuntimeException ");
        }
    }

    public String[] getResults() {
        return results;
    }

    public String getResult() {
        if (results == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(DEFAULT_STRING_SIZE);
        // Joins slices in index order whatever order they arrived in. Before any array exists, the
        // method returns an empty string.
        for (int i = 0; i < results.length; i++) {
            builder.append(results[i]);
        }
        return builder.toString();
    }

    public int getSliceNum() {
        return sliceNum;
    }

    public int getCount() {
        return count;
    }
}
