/*
 * Turns text into the digit strings a phone keypad would produce. convertToDialMap lowercases the
 * input, swaps ASCII a–z for keypad digits from a fixed table, and copies every other character.
 * convertToDialMapEx does the same for a–z. Other characters go through toSectionChar, which under
 * a Japanese locale collapses kana to one of ten section kana, and then through getDigit, which
 * looks them up in two parallel resource arrays.
 */
package com.huawei.contacts.standardlib.pinyin

import android.content.Context
import com.huawei.contacts.standardlib.R
import com.huawei.contacts.standardlib.log.Log
import java.text.Collator
import java.util.Locale

class DialMapConverter {

    companion object {
        private const val TAG = "DialMapConverter"
        // Hiragana Begin
        private const val HIRAGANA_START = 0x3040
        // hiragana End
        private const val HIRAGANA_END = 0x309F
        // katakana Begin
        private const val KATAKANA_START = 0x30A0
        private const val KATAKANA_MID = 0x30FA
        // katkana End
        private const val KATAKANA_END = 0x30FF
        private const val POUND_STR = "#"
        private const val LANGUAGE_DE = "de"
        private const val LANGUAGE_JA = "ja"
        private const val OPEN_SINGLE_QUOTE = '`'.toInt() //ASC grave accent
        private const val LOWERCASE_LETTER_A = 'a'.toInt() //ASC Lowercase letters a
        private const val BLOOOMING_BRACKETS = '{'.toInt()

        /**
         * Indexed by letter minus 'a': 'a' (0) gives 2, 's' (18) gives 7, 'z' (25) gives 9.
         */
        private val englishDialPadMaps = intArrayOf(
            2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 7, 7, 7, 7, 8, 8, 8, 9, 9, 9, 9
        )

        @JvmStatic
        fun convertToDialMap(input: String?): String? {
            // Null input yields an empty string, not null.
            val sb = StringBuffer()
            if (input != null) {
                val lower = input.lowercase(Locale.getDefault())
                lower.toCharArray().forEach {
                    val ascValue = it.code
                    // The bounds sit just before 'a' and just after 'z', so only a–z reach the
                    // table; digits and symbols are copied, e.g. "Ab1" becomes "221".
                    if (ascValue > OPEN_SINGLE_QUOTE && ascValue < BLOOOMING_BRACKETS) {
                        sb.append(englishDialPadMaps[ascValue - LOWERCASE_LETTER_A])
                    } else {
                        sb.append(it)
                    }
                }
            }
            return sb.toString()
        }

        @JvmStatic
        fun convertToDialMapEx(input: String?, context: Context?): String? {
            // A missing input or context also yields an empty string.
            if (input == null || context == null) {
                Log.error(TAG, "input is null in method of convertToDialMapEx")
                return ""
            }

            val convertInput = if (LANGUAGE_DE == Locale.getDefault().language) {
                // The uppercase 'S' is lowered on the next step, so 'ß' dials as 7, like 's'.
                input.replace('\u00df', 'S') // German character 'ß' is mapped to 'S'
            } else {
                input
            }

            val lower = convertInput.lowercase(Locale.getDefault())

            val sb = StringBuffer()

            val chars = lower.toCharArray()

            // Parallel arrays: alpaMap[i] dials as dialMap[i], and getDigit reads only the first
            // character of each entry.
            val dialMap = context.resources.getStringArray(R.array.digit_dialpad)
            val alpaMap = context.resources.getStringArray(R.array.alphabet_dialpad)

            val size = alpaMap.size
            // Lowercased alphabets, alphabetArray[i] belongs to dialMap[i]
            val alphabetArray = Array(size) { "" }

            // alphabetArray is filled only at the first character outside a–z, so input made only
            // of ASCII letters never fills it.
            var isReadySort = false

            chars.forEach {
                var ascValue = it.code
                if (ascValue > OPEN_SINGLE_QUOTE && ascValue < BLOOOMING_BRACKETS) {
                    sb.append(englishDialPadMaps[ascValue - LOWERCASE_LETTER_A])
                } else {
                    if (!isReadySort) {// only fill the array once
                        for (index in 0 until size) {
                            alphabetArray[index] = alpaMap[index].lowercase(Locale.getDefault())
                        }
                        isReadySort = true
                    }
                    // Kana become their section kana first, so every kana in a section gets that
                    // section's digit.
                    ascValue = toSectionChar(it).code
                    sb.append(getDigit(alphabetArray, dialMap, ascValue.toChar()))
                }
            }

            return sb.toString()
        }


        private fun toSectionChar(ch: Char): Char {
            val language = Locale.getDefault().language
            return if (LANGUAGE_JA == language &&
                (ch.code in HIRAGANA_START..HIRAGANA_END || ch.code in KATAKANA_START..KATAKANA_END)) { // 3040 ~ 30FF 是平假名和片假名的unicode范围
                getJapanaeseKanaSection(ch.toString())[0] //Section char
            } else {
                ch //Alphabet char
            }
        }

        /**
         * ヺ之后的片假名符号及゠归为"#"，ヿ归为"あ"
         * 其余假名按日语排序归入"あ,か,さ,た,な,は,ま,や,ら,わ"中所在的一类
         */
        private fun getJapanaeseKanaSection(ch: String): String {
            // Code points above KATAKANA_MID and below KATAKANA_END, plus KATAKANA_START itself,
            // go to the '#' section.
            if (ch[0].code > KATAKANA_MID && ch[0].code < KATAKANA_END
                || ch[0] == KATAKANA_START.toChar()) {
                return POUND_STR
            }

            //ヿ
            if (ch[0] == KATAKANA_END.toChar()) {
                return "あ"
            }

            val digitGroupA = arrayOf("あ", "か", "さ", "た", "な", "は", "ま", "や", "ら", "わ")
            // At primary strength the collator ignores secondary and tertiary differences when
            // comparing with the section heads.
            val jaCollator = Collator.getInstance(Locale.JAPANESE)
            //Only compare the primary difference
            jaCollator.strength = Collator.PRIMARY
            val maxIndex = digitGroupA.size - 1
            var start = 0
            var end = maxIndex
            // The ten heads are in Japanese order. Example: く is compared with な (end=3), then か
            // (start=2), then さ (end=1), and the loop ends with start=2, end=1.
            while (start <= end) { //binary search
                val sectionIndex = (start + end).ushr(1) // / 2
                if (jaCollator.equals(ch, digitGroupA[sectionIndex])) {
                    return digitGroupA[sectionIndex]
                } else if (jaCollator.compare(ch, digitGroupA[sectionIndex]) < 0) {
                    end = sectionIndex - 1
                } else {
                    start = sectionIndex + 1
                }
            }
            // After the loop start exceeds end, so start takes end's index: く falls into か, and
            // input before あ gets -1, handled next.
            if (start >= end) start = end
            // Load Section index
            if (start < 0) {
                return digitGroupA[0]
            }
            if (start >= maxIndex + 1) {
                return digitGroupA[maxIndex]
            }
            return digitGroupA[start]
        }

        /**
         * Returns the digit for searchKey, or searchKey itself when there is none; expects
         * non-empty arrays and entries, with digits as long as alphabets.
         */
        private fun getDigit(alphabets: Array<String>, digits: Array<String>, searchKey: Char): Char {
            val size = alphabets.size

            var codeA = alphabets[0].get(0)
            // The offset lookup below is used when each entry's first character equals the first
            // entry's plus its index; at the first gap the code switches to a map lookup.
            for (index in 0 until size) {
                if (alphabets[index].get(0) - codeA == index) {
                    continue
                }
                val map = HashMap<Char, Char>(size)
                for (i in 0 until size) {
                    // When two entries share a first character, the later entry's digit wins.
                    map[alphabets[i].get(0)] = digits[i].get(0)
                }
                if (map[searchKey] != null) {
                    return map[searchKey]!!
                } else {
                    return searchKey
                }
            }
            codeA = alphabets[0]!!.get(0)
            // A key outside the first-to-last range is returned unchanged; otherwise its offset
            // from codeA indexes digits, e.g. 'c' with alphabets from 'a' reads digits[2].
            return if (searchKey < codeA || searchKey > alphabets[size - 1].get(0)) {
                searchKey
            } else {
                digits[searchKey - codeA]!!.get(0)
            }
        }
    }
}
