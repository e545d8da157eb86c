package com.huawei.hip2p.datatrans;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * This util class is for data structure.
 */
public class DataStructureUtils {
    public static final short VOICE_DATA_FIELD_TYPE = 0x02;

    private static final String TAG = "DataStructureUtils";

    private static final short DEVICE_ID_FIELD_TYPE = 0x01;

    private static final int DATA_MAX_LENGTH = 1024;

    private static final int DATA_LEN_POS = 2;

    private static final int SHORT_INT_LEN = 2;

    private static final int DATA_TYPE_POS = 0;

    /**
     * Each field starts with a 4-byte header: a 2-byte type, then a 2-byte body length, both
     * big-endian.
     */
    public static final int HEADER_LEN = SHORT_INT_LEN * 2;

    /**
     * Generate data from given device id and voice data.
     *
     * @param clientDeviceId id of this client
     * @param data data
     * @return generated data
     */
    public static byte[] generateData(String clientDeviceId, byte[] data) {
        if (data == null || TextUtils.isEmpty(clientDeviceId)) {
            return new byte[0];
        }
        // The id is checked by char count and the data by byte count. Either over 1024 gives an
        // empty result rather than a truncated one.
        if (clientDeviceId.length() > DATA_MAX_LENGTH || data.length > DATA_MAX_LENGTH) {
            return new byte[0];
        }
        byte[] clientDeviceIdData = generateField(DEVICE_ID_FIELD_TYPE,
                clientDeviceId.getBytes(Charset.defaultCharset()));
        byte[] voiceData = generateField(VOICE_DATA_FIELD_TYPE, data);
        // The id field always comes first and the voice field second. For example, a 2-byte id and
        // 3 data bytes give (4+2) + (4+3) = 13 bytes.
        byte[] bytes = new byte[clientDeviceIdData.length + voiceData.length];
        copyBytesToBody(bytes, clientDeviceIdData, 0);
        copyBytesToBody(bytes, voiceData, clientDeviceIdData.length);
        return bytes;
    }

    private static byte[] generateField(short fieldType, byte[] fieldData) {
        int fieldLength = fieldData.length;
        byte[] field = new byte[HEADER_LEN + fieldLength];
        copyShortToBody(field, fieldType, 0);
        // The length is written as a signed short. Bodies up to 1024 bytes stay positive.
        copyShortToBody(field, (short) fieldLength, SHORT_INT_LEN);
        copyBytesToBody(field, fieldData, HEADER_LEN);
        return field;
    }

    private static void copyShortToBody(byte[] body, short b, int pos) {
        // ByteBuffer is big-endian by default, so 0x0102 is stored as {0x01, 0x02}.
        byte[] bytes = ByteBuffer.allocate(SHORT_INT_LEN).putShort(b).array();
        System.arraycopy(bytes, 0, body, pos, SHORT_INT_LEN);
    }

    private static void copyBytesToBody(byte[] body, byte[] b, int pos) {
        System.arraycopy(b, 0, body, pos, b.length);
    }

    /**
     * Get trans data length.
     * Be similar with read-network-byte function.
     *
     * @param dataLen original data length
     * @return short int trans data length
     */
    public static short getTransDataLen(byte[] dataLen) {
        // The array must hold at least 4 bytes; otherwise ByteBuffer.wrap throws
        // IndexOutOfBoundsException.
        short len = getShort(dataLen, DATA_LEN_POS);
        return len;
    }

    /**
     * Get trans data type.
     *
     * @param dataLen origin data (include header)
     * @return short int trans data type
     */
    public static short getTransDataType(byte[] dataLen) {
        return getShort(dataLen, DATA_TYPE_POS);
    }

    private static short getShort(byte[] body, int pos) {
        // Big-endian, matching copyShortToBody, so a value written there reads back unchanged.
        return ByteBuffer.wrap(body, pos, SHORT_INT_LEN).getShort();
    }
}
