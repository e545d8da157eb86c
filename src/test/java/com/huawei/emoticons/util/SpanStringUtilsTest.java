/*
 * Sets a selection whose anchor (8) comes after its focus (2), and checks that delete removes
 * indexes 2 to 7 of "hello world", leaving "he" + "rld".
 */
package com.huawei.emoticons.util;

import static org.junit.Assert.assertEquals;

import android.text.Selection;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The emoji panel's delete key: a selection is deleted whichever way it was made.
 */
@RunWith(RobolectricTestRunner.class)
public class SpanStringUtilsTest {
    @Test
    public void deleteRemovesABackwardSelection() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.setText("hello world");
        Selection.setSelection(editText.getText(), 8, 2);

        SpanStringUtils.delete(editText);

        assertEquals("herld", editText.getText().toString());
    }
}
