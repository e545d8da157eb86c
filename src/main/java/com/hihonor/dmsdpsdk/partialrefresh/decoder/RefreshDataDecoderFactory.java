/*
 * Picks a payload decoder by compression code: only the JPEG code yields a decoder, and any other
 * code gives null, which RefreshFrameDecoder rejects.
 */
package com.hihonor.dmsdpsdk.partialrefresh.decoder;

import com.hihonor.dmsdpsdk.partialrefresh.constant.RefreshCompressType;

class RefreshDataDecoderFactory {

    static RefreshDataDecoder getDataDecoder(int codeType) {
        if (codeType == RefreshCompressType.JPEG.getCode()) {
            return new JpegDecoder();
        }
        return null;
    }

    private RefreshDataDecoderFactory() {
    }
}
