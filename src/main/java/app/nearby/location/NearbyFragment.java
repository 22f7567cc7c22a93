/*
 * Fragment that saves the device's location to the current profile and lists other users within
 * NEARBY_KM of it. Once the view exists it asks for fine location through PermissionHelper, and
 * LocationPermissionCallback receives the answer. Results fill two parallel lists: the adapter
 * shows names, and a tap opens users at the same index, so the two must stay aligned. When there
 * is no location, no result or an error, a status panel replaces the list.
 */
package app.nearby.location;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garredor.datingapp.R;
import com.garredor.datingapp.home.nearby.ManualLocationActivity;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;

import java.util.ArrayList;

import app.data.model.UserProfile;
import app.permissions.lib.PermissionHelper;
import app.shared.core.utils.AppUtils;

/**
 * Saves my location and lists the users near it; without the location permission it shows the permission state.
 */
public class NearbyFragment extends Fragment {

    // How far "near" reaches
    public static final double NEARBY_KM = 100;

    public UserProfile currentUser;
    public ArrayList<UserProfile> users = new ArrayList<>();
    /**
     * names backs the adapter directly, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    public ArrayList<String> names = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    public ListView userList;
    public View statusLayout;
    public ImageView statusImage;
    public TextView statusTitle;
    public TextView statusMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nearby, container, false);

        currentUser = UserProfile.getCurrentProfile();
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names);

        userList = (ListView) view.findViewById(R.id.nearby_list);
        statusLayout = view.findViewById(R.id.nearby_status);
        statusImage = (ImageView) view.findViewById(R.id.nearby_status_image);
        statusTitle = (TextView) view.findViewById(R.id.nearby_status_title);
        statusMessage = (TextView) view.findViewById(R.id.nearby_status_message);

        userList.setAdapter(adapter);
        // index is a position in names, which is the same position in users.
        userList.setOnItemClickListener((parent, v, index, id) -> AppUtils.openUserProfile(getActivity(), users.get(index)));
        view.findViewById(R.id.nearby_manual).setOnClickListener(v -> AppUtils.openActivity(getActivity(), ManualLocationActivity.class));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request is made here so the list and status views already exist when a result
        // arrives, including the immediate answer when the permission is already granted.
        PermissionHelper.request(getActivity(), new LocationPermissionCallback(this), Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public void showResults(boolean show) {
        userList.setVisibility(show ? View.VISIBLE : View.GONE);
        statusLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    public void showStatus(int title, String message) {
        showResults(false);
        statusImage.setImageResource(R.drawable.ic_location);
        statusTitle.setText(title);
        statusMessage.setText(message);
    }

    // The device's last known location is saved as mine; without one the saved location stays
    public void onPermissionGranted() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider's cached fix is read and no new location is requested, so this is
        // null when no fix is cached.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            currentUser.put("location", new ParseGeoPoint(location.getLatitude(), location.getLongitude()));
            // The nearby query below does not wait for this save; it uses the point already put on
            // the local profile.
            currentUser.saveInBackground(new NearbyErrorCallback(this));
        }
        // This is the fix just put, or else the location saved earlier. With neither, the user is
        // prompted to set a location.
        ParseGeoPoint point = currentUser.getParseGeoPoint("location");
        if (point == null) {
            showStatus(R.string.nearby_no_location, getString(R.string.nearby_set_location));
            return;
        }
        // Radius search in kilometers around point, leaving out the current user by object id.
        UserProfile.getProfileQuery().whereWithinKilometers("location", point, NEARBY_KM)
                .whereNotEqualTo("objectId", currentUser.getObjectId()).findInBackground((list, e) -> {
            if (e != null) {
                showStatus(R.string.error_ocurred, e.getMessage());
            } else if (list.isEmpty()) {
                // An empty result leaves the previous entries in users and names but hides them
                // behind the status panel.
                showStatus(R.string.nearby_empty, getString(R.string.nearby_set_location));
            } else {
                // Both lists are cleared and refilled together, so position i in names is always
                // users.get(i).
                users.clear();
                names.clear();
                users.addAll(list);
                for (UserProfile user : list) {
                    names.add(user.getName());
                }
                adapter.notifyDataSetChanged();
                showResults(true);
            }
        });
    }

    public void onSaveError(ParseException e) {
        // The save callback gets null on success, and then nothing is shown.
        if (e != null) {
            AppUtils.showToast(getActivity(), e.getMessage(), true);
        }
    }
}
