/*
 * Checks that in a split-screen detail pane, opening the own profile card after the new
 * MeeTime-device page leaves the profile card showing. Both jumps target the same FrameLayout
 * container, and the main looper is drained after each jump so that its fragment transaction runs.
 * The pane's fragment must then be a ProfileSimpleCardFragment.
 */
package com.huawei.hicontacts.utils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicontacts.activities.ProfileSimpleCardFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The split screen's detail pane: each jump shows its own page in the pane.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentJumpHelperTest {
    @After
    public void tearDown() {
        // The split-screen records are reached through static calls, so the contact tab's entry is
        // cleared to keep one test's pages out of the next.
        SplitScreenSelectedHelper.clear(SplitScreenSelectedHelper.FROM_CONTACT);
    }

    @Test
    public void ownCardOpenedAfterTheNewMeeTimeContactsShowsTheOwnCard() {
        // AppHolder's context is set by reflection to the test application, for code under test
        // that reads it.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout pane = new FrameLayout(activity);
        pane.setId(View.generateViewId());
        activity.setContentView(pane);
        FragmentJumpHelper.jumpToNewHiCallDeviceShowFragment(activity, new Bundle(), pane.getId(), false);
        // Fragment commits run on the main looper, so idling here lets the first page reach the
        // pane before the second jump starts.
        shadowOf(Looper.getMainLooper()).idle();
        FragmentJumpHelper.jumpToProfileFragment(activity, pane.getId(), false);
        shadowOf(Looper.getMainLooper()).idle();
        // findFragmentById gives the fragment most recently added to that container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(pane.getId())
                instanceof ProfileSimpleCardFragment);
    }
}
