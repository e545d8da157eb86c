package com.huawei.mediaselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.capture.CaptureActivity;
import com.huawei.capture.CaptureConfig;
import com.huawei.capture.CaptureConstant;
import com.huawei.mediaselector.bean.SelectionConfig;
import com.huawei.mediaselector.browse.MediaBrowserActivity;
import com.huawei.utils.CommonUtils;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Picking media for a chat: the chat asks the media selector for up to nine pictures and videos;
 * the grid lists the media store's pictures and videos newest first after the camera tile, each
 * tapped box selects its item, and "complete" returns the selection, in the order picked, to the
 * caller.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaSelectorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<ActivityController<?>> opened = new ArrayList<>();

    private boolean frescoWasUp;

    @Before
    public void setUp() {
        frescoWasUp = Fresco.hasBeenInitialized();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An earlier test class that opened the selector (the moment and story editors' pick) may have left
        // its folders in the per-process cache and its last click in the click guard.
        FolderMediaCache.getInstance().clear();
        ReflectionHelpers.setStaticField(NoDuplicateClickListener.class, "sLastClickId", null);
    }

    @After
    public void tearDown() {
        // The screens opened here close; the browser sets Fresco up when it finds none: left as found.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        if (!frescoWasUp && Fresco.hasBeenInitialized()) {
            Fresco.shutDown();
            ReflectionHelpers.setStaticField(Fresco.class, "sIsInitialized", false);
        }
        // The click guard keeps the last click for the whole JVM; Robolectric's clock starts anew each test.
        ReflectionHelpers.setStaticField(NoDuplicateClickListener.class, "sLastClickId", null);
        // The folders' media are cached per process too.
        FolderMediaCache.getInstance().clear();
    }

    /**
     * The grid's tile at this position, as the grid binds it.
     */
    @SuppressWarnings("unchecked")
    private static View tile(RecyclerView grid, int position) {
        RecyclerView.Adapter adapter = grid.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private String file(String name) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), new byte[1000]);
        return file.getPath();
    }

    @Test
    public void picturesArePickedAndReturnedInTheirOrder() throws Exception {
        MediaStoreTable store = MediaStoreTable.install();
        String older = file("older.jpg");
        String newer = file("newer.jpg");
        String video = file("clip.mp4");
        store.add(older, "Camera", 1, "image/jpeg", 100L);
        store.add(newer, "Camera", 1, "image/jpeg", 300L);
        store.add(video, "Camera", 3, "video/mp4", 200L);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MediaSelector.create(host).setLimitNumber(9).setLimitType(SelectionConfig.LimitType.MIMV)
            .setImageLimitNumber(9).setVideoLimitNumber(1).setCompletionText("Send").startForResult(7);
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(7, request.requestCode);
        MediaSelectorActivity selector = open(MediaSelectorActivity.class, request.intent);
        Workers.drain();

        RecyclerView grid = selector.findViewById(R.id.media_selector_recycler_view);
        RecyclerView.Adapter adapter = grid.getAdapter();
        // The camera tile, then newest first: the newer picture, the video, the older picture.
        assertEquals(4, adapter.getItemCount());
        // A second after start: the boxes take no click within a second of their last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The grid of tiles fills the screen.
        assertTrue(grid.getHeight() > 0);
        tile(grid, 3).findViewById(R.id.select_checkbox).performClick();
        tile(grid, 1).findViewById(R.id.select_checkbox).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView complete = selector.findViewById(R.id.complete_btn);
        assertTrue(complete.isEnabled());
        complete.performClick();
        Workers.drain();

        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        Intent result = shadowOf(selector).getResultIntent();
        JsonArray picked = JsonParser.parseString(result.getStringExtra("selected media")).getAsJsonArray();
        assertEquals(2, picked.size());
        assertEquals(older, picked.get(0).getAsJsonObject().get("path").getAsString());
        assertEquals(newer, picked.get(1).getAsJsonObject().get("path").getAsString());
    }

    @Test
    public void aTappedPictureOpensTheBrowserWhichReturnsIt() throws Exception {
        MediaStoreTable store = MediaStoreTable.install();
        String older = file("older.jpg");
        String newer = file("newer.jpg");
        store.add(older, "Camera", 1, "image/jpeg", 100L);
        store.add(newer, "Camera", 1, "image/jpeg", 300L);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MediaSelector.create(host).setLimitNumber(9).setLimitType(SelectionConfig.LimitType.MIMV)
            .setImageLimitNumber(9).setVideoLimitNumber(1).startForResult(7);
        MediaSelectorActivity selector = open(MediaSelectorActivity.class,
            shadowOf(host).getNextStartedActivityForResult().intent);
        Workers.drain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView grid = selector.findViewById(R.id.media_selector_recycler_view);
        // The older picture's tile (after the camera tile and the newer picture).
        tile(grid, 2).performClick();
        Workers.drain();

        ShadowActivity.IntentForResult browse = shadowOf(selector).getNextStartedActivityForResult();
        assertEquals(MediaBrowserActivity.class.getName(), browse.intent.getComponent().getClassName());
        MediaBrowserActivity browser = open(MediaBrowserActivity.class, browse.intent);
        Workers.drain();
        ViewPager pager = browser.findViewById(R.id.media_browser_vp);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Complete with nothing ticked picks the picture shown.
        browser.findViewById(R.id.browse_complete_btn).performClick();
        Workers.drain();

        assertTrue(browser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        Intent result = shadowOf(browser).getResultIntent();
        assertTrue(result.getBooleanExtra("if commit media", false));
        JsonArray picked = JsonParser.parseString(result.getStringExtra("selected media")).getAsJsonObject()
            .getAsJsonArray("mSelectedMedias");
        assertEquals(1, picked.size());
        assertEquals(older, picked.get(0).getAsJsonObject().get("path").getAsString());
    }

    @Test
    public void aTappedPictureOfAFixedFolderOpensTheBrowser() throws Exception {
        // A fixed folder of cover pictures, as the family group's settings offer: its pictures come
        // from the folder itself, with no MIME type of their own.
        File covers = folder.newFolder("covers");
        Files.write(new File(covers, "cover.jpg").toPath(), new byte[1000]);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MediaSelector.create(host).setLimitNumber(1).setLimitType(SelectionConfig.LimitType.IMAGE_ONLY)
            .setImageLimitNumber(1).setBaseConfig(covers.getPath(), false, R.string.ms_base_photos)
            .startForResult(7);
        MediaSelectorActivity selector = open(MediaSelectorActivity.class,
            shadowOf(host).getNextStartedActivityForResult().intent);
        Workers.drain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView grid = selector.findViewById(R.id.media_selector_recycler_view);
        // The camera tile, then the cover picture.
        assertEquals(2, grid.getAdapter().getItemCount());
        tile(grid, 1).performClick();
        Workers.drain();

        ShadowActivity.IntentForResult browse = shadowOf(selector).getNextStartedActivityForResult();
        assertEquals(MediaBrowserActivity.class.getName(), browse.intent.getComponent().getClassName());
        MediaBrowserActivity browser = open(MediaBrowserActivity.class, browse.intent);
        Workers.drain();
        ViewPager pager = browser.findViewById(R.id.media_browser_vp);
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void theCameraTileTakesAPictureThatIsReturned() throws Exception {
        MediaStoreTable store = MediaStoreTable.install();
        store.add(file("older.jpg"), "Camera", 1, "image/jpeg", 100L);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MediaSelector.create(host).setLimitNumber(9).setLimitType(SelectionConfig.LimitType.IMAGE_ONLY)
            .setImageLimitNumber(9).startForResult(7);
        MediaSelectorActivity selector = open(MediaSelectorActivity.class,
            shadowOf(host).getNextStartedActivityForResult().intent);
        Workers.drain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView grid = selector.findViewById(R.id.media_selector_recycler_view);
        tile(grid, 0).performClick();

        // A pick of pictures only opens the camera for pictures only, with a preview to confirm.
        ShadowActivity.IntentForResult camera = shadowOf(selector).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), camera.intent.getComponent().getClassName());
        CaptureConfig config = CommonUtils.extractConfigFromIntent(camera.intent, CaptureConfig.class).get();
        assertEquals(CaptureConstant.CaptureMode.ONLY_PICTURE, config.getCaptureMode());
        assertTrue(config.isNeedPreview());
        // The picture the camera returns goes on to the selector's caller.
        Intent taken = new Intent().putExtra("selected media", "[{\"path\":\"/sdcard/Pictures/Meetime/shot.jpg\"}]");
        shadowOf(selector).receiveResult(camera.intent, Activity.RESULT_OK, taken);

        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        assertEquals(taken.getStringExtra("selected media"),
            shadowOf(selector).getResultIntent().getStringExtra("selected media"));
    }
}
