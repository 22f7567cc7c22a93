/*
 * Shows a long toast with the given message on the activity it was built with, each time it runs.
 */
package video.call.tasks.runnables;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows the message about the permissions the call screen was refused.
 */
public class PermissionDeniedRunnable implements Runnable {
    public final Activity activity;
    public final String message;

    public PermissionDeniedRunnable(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
