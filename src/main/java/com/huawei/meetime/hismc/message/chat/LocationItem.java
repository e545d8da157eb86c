/*
 * Encodes an optional position as bits: a one-bit presence mark, followed, when a position is
 * present, by a signed longitude field and a signed latitude field. Each coordinate is a sign flag
 * plus a magnitude whose low-order bits fill the rest of the field width. Callers fill the fields
 * through the setters and then call toBitArray.
 */
package com.huawei.meetime.hismc.message.chat;

import com.huawei.base.utils.LogUtils;
import im.smc.BitArray;

/**
 * 北斗消息 - 定位信息 item
 *
 */
class LocationItem {
    /**
     * These are magnitude widths. With the sign bit added, the coordinate fields are 23 and 24
     * bits, so a present location takes 1 + 24 + 23 = 48 bits.
     */
    public static final int LATITUDE_VALUE_LENGTH = 22;
    public static final int LONGITUDE_VALUE_LENGTH = 23;
    public static final int SIGN_BIT_LENGTH = 1;
    public static final int LOCATION_MARK_LENGTH = 1;
    private static final String TAG = LocationItem.class.getName();
    /**
     * A sign bit is set only when its flag equals exactly 1; any other value leaves the bit clear.
     */
    private int longitudeSign;
    private int latitudeSign;
    private int latitudeValue;
    private int longitudeValue;
    private boolean isCarryLocationMessage;

    public void setLongitudeSign(int longitudeSign) {
        this.longitudeSign = longitudeSign;
    }

    public int getLongitudeSign() {
        return longitudeSign;
    }

    public void setLatitudeSign(int latitudeSign) {
        this.latitudeSign = latitudeSign;
    }

    public int getLatitudeSign() {
        return latitudeSign;
    }

    public void setLatitudeValue(int latitudeValue) {
        this.latitudeValue = latitudeValue;
    }

    public int getLatitudeValue() {
        return latitudeValue;
    }

    public void setLongitudeValue(int longitudeValue) {
        this.longitudeValue = longitudeValue;
    }

    public int getLongitudeValue() {
        return longitudeValue;
    }

    public void setIsCarryLocationMessage(boolean isCarryLocationMessage) {
        this.isCarryLocationMessage = isCarryLocationMessage;
    }

    public boolean getIsCarryLocationMessage() {
        return this.isCarryLocationMessage;
    }

    /**
     * 转成二进制序列
     *
     * @return BitArray
     */
    public BitArray toBitArray() {
        BitArray bitArray = new BitArray(LOCATION_MARK_LENGTH);
        LogUtils.info(TAG + "isCarryLocation = " + this.isCarryLocationMessage);
        // Without a location the result is the single unset mark bit, and both coordinate fields
        // are skipped.
        if (!isCarryLocationMessage) {
            return bitArray;
        }
        bitArray.setBit(0);
        char[] longitudeChars = Integer.toBinaryString(longitudeValue).toCharArray();
        BitArray longitudeItem = new BitArray(LONGITUDE_VALUE_LENGTH + SIGN_BIT_LENGTH);
        BitArray latitudeItem = new BitArray(LATITUDE_VALUE_LENGTH + SIGN_BIT_LENGTH);
        if (this.longitudeSign == 1) {
            longitudeItem.setBit(0);
        }
        if (this.latitudeSign == 1) {
            latitudeItem.setBit(0);
        }
        // The loop stops before index 0, so the magnitude never overwrites the sign bit. Digits
        // fill leftward from index 23; for example, longitudeValue 6 ("110") sets indexes 22 and
        // 21, and bits above the 23rd are dropped.
        int longitudeIndex = longitudeChars.length - 1;
        for (int i = LONGITUDE_VALUE_LENGTH; i > 0 && longitudeIndex >= 0; --i, --longitudeIndex) {
            if (longitudeChars[longitudeIndex] == '1') {
                longitudeItem.setBit(i);
            }
        }
        char[] latitudeChars = Integer.toBinaryString(latitudeValue).toCharArray();
        int latitudeIndex = latitudeChars.length - 1;
        for (int i = LATITUDE_VALUE_LENGTH; i > 0 && latitudeIndex >= 0; --i, --latitudeIndex) {
            if (latitudeChars[latitudeIndex] == '1') {
                latitudeItem.setBit(i);
            }
        }
        // The order is fixed: mark, then longitude, then latitude.
        bitArray.addAll(longitudeItem);
        bitArray.addAll(latitudeItem);
        return bitArray;
    }
}
