package com.huawei.mediadecode;

/**
 * G.711 A-law decoder: each 8-bit sample becomes one 16-bit little-endian PCM sample.
 */
public final class G711Decoder {
    private static final int SIGN_BIT = 0x80;
    private static final int QUANT_MASK = 0x0F;
    private static final int SEG_SHIFT = 4;
    private static final int SEG_MASK = 0x70;
    private static final int EVEN_BITS = 0x55;

    private G711Decoder() {
    }

    /**
     * Decodes A-law bytes into 16-bit little-endian PCM.
     *
     * @param in the A-law samples
     * @param offset the first sample
     * @param length the number of samples
     * @param out the PCM bytes, at least 2 * length long
     */
    public static void decode(byte[] in, int offset, int length, byte[] out) {
        for (int i = 0; i < length; i++) {
            int pcm = alawToLinear(in[offset + i]);
            out[2 * i] = (byte) (pcm & 0xFF);
            out[2 * i + 1] = (byte) ((pcm >> 8) & 0xFF);
        }
    }

    private static int alawToLinear(byte alaw) {
        int value = (alaw ^ EVEN_BITS) & 0xFF;
        int linear = (value & QUANT_MASK) << SEG_SHIFT;
        int segment = (value & SEG_MASK) >> SEG_SHIFT;
        if (segment == 0) {
            linear += 8;
        } else {
            linear += 0x108;
            linear <<= segment - 1;
        }
        return (value & SIGN_BIT) != 0 ? linear : -linear;
    }
}
