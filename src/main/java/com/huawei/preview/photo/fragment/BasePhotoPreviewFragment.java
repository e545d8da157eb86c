/*
 * Runs a full-screen media pager whose setup is split into abstract hooks that onCreateView calls
 * in a fixed order: inflate the root view, bind the toolbar views, build the action listener, load
 * the data, then build the ViewPager. Subclasses must call setMedia and setInitialPos from
 * getData, because initViewPager reads those fields right afterwards and hands them to
 * BrowsePagerAdapter. Page selections flow back to the subclass through updatePosition. A
 * navigation-bar content observer is registered in onStart and unregistered in onStop, and each
 * change resizes or hides mViewNavigationbar.
 */
package com.huawei.preview.photo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.huawei.base.utils.AppUtils;
import com.huawei.hiuikit.listener.NavigationBarChangeListener;
import com.huawei.hiuikit.listener.NavigationBarContentObserver;
import com.huawei.hiuikit.utils.NavigationBarUtil;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.browse.BrowsePagerAdapter;
import com.huawei.preview.ActionListener;

import java.util.List;
import java.util.Optional;

/**
 * 图片预览抽象基类
 */
public abstract class BasePhotoPreviewFragment
        extends Fragment
        implements NavigationBarChangeListener {
    private View mRootView;

    private ViewPager mViewPager;

    /**
     * Same list object the subclass passes to setMedia or updateMedia; the adapter is built from
     * it once, in initViewPager.
     */
    private List<MediaEntity> mMedias;

    private BrowsePagerAdapter mPagerAdapter;

    private ActionListener mPagerListener;

    /**
     * Page shown first; stays 0 unless setInitialPos runs before initViewPager.
     */
    private int mStartPosition;

    private NavigationBarContentObserver mNavigationBarObserver;

    /**
     * Bound by subclasses in initToolbar; while it is null, onNavigationBarChanged does nothing.
     */
    protected View mViewNavigationbar;

    /**
     * 获取data数据
     */
    public abstract void getData();

    /**
     * 初始化
     *
     * @return 初始化监听器
     */
    public abstract Optional<ActionListener> initListener();

    /**
     * 初始化
     *
     * @param layoutInflater layoutInflater
     * @param viewGroup      viewGroup
     * @return 初始化rootView
     */
    public abstract View initRootView(LayoutInflater layoutInflater, ViewGroup viewGroup);

    /**
     * 初始化标题栏，返回顶部的标题栏
     *
     * @param view 初始化View
     * @return 初始化标题栏
     */
    public abstract View initToolbar(View view);

    /**
     * 处理返回键事件
     */
    public abstract void onBackPressed();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mNavigationBarObserver = new NavigationBarContentObserver(new Handler(Looper.getMainLooper()), this);
        // The order below matters: each subclass's initListener reads views that its initToolbar
        // binds, so swapping the two calls yields an empty listener.
        mRootView = initRootView(inflater, container);
        // The returned view is not kept here; subclasses hold their own references.
        initToolbar(mRootView);
        // An empty Optional leaves mPagerListener null, and the adapter is then created with a
        // null listener.
        initListener().ifPresent((listener) -> {
            mPagerListener = listener;
        });
        getData();
        // Must follow getData so that mMedias and mStartPosition hold the loaded values.
        initViewPager();
        return mRootView;
    }

    @Override
    public void onNavigationBarChanged() {
        if (mViewNavigationbar != null && getActivity() != null) {
            // With a navigation bar present, the placeholder is stretched to full width and to the
            // height AppUtils reports; otherwise it is removed from the layout.
            if (AppUtils.isNavigationBarExist(getActivity())) {
                mViewNavigationbar.setVisibility(View.VISIBLE);
                NavigationBarUtil.setViewLayoutParams(mViewNavigationbar, ViewGroup.LayoutParams.MATCH_PARENT,
                        AppUtils.getNavigationHeight(getActivity(), false));
            } else {
                mViewNavigationbar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mNavigationBarObserver != null && getActivity() != null) {
            NavigationBarUtil.registerObserver(getActivity(), mNavigationBarObserver);
            // Applied once right away so the placeholder is sized correctly even before any change
            // notification arrives.
            onNavigationBarChanged(); // 如果没有监听到仍会进行虚拟按键兼容
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mNavigationBarObserver != null && getActivity() != null) {
            // The observer is only active between onStart and onStop.
            NavigationBarUtil.unRegisterObserver(getActivity(), mNavigationBarObserver);
        }
    }

    /**
     * 设置初始位置
     *
     * @param startPosition 初始位置
     */
    public void setInitialPos(int startPosition) {
        mStartPosition = startPosition;
    }

    /**
     * 设置媒体数据
     *
     * @param medias 媒体数据
     */
    public void setMedia(List<MediaEntity> medias) {
        mMedias = medias;
    }

    /**
     * 更新媒体数据，适用于ViewPager翻页
     *
     * @param medias 更新的媒体数据
     */
    public void updateMedia(List<MediaEntity> medias) {
        mMedias = medias;
        // Before onCreateView has built the adapter, only the field changes, and initViewPager
        // later uses it.
        if (mPagerAdapter != null) {
            mPagerAdapter.updateData(medias);
        }
    }

    private void initViewPager() {
        if (mRootView != null) {
            mViewPager = mRootView.findViewById(R.id.photos);
            // The adapter is created even if R.id.photos is missing; only attaching it needs the
            // ViewPager.
            mPagerAdapter = new BrowsePagerAdapter(getActivity(), mMedias, mPagerListener);
            if (mViewPager != null) {
                mViewPager.setAdapter(mPagerAdapter);
                // Set after the adapter so the index refers to loaded pages; the page listener is
                // added afterwards, so this initial page is not reported to updatePosition.
                mViewPager.setCurrentItem(mStartPosition);
                mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        updatePosition(position);
                    }
                });
            }
        }
    }

    /**
     * 跟新当前预览item的position
     *
     * @param position 当前预览item的position
     */
    public abstract void updatePosition(int position);
}
