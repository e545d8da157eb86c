/*
 * Encrypts and decrypts strings through two native routines from a library loaded once in the
 * static block, and carries the result as text. encrypt4Aes draws a random 16-byte IV, passes it
 * with the UTF-8 bytes of the input to the native encrypt routine, and returns URL-safe Base64 of
 * the IV followed directly by URL-safe Base64 of the output. decrypt4Aes splits that string at a
 * fixed offset and reverses the steps. Each failure path logs and returns an empty string instead
 * of throwing.
 */
package com.huawei.hiassistant.platform.base.util;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

public final class WhiteboxCipher {
    private static final String TAG = "WhiteboxCipher";

    private static final String LOAD_FAILED = "load failed";

    private static final int IV_LENGTH = 16;

    /**
     * Length of the Base64 text of a 16-byte IV: 16 bytes fill six 4-character groups with padding
     * kept, so 24 characters, and decrypt4Aes splits its input at this offset.
     */
    private static final int CONTENT_LENGTH = 24;

    static {
        try {
            // A load failure is only logged here; each later native call then throws
            // UnsatisfiedLinkError, which both public methods catch and turn into "".
            System.loadLibrary("aeswb");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, LOAD_FAILED);
        } catch (SecurityException ex) {
            Log.e(TAG, LOAD_FAILED);
        }
    }

    private WhiteboxCipher() {
    }

    public static String encrypt4Aes(String content) {
        if (TextUtils.isEmpty(content)) {
            Log.i(TAG, "encrypt failed because of source is empty");
            return "";
        }
        SecureRandom secureRandom = new SecureRandom();
        byte[] iv = new byte[IV_LENGTH];
        // A fresh IV on every call, so the same input gives a different output each time.
        secureRandom.nextBytes(iv);
        try {
            byte[] data = wb_aes_encrypt_cbc_stub(iv, content.getBytes("UTF-8"));
            String contentStr = Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
            String ivStr = Base64.encodeToString(iv, Base64.URL_SAFE | Base64.NO_WRAP);
            // The IV text always fills exactly the first 24 characters, which is what decrypt4Aes
            // depends on to split the string.
            return ivStr + contentStr;
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "encrypt exception!");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, LOAD_FAILED);
        } catch (SecurityException e) {
            Log.e(TAG, LOAD_FAILED);
        }
        return "";
    }

    public static String decrypt4Aes(String content) {
        // Fewer than 24 characters cannot hold the IV prefix; exactly 24 leaves an empty
        // ciphertext string, which decodes to an empty array and still reaches the native call.
        if (TextUtils.isEmpty(content) || content.length() < CONTENT_LENGTH) {
            Log.i(TAG, "decrypt failed,content is illegal");
            return "";
        }
        String ivStr = content.substring(0, CONTENT_LENGTH);
        String contentStr = content.substring(CONTENT_LENGTH);
        try {
            byte[] iv = Base64.decode(ivStr, Base64.URL_SAFE | Base64.NO_WRAP);
            byte[] data = Base64.decode(contentStr, Base64.URL_SAFE | Base64.NO_WRAP);
            if (iv == null || data == null) {
                return "";
            }
            byte[] decryptedData = wb_aes_decrypt_cbc_stub(iv, data);
            if (decryptedData == null) {
                Log.e(TAG, "decryptedData is null");
                return "";
            }
            return new String(decryptedData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "decrypt exception!");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException!");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, LOAD_FAILED);
        } catch (SecurityException e) {
            Log.e(TAG, LOAD_FAILED);
        }
        return "";
    }

    private static native byte[] wb_aes_encrypt_cbc_stub(byte[] iv, byte[] data);

    private static native byte[] wb_aes_decrypt_cbc_stub(byte[] iv, byte[] data);
}
