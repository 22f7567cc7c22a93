/*
 * Sends one chat message and follows it up. The ChatMatch row is saved first. Only after that save
 * succeeds are the push and the connection check run, so a failed save sends no push and creates
 * no MATCH.
 */
package app.shared.core.utils;

import android.app.Activity;
import android.view.View;

import com.garredor.datingapp.R;
import com.parse.ParseException;

import app.data.model.ChatMatch;
import app.data.model.Connection;
import app.data.model.UserProfile;
import app.ui.drawable.push.PushNotifier;

public final class MessageHelper {

    /**
     * Saves the message, connects the two users with a MATCH if they are not yet, and tells the
     * receiver. The view stays disabled while the message is on its way.
     */
    public static void sendMessage(Activity activity, View view, UserProfile from, UserProfile to, String text) {
        view.setEnabled(false);
        ChatMatch message = new ChatMatch();
        message.setFromUser(from);
        message.setToUser(to);
        message.setMessage(text);
        message.saveInBackground(e -> {
            // Re-enabled before the error check, so the view is usable again on both outcomes and
            // a failed send can be retried.
            view.setEnabled(true);
            if (e != null) {
                AppUtils.showMessage(activity, e.getMessage(), true);
                return;
            }
            // The message text serves as both push title and alert, under type MESSAGES, which
            // HomeActivity maps to opening the chat.
            PushNotifier.send(from, to, "MESSAGES", text);
            Connection.checkConnection(to, new Connection.ConnectionCallback() {
                @Override
                public void onChecked(boolean isConnected) {
                    // The MATCH runs from sender to receiver and its save takes no callback, so
                    // the sender gets no feedback on it either way.
                    if (!isConnected) {
                        Connection match = new Connection();
                        match.setFromUser(from);
                        match.setToUser(to);
                        match.setType("MATCH");
                        match.saveInBackground();
                    }
                }

                @Override
                public void onError(ParseException error) {
                    // By the time this shows, the message is already saved and the push already
                    // sent.
                    AppUtils.showMessage(activity, activity.getString(R.string.error_ocurred), true);
                }
            });
        });
    }
}
