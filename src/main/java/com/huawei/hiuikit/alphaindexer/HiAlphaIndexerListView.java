/*
 * Draws a vertical strip of index labels, turns touches on it into a label position reported
 * through OnItemClickListener, and can show a popup with a section letter. buildIndexer fills the
 * label arrays from HiAlphaIndexResourceManager lists, choosing them by orientation and by how
 * many rows fit in the height (getSizeNum). When the locale has its own index
 * (mIsHasNativeIndexer), a native array and an English array are both built, and setOverLayInfo
 * swaps between them with an animation through updateIndexer. onDraw recomputes spacing from the
 * attached view in calculateVariables and highlights either the touched position or the label
 * matching the current section. Popup dismissal is posted with a delay on a main-looper handler,
 * and showPopup cancels any pending dismissal.
 */
package com.huawei.hiuikit.alphaindexer;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.huawei.hiuikit.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 右侧字母索引条，按住可弹出弹框提示
 *
 */
public class HiAlphaIndexerListView extends View {
    /**
     * 英文符号为点符号的字符串
     */
    public static final String BULLET_CHAR = "\u2022";

    /**
     * 英文符号为数字类的字符串
     */
    public static final String DIGIT_LABEL = "#";

    /**
     * Row count that selects the full portrait list; getSizeNum only ever returns this value or
     * TOO_FEW_ALPHA_COUNT.
     */
    private static final int PORTRAIT_ALPHA_COUNT_MAX = 26;

    /**
     * Landscape threshold: at or above it the complete landscape list is used, below it the
     * bullet-collapsed list. Because getSizeNum yields 26 or 6, the upper branch is taken only
     * when 26 rows fit.
     */
    private static final int LANDSCAPE_ALPHA_COUNT_MAX = 18;

    private static final int LANDSCAPE_ALPHA_COUNT_MIN = 6;

    private static final int DEFAULT_COLLECT_LENGTH = 10;

    /**
     * Divisor used to center each label horizontally in onDraw.
     */
    private static final float OFFSET_HALF = 2.0f;

    /**
     * Milliseconds between release of a touch and popup dismissal.
     */
    private static final long DELAY_MILLIS = 500;

    /**
     * Used as the halving divisor when narrowing the width, as the size of the location array, and
     * as the count of top gaps at both ends in touch mapping.
     */
    private static final int LENGTH = 2;

    /**
     * Multiplier applied with mLessBottomGap when fewer than TOO_FEW_ALPHA_COUNT labels are shown.
     */
    private static final int LESS_GAP = 4;

    /**
     * 字母表太少判定
     */
    public static final int TOO_FEW_ALPHA_COUNT = 6;

    /**
     * Returned by getHighlightPos when no label matches the section.
     */
    private static final int INVALID_VALUE = -1;

    private static final String TAG = "HiAlphaIndexerListView";

    /**
     * Extra slots in each native-mode array: one for the digit label and one for the bridging
     * label that leads to the other script.
     */
    private static final int HELP_ALPHABET = LENGTH;

    /**
     * mAlphaBets holds the native labels (or the only labels when no native index exists);
     * mEnAlphaBets holds the English labels used while the native index is hidden.
     */
    private String[] mAlphaBets;
    private String[] mEnAlphaBets;

    /**
     * Rebuilt on each bullet match in equalsChar so that a position can be mapped back to the full
     * group of initials a bullet stands for.
     */
    private List<String> mFullAlphabets = new ArrayList<>(DEFAULT_COLLECT_LENGTH);
    /**
     * Labels currently drawn and hit-tested; buildIndexer and toggleIndexer replace it with a new
     * list.
     */
    private List<String> mAlphabets = new ArrayList<>(DEFAULT_COLLECT_LENGTH);
    /**
     * Boundary for isInNativeSection: sections sorting before it count as native. It is also the
     * probe passed to the locale helper in init.
     */
    private String mFirstEnglishAlpha = "A";
    private String mLstEnglishAlpha = "Z";
    private boolean mIsHasNativeIndexer = false;
    private boolean mIsNativeIndexerShown = false;
    /**
     * Slot of the first native label, set to 0 or 1 by buildIndexerHasNativeIndexer depending on
     * digit placement; stays -1 until then.
     */
    private int mFirstNativeIndex = -1;
    private float mGapBetweenAlpha;
    private int mAlphaIndexerMargin;
    private String mSectionText;
    /**
     * Touched position, or -1 when none; while set, onDraw highlights it instead of searching for
     * the section.
     */
    private int mChoose = -1;
    private float mAlphaTextSize;
    private boolean mIsLandscape = false;
    private int mTopGap;
    private int mBottomGap;
    private int mHeight;// 本控件的高度
    /**
     * Lets setViewAttachTo build the indexer only on its first call.
     */
    private boolean mIsInit = false;
    private boolean mIsDigitLast = false;
    private boolean mIsShowPopup = true;
    private int mInactiveAlphaColor;
    private int mSelectedAlphaColor;
    private PopupWindow mPopupWindow;
    private Context mContext;
    private View mView;
    private HiAlphaIndexViewHelper mViewHelper;
    private Drawable mPopupBgDrawable;
    private int mPopupBgColor;
    private int mPopupTextColor;
    private TextView mPopupText;
    private int mSpecWidth;// 索引条的最大宽度
    /**
     * Unit gap that calculateVariables scales up when there are few labels.
     */
    private int mLessBottomGap;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Closes the popup; dismissPopup posts it with a delay and showPopup removes it so a new touch
     * keeps the popup open.
     */
    private Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (getPopupWindow(HiAlphaIndexerListView.this) != null) {
                getPopupWindow(HiAlphaIndexerListView.this).dismiss();
            }
        }
    };
    /**
     * Shared by every label draw and reset after each one, so all attributes are set again per
     * label.
     */
    private Paint mPaint = new Paint();
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public HiAlphaIndexerListView(Context context) {
        this(context, null);
    }

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param attrs 属性列表
     */
    public HiAlphaIndexerListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param attrs 属性列表
     * @param defStyleAttr 默认样式
     */
    public HiAlphaIndexerListView(@NonNull Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The colors must be read before init runs, because init tints the popup background with
        // mPopupBgColor.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HiAlphaIndexerListView);
        mPopupTextColor = typedArray.getColor(R.styleable.HiAlphaIndexerListView_hiPopupTextColor, Color.BLACK);
        mPopupBgColor = typedArray.getColor(R.styleable.HiAlphaIndexerListView_hiPopupBgColor, Color.GRAY);
        mInactiveAlphaColor = typedArray.getColor(R.styleable.HiAlphaIndexerListView_hiInactiveAlphaColor,
                ContextCompat.getColor(context, R.color.emui_selector_text_secondary));
        mSelectedAlphaColor = typedArray.getColor(R.styleable.HiAlphaIndexerListView_hiSelectedAlphaColor,
                ContextCompat.getColor(context, R.color.hi_widget_color));
        typedArray.recycle();
        init(context);
    }

    /**
     * 显示弹窗
     *
     * @param section 显示弹窗内带的文案
     */
    public void setOverLayInfo(String section) {
        // A null section is ignored and leaves the stored section unchanged.
        if (section == null) {
            return;
        }

        // An empty section is stored as "@" and skips updateIndexer, so the native/English display
        // stays as it is.
        if ("".equals(section)) {
            mSectionText = "@";
        } else {
            mSectionText = section;
            // 根据新的section状态值判断是否需要切换索引栏的显示模式
            updateIndexer();
        }
    }

    /**
     * 设置弹窗内容及高亮索引位置
     *
     * @param index 高亮索引位置
     * @param section 弹窗内容
     */
    public void setOverLayInfo(int index, String section) {
        // Setting mChoose first makes onDraw highlight this position rather than searching for the
        // section.
        mChoose = index;
        setOverLayInfo(section);
    }

    /**
     * equalsChar
     *
     * @param list 列表
     * @param section section
     * @param position position
     * @return the boolean
     */
    public boolean equalsChar(String list, String section, int position) {
        // Rejects null arguments and positions outside the drawn list. A plain label is compared
        // directly; a bullet is resolved through mFullAlphabets, which is rebuilt here with the
        // same orientation and row-count branches as buildIndexer but from the complete lists,
        // whose entries may hold several space-separated initials.
        if (list == null || section == null || position < 0 || position >= mAlphabets.size()) {
            return false;
        }

        boolean isEmoji = list.equals(HiAlphaIndexerListView.BULLET_CHAR);
        if (isEmoji) {
            mFullAlphabets.clear();

            // The digit label goes first or last here, matching its slot in the drawn arrays, so
            // positions in both lists line up.
            if (!mIsDigitLast) {
                mFullAlphabets.add(HiAlphaIndexerListView.DIGIT_LABEL);
            }
            int sizeNum = getSizeNum();
            List<String> portraitComplete = HiAlphaIndexResourceManager.getInstance().getPortraitCompleteAlphaIndex();
            List<String> rootPortraitDisplay = HiAlphaIndexResourceManager.getRootPortraitDisplayAlphaIndex();
            List<String> landscapeComplete = HiAlphaIndexResourceManager.getInstance().getLandscapeCompleteAlphaIndex();
            if (mIsHasNativeIndexer) {
                equalsCharHasNativeIndexer(sizeNum, portraitComplete, rootPortraitDisplay, landscapeComplete);
            } else {
                addFullAlphabets(sizeNum, landscapeComplete, portraitComplete);
            }

            if (mIsDigitLast) {
                mFullAlphabets.add(HiAlphaIndexerListView.DIGIT_LABEL);
            }

            // The entry at the bullet's slot is split on spaces; an entry such as "X Y" yields two
            // candidates, and a match on either counts.
            String[] backInitials = mFullAlphabets.get(position).split(" ");
            for (String backInitial : backInitials) {
                if (equalsChar(backInitial, section)) {
                    return true;
                }
            }
            return false;
        } else {
            return equalsChar(list, section);
        }
    }


    /**
     * getPopupWindow
     *
     * @param hiAlphaIndexerListView hiAlphaIndexerListView
     * @return the popupwindow
     */
    public static PopupWindow getPopupWindow(HiAlphaIndexerListView hiAlphaIndexerListView) {
        return hiAlphaIndexerListView.mPopupWindow;
    }

    /**
     * Mirrors the slot layout of buildIndexerHasNativeIndexer. With the native index shown, the
     * complete lists are followed by the trailing English bridge label. With English shown, the
     * first native label leads and the root lists follow.
     */
    private void equalsCharHasNativeIndexer(int sizeNum, List<String> portraitComplete, List<String> rootPortraitDisplay,
            List<String> landscapeComplete) {
        if (mIsNativeIndexerShown) {
            addFullAlphabets(sizeNum, landscapeComplete, portraitComplete);
            mFullAlphabets.add(mLstEnglishAlpha);
        } else {
            // Guards the -1 value held before the native arrays are built.
            if (mFirstNativeIndex >= 0 && mFirstNativeIndex < mAlphaBets.length) {
                mFullAlphabets.add(mAlphaBets[mFirstNativeIndex]);
            }
            if (mIsLandscape) {
                if (sizeNum >= LANDSCAPE_ALPHA_COUNT_MAX) {
                    // 横屏 >= 18
                    mFullAlphabets.addAll(HiAlphaIndexResourceManager.getRootLandscapeCompleteAlphaIndex());
                } else {
                    // 横屏 < 18
                    mFullAlphabets.addAll(HiAlphaIndexResourceManager.populateBulletAlphaIndex(sizeNum, rootPortraitDisplay));
                }
            } else {
                // 竖屏
                if (sizeNum == PORTRAIT_ALPHA_COUNT_MAX) {
                    mFullAlphabets.addAll(rootPortraitDisplay);
                } else {
                    mFullAlphabets.addAll(HiAlphaIndexResourceManager.getRootLandscapeCompleteAlphaIndex());
                }
            }
        }
    }

    /**
     * Same branch rules as the non-native path of buildIndexer, but using complete lists so that
     * bullet entries keep their member initials.
     */
    private void addFullAlphabets(int sizeNum, List<String> landscapeComplete, List<String> portraitComplete) {
        if (mIsLandscape) {
            // 横屏
            if (sizeNum >= LANDSCAPE_ALPHA_COUNT_MAX) {
                // 横屏 >= 18
                mFullAlphabets.addAll(landscapeComplete);
            } else {
                // 横屏 < 18
                mFullAlphabets.addAll(HiAlphaIndexResourceManager.populateBulletAlphaIndex(sizeNum, portraitComplete));
            }
        } else {
            // 竖屏
            if (sizeNum == PORTRAIT_ALPHA_COUNT_MAX) {
                mFullAlphabets.addAll(portraitComplete);
            } else {
                // 竖屏 < 26
                mFullAlphabets.addAll(landscapeComplete);
            }
        }
    }

    private void actionMove(MotionEvent event, int newChoose) {
        // Positions outside the list, from a finger dragged past either end, are ignored.
        if (newChoose >= 0 && newChoose < mAlphabets.size()) {
            performItemClicked(newChoose);
            invalidate();
        }
    }

    /**
     * 按主要差异比较两个等长字符串是否相同
     *
     * @param a 字符串
     * @param b 字符串
     * @return the boolean
     */
    public boolean equalsChar(String a, String b) {
        // Both arguments must be non-null. Strings of different length never match, even if a
        // collator would treat them as equal.
        if (a.isEmpty() || b.isEmpty()) {
            return false;
        }
        if (a.length() != b.length()) {
            return false;
        }
        // At PRIMARY strength the default-locale collator ignores case and accent differences, so
        // "a" matches "A".
        Collator collator = Collator.getInstance();
        collator.setStrength(Collator.PRIMARY);
        return collator.equals(a, b);
    }

    /**
     * Linear scan returning the first label that matches mSectionText, or INVALID_VALUE when there
     * is no section or no match.
     */
    private int getHighlightPos() {
        if (mSectionText != null) {
            int size = mAlphabets.size();
            for (int i = 0; i < size; i++) {
                String alpha = mAlphabets.get(i);
                if (equalsChar(alpha, mSectionText, i)) {
                    return i;
                }
            }
        }
        return INVALID_VALUE;
    }

    private int getSizeNum() {
        // 计算一共有多少行
        int lineNum = (int) ((mHeight - mBottomGap - mBottomGap - getPaddingBottom() - getPaddingTop()) / mAlphaTextSize);
        int sizeNum;
        if (lineNum > PORTRAIT_ALPHA_COUNT_MAX) {
            sizeNum = PORTRAIT_ALPHA_COUNT_MAX;
        } else {
            sizeNum = TOO_FEW_ALPHA_COUNT;
        }
        return sizeNum;
    }

    /**
     * Any entry with more than one space-separated word collapses to BULLET_CHAR, so "X Y" becomes
     * the bullet; single initials pass through unchanged.
     */
    private List<String> getDisplayFromComplete(List<String> complete) {
        List<String> display = new ArrayList<>(DEFAULT_COLLECT_LENGTH);
        for (String alpha : complete) {
            String[] words = alpha.split(" ");
            if (words.length > 1) {
                display.add(HiAlphaIndexerListView.BULLET_CHAR);
            } else {
                display.add(alpha);
            }
        }
        return display;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        int action = event.getAction();
        int newChoose;
        // Touches in the top or bottom band of height mTopGap are consumed without selecting
        // anything during down and move.
        boolean isOnSectionsBottom = (event.getY() < mTopGap) || (event.getY() > (getHeight() - mTopGap));
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && isOnSectionsBottom) {
            return true;
        }
        // Maps y proportionally over the usable height. Example: height 600, mTopGap 20, 27
        // labels, y 310 gives 290/560*27 ≈ 13.98, which truncates to 13.
        newChoose = (int) ((event.getY() - mTopGap) / (getHeight() - mTopGap * LENGTH) * mAlphabets.size());
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (newChoose >= 0 && newChoose < mAlphabets.size()) {
                    performItemClicked(newChoose);
                    invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                actionMove(event, newChoose);
                break;
            }
            // Release schedules the delayed dismissal, clears the touched position, and redraws so
            // the highlight falls back to the section match.
            case MotionEvent.ACTION_UP: {
                dismissPopup();
                mChoose = -1;
                invalidate();
                break;
            }
            // Cancel clears the selection but returns false and does not redraw.
            case MotionEvent.ACTION_CANCEL: {
                dismissPopup();
                mChoose = -1;
                return false;
            }
            default: {
                break;
            }
        }
        return true;
    }

    /**
     * 隐藏弹窗
     */
    public void dismissPopup() {
        // The dismissal is delayed so that a showPopup arriving within DELAY_MILLIS removes it and
        // the popup stays up.
        if (mIsShowPopup) {
            mHandler.postDelayed(mDismissRunnable, DELAY_MILLIS);
        }
    }

    /**
     * 获取索引
     *
     * @return 索引集合
     */
    public List<String> getSections() {
        // Without a helper an empty list is returned, so isInNativeSection then compares the
        // section itself.
        if (mViewHelper != null) {
            return mViewHelper.getSections();
        }
        return new ArrayList<>();
    }

    /**
     * 当前界面是否显示母语索引
     *
     * @return true：显示母语索引，false：显示英文索引
     */
    public boolean isNativeIndexerShow() {
        return mIsNativeIndexerShown;
    }

    /**
     * 需要切换索引
     *
     * @param index 下标
     * @return the boolean
     */
    public boolean needSwitchIndexer(int index) {
        // True only on a bridge slot: the first native slot while English is shown, or the last
        // non-digit slot while native is shown. With 30 labels, that slot is 29 when the digit
        // comes first and 28 when it comes last.
        if (mIsHasNativeIndexer) {
            if (index == mFirstNativeIndex && !mIsNativeIndexerShown) {
                return true;
            }
            int switchIndex = mIsDigitLast ? (mAlphabets.size() - HELP_ALPHABET) : mAlphabets.size() - 1;
            return index == switchIndex && mIsNativeIndexerShown;
        }
        return false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes the popup at once when the strip leaves its window.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        super.onDraw(canvas);
        // Spacing is recomputed on every draw, because the attached view's height and the label
        // count can both change.
        calculateVariables();

        // 宽度超出时两侧收窄，保持居中
        int right = getRight();
        int left = getLeft();
        int width = right - left;
        if (width > mSpecWidth) {
            // Example: width 80 and mSpecWidth 60 move each edge inward by 10, keeping the strip
            // centered.
            right = right - (width - mSpecWidth) / LENGTH;
            left = left + (width - mSpecWidth) / LENGTH;
        }
        // Writes the layout bounds from inside draw; when the width already fits, the same values
        // are written back.
        setRight(right);
        setLeft(left);

        int count = mAlphabets.size();

        // 获取要高亮的索引位置
        int pos = mChoose != -1 ? mChoose : getHighlightPos();
        for (int i = 0; i < count; i++) {
            // Paint attributes are set again for each label because the paint is reset after every
            // draw.
            mPaint.setColor(mInactiveAlphaColor);
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(mAlphaTextSize);
            mPaint.setTypeface(
                    Typeface.create(
                            getResources().getString(R.string.hialphaindexerlistview_text_regular), Typeface.NORMAL));

            if (i == pos) {
                mPaint.setColor(mSelectedAlphaColor);
                mPaint.setTypeface(
                        Typeface.create(
                                getResources().getString(R.string.hialphaindexerlistview_text_medium), Typeface.NORMAL));
            }
            // 计算每一个字母的位置
            String str = mAlphabets.get(i).replace("\u5283", "");
            // x centers the measured text within the view. y is the baseline of row i, placed
            // after i+1 steps of text size plus gap, starting at mTopGap.
            float x = getWidth() / OFFSET_HALF - mPaint.measureText(str) / OFFSET_HALF;
            float y;
            // With equal gaps, one gap is removed so the last row ends flush. Example: top 20,
            // text 30, gap 10, i 0 gives 20+40-10 = 50, otherwise 60.
            if (mTopGap == mBottomGap) {
                y = mTopGap + (i + 1) * (mAlphaTextSize + mGapBetweenAlpha) - mGapBetweenAlpha;
            } else {
                y = mTopGap + (i + 1) * (mAlphaTextSize + mGapBetweenAlpha);
            }
            canvas.drawText(str, x, y, mPaint);
            mPaint.reset();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // mHeight must be stored before buildIndexer, since getSizeNum reads it to choose the
        // label set.
        mHeight = getMeasuredHeight();
        // 尺寸变化后重建索引
        buildIndexer(mIsLandscape, mIsDigitLast);
    }

    /**
     * 设置索引项点击监听
     *
     * @param onItemClickListener 监听器对象
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * 绑定关联的View及帮助类
     *
     * @param view 页面或子View
     * @param itemHelper 帮助类对象
     */
    public void setViewAttachTo(View view, HiAlphaIndexViewHelper itemHelper) {
        // mView is read by calculateVariables for spacing. The digit placement is taken from the
        // helper and the labels are built only on the first call; later calls just rebind the view
        // and helper.
        this.mView = view;
        this.mViewHelper = itemHelper;
        if (!mIsInit) {
            if (mViewHelper != null) {
                mIsDigitLast = itemHelper.isDigitLast();
            }
            buildIndexer(mIsLandscape, mIsDigitLast);
            mIsInit = true;
        }
    }

    /**
     * 展示弹窗
     *
     * @param text text
     */
    public void showPopup(String text) {
        // Cancels any pending dismissal and creates the popup lazily as a square of the popup
        // height. When text is given, the popup is placed beside the strip and vertically centered
        // in the root view; a null text shows nothing.
        if (!mIsShowPopup) {
            return;
        }

        mHandler.removeCallbacks(mDismissRunnable);
        Resources r = getResources();
        int popupHeight = r.getDimensionPixelSize(R.dimen.hialphaindexerlistview_popup_height);

        Context context = getContext();
        if (context == null) {
            return;
        }
        if (mPopupWindow == null) {
            mPopupText = new TextView(context);
            mPopupText.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.hialphaindexerlistview_popup_text_size));

            if (mPopupBgDrawable != null) {
                mPopupText.setBackground(mPopupBgDrawable);
            }
            mPopupText.setTextColor(mPopupTextColor);
            mPopupText.setTypeface(Typeface.DEFAULT_BOLD);
            mPopupText.setGravity(Gravity.CENTER);
            mPopupWindow = new PopupWindow(mPopupText, popupHeight, popupHeight);
            mPopupWindow.setAnimationStyle(R.style.Animation_PopupWindow_Emui);
        }

        if (text != null) {
            mPopupText.setText(text);
            // 计算弹窗要显示的位置
            int dimensionPixelSize = getResources()
                    .getDimensionPixelSize(R.dimen.hialphaindexerlistview_popup_horizontal_offset);
            int[] location = new int[LENGTH];
            getLocationInWindow(location);
            int startWidth = location[0];

            int popupXWithOffset;
            // In right-to-left layout the popup sits to the right of the strip; otherwise it sits
            // to its left. Example left-to-right case: window x 1000, offset 16, popup 120 gives
            // 864.
            if (getParent().getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                popupXWithOffset = startWidth + mSpecWidth + dimensionPixelSize;
            } else {
                popupXWithOffset = startWidth - dimensionPixelSize - popupHeight;
            }
            mPopupWindow.showAtLocation(getRootView(), Gravity.START | Gravity.CENTER_VERTICAL, popupXWithOffset, 0);
        }
    }

    /**
     * Despite its name, action is a label position; out-of-range values and a missing listener are
     * ignored.
     */
    private void performItemClicked(int action) {
        if (mOnItemClickListener != null && mAlphabets != null) {
            if (action >= 0 && action < mAlphabets.size()) {
                mOnItemClickListener.onItemClick(mAlphabets.get(action), action);
            }
        }
    }

    /**
     * toggleIndexer
     *
     * @param toEnAlphabets show English
     */
    private void toggleIndexer(boolean toEnAlphabets) {
        // The old list is cleared and then replaced by a fresh copy of the chosen array, and the
        // shown flag flips to match.
        mAlphabets.clear();
        if (toEnAlphabets) {
            mAlphabets = new ArrayList<>(Arrays.asList(mEnAlphaBets));
            mIsNativeIndexerShown = false;
        } else {
            mAlphabets = new ArrayList<>(Arrays.asList(mAlphaBets));
            mIsNativeIndexerShown = true;
        }

        Animation animation;
        if (toEnAlphabets) {
            animation = AnimationUtils.loadAnimation(mContext, R.anim.hialphaindexerlistview_translate_bottom2top);
        } else {
            animation = AnimationUtils.loadAnimation(mContext, R.anim.hialphaindexerlistview_translate_top2bottom);
        }
        setAnimation(animation);
        // Spacing is recomputed before the animation starts so that the new label count is laid
        // out correctly from its first frame.
        calculateVariables();
        startAnimation(animation);
    }

    private void updateIndexer() {
        // Only toggles when the section's side differs from the side shown, so repeated sections
        // cause no animation.
        if (!mIsHasNativeIndexer) {
            return;
        }
        if (isInNativeSection()) {
            if (!mIsNativeIndexerShown) {
                toggleIndexer(false);
            }
        } else {
            if (mIsNativeIndexerShown) {
                toggleIndexer(true);
            }
        }
    }

    private void calculateVariables() {
        int sizeNum = mAlphabets.size();
        // 索引数量少于6时加大底部间距
        if (sizeNum < TOO_FEW_ALPHA_COUNT && mLessBottomGap > 0) {
            // Few labels enlarge the bottom gap. Example: 4 labels and mLessBottomGap 2 give
            // (6-4)*4*2 = 16 pixels.
            mBottomGap = (TOO_FEW_ALPHA_COUNT - sizeNum) * LESS_GAP * mLessBottomGap;
        }

        if (mView == null) {
            return;
        }

        // The margin is how much taller the attached view is than the strip. Spare height left
        // after the labels is spread across the n-1 gaps between them. Example: view 1000, strip
        // 900, bottom 20, 27 labels of 30 give 70, then a gap of 50/26 ≈ 1.92 and mTopGap
        // (int)18.08 = 18.
        mAlphaIndexerMargin = mView.getHeight() - mHeight;
        float alphaTopGap = mView.getHeight() - mBottomGap - mAlphaIndexerMargin - sizeNum * mAlphaTextSize;
        mGapBetweenAlpha = (alphaTopGap - mBottomGap) / (sizeNum - 1);
        mTopGap = mBottomGap > mGapBetweenAlpha ? (int) (mBottomGap - mGapBetweenAlpha) : mBottomGap;
    }

    private boolean isInNativeSection() {
        if (mSectionText != null) {
            List<String> sections = getSections();
            // 给一些防护检查
            if (sections == null) {
                return false;
            }
            String sectionText = mSectionText;
            // With the digit last, "#" always counts as English. With it first, the second section
            // stands in for "#" when there is one.
            if (HiAlphaIndexerListView.DIGIT_LABEL.equals(sectionText)) {
                if (mIsDigitLast) {
                    return false;
                } else {
                    if (1 < sections.size()) {
                        sectionText = sections.get(1);
                    }
                }
            }

            // Sections that the default collator orders before mFirstEnglishAlpha are treated as
            // native.
            boolean isInNative = Collator.getInstance().compare(sectionText, mFirstEnglishAlpha) < 0;
            if (isInNative) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据当前尺寸和方向生成索引字母表
     *
     * @param isLandscape boolean
     * @param isDigitLast boolean
     */
    public void buildIndexer(boolean isLandscape, boolean isDigitLast) {
        // Without a native index, the display list is chosen by orientation and row count; in
        // landscape below 18 rows the list is bullet-collapsed. One slot is added for the digit
        // label, first or last according to isDigitLast.
        String[] portraitStringArray = HiAlphaIndexResourceManager.getInstance()
                .getPortraitDisplayAlphaIndex()
                .toArray(new String[0]);
        String[] landscapeStringArray = HiAlphaIndexResourceManager.getInstance()
                .getLandscapeDisplayAlphaIndex()
                .toArray(new String[0]);
        int sizeNum = getSizeNum();
        if (mIsHasNativeIndexer) {
            buildIndexerHasNativeIndexer(
                    isLandscape, isDigitLast, sizeNum, portraitStringArray, landscapeStringArray);
        } else {
            if (isLandscape) {
                if (sizeNum >= LANDSCAPE_ALPHA_COUNT_MAX) {
                    // 横屏 >= 18
                    portraitStringArray = landscapeStringArray;
                } else {
                    // 横屏 < 18
                    List<String> portraitList = Arrays.asList(portraitStringArray);
                    List<String> bulletAlphaList =
                            HiAlphaIndexResourceManager.populateBulletAlphaIndex(sizeNum, portraitList);
                    portraitStringArray = getDisplayFromComplete(bulletAlphaList).toArray(new String[0]);
                }
            } else {
                // 竖屏
                if (sizeNum != PORTRAIT_ALPHA_COUNT_MAX) {
                    // 竖屏 < 26
                    portraitStringArray = landscapeStringArray;
                }
            }
            mAlphaBets = new String[portraitStringArray.length + 1];
            if (isDigitLast) {
                // 数字在后面的添加顺序
                mAlphaBets[mAlphaBets.length - 1] = HiAlphaIndexerListView.DIGIT_LABEL;
                System.arraycopy(portraitStringArray, 0, mAlphaBets, 0, portraitStringArray.length);
            } else {
                // 数字在前面的添加顺序
                mAlphaBets[0] = HiAlphaIndexerListView.DIGIT_LABEL;
                System.arraycopy(portraitStringArray, 0, mAlphaBets, 1, portraitStringArray.length);
            }
        }

        // When a native index exists but is hidden, the English array is drawn; otherwise
        // mAlphaBets is drawn.
        if (mIsHasNativeIndexer && !mIsNativeIndexerShown) {
            mAlphabets = new ArrayList<>(Arrays.asList(mEnAlphaBets));
        } else {
            mAlphabets = new ArrayList<>(Arrays.asList(mAlphaBets));
        }
        // The orientation is recorded here, after both arrays are built.
        this.mIsLandscape = isLandscape;
        invalidate();
    }

    private void buildIndexerHasNativeIndexer(boolean isLandscape, boolean isDigitLast, int num,
            String[] portraitStringArray, String[] landscapeStringArray) {
        // Each array is two slots longer than its source. Native: native labels followed by the
        // last English label as a bridge. English: the first native label as a bridge, then the
        // root labels. The digit slot goes at the start or end of both. Example: digit first, 3
        // native and 26 root labels give lengths 5 and 28.
        List<String> rootLandscapeList = HiAlphaIndexResourceManager.getRootLandscapeDisplayAlphaIndex();
        List<String> rootPortraitList = HiAlphaIndexResourceManager.getRootPortraitDisplayAlphaIndex();
        String[] rootLandscapeStringArray = rootLandscapeList.toArray(new String[0]);
        String[] rootPortraitStringArray = rootPortraitList.toArray(new String[0]);

        if (isLandscape) {
            // In landscape below 18 rows, both the native and the root lists are bullet-collapsed
            // with the same row count.
            if (num < LANDSCAPE_ALPHA_COUNT_MAX) {
                // 横屏 < 18
                List<String> portraitList = Arrays.asList(portraitStringArray);
                List<String> bulletAlphaList =
                        HiAlphaIndexResourceManager.populateBulletAlphaIndex(num, portraitList);
                portraitStringArray = getDisplayFromComplete(bulletAlphaList).toArray(new String[0]);

                List<String> rootList = Arrays.asList(rootPortraitStringArray);
                List<String> rootBullet =
                        HiAlphaIndexResourceManager.populateBulletAlphaIndex(num, rootList);
                rootLandscapeStringArray = getDisplayFromComplete(rootBullet).toArray(new String[0]);
            } else {
                // 横屏 >= 18
                portraitStringArray = landscapeStringArray;
            }
        } else {
            // 竖屏
            if (num != PORTRAIT_ALPHA_COUNT_MAX) {
                // 竖屏 < 26
                portraitStringArray = landscapeStringArray;
            } else {
                rootLandscapeStringArray = rootPortraitStringArray;
            }
        }
        mAlphaBets = new String[portraitStringArray.length + HELP_ALPHABET];
        mEnAlphaBets = new String[rootLandscapeStringArray.length + HELP_ALPHABET];

        if (isDigitLast) {
            // 数字在后面的添加顺序
            mAlphaBets[mAlphaBets.length - 1] = HiAlphaIndexerListView.DIGIT_LABEL;
            mEnAlphaBets[mEnAlphaBets.length - 1] = HiAlphaIndexerListView.DIGIT_LABEL;
            System.arraycopy(portraitStringArray, 0, mAlphaBets, 0, portraitStringArray.length);
            mFirstNativeIndex = 0;
            mEnAlphaBets[0] = mAlphaBets[0];
            System.arraycopy(rootLandscapeStringArray, 0, mEnAlphaBets, 1, rootLandscapeStringArray.length);
            mAlphaBets[mAlphaBets.length - HELP_ALPHABET] =
                mEnAlphaBets[mEnAlphaBets.length - HELP_ALPHABET];
        } else {
            // 数字在前面的添加顺序
            mAlphaBets[0] = HiAlphaIndexerListView.DIGIT_LABEL;
            mEnAlphaBets[0] = HiAlphaIndexerListView.DIGIT_LABEL;
            System.arraycopy(portraitStringArray, 0, mAlphaBets, 1, portraitStringArray.length);
            mFirstNativeIndex = 1;
            mEnAlphaBets[1] = mAlphaBets[1];
            System.arraycopy(rootLandscapeStringArray, 0, mEnAlphaBets, 2, rootLandscapeStringArray.length);
            mAlphaBets[mAlphaBets.length - 1] = mEnAlphaBets[mEnAlphaBets.length - 1];
        }
    }

    /**
     * Loads the tinted popup background, orientation, gaps, maximum width and text size that the
     * layout and draw code read.
     */
    private void init(Context context) {
        mContext = context;
        Resources resource = mContext.getResources();
        mPopupBgDrawable = ContextCompat.getDrawable(mContext, R.drawable.hialphaindexerlistview_bg_label);
        if (mPopupBgDrawable != null) {
            DrawableCompat.setTint(DrawableCompat.wrap(mPopupBgDrawable), mPopupBgColor);
        }
        // A native index is assumed whenever the locale helper does not place mFirstEnglishAlpha
        // in bucket 1.
        mIsHasNativeIndexer = HiSectionLocaleUtils.getInstance().getBucketIndex(mFirstEnglishAlpha) != 1;
        mIsLandscape = resource.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // 默认bottom值
        mLessBottomGap = resource.getDimensionPixelSize(R.dimen.hialphaindexerlistview_bottom_gap);
        mBottomGap = resource.getDimensionPixelSize(R.dimen.hialphaindexerlistview_bottom_margin);
        // 最大宽度值
        mSpecWidth = resource.getDimensionPixelSize(R.dimen.hialphaindexerlistview_view_width);
        // 文字大小
        mAlphaTextSize = resource.getDimensionPixelSize(R.dimen.hialphaindexerlistview_text_size);
    }

    /**
     * 索引项点击监听
     */
    public interface OnItemClickListener {
        /**
         * onItemClick
         *
         * @param alpha alpha
         * @param index index
         */
        void onItemClick(String alpha, int index);
    }
}
