// Stand-in for Google Places (Google's server can't be had here). Unlike the real one, a prediction carries its
// city's coordinates (the real app would fetch them with fetchPlace).
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

public class AutocompletePrediction {
    public final String name;
    public final double latitude, longitude;

    public AutocompletePrediction(String name, double latitude, double longitude) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Ignores matchStyle; the real method applies that style to the matched parts of the text.
     */
    public SpannableString getFullText(CharacterStyle matchStyle) {
        return new SpannableString(name);
    }
}
