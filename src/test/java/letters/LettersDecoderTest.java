package letters;

import static org.junit.Assert.assertEquals;

import com.huawei.base.utils.AppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * A letter downloaded over the satellite, as the satellite search screen hands it to the decoder:
 * its first four bits say how it is encrypted and compressed. Type 0 is the server's plain answer
 * that the download failed (version and return code: the letter is marked failed and keeps the
 * code, which the search screen reads, 2 meaning no reward to receive); an encrypted letter is decrypted with the device's keys, so without them it is
 * marked failed, as is a letter shorter than the length it declares.
 */
@RunWith(RobolectricTestRunner.class)
public class LettersDecoderTest {
    @Before
    public void setUp() {
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", RuntimeEnvironment.getApplication());
    }

    @Test
    public void serverErrorLetterKeepsItsCodeAndUndecodableLettersFail() {
        // 00 (plain) 00 (not compressed), version 0, return code 2.
        DownloadLettersMessageItem error = LettersDecoder.parseLetters(new byte[] {0x00, 0x20}, 12, 0L);
        assertEquals(1, error.getStatus());
        assertEquals(5, error.getStage());
        assertEquals(2, error.getReturnCode());

        // 01 (encrypted): no device key has been handed out to this phone.
        byte[] encrypted = {0x4a, 0x11, 0x22, 0x33, 0x44, 0x55};
        DownloadLettersMessageItem locked = LettersDecoder.parseLetters(encrypted, 48, 1_700_000_000_000L);
        assertEquals(1, locked.getStatus());
        assertEquals(5, locked.getStage());

        // A declared length beyond the bytes received.
        DownloadLettersMessageItem cut = LettersDecoder.parseLetters(new byte[] {0x00}, 12, 0L);
        assertEquals(1, cut.getStatus());
        assertEquals(0, cut.getReturnCode());
    }
}
