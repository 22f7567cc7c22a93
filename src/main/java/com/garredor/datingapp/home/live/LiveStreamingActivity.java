/*
 * Drives one screen in three modes chosen by the "mode" extra, all sharing one RtcEngine made in
 * onCreate and left in onDestroy. As streamer it saves a new LiveStream and, once saved,
 * SaveHandler joins the channel named by the stream's object id and bumps my stream counter; stop
 * refetches the stream, copies its viewers into my profile and saves both. As viewer it loads the
 * stream by id, joins the same channel and adds me to its viewers. Otherwise it lists the streams
 * marked streaming through a StreamsAdapter.
 */
package com.garredor.datingapp.home.live;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garredor.datingapp.R;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import app.callbacks.LiveErrorCallback;
import app.callbacks.LiveStopCallback;
import app.callbacks.LiveStreamingFindCallback;
import app.callbacks.LiveStreamingGetCallback;
import app.callbacks.LiveStreamingSaveCallback;
import app.data.model.UserProfile;
import app.dating.core.data.models.LiveStream;
import app.dating.core.ui.adapters.StreamsAdapter;
import app.shared.core.utils.AppUtils;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * mode 1: I go live as the streamer; mode 2: I watch the stream "stream_id"; otherwise the list of live streams.
 */
public class LiveStreamingActivity extends AppCompatActivity {
    public UserProfile currentUser;
    public LiveStream stream;
    public TextView statusText;
    public AppCompatButton stopButton;
    public RtcEngine rtcEngine;

    // The new stream's save: on air in its channel and counted in my streams, else the error
    public class SaveHandler {
        public void handleError(ParseException e) {
            if (e == null) {
                statusText.setText(R.string.live_on_air);
                // The channel is named by the stream's object id, which exists only after this
                // save, and viewers join by the same id in handleStreamResult.
                rtcEngine.joinChannel(null, stream.getObjectId(), null, 0);
                currentUser.increment("live_stream_counter");
                currentUser.saveInBackground(new LiveErrorCallback(LiveStreamingActivity.this));
            } else {
                onSaveError(e);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_streaming);

        currentUser = UserProfile.getCurrentProfile();
        statusText = (TextView) findViewById(R.id.live_status);
        stopButton = (AppCompatButton) findViewById(R.id.live_stop);
        rtcEngine = RtcEngine.create(this, getString(R.string.agora_app_id), new IRtcEngineEventHandler() {});
        // Default stop just closes the screen; streamer mode replaces this listener below.
        stopButton.setOnClickListener(v -> finish());

        int mode = getIntent().getIntExtra("mode", 0);
        if (mode == 1) {
            stream = new LiveStream();
            stream.setAuthor(currentUser);
            stream.setStreaming(true);
            stream.saveInBackground(new LiveStreamingSaveCallback(new SaveHandler()));
            // Those who watched (as the stream holds them now) count once each among my viewers
            stopButton.setOnClickListener(v -> stream.fetchInBackground((fetched, e) -> {
                stream.setStreaming(false);
                // addAllUnique keeps each viewer once, e.g. live_viewers [a, b] plus viewers [b,
                // c] gives [a, b, c]; with no viewers the list is null and skipped.
                if (stream.getList("viewers") != null) currentUser.addAllUnique("live_viewers", stream.getList("viewers"));
                // Stream and profile go in one call, so the stopped flag and the copied viewers
                // are saved together.
                ParseObject.saveAllInBackground(Arrays.asList(stream, currentUser), new LiveStopCallback(this));
            }));
        } else if (mode == 2) {
            LiveStream.getQuery().getInBackground(getIntent().getStringExtra("stream_id"), new LiveStreamingGetCallback(this));
        } else {
            ArrayList<LiveStream> streams = new ArrayList<>();
            StreamsAdapter adapter = new StreamsAdapter(streams, this);
            RecyclerView list = (RecyclerView) findViewById(R.id.live_list);
            list.setLayoutManager(new LinearLayoutManager(this));
            list.setAdapter(adapter);
            ParseQuery<LiveStream> query = LiveStream.getQuery();
            query.whereEqualTo("streaming", true);
            // The callback carries the same list the adapter holds, so handleStreamsResult can
            // refill it in place.
            query.findInBackground(new LiveStreamingFindCallback(streams, adapter));
        }
    }

    /**
     * Replaces the list contents only on success; on error the old rows stay and nothing is shown.
     */
    public static void handleStreamsResult(ArrayList results, StreamsAdapter adapter, List streams, ParseException e) {
        if (e == null) {
            results.clear();
            results.addAll(streams);
            adapter.notifyDataSetChanged();
        }
    }

    // A viewer joins the stream's channel and is counted among its viewers
    public void handleStreamResult(LiveStream result, ParseException e) {
        if (e == null) {
            stream = result;
            statusText.setText(stream.getAuthor().getName());
            rtcEngine.joinChannel(null, stream.getObjectId(), null, 0);
            stream.addViewer(currentUser);
            stream.saveInBackground(new LiveErrorCallback(this));
        } else {
            onSaveError(e);
        }
    }

    /**
     * Closes the streamer screen only once stream and profile are saved; on error the toast shows
     * and stop can be pressed again.
     */
    public void onStopSaved(ParseException e) {
        if (e == null) {
            finish();
        } else {
            onSaveError(e);
        }
    }

    // Every save result comes here; only an error is shown
    public void onSaveError(ParseException e) {
        if (e != null) {
            AppUtils.showToast(this, e.getMessage(), true);
        }
    }

    @Override
    public void onDestroy() {
        rtcEngine.leaveChannel();
        super.onDestroy();
    }
}
