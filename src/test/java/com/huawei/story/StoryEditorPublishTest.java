package com.huawei.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.huawei.base.utils.AppHolder;
import com.huawei.himsg.model.story.StoryPublishData;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.mediaselector.MediaSelector;
import com.huawei.mediaselector.Workers;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.model.TemplateModel;
import com.huawei.meetime.vendor.widget.MeeTimeEditText;
import com.huawei.meetime.vendor.widget.MeeTimeStoryInputEditText;
import com.huawei.meetime.vendor.widget.MeeTimeUrlEditText;
import com.huawei.story.mediaedit.ui.LinkShareDialog;
import com.huawei.story.mediaedit.ui.StoryAsTextEditorFragment;
import com.huawei.story.mediaedit.ui.StoryEditEntranceActivity;
import com.huawei.story.mediaedit.ui.StoryEditorActivity;
import com.huawei.story.publish.logic.PublishService;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.StoryTypes;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Publishing a picture story: the story editor opens on the picked picture, and its publish hands
 * the story service the picture for all contacts, valid for 24 hours.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryEditorPublishTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", RuntimeEnvironment.getApplication());
        // The permission manager keeps the Application it was first made for (one a process): an earlier
        // test's, which lacks the permissions granted here.
        ReflectionHelpers.setStaticField(PermissionManager.class, "sInstance", null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS);
        // The device's data partition has 1 GiB free (the editor refuses to publish without room).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 18, 1 << 18);
    }

    @After
    public void tearDown() {
        // AppHolder keeps the context it is given for the whole JVM.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", null);
    }

    @Test
    public void theTextStoryEditorShowsTheTypedText() throws Exception {
        ActivityController<StoryEditorActivity> controller = openTextEditor();
        StoryEditorActivity editor = controller.get();

        // The text field fills the middle of the page; once typed and done, the story shows the text.
        MeeTimeStoryInputEditText input = editor.findViewById(com.huawei.story.R.id.story_text_input);
        assertTrue(input.getHeight() > 0);
        input.getDelegateEditText().setText("Hello story");
        editor.findViewById(com.huawei.story.R.id.confirm_button).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView shown = editor.findViewById(com.huawei.story.R.id.text_content_view);
        assertEquals("Hello story", shown.getText().toString());
        assertTrue(shown.isShown() && shown.getHeight() > 0);
        controller.destroy();
    }

    @Test
    public void theTextStorysStylePanelOffersItsBackgroundsAndTakesTheOneTapped() throws Exception {
        ActivityController<StoryEditorActivity> controller = openTextEditor();
        StoryEditorActivity editor = controller.get();
        // The keyboard comes up with the editor; Robolectric has none, so its height provider's report is played.
        StoryAsTextEditorFragment text = (StoryAsTextEditorFragment) editor.getSupportFragmentManager().getFragments()
            .stream().filter(StoryAsTextEditorFragment.class::isInstance).findFirst().get();
        text.onKeyboardHeightChanged(editor.getWindow().getDecorView().getHeight() / 2, Configuration.ORIENTATION_PORTRAIT);
        editor.findViewById(com.huawei.story.R.id.style_button).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // A round thumbnail of each background, side by side (Glide draws them on its own threads).
        RecyclerView backgrounds = editor.findViewById(com.huawei.story.R.id.story_bg_items);
        assertEquals(4, backgrounds.getChildCount());
        ImageView third = backgrounds.getChildAt(2).findViewById(com.huawei.story.R.id.story_bg);
        for (int i = 0; i < 200 && third.getDrawable() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(third.isShown() && third.getDrawable() != null);
        assertFalse(editor.findViewById(com.huawei.story.R.id.st_create_sticker_view_layout).isShown());
        assertTrue(backgrounds.getChildAt(3).getRight() <= backgrounds.getWidth());
        // The third, tapped, is ringed and is the story's background.
        third.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(backgrounds.getChildAt(2).findViewById(com.huawei.story.R.id.story_selection).isShown());
        ImageView background = editor.findViewById(com.huawei.story.R.id.root_layout_text_editor);
        assertEquals(editor.getColor(com.huawei.story.R.color.palette_icon_fern_green),
            ((ColorDrawable) background.getDrawable()).getColor());
        controller.destroy();
    }

    private ActivityController<StoryEditorActivity> openTextEditor() {
        // The capture's text page opens the editor with a text template (StoryTextFragment's extras).
        Intent open = new Intent().setClassName(RuntimeEnvironment.getApplication(), StoryEditorActivity.class.getName());
        open.putExtra("editor_activity_is_url", false);
        open.putExtra("template_data", new TemplateModel.Builder().isTextTemplate(true).setTextSize(30)
            .setTextAlignment(Gravity.CENTER).build());
        open.putExtra("extra data", StoryTypes.STORY_TEXT.getStoryType());
        ActivityController<StoryEditorActivity> controller = Robolectric.buildActivity(StoryEditorActivity.class, open)
            .setup();
        Workers.drain();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return controller;
    }

    @Test
    public void pictureStoryIsHandedToThePublishService() throws Exception {
        File picture = folder.newFile("story.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MediaEntity media = new MediaEntity.Builder().id(7).mediaType(1).mimeType("image/jpeg").width(40).height(30)
            .size(picture.length()).path(picture.getPath()).build();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommonUtils.launchStoryEditorActivity(media, host);
        Intent editorIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(StoryEditorActivity.class.getName(), editorIntent.getComponent().getClassName());

        StoryEditorActivity editor = Robolectric.buildActivity(StoryEditorActivity.class, editorIntent).setup().get();
        Workers.drain();
        // A second passes: the screen is laid out (the story is saved from its picture frame) and the
        // editor's duplicate-click guards, which drop clicks in the first 500 ms of Robolectric's clock, let it through.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(editor.findViewById(com.huawei.story.R.id.images_viewpager).getHeight() > 0);
        // Glide decodes the picture on its own threads and hands it to the main looper; the send button
        // keeps its full height above the navigation bar's padding of the audience and send bar.
        ImageView pictureView = editor.findViewById(com.huawei.story.R.id.st_image_editor_image);
        for (int i = 0; i < 200 && pictureView.getDrawable() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        View send = editor.findViewById(com.huawei.story.R.id.publish_confirm);
        assertTrue(pictureView.getDrawable() != null && send.getHeight() == send.getLayoutParams().height);
        send.performClick();
        Workers.drain();
        // The page's editing buttons are put away before the story's picture is drawn from it.
        assertFalse(editor.findViewById(com.huawei.story.R.id.img_back_layout).isShown());
        assertFalse(editor.findViewById(com.huawei.story.R.id.image_editor_options_layout).isShown());

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(started);
        assertEquals(PublishService.class.getName(), started.getComponent().getClassName());
        StoryPublishData data = started.getParcelableExtra("publish_data");
        assertEquals(1, data.getPrivatePolicy());
        assertEquals(24, data.getValidityDuration());
        assertEquals(1, data.getMediaList().size());
    }

    @Test
    public void theAudienceChooserListsTheAudiencesToPickFrom() throws Exception {
        ActivityController<StoryEditorActivity> controller = openPictureEditor("audience.jpg");
        StoryEditorActivity editor = controller.get();

        // The audience button opens the panel: its title bar with Done over all contacts, chosen
        // contacts and all but chosen contacts, each worded, the first one picked.
        editor.findViewById(com.huawei.story.R.id.publish_chooser).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED,
            BottomSheetBehavior.from(editor.findViewById(com.huawei.story.R.id.publish_layout)).getState());
        RecyclerView audiences = editor.findViewById(com.huawei.story.R.id.mst_range_recyclerview);
        assertEquals(3, audiences.getChildCount());
        View first = audiences.getChildAt(0);
        assertEquals(editor.getString(com.huawei.story.R.string.st_publish_contacts),
            ((TextView) first.findViewById(com.huawei.story.R.id.title_tv)).getText().toString());
        assertTrue(((RadioButton) first.findViewById(com.huawei.story.R.id.radio_btn)).isChecked());
        assertEquals(editor.getString(com.huawei.story.R.string.st_publish_contacts_except), ((TextView) audiences
            .getChildAt(2).findViewById(com.huawei.story.R.id.title_tv)).getText().toString());
        assertTrue(editor.findViewById(com.huawei.story.R.id.title_confirm_btn).isShown());
        controller.destroy();
    }

    @Test
    public void aCaptionTypedInItsBarShowsOnThePicture() throws Exception {
        ActivityController<StoryEditorActivity> controller = openPictureEditor("caption.jpg");
        StoryEditorActivity editor = controller.get();

        // The caption field opens the caption dialog: its field over the bar with the emoji button and Done.
        MeeTimeEditText captionField = editor.findViewById(com.huawei.story.R.id.caption_edit_text_layout);
        captionField.getDelegateEditText().performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog caption = ShadowDialog.getLatestDialog();
        View done = caption.findViewById(com.huawei.story.R.id.st_edit_done_bt);
        assertTrue(done.isShown() && done.getHeight() > 0);
        assertTrue(caption.findViewById(com.huawei.story.R.id.st_edit_emoji_image_view).getHeight() > 0);

        // Done hands the typed caption to the picture, which shows it (with its edit hint) in place of the field.
        ((MeeTimeStoryInputEditText) caption.findViewById(com.huawei.story.R.id.add_text_edit_text))
            .getDelegateEditText().setText("At the sea");
        done.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView shown = editor.findViewById(com.huawei.story.R.id.captions_text_view);
        assertTrue(shown.isShown() && shown.getText().toString().startsWith("At the sea"));
        // Its edit hint, at the end, reads light on the dark editor.
        Spanned text = (Spanned) shown.getText();
        ClickableSpan[] hint = text.getSpans(text.length() - 1, text.length(), ClickableSpan.class);
        TextPaint paint = new TextPaint();
        hint[0].updateDrawState(paint);
        assertTrue(Color.luminance(paint.getColor()) > 0.5f);
        controller.destroy();
    }

    private ActivityController<StoryEditorActivity> openPictureEditor(String name) throws Exception {
        File picture = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MediaEntity media = new MediaEntity.Builder().id(9).mediaType(1).mimeType("image/jpeg").width(40).height(30)
            .size(picture.length()).path(picture.getPath()).build();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommonUtils.launchStoryEditorActivity(media, host);
        ActivityController<StoryEditorActivity> controller = Robolectric.buildActivity(StoryEditorActivity.class,
            shadowOf(host).getNextStartedActivity()).setup();
        Workers.drain();
        // The editor's duplicate-click guards drop clicks in the first 500 ms of Robolectric's clock.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return controller;
    }

    @Test
    public void aPictureThatTheGalleryHandsOnOpensTheEditor() throws Exception {
        File picture = folder.newFile("gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        FragmentActivity capture = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageView galleryButton = new ImageView(capture);
        // As the capture screen's gallery button asks the device's gallery for a story's picture.
        CommonUtils.launchGallerySelection(MediaSelector.create(capture), galleryButton, galleryButton, capture, null);
        // Taken off the started list too, or the wait below would end on it before the entrance's check is done.
        Bundle pick = shadowOf(capture).getNextStartedActivity().getExtras();
        assertEquals(StoryEditEntranceActivity.class.getName(), pick.getString("picker_single_item_onclick_activity"));

        // The gallery opens the named screen on the tapped picture.
        Intent tapped = new Intent().setClassName(pick.getString("picker_single_item_onclick_package"),
            pick.getString("picker_single_item_onclick_activity"))
            .setData(Uri.parse("content://media/external/images/media/42"))
            .putExtra("media-item-file-path", picture.getPath()).putExtra("media-item-length", picture.length());
        StoryEditEntranceActivity entrance = Robolectric.buildActivity(StoryEditEntranceActivity.class, tapped)
            .setup().get();
        for (int i = 0; i < 100 && shadowOf(entrance).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(entrance.isFinishing());
        StoryEditorActivity editor = Robolectric.buildActivity(StoryEditorActivity.class,
            shadowOf(entrance).getNextStartedActivity()).setup().get();
        Workers.drain();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(editor.findViewById(com.huawei.story.R.id.images_viewpager).getHeight() > 0);

        // Its text button opens the text overlay: the field to type in, with close, alignment and done.
        editor.findViewById(com.huawei.story.R.id.st_image_add_text).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog overlay = ShadowDialog.getLatestDialog();
        assertTrue(overlay.findViewById(com.huawei.story.R.id.add_text_edit_text).getHeight() > 0);
        assertTrue(overlay.findViewById(com.huawei.story.R.id.edit_done_imageView).getHeight() > 0);

        // The typed text, done, shows on the picture.
        ((MeeTimeStoryInputEditText) overlay.findViewById(com.huawei.story.R.id.add_text_edit_text))
            .getDelegateEditText().setText("Hi there");
        overlay.findViewById(com.huawei.story.R.id.edit_done_imageView).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView onPicture = editor.findViewById(com.huawei.story.R.id.tv_text_editor);
        assertTrue(onPicture != null && onPicture.isShown() && onPicture.getHeight() > 0);
        assertEquals("Hi there", onPicture.getText().toString());
        // Typed in white (no colour picked), it shows white.
        assertEquals(Color.WHITE, onPicture.getCurrentTextColor());
    }

    @Test
    public void aPictureHandedOnWithoutItsDetailsClosesTheEntrance() {
        // The gallery names the tapped picture but hands on neither its file nor its length: there is
        // nothing to open, and the transparent screen closes instead of staying over the app.
        Intent tapped = new Intent().setClassName(RuntimeEnvironment.getApplication(),
            StoryEditEntranceActivity.class.getName()).setData(Uri.parse("content://media/external/images/media/42"));
        StoryEditEntranceActivity entrance = Robolectric.buildActivity(StoryEditEntranceActivity.class, tapped)
            .setup().get();
        assertTrue(entrance.isFinishing());
    }

    @Test
    public void aPickedVideoOpensTheVideoEditorWithItsOptions() throws Exception {
        File video = folder.newFile("story.mp4");
        // The retriever finds a video track in the file (the editor closes on a file without one) and the player plays it.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
            Uri.parse(video.getPath())), MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaEntity media = new MediaEntity.Builder().id(8).mediaType(3).mimeType("video/mp4").width(64).height(48)
            .size(2048).duration(3000).path(video.getPath()).build();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommonUtils.launchStoryEditorActivity(media, host);
        Intent editorIntent = shadowOf(host).getNextStartedActivity();

        StoryEditorActivity editor = Robolectric.buildActivity(StoryEditorActivity.class, editorIntent).setup().get();
        Workers.drain();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The video's page shows its first frame and its sound, link and place options.
        assertTrue(editor.findViewById(com.huawei.story.R.id.video_first_frame).getHeight() > 0);
        assertTrue(editor.findViewById(com.huawei.story.R.id.img_volume_control).getHeight() > 0);
    }

    @Test
    public void theLinkDialogKeepsItsLinkWhenTheScreenIsRecreated() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        LinkShareDialog.showDialog("https://example.com/a", controller.get().getSupportFragmentManager(), idleListener());
        ShadowLooper.idleMainLooper();

        // Turning the phone recreates the screen and the dialog with it.
        controller.recreate();
        ShadowLooper.idleMainLooper();

        LinkShareDialog dialog = (LinkShareDialog) controller.get().getSupportFragmentManager()
            .findFragmentByTag("LinkShareDialog");
        MeeTimeUrlEditText link = dialog.getDialog().findViewById(com.huawei.story.R.id.st_share_link_edit_text);
        assertEquals("https://example.com/a", link.getDelegateEditText().getText().toString());
    }

    @Test
    public void cancelClosesTheLinkDialogAfterTheScreenIsRecreated() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        LinkShareDialog.showDialog("https://example.com/a", controller.get().getSupportFragmentManager(), idleListener());
        ShadowLooper.idleMainLooper();
        controller.recreate();
        ShadowLooper.idleMainLooper();

        LinkShareDialog dialog = (LinkShareDialog) controller.get().getSupportFragmentManager()
            .findFragmentByTag("LinkShareDialog");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
    }

    private static LinkShareDialog.Listener idleListener() {
        return new LinkShareDialog.Listener() {
            @Override
            public void onDismiss() {
            }

            @Override
            public void onChooseComplete(String link) {
            }

            @Override
            public void onChooseCancel() {
            }
        };
    }
}
