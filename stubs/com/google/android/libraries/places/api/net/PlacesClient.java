// Stand-in for Google Places (Google's server can't be had here): predictions come from the cities below.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A class here; in the real SDK PlacesClient is an interface.
 */
public class PlacesClient {
    static final Object[][] CITIES = {
            {"Paris, France", 48.8566, 2.3522}, {"Parma, Italy", 44.8015, 10.3279},
            {"London, UK", 51.5074, -0.1278}, {"Madrid, Spain", 40.4168, -3.7038},
            {"Berlin, Germany", 52.52, 13.405}, {"New York, NY, USA", 40.7128, -74.006},
            {"Mexico City, Mexico", 19.4326, -99.1332}, {"Buenos Aires, Argentina", -34.6037, -58.3816}};

    // The cities whose name starts with the query
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        ArrayList<AutocompletePrediction> list = new ArrayList<>();
        String query = request.query.toLowerCase(Locale.ROOT);
        for (Object[] city : CITIES) {
            if (((String) city[0]).toLowerCase(Locale.ROOT).startsWith(query)) {
                list.add(new AutocompletePrediction((String) city[0], (Double) city[1], (Double) city[2]));
            }
        }
        // Already complete, unlike the real client's task, which finishes after a network request.
        return Tasks.forResult(new FindAutocompletePredictionsResponse(list));
    }
}
