/*
 * Adapts a bolts Task to Parse's SaveCallback style, so the callback always gets a ParseException
 * or null on the UI thread, whatever error the task held.
 */
package app.support.tasks.async.helpers;

import com.parse.ParseException;
import com.parse.SaveCallback;

import bolts.Task;

public final class TaskCallbacks {

    /**
     * Hands the task's outcome to the callback on the main thread: null on success, else the error.
     */
    public static <T> Task<T> callbackOnMainThreadAsync(Task<T> task, SaveCallback callback) {
        return task.continueWithTask(t -> {
            Exception error = t.getError();
            // Other exception types are wrapped as OTHER_CAUSE keeping only their message, because
            // the callback accepts only ParseException.
            if (error != null && !(error instanceof ParseException)) {
                error = new ParseException(ParseException.OTHER_CAUSE, error.getMessage());
            }
            callback.done((ParseException) error);
            return t;
        }, Task.UI_THREAD_EXECUTOR);
    }
}
