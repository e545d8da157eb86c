package com.huawei.contacts.dialpadfeature.dialpad;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util.DialerHighlighter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A dialpad search row: when the number does not hold the typed digits, the name's letters that
 * the digits spell on the keys are highlighted.
 */
@RunWith(RobolectricTestRunner.class)
public class DialerHighlighterTest {
    @Test
    public void lettersSpelledAfterACapitalDottedIAreHighlightedInTheName() {
        Context context = RuntimeEnvironment.getApplication();
        TextView number = new TextView(context);
        number.setText("13900000000");
        TextView name = new TextView(context);
        name.setText("\u0130pek Su");
        // 7 and 8 spell "Su" on the keys.
        new DialerHighlighter(context).highlightText(null, number, name, "78", context);
        Spanned text = (Spanned) name.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("Su", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
    }
}
