/*
 * Shows search history entries as tappable tags in a flow layout, with a clear-all action, and
 * forwards taps to a listener that is held weakly. updateHistoryView is the entry point. An empty
 * list hides the section and its dividers and drops the tags. A non-empty list shows them and
 * rebuilds the tags through addFlowTextViews, which inflates one label per entry and, after the
 * last one, caps the layout at three rows. The clear action hides the soft keyboard and then posts
 * a confirmation dialog on the main-thread handler; removeHandler drops a pending post and
 * dismissDialog closes a shown dialog.
 */
package com.huawei.search.ui.main.sectionview;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.search.R;
import com.huawei.search.data.model.ContactModel;
import com.huawei.moments.view.FlowLayout;
import com.huawei.search.ui.main.listeners.OnResultClickListener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 搜索历史View
 *
 */
public class SearchHistoryView extends RelativeLayout {

    private static final String TAG = "SearchHistoryView";

    /**
     * Base text size in dip, used only when the system font scale exceeds MAX_FONT_SIZE_SCALE: 14
     * × 1.45 = 20.3 dip.
     */
    private static final float HISTORY_FONT_SIZE = 14F;

    private static final int INDEX_0 = 0;

    private static final int INDEX_1 = 1;

    private static final int INDEX_2 = 2;

    /**
     * Number of tag rows shown before the flow layout's height is capped.
     */
    private static final int MAX_LINE_LIMIT = 3;

    /**
     * Font scale ceiling; above it, texts are pinned to a fixed dip size, so further system
     * scaling has no effect.
     */
    private static final float MAX_FONT_SIZE_SCALE = 1.45F;

    /**
     * Delay in milliseconds between the clear click and the dialog being shown.
     */
    private static final int SHOW_CLEAR_HISTORY_DIALOG_DELAY = 50;

    private FlowLayout mFlowLayout;

    private Context mContext;

    /**
     * Bound to the main looper and used only for the delayed dialog post.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Divider registered through setHeaderDivider; it is shown and hidden together with the
     * history section.
     */
    private WeakReference<FrameLayout> mHeaderDividerWeakReference;

    private RelativeLayout mSearchHistoryRl;

    /**
     * Either the reference or its referent may be null, and every tap path checks both before
     * calling.
     */
    private WeakReference<OnResultClickListener> mResultClickListenerWeakReference;

    /**
     * Most recent clear dialog, kept so dismissDialog can close it.
     */
    private AlertDialog mClearSearchDialog;


    /**
     * 历史记录点击listener
     *
     * @param onResultClickListenerWeakReference 软引用listener
     */
    public void setOnItemClickListener(WeakReference<OnResultClickListener> onResultClickListenerWeakReference) {
        // Replaces any earlier listener; with null, taps on tags and the clear confirmation call
        // nothing.
        mResultClickListenerWeakReference = onResultClickListenerWeakReference;
    }


    public SearchHistoryView(Context context) {
        super(context);
        init(context);
    }

    public SearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchHistoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflates the layout into this view, pins text sizes under large font scales and wires the
     * clear button.
     */
    private void init(Context context) {
        LogUtils.info(TAG, "init");
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.hisearch_history_layout, this);
        TextView searchHistoryTitle = view.findViewById(R.id.search_history_title);
        TextView searchhistoryClear = view.findViewById(R.id.search_histroy_clear);
        // Example: at scale 1.6 both texts become 20.3 dip; at scale 1.2 the sizes from the layout
        // stay.
        if (DensityUtils.getFontSizeScale() > MAX_FONT_SIZE_SCALE) {
            searchHistoryTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    HISTORY_FONT_SIZE * MAX_FONT_SIZE_SCALE);
            searchhistoryClear.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    HISTORY_FONT_SIZE * MAX_FONT_SIZE_SCALE);
        }
        mSearchHistoryRl = view.findViewById(R.id.search_histroy_rl);
        // A clickable container consumes touches inside its bounds, so they are not passed to
        // views beneath it.
        mSearchHistoryRl.setClickable(true);
        mFlowLayout = view.findViewById(R.id.suggestions_flow_layout);
        TextView clearSearchHistory = view.findViewById(R.id.search_histroy_clear);
        // 清空搜索历史
        clearSearchHistory.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                // Hiding the keyboard needs a window token; a detached view skips it, and only the
                // dialog is posted.
                if (view.getWindowToken() != null) {
                    InputMethodManager imm = mContext.getSystemService(InputMethodManager.class);
                    // The log records whether the service existed and hideSoftInputFromWindow
                    // returned true.
                    LogUtils.info(TAG, "hideInputMethod " + (imm != null
                            && imm.hideSoftInputFromWindow(view.getWindowToken(), 0)));
                }
                // The dialog is posted rather than shown inline; repeat clicks routed to
                // onDuplicateClick are ignored.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mClearSearchDialog = showClearSearchHistoryDialog();
                    }
                }, SHOW_CLEAR_HISTORY_DIALOG_DELAY);
            }

            @Override
            public void onDuplicateClick() {
                // do nothing
            }
        });
    }

    /**
     * Tags the view with its list index and appends it; the height is recomputed only for the last
     * item, so a rebuild measures once.
     */
    private void addItem(int index, TextView textView, boolean isLastItem) {
        LogUtils.info(TAG, "addItem");
        if (textView == null || mFlowLayout == null) {
            LogUtils.error(TAG, "addItem textView or mFlowLayout null");
            return;
        }
        textView.setTag(index);
        mFlowLayout.addView(textView);
        if (!isLastItem) {
            return;
        }
        setFlowLayoutHeight();
    }

    /**
     * Sizes the flow layout from its children's positions: one tag gives that tag's height, and
     * several tags give the span from the first row to the last, capped at MAX_LINE_LIMIT rows.
     */
    private void setFlowLayoutHeight() {
        if (mFlowLayout.getChildCount() <= 0) {
            LogUtils.error(TAG, "setFlowLayoutHeight child num is 0");
            return;
        }
        if (AppHolder.getInstance().getContext().getResources() == null) {
            LogUtils.error(TAG, "getResources is null");
            return;
        }
        // Row gap used in the height formulas.
        int itemDecorationHeight = AppHolder.getInstance().getContext().getResources()
                .getDimensionPixelSize(R.dimen.padding_m);
        final ViewGroup.LayoutParams layoutParams = mFlowLayout.getLayoutParams();
        final View childView0TextView = mFlowLayout.getChildAt(INDEX_0);
        // 只有一个标签时，布局高度取该标签的高度；否则按最后一个标签的位置计算，最多三行
        if (mFlowLayout.getChildCount() > 1) {
            final View childViewLastTextView = mFlowLayout.getChildAt(mFlowLayout.getChildCount() - 1);
            // Posted so the values are read after layout, when getY and getMeasuredHeight reflect
            // the placed children.
            mFlowLayout.post(() -> {
                // 如果大于最大高度就计算之前三行对应的高度
                int maxFlowLayoutHeightInt =
                        (int) (childViewLastTextView.getY() + childView0TextView.getMeasuredHeight()
                                - childView0TextView.getY());
                // Example with tag height 40 and gap 8: last tag at y 96 gives a span of 96 + 40 −
                // 0 = 136, below (40 + 8) × 3 = 144, so the height is 136; last tag at y 144 gives
                // 184, so the height is capped at 144 − 8 = 136, three rows.
                int maxLineHeight =
                        (childView0TextView.getMeasuredHeight() + itemDecorationHeight) * MAX_LINE_LIMIT
                                - itemDecorationHeight;
                layoutParams.height = maxFlowLayoutHeightInt
                        >= (childView0TextView.getMeasuredHeight() + itemDecorationHeight) * MAX_LINE_LIMIT
                        ? maxLineHeight : maxFlowLayoutHeightInt;
                mFlowLayout.setLayoutParams(layoutParams);
            });
        } else {
            mFlowLayout.post(() -> {
                // A single tag sets the height to that tag's measured height, with no gap added.
                layoutParams.height = childView0TextView.getMeasuredHeight();
                mFlowLayout.setLayoutParams(layoutParams);
            });
        }
    }

    /**
     * The listener captures the model itself, so a tap reports the entry and not its position.
     */
    private void setItemClick(ContactModel contactModel, TextView tv) {
        (tv).setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View v) {
                if (mResultClickListenerWeakReference != null) {
                    OnResultClickListener onResultClickListener = mResultClickListenerWeakReference.get();
                    if (onResultClickListener != null) {
                        onResultClickListener.onSearchHistoryItemClick(
                                contactModel);
                    }
                }
            }

            @Override
            public void onDuplicateClick() {
                // do nothing
            }
        });
    }

    /**
     * 更新搜索历史view， 如果搜索历史为空，则隐藏所有的搜索历史布局并return
     *
     * @param contactModelList 搜索历史数据
     * @param headerDivider 分割线
     * @param searchHistoryView 搜索历史view
     */
    public void updateHistoryView(List<ContactModel> contactModelList, FrameLayout headerDivider,
        SearchHistoryView searchHistoryView) {
        // 当搜索记录为空的时候，隐藏搜索历史、分割线、清空历史
        if (contactModelList == null || contactModelList.size() <= 0) {
            if (mSearchHistoryRl != null) {
                if (headerDivider != null) {
                    headerDivider.setVisibility(View.GONE);
                }
                // The passed view is hidden along with the inner container; no null check guards
                // it here.
                searchHistoryView.setVisibility(View.GONE);
                mSearchHistoryRl.setVisibility(View.GONE);
            }
            if (mFlowLayout != null) {
                // Tags are removed so stale entries are not kept while the section is hidden.
                mFlowLayout.removeAllViews();
            }
            // Both the passed divider and the one from setHeaderDivider are toggled, and either
            // may be null.
            if (mHeaderDividerWeakReference != null) {
                FrameLayout headerDividerLayout = mHeaderDividerWeakReference.get();
                if (headerDividerLayout != null) {
                    headerDividerLayout.setVisibility(View.GONE);
                }
            }
            return;
        }

        if (mSearchHistoryRl != null) {
            if (headerDivider != null) {
                headerDivider.setVisibility(View.VISIBLE);
            }
            searchHistoryView.setVisibility(View.VISIBLE);
            mSearchHistoryRl.setVisibility(View.VISIBLE);
        }
        // Rebuilds all tags from the list; a list with a null entry stops part way.
        addFlowTextViews(contactModelList);
        if (mHeaderDividerWeakReference != null) {
            FrameLayout headerDividerLayout = mHeaderDividerWeakReference.get();
            if (headerDividerLayout != null) {
                headerDividerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 流式布局添加标签
     *
     * @param tagList 标签
     */
    public void addFlowTextViews(List<ContactModel> tagList) {
        // On a null or empty list the existing tags are left unchanged.
        if (mFlowLayout == null || tagList == null || tagList.isEmpty()) {
            LogUtils.error(TAG, "addFlowTextViews error");
            return;
        }
        // Earlier tags are cleared, so each call rebuilds the full list instead of appending to
        // it.
        mFlowLayout.removeAllViews();
        int size = tagList.size();
        LogUtils.info(TAG, "addFlowTextViews size " + size);
        if (size <= 0) {
            return;
        }
        if (mContext == null) {
            LogUtils.error(TAG, "context null");
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View item;
        TextView tv;
        for (int i = 0; i < size; ++i) {
            // A null entry ends the build at that point; tags already added remain.
            if (tagList.get(i) == null) {
                LogUtils.warn(TAG, "invalid contactModel, id:" + i);
                return;
            }
            item = inflater.inflate(R.layout.hisearch_list_associated_item, null,
                    false);
            tv = item.findViewById(R.id.hot_tip_button);
            if (DensityUtils.getFontSizeScale() > MAX_FONT_SIZE_SCALE) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, HISTORY_FONT_SIZE * MAX_FONT_SIZE_SCALE);
            }
            tv.setText(tagList.get(i).getDisplayName());
            setItemClick(tagList.get(i), tv);
            // The last flag is true only when i == size − 1; for five entries only index 4
            // triggers the height calculation.
            addItem(i, tv, i == size - 1);
        }
    }

    private AlertDialog showClearSearchHistoryDialog() {
        LogUtils.info(TAG, "showClearSearchHistoryDialog");
        // The theme id is resolved by resource name at runtime; getIdentifier returns 0 when no
        // such resource exists.
        int  theme = mContext.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        ContextThemeWrapper dialogContextWrapper = new ContextThemeWrapper(mContext, theme);
        // The neutral button only dismisses; the positive button calls the listener's clear
        // callback first, then dismisses.
        final AlertDialog dialog = new AlertDialog.Builder(dialogContextWrapper).setMessage(R.string.sure_clear_history)
                .setNeutralButton(R.string.hisearch_cancle, (dialog1, which) -> dialog1.dismiss())
                .setPositiveButton(R.string.hisearch_clear, (dialog1, which) -> {
                    if (mResultClickListenerWeakReference != null) {
                        OnResultClickListener onResultClickListener = mResultClickListenerWeakReference.get();
                        if (onResultClickListener != null) {
                            onResultClickListener.onClearSearchHistory();
                        }
                    }
                    dialog1.dismiss();
                }).create();
        // Button colours are set on show, because getButton returns the buttons only once the
        // dialog has been created.
        dialog.setOnShowListener((dialogInterface) -> {
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            int redButtonTextColorId = R.color.msg_dialog_confirm_red_button_text_color;
            positiveButton.setTextColor(ContextCompat.getColor(mContext, redButtonTextColorId));

            Button neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
            int neutraButtonTextColorId = R.color.msg_dialog_confirm_button_text_color;
            neutralButton.setTextColor(ContextCompat.getColor(mContext, neutraButtonTextColorId));
        });
        dialog.show();
        // The caller stores the dialog in mClearSearchDialog so it can be dismissed later.
        return dialog;
    }

    /**
     * 关闭对话框
     */
    public void dismissDialog() {
        // Only the most recent dialog is tracked; calling this when nothing is showing does
        // nothing.
        if (mClearSearchDialog != null && mClearSearchDialog.isShowing()) {
            mClearSearchDialog.dismiss();
        }
    }

    /**
     * 移除所有消息
     */
    public void removeHandler() {
        // A null token removes every callback and message, including a pending dialog post.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 设置分割线
     *
     * @param headerDivider 分割线view
     */
    public void setHeaderDivider(FrameLayout headerDivider) {
        // Replaces any earlier divider; the reference does not keep the divider alive.
        mHeaderDividerWeakReference = new WeakReference<>(headerDivider);
    }
}
