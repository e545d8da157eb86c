package com.huawei.moments.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.aidl.story.model.PublishStoryEntity;
import com.huawei.himsg.locationsearch.MapLocationSearchActivity;
import com.huawei.mediaselector.Workers;
import com.huawei.meetime.location.tool.LocationPermissionPrivacyUtil;
import com.huawei.meetime.vendor.widget.MeeTimeSearchView;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.moments.R;
import com.huawei.moments.publish.location.LocationActivity;
import com.huawei.moments.publish.logic.PublishPresenter;
import com.huawei.moments.publish.model.PublishData;
import com.huawei.moments.publish.ui.PublishActivity;
import com.huawei.moments.publish.ui.PublishFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A moment's location: the publish page opens the location picker, whose search returns a place;
 * the place goes back to the publish page, is shown there and is the location of the moment that
 * the page publishes (the request it hands the story engine). (The picker's own rows and its search list places from the map's place search,
 * which has no service here; the search screen's answer is given as it returns it.)
 */
@RunWith(RobolectricTestRunner.class)
public class MomentLocationTest {
    private Object previousContext;

    /** The screens opened: closed after the test (their fragments register with process-wide buses). */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        previousContext = AppHolder.getInstance().getContext();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION);
        // The user agreed to the location notice before.
        LocationPermissionPrivacyUtil.saveLocationPrivacyIsAgree(app, true);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", previousContext);
    }

    @Test
    public void aSearchedPlaceIsTheLocationOfThePublishedMoment() {
        PublishActivity publishScreen = open(Robolectric.buildActivity(PublishActivity.class));
        Workers.drain();
        // Robolectric's clock starts at 100 ms: the duplicate-click guards drop a click before 500 ms.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The location button shows on the maker's system from EMUI API level 21; a plain Android
        // phone (level 0) hides it. Its tap is taken as on such a system.
        View locationButton = publishScreen.findViewById(R.id.publish_story_bottom_location);
        assertEquals(View.GONE, locationButton.getVisibility());
        locationButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(publishScreen).getNextStartedActivityForResult();
        assertEquals(LocationActivity.class.getName(), pick.intent.getComponent().getClassName());

        LocationActivity picker = open(Robolectric.buildActivity(LocationActivity.class, pick.intent));
        Toolbar toolbar = ((MeeTimeToolBar) picker.findViewById(R.id.mt_hwtoolbar)).getDelegateToolBar();
        // Under the toolbar, the list of places: its first row is the default one.
        RecyclerView places = picker.findViewById(R.id.location_list);
        assertTrue(places.getTop() >= picker.findViewById(R.id.mt_hwtoolbar).getBottom() && places.getHeight() > 0);
        assertEquals(picker.getString(R.string.msg_publish_default_address),
            ((TextView) places.getChildAt(0).findViewById(R.id.address_title)).getText().toString());
        toolbar.getMenu().performIdentifierAction(R.id.search_location, 0);
        ShadowActivity.IntentForResult search = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MapLocationSearchActivity.class.getName(), search.intent.getComponent().getClassName());
        MapLocationSearchActivity searchScreen = open(Robolectric.buildActivity(MapLocationSearchActivity.class,
            search.intent));
        assertTrue("the place search shows its field", ((MeeTimeSearchView) searchScreen
            .findViewById(R.id.map_location_search_search_bar)).getSearchSrcTextView().getHeight() > 0);
        shadowOf(picker).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("title", "West Lake"));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        shadowOf(publishScreen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(View.VISIBLE, publishScreen.findViewById(R.id.publish_location_layout).getVisibility());
        assertEquals("West Lake",
            ((TextView) publishScreen.findViewById(R.id.publish_location_address)).getText().toString());
        PublishData draft = ((PublishFragment) publishScreen.getSupportFragmentManager()
            .findFragmentById(R.id.publish_fragment)).getPublishData();
        PublishStoryEntity moment = new PublishPresenter(publishScreen).getModel().getContract()
            .createPublishStoryData(draft).get();
        assertEquals("West Lake", moment.getLocation());
    }

    @Test
    public void theNoLocationRowTakesAnEarlierPlaceOffThePublishedMoment() {
        PublishActivity publishScreen = open(Robolectric.buildActivity(PublishActivity.class));
        Workers.drain();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        View locationButton = publishScreen.findViewById(R.id.publish_story_bottom_location);
        locationButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(publishScreen).getNextStartedActivityForResult();
        // The picker gave a place, as its rows and its search answer.
        shadowOf(publishScreen).receiveResult(pick.intent, Activity.RESULT_OK,
            new Intent().putExtra("location_address_choose", "West Lake"));

        // The picker again: its first row, the default one, means no location.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        locationButton.performClick();
        pick = shadowOf(publishScreen).getNextStartedActivityForResult();
        LocationActivity picker = open(Robolectric.buildActivity(LocationActivity.class, pick.intent));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        RecyclerView places = picker.findViewById(R.id.location_list);
        places.getChildAt(0).findViewById(R.id.location_item_layout).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(publishScreen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        assertEquals(View.GONE, publishScreen.findViewById(R.id.publish_location_layout).getVisibility());
        PublishData draft = ((PublishFragment) publishScreen.getSupportFragmentManager()
            .findFragmentById(R.id.publish_fragment)).getPublishData();
        PublishStoryEntity moment = new PublishPresenter(publishScreen).getModel().getContract()
            .createPublishStoryData(draft).get();
        assertNull(moment.getLocation());
    }

    private <T extends Activity> T open(ActivityController<T> screen) {
        screens.add(screen);
        return screen.setup().get();
    }
}
