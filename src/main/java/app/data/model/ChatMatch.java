/*
 * Stores one chat message as a UserLink row: sender and recipient sit in from_user and to_user,
 * and the text sits in message.
 */
package app.data.model;

import com.parse.ParseClassName;
import com.parse.ParseQuery;

/**
 * One chat message from one user to another.
 */
@ParseClassName("ChatMatch")
public class ChatMatch extends UserLink {

    public static ParseQuery<ChatMatch> getQuery() {
        return ParseQuery.getQuery(ChatMatch.class);
    }

    public String getMessage() {
        return getString("message");
    }

    public void setMessage(String message) {
        put("message", message);
    }
}
