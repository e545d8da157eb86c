/*
 * Runs the share-to-discovery flow under Robolectric. Each test builds a share intent, opens the
 * entrance screen with it, follows the intent that screen starts to the publish page, then reads
 * the publish fragment's draft and views. publishPageFor chains the two screens and checks that
 * the forward is marked as a share. open records every controller so tearDown can pause, stop and
 * destroy it. The picture test backs its content Uri in two places: the Gallery provider answers
 * name and size queries, and the content resolver shadow supplies the bytes. setUp swaps
 * process-wide state (the held context and the message-feature flag), and tearDown puts both back.
 */
package com.huawei.moments.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.caas.messages.aidl.story.model.ShareEntity;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.mediaselector.Workers;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.JumpEntranceActivity;
import com.huawei.meetime.SignedInDevice;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.vendor.widget.MeeTimeEditText;
import com.huawei.moments.R;
import com.huawei.moments.publish.model.PublishData;
import com.huawei.moments.publish.ui.PublishActivity;
import com.huawei.moments.publish.ui.PublishFragment;
import com.huawei.moments.publish.ui.ShareToDiscoveryActivity;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sharing to discovery from another app: the manifest routes the share (ACTION_SEND) through the
 * moments share alias to the entrance screen, which hands it to the moment publish page; the page's
 * draft takes the shared text, or the shared picture. A web page shared from the app's browser comes
 * as a card (its title, link, picture and the text written with it).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToDiscoveryTest {
    /**
     * The share intents carry this alias as their component, as a share routed by the manifest
     * would. The entrance screen itself is still built directly from its class.
     */
    private static final String ALIAS = "com.huawei.moments.ShareToDiscoveryActivity";

    /**
     * Holds the JPEG files the picture tests write; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    /**
     * The context AppHolder held before setUp, restored in tearDown instead of being nulled, so
     * later test classes find the holder as they left it.
     */
    private Object previousContext;

    /** The screens opened: closed after the test (their fragments register with process-wide buses). */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Saved before it is overwritten on the next line; tearDown needs this value.
        previousContext = AppHolder.getInstance().getContext();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        SignedInDevice.set(app);
        // Granted before the entrance and publish screens are built, so every screen in the flow
        // sees them from creation.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The messages and discovery features are on (a phone sold in China).
        ReflectionHelpers.setField(AppConfig.getInstance(), "isSupportMessageFeature", Boolean.TRUE);
    }

    @After
    public void tearDown() {
        // Screens are taken down in lifecycle order, pause then stop then destroy. Destroying them
        // drops their fragments' bus registrations before the next test.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        // Undoes the flag forced in setUp through the config's own reset rather than by
        // reflection.
        AppConfig.getInstance().resetIsSupportMessageFeature();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", previousContext);
    }

    @Test
    public void sharedTextBecomesTheMomentsText() {
        // ACTION_SEND with plain text in EXTRA_TEXT, the shape another app's share sheet sends.
        Intent share = new Intent(Intent.ACTION_SEND).setComponent(new ComponentName(app, ALIAS))
            .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "A sunny day https://example.com/sun");
        ShareToDiscoveryActivity publish = publishPageFor(share);

        // The text is checked twice, in the draft model and in the editor the fragment shows. A
        // break in intent parsing or in draft-to-view binding fails here.
        PublishData draft = draftOf(publish);
        assertEquals("A sunny day https://example.com/sun", draft.getContents());
        EditText contents = ((MeeTimeEditText) publish.findViewById(R.id.publish_contents)).getDelegateEditText();
        assertEquals("A sunny day https://example.com/sun", contents.getText().toString());
    }

    @Test
    public void sharedPictureBecomesTheMomentsPicture() throws Exception {
        // A real 40x30 JPEG is written so that its byte length can be compared with the file the
        // page ends up using.
        File picture = folder.newFile("beach.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Another app's picture, as a gallery shares it: a content Uri of its provider.
        Uri shared = Uri.parse("content://com.example.gallery/pictures/7");
        // The provider is registered under the Uri's authority, so queries on the shared Uri reach
        // Gallery's cursor.
        Robolectric.buildContentProvider(Gallery.class).create("com.example.gallery");
        // Gallery reads this static field on every query, so it must point at the file before the
        // share is opened.
        Gallery.file = picture;
        // The resolver shadow serves the bytes when the page opens the Uri. The supplier cannot
        // throw a checked exception, so a missing file surfaces as IllegalStateException.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(shared, () -> {
            try {
                return new FileInputStream(picture);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        Intent share = new Intent(Intent.ACTION_SEND).setComponent(new ComponentName(app, ALIAS))
            .setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, shared);
        ShareToDiscoveryActivity publish = publishPageFor(share);

        // One media entry is expected: its width matches the 40-pixel bitmap, and the file at its
        // path has the same length as the source, so the page holds a local file with the shared
        // bytes.
        List<MediaEntity> media = draftOf(publish).getMediaList();
        assertEquals(1, media.size());
        assertEquals(1, media.get(0).getMediaType());
        assertEquals(40, media.get(0).getWidth());
        assertEquals(picture.length(), new File(media.get(0).getPath()).length());
    }

    @Test
    public void aPageSharedAsACardKeepsItsTitleLinkAndText() throws Exception {
        File picture = folder.newFile("card.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The shot the browser attaches to the card, pointing at the JPEG just written.
        MediaEntity shot = new MediaEntity.Builder().mediaType(1).mimeType("image/jpeg").width(40).height(30)
            .path(picture.getPath()).build();
        ShareEntity card = new ShareEntity();
        card.setTitle("Sun");
        card.setContent("A sunny page");
        card.setShareUrl("https://example.com/sun");
        // A bare FragmentActivity stands in as the caller of startPostShareActivity; that call
        // returns true when it starts the post screen.
        FragmentActivity browser = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertTrue(ActivityStartUtils.startPostShareActivity(browser, JsonUtils.toJson(Arrays.asList(shot)), card,
            "Look"));
        // The intent that call started is read from the application shadow and opened as the
        // publish page directly, with no entrance screen in between.
        Intent post = shadowOf(app).getNextStartedActivity();
        PublishActivity publish = open(Robolectric.buildActivity(PublishActivity.class, post));
        Workers.drain();

        // This path opens PublishActivity itself, not ShareToDiscoveryActivity, so draftOf does
        // not apply and the fragment is looked up here.
        PublishData draft = ((PublishFragment) publish.getSupportFragmentManager()
            .findFragmentById(R.id.publish_fragment)).getPublishData();
        assertEquals(8, draft.getStoryType());
        assertEquals("Look", draft.getContents());
        assertEquals("Sun", draft.getShareEntity().getTitle());
        assertEquals("https://example.com/sun", draft.getShareEntity().getShareUrl());
        assertEquals(picture.getPath(), draft.getMediaList().get(0).getPath());
        // The page shows the card.
        assertEquals(View.VISIBLE, publish.findViewById(R.id.share_card_layout).getVisibility());
        assertEquals("Sun", ((TextView) publish.findViewById(R.id.dynamic_share_card_title)).getText().toString());
        // Lets pending layout run on the main looper, so the height check measures the title as
        // laid out.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(publish.findViewById(R.id.dynamic_share_card_title).getHeight() > 0);
    }

    /**
     * Opens the entrance screen with the share and checks that it forwards to
     * ShareToDiscoveryActivity with FROM_SHARE set. It then opens that screen with the forwarded
     * intent and drains the media workers, so the draft is filled before it returns.
     */
    private ShareToDiscoveryActivity publishPageFor(Intent share) {
        JumpEntranceActivity entrance = open(Robolectric.buildActivity(JumpEntranceActivity.class, share));
        // If the entrance started nothing this is null, and the next line throws
        // NullPointerException instead of failing an assertion.
        Intent forwarded = shadowOf(entrance).getNextStartedActivity();
        assertEquals(ShareToDiscoveryActivity.class.getName(), forwarded.getComponent().getClassName());
        assertTrue(forwarded.getBooleanExtra("FROM_SHARE", false));
        ShareToDiscoveryActivity publish = open(Robolectric.buildActivity(ShareToDiscoveryActivity.class, forwarded));
        Workers.drain();
        return publish;
    }

    /**
     * The draft is held by the fragment in the publish_fragment container; if no fragment is
     * there, this throws NullPointerException.
     */
    private static PublishData draftOf(ShareToDiscoveryActivity publish) {
        PublishFragment fragment = (PublishFragment) publish.getSupportFragmentManager()
            .findFragmentById(R.id.publish_fragment);
        return fragment.getPublishData();
    }

    /** Another app's picture provider: the name and size of a shared picture (its bytes are registered). */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; the test sets the field
         * after create. query reads it unguarded, so a query before it is set throws
         * NullPointerException.
         */
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns the two openable columns whatever projection is asked for, with one row
            // describing the file.
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[] {file.getName(), file.length()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports JPEG, matching the type the share intent declares.
            return "image/jpeg";
        }

        /**
         * Writes are not supported: insert returns null, and delete and update report zero rows
         * changed.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The controller is recorded before setup, so tearDown reaches it even when a later assertion
     * fails.
     */
    private <T extends Activity> T open(ActivityController<T> screen) {
        screens.add(screen);
        return screen.setup().get();
    }
}
