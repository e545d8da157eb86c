package com.huawei.contacts.dialpadfeature.dialpad;

/**
 * Interface for generating key mappings for Dialpad that 9 keys, one blank and 0.
 */
public interface SmartDialMap {
    /**
     * Given a character of digits, get numeric character which the character mapping to
     * When digits number greater than 1, return '+' as default.
     *
     * @param key input pre-normalized character between '0' and '9'.
     * @return the corresponding numeric character otherwise '+'.
     */
    char getDialpadNumericCharacter(char key);

    /**
     * Test whether or not the character is a symbol or digit from the dialpad.
     * Meant to also test against lowercase chars.
     *
     * @param symbol The character to test.
     * @return true if the character is on the dialpad.
     */
    boolean isValidDialpadNumericChar(char symbol);

    /**
     * Test whether or not the character is a alphabet from the dialpad
     * Meant to also test against lowercase chars.
     *
     * @param symbol The character to test
     * @return true if the character is on the dialpad
     */
    boolean isValidDialpadAlphabeticChar(char symbol);

    /**
     * Test whether or not the character is a symbol or digit or alphabet from the dialpad.
     *
     * @param symbol The character to test.
     * @return true if the character is on the dialpad.
     */
    boolean isValidDialpadCharacter(char symbol);

    /**
     * Get the integer value for the given Dialpad character. The input should only be an
     * alphabetic character (uppercase or lowercase)
     *
     * @param symbol Dialpad character to test.
     * @return the byte of digits include alphabet, -1 if input invalid.
     */
    byte getDialpadIndex(char symbol);

    /**
     * Normalize the input character to only include alphanumeric characters. Will convert
     * lower case characters to upper case.
     *
     * @param symbol Character to normalize.
     * @return the normalized character.
     */
    char normalizeCharacter(char symbol);
}
