/*
 * A FragmentStatePagerAdapter that serves a single ToolsFragment page and gives it the input bar
 * widget. Stealth-mode and panel-height changes are first stored in ToolsFragment's static fields.
 * Each page is then fetched through instantiateItem, which returns the fragment already held for
 * that position or builds one with getItem, and is told to refresh. saveState returns null, so no
 * page state is saved.
 */
package com.huawei.message.chat.ui.inputbar;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.huawei.base.utils.LogUtils;

import java.lang.ref.WeakReference;

/**
 * Tab Adapter.
 */
public class ToolsPagersAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = ToolsPagersAdapter.class.getSimpleName();

    /**
     * Held weakly so the adapter does not keep the widget alive; get() yields null once the widget
     * is collected.
     */
    private final WeakReference<InputBarWidget> inputBarRef;

    public ToolsPagersAdapter(@NonNull FragmentManager fm, InputBarWidget widget) {
        // With this behaviour, only the current page reaches the resumed state; other pages stop
        // at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        inputBarRef = new WeakReference<>(widget);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // There is one page, so the loops below run only for position 0.
        return 1;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        ToolsFragment fragment = new ToolsFragment();
        fragment.setInputBar(inputBarRef.get());
        return fragment;
    }

    /**
     * Notify changed.
     *
     * @param container        container
     * @param isStealthModeOpen stealth mode
     */
    public void notifyChanged(ViewGroup container, boolean isStealthModeOpen) {
        // The flag is stored before the refresh so the page reloads its tools with the new value
        // in place.
        ToolsFragment.setStealthMode(isStealthModeOpen);
        int current = getCount();
        for (int i = 0; i < current; i++) {
            // This returns the fragment already held for this position, or creates one through
            // getItem.
            Object page = instantiateItem(container, i);
            if (page instanceof ToolsFragment) {
                ((ToolsFragment) page).refreshChatTools();
            }
        }
    }

    /**
     * Panel height has changed, reset tool view pager height.
     *
     * @param container   viewGroup
     * @param panelHeight panel height
     */
    public void onHeightChanged(ViewGroup container, int panelHeight) {
        LogUtils.info(TAG, "reset tool fragment height");
        // The height is stored in the static field shared by all ToolsFragment instances, then
        // pushed to each page's decoration.
        ToolsFragment.setPanelHeight(panelHeight);
        int current = getCount();
        for (int i = 0; i < current; i++) {
            Object page = instantiateItem(container, i);
            if (page instanceof ToolsFragment) {
                ((ToolsFragment) page).onPanelHeightChanged(panelHeight);
            }
        }
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        LogUtils.info(TAG, "setPrimaryItem");
        // The current widget is handed over every time the page becomes primary, not only when
        // getItem created it.
        if (object instanceof ToolsFragment) {
            ((ToolsFragment) object).setInputBar(inputBarRef.get());
        }
    }

}
