/*
 * Decodes one G.711 chunk into a buffer twice its length and writes it to a new file in the app
 * cache directory, named by the current time in milliseconds. It then hands that path and the
 * chunk's timestamp to DecoderFinishCallback.
 */
package com.huawei.mediadecode;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class G711DecoderUtil {
    private static final String TAG = G711DecoderUtil.class.getSimpleName();
    // 解码输出buffer的长度一般是输入长度的2倍
    private static final int DOUBLE = 2;

    private DecoderFinishCallback mCallback;

    public interface DecoderFinishCallback {
        void onDecoderFinish(String filePath, long timeStamp);
    }

    public G711DecoderUtil(DecoderFinishCallback callback){
        mCallback = callback;
    }

    public void startDecoder(Mp4GenerateProcess.MediaData mediaData) {
        byte[] bytes = mediaData.bytes;
        if (bytes == null) {
            return;
        }
        long timeStamp = mediaData.timeStamp;

        byte[] outBytes = new byte[bytes.length * DOUBLE];
        String filePath = AppHolder.getInstance().getContext().getCacheDir().getAbsolutePath()+ File.separator
            + System.currentTimeMillis();
        try (FileOutputStream fos = new FileOutputStream(filePath)) {
            G711Decoder.decode(bytes, 0, bytes.length, outBytes);
            fos.write(outBytes);
            // Called synchronously before the stream closes. On IOException the callback never
            // runs, and a null chunk returns before any file is created.
            mCallback.onDecoderFinish(filePath, timeStamp);
        } catch (IOException e) {
            LogUtils.error(TAG, "get list fail");
        }
    }
}
