/*
 * Robolectric tests that start StoryVisibilityActivity from an Intent carrying a story's
 * visibility extras and then read what its views show. Each test follows the same order: setUp
 * swaps in the application context, the activity is built, Workers is drained, and only then are
 * the views checked. The first test follows the policy row's click into
 * StoryVisibilityRangeFragment and checks its contact grid. The second checks the label and click
 * state for a story published from another device.
 */
package com.huawei.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.mediaselector.Workers;
import com.huawei.story.view.visibilityrange.ui.StoryVisibilityActivity;
import com.huawei.story.view.visibilityrange.ui.StoryVisibilityRangeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The visibility range of an own story: the screen names the story's policy, and its range row opens
 * the grid of the contacts the story was shared with.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryVisibilityTest {
    /**
     * Holds the context AppHolder had before the test; setUp saves it and tearDown writes it back.
     */
    private Context previousContext;

    @Before
    public void setUp() {
        previousContext = AppHolder.getInstance().getContext();
        // AppHolder keeps its context in a private field named mContext, so reflection replaces it
        // with the Robolectric application for any code that asks AppHolder for a context.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // AppHolder keeps one context per process; the one before this test goes back.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", previousContext);
    }

    @Test
    public void selectedRangeListsTheChosenContacts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryVisibilityActivity.class);
        // Two account ids go in, and the range grid later is expected to hold exactly these two,
        // one cell each.
        intent.putStringArrayListExtra(StoryVisibilityActivity.ACCOUNT_ID_LIST,
            new ArrayList<>(Arrays.asList("account-1", "account-2")));
        // With policy value 4 and a story from this device, the screen is expected to show the
        // selected-range label and keep its row clickable.
        intent.putExtra(StoryVisibilityActivity.PRIVACY_POLICY, 4);
        intent.putExtra(StoryVisibilityActivity.TOPIC_ID, "topic-7");
        intent.putExtra(StoryVisibilityActivity.IS_SAME_DEVICE_ID, true);
        StoryVisibilityActivity activity = Robolectric.buildActivity(StoryVisibilityActivity.class, intent)
            .setup().get();
        // Workers is drained before any view is read, so the checks see the screen after the work
        // it queued at start.
        Workers.drain();

        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.st_visibility_selected_range),
            ((TextView) activity.findViewById(R.id.st_visibility_privacy_policy)).getText().toString());

        // The click opens the range page as a fragment transaction, and idling the main looper
        // lets it commit before the fragment is looked up by its class's simple name as tag.
        activity.findViewById(R.id.st_visibility_privacy_container).performClick();
        ShadowLooper.idleMainLooper();
        StoryVisibilityRangeFragment range = (StoryVisibilityRangeFragment) activity.getSupportFragmentManager()
            .findFragmentByTag(StoryVisibilityRangeFragment.class.getSimpleName());
        assertNotNull(range);
        assertEquals(activity.getString(R.string.st_visibility_selected_contacts),
            ((TextView) range.getView().findViewById(R.id.st_visibility_range_privacy_policy)).getText().toString());
        RecyclerView grid = range.getView().findViewById(R.id.st_visibility_range_recycler_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        // The grid fills the page under the policy, each contact with room for its picture.
        ShadowLooper.idleMainLooper();
        // The idle just above lets the grid lay out its children, so child 0 is a measured contact
        // cell.
        View contact = grid.getChildAt(0);
        assertTrue(grid.getHeight() > contact.getHeight());
        assertTrue(contact.findViewById(R.id.st_visibility_range_avatar_image).getHeight() > 0);
    }

    @Test
    public void allContactsOfAnotherDevicesStoryNameThatDevice() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryVisibilityActivity.class);
        // No account list is passed here; policy 1 on a story from another device is expected to
        // put that device's name, given as DEVICE_SPECIFIC_NAME, into the label.
        intent.putExtra(StoryVisibilityActivity.PRIVACY_POLICY, 1);
        intent.putExtra(StoryVisibilityActivity.TOPIC_ID, "topic-8");
        intent.putExtra(StoryVisibilityActivity.IS_SAME_DEVICE_ID, false);
        intent.putExtra(StoryVisibilityActivity.DEVICE_SPECIFIC_NAME, "Tablet");
        StoryVisibilityActivity activity = Robolectric.buildActivity(StoryVisibilityActivity.class, intent)
            .setup().get();
        Workers.drain();

        String shown = ((TextView) activity.findViewById(R.id.st_visibility_privacy_policy)).getText().toString();
        // The label is the string resource formatted with the device name, and the contains check
        // repeats this with the shown text as its failure message.
        assertEquals(activity.getString(R.string.st_visibility_device_all_contacts, "Tablet"), shown);
        assertTrue(shown, shown.contains("Tablet"));
        // Everyone may see it: there is no range to open.
        assertFalse(activity.findViewById(R.id.st_visibility_privacy_container).isClickable());
    }
}
