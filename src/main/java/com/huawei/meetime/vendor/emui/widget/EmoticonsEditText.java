/*
 * Extends the vendor EditText with emoji-aware paste, drag filtering and input-method hooks. A
 * context-menu paste goes to processPaste, which merges every text clipboard item into the
 * selection. It may then trim a trailing incomplete bracketed token once the text fills its length
 * limit. It re-renders the whole text through SpanStringUtilsApi at mEmojiScale and puts the
 * cursor after the pasted part. A URI sent by a private input-method command reaches the
 * registered IEmoticonImageSender, and selection changes reach an optional
 * SelectionChangeListener.
 */
package com.huawei.meetime.vendor.emui.widget;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.platformapi.message.emoticons.SpanStringUtilsApi;

import huawei.android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonsEditText extends EditText {
    /**
     * Matches a run that begins with an open bracket or a letter, followed by letters, whitespace
     * and the listed punctuation; neither bracket is a follower, so a run stops at the next
     * bracket.
     */
    public static final String REGX_FOR_TRUNCATED_EMOJI =
            "[\\[a-zA-Z][a-zA-Z\\s-!$%^&*()_+|~=`{}:\";'<>?,.\\/]*";
    public static final char CLOSE_SQUARE_BRACKET = ']';
    public static final String OPEN_SQUARE_BRACKET = "[";
    public static final float EMOJI_DEFAULT_SCALE = 1.3f;
    /**
     * Off by default; while false, processPaste never trims text.
     */
    protected boolean isRemoveIncompleteEmoji = false;
    /**
     * Kept for the clipboard service and for coercing clip items to text during paste.
     */
    private Context mContext;

    private float mEmojiScale = EMOJI_DEFAULT_SCALE;

    // 删除末尾被截断（缺少"]"）的表情符号
    public static String deleteEmojiIfTruncated(String phone) {
        Pattern pattern = Pattern.compile(REGX_FOR_TRUNCATED_EMOJI);
        Matcher matcher = pattern.matcher(phone);

        int len = phone.length();
        // Only a match that starts with an open bracket and ends at the last character is cut. For
        // example, in "12[smi" the match "[smi" ends at 6, the length, and the last char is not a
        // close bracket, so the result is "12". An empty string has no match and is returned
        // unchanged.
        while (matcher.find()) {
            String truncatedSeq = matcher.group();
            if (!truncatedSeq.startsWith(OPEN_SQUARE_BRACKET)) {
                continue;
            }
            if (matcher.end() == len && phone.charAt(len - 1) != CLOSE_SQUARE_BRACKET) {
                phone = phone.substring(0, len - truncatedSeq.length());
            }
        }
        return phone;
    }

    public EmoticonsEditText(Context context) {
        super(context);
        mContext = context;
    }

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * 告知输入法本控件支持搜狗表情
     */
    private void supportSogouExp(EditorInfo editorInfo) {
        if (null != editorInfo) {
            if (null == editorInfo.extras) {
                editorInfo.extras = new Bundle();
            }
            // Both int flags are set to 1 in the extras for the input method to read; the bundle
            // is created first if the editor info has none.
            editorInfo.extras.putInt("SUPPORT_SOGOU_EXPRESSION", 1);
            editorInfo.extras.putInt("SOGOU_EXPRESSION_WEBP", 1);
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        // The extras must be filled before super builds the connection from the same EditorInfo.
        supportSogouExp(editorInfo);
        return super.onCreateInputConnection(editorInfo);

    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        if (event == null) {
            return false;
        }
        LogUtils.info("onDragEvent action = " + event.getAction());
        ClipDescription clipDescription = event.getClipDescription();
        // Only drags offering plain text reach the normal handling; any other content returns
        // false, which refuses the drag.
        if (clipDescription != null && clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            return super.onDragEvent(event);
        }
        LogUtils.info("Drag to edittext is not text type");
        return false;
    }

    private boolean isRemoveIncompleteEmoji(String content) {
        if (!isRemoveIncompleteEmoji) {
            return false;
        }
        // Uses the first LengthFilter found; with no such filter maxLength stays 0 and nothing is
        // trimmed. For example, a max of 20 and a 20-char text give true.
        int maxLength = 0;
        final InputFilter[] filters = getFilters();
        for (InputFilter filter : filters) {
            if (filter instanceof InputFilter.LengthFilter) {
                maxLength = ((InputFilter.LengthFilter) filter).getMax();
                break;
            }
        }
        return maxLength > 0 && content.length() == maxLength;

    }

    private void processPaste() {
        if (mContext == null) {
            return;
        }
        ClipboardManager clipboardManager = mContext.getSystemService(ClipboardManager.class);
        if (clipboardManager == null) {
            return;
        }
        Editable editable = getEditableText();
        if (editable == null) {
            return;
        }
        // The first text item replaces the selection; each later item is inserted after the
        // previous one.
        boolean newEditor = true;
        int selStart = getSelectionStart();
        int selEnd = getSelectionEnd();
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData != null) {
            final int itemCnt = clipData.getItemCount();

            for (int index = 0; index < itemCnt; index++) {
                ClipData.Item item = clipData.getItemAt(index);
                if (item != null) {
                    CharSequence text = item.coerceToText(mContext);
                    if (text == null) {
                        continue;
                    }
                    String pastedString = text.toString();
                    if (newEditor) {
                        newEditor = false;
                        editable.replace(selStart, selEnd, pastedString);
                    } else{
                        selStart = selEnd;
                        editable.insert(selStart, pastedString);
                    }
                    // selEnd follows the end of the newest item, so it covers the total pasted
                    // length.
                    selEnd = selStart + pastedString.length();
                }
            }
        }
        String strSet = editable.toString();
        if (isRemoveIncompleteEmoji(strSet)) {
            strSet = deleteEmojiIfTruncated(editable.toString());
        }
        // setText replaces the whole content with the emoji-rendered version, so the cursor is set
        // explicitly after it.
        setText(SpanStringUtilsApi.create().getEmojiContent(mContext, this, strSet, mEmojiScale));
        int strLen = strSet.length();
        // Trimming can make the text shorter than selEnd. For example, selection 2..5 with items
        // "ab" and "cd" gives selEnd 6; if trimming leaves 4 chars, the cursor goes to 4.
        if (selEnd > strLen) {
            selEnd = strLen;
        }
        setSelection(selEnd);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Paste is fully handled here and reports true, so the default paste never runs; other
        // menu items go to super.
        if (id == android.R.id.paste) {
            processPaste();
            return true;
        }
        return super.onTextContextMenuItem(id);
    }

    /*
     * 设置EditText中emoji的比例大小。
     * emojiScale值 > 0生效
     * */
    public void setEmojiScaleSize(float emojiScale) {
        // Zero or negative values are ignored and the previous scale stays.
        if (emojiScale > 0) {
            mEmojiScale = emojiScale;
        }
    }

    public void setIsRemoveIncompleteEmoji(boolean value) {
        this.isRemoveIncompleteEmoji = value;
    }

    public float getEmojiScale() {
        return mEmojiScale;
    }

    public interface IEmoticonImageSender {
        void sendEmoticon(Uri uri);
    }

    private IEmoticonImageSender mEmoticonImageSender;

    public void setSendEmoticon(IEmoticonImageSender emoticonImageSender) {
        mEmoticonImageSender = emoticonImageSender;
    }

    @Override
    public boolean onPrivateIMECommand(String action, Bundle data) {
        // When data carries the URI key, its value is parsed and handed to the sender, if one is
        // set; super still receives the command either way.
        BundleHelper.get(data, "EXP_PATH_URI").ifPresent(val -> {
            Uri uri = Uri.parse(val.toString());
            if (mEmoticonImageSender != null) {
                mEmoticonImageSender.sendEmoticon(uri);
            }
        });

        return super.onPrivateIMECommand(action, data);
    }

    /**
     * 监听EditText光标的移动
     */
    public interface SelectionChangeListener {
        void onSelectionChanged(int selStart, int selEnd);
    }

    private SelectionChangeListener mSelectionChangeListener;

    public void setSelectionChangeListener(SelectionChangeListener listener) {
        mSelectionChangeListener = listener;
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        if (mSelectionChangeListener != null) {
            mSelectionChangeListener.onSelectionChanged(selStart, selEnd);
        }
    }
}
