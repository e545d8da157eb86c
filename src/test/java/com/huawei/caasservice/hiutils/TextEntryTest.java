package com.huawei.caasservice.hiutils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A text entry keeps the highlight text it is built with.
 */
public class TextEntryTest {
    @Test
    public void highlightGivenToConstructorIsKept() {
        assertEquals("138", new TextEntry("Ann", "Ann", 2, "138").highlightText);
    }
}
