/*
 * Watches a city search field in ManualLocationActivity. onTextChanged switches the search state
 * and the hint based on the text length. afterTextChanged, once the text has four or more
 * characters, sends a city-only autocomplete request through the activity's placesClient. It
 * reports success or failure back to the activity on the main thread.
 */
package app.nearby.location;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.garredor.datingapp.home.nearby.ManualLocationActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.ArrayList;

public class LocationSearchWatcher implements TextWatcher {
    public final ManualLocationActivity activity;

    public LocationSearchWatcher(ManualLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Below four characters the hint is shown again; this matches the length > 3 test in
        // afterTextChanged, so requests are sent only while the hint is hidden.
        if (charSequence.length() < 4) {
            this.activity.updateSearchState(false, false);
            this.activity.hintView.setVisibility(View.VISIBLE);
            return;
        }
        this.activity.updateSearchState(true, false);
        this.activity.hintView.setVisibility(View.GONE);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        int length = editable.length();
        // Only search for cities once more than three characters are typed
        if (length > 3) {
            String text = editable.toString();
            // A new session token is made for every edit past the threshold, so each request
            // starts its own session.
            AutocompleteSessionToken sessionToken = AutocompleteSessionToken.newInstance();
            FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                    .setTypeFilter(TypeFilter.CITIES).setSessionToken(sessionToken).setQuery(text).build();
            // Each response is passed to onPredictionsLoaded together with a new, empty list.
            ArrayList<AutocompletePrediction> list = new ArrayList<>();
            Task<FindAutocompletePredictionsResponse> task = activity.placesClient.findAutocompletePredictions(request);
            // Listeners run on the main thread so the activity can update its views; earlier
            // requests are not cancelled, so several responses can arrive for one typing burst.
            task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, response -> {
                activity.onPredictionsLoaded(list, response);
            });
            task.addOnFailureListener(TaskExecutors.MAIN_THREAD, exception -> {
                activity.onPredictionsFailed(exception);
            });
        }
    }
}
