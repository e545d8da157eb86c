package com.huawei.moments.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.mediaselector.Workers;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.vendor.widget.MeeTimeEditText;
import com.huawei.moments.R;
import com.huawei.moments.publish.ui.PublishActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

/**
 * Publishing a written moment: the text goes from the publish screen to the story engine. No story
 * service runs here, so the engine refuses it: the screen says the publish failed and offers the
 * publish button again, keeping what was written.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentPublishTest {
    @Before
    public void setUp() {
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", RuntimeEnvironment.getApplication());
        // The publish screen needs the contacts (the audience is chosen among them).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", null);
    }

    @Test
    public void writtenMomentIsRefusedWithoutTheStoryService() {
        PublishActivity publishScreen = Robolectric.buildActivity(PublishActivity.class).setup().get();
        Workers.drain();
        EditText contents = ((MeeTimeEditText) publishScreen.findViewById(R.id.publish_contents))
            .getDelegateEditText();
        ImageView publish = publishScreen.findViewById(R.id.publish);
        assertTrue(contents.getHeight() > 0);
        contents.setText("A sunny day");
        assertTrue(publish.isClickable());

        // Robolectric's clock starts at 100 ms: the button's duplicate-click guard drops a click before 500 ms.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        publish.performClick();
        Workers.drain();

        assertEquals(publishScreen.getString(R.string.mt_story_publish_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(publish.isClickable());
        assertEquals("A sunny day", contents.getText().toString());
        assertFalse(publishScreen.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void whoCanSeeListsTheFiveAudiencesAndTakesTheOneTapped() {
        PublishActivity publishScreen = Robolectric.buildActivity(PublishActivity.class).setup().get();
        Workers.drain();
        publishScreen.findViewById(R.id.publish_policy_content).performClick();
        ShadowLooper.idleMainLooper();
        // The list covers the page: the add-picture tile (#FFE0E0E0) under the Group row doesn't show.
        View page = publishScreen.getWindow().getDecorView();
        Bitmap shown = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(shown));
        View add = publishScreen.findViewById(R.id.image_add);
        int[] tile = new int[2];
        add.getLocationInWindow(tile);
        assertNotEquals(0xFFE0E0E0, shown.getPixel(tile[0] + 2, tile[1] + add.getHeight() - 2));

        // Under the last choice's row (none yet): groups, all contacts, chosen contacts, all but the
        // chosen ones, only me, each titled, worded and with its picture.
        RecyclerView audiences = publishScreen.findViewById(R.id.mt_publish_policy_list);
        assertEquals(6, audiences.getAdapter().getItemCount());
        int[] titles = {R.string.publish_policy_group, R.string.publish_policy_contacts,
            R.string.mt_publish_choose_contacts, R.string.mt_publish_contacts_except, R.string.publish_policy_myself};
        for (int i = 0; i < titles.length; i++) {
            audiences.scrollToPosition(i + 1);
            ShadowLooper.idleMainLooper();
            View row = audiences.findViewHolderForAdapterPosition(i + 1).itemView;
            assertEquals(publishScreen.getString(titles[i]),
                ((TextView) row.findViewById(R.id.policy_select_title)).getText().toString());
            assertTrue(((TextView) row.findViewById(R.id.policy_select_details)).getText().length() > 0);
            assertTrue(row.isShown() && row.findViewById(R.id.policy_avatar).getWidth() > 0);
        }
        // Only me, tapped, is the audience the page names.
        audiences.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals(publishScreen.getString(R.string.publish_policy_myself),
            ((TextView) publishScreen.findViewById(R.id.publish_policy_name)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void twoPickedPicturesFitTheListAndEachIsRemovedByItsDelete() {
        // Picked media stay on the page only with the storage permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaEntity.Builder picture = new MediaEntity.Builder().mediaType(1).mimeType("image/jpeg").width(40).height(30);
        Intent picked = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class).putExtra(
            "selected media", JsonUtils.toJson(Arrays.asList(picture.path("/a.jpg").build(), picture.path("/b.jpg").build())));
        PublishActivity publishScreen = Robolectric.buildActivity(PublishActivity.class, picked).setup().get();
        Workers.drain();
        ShadowLooper.idleMainLooper();

        // Side by side within the list, each with its delete.
        RecyclerView grid = publishScreen.findViewById(R.id.mg_selected_picture_recycler);
        View first = grid.getChildAt(0).findViewById(R.id.image_delete);
        View second = grid.getChildAt(1).findViewById(R.id.image_delete);
        assertTrue(grid.getChildAt(1).getRight() <= grid.getWidth());
        assertTrue(grid.getChildAt(0).findViewById(R.id.image).getWidth() <= grid.getChildAt(1).getLeft());
        assertTrue(first.isShown() && first.getWidth() > 0 && second.isShown() && second.getHeight() > 0);
        first.performClick();
        assertEquals(1, grid.getAdapter().getItemCount());
    }
}
