/*
 * Honor edit text that takes over paste so the field ends up holding only a URL, and that forwards
 * back-key events to an optional listener before the IME sees them. A paste reads every clipboard
 * item as text into the field. If any item reaches MAX_URL_LENGTH characters, the field is cleared
 * and StoryResourceApi.setErrorMsg is called on the view's grandparent. Otherwise the whole field
 * text goes to UrlVaildatorApi.getUrl and is replaced by the returned URL, or cleared with the
 * same error call when the result is empty.
 */
package com.huawei.meetime.vendor.hihonor.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewParent;

import com.hihonor.android.widget.EditText;
import com.huawei.meetime.platformapi.message.story.StoryResourceApi;
import com.huawei.meetime.platformapi.message.story.UrlVaildatorApi;

/**
 * UrlEditText
 */
public class UrlEditText extends EditText {
    private static final String TAG = "UrlEditText";
    /**
     * Any pasted item of 1000 characters or more aborts the paste.
     */
    private static final int MAX_URL_LENGTH = 1000;
    private KeyImeChange mOnImeBack;
    private Context mContext;

    public UrlEditText(Context context) {
        super(context);
        this.mContext = context;
    }

    public UrlEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public UrlEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Returning true for paste stops the default paste, so all paste handling runs through
        // initClipBoardManager. When that method exits early (no context, clipboard or editable),
        // the paste simply has no effect.
        if (id == android.R.id.paste) {
            initClipBoardManager();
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
        if (editable == null) {
            return;
        } else {
            processPaste(clipboard, editable);
        }
    }

    /**
     * The selection bounds are read once before any change. The first item replaces that range and
     * later items are inserted at the current selection end. For example, with "hello" and the
     * range 1 to 3 selected, a single clip item "ab" gives "hablo", which is then validated as a
     * whole.
     */
    private void processPaste(ClipboardManager clipboard, Editable editable) {
        boolean isLongPaste = false;
        boolean isReplaced = false;
        int start = getSelectionStart();
        int end = getSelectionEnd();
        int endIndex = end;
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null) {
            int count = clip.getItemCount();
            for (int i = 0; i < count; i++) {
                CharSequence paste;
                ClipData.Item item = clip.getItemAt(i);
                if (item != null) {
                    paste = item.coerceToText(mContext);
                } else {
                    continue;
                }
                if (paste != null) {
                    String pastVal = paste.toString();
                    // A long item clears all existing text, not just the selection, and breaks the
                    // loop so no later item is pasted.
                    if (!TextUtils.isEmpty(pastVal) && pastVal.length() >= MAX_URL_LENGTH) {
                        isLongPaste = true;
                        editable.clear();
                        break;
                    }
                    // the first pasted item replaces the selection, later ones are inserted
                    if (!isReplaced) {
                        editable.replace(start, endIndex, pastVal);
                        isReplaced = true;
                    } else {
                        editable.insert(getSelectionEnd(), pastVal);
                    }
                    endIndex = start + pastVal.length();
                }
            }
        }
        // The long-paste branch returns without moving the cursor; the normal branch ends with the
        // cursor at the end of the resulting text.
        if (isLongPaste) {
            // The error target is the grandparent, so with no parent nothing is reported.
            if (getParent() == null) {
                return;
            }
            setErrorMsg(getParent().getParent());
            return;
        } else {
            updateEditable(editable);
        }
        setSelection(editable.length());
    }

    private void updateEditable(Editable editable) {
        String pasteText = editable.toString();
        // The entire field content is validated, not only the pasted part, so text typed earlier
        // affects the result.
        String resultUrl = UrlVaildatorApi.create().getUrl(pasteText);
        if (!TextUtils.isEmpty(resultUrl)) {
            editable.clear();
            editable.append(resultUrl);
        } else {
            // An empty result empties the field before the error is reported.
            editable.clear();
            if (getParent() == null) {
                return;
            }
            setErrorMsg(getParent().getParent());
        }
    }

    private void setErrorMsg(ViewParent parent) {
        StoryResourceApi.create().setErrorMsg(parent, mContext);
    }

    public void setKeyImeChangeListener(KeyImeChange keyImeChangeListener) {
        this.mOnImeBack = keyImeChangeListener;
    }

    /**
     * Fires for both ACTION_DOWN and ACTION_UP of the back key, so the listener may be called
     * twice per press; the superclass still decides the return value.
     */
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mOnImeBack != null) {
                mOnImeBack.onKeyIme(keyCode, event);
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public interface KeyImeChange {
        void onKeyIme(int keyCode, KeyEvent event);
    }
}
