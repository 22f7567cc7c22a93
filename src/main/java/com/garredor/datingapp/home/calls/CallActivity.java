/*
 * Runs both video and voice calls over a CallRecord. A call starts by saving a RINGING record and
 * opening the screen in start mode. The other side finds the newest ringing record addressed to it
 * and opens in join mode. open stores the record and the other side in the app component's session
 * state, which the screens read instead of the intent. Once the layout is ready, the screen loads
 * the MATCH between the two users and connect joins the channel named by the call id. end saves
 * the final status and releases the channel.
 */
package com.garredor.datingapp.home.calls;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.garredor.datingapp.R;
import com.garredor.datingapp.app.Application;
import com.parse.ParseException;
import com.parse.ParseQuery;


import app.data.model.CallRecord;
import app.data.model.ChatMatch;
import app.data.model.Connection;
import app.data.model.UserProfile;
import app.home.calls.CallJoinCallback;
import app.home.calls.CallStartCallback;
import app.shared.core.utils.AppUtils;
import app.ui.drawable.push.PushNotifier;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * A video call through the call engine. Its statics also serve VoiceCallActivity: record and open
 * a call, load the match, join the call's channel, end it.
 */
public class CallActivity extends BaseActivity {
    /**
     * The call id also names the engine channel that both sides join.
     */
    public static final String EXTRA_CALL_ID = "call_id", EXTRA_MODE = "mode";
    public static final String MODE_START = "start", MODE_JOIN = "join";

    public static void startCall(Activity from, UserProfile me, UserProfile other) {
        record(from, me, other, "VIDEO");
    }

    // Records a ringing call from me to other, then opens its screen
    public static void record(Activity from, UserProfile me, UserProfile other, String type) {
        CallRecord call = new CallRecord();
        call.setCaller(me);
        call.setReceiver(other);
        call.setType(type);
        call.setStatus("RINGING");
        // Saved before the screen opens so the record has an object id, which becomes the channel
        // name. A failed save shows a toast and opens nothing.
        call.saveInBackground(e -> {
            if (e == null) open(from, call, other, MODE_START);
            else AppUtils.showToast(from, e.getMessage(), true);
        });
    }

    // Joins other's call to me if it still rings
    public static void joinRingingCall(Activity from, UserProfile me, UserProfile other) {
        // Newest first, so if several ringing records exist the latest one is joined. No result,
        // or an error, leaves the user where they are.
        CallRecord.getQuery().whereEqualTo("caller", other).whereEqualTo("receiver", me)
                .whereEqualTo("status", "RINGING").orderByDescending("createdAt")
                .getFirstInBackground((call, e) -> {
                    if (call != null) open(from, call, other, MODE_JOIN);
                });
    }

    public static void open(Activity from, CallRecord call, UserProfile other, String mode) {
        Application app = (Application) from.getApplication();
        // Session state is app-wide and each open replaces it, so only one call is tracked at a
        // time.
        app.getAppComponent().sessionState.callRecord = call;
        app.getAppComponent().sessionState.other = other;
        // The record's type picks the screen: VOICE opens VoiceCallActivity, anything else opens
        // CallActivity.
        Class<?> screen = "VOICE".equals(call.getType()) ? VoiceCallActivity.class : CallActivity.class;
        from.startActivity(new Intent(from, screen).putExtra(EXTRA_CALL_ID, call.getObjectId()).putExtra(EXTRA_MODE, mode));
    }

    // The MATCH between me and the other side, either way round
    public static ParseQuery<Connection> matchQuery(BaseActivity activity) {
        // other comes from session state, so open must have run first.
        return Connection.getMatchQuery(UserProfile.getCurrentProfile(), activity.getSessionState().other);
    }

    public static boolean isStart(Activity activity) {
        // A missing mode extra counts as join.
        return MODE_START.equals(activity.getIntent().getStringExtra(EXTRA_MODE));
    }

    // Once the match is loaded: joins the call's channel; the caller tells the receiver (a MESSAGES
    // push opens the chat, which joins), the receiver marks the call answered. No match ends it.
    public static boolean connect(BaseActivity activity, String callId, CallRecord call, Connection connection,
                                  ParseException e, IRtcEngineEventHandler listener) {
        // Without a connection, OBJECT_NOT_FOUND or no error at all shows call_no_match, while any
        // other error shows its own message.
        if (connection == null) {
            activity.showToast(e == null || e.getCode() == ParseException.OBJECT_NOT_FOUND
                    ? activity.getString(R.string.call_no_match) : e.getMessage());
            // The record is closed as ENDED and the screen finishes. The false return tells the
            // caller not to go on.
            end(activity, "ENDED");
            return false;
        }
        // The call id is the channel name, so both sides meet in the same room.
        activity.getChannelState().join(activity.getRtcEngine(), null, callId, listener);
        if (isStart(activity)) {
            // The push text names the call kind, taken from the record's type.
            PushNotifier.send(UserProfile.getCurrentProfile(), activity.getSessionState().other, "MESSAGES",
                    activity.getString("VOICE".equals(call.getType()) ? R.string.call_push_voice : R.string.call_push_video));
        } else {
            // Only the joining side marks the call ANSWERED, and only after joining the channel.
            call.setStatus("ANSWERED");
            call.saveInBackground();
        }
        return true;
    }

    // Saves how the call ended, leaves the channel and closes the screen
    public static void end(BaseActivity activity, String status) {
        // The session's record is the same object open stored and connect received.
        CallRecord call = activity.getSessionState().callRecord;
        call.setStatus(status);
        call.saveInBackground();
        // release is the subclass's own cleanup and runs before finish.
        activity.release();
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
    }

    @Override
    public void onLayoutReady() {
        // Video is enabled before the local preview is attached.
        getRtcEngine().enableVideo();
        addVideo(R.id.local_video_container, 0);
        String callId = getIntent().getStringExtra(EXTRA_CALL_ID);
        // The record comes from session state. Start and join differ only in which callback
        // reports back, and both end in connect.
        CallRecord call = getSessionState().callRecord;
        // The call screen has no chat message at hand
        if (isStart(this)) matchQuery(this).getFirstInBackground(new CallStartCallback(this, callId, null, call));
        else matchQuery(this).getFirstInBackground(new CallJoinCallback(this, callId, null, call));
    }

    // A renderer in the container, showing the local camera (uid 0) or the user with that uid
    public void addVideo(int containerId, int uid) {
        // A new view every time, added to whatever the container already holds.
        SurfaceView surface = RtcEngine.CreateRendererView(getBaseContext());
        ((FrameLayout) findViewById(containerId)).addView(surface);
        // RENDER_MODE_HIDDEN fills the view, cropping the video to keep its aspect.
        VideoCanvas canvas = new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid);
        if (uid == 0) getRtcEngine().setupLocalVideo(canvas);
        else getRtcEngine().setupRemoteVideo(canvas);
    }

    /**
     * match is always null here, since onLayoutReady passes none. connect reads the mode itself,
     * so start and join share it.
     */
    public void onStartConnectionLoaded(String callId, ChatMatch match, CallRecord callRecord, Connection connection, ParseException e) {
        connect(this, callId, callRecord, connection, e, events);
    }

    public void onJoinConnectionLoaded(String callId, ChatMatch match, CallRecord callRecord, Connection connection, ParseException e) {
        connect(this, callId, callRecord, connection, e, events);
    }

    // The engine calls from its own thread
    public final IRtcEngineEventHandler events = new IRtcEngineEventHandler() {
        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            // The remote view is added on the first decoded frame, on the UI thread because it
            // touches views.
            runOnUiThread(() -> addVideo(R.id.remote_video_container, uid));
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            // When the other side leaves, this side ends the call as ENDED.
            runOnUiThread(() -> end(CallActivity.this, "ENDED"));
        }
    };

    public void endCall(View view) {
        end(this, "ENDED");
    }

    @Override
    public void release() {
        // Leaves the channel through the channel state. end calls this before finish.
        getChannelState().leave(getRtcEngine());
    }
}
