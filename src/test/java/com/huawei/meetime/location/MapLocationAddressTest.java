/*
 * @Config replaces android.location.Geocoder with AnsweringGeocoder, so every reverse geocoding
 * returns the same address. The first test grants location permissions, enables GPS in the shadow
 * LocationManager, gives it a last known fix, then opens MapLocationActivity with extra_op 1 and
 * polls until the address subtitle is filled. The second starts two city queries on one
 * LocationDetailsQuery and checks that the second caller gets its city. Both poll with real
 * sleeps, since the lookups run on worker threads, alternated with idling the main looper, where
 * results are posted.
 */
package com.huawei.meetime.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.base.utils.AppHolder;
import com.huawei.meetime.R;
import com.huawei.meetime.location.amap.map.LocationDetailsQuery;
import com.huawei.message.chat.ui.location.MapLocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Sending one's location: the map takes the device's last known fix and shows the address that the
 * platform geocoder gives for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapLocationAddressTest.AnsweringGeocoder.class)
public class MapLocationAddressTest {
    /** The platform geocoder, answering one address for any place. */
    @Implements(Geocoder.class)
    public static class AnsweringGeocoder {
        /**
         * Returns true so code that checks Geocoder.isPresent goes on to ask it.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "1 Main Street, Springfield");
            address.setLocality("Springfield");
            address.setThoroughfare("Main Street");
            address.setFeatureName("Town Hall");
            return Collections.singletonList(address);
        }
    }

    @Test
    public void sendingMyLocationShowsTheAddressOfTheLastKnownFix() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // Both fine and coarse location are granted before the activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setLocationEnabled(true);
        // Location services and the GPS provider are both switched on, and the fix is stored as
        // GPS's last known location.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // As the story editor opens the map to send the user's own place (operation 1).
        MapLocationActivity screen = Robolectric.buildActivity(MapLocationActivity.class,
            new Intent(app, MapLocationActivity.class).putExtra("extra_op", 1)).setup().get();
        TextView title = screen.findViewById(R.id.map_location_address_title);
        TextView subtitle = screen.findViewById(R.id.map_location_address_sub_title);
        // The address is looked up on a worker thread and shown on the main thread.
        for (int i = 0; i < 250 && subtitle.getText().length() == 0; i++) {
            // Up to 250 rounds of 20 ms sleep and 100 ms of looper time, about five seconds of
            // real waiting before the assertions run anyway.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("1 Main Street, Springfield", subtitle.getText().toString());
        assertEquals("SpringfieldMain StreetTown Hall", title.getText().toString());
        // A positive height shows the title was laid out with room, not only given text.
        assertTrue(title.getHeight() > 0);
    }

    @Test
    public void aSecondCityQueryAnswersItsOwnCaller() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Both queries share one object, so each answer must reach the callback passed with its
        // own call.
        LocationDetailsQuery query = new LocationDetailsQuery();
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        query.queryLocationDetails(app, 31.2304, 121.4737, (cityCode, city) -> first.add(city));
        // Same coordinates as the first; only the city argument is recorded.
        query.queryLocationDetails(app, 31.2304, 121.4737, (cityCode, city) -> second.add(city));
        // Waits until both callbacks fired or the rounds run out; the first query's result is not
        // asserted.
        for (int i = 0; i < 250 && first.size() + second.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Exactly one "Springfield" means the second caller got its own answer once.
        assertEquals(Collections.singletonList("Springfield"), second);
    }
}
