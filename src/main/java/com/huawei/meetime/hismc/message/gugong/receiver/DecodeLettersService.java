/*
 * Decodes a received, bit-packed letters payload into a DownloadLettersMessageItem.
 * parseLettersData reads a 4-bit header of encrypt and compress flags. With a zero encrypt flag it
 * records only a version and a return code; otherwise it drops the header and passes the rest to
 * decodeLettersData. That method decrypts with the device encrypt key, splits off a 2-byte check
 * code, verifies it with the device sign key and the timestamp, and only then lets the item parse
 * itself. Each rejected check returns an item marked by setErrorInfo, not null.
 */
package com.huawei.meetime.hismc.message.gugong.receiver;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.hismc.framework.utils.DecodeLettersUtils;
import com.huawei.meetime.hismc.framework.utils.EncryptUtils;

import java.util.Arrays;

/**
 * decode service.
 */
public class DecodeLettersService {
    private static final String TAG = "DecodeLettersService";
    /**
     * Bits per byte. Lengths and offsets given to DecodeLettersUtils are counted in bits, so
     * dataLength is compared against the byte count times 8.
     */
    private static final int BYTE_LENGTH = 8;
    private static final String DEVICE_ENCRYPT_KEY = "device_encrypt_key";
    private static final String DEVICE_SIGN_KEY = "device_sign_key";
    /**
     * Header width in bits is ENCRYPT_LENGTH plus COMPRESS_LENGTH. On the unencrypted path the
     * version starts right after it at bit 4, and the return code follows at bit 8.
     */
    private static final int HEAD_LENGTH = 4;
    private static final int ENCRYPT_LENGTH = 2;
    private static final int COMPRESS_LENGTH = 2;
    private static final int RETURN_VERSION_LENGTH = 4;
    private static final int RETURN_CODE_LENGTH = 4;
    private static final int RETURN_CODE_START = 8;
    /**
     * Counted in bytes, not bits: the check code is the first two bytes of the decrypted data.
     */
    private static final int CHECK_CODE_LENGTH = 2;

    /**
     * parseLettersData.
     *
     * @param lettersData lettersData
     * @param dataLength dataLength
     * @param timestamp timestamp
     * @return DownloadLettersData
     */
    public static DownloadLettersMessageItem parseLettersData(byte[] lettersData, int dataLength, long timestamp) {
        final DownloadLettersMessageItem lettersMessageItem = new DownloadLettersMessageItem();
        // dataLength is in bits, so a 3-byte array accepts at most 24; a longer claim or a null
        // array yields an error item.
        if (lettersData == null || dataLength > lettersData.length * BYTE_LENGTH) {
            LogUtils.error(TAG, "lettersData is null or less than dataLength.");
            lettersMessageItem.setErrorInfo();
            return lettersMessageItem;
        }
        LogUtils.info(TAG, "parseLettersData");
        final int isEncrypt = DecodeLettersUtils.getInt(lettersData, 0, ENCRYPT_LENGTH);
        LogUtils.info(TAG, "parseLettersData, encrypt:" + isEncrypt);
        final int compress = DecodeLettersUtils.getInt(lettersData, ENCRYPT_LENGTH, COMPRESS_LENGTH);
        LogUtils.info(TAG, "parseLettersData, compress:" + compress);
        // A zero encrypt flag means no letter body follows. The item is marked as an error first,
        // and the return code and version are recorded on it afterwards.
        if (isEncrypt == 0) {
            final int version = DecodeLettersUtils.getInt(lettersData, HEAD_LENGTH, RETURN_VERSION_LENGTH);
            final int returnCode = DecodeLettersUtils.getInt(lettersData, RETURN_CODE_START, RETURN_CODE_LENGTH);
            LogUtils.error(TAG, "return code is :" + returnCode);
            lettersMessageItem.setErrorInfo();
            lettersMessageItem.setReturnCode(returnCode);
            lettersMessageItem.setProtocolVersion(version);
            return lettersMessageItem;
        }
        // Example: a 100-bit payload leaves 96 bits once the 4-bit header is dropped. The compress
        // flag read above is only logged and does not change this path.
        final int decodeDataLength = dataLength - HEAD_LENGTH;
        final byte[] decodeData = DecodeLettersUtils.displacementByte(lettersData, HEAD_LENGTH, decodeDataLength);
        return decodeLettersData(decodeData, decodeDataLength, timestamp);
    }

    /**
     * Steps run in a fixed order: decrypt, split the check code from the app data, verify, then
     * parse. Parsing before verification would fill the item from unverified bytes.
     */
    private static DownloadLettersMessageItem decodeLettersData(byte[] decodeData, int dataLength, long timestamp) {
        final DownloadLettersMessageItem lettersMessageItem = new DownloadLettersMessageItem();
        if (decodeData == null || dataLength > decodeData.length * BYTE_LENGTH) {
            LogUtils.error(TAG, "lettersData is null or less than dataLength.");
            lettersMessageItem.setErrorInfo();
            return lettersMessageItem;
        }
        final byte[] key = getKeyByte(DEVICE_ENCRYPT_KEY);
        if (key.length <= 0) {
            LogUtils.error(TAG, "get encrypt key info null. ");
            lettersMessageItem.setErrorInfo();
            return lettersMessageItem;
        }
        final byte[] getAppData = DecodeLettersUtils.getDecryptData(decodeData, key);
        if (getAppData.length < CHECK_CODE_LENGTH) {
            LogUtils.error(TAG, "decrypt app data failed.");
            lettersMessageItem.setErrorInfo();
            return lettersMessageItem;
        }
        final byte[] checkCode = new byte[CHECK_CODE_LENGTH];
        System.arraycopy(getAppData, 0, checkCode, 0, CHECK_CODE_LENGTH);
        byte[] appData = new byte[0];
        try {
            // With exactly two decrypted bytes this yields an empty array, which
            // getLettersMessageItem turns into an error item if verification passes.
            appData = Arrays.copyOfRange(getAppData, CHECK_CODE_LENGTH, getAppData.length);
        } catch (IllegalArgumentException e) {
            LogUtils.info(TAG, "originalData is null");
        }
        final byte[] signKeyByte = getKeyByte(DEVICE_SIGN_KEY);
        final boolean verifyResult = DecodeLettersUtils.checkDataVerifyData(timestamp, appData, checkCode, signKeyByte);
        if (!verifyResult) {
            LogUtils.error(TAG, "verify failed. timeStamp : " + timestamp);
            lettersMessageItem.setErrorInfo();
            return lettersMessageItem;
        }
        lettersMessageItem.getLettersMessageItem(appData);
        return lettersMessageItem;
    }

    /**
     * Each call fetches the named key again through EncryptUtils with the application context.
     */
    private static byte[] getKeyByte(String dataName) {
        return EncryptUtils.getKey(AppHolder.getInstance().getContext(), dataName);
    }
}
