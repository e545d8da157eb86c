package com.huawei.message.chat.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.AppHolder;
import com.huawei.meetime.MainApplication;
import com.huawei.message.R;
import com.huawei.message.chat.ui.location.MapLocationActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * A location message opened from the chat (MapLocationActivity in preview mode, with the map
 * feature's fragment): the screen shows the place's name and address from the message's note and
 * offers the way there; opened without an operation it closes at once. The map SDK is a stand-in
 * that draws no tiles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class MapLocationScreenTest {
    /** The app's tabs are kept per process: each start of the app registers them again. */
    @BeforeClass
    @AfterClass
    public static void forgetTabs() {
        for (IAppContract.TabsType type : IAppContract.TabsType.values()) {
            type.setClassName(null);
        }
    }

    @After
    public void tearDown() {
        forgetTabs();
    }

    @Test
    public void receivedLocationShowsItsPlaceAndTheWayThere() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        Intent intent = new Intent(app, MapLocationActivity.class)
            .putExtra("extra_op", 2)
            .putExtra("latitude", 31.2304)
            .putExtra("longitude", 121.4737)
            .putExtra("intent_msg_id", 5L)
            .putExtra("file_note", "{\"title\":\"People's Square\",\"subtitle\":\"Huangpu, Shanghai\",\"map_zoom\":\"16\"}");
        MapLocationActivity screen = Robolectric.buildActivity(MapLocationActivity.class, intent).setup().get();

        assertEquals("People's Square", ((TextView) screen.findViewById(R.id.map_location_address_title)).getText());
        assertEquals("Huangpu, Shanghai",
            ((TextView) screen.findViewById(R.id.map_location_address_sub_title)).getText());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.map_location_navigation).getVisibility());

        MapLocationActivity bare = Robolectric.buildActivity(MapLocationActivity.class,
            new Intent(app, MapLocationActivity.class)).setup().get();
        assertTrue("without an operation the screen closes", bare.isFinishing());
    }
}
