/*
 * Base view holder for SMC message cards. It finds the shared card views, sizes the card bubble
 * and paints a rounded composite background whose look depends on whether the message was sent,
 * failed or received. setBackground paints at once from a height cached per message id in a
 * MessageListAdapter. It then posts a pass that measures with the subclass's getHeight and
 * repaints only when that height is new or different, and setItemBackground writes the height it
 * used back into the cache. The adapter for these checks is fetched lazily in bindViewHolder, so
 * until the first bind every adapter-type check here is false.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.utils.MessageImageSizeUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.vendor.api.widget.ColumnSystemApi;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageForwardPreviewAdapter;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.user.utils.BitmapUtil;

/**
 * 短信卡片基类
 */
public abstract class ChatSmcViewHolder extends ChatBaseViewHolder {
    protected static final float CLICKABLE_ALPHA = 1f;
    protected static final float NOT_CLICKABLE_ALPHA = 0.4f;
    protected static final int DEFAULT_ANGLED = 180;
    protected static final String SUCCESS_RATE = "99%";
    private static final String CHINESE_NUMBER_PREFIX = "+86";
    private static final String TAG = ChatSmcViewHolder.class.getSimpleName();
    /**
     * Column count used for the card width in split-screen grid mode.
     */
    private static final int COLUMN_FIVE = 5;
    /**
     * 关联的view
     */
    protected View mView;
    protected ViewStub mMsgBodyContentView;
    protected ImageView mSmcImg;
    protected TextView mSmcMsg;
    protected View mSmcMessageItemView;
    protected View mSmcMessageItemViewName;
    protected View mSmcMessageItemViewContent;
    protected TextView mSmcName;
    protected TextView mSmcSatelliteFlagTips;
    protected View mSmcSatelliteFlagView;
    protected View mChatMessageItemBody;
    protected ImageView mSendFailImage;
    protected TextView mSmcMessageTips;
    /**
     * isSend and isSendFail choose the background in setItemBackground: send-fail or send-success
     * when isSend is true, the receive background otherwise.
     */
    protected boolean isSendFail;
    protected boolean isSend;
    /**
     * Copied from the base holder on first bind and null before that, so sizing and height caching
     * act as if no list adapter were present.
     */
    protected RecyclerView.Adapter mAdapter;

    public ChatSmcViewHolder(@NonNull View itemView) {
        super(itemView);
        this.mView = itemView;
        mChatMessageItemBody = mView.findViewById(R.id.chat_message_item_body);
        mMsgBodyContentView = mView.findViewById(R.id.chat_message_item_body_content);
        mSendFailImage = itemView.findViewById(R.id.chat_message_item_smc_send_fail_image);
        mSmcMessageTips = itemView.findViewById(R.id.chat_message_tips);
    }

    /**
     * 设置卡片宽度
     *
     * @return int
     */
    private int getWidth() {
        // Starts from the normal bubble maximum, which is kept unless the context is an Activity
        // that needs a grid layout.
        int width = getMsgBubbleMaxWidth();
        if (mContext instanceof Activity) {
            Activity activity = ((Activity) mContext);
            if (MessageImageSizeUtils.judgeIsRequiredGrid(activity)) {
                // Both grid branches subtract the avatar width and an 8dp margin from a column
                // width, e.g. 900 px of columns, a 120 px photo and a 24 px margin give 756 px;
                // split screen uses a fixed five-column width.
                if (MessageImageSizeUtils.isMessageSplitScreenMode(activity)) {
                    width = ColumnSystemApi.create().getWidthByColumnCount(mContext, COLUMN_FIVE)
                        - mContext.getResources().getDimensionPixelSize(R.dimen.im_chat_photo_width)
                        - mContext.getResources().getDimensionPixelSize(R.dimen.im_chat_margin_8dp);
                } else {
                    width = MessageImageSizeUtils.initColumnSystem((Activity) mContext)
                        - mContext.getResources().getDimensionPixelSize(R.dimen.im_chat_photo_width)
                        - mContext.getResources().getDimensionPixelSize(R.dimen.im_chat_margin_8dp);
                }
            }
        }
        return width;
    }

    private void setItemBackground(View item, int width, int itemHeight) {
        Drawable drawablebg;
        if (isSend) {
            if (isSendFail) {
                drawablebg =
                    mContext.getResources().getDrawable(R.drawable.im_message_smc_send_fail_bg, null);
            } else {
                drawablebg =
                    mContext.getResources().getDrawable(R.drawable.im_message_smc_send_success_bg, null);
            }
        } else {
            drawablebg = mContext.getResources().getDrawable(R.drawable.im_message_smc_receive_bg, null);
        }
        // The state background is rendered as a square of side width and the pattern at the full
        // card size; if either comes back empty, nothing is painted and no height is cached.
        Bitmap bitmapBg = BitmapUtil.drawableToBitmap(
            mContext.getResources(), drawablebg, width, width).orElse(null);
        Drawable drawableBp = mContext.getResources().getDrawable(R.drawable.ic_im_smc_received_bg, null);
        drawableBp.setBounds(0, 0, width, itemHeight);
        Bitmap bitmapBp = BitmapUtil.drawableToBitmap(
            mContext.getResources(), drawableBp, width, itemHeight).orElse(null);
        if (bitmapBp != null && bitmapBg != null) {
            // An alpha-capable config is used only when the state drawable is not opaque; an
            // opaque one allows 16-bit RGB_565.
            Bitmap.Config config = (drawablebg.getOpacity() != PixelFormat.OPAQUE) ?
                Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            Bitmap bitmap = Bitmap.createBitmap(width, itemHeight, config);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            // The pattern fills the card from the top-left, then the square is drawn flush with
            // the bottom edge at y = itemHeight - width: width 600 and height 800 put it at y 200,
            // while height 500 puts it at -100 and its top 100 px fall outside the canvas.
            canvas.drawBitmap(bitmapBp, 0, 0, paint);
            canvas.drawBitmap(bitmapBg, 0, itemHeight - width, paint);
            canvas.save();
            canvas.restore();
            RoundedBitmapDrawable roundBitmap = RoundedBitmapDrawableFactory.create(mContext.getResources(), bitmap);
            roundBitmap.setCornerRadius(mContext.getResources()
                .getDimensionPixelSize(R.dimen.emui_corner_radius_card));
            item.setBackground(roundBitmap);
            // Records the height used under the message id, in a separate store for multi-select
            // mode, so setBackground can paint immediately on the next bind.
            if (mAdapter instanceof MessageListAdapter) {
                MessageListAdapter messageListAdapter = (MessageListAdapter) mAdapter;
                if (messageListAdapter.isInMultiSelectMode()) {
                    messageListAdapter.setSmcCardMultiSelectHeight(mMessageItem.getId(), itemHeight);
                } else {
                    messageListAdapter.setSmcCardHeight(mMessageItem.getId(), itemHeight);
                }
            }
        } else {
            LogUtils.info(TAG, "bitmapBp or bitmapBg is null");
        }
    }

    @Override
    public void bindViewHolder(@NonNull MessageItem item, int position, int maxWidth) {
        // Only caches the adapter; no content is bound here.
        if (mAdapter == null) {
            mAdapter = super.getAdapter();
        }
    }

    /**
     * 获取消息视图高度
     *
     * @return int
     */
    public abstract int getHeight();

    /**
     * 获取消息视图宽度
     *
     * @param fullScreenWidth 全屏宽度
     * @return int
     */
    public int getMsgBubbleWidth(int fullScreenWidth) {
        int width;
        // Forward previews use their own maximum and skip the window caps.
        if (mAdapter instanceof MessageForwardPreviewAdapter) {
            width = getMsgForwardPreviewBubbleMaxWidth();
        } else {
            width = getWidth();
            // In multi-window mode, or when the split-screen ratio is exactly one half, the width
            // is capped at the file-message width; both caps use the same dimension, so meeting
            // both gives the same result as meeting one.
            if (UiUtils.isInMultiWindowMode(mContext)) {
                width = Math.min(mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.im_message_chat_file_width), width);
            }
            if (DisplayShareUtils.getSplitScreenRatio(mContext) == 0.5f) {
                width = Math.min(mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.im_message_chat_file_width), width);
            }
        }
        return width;
    }

    /**
     * 格式化号码
     *
     * @param number 待格式化号码
     * @return 格式化后号码
     */
    public String formatNumber(String number) {
        // Null or empty input is returned unchanged. Otherwise spaces are removed and +86 is
        // prepended when missing, e.g. "123 456" becomes "+86123456", while a number already
        // starting with +86 only loses its spaces.
        if (!TextUtils.isEmpty(number)) {
            number = number.replace(" ", "");
            if (!number.startsWith(CHINESE_NUMBER_PREFIX)) {
                number = CHINESE_NUMBER_PREFIX.concat(number);
            }
        }
        return number;
    }

    public void initSatelliteFlag(boolean isShowSatelliteFlag, boolean isSender) {
        // Does nothing while either satellite view is null; the constructor does not look them up,
        // so they stay null until assigned.
        if (mSmcSatelliteFlagView == null || mSmcSatelliteFlagTips == null) {
            return;
        }
        if (isShowSatelliteFlag) {
            mSmcSatelliteFlagView.setVisibility(View.VISIBLE);
            // The tip text follows the direction: sent via satellite for the sender, received via
            // satellite otherwise.
            mSmcSatelliteFlagTips.setText(isSender ?
                    R.string.im_smc_sent_via_satellite : R.string.im_smc_recv_via_satellite);
        } else {
            mSmcSatelliteFlagView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置布局背景
     *
     * @param item 布局view
     */
    public void setBackground(View item) {
        // Returns without painting when the context, the view or the bound message is missing.
        if (mContext == null || item == null || mMessageItem == null) {
            LogUtils.info(TAG, "mContext is null");
            return;
        }
        int cacheHeight = 0;
        // The cache is read only after the view has been laid out (height above zero) and only
        // from a MessageListAdapter; a cached height above zero paints at once, before the posted
        // pass runs.
        if (item.getHeight() > 0 && mAdapter instanceof MessageListAdapter) {
            MessageListAdapter messageListAdapter = (MessageListAdapter) mAdapter;
            if (messageListAdapter.isInMultiSelectMode()) {
                cacheHeight = messageListAdapter.getSmcCardMultiSelectHeight(mMessageItem.getId());
            } else {
                cacheHeight = messageListAdapter.getSmcCardHeight(mMessageItem.getId());
            }
            if (cacheHeight > 0) {
                setItemBackground(item, item.getWidth(), cacheHeight);
            }
        }
        int finalCacheHeight = cacheHeight;
        // The measurement runs later on the view's message queue rather than during the bind; it
        // repaints only when there was no cached height or the measured height differs, e.g. cache
        // 800 and measured 800 skips the second paint.
        item.post(() -> {
            int itemHeight = getHeight();
            LogUtils.info(TAG, "setBackground cacheHeight:" + finalCacheHeight + " itemHeight:" + itemHeight
                + " id:" + mMessageItem.getId() + " itemWidth:" + item.getWidth());
            if (finalCacheHeight == 0 || finalCacheHeight != itemHeight) {
                setItemBackground(item, item.getWidth(), itemHeight);
            }
        });
    }
}
