package app.geometry;

import im.smc.BitArray;

/**
 * The three codes of a satellite reply acknowledgement: width, height and depth, each a 4-bit
 * field. The ack builders read the depth code (1 marks the unencrypted ack) and send the codes
 * combined into one bit array, width first.
 */
public class PositionMetrics {
    /** Bits of each code in the combined value. */
    public static final int CODE_BITS = 4;

    private int widthCode;

    private int heightCode;

    private int depthCode;

    public void setWidthCode(int widthCode) {
        this.widthCode = widthCode;
    }

    public void setHeightCode(int heightCode) {
        this.heightCode = heightCode;
    }

    public int getDepthCode() {
        return depthCode;
    }

    public void setDepthCode(int depthCode) {
        this.depthCode = depthCode;
    }

    /**
     * The codes as one bit array: width, height, depth, most significant bit first in each field;
     * a code wider than the field keeps its low bits.
     *
     * @return the combined bits
     */
    public BitArray toCombinedValue() {
        BitArray bits = new BitArray(0);
        appendCode(bits, widthCode);
        appendCode(bits, heightCode);
        appendCode(bits, depthCode);
        return bits;
    }

    private static void appendCode(BitArray bits, int code) {
        for (int i = CODE_BITS - 1; i >= 0; i--) {
            bits.addBit(((code >> i) & 1) != 0);
        }
    }
}
