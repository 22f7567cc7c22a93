/*
 * Builds the payload of one push and passes it to the server. Delivery is fire-and-forget, and a
 * failure is only logged.
 */
package app.ui.drawable.push;

import android.util.Log;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;

import app.data.model.UserProfile;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a push from one user to another through Cloud Code ("sendPush"), with the keys
 * CustomPushReceiver reads.
 */
public final class PushNotifier {

    public static void send(UserProfile from, UserProfile to, String type, String title) {
        // A null title falls back to the sender's name, so send(from, to, "LIKED_YOU", null) uses
        // that name as both title and alert.
        String text = title != null ? title : from.getName();
        Map<String, Object> data = new HashMap<>();
        data.put("title", text);
        data.put("alert", text);
        data.put("type", type);
        data.put("senderId", from.getObjectId());
        data.put("senderName", from.getName());
        // An empty string rather than null when the sender has no avatar, so the avatar key always
        // carries a string.
        data.put("avatar", from.getAvatarUrl() != null ? from.getAvatarUrl() : "");
        Map<String, Object> params = new HashMap<>();
        // The cloud function gets the receiver's object id, not the profile, with the payload
        // nested under data.
        params.put("to", to.getObjectId());
        params.put("data", data);
        ParseCloud.callFunctionInBackground("sendPush", params, (FunctionCallback<Object>) (result, e) -> {
            if (e != null) {
                Log.e("PushNotifier", "Push to " + to.getObjectId() + " failed", e);
            }
        });
    }
}
