/*
 * Forwards the result of a Parse query for live streams to the streaming activity's static
 * handler. It passes along the list and adapter it was built with, and the streams and any error
 * unchanged.
 */
package app.callbacks;

import com.garredor.datingapp.home.live.LiveStreamingActivity;
import com.parse.FindCallback;
import com.parse.ParseException;

import app.dating.core.data.models.LiveStream;
import app.dating.core.ui.adapters.StreamsAdapter;

import java.util.ArrayList;
import java.util.List;

public final class LiveStreamingFindCallback implements FindCallback<LiveStream> {

    /**
     * Raw list given by the caller; the same object is handed to the handler on every callback.
     */
    public final ArrayList results;
    public final StreamsAdapter adapter;

    public LiveStreamingFindCallback(ArrayList results, StreamsAdapter adapter) {
        this.results = results;
        this.adapter = adapter;
    }

    @Override
    public final void done(List streams, ParseException  e) {
        LiveStreamingActivity.handleStreamsResult(this.results, this.adapter, streams, e);
    }
}
