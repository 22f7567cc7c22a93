/*
 * Drives the nearby screen inside HomeActivity and the manual location screen while saving and
 * reading profiles. One case refuses the location permission and expects the alert title with the
 * user list hidden; one fakes a device position and checks both the saved location and which users
 * are listed; one types into the city search and picks the first result.
 */
package app.nearby.location;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.garredor.datingapp.BackendTest;
import com.garredor.datingapp.R;
import com.garredor.datingapp.home.HomeActivity;
import com.garredor.datingapp.home.nearby.ManualLocationActivity;
import com.parse.ParseGeoPoint;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.data.model.UserProfile;
import app.permissions.lib.PermissionHelper;

public class NearbyFragmentTest extends BackendTest {
    static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;

    /**
     * Clicks the nearby tab and waits until a fragment fills the container before casting it.
     */
    NearbyFragment openNearby(HomeActivity home) {
        home.findViewById(R.id.home_nearby).performClick();
        await(() -> home.getSupportFragmentManager().findFragmentById(R.id.home_container) != null);
        return (NearbyFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_container);
    }

    UserProfile at(String name, double lat, double lng) throws Exception {
        UserProfile user = signUp(name);
        user.put("location", new ParseGeoPoint(lat, lng));
        user.save();
        return user;
    }

    /**
     * Reads the profile again by id through a query rather than from the local object, so it shows
     * what was really saved.
     */
    ParseGeoPoint savedLocation(UserProfile user) throws Exception {
        return UserProfile.getProfileQuery().get(user.getObjectId()).getParseGeoPoint("location");
    }

    @Test
    public void deniedShowsThePermissionState() {
        signUp("Denied");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NearbyFragment nearby = openNearby(home);
        // Calls the result handler directly, as if the system had refused the permission.
        home.onRequestPermissionsResult(PermissionHelper.REQUEST_CODE, new String[]{FINE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(home.getString(R.string.permission_alert), nearby.statusTitle.getText().toString());
        assertEquals(View.GONE, nearby.userList.getVisibility());
    }

    @Test
    public void grantedSavesMyLocationAndListsTheNearUser() throws Exception {
        // Latitude lies in -50..50 and longitude in -180..180; Near sits 0.1 degrees (about 11 km)
        // north and Far 5 degrees (about 555 km).
        double lat = Math.random() * 100 - 50, lng = Math.random() * 360 - 180;
        at("Near", lat + 0.1, lng);
        at("Far", lat + 5, lng);
        UserProfile me = signUp("Me");
        Location device = new Location(LocationManager.GPS_PROVIDER);
        device.setLatitude(lat);
        device.setLongitude(lng);
        // The GPS fix and the granted permission are set before the screen opens, so the fragment
        // finds both when it starts.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, device);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);

        NearbyFragment nearby = openNearby(Robolectric.buildActivity(HomeActivity.class).setup().get());
        await(() -> nearby.names.contains("Near"));
        assertFalse(nearby.names.contains("Far"));
        // My own profile is left out of the list.
        assertFalse(nearby.names.contains("Me"));
        // Waits for my location save to finish before reading it back.
        await(() -> !me.isDirty("location"));
        assertEquals(lat, savedLocation(me).getLatitude(), 1e-6);
    }

    @Test
    public void manualSearchFromFourLettersAndPickSavesTheCity() throws Exception {
        UserProfile me = signUp("Mover");
        ManualLocationActivity screen = Robolectric.buildActivity(ManualLocationActivity.class).setup().get();
        EditText search = screen.findViewById(R.id.manual_search);
        // Three letters: after the main looper runs, the hint stays visible and no rows are
        // loaded.
        search.setText("Par");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.hintView.getVisibility());
        assertEquals(0, screen.adapter.getCount());

        search.setText("Pari");
        // Four letters start the search; the wait ends once one row is shown.
        await(() -> screen.adapter.getCount() == 1);
        assertEquals("Paris, France", screen.adapter.getItem(0));
        screen.cityList.performItemClick(null, 0, 0);
        await(screen::isFinishing);
        // The saved latitude must match the picked city's to within 1e-4.
        assertEquals(48.8566, savedLocation(me).getLatitude(), 1e-4);
    }
}
