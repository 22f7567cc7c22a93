package com.garredor.datingapp.AgoraCalling;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garredor.datingapp.R;
import com.garredor.datingapp.app.Application;
import com.garredor.datingapp.app.SplashScreen;
import com.bumptech.glide.Glide;

import app.ui.drawable.push.PushNotifier;
import video.call.tasks.runnables.CallTimerRunnable;
import video.call.tasks.runnables.PermissionDeniedRunnable;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * @description This is the activity where all the video call stuff
 * 				gets done.
 */
public class VideoChatViewActivity extends AppCompatActivity {
	public static final String[] PERMISSIONS =
			{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	//The ImageViews
	public ImageView callerImage, callButton, muteButton, switchCameraButton;
	//The video containers
	public FrameLayout localVideoContainer;
	public RelativeLayout remoteVideoLayout, remoteVideoViewContainer;
	//The buttons that will be clicked
	public ImageButton pickCallButton, cancelIncomingButton, cancelCallButton;
	//Relative controls and layouts
	public RelativeLayout controlPanel, receiveDisconnectLayout;
	//We need the android ringtone to play during calls
	public Ringtone ringtone;
	public TextView nameText, callingText;
	//Call details taken from the intent
	public String senderName, avatarUrl, isCancel, callType, roomName;
	//This is our video canvas views
	public VideoCanvas localCanvas, remoteCanvas;
	//The agora manager
	public RtcEngine rtcEngine;
	public boolean muted;
	public boolean callEnded;
	//We need to make sure when one cancels the call, the other does too...
	public BroadcastReceiver callEndReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//When the call is completed, stop the ringtone
			if(ringtone != null) ringtone.stop();
			// Only the receiving side returns to the splash screen. The caller just closes.
			if(!GF.isOutgoing)
				startActivity(new Intent(VideoChatViewActivity.this, SplashScreen.class));

			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_chat_view);
		//Get these
		callingText			     = (TextView) findViewById(R.id.txtCalling);
		// nameText and callerImage must be looked up before onNewIntent runs below, since it
		// writes the name and loads the avatar into them.
		nameText			     = (TextView) findViewById(R.id.txtName);
		callerImage 		     = (ImageView )findViewById(R.id.imgCaller);
		cancelIncomingButton     = (ImageButton)findViewById(R.id.cancel_incoming_btn);
		pickCallButton 		     = (ImageButton)findViewById(R.id.pick_incoming_call);
		cancelCallButton		 = (ImageButton)findViewById(R.id.cancel_call);
		receiveDisconnectLayout = (RelativeLayout)findViewById(R.id.receive_disconnect_layout);
		remoteVideoViewContainer= (RelativeLayout)findViewById(R.id.remote_video_view_container);
		controlPanel 		     = (RelativeLayout)findViewById(R.id.control_panel);
		// Get the intent from the incoming call
		onNewIntent(getIntent());
		//Set our video containers
		localVideoContainer  = (FrameLayout) findViewById(R.id.local_video_view_container);
		// This is the same view id as remoteVideoViewContainer, so both fields point at one
		// layout.
		remoteVideoLayout    = (RelativeLayout)findViewById(R.id.remote_video_view_container);
		//Get our imageviews from the view
		callButton      	 = (ImageView)findViewById(R.id.btn_call);
		muteButton    		 = (ImageView)findViewById(R.id.btn_mute);
		switchCameraButton   = (ImageView)findViewById(R.id.btn_switch_camera);
		//Check if we have the permission necessary
		if(checkOrRequestPermission(PERMISSIONS[0], 22)
				&& checkOrRequestPermission(PERMISSIONS[1], 22)
				&& checkOrRequestPermission(PERMISSIONS[2], 22)) {
			//Initialze agora engine if we have the permission
			initAgoraEngine();
		}
		//If its not outgoing...
		if(!GF.isOutgoing) {
			// Play the ringtone
			ringtone            = RingtoneManager.getRingtone(VideoChatViewActivity.this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			ringtone.play();
			// Incoming calls wait for the pick-up button before joining the channel. Outgoing
			// calls join in the else branch, or once the permissions are granted.
			receiveDisconnectLayout.setVisibility(View.VISIBLE);
		} else {
			//Here we call if it is outgoing, once the engine exists
			if (rtcEngine != null) joinChannel();
			cancelCallButton.setVisibility(View.VISIBLE);
		}
		//Pick up the call
		pickCallButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pickUpCall(VideoChatViewActivity.this);
				ringtone.stop();
				receiveDisconnectLayout.setVisibility(View.GONE);

			}
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.video.action");

		registerReceiver(callEndReceiver, filter);

	}

	public static void pickUpCall(VideoChatViewActivity activity) {
		//Join the channel and allow the caller to connect to the person
		activity.joinChannel();
	}

	/**
	 * @description Removes the canvas view from its parent and returns that parent.
	 */
	public final ViewGroup detachCanvas(VideoCanvas canvas) {
		if (canvas == null) return null;
		ViewParent parent = canvas.view.getParent();
		if (parent != null) {
			//Make sure that there is a parent
			ViewGroup container = (ViewGroup)parent;
			//Remove the view from it
			container.removeView(canvas.view);
			return container;
		}
		return null;
	}

	/**
	 * @description Start the local preview
	 */
	public final void startLocalPreview() {
		SurfaceView surface = RtcEngine.CreateRendererView(getBaseContext());
		surface.setZOrderMediaOverlay(true);
		localVideoContainer.addView(surface);
		localCanvas = new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, 0);
		rtcEngine.setupLocalVideo(localCanvas);
	}

	/**
	 * @description Here we switch the videoviews.
	 */
	public final void swapVideoViews(VideoCanvas canvas) {
		ViewGroup parent = detachCanvas(canvas);
		//Move the view from the local container to the remote one, or the other way round
		if (parent == localVideoContainer) {
			if (canvas.view instanceof SurfaceView) {
				((SurfaceView) canvas.view).setZOrderMediaOverlay(false);
			}
			remoteVideoLayout.addView(canvas.view);
		} else if (parent == remoteVideoLayout){
			if (canvas.view instanceof SurfaceView) {
				((SurfaceView) canvas.view).setZOrderMediaOverlay(true);
			}
			localVideoContainer.addView(canvas.view);
		}
	}

	//When the endcall button is clicked
	public void endCall(View v) {
		hangUp();
		callEnded = true;
	}

	/**
	 * @description This will send the notifications with the call details...
	 */
	public void sendCallSignal(final String isCancel) {
		//Sending a call signal
		PushNotifier.send(GF.sessionData, GF.contacts, callType,
				"isCall,"+callType+","+isCancel+","+roomName);
	}

	// Toggles the call and closes the activity
	public void onCallClicked(View view) {
		if (callEnded) {
			// Re join the call if the call has ended.
			startLocalPreview();
			joinChannel();

			callEnded = false;
		} else {
			// Quit the call
			hangUp();
			callEnded = true;
		}

		// The toggle decides button visibility, but the activity finishes either way.
		int visibility = callEnded ? View.GONE : View.VISIBLE;
		this.muteButton.setVisibility(visibility);
		this.switchCameraButton.setVisibility(visibility);

		finish();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent != null) {
			// Data Parsing
			senderName = intent.getStringExtra("senderName");
			avatarUrl  = intent.getStringExtra("avatar");
			isCancel   = intent.getStringExtra("is_cancel");
			callType   = intent.getStringExtra("call_type");
			roomName   = intent.getStringExtra("roomname");
			// Set the name
			nameText.setText(senderName);
			// Here we set the profile to the caller and get the avatar url
			if(GF.isOutgoing)
				loadProfileImage(GF.contacts.getAvatarUrl());
			else
				loadProfileImage(avatarUrl);
			// Send the call signal for outgoing calls
			if(GF.isOutgoing) sendCallSignal(isCancel);
		}
	}

	/**
	 * @description Starts the engine once all permissions are granted
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// grantResults follows the order of PERMISSIONS because every request passes the whole
		// array. Indices 0 to 2 are audio, camera and storage.
		if(requestCode == 22) {
			if(grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED
					&& grantResults[2] == PackageManager.PERMISSION_GRANTED) {
				initAgoraEngine();
				if (GF.isOutgoing) joinChannel();
			} else {
				runOnUiThread(new PermissionDeniedRunnable(this,
						"Need permissions " + PERMISSIONS[0] + "/" + PERMISSIONS[1] + "/" + PERMISSIONS[2]));
				finish();
			}
		}
	}

	public void onLocalAudioMuteClicked(View view) {
		muted = !muted;
		rtcEngine.muteLocalAudioStream(muted);
		int res = muted ? R.drawable.btn_mute : R.drawable.btn_unmute;
		muteButton.setImageResource(res);
	}

	public void onSwitchCameraClicked(View view) {
		rtcEngine.switchCamera();
	}

	public void onLocalContainerClick(View view) {
		// Swapping both canvases exchanges the two views. With no remote canvas yet, the second
		// call finds no parent and does nothing, so only the local view moves.
		swapVideoViews(localCanvas);
		swapVideoViews(remoteCanvas);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The flag is reset so the next call screen defaults to an incoming call.
		GF.isOutgoing = false;

		// hangUp has already left the channel when callEnded is true, so it is not left twice.
		if (!callEnded && rtcEngine != null) {
			rtcEngine.leaveChannel();
		}
		RtcEngine.destroy();
		try {
			// registerReceiver runs only in onCreate, so the cancel is heard until the screen is gone
			unregisterReceiver(callEndReceiver);
		} catch(IllegalArgumentException ex) {
			ex.printStackTrace();
		}
	}

	public final boolean checkOrRequestPermission(String permission, int permissionCode) {
		if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
			// This always requests the whole PERMISSIONS array, not just the one checked.
			// Returning false defers engine start to onRequestPermissionsResult.
			ActivityCompat.requestPermissions(this, PERMISSIONS, permissionCode);
			return false;
		}
		return true;
	}

	public final void hangUp() {
		// Stop thte ringtone
		if(this.ringtone != null)
			this.ringtone.stop();
		// Send the cancel signal
		sendCallSignal("1");

		// The canvases are nulled so onFirstRemoteVideoDecoded can build a new remote view if the
		// call is rejoined.
		detachCanvas(localCanvas);
		localCanvas = null;
		detachCanvas(remoteCanvas);
		remoteCanvas = null;

		rtcEngine.leaveChannel();
		// If not outgoing, go back to the splash screen
		if(GF.isConnected & !GF.isOutgoing) {
			startActivity(new Intent(this, SplashScreen.class));
			GF.isConnected = false;
		}

		finish();
	}

	/**
	 * @description Creates the Agora engine and starts the local preview
	 */
	public final void initAgoraEngine() {
		try {
			// Any failure to create the engine is rethrown and ends the activity. Nothing below
			// can run without rtcEngine.
			rtcEngine = RtcEngine.create(getBaseContext(), "YOUR_AGORA_APP_ID", rtcEventHandler);
		} catch (Exception e) {
			Log.e("mTag", Log.getStackTraceString(e));
			throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
		}
		//Enable the video and set the video configurations
		rtcEngine.enableVideo();
		// The call uses 640x360 video at 15 fps, fixed to portrait.
		rtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
				VideoEncoderConfiguration.VD_640x360,
				VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0,
				VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
		//Start the preview
		startLocalPreview();
	}

	/**
	 * @ Event Handler
	 */
	public final IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {
		@Override
		public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
			// Engine callbacks are not guaranteed to run on the UI thread, and views may only
			// change there.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					//Pick the container that does not hold the local view
					ViewGroup parent = remoteVideoLayout;
					// After a swap the local view sits in the large layout, so the remote video
					// goes into the small container instead.
					if (parent.indexOfChild(localCanvas.view) > -1) {
						parent = localVideoContainer;
					}
					//If we already have a remote one return
					if (remoteCanvas != null) return;
					//Set the remote preview canvas
					SurfaceView surface = RtcEngine.CreateRendererView(getBaseContext());
					// The media overlay z-order is set only when the remote view lands in the
					// small container, so it draws on top.
					surface.setZOrderMediaOverlay(parent == localVideoContainer);
					parent.addView(surface);
                    // Binding the canvas to this uid lets onUserOffline tell which user left.
                    remoteCanvas = new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid);
					rtcEngine.setupRemoteVideo(remoteCanvas);
				}
			});
		}

		/**
		 * @description Called when we joined the channel
		 */
		@Override
		public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

				}
			});
		}
		//When a remote user gets offline
		@Override
		public void onUserOffline(final int uid, int reason) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only the user whose video is shown ends the call. Other users leaving are
					// ignored.
					if (remoteCanvas != null && remoteCanvas.uid == uid) {
						detachCanvas(remoteCanvas);
						rtcEngine.leaveChannel();
						finish();
						remoteCanvas = null;
					}
				}
			});
		}
		@Override
		public void onUserJoined(int uid, int elapsed) {
			super.onUserJoined(uid, elapsed);
			//Detect if a user has joined
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The timer starts only once the other side joins, not when this side joins.
					startCallTimer(VideoChatViewActivity.this);
					remoteVideoViewContainer.setVisibility(View.VISIBLE);
					controlPanel.setVisibility(View.VISIBLE);
					cancelCallButton.setVisibility(View.GONE);
				}
			});
		}
	};

	/**
	 * @description Starts the call timer runnable
	 */
	public static void startCallTimer(VideoChatViewActivity activity) {
		//Integer to hold the duration of the call
		final int[] seconds = { 0 };
		//The actual handler that will handle the runnable intervals of the timer
		final Handler handler = new Handler();
		// The one-element array is a mutable counter shared with the runnable across its repeated
		// posts.
		handler.post(new CallTimerRunnable(activity, seconds, handler));
	}

	/**
	 * @description A funcion to loadprofile image
	 */
	public final void loadProfileImage(String userPropic) {
		//Set the profile image
		Glide.with(Application.getInstance().getApplicationContext()).load(userPropic)
				.placeholder(R.drawable.profile_image_placeholder).error(R.drawable.profile_image_placeholder).into(callerImage);
	}

	//Here we join our channel
	public final void joinChannel() {
		String accessToken = getString(R.string.agora_access_token);
		//If the access token is empty
		if (TextUtils.isEmpty(accessToken) || TextUtils.equals(accessToken, "#YOUR ACCESS TOKEN#")) {
			accessToken = null;
		}
		// Join the channel
		rtcEngine.joinChannel(accessToken, roomName, "Extra Optional Data", 0);
	}
}
