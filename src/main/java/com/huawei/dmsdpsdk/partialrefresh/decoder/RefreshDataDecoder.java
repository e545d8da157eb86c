package com.huawei.dmsdpsdk.partialrefresh.decoder;

import android.graphics.Bitmap;

/**
 * <p>Interface of refresh data decoder</p>
 */
public interface RefreshDataDecoder {
    /**
     * decodeFromByteArray
     *
     * @param data to decode
     * @param length of data
     * @return bitmap if success
     */
    Bitmap decodeFromByteArray(byte[] data, int length);

}
