package com.huawei.moments.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.mediaselector.Workers;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.vendor.widget.MeeTimeStoryInputEditText;
import com.huawei.moments.R;
import com.huawei.moments.publish.model.PublishData;
import com.huawei.moments.publish.ui.EditGraphicActivity;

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
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", null);
    }

    @Test
    public void aNoteWrittenUnderAPictureGoesBackToThePublishPage() throws Exception {
        PublishData data = new PublishData();
        data.setContents("Lake trip");
        ArrayList<MediaEntity> pictures = new ArrayList<>();
        pictures.add(picture("jetty.jpg", 1));
        pictures.add(picture("boat.jpg", 2));
        data.setMediaList(pictures);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditGraphicActivity.class)
            .putExtra("publish_data", JsonUtils.toJson(data));
        EditGraphicActivity screen = Robolectric.buildActivity(EditGraphicActivity.class, intent).setup().get();
        Workers.drain();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // The text row, one row a picture, the add button.
        RecyclerView list = screen.findViewById(R.id.edit_graphic_recycler_view);
        assertEquals(4, list.getAdapter().getItemCount());
        View first = list.getLayoutManager().findViewByPosition(1);
        assertTrue(first.findViewById(R.id.edit_graphic_item_image).getHeight() > 0);
        ((MeeTimeStoryInputEditText) first.findViewById(R.id.edit_graphic_item_contents)).getDelegateEditText()
            .setText("The jetty at dawn");
        screen.findViewById(R.id.publish_edit_top_header_select).performClick();

        assertTrue(screen.isFinishing());
        PublishData back = JsonUtils.fromJson(shadowOf(screen).getResultIntent().getStringExtra("publish_data"),
            PublishData.class);
        assertEquals("Lake trip", back.getContents());
        assertEquals("The jetty at dawn", back.getMediaList().get(0).getNotes());
        assertEquals(2, back.getMediaList().size());
    }

    private MediaEntity picture(String name, int id) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return new MediaEntity.Builder().id(id).mediaType(1).mimeType("image/jpeg").width(40).height(30)
            .size(file.length()).path(file.getPath()).build();
    }
}
