package app.smc2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/**
 * The satellite letters' bits: the receiving side reads fields of any width at any bit offset, and
 * accepts a letter's two-byte tag made in the minutes around its time stamp.
 */
@RunWith(RobolectricTestRunner.class)
public class LetterDecoderTest {
    @Test
    public void fieldsAreReadAcrossByteBoundaries() {
        byte[] data = {(byte) 0xB3, 0x5C, (byte) 0xE1};
        assertEquals(0xB3, LetterDecoder.readBits(data, 0, 8));
        assertEquals(0xB35C, LetterDecoder.readBits(data, 0, 16));
        assertEquals(6, LetterDecoder.readBits(data, 2, 3));
        assertEquals(0x35C, LetterDecoder.readBits(data, 4, 12));
        assertEquals(0x35CE, LetterDecoder.readBits(data, 4, 16));
        // Bytes of a field that starts inside a byte come out left aligned.
        assertArrayEquals(new byte[] {0x35, (byte) 0xCE}, LetterDecoder.readBytes(data, 4, 12));
        assertArrayEquals(new byte[] {0x5C, (byte) 0xE1}, LetterDecoder.readBytes(data, 8, 16));
        // Past the end there is nothing to read.
        assertEquals(0L, LetterDecoder.readBits(data, 24, 8));
    }

    @Test
    public void tagIsAcceptedOnlyWithinTheMinutesAroundTheTimeStamp() {
        byte[] letter = "letter".getBytes(StandardCharsets.UTF_8);
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        long minute = 60000L;
        long stamp = 1_700_000_000_000L / minute * minute + 30000L;
        long base = stamp / minute * minute;

        for (int offset = -4; offset <= 1; offset++) {
            byte[] tag = LetterDecoder.computeHmacTag(letter, base + offset * minute, key);
            assertEquals(2, tag.length);
            assertTrue("offset " + offset, LetterDecoder.checkVerifyData(stamp, letter, tag, key));
        }
        // (With these values no two-byte tag of the window clashes with these.)
        byte[] tooOld = LetterDecoder.computeHmacTag(letter, base - 5 * minute, key);
        byte[] tooNew = LetterDecoder.computeHmacTag(letter, base + 2 * minute, key);
        byte[] inWindow = LetterDecoder.computeHmacTag(letter, base, key);
        assertFalse(LetterDecoder.checkVerifyData(stamp, letter, tooOld, key));
        assertFalse(LetterDecoder.checkVerifyData(stamp, letter, tooNew, key));
        assertFalse(LetterDecoder.checkVerifyData(stamp, letter, inWindow, null));
    }
}
