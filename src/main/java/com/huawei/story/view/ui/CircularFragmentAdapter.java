package com.huawei.story.view.ui;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * A fragment pager adapter that can scroll round: with infinite scroll one fake page sits at each
 * end, a copy of the last story before the first and of the first after the last, so that a swipe
 * past either end lands on a page the pager then swaps for the real one (HorizontalViewPager does
 * the swap). Subclasses work with story indexes; this class maps pager slots to them.
 */
public abstract class CircularFragmentAdapter extends FragmentPagerAdapter {
    private static final int FAKE_PAGE_COUNT = 2;

    private final boolean mIsInfiniteScroll;

    public CircularFragmentAdapter(@NonNull FragmentManager fragmentManager, int behavior,
            boolean isInfiniteScroll) {
        super(fragmentManager, behavior);
        mIsInfiniteScroll = isInfiniteScroll;
    }

    /**
     * @return the number of real pages
     */
    public abstract int getItemCount();

    /**
     * Builds the page of a story.
     *
     * @param position the story index
     * @param pagePosition the pager slot
     * @param isFakePage whether the slot is one of the two copies at the ends
     */
    @NonNull
    public abstract Fragment getFragment(int position, int pagePosition, boolean isFakePage);

    /**
     * A page left the pager; position is the story index, or the slot for a fake page.
     */
    public abstract void onFragmentDestroyed(@NonNull ViewGroup container, int position, @NonNull Object object,
            boolean isFakePage);

    /**
     * @return the story index the page now shows, or POSITION_NONE to have it built again
     */
    public abstract int getFragmentPosition(@NonNull Object object);

    private boolean isCircular() {
        return mIsInfiniteScroll && getItemCount() > 0;
    }

    private boolean isFakePage(int pagePosition) {
        return isCircular() && (pagePosition == 0 || pagePosition == getCount() - 1);
    }

    private int getRealPosition(int pagePosition) {
        if (!isCircular()) {
            return pagePosition;
        }
        if (pagePosition == 0) {
            return getItemCount() - 1;
        }
        if (pagePosition == getCount() - 1) {
            return 0;
        }
        return pagePosition - 1;
    }

    @Override
    public int getCount() {
        return isCircular() ? getItemCount() + FAKE_PAGE_COUNT : getItemCount();
    }

    @NonNull
    @Override
    public Fragment getItem(int pagePosition) {
        return getFragment(getRealPosition(pagePosition), pagePosition, isFakePage(pagePosition));
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int pagePosition, @NonNull Object object) {
        super.destroyItem(container, pagePosition, object);
        boolean isFake = isFakePage(pagePosition);
        onFragmentDestroyed(container, isFake ? pagePosition : getRealPosition(pagePosition), object, isFake);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int position = getFragmentPosition(object);
        if (position < 0) {
            return position;
        }
        return isCircular() ? position + 1 : position;
    }
}
