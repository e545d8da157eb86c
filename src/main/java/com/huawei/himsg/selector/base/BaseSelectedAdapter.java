package com.huawei.himsg.selector.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.MathUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.selector.bean.BaseSelectedAdapterParam;
import com.huawei.himsg.selector.bean.SelectConfig;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.vendor.widget.MeeTimeEditText;
import com.huawei.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * BaseSelectAdapter is the base class that extend RecyclerAdapter, it support search bar which use to filter items.
 * Please call refresh method to update items, and implement {@link BaseSelectedAdapterListener} to handle all callback
 * which generate when user interact with the list.
 *
 * @param <T> -- item data structure
 * @param <VH> -- ViewHolder extend {@link BaseSelectedViewHolder}
 */
public abstract class BaseSelectedAdapter<T, VH extends BaseSelectedViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * The tag is built from BaseSelectAdapter, not from this class, so log lines carry that
     * class's simple name.
     */
    private static final String TAG = BaseSelectAdapter.class.getSimpleName();

    /**
     * item divider width in dp
     */
    protected static final int ITEM_DIVIDER_WIDTH = 8;

    /**
     * item view width in dp
     */
    protected static final int ITEM_VIEW_WIDTH = 40;

    /**
     * minimal space of both left and right, for example, if currently the screen width is 600 dp, then
     * the actual maximum available width will be 600 - 48 = 552 dp
     */
    protected static final int MARGIN_WIDTH = 48;

    /**
     * minimal width for search view
     */
    protected static final int MIN_SEARCH_VIEW_WIDTH = 100;

    /**
     * use for search icon width
     */
    protected static final int IMAGE_ICON_WIDTH = 24;

    /**
     * delay time for callback, 1 second
     */
    protected static final int DELAY_TIME_1S = 1000;

    /**
     * normal item type, only for internal use
     */
    protected static final int BASE_ITEM_TYPE = 2;

    /**
     * search item type, only for internal use
     */
    protected static final int SEARCH_ITEM_TYPE = 1;

    /**
     * number of search items placed after the selected items
     */
    protected static final int SEARCH_ITEM_NUMBER = 1;

    /**
     * invalid item type, only for internal use
     */
    protected static final int INVALID_ITEM_TYPE = 3;

    /**
     * item data, BaseSelectAdapter itself will only keep items that related with UI
     */
    @NonNull
    protected List<T> mBaseItems = new ArrayList<>();

    /**
     * keep original search text
     */
    protected String mSearchText = "";

    @NonNull
    protected Context mContext;

    @NonNull
    protected SelectConfig mConfig;

    @NonNull
    protected BaseSelectedAdapterListener mListener;

    protected boolean isOldStyle = true;

    /**
     * mark for whether init search bar
     */
    private boolean isInitSearch;

    private TextView.OnEditorActionListener mOnEditorActionListener;

    private BaseSelectedAdapter<T, VH>.SearchTextWatcher mBaseTextWatcher = new SearchTextWatcher();

    private View.OnFocusChangeListener mBaseFocusChangeListener;

    protected float mItemViewWidth;
    protected float mMinSearchViewWidth;
    protected float mMarginWidth;
    protected float mDividerWidth;
    protected float mImageIconWidth;

    protected int mNormColor;
    protected int mDelColor;

    private View.OnKeyListener mBaseOnKeyListener;

    /**
     * Construct a new adapter
     *
     * @param param {@link BaseSelectedAdapterParam} param bag.
     */
    public BaseSelectedAdapter(@NonNull BaseSelectedAdapterParam param) {
        mBaseFocusChangeListener =
                (view, hasFocus) -> mListener.onSearchFocusChange(hasFocus);
        mOnEditorActionListener = (TextView view, int actionId, KeyEvent event) -> {
            // soft input enter
            LogUtils.info(TAG, "enter search:" + actionId);
            // Only the search action is handled. A blank or whitespace-only query shows a toast
            // and consumes the action; any other text returns false so the default handling runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // can not be null or ""
                if (TextUtils.isEmpty(mSearchText) || TextUtils.isEmpty(mSearchText.trim())) {
                    HiToast.showHiTextToast(mContext, mContext.getResources()
                            .getString(R.string.ms_toast_can_not_be_empty));
                    return true;
                }
                return false;
            }
            return false;
        };
        // Two-step delete: the first DEL on an empty search field only marks the last item and
        // rebinds it; a second DEL reports that item as clicked. The listener returns false so the
        // key still reaches the edit text.
        mBaseOnKeyListener = (view, keyCode, event) -> {
            // if mSearchText is empty and is press delete key, delete last item or show delete mark
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && keyCode == KeyEvent.KEYCODE_DEL
                    && TextUtils.isEmpty(mSearchText)
                    && getBaseItemCount() > 0) {
                int position = getBaseItemCount() - 1;
                if (isAboutToDel) {
                    String key = getKeyByPosition(position);
                    mListener.onSelectedItemClicked(key);
                    isAboutToDel = false;
                } else {
                    notifyItemChanged(position);
                    isAboutToDel = true;
                }
            }
            return false;
        };
        this.mContext = param.getContext();
        this.mConfig = param.getConfig();
        this.mListener = param.getListener();
        this.isOldStyle = param.isOldStyle();
        initConstants();
        isInitSearch = true;
        LogUtils.info(TAG, "isOldStyle:" + isOldStyle);
    }

    private void initConstants() {
        mMinSearchViewWidth = DensityUtils.dp2px(mContext,
                MIN_SEARCH_VIEW_WIDTH);
        mItemViewWidth = DensityUtils.dp2px(mContext, ITEM_VIEW_WIDTH);
        mMarginWidth = DensityUtils.dp2px(mContext, MARGIN_WIDTH);
        mDividerWidth = DensityUtils.dp2px(mContext, ITEM_DIVIDER_WIDTH);
        mImageIconWidth = DensityUtils.dp2px(mContext, IMAGE_ICON_WIDTH);
        mNormColor = ContextCompat.getColor(mContext, R.color.hi_image_enabled);
        mDelColor = ContextCompat.getColor(mContext, R.color.hi_image_disabled);
    }

    /**
     * marks that the last selected item is deleted on the next delete key press
     */
    protected boolean isAboutToDel;

    /**
     * Returns early on identical text so listeners are not notified twice. Any typed text also
     * cancels a pending two-step delete and rebinds the last item to drop its mark.
     */
    private void queryTextChange(String newText) {
        if (TextUtils.equals(mSearchText, newText)) {
            return;
        }
        mSearchText = newText;
        mListener.onSearchTextChange(newText);
        if (isAboutToDel) {
            isAboutToDel = false;
            if (getBaseItemCount() > 0) {
                notifyItemChanged(getBaseItemCount() - 1);
            }
        }
    }

    /**
     * Call refresh to update items of adapter
     *
     * @param items -- full items you need show
     */
    public void refresh(List<T> items) {
        // A full refresh always clears the pending delete mark, since the last item may have
        // changed.
        isAboutToDel = false;
        refreshItems(items);
    }

    private void refreshItems(List<T> newItems) {
        if (newItems != null) {
            LogUtils.info(TAG, "refreshItems:" + newItems.size());
            // The caller's list is kept by reference, not copied; a null list becomes an empty
            // one.
            mBaseItems = newItems;
        } else {
            LogUtils.info(TAG, "refreshItems enter else, size 0");
            mBaseItems = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * In single-select mode no selected items are shown, so the count is 0 whatever mBaseItems
     * holds.
     */
    public int getBaseItemCount() {
        if (!mConfig.isMultiSelect()) {
            return 0;
        }
        return mBaseItems.size();
    }

    /**
     * get item by position
     *
     * @param position -- item position can be get by onBindViewHolder
     * @return item data structure
     */
    public Optional<T> getItemByPosition(int position) {
        if (!isValidItemPosition(position)) {
            return Optional.empty();
        }
        return Optional.ofNullable(mBaseItems.get(position));
    }

    @Override
    public int getItemCount() {
        // The old style appends exactly one search row after the selected items, so the search row
        // is at position getBaseItemCount().
        if (isOldStyle) {
            return getBaseItemCount() + SEARCH_ITEM_NUMBER;
        } else {
            return getBaseItemCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isOldStyle) {
            if (isValidItemPosition(position)) {
                return BASE_ITEM_TYPE;
            } else if (isValidSearchPosition(position)) {
                return SEARCH_ITEM_TYPE;
            }
        } else {
            if (isValidItemPosition(position)) {
                return BASE_ITEM_TYPE;
            }
        }
        // Positions outside both ranges fall back to this type, and onBindViewHolder binds nothing
        // for them.
        return INVALID_ITEM_TYPE;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case BASE_ITEM_TYPE:
                bindBaseViewHolder(holder, position);
                break;
            case SEARCH_ITEM_TYPE:
                if (holder instanceof BaseSearchViewHolder) {
                    bindSearchViewHolder((BaseSearchViewHolder) holder);
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    /**
     * specify it when you create self search bar
     *
     * @param searchView -- search view of recipient list
     */
    public void bindSearchViewHolder(@NonNull BaseSearchViewHolder searchView) {
        MeeTimeEditText searchEditText = searchView.mSearchEditText;
        ViewGroup.LayoutParams searchLp = searchEditText.getDelegateEditText().getLayoutParams();

        if (searchLp instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) searchLp;
            linearLayoutParams.width = (int) getSearchViewWidth();
            searchEditText.getDelegateEditText().setLayoutParams(linearLayoutParams);
        }
        if (getBaseItemCount() > 0) {
            searchView.getSearchMagIcon().setVisibility(View.GONE);
        } else {
            searchView.getSearchMagIcon().setVisibility(View.VISIBLE);
        }
        //the search view listeners are set only once, on the first bind
        if (isInitSearch) {
            searchEditText.getDelegateEditText().addTextChangedListener(mBaseTextWatcher);
            searchEditText.getDelegateEditText().setOnFocusChangeListener(mBaseFocusChangeListener);
            searchEditText.getDelegateEditText().setOnKeyListener(mBaseOnKeyListener);
            searchEditText.getDelegateEditText().setOnEditorActionListener(mOnEditorActionListener);
            searchEditText.getDelegateEditText().setOnTouchListener((searchEditTextView, event)-> {
                ViewParent parent = searchEditTextView.getParent();
                if (searchEditTextView.getId() == R.id.base_select_search_edit_text && parent != null) {
                    // Stops the parent list from stealing the gesture while the finger is on the
                    // search field, and releases it again on ACTION_UP.
                    parent.requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            });
            isInitSearch = false;
        }
        // Keeps focus if the field has it; otherwise the text is cleared, which also triggers the
        // text watcher with an empty query.
        if (searchEditText.getDelegateEditText().hasFocus()) {
            searchEditText.getDelegateEditText().requestFocus();
        } else {
            searchEditText.getDelegateEditText().setText("");
            searchEditText.getDelegateEditText().clearFocus();
            mListener.clearIm();
        }
    }

    /**
     * specify it when you create self search bar
     *
     * @param searchEditText -- search edittext of recipient
     */
    public void bindSearchViewHolder(@NonNull MeeTimeEditText searchEditText) {
        if (searchEditText == null) {
            return;
        }
        ViewGroup.LayoutParams searchLp = searchEditText.getDelegateEditText().getLayoutParams();

        if (searchLp instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) searchLp;
            // In this variant the margin is subtracted a second time on top of the one
            // getSearchViewWidth already removes.
            linearLayoutParams.width = (int) (getSearchViewWidth() - mMarginWidth);
            searchEditText.getDelegateEditText().setLayoutParams(linearLayoutParams);
        }

        if (isInitSearch) {
            searchEditText.getDelegateEditText().addTextChangedListener(mBaseTextWatcher);
            isInitSearch = false;
        }
        if (searchEditText.getDelegateEditText().hasFocus()) {
            searchEditText.getDelegateEditText().requestFocus();
        } else {
            searchEditText.getDelegateEditText().setText("");
            searchEditText.getDelegateEditText().clearFocus();
            mListener.clearIm();
        }
    }

    /**
     * specify it when you create self items' holder
     *
     * @param holder -- holder of every item
     * @param position -- position of every item
     */
    public void bindBaseViewHolder(@NonNull BaseSelectedViewHolder holder, int position) {
        getItemByPosition(position).ifPresent(item -> {
            String key = getKeyByPosition(position);
            setItemViewDescription(holder, item);
            // set divider view visibility
            holder.getDivider().setVisibility(showItemDivider(position) ? View.VISIBLE : View.GONE);
            // isLast is captured at bind time and used later in the click lambda.
            boolean isLast = getBaseItemCount() - 1 == position;
            if (item instanceof Member && mConfig.isFromShare()) {
                holder.mCancelBtn.setVisibility(((Member)item).getReadyToDel()
                    ? View.VISIBLE : View.GONE);
                holder.mCancelBtn.setOnClickListener(view -> {
                    mListener.onSelectedItemClicked(key);
                });
            }
            holder.itemView.setOnClickListener(view -> {
                // In share mode the first tap shows the cancel button and a second tap on a shown
                // button only hides it again and resets the Member's delete flag.
                if (mConfig.isFromShare() && holder.mCancelBtn.getVisibility() == View.VISIBLE) {
                    holder.mCancelBtn.setVisibility(View.GONE);
                    if (item instanceof Member) {
                        ((Member)item).setReadyToDel(false);
                    }
                    return;
                }
                if (mConfig.isFromShare()) {
                    holder.mCancelBtn.setVisibility(View.VISIBLE);
                }
                // With accessibility on, the click is reported after one second, giving the spoken
                // feedback time before the list changes.
                if (AppUtils.isAccessibilityEnable(mContext, false)) {
                    view.postDelayed(() -> {
                        mListener.onSelectedItemClicked(key);
                    }, DELAY_TIME_1S);
                } else {
                    mListener.onSelectedItemClicked(key);
                }
                if (isLast) {
                    isAboutToDel = false;
                }
            });

            holder.itemView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void sendAccessibilityEvent(View host, int eventType) {
                    super.sendAccessibilityEvent(host, eventType);
                    // On a click event the divider becomes focusable and is announced as delete
                    // plus the avatar description; any other event clears that description.
                    if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                        holder.mDivider.setFocusable(true);
                        holder.mDivider.setContentDescription(mContext.getResources().getText(
                                R.string.tool_menu_delete).toString()
                                + holder.getAvatar().getContentDescription());
                        holder.mDivider.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                    } else {
                        holder.mDivider.setContentDescription("");
                    }
                }
            });
            refreshAvatar(holder.getAvatar(), item, isLast);
            setDeviceTypeBadgeVisibility(holder.getDeviceTypeBadge(), item);
        });
    }

    /**
     * whether the divider of the item at the position should show
     *
     * @param position -- position of item
     * @return show item divider or not
     */
    public boolean showItemDivider(int position) {
        // True for every selected item position; false only for positions at or past the item
        // count.
        return position < getBaseItemCount();
    }

    /**
     * endure position is valid
     *
     * @param position item position
     * @return valid item position
     */
    public boolean isValidItemPosition(int position) {
        return position >= 0 && position < getBaseItemCount();
    }

    /**
     * endure position is valid
     *
     * @param position item position
     * @return valid search position
     */
    public boolean isValidSearchPosition(int position) {
        // True only for the single position just after the last selected item.
        return position >= getBaseItemCount() && position < getBaseItemCount() + SEARCH_ITEM_NUMBER;
    }

    /**
     * compute the width of the search view
     *
     * @return search view width
     */
    public float getSearchViewWidth() {
        int screenWidth;
        if (UiUtils.isInMagicWindow(mContext)) {
            screenWidth = UiUtils.getScreenWidthWithoutSideWidthForMagic(mContext);
        } else if (UiUtils.isInMultiWindowMode(mContext) || UiUtils.isFoldScreen(mContext)) {
            int screenWidthDp = mContext.getResources().getConfiguration().screenWidthDp;
            screenWidth = CommonUtils.dpToPx(mContext, screenWidthDp);
            if (UiUtils.isCurvedSide()) {
                screenWidth = UiUtils.getCurvedScreenWidth(screenWidth);
            }
        } else {
            screenWidth = UiUtils.getScreenWidthWithoutSideWidth(mContext, false);
        }
        // Width left for the search view after margins and every selected chip. For example, a 600
        // dp screen with 3 items: 600 - 48 - 3 * (40 + 8) = 408 dp.
        float allItemWidth = screenWidth - mMarginWidth - getBaseItemCount() * (mItemViewWidth + mDividerWidth);
        // when there are no selected items, the search icon width is removed too.
        if (getBaseItemCount() == 0) {
            allItemWidth -= mImageIconWidth;
        }
        // The result never drops below 100 dp, even when many chips overflow the screen width.
        return MathUtils.max(allItemWidth, mMinSearchViewWidth);
    }

    /**
     * define the data structure to uniquely identify item, and construct a primary key of item
     *
     * @param position item position
     * @return unique id of item
     */
    public abstract String getKeyByPosition(int position);

    @Override
    @NonNull
    public abstract VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType);

    /**
     * refresh the avatar view of an item
     *
     * @param avatarInfoHolder item holder
     * @param item item data
     * @param isLast flag whether the item is last
     */
    public abstract void refreshAvatar(@NonNull ImageView avatarInfoHolder, @NonNull T item, boolean isLast);

    /**
     * set avatar description, support this default method
     *
     * @param avatarInfoHolder item holder
     * @param item item data
     */
    public void setItemViewDescription(@NonNull BaseSelectedViewHolder avatarInfoHolder, @NonNull T item) {
    }

    /**
     * set item view device type
     *
     * @param deviceTypeBadge device type badge
     * @param item item data
     */
    public void setDeviceTypeBadgeVisibility(ImageView deviceTypeBadge, T item) {
        if (deviceTypeBadge != null) {
            deviceTypeBadge.setVisibility(View.GONE);
        }
    }

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A null Editable is logged and ignored, so the search text keeps its previous value.
            if (s == null) {
                LogUtils.info(TAG, "afterTextChanged null");
                return;
            }
            BaseSelectedAdapter.this.queryTextChange(s.toString());
        }
    }
}
