/*
 * Lets the user pick a city from Places autocomplete and stores its coordinates as the profile's
 * "location". Search results arrive in onPredictionsLoaded or onPredictionsFailed, and
 * updateSearchState switches the spinner and the list. Loaded predictions and the adapter rows
 * share one order, so a tapped row index finds its prediction in LocationSaver. The save runs in
 * the background, falls back to saveEventually on failure, and the screen closes once either
 * succeeds.
 */
package com.garredor.datingapp.home.nearby;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.garredor.datingapp.R;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;

import java.util.ArrayList;

import app.data.model.UserProfile;
import app.nearby.location.LocationSaveCallback;
import app.nearby.location.LocationSearchWatcher;
import app.nearby.location.ManualLocationErrorCallback;
import app.shared.core.utils.AppUtils;

/**
 * Searches a city by name (from four letters) and saves the picked one as my location.
 */
public class ManualLocationActivity extends AppCompatActivity {

    public View hintView;
    public PlacesClient placesClient;
    public UserProfile currentUser;

    public ProgressBar progressBar;
    public ListView cityList;
    /**
     * Kept in the same order as the adapter rows, so a clicked index points at its prediction.
     */
    public ArrayList<AutocompletePrediction> predictions = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_location);

        // Places must be initialized with the key before createClient is called.
        Places.initialize(getApplicationContext(), getString(R.string.places_api_key));
        placesClient = Places.createClient(this);
        currentUser = UserProfile.getCurrentProfile();

        hintView = findViewById(R.id.manual_hint);
        progressBar = (ProgressBar) findViewById(R.id.manual_progress);
        cityList = (ListView) findViewById(R.id.manual_list);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        cityList.setAdapter(adapter);
        cityList.setOnItemClickListener(new LocationSaver());
        ((EditText) findViewById(R.id.manual_search)).addTextChangedListener(new LocationSearchWatcher(this));
        // Starts with both the spinner and the result list hidden.
        updateSearchState(false, false);
    }

    public void updateSearchState(boolean searching, boolean showResults) {
        progressBar.setVisibility(searching ? View.VISIBLE : View.GONE);
        cityList.setVisibility(showResults ? View.VISIBLE : View.GONE);
    }

    public void onPredictionsLoaded(ArrayList<AutocompletePrediction> list, FindAutocompletePredictionsResponse response) {
        // The response is appended to the list passed in, which then replaces predictions; the
        // adapter is rebuilt from it so rows and predictions stay aligned.
        list.addAll(response.getAutocompletePredictions());
        predictions = list;
        adapter.clear();
        for (AutocompletePrediction prediction : predictions) {
            // getFullText with null returns the text without style spans.
            adapter.add(prediction.getFullText(null).toString());
        }
        updateSearchState(false, true);
    }

    public void onPredictionsFailed(Exception e) {
        // A failed search hides both spinner and list and shows the error message.
        updateSearchState(false, false);
        AppUtils.showToast(this, e.getMessage(), true);
    }

    // The result of saveEventually after a failed save; null means saved
    public void onSaveError(ParseException e) {
        if (e != null) {
            AppUtils.showToast(this, e.getMessage(), true);
        } else {
            finish();
        }
    }

    /**
     * Saves the picked city as my location, then closes the screen.
     */
    public class LocationSaver implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
            // index is the row position, which is the same position in predictions.
            AutocompletePrediction city = predictions.get(index);
            currentUser.put("location", new ParseGeoPoint(city.latitude, city.longitude));
            currentUser.saveInBackground(new LocationSaveCallback(this));
        }

        // A failed save is retried with saveEventually, whose result goes to onSaveError
        public void onLocationSaved(ParseException e) {
            if (e != null) {
                currentUser.saveEventually(new ManualLocationErrorCallback(ManualLocationActivity.this));
            } else {
                // Closes only after the first save succeeds; the fallback's result closes it
                // through onSaveError.
                finish();
            }
        }
    }
}
