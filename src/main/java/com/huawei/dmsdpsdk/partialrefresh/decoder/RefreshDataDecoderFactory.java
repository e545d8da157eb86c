/*
 * Picks a decoder for a frame's compression code: code 1 (JPEG) yields a new JpegDecoder, and any
 * other code, ORIGINAL included, yields null, which the frame decoder rejects.
 */
package com.huawei.dmsdpsdk.partialrefresh.decoder;

import com.huawei.dmsdpsdk.partialrefresh.constant.RefreshCompressType;

/**
 * <p>Provides RefreshDataDecoder Factory</p>
 */
class RefreshDataDecoderFactory {
    private RefreshDataDecoderFactory() {

    }

    public static RefreshDataDecoder getDataDecoder(int datatype) {
        if (datatype == RefreshCompressType.JPEG.getCode()) {
            return new JpegDecoder();
        }
        return null;
    }

}
