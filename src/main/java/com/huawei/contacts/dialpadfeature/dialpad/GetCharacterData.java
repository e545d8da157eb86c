/*
 * Builds a lookup table that folds characters to a lowercase ASCII letter from a to z. Each
 * uppercase ASCII letter, plus a chosen set of non-ASCII code points between U+00C0 and U+0233,
 * maps to one base letter. getInstance returns one shared object, created through a nested holder
 * class. Its constructor fills charMap by calling one filler method per target letter in
 * alphabetical order. getCharData then hands that same map to callers for lookups.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import java.util.HashMap;

/**
 * Package-private, so only classes in the dialpad package can reach the table or its singleton.
 */
class GetCharacterData {
    /**
     * Private, so the only instance is the one the holder creates. The table is completely filled
     * here before INSTANCE is assigned, so nobody who obtains the instance sees a partly filled
     * map.
     */
    private GetCharacterData() {
        // charMap is already a non-null, empty HashMap here even though it is declared further
        // down, because instance field initializers run before the constructor body.
        initCharacterData();
    }

    /**
     * The first read of GetCharacterDataHandle.INSTANCE triggers the holder's class
     * initialization. The JVM runs that initialization once under its class-init lock, so
     * concurrent first calls still receive the same single object.
     */
    public static GetCharacterData getInstance() {
        return GetCharacterDataHandle.INSTANCE;
    }

    /**
     * Holder for the lazily created instance. Because the holder is public, code in the package
     * can also read INSTANCE directly and gets the same object that getInstance returns.
     */
    public static class GetCharacterDataHandle {
        public static final GetCharacterData INSTANCE = new GetCharacterData();
    }

    /**
     * Maps each input character to the lowercase ASCII letter it folds to. Lowercase ASCII
     * letters, digits and ASCII punctuation are never keys, so HashMap.get returns null for them.
     * The map is only written during construction, by the filler methods below.
     */
    HashMap<Character, Character> charMap = new HashMap<>();

    /**
     * Runs the 26 fillers in order a to z. A put on a key that is already present replaces the
     * earlier value, so if two fillers shared a key, the filler called later would decide the
     * result. Each filler adds its ASCII capital as its last entry.
     */
    private void initCharacterData() {
        initCharacterDataForA();
        initCharacterDataForB();
        initCharacterDataForC();
        initCharacterDataForD();
        initCharacterDataForE();
        initCharacterDataForF();
        initCharacterDataForG();
        initCharacterDataForH();
        initCharacterDataForI();
        initCharacterDataForJ();
        initCharacterDataForK();
        initCharacterDataForL();
        initCharacterDataForM();
        initCharacterDataForN();
        initCharacterDataForO();
        initCharacterDataForP();
        initCharacterDataForQ();
        initCharacterDataForR();
        initCharacterDataForS();
        initCharacterDataForT();
        initCharacterDataForU();
        initCharacterDataForV();
        initCharacterDataForW();
        initCharacterDataForX();
        initCharacterDataForY();
        initCharacterDataForZ();
    }

    /**
     * Example: get for U+00C0, for U+0227, or for 'A' each returns 'a', while get('a') returns
     * null because lowercase ASCII is not a key. This filler adds 32 non-ASCII keys plus 'A'.
     */
    private void initCharacterDataForA() {
        // The first keys are two runs of six consecutive code points from the Latin-1 Supplement
        // block, U+00C0 to U+00C5 and U+00E0 to U+00E5. The rest come from the Latin Extended-A
        // and Extended-B blocks.
        this.charMap.put('\u00c0', 'a');
        this.charMap.put('\u00c1', 'a');
        this.charMap.put('\u00c2', 'a');
        this.charMap.put('\u00c3', 'a');
        this.charMap.put('\u00c4', 'a');
        this.charMap.put('\u00c5', 'a');
        this.charMap.put('\u00e0', 'a');
        this.charMap.put('\u00e1', 'a');
        this.charMap.put('\u00e2', 'a');
        this.charMap.put('\u00e3', 'a');
        this.charMap.put('\u00e4', 'a');
        this.charMap.put('\u00e5', 'a');
        this.charMap.put('\u0100', 'a');
        this.charMap.put('\u0101', 'a');
        this.charMap.put('\u0102', 'a');
        this.charMap.put('\u0103', 'a');
        this.charMap.put('\u0104', 'a');
        this.charMap.put('\u0105', 'a');
        this.charMap.put('\u01cd', 'a');
        this.charMap.put('\u01ce', 'a');
        this.charMap.put('\u01de', 'a');
        this.charMap.put('\u01df', 'a');
        this.charMap.put('\u01e0', 'a');
        this.charMap.put('\u01e1', 'a');
        this.charMap.put('\u01fa', 'a');
        this.charMap.put('\u01fb', 'a');
        this.charMap.put('\u0200', 'a');
        this.charMap.put('\u0201', 'a');
        this.charMap.put('\u0202', 'a');
        this.charMap.put('\u0203', 'a');
        this.charMap.put('\u0226', 'a');
        this.charMap.put('\u0227', 'a');
        // Adding the ASCII capital lets plain uppercase input fold with the same single lookup as
        // accented input. For example, get('A') yields 'a' without any separate case conversion.
        this.charMap.put('A', 'a');
    }

    /**
     * Only four non-ASCII code points and 'B' fold to 'b'. Lookups for any other character not
     * listed anywhere in this class return null.
     */
    private void initCharacterDataForB() {
        this.charMap.put('\u0180', 'b');
        this.charMap.put('\u0181', 'b');
        this.charMap.put('\u0182', 'b');
        this.charMap.put('\u0183', 'b');
        this.charMap.put('B', 'b');
    }

    /**
     * U+00C7 and U+00E7 are the only Latin-1 keys for 'c'; the remaining non-ASCII keys lie
     * between U+0106 and U+0188.
     */
    private void initCharacterDataForC() {
        this.charMap.put('\u00c7', 'c');
        this.charMap.put('\u00e7', 'c');
        this.charMap.put('\u0106', 'c');
        this.charMap.put('\u0107', 'c');
        this.charMap.put('\u0108', 'c');
        this.charMap.put('\u0109', 'c');
        this.charMap.put('\u010a', 'c');
        this.charMap.put('\u010b', 'c');
        this.charMap.put('\u010c', 'c');
        this.charMap.put('\u010d', 'c');
        this.charMap.put('\u0187', 'c');
        this.charMap.put('\u0188', 'c');
        this.charMap.put('C', 'c');
    }

    private void initCharacterDataForD() {
        this.charMap.put('\u00d0', 'd');
        this.charMap.put('\u00f0', 'd');
        this.charMap.put('\u010e', 'd');
        this.charMap.put('\u010f', 'd');
        this.charMap.put('\u0110', 'd');
        this.charMap.put('\u0111', 'd');
        this.charMap.put('\u0189', 'd');
        this.charMap.put('\u018a', 'd');
        this.charMap.put('\u018b', 'd');
        this.charMap.put('\u018c', 'd');
        this.charMap.put('\u018d', 'd');
        this.charMap.put('\u01f2', 'd');
        this.charMap.put('D', 'd');
    }

    /**
     * Adds 25 non-ASCII keys plus 'E', for 26 keys that fold to 'e'.
     */
    private void initCharacterDataForE() {
        this.charMap.put('\u00c8', 'e');
        this.charMap.put('\u00c9', 'e');
        this.charMap.put('\u00ca', 'e');
        this.charMap.put('\u00cb', 'e');
        this.charMap.put('\u00e8', 'e');
        this.charMap.put('\u00e9', 'e');
        this.charMap.put('\u00ea', 'e');
        this.charMap.put('\u00eb', 'e');
        this.charMap.put('\u0112', 'e');
        this.charMap.put('\u0113', 'e');
        this.charMap.put('\u0114', 'e');
        this.charMap.put('\u0115', 'e');
        this.charMap.put('\u0116', 'e');
        this.charMap.put('\u0117', 'e');
        this.charMap.put('\u0118', 'e');
        this.charMap.put('\u0119', 'e');
        this.charMap.put('\u011a', 'e');
        this.charMap.put('\u011b', 'e');
        this.charMap.put('\u0190', 'e');
        this.charMap.put('\u0204', 'e');
        this.charMap.put('\u0205', 'e');
        this.charMap.put('\u0206', 'e');
        this.charMap.put('\u0207', 'e');
        this.charMap.put('\u0228', 'e');
        this.charMap.put('\u0229', 'e');
        this.charMap.put('E', 'e');
    }

    private void initCharacterDataForF() {
        this.charMap.put('\u0191', 'f');
        this.charMap.put('\u0192', 'f');
        this.charMap.put('F', 'f');
    }

    private void initCharacterDataForG() {
        this.charMap.put('\u011c', 'g');
        this.charMap.put('\u011d', 'g');
        this.charMap.put('\u011e', 'g');
        this.charMap.put('\u011f', 'g');
        this.charMap.put('\u0120', 'g');
        this.charMap.put('\u0121', 'g');
        this.charMap.put('\u0122', 'g');
        this.charMap.put('\u0123', 'g');
        this.charMap.put('\u0193', 'g');
        this.charMap.put('\u0194', 'g');
        this.charMap.put('\u01e4', 'g');
        this.charMap.put('\u01e5', 'g');
        this.charMap.put('\u01e6', 'g');
        this.charMap.put('\u01e7', 'g');
        this.charMap.put('\u01f4', 'g');
        this.charMap.put('\u01f5', 'g');
        this.charMap.put('G', 'g');
    }

    private void initCharacterDataForH() {
        this.charMap.put('\u0124', 'h');
        this.charMap.put('\u0125', 'h');
        this.charMap.put('\u0126', 'h');
        this.charMap.put('\u0127', 'h');
        this.charMap.put('\u021e', 'h');
        this.charMap.put('\u021f', 'h');
        this.charMap.put('H', 'h');
    }

    /**
     * U+0130 and U+0131 are both keys, so each folds to ASCII 'i' through this map. The result
     * does not depend on the default locale, unlike String case conversion.
     */
    private void initCharacterDataForI() {
        this.charMap.put('\u00cc', 'i');
        this.charMap.put('\u00cd', 'i');
        this.charMap.put('\u00ce', 'i');
        this.charMap.put('\u00cf', 'i');
        this.charMap.put('\u00ec', 'i');
        this.charMap.put('\u00ed', 'i');
        this.charMap.put('\u00ee', 'i');
        this.charMap.put('\u00ef', 'i');
        this.charMap.put('\u0128', 'i');
        this.charMap.put('\u0129', 'i');
        this.charMap.put('\u012a', 'i');
        this.charMap.put('\u012b', 'i');
        this.charMap.put('\u012c', 'i');
        this.charMap.put('\u012d', 'i');
        this.charMap.put('\u012e', 'i');
        this.charMap.put('\u012f', 'i');
        this.charMap.put('\u0130', 'i');
        this.charMap.put('\u0131', 'i');
        this.charMap.put('\u0196', 'i');
        this.charMap.put('\u0197', 'i');
        this.charMap.put('\u01cf', 'i');
        this.charMap.put('\u01d0', 'i');
        this.charMap.put('\u0208', 'i');
        this.charMap.put('\u0209', 'i');
        this.charMap.put('\u020a', 'i');
        this.charMap.put('\u020b', 'i');
        this.charMap.put('I', 'i');
    }

    /**
     * Three non-ASCII keys plus 'J'.
     */
    private void initCharacterDataForJ() {
        this.charMap.put('\u0134', 'j');
        this.charMap.put('\u0135', 'j');
        this.charMap.put('\u01f0', 'j');
        this.charMap.put('J', 'j');
    }

    private void initCharacterDataForK() {
        this.charMap.put('\u0136', 'k');
        this.charMap.put('\u0137', 'k');
        this.charMap.put('\u0138', 'k');
        this.charMap.put('\u0198', 'k');
        this.charMap.put('\u0199', 'k');
        this.charMap.put('\u01e8', 'k');
        this.charMap.put('\u01e9', 'k');
        this.charMap.put('K', 'k');
    }

    private void initCharacterDataForL() {
        this.charMap.put('\u0139', 'l');
        this.charMap.put('\u013a', 'l');
        this.charMap.put('\u013b', 'l');
        this.charMap.put('\u013c', 'l');
        this.charMap.put('\u013d', 'l');
        this.charMap.put('\u013e', 'l');
        this.charMap.put('\u013f', 'l');
        this.charMap.put('\u0140', 'l');
        this.charMap.put('\u0141', 'l');
        this.charMap.put('\u0142', 'l');
        this.charMap.put('\u019a', 'l');
        this.charMap.put('L', 'l');
    }

    /**
     * Only the ASCII capital is listed, so no non-ASCII character folds to 'm'.
     */
    private void initCharacterDataForM() {
        this.charMap.put('M', 'm');
    }

    private void initCharacterDataForN() {
        this.charMap.put('\u00d1', 'n');
        this.charMap.put('\u00f1', 'n');
        this.charMap.put('\u0143', 'n');
        this.charMap.put('\u0144', 'n');
        this.charMap.put('\u0145', 'n');
        this.charMap.put('\u0146', 'n');
        this.charMap.put('\u0147', 'n');
        this.charMap.put('\u0148', 'n');
        this.charMap.put('\u019d', 'n');
        this.charMap.put('\u019e', 'n');
        this.charMap.put('\u01f8', 'n');
        this.charMap.put('\u01f9', 'n');
        this.charMap.put('N', 'n');
    }

    /**
     * Largest filler, with 42 non-ASCII keys plus 'O', making 43 keys that fold to 'o'.
     */
    private void initCharacterDataForO() {
        this.charMap.put('\u00d2', 'o');
        this.charMap.put('\u00d3', 'o');
        this.charMap.put('\u00d4', 'o');
        this.charMap.put('\u00d5', 'o');
        this.charMap.put('\u00d6', 'o');
        this.charMap.put('\u00d8', 'o');
        this.charMap.put('\u00f2', 'o');
        this.charMap.put('\u00f3', 'o');
        this.charMap.put('\u00f4', 'o');
        this.charMap.put('\u00f5', 'o');
        this.charMap.put('\u00f6', 'o');
        this.charMap.put('\u00f8', 'o');
        this.charMap.put('\u014c', 'o');
        this.charMap.put('\u014d', 'o');
        this.charMap.put('\u014e', 'o');
        this.charMap.put('\u014f', 'o');
        this.charMap.put('\u0150', 'o');
        this.charMap.put('\u0151', 'o');
        this.charMap.put('\u0186', 'o');
        this.charMap.put('\u019f', 'o');
        this.charMap.put('\u01a0', 'o');
        this.charMap.put('\u01a1', 'o');
        this.charMap.put('\u01d1', 'o');
        this.charMap.put('\u01d2', 'o');
        this.charMap.put('\u01ea', 'o');
        this.charMap.put('\u01eb', 'o');
        this.charMap.put('\u01ec', 'o');
        this.charMap.put('\u01ed', 'o');
        this.charMap.put('\u01fe', 'o');
        this.charMap.put('\u01ff', 'o');
        this.charMap.put('\u020c', 'o');
        this.charMap.put('\u020d', 'o');
        this.charMap.put('\u020e', 'o');
        this.charMap.put('\u020f', 'o');
        this.charMap.put('\u022a', 'o');
        this.charMap.put('\u022b', 'o');
        this.charMap.put('\u022c', 'o');
        this.charMap.put('\u022d', 'o');
        this.charMap.put('\u022e', 'o');
        this.charMap.put('\u022f', 'o');
        this.charMap.put('\u0230', 'o');
        this.charMap.put('\u0231', 'o');
        this.charMap.put('O', 'o');
    }

    /**
     * Two non-ASCII keys plus 'P'.
     */
    private void initCharacterDataForP() {
        this.charMap.put('\u01a4', 'p');
        this.charMap.put('\u01a5', 'p');
        this.charMap.put('P', 'p');
    }

    /**
     * As with 'm', only 'Q' folds to 'q'; nothing outside ASCII does.
     */
    private void initCharacterDataForQ() {
        this.charMap.put('Q', 'q');
    }

    private void initCharacterDataForR() {
        this.charMap.put('\u0154', 'r');
        this.charMap.put('\u0155', 'r');
        this.charMap.put('\u0156', 'r');
        this.charMap.put('\u0157', 'r');
        this.charMap.put('\u0158', 'r');
        this.charMap.put('\u0159', 'r');
        this.charMap.put('\u0210', 'r');
        this.charMap.put('\u0211', 'r');
        this.charMap.put('\u0212', 'r');
        this.charMap.put('\u0213', 'r');
        this.charMap.put('R', 'r');
    }

    /**
     * Eleven non-ASCII keys plus 'S', running from U+015A to U+0219.
     */
    private void initCharacterDataForS() {
        this.charMap.put('\u015a', 's');
        this.charMap.put('\u015b', 's');
        this.charMap.put('\u015c', 's');
        this.charMap.put('\u015d', 's');
        this.charMap.put('\u015e', 's');
        this.charMap.put('\u015f', 's');
        this.charMap.put('\u0160', 's');
        this.charMap.put('\u0161', 's');
        this.charMap.put('\u017f', 's');
        this.charMap.put('\u0218', 's');
        this.charMap.put('\u0219', 's');
        this.charMap.put('S', 's');
    }

    private void initCharacterDataForT() {
        this.charMap.put('\u0162', 't');
        this.charMap.put('\u0163', 't');
        this.charMap.put('\u0164', 't');
        this.charMap.put('\u0165', 't');
        this.charMap.put('\u0166', 't');
        this.charMap.put('\u0167', 't');
        this.charMap.put('\u01ab', 't');
        this.charMap.put('\u01ac', 't');
        this.charMap.put('\u01ad', 't');
        this.charMap.put('\u01ae', 't');
        this.charMap.put('\u021a', 't');
        this.charMap.put('\u021b', 't');
        this.charMap.put('T', 't');
    }

    /**
     * Second largest filler, with 36 non-ASCII keys plus 'U'. The run from U+01D3 to U+01DC is ten
     * consecutive code points that all fold to 'u'.
     */
    private void initCharacterDataForU() {
        this.charMap.put('\u00d9', 'u');
        this.charMap.put('\u00da', 'u');
        this.charMap.put('\u00db', 'u');
        this.charMap.put('\u00dc', 'u');
        this.charMap.put('\u00f9', 'u');
        this.charMap.put('\u00fa', 'u');
        this.charMap.put('\u00fb', 'u');
        this.charMap.put('\u00fc', 'u');
        this.charMap.put('\u0168', 'u');
        this.charMap.put('\u0169', 'u');
        this.charMap.put('\u016a', 'u');
        this.charMap.put('\u016b', 'u');
        this.charMap.put('\u016c', 'u');
        this.charMap.put('\u016d', 'u');
        this.charMap.put('\u016e', 'u');
        this.charMap.put('\u016f', 'u');
        this.charMap.put('\u0170', 'u');
        this.charMap.put('\u0171', 'u');
        this.charMap.put('\u0172', 'u');
        this.charMap.put('\u0173', 'u');
        this.charMap.put('\u01af', 'u');
        this.charMap.put('\u01b0', 'u');
        this.charMap.put('\u01d3', 'u');
        this.charMap.put('\u01d4', 'u');
        this.charMap.put('\u01d5', 'u');
        this.charMap.put('\u01d6', 'u');
        this.charMap.put('\u01d7', 'u');
        this.charMap.put('\u01d8', 'u');
        this.charMap.put('\u01d9', 'u');
        this.charMap.put('\u01da', 'u');
        this.charMap.put('\u01db', 'u');
        this.charMap.put('\u01dc', 'u');
        this.charMap.put('\u0214', 'u');
        this.charMap.put('\u0215', 'u');
        this.charMap.put('\u0216', 'u');
        this.charMap.put('\u0217', 'u');
        this.charMap.put('U', 'u');
    }

    /**
     * One non-ASCII key plus 'V'.
     */
    private void initCharacterDataForV() {
        this.charMap.put('\u01b2', 'v');
        this.charMap.put('V', 'v');
    }

    private void initCharacterDataForW() {
        this.charMap.put('\u0174', 'w');
        this.charMap.put('\u0175', 'w');
        this.charMap.put('\u019c', 'w');
        this.charMap.put('\u01bf', 'w');
        this.charMap.put('\u01f7', 'w');
        this.charMap.put('W', 'w');
    }

    private void initCharacterDataForX() {
        this.charMap.put('\u00d7', 'x');
        this.charMap.put('X', 'x');
    }

    /**
     * Thirteen non-ASCII keys plus 'Y'. U+0232 and U+0233 are the highest code points anywhere in
     * the table.
     */
    private void initCharacterDataForY() {
        this.charMap.put('\u00dd', 'y');
        this.charMap.put('\u00fd', 'y');
        this.charMap.put('\u00ff', 'y');
        this.charMap.put('\u0176', 'y');
        this.charMap.put('\u0177', 'y');
        this.charMap.put('\u0178', 'y');
        this.charMap.put('\u01b1', 'y');
        this.charMap.put('\u01b3', 'y');
        this.charMap.put('\u01b4', 'y');
        this.charMap.put('\u021c', 'y');
        this.charMap.put('\u021d', 'y');
        this.charMap.put('\u0232', 'y');
        this.charMap.put('\u0233', 'y');
        this.charMap.put('Y', 'y');
    }

    /**
     * Last filler called, so its puts would override an earlier filler that used the same key.
     * None of its keys appear in an earlier filler, so the order has no effect on its results.
     */
    private void initCharacterDataForZ() {
        this.charMap.put('\u0179', 'z');
        this.charMap.put('\u017a', 'z');
        this.charMap.put('\u017b', 'z');
        this.charMap.put('\u017c', 'z');
        this.charMap.put('\u017d', 'z');
        this.charMap.put('\u017e', 'z');
        this.charMap.put('\u01b5', 'z');
        this.charMap.put('\u01b6', 'z');
        this.charMap.put('\u0224', 'z');
        this.charMap.put('\u0225', 'z');
        this.charMap.put('Z', 'z');
    }

    /**
     * Returns the singleton's own map, not a copy. A put or remove by any caller therefore changes
     * the folding that every later caller sees. Each lookup boxes the char into a Character key
     * and hashes it in expected constant time.
     */
    public HashMap<Character, Character> getCharData() {
        return this.charMap;
    }
}
