/*
 * Builds custom text selection for a chat message TextView. It highlights a range in the
 * TextView's Spannable, draws two draggable handle popups at the range ends, and shows either a
 * copy/select-all/forward popup or a supplied message operate window. setBuilder must run first:
 * it copies the configuration and calls init, which sets the range to the whole text, registers a
 * scroll listener and creates the text popup. showSelectedView rebuilds the handles and reapplies
 * the stored range, while handle drags re-select against the range captured at touch-down.
 * TextSelectInfo holds the shared start, end and selected string, and mIsNeedHide decides whether
 * scrolling or showHandleView restores the selection or keeps it hidden.
 */
package com.huawei.message.chat.ui.textselect;

import android.content.Context;
import android.content.res.Resources;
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
import android.widget.Toast;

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
 * 消息页面自定义文本选择
 *
 * 本能力分为两部分：选择高亮显示与手柄，以及选择后的操作框（复制、全选、转发）。
 */
public class HmTextSelectHelper {
    private static final String TAG = "HmTextSelectHelper";

    /**
     * Shared selection state read by both handles and the popup. It is created once per helper,
     * and init resets its range to the whole text.
     */
    private TextSelectInfo mSelectedInfo = new TextSelectInfo();

    private TextView mTextView;

    // 文字选中后handle颜色
    private int mCursorHandleColor;
    /**
     * Handle diameter in pixels, converted from the builder's dp value in setBuilder; CursorHandle
     * takes half of it as its circle radius.
     */
    private int mCursorHandleSize;
    /**
     * Created only once, in init, and reused by later shows.
     */
    private HmTextSelectOperateWindow mTextOperateWindow;
    /**
     * Optional; when set and the whole text is selected, this window is shown instead of
     * mTextOperateWindow.
     */
    private MessageOperateWindow mMsgOperateWindow;
    /**
     * Both handles are discarded and recreated on every showSelectedView.
     */
    private CursorHandle mStartHandle;
    private CursorHandle mEndHandle;
    /**
     * Cached text of mTextView. If the text is later not a Spannable, the previous value stays in
     * place.
     */
    private Spannable mSpannable;
    private Context mContext;
    private OnTextSelectListener mSelectListener;

    // 消息操作浮窗的锚点view
    private View mView;
    /**
     * Bounds checked in CursorHandle.show to skip or hide handles that fall outside them; null
     * turns the check off.
     */
    private Rect mSafeRect;
    /**
     * Passed to the text popup, which uses it as the gap above the text line and as a right-edge
     * margin.
     */
    private int mPaddingTop;
    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;

    /**
     * Message position handed back in every listener callback.
     */
    private int mPosition;
    /**
     * Set true by getSelectedContent and false by hideHandleView.
     */
    private boolean isDrag = false;
    /**
     * When true, a scroll or showHandleView keeps the selection hidden instead of restoring it. It
     * is set by hideSelectViewAndInfo and by a handle that lands outside mSafeRect, and cleared by
     * showSelectedView.
     */
    private boolean mIsNeedHide = false;

    /**
     * HmTextSelectHelper构造方法
     *
     * @param listener 文本选择监听
     */
    public HmTextSelectHelper(OnTextSelectListener listener) {
        // Only stores the listener; nothing can be shown until setBuilder has supplied a TextView.
        mSelectListener = listener;
    }

    /**
     * Dismisses both handle popups and both operate windows but leaves the range untouched. Each
     * one is null-checked because none of them exists before the first setBuilder or show.
     */
    private void hideSelectView() {
        if (mStartHandle != null) {
            mStartHandle.hide();
        }

        if (mEndHandle != null) {
            mEndHandle.hide();
        }

        if (mTextOperateWindow != null) {
            mTextOperateWindow.dismiss();
        }

        if (mMsgOperateWindow != null) {
            mMsgOperateWindow.hide();
        }
    }

    /**
     * 重置选择信息
     */
    private void resetSelectionInfo() {
        // Only the string is cleared; start and end stay, so a later showSelectedView can reapply
        // the same range.
        mSelectedInfo.setSelectionContent(null);
        if (mSpannable != null) {
            Selection.removeSelection(mSpannable);
        }
    }

    /**
     * A negative bound keeps the stored value: selectText(-1, 5) with a stored start of 2 selects
     * 2..5. A start greater than the end is rejected before anything changes.
     */
    private void selectText(int startPos, int endPos) {
        if (startPos > endPos) {
            LogUtils.info(TAG, "selectText error. startPos: " + startPos + ", endPos: " + endPos);
            return;
        }

        if (startPos > -1) {
            mSelectedInfo.setStart(startPos);
        }

        if (endPos > -1) {
            mSelectedInfo.setEnd(endPos);
        }

        if (mSpannable != null) {
            // The new bounds are already stored by this point, so this early return leaves them in
            // place without setting content or highlight.
            if (mSelectedInfo.getEnd() > mSpannable.length()) {
                LogUtils.error(TAG, "selectText. invalid end index. length:" + mSpannable.length() + ", end:"
                    + mSelectedInfo.getEnd());
                return;
            }

            mSelectedInfo.setSelectionContent(
                mSpannable.subSequence(mSelectedInfo.getStart(), mSelectedInfo.getEnd()).toString());
            // The content string is set first. Focus and invalidate then make the TextView redraw
            // with the highlight colour from setBuilder.
            Selection.setSelection(mSpannable, mSelectedInfo.getStart(), mSelectedInfo.getEnd());
            mTextView.requestFocus();
            mTextView.invalidate();
        }
    }

    private void showCursorHandle(CursorHandle cursorHandle) {
        // Returns without showing the handle when the TextView has not been laid out yet.
        Layout layout = mTextView.getLayout();
        if (layout == null) {
            return;
        }

        int offset = cursorHandle.isLeft() ? mSelectedInfo.getStart() : mSelectedInfo.getEnd();
        // The stored range can be longer than the text if the text changed after it was set.
        if (offset > mTextView.length()) {
            // offset超出范围的情况下，取文本长度
            offset = mTextView.length();
        }

        // Both values are in the TextView's layout coordinates: the caret x of the offset and the
        // bottom of its line. CursorHandle.show adds the window offset and handle-specific shifts.
        final int x = (int) layout.getPrimaryHorizontal(offset);
        final int y = layout.getLineBottom(layout.getLineForOffset(offset));
        cursorHandle.show(x, y);
    }

    /**
     * 获取选中的内容
     *
     * @return String 选择的内容
     */
    public String getSelectedContent() {
        // Reading the content also marks the helper as dragging; only hideHandleView clears this
        // flag.
        isDrag = true;
        return mSelectedInfo.getSelectionContent();
    }

    /**
     * 隐藏HandleView
     */
    public void hideHandleView() {
        isDrag = false;
        // Hides the windows, clears the highlight and detaches the scroll listener, but does not
        // touch mIsNeedHide.
        hideSelectView();
        resetSelectionInfo();
        if (mTextView != null && mOnScrollChangedListener != null) {
            mTextView.getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);
        }
    }

    /**
     * 隐藏所有选择view与下次选择信息
     */
    public void hideSelectViewAndInfo() {
        // Set before hiding so a later scroll callback or showHandleView leaves the selection
        // hidden.
        mIsNeedHide = true;
        hideHandleView();
    }

    /**
     * 文本是否处于拖拽状态
     *
     * @return boolean 是否处理拖拽状态
     */
    public boolean isDrag() {
        return isDrag;
    }

    private void init() {
        // On any scroll in the view tree, switches to scrolling movement, then either hides or
        // redraws the selection depending on mIsNeedHide, then passes itself to
        // ThreadSplitScreenHelper.
        mOnScrollChangedListener = () -> {
            LogUtils.info(TAG, "init. isNeedHide:" + mIsNeedHide);
            mTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
            if (mIsNeedHide) {
                hideSelectViewAndInfo();
            } else {
                showSelectedView();
            }

            ThreadSplitScreenHelper.removeTextScrollListener(mTextView, mOnScrollChangedListener);
        };
        // LinkMovementMethod is used until the first scroll, when the listener swaps it for
        // ScrollingMovementMethod.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        if (mOnScrollChangedListener != null) {
            mTextView.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener);
        }
        if (mTextOperateWindow == null) {
            // The popup constructor reads the outer mContext, so setBuilder must assign it before
            // calling init.
            mTextOperateWindow = new HmTextSelectOperateWindow(mContext);
            mTextOperateWindow.setPaddingTop(mPaddingTop);
        }
        mSelectedInfo.setTextView(mTextView);
        // Starting from 0..length means the first showSelectedView selects the whole text.
        mSelectedInfo.setStart(0);
        mSelectedInfo.setEnd(mTextView.getText().length());
    }

    /**
     * Rebuilds handles and highlight from the stored range. It needs setBuilder first, because new
     * handles read the context and the TextView's line height.
     */
    public void showSelectedView() {
        mIsNeedHide = false;
        LogUtils.info(TAG, "showSelectedView.");
        if (mTextView == null) {
            LogUtils.info(TAG, "textView is null");
            return;
        }
        hideSelectView();
        // Clears the old highlight before the same or new range is applied again below.
        resetSelectionInfo();
        if (mStartHandle != null) {
            mStartHandle.hide();
        }
        mStartHandle = new CursorHandle(true);
        if (mEndHandle != null) {
            mEndHandle.hide();
        }
        mEndHandle = new CursorHandle(false);

        // Selection spans can only be set on a Spannable, so plain text leaves mSpannable
        // unchanged and may end the method below.
        if (mTextView.getText() instanceof Spannable) {
            mTextView.setLongClickable(true);
            mTextView.setPressed(true);
            mTextView.setFocusable(true);
            mSpannable = (Spannable) mTextView.getText();
        }

        if (mSpannable == null) {
            LogUtils.info(TAG, "Spannable is null");
            return;
        }
        LogUtils.info(TAG, "showSelectedView. Selected start:" + mSelectedInfo.getStart() + ", Selected end:" +
            mSelectedInfo.getEnd());
        selectText(mSelectedInfo.getStart(), mSelectedInfo.getEnd());
        showCursorHandle(mStartHandle);
        showCursorHandle(mEndHandle);
        // A text of length 10 with range 0..10 opens the message window at mView; a range of 2..10
        // opens the copy/select-all/forward popup.
        if (mMsgOperateWindow != null && mSelectedInfo.getStart() == 0
            && mSelectedInfo.getEnd() == mTextView.getText().length()) {
            mMsgOperateWindow.show(mView);
        } else {
            mTextOperateWindow.show();
        }
    }

    /**
     * 设置builder
     *
     * @param builder 文本选择builder
     */
    public void setBuilder(Builder builder) {
        // A null builder is ignored, but the builder's TextView must be non-null because the
        // context is read from it.
        if (builder == null) {
            return;
        }
        mTextView = builder.getTextView();
        mPosition = builder.getPosition();
        mContext = mTextView.getContext();
        mView = builder.getView();
        // The highlight colour goes straight onto the TextView, which draws the Selection spans
        // set in selectText.
        mTextView.setHighlightColor(builder.getSelectedColor());
        mCursorHandleColor = builder.getCursorHandleColor();

        mMsgOperateWindow = builder.getMsgOperateWindow();
        mSafeRect = builder.getSafeRect();
        mPaddingTop = builder.getPaddingTop();
        mCursorHandleSize = DensityUtils.dp2px(mContext, builder.getCursorHandleSizeInDp());
        // init runs last because it needs mTextView, mContext and mPaddingTop already assigned.
        init();
    }

    /**
     * 显示恢复
     */
    public void showHandleView() {
        // Restores the selection only when nothing has asked for it to stay hidden.
        if (!mIsNeedHide) {
            showSelectedView();
        }
    }

    /**
     * 文本选择信息构造类
     */
    public static class Builder {
        private static final float DEFAULT_CURSOR_HANDLE_SIZE = 20f;

        private static final int DEFAULT_CURSOR_HANDLE_COLOR = 0xFF089D08;

        private static final int DEFAULT_SELECTED_TEXT_COLOR = 0x33089D08;

        private int mCursorHandleColor = DEFAULT_CURSOR_HANDLE_COLOR;

        private int mSelectedColor = DEFAULT_SELECTED_TEXT_COLOR;

        private float mCursorHandleSizeInDp = DEFAULT_CURSOR_HANDLE_SIZE;

        private MessageOperateWindow mMsgOperateWindow;
        private TextView mTextView;
        private View mView;
        private int mPosition;
        private Rect mSafeRect;
        private int mPaddingTop;

        public int getCursorHandleColor() {
            return mCursorHandleColor;
        }

        public float getCursorHandleSizeInDp() {
            return mCursorHandleSizeInDp;
        }

        public MessageOperateWindow getMsgOperateWindow() {
            return mMsgOperateWindow;
        }

        public int getPaddingTop() {
            return mPaddingTop;
        }

        public int getPosition() {
            return mPosition;
        }

        public Rect getSafeRect() {
            return mSafeRect;
        }

        public int getSelectedColor() {
            return mSelectedColor;
        }

        public TextView getTextView() {
            return mTextView;
        }

        public View getView() {
            return mView;
        }


        /**
         * 单选选中Handle颜色设置
         *
         * @param color Handle颜色
         * @return Builder builder实例
         */
        public Builder setCursorHandleColor(@ColorInt int color) {
            mCursorHandleColor = color;
            return this;
        }

        /**
         * 设置手柄大小
         *
         * @param sizeInDp 手柄大小（dp）
         * @return Builder builder实例
         */
        public Builder setCursorHandleSizeInDp(float sizeInDp) {
            mCursorHandleSizeInDp = sizeInDp;
            return this;
        }

        /**
         * 设置操作浮窗
         *
         * @param operateWindow 操作浮窗
         * @return Builder builder实例
         */
        public Builder setOperateWindow(MessageOperateWindow operateWindow) {
            this.mMsgOperateWindow = operateWindow;
            return this;
        }

        /**
         * 设置top
         *
         * @param paddingTop top距离
         */
        public void setPaddingTop(int paddingTop) {
            // Unlike the other setters, this one returns void, so it cannot be chained.
            this.mPaddingTop = paddingTop;
        }

        /**
         * 设置position
         *
         * @param position position
         * @return Builder builder实例
         */
        public Builder setPosition(int position) {
            this.mPosition = position;
            return this;
        }

        /**
         * 安全区域
         *
         * @param safeRect 安全区域
         * @return Builder builder实例
         */
        public Builder setSafeRect(Rect safeRect) {
            this.mSafeRect = safeRect;
            return this;
        }

        /**
         * 设置选择后高亮颜色
         *
         * @param color 颜色
         * @return Builder builder实例
         */
        public Builder setSelectedColor(@ColorInt int color) {
            this.mSelectedColor = color;
            return this;
        }

        /**
         * 需要选择的文本
         *
         * @param textView 需要选择的文本的TextView
         * @return Builder builder实例
         */
        public Builder setTextView(TextView textView) {
            this.mTextView = textView;
            return this;
        }

        /**
         * The anchor view given to MessageOperateWindow.show.
         */
        public Builder setView(View view) {
            this.mView = view;
            return this;
        }
    }

    /**
     * An inner (non-static) class, so its click handlers read the helper's current range, position
     * and listener when they fire. The content is measured with UNSPECIFIED specs, so its width
     * and height are known before the first show for placing it above the text and clamping it at
     * the screen edge.
     */
    public class HmTextSelectOperateWindow {
        private PopupWindow mWindow;

        private int mHeight;

        private int mWidth;

        private int mTextViewPaddingLeft;

        private int[] mTempCoors = new int[2];

        private int mTextViewPaddingTop;

        public HmTextSelectOperateWindow(@NonNull Context context) {
            // Resources come from the outer mContext, not the context parameter.
            Resources resources = mContext.getResources();
            mTextViewPaddingLeft = resources.getDimensionPixelOffset(R.dimen.im_chat_margin_16dp);
            // This initial value is replaced by the builder's padding through setPaddingTop in
            // init.
            mTextViewPaddingTop = mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_margin_16dp);
            View contentView =
                LayoutInflater.from(context).inflate(R.layout.im_chat_message_text_operate_windows, null);
            contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mWidth = contentView.getMeasuredWidth();
            mHeight = contentView.getMeasuredHeight();
            mWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
            // Clipping is disabled so the popup may be placed partly outside the window bounds.
            mWindow.setClippingEnabled(false);
            // Copy tells the listener with the position and text, shows a toast, then hides
            // everything with mIsNeedHide set, and finally reports the hidden selector.
            contentView.findViewById(R.id.im_chat_message_text_copy).setOnClickListener(v -> {
                mSelectListener.onTextCopy(mPosition, mSelectedInfo.getSelectionContent());
                if (mContext != null) {
                    HiToast.makeHiText(
                        mContext,
                        mContext.getString(R.string.im_chat_messages_item_text_copied),
                        Toast.LENGTH_SHORT)
                        .show();
                }
                hideSelectViewAndInfo();
                mSelectListener.onSelectorHidden(mPosition);
            });

            contentView.findViewById(R.id.im_chat_message_text_select_all).setOnClickListener(v -> {
                // Select-all hides the windows, selects 0..length and redraws both handles.
                // selectText overwrites the stored content, so no reset is needed first.
                hideSelectionOf(HmTextSelectHelper.this);

                selectTextRange(HmTextSelectHelper.this, 0, mTextView.getText().length());
                showCursorHandleOf(HmTextSelectHelper.this, mStartHandle);
                showCursorHandleOf(HmTextSelectHelper.this, mEndHandle);

                if (mMsgOperateWindow != null) {
                    mMsgOperateWindow.show(mView);
                } else {
                    show();
                }
            });
            // Forward hands the text to the listener, then hides and reports like copy.
            contentView.findViewById(R.id.im_chat_message_text_forward).setOnClickListener(v -> {
                mSelectListener.onTextForward(mPosition, mSelectedInfo.getSelectionContent());
                hideSelectViewAndInfo();
                mSelectListener.onSelectorHidden(mPosition);
            });
        }

        public void setPaddingTop(int paddingTop) {
            this.mTextViewPaddingTop = paddingTop;
        }

        public void dismiss() {
            mWindow.dismiss();
        }

        /**
         * Places the popup above the line that holds the selection start. Example: a line top of
         * 40, TextView window y of 300, popup height 120 and padding 48 give y = 40 + 300 - 120 -
         * 48 = 172.
         */
        public void show() {
            mTextView.getLocationInWindow(mTempCoors);

            final Layout layout = mTextView.getLayout();
            // Returns without showing when the TextView has not been laid out.
            if (layout == null) {
                return;
            }

            int x = (int) layout.getPrimaryHorizontal(mSelectedInfo.getStart()) + mTempCoors[0] + mTextViewPaddingLeft;
            int y = layout.getLineTop(layout.getLineForOffset(mSelectedInfo.getStart())) + mTempCoors[1] - mHeight
                - mTextViewPaddingTop;
            // Clamps to the left and top edges first, then lifts y to at least the reserved system
            // size.
            x = x <= 0 ? mTextViewPaddingLeft : x;
            y = y < 0 ? mTextViewPaddingTop : y;
            // 纵坐标不小于系统内部预留尺寸
            int internalDimensionSize = MessageUtils.getInternalDimensionSize();
            y = y < internalDimensionSize ? internalDimensionSize : y;
            // Right overflow example: screen width 1080, popup width 400 and x 800 give 1080 - 400
            // - 48 = 632, with the top padding used as the right margin.
            if (x + mWidth > UiUtils.getScreenWidthWithoutSideWidthForMagic(mContext)) {
                x = UiUtils.getScreenWidthWithoutSideWidthForMagic(mContext) - mWidth - (mTextViewPaddingTop);
            }
            mWindow.showAtLocation(mTextView, Gravity.NO_GRAVITY, x, y);
        }
    }

    /**
     * The handle is a View drawn into its own PopupWindow. The left handle sits at the selection
     * start with its knob above the line, and the right handle sits at the end with its knob below
     * it. Touches on it move the matching end of the selection.
     */
    public class CursorHandle extends View {
        private Paint mPaint;

        private Paint mPaintOutside;

        private Paint mPaintInside;

        /**
         * Field initialisers run after the super call, reading the outer helper's handle size;
         * mWidth is the full diameter used in x shifts.
         */
        private int mCircleRadius = HmTextSelectHelper.getCursorHandleSize(
                                        HmTextSelectHelper.this) / 2;

        private PopupWindow mCursorHandleWindow; // 游标指示器

        private int mWidth = mCircleRadius * 2;

        private int mHeight;

        private boolean isLeft;

        private int[] mTempCoors = new int[2];

        private int mLastX; // 按下时的X坐标

        private int mLastY; // 按下时的Y坐标

        private int mBeforeDragStart; // 拖动前文本的初始位置

        private int mBeforeDragEnd; // 拖动前文本的结束位置

        private int mPolesWidth;

        private int mCursorHandlerWidth;

        private int mCursorHandlerStartPadding;

        private int mOutsideRadius;

        private int mInsideRadius;

        public CursorHandle(boolean isLeft) {
            super(HmTextSelectHelper.getContext(HmTextSelectHelper.this));
            this.isLeft = isLeft;
            mPolesWidth = getResources().getDimensionPixelSize(R.dimen.im_message_select_handler_poles_width);
            mCursorHandlerWidth = getResources().getDimensionPixelSize(R.dimen.im_message_select_handler_cursor_width);
            mCursorHandlerStartPadding = getResources()
                .getDimensionPixelSize(R.dimen.im_message_select_handler_window_start_padding);
            mOutsideRadius = getResources().getDimensionPixelSize(R.dimen.im_message_select_handler_outside_radius);
            mInsideRadius = getResources().getDimensionPixelSize(R.dimen.im_message_select_handler_inside_radius);
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(HmTextSelectHelper.getCursorHandleColor(HmTextSelectHelper.this));
            mPaint.setAntiAlias(true);
            mPaint.setStrokeWidth(mPolesWidth);
            mPaint.setStrokeCap(Paint.Cap.ROUND);

            mPaintOutside = new Paint();
            mPaintOutside.setColor(HmTextSelectHelper.getCursorHandleColor(HmTextSelectHelper.this));
            mPaintOutside.setStyle(Paint.Style.STROKE);
            mPaintOutside
                .setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.im_message_select_handler_width));
            mPaintOutside.setAntiAlias(true);

            mPaintInside = new Paint();
            mPaintInside.setColor(getResources().getColor(R.color.hi_text_select_inner_ring, null));
            mPaintInside.setStyle(Paint.Style.FILL);
            mPaintInside.setAntiAlias(true);
            mCursorHandleWindow = new PopupWindow(this);
            mCursorHandleWindow.setClippingEnabled(false);
            mCursorHandleWindow
                .setWidth(getResources().getDimensionPixelSize(R.dimen.im_message_select_handler_window_width));
            // Tall enough for the knob, one text line and the start padding, matching what onDraw
            // paints.
            mCursorHandleWindow
                .setHeight(mCursorHandlerWidth + mTextView.getLineHeight() + mCursorHandlerStartPadding);

            // The handle's height for offset maths is the knob width, not the popup height.
            mHeight = mCursorHandlerWidth;

            invalidate();
        }

        public boolean isLeft() {
            return isLeft;
        }

        /**
         * Maps a point in layout coordinates to a character offset, or returns -1 when there is no
         * layout.
         */
        private int getCurrentOffsetX(TextView textView, int x, int y) {
            Layout layout = textView.getLayout();
            if (layout == null) {
                return -1;
            }
            int line = layout.getLineForVertical(y);
            int offSet = layout.getOffsetForHorizontal(line, x);
            return offSet;
        }

        /**
         * Moves the already-shown popup with update; the -1 sizes keep its width and height. It
         * uses the same x and y formulas as show but skips the mSafeRect check.
         */
        private void updateCursorHandle() {
            mTextView.getLocationInWindow(mTempCoors);
            Layout layout = mTextView.getLayout();
            // 宽高传-1表示保持不变
            if (isLeft) {
                mCursorHandleWindow.update((int) layout.getPrimaryHorizontal(mSelectedInfo.getStart()) - mWidth +
                    getExtraX() + mCursorHandlerWidth,
                    layout.getLineBottom(layout.getLineForOffset(mSelectedInfo.getStart())) + getExtraY(),
                    -1, -1);
            } else {
                mCursorHandleWindow.update((int) layout.getPrimaryHorizontal(mSelectedInfo.getEnd()) + getExtraX(),
                    layout.getLineBottom(layout.getLineForOffset(mSelectedInfo.getEnd())) + getExtraY(),
                    -1, -1);
            }
        }

        /**
         * 获取额外X轴坐标
         *
         * @return int X轴
         */
        public int getExtraX() {
            int extraX = mTempCoors[0] - getResources().getDimensionPixelSize(
                R.dimen.im_message_select_handler_window_padding) + HmTextSelectHelper.getTextView(
                HmTextSelectHelper.this).getPaddingLeft() + (isLeft ? getResources().getDimensionPixelSize(
                R.dimen.im_message_select_text_padding_left) : mPolesWidth);
            return extraX;
        }

        /**
         * 获取额外Y轴坐标
         *
         * @return Y轴坐标
         */
        public int getExtraY() {
            int extraY;
            int handlerViewSpace = mHeight + getResources().getDimensionPixelSize(
                R.dimen.im_message_select_text_rods);
            if (HmTextSelectHelper.getTextView(HmTextSelectHelper.this).getTextSize() > handlerViewSpace) {
                extraY = mTempCoors[1] + HmTextSelectHelper.getTextView(HmTextSelectHelper.this).getPaddingTop()
                    - ((int) HmTextSelectHelper.getTextView(HmTextSelectHelper.this).getTextSize()
                    + (isLeft ? handlerViewSpace : handlerViewSpace / 2));
            } else {
                extraY = mTempCoors[1] + HmTextSelectHelper.getTextView(HmTextSelectHelper.this).getPaddingTop()
                    - (isLeft ? (int) HmTextSelectHelper.getTextView(HmTextSelectHelper.this).getTextSize() * 2
                    : (int) HmTextSelectHelper.getTextView(HmTextSelectHelper.this).getTextSize()
                    + (mHeight - getResources().getDimensionPixelSize(R.dimen.im_message_select_handler_width)) / 2);
            }
            return extraY;
        }

        public void hide() {
            mCursorHandleWindow.dismiss();
        }

        @Override
        public void onDraw(@NonNull Canvas c) {
            // 绘制手柄的竖线与内外圆环
            if (isLeft) {
                c.drawLine(mCursorHandlerWidth / 2f + mCursorHandlerStartPadding, mCursorHandlerWidth,
                    mCursorHandlerWidth / 2f + mCursorHandlerStartPadding, HmTextSelectHelper.getTextView(
                        HmTextSelectHelper.this).getLineHeight() + mCursorHandlerWidth - mPolesWidth / 2f, mPaint);
                c.drawCircle(mCursorHandlerWidth / 2f + mCursorHandlerStartPadding,
                    mCursorHandlerWidth / 2f + mCursorHandlerStartPadding, mOutsideRadius, mPaintOutside);
                c.drawCircle(mCursorHandlerWidth / 2f + mCursorHandlerStartPadding,
                    mCursorHandlerWidth / 2f + mCursorHandlerStartPadding, mInsideRadius, mPaintInside);
            } else {
                c.drawLine(mCursorHandlerWidth / 2f + mCursorHandlerStartPadding, mPolesWidth / 2f,
                    mCursorHandlerWidth / 2f + mCursorHandlerStartPadding,
                    HmTextSelectHelper.getTextView(HmTextSelectHelper.this).getLineHeight(), mPaint);
                c.drawCircle(mCursorHandlerWidth / 2f + mCursorHandlerStartPadding,
                    mCursorHandlerWidth / 2f + HmTextSelectHelper.getTextView(HmTextSelectHelper.this).getLineHeight(),
                    mOutsideRadius, mPaintOutside);
                c.drawCircle(mCursorHandlerWidth / 2f + mCursorHandlerStartPadding,
                    mCursorHandlerWidth / 2f + HmTextSelectHelper.getTextView(HmTextSelectHelper.this).getLineHeight(),
                    mInsideRadius, mPaintInside);
            }
        }

        /**
         * Always returns true, so the handle receives the whole gesture from down through up.
         */
        @Override
        public boolean onTouchEvent(@NonNull MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mMsgOperateWindow != null) {
                        mMsgOperateWindow.hide();
                    }

                    // The range at touch-down is the fixed anchor for the whole drag; update
                    // measures against it, not against the live range.
                    mBeforeDragStart = mSelectedInfo.getStart();
                    mBeforeDragEnd = mSelectedInfo.getEnd();
                    mLastX = (int) event.getX();
                    mLastY = (int) event.getY();
                    LogUtils.info(TAG, "onTouchEvent down: mLastX:" + mLastX + ", mLastY:" + mLastY);
                    break;

                // On release, shows the same window choice as showSelectedView, based on whether
                // the whole text is selected.
                case MotionEvent.ACTION_UP:
                    if (mMsgOperateWindow != null && mSelectedInfo.getStart() == 0
                        && mSelectedInfo.getEnd() == mTextView.getText().length()) {
                        mMsgOperateWindow.show(mView);
                    } else {
                        mTextOperateWindow.show();
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // The popup is hidden while dragging and shown again on ACTION_UP.
                    mTextOperateWindow.dismiss();
                    int curRawX = (int) event.getRawX();
                    int curRawY = (int) event.getRawY();

                    mTextView.getLocationOnScreen(mTempCoors);
                    // Screen position becomes TextView-relative. Example: raw (500, 900), down
                    // point (20, 10), mWidth 40, mHeight 30 and the TextView on screen at (100,
                    // 600) give update(380, 280).
                    update((curRawX + mLastX - mWidth) - mTempCoors[0], (curRawY + mLastY - mHeight) - mTempCoors[1]);
                    LogUtils.info(TAG, "onTouchEvent move. curRawX: " + curRawX + ", curRawY: " + curRawY +
                        "\uff0c mLastX:" + mLastX + "\uff0cmLastY:" + mLastY);
                    break;
                default:
                    LogUtils.info(TAG, "onTouchEvent default. action: " + event.getAction());
                    break;
            }
            return true;
        }

        /**
         * 显示window
         *
         * @param pointX X轴
         * @param pointY Y轴
         */
        public void show(int pointX, int pointY) {
            mTextView.getLocationInWindow(mTempCoors);

            int newPointX = pointX - (isLeft ? mWidth : 0) + getExtraX();
            int newPointY = pointY + getExtraY();
            newPointX = isLeft ? newPointX + mCursorHandlerWidth : newPointX;
            if (mSafeRect != null) {
                LogUtils.info(TAG,
                    "show. isLeft:" + isLeft + ", newPointX:" + newPointX + ", newPointY:" + newPointY +
                        ", rect:" + HmTextSelectHelper.getSafeRect(HmTextSelectHelper.this).toString());
                // A start handle above the top or an end handle below the bottom is just not
                // shown, since part of the selection is still visible.
                if ((isLeft && (mTextView.getLineHeight() + newPointY) < mSafeRect.top) ||
                    (!isLeft && newPointY > mSafeRect.bottom)) {
                    return;
                }
                // A start below the bottom or an end above the top means the whole selection is
                // off that edge, so the next scroll or restore is told to keep it hidden.
                if ((isLeft && newPointY > mSafeRect.bottom) || (!isLeft &&
                    (mTextView.getLineHeight() + newPointY) < mSafeRect.top)) {
                    mIsNeedHide = true;
                    return;
                }
            }
            mCursorHandleWindow.showAtLocation(mTextView, Gravity.NO_GRAVITY, newPointX,
                newPointY);
        }

        /**
         * 更新
         *
         * @param pointX X轴
         * @param pointY Y轴
         */
        public void update(int pointX, int pointY) {
            int oldOffset = isLeft ? mSelectedInfo.getStart() : mSelectedInfo.getEnd();
            int offset = getCurrentOffsetX(mTextView, pointX, pointY);
            LogUtils.info(TAG,
                "update. pointX:" + pointX + ", pointY:" + pointY + ", offset:" + offset + ", oldOffset: " +
                    oldOffset + ", mBeforeDragStart:" + mBeforeDragStart + ", mBeforeDragEnd:" + mBeforeDragEnd);
            if (offset != oldOffset) {
                if (isLeft) {
                    if (offset < mBeforeDragEnd && offset > -1) {
                        clearSelectionOf(HmTextSelectHelper.this);
                        selectTextRange(HmTextSelectHelper.this, offset, mBeforeDragEnd);
                        updateCursorHandle();
                    } else {
                        LogUtils.info(TAG, "Left update not proc. offset:" + offset + ", mBeforeDragEnd:" +
                            mBeforeDragEnd);
                    }
                } else {
                    if (offset > mBeforeDragStart && offset <= mTextView.length()) {
                        clearSelectionOf(HmTextSelectHelper.this);
                        selectTextRange(HmTextSelectHelper.this, mBeforeDragStart, offset);
                        updateCursorHandle();
                    } else {
                        LogUtils.info(TAG, "Right update not proc. offset:" + offset + ", mBeforeDragStart:" +
                            mBeforeDragStart);
                    }
                }
            }
        }
    }

    /**
     * Static accessors and wrappers that give the nested classes the helper's private fields and
     * operations.
     */
    public static Context getContext(HmTextSelectHelper helper) {
        return helper.mContext;
    }

    public static int getCursorHandleColor(HmTextSelectHelper helper) {
        return helper.mCursorHandleColor;
    }

    public static int getCursorHandleSize(HmTextSelectHelper helper) {
        return helper.mCursorHandleSize;
    }

    public static CursorHandle getEndHandle(HmTextSelectHelper helper) {
        return helper.mEndHandle;
    }

    public static MessageOperateWindow getMsgOperateWindow(HmTextSelectHelper helper) {
        return helper.mMsgOperateWindow;
    }

    public static int getPosition(HmTextSelectHelper helper) {
        return helper.mPosition;
    }

    public static Rect getSafeRect(HmTextSelectHelper helper) {
        return helper.mSafeRect;
    }

    public static OnTextSelectListener getSelectListener(HmTextSelectHelper helper) {
        return helper.mSelectListener;
    }

    public static TextSelectInfo getSelectedInfo(HmTextSelectHelper helper) {
        return helper.mSelectedInfo;
    }

    public static CursorHandle getStartHandle(HmTextSelectHelper helper) {
        return helper.mStartHandle;
    }

    public static HmTextSelectOperateWindow getTextOperateWindow(HmTextSelectHelper helper) {
        return helper.mTextOperateWindow;
    }

    public static TextView getTextView(HmTextSelectHelper helper) {
        return helper.mTextView;
    }

    public static View getView(HmTextSelectHelper helper) {
        return helper.mView;
    }

    /**
     * Lets a caller set the flag that decides whether a scroll or showHandleView restores the
     * selection.
     */
    public static void setNeedHide(HmTextSelectHelper helper, boolean isNeedHide) {
        helper.mIsNeedHide = isNeedHide;
    }

    public static void hideSelectionOf(HmTextSelectHelper helper) {
        helper.hideSelectView();
    }

    public static void clearSelectionOf(HmTextSelectHelper helper) {
        helper.resetSelectionInfo();
    }

    public static void selectTextRange(HmTextSelectHelper helper, int start, int end) {
        helper.selectText(start, end);
    }

    public static void showCursorHandleOf(HmTextSelectHelper helper, CursorHandle handle) {
        helper.showCursorHandle(handle);
    }

    public static String getTag() {
        return TAG;
    }
}
