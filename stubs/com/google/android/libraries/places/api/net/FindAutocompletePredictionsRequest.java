// Stand-in for Google Places (Google's server can't be had here): the request is its own builder; only the query
// is used.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.TypeFilter;

public class FindAutocompletePredictionsRequest {
    /**
     * A public field takes the place of the real request's getQuery().
     */
    public String query;

    public static FindAutocompletePredictionsRequest builder() {
        return new FindAutocompletePredictionsRequest();
    }

    public FindAutocompletePredictionsRequest setTypeFilter(TypeFilter typeFilter) {
        return this;
    }

    public FindAutocompletePredictionsRequest setSessionToken(AutocompleteSessionToken token) {
        return this;
    }

    public FindAutocompletePredictionsRequest setQuery(String query) {
        this.query = query;
        return this;
    }

    public FindAutocompletePredictionsRequest build() {
        return this;
    }
}
