/*
 * Ends the call on the given VoiceCallActivity with the reason NO_ANSWER once a java.util.Timer
 * runs this task, unless the task is cancelled first.
 */
package app.home.calls;

import com.garredor.datingapp.home.calls.VoiceCallActivity;

import java.util.TimerTask;

public class NoAnswerTimerTask extends TimerTask {
	public final VoiceCallActivity activity;

	public NoAnswerTimerTask(VoiceCallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Runs on the Timer's own thread, not the UI thread.
		VoiceCallActivity.endCall(this.activity, "NO_ANSWER");
	}
}
