package com.huawei.meetime.hismc.message.inputbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.meetime.R;
import com.huawei.meetime.hismc.framework.templateresource.SmcMsgResourceItem;
import com.huawei.meetime.hismc.framework.templateresource.TemplateSendResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The library widgets of the app's layouts read their own resources (their R classes and the
 * resource table the build makes from the AARs): the quick message list shows its rows, and the
 * ConstraintLayout, Toolbar and CardView of the app's layouts inflate.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickMsgListTest {
    @Test
    public void quickMessagesShowAsRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = activity.getLayoutInflater().inflate(R.layout.im_chat_input_bar_widget, null);
        RecyclerView list = root.findViewById(R.id.chat_bottom_toolbar_list);
        TemplateSendResource resource = new TemplateSendResource();
        resource.setSmcMsgResourceItems(Arrays.asList(new SmcMsgResourceItem("1", "On my way"),
                new SmcMsgResourceItem("2", "Call you later"), new SmcMsgResourceItem("3", "Thanks")));
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new QuickMsgListAdapter(resource));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        // Each row of the app's item layout is as high as the list: one shows at a time.
        assertEquals("On my way", rowText(list, 0));
        list.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Thanks", rowText(list, 2));
    }

    @Test
    public void libraryWidgetsOfTheLayoutsInflate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup preview = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.ms_photo_preview_noedit_fragment, null);
        assertTrue(preview.findViewById(R.id.toolbar) instanceof ConstraintLayout);
        Toolbar toolbar = preview.findViewById(R.id.toolbar_title);
        toolbar.setTitle("Preview");
        assertEquals("Preview", toolbar.getTitle().toString());

        View video = activity.getLayoutInflater().inflate(R.layout.im_chat_float_play_video, null);
        CardView card = video.findViewById(R.id.im_float_window_inside);
        // The library's attribute read from the layout: its corner radius, 8dp.
        assertEquals(8 * activity.getResources().getDisplayMetrics().density, card.getRadius(), 0.01f);
    }

    private static String rowText(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.quick_msg_view)).getText().toString();
    }
}
