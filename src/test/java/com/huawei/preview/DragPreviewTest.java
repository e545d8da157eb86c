package com.huawei.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.huawei.base.utils.AppHolder;
import com.huawei.mediaselector.Workers;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.preview.action.Action;
import com.huawei.preview.action.SaveAction;
import com.huawei.preview.drag.DragPreviewActivity;
import com.huawei.preview.drag.entrance.DragPreview;
import com.huawei.preview.drag.fragment.DragPreviewFragment;
import com.huawei.preview.widget.PhotoDragViewPager;
import com.huawei.widget.SelectDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The drag preview of a story's pictures: the preview screen sets up Fresco's image pipeline, opens on
 * the picture chosen, and a long press offers the actions the caller gave it.
 */
@RunWith(RobolectricTestRunner.class)
public class DragPreviewTest {
    private Context previousContext;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        previousContext = AppHolder.getInstance().getContext();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Fresco, AppHolder and the preview's data cache are kept per process.
        Fresco.shutDown();
        ReflectionHelpers.setStaticField(Fresco.class, "sIsInitialized", false);
        // AppHolder keeps one context per process; the one before this test goes back.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", previousContext);
        DataCache.getInstance().removeData("drag media");
    }

    private List<MediaEntity> pictures(int count) throws Exception {
        List<MediaEntity> pictures = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = folder.newFile("story" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // A chat's pictures carry their media id (the key the chat scrolls back to).
            pictures.add(new MediaEntity.Builder().id(i + 1).mediaId("media" + i).mediaType(1)
                .mimeType("image/jpeg").width(40).height(30).size(file.length()).path(file.getPath()).build());
        }
        return pictures;
    }

    @Test
    public void picturesOpenOnTheChosenOneAndOfferTheirSave() throws Exception {
        List<MediaEntity> pictures = pictures(2);
        Map<String, Action> actions = new LinkedHashMap<>();
        actions.put("save", new SaveAction());
        FragmentActivity story = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DragPreview.create(story).setPhotos(pictures).setInitialRects(Collections.emptyMap()).setInitialPosition(1)
            .setDialogAction(actions).startForResult(60001);
        Intent intent = shadowOf(story).getNextStartedActivity();
        assertEquals(DragPreviewActivity.class.getName(), intent.getComponent().getClassName());

        DragPreviewActivity preview = Robolectric.buildActivity(DragPreviewActivity.class, intent).setup().get();
        Workers.drain();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertFalse(preview.isFinishing());
        assertTrue(Fresco.hasBeenInitialized());
        assertNotNull(Fresco.getImagePipeline());
        Fragment fragment = preview.getSupportFragmentManager().findFragmentByTag("DragPreviewActivity");
        assertTrue(fragment instanceof DragPreviewFragment);
        PhotoDragViewPager pager = preview.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentPos());
        assertTrue(pager.getHeight() > 0);
        assertEquals("media1", pager.getCurrentMediaId());
        assertEquals("2", ((TextView) preview.findViewById(R.id.curr_page_index)).getText().toString());
        assertEquals("/2", ((TextView) preview.findViewById(R.id.total_page_counts)).getText().toString());

        assertTrue(((DragPreviewFragment) fragment).handleLongClickDialog());
        ShadowLooper.idleMainLooper();
        SelectDialog dialog = (SelectDialog) fragment.getFragmentManager().findFragmentByTag("SelectDialog");
        assertNotNull(dialog);
        ListView items = ((AlertDialog) dialog.getDialog()).getListView();
        assertEquals(1, items.getAdapter().getCount());
        assertEquals(preview.getString(R.string.ms_dialog_item_save_picture), items.getAdapter().getItem(0).toString());
    }

    @Test
    public void aPositionPastThePicturesClosesThePreview() throws Exception {
        FragmentActivity story = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DragPreview.create(story).setPhotos(pictures(1)).setInitialRects(Collections.emptyMap())
            .setInitialPosition(3).startForResult(60001);
        DragPreviewActivity preview = Robolectric.buildActivity(DragPreviewActivity.class,
            shadowOf(story).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals(preview.getString(R.string.ms_toast_invalid_photo), ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());
    }
}
