/*
 * Drives the audio and video call screens end to end against the running backend and a live
 * RtcEngine. Outgoing calls start from a profile's call buttons, send the callee a push and join a
 * room; incoming calls are built with the extras a ringing call carries. Pushes are matched by
 * their title, which packs "isCall", the call type, a flag and the room name; the flag is 0 when a
 * call starts and 1 when it is hung up or cancelled. The other party is either a second engine
 * joined to the same room or a second screen built from the recorded push.
 */
package com.garredor.datingapp.AgoraCalling;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import app.data.model.UserProfile;
import com.garredor.datingapp.*;
import com.garredor.datingapp.home.profile.ProfileActivity;
import io.agora.rtc.*;
import java.time.Duration;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

public class CallBySignalTest extends BackendTest {
    /**
     * Runs before every test, so a screen that rings on setup has a sound it can play.
     */
    @Before
    public void ringtone() {
        // a default ringtone to play, else RingtoneManager.getRingtone gives null
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Settings.System.DEFAULT_RINGTONE_URI), new ShadowMediaPlayer.MediaInfo());
    }

    /**
     * Polls through BackendTest.await, so it fails after 30 seconds unless some recorded push to
     * that user has exactly this title; older pushes in the log also count.
     */
    void awaitPush(UserProfile to, String title) {
        await(() -> pushesTo(to.getObjectId()).stream().anyMatch(p -> title.equals(p.optString("title"))));
    }

    // The other side's engine joins the room
    RtcEngine join(String room, IRtcEngineEventHandler handler) {
        // The handler's callbacks are how a test sees the screen's engine enter the room.
        RtcEngine engine = RtcEngine.create(RuntimeEnvironment.getApplication(), "", handler);
        engine.enableVideo();
        // No token and uid 0; it shares a channel with the screen under test only when room equals
        // that screen's room name.
        engine.joinChannel(null, room, null, 0);
        return engine;
    }

    // Clicks a call entry of other's profile: the call screen it starts
    <T extends Activity> T callFromProfile(UserProfile other, int button, Class<T> screen) {
        // The profile reads the user to call from the user_object extra.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("user_object", other);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, open).setup().get();
        profile.findViewById(button).performClick();
        // The click only records the start; the call screen is built here from that intent, so its
        // onCreate sees the extras the profile put in.
        return Robolectric.buildActivity(screen, shadowOf(profile).getNextStartedActivity()).setup().get();
    }

    // An incoming call from caller, as CustomPushReceiver opens it
    <T extends Activity> T ringing(Class<T> screen, String type, UserProfile caller, String room) {
        GF.isOutgoing = false;
        GF.isConnected = true;
        GF.contacts = caller;
        GF.sessionData = UserProfile.getCurrentProfile();
        // The screen gets the caller's name, the room to join on pick-up and the call type as
        // extras, with is_cancel set to "0".
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("senderName", caller.getName()).putExtra("is_cancel", "0").putExtra("roomname", room)
                .putExtra("call_type", type)).setup().get();
    }

    // It rings, pick-up joins the caller in the room, hang-up sends the cancel push and closes
    void incomingCall(Class<? extends Activity> screen, String type) throws Exception {
        // linked ties the caller to this device's installation, so the push sent on hang-up is
        // recorded for them; signUp then makes the callee the current user.
        UserProfile al = linked("Al");
        signUp("Bea");
        // Granted before the screen starts, so pick-up can join at once with no permission result
        // to deliver.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(VideoChatViewActivity.PERMISSIONS);
        // A fresh room name keeps pushes from earlier runs in the shared log from matching the
        // awaited title.
        String room = "room" + System.nanoTime();
        // A one-element array lets the anonymous handler count joins; it can reach 1 only when the
        // screen's engine enters this room.
        int[] joined = {0};
        join(room, new IRtcEngineEventHandler() {
            @Override
            public void onUserJoined(int uid, int elapsed) {
                joined[0]++;
            }
        });
        Activity call = ringing(screen, type, al, room);
        assertEquals(View.VISIBLE, call.findViewById(R.id.receive_disconnect_layout).getVisibility());
        // Nothing joins while it rings; the pick-up click joins synchronously, so the count is 1
        // right after it.
        assertEquals(0, joined[0]);
        call.findViewById(R.id.pick_incoming_call).performClick();
        assertEquals(1, joined[0]);
        call.findViewById(R.id.btn_call).performClick();
        // Hang-up sends the caller a push with the same type and room and the flag set to 1.
        awaitPush(al, "isCall," + type + ",1," + room);
        assertTrue(call.isFinishing());
    }

    @Test
    public void outgoingVideoCall() throws Exception {
        UserProfile bea = linked("Bea");
        signUp("Al");
        // Placing the call sends the callee a push with flag 0 and the screen's own room name.
        VideoChatViewActivity call = callFromProfile(bea, R.id.profile_video_call, VideoChatViewActivity.class);
        assertEquals("Bea", call.nameText.getText().toString());
        awaitPush(bea, "isCall,video,0," + call.roomName);
        // The first call asks for the permissions and joins once they are allowed
        assertEquals(22, shadowOf(call).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(VideoChatViewActivity.PERMISSIONS);
        // new int[3] is three zeros, which is PERMISSION_GRANTED for each requested permission.
        call.onRequestPermissionsResult(22, VideoChatViewActivity.PERMISSIONS, new int[3]);
        assertEquals(call.roomName, call.rtcEngine.channel);
        // Bea's phone, handed the recorded push, rings and picks up into the room
        com.garredor.datingapp.home.HomeAndPushTest.receive(pushesTo(bea.getObjectId()).get(0));
        // The receiver started the callee's call screen from the application; it is built here
        // from that recorded intent.
        VideoChatViewActivity callee = Robolectric.buildActivity(VideoChatViewActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        callee.pickCallButton.performClick();
        RtcEngine other = callee.rtcEngine;
        // With both sides in the room, advancing the main looper by one second moves the caller's
        // timer from 00:00 to 00:01.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:01", call.callingText.getText().toString());
        assertEquals(View.VISIBLE, call.controlPanel.getVisibility());
        call.muteButton.performClick();
        call.switchCameraButton.performClick();
        assertTrue(call.rtcEngine.audioMuted && !call.rtcEngine.frontCamera);
        // When the callee's engine leaves, the caller's screen finishes without any click.
        other.leaveChannel();
        assertTrue(call.isFinishing());
    }

    @Test
    public void incomingVideoCall() throws Exception {
        incomingCall(VideoChatViewActivity.class, "video");
    }

    @Test
    public void outgoingAudioCallClosesOnCancel() throws Exception {
        UserProfile bea = linked("Bea");
        signUp("Al");
        // Granted before the screen starts, so it joins its room straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(VideoChatViewActivity.PERMISSIONS);
        AudioChatViewActivity call = callFromProfile(bea, R.id.profile_voice_call, AudioChatViewActivity.class);
        awaitPush(bea, "isCall,audio,0," + call.roomName);
        // An engine with an empty handler stands in for the callee; only the caller's screen is
        // checked.
        join(call.roomName, new IRtcEngineEventHandler() {});
        // Idling delivers the join callbacks, which start the timer at 00:00 and show the control
        // panel.
        shadowOf(getMainLooper()).idle();
        assertEquals("00:00", call.callingText.getText().toString());
        assertEquals(View.VISIBLE, call.findViewById(R.id.control_panel).getVisibility());
        call.findViewById(R.id.btn_mute).performClick();
        assertTrue(call.rtcEngine.audioMuted);
        // com.audio.action is the cancel broadcast for audio calls; it reaches the screen only
        // once the main looper runs.
        call.sendBroadcast(new Intent("com.audio.action"));
        shadowOf(getMainLooper()).idle();
        assertTrue(call.isFinishing());
    }

    @Test
    public void incomingAudioCall() throws Exception {
        incomingCall(AudioChatViewActivity.class, "audio");
    }

    @Test
    public void videoCallBackFromTheBackgroundClosesOnCancel() {
        VideoChatViewActivity call = ringing(VideoChatViewActivity.class, "video", signUp("Al"), "room");
        // Stopping the screen first checks that a call in the background still closes on the
        // com.video.action broadcast.
        new android.app.Instrumentation().callActivityOnStop(call);
        call.sendBroadcast(new Intent("com.video.action"));
        shadowOf(getMainLooper()).idle();
        assertTrue(call.isFinishing());
    }

    @Test
    public void refusedPermissionsCloseVideoCall() {
        VideoChatViewActivity call = ringing(VideoChatViewActivity.class, "video", signUp("Al"), "room");
        // -1 is PERMISSION_DENIED for each of the three permissions; the screen shows a toast and
        // closes.
        call.onRequestPermissionsResult(22, VideoChatViewActivity.PERMISSIONS, new int[]{-1, -1, -1});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Need permissions"));
        assertTrue(call.isFinishing());
    }

    @Test
    public void refusedMicrophoneClosesAudioCall() {
        AudioChatViewActivity call = ringing(AudioChatViewActivity.class, "audio", signUp("Al"), "room");
        // The audio screen asks for the single PERMISSION; denying it shows the
        // required-permission message and closes.
        call.onRequestPermissionsResult(22, new String[]{AudioChatViewActivity.PERMISSION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(call.getString(R.string.msg_permission_required), ShadowToast.getTextOfLatestToast());
        assertTrue(call.isFinishing());
    }
}
