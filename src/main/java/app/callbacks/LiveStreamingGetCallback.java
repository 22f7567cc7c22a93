/*
 * Passes the single live stream from a Parse get request, together with any error, to the result
 * handler of the activity fixed at construction.
 */
package app.callbacks;

import com.garredor.datingapp.home.live.LiveStreamingActivity;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import app.dating.core.data.models.LiveStream;

public final class LiveStreamingGetCallback implements GetCallback<LiveStream> {
    public final LiveStreamingActivity activity;

    public LiveStreamingGetCallback(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void done(LiveStream stream, ParseException  e) {
        activity.handleStreamResult(stream, e);
    }
}
