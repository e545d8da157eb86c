/*
 * Lets the user pick part of a message TextView's text with two draggable cursor handles, each in
 * its own popup, plus a floating bar offering copy, select-all and forward. setBuilder must run
 * first: it copies the builder's view, colors, size and safe rect, registers a one-shot scroll
 * listener and sets the range to the whole text. showSelectedView rebuilds both handles and
 * applies the stored range to the text's Spannable through Selection. It then places the handles
 * and shows the message operate window when the whole text is selected, or the text bar otherwise.
 * Dragging a handle maps the touch point to a character offset and calls selectText, keeping the
 * other end at the offset captured on touch-down.
 */
package com.huawei.message.chat.ui.textselect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.message.R;
import com.huawei.message.chat.ui.MessageOperateWindow;
import com.huawei.message.chat.utils.MessageUtils;
import com.huawei.message.threads.logic.ThreadSplitScreenHelper;

/**
 * 文本选择帮助类
 *
 */
public class TextSelectHelper {
    private static final String TAG = TextSelectHelper.class.getSimpleName();

    private CursorHandle mStartHandle;

    private CursorHandle mEndHandle;

    /**
     * The TextView's text cast to Spannable, assigned in showSelectedView only when the text is
     * one; while it is null, selectText stores offsets but applies no selection and
     * showSelectedView returns early.
     */
    private Spannable mSpannable;

    /**
     * Current start and end offsets plus the selected string, shared by the helper, both handles
     * and the text bar; start and end survive resetSelectionInfo so the same range can be
     * reapplied.
     */
    private TextSelectInfo mSelectedInfo = new TextSelectInfo();

    private Context mContext;

    private TextView mTextView;

    /**
     * 控点View大小.
     */
    private int mCursorHandleSize;

    /**
     * 控点View Color.
     */
    private int mCursorHandleColor;

    private TextSelectOperateWindow mTextOperateWindow;

    private OnTextSelectListener mSelectListener;

    /**
     * Passed back unchanged to every listener callback so the caller can tell which message the
     * action is for.
     */
    private int mPosition;

    private MessageOperateWindow mOperateWindow;

    // 拖动标识
    private boolean isDrag = false;

    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;

    // 需要隐藏的标识
    private boolean mIsNeedHide = false;

    /**
     * Vertical bounds from the builder that handles are checked against in CursorHandle.show; when
     * null, no check is made.
     */
    private Rect mSafeRect;

    /**
     * 构造函数.
     *
     * @param listener 选择监听器
     */
    public TextSelectHelper(OnTextSelectListener listener) {
        mSelectListener = listener;
    }

    /**
     * hide选择View
     */
    private void hideSelectView() {
        // Hides only the handles and both windows; the stored string and the Spannable selection
        // stay until resetSelectionInfo clears them.
        if(mStartHandle != null) {
            mStartHandle.hide();
        }

        if(mEndHandle != null) {
            mEndHandle.hide();
        }

        if(mTextOperateWindow != null) {
            mTextOperateWindow.dismiss();
        }

        if(mOperateWindow != null) {
            mOperateWindow.hide();
        }
    }

    /**
     * init.
     */
    private void init() {
        // Runs on the view tree's next scroll-changed callback, swaps in ScrollingMovementMethod,
        // then hides or redraws the selection depending on mIsNeedHide, and finally unregisters
        // itself so each registration fires once.
        mOnScrollChangedListener = () -> {
            LogUtils.info(TAG, "init. isNeedHide:" + mIsNeedHide);
            mTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
            if(mIsNeedHide) {
                hideSelectViewAndInfo();
            } else {
                showSelectedView();
            }
            // 只执行一次销毁即可
            ThreadSplitScreenHelper.removeTextScrollListener(mTextView, mOnScrollChangedListener);
        };

        // LinkMovementMethod stays in place while the selection is up; the scroll listener later
        // replaces it.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        if(mOnScrollChangedListener != null) {
            mTextView.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener);
        }
        // The text bar is built once and reused by later setBuilder calls on the same helper.
        if(mTextOperateWindow == null) {
            mTextOperateWindow = new TextSelectOperateWindow(mContext);
        }

        // The first range spans the whole text, e.g. 0..12 for 12 characters, so the first
        // showSelectedView selects everything and opens the message operate window if one was
        // given.
        mSelectedInfo.setTextView(mTextView);
        mSelectedInfo.setStart(0);
        mSelectedInfo.setEnd(mTextView.getText().length());
    }

    /**
     * Keeps start and end so a later selectText or showSelectedView can reapply the same range
     * after the highlight is removed.
     */
    private void resetSelectionInfo() {

        mSelectedInfo.setSelectionContent(null);
        if(mSpannable != null) {
            Selection.removeSelection(mSpannable);
        }
    }

    /**
     * A negative argument leaves that end's stored offset unchanged, e.g. selectText(-1, 5) with
     * stored start 2 gives 2..5; a reversed range is logged and ignored.
     */
    private void selectText(int startPos, int endPos) {
        if(startPos > endPos) {
            LogUtils.info(TAG, "selectText error. startPos: " + startPos + ", endPos: " + endPos);
            return;
        }
        if(startPos > -1) {
            mSelectedInfo.setStart(startPos);
        }
        if(endPos > -1) {
            mSelectedInfo.setEnd(endPos);
        }

        if(mSpannable != null) {
            // The new offsets are already stored at this point; only the string and the span
            // selection are skipped when end exceeds the text.
            if(mSelectedInfo.getEnd() > mSpannable.length()) {
                LogUtils.error(TAG, "selectText. invalid end index. length:"
                        + mSpannable.length() + ", end:" + mSelectedInfo.getEnd());
                return;
            }
            mSelectedInfo.setSelectionContent(
                mSpannable.subSequence(mSelectedInfo.getStart(),
                        mSelectedInfo.getEnd()).toString());
            Selection.setSelection(mSpannable,
                    mSelectedInfo.getStart(),
                    mSelectedInfo.getEnd());
            // Focus and a redraw let the TextView paint the Selection span in the highlight color
            // set from the builder.
            mTextView.requestFocus();
            mTextView.invalidate();
        }
    }

    /**
     * Anchors a handle at the start offset (left) or end offset (right): x is that offset's
     * horizontal position, y the bottom of its line, both in layout coordinates that
     * CursorHandle.show turns into window coordinates; nothing is shown before the layout exists.
     */
    private void showCursorHandle(CursorHandle cursor) {
        Layout layout = mTextView.getLayout();
        if (layout == null) {
            return;
        }

        int offset = cursor.isLeft ? mSelectedInfo.getStart() : mSelectedInfo.getEnd();
        if (offset > mTextView.length()) {
            offset = mTextView.length();
        }
        cursor.show((int) layout.getPrimaryHorizontal(offset), layout.getLineBottom(layout.getLineForOffset(offset)));
    }

    /**
     * 获取已选择的内容.
     *
     * @return 已选择的数据
     */
    public String getSelectedContent() {
        // Reading the content also marks the helper as dragging.
        isDrag = true;
        return mSelectedInfo.getSelectionContent();
    }

    /**
     * 把View隐藏
     */
    public void hideHandleView() {
        // Also unregisters the scroll listener, so after hiding, scrolling no longer brings the
        // selection back.
        isDrag = false;
        hideSelectView();
        resetSelectionInfo();

        if(mTextView != null) {
            if(mOnScrollChangedListener != null) {
                mTextView.getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);
            }
        }
    }
    /**
     * 把View隐藏并记录隐藏状态
     */
    public void hideSelectViewAndInfo() {
        // 状态记录
        mIsNeedHide = true;
        // Because the flag stays set, showHandleView and the scroll listener keep the selection
        // hidden until showSelectedView clears it.
        hideHandleView();
    }

    /**
     * 获取拖拽状态
     * @return 拖拽状态
     */
    public boolean isDrag() {
        return isDrag;
    }

    /**
     * 设置构造参数.
     *
     * @param builder 构造器
     */
    public void setBuilder(Builder builder) {
        // A null builder is ignored, but a builder must carry a TextView because its context is
        // read right away.
        if (builder == null) {
            return;
        }
        mTextView = builder.mTextView;
        mPosition = builder.mPosition;
        mContext = mTextView.getContext();
        mTextView.setHighlightColor(builder.mSelectedColor);
        mCursorHandleColor = builder.mCursorHandleColor;
        mOperateWindow = builder.mMsgOperateWindow;
        mSafeRect = builder.mSafeRect;
        // The dp size becomes pixels here; each CursorHandle halves it for its circle radius when
        // constructed.
        mCursorHandleSize = DensityUtils.dp2px(mContext, builder.mCursorHandleSizeInDp);
        // init reads mTextView and mContext, so it has to come after they are assigned.
        init();
    }

    /**
     * 未标记隐藏时把View显示出来
     */
    public void showHandleView() {
        if(!mIsNeedHide) {
            showSelectedView();
        }
    }

    /**
     * 把View显示出来
     */
    public void showSelectedView() {
        // The flag is cleared first; CursorHandle.show below may set it again if a handle lands
        // outside the safe rect.
        mIsNeedHide = false;
        LogUtils.info(TAG, "showSelectedView.");
        if(mTextView == null) {
            return; // 避免调用的时候发生异常
        }
        // Tears down any earlier handles, windows and highlight before rebuilding, so repeated
        // calls do not stack popups.
        hideSelectView();
        resetSelectionInfo();

        if (mStartHandle != null) {
            mStartHandle.hide();
        }
        // Handles are recreated each time, and each takes its size and color from the helper's
        // fields at construction.
        mStartHandle = new CursorHandle(true);
        if (mEndHandle != null) {
            mEndHandle.hide();
        }
        mEndHandle = new CursorHandle(false);
        CharSequence text = mTextView.getText();
        // Only Spannable text can carry a Selection span, so only then is the view made
        // long-clickable, pressed and focusable.
        if (text instanceof Spannable) {
            mTextView.setLongClickable(true);
            mTextView.setPressed(true);
            mTextView.setFocusable(true);
            mSpannable = (Spannable) mTextView.getText();
        }
        // 防错处理
        if(mSpannable == null) {
            return;
        }
        LogUtils.info(TAG, "showSelectedView. start:" + mSelectedInfo.getStart() + ", end:" + mSelectedInfo.getEnd());
        // Reapplies the stored range, which is the whole text after init or the last dragged range
        // otherwise.
        selectText(mSelectedInfo.getStart(), mSelectedInfo.getEnd());
        showCursorHandle(mStartHandle);
        showCursorHandle(mEndHandle);
        // A whole-text selection shows the message operate window instead of the text bar;
        // ACTION_UP and select-all use the same rule.
        if (mOperateWindow != null
                && mSelectedInfo.getStart() == 0
                && mSelectedInfo.getEnd() == mTextView.getText().length()) {
            mOperateWindow.show(mTextView);
        } else {
            mTextOperateWindow.showView();
        }
    }
    /**
     * A small View drawn inside its own PopupWindow; the left handle follows the selection start
     * and the right one the end.
     */
    public class CursorHandle extends View {
        private Paint mPaint;

        private PopupWindow mCursorHandleWindow;

        private boolean isLeft;

        /**
         * The range captured on ACTION_DOWN; while dragging, the opposite end stays fixed at these
         * values.
         */
        private int mBeforeDragStart;

        private int mBeforeDragEnd;

        /**
         * Initializers read the outer mCursorHandleSize at construction, e.g. 60 px gives radius
         * 30 and a 60 by 60 drawing area.
         */
        private int mCircleRadius = mCursorHandleSize / 2;

        private int mWidth = mCircleRadius * 2;

        private int mHeight = mCircleRadius * 2;

        private int mLastX;

        private int mLastY;

        // 增加padding以便绘画圆点和矩形
        private int mPadding = CURSOR_HANDLE_PADDING_SIZE;

        /**
         * Reused buffer for the text view's window or screen location, avoiding an allocation per
         * call.
         */
        private int[] mTempCoors = new int[2];

        /**
         * 构造函数.
         *
         * @param  isleft   左侧标识
         */
        public CursorHandle(boolean isleft) {
            super(TextSelectHelper.this.mContext);
            isLeft = isleft;
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(mCursorHandleColor);
            // 通过视图创建pop窗口
            mCursorHandleWindow = new PopupWindow(this);
            mCursorHandleWindow.setClippingEnabled(false);
            mCursorHandleWindow.setWidth(mWidth + mPadding * 2);
            // With size 60 and padding 25 the popup is 110 wide (60 + 2*25) and 72 high (60 +
            // 25/2, integer division gives 12).
            mCursorHandleWindow.setHeight(mHeight + mPadding / 2);
            invalidate();
        }

        /**
         * Maps a point in layout coordinates to a character offset: the line from y, then the
         * offset on that line from x; -1 without a layout, which update rejects for either side.
         */
        private int getCurrentOffsetX(TextView textView, int pointX, int pointY){
            Layout layout = textView.getLayout();
            if(layout == null) {
                return -1;
            }
            return layout.getOffsetForHorizontal(layout.getLineForVertical(pointY),
                    pointX);
        }

        /**
         * Moves the already shown popup instead of reopening it; -1 width and height keep its
         * size, and the left handle is shifted left by mWidth so it sits before the start.
         */
        private void updateCursorHandle() {
            mTextView.getLocationInWindow(mTempCoors);
            Layout layout = mTextView.getLayout();
            if (isLeft) {
                mCursorHandleWindow.update(
                        (int) layout.getPrimaryHorizontal(mSelectedInfo.getStart()) - mWidth + getExtraX(),
                        layout.getLineBottom(layout.getLineForOffset(mSelectedInfo.getStart())) + getExtraY(), -1, -1);
            } else {
                mCursorHandleWindow.update(
                        (int) layout.getPrimaryHorizontal(mSelectedInfo.getEnd()) + getExtraX(),
                        layout.getLineBottom(layout.getLineForOffset(mSelectedInfo.getEnd())) + getExtraY(), -1, -1);
            }
        }
        /**
         * Turns a layout x into a window x: the view's window x plus its left padding, minus
         * mPadding so the drawn shape lines up with the offset.
         */
        public int getExtraX() {
            return mTempCoors[0] - mPadding + mTextView.getPaddingLeft();
        }

        /**
         * The view's window y plus top padding; added to a line bottom, it makes the handle hang
         * just under the selected line.
         */
        public int getExtraY() {
            return mTempCoors[1] + mTextView.getPaddingTop();
        }

        public void hide() {
            LogUtils.info(TAG, "hide");
            mCursorHandleWindow.dismiss();
        }

        /**
         * With the left handle shifted by mWidth, each square's top corner lands on the offset's
         * x: the left one fills its right upper quarter, the right one its left upper quarter.
         */
        @Override
        public void onDraw(@NonNull Canvas canvas) {
            // 画布大小 (mCursorHandleSize + mPadding*2) * (mCursorHandleSize + mPadding/2)
            // 画圆
            canvas.drawCircle(mCircleRadius + mPadding, mCircleRadius, mCircleRadius, mPaint);
            // 画矩形
            if (isLeft) {
                canvas.drawRect(mCircleRadius + mPadding, 0, mCircleRadius * 2 + mPadding, mCircleRadius, mPaint);
            } else {
                canvas.drawRect(mPadding, 0, mCircleRadius + mPadding, mCircleRadius, mPaint);
            }
        }

        /**
         * Always returns true, so the handle takes the whole gesture and the text beneath receives
         * none of it.
         */
        @Override
        public boolean onTouchEvent(@NonNull MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if(mOperateWindow != null) {
                        mOperateWindow.hide();
                    }
                    // The range at touch-down becomes the fixed opposite end for every move in
                    // this gesture.
                    mBeforeDragStart = mSelectedInfo.getStart();
                    mBeforeDragEnd  = mSelectedInfo.getEnd();
                    mLastX = (int) event.getX();
                    mLastY = (int) event.getY();
                    LogUtils.info(TAG, "onTouchEvent down. mLastX:" + mLastX + ", mLastY:" + mLastY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The text bar is hidden while dragging and shown again on ACTION_UP.
                    mTextOperateWindow.dismiss();
                    int curRawX = (int) event.getRawX();
                    int curRawY = (int) event.getRawY();
                    mTextView.getLocationOnScreen(mTempCoors);
                    // The raw finger position plus the touch offset inside the handle, minus its
                    // size, then minus the view's screen location; e.g. mLastX 40, raw x 500,
                    // mWidth 60, view at x 100 gives update x 380.
                    int newX = mLastX + curRawX - mWidth;
                    int newY = mLastY  + curRawY - mHeight;
                    update(newX - mTempCoors[0], newY - mTempCoors[1]);
                    LogUtils.info(TAG, "onTouchEvent move. curRawX: " + curRawX + ", curRawY: " + curRawY
                            + "， mLastX:" + mLastX + "，mLastY:" + mLastY);
                    break;
                case MotionEvent.ACTION_UP:
                    if (mOperateWindow != null
                            && mSelectedInfo.getStart() == 0
                            && mSelectedInfo.getEnd() == mTextView.getText().length()) {
                            mOperateWindow.show(mTextView);
                        } else {
                            mTextOperateWindow.showView();
                        }
                    break;
                default:
                    LogUtils.info(TAG, "onTouchEvent default. action: " + event.getAction());
                    break;
            }
            return true;
        }

        public void show(int x, int y) {
            mTextView.getLocationInWindow(mTempCoors);
            // Layout coordinates become window coordinates; the left handle is also moved left by
            // its width so it sits before the start offset.
            int newPointX = x - (isLeft ? mWidth : 0) + getExtraX();
            int newPointY = y + getExtraY();
            if(mSafeRect != null) {
                LogUtils.info(TAG, "show. isLeft:" + isLeft
                        + ", newPointX:" + newPointX
                        + ", newPointY:" + newPointY
                        + ", rect:"+ mSafeRect.toString());
                // Left handle above the safe area or right handle below it: this handle alone is
                // skipped.
                if((isLeft && newPointY < mSafeRect.top) || (!isLeft && newPointY > mSafeRect.bottom)) {
                    return; // 不显示
                }
                // 在安全区以外才处理
                if((isLeft && newPointY > mSafeRect.bottom) || (!isLeft && newPointY < mSafeRect.top)) {
                    mIsNeedHide = true;
                    return;
                }
            }
            mCursorHandleWindow.showAtLocation(mTextView, Gravity.NO_GRAVITY,
                    newPointX,
                    newPointY);
        }

        /**
         * 更新起点或者终点控点位置
         *
         * @param x x坐标
         * @param y y坐标
         */
        public void update(int x, int y) {
            // 获取原偏移
            final int oldOffset = isLeft ? mSelectedInfo.getStart() : mSelectedInfo.getEnd();
            // x and y are relative to the text view, as computed in ACTION_MOVE.
            int offset = getCurrentOffsetX(mTextView, x , y);
            LogUtils.info(TAG, "update. pointX:" + x + ", pointY:" + y
                    + ", offset:" + offset + ", oldOffset: " + oldOffset
                    + ", mBeforeDragStart:" + mBeforeDragStart
                    + ", mBeforeDragEnd:" + mBeforeDragEnd);
            // An unchanged offset skips the reset and redraw for small finger moves within one
            // character.
            if (offset == oldOffset) {
                return;
            }
            if (isLeft) {
                // The start must stay strictly below the end from touch-down, so the range never
                // empties or flips; with end 10, offset 10 is rejected and 9 selects 9..10.
                if (offset >= mBeforeDragEnd//左侧不能比右侧大
                    || offset <= -1
                ) {
                    LogUtils.info(TAG, "Left update not proc. offset:" + offset
                            + ", mBeforeDragEnd:" + mBeforeDragEnd);
                    // 未处理
                } else {
                    resetSelectionInfo();
                    selectText(offset, mBeforeDragEnd);
                    updateCursorHandle();
                }
            } else {
                // The end must stay above the start from touch-down and within the text length.
                if (offset <= mBeforeDragStart
                    || offset > mTextView.length()
                ) {
                    LogUtils.info(TAG, "Right update not proc. offset:" + offset
                            + ", mBeforeDragStart:" + mBeforeDragStart);
                    // 未处理
                } else {
                    resetSelectionInfo();
                    selectText(mBeforeDragStart, offset);
                    updateCursorHandle();
                }
            }
        }
    }
    /**
     * Default highlight color whose alpha byte is 0x33, so the selected text's background stays
     * see-through.
     */
    private static final int DEFAULT_SELECTED_TEXT_COLOR = 0x33089D08;

    /**
     * 文本选择助手构造器
     */
    public static class Builder {
        /**
         * In dp; setBuilder converts it to pixels.
         */
        private static final float DEFAULT_CURSOR_HANDLE_SIZE = 20;

        /**
         * The alpha byte is full, so as a Paint color it is opaque unless a color is set.
         */
        private static final int DEFAULT_CURSOR_HANDLE_COLOR = 0xFF089D08;

        private float mCursorHandleSizeInDp = DEFAULT_CURSOR_HANDLE_SIZE;

        private int mCursorHandleColor = DEFAULT_CURSOR_HANDLE_COLOR;

        private int mSelectedColor = DEFAULT_SELECTED_TEXT_COLOR;//文本选中时颜色，控制背景色时，设置透明度

        private int mPosition;

        private TextView mTextView;

        private MessageOperateWindow mMsgOperateWindow;

    /**
     * The same Rect object is handed to the helper, not a copy.
     */
    private Rect mSafeRect;


        /**
         * set color of cursor handle.
         *
         * @param color 控点颜色
         * @return Builder
         */
        public Builder setCursorHandleColor(@ColorInt int color) {
            mCursorHandleColor = color;
            return this;
        }

        /**
         * set cursor handle size.
         *
         * @param size cursor handle size in dp
         * @return builder
         */
        public Builder setCursorHandleSizeInDp(float size) {
            mCursorHandleSizeInDp = size;
            return this;
        }

        /**
         * setMsgOperateWindow.
         *
         * @param msgOperateWindow 消息操作栏popwindow
         * @return builder
         */
        public Builder setOperateWindow(MessageOperateWindow msgOperateWindow) {
            mMsgOperateWindow = msgOperateWindow;
            return this;
        }

        /** setPosition.
         *
         * @param position 消息位置
         * @return builder
         */
        public Builder setPosition(int position) {
            mPosition = position;
            return this;
        }

        /**
         * 设置安全区
         * @param rect 安全区范围
         * @return 构造函数
         */
        public Builder setSafeRect(Rect rect) {
            mSafeRect = rect;
            return this;
        }

        /**
         * setSelectedColor.
         *
         * @param color   选择颜色
         * @return builder
         */
        public Builder setSelectedColor(@ColorInt int color) {
            mSelectedColor = color;
            return this;
        }

        public Builder setTextView(TextView msgContentView) {
            mTextView = msgContentView;
            return this;
        }
    }

    /**
     * Pixels of padding added around the handle drawing, on both sides in width and half of it in
     * height.
     */
    private static final int CURSOR_HANDLE_PADDING_SIZE = 25;

    /**
     * A floating bar with copy, select-all and forward buttons, placed above the line holding the
     * selection start.
     */
    public class TextSelectOperateWindow {
        private PopupWindow mWindow;

        private int[] mTempCoors = new int[2];

        private int mWidth;

        private int mHeight;

        /**
         * These resource margins keep the bar away from the text and screen edges in showView.
         */
        private int mTextViewPaddingLeft = mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_margin_16dp);

        private int mTextViewPaddingTop = mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_body_margin_top);

        /**
         * 构造函数.
         *
         * @param  context  context
         */
        public TextSelectOperateWindow(@NonNull Context context) {
            // Measured once with unspecified specs so showView knows the bar's size before it is
            // first shown.
            View contentView = LayoutInflater.from(context).inflate(
                R.layout.im_chat_message_text_operate_windows, null);
            contentView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mWidth = contentView.getMeasuredWidth();
            mHeight = contentView.getMeasuredHeight();
            mWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mWindow.setClippingEnabled(false);
            // Hands the selected string to the listener, shows a copied toast, hides everything
            // with the hide flag set, then tells the listener the selector is gone.
            contentView.findViewById(R.id.im_chat_message_text_copy).setOnClickListener(v -> {
                    mSelectListener.onTextCopy(mPosition, mSelectedInfo.getSelectionContent());
                    if(mContext != null) {
                        HiToast.makeHiText(mContext, mContext.getString(R.string.im_chat_messages_item_text_copied)
                                , 0).show();
                    }
                    hideSelectViewAndInfo();
                    mSelectListener.onSelectorHidden(mPosition);
            });
            contentView.findViewById(R.id.im_chat_message_text_select_all).setOnClickListener(v -> {
                    // Views are hidden but not reset, so selectText can then set the full range
                    // and the existing handle popups are reopened at its ends.
                    hideSelectView();
                    selectText(0, mTextView.getText().length());
                    showCursorHandle(mStartHandle);
                    showCursorHandle(mEndHandle);
                    if(mOperateWindow != null) {
                        mOperateWindow.show(mTextView);
                    } else {
                        showView();
                    }
            });
            // Forwards the selected string, then hides with the flag set and notifies the
            // listener, like copy but without a toast.
            contentView.findViewById(R.id.im_chat_message_text_forward).setOnClickListener(v -> {
                    mSelectListener.onTextForward(mPosition, mSelectedInfo.getSelectionContent());
                    hideSelectViewAndInfo();
                    mSelectListener.onSelectorHidden(mPosition);
            });
        }

        public void dismiss() {
            mWindow.dismiss();
        }

        /**
         * Computes a window position from the selection start: x at that offset plus the view's
         * window x and left margin, y at its line top minus the bar height and top margin.
         */
        public void showView() {
            mTextView.getLocationInWindow(mTempCoors);
            Layout layout = mTextView.getLayout();
            if (layout == null) {
                return;
            }

            int aX = (int) layout.getPrimaryHorizontal(mSelectedInfo.getStart())
                + mTempCoors[0] + mTextViewPaddingLeft;
            int aY = layout.getLineTop(layout.getLineForOffset(mSelectedInfo.getStart()))
                + mTempCoors[1] - mHeight - mTextViewPaddingTop;

            // Clamped in order: no farther left than the margin, not above the top, not under the
            // internal dimension, and not past the usable screen width.
            if(aX <= 0) {
                aX = mTextViewPaddingLeft; // 左侧留出间距
            }
            if(aY < 0) {
                aY = mTextViewPaddingTop; // 超出上边界时使用默认间距
            }
            // 气泡距离状态栏下边缘截取一定距离，避免气泡出现在系统通知栏附近，和系统通知栏重合无法看到气泡的正文
            int internalDimensionSize = MessageUtils.getInternalDimensionSize();
            if (aY < internalDimensionSize) {
                aY = internalDimensionSize;
            }
            if (mWidth + aX > UiUtils.getScreenWidthWithoutSideWidthForMagic(mContext)) {
                // Pulled back inside the right edge using the top margin as gap, e.g. screen 1080,
                // bar 400 gives 680 minus that margin.
                aX = UiUtils.getScreenWidthWithoutSideWidthForMagic(mContext) - mWidth - mTextViewPaddingTop;
            }
            mWindow.showAtLocation(mTextView, Gravity.NO_GRAVITY, aX, aY);
        }
    }
}
