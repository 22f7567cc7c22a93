package app.nearby.location;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.garredor.datingapp.home.nearby.ManualLocationActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.ArrayList;

/**
 * Drives the city search box: hides the hint and queries Places once four or more characters are
 * typed.
 */
public class LocationSearchWatcher implements TextWatcher {
    public final ManualLocationActivity activity;

    public LocationSearchWatcher(ManualLocationActivity activity) {
        this.activity = activity;
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Keep this threshold in step with afterTextChanged: "abc" shows the hint and sends
        // nothing, "abcd" hides it and searches.
        if (charSequence.length() < 4) {
            this.activity.updateSearchState(false, false);
            this.activity.hintView.setVisibility(View.VISIBLE);
            return;
        }
        this.activity.updateSearchState(true, false);
        this.activity.hintView.setVisibility(View.GONE);
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
        int length = editable.length();
        // Only search for cities once more than three characters are typed
        if (length > 3) {
            ManualLocationActivity activity = this.activity;
            String text = editable.toString();
            // A fresh session token is made on every keystroke, so each request starts its own
            // session.
            AutocompleteSessionToken sessionToken = AutocompleteSessionToken.newInstance();
            FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                    .setTypeFilter(TypeFilter.CITIES).setSessionToken(sessionToken).setQuery(text).build();
            // Each request gets its own empty list, handed to onPredictionsLoaded together with
            // the response.
            ArrayList arrayList = new ArrayList();
            Task<FindAutocompletePredictionsResponse> task =
                    (Task<FindAutocompletePredictionsResponse>) activity.placesClient.findAutocompletePredictions(request);
            task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, (OnSuccessListener<FindAutocompletePredictionsResponse>) response -> {
                activity.onPredictionsLoaded(arrayList, response);
            });
            // Failures go to onPredictionsFailed; nothing here retries the request.
            task.addOnFailureListener(TaskExecutors.MAIN_THREAD, (OnFailureListener) exception -> {
                activity.onPredictionsFailed(exception);
            });
        }
    }
}
