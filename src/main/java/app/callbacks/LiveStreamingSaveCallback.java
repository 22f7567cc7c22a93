/*
 * Hands the outcome of a Parse save to a save handler from the streaming activity, passing the
 * exception as is; it is null when the save succeeded.
 */
package app.callbacks;

import com.garredor.datingapp.home.live.LiveStreamingActivity.SaveHandler;
import com.parse.ParseException;
import com.parse.SaveCallback;

public final class LiveStreamingSaveCallback implements SaveCallback {
    public final SaveHandler callback;



    public LiveStreamingSaveCallback(SaveHandler callback) {
        this.callback = callback;
    }

    @Override
    public final void done(ParseException  e) {
        callback.handleError(e);
    }
}
