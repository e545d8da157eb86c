/*
 * Watches an EditText so that bracketed emoji codes behave as single units. beforeTextChanged
 * records the edit range and, for a one-character deletion, whether it hits an emoji and where the
 * preceding '[' is. onTextChanged flags multi-character insertions that contain a [...] token.
 * afterTextChanged then deletes the whole emoji or re-renders the text as emoji spans. The
 * callbacks pass state through fields, so they rely on the TextWatcher order of before, on, after.
 */
package com.huawei.emoticons;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.emoticons.util.SpanStringUtils;
import com.huawei.meetime.vendor.api.widget.EmoticonsEditTextApi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * text改变监听
 */
public class TextChangedWatcher implements TextWatcher {
    private static final String TAG = "TextChangedWatcher";
    private static final int INVALID_INDEX = -1;
    private EditText mEditText;
    private Context mContext;
    private int cursor; // 光标所在位置
    private boolean isDeleteEmoji = false;
    private int emojiIndex; // 表情在文字中的位置
    private boolean mayAddEmoji = false;
    private int endIndex; // 增加一段字符的结尾位置
    private int mMaxInputSize = 0;
    private boolean isExceed = false;

    public TextChangedWatcher(Context context, EditText editText, int maxInputSize) {
        mContext = context;
        mEditText = editText;
        this.mMaxInputSize = maxInputSize;
    }

    private boolean mayContainEmoji(String s) {
        // Non-greedy match of '[', then non-'[' characters, then ']'. "a[smile]b" matches; "[[x"
        // does not, having no ']'; "[a[b]" matches only "[b]".
        String regex = "\\[[^\\[]*?\\]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(s);
        return (m.find());
    }

    private void procEmojiDelete(Editable str, int index, int endIndex) {
        // Rejects a negative start, including the -1 left when no '[' was found, and any range
        // past the end; such input is only logged and the text is left as it is.
        if (index >= 0 && index < str.length() && endIndex <= str.length()) {
            // Detaching the watcher stops this delete and the caret move from running the
            // callbacks again.
            mEditText.removeTextChangedListener(this);
            str.delete(index, endIndex);
            mEditText.setSelection(index);
            mEditText.addTextChangedListener(this);
            return;
        }
        LogUtils.error(TAG, "procEmojiDelete start = " + Integer.valueOf(index) +
            ", end = " + Integer.valueOf(endIndex) + ", length = " + Integer.valueOf(str.length()));
    }

    private void procEmojiInput(String text, int index) {
        mEditText.removeTextChangedListener(this);
        setEditTextContent(text);
        // Clamped to the new length so setSelection never receives an index past the end of the
        // re-rendered text.
        int length = Math.min(mEditText.length(), index);
        mEditText.setSelection(length);
        mEditText.addTextChangedListener(this);
    }

    private void setEditTextContent(String text) {
        if (TextUtils.isEmpty(text)) {
            mEditText.setText("");
            return;
        }

        SpannableString finalSpannable;
        float emojiScale = EmoticonsEditTextApi.create().getEmojiScale(0, mEditText);
        // A positive scale from the edit text API selects the scaled overload; zero or a negative
        // value keeps the default emoji size.
        if (emojiScale > 0) {
            finalSpannable = SpanStringUtils.getEmojiContent(mContext, mEditText, text, emojiScale);
        } else {
            finalSpannable = SpanStringUtils.getEmojiContent(mContext, mEditText, text);
        }
        mEditText.setText(finalSpannable);
    }

    @Override
    public void afterTextChanged(@NonNull Editable editable) {
        try {
            if (isDeleteEmoji) {
                isDeleteEmoji = false;
                // cursor is start+1, so cursor-1 is the index of the deleted character. Example:
                // deleting ']' at 8 in "ab[smile]c" gives emojiIndex 2, and delete(2, 8) on
                // "ab[smilec" leaves "abc" with the caret at 2.
                procEmojiDelete(editable, emojiIndex, cursor - 1);
            }
            if (mayAddEmoji) {
                mayAddEmoji = false;
                // An insertion over mMaxInputSize keeps the raw text without span conversion.
                if (!isExceed) {
                    procEmojiInput(editable.toString(), endIndex);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            LogUtils.error(TAG, "afterTextChanged IndexOutOfBoundsException");
        }
    }

    @Override
    public void beforeTextChanged(@NonNull CharSequence charSequence, int start, int count, int after) {
        try {
            cursor = start + 1;
            // End of the inserted range, used after re-rendering to place the caret just after the
            // inserted text.
            endIndex = start + after;
            // The new length is length - count + after. For example, with a max of 10, a length of
            // 9 and two characters inserted, 11 exceeds the limit. A max of 0 or less disables the
            // check.
            isExceed = ((mMaxInputSize > 0) && (charSequence.length() - count + after > mMaxInputSize));
            // Only single-character deletions from non-empty text are checked as emoji deletions.
            if (after == 0 && count == 1 && !TextUtils.isEmpty(charSequence)) {
                cursor = start + 1;
                isDeleteEmoji = SpanStringUtils.isDeleteEmoji(charSequence.toString(), cursor);
                String preString = charSequence.subSequence(0, cursor).toString();
                if (TextUtils.isEmpty(preString)) {
                    emojiIndex = INVALID_INDEX;
                    return;
                }
                // Start of the nearest preceding '[', or -1 when there is none.
                emojiIndex = preString.lastIndexOf('[');
            }
        } catch (IndexOutOfBoundsException e) {
            LogUtils.error(TAG, "beforeTextChanged IndexOutOfBoundsException");
        }
    }

    @Override
    public void onTextChanged(@NonNull CharSequence charSequence, int start, int before, int count) {
        // Single typed characters never trigger a re-render; only pure insertions of two or more
        // characters, such as a paste, are scanned.
        if (before == 0 && count > 1) { // 说明一次性添加了一段字符
            try {
                String tempStr = charSequence.subSequence(start, start + count).toString();
                mayAddEmoji = mayContainEmoji(tempStr);
            } catch (IndexOutOfBoundsException e) {
                LogUtils.error(TAG, "onTextChanged IndexOutOfBoundsException");
            }
        }
    }

}
