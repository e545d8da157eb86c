/*
 * Turns raw downloaded letter data into a DownloadLettersMessageItem. parseLetters reads a 2-bit
 * encrypt type and a 2-bit compress type. Type 0 is handled as an unencrypted error reply; any
 * other type has the 4-bit header stripped and goes to decodeLetters. decodeLetters decrypts with
 * the device encrypt key, checks a 2-byte verification prefix against the timestamp and the device
 * sign key, and hands the rest to parseResponse. Every failure returns an item that went through
 * markFailed rather than null.
 */
package letters;

import android.content.Context;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;

import java.util.Arrays;

import app.smc2.EncryptUtils;
import app.smc2.LetterDecoder;

/**
 * 解析并解密下载的信件数据
 */
public class LettersDecoder {
    private static final String TAG = "DecodeLettersService";

    /**
     * lettersDownloadDataInt counts bits, since it is compared with the byte length times 8. The
     * compress type is only logged.
     */
    public static DownloadLettersMessageItem parseLetters(byte[] lettersDownloadData, int lettersDownloadDataInt, long syncTime) {
        DownloadLettersMessageItem downloadLettersMessageItem = new DownloadLettersMessageItem();
        if (lettersDownloadData == null || lettersDownloadDataInt > lettersDownloadData.length * 8) {
            LogUtils.error(TAG, "lettersData is null or less than dataLength.");
            downloadLettersMessageItem.markFailed();
        } else {
            LogUtils.info(TAG, "parseLettersData");
            int encryptType = LetterDecoder.readInt(lettersDownloadData, 0, 2);
            LogUtils.info(TAG, "parseLettersData, encrypt:" + encryptType);
            int compressType = LetterDecoder.readInt(lettersDownloadData, 2, 2);
            LogUtils.info(TAG, "parseLettersData, compress:" + compressType);
            // Encrypt type 0 carries only a 4-bit version at bit 4 and a 4-bit return code at bit
            // 8. The item is marked failed but keeps both values for the caller.
            if (encryptType == 0) {
                int version = LetterDecoder.readInt(lettersDownloadData, 4, 4);
                int returnCode = LetterDecoder.readInt(lettersDownloadData, 8, 4);
                LogUtils.error(TAG, "return code is :" + returnCode);
                downloadLettersMessageItem.markFailed();
                downloadLettersMessageItem.setReturnCode(returnCode);
                downloadLettersMessageItem.setProtocolVersion(version);
            } else {
                // Drops the 4 header bits, so a 200-bit download yields 196 bits read from bit 4.
                // The item built above is then replaced by the result of decodeLetters.
                int finalDataLength = lettersDownloadDataInt - 4;
                byte[] finalData = LetterDecoder.readBytes(lettersDownloadData, 4, finalDataLength);
                downloadLettersMessageItem = decodeLetters(finalData,finalDataLength,syncTime);
            }
        }
        return downloadLettersMessageItem;
    }

    public static DownloadLettersMessageItem decodeLetters(byte[] lettersData, int lettersDataInt, long downloadTimeStamp) {
        DownloadLettersMessageItem downloadLettersMessageItem = new DownloadLettersMessageItem();
        if (lettersData == null || lettersDataInt > lettersData.length * 8) {
            LogUtils.error(TAG, "lettersData is null or less than dataLength.");
            downloadLettersMessageItem.markFailed();
            return downloadLettersMessageItem;
        }
        // A zero-length key fails at once, before any decryption is attempted.
        byte[] deviceEncryptKey = getEncryptKey("device_encrypt_key");
        if (deviceEncryptKey.length <= 0) {
            LogUtils.error(TAG, "get encrypt key info null. ");
            downloadLettersMessageItem.markFailed();
            return downloadLettersMessageItem;
        }
        byte[] decryptResult = LetterDecoder.decryptWithEmbeddedKey(lettersData, deviceEncryptKey);
        // At least the 2 verification bytes must be present; anything shorter cannot be split into
        // prefix and data.
        if (decryptResult.length < 2) {
            LogUtils.error(TAG, "decrypt app data failed.");
            downloadLettersMessageItem.markFailed();
            return downloadLettersMessageItem;
        }
        // 前2字节为校验数据，其余为原始数据
        byte[] appRandVerifyData = new byte[2];
        System.arraycopy(decryptResult, 0, appRandVerifyData, 0, 2);
        byte[] originalData;
        try {
            originalData = Arrays.copyOfRange(decryptResult, 2, decryptResult.length);
        } catch (IllegalArgumentException e) {
            originalData = new byte[0];
            LogUtils.info(TAG, "originalData is null");
        }
        byte[] signKey = getEncryptKey("device_sign_key");
        // Only data that passes this check reaches parseResponse. The timestamp is the syncTime
        // that parseLetters received.
        if (!LetterDecoder.checkVerifyData(downloadTimeStamp, originalData, appRandVerifyData, signKey)) {
            LogUtils.error(TAG, "verify failed. timeStamp : " + downloadTimeStamp);
            downloadLettersMessageItem.markFailed();
            return downloadLettersMessageItem;
        }
        downloadLettersMessageItem.parseResponse(originalData);
        return downloadLettersMessageItem;
    }

    /**
     * Reads a named key through EncryptUtils with the application context, independent of any
     * caller context; decodeLetters uses it for both the encrypt key and the sign key.
     */
    public static byte[] getEncryptKey(String providedSignName){
        Context deviceContext = AppHolder.getInstance().getContext();
        byte[] encryptKey = EncryptUtils.loadKey(deviceContext, providedSignName);
        return encryptKey;
    }
}
