// Stand-in for Google Places (Google's server can't be had here).
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    /**
     * CITIES only; the real enum also has ADDRESS, GEOCODE and others.
     */
    CITIES
}
