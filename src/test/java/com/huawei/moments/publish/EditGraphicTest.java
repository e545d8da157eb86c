/*
 * Robolectric tests for the picture editor. setUp points AppHolder at the application and starts
 * Fresco if it is not yet up; tearDown undoes Fresco only when setUp started it. Each test
 * serializes a PublishData holding real files from picture into the "publish_data" extra. It then
 * builds EditGraphicActivity, drains Workers and idles the looper. The first test writes a note
 * and reads it back from the result JSON. The second opens the video's preview, confirms the
 * editor prompt, deletes the video and feeds the preview's result back to the editor.
 */
package com.huawei.moments.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.mediaeffect.util.MsgSharedPreferencesUtils;
import com.huawei.mediaselector.Workers;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.vendor.widget.MeeTimeStoryInputEditText;
import com.huawei.moments.R;
import com.huawei.moments.publish.model.PublishData;
import com.huawei.moments.publish.ui.EditGraphicActivity;
import com.huawei.preview.photo.PhotoPreviewActivity;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Editing a moment's pictures: the publish page hands its text and pictures to the editor, which
 * lists them with a note field under each; a note written there goes back to the publish page.
 */
@RunWith(RobolectricTestRunner.class)
public class EditGraphicTest {
    /**
     * A per-test directory for the picture and video files, deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Records whether Fresco was already up, so tearDown only shuts down what setUp started.
     */
    private boolean frescoWasUp;

    @Before
    public void setUp() {
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", RuntimeEnvironment.getApplication());
        // The app's start sets up Fresco, which the preview's pages draw with; kept per process, left as found.
        frescoWasUp = Fresco.hasBeenInitialized();
        if (!frescoWasUp) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", null);
        if (!frescoWasUp) {
            // shutDown alone leaves the flag set, so it is cleared by reflection. The next setUp
            // then sees Fresco as not initialized and initializes it again.
            Fresco.shutDown();
            ReflectionHelpers.setStaticField(Fresco.class, "sIsInitialized", false);
        }
    }

    @Test
    public void aNoteWrittenUnderAPictureGoesBackToThePublishPage() throws Exception {
        PublishData data = new PublishData();
        data.setContents("Lake trip");
        ArrayList<MediaEntity> pictures = new ArrayList<>();
        // Ids 1 and 2 mark the two pictures; each is a real 40x30 JPEG.
        pictures.add(picture("jetty.jpg", 1));
        pictures.add(picture("boat.jpg", 2));
        data.setMediaList(pictures);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditGraphicActivity.class)
            .putExtra("publish_data", JsonUtils.toJson(data));
        EditGraphicActivity screen = Robolectric.buildActivity(EditGraphicActivity.class, intent).setup().get();
        Workers.drain();
        // Runs main-looper work due within a second, such as delayed posts from the list's setup.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // The text row, one row a picture, the add button.
        RecyclerView list = screen.findViewById(R.id.edit_graphic_recycler_view);
        // Two pictures plus the text row and the add button give 4.
        assertEquals(4, list.getAdapter().getItemCount());
        // Position 0 is the text row, so position 1 is the first picture.
        View first = list.getLayoutManager().findViewByPosition(1);
        ImageView shown = first.findViewById(R.id.edit_graphic_item_image);
        assertTrue(shown.getHeight() > 0);
        // The picture is decoded as wide as it is shown, beside the strip of thumbnails.
        assertEquals(shown.getWidth(), shown.getDrawable().getIntrinsicWidth());
        ((MeeTimeStoryInputEditText) first.findViewById(R.id.edit_graphic_item_contents)).getDelegateEditText()
            .setText("The jetty at dawn");
        // The header's select button returns the draft and finishes the screen.
        screen.findViewById(R.id.publish_edit_top_header_select).performClick();

        assertTrue(screen.isFinishing());
        // The draft comes back as JSON under the same key it went in with.
        PublishData back = JsonUtils.fromJson(shadowOf(screen).getResultIntent().getStringExtra("publish_data"),
            PublishData.class);
        assertEquals("Lake trip", back.getContents());
        // Media index 0 is the picture at list position 1, offset by the text row.
        assertEquals("The jetty at dawn", back.getMediaList().get(0).getNotes());
        assertEquals(2, back.getMediaList().size());
    }

    @Test
    public void aTappedPictureOpensItsPreviewWhereTheVideoIsOfferedToTheEditorAndTakenOut() throws Exception {
        PublishData data = new PublishData();
        ArrayList<MediaEntity> media = new ArrayList<>();
        media.add(picture("jetty.jpg", 1));
        File clip = folder.newFile("wake.mp4");
        // mediaType 3 with isVideo marks the clip. Its size is the empty file's length, 0.
        media.add(new MediaEntity.Builder().id(2).mediaType(3).isVideo(true).mimeType("video/mp4").width(40).height(30)
            .size(clip.length()).path(clip.getPath()).build());
        data.setMediaList(media);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditGraphicActivity.class)
            .putExtra("publish_data", JsonUtils.toJson(data));
        // The controller is kept so the editor can be destroyed at the end.
        ActivityController<EditGraphicActivity> editor =
            Robolectric.buildActivity(EditGraphicActivity.class, intent).setup();
        EditGraphicActivity screen = editor.get();
        Workers.drain();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView list = screen.findViewById(R.id.edit_graphic_recycler_view);
        // Position 2 is the video: text row 0, picture 1.
        list.getLayoutManager().findViewByPosition(2).findViewById(R.id.edit_graphic_item_image).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PhotoPreviewActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The preview opens once storage may be written (the app asks for it first).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Built from the editor's intent, so its extras carry the media list.
        ActivityController<PhotoPreviewActivity> controller =
            Robolectric.buildActivity(PhotoPreviewActivity.class, asked.intent).setup();
        PhotoPreviewActivity preview = controller.get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The video fills the screen under its bar, which counts it the second of two.
        assertTrue(preview.findViewById(R.id.photos).getHeight()
            > preview.findViewById(R.id.toolbar_title).getHeight());
        // "2/2" shows the tapped video is the second of two items.
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.number_content)).getText().toString());

        // Edit asks first whether to open the video editor; its row ticks "don't remind me", kept on OK.
        preview.findViewById(R.id.select_edit).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        CheckBox noRemind = ask.findViewById(R.id.petal_editor_cb);
        assertTrue(ask.findViewById(R.id.petal_editor_layout).getHeight() > 0);
        // Tapping the row, not the box, toggles the checkbox.
        ask.findViewById(R.id.petal_editor_layout).performClick();
        assertTrue(noRemind.isChecked());
        // Nothing is saved yet; the choice is stored only once OK is pressed.
        assertFalse(MsgSharedPreferencesUtils.isDoNotRemindForVideoEdit(preview));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(MsgSharedPreferencesUtils.isDoNotRemindForVideoEdit(preview));

        // Delete takes the video out; back hands the picture left to the edit page.
        preview.findViewById(R.id.delete).performClick();
        // After the delete only the picture remains, so the counter reads "1/1".
        assertEquals("1/1", ((TextView) preview.findViewById(R.id.number_content)).getText().toString());
        preview.findViewById(R.id.back).performClick();
        assertTrue(preview.isFinishing());
        // Hands the preview's result to the editor, as the platform would on return.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The text row, the picture, the add button.
        assertEquals(3, list.getAdapter().getItemCount());
        // The preview is destroyed first, then the editor.
        controller.destroy();
        editor.destroy();
    }

    /**
     * Writes a real 40x30 JPEG at quality 90 so it can be decoded. The entity's width, height and
     * size match the file, and mediaType 1 marks a picture.
     */
    private MediaEntity picture(String name, int id) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return new MediaEntity.Builder().id(id).mediaType(1).mimeType("image/jpeg").width(40).height(30)
            .size(file.length()).path(file.getPath()).build();
    }
}
