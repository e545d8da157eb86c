/*
 * SharedMemory half of the shared-memory transfer, used on API 27 and above. The writer creates a
 * region sized to the data, copies the bytes in, makes the region read-only, unmaps it and returns
 * the region itself as the Parcelable. The reader maps the region read-only, copies every mapped
 * byte, decodes them as UTF-8, unmaps and then closes the region. Because of that close, each
 * handle can be read only once.
 */
package com.huawei.hms.support.api.common;

import android.os.Parcelable;
import android.os.SharedMemory;
import android.system.ErrnoException;
import android.system.OsConstants;

import androidx.annotation.RequiresApi;

import com.huawei.hms.support.log.HMSLog;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class ExceedDataHighApiHelper {

    private static final String TAG = "ExceedDataHighApiHelper";

    /**
     * getParameterForSharedMemory
     *
     * @param parcelable Parcelable
     * @return String String
     */
    @RequiresApi(api = 27)
    public static String getParameterForSharedMemory(Parcelable parcelable) {
        String response = null;
        SharedMemory readHandler = null;
        try {
            // The cast assumes the handle came from transformDataFromSharedMemory.
            readHandler = (SharedMemory) parcelable;
            ByteBuffer buffer = readHandler.mapReadOnly();
            // Takes the whole mapped range; for a region made from 5000 bytes, count is 5000.
            int count = buffer.limit() - buffer.position();
            byte[] myByteArray = new byte[count];
            buffer.get(myByteArray);
            response = new String(myByteArray, StandardCharsets.UTF_8);
            HMSLog.i(TAG,"SharedMemory counts num" +count);
            // The unmap happens only after the bytes are copied out, since the buffer is unusable
            // afterwards.
            SharedMemory.unmap(buffer);
        } catch (ErrnoException e1) {
            HMSLog.e(TAG, "ErrnoException");
        } finally {
            if (readHandler != null) {
                // Closing in finally releases the region even when mapping fails.
                readHandler.close();
            }
        }
        return response;
    }

    /**
     * transformDataFromSharedMemory
     *
     * @param sharedMemoryName String
     * @param data byte[]
     * @return Parcelable Parcelable
     */
    @RequiresApi(api = 27)
    public static Parcelable transformDataFromSharedMemory(String sharedMemoryName, byte[] data) {
        SharedMemory sharedMemory = null;
        try {
            // Both the name and the size come from the caller; the size is exactly the payload
            // length.
            sharedMemory = SharedMemory.create(sharedMemoryName, data.length);
            ByteBuffer buffer = sharedMemory.mapReadWrite();
            buffer.put(data);
            // Write protection is dropped only after the copy, so later mappings, including the
            // reader's, are read-only.
            sharedMemory.setProtect(OsConstants.PROT_READ);
            SharedMemory.unmap(buffer);
            return sharedMemory;
        } catch (ErrnoException e) {
            if (sharedMemory != null) {
                // On failure the region is closed and null is returned.
                sharedMemory.close();
            }
            HMSLog.e(TAG, "ErrnoException");
        }
        return null;
    }
}
