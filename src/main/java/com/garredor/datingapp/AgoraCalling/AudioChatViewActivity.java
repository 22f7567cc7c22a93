/*
 * A voice call screen for both sides of a call signalled by push. GF.isOutgoing, set before the
 * screen opens, decides the role: the caller sends a call push and joins the room at once, while
 * the receiver rings and joins when it picks up. The room name comes from the intent and travels
 * to the other side inside the push text. The call ends by a cancel push, by the other side
 * leaving the channel, or by hanging up. onDestroy leaves the channel and resets the direction.
 */
package com.garredor.datingapp.AgoraCalling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.garredor.datingapp.R;
import com.garredor.datingapp.app.SplashScreen;

import app.ui.drawable.push.PushNotifier;
import video.call.tasks.runnables.CallTimerRunnable;
import video.call.tasks.runnables.PermissionDeniedRunnable;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * @description The audio twin of VideoChatViewActivity: a voice call signalled by push.
 */
public class AudioChatViewActivity extends AppCompatActivity {
	/**
	 * This screen requests only that one permission.
	 */
	public static final String PERMISSION = VideoChatViewActivity.PERMISSIONS[0];
	public TextView callingText;
	public Ringtone ringtone;
	public String roomName;
	public RtcEngine rtcEngine;
	public boolean muted;
	public final IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {
		// The other side joined: the timer starts and the controls show
		@Override
		public void onUserJoined(int uid, int elapsed) {
			runOnUiThread(() -> {
				Handler handler = new Handler();
				// Each join gets its own handler, and CallTimerRunnable gets a fresh one-element
				// counter starting at zero.
				handler.post(new CallTimerRunnable(AudioChatViewActivity.this, callingText, new int[]{0}, handler));
				findViewById(R.id.control_panel).setVisibility(View.VISIBLE);
				// The cancel button gives way to the control panel once both sides are in.
				findViewById(R.id.cancel_call).setVisibility(View.GONE);
			});
		}

		// The other side left: the call ends
		@Override
		public void onUserOffline(int uid, int reason) {
			// This calls finish directly rather than close, so neither side is sent to the splash
			// screen; onDestroy then leaves the channel.
			runOnUiThread(AudioChatViewActivity.this::finish);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_chat_view);
		((TextView) findViewById(R.id.txtName)).setText(getIntent().getStringExtra("senderName"));
		Glide.with(this).load(getIntent().getStringExtra("avatar")).placeholder(R.drawable.profile_image_placeholder)
				.error(R.drawable.profile_image_placeholder).into((ImageView) findViewById(R.id.imgCaller));
		callingText = (TextView) findViewById(R.id.txtCalling);
		// This must match the caller's room, which GF.call builds from the caller's id and a
		// timestamp.
		roomName = getIntent().getStringExtra("roomname");
		if (!GF.isOutgoing) {
			// Incoming: ring until picked up
			ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			// ringtone is set only on this branch, so it stays null for the caller.
			// onPickUpClicked relies on it because its layout shows only here.
			ringtone.play();
			findViewById(R.id.receive_disconnect_layout).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.cancel_call).setVisibility(View.VISIBLE);
		}
		// Registered before the permission check, so a cancel push also closes a screen still
		// waiting for permission. onDestroy unregisters it.
		registerReceiver(callEndReceiver, new IntentFilter("com.audio.action"));
		if (ContextCompat.checkSelfPermission(this, PERMISSION) == PackageManager.PERMISSION_GRANTED) {
			initAgoraEngine();
		} else {
			// The engine then starts in onRequestPermissionsResult, which checks only the grant,
			// not the request code 22.
			ActivityCompat.requestPermissions(this, new String[]{PERMISSION}, 22);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			initAgoraEngine();
		} else {
			// A denial closes the screen before any push is sent or room joined.
			runOnUiThread(new PermissionDeniedRunnable(this, getString(R.string.msg_permission_required)));
			finish();
		}
	}

	// Starts the engine; an outgoing call then sends its push and waits in the room
	public void initAgoraEngine() {
		rtcEngine = RtcEngine.create(getBaseContext(), "YOUR_AGORA_APP_ID", rtcEventHandler);
		rtcEngine.enableAudio();
		if (GF.isOutgoing) {
			// Cancel flag 0 marks a new call, and the receiver learns the room from the push text.
			sendCallSignal("0");
			joinChannel();
		}
	}

	public void sendCallSignal(String isCancel) {
		// The title carries the call as comma-separated fields: isCall, audio, the cancel flag and
		// the room name, e.g. isCall,audio,1,abc_12345 for a hang-up in room abc_12345. Sender and
		// receiver are read from GF.
		PushNotifier.send(GF.sessionData, GF.contacts, "audio", "isCall,audio," + isCancel + "," + roomName);
	}

	public void joinChannel() {
		String token = getString(R.string.agora_access_token);
		// A token resource starting with # counts as unset and joins with null. Uid 0 lets the
		// engine assign one.
		rtcEngine.joinChannel(token.startsWith("#") ? null : token, roomName, "Extra Optional Data", 0);
	}

	public void onPickUpClicked(View view) {
		// Reachable only on an incoming call, where the ringtone was created.
		ringtone.stop();
		findViewById(R.id.receive_disconnect_layout).setVisibility(View.GONE);
		joinChannel();
	}

	//Hang up: tell the other side and close (onDestroy leaves the room)
	public void endCall(View view) {
		// Flag 1 tells the other side to close. It is sent by whichever side hangs up.
		sendCallSignal("1");
		close();
	}

	//The other side's cancel push closes the call
	public BroadcastReceiver callEndReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			close();
		}
	};

	// Only the receiving side returns to the splash screen; the caller just closes
	public void close() {
		if (ringtone != null) ringtone.stop();
		if (!GF.isOutgoing) startActivity(new Intent(this, SplashScreen.class));
		finish();
	}

	public void onLocalAudioMuteClicked(View view) {
		// The icon shows the new state after the toggle.
		muted = !muted;
		rtcEngine.muteLocalAudioStream(muted);
		((ImageView) view).setImageResource(muted ? R.drawable.btn_mute : R.drawable.btn_unmute);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The next call screen defaults to an incoming call
		GF.isOutgoing = false;
		unregisterReceiver(callEndReceiver);
		// rtcEngine stays null when permission was denied before the engine started.
		if (rtcEngine != null) rtcEngine.leaveChannel();
		RtcEngine.destroy();
	}
}
