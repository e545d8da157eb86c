/*
 * Moves payloads through shared memory instead of inline. transformData writes bytes into a memory
 * region and returns a Parcelable handle, and getParameterForMemory reads such a handle back into
 * a UTF-8 string. Both split at API level 27: at or above it they use ExceedDataHighApiHelper's
 * SharedMemory, and below it they use MemoryFile with a ParcelFileDescriptor. A reader must
 * receive the kind of handle its API level's writer produces, because each path casts to that
 * type. Failures are logged and yield null.
 */
package com.huawei.hms.support.api.common;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.huawei.hms.support.log.HMSLog;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

public class ExceedDataHelper {

    private static final String TAG = "ExceedDataHelper";

    /**
     * get Parameter For Memory.
     *
     * @param parcelable parcelable
     * @return String String
     */
    public static String getParameterForMemory(Parcelable parcelable) {
        // A null handle returns null before any API-level dispatch.
        if (parcelable == null) {
            return null;
        }
        // Takes the SharedMemory path on API 27 or higher; older devices use the MemoryFile reader
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            return ExceedDataHighApiHelper.getParameterForSharedMemory(parcelable);
        }
        return getParameterForMemoryFile(parcelable);
    }


    /**
     * Expects the ParcelFileDescriptor that transformDataFromMemoryFile produces.
     */
    private static String getParameterForMemoryFile(Parcelable parcelable) {
        String response = null;
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream;
        try {
            FileDescriptor fileDescriptor = ((ParcelFileDescriptor)parcelable).getFileDescriptor();
            fileInputStream = new FileInputStream(fileDescriptor);
            byteArrayOutputStream = new ByteArrayOutputStream();
            // Reads in 4096-byte chunks until end of stream; a 10000-byte payload arrives as 4096,
            // 4096 and 1808, and count ends at 10000.
            byte[] byteArray = new byte[4096];
            int buff = -1;
            int count = 0;
            while ((buff = fileInputStream.read(byteArray)) != -1) {
                count += buff;
                byteArrayOutputStream.write(byteArray, 0, buff);
            }
            // Decoding after all chunks are collected keeps a multi-byte UTF-8 character that
            // straddles a chunk boundary intact.
            response = new String(byteArrayOutputStream.toByteArray(),
                    StandardCharsets.UTF_8);
            HMSLog.i(TAG,"MemoryFile counts num" +count);
        } catch (IOException e) {
            // On a read error the response stays null.
            HMSLog.e(TAG, "IOException");
        } finally {
            // The stream is closed in every case; a failure to close is only logged.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                HMSLog.e(TAG, "IOException");
            }
        }
        return response;
    }

    /**
     * transformData
     *
     * @param sharedMemoryName String
     * @param data byte[]
     * @return Parcelable Parcelable
     */
    public static Parcelable transformData(String sharedMemoryName, byte[] data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            return ExceedDataHighApiHelper.transformDataFromSharedMemory(sharedMemoryName, data);
        }
        return transformDataFromMemoryFile(sharedMemoryName, data);
    }


    /**
     * The suppression covers the reflective call to MemoryFile's non-public getFileDescriptor.
     */
    @SuppressLint("PrivateApi")
    private static Parcelable transformDataFromMemoryFile(String sharedMemoryName, byte[] data) {
        MemoryFile memoryFile = null;
        try {
            // The region is sized to exactly data.length bytes.
            memoryFile = new MemoryFile(sharedMemoryName, data.length);
            // Pinning stops the system from purging the pages before the receiver reads them.
            memoryFile.allowPurging(false);
            memoryFile.writeBytes(data, 0, 0, data.length);
            Method getFileDescriptor = MemoryFile.class.getDeclaredMethod("getFileDescriptor");
            FileDescriptor descriptor = (FileDescriptor) getFileDescriptor.invoke(memoryFile);
            // dup gives the returned Parcelable its own descriptor to the same memory.
            return ParcelFileDescriptor.dup(descriptor);
        } catch (IOException e) {
            // Each failure branch closes the region, if it was created, and falls through to
            // return null.
            if (memoryFile != null) {
                memoryFile.close();
            }
            HMSLog.e(TAG, "IOException");
        } catch (NoSuchMethodException e) {
            if (memoryFile != null) {
                memoryFile.close();
            }
            HMSLog.e(TAG, "NoSuchMethodException");
        } catch (IllegalAccessException e) {
            if (memoryFile != null) {
                memoryFile.close();
            }
            HMSLog.e(TAG, "IllegalAccessException");
        } catch (InvocationTargetException e) {
            if (memoryFile != null) {
                memoryFile.close();
            }
            HMSLog.e(TAG, "InvocationTargetException");
        }
        return null;
    }
}
