/*
 * Encodes an optional location as either a single 0 bit or 48 bits. The 48 bits are a 1 presence
 * bit, a 24-bit field for firstValue and a 23-bit field for secondValue, each field beginning with
 * its sign bit. Callers set the values, signs and carryLocation through the setters before calling
 * encodeLocation.
 */
package com.huawei.meetime.hismc.message.chat;

import com.huawei.base.utils.LogUtils;

import im.smc.BitArray;

/**
 * LocationBitEncoder
 *
 */
public class LocationBitEncoder {
    public static final String LOG_TAG = "com.huawei.meetime.hismc.message.chat.i";

    public int firstValue;

    public int secondValue;

    /**
     * Sets the leading bit of its field only when equal to 1; any other value leaves that bit 0.
     */
    public int firstSign;

    public int secondSign;

    public boolean carryLocation;

    public LocationBitEncoder() {
    }

    /**
     * 编码流程
     *
     * @return BitArray
     */
    public BitArray encodeLocation() {
        BitArray bitArray = new BitArray(1);
        LogUtils.info(LOG_TAG + "isCarryLocation = " + carryLocation);
        // Without a location the result is the single 0 bit, which marks the section as absent.
        if (!carryLocation) {
            return bitArray;
        }
        bitArray.setBit(0);
        char[] firstData = Integer.toBinaryString(firstValue).toCharArray();
        BitArray firstBitArray = new BitArray(24);
        BitArray secondBitArray = new BitArray(23);
        if (firstSign == 1) {
            firstBitArray.setBit(0);
        }
        if (secondSign == 1) {
            secondBitArray.setBit(0);
        }
        // The loop stops at i > 0 so index 0 keeps the sign; the magnitude fills indices 1 to 23
        // and higher bits are dropped. Example: firstValue 5 with firstSign 1 gives 1, twenty
        // zeros, then 101.
        for (int i = 23, j = 1; i > 0 && firstData.length - j >= 0; i--, j++) {
            if (firstData[firstData.length - j] == '1') {
                firstBitArray.setBit(i);
            }
        }
        char[] secondData = Integer.toBinaryString(secondValue).toCharArray();
        // Same scheme in 23 bits: sign at index 0, and the low 22 bits of secondValue in indices 1
        // to 22.
        for (int i = 22, j = 1; i > 0 && secondData.length - j >= 0; i--, j++) {
            if (secondData[secondData.length - j] == '1') {
                secondBitArray.setBit(i);
            }
        }
        bitArray.addAll(firstBitArray);
        bitArray.addAll(secondBitArray);
        return bitArray;
    }

    public void setFirstValue(int firstValue) {
        this.firstValue = firstValue;
    }

    public void setSecondValue(int secondValue) {
        this.secondValue = secondValue;
    }

    public void setFirstSign(int firstSign) {
        this.firstSign = firstSign;
    }

    public void setSecondSign(int secondSign) {
        this.secondSign = secondSign;
    }

    public void setCarryLocation(boolean carryLocation) {
        this.carryLocation = carryLocation;
    }

    public boolean isCarryLocation() {
        return carryLocation;
    }
}
