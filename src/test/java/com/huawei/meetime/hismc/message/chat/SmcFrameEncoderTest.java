package com.huawei.meetime.hismc.message.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import im.smc.BitArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A satellite short message starts with its header byte and carries the sender's location as a
 * presence bit, then longitude and latitude each with a sign bit: 1 + 24 + 23 = 48 bits, written
 * out most significant bit first (ApplicationMessageItem packs a frame's parts so). The members'
 * numbers follow a 2-bit count, each as its 11 digits in 37 bits.
 */
@RunWith(RobolectricTestRunner.class)
public class SmcFrameEncoderTest {
    private static byte[] bytes(BitArray bits) {
        byte[] out = ApplicationMessageItem.toByteArray(bits);
        // Read back, the bytes give the same bits.
        BitArray back = ApplicationMessageItem.fromByteArray(out);
        for (int i = 0; i < bits.getSize(); i++) {
            assertEquals(bits.getBit(i), back.getBit(i));
        }
        return out;
    }

    @Test
    public void headerAndLocationBitsInFrameOrder() {
        MessageHeaderEncoder header = new MessageHeaderEncoder();
        header.setFlag(1);
        header.setMode(5);
        header.setSubType(2);
        header.setSubCode(3);
        // 1 | 101 | 10 | 11
        assertArrayEquals(new byte[] {(byte) 0xDB}, bytes(header.encodeFull()));
        // The short header keeps the subtype and code behind a fixed 1000.
        assertArrayEquals(new byte[] {(byte) 0x8B}, bytes(header.encodeHeader()));
        // Only the low bits of a field are kept: mode 9 is 001.
        header.setMode(9);
        assertEquals(8, header.encodeFull().getSize());
        assertArrayEquals(new byte[] {(byte) 0x9B}, bytes(header.encodeFull()));

        LocationBitEncoder location = new LocationBitEncoder();
        assertEquals(1, location.encodeLocation().getSize());
        location.setCarryLocation(true);
        location.setFirstSign(1);
        location.setFirstValue(5);
        location.setSecondSign(0);
        location.setSecondValue(3);
        BitArray bits = location.encodeLocation();
        assertEquals(48, bits.getSize());
        // 1 | 1 000...0101 (24) | 0 00...011 (23)
        assertArrayEquals(new byte[] {(byte) 0xC0, 0x00, 0x02, (byte) 0x80, 0x00, 0x03}, bytes(bits));
    }

    @Test
    public void memberNumberWrittenWithTheAreaCodeInParenthesesIsEncoded() {
        SingleChatNumberEncoder members = new SingleChatNumberEncoder();
        members.numbers.add("(010)1234-5678");
        members.setSingleChatCount(1);
        BitArray bits = members.encodeSingleChat();
        // The count (one number: 00), then the number's 11 digits in 37 bits.
        assertEquals(2 + 37, bits.getSize());
        long number = 0;
        for (int i = 2; i < bits.getSize(); i++) {
            number = number * 2 + (bits.getBit(i) ? 1 : 0);
        }
        assertEquals(1012345678L, number);
    }
}
