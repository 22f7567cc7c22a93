/*
 * Parse save callback that passes the save outcome, null or the ParseException, to
 * NearbyFragment's onSaveError.
 */
package app.nearby.location;

import com.parse.ParseException;
import com.parse.SaveCallback;

public final class NearbyErrorCallback implements SaveCallback {
    public final NearbyFragment fragment;

    public NearbyErrorCallback(NearbyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void done(ParseException parseException) {
        fragment.onSaveError(parseException);
    }
}
