/*
 * An edit text that re-renders its content as emoji text on paste, with a tunable emoji scale, and
 * hands emoticon URIs from the input method to a registered sender. Paste is intercepted in the
 * context menu, and the clipboard items are spliced into the current selection. The whole text is
 * then rebuilt through SpanStringUtils at mEmojiScale. At connection time it writes two flag keys
 * into the editor extras. Private input method commands that carry EXP_PATH_URI are forwarded to
 * the IEmoticonImageSender, if one is set.
 */
package com.huawei.emoticons.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

import com.huawei.base.utils.BundleHelper;
import com.huawei.emoticons.util.SpanStringUtils;

public class EmoticonsEditText extends AppCompatEditText {
    /**
     * Default scale for the emoji spans; setEmojiScaleSize can override it with any positive
     * value.
     */
    private static final float EMOJI_DEFAULT_SCALE = 1.3F;
    private static final String ATTR_SOUGOU_SUPPORT = "SUPPORT_SOGOU_EXPRESSION";
    private static final String ATTR_SOGOU_WEBP = "SOGOU_EXPRESSION_WEBP";
    private static final String EXP_PATH_URI = "EXP_PATH_URI";
    private float mEmojiScale = EMOJI_DEFAULT_SCALE;
    /**
     * Kept for clipboard access and text coercion; processPaste does nothing while it is null.
     */
    private Context mContext;
    private IEmoticonImageSender mEmoticonImageSender;

    /**
     * 实现接口发送表情
     */
    public interface IEmoticonImageSender {
        /**
         * Receives the URI parsed from an input method command; see onPrivateIMECommand.
         */
        void sendEmoticon(Uri path);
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
     * 设置表情尺寸的大小
     *
     * @param sizeScale 尺寸大小
     */
    public void setEmojiScaleSize(float sizeScale) {
        // Zero, negative and NaN values fail this test, so the previous scale stays in place.
        if (sizeScale > 0) {
            this.mEmojiScale = sizeScale;
        }
    }

    /**
     * 获取表情大小
     *
     * @return 表情大小
     */
    public float getEmojiScale() {
        return mEmojiScale;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Returning true stops the default paste, so pasted text always goes through processPaste.
        if (id == android.R.id.paste) {
            processPaste();
            return true;
        }
        return super.onTextContextMenuItem(id);
    }

    /**
     * 处理粘贴事件
     */
    private void processPaste() {
        if (mContext == null) {
            return;
        }
        ClipboardManager clipboardManager = mContext
                .getSystemService(ClipboardManager.class);
        if (clipboardManager == null) {
            return;
        }
        Editable editable = getEditableText();
        if (editable == null) {
            return;
        }
        // Example: selection 2..5 with clip items "ab" and "cd". The first item replaces 2..5,
        // giving end 4. The second is inserted at 4, giving end 6. The cursor then lands at 6.
        int selectStart = getSelectionStart();
        int selectEnd = getSelectionEnd();
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData != null) {
            int count = clipData.getItemCount();
            boolean newData = false;
            for (int i = 0; i < count; i++) {
                ClipData.Item item = clipData.getItemAt(i);
                // Null items, and items whose text coerces to null, are skipped; they do not move
                // the selection.
                if (item == null) {
                    continue;
                }
                CharSequence str = item.coerceToText(mContext);
                if (str != null) {
                    String text = str.toString();
                    if (newData) {
                        // Each later item goes directly after the previous one, so multi-item
                        // clips keep their order.
                        selectStart = selectEnd;
                        editable.insert(selectStart, text);
                    } else {
                        editable.replace(selectStart, selectEnd, text);
                        newData = true;
                    }
                    selectEnd = selectStart + text.length();
                }
            }
        }
        // This runs even when the clipboard is empty, so the current text is still rebuilt with
        // emoji spans.
        String content = editable.toString();
        setText(SpanStringUtils.getEmojiContent(mContext, this,
                content, mEmojiScale));
        // The end is clamped to the editable length, so the cursor cannot pass the end of the
        // text.
        setSelection(selectEnd > editable.length() ? editable.length() : selectEnd);
    }

    /**
     * 接口发送表情
     *
     * @param sender IEmoticonImageSender
     */
    public void setSendEmoticon(IEmoticonImageSender sender) {
        this.mEmoticonImageSender = sender;
    }

    @Override
    public boolean onPrivateIMECommand(String action, Bundle data) {
        // Fires only when the bundle holds EXP_PATH_URI; the value's toString() is parsed as a
        // URI.
        BundleHelper.get(data, EXP_PATH_URI).ifPresent(o -> {
            Uri uri = Uri.parse(o.toString());
            // Copied to a local so the null check and the call use the same reference.
            IEmoticonImageSender sender = mEmoticonImageSender;
            if (sender != null) {
                sender.sendEmoticon(uri);
            }
        });
        // The command still goes to super even after the URI has been handled.
        return super.onPrivateIMECommand(action, data);
    }

    /**
     * 支持搜狗表情
     * @param outAttrs EditorInfo
     * @return InputConnection
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Must run before super so the extras are in place on the EditorInfo that the input method
        // receives.
        supportSogouExp(outAttrs);
        return super.onCreateInputConnection(outAttrs);
    }

    private void supportSogouExp(EditorInfo editorInfo) {
        if (editorInfo != null) {
            // Creates the Bundle when it is absent, so the putInt calls below cannot hit a null
            // extras.
            if (editorInfo.extras == null) {
                editorInfo.extras = new Bundle();
            }
            editorInfo.extras.putInt(ATTR_SOUGOU_SUPPORT, 1);
            editorInfo.extras.putInt(ATTR_SOGOU_WEBP, 1);
        }
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        // Declines every drag event, so nothing can be dropped into the field.
        return false;
    }
}
