/*
 * Runs a batch of ContentProviderOperation against one authority through the context's
 * ContentResolver. It returns an array in every case, empty when there was nothing to do or when
 * the batch threw OperationApplicationException or RemoteException.
 */
package com.huawei.himsg.utils;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.huawei.base.utils.LogUtils;

import java.util.ArrayList;

public class CommonDbUtils {
    private static final String TAG = CommonDbUtils.class.getSimpleName();

    private CommonDbUtils() {
    }

    public static ContentProviderResult[] applyBatchOperation(Context context, String authority,
                                                              ArrayList<ContentProviderOperation> operations) {
        // A failed batch and a skipped one both return this empty array, with only a log line on
        // failure to tell them apart.
        ContentProviderResult[] contentProviderResults = {};
        if (operations != null && !operations.isEmpty() && context != null) {
            try {
                contentProviderResults = context.getContentResolver().applyBatch(authority, operations);
            } catch (OperationApplicationException e) {
                LogUtils.error(TAG, "applyBatchOperation,OperationApplicationException");
            } catch (RemoteException e) {
                LogUtils.error(TAG, "applyBatchOperation,RemoteException");
            }
        }
        return contentProviderResults;
    }
}
