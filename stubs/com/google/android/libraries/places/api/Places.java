// Stand-in for Google Places (Google's server can't be had here): the client answers from a short city list.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public class Places {
    /**
     * Ignores the key; the real Places must be initialized before createClient is called.
     */
    public static void initialize(Context context, String apiKey) {
    }

    public static PlacesClient createClient(Context context) {
        return new PlacesClient();
    }
}
