/*
 * Avatar image for one call member. When double-click is enabled, it turns a double tap into an
 * onDoubleClickAvatar callback and flashes a swipe-up full-screen hint. Each ACTION_DOWN shows the
 * hint view passed to init and schedules MSG_HIDE_FULL_SCREEN_ICON 5000 ms later on a ViewHandler,
 * which hides the hint. A later down, or the view turning invisible, cancels the pending hide
 * first. The handler holds the view only weakly, so a queued message does not keep a discarded
 * view alive.
 */
package com.huawei.hicallmanager.multipartycall.view.queue;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.utils.CallPartyUtils;

import java.lang.ref.WeakReference;

class MemberAvatarView extends AppCompatImageView {

    private static final String TAG = "MemberAvatarView";

    /**
     * message what for hiding hint icon
     */
    private static final int MSG_HIDE_FULL_SCREEN_ICON = 100;

    /**
     * 100*100
     */
    private static final int SQUARE_OF_DISTANCE = 100 * 100;

    /**
     * view handler
     */
    private final ViewHandler mHandler = new ViewHandler(this);

    /**
     * CallParty 信息
     */
    private CallParty mCallParty;

    /**
     * 承载数据
     */
    private QueueMemberPagerAdapter.ICallMemberAdapterListener mCallMemberAdapterListener;

    /**
     * mPreviousDownEvent
     */
    private MotionEvent mPreviousDownEvent;

    /**
     * is double click enable
     */
    private boolean mIsDoubleClickEnabled = false;

    /**
     * 上滑全屏标志图片
     */
    private View mFullScreenView;

    public MemberAvatarView(Context context) {
        super(context);
    }

    public MemberAvatarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberAvatarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Two downs count as a double tap when the second comes within the system double-tap timeout
     * and lands under 100 px away (squared distance below 10000). For example, downs at (10,10)
     * and (70,80) give 60²+70²=8500, which qualifies.
     */
    private boolean isConsideredDoubleTap(@NonNull final MotionEvent firstDown,
                                          @NonNull final MotionEvent secondDown) {
        final long deltaTime = secondDown.getEventTime() - firstDown.getEventTime();
        if (deltaTime > ViewConfiguration.getDoubleTapTimeout()) {
            return false;
        }

        int deltaX = ((int) firstDown.getX()) - ((int) secondDown.getX());
        int deltaY = ((int) firstDown.getY()) - ((int) secondDown.getY());
        return (deltaX * deltaX + deltaY * deltaY < SQUARE_OF_DISTANCE);
    }

    /**
     * 初始化view
     *
     * @param callParty       callParty
     * @param callBackAdapter callback
     * @param fullScreenView  上滑全屏标志图片
     */
    public void init(CallParty callParty,
                     QueueMemberPagerAdapter.ICallMemberAdapterListener callBackAdapter,
                     View fullScreenView) {
        mCallMemberAdapterListener = callBackAdapter;
        mCallParty = callParty;
        mFullScreenView = fullScreenView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled declines the gesture, so the touch goes to the parent or
        // to views beneath.
        if (!mIsDoubleClickEnabled) {
            return false;
        }

        // 仅处理通话状态为5的成员
        if (CallPartyUtils.isCallPartyValid(mCallParty)
                && mCallParty.getCallPartyInfo().getCallStatus() != 5) {
            // A valid CallParty whose status is anything other than 5 is ignored; an invalid or
            // null party is not filtered here.
            return false;
        }

        Log.debug(TAG, "doOnTouch MotionEvent=" + event.getAction());
        Log.debug(TAG, "doOnTouch mPreviousDownEvent=" + mPreviousDownEvent);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Any pending hide is removed first, so only the latest down's 5-second timer hides
            // the hint.
            mHandler.removeMessages(MSG_HIDE_FULL_SCREEN_ICON);
            if (mPreviousDownEvent != null && isConsideredDoubleTap(mPreviousDownEvent, event)) {
                if (mCallMemberAdapterListener != null) {
                    mCallMemberAdapterListener.onDoubleClickAvatar(mCallParty);
                }
                // A double tap returns true before the hint is shown again, and mPreviousDownEvent
                // is left unchanged.
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_FULL_SCREEN_ICON, 5000);
                return true;
            }

            // 上滑全屏提示
            if (mFullScreenView != null) {
                mFullScreenView.setVisibility(VISIBLE);
            }
            // 隐藏上滑全屏提示
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_FULL_SCREEN_ICON, 5000);

            // A copy is stored because the framework reuses the MotionEvent after dispatch;
            // isConsideredDoubleTap reads its time and position on the next down.
            mPreviousDownEvent = MotionEvent.obtain(event);
        }
        // Non-down events, and downs that are not double taps, fall through to ImageView's default
        // handling.
        return super.onTouchEvent(event);
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // When this view or an ancestor stops being visible, the hint is hidden at once and its
        // scheduled hide is dropped.
        if (visibility != VISIBLE) {
            if (mFullScreenView != null) {
                mFullScreenView.setVisibility(INVISIBLE);
            }
            mHandler.removeMessages(MSG_HIDE_FULL_SCREEN_ICON);
        }
    }

    /**
     * is double click enabled
     *
     * @param isEnabled true or false
     */
    public void setIsDoubleClickEnabled(boolean isEnabled) {
        // Starts false, so onTouchEvent ignores all touches until this is called with true.
        mIsDoubleClickEnabled = isEnabled;
    }

    /**
     * handler
     */
    public static class ViewHandler extends Handler {
        /**
         * Weak, so queued delayed messages do not keep the view from being collected.
         */
        private final WeakReference<MemberAvatarView> viewRef;

        public ViewHandler(MemberAvatarView panelHint) {
            this.viewRef = new WeakReference<>(panelHint);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            MemberAvatarView view = viewRef.get();
            // 隐藏上滑全屏提示
            if (msg.what == MSG_HIDE_FULL_SCREEN_ICON
                    && view != null
                    && view.mFullScreenView != null) {
                // Messages that arrive after the view is gone, or before init supplied a hint
                // view, do nothing.
                view.mFullScreenView.setVisibility(INVISIBLE);
            }
        }
    }

}
