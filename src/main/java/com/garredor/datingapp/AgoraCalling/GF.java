/*
 * Keeps call state in statics shared by the call screens. call fills the state and opens the
 * screen. That screen reads the direction and both parties from here, and the room and display
 * data from the intent.
 */
package com.garredor.datingapp.AgoraCalling;

import android.app.Activity;
import android.content.Intent;

import app.data.model.UserProfile;

/**
 * @description The state of the call signalled by push: its direction, me (sessionData) and the
 * 				other side (contacts).
 */
public class GF {
	public static boolean isOutgoing, isConnected;
	public static UserProfile sessionData, contacts;

	// Starts an outgoing call to other: callType "video" or "audio"
	public static void call(Activity from, UserProfile me, UserProfile other, String callType) {
		isOutgoing = true;
		sessionData = me;
		contacts = other;
		// Any callType other than "video" opens the audio screen.
		Intent intent = new Intent(from, callType.equals("video") ? VideoChatViewActivity.class : AudioChatViewActivity.class);
		// The name and avatar are the other side's, shown on the caller's own screen.
		intent.putExtra("senderName", other.getName());
		intent.putExtra("avatar", other.getAvatarUrl());
		intent.putExtra("is_cancel", "0");
		intent.putExtra("call_type", callType);
		// A fresh room per call
		intent.putExtra("roomname", me.getObjectId() + "_" + System.currentTimeMillis());
		from.startActivity(intent);
	}
}
