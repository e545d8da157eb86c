package com.huawei.hicontacts.contacts;

import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseLongArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hicontacts.widget.CustomScrollViewPager;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabListener;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

/**
 * Joins the contact list's sub tabs to its pager: one page a tab, each the fragment added with
 * its tab; picking a tab turns the page and turning the page selects the tab.
 */
public class ContactListFragmentPagerAdapter extends FragmentPagerAdapter
        implements HwSubTabListener, ViewPager.OnPageChangeListener {
    private final CustomScrollViewPager mViewPager;

    private final HwSubTabWidget mSubTabWidget;

    private final SparseArray<Fragment> mFragments = new SparseArray<>();

    private final SparseLongArray mItemIds = new SparseLongArray();

    private long mNextItemId = -1;

    /**
     * @param host the fragment that holds the tabs
     */
    public ContactListFragmentPagerAdapter(FragmentManager fragmentManager, CustomScrollViewPager viewPager,
            HwSubTabWidget subTabWidget, Fragment host) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mViewPager = viewPager;
        mSubTabWidget = subTabWidget;
        mViewPager.setAdapter(this);
        mViewPager.addOnPageChangeListener(this);
    }

    /**
     * Adds a tab and its page.
     *
     * @param args arguments given to the fragment when it has none yet; may be null
     */
    public void addSubTab(HwSubTab subTab, int position, Fragment fragment, Bundle args, boolean isSelected) {
        if (args != null && fragment.getArguments() == null) {
            fragment.setArguments(args);
        }
        subTab.setSubTabListener(this);
        // Only another fragment at a taken position gets a new id (never a position), so the one
        // added again keeps its tag.
        Fragment old = mFragments.get(position);
        if (old != null && old != fragment) {
            mItemIds.put(position, mNextItemId--);
        }
        mFragments.put(position, fragment);
        notifyDataSetChanged();
        mSubTabWidget.addSubTab(subTab, position, isSelected);
    }

    /**
     * Removes every tab; the pages stay until tabs are added again.
     */
    public void removeAllSubTabs() {
        mSubTabWidget.removeAllSubTabs();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public long getItemId(int position) {
        return mItemIds.get(position, position);
    }

    @Override
    public int getItemPosition(Object object) {
        int index = mFragments.indexOfValue((Fragment) object);
        return index >= 0 ? mFragments.keyAt(index) : POSITION_NONE;
    }

    @Override
    public void onSubTabSelected(HwSubTab subTab, FragmentTransaction fragmentTransaction) {
        int position = indexOf(subTab);
        if (position >= 0 && mViewPager.getCurrentItem() != position) {
            mViewPager.setCurrentItem(position, false);
        }
    }

    @Override
    public void onSubTabUnselected(HwSubTab subTab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onSubTabReselected(HwSubTab subTab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        HwSubTab subTab = mSubTabWidget.getSubTabAt(position);
        if (subTab != null) {
            mSubTabWidget.selectSubTab(subTab);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private int indexOf(HwSubTab subTab) {
        for (int i = 0; i < mSubTabWidget.getSubTabCount(); i++) {
            if (mSubTabWidget.getSubTabAt(i) == subTab) {
                return i;
            }
        }
        return -1;
    }
}
