/*
 * Edit text that takes over the context-menu paste action. Clipboard items are inserted at the
 * selection, then the whole field is reduced to the URL that UrlVaildatorApi extracts from it. The
 * text is cleared and an error is shown when no URL is found or any pasted item reaches
 * MAX_URL_LENGTH characters, with the error sent through StoryResourceApi for the view's
 * grandparent. A separate listener receives back key events before the input method handles them.
 */
package com.huawei.meetime.vendor.emui.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import com.huawei.meetime.platformapi.message.story.StoryResourceApi;
import com.huawei.meetime.platformapi.message.story.UrlVaildatorApi;

import huawei.android.widget.EditText;

public class UrlEditText extends EditText {
    private static final String TAG = UrlEditText.class.getSimpleName();
    /**
     * The limit is inclusive: a 999-character item is pasted, while a 1000-character one clears
     * the field and aborts the rest of the paste.
     */
    private static final int MAX_URL_LENGTH = 1000;
    /**
     * Kept for the clipboard service lookup, coerceToText and the error message call.
     */
    private Context mContext;
    private KeyImeChange mOnImeBack;

    public UrlEditText(Context context) {
        super(context);
        mContext = context;
    }

    public UrlEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public UrlEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            initClipBoardManager();
            // Returning true marks the paste as handled, so the platform's own paste never runs.
            // This holds even when initClipBoardManager returns early and nothing is pasted.
            return true;
        }
        return super.onTextContextMenuItem(id);
    }

    private void initClipBoardManager() {
        if (mContext == null) {
            return;
        }
        ClipboardManager clipboard = mContext.getSystemService(ClipboardManager.class);
        if (clipboard == null) {
            return;
        }
        Editable editable = getEditableText();
        if (null == editable) {
            return;
        }
        processPaste(clipboard, editable);
    }

    private void processPaste(ClipboardManager clipboard, Editable editable) {
        // The selection is read before any edit, so the first pasted item replaces exactly the
        // selected range. With no selection, start equals end and the item is inserted at the
        // cursor.
        int start = getSelectionStart();
        int end = getSelectionEnd();
        boolean isDealCliped = false;
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null) {
            final int clipCount = clip.getItemCount();
            for (int i = 0; i < clipCount; ++i) {
                ClipData.Item clipboardItem = clip.getItemAt(i);
                if (clipboardItem == null) {
                    continue;
                }
                // coerceToText turns non-text items, such as URIs or intents, into text; items
                // that yield null are skipped.
                CharSequence charSequenceText = clipboardItem.coerceToText(mContext);
                if (charSequenceText == null) {
                    continue;
                }
                String pasteString = charSequenceText.toString();
                if (!TextUtils.isEmpty(pasteString) && pasteString.length() >= MAX_URL_LENGTH) {
                    // Returning here also skips the URL extraction and cursor placement that
                    // follow the loop.
                    editable.clear();
                    if (getParent() != null) {
                        setErrorMsg(getParent().getParent());
                    }
                    return;
                } else if (!isDealCliped) {
                    editable.replace(start, end, pasteString);
                    isDealCliped = true;
                } else {
                    // Later items go in at wherever the selection ends after the previous edit,
                    // not at the original range.
                    int currentSelEnd = getSelectionEnd();
                    editable.insert(currentSelEnd, pasteString);
                }
                end = start + pasteString.length();
            }
        }
        // The validator sees the whole field, not just the pasted text, so text already present
        // takes part in extraction; the result replaces the entire content.
        String url = UrlVaildatorApi.create().getUrl(editable.toString());
        if (TextUtils.isEmpty(url)) {
            editable.clear();
            if (getParent() != null) {
                setErrorMsg(getParent().getParent());
            }
        } else {
            editable.clear();
            editable.append(url);
        }
        // The cursor ends after the final text, or at 0 once the field was cleared.
        setSelection(editable.length());
    }

    private void setErrorMsg(ViewParent parent) {
        // The callers pass the grandparent view, so StoryResourceApi shows the error relative to
        // that view rather than this one.
        StoryResourceApi.create().setErrorMsg(parent, mContext);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, @NonNull KeyEvent event) {
        // No action check is made, so both ACTION_DOWN and ACTION_UP of the back key reach the
        // listener, and one press can call it twice. The event is then passed on to the parent
        // class either way.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mOnImeBack != null) {
                mOnImeBack.onKeyIme(keyCode, event);
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * 设置监听返回按键
     *
     * @param listener 监听器
     */
    public void setKeyImeChangeListener(KeyImeChange listener) {
        mOnImeBack = listener;
    }

    /**
     * 键盘按键监听.
     */
    public interface KeyImeChange {
        /**
         * 按键信息。
         * @param keyCode The key code corresponds to one of the constants
         *   defined in the {@link KeyEvent} class
         * @param event A key input event, a hardware input event.
         */
        void onKeyIme(int keyCode, KeyEvent event);
    }
}
