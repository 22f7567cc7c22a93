/*
 * Parse save callback that hands the save outcome, null on success or the ParseException, to
 * onLocationSaved of the ManualLocationActivity.LocationSaver it was built with.
 */
package app.nearby.location;

import com.garredor.datingapp.home.nearby.ManualLocationActivity;
import com.parse.ParseException;
import com.parse.SaveCallback;

public final class LocationSaveCallback implements SaveCallback {
    public final ManualLocationActivity.LocationSaver saver;

    public LocationSaveCallback(ManualLocationActivity.LocationSaver saver) {
        this.saver = saver;
    }

    @Override
    public final void done(ParseException parseException) {
        this.saver.onLocationSaved(parseException);
    }
}
