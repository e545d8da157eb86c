package com.huawei.hicontacts.utils;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Leaving the split screen of the contacts tab opens its top page as a full screen; a page that
 * was recorded without its jumper info opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SplitScreenSelectedHelperTest {
    @After
    public void tearDown() {
        SplitScreenSelectedHelper.clear(SplitScreenSelectedHelper.FROM_CONTACT);
    }

    @Test
    public void chatShownWithoutAContactOpensNothingWhenTheSplitScreenIsLeft() {
        // FragmentJumpHelper.showMessageChatFragment records a chat whose intent names no contact
        // as the top page, without its jumper info.
        SplitScreenSelectedHelper.setTopFragmentType(SplitScreenSelectedHelper.FROM_CONTACT,
                SplitScreenSelectedHelper.TYPE_MESSAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(SplitScreenSelectedHelper.startContactDetailChatActivity(activity));
    }
}
