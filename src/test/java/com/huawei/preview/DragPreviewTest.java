/*
 * Tests the drag preview screen. Each builder entrance turns pictures, a start position and
 * options into an intent for DragPreviewActivity. The test takes that intent from the caller's
 * shadow, builds the screen, drains background workers and idles the main looper. It then checks
 * which fragment sits under the tag "DragPreviewActivity" and how its views are laid out.
 * Process-wide state is changed and put back around every test: AppHolder's context, Fresco's
 * initialisation, the "drag media" cache entry and the emoticon singletons. open() keeps the
 * screen's controller so tearDown can end it.
 */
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
import android.util.ArrayMap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.bean.MyDynamicPreviewBean;
import com.huawei.emoticons.EmoticonsLoader;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.hiuikit.utils.EmoticonHelperWrapper;
import com.huawei.mediaselector.Workers;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.preview.action.Action;
import com.huawei.preview.action.SaveAction;
import com.huawei.preview.drag.DragPreviewActivity;
import com.huawei.preview.drag.config.DragPreviewConfig;
import com.huawei.preview.drag.entrance.BaseDragPreview;
import com.huawei.preview.drag.entrance.DiscoveryMeDragPreview;
import com.huawei.preview.drag.entrance.DragPreview;
import com.huawei.preview.drag.entrance.MessageDragPreview;
import com.huawei.preview.drag.entrance.VideoMsgDragPreview;
import com.huawei.preview.drag.fragment.DiscoveryMeDragPreviewFragment;
import com.huawei.preview.drag.fragment.DragPreviewFragment;
import com.huawei.preview.drag.fragment.MessageDragPreviewFragment;
import com.huawei.preview.drag.fragment.VideoMsgDragPreviewFragment;
import com.huawei.preview.video.controller.VideoMsgController;
import com.huawei.preview.widget.PhotoDragViewPager;
import com.huawei.utils.CommonUtils;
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
import org.robolectric.android.controller.ActivityController;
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

    /**
     * Set by open(); tearDown takes it through pause, stop and destroy so no live preview is left
     * for the next test.
     */
    private ActivityController<DragPreviewActivity> opened;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        previousContext = AppHolder.getInstance().getContext();
        // AppHolder's context is pointed at the test application, as in the other screen tests,
        // before any preview reads it.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (opened != null) {
            // The opened screen is ended first, before the shared Fresco and cache state below is
            // reset.
            opened.pause().stop().destroy();
        }
        // Fresco, AppHolder and the preview's data cache are kept per process.
        Fresco.shutDown();
        // The flag is also cleared by reflection, so the next test's preview finds Fresco
        // uninitialised and sets it up again; the assertion at hasBeenInitialized depends on that.
        ReflectionHelpers.setStaticField(Fresco.class, "sIsInitialized", false);
        // AppHolder keeps one context per process; the one before this test goes back.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", previousContext);
        // The cached entry under "drag media" is dropped so no test's pictures reach the next one.
        DataCache.getInstance().removeData("drag media");
    }

    /**
     * The helper writes count real 40x30 JPEG files and describes each one. For count 2 it gives
     * story0.jpg with id 1 and media0, and story1.jpg with id 2 and media1.
     */
    private List<MediaEntity> pictures(int count) throws Exception {
        List<MediaEntity> pictures = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = folder.newFile("story" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // A real encoded image is written, so the file has a size and can be decoded by
                // the preview.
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
        // A LinkedHashMap keeps the actions in insertion order; here there is one save action.
        Map<String, Action> actions = new LinkedHashMap<>();
        actions.put("save", new SaveAction());
        FragmentActivity story = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Position 1 is the second picture, so the pager must open on media1.
        DragPreview.create(story).setPhotos(pictures).setInitialRects(Collections.emptyMap()).setInitialPosition(1)
            .setDialogAction(actions).startForResult(60001);
        Intent intent = shadowOf(story).getNextStartedActivity();
        assertEquals(DragPreviewActivity.class.getName(), intent.getComponent().getClassName());

        DragPreviewActivity preview = Robolectric.buildActivity(DragPreviewActivity.class, intent).setup().get();
        // Background work is drained before the looper runs for a second, so results posted from
        // it are delivered.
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
        // The index shown is the position plus one ("2"), and the total is shown as "/2" for two
        // pictures.
        assertEquals("2", ((TextView) preview.findViewById(R.id.curr_page_index)).getText().toString());
        assertEquals("/2", ((TextView) preview.findViewById(R.id.total_page_counts)).getText().toString());

        // handleLongClickDialog returns true once it has shown the select dialog; idling then
        // commits the dialog fragment.
        assertTrue(((DragPreviewFragment) fragment).handleLongClickDialog());
        ShadowLooper.idleMainLooper();
        SelectDialog dialog = (SelectDialog) fragment.getFragmentManager().findFragmentByTag("SelectDialog");
        assertNotNull(dialog);
        ListView items = ((AlertDialog) dialog.getDialog()).getListView();
        // One list item per action given, so the single save action yields one item.
        assertEquals(1, items.getAdapter().getCount());
        assertEquals(preview.getString(R.string.ms_dialog_item_save_picture), items.getAdapter().getItem(0).toString());
    }

    @Test
    public void theBasePreviewOpensOnTheChosenPicture() throws Exception {
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseDragPreview.create(chat).setPhotos(pictures(2)).setInitialPosition(1).start();
        Intent intent = shadowOf(chat).getNextStartedActivity();

        assertEquals(DragPreviewActivity.class.getName(), intent.getComponent().getClassName());
        // The builder stores its settings as a DragPreviewConfig in the intent; extracting it
        // shows the chosen position, 1.
        DragPreviewConfig config = CommonUtils.extractConfigFromIntent(intent, DragPreviewConfig.class).get();
        assertEquals(1, config.getInitialPosition());
    }

    /**
     * open() keeps the controller in opened, so tearDown or a finally block can end the screen.
     */
    private DragPreviewActivity open(Intent intent) throws InterruptedException {
        opened = Robolectric.buildActivity(DragPreviewActivity.class, intent).setup();
        Workers.drain();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return opened.get();
    }

    @Test
    public void aChatsPicturesShowUnderBackAndTheirActionsWithSave() throws Exception {
        // The chat's media page opens the preview on the tapped picture, with the chat's actions.
        List<MediaEntity> pictures = pictures(2);
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageDragPreview.create(chat).setDialogAction(ChatUtils.getActionsNoLocate(chat, pictures.get(1)))
            .setPhotos(pictures).setInitialRects(Collections.emptyMap()).setInitialPosition(1)
            .setFlagChatMedia(1).setControlled(true).start();
        DragPreviewActivity preview = open(shadowOf(chat).getNextStartedActivity());

        assertTrue(preview.getSupportFragmentManager().findFragmentByTag("DragPreviewActivity")
            instanceof MessageDragPreviewFragment);
        View pager = preview.findViewById(R.id.pager);
        // The pager fills the whole content area.
        assertEquals(preview.findViewById(android.R.id.content).getHeight(), pager.getHeight());
        // Back and the actions at the top, save at the bottom, each shown with its size.
        for (int id : new int[] {R.id.cancel, R.id.setting, R.id.save}) {
            View button = preview.findViewById(id);
            assertTrue(button.isShown() && button.getWidth() > 0 && button.getHeight() > 0);
        }
        int[] save = new int[2];
        preview.findViewById(R.id.save).getLocationInWindow(save);
        // Save's top edge in the window lies below half the pager's height, so it sits in the
        // lower part of the screen.
        assertTrue(save[1] > pager.getHeight() / 2);
    }

    @Test
    public void onesMomentsPicturesShowItsTextLikesAndComments() throws Exception {
        // The moments list opens the preview of one's own moment with the moment's details.
        MyDynamicPreviewBean moment = new MyDynamicPreviewBean();
        moment.setContents("Lake trip");
        moment.setLikeCounts(3);
        moment.setCommentCounts(5);
        moment.setPhotoSize(2);
        // Twenty thousand days in milliseconds: 86,400,000 times 20,000 is 1,728,000,000,000.
        moment.setPublishTime(86_400_000L * 20_000);
        // The app's start sets up the emoticons that the moment's text is shown with (kept per process).
        Object emoticons = ReflectionHelpers.getField(EmoticonHelperWrapper.getInstance(), "mEmoticonProxy");
        Object loaderContext = ReflectionHelpers.getField(EmoticonsLoader.getInstance(), "mContext");
        EmoticonsLoader.getInstance().init(RuntimeEnvironment.getApplication());
        try {
            FragmentActivity moments = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            DiscoveryMeDragPreview.create(moments).setDynamicDetails(JsonUtils.toJson(moment))
                .setPhotos(pictures(2)).setInitialRects(Collections.emptyMap()).setInitialPosition(0)
                .setControlled(true).startForResult(50001);
            DragPreviewActivity preview = open(shadowOf(moments).getNextStartedActivity());

            assertTrue(preview.getSupportFragmentManager().findFragmentByTag("DragPreviewActivity")
                instanceof DiscoveryMeDragPreviewFragment);
            TextView text = preview.findViewById(R.id.dynamic_content);
            assertEquals("Lake trip", text.getText().toString());
            assertTrue(text.isShown() && text.getHeight() > 0);
            // The like and comment counts set on the bean, 3 and 5, are shown as plain text.
            assertEquals("3", ((TextView) preview.findViewById(R.id.dynamic_like_counts)).getText().toString());
            assertEquals("5", ((TextView) preview.findViewById(R.id.dynamic_comment_counts)).getText().toString());
            // The total counts the two pictures passed, not the photo size stored on the bean.
            assertEquals("/2", ((TextView) preview.findViewById(R.id.total_page_count)).getText().toString());
            View back = preview.findViewById(R.id.back_btn);
            assertTrue(back.isShown() && back.getWidth() > 0);
            assertTrue(preview.findViewById(R.id.more_btn).isShown());
        } finally {
            if (opened != null) {
                // The screen is ended here and opened is cleared, so tearDown does not take it
                // through its end of life a second time.
                opened.pause().stop().destroy();
                opened = null;
            }
            ReflectionHelpers.setField(EmoticonHelperWrapper.getInstance(), "mEmoticonProxy", emoticons);
            ReflectionHelpers.setField(EmoticonsLoader.getInstance(), "mContext", loaderContext);
        }
    }

    @Test
    public void aChatsVideoMessageOpensFullScreenWithItsPlayBar() throws Exception {
        // newFile creates an empty file, so the clip's size is 0.
        File clip = folder.newFile("hello.mp4");
        List<MediaEntity> videos = Collections.singletonList(new MediaEntity.Builder().id(1).mediaId("media0")
            .mediaType(3).isVideo(true).mimeType("video/mp4").width(40).height(40).size(clip.length())
            .path(clip.getPath()).build());
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoMsgDragPreview preview = VideoMsgDragPreview.create(chat);
        // An empty video message map is passed, so the screen opens with no message data for the
        // clip.
        preview.setVideoMessageMap(new ArrayMap<>()).setPhotos(videos).setInitialPosition(0)
            .setControlled(true).startForResult(104);
        DragPreviewActivity screen = open(shadowOf(chat).getNextStartedActivity());

        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("DragPreviewActivity")
            instanceof VideoMsgDragPreviewFragment);
        // As with chat pictures, the video's pager fills the whole content area.
        assertEquals(screen.findViewById(android.R.id.content).getHeight(),
            screen.findViewById(R.id.pager).getHeight());
        VideoMsgController controller = screen.findViewById(R.id.video_msg_media_controller);
        assertNotNull(controller.findViewById(R.id.AudioPlayWaveView_play_wave));
        // The seekbar has a width, so the play bar was laid out rather than hidden.
        assertTrue(controller.findViewById(R.id.seekbar).getWidth() > 0);
    }

    @Test
    public void aPositionPastThePicturesClosesThePreview() throws Exception {
        FragmentActivity story = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Position 3 is past the one picture given, so the screen toasts the invalid-photo text
        // and finishes.
        DragPreview.create(story).setPhotos(pictures(1)).setInitialRects(Collections.emptyMap())
            .setInitialPosition(3).startForResult(60001);
        DragPreviewActivity preview = Robolectric.buildActivity(DragPreviewActivity.class,
            shadowOf(story).getNextStartedActivity()).setup().get();
        // The main looper is idled so the toast that the screen posts is shown before the check.
        ShadowLooper.idleMainLooper();

        assertEquals(preview.getString(R.string.ms_toast_invalid_photo), ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());
    }
}
