/*
 * Encodes one-to-one chat phone numbers as a 2-bit count followed by each number as a 37-bit
 * integer. addMemberNumbers collects the numbers and the caller sets singleChatCount.
 * encodeSingleChat then normalizes the first singleChatCount numbers and keeps those with 11
 * digits. It rewrites singleChatCount to the number kept and prefixes that count. Since
 * encodeNumbers changes the count, it must run before encodeCount, and encodeSingleChat calls it
 * first.
 */
package com.huawei.meetime.hismc.message.chat;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.members.Member;

import im.smc.BitArray;

import java.util.ArrayList;
import java.util.List;

/**
 * SingleChatNumberEncoder
 *
 */
public class SingleChatNumberEncoder {
    public static final String LOG_TAG = "com.huawei.meetime.hismc.message.chat.k";

    /**
     * Set by the caller as how many entries of numbers to read, so it must not exceed
     * numbers.size(); encodeNumbers then overwrites it with the count of valid numbers.
     */
    public int singleChatCount;

    public List<Integer> indexList = new ArrayList<>();

    public List<String> numbers = new ArrayList<>();

    public SingleChatNumberEncoder() {

    }

    /**
     * 编码流程
     *
     * @return BitArray
     */
    public BitArray encodeSingleChat() {
        BitArray bitArray = new BitArray(0);
        BitArray bits = encodeNumbers();
        LogUtils.info(LOG_TAG, "singleChatNumber = " + singleChatCount);
        // A zero count after filtering omits the count field as well, so the whole section is
        // empty.
        if (singleChatCount > 0) {
            bitArray.addAll(encodeCount());
            bitArray.addAll(bits);
        }
        return bitArray;
    }

    public final BitArray encodeNumbers() {
        // 37 bits fit any 11-digit number: the largest, 99999999999, is below 2^37 = 137438953472
        // but above 2^36.
        final int number37 = 37;
        BitArray bitArray = new BitArray(0);
        int count = 0;
        for (int i = 0; i < singleChatCount; i++) {
            String number = normalizeNumber(numbers.get(i));
            if (isValidNumber(number)) {
                count += 1;
                bitArray.addAll(encodeNumber(number, number37));
            }
        }
        setSingleChatCount(count);
        return bitArray;
    }

    public final BitArray encodeCount() {
        // The count is sent minus one, so 1 to 4 numbers map to 00 through 11.
        return encodeBits(singleChatCount - 1, 2);
    }

    public final boolean isValidNumber(String number) {
        // Only the length is checked, because normalizeNumber has already removed every non-digit.
        if (number.length() != 11) {
            return false;
        }
        return true;
    }

    public final BitArray encodeLong(long data, int size) {
        char[] chars = Long.toBinaryString(data).toCharArray();
        BitArray bitArray = new BitArray(size);
        for (int i = size - 1, j = 1; i >= 0 && chars.length - j >= 0; i--, j++) {
            if (chars[chars.length - j] == '1') {
                bitArray.setBit(i);
            }
        }
        return bitArray;
    }

    public final String normalizeNumber(String invitee) {
        // A null number becomes an empty string, which then fails the 11-digit check.
        if (invitee == null) {
            return "";
        } else {
            // Removes every "+86", then every character that is not a digit, and
            // keeps the last 11 characters. Example: "+86 138-0013-8000" gives "13800138000".
            invitee = invitee.replace("+86", "");
            invitee = invitee.replaceAll("[^0-9]", "");
            final int to11 = 11;
            if (invitee.length() > to11) {
                invitee = invitee.substring(invitee.length() - to11);
            }
        }
        return invitee;
    }

    public final BitArray encodeBits(int data, int size) {
        char[] chars = Integer.toBinaryString(data).toCharArray();
        BitArray bitArray = new BitArray(size);
        for (int i = size - 1, j = 1; i >= 0 && chars.length - j >= 0; i--, j++) {
            if (chars[chars.length - j] == '1') {
                bitArray.setBit(i);
            }
        }
        return bitArray;
    }

    public final BitArray encodeNumber(String number, int size) {
        try {
            // A number that fails to parse adds no bits, even though it was counted.
            long num = Long.parseLong(number);
            return encodeLong(num, size);
        } catch (NumberFormatException e) {
            LogUtils.warn(LOG_TAG, "NumberFormatException");
        }
        return new BitArray(0);
    }

    /**
     * Appends each member's number in list order without clearing earlier entries; a null or empty
     * list adds nothing.
     */
    public void addMemberNumbers(List<Member> memberList) {
        if (memberList != null && !memberList.isEmpty()) {
            for (int i = 0; i < memberList.size(); i++) {
                numbers.add(memberList.get(i).getNumber());
            }
        }
    }

    public void setSingleChatCount(int singleChatCount) {
        this.singleChatCount = singleChatCount;
    }
}
