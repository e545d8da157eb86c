package com.huawei.hicontacts.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.huawei.hicontacts.R;

/**
 * The detail screens' scroller: a large header (photo, name, quick actions) above the detail and
 * call log lists that folds up to the top bar as the lists scroll, and unfolds again. It tells a
 * listener when scrolling starts and stops, and the detail list's position.
 */
public class MultiShrinkScroller extends FrameLayout {
    private Fragment mFragment;
    private int mScreenHeight;
    private int mTopBarHeight;
    private int mHeaderHeight;
    private int mFastActionHeight;
    private boolean mIsExistBigPhoto;
    private boolean mIsScrolling;
    private boolean mIsFoldedTop;
    private ListView mDetailView;
    private ListView mCallLogView;
    private OnScrollStatusListener mOnScrollStatusListener;
    private DetailPositionListener mDetailPositionListener;

    /**
     * Told when the lists start and stop scrolling.
     */
    public interface OnScrollStatusListener {
        void onScrollStop();

        void onScrolling();
    }

    /**
     * Told the first visible position of the detail list as it scrolls.
     */
    public interface DetailPositionListener {
        void onPositionChanged(int position);
    }

    public MultiShrinkScroller(Context context) {
        super(context);
    }

    public MultiShrinkScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiShrinkScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public void setScreenHeight(int screenHeight) {
        mScreenHeight = screenHeight;
    }

    /**
     * Reads the sizes: the top bar is as tall as the theme's action bar.
     */
    public void initValue() {
        TypedArray array = getContext().obtainStyledAttributes(new int[] {android.R.attr.actionBarSize});
        try {
            mTopBarHeight = array.getDimensionPixelSize(0, 0);
        } finally {
            array.recycle();
        }
        if (mHeaderHeight <= 0) {
            mHeaderHeight = mScreenHeight / 3;
        }
    }

    /**
     * Starts unfolded.
     */
    public void initView() {
        mIsFoldedTop = false;
        mIsScrolling = false;
        scrollTo(0, 0);
    }

    public void setOnScrollStatusListener(OnScrollStatusListener listener) {
        mOnScrollStatusListener = listener;
    }

    public void setDetailPositionListener(DetailPositionListener listener) {
        mDetailPositionListener = listener;
    }

    /**
     * Puts the contact's name (the header's name view) in the activity's title, shown when the
     * header is folded.
     */
    public void setTitleName() {
        if (mFragment == null || mFragment.getView() == null) {
            return;
        }
        View nameView = mFragment.getView().findViewById(R.id.name);
        Activity activity = mFragment.getActivity();
        if (activity != null && nameView instanceof TextView) {
            activity.setTitle(((TextView) nameView).getText());
        }
    }

    public void setExistBigPhoto(boolean isExistBigPhoto) {
        mIsExistBigPhoto = isExistBigPhoto;
    }

    public int getTopBarHeight() {
        return mTopBarHeight;
    }

    /**
     * The header's height and, within it, the quick actions' (0 when they are hidden).
     */
    public void setHeaderContainerHeight(int height, int fastActionHeight) {
        mHeaderHeight = height;
        mFastActionHeight = fastActionHeight;
    }

    public void initDetailView(ListView detailView) {
        mDetailView = detailView;
        watch(detailView, true);
    }

    public void initCallLogView(ListView callLogView) {
        mCallLogView = callLogView;
        watch(callLogView, false);
    }

    /**
     * Folds the header up to the top bar.
     */
    public void collapseHeader() {
        mIsFoldedTop = true;
        scrollTo(0, getFoldDistance());
    }

    /**
     * Folds an unfolded header, unfolds a folded one.
     */
    public void expandCollapseLayout() {
        if (mIsFoldedTop) {
            mIsFoldedTop = false;
            scrollTo(0, 0);
        } else {
            collapseHeader();
        }
    }

    public boolean isLayoutScrolling() {
        return mIsScrolling;
    }

    public boolean isLayoutFoldedTop() {
        return mIsFoldedTop;
    }

    /**
     * Keeps the content below the status bar when the window draws behind it.
     */
    public void updateToolbarPaddingTop() {
        int top = getRootWindowInsets() == null ? 0 : getRootWindowInsets().getSystemWindowInsetTop();
        setPadding(getPaddingLeft(), getFitsSystemWindows() ? 0 : top, getPaddingRight(), getPaddingBottom());
    }

    /** How far the header moves when it folds: all of it but the top bar (and the big photo's actions). */
    private int getFoldDistance() {
        int distance = mHeaderHeight - mTopBarHeight - (mIsExistBigPhoto ? mFastActionHeight : 0);
        return Math.max(distance, 0);
    }

    private void watch(ListView listView, final boolean isDetail) {
        if (listView == null) {
            return;
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mIsScrolling = scrollState != SCROLL_STATE_IDLE;
                if (mOnScrollStatusListener == null) {
                    return;
                }
                if (mIsScrolling) {
                    mOnScrollStatusListener.onScrolling();
                } else {
                    mOnScrollStatusListener.onScrollStop();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (isDetail && mDetailPositionListener != null) {
                    mDetailPositionListener.onPositionChanged(firstVisibleItem);
                }
                View first = view.getChildAt(0);
                mIsFoldedTop = firstVisibleItem > 0 || (first != null && first.getTop() < 0);
            }
        });
    }
}
