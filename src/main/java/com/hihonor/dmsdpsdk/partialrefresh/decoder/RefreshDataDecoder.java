package com.hihonor.dmsdpsdk.partialrefresh.decoder;

import android.graphics.Bitmap;

/**
 * Implementations receive a buffer that may be longer than dataLen and must read only the first
 * dataLen bytes.
 */
public interface RefreshDataDecoder {
    /**
     * 解码.
     *
     * @param data 图片数据
     * @param dataLen 图片长度
     * @return 图片
     */
    Bitmap decodeFromByteArray(byte[] data, int dataLen);
}
