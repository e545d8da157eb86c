/*
 * Runs the chat's media-edit flow under Robolectric. A bare FragmentActivity asks MediaSelector to
 * start the gallery's pick, and each test builds the browse intent itself from the pick intent's
 * extras plus the opened item's extras. MediaEditBrowserActivity then looks the picks up in
 * GalleryTable, which is registered at GalleryDbConstants.AUTHORITY. After setup and after each
 * click the browser's queued work is drained and the main looper advanced, so results exist before
 * the asserts. setUp and tearDown save and restore per-process state so one test cannot change the
 * next.
 */
package com.huawei.mediaselector.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.mediaeffect.util.MsgSharedPreferencesUtils;
import com.huawei.mediaselector.MediaSelector;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.Workers;
import com.huawei.mediaselector.bean.SelectionConfig;
import com.huawei.utils.GalleryDbConstants;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Edit-browsing the gallery's picks for a chat: the chat asks the gallery's picker, naming this
 * app's edit browser as its preview screen; the gallery opens the browser on one picked item with
 * the list of picked items, the browser looks each up in the gallery's provider, and "send"
 * returns every pick, in the order picked, to be sent.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaEditBrowserTest {
    /**
     * Each test gets a fresh folder, deleted after it; file() creates the pick files there.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * AppHolder's context as setUp found it, put back by tearDown.
     */
    private Object previousContext;

    /**
     * Whether Fresco was initialized before this test, so tearDown shuts it down only when the
     * test started it.
     */
    private boolean frescoWasUp;

    @Before
    public void setUp() {
        // Read before anything in the test can initialize Fresco, or tearDown would keep a Fresco
        // this test started.
        frescoWasUp = Fresco.hasBeenInitialized();
        previousContext = AppHolder.getInstance().getContext();
        // Code under test that reads AppHolder gets the Robolectric application as its context.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Fresco is kept per process: the browser sets it up when it finds none; left as found.
        if (!frescoWasUp) {
            // Shutting down alone leaves the initialized flag set; clearing it lets the next
            // test's browser set Fresco up again.
            Fresco.shutDown();
            ReflectionHelpers.setStaticField(Fresco.class, "sIsInitialized", false);
        }
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", previousContext);
        // The browser's origin-send status is static; resetting it to false keeps one test's
        // choice out of the next.
        MediaEditBrowserActivity.setOriginSendStatus(false);
        // The click guard keeps the last click for the whole JVM; Robolectric's clock starts anew each test.
        ReflectionHelpers.setStaticField(NoDuplicateClickListener.class, "sLastClickId", null);
        // FileProvider keeps each authority's folders for the process: this test's app folders go with it.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * The gallery's item provider, as this app queries it: one row for the gallery path asked.
     */
    public static final class GalleryTable extends ContentProvider {
        /**
         * Filled by add() after registration and filtered by query().
         */
        private final List<Object[]> rows = new ArrayList<>();

        /**
         * Order must match the arrays built in add(): query() compares index 1, "path", with the
         * gallery path asked.
         */
        private static final String[] COLUMNS = {"id", "path", "filePath", "uri", "thumbType", "isVideo", "length",
            "mimeType", "duration", "width", "height", "orientation", "is_hw_favorite", "showDateToken"};

        void add(long id, String galleryPath, String filePath) {
            rows.add(new Object[] {id, galleryPath, filePath, "content://media/external/images/media/" + id, 2, 0,
                1000L, "image/jpeg", 0L, 40, 30, 0, 0, 0L});
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sort) {
            // Every column is returned whatever the projection, in a new cursor each call.
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            for (Object[] row : rows) {
                // Only selectionArgs[0] is matched and the selection text is ignored; null args or
                // an unknown path give an empty cursor.
                if (selectionArgs != null && row[1].equals(selectionArgs[0])) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Writes 1000 zero bytes, matching the length add() records; the content is not an image, so
     * it suits only tests that never decode it.
     */
    private String file(String name) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), new byte[1000]);
        return file.getPath();
    }

    @Test
    public void theGalleryPicksAreSentInTheirOrder() throws Exception {
        // The provider instance is returned, so rows added to it afterwards are seen by the
        // browser's queries.
        GalleryTable gallery = Robolectric.setupContentProvider(GalleryTable.class, GalleryDbConstants.AUTHORITY);
        String first = file("first.jpg");
        String second = file("second.jpg");
        gallery.add(11L, "/local/image/11", first);
        gallery.add(12L, "/local/image/12", second);

        // Receives the selector's startForResult; Robolectric records the start instead of
        // launching the gallery.
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Editing on with the MESSAGE_CHAT_EDIT source makes the pick intent name this app's edit
        // browser as the preview screen, as asserted below; 1006 is the request code.
        MediaSelector.create(chat).setLimitNumber(9).setLimitType(SelectionConfig.LimitType.MIMV)
            .setImageLimitNumber(9).setVideoLimitNumber(1).setCompletionText("Send")
            .setIsSupportEdit(true, false).setMediaEditSource(SelectionConfig.MediaEditSource.MESSAGE_CHAT_EDIT)
            .startForResult(Intent.ACTION_PICK, "com.huawei.photos", 1006);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaEditBrowserActivity.class.getName(),
            pick.getStringExtra("preview_photo_browser_activity"));

        // The gallery opens the named browser on the second pick, with both picks in their order.
        Intent browse = new Intent().setClassName(RuntimeEnvironment.getApplication(),
            pick.getStringExtra("preview_photo_browser_activity"));
        // Carries the selector's configuration extras into the browser, as the gallery would pass
        // them on.
        browse.putExtras(pick.getExtras());
        browse.putExtra(MediaEditBrowserActivity.SELECT_ITEM_FILE_PATH, second);
        browse.putExtra(MediaEditBrowserActivity.SELECT_ITEM_GALLERY_PATH, "/local/image/12");
        // The item id goes as an int.
        browse.putExtra(MediaEditBrowserActivity.SELECT_ITEM_ID, 12);
        browse.putExtra(MediaEditBrowserActivity.SELECT_ITEM_THUMB_TYPE, 2);
        // This list sets the send order; the opened item "/local/image/12" is at index 1.
        browse.putStringArrayListExtra(MediaEditBrowserActivity.SELECT_ITEM_PATHS,
            new ArrayList<>(Arrays.asList("/local/image/11", "/local/image/12")));
        ActivityController<MediaEditBrowserActivity> controller =
            Robolectric.buildActivity(MediaEditBrowserActivity.class, browse).setup();
        MediaEditBrowserActivity browser = controller.get();
        // Drained before the one-second idle so that the provider lookups, and the UI posts that
        // follow them, have run when the pager is read.
        Workers.drain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The pager holds the two picks and shows the one the gallery opened.
        androidx.viewpager.widget.ViewPager pager = browser.findViewById(R.id.media_browser_vp);
        // 2 means both listed paths were found in GalleryTable; current item 1 is the opened
        // pick's index in the list.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The pictures fill the page under the bars.
        assertTrue(pager.getHeight() > browser.findViewById(R.id.browse_footer).getHeight());
        // The result is built after the click, so the browser's work is drained again before it is
        // read.
        browser.findViewById(R.id.browse_complete_btn).performClick();
        Workers.drain();

        // Send finishes the browser with RESULT_OK, RESULT_TO_SEND true and the picks as JSON
        // strings.
        assertTrue(browser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        Intent result = shadowOf(browser).getResultIntent();
        assertTrue(result.getBooleanExtra(MediaEditBrowserActivity.RESULT_TO_SEND, false));
        ArrayList<String> sent = result.getStringArrayListExtra(MediaEditBrowserActivity.RESULT_LIST);
        assertEquals(2, sent.size());
        // Entry 0 is the first pick although the browser opened on the second, so the order comes
        // from SELECT_ITEM_PATHS, not from the opened page.
        JsonObject one = JsonParser.parseString(sent.get(0)).getAsJsonObject();
        JsonObject two = JsonParser.parseString(sent.get(1)).getAsJsonObject();
        assertEquals(first, one.get("path").getAsString());
        // galleryPath comes from the row that GalleryTable matched.
        assertEquals("/local/image/11", one.get("galleryPath").getAsString());
        assertEquals(second, two.get("path").getAsString());
        // Destroying the browser ends its lifecycle before tearDown resets the shared state.
        controller.destroy();
    }

    /**
     * Writes a real JPEG of the given size (ARGB_8888 bitmap, quality 90), so code that decodes it
     * reads width and height; an existing file is overwritten.
     */
    private static String picture(File dir, String name, int width, int height) throws Exception {
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    @Test
    public void aPickEditedInTheGalleryIsSentEdited() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // All-files access is asked of the primary storage volume.
        ShadowEnvironment.addExternalDir("emulated");
        // The gallery says it edits pictures (the app keeps what the gallery's meta-data says).
        MsgSharedPreferencesUtils.setIsSupportGalleryEdit(RuntimeEnvironment.getApplication(), true);
        // mkdirs is needed only on the first run in a fresh storage root; either an existing or a
        // created folder passes.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        assertTrue(camera.isDirectory() || camera.mkdirs());
        // The original is 40 by 30, the same width GalleryTable records.
        String shot = picture(camera, "shot.jpg", 40, 30);
        GalleryTable gallery = Robolectric.setupContentProvider(GalleryTable.class, GalleryDbConstants.AUTHORITY);
        gallery.add(21L, "/local/image/21", shot);

        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MediaSelector.create(chat).setLimitNumber(9).setLimitType(SelectionConfig.LimitType.MIMV)
            .setImageLimitNumber(9).setVideoLimitNumber(1).setCompletionText("Send")
            .setIsSupportEdit(true, false).setMediaEditSource(SelectionConfig.MediaEditSource.MESSAGE_CHAT_EDIT)
            .startForResult(Intent.ACTION_PICK, "com.huawei.photos", 1006);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        Intent browse = new Intent().setClassName(RuntimeEnvironment.getApplication(),
            pick.getStringExtra("preview_photo_browser_activity"));
        browse.putExtras(pick.getExtras());
        browse.putExtra(MediaEditBrowserActivity.SELECT_ITEM_FILE_PATH, shot);
        browse.putExtra(MediaEditBrowserActivity.SELECT_ITEM_GALLERY_PATH, "/local/image/21");
        browse.putExtra(MediaEditBrowserActivity.SELECT_ITEM_ID, 21);
        browse.putExtra(MediaEditBrowserActivity.SELECT_ITEM_THUMB_TYPE, 2);
        browse.putStringArrayListExtra(MediaEditBrowserActivity.SELECT_ITEM_PATHS,
            new ArrayList<>(Arrays.asList("/local/image/21")));
        ActivityController<MediaEditBrowserActivity> controller =
            Robolectric.buildActivity(MediaEditBrowserActivity.class, browse).setup();
        MediaEditBrowserActivity browser = controller.get();
        Workers.drain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Edit: the app asks once whether to open the gallery's editor; confirmed, it opens it on the pick.
        browser.findViewById(R.id.select_edit).performClick();
        // The confirm dialog raised by the edit click; only its positive button leads on to the
        // editor.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs what the confirmation posted, so the editor's start is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult edit = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_EDIT, edit.intent.getAction());
        assertEquals("com.huawei.photos", edit.intent.getPackage());
        assertEquals("content", edit.intent.getData().getScheme());
        // The editor is told to save into the pick's own folder, here DCIM/Camera.
        assertEquals(camera.getPath(), edit.intent.getStringExtra("destination-file-path"));

        // The editor saves its copy beside the picture and answers with it.
        String edited = picture(camera, "shot_edit.jpg", 80, 60);
        // Passing the recorded intent routes the answer to the request that started the editor;
        // the answer is a file Uri of the edited copy.
        shadowOf(browser).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(edited))));
        Workers.drain();
        browser.findViewById(R.id.browse_complete_btn).performClick();
        Workers.drain();

        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        ArrayList<String> sent = shadowOf(browser).getResultIntent().getStringArrayListExtra(
            MediaEditBrowserActivity.RESULT_LIST);
        assertEquals(1, sent.size());
        JsonObject one = JsonParser.parseString(sent.get(0)).getAsJsonObject();
        // Width 80 can come only from the 80 by 60 copy, since the pick and its row are both 40
        // wide: the edited file replaced the pick.
        assertEquals(edited, one.get("path").getAsString());
        assertEquals(80, one.get("width").getAsInt());
        controller.destroy();
    }

    /**
     * With only a count and IMAGE_ONLY, and no edit options, the selector still sends a plain
     * ACTION_PICK to the gallery package.
     */
    @Test
    public void aGalleryPickWithoutEditOptionsIsAsked() {
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MediaSelector.create(chat).setLimitNumber(9).setLimitType(SelectionConfig.LimitType.IMAGE_ONLY)
            .startForResult(Intent.ACTION_PICK, "com.huawei.photos", 1006);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("com.huawei.photos", pick.getPackage());
    }
}
