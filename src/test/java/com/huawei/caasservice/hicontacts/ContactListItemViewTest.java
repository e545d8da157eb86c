package com.huawei.caasservice.hicontacts;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.huawei.caasservice.hiutils.SingletonInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/**
 * A row of the third-party contacts search: the typed query is highlighted in the contact's name.
 * A Han name is matched through its pinyin (the name segmenter's readings, "li lei" for the two
 * characters), and the characters whose readings the query covers are coloured; a Latin name is
 * coloured where the query matches it.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactListItemViewTest {
    private static int[] highlight(Activity activity, String name, String query) {
        ContactListItemView row = new ContactListItemView(activity);
        row.setQueryString(query);
        row.setHighlightedPrefix(query.toCharArray());
        row.showContactName(name, "sort-" + name);
        CharSequence shown = row.nameView.getText();
        if (!(shown instanceof Spanned)) {
            return new int[0];
        }
        Spanned spanned = (Spanned) shown;
        ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        if (spans.length == 0) {
            return new int[0];
        }
        return new int[] {spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])};
    }

    @Test
    public void queryIsHighlightedInNameThroughItsPinyin() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        try {
            SingletonInitializer.initSingletons();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            String name = "\u674e\u96f7";
            assertEquals("[0, 1]", java.util.Arrays.toString(highlight(activity, name, "li")));
            assertEquals("[1, 2]", java.util.Arrays.toString(highlight(activity, name, "lei")));
            assertEquals("[4, 7]", java.util.Arrays.toString(highlight(activity, "Ann Bell", "bel")));
        } finally {
            Locale.setDefault(before);
        }
    }
}
