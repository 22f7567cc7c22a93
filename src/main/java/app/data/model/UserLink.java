package app.data.model;

import com.parse.ParseObject;

/**
 * A row that goes from one user to another (connections, messages, likes).
 */
public abstract class UserLink extends ParseObject {

    public UserProfile getFromUser() {
        return (UserProfile) getParseUser("from_user");
    }

    public void setFromUser(UserProfile user) {
        put("from_user", user);
    }

    public UserProfile getToUser() {
        return (UserProfile) getParseUser("to_user");
    }

    public void setToUser(UserProfile user) {
        put("to_user", user);
    }
}
