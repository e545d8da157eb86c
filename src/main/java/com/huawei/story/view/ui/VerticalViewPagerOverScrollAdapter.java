/*
 * Adapts a VerticalViewPager for an over-scroll decorator. It registers itself as the pager's
 * page-change listener and keeps the latest position and offset from each scroll callback. It
 * answers the start and end queries from those two values and passes bounce-animation status
 * straight to the pager.
 */
package com.huawei.story.view.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class VerticalViewPagerOverScrollAdapter implements OverScrollDecoratorAdapter,
    ViewPager.OnPageChangeListener {

  private final VerticalViewPager mPager;
  private int mLastViewPagerPosition;
  private float mLastViewPagerScrollOffset;

  public VerticalViewPagerOverScrollAdapter(final VerticalViewPager pager) {
    mLastViewPagerPosition = 0;
    mPager = pager;
    mPager.addOnPageChangeListener(this);
    // Takes the position from the current item because no scroll callback has arrived yet.
    mLastViewPagerPosition = mPager.getCurrentItem();
    mLastViewPagerScrollOffset = 0;
  }

  @Override
  public View getView() {
    return mPager;
  }

  @Override
  public boolean isAbsoluteStart() {
    // The pager must rest exactly on page 0; any fractional offset, such as 0.3 mid-drag, counts
    // as between pages.
    return mLastViewPagerPosition == 0 && mLastViewPagerScrollOffset == 0;
  }

  @Override
  public boolean isAbsoluteEnd() {
    // With an adapter count of 5, this is true only at position 4 with offset 0.
    return mLastViewPagerPosition == mPager.getAdapter().getCount() - 1
        && mLastViewPagerScrollOffset == 0;
  }

  @Override
  public void onPageScrollStateChanged(final int state) {

  }

  @Override
  public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

    mLastViewPagerPosition = position;
    mLastViewPagerScrollOffset = positionOffset;
  }

  @Override
  public void onPageSelected(final int position) {

  }

  @Override
  public void setBounceAnimStatus(boolean status) {
    mPager.setBounceAnimStatus(status);
  }
}
