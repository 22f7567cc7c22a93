/*
 * A voice-only screen built on CallActivity's static flow. It loads the match and connects. For
 * the caller it then starts a no-answer timer, which a remote join cancels. Everything that ends
 * the call goes through endCall, which moves to the UI thread before calling CallActivity.end.
 */
package com.garredor.datingapp.home.calls;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garredor.datingapp.R;
import com.parse.ParseException;

import java.util.Timer;

import app.data.model.CallRecord;
import app.data.model.ChatMatch;
import app.data.model.Connection;
import app.data.model.UserProfile;
import app.home.calls.NoAnswerTimerTask;
import app.home.calls.VoiceCallJoinCallback;
import app.home.calls.VoiceCallStartCallback;
import io.agora.rtc.IRtcEngineEventHandler;

/**
 * A voice call through the call engine; the caller's call ends NO_ANSWER when nobody joins in time.
 */
public class VoiceCallActivity extends BaseActivity {
    /**
     * 30000 ms, i.e. 30 seconds after the caller connects.
     */
    public static final long NO_ANSWER_DELAY = 30000;
    public TextView statusText;
    /**
     * One Timer per screen. Once cancelled it cannot schedule tasks again.
     */
    public Timer timer = new Timer();

    public static void startCall(Activity from, UserProfile me, UserProfile other) {
        CallActivity.record(from, me, other, "VOICE");
    }

    // Called from the timer's thread too
    public static void endCall(VoiceCallActivity activity, String reason) {
        // end touches views and finishes the activity, so it must run on the UI thread.
        activity.runOnUiThread(() -> CallActivity.end(activity, reason));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_call);
        // The name shown below comes from session state, which CallActivity.open set before this
        // screen started.
        statusText = (TextView) findViewById(R.id.call_status);
        ((TextView) findViewById(R.id.call_name)).setText(getSessionState().other.getName());
    }

    @Override
    public void onLayoutReady() {
        String callId = getIntent().getStringExtra(CallActivity.EXTRA_CALL_ID);
        CallRecord call = getSessionState().callRecord;
        // Same split as CallActivity: start mode reports to onStartConnectionLoaded, join mode to
        // onJoinConnectionLoaded.
        if (CallActivity.isStart(this)) {
            CallActivity.matchQuery(this).getFirstInBackground(new VoiceCallStartCallback(this, callId, null, call));
        } else {
            CallActivity.matchQuery(this).getFirstInBackground(new VoiceCallJoinCallback(this, callId, null, call));
        }
    }

    public void onStartConnectionLoaded(String callId, ChatMatch match, CallRecord callRecord, Connection connection, ParseException e) {
        // The timer is armed only for the caller and only when connect succeeded. A missing match
        // has already ended the call.
        if (CallActivity.connect(this, callId, callRecord, connection, e, events)) {
            timer.schedule(new NoAnswerTimerTask(this), NO_ANSWER_DELAY);
        }
    }

    public void onJoinConnectionLoaded(String callId, ChatMatch match, CallRecord callRecord, Connection connection, ParseException e) {
        CallActivity.connect(this, callId, callRecord, connection, e, events);
    }

    // The engine calls from its own thread
    public final IRtcEngineEventHandler events = new IRtcEngineEventHandler() {
        @Override
        public void onUserJoined(int uid, int elapsed) {
            // Timer.cancel can be called from the engine's thread, and it stops the pending
            // no-answer task.
            timer.cancel();
            runOnUiThread(() -> statusText.setText(R.string.call_connected));
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            // Goes through endCall, which switches to the UI thread.
            endCall(VoiceCallActivity.this, "ENDED");
        }
    };

    public void endCall(View view) {
        endCall(this, "ENDED");
    }

    @Override
    public void release() {
        // Cancelled here too, so hanging up before anyone joins leaves no no-answer task to fire
        // after the screen closes.
        timer.cancel();
        getChannelState().leave(getRtcEngine());
    }
}
