/*
 * Keeps the call id, match and call record alongside a background Connection fetch. When it
 * completes, VoiceCallActivity.onStartConnectionLoaded receives them with the connection and any
 * error. It differs from VoiceCallJoinCallback only in the activity method it calls.
 */
package app.home.calls;

import com.garredor.datingapp.home.calls.VoiceCallActivity;
import com.parse.GetCallback;
import com.parse.ParseException;

import app.data.model.CallRecord;
import app.data.model.Connection;
import app.data.model.ChatMatch;

public final class VoiceCallStartCallback implements GetCallback<Connection> {
	public final VoiceCallActivity activity;
	public final String callId;
	public final ChatMatch match;
	public final CallRecord callRecord;

	public VoiceCallStartCallback(VoiceCallActivity activity, String callId, ChatMatch match, CallRecord callRecord) {
		this.activity = activity;
		this.callId = callId;
		this.match = match;
		this.callRecord = callRecord;
	}

	@Override
	public final void done(Connection connection, ParseException e) {
		activity.onStartConnectionLoaded(callId, match, callRecord, connection, e);
	}
}
