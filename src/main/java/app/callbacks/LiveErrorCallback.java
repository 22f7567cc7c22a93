/*
 * Parse save callback that passes the save outcome, null on success or the ParseException,
 * straight to the live streaming activity's onSaveError.
 */
package app.callbacks;

import com.garredor.datingapp.home.live.LiveStreamingActivity;
import com.parse.ParseException;
import com.parse.SaveCallback;

public final class LiveErrorCallback implements SaveCallback {
    public final LiveStreamingActivity activity;

    public LiveErrorCallback(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void done(ParseException parseException) {
        activity.onSaveError(parseException);
    }
}
