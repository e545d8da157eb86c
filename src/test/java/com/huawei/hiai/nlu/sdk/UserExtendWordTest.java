/*
 * Loads two user words, one a prefix of the other, and scans a text that fully matches only the
 * shorter one.
 */
package com.huawei.hiai.nlu.sdk;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * User words found in a text come back with the nature they were loaded with.
 */
@RunWith(RobolectricTestRunner.class)
public class UserExtendWordTest {
    @Test
    public void wordFollowedByPartOfALongerWordKeepsItsNature() {
        UserExtendWord userExtendWord = new UserExtendWord();
        Map<String, String> userWords = new HashMap<>();
        userWords.put("ab", "nr");
        userWords.put("abcd", "ns");
        userExtendWord.loadUserWord(userWords, false);

        // "abcx" shares its first three letters with "abcd", so the scan must not report the
        // longer word; "ab" comes back with its own nature "nr", not "ns".
        Map<String, String> found = userExtendWord.scanExtendDict("abcx");

        assertEquals(1, found.size());
        assertEquals("nr", found.get("ab"));
    }
}
