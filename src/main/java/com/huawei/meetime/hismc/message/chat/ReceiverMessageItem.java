/*
 * Packs recipient phone numbers into a bit sequence for an outgoing message. toBitArray first runs
 * getPhoneNumberBitArray, which cleans each of the first singleChatNumber stored numbers, drops
 * any that are not 11 digits, appends 37 bits for each one kept and overwrites singleChatNumber
 * with how many were kept. Only after that is the 2-bit count header built from that count. The
 * result is the header followed by the phone fields, or an empty array when no number is kept. The
 * group fields have setters and encoders, but toBitArray does not include them.
 */
package com.huawei.meetime.hismc.message.chat;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.members.Member;
import im.smc.BitArray;

import java.util.ArrayList;
import java.util.List;

/**
 * receiver message items
 */
class ReceiverMessageItem {
    private static final String TAG = ReceiverMessageItem.class.getName();
    /**
     * Width of the recipient-count header, which carries count minus one, so counts 1 to 4 become
     * 00 to 11.
     */
    private static final int MESSAGE_CHAT_LENGTH = 2;
    private static final int GROUP_NUMBER_LENGTH = 14;
    /**
     * An 11-digit number is at most 99,999,999,999, which is below 2^37 = 137,438,953,472, so
     * every valid number fits with no bits lost.
     */
    private static final int PHONE_NUMBER_LENGTH = 37;
    private static final String SMC_PHONE_NUMBER_REGEX = "[^0-9]";
    private static final int VALID_PHONE_NUMBER_LENGTH = 11;
    private static final String CHINESE_NUMBER_PREFIX = "+86";

    /**
     * Callers set this to how many entries of phoneNumber to encode; encoding replaces it with the
     * count of valid numbers.
     */
    private int singleChatNumber; // single chat number
    private List<String> phoneNumber = new ArrayList<>(); // contact phone number list
    private List<Integer> groupNumber = new ArrayList<>(); // group numbers
    private int groupChatNumber; // group chat number

    private BitArray getSingleChatBitArray() {
        return numberToBitArray(singleChatNumber - 1, MESSAGE_CHAT_LENGTH);
    }

    private BitArray getGroupChatBitArray() {
        return numberToBitArray(groupChatNumber - 1, MESSAGE_CHAT_LENGTH);
    }

    private BitArray getPhoneNumberBitArray() {
        BitArray bitArray = new BitArray(0);
        int i = 0;
        int validCount = 0;

        // skip invalid phone numbers
        while (i < singleChatNumber) {
            String phoneNum = formatPhoneNumber(phoneNumber.get(i));
            if (isPhoneValid(phoneNum)) {
                validCount++;
                bitArray.addAll(phoneToBitArray(phoneNum, PHONE_NUMBER_LENGTH));
            }
            i++;
        }
        // reset single chat number
        setSingleChatNumber(validCount);

        return bitArray;
    }

    private BitArray getGroupNumberBitArray() {
        BitArray bitArray = new BitArray(0);
        int i = 0;

        while (i < groupChatNumber) {
            bitArray.addAll(numberToBitArray(groupNumber.get(i), GROUP_NUMBER_LENGTH));
            i++;
        }
        return bitArray;
    }

    private boolean isPhoneValid(String phoneNumber) {
        if (phoneNumber.length() != VALID_PHONE_NUMBER_LENGTH) {
            return false;
        }
        return true;
    }

    /**
     * Example: "+86 123-4567-8901" loses "+86" and its non-digits and becomes "12345678901". "0086
     * 12345678901" keeps its last 11 digits, giving the same result. Null becomes "", which fails
     * isPhoneValid.
     */
    private String formatPhoneNumber(String phoneNumber) {
        if (phoneNumber == null) {
            return "";
        }
        String replace = phoneNumber.replace(CHINESE_NUMBER_PREFIX, "");
        String place = replace.replaceAll(SMC_PHONE_NUMBER_REGEX, "");
        int placeLength = place.length();
        if (placeLength > VALID_PHONE_NUMBER_LENGTH) {
            place = place.substring(placeLength - VALID_PHONE_NUMBER_LENGTH);
        }
        return place;
    }

    /**
     * Writes the low bitLength bits big-endian: the lowest binary digit goes to index bitLength-1
     * and the next ones move toward 0, and any higher digits are dropped. Example: 5 with length 2
     * reads "101" from the right, sets index 1 only, and gives 01.
     */
    private BitArray numberToBitArray(int number, int bitLength) {
        char[] charBitArray = Integer.toBinaryString(number).toCharArray();
        int bitsIndex = 1;
        int indexBits = 0;
        BitArray messageBitArray = new BitArray(bitLength);
        indexBits = bitLength - 1;
        while (indexBits >= 0 && charBitArray.length - bitsIndex >= 0) {
            if (charBitArray[charBitArray.length - bitsIndex] == '1') {
                messageBitArray.setBit(indexBits);
            }
            indexBits--;
            bitsIndex++;
        }

        return messageBitArray;
    }

    private BitArray longToBitArray(long number, int bitLength) {
        char[] charBitArray = Long.toBinaryString(number).toCharArray();
        int bitsIndex = 1;
        int indexBits = 0;
        BitArray messageBitArray = new BitArray(bitLength);
        indexBits = bitLength - 1;
        while (indexBits >= 0 && charBitArray.length - bitsIndex >= 0) {
            if (charBitArray[charBitArray.length - bitsIndex] == '1') {
                messageBitArray.setBit(indexBits);
            }
            indexBits--;
            bitsIndex++;
        }

        return messageBitArray;
    }

    /**
     * On a parse failure, adds no bits. Input from getPhoneNumberBitArray is already 11 digits.
     */
    private BitArray phoneToBitArray(String phoneNumber, int bitLength) {
        try {
            return longToBitArray(Long.parseLong(phoneNumber), bitLength);
        } catch (NumberFormatException exception) {
            LogUtils.warn(TAG, "NumberFormatException");
        }
        return new BitArray(0);
    }

    public void setSingleChatNumber(int singleChatNumber) {
        this.singleChatNumber = singleChatNumber;
    }

    public int getSingleChatNumber() {
        return singleChatNumber;
    }

    /**
     * Appends to the existing list rather than replacing it; null or empty input changes nothing.
     */
    public void setPhoneNumber(List<Member> phoneNumberList) {
        if (phoneNumberList == null || phoneNumberList.isEmpty()) {
            return;
        }

        for (int i = 0; i < phoneNumberList.size(); i++) {
            phoneNumber.add(phoneNumberList.get(i).getNumber());
        }
    }

    public List<String> getPhoneNumber() {
        return phoneNumber;
    }

    public void setGroupNumber(List<Integer> groupNumber) {
        this.groupNumber = groupNumber;
    }

    public List<Integer> getGroupNumber() {
        return groupNumber;
    }

    public void setGroupChatNumber(int groupChatNumber) {
        this.groupChatNumber = groupChatNumber;
    }

    public int getGroupChatNumber() {
        return groupChatNumber;
    }

    /**
     * Example: two valid numbers give header 01 plus 74 phone bits, 76 bits in all.
     */
    public BitArray toBitArray() {
        BitArray messageBitArray = new BitArray(0);
        BitArray phoneNumberArray = getPhoneNumberBitArray();

        LogUtils.info(TAG, "singleChatNumber = " + singleChatNumber);
        if (singleChatNumber > 0) {
            messageBitArray.addAll(getSingleChatBitArray());
            messageBitArray.addAll(phoneNumberArray);
        }
        return messageBitArray;
    }
}
