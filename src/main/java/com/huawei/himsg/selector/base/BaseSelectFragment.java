/*
 * Provides an abstract fragment for picking items (contacts, group members, groups or conversation
 * threads) from an alpha-indexed list with a search box, in either single-select or multi-select
 * mode. onCreate reads a JSON SelectConfig and a preselected key list from the arguments, binds a
 * presenter and lets subclasses build adapters. onCreateView then inflates the layout and runs the
 * view set-up steps in a fixed order. Query and search calls send requests to the presenter on a
 * background executor, and results come back through the inner contract view to overridable
 * refresh hooks, but only while the fragment is attached. Selection is kept as an ordered key list
 * plus a key-to-item map derived from the full item map, and the search box animation runs through
 * a main-looper handler and flags shared by several listeners.
 */
package com.huawei.himsg.selector.base;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.mvp.BaseView;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.R;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.selector.animation.BaseSearchViewAnimationUtil;
import com.huawei.himsg.selector.bean.ContactQueryRequest;
import com.huawei.himsg.selector.bean.GroupMemberQueryRequest;
import com.huawei.himsg.selector.bean.GroupQueryRequest;
import com.huawei.himsg.selector.bean.SelectConfig;
import com.huawei.himsg.selector.bean.SelectorGroup;
import com.huawei.himsg.selector.bean.ThreadQueryRequest;
import com.huawei.himsg.selector.bean.ThreadQueryResult;
import com.huawei.hiuikit.alphaindexer.HiAlphaIndexBean;
import com.huawei.hiuikit.alphaindexer.HiAlphaIndexRecyclerViewController;
import com.huawei.hiuikit.alphaindexer.HiAlphaIndexerListView;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.vendor.api.widget.ActionBarApi;
import com.huawei.meetime.vendor.widget.MeeTimeEditText;
import com.huawei.meetime.vendor.widget.MeeTimeSearchView;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.uikit.hwcolumnsystem.widget.HwDisplaySizeUtil;
import com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;
import com.huawei.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 抽象选择器
 *
 */
public abstract class BaseSelectFragment<T extends HiAlphaIndexBean> extends Fragment implements
        BaseView<BaseSelectPresenter, BaseSelectContract.View>, BaseSelectAdapterListener,
        BaseSearchViewAnimationUtil.SearchAnimationCallback {
    /**
     * 1个像素
     */
    protected static final int MIN_PADDING = 1;
    /**
     * Delay in milliseconds given to sendEmptyMessageDelayed for both the open and the exit
     * animation messages, so each one starts 100 ms after it is requested.
     */
    private static final long PREPARE_ANIMATION_DELAY = 100L;
    /**
     * Used only as a Message.what code that mAnimationHandler switches on to run the exit
     * animation, not as a duration.
     */
    private static final int EXIT_ANIMATION_DELAY = 2;
    /**
     * Used only as a Message.what code that mAnimationHandler switches on to run the open
     * animation and re-layout, not as a duration.
     */
    private static final int START_ANIMATION_DELAY = 1;
    /**
     * Milliseconds that showKeyboard waits before running showKeyboardRunnable.
     */
    private static final int SHOW_KEYBOARD_DELAY = 150;
    /**
     * Maximum number of characters accepted by both search text fields, applied through
     * InputFilter.LengthFilter.
     */
    private static final int SEARCH_INPUT_LENGTH_LIMIT = 100;
    private static final String TAG = BaseSelectFragment.class.getSimpleName();
    /**
     * 在顶部的View
     */
    @NonNull
    protected List<View> mHeaderViews = new ArrayList<>();

    /**
     * 在底部的View
     */
    @NonNull
    protected List<View> mFooterViews = new ArrayList<>();

    /**
     * 曲率处理的View
     */
    @NonNull
    protected List<View> mCurveAdjustViews = new ArrayList<>();

    /**
     * 根View
     */
    protected View rootView;

    /**
     * 配置
     */
    protected SelectConfig mSelectConfig = new SelectConfig();

    /**
     * 选择的key的list
     */
    @NonNull
    protected List<String> mSelectedKeys = new ArrayList<>();

    /**
     * 不允许选择的数据的key
     */
    @NonNull
    protected Set<String> mDisabledKeys = new HashSet<>();

    /**
     * 全部数据
     */
    @NonNull
    protected Map<String, T> mItems = new LinkedHashMap<>();

    /**
     * 查询数据
     */
    @NonNull
    protected Map<String, T> mSearchItems = new LinkedHashMap<>();

    /**
     * 选择的数据
     */
    @NonNull
    protected Map<String, T> mSelectedItems = new LinkedHashMap<>();

    /**
     * 正在执行动画状态标识
     */
    protected boolean isInSearchAnimation;

    /**
     * 是否需要退出动画
     */
    protected boolean isToExitSearchAnimation;

    /**
     * 是否搜索中
     */
    protected boolean isAtSearch = false;

    /**
     * 是否进入搜索界面
     */
    protected boolean isClicked = false;

    /**
     * 是否自动拉起键盘，默认为TRUE
     */
    protected boolean isNeedAutoRequestFocus = true;

    /**
     * 字母索引控制器
     */
    protected HiAlphaIndexRecyclerViewController mAlphaIndexController;

    /**
     * 布局管理
     */
    protected LinearLayoutManager mLayoutManager;

    /**
     * Set to the host activity in onCreate and null before that; the editor action listeners check
     * it before reading string resources for the toast.
     */
    protected Context mContext;

    /**
     * 搜索字段
     */
    protected String mSearchText = "";

    /**
     * 展示字母索引的 View
     */
    protected HiAlphaIndexerListView mAlphaIndexerView;

    /**
     * 搜索框动画动画工具
     */
    protected BaseSearchViewAnimationUtil mSearchAnimationUtil;

    /**
     * 搜索View的父view
     */
    protected View mSearchContainer;

    /**
     * 返回按钮的父view
     */
    protected View mAnimationBackButton;

    /**
     * 搜索View
     */
    protected MeeTimeSearchView mSeparateSearchView;

    /**
     * 背景mask view
     */
    protected View mSearchMaskView;

    /**
     * 展示字母索引的容器
     */
    protected View mAlphaIndexerContainer;

    /**
     * RecyclerView
     */
    protected RecyclerView mRecyclerView;

    /**
     * 显示已选item的RecyclerView列表
     */
    protected RecyclerView mSelectedRecyclerView;

    /**
     * 进度条
     */
    protected View mProgressView;

    /**
     * 多选的 EditView
     */
    protected EditText mSearchMultTextView;

    /**
     * 单选的 EditView
     */
    protected EditText mSearchSingleTextView;

    /**
     * 多选的 SearchView
     */
    protected MeeTimeSearchView mMultSearchView;

    /**
     * 空视图
     */
    protected View mEmptyView;

    /**
     * 搜索栏的baseline
     */
    protected View mSearchBaseLine;

    /**
     * 多选时搜索栏正常状态的baseline
     */
    protected View mSearchBaseLineActive;

    /**
     * 单独一行的搜索框，用于单选
     */
    protected View mSeparateSearchContainer;

    /**
     * 工具栏
     */
    protected MeeTimeToolBar mMeeTimeToolBar;

    /**
     * toolBar
     */
    protected Toolbar mToolbar;

    /**
     * 展示搜索结果的view
     */
    protected View mSearchResultContainer;

    /**
     * 主列表区域容器
     */
    protected View mMainContainer;

    /**
     * 搜索areaView container的高度
     */
    protected int mSearchContainerHeight;

    /**
     * EditText
     */
    protected MeeTimeEditText mSearchEditText;

    /**
     * 取消按钮
     */
    protected ImageView mSearchClose;

    /**
     * 大边距
     */
    protected int mMarginLarge;

    /**
     * 是否正在展示列表
     */
    protected boolean isShowingList;

    /**
     * 是否需要动态刷新曲率界面
     */
    protected boolean isTriggerAdjustCurveScreen = true;

    /**
     * Created in bindPresenter during onCreate; every query and search method returns silently
     * while it is null.
     */
    protected BaseSelectPresenter mPresenter;

    /**
     * Set only by cancelSearchAnimation. Once it is true, the focus listener on the single-select
     * search view never schedules the open animation, and nothing in this class sets it back to
     * false.
     */
    private boolean isCancelAnimation;

    /**
     * When true, updateSearchResult pads the search results from the toolbar and search bar
     * bottoms instead of the search bar height, updateHeight does nothing, and doAfterTextChanged
     * may trigger the open animation.
     */
    protected boolean isSearchTopPosition = false;
    /**
     * 是否是一键分享
     */
    protected boolean mIsAtomicShare = false;
    /**
     * A single watcher instance; in this class it is attached only to the multi-select text field,
     * and it forwards each change to doAfterTextChanged.
     */
    private BaseSelectFragment<T>.SearchTextWatcher mBaseTextWatcher = new SearchTextWatcher();

    /**
     * Shows the soft keyboard on the text field for the current mode. showKeyboard posts this with
     * a delay and removes any pending copy first, so at most one run is queued at a time.
     */
    private Runnable showKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            // Without search support neither text field should receive the keyboard, so the run
            // ends here.
            if (!mSelectConfig.isSupportSearch()) {
                LogUtils.info(TAG, "not support search, return");
                return;
            }
            LogUtils.info(TAG, "search is isMultiSelect:" + mSelectConfig.isMultiSelect());
            if (!mSelectConfig.isMultiSelect()) {
                if (mSearchSingleTextView != null) {
                    KeyboardHelper.showKeyboard(getActivity(), mSearchSingleTextView);
                }
            } else {
                if (mSearchMultTextView != null) {
                    KeyboardHelper.showKeyboard(getActivity(), mSearchMultTextView);
                }
            }
        }
    };
    /**
     * Handles the IME action of the single-select field. A search action with empty or
     * whitespace-only text (for example "   ") shows a toast and returns true, which consumes the
     * action and keeps the keyboard open. Every other case hides the keyboard and returns false so
     * that default handling still runs.
     */
    private TextView.OnEditorActionListener mOnSingleEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
            LogUtils.info(TAG, "enter mOnSingleEditorActionListener search:" + actionId);
            if (actionId == EditorInfo.IME_ACTION_SEARCH && mContext != null) {
                // 相当于点击"搜索"后要做的事
                if (mSearchSingleTextView != null && mSearchSingleTextView.getText() != null) {
                    // The trimmed check catches input made only of spaces, which the first check
                    // alone would let through.
                    if (TextUtils.isEmpty(mSearchSingleTextView.getText().toString())
                            || TextUtils.isEmpty(mSearchSingleTextView.getText().toString().trim())) {
                        HiToast.showHiTextToast(getActivity(), mContext.getResources().getString(R.string.ms_toast_can_not_be_empty));
                        return true;
                    }
                }
            }
            // Reached for non-search actions, for a non-blank query, or when the context or field
            // is missing.
            KeyboardHelper.hideKeyboard(getActivity());
            return false;
        }
    };
    /**
     * Same rule as the single-select listener, applied to the multi-select field: blank search
     * actions are consumed with a toast, and anything else hides the keyboard and falls through.
     */
    private TextView.OnEditorActionListener mOnMultEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
            LogUtils.info(TAG, "enter mOnMultEditorActionListener search:" + actionId);
            if (actionId == EditorInfo.IME_ACTION_SEARCH && mContext != null) {
                // 相当于点击"搜索"后要做的事
                if (mSearchMultTextView != null && mSearchMultTextView.getText() != null) {
                    if (TextUtils.isEmpty(mSearchMultTextView.getText().toString())
                            || TextUtils.isEmpty(mSearchMultTextView.getText().toString().trim())) {
                        HiToast.showHiTextToast(getActivity(), mContext.getResources().getString(R.string.ms_toast_can_not_be_empty));
                        return true;
                    }
                }
            }
            KeyboardHelper.hideKeyboard(getActivity());
            return false;
        }
    };
    /**
     * Bound to the main looper, so its messages always run on the UI thread no matter where they
     * are sent from. onDestroyView clears every pending message and runnable.
     */
    private Handler mAnimationHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case EXIT_ANIMATION_DELAY:
                    LogUtils.info(TAG, "handle:EXIT_ANIMATION_DELAY");
                    // mSearchAnimationUtil is built in initSearchViewAnimation, which runs from
                    // onCreateView before any of these messages can be sent.
                    mSearchAnimationUtil.exitSearchAnimation();
                    break;
                case START_ANIMATION_DELAY:
                    LogUtils.info(TAG, "handle:START_ANIMATION_DELAY");
                    // After the search bar opens, the indexer top margin drops to 0, refreshView
                    // chooses between the list and the empty view, and updateHeight moves the top
                    // offset from the list to the main container.
                    mSearchAnimationUtil.startSearchOpenAnimation();
                    updateAlphaIndexerWithSearchView(false);
                    refreshView();
                    updateHeight();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 创建刷新成员数据
     *
     * @param items 全部item
     * @param isSearchItem 是否是查询
     */
    public void refreshItems(Map<String, T> items, boolean isSearchItem) {
        // Passes false for the third flag, so any selected key missing from the new full item map
        // is deselected.
        refreshItems(items, isSearchItem, false);
    }

    @NonNull
    @Override
    public BaseSelectContract.View getContract() {
        // Returns a new contract view object on every call rather than a shared instance.
        return new BaseSelectContractView();
    }

    /**
     * 刷新成员
     *
     * @param items 全部item
     * @param isSearchItem 是否是查询
     * @param isTransPond 为true时不移除列表中已不存在的已选key
     */
    public void refreshItems(Map<String, T> items, boolean isSearchItem, boolean isTransPond) {
        // A search refresh replaces only the search map, and null becomes an empty map. The
        // selection is touched only by the final sync below.
        if (isSearchItem) {
            mSearchItems = (items == null ? new LinkedHashMap<>() : items);
        } else {
            // Replacing the full map with null or an empty map means that, unless the third flag
            // is set, every selected key is then removed by removeDelKeys.
            this.mItems = (items == null ? new LinkedHashMap<>() : items);
            // 已选数据与已选key数量不一致时先同步
            if (mSelectedItems.size() != mSelectedKeys.size()) {
                syncDataFromSelectedKeys();
            }
            // Example: with selected keys [a, b, c] and a new map holding only a and c, key b is
            // deselected and onSelectedChange fires once.
            removeDelKeys(isTransPond);
        }
        // Runs even for search refreshes. The selected map is always rebuilt from mItems, never
        // from the search map, so a selected key whose item is missing from mItems stays in the
        // key list but not in mSelectedItems.
        syncDataFromSelectedKeys();
    }

    private void buildSearchViewAnimation() {
        // Builds the animation helper from views found earlier, so it must run after the back
        // button, list, mask, search container and toolbar lookups. The toolbar is still null if
        // initBaseView returned early.
        mSearchAnimationUtil = new BaseSearchViewAnimationUtil();
        mSearchAnimationUtil.setAnimationBackButton(mAnimationBackButton);
        mSearchAnimationUtil.setListView(mRecyclerView);
        mSearchAnimationUtil.setSearchMaskView(mSearchMaskView);
        mSearchAnimationUtil.setSearchView(mSearchContainer);
        mSearchAnimationUtil.setAnimationCallback(this);
        mSearchAnimationUtil.setToolbar(mToolbar);
    }

    private void initBaseView(@NonNull View view) {
        // A change in the search bar's bottom edge recomputes the padding split (updateHeight) and
        // the search result top padding, without scrolling.
        mSearchContainer = view.findViewById(R.id.search_container);
        mSearchContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //高度发生变化时
                if (bottom != oldBottom) {
                    BaseSelectFragment.this.updateHeight();
                    BaseSelectFragment.refreshSearchResult(BaseSelectFragment.this, false);
                }
            }
        });
        mAlphaIndexerContainer = view.findViewById(R.id.base_select_alphaindexer_container);
        mAlphaIndexerView = view.findViewById(R.id.base_select_alphaindexer);
        mRecyclerView = view.findViewById(R.id.base_select_list);
        //布局
        mLayoutManager = new LinearLayoutManager(mContext);
        // mContext is the activity captured in onCreate, which always runs before onCreateView.
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The divider is built from mSelectConfig, which onCreate has already replaced with the
        // config from the arguments.
        setRecyclerViewDivider();
        //进度条
        mProgressView = view.findViewById(R.id.base_select_progress_container);
        //空视图
        mEmptyView = view.findViewById(R.id.base_select_empty_container);
        //搜索结果容器
        mSearchResultContainer = view.findViewById(R.id.search_result_container);
        //主列表区域容器
        mMainContainer = view.findViewById(R.id.main_container);
        // Needs mRecyclerView assigned above, because the list becomes the over-scroll layout's
        // body.
        initOverScrollLayout(view);

        //主列表区域容器变化
        mMainContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //高度发生变化时
                if (bottom != oldBottom) {
                    BaseSelectFragment.this.updateHeight();
                    BaseSelectFragment.refreshSearchResult(BaseSelectFragment.this, false);
                }
            }
        });

        mMeeTimeToolBar = view.findViewById(R.id.msg_hwtoolbar);
        // A layout without the toolbar view skips all toolbar set-up; the rest of the fragment
        // still initialises.
        if (mMeeTimeToolBar == null) {
            LogUtils.error(TAG, "can not find meeTimeToolBar.");
            return;
        }

        mToolbar = mMeeTimeToolBar.getDelegateToolBar();
        if (mToolbar == null) {
            LogUtils.error(TAG, "can not get mToolBar.");
            return;
        }

        mToolbar.setNavigationIcon(R.drawable.ic_public_back);
        // The toolbar joins the views whose margins adjustCurveScreen passes to RingUtil.
        mCurveAdjustViews.add(mToolbar);
        initToolbarMode();
    }

    private void initBaseViewColor() {
        // Only when the activity intent carries FROM_SHARE set to true are the root view, the
        // optional share container and the search bar painted with the bottom sheet background
        // colour; otherwise the colours are left as laid out.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        boolean fromShare = IntentHelper.getBooleanExtra(intent, "FROM_SHARE", false);
        // May be null in layouts that lack this container, hence the check before it is painted.
        View shareContainer = rootView.findViewById(R.id.send_to_group_from_share_container);
        if (fromShare) {
            int color = activity.getResources().getColor(R.color.emui_bottomsheet_bg, null);
            rootView.setBackgroundColor(color);
            if (shareContainer != null) {
                shareContainer.setBackgroundColor(color);
            }
            if (mSearchContainer != null) {
                mSearchContainer.setBackgroundColor(color);
            }
        }
    }

    private void initMultSearchView(@NonNull View view) {
        // The platform search view's inner EditText is found through the framework id name
        // search_src_text, resolved at runtime with getIdentifier.
        mMultSearchView = view.findViewById(R.id.common_search_search_bar);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The start margin of the search view depends on the platform check in UiUtils: a 16dp
        // dimension in one case and the max end dimension in the other.
        if (UiUtils.isHarmonyOs()) {
            params.setMarginStart(mContext.getResources().getDimensionPixelSize(R.dimen.im_chat_margin_16dp));
        } else {
            params.setMarginStart(mContext.getResources().getDimensionPixelSize(R.dimen.emui_dimens_max_end));
        }
        mMultSearchView.getDelegateSearchView().setLayoutParams(params);
        int searchSrcTextId = mMultSearchView.getContext().getResources().getIdentifier(
                "android:id/search_src_text", null, null);
        mSearchMultTextView = mMultSearchView.findViewById(searchSrcTextId);
        //编辑框输入的长度限制为100个字符
        mSearchMultTextView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(SEARCH_INPUT_LENGTH_LIMIT)});
        // Only this field gets the shared text watcher here, so doAfterTextChanged is driven by
        // multi-select typing.
        mSearchMultTextView.addTextChangedListener(mBaseTextWatcher);
        mSearchMultTextView.setHint(R.string.msg_select_search_hint);
        mSearchMultTextView.setOnEditorActionListener(mOnMultEditorActionListener);
        UiUtils.setMeeTimeSearchViewStyle(mMultSearchView, mSearchMultTextView, mContext);
    }

    private void initOverScrollLayout(@NonNull View view) {
        HwOverScrollLayout overScrollLayout = view.findViewById(R.id.base_select_over_scroll_layout);
        // Makes the main list the scrolling body that the over-scroll layout wraps.
        overScrollLayout.setBodyChild(mRecyclerView);
    }

    private void initSearchViewAnimation(View view) {
        // Offsets the back button from the screen's safe inset on the leading side: the right
        // inset for right-to-left languages and the left inset otherwise.
        mAnimationBackButton = view.findViewById(R.id.hi_searchview_back_container);
        ViewGroup.LayoutParams layoutParams = mAnimationBackButton.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).setMarginStart(CommonUtils.isDeviceUsingRtlLanguage(mContext)
                    ? HwDisplaySizeUtil.getDisplaySafeInsets().right
                    : HwDisplaySizeUtil.getDisplaySafeInsets().left);
            mAnimationBackButton.setLayoutParams(layoutParams);
        }

        // Acts only while the search animation is active. When results are showing, it sets the
        // exit flag and clears the query; showMainView later sees the flag, scrolls to the top and
        // posts the exit message. Otherwise the exit animation runs at once.
        mAnimationBackButton.findViewById(R.id.hi_hwsearchview_search_back).setOnClickListener(v -> {
            if (isInSearchAnimation) {
                if (isAtSearch) {
                    isToExitSearchAnimation = true;
                    mSeparateSearchView.setQuery("", false);
                } else {
                    mSearchAnimationUtil.exitSearchAnimation();
                }
            }
        });
        mSearchMaskView = view.findViewById(R.id.base_search_cover);
        buildSearchViewAnimation();
        // Single-select only: when the search view gains focus, no animation is running and
        // cancelSearchAnimation has not been called, the open animation message is posted after
        // 100 ms.
        mSeparateSearchView.setOnQueryTextFocusChangeListener((v, hasFocus) -> {
            if (mSelectConfig.isMultiSelect()) {
                LogUtils.info(TAG, "setOnQueryTextFocusChangeListener isMultiSelect, return");
                return;
            }
            if (isCancelAnimation) {
                return;
            }
            if (hasFocus && !isInSearchAnimation) {
                mAnimationHandler.sendEmptyMessageDelayed(START_ANIMATION_DELAY, PREPARE_ANIMATION_DELAY);
            }
        });
        // Tapping the dimming mask closes the search animation.
        mSearchMaskView.setOnClickListener(v -> mSearchAnimationUtil.exitSearchAnimation());
    }

    private void initToolbarMode() {
        // With no toolbar there is no action bar to install, so the whole set-up is skipped.
        if (mToolbar == null) {
            LogUtils.error(TAG, "can not get mToolbar.");
            return;
        }
        mToolbar.setTitle("");
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Installs the toolbar as the activity action bar. setDisplayOptions uses the same three
        // bits as both value and mask, so home-as-up, title and custom view are all turned on and
        // the other options are left unchanged.
        activity.setActionBar(mToolbar);
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM,
                    ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
            // The finish icon at the end of the bar appears only in multi-select mode with the
            // finish item enabled in the config.
            if (mSelectConfig.isMultiSelect() && mSelectConfig.isShowFinishItem()) {
                Drawable finishIcon = getResources().getDrawable(R.drawable.msg_finish_menu_item_selector, null);
                ActionBarApi.create().setEndIcon(actionBar, mToolbar, true, finishIcon, null);
            }
        }

        // Navigation taps are handled as a system back press on the activity.
        mToolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
        Window window = activity.getWindow();
        if (window != null) {
            // Pan mode shifts the window content when the keyboard opens instead of resizing it.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    public static void refreshSearchResult(BaseSelectFragment baseSelectFragment, boolean isScroll) {
        // Static bridge used by the layout change listeners to reach the private
        // updateSearchResult.
        baseSelectFragment.updateSearchResult(isScroll);
    }

    /**
     * 打印工具
     *
     * @return TAG
     */
    public static String getLogTag() {
        return TAG;
    }

    private void updateSearchResult(boolean isScroll) {
        // The work is posted to the search container so its measured size and position are final.
        // With the bar pinned to the top, the top padding is 0, or in the share case the search
        // bar bottom plus the toolbar bottom (for example 56 + 144 = 200 px). Otherwise the
        // padding equals the search bar's measured height. The scroll to the first row happens
        // only when asked.
        if (mSearchContainer != null && mSearchResultContainer != null) {
            mSearchContainer.post(() -> {
                if (isSearchTopPosition) {
                    //搜索框置顶时，分享场景下按搜索框和工具栏的底部设置内边距
                    int containerBottom = 0;
                    if (mSelectConfig.isFromShare()) {
                        containerBottom = mSearchContainer.getBottom() + mToolbar.getBottom();
                    }
                    mSearchResultContainer.setPaddingRelative(0, containerBottom, 0, 0);
                    if (isScroll) {
                        mLayoutManager.scrollToPosition(0);
                    }
                } else {
                    mSearchContainerHeight = mSearchContainer.getMeasuredHeight();
                    mSearchResultContainer.setPaddingRelative(0, mSearchContainerHeight, 0, 0);
                    if (isScroll) {
                        mLayoutManager.scrollToPosition(0);
                    }
                }
            });
        } else {
            LogUtils.info(TAG, "updateSearchResult return");
        }
    }

    private void removeDelKeys(boolean isTransPond) {
        // The absent keys are collected first and removed afterwards, because removing them while
        // iterating mSelectedKeys would break the loop. A true flag keeps all selected keys even
        // if the new data lacks them.
        if (!isTransPond) {
            @NonNull List<String> removedIds = new ArrayList<>();
            for (String key : mSelectedKeys) {
                if (!mItems.containsKey(key)) {
                    removedIds.add(key);
                }
            }
            //查找存在于选择区，却不存在于listView的人员
            if (!removedIds.isEmpty()) {
                deselectItems(removedIds);
            }
        }
    }

    /**
     * 添加曲率处理的对象
     */
    public void addCurveAdjustView() {
        // Both views must already be looked up, so this runs only after initEmptyView and
        // initSearchView have assigned them.
        mCurveAdjustViews.add(mEmptyView);
        mCurveAdjustViews.add(mSearchContainer);
    }

    /**
     * 动态曲率处理
     */
    public void adjustCurveScreen() {
        // When enabled, RingUtil adjusts the margins of the collected views: the toolbar from
        // initBaseView plus the empty view and search container added here.
        if (isTriggerAdjustCurveScreen) {
            addCurveAdjustView();
            RingUtil.adjustMargin(getActivity(), mCurveAdjustViews);
        }
    }

    @Override
    public void beforeEnterAnimationStart() {
        // Marks the search animation as running. onCancelAnimationEnd clears the mark, and several
        // visibility and padding steps check it in the meantime.
        isInSearchAnimation = true;
    }

    @Override
    public void bindPresenter() {
        // The presenter receives this fragment, and its contract view carries fetched results back
        // to the refresh hooks.
        mPresenter = new BaseSelectPresenter();
        mPresenter.bindView(this);
    }

    /**
     * 设置取消动画是否被执行
     */
    public void cancelSearchAnimation() {
        LogUtils.info(TAG, "isCancelAnimation true");
        // Permanently stops the single-select focus listener from starting the open animation for
        // this fragment.
        isCancelAnimation = true;
    }

    /**
     * 清除搜索view在屏幕上的焦点，供子类调用
     */
    public void clearSearchFocus() {
        if (mSearchMultTextView != null) {
            // Does nothing unless the multi-select field currently has focus. Clearing the text
            // fires the text watcher before focus is dropped.
            if (!mSearchMultTextView.hasFocus()) {
                return;
            }
            String editText = mSearchMultTextView.getText().toString();
            if (editText.length() > 0) {
                mSearchMultTextView.setText("");
            }
            LogUtils.info(TAG, "clearSearchFocus");
            mSearchMultTextView.clearFocus();
        }
    }

    public void clearSelected() {
        // Both the key list and the item map are emptied, and the hook fires once.
        mSelectedKeys.clear();
        mSelectedItems.clear();
        onSelectedChange();
    }

    /**
     * 取消选中item
     *
     * @param key selected item's key
     */
    public void deselectItem(String key) {
        // Unknown keys return without firing the hook. The key's former index is passed on so that
        // subclasses overriding syncDeselectItem can update position-based data.
        int index = mSelectedKeys.indexOf(key);
        if (index < 0) {
            return;
        }
        mSelectedKeys.remove(index);
        syncDeselectItem(key, index);
        onSelectedChange();
    }

    public void deselectItems(@NonNull List<String> keys) {
        // removeAll drops every occurrence of each key. The selected map is then rebuilt from the
        // remaining keys and the hook fires once for the whole batch.
        mSelectedKeys.removeAll(keys);
        syncDataFromSelectedKeys();
        onSelectedChange();
    }

    /**
     * 文本变化后的处理
     *
     * @param editable 编辑框内容
     */
    public void doAfterTextChanged(String editable) {
        LogUtils.info(TAG, "doAfterTextChanged parent");
        // Single-select mode only. With non-empty text, the search bar pinned to the top and no
        // animation running, the open animation is posted after 100 ms and the view refreshes at
        // once.
        if (mSelectConfig.isMultiSelect()) {
            LogUtils.info(TAG, "doAfterTextChanged isMultiSelect, return");
            return;
        }
        boolean flag = isSearchTopPosition;
        if (!TextUtils.isEmpty(editable) & flag && !isInSearchAnimation) {
            mAnimationHandler.sendEmptyMessageDelayed(START_ANIMATION_DELAY, PREPARE_ANIMATION_DELAY);
            refreshView();
        }
    }

    public void extractFromArguments(Bundle bundle) {
        // The config arrives as JSON under the key "base select config". A missing, empty or
        // unparsable value keeps the default SelectConfig.
        String configString = BundleHelper.getString(bundle, "base select config", "");
        if (!TextUtils.isEmpty(configString)) {
            SelectConfig selectConfig = JsonUtils.fromJson(configString, SelectConfig.class);
            if (selectConfig != null) {
                mSelectConfig = selectConfig;
            }
        }
        List<String> preSelectList = BundleHelper.getStringArrayList(bundle, "base select preselect list");
        LogUtils.info(TAG, "isMultiSelect:" + mSelectConfig.isMultiSelect());
        // The preselected list is used only in multi-select or pinch-chat mode. With preselect
        // enabled its keys start out selected; otherwise they become disabled keys, which
        // isSelected reports as checked and isEnabled reports as not clickable.
        if ((mSelectConfig.isMultiSelect() || mSelectConfig.isPinchChat()) && preSelectList != null) {
            if (mSelectConfig.isEnablePreselect()) {
                mSelectedKeys = new ArrayList<>(preSelectList);
            } else {
                mDisabledKeys = new HashSet<>(preSelectList);
            }
        }
    }

    /**
     * 获取在bottom的view
     *
     * @return View集合
     */
    @Override
    @NonNull
    public List<View> getFooterViews() {
        // Returns the live list, so callers can add footer views to it directly.
        return mFooterViews;
    }

    /**
     * 获取在top的view
     *
     * @return View集合
     */
    @Override
    @NonNull
    public List<View> getHeaderViews() {
        // Returns the live list, so callers can add header views to it directly.
        return mHeaderViews;
    }

    public MeeTimeToolBar getMeeTimeToolBar() {
        return mMeeTimeToolBar;
    }

    public int getSearchItemCount() {
        // Number of entries in the current search result map; refreshView uses it while a search
        // is active.
        return mSearchItems.size();
    }

    /**
     * 初始化适配器
     */
    public abstract void initAdapters();

    /**
     * 初始化 AlphaIndexerView
     *
     * @param view 布局的view
     */
    public void initAlphaIndexerView(@NonNull View view) {
        // The indexer is built for landscape when the current orientation is landscape. Its end
        // margin is the safe inset on the trailing side: left for right-to-left languages and
        // right otherwise.
        mAlphaIndexerView.buildIndexer(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE, false);
        ViewGroup.LayoutParams layoutParams = mAlphaIndexerView.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).setMarginEnd(CommonUtils.isDeviceUsingRtlLanguage(mContext)
                    ? HwDisplaySizeUtil.getDisplaySafeInsets().left
                    : HwDisplaySizeUtil.getDisplaySafeInsets().right);

            mAlphaIndexerView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 初始化常量
     */
    public void initConstants() {
        // Converts the large margin dimension to whole pixels.
        mMarginLarge = getResources().getDimensionPixelOffset(R.dimen.margin_l);
    }

    /**
     * 初始化 EmptyView
     */
    public abstract void initEmptyView(@NonNull View view);

    /**
     * 初始化 FooterView
     *
     * @param container 布局的viewGroup
     */
    public void initFooterView(@Nullable ViewGroup container) {
    }

    /**
     * 初始化 HeaderView
     *
     * @param container 布局的viewGroup
     */
    public void initHeaderView(@Nullable ViewGroup container) {
    }

    /**
     * 初始化搜索结果区域
     *
     * @param view 布局的view
     */
    public void initSearchResultView(@NonNull View view) {
        // Only multi-select mode sets the search result top padding here, scrolling the list back
        // to the first row.
        if (mSelectConfig.isMultiSelect()) {
            updateSearchResult(true);
        }
    }

    /**
     * 初始化搜索区域
     *
     * @param view 布局的view
     */
    public void initSearchView(@NonNull View view) {
        // Sets up both the multi-select bar and the separate single-select bar, then shows only
        // the one for the current mode. Focus is requested only when search is supported and auto
        // focus is on.
        mSelectedRecyclerView = view.findViewById(R.id.selected_item_list);
        initMultSearchView(view);
        //定义布局管理器
        LinearLayoutManager baseLayoutManager = new LinearLayoutManager(mContext);
        baseLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        // The selected-items strip scrolls horizontally.
        mSelectedRecyclerView.setLayoutManager(baseLayoutManager);
        mSearchBaseLine = view.findViewById(R.id.search_baseline);
        mSearchBaseLineActive = view.findViewById(R.id.search_baseline_active);
        mSearchBaseLineActive.setVisibility(View.GONE);
        mSeparateSearchContainer = view.findViewById(R.id.base_separate_select_search_container);
        mSeparateSearchView = view.findViewById(R.id.base_separate_select_search_bar);
        //填充满当前父容器
        LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSeparateSearchView.getDelegateSearchView().setLayoutParams(lParam);
        // The close button, found through the framework id name search_close_btn, gets a "cancel"
        // content description for accessibility.
        int searchCloseBtnId = mSeparateSearchView.getContext().getResources().getIdentifier(
                "android:id/search_close_btn", null, null);
        ImageView ivClose = mSeparateSearchView.findViewById(searchCloseBtnId);
        ivClose.setContentDescription(getResources().getText(R.string.cancel));
        int searchSrcTextId = mSeparateSearchView.getContext().getResources().getIdentifier(
                "android:id/search_src_text", null, null);
        mSearchSingleTextView = mSeparateSearchView.findViewById(searchSrcTextId);
        // 设置编辑框中选中文字的高亮颜色
        int blueTextColor = ContextCompat.getColor(view.getContext(), R.color.hi_text_highlight_color);
        mSearchSingleTextView.setHighlightColor(blueTextColor);
        //编辑框输入的长度限制为100个字符
        mSearchSingleTextView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(SEARCH_INPUT_LENGTH_LIMIT)});
        mSearchSingleTextView.setHint(getResources().getString(R.string.msg_select_search_hint));
        mSearchSingleTextView.setOnEditorActionListener(mOnSingleEditorActionListener);
        UiUtils.setMeeTimeSearchViewStyle(mSeparateSearchView, mSearchSingleTextView, mContext);
        // In multi-select mode the selected strip and the inline search bar are shown and the
        // separate bar is hidden; single-select mode does the reverse.
        if (mSelectConfig.isMultiSelect()) {
            mSelectedRecyclerView.setVisibility(View.VISIBLE);
            mSearchBaseLine.setVisibility(View.GONE);
            mSeparateSearchContainer.setVisibility(View.GONE);
            mSearchMultTextView.setVisibility(View.VISIBLE);
            mMultSearchView.setVisibility(View.VISIBLE);
            if (mSelectConfig.isSupportSearch() && isNeedAutoRequestFocus) {
                mMultSearchView.getDelegateSearchView().requestFocus();
            }
        } else {
            mSelectedRecyclerView.setVisibility(View.GONE);
            mSearchBaseLine.setVisibility(View.GONE);
            mSeparateSearchContainer.setVisibility(View.VISIBLE);
            mSearchMultTextView.setVisibility(View.GONE);
            mMultSearchView.setVisibility(View.GONE);
            if (mSelectConfig.isSupportSearch() && isNeedAutoRequestFocus) {
                mSeparateSearchView.getDelegateSearchView().requestFocus();
            }
        }
        // Must come after mSeparateSearchView is assigned above, because the animation set-up
        // attaches a focus listener to it.
        initSearchViewAnimation(view);
    }

    /**
     * 初始化标题
     *
     * @param view 布局的view
     */
    public abstract void initToolbar(@NonNull View view);

    public boolean isAtomicShare() {
        return mIsAtomicShare;
    }

    /**
     * At or above the limit (for example 9 selected with a limit of 9), only keys that are already
     * selected stay enabled, so they can still be unchecked. Below the limit, any key not in the
     * disabled set is enabled. The limit check comes first, so at the limit a disabled key is
     * enabled only if it is also selected.
     */
    @Override
    public boolean isEnabled(String key) {
        if (mSelectedKeys.size() >= mSelectConfig.getLimitNumber()) {
            return mSelectedKeys.contains(key);
        }
        return !mDisabledKeys.contains(key);
    }

    /**
     * 是否是儿童手表
     *
     * @param key item的key
     * @return 是否是儿童手表
     */
    @Override
    public boolean isKidWatch(String key) {
        // Default for every key; subclasses may override it.
        return false;
    }

    /**
     * Disabled keys also count as selected, so locked preselected items are shown as checked.
     */
    @Override
    public boolean isSelected(String key) {
        return mSelectedKeys.contains(key) || mDisabledKeys.contains(key);
    }

    /**
     * 强制退出动画时
     */
    @Override
    public void onCancelAnimationEnd() {
        // Ends the animation state and restores the indexer top margin to the search bar height.
        // updateHeight runs only when the empty view is shown, because refreshView has just
        // decided that.
        LogUtils.info(TAG, "onCancelAnimationEnd isShowingList:" + isShowingList);
        isInSearchAnimation = false;
        updateAlphaIndexerWithSearchView(true);
        refreshView();
        if (!isShowingList) {
            updateHeight();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The config and preselected keys are read before the presenter, adapters and constants
        // are set up, since those steps and the later view creation read mSelectConfig and the key
        // sets.
        super.onCreate(savedInstanceState);
        mContext = this.getActivity();
        extractFromArguments(getArguments());
        bindPresenter();
        initAdapters();
        initConstants();
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // The config picks which of two layouts to inflate; both must provide the ids that the
        // init steps look up.
        if (mSelectConfig.isSelectSmc()) {
            rootView = inflater.inflate(R.layout.msg_base_select_fragment_smc, container, false);
        } else {
            rootView = inflater.inflate(R.layout.msg_base_select_fragment, container, false);
        }
        // Order matters: initBaseView finds the list, containers and toolbar used by later steps.
        // initSearchView builds the animation helper from them, adjustCurveScreen needs the empty
        // view and search container assigned, and initBaseViewColor needs rootView and the search
        // container.
        initBaseView(rootView);
        initToolbar(rootView);
        initAlphaIndexerView(rootView);
        initHeaderView(container);
        initFooterView(container);
        initEmptyView(rootView);
        initSearchView(rootView);
        initSearchResultView(rootView);
        adjustCurveScreen();
        initBaseViewColor();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unbinds the presenter, then drops every pending animation message and the delayed
        // keyboard runnable so none of them touch views after they are destroyed.
        unbindPresenter();
        mAnimationHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onItemClicked(int position, String key, boolean selected) {
        // In single-select mode the old selection is cleared first, so at most one key remains.
        // Selecting a new item then fires onSelectedChange twice (once from the clear, once from
        // the select). Deselecting fires it once, because the key is already gone and deselectItem
        // returns early.
        if (!mSelectConfig.isMultiSelect()) {
            clearSelected();
        }
        if (selected) {
            selectItem(key);
        } else {
            deselectItem(key);
        }
    }

    /**
     * 选中和取消选中回调
     */
    public void onSelectedChange() {
    }

    public void queryContacts(@NonNull ContactQueryRequest request, boolean isMeeTimeLog) {
        LogUtils.info(TAG, "queryContacts");
        // The progress view appears only when both the config and the caller's flag ask for it.
        // The fetch runs on the shared executor, and its result returns through the contract view
        // to refreshContacts.
        if (mPresenter == null) {
            LogUtils.info(TAG, "queryContacts mPresenter == null");
            return;
        }
        if (mSelectConfig.isShowProgressBar() && isMeeTimeLog) {
            showProgress();
        }
        ThreadExecutor.getInstance().execute(() -> mPresenter.getContract().fetchContacts(request));
    }

    public void queryGroupMembers(GroupMemberQueryRequest request, boolean isMeeTimeLog) {
        // Same pattern as queryContacts; the result reaches refreshMembers.
        if (mPresenter == null) {
            return;
        }
        if (mSelectConfig.isShowProgressBar() && isMeeTimeLog) {
            showProgress();
        }
        ThreadExecutor.getInstance().execute(() -> mPresenter.getContract().fetchGroupMembers(request));
    }

    public void queryGroups(GroupQueryRequest request, boolean isMeeTimeLog) {
        // Same pattern as queryContacts; the result reaches refreshGroups.
        if (mPresenter == null) {
            return;
        }
        if (mSelectConfig.isShowProgressBar() && isMeeTimeLog) {
            showProgress();
        }
        ThreadExecutor.getInstance().execute(() -> mPresenter.getContract().fetchGroups(request));
    }

    public void queryThreads(boolean isMeeTimeLog) {
        // Same pattern as queryContacts; the one-key-share flag is passed to the fetch, and the
        // result reaches refreshThreads.
        if (mPresenter == null) {
            return;
        }
        if (mSelectConfig.isShowProgressBar() && isMeeTimeLog) {
            showProgress();
        }
        ThreadExecutor.getInstance().execute(() -> mPresenter.getContract().fetchThreads(mIsAtomicShare));
    }

    /**
     * Default no-op; subclasses receive fetched or searched contacts here.
     */
    public void refreshContacts(Map<String, Member> map, boolean isMeeTimeLog) {
    }

    /**
     * Default no-op; subclasses receive fetched or searched groups here.
     */
    public void refreshGroups(Map<String, SelectorGroup> map, boolean isMeeTimeLog) {
    }

    /**
     * Default no-op; subclasses receive fetched or searched group members here.
     */
    public void refreshMembers(Map<String, Member> map, boolean isMeeTimeLog) {
    }

    /**
     * Default no-op; subclasses receive thread query results here.
     */
    public void refreshThreads(@NonNull ThreadQueryResult threadQueryResult) {
    }

    /**
     * 刷新View
     */
    public void refreshView() {
        // 根据数据数量决定显示列表还是空视图
        int selectedItemNum = isAtSearch ? getSearchItemCount() : mItems.size();
        // Counts search results while searching and the full map otherwise. For example, a search
        // with 0 hits shows the empty view, while 5 items outside search show the list.
        isShowingList = selectedItemNum != 0;
        LogUtils.info(TAG, "refreshView, isShowingList " + isShowingList + " selectItemNum:" + selectedItemNum);
        if (isShowingList) {
            showList();
        } else {
            showEmptyView();
        }
    }

    /**
     * 滑动view到新添加的位置
     */
    public void scrollPosition() {
        // Scrolls the selected strip to its last entry, which is the most recently added key
        // because both the key list and the map keep insertion order.
        if (mSelectedItems == null) {
            return;
        }
        if (mSelectedItems.size() > 0) {
            LogUtils.info(TAG, "refreshHeadView mSelectedItems size :" + mSelectedItems.size());
            mSelectedRecyclerView.scrollToPosition(mSelectedItems.size() - 1);
        } else {
            mSelectedRecyclerView.scrollToPosition(0);
        }
    }

    public void searchContacts(@NonNull ContactQueryRequest request, boolean isMeeTimeLog) {
        // Same flow as queryContacts, but it calls the presenter's contact search; results go back
        // to refreshContacts.
        LogUtils.info(TAG, "searchContacts");
        if (mPresenter == null) {
            LogUtils.info(TAG, "searchContacts mPresenter == null");
            return;
        }
        if (mSelectConfig.isShowProgressBar() && isMeeTimeLog) {
            showProgress();
        }
        ThreadExecutor.getInstance().execute(() -> mPresenter.getContract().searchContacts(request));
    }

    public void searchGroupMembers(GroupMemberQueryRequest request, boolean isMeeTimeLog) {
        // Same flow as queryGroupMembers, using the presenter's member search.
        if (mPresenter == null) {
            return;
        }
        if (mSelectConfig.isShowProgressBar() && isMeeTimeLog) {
            showProgress();
        }
        ThreadExecutor.getInstance().execute(() -> mPresenter.getContract().searchGroupMembers(request));
    }

    public void searchGroups(GroupQueryRequest request, boolean isMeeTimeLog) {
        // Same flow as queryGroups, using the presenter's group search.
        if (mPresenter == null) {
            return;
        }
        if (mSelectConfig.isShowProgressBar() && isMeeTimeLog) {
            showProgress();
        }
        ThreadExecutor.getInstance().execute(() -> mPresenter.getContract().searchGroups(request));
    }

    public void searchThreads(ThreadQueryRequest request, boolean isMeeTimeLog) {
        // Same flow as queryThreads, but it passes a ThreadQueryRequest to the presenter's thread
        // search.
        if (mPresenter == null) {
            return;
        }
        if (mSelectConfig.isShowProgressBar() && isMeeTimeLog) {
            showProgress();
        }
        ThreadExecutor.getInstance().execute(() -> mPresenter.getContract().searchThreads(request));
    }

    /**
     * @param key item's key
     */
    public void selectItem(String key) {
        // Already-selected keys are ignored without firing the hook. New keys are appended, so the
        // list keeps the order of selection.
        if (mSelectedKeys.contains(key)) {
            return;
        }
        mSelectedKeys.add(key);
        syncSelectItem(key);
        onSelectedChange();
    }

    public void setAtomicShare(boolean atomicShare) {
        this.mIsAtomicShare = atomicShare;
    }

    /**
     * 设置SelectedRecyclerView的Visibility (v or gone)
     */
    public void setHeadViewVisibility() {
        // The selected strip is visible only while at least one item is selected, and visibility
        // is changed only when it differs from the current state.
        if (mSelectedItems == null) {
            return;
        }
        if (mSelectedItems.size() > 0) {
            if (mSelectedRecyclerView.getVisibility() != View.VISIBLE) {
                mSelectedRecyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mSelectedRecyclerView.getVisibility() != View.GONE) {
                mSelectedRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置 分隔线
     */
    public void setRecyclerViewDivider() {
        // The divider gets the config when it is created; later config changes do not reach it.
        mRecyclerView.addItemDecoration(new BaseSelectRecyclerViewDivider(mContext, DividerItemDecoration.VERTICAL, mSelectConfig));
    }

    public void setSearchTopPosition(boolean searchTopPosition) {
        // Chooses between the pinned-to-top padding rules and the measured-height rules in
        // updateSearchResult, updateHeight and doAfterTextChanged.
        isSearchTopPosition = searchTopPosition;
    }

    /**
     * 显示确认对话框
     *
     * @param msg dialog内容
     */
    public void showConfirmDialog(@NonNull String msg) {
        // Nothing is shown unless the fragment is active. Both listener callbacks are empty, so
        // the dialog only informs the user, who dismisses it with the "known" button.
        if (!ActivityHelper.isFragmentActive(this)) {
            return;
        }
        GeneralAlertDialogFragment.Listener listener = new GeneralAlertDialogFragment.Listener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
            }
        };
        GeneralAlertDialogFragment.showDialog(new String[]{null, msg, getString(R.string.msg_dialog_button_known), null},
                getFragmentManager(), listener);
    }

    /**
     * 显示空视图
     */
    public void showEmptyView() {
        // Outside search, the search bar stays visible and the alpha indexer is hidden, because an
        // empty list has nothing to index.
        showMainView();
        if (!isAtSearch) {
            mSearchContainer.setVisibility(View.VISIBLE);
            mAlphaIndexerContainer.setVisibility(View.GONE);
            if (mSelectConfig.isSupportSearch() && !isInSearchAnimation) {
                // A zero top padding means the list has not been offset yet. After this post, or
                // after updateHeight sets it to MIN_PADDING, the padding is non-zero and the
                // offset is not applied again.
                if (mRecyclerView.getPaddingTop() == 0) {
                    mSearchContainer.post(() -> {
                        mSearchContainerHeight = mSearchContainer.getMeasuredHeight();
                        LogUtils.info(TAG, "showEmptyView");
                        mRecyclerView.setPaddingRelative(0, mSearchContainerHeight, 0, 0);
                        mLayoutManager.scrollToPosition(0);
                    });
                }
            }
            // An empty result outside search closes a running search animation.
            if (isInSearchAnimation) {
                mSearchAnimationUtil.exitSearchAnimation();
            }
        }
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示键盘
     *
     * @param editable  编辑框内容
     */
    public void showKeyboard(String editable) {
        // An empty query schedules the keyboard after 150 ms unless isClicked is true, removing
        // any pending run first so repeated calls do not stack. A non-empty query only resets
        // isClicked.
        if (TextUtils.isEmpty(editable)) {
            if (isClicked) {
                return;
            }
            mAnimationHandler.removeCallbacks(showKeyboardRunnable);
            mAnimationHandler.postDelayed(showKeyboardRunnable, SHOW_KEYBOARD_DELAY);
        } else {
            isClicked = false;
        }
    }

    /**
     * 显示列表
     */
    public void showList() {
        // Runs showMainView through updateSearchView, then uses the same one-time rule as
        // showEmptyView to offset the list top by the measured search bar height.
        updateSearchView();
        if (!isAtSearch && mSelectConfig.isSupportSearch()) {
            int paddingTop = mRecyclerView.getPaddingTop();
            if (!isInSearchAnimation && paddingTop == 0) {
                // View.post(Runnable)方法将Runnable对象中主线中运行的代码放入主线程消息队列中，这样实现了延时执行主题功能
                mSearchContainer.post(() -> {
                    // Runs after layout, so getMeasuredHeight returns the real bar height rather
                    // than 0.
                    mSearchContainerHeight = mSearchContainer.getMeasuredHeight();
                    LogUtils.info(TAG, "showList");
                    mRecyclerView.setPaddingRelative(0, mSearchContainerHeight, 0, 0);
                    mLayoutManager.scrollToPosition(0);
                });
            }
        }
        // Hides the empty view, since a list is being shown.
        mEmptyView.setVisibility(View.GONE);
    }

    public void showMainView() {
        // Hides the progress view and switches between the main list and the search results. The
        // search bar is forced visible while searching.
        mProgressView.setVisibility(View.GONE);
        if (isAtSearch) {
            mMainContainer.setVisibility(View.GONE);
            mSearchResultContainer.setVisibility(View.VISIBLE);
            mSearchContainer.setVisibility(View.VISIBLE);
        } else {
            mMainContainer.setVisibility(View.VISIBLE);
            mSearchResultContainer.setVisibility(View.GONE);
        }

        // During the animation the dimming mask shows only while no search is active, so it covers
        // the main list but not the results.
        if (isInSearchAnimation) {
            if (isAtSearch) {
                mSearchMaskView.setVisibility(View.GONE);
            } else {
                mSearchMaskView.setVisibility(View.VISIBLE);
            }
        }

        // 需要退出搜索动画时，回到顶部并延迟执行退出动画
        if (isToExitSearchAnimation) {
            // The exit flag set by the back button is consumed here: scroll to the top, post the
            // exit message after 100 ms and clear the flag so it fires once.
            mLayoutManager.scrollToPosition(0);
            mAnimationHandler.sendEmptyMessageDelayed(EXIT_ANIMATION_DELAY, PREPARE_ANIMATION_DELAY);
            isToExitSearchAnimation = false;
        }
    }

    /**
     * showProgressView
     */
    public void showProgress() {
        // Hides both content containers while loading; the next showMainView hides the progress
        // view again.
        mProgressView.setVisibility(View.VISIBLE);
        mSearchResultContainer.setVisibility(View.GONE);
        mMainContainer.setVisibility(View.GONE);
    }

    /**
     * 通过选择的id，同步选择的人
     */
    public void syncDataFromSelectedKeys() {
        // Rebuilds the map in key-list order, skipping null keys and keys missing from mItems, so
        // the map can hold fewer entries than the key list.
        mSelectedItems.clear();
        for (String selectedKey : mSelectedKeys) {
            if (selectedKey == null) {
                continue;
            }
            T t = mItems.get(selectedKey);
            if (t == null) {
                continue;
            }
            mSelectedItems.put(selectedKey, t);
        }
    }

    /**
     * 同步已选择区域内容
     *
     * @param key item's key
     * @param index its index in mSelectedKeys
     */
    public void syncDeselectItem(String key, int index) {
        // The index is not used here; it is there for subclasses that keep position-based data.
        mSelectedItems.remove(key);
    }

    /**
     * 同步已选择区域内容
     *
     * @param key item's key any changed in Map<String, T> will need to be synced
     */
    public void syncSelectItem(String key) {
        // Stores whatever mItems holds for the key, with no check that the key is present.
        mSelectedItems.put(key, mItems.get(key));
    }

    @Override
    public void unbindPresenter() {
        if (mPresenter != null) {
            mPresenter.unBindView();
        }
    }

    public void updateAlphaIndexerWithSearchView(boolean isSearchVisibility) {
        // Posted so the measured bar height is current. The top margin equals the bar height when
        // the bar is counted as visible and 0 otherwise, and the bottom margin is fixed at 24x
        // padding. It applies only with ConstraintLayout params and an attached activity.
        mSearchContainer.post(() -> {
            mSearchContainerHeight = mSearchContainer.getMeasuredHeight();
            int topMargin = isSearchVisibility ? mSearchContainerHeight : 0;
            ViewGroup.LayoutParams layoutParams = mAlphaIndexerContainer.getLayoutParams();
            if (layoutParams instanceof ConstraintLayout.LayoutParams && getActivity() != null) {
                ((ConstraintLayout.LayoutParams) layoutParams)
                    .setMargins(0, topMargin, 0, getActivity().getResources().getDimensionPixelSize(R.dimen.padding_24x));
                mAlphaIndexerContainer.setLayoutParams(layoutParams);
            }
        });
    }

    public void updateHeight() {
        if (mSearchContainer == null || mMainContainer == null) {
            LogUtils.info(TAG, "updateHeight return");
            return;
        }
        // Acts only after showList or showEmptyView has given the list a non-zero top padding, and
        // only when the bar is not pinned. Example: with a 168 px bar and list padding 168, the
        // main container gets padding 168 and the list keeps 1 px. The 1 px stays non-zero, so
        // later calls repeat the move with the current height, and the zero checks in showList and
        // showEmptyView do not offset the list again.
        int paddingTop = mRecyclerView.getPaddingTop();
        LogUtils.info(TAG, "updateHeight paddingTop:" + paddingTop);
        boolean execSetPadding = paddingTop != 0 && !isSearchTopPosition;
        if (execSetPadding) {
            mSearchContainerHeight = mSearchContainer.getMeasuredHeight();
            LogUtils.info(TAG, "updateHeight paddingTop:" + paddingTop + " mSearchContainerHeight:" + mSearchContainerHeight);
            mMainContainer.setPaddingRelative(0, Math.abs(mSearchContainerHeight), 0, 0);
            mRecyclerView.setPaddingRelative(0, MIN_PADDING, 0, 0);
        }
    }

    public void updateSearchView() {
        // Outside search, the alpha indexer appears only for alpha-sorted configs, and the search
        // bar only when search is supported. The indexer is pushed below the bar unless an
        // animation is running.
        showMainView();
        if (!isAtSearch) {
            if (mSelectConfig.isAlphaSorted()) {
                mAlphaIndexerContainer.setVisibility(View.VISIBLE);
            } else {
                mAlphaIndexerContainer.setVisibility(View.GONE);
            }
            if (mSelectConfig.isSupportSearch()) {
                mSearchContainer.setVisibility(View.VISIBLE);
                updateAlphaIndexerWithSearchView(!isInSearchAnimation);
            } else {
                mSearchContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 查询使用的监听类
     */
    public class SearchTextWatcher implements TextWatcher {
        /**
         * Private, so only the enclosing fragment creates watchers.
         */
        private SearchTextWatcher() {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable == null) {
                LogUtils.info(TAG, "afterTextChanged null");
                return;
            }
            doAfterTextChanged(editable.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }
    }

    /**
     * Receives results from the presenter. Each callback drops its data when the fragment is no
     * longer added, so the refresh hooks never run against a detached fragment.
     */
    public class BaseSelectContractView implements BaseSelectContract.View {
        /**
         * Private, so instances come only from getContract.
         */
        private BaseSelectContractView() {
        }

        @Override
        public void onContactsFetched(@NonNull Map<String, Member> map, boolean isMeeTimeLog) {
            LogUtils.info(TAG, "onContactsFetched");
            if (!isAdded()) {
                LogUtils.error(TAG, "onContactsFetched, fragment is not attached anymore.");
                return;
            }
            refreshContacts(map, isMeeTimeLog);
        }

        @Override
        public void onGroupMemberFetched(@NonNull Map<String, Member> map, boolean isMeeTimeLog) {
            if (!isAdded()) {
                LogUtils.error(TAG, "onGroupMemberFetched, fragment is not attached anymore.");
                return;
            }
            refreshMembers(map, isMeeTimeLog);
        }

        @Override
        public void onGroupsFetched(@NonNull Map<String, SelectorGroup> map, boolean isMeeTimeLog) {
            if (!isAdded()) {
                LogUtils.error(TAG, "onGroupsFetched, fragment is not attached anymore.");
                return;
            }
            refreshGroups(map, isMeeTimeLog);
        }

        @Override
        public void onThreadFetched(@NonNull ThreadQueryResult threadQueryResult) {
            if (!isAdded()) {
                LogUtils.error(TAG, "onThreadFetched, fragment is not attached anymore.");
                return;
            }
            refreshThreads(threadQueryResult);
        }
    }
}
