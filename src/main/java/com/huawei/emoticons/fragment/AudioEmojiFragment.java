/*
 * Shows the video emoji panel: a grid of downloadable video emoticons loaded from the local emoji
 * store, kept current through download callbacks, and resized when the list is empty or changes
 * size. Lifecycle calls move data along one path. onCreateView builds the views and loads local
 * data, refresh and onResume ask for missing lists or thumbnails, and onDownloadComplete merges
 * results back into mAudioEmojiBean. From there updateEmojiList pushes the data to the adapter and
 * refreshUiLayout rebuilds the grid on the UI thread. Touches on the grid go through an inner
 * listener that splits clicks, long presses and drags and hands each to the adapter.
 */
package com.huawei.emoticons.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.emoticons.R;
import com.huawei.emoticons.adapter.AudioEmojiItemAdapter;
import com.huawei.emoticons.download.EmoticonsDownloadManager;
import com.huawei.emoticons.emoji.EmojiIconsManager;
import com.huawei.emoticons.entity.AudioEmojiBean;
import com.huawei.emoticons.entity.EmojiMessageBean;
import com.huawei.emoticons.listener.AudioEmojiItemOnClickListener;
import com.huawei.emoticons.util.CommonUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.common.utils.ViewUtils;
import com.huawei.meetime.platformapi.emoticons.model.AudioEmojiItemBean;
import com.huawei.meetime.platformapi.emoticons.model.AudioEmoticonsConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 视频表情面板
 */
public class AudioEmojiFragment extends BaseFragment implements EmoticonsDownloadManager.OnDownloadCallbackListener {
    /**
     * 视频表情类型
     */
    public static final int AUDIO_EMOJI_TYPE = 101;
    /**
     * 最新版本号
     */
    public static final int LATEST_VERSION = 0;
    /**
     * Font scale cap for the title; above it the title size becomes 14 × 1.45 = 20.3 instead of
     * 14.
     */
    private static final float MAX_TITLE_FONT_SIZE = 1.45f;
    private static final int TITLE_FONT_SIZE = 14;
    /**
     * Initial capacity of the item list only; it does not limit how many items are held.
     */
    private static final int INIT_LIST_NUM = 15;
    /**
     * mIgnoreValue is halved by this before it is passed as the edge margin in the move check.
     */
    private static final int IGNORE_RATIO = 2;
    private static final String TAG = "AudioEmojiFragment";
    /**
     * The counter's getAndIncrement returns 0, 1, 2 and 3 on the first four failed scans, so those
     * scans each request a download; the fifth returns 4 and only logs.
     */
    private static final int MAX_DOWNLOAD_TIMES = 3;
    /**
     * Bundle key under which the config survives recreation, since the no-argument constructor
     * leaves it null.
     */
    private static final String SAVE_INSTANCE_AUDIO_EMOJI_CONFIG = "save_instance_audio_emoji_config";
    /**
     * Last known emoji set, from the local store or a download; replaced by completions,
     * refreshData and initData.
     */
    private AudioEmojiBean mAudioEmojiBean;
    private AudioEmoticonsConfig mAudioEmoticonsConfig;
    private AudioEmojiItemAdapter mEmojiAdapter;
    private TextView mEmojiTextView;
    private View mEmojiTitleView;
    private EmoticonsKeyboard.LayoutCallBack mLayoutCallBack;
    private GridLayoutManager mGridLayoutManager;
    /**
     * Copy of the current bean's items; checkoutNeedReDownloadThumb compares its size with the
     * bean's count, and updateEmojiList uses it to detect a size change.
     */
    private List<AudioEmojiItemBean> mAudioEmojiBeanItems = new ArrayList<>(INIT_LIST_NUM);
    private RecyclerView mEmojiIconsView;
    private View mRootView;
    private boolean mIsDarkMode;
    private AudioEmojiItemAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * Set by refreshUiLayout and cleared once a height is applied; resetUiLayoutHeight does
     * nothing while it is false.
     */
    private boolean mIsNeedResetHeight = false;
    /**
     * Gates updateEmojiList, which must not touch views before initView has found them.
     */
    private boolean mHasInitView = false;
    /**
     * Pixel size of the preview's minimum start margin, read in initData and used halved in touch
     * move checks.
     */
    private float mIgnoreValue;
    private NestedScrollView mRootScrollView;
    /**
     * Lower-cased language at creation; onResume compares against it to redraw items after a
     * locale change.
     */
    private String mLastLanguage = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
    /**
     * Starts true and turns false when a list is invalid or empty, which makes refresh fetch the
     * whole list instead of comparing versions.
     */
    private boolean mHasAudioEmojiIcons = true;
    /**
     * Counts how many failed thumbnail scans asked for a redownload; shared by the worker threads
     * that run those scans.
     */
    private AtomicInteger reDownloadTimes = new AtomicInteger(0);

    /**
     * 创建视频表情面板
     */
    public AudioEmojiFragment() {
        // Only logs; the config stays null here and is restored from the saved state in onCreate.
        LogUtils.info(TAG);
    }

    /**
     * 创建视频表情面板
     *
     * @param emoticonsConfig 视频表情配置
     */
    public AudioEmojiFragment(AudioEmoticonsConfig emoticonsConfig) {
        mAudioEmoticonsConfig = emoticonsConfig;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the config so a fragment recreated through the no-argument constructor can read
        // it back in onCreate.
        outState.putParcelable(SAVE_INSTANCE_AUDIO_EMOJI_CONFIG, mAudioEmoticonsConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Only set when there is saved state; a freshly constructed fragment keeps the config
            // passed to its constructor.
            mAudioEmoticonsConfig = savedInstanceState.getParcelable(SAVE_INSTANCE_AUDIO_EMOJI_CONFIG);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container,
            @NonNull Bundle savedInstanceState) {
        // initView must run before initData, because updateEmojiList returns early until
        // mHasInitView is set; the download listener is registered last, after the adapter exists.
        mRootView = inflater.inflate(R.layout.em_audio_emoji_list_layout, container, false);
        initView(mRootView);
        initData();
        updateDownloadListener();
        return mRootView;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // initData reloads local data and rebuilds the layout, which picks the column count for
        // the new orientation.
        initData();
        // Posted so the scroll back to the top happens after the new layout pass.
        mRootScrollView.post(() -> {
            mRootScrollView.smoothScrollTo(0, 0);
        });
    }

    @Override
    public void refresh() {
        super.refresh();
        // With titles turned off in the config, the title stays hidden even if a later layout
        // would show it.
        if (!mAudioEmoticonsConfig.isShowTitle()) {
            setEmojiTitleViewVisibility(false);
        }
        if (mEmojiAdapter != null) {
            resetUiLayoutHeight(mEmojiAdapter.isEmptyData());
        }
        // With no usable list, a full list download comes first; the version comparison below
        // needs a loaded list.
        if (!mHasAudioEmojiIcons) {
            // 本地没有配置，需要获取一次
            LogUtils.info(TAG, "refresh");
            checkoutNeedReDownloadThumb();
            return;
        }
        int versionId = EmoticonsDownloadManager.getInstance().getCurVersion();
        if (mEmojiAdapter != null && mEmojiAdapter.getEmoJiVersion() != versionId) {
            // 本地版本信息和刷新版本一致则不刷新
            versionId = versionId < 0 ? mEmojiAdapter.getEmoJiVersion() : versionId;
            LogUtils.info(TAG, "local version: " + mEmojiAdapter.getEmoJiVersion() + ", download version: " + versionId);
            EmojiIconsManager.getInstance().downloadEmojiIconsInfo(AUDIO_EMOJI_TYPE, versionId, this);
        }
    }

    /**
     * Asks for the full list when the loaded list is missing or its size differs from the bean's
     * count, otherwise scans the items on a worker thread for a missing thumbnail image. For
     * example a count of 20 with 18 items held triggers a full list download.
     */
    private void checkoutNeedReDownloadThumb() {
        AudioEmojiBean tempTargetEmojiBean = mAudioEmojiBean;
        // Snapshot of both fields, so the background loop is not affected when a download callback
        // replaces them.
        List<AudioEmojiItemBean> tempAudioEmojiItems = new ArrayList<>(mAudioEmojiBeanItems);
        if (tempTargetEmojiBean == null || tempAudioEmojiItems.size() < 1
                || tempAudioEmojiItems.size() != tempTargetEmojiBean.getCount()) {
            LogUtils.info(TAG, "checkoutNeedReDownloadThumb: size = " + tempAudioEmojiItems.size());
            EmojiIconsManager.getInstance().downloadEmojiIconsInfo(AUDIO_EMOJI_TYPE, LATEST_VERSION, this);
        } else {
            ThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    for (AudioEmojiItemBean item : tempAudioEmojiItems) {
                        if (item == null || !item.isValid() || !item.isExistThumbImage()) {
                            LogUtils.info(TAG, "checkoutNeedReDownloadThumb: item = " + item);
                            // A single full list download fetches everything missing, so the loop
                            // stops at the first bad item whether or not it requested one.
                            if (reDownloadTimes.getAndIncrement() > MAX_DOWNLOAD_TIMES) {
                                LogUtils.warn(TAG, "reach max times");
                            } else {
                                EmojiIconsManager.getInstance()
                                        .downloadEmojiIconsInfo(AUDIO_EMOJI_TYPE, LATEST_VERSION, AudioEmojiFragment.this);
                            }
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Uses the portrait column count unless the activity is landscape and neither in split menu
     * mode nor in multi-window mode.
     */
    private int getColumn(Activity activity) {
        int column = mAudioEmoticonsConfig.getPortEmojiPanelColumnCount();
        if (!DisplayShareUtils.isSupportSplitInMainMenu(activity) && !UiUtils.isInMultiWindowMode(activity)
                && AppUtils.isLandscape(activity)) {
            column = mAudioEmoticonsConfig.getLandEmojiPanelColumnCount();
        }
        return column;
    }

    private void hideAudioEmojiPreview() {
        if (mEmojiAdapter != null) {
            mEmojiAdapter.hideAudioEmojiPreview();
        }
    }

    /**
     * Does nothing before the fragment has a context. It creates the adapter once and reapplies
     * the dark mode flag on every call, then reloads the local emoji bean.
     */
    private void initData() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        mIgnoreValue = context.getResources().getDimensionPixelSize(R.dimen.audio_emoji_item_preview_margin_min_start);
        if (mEmojiAdapter == null) {
            mEmojiAdapter = new AudioEmojiItemAdapter(context, AUDIO_EMOJI_TYPE, mAudioEmoticonsConfig);
            // onResume may already have created the click listener, so it is attached here as soon
            // as the adapter exists.
            if (mOnItemClickListener != null) {
                mEmojiAdapter.setItemClickListener(mOnItemClickListener);
            }
        }
        mEmojiAdapter.setBackgroundMode(mIsDarkMode);
        mAudioEmojiBean = EmojiIconsManager.getInstance().getLocalEmoji(AUDIO_EMOJI_TYPE);
        updateEmojiList(mAudioEmojiBean);
    }

    private void initScrollView(View view) {
        mRootScrollView = view.findViewById(R.id.emoji_scrollview);
        // The scroll view does not take part in nested scrolling with its parents.
        mRootScrollView.setNestedScrollingEnabled(false);
    }

    private void initView(View view) {
        mEmojiTitleView = view.findViewById(R.id.emoji_title_layout);
        mEmojiTextView = view.findViewById(R.id.emoji_title);
        mEmojiIconsView = view.findViewById(R.id.em_emoji_icons_list);
        mEmojiIconsView.setOnTouchListener(new AudioEmojiOnTouchListener());
        initScrollView(view);
        // Set before initData runs, so the first updateEmojiList can fill the grid.
        mHasInitView = true;
        float fontSize = DensityUtils.getFontSizeScale();
        if (fontSize > MAX_TITLE_FONT_SIZE) {
            // Both branches give a size in sp, because the one-argument setTextSize also uses sp.
            mEmojiTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    TITLE_FONT_SIZE * MAX_TITLE_FONT_SIZE);
        } else {
            mEmojiTextView.setTextSize(TITLE_FONT_SIZE);
        }
        setEmojiTextViewColor();
    }

    /**
     * Runs on the UI thread because download callbacks can reach it from other threads. Each call
     * builds a new grid layout manager, so the column count and the empty layout are recomputed
     * from scratch.
     */
    private void refreshUiLayout(boolean isResetHeight) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            mIsNeedResetHeight = isResetHeight;
            int column = getColumn(activity);
            // An empty list uses the empty_column span and is laid out to the full panel height.
            if (mEmojiAdapter.isEmptyData()) {
                column = activity.getResources().getInteger(R.integer.empty_column);
                resetUiLayoutHeight(true);
            } else {
                setEmojiTitleViewVisibility(true);
                mEmojiIconsView.setVisibility(View.VISIBLE);
                resetUiLayoutHeight(false);
            }
            mGridLayoutManager = new EmojiGridLayoutManager(activity, column);
            mEmojiIconsView.setLayoutManager(mGridLayoutManager);
            mEmojiIconsView.setAdapter(mEmojiAdapter);
            mEmojiIconsView.setHasFixedSize(true);
            mEmojiIconsView.setFocusable(false);
        });
    }

    /**
     * Hides the title and grid right away, then sets the grid height after the next layout pass.
     * An empty list gets the root height minus the bottom bar, and a filled list gets wrap_content
     * with the title shown again.
     */
    private void resetUiLayoutHeight(boolean isEmptyData) {
        Activity activity = getActivity();
        if (!mIsNeedResetHeight) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (mEmojiTitleView == null || mEmojiIconsView == null || mRootView == null || mEmojiAdapter == null) {
            return;
        }
        // Hides the views directly when already on the main thread; otherwise the hiding is posted
        // to the UI thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            setEmojiTitleViewVisibility(false);
            mEmojiIconsView.setVisibility(View.INVISIBLE);
        } else {
            activity.runOnUiThread(() -> {
                setEmojiTitleViewVisibility(false);
                mEmojiIconsView.setVisibility(View.INVISIBLE);
            });
        }
        // Posted so mRootView.getHeight() reflects a finished layout rather than zero.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                mIsNeedResetHeight = false;
                ViewGroup.LayoutParams params = mEmojiIconsView.getLayoutParams();
                if (isEmptyData) {
                    // For example a 600 px root with a 120 px bottom bar gives an empty view
                    // height of 480 px.
                    int height = mRootView.getHeight() - activity.getResources()
                            .getDimensionPixelSize(R.dimen.emoji_bottom_view_height);
                    // A negative height means the root is not laid out yet; the flag is set back
                    // to true so a later call retries, and the grid stays invisible meanwhile.
                    if (height < 0) {
                        mIsNeedResetHeight = true;
                        return;
                    }
                    mEmojiAdapter.updateEmptyViewHeight(height);
                    params.height = height;
                } else {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    setEmojiTitleViewVisibility(true);
                }

                mEmojiIconsView.setLayoutParams(params);
                mEmojiIconsView.postInvalidate();
                mEmojiIconsView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * In night mode it only records white in mTextColor and leaves the view's color alone. A later
     * call outside night mode sees white and first reads the view's current color back into
     * mTextColor.
     */
    private void setEmojiTextViewColor() {
        if (mEmojiTextView == null) {
            return;
        }
        if (CommonUtils.isNightMode()) {
            mTextColor = Color.WHITE;
            return;
        }
        if (mTextColor == Color.WHITE) {
            mTextColor = mEmojiTextView.getCurrentTextColor();
        }
        if (mIsDarkMode) {
            // Dark mode subtracts the RGB value from 0xFFFFFF to invert it; for example 0x333333
            // becomes 0xCCCCCC. The alpha bits are kept as they are.
            mEmojiTextView.setTextColor((mTextColor & 0xFF000000) | (0xFFFFFF - (mTextColor & 0xFFFFFF)));
        } else {
            mEmojiTextView.setTextColor(mTextColor);
        }
    }

    private void setEmojiTitleViewVisibility(boolean isVisible) {
        // The config's show-title switch overrides the requested visibility.
        if (mAudioEmoticonsConfig != null && !mAudioEmoticonsConfig.isShowTitle()) {
            ViewUtils.setViewVisibility(mEmojiTitleView, View.GONE);
            return;
        }
        ViewUtils.setViewVisibility(mEmojiTitleView, isVisible ? View.VISIBLE : View.GONE);
    }

    private void updateDownloadListener() {
        EmoticonsDownloadManager.getInstance().updateDownloadListener(AUDIO_EMOJI_TYPE, this);
    }

    /**
     * Refreshes the item copy from the bean, then updates only the first item whose thumb name
     * equals originName. Nothing happens for an invalid bean or an empty name.
     */
    private void updateEmojiItem(AudioEmojiBean emojiBean, String originName) {
        if (emojiBean != null && emojiBean.isValid() && !TextUtils.isEmpty(originName)) {
            mAudioEmojiBeanItems.clear();
            mAudioEmojiBeanItems.addAll(emojiBean.getEmoticons());
            List<AudioEmojiItemBean> tempAudioEmojiItems = new ArrayList<>(emojiBean.getEmoticons());
            for (AudioEmojiItemBean item : tempAudioEmojiItems) {
                if (item == null) {
                    continue;
                }
                if (originName.equals(item.getThumbName())) {
                    if (mEmojiAdapter != null) {
                        mEmojiAdapter.updateItem(item);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Loads a valid bean into the adapter with its type and version and relayouts, resetting the
     * height only when the item count changes. A null or invalid bean empties the adapter and
     * always resets the height so the empty view fills the panel.
     */
    private void updateEmojiList(AudioEmojiBean emojiBean) {
        if (mEmojiAdapter == null || !mHasInitView) {
            return;
        }
        boolean isResetHeight = false;
        if (emojiBean != null && emojiBean.isValid()) {
            int initSize = mAudioEmojiBeanItems.size();
            mAudioEmojiBeanItems.clear();
            mAudioEmojiBeanItems.addAll(emojiBean.getEmoticons());
            List<AudioEmojiItemBean> tempAudioEmojiItems = new ArrayList<>(emojiBean.getEmoticons());
            int curSize = tempAudioEmojiItems.size();
            mHasAudioEmojiIcons = curSize > 0;
            // 表情数量变化时，需要重新布局
            if (initSize != curSize) {
                isResetHeight = true;
            }
            mEmojiAdapter.updateData(tempAudioEmojiItems, emojiBean.getType());
            mEmojiAdapter.updateEmojiVersion(emojiBean.getVersion());
            refreshUiLayout(isResetHeight);
        } else {
            // Marks the list as missing, so the next refresh downloads the whole list.
            mHasAudioEmojiIcons = false;
            mAudioEmojiBeanItems.clear();
            mEmojiAdapter.updateData(null, AUDIO_EMOJI_TYPE);
            isResetHeight = true;
            refreshUiLayout(isResetHeight);
        }
    }

    private void updateListener() {
        if (mEmojiAdapter != null && mOnItemClickListener != null) {
            mEmojiAdapter.setItemClickListener(mOnItemClickListener);
        }
    }

    @Override
    public int getEmojiIconResId() {
        return R.drawable.em_icon_audio_emoji;
    }

    @Override
    public int getEmojiTitleResId() {
        return R.string.em_audio_emoji_title;
    }

    /**
     * 隐藏表情预览
     */
    @Override
    public void hide() {
        // Called when the panel is hidden; it only closes an open preview.
        hideAudioEmojiPreview();
    }

    @Override
    public void onDownloadComplete(boolean isThumb, int emojiType, String originName, AudioEmojiBean emojiBean) {
        // Callbacks for other emoji types or without a bean are ignored.
        if (emojiType != AUDIO_EMOJI_TYPE || emojiBean == null) {
            return;
        }
        // Locks on the fragment so two completion callbacks cannot interleave their updates to
        // mAudioEmojiBean and the item list.
        synchronized (AudioEmojiFragment.this) {
            LogUtils.info(TAG, "onDownloadComplete: isThumbDownload = " + isThumb + ", originName = " + originName);
            // 当前下载的是全量列表，需要更新列表
            if (isThumb) {
                // 当从本地列表和当前新获取的列表合并无变化，则不需要更新到adapter，也不需要调用到notifyDataSetChanged
                if (mAudioEmojiBean == null) {
                    mAudioEmojiBean = emojiBean;
                    updateEmojiList(mAudioEmojiBean);
                } else if (mAudioEmojiBean.update(emojiBean)) {
                    updateEmojiList(mAudioEmojiBean);
                }
                // 全量下载更新完成后，需要补齐未下载的表情item的大图
                checkoutNeedReDownloadThumb();
            } else {
                // A single item download replaces the whole bean with the returned one and then
                // updates just that item.
                mAudioEmojiBean = emojiBean;
                updateEmojiItem(mAudioEmojiBean, originName);
                // With send-on-first-download on, the finished emoticon is sent at once as a
                // message.
                if (mAudioEmoticonsConfig.isSendWhenFirstDownloaded()) {
                    sendAudioEmojiMessage(emojiType, originName);
                }
            }
        }
    }

    @Override
    public void onDownloadProgress(boolean isThumb, int emojiType, String originName, float progress) {
        // Progress without a name cannot be matched to an item, so it is dropped.
        if (emojiType != AUDIO_EMOJI_TYPE || TextUtils.isEmpty(originName)) {
            return;
        }
        if (mEmojiAdapter != null) {
            mEmojiAdapter.updateDownloadProgress(emojiType, originName, progress);
        }
    }

    @Override
    public void onFailed(int type, String originName) {
        LogUtils.warn(TAG, "onFailed: download fail, type = " + type + ", originName = " + originName);
        if (mEmojiAdapter != null) {
            // The adapter receives the type and name so it can mark that item as failed.
            mEmojiAdapter.downloadFailed(type, originName);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any open preview so it does not stay on screen while the fragment is paused.
        hideAudioEmojiPreview();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The click listener needs a context, so it is created here the first time the fragment
        // resumes and then attached to the adapter.
        if (mOnItemClickListener == null) {
            mOnItemClickListener = new AudioEmojiItemOnClickListener(this, getContext(), mAudioEmoticonsConfig);
            updateListener();
        }
        // An empty adapter gets another chance to load data from the local store.
        if (mEmojiAdapter != null && mEmojiAdapter.isEmptyData()) {
            initData();
        }
        // 检查是否需要重新下载缺失的表情
        checkoutNeedReDownloadThumb();
        // 适配语言切换
        String language = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
        // An empty language, or one that differs from the last seen language, redraws every item.
        if (mEmojiAdapter != null && (TextUtils.isEmpty(language) || !language.equals(mLastLanguage))) {
            mLastLanguage = language;
            mEmojiAdapter.notifyDataSetChanged();
        }
        // Sets the title again, so a language change shows the new text.
        ViewUtils.setViewText(mEmojiTextView, getString(getEmojiTitleResId()));
    }

    @Override
    public void refreshData(boolean isFullRefresh, int emoticonType, String emotionName) {
        if (emoticonType != AUDIO_EMOJI_TYPE) {
            return;
        }
        LogUtils.info(TAG, "refreshData: emojiType = " + emoticonType + ", originName = " + emotionName);
        // The bean is always reloaded from the local store; isFullRefresh only chooses between
        // rebuilding the whole list and updating one item.
        mAudioEmojiBean = EmojiIconsManager.getInstance().getLocalEmoji(AUDIO_EMOJI_TYPE);
        if (isFullRefresh) {
            updateEmojiList(mAudioEmojiBean);
        } else {
            updateEmojiItem(mAudioEmojiBean, emotionName);
        }
    }

    @Override
    public void setBackgroundMode(boolean isDarkMode) {
        // Stores the flag first so that an adapter created later in initData also gets it.
        mIsDarkMode = isDarkMode;
        if (mEmojiAdapter != null) {
            mEmojiAdapter.setBackgroundMode(mIsDarkMode);
        }
        // Only the built-in listener type has a popup whose background can follow the mode.
        if (mOnItemClickListener != null && mOnItemClickListener instanceof AudioEmojiItemOnClickListener) {
            ((AudioEmojiItemOnClickListener) mOnItemClickListener).updatePopViewBackgroundMode(mIsDarkMode);
        }
        setEmojiTextViewColor();
    }

    /**
     * Starts a download of one emoticon by name, using the version of the loaded bean. Nothing is
     * requested for another type, an empty name, or before a bean is loaded.
     */
    public void startDownloadEmojiItem(int type, String originName) {
        if (type != AUDIO_EMOJI_TYPE || TextUtils.isEmpty(originName)) {
            return;
        }
        if (mAudioEmojiBean != null) {
            EmojiIconsManager.getInstance()
                    .downloadEmojiInfo(type, originName, this, mAudioEmojiBean.getVersion());
        }
    }

    /**
     * 设置列数
     *
     * @param column 列数
     */
    @Override
    public void setColumnCount(int column) {
        super.setColumnCount(column);
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // An empty list keeps the empty_column span whatever count is passed; if the layout
        // manager does not exist yet, the span is not changed here.
        if (mEmojiAdapter.isEmptyData()) {
            Optional.ofNullable(mGridLayoutManager).ifPresent(
                lambdaGridLayoutManager -> lambdaGridLayoutManager.setSpanCount(
                    activity.getResources().getInteger(R.integer.empty_column)));
        } else {
            Optional.ofNullable(mGridLayoutManager).ifPresent(
                lambdaGridLayoutManager -> lambdaGridLayoutManager.setSpanCount(column));
        }
    }

    /**
     * 设置接口回调
     *
     * @param layoutCallBack 接口回调
     */
    @Override
    public void setLayoutCallBack(EmoticonsKeyboard.LayoutCallBack layoutCallBack) {
        // Used by sendAudioEmojiMessage; until it is set, messages are only logged as failed.
        mLayoutCallBack = layoutCallBack;
    }

    /**
     * 发送视频表情消息
     *
     * @param type 视频表情类型
     * @param thumbName 视频表情名字
     */
    private void sendAudioEmojiMessage(int type, String thumbName) {
        // Wraps the type and thumb name in a message bean for the public overload.
        EmojiMessageBean emojiMessageBean = new EmojiMessageBean();
        emojiMessageBean.setType(type);
        emojiMessageBean.setThumbName(thumbName);
        sendAudioEmojiMessage(emojiMessageBean);
    }

    /**
     * 发送视频表情消息
     *
     * @param emojiMessageBean 消息表情
     */
    public void sendAudioEmojiMessage(EmojiMessageBean emojiMessageBean) {
        if (emojiMessageBean == null) {
            return;
        }
        // Without a layout callback the message is dropped and a warning is logged.
        if (mLayoutCallBack != null) {
            mLayoutCallBack.sendAudioEmojiMessage(emojiMessageBean);
        } else {
            LogUtils.warn(TAG, "sendAudioEmojiMessage: send failed, callback is null");
        }
    }

    /**
     * 不可竖向滚动的 EmojiGridLayoutManager
     */
    public static class EmojiGridLayoutManager extends GridLayoutManager {
        public EmojiGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        /**
         * The grid itself never scrolls vertically.
         */
        @Override
        public boolean canScrollVertically() {
            return false;
        }
    }

    /**
     * 表情列表触摸监听
     */
    public class AudioEmojiOnTouchListener implements View.OnTouchListener {
        /**
         * True after the adapter accepted a long press; moves are then sent as drags.
         */
        private boolean mIsLongTouch = false;
        private boolean mIsClickTouch = false;
        /**
         * Uptime of the last accepted down event, used to measure the long press timeout.
         */
        private long mLastClickTime = 0L;
        private float mDownX = 0f;
        private float mDownY = 0f;
        /**
         * Cleared by a rejected down; move and up are ignored until the next accepted down.
         */
        private boolean mIsValidTouch = true;

        private boolean isValidTouch() {
            if (mEmojiAdapter != null) {
                return mEmojiAdapter.isValidTouch();
            }
            return true;
        }

        private boolean onLongClick(float x, float y) {
            if (mEmojiAdapter != null) {
                return mEmojiAdapter.onLongClick(x, y);
            }
            return false;
        }

        private void onTouchDown(float x, float y) {
            if (mEmojiAdapter != null) {
                mEmojiAdapter.onTouchDown(x, y);
            }
        }

        private void onTouchMove(float x, float y, boolean isLongTouch) {
            if (mEmojiAdapter != null) {
                mEmojiAdapter.onTouchMove(x, y, isLongTouch);
            }
        }

        private void onTouchUp(float x, float y, boolean isClickTouch) {
            if (mEmojiAdapter != null) {
                mEmojiAdapter.onTouchUp(x, y, isClickTouch);
            }
        }

        /**
         * Ends the gesture. An up counts as a click only when the touch is valid, came before the
         * long press timeout, and stayed close to the down point according to
         * CommonUtils.isClickTouch. Parent interception is allowed again and the long press and
         * valid flags are reset in every case.
         */
        private void selectBranch(MotionEvent event, int action) {
            if (action == MotionEvent.ACTION_UP && mIsValidTouch
                    && SystemClock.uptimeMillis() - mLastClickTime < ViewConfiguration.getLongPressTimeout()
                    && CommonUtils.isClickTouch(getContext(), mDownX, mDownY, event.getX(), event.getY())) {
                mIsClickTouch = true;
            }
            if (mIsValidTouch) {
                onTouchUp(event.getX(), event.getY(), mIsClickTouch);
            }
            mEmojiIconsView.requestDisallowInterceptTouchEvent(false);
            mIsLongTouch = false;
            mIsValidTouch = true;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event == null) {
                LogUtils.info(TAG, "event is null");
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returns false without recording the down, so the rest of this gesture is
                    // ignored.
                    mIsValidTouch = isValidTouch();
                    if (!mIsValidTouch) {
                        return false;
                    }
                    mIsLongTouch = false;
                    mIsClickTouch = false;
                    mLastClickTime = SystemClock.uptimeMillis();
                    mDownX = event.getX();
                    mDownY = event.getY();
                    onTouchDown(mDownX, mDownY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves count only inside mRootView, with half of the preview margin as
                    // tolerance.
                    if (mIsValidTouch && CommonUtils.isValidTouch(mRootView, event, mIgnoreValue / IGNORE_RATIO)) {
                        // A finger held past the long press timeout near its down point asks the
                        // adapter for a long press; this event is not forwarded as a move.
                        if (!mIsLongTouch
                                && SystemClock.uptimeMillis() - mLastClickTime
                                    > ViewConfiguration.getLongPressTimeout()
                                && CommonUtils.isClickTouch(getContext(), mDownX, mDownY, event.getX(), event.getY())) {
                            mIsLongTouch = onLongClick(event.getX(), event.getY());
                            return false;
                        }
                        if (mIsLongTouch) {
                            // During a long press, parents may not intercept and any fling is
                            // stopped, so the finger drags the preview instead of scrolling.
                            mEmojiIconsView.requestDisallowInterceptTouchEvent(true);
                            mEmojiIconsView.stopScroll();
                        }
                        onTouchMove(event.getX(), event.getY(), mIsLongTouch);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    selectBranch(event, event.getAction());
                    break;
                default:
                    break;
            }
            // Never consumes the event, so the RecyclerView still handles the touch itself.
            return false;
        }
    }
}
