/*
 * Ticks a call-duration display: each run writes the current count as mm:ss, adds one and posts
 * itself again a second later on the given Handler, stopping once the activity is finishing.
 */
package video.call.tasks.runnables;

import android.app.Activity;
import android.os.Handler;
import android.widget.TextView;

import com.garredor.datingapp.AgoraCalling.VideoChatViewActivity;

import java.util.Locale;

/**
 * Counts the call's seconds into the calling text (mm:ss), re-posting itself every second until the
 * screen closes.
 */
public class CallTimerRunnable implements Runnable {
    public final Activity activity;
    public final TextView callingText;
    /**
     * A one-element array, so the count is shared with whoever passed it in and carries over from
     * one re-post to the next.
     */
    public final int[] seconds;
    public final Handler handler;

    public CallTimerRunnable(Activity activity, TextView callingText, int[] seconds, Handler handler) {
        this.activity = activity;
        this.callingText = callingText;
        this.seconds = seconds;
        this.handler = handler;
    }

    public CallTimerRunnable(VideoChatViewActivity activity, int[] seconds, Handler handler) {
        this(activity, activity.callingText, seconds, handler);
    }

    @Override
    public void run() {
        if (activity.isFinishing()) return;
        // e.g. 75 shows "01:15"; from 100 minutes on, the minutes simply gain a digit.
        callingText.setText(String.format(Locale.US, "%02d:%02d", seconds[0] / 60, seconds[0] % 60));
        seconds[0]++;
        handler.postDelayed(this, 1000);
    }
}
