/*
 * Static helpers shared by the chat view holders. They compute the maximum bubble and button
 * widths from the column system, screen width, curved-edge insets and dimension resources. They
 * also check whether the chat list uses a wallpaper and set tip backgrounds to match. Two parsers
 * pull a specific atomic-share type out of a message body, and one helper widens the toolbar's end
 * padding to make room for a button. No state is held between calls.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.story.AtomicShareBaseInfo;
import com.huawei.himsg.model.story.AtomicShareContent;
import com.huawei.himsg.model.story.AtomicShareFormInfo;
import com.huawei.himsg.model.story.AtomicShareServiceInfo;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.util.Optional;

/**
 * viewholder工具类
 */
public class ViewHolderHelper {
    public static final int VALUE_MULTIPLE_TWO = 2;
    public static final int VALUE_MULTIPLE_FIVE = 5;
    private static final String TAG = "ViewHolderHelper";

    private ViewHolderHelper() {
    }

    /**
     * getBubbleMaxWidth...
     *
     * @param context context
     * @param isShowCkb isShowCkb
     * @return max width
     */
    public static int getBubbleMaxWidth(Context context, boolean isShowCkb) {
        // Without a context, WRAP_CONTENT is returned, so callers get a layout constant instead of
        // a pixel width.
        if (context == null) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        int maxWidth = 0;
        // Only 8-column and 4-column layouts are handled; any other count starts from 0 before the
        // subtractions below.
        int type = columnSystem.getTotalColumnCount();
        Resources resources = context.getResources();
        switch (type) {
            case 8:
                // With 8 columns, the bubble may span six columns minus the avatar width and its
                // start margin.
                maxWidth = (int) columnSystem.getColumnWidth(6)
                        - resources.getDimensionPixelOffset(R.dimen.im_chat_photo_width)
                        - resources.getDimensionPixelOffset(R.dimen.im_chat_body_margin_start);
                break;
            case 4:
                // four columns: derive the width from the magic screen width
                maxWidth = UiUtils.getScreenWidthWithoutSideWidthForMagic(context)
                        - VALUE_MULTIPLE_TWO * (resources.getDimensionPixelOffset(R.dimen.im_message_thread_main_list_padding)
                        + resources.getDimensionPixelOffset(R.dimen.im_chat_photo_width)
                        + resources.getDimensionPixelOffset(R.dimen.im_chat_body_margin_start));
                break;
            default:
                break;
        }
        // On curved-edge screens, the left and right safe insets are subtracted as well, if any
        // are reported.
        if (UiUtils.isCurvedSide()) {
            Rect rect = RingUtil.getSafeInsets();
            if (rect != null) {
                maxWidth = maxWidth - rect.left - rect.right;
            }
        }
        // In selection mode, the checkbox width and its margin are also taken off; in the example
        // above, 24 + 8 leaves 920.
        return maxWidth
                - ((isShowCkb) ? (resources.getDimensionPixelOffset(R.dimen.im_message_chat_checkbox_width)
                + resources.getDimensionPixelOffset(R.dimen.im_message_chat_checkbox_margin)) : 0);
    }

    /**
     * Returns true only when the adapter is a MessageListAdapter whose fragment exists and has a
     * non-empty wallpaper URI.
     */
    public static boolean isValidWallPaper(RecyclerView.Adapter adapter) {
        if (adapter instanceof MessageListAdapter) {
            MessageChatFragment chatFragment = ((MessageListAdapter) adapter).getFragment();
            if (chatFragment == null) {
                return false;
            }
            return !TextUtils.isEmpty(chatFragment.getWallPaperUri());
        }
        return false;
    }

    /**
     * 通过消息内容解析FormInfo
     *
     * @param messageItem messageItem
     * @return AtomicShareFormInfo
     */
    public static AtomicShareFormInfo parseAtomicShareFormInfo(MessageItem messageItem) {
        // Returns null in three cases: no share info, a service info, or any other non-form
        // subtype. Only the first two are logged.
        Optional<AtomicShareBaseInfo> atomicShareInfoOp = AtomicShareContent.getShareInfoFromMsgContent(messageItem.getBody());
        if (atomicShareInfoOp.isPresent() && !(atomicShareInfoOp.get() instanceof AtomicShareServiceInfo)) {
            return atomicShareInfoOp.get() instanceof AtomicShareFormInfo ? (AtomicShareFormInfo) atomicShareInfoOp.get() : null;
        }
        LogUtils.error(TAG, "parseAtomicShareFormInfo shareInfoFromMsgContent is null!");
        return null;
    }

    /**
     * 通过消息内容解析ServiceInfo
     *
     * @param messageItem messageItem
     * @return AtomicShareServiceInfo
     */
    public static AtomicShareServiceInfo parseAtomicShareServiceInfo(MessageItem messageItem) {
        // Mirrors the form parser: a form info or an empty result is logged and yields null, and
        // any other non-service subtype yields null silently.
        Optional<AtomicShareBaseInfo> atomicShareInfoOp = AtomicShareContent.getShareInfoFromMsgContent(messageItem.getBody());
        if (atomicShareInfoOp.isPresent() && !(atomicShareInfoOp.get() instanceof AtomicShareFormInfo)) {
            return (atomicShareInfoOp.get() instanceof AtomicShareServiceInfo) ? (AtomicShareServiceInfo) atomicShareInfoOp.get() : null;
        }
        LogUtils.error(TAG, "parseAtomicShareServiceInfo shareInfoFromMsgContent is null!");
        return null;
    }

    /**
     * 设置日期Tips背景
     *
     * @param mChatAdapter mChatAdapter
     * @param view view
     */
    public static void setTipsMsgBackground(RecyclerView.Adapter mChatAdapter, View view) {
        if (view == null) {
            return;
        }
        // The background is cleared when there is no wallpaper, so a recycled view never keeps the
        // drawable from an earlier bind.
        if (isValidWallPaper(mChatAdapter)) {
            view.setBackground(AppHolder.getInstance().getContext()
                    .getResources().getDrawable(R.drawable.ic_im_message_chat_item_date));
        } else {
            view.setBackground(null);
        }
    }

    /**
     * 设置toolbar padding end
     *
     * @param context context
     * @param buttonGoBackToTop buttonGoBackToTop
     * @param toolbarChatMessage toolbarChatMessage
     */
    public static void setToolbarPadding(Context context, HwButton buttonGoBackToTop, Toolbar toolbarChatMessage) {
        if (context == null || buttonGoBackToTop == null || toolbarChatMessage == null) {
            return;
        }
        // Posted to the button so its width is read after layout. Each call adds to the current
        // end padding, so calling it twice adds the width twice.
        buttonGoBackToTop.post(() -> {
            toolbarChatMessage.setPaddingRelative(toolbarChatMessage.getPaddingStart(),
                    toolbarChatMessage.getPaddingTop(),
                    toolbarChatMessage.getPaddingEnd() + buttonGoBackToTop.getWidth()
                            + context.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_text_margin_tertiary),
                    toolbarChatMessage.getPaddingBottom());
        });
    }

    /**
     * getButtonMaxWidth 获取Button消息气泡最大宽度
     *
     * @param context context
     * @return max width
     */
    public static int getButtonMaxWidth(Context context) {
        // Example: a side-trimmed screen width of 1080 gives 540, minus the end margin.
        if (context == null) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        //Button气泡宽度固定为半屏宽
        return UiUtils.getScreenWidthWithoutSideWidth(context) / VALUE_MULTIPLE_TWO
                - context.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_max_end);
    }
}
