/*
 * Builds chat toolbar items and fits a long title into a TextView of fixed pixel width. Each build
 * method maps a tool id to a ChatToolbarItem holding that id, a drawable and a localized label,
 * one with the standard icons and one with the private icons, and gives null for ids it does not
 * handle. setTextViewShow is the entry point for titles: it shrinks the font step by step, then
 * shows the text as is, cuts it in the middle on one line, or splits it into two lines with a
 * trailing "..." on the second. Every width is measured at the chosen pixel size, and that same
 * size is applied to the view at the end.
 */
package com.huawei.message.chat.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.EmojiReader;
import com.huawei.base.utils.EmojiReader.Node;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.message.R;
import com.huawei.message.chat.model.ChatToolbarItem;

import java.util.Iterator;
import java.util.List;

/**
 * All members are static and the constructor is private, so the class is used only through its
 * static methods.
 */
public class ChatToolBarHelper {
    /**
     * Tool ids 0 to 12 are the keys of the switches in buildToolItem and buildWhiteToolItem. AT
     * and ids 7 to 10 are built only by the standard builder, and ids 11 and 12 only by the white
     * builder.
     */
    public static final int MEDIA = 0;

    public static final int AT = 1;

    public static final int STEALTH = 2;

    public static final int LOCATION = 3;

    public static final int STICKER = 4;

    public static final int MORE = 5;

    public static final int FILE = 6;

    public static final int EXPANSION_RED_PACKET = 7;

    public static final int EXPANSION_CAPTURE = 8;

    public static final int EXPANSION_LOCATION = 9;

    public static final int EXPANSION_FILE = 10;

    public static final int EXPANSION_CAPTURE_PRIVATE = 11;

    public static final int EXPANSION_FILE_PRIVATE = 12;

    private static final String TAG = ChatToolBarHelper.class.getSimpleName();

    /**
     * Drawable resource ids handed to ChatToolbarItem; the _PRIVATE variants are the ones
     * buildWhiteToolItem picks.
     */
    public static final int MEDIA_IMAGE = R.drawable.ic_im_message_toolbar_media;

    public static final int MEDIA_IMAGE_PRIVATE = R.drawable.ic_im_message_toolbar_media_private;

    public static final int AT_IMAGE = R.drawable.ic_im_message_toolbar_at_new;

    public static final int STEALTH_IMAGE = R.drawable.ic_im_message_toolbar_stealth_new;

    public static final int STEALTH_IMAGE_PRIVATE = R.drawable.ic_im_message_toolbar_stealth_private;

    public static final int LOCATION_IMAGE = R.drawable.ic_im_message_toolbar_location;

    public static final int LOCATION_IMAGE_PRIVATE = R.drawable.ic_im_message_toolbar_location_private;

    public static final int STICKER_IMAGE = R.drawable.ic_im_message_toolbar_emoji;

    public static final int STICKER_IMAGE_PRIVATE = R.drawable.ic_im_message_toolbar_emoji_private;

    public static final int STICKER_IMAGE_SELECTED = R.drawable.ic_im_message_toolbar_emoji_on;

    public static final int MORE_IMAGE = R.drawable.ic_im_message_toolbar_add;

    public static final int MORE_IMAGE_PRIVATE = R.drawable.ic_im_message_toolbar_add_private;

    public static final int ADD_IMAGE_SELECTED = R.drawable.ic_im_message_toolbar_cancel;

    public static final int FILE_IMAGE = R.drawable.ic_im_message_toolbar_file;

    public static final int FILE_IMAGE_PRIVATE = R.drawable.ic_im_message_toolbar_file_private;

    public static final int EXPANSION_RED_PACKET_IMAGE = R.drawable.ic_im_message_toolbar_expansion_red_packet;

    public static final int EXPANSION_CAPTURE_IMAGE = R.drawable.ic_im_message_toolbar_expansion_capture;

    public static final int EXPANSION_LOCATION_IMAGE = R.drawable.ic_im_message_toolbar_expansion_location;

    public static final int EXPANSION_FILE_IMAGE = R.drawable.ic_im_message_toolbar_expansion_file;

    public static final int EXPANSION_CAPTURE_IMAGE_PRIVATE = R.drawable.ic_im_message_toolbar_expansion_private_capture;

    public static final int EXPANSION_FILE_IMAGE_PRIVATE = R.drawable.ic_im_message_toolbar_expansion_private_file;

    /**
     * Shared zero used as the width of empty text, the margin when none is set, a substring start,
     * and the bigText button width that every caller in this class passes.
     */
    private static final int DEFAULT_INT_VALUE = 0;

    /**
     * Line cap for the two-line layout, matching the two lines that setLineStringValue builds.
     */
    private static final int DEFAULT_MAX_LINES = 2;

    /**
     * 省略号
     */
    private static final String OMIT_STRING = "...";

    private ChatToolBarHelper() {
    }

    /**
     * buildToolItem
     *
     * @param context context
     * @param tooId 用来判断item的id使用
     * @return ChatToolbarItem
     */
    public static ChatToolbarItem buildToolItem(@NonNull Context context, int tooId) {
        // Starts as null so that any id without a case returns null; callers must check the
        // result.
        ChatToolbarItem chatToolbarItem = null;
        switch (tooId) {
            case MEDIA:
                chatToolbarItem =
                    new ChatToolbarItem(tooId, MEDIA_IMAGE, context.getString(R.string.im_chat_search_home_image_video));
                break;
            case AT:
                chatToolbarItem =
                    new ChatToolbarItem(tooId, AT_IMAGE, context.getString(R.string.im_group_chat_specific_member_select_title));
                break;
            case STEALTH:
                chatToolbarItem =
                    new ChatToolbarItem(tooId, STEALTH_IMAGE, context.getString(R.string.im_chat_use_envelope_message));
                break;
            case LOCATION:
                chatToolbarItem =
                    new ChatToolbarItem(tooId, LOCATION_IMAGE, context.getString(R.string.im_chat_location_title));
                break;
            case STICKER:
                chatToolbarItem =
                    new ChatToolbarItem(tooId, STICKER_IMAGE, context.getString(R.string.im_thread_list_item_content_type_face));
                break;
            case MORE:
                chatToolbarItem =
                    new ChatToolbarItem(tooId, MORE_IMAGE, context.getString(R.string.hicall_more));
                break;
            case FILE:
                chatToolbarItem =
                    new ChatToolbarItem(tooId, FILE_IMAGE, context.getString(R.string.im_chat_search_file_search));
                break;
            case EXPANSION_RED_PACKET:
                chatToolbarItem =
                    new ChatToolbarItem(tooId, EXPANSION_RED_PACKET_IMAGE, context.getString(R.string.im_message_red_packet));
                break;
            case EXPANSION_CAPTURE:
                chatToolbarItem =
                    new ChatToolbarItem(tooId, EXPANSION_CAPTURE_IMAGE, context.getString(R.string.ms_capture));
                break;
            case EXPANSION_LOCATION:
                chatToolbarItem =
                    new ChatToolbarItem(tooId, EXPANSION_LOCATION_IMAGE, context.getString(R.string.im_chat_location_title));
                break;
            case EXPANSION_FILE:
                chatToolbarItem =
                    new ChatToolbarItem(tooId, EXPANSION_FILE_IMAGE, context.getString(R.string.im_chat_search_file_search));
                break;
            // Ids 11 and 12 land here too, since only the white builder knows them; the error is
            // logged and null is returned.
            default:
                LogUtils.error(TAG, "error tool id");
                break;
        }

        return chatToolbarItem;
    }

    /**
     * buildWhiteToolItem
     *
     * @param context context
     * @param toolId 用来判断item的id使用
     * @return ChatToolbarItem
     */
    public static ChatToolbarItem buildWhiteToolItem(@NonNull Context context, int toolId) {
        ChatToolbarItem chatToolbarItem = null;
        switch (toolId) {
            case MEDIA:
                chatToolbarItem = new ChatToolbarItem(toolId, MEDIA_IMAGE_PRIVATE,
                    context.getString(R.string.im_chat_search_home_image_video));
                break;
            case STEALTH:
                chatToolbarItem = new ChatToolbarItem(toolId, STEALTH_IMAGE_PRIVATE,
                    context.getString(R.string.im_chat_use_envelope_message));
                break;
            case LOCATION:
                chatToolbarItem = new ChatToolbarItem(toolId, LOCATION_IMAGE_PRIVATE,
                    context.getString(R.string.im_chat_location_title));
                break;
            case STICKER:
                chatToolbarItem = new ChatToolbarItem(toolId, STICKER_IMAGE_PRIVATE,
                    context.getString(R.string.im_thread_list_item_content_type_face));
                break;
            case MORE:
                chatToolbarItem = new ChatToolbarItem(toolId, MORE_IMAGE_PRIVATE,
                    context.getString(R.string.hicall_more));
                break;
            case FILE:
                chatToolbarItem = new ChatToolbarItem(toolId, FILE_IMAGE_PRIVATE,
                    context.getString(R.string.im_chat_search_file_search));
                break;
            case EXPANSION_CAPTURE_PRIVATE:
                chatToolbarItem = new ChatToolbarItem(toolId, EXPANSION_CAPTURE_IMAGE_PRIVATE,
                    context.getString(R.string.ms_capture));
                break;
            case EXPANSION_FILE_PRIVATE:
                chatToolbarItem = new ChatToolbarItem(toolId, EXPANSION_FILE_IMAGE_PRIVATE,
                    context.getString(R.string.im_chat_search_file_search));
                break;
            // AT, ids 7 to 10 and unknown values end here and return null, so the white set has no
            // @ entry.
            default:
                LogUtils.error(TAG, "error white tool id");
                break;
        }

        return chatToolbarItem;
    }

    /**
     * 省略号处理展示bigtext title
     *
     * @param title 标题
     * @param textSize 像素
     * @param titleMaxWidth 最大宽度
     * @param bigTextButtonMax bigText按钮的宽度
     * @return 展示title
     */
    private static String elipiseStrangerTitle(String title, float textSize, int titleMaxWidth, int bigTextButtonMax) {
        // Empty input and a non-positive size both give "", not the original text.
        if (TextUtils.isEmpty(title)) {
            return "";
        }

        if (textSize <= 0) {
            LogUtils.info(TAG, "elipiseStrangerTitle textSize invalid");
            return "";
        }
        int textWidth = getTextWidth(title, textSize);
        // Text that already fits is returned unchanged, without any ellipsis.
        if (textWidth <= titleMaxWidth) {
            return title;
        }

        // 先计算省略号的长度
        int ellipsisWidth = getTextWidth(OMIT_STRING, textSize);

        // 获取字符串的长度，逐个计算，然后判断就行
        int index;
        String titleStr = title;
        int availWidth = textWidth;
        int textLength = EmojiReader.INSTANCE.getTextLength(title);
        index = textLength;

        // Trims one emoji-aware unit at a time until the prefix, plus "..." and the button width,
        // is narrower than the limit. For example, with limit 200, "..." 12 px and button 0,
        // trimming goes on until the prefix is at most 187 px wide.
        while (availWidth + ellipsisWidth + bigTextButtonMax >= titleMaxWidth) {
            // 先从末尾截取，然后计算长度
            titleStr = EmojiReader.INSTANCE.subSequence(title, 0, --index).toString();
            // When index reaches 0 the prefix is empty and the loop stops, so availWidth keeps the
            // width of the one-unit prefix.
            if (TextUtils.isEmpty(titleStr)) {
                break;
            }
            availWidth = getTextWidth(titleStr, textSize);
        }

        // The trimmed prefix itself is not returned; only its width becomes the pixel budget for
        // ellipsizePhoneNumber, which keeps the head and tail of the full title around "...".
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        return ellipsizePhoneNumber(title, availWidth, textPaint);
    }

    /**
     * 省略号处理展示bigtext title
     *
     * @param title 标题
     * @param subTitle 子节点
     * @param textSize 像素
     * @param titleMaxWidth 最大宽度
     * @param bigTextButtonMax bigText按钮的宽度
     * @return 展示title
     */
    private static String elipiseTitle(String title, String subTitle, float textSize, int titleMaxWidth,
        int bigTextButtonMax) {
        // Both lines must be non-empty, otherwise the result is "" rather than a single line.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(subTitle)) {
            return "";
        }

        if (textSize <= 0) {
            LogUtils.info(TAG, "elipiseTitle textSize invalid");
            return "";
        }
        // Only the second line is measured and shortened; the first line is always returned whole.
        int textWidth = getTextWidth(subTitle, textSize);
        // 无需省略
        if (textWidth <= titleMaxWidth) {
            return title + System.lineSeparator() + subTitle;
        }

        // 先计算省略号的长度
        int ellipsisWidth = getTextWidth(OMIT_STRING, textSize);

        // 获取字符串的长度，逐个计算，然后判断就行
        int index;
        String titleStr = "";
        int availWidth = textWidth;
        int textLength = EmojiReader.INSTANCE.getTextLength(subTitle);
        index = textLength;

        // The same trimming as in elipiseStrangerTitle, applied to the second line. The loop runs
        // at least once, because the second line is wider than the limit and the added widths are
        // not negative.
        while (availWidth + ellipsisWidth + bigTextButtonMax >= titleMaxWidth) {
            // 先从末尾截取，然后计算长度
            titleStr = EmojiReader.INSTANCE.subSequence(subTitle, 0, --index).toString();
            if (TextUtils.isEmpty(titleStr)) {
                break;
            }
            availWidth = getTextWidth(titleStr, textSize);
        }
        // If trimming emptied the string, the second line is just "...".
        titleStr = titleStr + OMIT_STRING;
        return title + System.lineSeparator() + titleStr;
    }

    /**
     * 对数字串头尾各保留一部分，中间省略使用
     *
     * @param text 输入文本
     * @param pixel 可展示的像素
     * @param textPaint TextPaint
     * @return 字符串
     */
    private static String ellipsizePhoneNumber(String text, int pixel, Paint textPaint) {
        // The check is strict, so text exactly as wide as the budget still goes through the middle
        // cut.
        if (textPaint.measureText(text) < pixel) {
            return text;
        }
        // Nodes are emoji-aware units, so a multi-character emoji is never split by the substrings
        // below.
        List<Node> nodes = EmojiReader.INSTANCE.analyzeText(text);
        // The head gets half the budget minus the ellipsis width, and the tail gets whatever the
        // head plus "..." leaves.
        int every = pixel / 2;
        int ellipsis = (int) textPaint.measureText(OMIT_STRING);
        int startWidth = 0;
        int endWidth = 0;
        int startLastIndex = 0;
        int allPreEllipsis = 0;

        Iterator<Node> nodeIterator = nodes.iterator();
        int index = startLastIndex;
        while (nodeIterator.hasNext()) {
            Node node = nodeIterator.next();
            if (node == null) {
                continue;
            }
            // The compound assignment to an int truncates each node's fractional width.
            startWidth += textPaint.measureText(text.substring(node.getStartIndex(),
                    node.getStartIndex() + node.getLength()));
            // Example: budget 100, "..." 10 px, 20 nodes of 8 px each. The running sum goes 8, 16
            // up to 40, and the sixth node reaches 48 > 40, so startLastIndex = 5 and
            // allPreEllipsis = 50.
            if (startWidth > every - ellipsis) {
                startLastIndex = nodes.indexOf(node);
                break;
            }
            // allPreEllipsis is updated only for nodes that fit, so it holds the kept head width
            // plus the ellipsis width.
            allPreEllipsis = startWidth + ellipsis;
        }
        String beforeShow;

        // The character offset of the first dropped node is used, because node positions and
        // string indices differ when emoji are present.
        if (nodes.get(startLastIndex) != null) {
            index = nodes.get(startLastIndex).getStartIndex();
        }
        // If the very first node is already too wide, index stays 0 and no head or leading "..."
        // is shown.
        if (index > DEFAULT_INT_VALUE && text.length() > index) {
            beforeShow = text.substring(DEFAULT_INT_VALUE, index) + OMIT_STRING;
        } else {
            beforeShow = "";
        }
        // 从最后index向中间靠拢
        for (int j = nodes.size() - 1; j > startLastIndex; j--) {
            Node startNode = nodes.get(j);
            if (startNode == null) {
                continue;
            }
            endWidth += textPaint.measureText(text.substring(startNode.getStartIndex(),
                    startNode.getStartIndex() + startNode.getLength()));

            if (endWidth > pixel - allPreEllipsis) {
                // The node that overflowed is dropped: the tail starts at node j + 1, or is empty
                // if even the last node overflowed.
                return beforeShow + (j + 1 < nodes.size() ? text.substring(nodes.get(j + 1).getStartIndex()) : "");
            } else {
                // Reaching the node just after the head without overflowing means the whole rest
                // fits, so it is appended in full.
                if (j == startLastIndex + 1) {
                    return beforeShow + text.substring(nodes.get(j).getStartIndex());
                } else {
                    LogUtils.info(TAG, "ellipsizeUserContactName need not ellipsize");
                }
            }
        }
        // Reached only when the head loop stopped on the last node, leaving no tail nodes to walk;
        // the text is then returned whole.
        return text;
    }

    /**
     * 逐步缩小字号，直到文本宽度不超过给定宽度或到达最小字号
     */
    private static float getTextViewSize(String title, int textWidth) {
        // Starts at the headline8 size and never goes below the overline size, both in pixels.
        float textSize = AppHolder.getInstance().getContext().getResources()
                .getDimensionPixelSize(R.dimen.emui_text_size_headline8);
        float min = AppHolder.getInstance().getContext().getResources()
                .getDimensionPixelSize(R.dimen.emui_text_size_overline);
        if (!TextUtils.isEmpty(title)) {
            float density = DensityUtils.getScreenDensity(AppHolder.getInstance().getContext());
            // Example with density 3, start 48 and minimum 36: the sizes 48, 45, 42 and 39 are
            // tried; at 36 the gap is under one step, so 36 is returned even if the text is still
            // too wide.
            do {
                int width = getTextWidth(title, textSize);
                // The gap to the minimum, as UiUtils.getSubtractValue reports it, is checked
                // before the width, so the minimum is returned once the gap is under one step.
                if (UiUtils.getSubtractValue(textSize, min) < density) {
                    break;
                }
                if (width <= textWidth) {
                    break;
                }
                // Density is pixels per dp, so each step shrinks the font by one dp.
                textSize -= density;
            } while (textSize >= min);
        }

        return textSize;
    }

    /**
     * getTextWidth
     *
     * @param content 需要计算的字符
     * @param textSize 字符大小
     * @return int
     */
    public static int getTextWidth(CharSequence content, float textSize) {
        // Rounded up with ceil so that a fractional width never counts as fitting when it does
        // not.
        int result = DEFAULT_INT_VALUE;
        if (!TextUtils.isEmpty(content)) {
            if (textSize <= 0) {
                LogUtils.info(TAG, "getTextWidth textSize invalid");
                return DEFAULT_INT_VALUE;
            }
            Paint textPaint = new Paint();
            textPaint.setTextSize(textSize);
            result = (int) Math.ceil(textPaint.measureText(content.toString()));
        }

        return result;
    }

    /**
     * 获取View的左右 Margin 总和
     *
     * @param childView 需要计算的View
     * @return 两个 Margin 的值
     */
    public static int getViewMarginSize(View childView) {
        int margin = DEFAULT_INT_VALUE;
        if (childView == null) {
            LogUtils.info(TAG, "getViewMarginSize view invalid");
            return DEFAULT_INT_VALUE;
        }
        ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
        // Layout params without margins count as zero.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            margin = marginLayoutParams.getMarginStart() + marginLayoutParams.getMarginEnd();
        }
        return margin;
    }

    /**
     * setLineStringValue
     *
     * @param pointList 每行的起止位置
     * @param textValue 文字串
     * @param textSize 像素
     * @param textWidth 宽度
     * @return 字符串
     */
    private static String setLineStringValue(List<Point> pointList, String textValue, float textSize, int textWidth) {
        String fristValue;
        String endValue;
        // With fewer than two line ranges, the text is returned unchanged.
        if (pointList.size() >= 2) {
            // The first line is taken only when its range is non-empty and both ends lie strictly
            // inside the string; otherwise it becomes "".
            if (pointList.get(0) != null && pointList.get(0).x < pointList.get(0).y
                    && textValue.length() > pointList.get(0).x && textValue.length() > pointList.get(0).y) {
                fristValue = textValue.substring(pointList.get(0).x, pointList.get(0).y);
            } else {
                fristValue = "";
            }

            // Everything from the second range's start to the end of the text becomes the second
            // line, however many lines the text would really need.
            if (pointList.get(1) != null && textValue.length() > pointList.get(1).x) {
                endValue = textValue.substring(pointList.get(1).x);
            } else {
                endValue = "";
            }
            // elipiseTitle keeps line one whole and trims line two with "..."; if either line is
            // empty, the result is "".
            textValue = elipiseTitle(fristValue, endValue, textSize, textWidth, DEFAULT_INT_VALUE);
        }
        return textValue;
    }

    /**
     * setTextViewShow
     *
     * @param textView view
     * @param childView view
     * @param textValue 文字
     * @param textWidth 宽度
     * @param isShowExpand 为true时单行中间省略显示，否则最多两行显示
     */
    public static void setTextViewShow(TextView textView, View childView, String textValue, int textWidth,
        boolean isShowExpand) {
        // A missing view or a non-positive width leaves the view untouched.
        if (textView == null || childView == null || textWidth <= 0) {
            LogUtils.info(TAG, "setTextViewShow invalid");
            return;
        }

        // The size is chosen first, because every later width and line split is measured at it.
        float textSize = getTextViewSize(textValue, textWidth);
        int maxWidth = getTextWidth(textValue, textSize);
        LogUtils.info(TAG, "setTextViewShow textWidth " + maxWidth + " titleMaxWidth " + textWidth);
        if (maxWidth <= textWidth) {
            textView.setSingleLine(true);
            textView.setText(textValue);
            // The text already fits, so the view's own ellipsizing is turned off.
            textView.setEllipsize(null);
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                0.0f));
        } else {
            ViewGroup.LayoutParams params = textView.getLayoutParams();
            params.width = getViewMarginSize(childView) + textWidth;
            // Both branches give the view wrap-content LinearLayout params with weight 0.
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                0.0f));
            if (isShowExpand) {
                // Single line with a middle cut, so both the start and the end of the title stay
                // visible.
                String showString = elipiseStrangerTitle(textValue, textSize, textWidth, DEFAULT_INT_VALUE);
                textView.setSingleLine(true);
                // The string already carries its own "...", so the view is kept from cutting it
                // again.
                textView.setEllipsize(null);
                textView.setText(showString);
            } else {
                // Line ranges are computed at the same size and width, so the two-line split
                // matches what the view will draw.
                List<Point> pointArrayList = MessageChatHelper.getLineStartAndEnd(textSize, textValue, textWidth);
                String showString = setLineStringValue(pointArrayList, textValue, textSize, textWidth);
                textView.setSingleLine(false);
                textView.setMaxLines(DEFAULT_MAX_LINES);
                textView.setText(showString);
            }
        }
        // Applied in pixels after both branches, so the view draws at exactly the size used for
        // measuring.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
