package com.huawei.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.mediaselector.FolderMediaCache;
import com.huawei.mediaselector.MediaSelector;
import com.huawei.mediaselector.MediaSelectorActivity;
import com.huawei.mediaselector.MediaStoreTable;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.Workers;
import com.huawei.mediaselector.bean.SelectionConfig;
import com.huawei.preview.video.VideoPreviewActivity;
import com.huawei.preview.video.fragment.BaseVideoPreviewFragment;
import com.huawei.preview.video.fragment.VideoPreviewSelectFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * A video tapped in the picker (one video or pictures, nothing picked yet) opens in the video
 * preview, which plays that file; confirming it there picks it, and the picker returns it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPreviewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Object previousContext;

    private boolean frescoWasUp;

    @Before
    public void setUp() {
        // Fresco is kept per process, and a browser an earlier test left open draws with it while
        // this test runs the main looper: it is up for the test and left as found.
        // The default bus is kept per process: pickers that earlier tests left open would answer this picker's
        // folder events, and a main-thread delivery that a test's end cut off would hold back the rest.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // The folders' cache too: what earlier tests' loads left in it is let finish and dropped.
        Workers.drain();
        FolderMediaCache.getInstance().clear();
        frescoWasUp = Fresco.hasBeenInitialized();
        if (!frescoWasUp) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        previousContext = AppHolder.getInstance().getContext();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        if (!frescoWasUp) {
            Fresco.shutDown();
            ReflectionHelpers.setStaticField(Fresco.class, "sIsInitialized", false);
        }
        ReflectionHelpers.setStaticField(NoDuplicateClickListener.class, "sLastClickId", null);
        FolderMediaCache.getInstance().clear();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", previousContext);
    }

    @SuppressWarnings("unchecked")
    private static View tile(RecyclerView grid, int position) {
        RecyclerView.Adapter adapter = grid.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void aTappedVideoPlaysInThePreviewAndIsPickedOnConfirm() throws Exception {
        MediaStoreTable store = MediaStoreTable.install();
        File file = folder.newFile("clip.mp4");
        Files.write(file.toPath(), new byte[1000]);
        String video = file.getPath();
        store.add(video, "Camera", 3, "video/mp4", 200L);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MediaSelector.create(host).setLimitNumber(9).setLimitType(SelectionConfig.LimitType.MIOV)
            .setImageLimitNumber(9).setVideoLimitNumber(1).startForResult(7);
        MediaSelectorActivity selector = Robolectric.buildActivity(MediaSelectorActivity.class,
            shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView grid = selector.findViewById(R.id.media_selector_recycler_view);
        // The folder's media load on the app's workers (a busy machine can take a while to start them, and the
        // grid may show them before the picker holds their folder): the video's tile, after the camera tile,
        // is tapped once both are there.
        ShadowActivity.IntentForResult open = null;
        for (int tries = 0; open == null && tries < 10; tries++) {
            Workers.drain();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (grid.getAdapter().getItemCount() >= 2) {
                tile(grid, 1).performClick();
                Workers.drain();
                open = shadowOf(selector).getNextStartedActivityForResult();
            }
        }
        assertEquals(VideoPreviewActivity.class.getName(), open.intent.getComponent().getClassName());
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class, open.intent)
            .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = preview.getSupportFragmentManager().findFragmentByTag(VideoPreviewActivity.getTag());
        assertTrue(fragment instanceof VideoPreviewSelectFragment);
        // The preview shows the tapped file: the player holds its path and waits for the surface.
        assertEquals(video, ((BaseVideoPreviewFragment) fragment).getVideoPath());
        assertEquals(video, ((BaseVideoPreviewFragment) fragment).getVideo().getPath());

        fragment.getView().findViewById(R.id.confirm).performClick();
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        shadowOf(selector).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        Workers.drain();

        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        Intent result = shadowOf(selector).getResultIntent();
        JsonArray picked = JsonParser.parseString(result.getStringExtra("selected media")).getAsJsonArray();
        assertEquals(1, picked.size());
        assertEquals(video, picked.get(0).getAsJsonObject().get("path").getAsString());
    }
}
