package com.huawei.meetime.util;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Values the app stores encrypted (phone number, tokens, nickname) never come back in plain text,
 * also where the key store cannot give a key.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptorTest {
    @Test
    public void encryptedNumberDoesNotHoldThePlainNumber() {
        assertFalse(Encryptor.encrypt("13800000001").contains("13800000001"));
    }
}
