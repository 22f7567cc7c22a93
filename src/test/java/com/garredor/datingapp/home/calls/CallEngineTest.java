/*
 * Drives both call screens from a bare chat Activity against the backend. alCallsBea saves a MATCH
 * Connection from Al to Bea and calls the chosen screen's static startCall, and opened builds
 * whichever Activity the chat recorded as started. The tests then follow the CallRecord named by
 * the intent's call id from RINGING to ANSWERED or NO_ANSWER. They also check each RtcEngine's
 * channel, which is null once a call has ended.
 */
package com.garredor.datingapp.home.calls;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garredor.datingapp.BackendTest;
import com.garredor.datingapp.R;
import com.garredor.datingapp.app.Application;
import com.parse.ParseException;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.data.model.CallRecord;
import app.data.model.Connection;
import app.data.model.UserProfile;
import app.home.calls.NoAnswerTimerTask;
import io.agora.rtc.RtcEngine;

public class CallEngineTest extends BackendTest {
    /**
     * Shared by every start in a test; opened pops its started-activity queue, so each launch must
     * be read before the next one.
     */
    Activity chat = Robolectric.buildActivity(Activity.class).setup().get();

    UserProfile bea, al;

    // Al calls Bea, his match, from their chat (pushes to Bea are recorded: the installation is hers)
    <T extends BaseActivity> T alCallsBea(Class<T> screen) throws Exception {
        bea = linked("Bea");
        al = signUp("Al");
        // startCall needs this Connection; without one the screen closes with call_no_match, as
        // the last test shows.
        Connection connection = new Connection();
        connection.setFromUser(al);
        connection.setToUser(bea);
        connection.setType("MATCH");
        connection.save();
        if (screen == CallActivity.class) CallActivity.startCall(chat, al, bea);
        else VoiceCallActivity.startCall(chat, al, bea);
        return opened(screen);
    }

    // The call screen the chat opened
    <T extends Activity> T opened(Class<T> screen) {
        // The launch may happen later, so wait for it before popping; the class-name check catches
        // a call routed to the wrong screen.
        await(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    String status(Activity call) {
        try {
            // Reads the saved status fresh on every call, so await loops see the changes; a
            // ParseException is rethrown unchecked so the method can be used inside lambdas.
            return CallRecord.getQuery().get(call.getIntent().getStringExtra(CallActivity.EXTRA_CALL_ID)).getStatus();
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void videoCallStartedThenJoined() throws Exception {
        CallActivity caller = alCallsBea(CallActivity.class);
        String callId = caller.getIntent().getStringExtra(CallActivity.EXTRA_CALL_ID);
        RtcEngine alEngine = caller.getRtcEngine();
        // The caller joins the engine channel named by the call id, and Bea gets a MESSAGES push
        // from Al whose title lacks isCall.
        await(() -> callId.equals(alEngine.channel));
        assertEquals("RINGING", status(caller));
        await(() -> pushesTo(bea.getObjectId()).stream().anyMatch(p -> "MESSAGES".equals(p.optString("type"))
                && p.optString("senderId").equals(al.getObjectId()) && !p.optString("title").contains("isCall")));

        // Bea, on her own phone, opens the chat while it rings
        ParseUser.logIn(bea.getUsername(), "pass1234");
        // Cleared after switching to Bea, before her screen is built; joinRingingCall must reuse
        // Al's call id and mark the record ANSWERED.
        Application.getInstance().appComponent = null;
        CallActivity.joinRingingCall(chat, bea, al);
        CallActivity receiver = opened(CallActivity.class);
        await(() -> "ANSWERED".equals(status(receiver)));
        assertEquals(callId, receiver.getRtcEngine().channel);
        assertEquals(callId, alEngine.channel);
        // Bea's remote view shows Al's uid, so both engines share one channel.
        assertEquals(alEngine.uid, receiver.getRtcEngine().remoteCanvas.uid);
    }

    @Test
    public void unansweredVoiceCallEndsNoAnswer() throws Exception {
        VoiceCallActivity call = alCallsBea(VoiceCallActivity.class);
        RtcEngine engine = call.getRtcEngine();
        await(() -> engine.channel != null);
        // Runs the no-answer timeout at once: it must finish the screen, leave the channel and
        // store NO_ANSWER.
        new NoAnswerTimerTask(call).run();
        assertTrue(call.isFinishing());
        assertNull(engine.channel);
        await(() -> "NO_ANSWER".equals(status(call)));
    }

    @Test
    public void callWithoutConnectionEndsWithMessage() {
        al = signUp("Al");
        // No Connection links Al to this Bea, so the screen must close without joining any
        // channel.
        CallActivity.startCall(chat, al, other("Bea"));
        CallActivity call = opened(CallActivity.class);
        await(call::isFinishing);
        assertEquals(call.getString(R.string.call_no_match), ShadowToast.getTextOfLatestToast());
        assertNull(call.getRtcEngine().channel);
    }
}
