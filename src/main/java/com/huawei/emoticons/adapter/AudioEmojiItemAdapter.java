/*
 * Feeds a RecyclerView grid of audio emoji tiles: each item bean becomes a tile with a thumbnail,
 * a name and a download state, and an empty list becomes a single placeholder tile whose height
 * can be set. Touches arrive as raw coordinates through onTouchDown, onTouchMove, onTouchUp and
 * onLongClick. Each finds the bound holder under the point, moves the pressed highlight, and
 * forwards clicks, previews or download requests to the OnItemClickListener. Download progress and
 * failure come back keyed by emoji type and thumb name. mDownloadMap turns that name into the
 * position recorded when the download started, and mViewHolderMap turns the position into the
 * holder bound there. updateData and updateItem move to the main thread before they change the
 * list.
 */
package com.huawei.emoticons.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.commonutils.ThemeUtils;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.emoticons.R;
import com.huawei.emoticons.entity.EmojiMessageBean;
import com.huawei.emoticons.util.CommonUtils;
import com.huawei.emoticons.widget.ProgressView;
import com.huawei.meetime.common.utils.ViewUtils;
import com.huawei.meetime.platformapi.emoticons.model.AudioEmojiItemBean;
import com.huawei.meetime.platformapi.emoticons.model.AudioEmoticonsConfig;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * AudioEmojiItemAdapter
 * <p>
 * 音频表情适配类
 */
public class AudioEmojiItemAdapter extends RecyclerView.Adapter<AudioEmojiItemAdapter.AudioEmojiItemHolder> {
    private static final String TAG = "AudioEmojiItemAdapter";

    /**
     * Sentinel for both "no position" in the download lookups and "colour not captured yet" in
     * mColor and mTitleColor. bindHolder only stores holders under real adapter positions, so a
     * lookup of mViewHolderMap with -1 finds no holder.
     */
    private static final int INVALID_VALUE = -1;

    /**
     * getItemViewType returns this type only while mList is empty, and getItemCount then reports
     * exactly one row, so there is at most one placeholder.
     */
    private static final int VIEW_TYPE_EMPTY = 0;

    private static final int VIEW_TYPE_ITEM = 1;

    /**
     * Payload sent by refreshItem; bindHolder treats any non-empty payload as a partial bind and
     * keeps the bitmap already in the tile instead of decoding the thumbnail file again.
     */
    private static final String ORIGIN_DOWNLOAD = "origin_download";

    /**
     * XOR mask over the low 24 bits of an ARGB colour; it flips red, green and blue and leaves
     * alpha untouched.
     */
    private static final int PURE_COLOR = 0xFFFFFF;

    /**
     * Initial capacity of mList only; the list grows past it as needed.
     */
    private static final int INIT_LIST_NUM = 15;

    /**
     * 可用列表 - 数据
     */
    private final List<AudioEmojiItemBean> mList = new ArrayList<>(INIT_LIST_NUM);

    /**
     * 产品化配置
     */
    private AudioEmoticonsConfig mAudioEmoticonsConfig;

    /**
     * 音频表情类型
     */
    private int mEmojiType;

    /**
     * 音频表情版本号
     */
    private int mEmojiVersion;

    /**
     * 正在下载的表情 - K，thumbName, V，position
     */
    private Map<String, Integer> mDownloadMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * 当前使用view holder
     */
    private Map<Integer, AudioEmojiItemHolder> mViewHolderMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * 监听器
     */
    private OnItemClickListener mListener;

    /**
     * 按下的view
     */
    private AudioEmojiItemHolder mLastClickViewHolder = null;

    /**
     * 列表为空时，占位view的高度
     */
    private int mEmptyViewHeight = 0;

    /**
     * 是否为深色模式
     */
    private boolean mIsDarkMode = false;

    /**
     * 默认文字颜色
     */
    private int mColor = INVALID_VALUE;

    /**
     * 占位标题默认文字颜色
     */
    private int mTitleColor = INVALID_VALUE;

    /**
     * Main-looper handler used to run list refreshes and the progress and failure UI updates on
     * the UI thread when they are requested from another thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by the constructor and filled from the parent view in onCreateViewHolder only while
     * still null; holders read it to resolve colours, and bindHolder stops early when
     * ActivityHelper reports it inactive.
     */
    private Context mContext;

    /**
     * Shared by every item tile; it reports the tile to accessibility services as a clickable
     * TextView, and bindHolder sets the spoken text as the tile's content description.
     */
    private View.AccessibilityDelegate mAccessibilityDelegate = new View.AccessibilityDelegate() {

        @Override
        public void onInitializeAccessibilityNodeInfo(@NonNull View host,
            @NonNull AccessibilityNodeInfo info) {
            // Guards against nulls despite the annotations; on null the node info is left
            // untouched.
            if (host == null || info == null) {
                LogUtils.info(TAG, "view or info is null");
                return;
            }

            super.onInitializeAccessibilityNodeInfo(host, info);
            info.setClassName(TextView.class.getName());
            info.setClickable(true);
        }
    };

    /**
     * Shorthand for the two non-failure states: spinner shown, or name shown.
     */
    private void updateDownloadState(@NonNull AudioEmojiItemHolder holder, boolean isUpdateState) {
        updateDownloadState(holder, isUpdateState, false);
    }

    /**
     * Leaves exactly one of spinner, failure mark and name visible. isUpdateState wins when both
     * flags are true. The hidden views are INVISIBLE, not GONE, so they keep their layout space.
     */
    private void updateDownloadState(@NonNull AudioEmojiItemHolder holder, boolean isUpdateState, boolean isUpdateFailed) {
        if (isUpdateState) {
            AudioEmojiItemHolder.getUpdateState(holder).setVisibility(View.VISIBLE);
            AudioEmojiItemHolder.getUpdateFailed(holder).setVisibility(View.INVISIBLE);
            AudioEmojiItemHolder.getEmojiItemName(holder).setVisibility(View.INVISIBLE);
        } else if (isUpdateFailed) {
            AudioEmojiItemHolder.getUpdateFailed(holder).setVisibility(View.VISIBLE);
            AudioEmojiItemHolder.getUpdateState(holder).setVisibility(View.INVISIBLE);
            AudioEmojiItemHolder.getEmojiItemName(holder).setVisibility(View.INVISIBLE);
        } else {
            AudioEmojiItemHolder.getEmojiItemName(holder).setVisibility(View.VISIBLE);
            AudioEmojiItemHolder.getUpdateState(holder).setVisibility(View.INVISIBLE);
            AudioEmojiItemHolder.getUpdateFailed(holder).setVisibility(View.INVISIBLE);
        }
    }

    @NonNull
    @Override
    public AudioEmojiItemHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int viewType) {
        // Lets the adapter work when constructed with a null context, using the context of the
        // RecyclerView that asks for holders.
        if (mContext == null) {
            mContext = viewGroup.getContext();
        }
        if (viewType == VIEW_TYPE_EMPTY) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.em_empty_audio_emoji_item, viewGroup, false);
            // Only a positive height replaces the layout's own height, and it is applied when the
            // view is inflated, not when it is bound.
            if (mEmptyViewHeight > 0) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = mEmptyViewHeight;
                view.setLayoutParams(layoutParams);
            }
            return new AudioEmojiItemHolder(view, viewType);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.em_audio_emoji_item, viewGroup, false);
            return new AudioEmojiItemHolder(view, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final AudioEmojiItemHolder holder, final int position) {
        // Full bind: the null payload makes bindHolder reload the thumbnail.
        bindHolder(holder, position, null);
    }

    @Override
    public void onBindViewHolder(@NonNull final AudioEmojiItemHolder holder, final int position,
        @NonNull final List<Object> payloads) {
        // Partial bind: with ORIGIN_DOWNLOAD from refreshItem the thumbnail is kept and only
        // names, progress and colours are refreshed.
        bindHolder(holder, position, payloads);
    }

    /**
     * The emoji type is fixed here and filters every later update; mEmojiVersion stays 0 until
     * updateEmojiVersion is called.
     */
    public AudioEmojiItemAdapter(Context context, int emojiType, AudioEmoticonsConfig audioEmoticonsConfig) {
        this.mContext = context;
        this.mEmojiType = emojiType;
        this.mAudioEmoticonsConfig = audioEmoticonsConfig;
        clearData();
    }

    /**
     * Placeholder holders only get colours and visibility. Item holders whose bean has no
     * thumbnail or is not valid are hidden with GONE and keep their slot in the list. Every other
     * item is shown as either downloaded or still to download.
     */
    private void bindHolder(@NonNull AudioEmojiItemHolder holder, final int position, final List<Object> payloads) {
        if (AudioEmojiItemHolder.getViewType(holder) == VIEW_TYPE_EMPTY) {
            updateBackgroundColor(holder);
            // The placeholder stays INVISIBLE until updateEmptyViewHeight has set a positive
            // height.
            holder.itemView.setVisibility(mEmptyViewHeight > 0 ? View.VISIBLE : View.INVISIBLE);
            return;
        }
        // Positions past the list end leave the holder as it was.
        Optional<AudioEmojiItemBean> optional = CollectionHelper.getValueFromList(mList, position);
        if (!optional.isPresent()) {
            return;
        }
        if (!ActivityHelper.isContextActive(mContext)) {
            return;
        }
        AudioEmojiItemBean audioEmojiItem = optional.get();
        if (audioEmojiItem.isExistThumbImage() && audioEmojiItem.isValid()) {
            holder.itemView.setVisibility(View.VISIBLE);
            // The image tag logged here was set by the last full bind of this holder, which is
            // what the touch and download handlers compare against.
            if (payloads != null && !payloads.isEmpty()) {
                LogUtils.info(TAG, "onBindViewHolder: position = " + position + ", tag = "
                    + AudioEmojiItemHolder.getEmojiItemImage(holder).getTag());
            } else {
                loadThumbImage(holder, audioEmojiItem);
            }
            // 显示名称区分
            String name = CommonUtils.isChinaArea() ? audioEmojiItem.getZhName() : audioEmojiItem.getEnName();
            // Keeps the progress view's background style in step with the current dark-mode flag
            // on every bind.
            AudioEmojiItemHolder.getProgressView(holder).updateBackgroundMode(mIsDarkMode);
            // Audio already present: show the name at normal alpha, hide progress and the cover,
            // and drop any pending-download entry for this thumb name because the download is
            // over.
            if (audioEmojiItem.isExistImage()) {
                AudioEmojiItemHolder.getEmojiItemName(holder).setText(name);
                AudioEmojiItemHolder.getEmojiItemName(holder).setAlpha(mAudioEmoticonsConfig.getEmojiItemTextNormalColorAlpha());
                AudioEmojiItemHolder.getProgressView(holder).hideProgress();
                ViewUtils.setViewGone(AudioEmojiItemHolder.getCoverEmojiItemImageLayout(holder));
                mDownloadMap.remove(audioEmojiItem.getThumbName());
            } else {
                // Audio missing: the name slot shows the download label at the default alpha.
                // Animation setting 1 uses the ProgressView; any other value uses the cover
                // layout, whose height shrinks as progress arrives.
                AudioEmojiItemHolder.getEmojiItemName(holder).setText(R.string.em_audio_emoji_download);
                AudioEmojiItemHolder.getEmojiItemName(holder).setAlpha(mAudioEmoticonsConfig.getEmojiItemTextDefaultColorAlpha());
                if (mAudioEmoticonsConfig.getDownloadAudioEmojiAnimation() == 1) {
                    AudioEmojiItemHolder.getProgressView(holder).resetProgress();
                } else {
                    // An Integer tag means setViewHeightByProgress already captured this layout's
                    // original height. Calling it with 0 restores that full height, so a recycled
                    // cover does not keep a height shrunk for another item.
                    if (AudioEmojiItemHolder.getCoverEmojiItemImageLayout(holder).getTag() instanceof Integer) {
                        setViewHeightByProgress(AudioEmojiItemHolder.getCoverEmojiItemImageLayout(holder), 0f);
                    }
                    ViewUtils.setViewVisible(AudioEmojiItemHolder.getCoverEmojiItemImageLayout(holder));
                }
            }
            // Copies the text set just above, the emoji name or the download label, as the spoken
            // description.
            holder.itemView.setContentDescription(AudioEmojiItemHolder.getEmojiItemName(holder).getText());
            holder.itemView.setAccessibilityDelegate(mAccessibilityDelegate);
            // 重置背景
            AudioEmojiItemHolder.getProgressView(holder).setBackground(null);
            // Records which holder was last bound at this position; hit testing and download
            // callbacks go through this map. After recycling, one holder object can sit under
            // several positions, which is why the callbacks recheck the image tag before changing
            // the view.
            mViewHolderMap.put(position, holder);
            // Every bind returns the tile to the name-visible state, clearing any spinner or
            // failure mark shown earlier.
            updateDownloadState(holder, false);
            // Reapplies the captured text colour, inverted in dark mode, when the config asks for
            // UI-mode handling.
            updateBackgroundColor(holder);
        } else {
            // GONE rather than INVISIBLE, so tiles without a usable thumbnail take no space.
            holder.itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Locks on the adapter, not on mList as refreshData and refreshItem do. Emptying both maps
     * also drops every recorded download position and bound holder.
     */
    private synchronized void clearData() {
        mList.clear();
        mDownloadMap.clear();
        mViewHolderMap.clear();
    }

    /**
     * Decodes the thumbnail file twice, once for the base image and once for the cover drawn over
     * it, and tags both with the thumb name. That tag is the identity the touch and download
     * handlers check, so it must change together with the bitmap.
     */
    private void loadThumbImage(@NonNull AudioEmojiItemHolder holder, @NonNull AudioEmojiItemBean item) {
        AudioEmojiItemHolder.getEmojiItemImage(holder).setTag(item.getThumbName());
        AudioEmojiItemHolder.getEmojiItemImage(holder).setImageDrawable(null);
        AudioEmojiItemHolder.getEmojiItemImage(holder)
            .setImageBitmap(BitmapFactory.decodeFile(item.getThumbImage()));

        AudioEmojiItemHolder.getCoverEmojiItemImage(holder).setTag(item.getThumbName());
        AudioEmojiItemHolder.getCoverEmojiItemImage(holder).setImageDrawable(null);
        AudioEmojiItemHolder.getCoverEmojiItemImage(holder)
            .setImageBitmap(BitmapFactory.decodeFile(item.getThumbImage()));
    }

    /**
     * Returns the first VISIBLE holder whose item view contains the point according to
     * CommonUtils.contain, or null. Hidden tiles and null entries are skipped. HashMap iteration
     * order decides which holder wins if more than one matches.
     */
    private AudioEmojiItemHolder obtainTouchViewHolder(float x, float y) {
        if (mViewHolderMap.isEmpty()) {
            return null;
        }
        AudioEmojiItemHolder viewHolder = null;
        for (AudioEmojiItemHolder holder : mViewHolderMap.values()) {
            if (holder == null) {
                continue;
            }
            if (holder.itemView.getVisibility() != View.VISIBLE) {
                continue;
            }
            // 触摸点在holder的itemView矩形内
            if (CommonUtils.contain(holder.itemView, x, y)) {
                viewHolder = holder;
                break;
            }
        }
        return viewHolder;
    }

    /**
     * Nothing is sent without a listener or when the bean cannot be copied. The copy carries the
     * adapter's emoji type and version, so the listener never has to ask the adapter for them.
     */
    private void onItemLongClick(@NonNull AudioEmojiItemHolder holder, @NonNull AudioEmojiItemBean item,
        boolean showPreview) {
        EmojiMessageBean copy = EmojiMessageBean.copyAudioEmojiItemBean(item);
        if (mListener == null || copy == null) {
            return;
        }
        // 传入音频表情类型，版本号
        copy.setType(mEmojiType);
        copy.setVersion(mEmojiVersion);
        mListener.onItemLongClick(holder.itemView, copy, mIsDarkMode, showPreview);
    }

    /**
     * Runs on the main thread. A non-null list replaces the data only when its type matches this
     * adapter. A null list with a matching type empties the adapter. Example: an adapter built
     * with type 2 ignores updateData(list, 3) entirely.
     */
    private void refreshData(List<AudioEmojiItemBean> items, int emojiType) {
        synchronized (mList) {
            if (items != null) {
                if (mEmojiType != emojiType) {
                    return;
                }

                // clearData also forgets pending downloads and bound holders, so progress for the
                // old list finds no position afterwards.
                clearData();
                mList.addAll(items);
                notifyDataSetChanged();
            } else if (mEmojiType == emojiType) {
                clearData();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Clears the pending-download entry, then replaces the bean with the same thumb name in place
     * and rebinds just that row with the ORIGIN_DOWNLOAD payload. Example: with beans a, b, c and
     * an update for b, index 1 is replaced and notifyItemChanged(1, ORIGIN_DOWNLOAD) keeps its
     * thumbnail. A bean with an unknown name is appended and the whole list rebinds.
     */
    private void refreshItem(@NonNull AudioEmojiItemBean item) {
        synchronized (mList) {
            if (mDownloadMap.containsKey(item.getThumbName())) {
                mDownloadMap.remove(item.getThumbName());
            }

            final int each = 0;
            int size = mList.size();
            for (int i = each; i < size; i++) {
                AudioEmojiItemBean cacheItem = CollectionHelper.getValueFromList(mList, i).orElse(null);
                if (cacheItem != null && item.getThumbName().equals(cacheItem.getThumbName())) {
                    mList.set(i, item);
                    notifyItemChanged(i, ORIGIN_DOWNLOAD);
                    return;
                }
            }
            // 可用列表中没有该表情，那直接在可用列表最后填入
            mList.add(item);
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the height to original times (1 - progress), with progress used as a fraction. Example:
     * an original 120 px at progress 0.25 gives 120 - 30 = 90 px. Layout params that are not
     * MarginLayoutParams are left unchanged.
     */
    private void setViewHeightByProgress(View view, float progress) {
        // The height before the first shrink is kept as the view's tag, so each call scales from
        // the original height.
        if (!(view.getTag() instanceof Integer)) {
            view.setTag(view.getHeight());
        }
        float measuredHeight = (Integer) view.getTag();
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.height = (int) (measuredHeight - progress * measuredHeight);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Locks on the adapter. A second tap on the same thumb name while its entry is pending starts
     * nothing new. The position saved here is the one later progress and failure callbacks use to
     * find the tile.
     */
    private synchronized void startDownloadEmojiItem(@NonNull AudioEmojiItemBean item, int position) {
        final String thumbName = item.getThumbName();
        if (mListener == null || TextUtils.isEmpty(thumbName)) {
            return;
        }
        // 已经在下载数据区域，返回
        if (mDownloadMap.containsKey(thumbName)) {
            return;
        }
        // 加入正在下载列表中
        mDownloadMap.put(thumbName, position);
        // 下载
        mListener.startDownloadEmojiItem(mEmojiType, thumbName);
    }

    /**
     * Does nothing unless the config asks to respond to UI-mode changes. In system night mode it
     * forgets the captured colours and leaves the text colours as they are. Otherwise it captures
     * the default colour once and applies it, inverted when the adapter is in dark mode.
     */
    private void updateBackgroundColor(AudioEmojiItemHolder holder) {
        if (holder == null) {
            return;
        }
        if (!mAudioEmoticonsConfig.isResponseUiModeChanged()) {
            return;
        }
        if (CommonUtils.isNightMode()) {
            // Resetting to the sentinel makes the next non-night call recapture the colour from
            // whatever the text view currently shows.
            mColor = INVALID_VALUE;
            mTitleColor = INVALID_VALUE;
            return;
        }
        if (AudioEmojiItemHolder.getViewType(holder) == VIEW_TYPE_EMPTY) {
            // The default title colour is captured once, from the first placeholder bound, and
            // reused for every later placeholder.
            if (mTitleColor == INVALID_VALUE) {
                // 初始化mTitleColor
                mTitleColor = AudioEmojiItemHolder.getUpdateTitle(holder).getCurrentTextColor();
            }
            // 深色模式下使用反色
            if (mIsDarkMode) {
                // The dark style XORs the colour with 0xFFFFFF, which inverts the RGB channels of
                // the captured colour and keeps its alpha.
                AudioEmojiItemHolder.getUpdateTitle(holder).setTextColor(mTitleColor ^ PURE_COLOR);
            } else {
                AudioEmojiItemHolder.getUpdateTitle(holder).setTextColor(mTitleColor);
            }
        } else {
            // Item tiles also get their progress view's background style refreshed here, so
            // setBackgroundMode updates it without a rebind.
            AudioEmojiItemHolder.getProgressView(holder).updateBackgroundMode(mIsDarkMode);
            if (mColor == INVALID_VALUE) {
                // 初始化mColor
                mColor = AudioEmojiItemHolder.getEmojiItemName(holder).getCurrentTextColor();
            }
            if (mIsDarkMode) {
                // Example: a captured 0xFF1A1A1A becomes 0xFF1A1A1A ^ 0x00FFFFFF = 0xFFE5E5E5,
                // with alpha unchanged.
                AudioEmojiItemHolder.getEmojiItemName(holder).setTextColor(mColor ^ PURE_COLOR);
            } else {
                AudioEmojiItemHolder.getEmojiItemName(holder).setTextColor(mColor);
            }
        }
    }

    /**
     * 下载失败
     *
     * @param type 音频表情包类型
     * @param name 音频表情名称
     */
    public void downloadFailed(int type, String name) {
        // 类型不匹配或名称为空，返回
        if (type != mEmojiType || TextUtils.isEmpty(name)) {
            return;
        }
        // The entry is removed as soon as it is found, so a later tap can start the download
        // again. An unknown name keeps the -1 sentinel, which finds no holder.
        int position = INVALID_VALUE;
        if (mDownloadMap.containsKey(name)) {
            position = ObjectDefaults.firstNonNull(mDownloadMap.get(name), INVALID_VALUE);
            mDownloadMap.remove(name);
        }
        // Both lookups happen on the calling thread; only the view change below is posted.
        AudioEmojiItemHolder holder = mViewHolderMap.get(position);
        AudioEmojiItemBean item = CollectionHelper.getValueFromList(mList, position).orElse(null);
        if (item == null || !item.isExistThumbImage() || !item.isValid()) {
            return;
        }
        if (holder == null) {
            return;
        }
        // Posted to the UI thread, so the tag and file checks run at execution time and catch a
        // holder rebound, or an audio file that arrived, after the post.
        mMainHandler.post(() -> {
            // 视图已被复用或表情已下载完成时，不处理
            if (!item.getThumbName().equals(AudioEmojiItemHolder.getEmojiItemImage(holder).getTag())
                || item.isExistImage()) {
                return;
            }
            // 显示下载失败
            updateDownloadState(holder, false, true);
            // Resets the progress view so a retry starts again from zero.
            AudioEmojiItemHolder.getProgressView(holder).resetProgress();
        });
    }

    public int getEmoJiVersion() {
        // Stamped on every EmojiMessageBean handed to the listener.
        return mEmojiVersion;
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row so the placeholder can be shown.
        return mList.size() == 0 ? 1 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, never on the position.
        return mList.size() == 0 ? VIEW_TYPE_EMPTY : VIEW_TYPE_ITEM;
    }

    /**
     * Forwards to the listener's cancel-preview callback; with no listener set, nothing happens.
     */
    public void hideAudioEmojiPreview() {
        if (mListener != null) {
            mListener.onItemKeyUp();
        }
    }

    public boolean isEmptyData() {
        return mList.isEmpty();
    }

    /**
     * 响应实体类按下事件，判断该事件能否被响应
     *
     * @return 能否被响应（按下事件之后，其它事件能够被响应）
     */
    public boolean isValidTouch() {
        // Without a listener every touch counts as invalid.
        return mListener != null && mListener.isValidTouch();
    }

    /**
     * 在实体按下时，长按响应事件
     *
     * @param startX 按下点的X
     * @param startY 按下点的Y
     * @return true，该长按事件被消费；false，未被消费
     */
    public boolean onLongClick(final float startX, final float startY) {
        // Moves the pressed highlight to the tile under the point. A preview is requested only
        // when the audio file exists; otherwise the listener is told to close any preview and the
        // long press is reported as not consumed.
        final AudioEmojiItemHolder touchViewHolder = obtainTouchViewHolder(startX, startY);
        if (touchViewHolder == null || mListener == null) {
            return false;
        }
        final int position = touchViewHolder.getAdapterPosition();
        AudioEmojiItemBean item = CollectionHelper.getValueFromList(mList, position).orElse(null);
        if (item == null) {
            return false;
        }

        // Clears the old highlight first so only one tile shows the pressed background.
        if (mLastClickViewHolder != null) {
            AudioEmojiItemHolder.getProgressView(mLastClickViewHolder).setBackground(null);
        }
        AudioEmojiItemHolder.getProgressView(touchViewHolder).setBackgroundResource(R.drawable.em_audio_emoji_item_click_bg);
        mLastClickViewHolder = touchViewHolder;
        // 存在音频表情，才去显示预览
        if (item.isExistImage()) {
            onItemLongClick(touchViewHolder, item, true);
            return true;
        } else {
            mListener.onItemKeyUp();
        }
        return false;
    }

    /**
     * 接收实体类按下事件
     *
     * @param startX 按下点的X
     * @param startY 按下点的Y
     */
    public void onTouchDown(final float startX, final float startY) {
        // Only moves the pressed highlight, in the dark or light variant; no listener callback is
        // made on touch down.
        final AudioEmojiItemHolder touchViewHolder = obtainTouchViewHolder(startX, startY);
        if (touchViewHolder == null || mListener == null) {
            return;
        }
        final int position = touchViewHolder.getAdapterPosition();
        AudioEmojiItemBean item = CollectionHelper.getValueFromList(mList, position).orElse(null);
        if (item == null || !item.isExistThumbImage() || !item.isValid()) {
            return;
        }
        // UI与事件对应校验
        if (!item.getThumbName().equals(AudioEmojiItemHolder.getEmojiItemImage(touchViewHolder).getTag())) {
            // A mismatch means the tile at this adapter position shows a different bean than mList
            // holds there, so the touch is ignored.
            LogUtils.warn(TAG, "onTouchDown: invalid");
            return;
        }
        // 重置背景
        if (mLastClickViewHolder != null) {
            AudioEmojiItemHolder.getProgressView(mLastClickViewHolder).setBackground(null);
        }
        // 添加按下状态的背景
        if (mIsDarkMode) {
            AudioEmojiItemHolder.getProgressView(touchViewHolder)
                .setBackgroundResource(R.drawable.em_audio_emoji_item_click_bg_dark);
        } else {
            AudioEmojiItemHolder.getProgressView(touchViewHolder).setBackgroundResource(R.drawable.em_audio_emoji_item_click_bg);
        }
        mLastClickViewHolder = touchViewHolder;
    }

    /**
     * 接收实体类移动事件
     *
     * @param moveX 移动点的X
     * @param moveY 移动点的Y
     * @param canShow true，能显示预览图；false，不能显示预览图
     */
    public void onTouchMove(final float moveX, final float moveY, boolean canShow) {
        // Moves the highlight to the tile now under the finger. When canShow is true it calls
        // onItemLongClick with the preview flag false. Unlike onLongClick, it does not check
        // whether the audio file exists.
        final AudioEmojiItemHolder touchViewHolder = obtainTouchViewHolder(moveX, moveY);
        if (touchViewHolder == null || mListener == null) {
            return;
        }
        final int position = touchViewHolder.getAdapterPosition();
        AudioEmojiItemBean item = CollectionHelper.getValueFromList(mList, position).orElse(null);
        if (item == null || !item.isExistThumbImage() || !item.isValid()) {
            return;
        }
        // UI与事件对应校验
        if (!item.getThumbName().equals(AudioEmojiItemHolder.getEmojiItemImage(touchViewHolder).getTag())) {
            LogUtils.warn(TAG, "onTouchMove: invalid");
            return;
        }
        LogUtils.info(TAG, "onTouchMove: isPreview = " + canShow + ", position = " + position);

        // The old highlight is cleared only when the finger has moved onto another tile; the
        // current tile's background is set again either way.
        if (mLastClickViewHolder != null && touchViewHolder != mLastClickViewHolder) {
            AudioEmojiItemHolder.getProgressView(mLastClickViewHolder).setBackground(null);
        }
        if (mIsDarkMode) {
            AudioEmojiItemHolder.getProgressView(touchViewHolder)
                .setBackgroundResource(R.drawable.em_audio_emoji_item_click_bg_dark);
        } else {
            AudioEmojiItemHolder.getProgressView(touchViewHolder).setBackgroundResource(R.drawable.em_audio_emoji_item_click_bg);
        }
        mLastClickViewHolder = touchViewHolder;

        if (!canShow) {
            return;
        }
        onItemLongClick(touchViewHolder, item, false);
    }

    /**
     * 接收实体类抬起事件
     *
     * @param endX 松开时的X
     * @param endY 松开时的Y
     * @param canUnderAudioEmoticons true，为点击事件；false，非点击事件
     */
    public void onTouchUp(final float endX, final float endY, boolean canUnderAudioEmoticons) {
        // The highlight is cleared before any hit test, so it goes away even when the finger is
        // lifted outside every tile.
        if (mLastClickViewHolder != null) {
            // 重置背景
            AudioEmojiItemHolder.getProgressView(mLastClickViewHolder).setBackground(null);
            mLastClickViewHolder = null;
        }
        final AudioEmojiItemHolder touchViewHolder = obtainTouchViewHolder(endX, endY);
        if (touchViewHolder == null) {
            return;
        }
        final int position = touchViewHolder.getAdapterPosition();
        AudioEmojiItemBean item = CollectionHelper.getValueFromList(mList, position).orElse(null);
        if (item == null || !item.isExistThumbImage() || !item.isValid()) {
            return;
        }
        // UI与事件对应校验
        if (!item.getThumbName().equals(AudioEmojiItemHolder.getEmojiItemImage(touchViewHolder).getTag())) {
            LogUtils.warn(TAG, "onTouchUp: click invalid");
            return;
        }
        LogUtils.info(TAG, "onTouchUp: isClickTouch = " + canUnderAudioEmoticons + ", position = " + position);
        // 重置背景
        AudioEmojiItemHolder.getProgressView(touchViewHolder).setBackground(null);
        // Non-click releases stop here, after the highlight is cleared.
        if (!canUnderAudioEmoticons) {
            return;
        }
        // A tap on an item not yet downloaded shows the spinner and asks for the download;
        // repeated taps while it is pending only show the spinner again.
        if (!item.isExistImage()) {
            updateDownloadState(touchViewHolder, true);
            startDownloadEmojiItem(item, position);
            return;
        }
        // A downloaded item is sent to the listener as a copy carrying this adapter's type and
        // version.
        EmojiMessageBean copy = EmojiMessageBean.copyAudioEmojiItemBean(item);
        if (mListener == null || copy == null) {
            return;
        }
        copy.setType(mEmojiType);
        copy.setVersion(mEmojiVersion);
        mListener.onItemClick(copy);
    }

    /**
     * 设置当前音频表情界面颜色模式
     *
     * @param isDarkMode true，为暗黑模式；false，为亮色模式
     */
    public void setBackgroundMode(boolean isDarkMode) {
        // A repeated value is ignored. With no holders bound yet, a full rebind applies the new
        // mode; otherwise each recorded holder is recoloured in place without rebinding.
        if (mIsDarkMode == isDarkMode) {
            return;
        }
        mIsDarkMode = isDarkMode;
        if (mViewHolderMap.isEmpty()) {
            notifyDataSetChanged();
        } else {
            Iterator<Map.Entry<Integer, AudioEmojiItemHolder>> iterator = mViewHolderMap.entrySet().iterator();
            if (iterator == null) {
                return;
            }
            while (iterator.hasNext()) {
                updateBackgroundColor(iterator.next().getValue());
            }
        }
    }

    /**
     * 设置点击事件监听者
     *
     * @param listener 监听者
     */
    public void setItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * When called off the main thread the work is posted, and the caller's list is read only when
     * the runnable runs, so its contents at that moment are what get copied.
     */
    public void updateData(List<AudioEmojiItemBean> items, int emojiType) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            refreshData(items, emojiType);
        } else {
            mMainHandler.post(() -> refreshData(items, emojiType));
        }
    }

    /**
     * 更新表情包下载进度
     *
     * @param type 音频表情包类型
     * @param name 音频表情名称
     * @param progress 下载进度
     */
    public void updateDownloadProgress(int type, String name, final float progress) {
        // Other emoji types are ignored, and so are names with no pending entry, because the -1
        // sentinel finds no holder.
        if (type != mEmojiType) {
            return;
        }
        int position = INVALID_VALUE;
        if (mDownloadMap.containsKey(name)) {
            position = mDownloadMap.get(name);
        }
        AudioEmojiItemHolder holder = mViewHolderMap.get(position);
        AudioEmojiItemBean item = CollectionHelper.getValueFromList(mList, position).orElse(null);
        if (holder == null || item == null || !item.isExistThumbImage() || !item.isValid()) {
            LogUtils.warn(TAG, "updateDownloadProgress: failed viewHolder = " + holder + ", item = " + item);
            return;
        }
        // Posted so the view changes run on the UI thread; the tag check runs then, after any
        // rebind that happened in between.
        mMainHandler.post(() -> {
            // 视图已被复用时不更新进度
            if (!item.getThumbName().equals(AudioEmojiItemHolder.getEmojiItemImage(holder).getTag())) {
                return;
            }
            // With setting 1 the ProgressView is advanced only while it is showing progress.
            // Otherwise the cover shrinks; example: progress 0.5 on a 100 px cover leaves 50 px.
            if (mAudioEmoticonsConfig.getDownloadAudioEmojiAnimation() == 1) {
                if (AudioEmojiItemHolder.getProgressView(holder).isShowProgress()) {
                    updateDownloadState(holder, true);
                    AudioEmojiItemHolder.getProgressView(holder).setProgress(progress);
                }
            } else {
                setViewHeightByProgress(AudioEmojiItemHolder.getCoverEmojiItemImageLayout(holder), progress);
            }
        });
    }

    /**
     * 刷新音频表情包版本号
     *
     * @param version 版本号
     */
    public void updateEmojiVersion(final int version) {
        // Takes effect on the next bean sent to the listener; beans already sent keep the old
        // value.
        mEmojiVersion = version;
    }

    /**
     * 更新历史下载列表为空区域的高度
     *
     * @param height 空区域的高度
     */
    public void updateEmptyViewHeight(int height) {
        // Ignored while items exist, because only the placeholder uses this height.
        if (mList.size() > 0) {
            return;
        }
        mEmptyViewHeight = height;
        // Rebinding position 0 only switches the placeholder's visibility. The height itself is
        // applied in onCreateViewHolder, so it reaches placeholder views inflated after this call.
        notifyItemChanged(0);
    }

    /**
     * 刷新表情包
     *
     * @param item 表情包
     */
    public void updateItem(AudioEmojiItemBean item) {
        // Null or invalid beans are dropped before any thread hop; valid ones reach refreshItem on
        // the main thread.
        if (item == null || !item.isValid()) {
            return;
        }
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            refreshItem(item);
        } else {
            mMainHandler.post(() -> refreshItem(item));
        }
    }

    /**
     * Implemented by the host; the adapter calls it for validity checks, clicks, previews, closing
     * previews and download requests.
     */
    public interface OnItemClickListener {
        /**
         * 当前是否是有效的点击事件（手势传递）
         *
         * @return true, 点击事件可响应, false, 点击事件不可响应；
         */
        boolean isValidTouch();

        /**
         * 点击表情时，回调接口
         *
         * @param item 对应选中表情的缓存信息实体
         */
        void onItemClick(EmojiMessageBean item);

        /**
         * 长按表情时，回调预览图接口
         *
         * @param emojiItemView 实体类项
         * @param item 对应选中表情的缓存信息实体
         * @param isDarkMode true,黑暗模式,false,非黑暗模式
         * @param isPreview true，预览；false，取消预览
         */
        void onItemLongClick(View emojiItemView, EmojiMessageBean item, boolean isDarkMode, boolean isPreview);

        /**
         * 取消预览
         */
        void onItemKeyUp();

        /**
         * 开始下载音频表情
         *
         * @param emojiType 音频表情类型
         * @param thumbName 表情名称
         */
        void startDownloadEmojiItem(int emojiType, String thumbName);
    }

    /**
     * Inner class, so it reads the adapter's context and config. It looks up only the views its
     * type uses; the others stay null.
     */
    public class AudioEmojiItemHolder extends RecyclerView.ViewHolder {
        private int mViewType;
        private TextView updateTitle;
        private ImageView emojiItemImage;
        private FrameLayout coverEmojiItemImageLayout;
        private ImageView coverEmojiItemImage;
        private TextView emojiItemName;
        private ProgressView progressView;
        private HwProgressBar updateState;
        private View updateFailed;

        /**
         * Item holders tint the cover image with an SRC_ATOP colour filter, which paints the
         * colour only over the image's non-transparent pixels. Text colours come from resource ids
         * in the config.
         */
        public AudioEmojiItemHolder(@NonNull View itemView, final int viewType) {
            super(itemView);
            mViewType = viewType;
            if (mViewType == VIEW_TYPE_EMPTY) {
                updateTitle = itemView.findViewById(R.id.update_title);
                updateTitle.setText(mAudioEmoticonsConfig.getUpdateText());
                updateTitle.setTextColor(ThemeUtils.getColor(mContext, mAudioEmoticonsConfig.getUpdateTextColorResId()));
            } else {
                emojiItemImage = itemView.findViewById(R.id.item_emoji_image);
                coverEmojiItemImageLayout = itemView.findViewById(R.id.item_cover_emoji_image_layout);
                coverEmojiItemImage = itemView.findViewById(R.id.item_cover_emoji_image);
                coverEmojiItemImage.setColorFilter(mContext.getColor(R.color.color_cover_emoji_image),
                    PorterDuff.Mode.SRC_ATOP);
                emojiItemName = itemView.findViewById(R.id.item_emoji_name);
                emojiItemName.setTextColor(ThemeUtils.getColor(mContext, mAudioEmoticonsConfig.getEmojiItemTextColorResId()));
                progressView = itemView.findViewById(R.id.item_emoji_download_progress);
                updateState = itemView.findViewById(R.id.item_emoji_download_state);
                updateFailed = itemView.findViewById(R.id.item_emoji_download_failed);
            }
        }

        /**
         * Static accessors for the private views. On a placeholder holder every view getter except
         * getUpdateTitle returns null; on an item holder getUpdateTitle does.
         */
        public static ImageView getCoverEmojiItemImage(AudioEmojiItemHolder holder) {
            return holder.coverEmojiItemImage;
        }

        public static FrameLayout getCoverEmojiItemImageLayout(AudioEmojiItemHolder holder) {
            return holder.coverEmojiItemImageLayout;
        }

        public static ImageView getEmojiItemImage(AudioEmojiItemHolder holder) {
            return holder.emojiItemImage;
        }

        public static TextView getEmojiItemName(AudioEmojiItemHolder holder) {
            return holder.emojiItemName;
        }

        public static int getViewType(AudioEmojiItemHolder holder) {
            return holder.mViewType;
        }

        public static ProgressView getProgressView(AudioEmojiItemHolder holder) {
            return holder.progressView;
        }

        public static View getUpdateFailed(AudioEmojiItemHolder holder) {
            return holder.updateFailed;
        }

        public static HwProgressBar getUpdateState(AudioEmojiItemHolder holder) {
            return holder.updateState;
        }

        public static TextView getUpdateTitle(AudioEmojiItemHolder holder) {
            return holder.updateTitle;
        }
    }
}
