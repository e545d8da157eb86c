/*
 * Draws a horizontal row of story progress bars, one per story, separated by thin spacer views
 * whose width shrinks when the screen cannot fit them all. setStoriesCount must run first: it
 * sizes the spacers through calculateSpaceWidth and then bindViews rebuilds the children, so the
 * index-based methods find bars in mStoryProgressBars. The children alternate bar, spacer, bar,
 * which removeProgress relies on when it removes a bar together with a neighbouring spacer. The
 * playback methods act only when CollectionHelper returns a bar for the given index, and a
 * finished bar reports its current list index through ProgressCompleteListener.
 */
package com.huawei.story.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.story.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 故事消息 进度指示器 view
 *
 * 包含若干 StoryProgressBar
 * 不同StoryProgressBar间距根据故事数量调整
 *
 */
public class StoryProgressView extends LinearLayout {
    /**
     * 默认的阅读时长 10s
     */
    public static final long DEFAULT_STORY_DURATION = 10000L;

    /**
     * Marks mCurrentSpaceWidth and mStoriesCount as not set yet; with a count of -1 the loop in
     * bindViews adds no children.
     */
    private static final int DEF = -1;

    /**
     * Bar height in dp, turned into pixels in init.
     */
    private static final int PROGRESS_HEIGHT = 1;

    /**
     * Preferred spacer width in dp, and also the largest width calculateSpaceWidth will choose.
     */
    private static final int DEF_SPACE_WIDTH = 2;

    /**
     * Smallest width in dp each bar is assumed to need when checking whether the default spacing
     * fits.
     */
    private static final int MIN_PROGRESS_WIDTH = 2;

    private static final String TAG = StoryProgressView.class.getSimpleName();

    /**
     * Bars in display order; the list index is the story position taken by the public methods and
     * reported to ProgressCompleteListener.
     */
    private final List<StoryProgressBar> mStoryProgressBars = new ArrayList<>();

    /**
     * Spacers between bars, kept so they can all receive new layout params at once when the
     * spacing changes.
     */
    private final List<View> mSpaceViews = new ArrayList<>();

    private Context mContext;

    private ProgressCompleteListener mProgressCompleteListener;

    /**
     * Spacer width in dp that was last applied; only a different value makes calculateSpaceWidth
     * build new spaceParams.
     */
    private int mCurrentSpaceWidth = DEF;

    /**
     * Number of bars now shown; setStoriesCount sets it and removeProgress lowers it by one.
     */
    private int mStoriesCount = DEF;

    /* View的布局参数 宽 高 权重 */
    private LinearLayout.LayoutParams mProgressBarParams;

    /* 进度条间隔的布局参数 */
    private LayoutParams spaceParams;

    public StoryProgressView(Context context) {
        this(context, null);
    }

    public StoryProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StoryProgressView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        // Old bars are destroyed and both lists emptied before the children go, so the lists
        // restart at index 0 in step with the new children.
        clearAllProgressViews();
        removeAllViews();

        for (int i = 0; i < mStoriesCount; i++) {
            StoryProgressBar story = createStoryProgressBar();
            // 设置标准时长 但并不开始动画
            story.setDuration(DEFAULT_STORY_DURATION);
            mStoryProgressBars.add(story);
            addView(story);

            // A spacer goes only between two bars, so 3 stories give the children bar, spacer,
            // bar, spacer, bar.
            if (i + 1 < mStoriesCount) {
                View v = createSpaceView();
                mSpaceViews.add(v);
                addView(v);
            }
        }
    }

    /**
     * 重新计算 组件间隔
     *
     * @param count 进度条数量
     * @param isSetViewParams 是否给子组件重新设置宽高参数
     */
    private void calculateSpaceWidth(int count, boolean isSetViewParams) {
        // One bar or none needs no shrinking; spaceParams returns to the default width while
        // mCurrentSpaceWidth is left unchanged.
        if (count <= 1) {
            spaceParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, DEF_SPACE_WIDTH), ViewGroup.LayoutParams.WRAP_CONTENT);
            return;
        }

        // 用屏幕宽度减去两侧应限制的边距
        int maxWidth = UiUtils.getScreenWidth(mContext, false) - mContext.getResources().getDimensionPixelSize(R.dimen.emui_dimens_max_start)
                - mContext.getResources().getDimensionPixelSize(R.dimen.emui_dimens_max_end);
        // Width needed at the default spacing, e.g. at density 3 five bars need 4 * 6 + 5 * 6 = 54
        // px.
        int proposedWidth = DensityUtils.dp2px(mContext, DEF_SPACE_WIDTH) * (count - 1) + DensityUtils.dp2px(mContext, MIN_PROGRESS_WIDTH) * count;

        int minSpaceWidth = DEF_SPACE_WIDTH;
        if (proposedWidth >= maxWidth) {
            // Gives each gap an equal share of what the bars leave over, converted to dp and
            // clamped to 0..DEF_SPACE_WIDTH; e.g. with maxWidth 1000 px, 200 bars at 6 px need
            // 1200 px, the quotient is negative and the spacing becomes 0.
            int newSpace = (maxWidth - count * DensityUtils.dp2px(mContext, MIN_PROGRESS_WIDTH)) / (count - 1);
            minSpaceWidth = Math.min(Math.max(DensityUtils.px2dp(mContext, newSpace), 0), DEF_SPACE_WIDTH);
        }

        // With isSetViewParams the existing spacers take the new params at once; otherwise only
        // spacers made later by createSpaceView use them.
        if (mCurrentSpaceWidth != minSpaceWidth) {
            spaceParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, minSpaceWidth),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mCurrentSpaceWidth = minSpaceWidth;
            if (isSetViewParams) {
                mSpaceViews.forEach(v -> v.setLayoutParams(spaceParams));
            }
        }
    }

    private void clearAllProgressViews() {
        mStoryProgressBars.forEach(StoryProgressBar::destroy);
        mStoryProgressBars.clear();
        mSpaceViews.clear();
    }

    private View createSpaceView() {
        View v = new View(getContext());
        v.setLayoutParams(spaceParams);
        return v;
    }

    private StoryProgressBar createStoryProgressBar() {
        StoryProgressBar progressBar = new StoryProgressBar(getContext(), null);
        progressBar.setLayoutParams(mProgressBarParams);
        // The bar passes itself in, and its position is found with indexOf when it finishes, so
        // the reported index stays correct after earlier bars were removed.
        progressBar.setProgressCompleteListener(b -> {
            if (b != null && mProgressCompleteListener != null) {
                mProgressCompleteListener.onComplete(mStoryProgressBars.indexOf(b));
            }
        });
        return progressBar;
    }

    /**
     * 构造函数中的初始化工作
     * @param context 上下文
     */
    private void init(Context context) {
        spaceParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, DEF_SPACE_WIDTH), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width 0 with weight 1 makes the bars share equally whatever room the fixed-width spacers
        // leave.
        mProgressBarParams
                = new LinearLayout.LayoutParams(0, DensityUtils.dp2px(context, PROGRESS_HEIGHT), 1);
        setOrientation(HORIZONTAL);
        mProgressBarParams.gravity = Gravity.CENTER_VERTICAL;
        spaceParams.gravity = Gravity.CENTER_VERTICAL;
        mContext = context;
    }

    /**
     * 移除指定位置的两个控件
     *
     * @param position 移除的位置
     */
    private void removeProgressAtIndex(int position) {
        // Removes the child at position and the one after it, and only when both exist.
        if (position >= 0 && (position + 2 <= getChildCount())) {
            if (getChildAt(position) != null && getChildAt(position + 1) != null) {
                removeViews(position, 2);
            }
        }
    }

    /**
     * 移除进度条视图
     */
    private void removeStartProgress() {
        if (getChildAt(0) == null) {
            return;
        }
        removeViewAt(0);
    }

    /**
     * 停止当前正在播放的故事
     *
     * @param position 停止的位置
     */
    public void cancelProgress(int position) {
        CollectionHelper.getValueFromList(mStoryProgressBars, position).ifPresent(b -> {
            b.stopAnimation();
            b.setMinProgress();
        });
    }

    /**
     * 清除所有内容
     */
    public void destroy() {
        clearAllProgressViews();
        mProgressCompleteListener = null;
    }

    /**
     * 获取当前进度条动画启动状态
     *
     * @param position 索引位置
     * @return Boolean 当前进度条动画状态
     */
    public boolean isAnimationRunning(int position) {
        return CollectionHelper.getValueFromList(mStoryProgressBars, position)
                .map(StoryProgressBar::isRunning)
                .orElse(false);
    }

    public boolean isMaxProgress(int position) {
        return CollectionHelper.getValueFromList(mStoryProgressBars, position)
                .map(StoryProgressBar::isMaxProgress)
                .orElse(false);
    }

    public void pauseProgress(int position) {
        CollectionHelper.getValueFromList(mStoryProgressBars, position).ifPresent(StoryProgressBar::pauseAnimation);
    }

    /**
     * 移除指定位置的进度条
     *
     * @param position 要移除的索引位置
     */
    public void removeProgress(int position) {
        // Positions past the last bar are ignored.
        if (position > mStoriesCount - 1) {
            return;
        }
        if (position == 0) {
            if (mStoriesCount == 1) {
                // 这里只移除index=0的 进度条
                removeStartProgress();
            } else {
                // 移除index=0的进度条，和它的分割空间
                removeProgressAtIndex(0);
                CollectionHelper.getValueFromList(mSpaceViews, position).ifPresent(mSpaceViews::remove);
            }
        } else {
            // 移除该进度条左侧的空间，    position*2 + 1 -1
            removeProgressAtIndex(2 * position - 1);
            CollectionHelper.getValueFromList(mSpaceViews, position - 1).ifPresent(mSpaceViews::remove);
        }
        --mStoriesCount; // 记数器中的故事数量-1
        // Spacing is recomputed for the smaller count and pushed to the remaining spacers before
        // the bar itself is destroyed and dropped from the list.
        calculateSpaceWidth(mStoriesCount, true);
        CollectionHelper.getValueFromList(mStoryProgressBars, position).ifPresent(b -> {
            b.destroy();
            mStoryProgressBars.remove(b);
        });
    }

    /**
     * 启动停止的故事
     *
     * @param position: 启动的位置
     */
    public void resumeProgress(int position) {
        CollectionHelper.getValueFromList(mStoryProgressBars, position).ifPresent(StoryProgressBar::resumeAnimation);
    }

    /**
     * 设置在指定索引之前的进度条进度为最大
     *
     * @param index 索引位置
     */
    public void setMaxProgressTillPosition(int index) {
        // 当前位置之前的进度条 进度设置为满
        for (int counter = 0; counter < index; counter++) {
            // E.g. index 2 with 4 bars fills bars 0 and 1 and empties bars 2 and 3, so the bar at
            // index starts from zero.
            CollectionHelper.getValueFromList(mStoryProgressBars, counter).ifPresent(StoryProgressBar::setMaxProgress);
        }
        // 当前位置之后的进度条 进度设置为0
        for (int counter = index; counter < mStoryProgressBars.size(); counter++) {
            CollectionHelper.getValueFromList(mStoryProgressBars, counter).ifPresent(StoryProgressBar::setMinProgress);
        }
    }

    /**
     * 设置整体进度完成监听
     *
     * @param progressCompleteListener 监听
     */
    public void setProgressCompleteListener(ProgressCompleteListener progressCompleteListener) {
        mProgressCompleteListener = progressCompleteListener;
    }

    /**
     * 设置故事数量，用来计算空间距离。
     *
     * @param stories stories
     */
    public void setStoriesCount(int stories) {
        // The count must be stored before bindViews, which loops over it, and the spacing is
        // computed first so createSpaceView picks up the new spaceParams.
        mStoriesCount = stories;
        LogUtils.debug(TAG, "Stories count: " + stories);
        calculateSpaceWidth(stories, false);
        bindViews();
    }

    /**
     * 开始运行动画
     *
     * @param position    启动的位置
     * @param updateTime  是否重设定时器
     * @param storyTime   设置的定时器时间
     */
    public void startProgress(int position, boolean updateTime, long storyTime) {
        // Earlier bars are shown full and later ones empty before the bar at position starts;
        // storyTime replaces its duration only when updateTime is true, otherwise it keeps the
        // last duration set, DEFAULT_STORY_DURATION from bindViews unless changed.
        setMaxProgressTillPosition(position);
        CollectionHelper.getValueFromList(mStoryProgressBars, position).ifPresent(b -> {
            if (updateTime) {
                b.setDuration(storyTime);
            }
            b.startAnimation();
        });
    }

    public void stop(int position) {
        // Same steps as cancelProgress: the bar is stopped and shown empty.
        CollectionHelper.getValueFromList(mStoryProgressBars, position).ifPresent(b -> {
            b.stopAnimation();
            b.setMinProgress();
        });
    }

    /**
     * 更新界面参数
     */
    public void updateProgressBarParams() {
        // Recomputes spacing from the current screen width and applies it to the existing spacers.
        calculateSpaceWidth(mStoriesCount, true);
    }

    /**
     * Callback type that receives the finished bar itself rather than an index.
     */
    public interface ProgressBarCompleteListener {
        /**
         * 当前进度条 进度完成回调函数
         *
         * @param progressBar 条
         */
        void onComplete(StoryProgressBar progressBar);
    }

    /**
     * Gets the list index of whichever bar finished, each time one does.
     */
    public interface ProgressCompleteListener {
        /**
         * 所有进度完成后的回调函数
         *
         * @param position 位置
         */
        void onComplete(int position);
    }
}
