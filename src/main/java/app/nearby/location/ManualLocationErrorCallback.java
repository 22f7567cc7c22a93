/*
 * Parse save callback that passes the save outcome, null on success or the ParseException, to
 * ManualLocationActivity's onSaveError.
 */
package app.nearby.location;

import com.garredor.datingapp.home.nearby.ManualLocationActivity;
import com.parse.ParseException;
import com.parse.SaveCallback;

public final class ManualLocationErrorCallback implements SaveCallback {
    public final ManualLocationActivity activity;

    public ManualLocationErrorCallback(ManualLocationActivity manualLocationActivity) {
        this.activity = manualLocationActivity;
    }

    @Override
    public final void done(ParseException parseException) {
        activity.onSaveError(parseException);
    }
}
