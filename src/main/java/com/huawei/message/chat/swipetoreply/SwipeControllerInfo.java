/*
 * Implements swipe-to-reply for a chat message list on top of ItemTouchHelper. An item may be
 * swiped only toward the layout start (left in LTR, right in RTL), only when the touch-down landed
 * on its message body, and only when the message offers the reply capability. The host feeds touch
 * events to dispatchTouchEvent, which resets per-gesture flags on down. getMovementFlags and
 * onChildDraw then decide whether the swipe is proper, draw the reply icon through a decorator and
 * move only the message body, with elastic damping past a threshold. On release a list touch
 * listener blocks the direction so the item springs back, and getAnimationDuration posts the reply
 * action.
 */
package com.huawei.message.chat.swipetoreply;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.report.MessageReportHelper;
import com.huawei.hiriskcontrollib.report.ReportHelper;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.vendor.api.os.VibratorApi;
import com.huawei.meetime.vendor.constant.VibratorConstant;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.adapter.viewholder.ChatBaseViewHolder;
import com.huawei.message.chat.ui.MessageCapabilityManager;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.ui.MessageOperateConstant;
import com.huawei.message.chat.ui.inputbar.InputBarWidget;
import com.huawei.utils.CommonUtils;

public class SwipeControllerInfo extends ItemTouchHelper.Callback {
    private static final String TAG = SwipeControllerInfo.class.getName();

    /**
     * Vertical offset passed to the draw call, so the body only ever moves horizontally.
     */
    private static final int VERTICAL_DISPLACEMENT_VALUE = 0;

    // Swipe distance must be one tenth of the RecyclerView width
    private static final float SWIPE_THRESHOLD_SCREEN_WIDTH = 10.0f;

    private static final int FLING_TO_REPLY_ANIMATION_DURATION = 350;

    /**
     * Damping divisor past the threshold: each pixel the finger moves there moves the bubble one
     * sixth of a pixel.
     */
    private static final float SWIPE_HAND_TO_HAND_RATIO_WITH_ELASTICITY = 6;

    /**
     * Spring-back duration in milliseconds, also used as the delay before the reply action runs.
     */
    private static final int SWIPE_BACK_ANIMATION_DURATION = 250;

    private static final int SHOW_KEYBOARD_ANIMATION_DURATION = 150;

    /**
     * Starting value of mAdapterPosition, before any item has been drawn during a swipe.
     */
    private static final int ADAPTER_POSITION = -1;

    /**
     * Effect name passed to the vendor vibrator when the threshold is first crossed.
     */
    private static final String HAPTIC_CONTACTS_LETTERS_INDEX = "haptic.slide.type6";

    private static final int INVALID_INDEX = -1;

    /**
     * Receives swipe state and the reply action; when it is a MessageChatFragment, the release
     * listener also resets its slide status and re-adds its touch listener.
     */
    private ISwipeControllerActions mSwipeControllerActions;

    private Context mContext;

    private MessageListAdapter mMessageListAdapter;

    // flag for checking if swiping ends with action up or cancel ( ui fling )
    private boolean mIsActionUpOrCancelAfterDown;

    // flag for preventing child Draw after cancel or up
    private boolean mIsAllowChildDrawPostCancelOrUp;

    // flag for preventing child Draw on swiping from Recycler view
    private boolean mIsReturnFromOnChildDraw;

    /**
     * Draws the reply icon behind the swiped item; built on the first proper frame, then reused
     * through update.
     */
    private RecyclerViewSwipeLeftRightDecorator decorator;

    /**
     * Set when convertToAbsoluteDirection blocks the swipe; together with a reached threshold it
     * makes getAnimationDuration post the reply.
     */
    private boolean mIsSetSwipeBackAnimationDuration;

    // flag showing swiping a message bubble is properly
    private boolean mIsSwipeProper;

    /**
     * displacementX of the previous frame, so the next frame can measure how far the finger moved
     * since then.
     */
    private float mSavedHorizontalDisplacement;

    /**
     * Pixel distance needed to trigger a reply; stays zero until a frame is drawn with a non-zero
     * list width.
     */
    private float mSwipeToReplyThreshold;

    /**
     * True while the finger is past the threshold; cleared by sliding back inside it before
     * release, or after the reply has run.
     */
    private boolean mIsReachedSwipeToReplyThreshold;

    /**
     * Set on release of a proper swipe so that convertToAbsoluteDirection allows no direction.
     */
    private boolean mIsSwipeBack;

    private final boolean mIsSupportHwVibrator; // 超线性马达类型

    /**
     * Allows one vibration per threshold crossing.
     */
    private boolean mIsHapticFeedbackAllowed;

    /**
     * Adapter position of the item last drawn while swiping, later handed to onSwipePerformed.
     */
    private int mAdapterPosition = ADAPTER_POSITION;

    /**
     * Translation actually applied to the body: the finger displacement before the threshold, a
     * damped value after it.
     */
    private float mHorizontallyDisplaced;

    /**
     * Finger displacement on the frame the threshold was crossed; moving back inside it restores
     * direct tracking.
     */
    private float mHorizontalDisplacementAtThreshold;

    /**
     * Marks the crossing frame so that frame records mHorizontalDisplacementAtThreshold.
     */
    private boolean mIsJustReachedThreshold;

    /**
     * Touch-down position, compared with the body's visible rectangles to decide whether the swipe
     * started on the bubble.
     */
    private float lastActionDownX;

    private float lastActionDownY;

    private InputBarWidget mInputBarWidget;

    private VibratorApi mVibrator;

    /**
     * Together with the next flag, limits start and cancel analytics to one event per gesture.
     */
    private boolean mIsSwipeStartLoggedOnce;

    private boolean mIsSwipeCancelLoggedOnce;

    /**
     * Set once the body has moved off zero in this gesture; a cancel is only logged if it did.
     */
    private boolean mIsMessageBubbleDisplaced;

    public boolean isSwipeProper() {
        return mIsSwipeProper;
    }

    /**
     * Decides and caches whether the current gesture may swipe this item. A release makes it
     * false. Once true it stays true and only re-reports to the host. Otherwise the touch-down
     * point must lie inside the reply preview or the text view when the bubble has a reply
     * preview, or inside the whole body when it has none.
     */
    private boolean isSwipeProper(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (mIsActionUpOrCancelAfterDown) {
            mIsSwipeProper = false;
            return false;
        }
        if (mIsSwipeProper) {
            // Messages taller than the list do not report the swipe state
            if (!isVeryLongTextMessageSwiped(recyclerView, viewHolder)) {
                mSwipeControllerActions.onSwipe(true);
            }
            return true;
        }
        boolean isTouched = false;
        ChatBaseViewHolder holder = null;
        if (viewHolder instanceof ChatBaseViewHolder) {
            holder = (ChatBaseViewHolder) viewHolder;
        }
        // A holder of another type returns false without telling the host anything.
        if (holder == null) {
            return false;
        }
        // A chat holder without a body falls through with isTouched false, and that false is still
        // reported below.
        if (holder.getMessageBody() != null) {
            View layout = holder.getMessageBody().findViewById(R.id.im_chat_cl_reply_parent);
            Rect reply = new Rect();
            if (layout != null) {
                View messageTextView = holder.getMessageBody().findViewById(
                        R.id.im_chat_message_item_text_view);
                layout.getGlobalVisibleRect(reply);
                Rect messageText = new Rect();
                messageTextView.getGlobalVisibleRect(messageText);
                // Comparisons are strict, so a touch on an edge counts as outside: with a reply
                // rect from left 100 to right 300, x = 100 misses and x = 101 hits.
                boolean touchReply = lastActionDownX < reply.right && lastActionDownX > reply.left
                        && lastActionDownY < reply.bottom && lastActionDownY > reply.top;
                boolean touchMessageText = lastActionDownX < messageText.right
                        && lastActionDownX > messageText.left && lastActionDownY < messageText.bottom
                        && lastActionDownY > messageText.top;
                isTouched = touchReply || touchMessageText;
            } else {
                holder.getMessageBody().getGlobalVisibleRect(reply);
                if (lastActionDownX < reply.right && lastActionDownX > reply.left
                        && lastActionDownY < reply.bottom && lastActionDownY > reply.top) {
                    isTouched = true;
                }
            }
        }
        // The result is reported to the host unless the body is taller than the list.
        if (!isVeryLongTextMessageSwiped(recyclerView, viewHolder)) {
            mSwipeControllerActions.onSwipe(isTouched);
        }
        mIsSwipeProper = isTouched;
        return isTouched;
    }

    /**
     * Vibrator support is checked once here; haptic feedback only fires when it is supported.
     */
    public SwipeControllerInfo(Context context, ISwipeControllerActions swipeControllerActions,
            MessageListAdapter messageListAdapter, InputBarWidget inputBarWidget) {
        mContext = context;
        mSwipeControllerActions = swipeControllerActions;
        mMessageListAdapter = messageListAdapter;
        mInputBarWidget = inputBarWidget;
        mVibrator = VibratorApi.create();
        // 超线性马达类型判断
        mIsSupportHwVibrator = mVibrator.isSupportHwVibrator(
                VibratorConstant.HW_VIBRATOR_TPYE_CONTACTS_LETTERS_INDEX);
    }

    /**
     * Picks the reply icon for a swipe direction and the night mode; the decorator gets both
     * direction variants.
     */
    private int getDecoratorIcon(boolean isLeftToRight) {
        boolean isNightMode = CommonUtils.isNightMode(mContext);
        int drawableId;
        if (isLeftToRight) {
            drawableId = isNightMode ? R.drawable.ic_reply_ltr_dark : R.drawable.ic_reply_ltr;
        } else {
            drawableId = isNightMode ? R.drawable.ic_reply_rtl_dark : R.drawable.ic_reply_rtl;
        }
        return drawableId;
    }

    /**
     * In RTL the displacement must be positive and at least the threshold, in LTR negative and at
     * most its negation. With a 108 px threshold in LTR, -120 passes while -100 and +120 fail. It
     * is always false while the threshold is still zero.
     */
    private boolean isReachedThresholdDisplacement(float displacement) {
        if (com.huawei.message.chat.utils.CommonUtils.isLayoutRtl()) {
            return mSwipeToReplyThreshold > 0 && displacement > 0 && displacement >= mSwipeToReplyThreshold;
        } else {
            return mSwipeToReplyThreshold > 0 && displacement < 0 && displacement <= -mSwipeToReplyThreshold;
        }
    }

    /**
     * True when the body's measured height exceeds the list's; such swipes are not reported to the
     * host.
     */
    private boolean isVeryLongTextMessageSwiped(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        boolean isVeryLongMessage = false;
        if (recyclerView != null && viewHolder != null && viewHolder instanceof ChatBaseViewHolder) {
            View messageBody = ((ChatBaseViewHolder) viewHolder).getMessageBody();
            isVeryLongMessage = messageBody != null && messageBody.getMeasuredHeight() > recyclerView.getMeasuredHeight();
        }
        return isVeryLongMessage;
    }

    /**
     * After a release, returning no direction makes ItemTouchHelper animate the item back instead
     * of swiping it out, and the flag set here arms the delayed reply in getAnimationDuration.
     */
    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        if (mIsSwipeBack) {
            // Block the swipe direction so the item swipes back instead of being swiped out
            mIsSetSwipeBackAnimationDuration = true; // to display swipe back animation as we block direction here

            return 0;
        }
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    /**
     * The host must pass each touch event here. Down resets all per-gesture state and tells the
     * host no swipe is active; up or cancel marks the release, which makes isSwipeProper return
     * false.
     */
    public void dispatchTouchEvent(MotionEvent motionEvent) {
        if (motionEvent == null) {
            return;
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            mIsActionUpOrCancelAfterDown = false;
            lastActionDownX = motionEvent.getX();
            lastActionDownY = motionEvent.getY();
            mHorizontallyDisplaced = 0f;
            mIsSwipeProper = false;
            mIsAllowChildDrawPostCancelOrUp = false;
            mIsSwipeBack = false;
            mIsReturnFromOnChildDraw = false;
            mSwipeControllerActions.onSwipe(false);
            mIsHapticFeedbackAllowed = true;
            mIsReachedSwipeToReplyThreshold = false;
            mIsSwipeCancelLoggedOnce = false;
            mIsSwipeStartLoggedOnce = false;
            mIsMessageBubbleDisplaced = false;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL
                || motionEvent.getAction() == MotionEvent.ACTION_UP) {
            mIsActionUpOrCancelAfterDown = true;
        } else {
            LogUtils.info(TAG, "Unhandled event!");
        }
    }

    /**
     * The body view is also reset, because onChildDraw translates the body rather than the whole
     * item view.
     */
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ChatBaseViewHolder) {
            ChatBaseViewHolder holder = (ChatBaseViewHolder) viewHolder;
            getDefaultUIUtil().clearView(holder.getMessageBodyItemView());
        }
    }

    /**
     * If the release came after the threshold was crossed, the reply is posted to run after the
     * spring-back delay. It replies to the saved position, refreshes the list, scrolls to the
     * bottom, resets the threshold state and logs completion. Drags use the animator's move
     * duration (200 ms without an animator); every other animation uses 250 ms.
     */
    @Override
    public long getAnimationDuration(@NonNull RecyclerView recyclerView, int animationType, float animateDx,
            float animateDy) {
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (mIsSetSwipeBackAnimationDuration && mIsReachedSwipeToReplyThreshold) {
            new Handler().postDelayed(() -> {
                // Skipped while no item position has been recorded.
                if (mAdapterPosition != INVALID_INDEX) {
                    mSwipeControllerActions.onSwipePerformed(mAdapterPosition);
                    mMessageListAdapter.notifyDataSetChanged();
                    scrollToRecyclerViewBottom();
                    mIsSetSwipeBackAnimationDuration = false;
                    mIsReachedSwipeToReplyThreshold = false;
                    mIsHapticFeedbackAllowed = true;
                    mHorizontalDisplacementAtThreshold = 0;
                    HaHelper.onEvent("1402");
                }
            }, SWIPE_BACK_ANIMATION_DURATION);
        }
        if (animator == null) {
            return animationType == ItemTouchHelper.ANIMATION_TYPE_DRAG
                    ? 200L
                    : SWIPE_BACK_ANIMATION_DURATION;
        } else {
            return animationType == ItemTouchHelper.ANIMATION_TYPE_DRAG ? animator.getMoveDuration()
                    : SWIPE_BACK_ANIMATION_DURATION;
        }
    }


    /**
     * Allows a swipe only for an item with a position, outside multi-select mode and with no menu
     * showing, excluding the listed msgOpt and serviceType values. The touch must also have
     * started on the body, and the capability must include reply. Calling isSwipeProper here also
     * reports the state to the host.
     */
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int movementFlags = 0;
        if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION
                && mMessageListAdapter != null
                && !mMessageListAdapter.isInMultiSelectMode()) {
            MessageItem item = mMessageListAdapter.getMessageItem(
                    viewHolder.getAdapterPosition()).orElse(null);
            if (item == null || item.getMsgOpt() == 4
                    || item.getServiceType() == 9
                    || mMessageListAdapter.getMenuStatus()) {
                return movementFlags;
            }
            if (!isSwipeProper(recyclerView, viewHolder)) {
                return 0;
            }
            boolean canForward = !mMessageListAdapter.isContainNotSupportedForwardMsg(item);
            // Text counts as restricted when the user restriction string is non-empty or the group
            // is restricted; this feeds the capability check along with stealth mode and forward
            // support.
            boolean isTextRestrict = !TextUtils.isEmpty(ReportHelper.getUserRestrictString(mContext))
                    || MessageReportHelper.isGroupRestricted(mMessageListAdapter.getGroup());
            int capability = MessageCapabilityManager.getMessageItemCapability(item,
                    mInputBarWidget.getContract().isInStealthMode(), isTextRestrict, canForward, true);

            movementFlags = ((capability & MessageOperateConstant.FLOATING_MENU_ITEM_CAP_REPLY) != 0)
                    ? (swipeDirectionInfo()) : 0;
        }
        return movementFlags;
    }

    /**
     * Reply swipes point toward the layout start, RIGHT in RTL and LEFT in LTR, with no drag
     * flags.
     */
    private int swipeDirectionInfo() {
        return com.huawei.message.chat.utils.CommonUtils.isLayoutRtl()
                ? ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.RIGHT)
                : ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.LEFT);
    }

    /**
     * Reordering by drag is not supported.
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
            @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onChildDraw(@NonNull Canvas canvas, @NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder viewHolder, float displacementX, float dY, int actionState,
            boolean isCurrentlyActive) {
        // After the release of an improper swipe, drawing stays off for the rest of the gesture.
        if (mIsReturnFromOnChildDraw) {
            return;
        }
        // The threshold is computed once, as soon as the RecyclerView width is known
        if (mSwipeToReplyThreshold == 0 && recyclerView.getWidth() > 0) {
            mSwipeToReplyThreshold = recyclerView.getWidth() / SWIPE_THRESHOLD_SCREEN_WIDTH;
        }
        // Once released, frames are still drawn even though the swipe is no longer proper, so the
        // spring-back animation stays visible.
        if (!mIsAllowChildDrawPostCancelOrUp && !isSwipeProper(recyclerView, viewHolder)) {
            return;
        }
        boolean isReachedThresholdDisplacement = isReachedThresholdDisplacement(displacementX);
        // Only the first frame past the threshold sets the flags and vibrates; later frames past
        // it do nothing here.
        if (!mIsReachedSwipeToReplyThreshold && isReachedThresholdDisplacement) {
            mIsReachedSwipeToReplyThreshold = true;
            mIsJustReachedThreshold = true;
            if (mIsSupportHwVibrator && mIsHapticFeedbackAllowed) {
                mVibrator.setHwVibrator(HAPTIC_CONTACTS_LETTERS_INDEX);
                mIsHapticFeedbackAllowed = false; // vibrate only once until the threshold is left again
            }
        }
        // Recorded on every frame so the delayed reply uses the item just drawn.
        mAdapterPosition = viewHolder.getAdapterPosition();
        // While swiping, listen to the RecyclerView's touch events to catch up or cancel
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            setTouchListener(recyclerView);
        }
        if (decorator == null) {
            decorator = new RecyclerViewSwipeLeftRightDecorator.Builder(canvas, recyclerView, viewHolder,
                    displacementX, mContext)
                    .addSwipeLeftActionIcon(getDecoratorIcon(true))
                    .addSwipeRightActionIcon(getDecoratorIcon(false))
                    .create();
        } else {
            decorator.update(canvas, viewHolder, displacementX);
        }

        // The icon is drawn before the body is moved over it.
        decorator.decorate(mMessageListAdapter);
        View messageBodyItemView = null;
        if (viewHolder instanceof ChatBaseViewHolder) {
            ChatBaseViewHolder holder = (ChatBaseViewHolder) viewHolder;
            messageBodyItemView = holder.getMessageBodyItemView();
        }
        if (messageBodyItemView == null) {
            return;
        }
        messageBodyItemView.setBackgroundColor(Color.TRANSPARENT);
        // The damped value computed here, not the raw displacementX, is what gets drawn.
        updateSwipeOnRecyclerView(displacementX);
        getDefaultUIUtil().onDraw(canvas, recyclerView, messageBodyItemView, mHorizontallyDisplaced,
                VERTICAL_DISPLACEMENT_VALUE, actionState, isCurrentlyActive);
        // Saved after use so the next frame's difference is only that frame's finger movement.
        mSavedHorizontalDisplacement = displacementX;
        logSwipeStartEvent();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setTouchListener(View view) {
        view.setOnTouchListener(mRecyclerViewTouchListener);
    }

    /**
     * Catches the release during a swipe. For an improper swipe, the first release stops drawing.
     * For a proper one, it logs a cancel if the bubble moved but never reached the threshold. It
     * then clears the swipe state, blocks the direction and keeps drawing on for the spring-back.
     * Returning false leaves the event to the list.
     */
    private View.OnTouchListener mRecyclerViewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent == null) {
                LogUtils.error(TAG, "mRecyclerViewTouchListener onTouch params error.");
                return false;
            }
            if ((motionEvent.getAction() == MotionEvent.ACTION_CANCEL
                    || motionEvent.getAction() == MotionEvent.ACTION_UP)) {
                if (mSwipeControllerActions instanceof MessageChatFragment) {
                    ((MessageChatFragment) mSwipeControllerActions).resetSlideLeftStatus();
                }
                if (!mIsSwipeProper && !mIsReturnFromOnChildDraw) {
                    mIsReturnFromOnChildDraw = true;
                    return false;
                }
                if (mIsSwipeProper && !mIsReachedSwipeToReplyThreshold && !mIsSwipeCancelLoggedOnce
                        && mIsMessageBubbleDisplaced) {
                    HaHelper.onEvent("1401");
                    mIsSwipeCancelLoggedOnce = true;
                }
                mIsSwipeProper = false;
                mIsSwipeBack = true;
                mIsAllowChildDrawPostCancelOrUp = true;
                mSwipeControllerActions.onSwipe(false);
                if (mSwipeControllerActions instanceof MessageChatFragment) {
                    ((MessageChatFragment) mSwipeControllerActions)
                            .addOnTouchListener();
                }
            }
            return false;
        }
    };

    /**
     * Logs swipe start once per gesture, on the first frame whose translation is non-zero.
     */
    private void logSwipeStartEvent() {
        if (!mIsMessageBubbleDisplaced && mHorizontallyDisplaced != 0f) {
            mIsMessageBubbleDisplaced = true;
            if (!mIsSwipeStartLoggedOnce) {
                HaHelper.onEvent("1400");
                mIsSwipeStartLoggedOnce = true;
            }
        }
    }

    /**
     * Past the threshold, the per-frame finger movement is divided by 6. That amount is added to
     * the bubble's magnitude when the finger moves outward, or subtracted when it moves back, with
     * the sign following the displacement. Saved -150, now -162, current -140 gives diff 12, cell
     * 2 and result -142. No movement keeps the current value; zero displacement gives 0.
     */
    private float updateDisplacementAfterThreshold(float displacement) {
        float displacementNew = 0;
        float diff = Math.abs(Math.abs(displacement) - Math.abs(mSavedHorizontalDisplacement));
        if (diff == 0f) {
            return mHorizontallyDisplaced;
        }
        float cell = diff / SWIPE_HAND_TO_HAND_RATIO_WITH_ELASTICITY;
        boolean isSlidingBackFromThreshold = Math.abs(displacement) < Math.abs(mSavedHorizontalDisplacement);
        if (displacement < 0) {
            displacementNew = -(isSlidingBackFromThreshold
                    ? Math.abs(mHorizontallyDisplaced) - cell
                    : Math.abs(mHorizontallyDisplaced) + cell);
        } else if (displacement != 0) {
            displacementNew = isSlidingBackFromThreshold ? Math.abs(mHorizontallyDisplaced) - cell
                    : Math.abs(mHorizontallyDisplaced) + cell;
        }
        return displacementNew;
    }

    /**
     * Before the threshold, and on the crossing frame, the bubble follows the finger and the
     * crossing point is recorded. Afterwards it is damped while the finger is beyond that point or
     * the bubble is beyond the threshold. Otherwise it follows the finger again and, if the finger
     * is still down, the threshold state resets so a new crossing can vibrate again.
     */
    private void updateSwipeOnRecyclerView(final float displacement) {
        if (!mIsReachedSwipeToReplyThreshold || mIsJustReachedThreshold) {
            mHorizontallyDisplaced = displacement;
            if (mIsJustReachedThreshold) {
                mHorizontalDisplacementAtThreshold = displacement;
                mIsJustReachedThreshold = false;
            }
        } else if (Math.abs(displacement) > Math.abs(mHorizontalDisplacementAtThreshold)
                || Math.abs(mHorizontallyDisplaced) > Math.abs(mSwipeToReplyThreshold)) {

            mHorizontallyDisplaced = updateDisplacementAfterThreshold(displacement);
        } else {
            mHorizontallyDisplaced = displacement;
            if (!mIsActionUpOrCancelAfterDown) {
                mIsReachedSwipeToReplyThreshold = false;
                mHorizontalDisplacementAtThreshold = 0;
                mIsHapticFeedbackAllowed = true;
            }
        }
    }

    /**
     * Scrolls to the position equal to the item count with zero offset.
     */
    private void scrollToRecyclerViewBottom() {
        mMessageListAdapter.scrollToPositionWithOffset(mMessageListAdapter.getItemCount(), 0);
    }

    /**
     * Selection effects go to the body view, matching the body-only translation.
     */
    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (viewHolder instanceof ChatBaseViewHolder) {
            ChatBaseViewHolder holder = (ChatBaseViewHolder) viewHolder;
            getDefaultUIUtil().onSelected(holder.getMessageBodyItemView());
        }
    }

    /**
     * Nothing happens here; the reply runs from the delayed task posted in getAnimationDuration.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

    }

    /**
     * Passes the swipe state straight to the host without touching the gesture flags.
     */
    public void setSwipe(boolean isSwipe) {
        mSwipeControllerActions.onSwipe(isSwipe);
    }
}
