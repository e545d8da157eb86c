/*
 * Draws an action icon beside a chat message row while the user drags it sideways in a
 * RecyclerView. A Builder creates an instance with the canvas, row and displacement, and sets the
 * icon drawable for each direction. decorate then reads the sign of the displacement and draws the
 * matching icon at the row edge, vertically centred on the message body and fading in with
 * distance. update lets one instance be reused for a later frame by swapping the canvas, row and
 * displacement while keeping the icons and margins.
 */
package com.huawei.message.chat.swipetoreply;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.MessageItem;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.adapter.viewholder.ChatBaseViewHolder;
import com.huawei.message.personification.template.jscard.ChatJsCardViewHolder;

/**
 * Recycler ViewSwipe Left Right Decorator
 *
 */
public class RecyclerViewSwipeLeftRightDecorator {
    private static final int DEFAULT_VALUE = 0;
    // 最大透明度
    private static final int MAX_ALPHA = 255;
    private static final int NUMBER_VALUE = 2;
    private static final float ICON_WIDTH = 24f;
    private static final float START_MARGIN = 52f;
    private static final float END_MARGIN = 20f;
    private static final String TAG = RecyclerViewSwipeLeftRightDecorator.class.getName();
    private Canvas canvas;
    private RecyclerView recyclerView;
    private RecyclerView.ViewHolder viewHolder;
    private float horizontalDisplacement;
    /**
     * Drawable resource ids; 0 means no icon for that direction, and the matching swipe method
     * then draws nothing.
     */
    private int swipeRightActionIconId;
    private int swipeLeftActionIconId;
    /**
     * Pixel margins converted once from dp in the constructor. The end margin is the gap between
     * the row edge and the icon, and also the drag distance before any icon shows. The start
     * margin is the further distance over which the icon fades from transparent to opaque.
     */
    private int iconStartMargin;
    private int iconEndMargin;
    private Context context;

    public RecyclerViewSwipeLeftRightDecorator(Canvas canvas, RecyclerView recyclerView,
                                                RecyclerView.ViewHolder viewHolder, float horizontalDisplacement,
                                                Context context) {
        this.canvas = canvas;
        this.recyclerView = recyclerView;
        this.viewHolder = viewHolder;
        this.horizontalDisplacement = horizontalDisplacement;
        this.context = context;
        this.iconStartMargin = DensityUtils.dp2px(context, START_MARGIN);
        this.iconEndMargin = DensityUtils.dp2px(context, END_MARGIN);
        this.swipeLeftActionIconId = 0;
        this.swipeRightActionIconId = 0;
    }

    /**
     * Maps the drag distance in pixels to an alpha from 0 to 255. Example at 1 px per dp (end 20,
     * start 52): dX -46 gives 46-20=26 and 26/52*255 = 127; dX 15 gives 0; dX 100 is capped at 52
     * and gives 255.
     */
    private int getIconAlpha(float value) {
        // iconStartMargin会是0么
        if (iconStartMargin <= 0) {
            return MAX_ALPHA;
        }
        float md = value >= 0 ? value : -value;
        md -= iconEndMargin;
        if (md <= 0) {
            return 0;
        }
        md = md > iconStartMargin ? iconStartMargin : md;
        return (int) ((md / iconStartMargin) * MAX_ALPHA);
    }

    private void swipeToLeft(MessageItem messageItem) {
        // A left drag has a negative dX, so the icon appears only once the row has moved further
        // left than the end margin.
        if ((swipeLeftActionIconId == 0) || horizontalDisplacement >= -iconEndMargin) {
            return;
        }
        // 手指向左滑，显示对应icon
        if (viewHolder instanceof ChatBaseViewHolder) {
            Drawable drawable = ContextCompat.getDrawable(recyclerView.getContext(), swipeLeftActionIconId);
            if (drawable == null) {
                return;
            }
            // The body's position is taken in screen coordinates, and the list's top is subtracted
            // later so the icon lands in the list's own coordinate space.
            View messageBody = ((ChatBaseViewHolder)viewHolder).getMessageBody();
            Rect messageRect = new Rect();
            messageBody.getGlobalVisibleRect(messageRect);
            Rect rect = new Rect();
            recyclerView.getGlobalVisibleRect(rect);
            int messageHeight = messageRect.bottom - messageRect.top;
            int intrinsicHeight = drawable.getIntrinsicHeight();
            int halfIconHeight = intrinsicHeight / NUMBER_VALUE;
            // The icon is square, using its intrinsic height as its width, and sits the end margin
            // in from the row's right edge.
            int itemWidth = viewHolder.itemView.getRight();
            float margin = iconEndMargin;
            int iconRight = (int) (itemWidth - margin);
            int iconLeft = iconRight - intrinsicHeight;
            int iconTop = 0;
            int iconBottom = 0;
            // Centres the icon on the message body. Example: body top 300, bottom 400, list top
            // 100, icon height 48 gives top = 50-24+300-100 = 226 and bottom = 274. When the body
            // has no visible height, top and bottom stay 0 and the icon has zero height.
            if (messageHeight > 0) {
                iconTop = (messageHeight / NUMBER_VALUE) - halfIconHeight + messageRect.top - rect.top;
                iconBottom =
                    (messageHeight / NUMBER_VALUE) + halfIconHeight + messageRect.top - rect.top;
            }
            drawable.setBounds(iconLeft, iconTop, iconRight, iconBottom);
            drawable.setAlpha(getIconAlpha(horizontalDisplacement));
            drawable.draw(canvas);
            // Js card rows are told about the left swipe each time the icon is drawn, which can be
            // on every frame of the drag.
            if (viewHolder instanceof ChatJsCardViewHolder) {
                ((ChatJsCardViewHolder)viewHolder).onSwipedLeft();
            }
        }
    }

    private void swipeToRight(MessageItem messageItem) {
        // Mirror of swipeToLeft: a positive dX must exceed the end margin before anything is
        // drawn.
        if ((swipeRightActionIconId == 0) || horizontalDisplacement <= iconEndMargin) {
            return;
        }
        // 手指向右滑，显示对应icon
        if (viewHolder instanceof ChatBaseViewHolder) {
            Drawable drawable = ContextCompat.getDrawable(recyclerView.getContext(), swipeRightActionIconId);
            if (drawable == null) {
                return;
            }
            View messageBody = ((ChatBaseViewHolder)viewHolder).getMessageBody();
            Rect messageRect = new Rect();
            messageBody.getGlobalVisibleRect(messageRect);
            Rect rect = new Rect();
            recyclerView.getGlobalVisibleRect(rect);
            int messageHeight = messageRect.bottom - messageRect.top;
            int intrinsicHeight = drawable.getIntrinsicHeight();
            int halfIconHeight = intrinsicHeight / NUMBER_VALUE;
            // Placed the end margin in from the row's left edge, with the same vertical centring
            // as the left icon.
            int itemLeft = viewHolder.itemView.getLeft();
            float margin = iconEndMargin;
            int iconLeft = (int) (itemLeft + margin);
            int iconRight = iconLeft + intrinsicHeight;
            int iconTop = 0;
            int iconBottom = 0;
            if (messageHeight > 0) {
                iconTop = (messageHeight / NUMBER_VALUE) - halfIconHeight + messageRect.top - rect.top;
                iconBottom =
                    (messageHeight / NUMBER_VALUE) + halfIconHeight + messageRect.top - rect.top;
            }
            drawable.setBounds(iconLeft, iconTop, iconRight, iconBottom);
            drawable.setAlpha(getIconAlpha(horizontalDisplacement));
            drawable.draw(canvas);
        }
    }

    /**
     * 根据滑动方向绘制操作图标
     *
     * @param adapter 消息列表适配器
     */
    public void decorate(MessageListAdapter adapter) {
        if (adapter == null) {
            LogUtils.error(TAG, "decorate params error.");
            return;
        }
        // Rows whose adapter position yields no message item get no icon.
        MessageItem messageItem = adapter.getMessageItem(viewHolder.getAdapterPosition()).orElse(null);
        if (messageItem == null) {
            return;
        }
        // A displacement of exactly zero draws nothing.
        if (horizontalDisplacement > DEFAULT_VALUE) {
            swipeToRight(messageItem);
        } else if (horizontalDisplacement < DEFAULT_VALUE) {
            swipeToLeft(messageItem);
        } else {
            LogUtils.info(TAG, "noActionRequired.");
        }
    }

    public void setSwipeLeftActionIconId(int id) {
        this.swipeLeftActionIconId = id;
    }

    public void setSwipeRightActionIconId(int id) {
        this.swipeRightActionIconId = id;
    }

    /**
     * Replaces only the per-frame state; the icon ids, margins, context and RecyclerView stay as
     * set at construction.
     */
    public void update(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX) {
        this.canvas = canvas;
        this.viewHolder = viewHolder;
        this.horizontalDisplacement = dX;
    }

    /**
     * 装饰器构建器
     */
    public static class Builder {
        /**
         * Holds the single instance that create returns, so add calls made after create still
         * change that same instance.
         */
        private RecyclerViewSwipeLeftRightDecorator mDecorator;

        public Builder(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX,
                       Context context) {
            mDecorator = new RecyclerViewSwipeLeftRightDecorator(canvas,
                recyclerView, viewHolder, dX, context);
        }

        /**
         * addSwipeRightActionIcon function
         *
         * @param resourceId resourceId
         * @return Builder
         */
        public Builder addSwipeRightActionIcon(@DrawableRes int resourceId) {
            mDecorator.setSwipeRightActionIconId(resourceId);
            return this;
        }

        /**
         * addSwipeLeftActionIcon function
         *
         * @param resourceId resourceId
         * @return Builder
         */
        public Builder addSwipeLeftActionIcon(@DrawableRes int resourceId) {
            mDecorator.setSwipeLeftActionIconId(resourceId);
            return this;
        }

        /**
         * create function
         *
         * @return RecyclerViewSwipeLeftRightDecorator
         */
        public RecyclerViewSwipeLeftRightDecorator create() {
            return mDecorator;
        }
    }
}
